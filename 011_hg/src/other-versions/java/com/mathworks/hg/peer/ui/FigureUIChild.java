/*
 * Defines what a figure child must support: adding to and removing from a UIComponentParent, a
 * two-step position update, visibility, logging by method index, forwarding mouse and wheel events
 * over the control, and focus handling. In DefaultFigureUIChildImpl, doPreSetPosition decides
 * whether doSetPosition gets queued.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.UIComponentParent;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public interface FigureUIChild {
    public void addComponent(UIComponentParent fc, int index);
    public void removeComponent(UIComponentParent fc);
    public void setPosition(double X, double Y, double Width, double Height);
    public boolean doPreSetPosition(double X, double Y, double Width, double Height);
    public void doSetPosition(double X, double Y, double Width, double Height);
    public double[] getPosition();
    public void setVisible(boolean newVisible);
    public void doSetVisible(boolean isVisible);
    public boolean isVisible();
    public void addLogMessage(final int methodIndex);
    public UIComponentParent getComponentParent();
	
	/** Handles a mouse event that occurs over this control */
	public void handleMouseEvent(MouseEvent evt, boolean clickFromUI);

	/** Handles a mouse wheel event that occurs over this control */
	public void handleMouseWheelEvent(MouseWheelEvent mwe);

	public void manageFocusRequest();
}
