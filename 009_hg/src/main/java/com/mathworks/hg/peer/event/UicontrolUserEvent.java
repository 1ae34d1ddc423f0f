package com.mathworks.hg.peer.event;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.jmi.bean.Coalesceable;

import java.util.EventObject;

/**
 * Snapshot of a control's state on a user action; coalescing keeps only the newest pending event
 * per source.
 */
public class UicontrolUserEvent extends EventObject  implements Coalesceable,HGSendPollable {
    private double[] fValue = null;
    private String[] fString = null;
    private int fSelectionType = 0;
    private boolean fFinished = false;
    
    // constructor
    public UicontrolUserEvent( AbstractUicontrolPeer uicontrolPeer, Object source) {
        super(source);
        fValue = uicontrolPeer.getControlValue();
        fString = uicontrolPeer.getControlString();
        fSelectionType= uicontrolPeer.getControlSelectionType();
    }

    public double[] getControlValue() { return fValue; }
    public String[] getControlString() { return fString; }
    public int getControlSelectionType() { return fSelectionType; }

    // HGSendPollable interface methods
    public void setFinished(boolean finished) {fFinished = true;}
    public boolean isFinished() {return fFinished;}

    // Coalesceable interface method
    // Return back the new event if it is the same
    // type and from the same source as the old one.
    public Object coalesce(Object newEvent) {
        if (newEvent instanceof UicontrolUserEvent) {
            // Compared by identity, so only events from the very same source object merge.
            if ( ((UicontrolUserEvent)newEvent).getSource() != this.getSource() ) return null ;
            return newEvent;
        }
        return null;
    }


}
