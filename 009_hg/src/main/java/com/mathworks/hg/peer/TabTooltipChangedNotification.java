package com.mathworks.hg.peer;

import java.awt.Component;

/**
 * This class defines a notification sent when an HG2 Tab's tooltip changes.
 * 
 */
public class TabTooltipChangedNotification extends FigureNotification {
    private Component fTab;
    private String fTooltip;

    /**
     * Stores the tab component and the new tooltip text; tooltip may be null.
     */
    public TabTooltipChangedNotification(Component tab, String tooltip) {
        fTab = tab;
        fTooltip = tooltip;
    }

    /**
     * Returns the tooltip text as it was passed in.
     */
    public String getTooltipString(){
    	return fTooltip;
    }
    
    public Component getTab() {
        return fTab;
    }

}
