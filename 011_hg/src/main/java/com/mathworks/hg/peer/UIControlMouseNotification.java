/*
 * Wraps a MouseEvent as a figure event notification, together with a boolean flag fixed at
 * construction.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseEvent;

public class UIControlMouseNotification extends FigureJavaEventNotification
{
	

	private boolean fFireButtonDownFcn = false;

	public UIControlMouseNotification(MouseEvent mouseEvent, boolean fireButtonDownFcn)
	{
		super(mouseEvent);
		fFireButtonDownFcn = fireButtonDownFcn;
	}
	
	public MouseEvent getMouseEvent()
	{
		// The constructor accepts only MouseEvent, so the cast holds.
		assert( getEvent() instanceof MouseEvent );
		return (MouseEvent) getEvent();
	}
	
	public boolean getFireButtonDownFcn()
	{
		return fFireButtonDownFcn;
	}
}
