package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.UIComponentParentWithLayout;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Contract between a peer and its figure parent: add and remove, position, visibility, event
 * forwarding and focus handling.
 */
public interface FigureUIChild {
	/**
	 * Add the figure child
	 */
	void addComponent(final UIComponentParentWithLayout compParent, int stackIndex);

	/**
	 * Remove the figure child
	 */
	void removeComponent(final UIComponentParentWithLayout compParent);
	
	/**
	 * Set the figure child position.
	 */
	void doSetPosition(final double left, final double bottom, final double width, final double height);
	
	/**
	 * Set the figure child visibility.
	 */
	void setVisible(final boolean value);
	
	/**
	 * Set the figure child visibility directly.
	 */
	void doSetVisible(final boolean value);
	
	/**
	 * Figure child visibility.
	 */
	boolean isVisible();
	
	/**
     * Handle user method log message using the Java-based utility.
     * This method filters all unauthorized user methods (request > last).
     */
    void addLogMessage(final int userMethodID);

    /**
	 * Get the parent UI component container.
	 */
	UIComponentParentWithLayout getComponentParent();
	
	/**
     * Handle HG callbacks MouseEvent forwarding.
     */
    void handleMouseEvent(final MouseEvent event, final boolean buttonDownFcnFired);
    
    /**
     * Handle HG callbacks MouseWheelEvent forwarding.
     */
    void handleMouseWheelEvent(final MouseWheelEvent e);
    
    /**
     * Request the UI to notify the figure when it gains/looses the focus (by default implementation use none).
     */
    void manageFocusRequest();
}
