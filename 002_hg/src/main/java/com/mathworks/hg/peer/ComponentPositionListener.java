/*
 * Turns each move and resize of the listened component into one positionChanged call on the
 * PositionHandler. The protected constructor leaves the handler null, and the base positionChanged
 * asserts it is set, so subclasses built that way supply their own positionChanged.
 */
package com.mathworks.hg.peer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ComponentPositionListener extends ComponentAdapter {

	private PositionHandler fPosHandler = null;
	
	public ComponentPositionListener(PositionHandler posHandler) {
		super();
		assert fPosHandler == null;
		fPosHandler = posHandler;		
	}

	protected ComponentPositionListener() {
		super();
	}

	protected void positionChanged() {
		assert (fPosHandler != null);
		fPosHandler.positionChanged();				
	}
	
	public void componentMoved(ComponentEvent e) {
		positionChanged();
	}
	
	public void componentResized(ComponentEvent e) {
		positionChanged();
	}	
}
