package com.mathworks.hg;

import com.mathworks.hg.peer.UIComponentParent;

import java.awt.Color;

/**
 *
 * This interface defines the common data and methods that are required by all Java UI Controls.
 *
 */
public interface BaseControl {

	/************************************
	 * class Data
	 ***********************************/

	// Enable constants
	/** 'off' */
	public static final int ENABLE_OFF = 0;
	/** 'on' */
	public static final int ENABLE_ON = 1;
	/** 'inactive' */
	public static final int ENABLE_INACTIVE = 2;


	/************************************
	 * Added methods
	 ***********************************/
	/**
	 * addControl
	 * Adds a control to the UI component parent
	 * @param parent The parent of the control
	 * @param index location in stacking order
	 */
	void addControl(UIComponentParent parent, int index);

	/**
	 * removeControl
	 * remove a control from UI component parent
	 *
	 */
	void removeControl();

	/************************************
	 * Basic methods
	 ***********************************/

	/**
	 * setControlEnable
	 * set the Enable state of the control
	 * @param newEnable the new enable state
	 */
	public void setControlEnable(int newEnable);

	/**
	 * setControlVisible
	 * sets the visible state of the control
	 * @param isVisible true if the control is to be visible
	 */
	public void setControlVisible(boolean isVisible);

	/**
	 * setControlBackgroundColor
	 * sets the background color of the control
	 */
	public void setControlBackgroundColor(Color color);

	/**
	 * setControlForegroundColor
	 * sets the foreground color of the control
	 */
	public void setControlForegroundColor(Color color);

	/**
	 * setControlPosition
	 * sets the position of the control in pixels
	 * @param x x position
	 * @param y y position
	 * @param width width
	 * @param height height
	 */
	public void setControlPosition(double x, double y, double width, double height);

	/**
	 * setControlTooltip
	 * set the tooltip text
	 */
	void setControlTooltip(String aTooltip);
}
