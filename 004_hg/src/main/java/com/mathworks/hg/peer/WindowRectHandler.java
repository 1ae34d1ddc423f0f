/*
 * Declares what a figure window's position and size handler offers: connecting it to a figure
 * client and frame proxy, tracking docked state and pending size or location changes, and
 * converting between client rectangles and outer window rectangles. Because it extends the
 * component size listener, the same object also receives Java component margin changes through
 * componentChanged. WindowRectHandlerImpl is the implementation given here.
 */
package com.mathworks.hg.peer;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Position and size handling for a figure window.
 */

public interface WindowRectHandler extends FigureJavaComponentListener.FigureJavaComponentSizeListener {

    /* Non-window positioning/size methods */
    public void setFigureClient(PositionableFigureClient peerClient);

    public void setFrameProxy(final FigureFrameProxyBase figureFrameProxy);

    public void updateInsets();

    public void windowOpened();

    public boolean setResizable(boolean b);

    /**
     * In WindowRectHandlerImpl this is true while either the size or the location set by setBounds
     * or setOuterBounds has not yet been seen on the frame.
     */
    public boolean isSizeLocationPending();

    public void releaseSizeLocationPending();

    public void setDocked(boolean docked);

    public void setDockedPending();

    /* Window positioning/sizing methods */
    public void setCachedMenuBarHeight(int menuBarHeight);

    public void setToolbarContainerHeight(int toolBarHeight);

    public void recheckPendingLocationOrSizeOnEDT();

    public PositionEventType isWaitingForResize();

    public Rectangle getBounds();

    public Rectangle getBounds(boolean applyClientRectMode);

    public boolean setBounds(Rectangle rectangle);

    public void presetBounds(Rectangle rectangle);

    public void setActivePositionMode(boolean useClientRect);

    public Rectangle getOuterBounds();

    public Rectangle getOuterBounds(boolean useClientRectMode);

    public void presetOuterBounds(Rectangle rectangle);

    public boolean setOuterBounds(final java.awt.Rectangle rectangle);

    /**
     * In WindowRectHandlerImpl the point in inout is shifted by minus containerPos and minus the
     * left and top margins.
     */
    public void moveContainerPointToClientPoint(Point containerPos, Point inout);

    /* Modification for Docking / JavaContainer */
    public void componentChanged(boolean status, int type, int margin);
}
