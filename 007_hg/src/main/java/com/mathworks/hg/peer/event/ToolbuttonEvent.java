/*
 * Uses the toolbutton as the event source and reads its selected state once at construction, so
 * later toggles of the button do not change getState.
 */
package com.mathworks.hg.peer.event;

import java.util.EventObject;

import javax.swing.AbstractButton;

/**
 * ToolbuttonEvent - Class for handling events from toolbuttons 
 *
 */
public class ToolbuttonEvent extends EventObject {

    boolean fState;
    
    public ToolbuttonEvent(AbstractButton b) {
        super(b);
        fState = b.isSelected();
    }

    public boolean  getState() {
        return fState;
    }
    
}
