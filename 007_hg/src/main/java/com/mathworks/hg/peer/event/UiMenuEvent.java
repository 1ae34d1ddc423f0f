package com.mathworks.hg.peer.event;

import java.util.EventObject;

/**
 * UiMenuEvent - Class for handling events from menu items 
 *
 */
public class UiMenuEvent extends EventObject {

    /**
     * Carries no data besides the source, so listeners must read any state from the source.
     */
    public UiMenuEvent(Object source) {
        super(source);
    }

}
