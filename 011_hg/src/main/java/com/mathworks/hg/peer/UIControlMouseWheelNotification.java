/*
 * Wraps a MouseWheelEvent as a figure event notification.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseWheelEvent;

public class UIControlMouseWheelNotification extends FigureJavaEventNotification
{

	public UIControlMouseWheelNotification(MouseWheelEvent e) {
		super(e);
	}
	
	public MouseWheelEvent getMouseWheelEvent()
	{
		// The constructor accepts only MouseWheelEvent, so the cast holds.
		assert( getEvent() instanceof MouseWheelEvent );
		return (MouseWheelEvent) getEvent();
	}
}
