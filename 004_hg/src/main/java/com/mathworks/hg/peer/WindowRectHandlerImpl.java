/*
 * Converts between a figure's client rectangle and its outer window rectangle by adding or
 * subtracting margins made of frame insets, menu bar and toolbar heights, and Java component edge
 * margins. Each margin change is wrapped in a small FigureAttributesChanging object and passed to
 * update, which applies it, refreshes the cached insets and then either re-sets the bounds so the
 * client area keeps its size or only fires a move notification. Bounds are written to a
 * PositionableFigureClient; writing marks size and location as pending, and a recheck on the event
 * dispatch thread clears each flag once the frame proxy reports matching bounds. setFigureClient
 * must run before any method that reaches fFigureClient.
 */
package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Position and size handling for a figure window.
 */

public class WindowRectHandlerImpl implements WindowRectHandler {

    /* ----- BEGIN Various Size methods  ----- */

    private static FigureAttributesChanging sInsetsChanging = null;

    static {
        // Shared change whose attributeChanged does nothing, used by windowOpened so update only
        // refreshes insets and bounds.
        sInsetsChanging = new FigureAttributesChanging();
    }

    /**
     * When true and the client is not maximized, update keeps the client rectangle fixed and lets
     * the outer window absorb margin changes.
     */
    private boolean fHonorClientRect = true;
    private boolean fResizable = true;
    /**
     * Holds the new value until update calls attributeChanged, so the client rectangle is computed
     * with the old insets before the flag flips.
     */
    private class ResizableChanging extends FigureAttributesChanging {
        boolean fResizable = true;

        ResizableChanging(final boolean resize) {
            fResizable = resize;
        }

        public void attributeChanged() {
            WindowRectHandlerImpl.this.fResizable = fResizable;
        }
    }

    /**
     * Remembers a change requested off the event dispatch thread so that a later call on that
     * thread applies it.
     */
    private boolean fResizableChanged = false;

    public boolean setResizable(final boolean resizable) {
        if (resizable != fResizable) {
            fResizableChanged = true;
        }
        // Off the event dispatch thread the request is only recorded; the next call on the thread
        // applies whatever value that call passes, even if it equals the current one.
        if (fResizableChanged && SwingUtilities.isEventDispatchThread()) {
            fResizableChanged = false;
            update(new ResizableChanging(resizable));
        }
        return false;
    }

    private int fMenuBarHeight = 0;
    private int fToolBarHeight = 0;
    /**
     * Last frame insets seen; null until getInsets first runs, and MarginHelper prefers it over
     * fresh insets so margins stay stable between updateCachedInsets calls.
     */
    private Insets fOldInsets = null;

    /**
     * Per-edge Java component margins, 0 until JavaComponentChanging sets them; they are added to
     * the insets in every margin calculation.
     */
    private int fJavaCompNorth;
    private int fJavaCompSouth;
    private int fJavaCompWest;
    private int fJavaCompEast;

    private boolean fDocked = false;
    /**
     * Set by setDockedPending and cleared by setDocked; while set, componentChanged only applies
     * zero margins.
     */
    private boolean fDockPending = false;

    private boolean fFigureClientSet = false;
    private boolean fFrameProxySet = false;
    protected PositionableFigureClient fFigureClient = null;

    private FigureFrameProxyBase fFrameProxy = null;

    public WindowRectHandlerImpl() {
        // The default adapter keeps fFrameProxy non-null before setFrameProxy, but isShowing stays
        // false until a real proxy is set.
        fFrameProxy = new FigureFrameProxyBaseAdapter();
    }

    public void setFigureClient(final PositionableFigureClient peerClient) {
        if (null == peerClient) {
            return;
        }
        // A null client is ignored; a second non-null client trips the assertion when assertions
        // are enabled.
        assert !fFigureClientSet;
        fFigureClient = peerClient;
        fFigureClientSet = true;
    }

    public void setActivePositionMode(final boolean flag) {
        fHonorClientRect = flag;
    }

    private boolean isUsingDockedMargins() {
        return fDocked;
    }

    public void setDocked(final boolean docked) {
        fDocked = docked;
        fDockPending = false;
    }

    public void setDockedPending() {
        fDockPending = true;
    }

    public void windowOpened() {
        updateInsets();
        update(sInsetsChanging);
    }

    private void update(final FigureAttributesChanging figureAttributesChanging) {
        assert figureAttributesChanging != null;

        // Case 1: docked client, nothing to do
        if (fFigureClient.isClientDocked()) {
            return;
        }

        // Case 2: Honor pixel rect
        if (fHonorClientRect && !fFigureClient.isClientMaximized()) {
            // The client rectangle comes from the cached outer rectangle and the old margins,
            // before the change is applied. Example with zero insets: outer (0,0,400,300) gives
            // client (0,0,400,300); after the menu bar grows from 0 to 20, setBounds converts it
            // back to outer (0,-20,400,320).
            final Rectangle clientRect = getClientRectFromOuterRect(fFigureClient.getCachedClientRectangle());
            figureAttributesChanging.attributeChanged();
            final boolean bCacheChanged = updateCachedInsets();
            setBounds(clientRect);
            // Only a resizable change whose insets actually differ fires RESIZED; other changes
            // rely on setBounds alone.
            if (bCacheChanged && figureAttributesChanging instanceof ResizableChanging) {
                fireMoveResizeEvent(PositionEventType.RESIZED);
            }
        } else
        // Case 3: Honor OS units
        {
            // The outer bounds are left as they are, so the client area changes size and listeners
            // get a MOVED notification.
            figureAttributesChanging.attributeChanged();
            updateCachedInsets();
            fireMoveResizeEvent(PositionEventType.MOVED);
        }
    }

    private boolean isShowing() {
        // Requires both a proxy passed to setFrameProxy and that proxy showing; the default
        // adapter never counts.
        return fFrameProxySet && fFrameProxy.isShowing();
    }

    public void moveContainerPointToClientPoint(final Point containerPos, final Point inout) {
        _movePoint(containerPos, inout, true);
    }

    /**
     * Unlike setBounds, this writes the cached client rectangle through presetOuterBounds rather
     * than the current one.
     */
    public void presetBounds(final Rectangle pos) {
        presetOuterBounds(getOuterRectFromClientRect(pos));
    }

    public boolean setBounds(final Rectangle pos) {
        return setOuterBounds(getOuterRectFromClientRect(pos));
    }

    private Rectangle adjustOuterBoundsForScreenLimits(Rectangle rect) {
        if (!fDocked) {
            rect = adjustWindowOuterBoundsForScreenLimits(rect);
        }
        return rect;
    }

    static Rectangle adjustWindowOuterBoundsForScreenLimits(final Rectangle rect) {
        if (PlatformInfo.isWindows()) {
            // On Windows only, width and height are clamped to the FigurePeer limits, and the
            // passed rectangle is changed in place. Too much height is trimmed from the top so the
            // bottom edge stays: height 1200 with a limit of 1000 gives y plus 200 and height
            // 1000.
            if (rect.width > FigurePeer.sCXMaxTrack) {
                rect.width = FigurePeer.sCXMaxTrack;
            } else if (rect.width < FigurePeer.sCXMin) {
                rect.width = FigurePeer.sCXMin;
            }
            if (rect.height > FigurePeer.sCYMaxTrack) {
                rect.y += (rect.height - FigurePeer.sCYMaxTrack);
                rect.height = FigurePeer.sCYMaxTrack;
            } else if (rect.height < FigurePeer.sCYMin) {
                rect.height = FigurePeer.sCYMin;
            }
        }
        return rect;
    } // adjustWindowOuterBoundsForScreenLimits

    public void presetOuterBounds(final Rectangle pos) {
        // Docked windows skip the screen clamp.
        final Rectangle newPos = adjustOuterBoundsForScreenLimits(pos);
        fLocationSizeSetHandler.setAllPending();
        fFigureClient.setCachedClientRectangle(newPos);
        recheckPendingLocationOrSizeOnEDT();
    }

    /**
     * Set the outerbounds - i.e. the bounds of component including all the borders and
     * contents - in pixels. Note that client rectangle is not the same as outerbounds
     * rectangle for the JavaFrame.
     *
     * @param pos Rectangle to set position to.  pos.x, and pos.y are expected to be the
     *            outer bounds coordinates
     * @return true on success; false otherwise
     */
    public boolean setOuterBounds(final Rectangle pos) {
        final Rectangle newPos = adjustOuterBoundsForScreenLimits(pos);
        fLocationSizeSetHandler.setAllPending();
        fFigureClient.setClientRectangle(newPos);
        recheckPendingLocationOrSizeOnEDT();
        // Success means the client reports back exactly the adjusted rectangle, so a clamped
        // request still counts as success.
        return newPos.equals(fFigureClient.getClientRectangle());
    }

    public PositionEventType isWaitingForResize() {
        // Compares the cached rectangle with the current one: cached (10,10,400,300) and current
        // (50,10,400,300) give MOVED, and any change in width or height gives RESIZED.
        final Rectangle current = fFigureClient.getCachedClientRectangle();
        final Rectangle desired = fFigureClient.getClientRectangle();
        if (current.equals(desired)) {
            return PositionEventType.NONE;
        } else {
            if (current.width == desired.width &&
                    current.height == desired.height) {
                return PositionEventType.MOVED;
            } else {
                return PositionEventType.RESIZED;
            }
        }
    }//isWaitingForResize

    public Rectangle getBounds() {
        return getBounds(false);
    }//getBounds

    public Rectangle getBounds(final boolean applyClientRectMode) {
        // Removes the margins from the outer rectangle, without refreshing cached insets first.
        return getClientRectFromOuterRect(getOuterBounds(applyClientRectMode));
    } // getBounds

    public Rectangle getOuterBounds() {
        return getOuterBounds(false);
    }

    public Rectangle getOuterBounds(final boolean useClientRectMode) {
        // Undocked and not in client-rect mode: use the cached rectangle; otherwise the current one.
        final Rectangle rect = (!fDocked && !useClientRectMode)
                ? fFigureClient.getCachedClientRectangle() : fFigureClient.getClientRectangle();
        assert rect != null;
        return rect;
    } // getOuterBounds

    Dimension getSize() {
        return getBounds().getSize();
    }

    // ------ END Various Size methods  ------
    protected Rectangle adjustSizeToBeValid(final Rectangle rect) {
        // Hook for subclasses to correct a computed client rectangle; here it returns the input
        // unchanged.
        return rect;
    }

    private Rectangle getClientRectFromOuterRect(final Rectangle pos) {
        final MarginHelper margins = new MarginHelper();
        // A new MarginHelper is built on each call so the margins reflect the current fields.
        return adjustSizeToBeValid(new Rectangle(pos.x + margins.xCorrection, pos.y + margins.yCorrection,
                pos.width - margins.widthCorrection, pos.height - margins.heightCorrection));
    } // getClientRectFromOuterRect

    public Rectangle getOuterRectFromClientRect(final Rectangle pos) {
        // Refreshing the cached insets first means the conversion back to an outer rectangle uses
        // the newest insets, while getClientRectFromOuterRect keeps using the older ones.
        updateCachedInsets();
        final MarginHelper margins = new MarginHelper();
        return new Rectangle(pos.x - margins.xCorrection, pos.y - margins.yCorrection,
                pos.width + margins.widthCorrection, pos.height + margins.heightCorrection);
    }

    public Rectangle getMargins() {
        final MarginHelper margins = new MarginHelper();
        // x and y hold the left and top corrections; width and height hold the total horizontal
        // and vertical corrections.
        return new Rectangle(margins.xCorrection, margins.yCorrection,
                margins.widthCorrection, margins.heightCorrection);
    }

    // Type 0..3 selects the north, south, east or west edge
    private class JavaComponentChanging extends FigureAttributesChanging {
        int fMargin = 0;
        int fType = 0;

        JavaComponentChanging(final int margin, final int edge) {
            fMargin = margin;
            fType = edge;
        }

        public void attributeChanged() {
            switch (fType) {
                case 0:
                    fJavaCompNorth = fMargin;
                    break;
                case 1:
                    fJavaCompSouth = fMargin;
                    break;
                case 2:
                    fJavaCompEast = fMargin;
                    break;
                case 3:
                    fJavaCompWest = fMargin;
                    break;
                default:
                    // Any other type throws whether or not assertions are enabled, and because
                    // this runs inside update, it does so after the docked check.
                    throw new AssertionError(fType);
            }
        }
    }

    private class MenuBarHeightChanging extends FigureAttributesChanging {
        int fMenuBarHeight = 0;

        MenuBarHeightChanging(final int margin) {
            // Negative heights are rejected only when assertions are enabled.
            assert margin >= 0;
            fMenuBarHeight = margin;
        }

        public void attributeChanged() {
            WindowRectHandlerImpl.this.fMenuBarHeight = fMenuBarHeight;
        }
    }

    private class ToolBarHeightChanging extends FigureAttributesChanging {
        int fToolBarHeight = 0;

        ToolBarHeightChanging(final int margin) {
            assert margin >= 0;
            fToolBarHeight = margin;
        }

        public void attributeChanged() {
            WindowRectHandlerImpl.this.fToolBarHeight = fToolBarHeight;
        }
    }

    /**
     * Base change with no effect; subclasses override attributeChanged to store one value in the
     * outer handler.
     */
    private static class FigureAttributesChanging {
        void attributeChanged() {
        }
    }

    /**
     * Computes all four corrections once, at construction, from the handler's fields as they are
     * at that moment.
     */
    private class MarginHelper {
        public int xCorrection;
        public int yCorrection;
        public int widthCorrection;
        public int heightCorrection;

        private boolean fShowing;

        private MarginHelper() {
            calculateMargins();
        }

        public void calculateMargins() {
            // Docked: docked client insets only. Undocked: frame insets plus toolbar and menubar heights.
            // Java component margins are added in both cases.
            final boolean usingDockedInsets = isUsingDockedMargins();
            final Insets insets = determineInsets(usingDockedInsets);
            xCorrection = insets.left + fJavaCompWest;
            yCorrection = insets.top + fJavaCompNorth + toolbarMenubarCorrection(usingDockedInsets);
            // The width and height corrections include the left and top ones. Example: insets left
            // 8, right 8, top 30, bottom 8 with a 20-pixel menu bar give x 8, width 16, y 50,
            // height 58.
            widthCorrection = xCorrection + insets.right + fJavaCompEast;
            heightCorrection = yCorrection + insets.bottom + fJavaCompSouth;
        }

        private Insets determineInsets(final boolean usingDockedInsets) {
            Insets insets = new Insets(0, 0, 0, 0);
            if (usingDockedInsets) {
                insets = fFigureClient.getDockedClientInsets();
            } else {
                // When undocked, the remembered insets win; getInsets runs only on first use and
                // also seeds fOldInsets.
                if (fOldInsets == null) {
                    insets = getInsets();
                } else {
                    insets = fOldInsets;
                }
            }
            return insets;
        }

        private int toolbarMenubarCorrection(final boolean usingDockedInsets) {
            int yCorrection = 0;
            if (!usingDockedInsets) {
                yCorrection = fToolBarHeight + fMenuBarHeight;
            }
            return yCorrection;
        }
    } // end MarginHelper

    /* ----- END Margin Handling ----- */

    public String toString() {
        // Calling getInsets here can seed fOldInsets as a side effect.
        return new String("Insets  " + getInsets() + "\n" +
                "Toolbar " + fToolBarHeight + "\n" +
                "Menubar " + fMenuBarHeight);
    }

    public void setFrameProxy(final FigureFrameProxyBase figureFrameProxy) {
        // Sanity checks
        fFrameProxy = figureFrameProxy;
        // The proxy is replaced before the assertion, so a second call still takes effect when
        // assertions are disabled.
        assert !fFrameProxySet;
        fFrameProxySet = true;
    }

    public void updateInsets() {
        // Nothing is cached while the frame is not showing; otherwise the insets go into the
        // shared cache that matches the current resizable state.
        final Insets oldAWTMarginInsets = getFrameInsets();
        if (oldAWTMarginInsets != null) {
            if (fResizable) {
                FigureInsetsUtilities.updateCachedResizableFrameInsets(oldAWTMarginInsets);
            } else {
                FigureInsetsUtilities.updateCachedNonResizableFrameInsets(oldAWTMarginInsets);
            }
        }
    }

    private void qeSetRealInsets(final Insets _insets) {
        FigureInsetsUtilities.updateCachedResizableFrameInsets(_insets);
    }

    private void _movePoint(final Point inflectPoint, final Point inout, final boolean client) {
        final MarginHelper margins = new MarginHelper();
        final int xCorrection = margins.xCorrection;
        final int yCorrection = margins.yCorrection;
        int direction = 1;
        if (client) {
            direction = -1;
        }
        // With client true the direction is -1. Example: containerPos (100,50), inout (130,120)
        // and margins x 8 and y 50 give (22,20).
        inout.translate(direction * inflectPoint.x, direction * inflectPoint.y);
        // We should always be looking at the top-left edge, just in different units:
        inout.translate(direction * xCorrection, direction * yCorrection);
    }

    private Insets getCachedInsets() {
        if (fResizable) {
            return FigureInsetsUtilities.getCachedResizableFrameInsets();
        } else {
            return FigureInsetsUtilities.getCachedNonResizableFrameInsets();
        }
    }

    // Insets of the frame, or null if it is not showing
    private Insets getFrameInsets() {
        Insets oldAWTMarginInsets = null;
        // This checks the proxy directly, so the default adapter can also supply insets here.
        if (fFrameProxy.isShowing()) {
            oldAWTMarginInsets = fFrameProxy.getInsets();
        }
        return oldAWTMarginInsets;
    }

    private Insets getInsets() {
        Insets oldAWTMarginInsets = getFrameInsets();

        // fall back to the cached insets if the frame provided none
        if (oldAWTMarginInsets == null) {
            // When the frame is not showing, the shared cache for the current resizable state is
            // used instead.
            oldAWTMarginInsets = getCachedInsets();
        }
        oldAWTMarginInsets = FigureInsetsUtilities.validateInsets(oldAWTMarginInsets, fResizable);
        if (fOldInsets == null) {
            // Only the first call seeds the remembered insets, with a copy, so later changes to
            // the returned object leave it alone.
            fOldInsets = (Insets) oldAWTMarginInsets.clone();
        }
        return oldAWTMarginInsets;
    }

    private boolean updateCachedInsets() {
/* This implements the cache, and also avoids re-waffling if request is repeated */
        boolean bchanged = false;
        final Insets oldAWTMarginInsets = getInsets();

        // fOldInsets is non-null here because getInsets has just seeded it if needed; the result
        // is true only when the insets changed.
        if (!fOldInsets.equals(oldAWTMarginInsets)) {
            fOldInsets = (Insets) oldAWTMarginInsets.clone();
            bchanged = true;
        }
        return (bchanged);
    }// updateCachedInsets

    /* Helper Class for checking size/location correction */
    private class LocationSizeSetHandler {
        /**
         * Both flags are set together by setOuterBounds and presetOuterBounds, then cleared
         * independently as the frame catches up.
         */
        private boolean fLocationSetPending = false;
        private boolean fSizeSetPending = false;

        void setLocationSetPending(final boolean b) {
            fLocationSetPending = b;
        }

        public boolean isLocationSetPending() {
            return fLocationSetPending;
        }

        public void setSizeSetPending(final boolean b) {
            fSizeSetPending = b;
        }

        public boolean isSizeSetPending() {
            return fSizeSetPending;
        }

        void setAllPending() {
            setLocationSetPending(true);
            setSizeSetPending(true);
        }

        public void releaseAllPending() {
            setLocationSetPending(false);
            setSizeSetPending(false);
        }
    }

    private LocationSizeSetHandler fLocationSizeSetHandler = new LocationSizeSetHandler();

    public boolean isSizeLocationPending() {
        return fLocationSizeSetHandler.isSizeSetPending() || fLocationSizeSetHandler.isLocationSetPending();
    }

    public void releaseSizeLocationPending() {
        fLocationSizeSetHandler.releaseAllPending();
    }

    public void recheckPendingLocationOrSizeOnEDT() {
        // When the client is not showing nothing is scheduled, and the flags stay set until a
        // later recheck or releaseSizeLocationPending.
        if (fFigureClient.isShowing()) {
            FigurePeer.runOnEDT(new Runnable() {
                public void run() {
                    recheckPendingLocationOrSize();
                }
            });
        }
    }

    private void recheckPendingLocationOrSize() {
        if (fLocationSizeSetHandler.isSizeSetPending() || fLocationSizeSetHandler.isLocationSetPending()) {
            // Docked or without a showing proxy there are no frame bounds to compare, so both
            // flags are released.
            if (fDocked || !isShowing()) {
                fLocationSizeSetHandler.releaseAllPending();
            }
            else {
                final Rectangle aw = fFrameProxy.getBounds();
                // This compares against the cached rectangle. Example: proxy (0,0,400,300) and
                // cached (10,0,400,300) clear the size flag while location stays pending.
                final Rectangle qe = getOuterBounds();
                if (aw.width == qe.width && aw.height == qe.height) {
                    fLocationSizeSetHandler.setSizeSetPending(false);
                }
                if (aw.x == qe.x && aw.y == qe.y) {
                    fLocationSizeSetHandler.setLocationSetPending(false);
                }
            }
        }
    }

    private void fireMoveResizeEvent(final PositionEventType t) {
        // The notification's flag is true only for MOVED.
        final FigureMoveResizeNotification n = new FigureMoveResizeNotification(t == PositionEventType.MOVED);
        fFigureClient.handleNotification(n);
    }

    @Override
    public void componentChanged(final boolean status, final int type, final int margin) {
        // A false status means the component went away, which is applied as a zero margin.
        final int marginToUse = status ? margin : 0;
        // This reduces to: while a dock is pending, only zero margins are applied.
        if (!fDockPending ||
                (marginToUse == 0 && fDockPending)) {
            update(new JavaComponentChanging(marginToUse, type));
        }
    }

    @Override
    public void setCachedMenuBarHeight(final int _height) {
        // An unchanged height is skipped, so update and its possible re-layout only run for real
        // changes.
        if (_height != fMenuBarHeight) {
            update(new MenuBarHeightChanging(_height));
        }
    }

    @Override
    public void setToolbarContainerHeight(final int _height) {
        // As with the menu bar, an equal height does not call update.
        if (fToolBarHeight != _height) {
            update(new ToolBarHeightChanging(_height));
        }
    }

}// WindowRectHandlerImpl
