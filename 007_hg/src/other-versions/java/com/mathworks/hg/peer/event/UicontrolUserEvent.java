package com.mathworks.hg.peer.event;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.jmi.bean.Coalesceable;

import java.util.EventObject;

/**
 * UicontrolUserEvent - Class for handling User initiated events from Uicontrols 
 *
 */
public class UicontrolUserEvent extends EventObject implements Coalesceable {

    private String[] fString = null;
    private double[] fValue = null;
    private int fSelectionType = 0;
    
    /**
     * Control state is read from the peer when the event is built, so a queued event keeps the
     * state it had then.
     */
    public UicontrolUserEvent(AbstractUicontrolPeer  peer, Object source) {
        super(source);
        fValue = peer.getControlValue();
        fString = peer.getControlString();
        fSelectionType = peer.getControlSelectionType();
    }
    public double[] getControlValue() {
        return fValue;
    }
    public String[] getControlString() {
        return fString;
    }
    public int getControlSelectionType() {
        return fSelectionType;
    }
    
    //Coalesce two UicontrolUserEvent if they came from same source and they are of same type
    public Object coalesce(Object o) {
        // Returns the newer event when both come from the same source object (compared by
        // identity), so only the latest state is delivered. Any other object, including null or a
        // different event type, returns null, which means no merge.
        if (o instanceof UicontrolUserEvent) {
            if (((UicontrolUserEvent) o).getSource() != this.getSource()) return null;
            else return o;
        }
        return null;
    }
}
