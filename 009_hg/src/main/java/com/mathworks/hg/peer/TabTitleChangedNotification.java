package com.mathworks.hg.peer;

import java.awt.Component;

/**
 * This class defines a notification sent when an HG2 Tab's title changes.
 * 
 */
public class TabTitleChangedNotification extends FigureNotification {
    private String fTitle;
    private Component fTab;

	/**
	 * Stores the tab component and the new title; title may be null.
	 */
	public TabTitleChangedNotification(Component tab, String title) {
        fTab = tab;
        fTitle = title;
    }

    public Component getTab() {
        return fTab;
    }
    
    /**
     * Returns the new title as it was passed in.
     */
    public String getTitle(){
    	return fTitle;
    }

}
