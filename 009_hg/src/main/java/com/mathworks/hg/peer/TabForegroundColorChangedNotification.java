package com.mathworks.hg.peer;

import java.awt.Color;
import java.awt.Component;

/**
 * This class defines a notification sent when an HG2 Tab's foreground color changes.
 * 
 */
public class TabForegroundColorChangedNotification extends TabColorChangedNotification {

	/**
	 * Stores the tab and its new foreground color.
	 */
	public TabForegroundColorChangedNotification(Component tab, Color color) {
    	super(tab, color);
    }
	
	public Color getForegroundColor(){
		// The color comes from the shared field in the base class.
		return super.getColor();
	}
    
}
