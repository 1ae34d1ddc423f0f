/*
 * Event that records a control peer's value array, string array and selection type when it is
 * built, so listeners see the state from that moment rather than querying the peer. It also
 * carries a finished flag for HGSendPollable callers to set and poll.
 */
package com.mathworks.hg.peer.event;

import com.mathworks.hg.peer.AbstractUicontrolPeer;

import java.util.EventObject;

public class UicontrolEvent extends EventObject  implements HGSendPollable {
    private double[] fValue = null;
    private String[] fString = null;
    private int fSelectionType = 0;
    /**
     * False until setFinished(true) is called.
     */
    private boolean fFinished = false;
    
    // constructor
    public UicontrolEvent( AbstractUicontrolPeer uicontrolPeer, Object source) {
        super(source);
        fValue = uicontrolPeer.getControlValue();
        fString = uicontrolPeer.getControlString();
        fSelectionType= uicontrolPeer.getControlSelectionType();
    }

    public double[] getControlValue() { return fValue; }
    public String[] getControlString() { return fString; }
    public int getControlSelectionType() { return fSelectionType; }

    // HGSendPollable interface methods
    public void setFinished(boolean finished) {fFinished = finished;}
    public boolean isFinished() {return fFinished;}
}
