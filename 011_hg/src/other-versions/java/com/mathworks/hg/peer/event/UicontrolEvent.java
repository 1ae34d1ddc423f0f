/*
 * Event that stores the value, string and selection type a uicontrol peer returns at construction
 * time. It also carries the HGSendPollable finished flag, which starts false and is set by
 * callers.
 */
package com.mathworks.hg.peer.event;

import com.mathworks.hg.peer.AbstractUicontrolPeer;

import java.util.EventObject;

public class UicontrolEvent extends EventObject implements HGSendPollable{
   private String[] fString = null;
   private double[] fValue = null;
   private int fSelectionType = 0;
   private boolean fFinished = false;

   /**
    * aReason supplies the control data, and aSource becomes the event source.
    */
   public UicontrolEvent(AbstractUicontrolPeer aReason, Object aSource){
      super(aSource);
      fValue = aReason.getControlValue();
      fString = aReason.getControlString();
      fSelectionType = aReason.getControlSelectionType();
   }
   
   public double[] getControlValue(){
      return fValue;
   }
   
   public String[] getControlString(){
      return fString;
   }

   public int getControlSelectionType(){
      return fSelectionType;
   }
   
   public void setFinished(boolean finished){
       fFinished = finished;
   }
    
    public boolean isFinished(){
        return fFinished;
    }
}
