/*
 * Works like UicontrolEvent, reading the peer's value, string and selection type at construction.
 * It is also Coalesceable, so a pending event from the same source can be merged with another one.
 */
package com.mathworks.hg.peer.event;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.jmi.bean.Coalesceable;

import java.util.EventObject;

public class UicontrolUserEvent extends EventObject implements Coalesceable, HGSendPollable{
   private String[] fString = null;
   private double[] fValue = null;
   private int fSelectionType = 0;
   private boolean fFinished = false;

   public UicontrolUserEvent(AbstractUicontrolPeer aReason, Object aSource){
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
       fFinished = true;
   }
    
   public boolean isFinished(){
      return fFinished;
   }

   /**
    * Returns aObj only when it is a UicontrolUserEvent whose source is the identical object
    * (compared by reference), so aObj stands in for both events. Any other type, or a different
    * source, gives null, meaning no merge.
    */
   public Object coalesce(Object aObj){
      if (aObj instanceof UicontrolUserEvent) {
         if (((UicontrolUserEvent) aObj).getSource() != this.getSource()) {
            return null;
         }
         return aObj;
      } else{
         return null;
      }
   }
}
