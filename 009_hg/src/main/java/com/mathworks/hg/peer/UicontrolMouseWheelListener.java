/*
 * Passes every mouse wheel event to the given notification handler as a
 * UIControlMouseWheelNotification, and ignores events when the handler is null.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class UicontrolMouseWheelListener implements MouseWheelListener {

	private FigureNotificationHandler fHandler;

	public UicontrolMouseWheelListener(FigureNotificationHandler fHandler) {
		this.fHandler = fHandler;
	}
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (fHandler != null)
			fHandler.handleNotification(new UIControlMouseWheelNotification(e));
	}

}
