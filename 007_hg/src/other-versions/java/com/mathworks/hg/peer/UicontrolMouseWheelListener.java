package com.mathworks.hg.peer;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Mouse wheel listener transferring mouse wheel event to parent figure
 */
public class UicontrolMouseWheelListener implements MouseWheelListener {
	/**
	 * Parent figure
	 */
	private FigurePeer fParentFigure;

	/**
	 * Constructor.
	 * 
	 * @param aParentFigure
	 *            Parent figure
	 */
	public UicontrolMouseWheelListener(FigurePeer aParentFigure) {
		fParentFigure = aParentFigure;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent aEvent) {
		// A control with no parent figure ignores wheel events.
		if (fParentFigure != null) {
		    fParentFigure.handleUIControlMouseWheelEvent(aEvent);
		}
	}

}
