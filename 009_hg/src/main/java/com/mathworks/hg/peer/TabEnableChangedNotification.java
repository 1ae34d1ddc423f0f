package com.mathworks.hg.peer;

import java.awt.Component;

/**
 * This class defines a notification sent when an HG2 Tab's Enable property changes.
 * 
 */
public class TabEnableChangedNotification extends FigureNotification {
    private Component fTab;
    private boolean fEnable;

    /**
     * Stores the tab component and the new Enable state carried by this notification.
     */
    public TabEnableChangedNotification(Component tab, boolean enable) {
        fTab = tab;
        fEnable = enable;
    }

    public Component getTab() {
        return fTab;
    }
    
    /**
     * Returns the new Enable state, not the state before the change.
     */
    public boolean getEnable(){
    	return fEnable;
    }
    
}
