package com.mathworks.hg;

import com.mathworks.hg.peer.FigurePeer;

import java.awt.Color;

/**
 * The <code>BaseControl</code> interface is to be implemented by
 * all Java handle graphics controls.
 *
 */
public interface BaseControl {
    
    /**
     * The state for a control when it is set to "off".
     */
    public static final int ENABLE_OFF = 0;
    
    /**
     * The state for a control when it is set to "on".
     */
    public static final int ENABLE_ON = 1;
    
    /**
     * The state for a control when it is set to "inactive".
     */
    public static final int ENABLE_INACTIVE = 2;
    
    /**
     * Adds this control to a figure.
     * @param thePeer The peer of the figure the control is added to.
     * @param position The initial position of the control.
     */    
    void addControl(FigurePeer thePeer, int position );

	/**
	 * Removes this control from the component on which it was added.
	 */
	void removeControl();
    
    /**
     * Sets the enabled state of this control. 
     * Must be one of ENABLE_ON, ENABLE_OFF, ENABLE_INACTIVE.
     * @param enableState The new state of the control. 
     */
    void setControlEnable(int enableState);
    
    /**
     * Sets the visibility of this control.
     * @param isVisible True to set the control visible, false otherwise.
     */
    void setControlVisible(boolean isVisible);

    /**
     * Sets the background color of the control.
     * @param backgroundColor The new background color of the control.
     */
    void setControlBackgroundColor(Color backgroundColor);
    
    /**
     * Sets the foreground color of the control.
     * @param foregroundColor The new foreground color of the control.
     */
    void setControlForegroundColor(Color foregroundColor);
    
    /**
     * Sets the position of this control.
     * @param left The left side of the control.
     * @param top The top of the control.
     * @param width The width of the control.
     * @param height The height of the control.
     */
    void setControlPosition(double left, double top, double width, double height);
    
    /**
     * Sets the tooltip for this control.
     * @param toolTip The tooltip for this control.
     */
    void setControlTooltip(String toolTip);
}
