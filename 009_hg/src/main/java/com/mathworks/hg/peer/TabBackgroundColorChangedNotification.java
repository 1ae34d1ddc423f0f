package com.mathworks.hg.peer;

import java.awt.Color;
import java.awt.Component;

/**
 * This class defines a notification sent when an HG2 Tab's background color changes.
 * 
 */
public class TabBackgroundColorChangedNotification extends TabColorChangedNotification {

	/**
	 * Stores the tab and its new background color.
	 */
	public TabBackgroundColorChangedNotification(Component tab, Color color) {
		super(tab, color);
	}
	
	public Color getBackgroundColor(){
		// The color comes from the shared field in the base class.
		return super.getColor();
	}
}
