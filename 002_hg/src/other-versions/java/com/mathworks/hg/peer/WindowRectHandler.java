package com.mathworks.hg.peer;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Implementations track window bounds both with and without decorations; the outer variants
 * include them.
 */
public interface WindowRectHandler extends FigureJavaComponentListener.FigureJavaComponentSizeListener {
    void componentChanged(boolean isResize, int width, int height);

    /**
     * Check and maybe recreate Insets objects.<p>
     * This may be done on a Event Dispatch Thread or other, but not the
     * Matlab thread, whenever insets maybe dirty.</p>
     */
    void updateInsets();

    /**
     * Releases the sizeLocationPending lock.
     */
    void releaseSizeLocationPending();

    /**
     * Check if the setFramePosition call for the java frame occurs
     * again for the same position on the EDT thread.
     * Otherwise, force it again.
     */
    void recheckPendingLocationOrSizeOnEDT();

    /**
     * Is this call going to cause a resize of the frames?<br>
     * <b>Must be called on the Event Dispatching Thread</b>.
     */
    PositionEventType isWaitingForResize();

    /**
     * Set the dock of the figure.
     *
     * @param isDocked
     */
    void setDocked(boolean isDocked);

    /**
     * Presetting records the intended bounds ahead of the real setBounds call so that the later
     * event can be recognised.
     */
    void presetBounds(Rectangle bounds);

    void presetOuterBounds(Rectangle bounds);

    /**
     * Returns a boolean, letting callers know whether the request was applied or left pending.
     */
    boolean setBounds(Rectangle bounds);

    Rectangle getBounds();

    /**
     * The flag selects data not yet registered, such as a pending preset, rather than the last
     * applied bounds.
     */
    Rectangle getBounds(boolean unregisteredData);

    boolean setOuterBounds(Rectangle bounds);

    Rectangle getOuterBounds();

    Rectangle getOuterBounds(boolean unregisteredData);

    void moveContainerPointToClientPoint(Point containerPoint, Point pointInClient);

    /**
     * Sets the cached menu bar height.
     *
     * @param menuBarHeight
     */
    void setCachedMenuBarHeight(int menuBarHeight);

    void setToolbarContainerHeight(int toolbarContainerHeight);

    void setActivePositionMode(boolean activePositionMode);

    /**
     * Paired with releaseSizeLocationPending; while true, a frame move or resize is still awaiting
     * confirmation.
     */
    boolean isSizeLocationPending();

    void setDockedPending();

    void setFrameProxy(FigureFrameProxyBase frameProxy);

    void setFigureClient(FigureClient figureService);

    boolean setResizable(boolean resizable);

    void windowOpened();
}
