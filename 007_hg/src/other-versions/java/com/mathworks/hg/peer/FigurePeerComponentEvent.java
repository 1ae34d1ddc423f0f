/*
 * A ComponentEvent carrying two window rectangles, set at construction and returned by getters.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

public class FigurePeerComponentEvent extends ComponentEvent {
	private Rectangle fWindowRect;
	private Rectangle fWindowOuterRect;
	/**
	 * Rectangles are stored by reference, so later edits to them show in the getters.
	 */
	public FigurePeerComponentEvent( final Component component, final int id, final Rectangle r, final Rectangle or ) {
		super( component, id );
		fWindowRect = r;
		fWindowOuterRect = or;
	}
	
	public Rectangle getWindowRect() {
		return fWindowRect;
	}
	
	public Rectangle getWindowOuterRect() {
		return fWindowOuterRect;
	}
}
