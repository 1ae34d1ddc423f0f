/*
 * Translates between a figure's client rectangle and its outer window rectangle, and keeps that
 * mapping current as frame insets, menu bar, toolbar and Java component margins change. Each
 * margin change is wrapped in a FigureAttributesChanging object and passed through update. update
 * reads the client rectangle under the old margins, applies the change, refreshes the cached
 * insets and then resizes the outer rectangle so the client area stays put. Frame insets are
 * cached in static fields shared by all instances, one for resizable and one for fixed-size
 * frames, while fOldInsets holds the per-instance insets that the margin arithmetic uses.
 * setFigureClient must run before any method that reads the client, and each bounds request marks
 * location and size pending until the frame proxy reports matching bounds.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
    This manages the tracking of both outer and inner rectangle changes, routing
    the appropriate notifications to the client and controling change of these
    rectangles.
*/
public class HG1WindowRectHandler implements WindowRectHandler
{
    private static int sMenuBarMargin  = 0;
    private static int sToolBarMargin  = 0;
    /**
     * Platform minimum outer size built by setupDefaultMargins: width is the default left and
     * right insets plus a minimum interior width, and height is the default top plus bottom inset.
     */
    private static Dimension sMinimumSize;
    /**
     * Fallback frame insets, replaced with platform values by setupDefaultMargins during static
     * initialization; that happens after this initializer because the static block comes later in
     * the class.
     */
    private static Insets sDefaultInsets = new Insets( 0, 0, 0, 0 );
    /*
        Insets of the real window Frame.
    */
    static private Insets sRealInsets = null;
    /**
     * Same role as sRealInsets but for non-resizable frames; getCachedInsets and updateInsets
     * choose between the two by fResizable.
     */
    static private Insets sRealInsetsNonRes = null;
    /**
     * Copied at construction, after class initialization, so it carries the platform defaults;
     * getInsets clones it again before adjusting, so this copy itself is not altered there.
     */
    private Insets fDefaultInsets = (Insets) sDefaultInsets.clone();
    /**
     * When true and the client is not maximized, update keeps the client rectangle fixed and moves
     * the outer rectangle; when false the outer rectangle is left alone and a MOVED event is fired
     * instead.
     */
    private boolean fHonorClientRect = true;
    
    private boolean fUseDockedMargins = false;
    private boolean fResizable = true;
    /**
     * Stays true when setResizable is called off the event dispatch thread, so the next call on
     * that thread applies the change even if the value then matches.
     */
    private boolean fResizableChanged = false;
    
    private int fMenuBarHeight = 0;
    private int fToolBarHeight = 0;
    /**
     * Insets last used for margin arithmetic; seeded by the first getInsets call and replaced by
     * updateCachedInsets only when the insets differ, so margins shift at controlled points rather
     * than on every inset read.
     */
    private Insets fOldInsets = null;
    /**
     * Widths of Java components along each client edge, set through JavaComponentChanging; each
     * one adds to the matching margin in MarginHelper.
     */
    private int fJavaCompNorth;
    private int fJavaCompSouth;
    private int fJavaCompWest;
    private int fJavaCompEast;   
    private boolean fDocked = false;
    /**
     * Set by setDockedPending and cleared by setDocked; while set, componentChanged drops nonzero
     * margins.
     */
    private boolean fDockPending = false;
    private boolean fFrameShowing = false;
    
    private FigureFrameProxyBase  fFrameProxy      = new FigureFrameProxyBaseAdapter();
    private JComponent            fClientComponent;// The place on the client we add a Java component
    /**
     * Shared no-op change that windowOpened passes to update purely for its inset refresh and
     * bounds reapplication.
     */
    private static FigureAttributesChanging sInsetsChanging = null;
    /**
     * Overwrites the static resizable-frame insets, so every instance sees the new value.
     */
    private void qeSetRealInsets(Insets insets) {
        sRealInsets = insets;
    }
    
    /**
     * Deferred change of fResizable; applying it inside update also switches which static inset
     * cache getInsets reads, so the resulting margin shift is picked up by updateCachedInsets.
     */
    private class ResizableChanging extends FigureAttributesChanging {
		boolean fResizable = true;

		ResizableChanging(boolean resizable) {
			fResizable = resizable;
		}

		public void attributeChanged() {
			HG1WindowRectHandler.this.fResizable = fResizable;
		}
    }
    /**
     * The change is applied only on the event dispatch thread; from any other thread only the
     * changed flag is recorded.
     */
    public boolean setResizable(boolean resizable) {
    	boolean retval = false;
    	if (resizable != fResizable) fResizableChanged = true;
    	if (fResizableChanged) { 
        	if (SwingUtilities.isEventDispatchThread())
        	{
        		fResizableChanged = false;
        		update(new ResizableChanging(resizable));
        	}
    	}
    	return retval;
    }
    /**
     * Tracks whether a requested location or size is still unconfirmed by the frame;
     * setOuterBounds and presetOuterBounds set both flags, and recheckPendingLocationOrSize clears
     * each one once the frame bounds match.
     */
    private class LocationSizeSetHandler
    {
        private boolean fLocationSetPending = false;
        private boolean fSizeSetPending = false;
        
        void setLocationSetPending(boolean locationSetPending)
        {
            fLocationSetPending = locationSetPending;
        }
        public boolean isLocationSetPending()
        {
            return fLocationSetPending;
        }
        public void setSizeSetPending(boolean sizeSetPending)
        {
            fSizeSetPending = sizeSetPending;
        }
        public boolean isSizeSetPending()
        {
            return fSizeSetPending;
        }
        void setAllPending()
        {
            setLocationSetPending(true);
            setSizeSetPending(true);
        }
        public void releaseAllPending()
        {
            setLocationSetPending(false);
            setSizeSetPending(false);
        }
    }
    private LocationSizeSetHandler fLocationSizeSetHandler = new LocationSizeSetHandler();

    private boolean fFigureClientSet = false;
    private boolean fFrameProxySet = false;

    private FigureClient fFigureClient = null;

    /**
     * A null client is ignored; a second non-null client trips the assertion when assertions are
     * enabled. The content pane is read once here and kept.
     */
    public void setFigureClient(PositionableFigureClient client) {
        if (null == client)
            return;
        assert !fFigureClientSet;
        fFigureClient = (FigureClient) client;
        fFigureClientSet = true;
        fClientComponent = fFigureClient.getContentPane();
    }

    public void setActivePositionMode(boolean honorClientRect)
    {
        fHonorClientRect = honorClientRect;
    }

    private boolean isUsingDockedMargins() {
        return fDocked;
    }

    /**
     * Settling the dock state also ends any pending dock, so componentChanged resumes applying
     * every margin.
     */
    public void setDocked(boolean flag) {
        fDocked = flag;
        fDockPending = false;
    }

    public void setDockedPending() {
        fDockPending = true;
    }

    /**
     * Refreshes the static inset cache from the now-showing frame, then runs update with a no-op
     * change so the new insets are adopted while the client rectangle is kept.
     */
    public void windowOpened() {
        updateInsets();
        update(sInsetsChanging);
    }

    /**
     * Order matters: the client rectangle is computed with the margins before the change, the
     * change is applied, fOldInsets is refreshed, and setBounds derives the outer rectangle from
     * the new margins. Example: top inset 30, outer y 100, so client y 130; a menu bar growing
     * from 0 to 21 gives outer y 79 and an outer height 21 larger. When the client reports itself
     * docked, nothing runs, including the change itself.
     */
    private void update(FigureAttributesChanging attrsChanging) {
        assert attrsChanging != null;
        if (fFigureClient.isClientDocked()) {
        } else if (fHonorClientRect && !fFigureClient.isClientMaximized()) {
            Rectangle c = getClientRectFromOuterRect(fFigureClient.getCachedClientRectangle());
            attrsChanging.attributeChanged();
            // update cached insets should be called after the change has occurred.
            boolean refreshClientSize = updateCachedInsets();
            setBounds(c);
            // the bounds might not change so it should explicitly
            // notify attributes changing
            if (refreshClientSize && attrsChanging instanceof ResizableChanging) {
            	fireMoveResizeEvent(PositionEventType.RESIZED);
            }
        } else {
            // Maximized, or not honoring the client rectangle: the outer rectangle stays, only the
            // client area shifts, and this is announced as a move.
            attrsChanging.attributeChanged();
            // update cached insets should be called after the change has occurred.
            updateCachedInsets();
            // the bounds might not change so it should explicitly
            // notify attributes changing
            fireMoveResizeEvent(PositionEventType.MOVED);
        }
    }

    private boolean isShowing() {
        // Also records the result in fFrameShowing; false until setFrameProxy has run.
        boolean result = fFrameProxySet && fFrameProxy.isShowing();
        fFrameShowing = result;
        return result;
    }
    
    public void moveContainerPointToClientPoint(Point containerPoint, Point clientPoint) {
        _movePoint(containerPoint, clientPoint, true);
    }

    public void presetBounds(Rectangle r) {
        Rectangle outerRect = getOuterRectFromClientRect(r);
        presetOuterBounds(outerRect);
    }

    public boolean setBounds(Rectangle r) {
        Rectangle outerRect = getOuterRectFromClientRect(r);
        return setOuterBounds(outerRect);
    }

    /**
     * Adjusts the argument in place and returns it. Only on Windows when undocked are width and
     * height clamped to the limits in FigurePeer; an oversize height moves y down by the excess so
     * the bottom edge stays put, e.g. height 2000 with a limit of 1500 adds 500 to y.
     */
    private Rectangle adjustOuterBoundsForScreenLimits( Rectangle outerbounds ) {
        if (PlatformInfo.isWindows() && !fDocked) {
            // Keep the size within the system's window size limits.
            if (outerbounds.width > FigurePeer.sCXMaxTrack) {
                outerbounds.width = FigurePeer.sCXMaxTrack;
            } else if (outerbounds.width < FigurePeer.sCXMin) {
                outerbounds.width = FigurePeer.sCXMin;
            }
            if (outerbounds.height > FigurePeer.sCYMaxTrack) {
                outerbounds.y += (outerbounds.height - FigurePeer.sCYMaxTrack);
                outerbounds.height = FigurePeer.sCYMaxTrack;
            } else if (outerbounds.height < FigurePeer.sCYMin) {
                outerbounds.height = FigurePeer.sCYMin;
            }
        }
        return outerbounds;
    }

    /**
     * Writes the requested outer rectangle only to the client's cache, not the live window, while
     * still marking location and size pending.
     */
    public void presetOuterBounds(Rectangle outerbounds) {
        outerbounds = adjustOuterBoundsForScreenLimits( outerbounds );
        fLocationSizeSetHandler.setAllPending();
        fFigureClient.setCachedClientRectangle(outerbounds);
        recheckPendingLocationOrSizeOnEDT();
    }
    
    /**
     * Pushes the rectangle to the live window and reports whether the live rectangle then equals
     * the adjusted request; false means the window did not take it at once.
     */
    public boolean setOuterBounds(Rectangle outerbounds) {
        outerbounds = adjustOuterBoundsForScreenLimits( outerbounds );
        fLocationSizeSetHandler.setAllPending();
        fFigureClient.setClientRectangle(outerbounds);
        recheckPendingLocationOrSizeOnEDT();
        return outerbounds.equals( fFigureClient.getClientRectangle() );
    }
    
    /**
     * Equal cached and live rectangles give NONE, same size at a different position gives MOVED,
     * and anything else gives RESIZED.
     */
    public PositionEventType isWaitingForResize() {
        Rectangle cached = fFigureClient.getCachedClientRectangle();
        Rectangle live = fFigureClient.getClientRectangle();
        if (cached.equals(live))
            return PositionEventType.NONE;
        if (cached.width == live.width && cached.height == live.height)
            return PositionEventType.MOVED;
        return PositionEventType.RESIZED;
    }

    public Rectangle getBounds() {
        return getBounds(false);
    }

    public Rectangle getBounds(boolean forceLive) {
        return getClientRectFromOuterRect(getOuterBounds(forceLive));
    }
    
    public Rectangle getOuterBounds() {
        return getOuterBounds(false);
    }

    /**
     * Undocked and not forced returns the cached rectangle, which may run ahead of the window
     * while a set is pending; docked always reads the live rectangle.
     */
    public Rectangle getOuterBounds(boolean forceLive) {
        Rectangle retVal;
        
        if (!fDocked && !forceLive) {
            retVal = fFigureClient.getCachedClientRectangle();
        } else {
            retVal = fFigureClient.getClientRectangle();
        }
        
        assert retVal != null;
        return retVal;
    }
    
    /*
        Get the size of the client area.
        The outer size minus insets and toolbar and menu bar height.
    */
    Dimension getSize() {
        return getBounds().getSize();
    }
    
    /**
     * Adds the left and top margins to the origin and subtracts the total margins from the size. A
     * negative width or height becomes 1, but a size of exactly 0 stays 0.
     */
    private Rectangle getClientRectFromOuterRect(Rectangle outerRect) {
        MarginHelper margins = new MarginHelper();        
        Rectangle newRect = new Rectangle(outerRect.x + margins.xCorrection, outerRect.y + margins.yCorrection,
                outerRect.width  - margins.widthCorrection,
                outerRect.height - margins.heightCorrection);

        if (newRect.width < 0) {
            newRect.width = 1;
        }
        if (newRect.height < 0) {
            newRect.height = 1;
        }

        return newRect;
    }

    public Rectangle getOuterRectFromClientRect(Rectangle clientRect) {
        // Inverse of getClientRectFromOuterRect, but refreshes fOldInsets first. Example: undocked
        // with insets 30,4,4,4, toolbar 27, menu bar 21 and no Java components, client
        // (100,100,400,300) becomes outer (96,22,408,382).
        updateCachedInsets(); // Don't want a stale cache
        MarginHelper margins = new MarginHelper();        
        return new Rectangle(clientRect.x - margins.xCorrection, clientRect.y - margins.yCorrection,
                clientRect.width  + margins.widthCorrection,
                clientRect.height + margins.heightCorrection);
    }

    
    public Rectangle getMargins() {
        // x and y carry the left and top offsets, while width and height carry the total
        // horizontal and vertical margins rather than a geometric size.
        MarginHelper margins = new MarginHelper();
        return new Rectangle(margins.xCorrection, margins.yCorrection, margins.widthCorrection, margins.heightCorrection);
    }
    //////////////////////////////////////////////////////////////////
    // Helper class for calculating margins between the client Rectangle
    // and the outer rectangle.  How the calculation is determined is
    // dependent on whether the rectangle is docked or not.
    //////////////////////////////////////////////////////////////////
    private class MarginHelper {
        public int xCorrection;
        public int yCorrection;
        public int widthCorrection;
        public int heightCorrection;

        private boolean fShowing;
        
        private MarginHelper()
        {
            // Margins are computed once, here, so each caller builds a fresh instance to see the
            // current state.
            calculateMargins();
        }
        
        public void calculateMargins() {
            // Width and height corrections start from the x and y corrections, so they are totals:
            // left, west, right and east horizontally; top, north, toolbar, menu bar, bottom and
            // south vertically. Docked mode takes insets from the client and drops the toolbar and
            // menu bar heights.
            boolean dockedMargins = isUsingDockedMargins();
            Insets insets = determineInsets(dockedMargins);
            int toolbarMenubarCorrection = toolbarMenubarCorrection(dockedMargins);
            xCorrection = insets.left + fJavaCompWest;
            yCorrection = insets.top + fJavaCompNorth + toolbarMenubarCorrection;
            widthCorrection = xCorrection + insets.right + fJavaCompEast;
            heightCorrection = yCorrection + insets.bottom + fJavaCompSouth;
        }

        /**
         * Undocked prefers fOldInsets so margins stay consistent with the last committed insets;
         * only before anything is cached does it read live insets, which also seeds fOldInsets.
         */
        private Insets determineInsets(boolean dockedMargins) {
            Insets insets = new Insets(0, 0, 0, 0);
            if (dockedMargins) {
                insets = fFigureClient.getDockedClientInsets();
            } else {
                if (fOldInsets == null) {
                    insets = HG1WindowRectHandler.this.getInsets();
                } else {
                    insets = fOldInsets;
                }                
            }
            return insets;
        }

        private int toolbarMenubarCorrection(boolean dockedMargins) {
            int toolbarMenubarCorrection = 0;
            if (!dockedMargins) {
                toolbarMenubarCorrection = fToolBarHeight + fMenuBarHeight;
            }
            return toolbarMenubarCorrection;
        }
    }

    public String toString() {
        
        String s = new String("Insets  " + getInsets() + "\n" +
                  "Toolbar " + fToolBarHeight + "\n" +
                  "Menubar " + fMenuBarHeight);

        return s;
    }
    
    private Dimension getMinimumSize()
    {
        return HG1WindowRectHandler.sMinimumSize;
    }


    /**
     * Replaces the default adapter; a second call trips the assertion only after the proxy has
     * already been replaced.
     */
    public void setFrameProxy(FigureFrameProxyBase frame) {
        fFrameProxy = frame;
        assert !fFrameProxySet;
        fFrameProxySet = true;
    }
    
    public void recheckPendingLocationOrSizeOnEDT()
    {
        // Does nothing while the client is hidden, leaving the flags set until a later check or
        // release.
        if (fFigureClient.isShowing())
        {
            FigurePeer.runOnEDT(new Runnable(){public void run(){
                recheckPendingLocationOrSize();
            }});
        }
    }
    
    /**
     * Clears each flag on its own once the frame proxy bounds match the cached outer rectangle in
     * that respect: size by width and height, location by x and y.
     */
    private void recheckPendingLocationOrSize()
    {
        if (fLocationSizeSetHandler.isSizeSetPending() || fLocationSizeSetHandler.isLocationSetPending()) {
            if (fDocked || !this.isShowing()) {
                // release all pending when docked or not showing
                fLocationSizeSetHandler.releaseAllPending();
                return;
            }
            Rectangle newClient = fFrameProxy.getBounds();
            Rectangle oldCache = getOuterBounds();
            if (newClient.width == oldCache.width && newClient.height == oldCache.height) {
                fLocationSizeSetHandler.setSizeSetPending(false);
            }
            if (newClient.x == oldCache.x && newClient.y == oldCache.y) {
                fLocationSizeSetHandler.setLocationSetPending(false);
            }
        }
    }
    public boolean isSizeLocationPending()
    {
        return fLocationSizeSetHandler.isSizeSetPending() || fLocationSizeSetHandler.isLocationSetPending();
    }
    public void releaseSizeLocationPending()
    {
        fLocationSizeSetHandler.releaseAllPending();
    }
    private void fireMoveResizeEvent(PositionEventType eventType) {
        // The notification's flag is true for MOVED and false for any other type.
        FigureMoveResizeNotification mrNotification = new FigureMoveResizeNotification(eventType == PositionEventType.MOVED);
        fFigureClient.handleNotification(mrNotification);
    }
    /*
        Java component event to notify change in a Java component margin.
        Type: 0 north, 1 south, 2 east, 3 west.
    */
    private class JavaComponentChanging extends FigureAttributesChanging {
        int fMargin = 0;
        int fType = 0;
        
        JavaComponentChanging(int margin, int type) {
            fMargin = margin;
            fType = type;
        }
        
        /**
         * Codes map 0 north, 1 south, 2 east, 3 west; any other code throws AssertionError when
         * update applies the change, which is after the client rectangle has been read.
         */
        public void attributeChanged() {
            switch (fType) {
                case 0:
                    fJavaCompNorth = fMargin;
                    break;
                case 1:
                    fJavaCompSouth = fMargin;
                    break;
                case 3:
                    fJavaCompWest = fMargin;
                    break;
                case 2:
                    fJavaCompEast = fMargin;
                    break;
                default:
                    throw new AssertionError(fType);
            }
        }
    }

    /*
      Notification change in a Java component margin.
      Changes the margins that translate the outer to/from the client rectangle.
    */
    public void componentChanged(boolean hasComponent, int position, int width) {
        // An absent component contributes zero whatever the width. While a dock is pending only
        // removals with margin zero are applied; nonzero margins are dropped, not deferred.
        int margin = hasComponent ? width : 0;
        if (!fDockPending || (margin == 0 && fDockPending)) {
            update(new JavaComponentChanging(margin, position));
        }
    }

    private class MenuBarHeightChanging extends FigureAttributesChanging {
        
        int fMenuBarHeight = 0; 
        
        MenuBarHeightChanging(int menuBarHeight) {
            assert menuBarHeight >= 0;
            fMenuBarHeight = menuBarHeight;
        }
        public void attributeChanged() {
            HG1WindowRectHandler.this.fMenuBarHeight = fMenuBarHeight;
        }
    }
    /*
        Notification from Swing menubar has changed.
    */
    public void setCachedMenuBarHeight(int height) {
        // Skips update when the height is unchanged, avoiding a redundant bounds set.
        if (height != fMenuBarHeight) {
            update(new MenuBarHeightChanging(height));
        }
    }

    private class ToolBarHeightChanging extends FigureAttributesChanging {
        
        int fToolBarHeight = 0; 
        
        ToolBarHeightChanging(int toolBarHeight) {
            assert toolBarHeight >= 0;
            fToolBarHeight = toolBarHeight;
        }
        public void attributeChanged() {
            HG1WindowRectHandler.this.fToolBarHeight = fToolBarHeight;
        }
    }
    /*
        Swing toolbar container has changed height.
    */
    public void setToolbarContainerHeight(int height) {
        // Skips update when the height is unchanged, avoiding a redundant bounds set.
        if (fToolBarHeight != height) {
            update(new ToolBarHeightChanging(height));
        }
    }

    /**
     * Base change whose attributeChanged does nothing; subclasses override it to assign one field
     * inside update.
     */
    private static class FigureAttributesChanging {
        void attributeChanged() {};
    }
    

    private void clampOuterRectToScreen(Rectangle outerRect)
    {
        // Size is clamped before position because the position limits use the final size. Example:
        // screen 1920x1080 and rect (1800,-10,400,300) keep the size, y becomes 0 and x becomes
        // 1920-400 = 1520.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int minWidth = getMinimumSize().width;
        int minHeight = getMinimumSize().height;
        
        outerRect.width = Math.max(minWidth, outerRect.width);
        outerRect.height = Math.max(minHeight, outerRect.height);
        outerRect.width = Math.min(screenSize.width, outerRect.width);
        outerRect.height = Math.min(screenSize.height, outerRect.height);
        outerRect.x = Math.max(0, outerRect.x);
        outerRect.y = Math.max(0,outerRect.y);
        outerRect.x = Math.min(screenSize.width - outerRect.width, outerRect.x);
        outerRect.y = Math.min(screenSize.height- outerRect.height, outerRect.y);
    }
    //====================================================================
    //
    // Point Conversion Helper Functions: _move()
    //
    //====================================================================
    private void _movePoint(Point src, Point point, boolean clientAndOuter) {
        // Adds src and the left and top margins to point, or subtracts both when clientAndOuter is
        // true. Example: subtracting with src (10,20) and margins (4,78) moves a point at the
        // origin to (-14,-98).
        MarginHelper margins = new MarginHelper();        
        int xCorrection = margins.xCorrection;
        int yCorrection =  margins.yCorrection;    
        int movement = 1;
        
        if (clientAndOuter) {
            movement = -1;
        }
        
        point.translate( movement * src.x, movement * src.y );
        point.translate(  movement * xCorrection, movement * yCorrection );
     
    }

    static {
        // Cache the FigureAttributesChanging instance
        sInsetsChanging = new FigureAttributesChanging();
        // Runs during class initialization, so the platform defaults exist before any instance
        // clones them.
        setupDefaultMargins();
    }

    // Extract fields from getInsets below so they only get cached once. 
    private Insets getCachedInsets() {
        // Fills the static cache for the current resizable mode on first use, from the showing
        // frame or else from MJFrame, and returns a clone that callers may modify. Once filled,
        // the cache is reused by all instances until updateInsets or qeSetRealInsets replaces it;
        // the result is null only when both sources give null.
        Insets cachedInsets = null;
        if(fResizable) {
        	if(sRealInsets==null) {
        		sRealInsets = getFrameInsets();
        		if (sRealInsets == null) {
        		    //get static value
                    sRealInsets = MJFrame.getCachedInsets(fResizable);
        		}
        	}
            if (sRealInsets != null) {
                cachedInsets = (Insets)sRealInsets.clone();
            }
        } else {
            //Need to fake resize handling too...
            if (sRealInsetsNonRes == null) {
                sRealInsetsNonRes = getFrameInsets();
                if (sRealInsetsNonRes == null) {
                    //get static value
                    sRealInsetsNonRes = MJFrame.getCachedInsets(fResizable);
                }
            }
            
            if (sRealInsetsNonRes != null) {
                cachedInsets = (Insets)sRealInsetsNonRes.clone();
            }
        }
        return cachedInsets;
    }
    
    private Insets getFrameInsets() {
        Insets retVal = null;
        
        // A hidden frame's insets are not read; null tells callers to fall back.
        if (fFrameProxy.isShowing()) {
            // try to get it locally
            retVal = fFrameProxy.getInsets();
        }
        
        return retVal;
    }

    public void updateInsets() {
        // Only a showing frame updates the cache, and only the cache for the current resizable
        // mode.
        Insets insets = getFrameInsets();
        if (insets != null) {
        	if(fResizable)
        		sRealInsets = insets;
        	else
        		sRealInsetsNonRes = insets;
        }
    }
    
    // Return the actual frame insets.
    private Insets getInsets() {
        // On Windows, all-zero insets count as unset and are replaced by defaults; a fixed-size
        // frame there also loses 1 on each default side, e.g. 30,4,4,4 becomes 29,3,3,3.
        Insets realInsets = getCachedInsets();
        
        // Do a sanity check on the Insets width both zero 
        // we probably have a cached (and invalid) insets.
        if( realInsets != null ) {
            if (PlatformInfo.isWindows() &&
                realInsets.top == 0 && realInsets.bottom == 0 &&
                realInsets.left == 0 && realInsets.right == 0) {
                // Not a valid Insets.
                realInsets = null;
            }
        }        

        Insets retVal;
        // If neither is set, use the default insets
        if (realInsets == null) {
            retVal = (Insets)fDefaultInsets.clone();
            if( PlatformInfo.isWindows() && !fResizable) {
                // Windows doesn't give insets for fixed-size windows only 1 pixel border,
                // but the fixed default insets are 4,4,4,4. Workaround for fixed size FIG windows.
                retVal.top -= 1;
                retVal.bottom -= 1;
                retVal.left -= 1;
                retVal.right -= 1;
            }
        } else {
             retVal = (Insets) realInsets.clone();
        }

        // Set old insets/cache if null
        if (fOldInsets == null) {
            // The first insets returned seed fOldInsets, which updateCachedInsets compares against
            // later.
            fOldInsets = (Insets)retVal.clone();
        }

        return retVal;
    }

    /**
       Update the cached insets
       return true if insets has been changed 
       false otherwise
    */
    private boolean updateCachedInsets() {
        boolean refreshClientSize = false;       
        // This getInsets call seeds fOldInsets on first use, so the comparison below never sees
        // null.
        Insets insets = getInsets();
        if (!fOldInsets.equals(insets)) {
            fOldInsets = (Insets)insets.clone();
            refreshClientSize = true;
        }
        return refreshClientSize;
    }
    /*
    	Need different sMenuBarMargin and sToolBarMargin for
    	different platforms.
     */
    private static void setupDefaultMargins() {
        // We use the Windows Interior margins for our Default margins.
        sDefaultInsets = new Insets(30, 4, 4, 4);
        // Starts from the general defaults, then overrides them per platform. With the defaults
        // the minimum size is 4+4+105 = 113 wide and 30+4 = 34 high; the XP-appearance branch
        // raises only the interior width, giving 123.
        sMenuBarMargin = 21;
        sToolBarMargin = 27;
                
        int minimum_interior_width = 105;

   		if (PlatformInfo.isWindowsXP() &&
   			PlatformInfo.useWindowsXPAppearance())
   		{
   			minimum_interior_width = 115;
   		}
   		else if (PlatformInfo.isWindows2000() ||
   			(PlatformInfo.isWindowsXP() &&
   			!PlatformInfo.useWindowsXPAppearance()))
        {
            sMenuBarMargin = 21;
            sToolBarMargin = 27;
            // Mutates the defaults created above, so only the top changes, giving a minimum height
            // of 27.
            sDefaultInsets.top = 23;	
        }
        else if (PlatformInfo.isSolaris()) {
            sDefaultInsets = new Insets(30, 6, 6, 6);
            sMenuBarMargin = 27;
            sToolBarMargin = 29;
        } else if (PlatformInfo.isUnix()) {
            sMenuBarMargin = 27;
            sToolBarMargin = 29;
            sDefaultInsets.top = 23;
        } else if (PlatformInfo.isMacintosh()) {
            sMenuBarMargin = 22;
            sToolBarMargin = 29;
            // These Mac defaults give a minimum size of 105 by 44.
            sDefaultInsets = new Insets(22, 0, 22, 0);
        }
        
        sMinimumSize = new Dimension(sDefaultInsets.left + sDefaultInsets.right + minimum_interior_width,
                                     sDefaultInsets.top + sDefaultInsets.bottom);
    }
}
