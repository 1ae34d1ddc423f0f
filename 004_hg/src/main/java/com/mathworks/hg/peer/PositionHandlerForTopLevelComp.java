/*
 * Positions a top-level component against the default screen instead of a parent: its reference
 * frame is the default screen's width and height, and setting a parent reference frame is
 * rejected.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.GraphicsDeviceUtilities;

import java.awt.Dimension;

public class PositionHandlerForTopLevelComp extends PositionHandler {

    public PositionHandlerForTopLevelComp(final IPositionable peer) {
        super(peer);
    }

    @Override
	public void setParentForRefFrame(UIComponentParentWithLayout parent) {
		// Fails only when assertions are enabled; otherwise the call does nothing.
		assert(false) : "PositionHandlerForTopLevelComp::setParentForRefFrame should never be called.";
	}

    @Override
	protected Dimension getRefFrame() {
        Dimension defaultFrame = new Dimension(GraphicsDeviceUtilities.getDefaultScreenWidth() , GraphicsDeviceUtilities.getDefaultScreenHeight());
		return defaultFrame;
	}

}
