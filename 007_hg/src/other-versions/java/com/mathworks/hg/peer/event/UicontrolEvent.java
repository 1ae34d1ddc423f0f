/*
 * Reads a uicontrol peer's value array, string array and selection type once, when the event is
 * built, and exposes them through getters. The event source is a separate object from the peer.
 */
package com.mathworks.hg.peer.event;

import com.mathworks.hg.peer.AbstractUicontrolPeer;

import java.util.EventObject;

/**
 * UicontrolEvent - Class for handling events from Uicontrols 
 *
 */
public class UicontrolEvent extends EventObject {

    private String[] fString = null;
    private double[] fValue = null;
    private int fSelectionType = 0;
    
    public UicontrolEvent(AbstractUicontrolPeer  peer, Object source) {
        super(source);
        // The peer is read only here and is not stored, so the getters never query it again.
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
}
