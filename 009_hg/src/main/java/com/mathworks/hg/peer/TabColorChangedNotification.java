package com.mathworks.hg.peer;

import java.awt.Color;
import java.awt.Component;

/**
 * This class defines a notification sent when an HG2 Tab's color changes.
 * 
 */
public class TabColorChangedNotification extends FigureNotification {
    /**
     * Holds the tab component and its new color; subclasses expose the color with a name that says
     * which one it is.
     */
    private Component fTab;    
	private Color fColor;

	public TabColorChangedNotification(Component tab, Color color) {
		fTab = tab;
		fColor = color;
    }

    public Component getTab() {
        return fTab;
    }
    
    /**
     * Protected, so only subclasses can read the color, through their own named getters.
     */
    protected Color getColor(){
    	return fColor;
    }    
    
}
