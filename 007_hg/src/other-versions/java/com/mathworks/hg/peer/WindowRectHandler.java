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

//
// WindowRectHandler handles bounds coordinate conversion for Figure
// windows. It doesn't know anything about platform dependence because
// it delegates it back to FigureFrameProxyBase.
//
public class WindowRectHandler implements FigureJavaComponentListener.FigureJavaComponentSizeListener
{
    private static int sMenuBarMargin;
    private static int sToolBarMargin;
    private static Insets sDefaultInsets = new Insets(0, 0, 0, 0);
    private static Insets sRealInsets = null;
    private static Insets sRealInsetsNonRes = null;
    private static Dimension sMinimumSize;

    private Insets fDefaultInsets = (Insets) sDefaultInsets.clone();
    private boolean fHonorClientRect = true;
    private boolean fUseDockedMargins = false;
    private boolean fResizable = true;
    private boolean fResizableChanged = false;
    private int fMenuBarHeight = 0;
    private int fToolBarHeight = 0;
    private Insets fOldInsets = null;
    private int fJavaCompNorth, fJavaCompSouth, fJavaCompWest, fJavaCompEast;
    private boolean fDocked = false;
    private boolean fDockPending = false;
    private boolean fFrameShowing = false;

    private FigureFrameProxyBase fFrameProxy = new FigureFrameProxyBaseAdapter();
    private JComponent fClientComponent;

    private class ResizableChanging extends FigureAttributesChanging
    {
        boolean fResizable = true;

        ResizableChanging(boolean resizable)
        {
            fResizable = resizable;
        }

        public void attributeChanged()
        {
            WindowRectHandler.this.fResizable = fResizable;
        }
    }

    public boolean setResizable(boolean resizable)
    {
        // retVal is never set to true here, so callers always receive false regardless of whether
        // the change was applied.
        boolean retVal = false;
        // A differing request only raises the flag; the flag stays raised until a call made on the
        // event dispatch thread consumes it.
        if(resizable != fResizable)
        {
            fResizableChanged = true;
        }

        // Off the EDT nothing is applied, so fResizable keeps its old value until a later call on
        // the EDT sees the pending flag.
        if(fResizableChanged && SwingUtilities.isEventDispatchThread())
        {
            fResizableChanged = false;
            // The value passed on this call is applied, not necessarily the one that first raised
            // the flag.
            this.update(new ResizableChanging(resizable));
        }

        return retVal;
    }

    private boolean fFigureClientSet = false;
    private boolean fFrameProxySet = false;
    private FigureClient fFigureClient = null;

    public void setFigureClient(FigureClient figureToSet)
    {
        if(null == figureToSet)
        {
            return;
        }
        // Only one non-null figure client may be set; a null argument is ignored and does not
        // count as setting it.
        assert(!fFigureClientSet);
        fFigureClient = figureToSet;
        fFigureClientSet = true;

        // Cache the content pane
        fClientComponent = fFigureClient.getContentPane();
    }

    public void honorClientRect()
    {
        fHonorClientRect = true;
    }

    public void honorOuterRect()
    {
        fHonorClientRect = false;
    }

    private boolean isUsingDockedMargins()
    {
        return fDocked;
    }

    void setDocked(boolean docked)
    {
        fDocked = docked;
        fDockPending = false;
    }

    void setDockedPending()
    {
        fDockPending = true;
    }

    void windowOpened()
    {
        this.updateInsets();
        // The empty change still drives update(), so the bounds are recomputed with the insets
        // just read from the now-open frame.
        this.update(sInsetsChanging); // NEED to update the bounds for this frame
    }

    // Applies an attribute change and then updates either the bounds
    // (when honoring the client rect) or the cached insets.
    private void update(FigureAttributesChanging newChange)
    {
        assert(newChange != null);

        // While docked no attribute is applied at all, so margin, menu bar and toolbar changes
        // made then are dropped, not deferred.
        if(fFigureClient.isClientDocked()) return; // out of here if docked!

        // Honor client rect and not max!
        if(fHonorClientRect && !fFigureClient.isClientMaximized())
        {
            // The client rect is taken with the old margins before the change is applied, then
            // re-expanded with the new margins, so the client area stays fixed and the outer frame
            // grows or shrinks.
            Rectangle setRect = this.getClientRectFromOuterRect(fFigureClient.getCachedClientRectangle());
            newChange.attributeChanged();
            this.setBounds(setRect);
        }
        else
        {
            newChange.attributeChanged();
            // When the outer rect is honored or the client is maximized, only the cached insets
            // are refreshed and the outer bounds stay as they are.
            this.updateCachedInsets();
        }
    }

    private boolean isShowing()
    {
    	// Also records the result in fFrameShowing as a side effect.
    	final boolean retVal = fFrameProxySet && fFrameProxy.isShowing();
    	fFrameShowing = retVal;
    	return retVal;
    }

    // Used outside of this class we'll make this public
    // method.
    public void moveClientPointToContainerPoint(Point pt, Point outPoint)
    {
        this._movePoint(pt, outPoint, false);
    }

    // Used outside of this class make this public
    // method.
    public void moveContainerPointToClientPoint(Point pt, Point outPoint)
    {
        this._movePoint(pt, outPoint, true);
    }

    // simple utility method
    public void pack()
    {
        assert(SwingUtilities.isEventDispatchThread());
        assert(!fDocked);

        // before pack, set preferred size on the content pane to the client size
        Dimension size = fClientComponent.getPreferredSize();
        // Swapping in the current client size makes the proxy pack around the client rect; the
        // original preferred size is put back afterwards.
        fClientComponent.setPreferredSize(this.getSize());

        updateInsets();
        fFrameProxy.pack();

        // Restore the preferred size in the content pane
        fClientComponent.setPreferredSize(size);
    }

    // bounds setters
    private void setOuterBounds(final Rectangle outerRect)
    {
        // Both flags are raised before the rect is handed on and are cleared only once the frame
        // reports matching bounds, or by releaseSizeLocationPending.
        fLocationSizeSetHandler.setLocationSetPending(true);
        fLocationSizeSetHandler.setSizeSetPending(true);
        fFigureClient.setClientRectangle(outerRect);
        recheckPendingLocationOrSizeOnEDT();
    }

    public void setOuterBounds(int x, int y, int width, int height)
    {
        this.setOuterBounds(new Rectangle(x, y, width, height));
    }

    void setBounds(Rectangle innerRect)
    {
        // Refreshing the insets first means the outer rect is derived from the latest frame
        // decorations.
        this.updateCachedInsets();
        this.setOuterBounds(this.getOuterRectFromClientRect(innerRect));
    }

    // bounds getters
    Rectangle getBounds()
    {
        return this.getClientRectFromOuterRect(this.getOuterBounds());
    }

    private Rectangle getOuterBounds()
    {
        Rectangle retVal = null;
        // Docked clients report their live rectangle; undocked ones report the cached one that
        // setOuterBounds last stored.
        if(fDocked)
        {
            retVal = fFigureClient.getClientRectangle();
        }
        else
        {
            retVal = fFigureClient.getCachedClientRectangle();
        }
        assert(retVal != null);
        return retVal;
    }

    Dimension getSize()
    {
        return this.getBounds().getSize();
    }

    // convert between client (inner) and outer rects
    private Rectangle getClientRectFromOuterRect(Rectangle outerRectAndMenu)
    {
        MarginHelper h = new MarginHelper();
        Rectangle retVal = new Rectangle((int) outerRectAndMenu.x + h.xCorrection,
            (int) outerRectAndMenu.y + h.yCorrection, (int) outerRectAndMenu.width - h.widthCorrection,
            (int) outerRectAndMenu.height - h.heightCorrection);
        // A negative result becomes 1, but a result of exactly 0 is kept; for example a height of
        // 40 with a correction of 60 yields 1.
        if((int) retVal.width < 0) retVal.width = 1;
        if((int) retVal.height < 0) retVal.height = 1;
        return retVal;
    }

    public Rectangle getOuterRectFromClientRect(Rectangle clientRectAndMenu)
    {
        // Exact inverse of getClientRectFromOuterRect while the margins are unchanged and no
        // clamping occurred.
        MarginHelper h = new MarginHelper();
        return new Rectangle((int) clientRectAndMenu.x - h.xCorrection, (int) clientRectAndMenu.y - h.yCorrection,
            (int) clientRectAndMenu.width + h.widthCorrection, (int) clientRectAndMenu.height + h.heightCorrection);
    }

    /**
     * Returns the margins between the outer and the client rectangle as a rectangle holding the
     * x, y, width and height corrections.
     */
    public Rectangle getMargins()
    {
        MarginHelper h = new MarginHelper();

        return new Rectangle(h.xCorrection, h.yCorrection, h.widthCorrection, h.heightCorrection);
    }

    /**
     * Snapshot of the margins at construction time; it is not refreshed when attributes later
     * change.
     */
    private class MarginHelper
    {
        /**
         * Example: insets (30,4,4,4), menu bar 21, toolbar 27, no java components gives x 4, y 78,
         * width 8, height 82.
         */
        public int xCorrection, yCorrection, widthCorrection, heightCorrection;
        private boolean fShowing;

        // Correction to x is the left inset + west java component
        // Correction to y is the top inset + north java component + toolbar + menubar
        // Correction to width is the correction to x + right inset + east java component
        // Correction to height is the correction to y + bottom inset + south java component
        private MarginHelper()
        {
            this.calculateMargins();
        }

        public void calculateMargins()
        {
            // When docked, the docked client insets are used and the menu bar and toolbar heights
            // are left out.
            boolean realInsets = isUsingDockedMargins();
            Insets i = determineInsets(realInsets);

            xCorrection = i.left + fJavaCompWest;
            yCorrection = i.top + fJavaCompNorth + toolbarMenubarCorrection(realInsets);
            widthCorrection = xCorrection + i.right + fJavaCompEast;
            heightCorrection = yCorrection + i.bottom + fJavaCompSouth;
        }

        private Insets determineInsets(boolean realInsets)
        {
            Insets retInsets = new Insets(0, 0, 0, 0);
            if(realInsets)
            {
                retInsets = fFigureClient.getDockedClientInsets();
            }
            else if(fOldInsets == null)
            {
                // The first call here also seeds fOldInsets through getInsets(), so later calls
                // use the cached copy until updateCachedInsets replaces it.
                retInsets = getInsets();
            }
            else
            {
                retInsets = fOldInsets;
            }
            return retInsets;
        }

        private int toolbarMenubarCorrection(boolean realInsets)
        {
            int correction = 0;
            if(!realInsets)
            {
                correction = fToolBarHeight + fMenuBarHeight;
            }
            return correction;
        }
    }

    // important debugging info
    public String toString()
    {
        return new String("Insets  " + getInsets() + "\n" + "Toolbar " + fToolBarHeight + "\n" + // added to
                                                                                                 // top
                                                                                                 // inset
            "Menubar " + fMenuBarHeight); // added to top inset
    }

    // min size
    public Dimension getMinimumSize()
    {
        return sMinimumSize;
    }

    // figure frames (interact else where)
    public void setFrameProxy(FigureFrameProxyBase proxy)
    {
        fFrameProxy = proxy;
        // The proxy is stored before the assertion, so a second call still replaces it when
        // assertions are disabled.
        assert (!fFrameProxySet);
        fFrameProxySet = true;
    }

    ////////// Methods for attribute changing ////////////////////////
    private static class FigureAttributesChanging
    {
        void attributeChanged()
        {

        }
    }

    // Java component attribute

    private class JavaComponentChanging extends FigureAttributesChanging
    {
        int fMargin = 0;
        int fType = 0;

        JavaComponentChanging(int margin, int type)
        {
            fMargin = margin;
            fType = type;
        }

        public void attributeChanged()
        {
            // Types 0 to 3 map to north, south, east and west; any other value throws
            // AssertionError even with assertions disabled.
            switch(fType)
            {
            case 0: // north
                fJavaCompNorth = fMargin;
                break;

            case 1: // south
                fJavaCompSouth = fMargin;
                break;

            case 2: // east
                fJavaCompEast = fMargin;
                break;

            case 3: // west
                fJavaCompWest = fMargin;
                break;

            default:
                throw new AssertionError(fType);
            }
        }
    }

    public void componentChanged(boolean visible, int destination, int height)
    {
        // A hidden component contributes a margin of 0.
        int h = visible ? height : 0;

        // Dock is pending but we set the margin to zer0.
        if(!fDockPending || (h == 0 && fDockPending)) this.update(new JavaComponentChanging(h, destination));
    }

    // menu bar attribute
    public void setCachedMenuBarHeight(int height)
    {
        // Setting the same height again is a no-op, so no bounds update is triggered.
        if(height != fMenuBarHeight)
        {
            FigureAttributesChanging newChange = new MenuBarHeightChanging(height);
            this.update(newChange);
        }
    }

    private class MenuBarHeightChanging extends FigureAttributesChanging
    {
        int fMenuBarHeight = 0;

        MenuBarHeightChanging(int height)
        {
            assert (height >= 0);
            fMenuBarHeight = height;
        }

        public void attributeChanged()
        {
            WindowRectHandler.this.fMenuBarHeight = fMenuBarHeight;
        }
    }

    // toolbar attribute
    public void setToolbarContainerHeight(int height)
    {
        if(fToolBarHeight != height)
        {
            FigureAttributesChanging newChange = new ToolBarHeightChanging(height);
            this.update(newChange);
        }
    }

    private class ToolBarHeightChanging extends FigureAttributesChanging
    {
        int fToolBarHeight = 0;

        ToolBarHeightChanging(int height)
        {
            assert (height >= 0);
            fToolBarHeight = height;
        }

        public void attributeChanged()
        {
            WindowRectHandler.this.fToolBarHeight = fToolBarHeight;
        }
    }

    // Set real insets for unit tests
    private void qeSetRealInsets(Insets realInsets)
    {
        sRealInsets = realInsets;
    }

    // bound methods
    private void clampOuterRectToScreen(Rectangle outerRect)
    {
        // Uses the whole default screen size, taken as starting at 0,0.
        Dimension theSize = Toolkit.getDefaultToolkit().getScreenSize();
        int minWidth = (int) this.getMinimumSize().width;
        int minHeight = (int) this.getMinimumSize().height;

        // wigle it if it's too small
        outerRect.width = Math.max(minWidth, (int) outerRect.width);
        outerRect.height = Math.max(minHeight, (int) outerRect.height);

        // wigle it if it's too big
        outerRect.width = Math.min((int) theSize.width, (int) outerRect.width);
        outerRect.height = Math.min((int) theSize.height, (int) outerRect.height);

        // cap it out if it's too far left and up
        outerRect.x = Math.max(0, (int) outerRect.x);
        outerRect.y = Math.max(0, (int) outerRect.y);

        // cap it out if it's too far right and down
        outerRect.x = Math.min((int) theSize.width - (int) outerRect.width, (int) outerRect.x);
        outerRect.y = Math.min((int) theSize.height - (int) outerRect.height, (int) outerRect.y);
    }

    // move the point
    // in the normal mode we add in the corrections
    // in the reverse mode we subract out the corrections
    private void _movePoint(Point inPoint, Point outPoint, boolean reverse)
    {
        MarginHelper h = new MarginHelper();
        int xDir = 1;
        int yDir = 1;

        // If we are reversing the command then
        // we take point back out.  This way we are
        // adding to the coordinates of the object
        if(reverse)
        {
            xDir = -1;
            yDir = -1;
        }

        // translate the point, forward or backward
        // depending on the direction.
        outPoint.translate(xDir * (int) inPoint.x, yDir * (int) inPoint.y);

        // Move a clients point to it's container, which is the frame
        outPoint.translate(xDir * (int) h.xCorrection, yDir * (int) h.yCorrection);
    }

    // get insets method
    private Insets getCachedInsets()
    {
        Insets retVal = null;
        // Resizable and non-resizable frames keep separate static caches, shared by every handler
        // instance.
        if(fResizable)
        {
            if(sRealInsets == null)
            {
                // Live frame insets are tried first, then the MJFrame cache; a cache stays null
                // while neither source has a value.
                sRealInsets = getFrameInsets();
            }

            if(sRealInsets == null)
            {
                sRealInsets = MJFrame.getCachedInsets(fResizable);
            }

            if(sRealInsets != null)
            {
                // A clone is returned so callers cannot alter the shared static cache.
                retVal = (Insets) sRealInsets.clone();
            }
        }
        else
        {
            if(sRealInsetsNonRes == null)
            {
                sRealInsetsNonRes = getFrameInsets();
            }

            if(sRealInsetsNonRes == null)
            {
                sRealInsetsNonRes = MJFrame.getCachedInsets(fResizable);
            }

            if(sRealInsetsNonRes != null)
            {
                retVal = (Insets) sRealInsetsNonRes.clone();
            }

        }
        return retVal;
    }

    private Insets getFrameInsets()
    {
        // Insets are read only from a showing frame; otherwise null tells callers to fall back.
        if(fFrameProxy.isShowing())
        {
            return fFrameProxy.getInsets();
        }
        return null;
    }

    private void updateInsets()
    {
        Insets fi = getFrameInsets();
        if(fi != null)
        {
            if(fResizable)
            {
                // Stores the proxy's object directly, without cloning it.
                sRealInsets = fi;
            }
            else
            {
                sRealInsetsNonRes = fi;
            }
        }
    }

    private Insets getInsets()
    {
        Insets retInsets = null;
        Insets i = getCachedInsets();

        // Sanity check, if the frame is actually borderless, actual insets are (0, 0, 0, 0)
        // in this case overwrite to null to use the defaultInsets
        if(i != null && PlatformInfo.isWindows() && i.top == 0 && i.bottom == 0 && i.left == 0 && i.right == 0)
        {
            i = null;
        }

        if(i == null)
        {
            retInsets = (Insets) fDefaultInsets.clone();

            // nonresizable MJFrames get a different default
            if(PlatformInfo.isWindows() && !fResizable)
            {
                // Example: default (30,4,4,4) becomes (29,3,3,3) for a non-resizable frame on
                // Windows.
                retInsets.top--;
                retInsets.bottom--;
                retInsets.left--;
                retInsets.right--;
            }
        }
        else
        {
            retInsets = (Insets) i.clone();
        }

        // set fOldInsets if this is the first time we asked...
        if(fOldInsets == null)
        {
            fOldInsets = (Insets) retInsets.clone();
        }

        return retInsets;
    }

    private void updateCachedInsets()
    {
        Insets nowInsets = this.getInsets();

        // SPECIAL CASE: change the insets if the insets have changed
        if(!fOldInsets.equals(nowInsets))
        {
            fOldInsets = (Insets) nowInsets.clone();
        }
    }

    static
    {
        sInsetsChanging = new FigureAttributesChanging();
        // The empty change is created here so that windowOpened can pass it to update().
        setupDefaultMargins();
    }

    private static void setupDefaultMargins()
    {
        // Example: with the default insets (30,4,4,4) the minimum size is 113 by 34; with the XP
        // appearance it is 123 by 34.
        int width = 105; // minimum width added to the side insets
        sDefaultInsets = new Insets(30, 4, 4, 4);
        sMenuBarMargin = 21;
        sToolBarMargin = 27;

        if(PlatformInfo.isWindowsXP() && PlatformInfo.useWindowsXPAppearance())
        {
            width = 115;
        }
        else if(!PlatformInfo.isWindows2000() && (!PlatformInfo.isWindowsXP() || PlatformInfo.useWindowsXPAppearance()))
        {
            if(PlatformInfo.isSolaris())
            {
                sDefaultInsets = new Insets(30, 6, 6, 6);
                sMenuBarMargin = 27;
                sToolBarMargin = 29;
            }
            else if(PlatformInfo.isUnix())
            {
                sMenuBarMargin = 27;
                sToolBarMargin = 29;
                // Changes the freshly created default object in place; only top differs from the
                // base insets.
                sDefaultInsets.top = 23;
            }
            else if(PlatformInfo.isMacintosh())
            {
                sMenuBarMargin = 22;
                sToolBarMargin = 29;
                sDefaultInsets = new Insets(22, 0, 22, 0);
            }
        }
        else
        {
            sMenuBarMargin = 21;
            sToolBarMargin = 27;
            sDefaultInsets.top = 23;
        }
        // The minimum height is only the top and bottom insets; the menu bar and toolbar are not
        // included.
        sMinimumSize = new Dimension(sDefaultInsets.left + sDefaultInsets.right + width, sDefaultInsets.top
            + sDefaultInsets.bottom);
    }

    static private FigureAttributesChanging sInsetsChanging;

    private class LocationSizeSetHandler
    {
        private boolean fLocationSetPending = false;
        private boolean fSizeSetPending = false;

        public void setLocationSetPending(boolean val)
        {
            fLocationSetPending = val;
        }

        public boolean isLocationSetPending()
        {
            return fLocationSetPending;
        }

        public void setSizeSetPending(boolean val)
        {
            fSizeSetPending = val;
        }

        public boolean isSizeSetPending()
        {
            return fSizeSetPending;
        }

        public void releaseAllPending()
        {
            this.setLocationSetPending(false);
            this.setSizeSetPending(false);
        }
    }

    private LocationSizeSetHandler fLocationSizeSetHandler = new LocationSizeSetHandler();

    boolean isSizeLocationPending()
    {
        return fLocationSizeSetHandler.isSizeSetPending() || fLocationSizeSetHandler.isLocationSetPending();
    }

    void releaseSizeLocationPending()
    {
        fLocationSizeSetHandler.releaseAllPending();
    }

    void recheckPendingLocationOrSizeOnEDT()
    {
        // Nothing is scheduled while hidden; the pending flags then remain until a later check or
        // an explicit release.
        if(fFigureClient.isShowing())
        {
            FigurePeer.runOnEDT(new Runnable()
            {
                public void run()
                {
                    WindowRectHandler.this.recheckPendingLocationOrSize();
                }
            });
        }
    }

    private void recheckPendingLocationOrSize()
    {
        if(fLocationSizeSetHandler.isSizeSetPending() || fLocationSizeSetHandler.isLocationSetPending())
        {
            // If docked or no longer showing, just release the pending flags.
            if(!fDocked && this.isShowing())
            {
                Rectangle curRectUser = fFrameProxy.getBounds();
                Rectangle outRectSet = this.getOuterBounds();

                // Each flag is cleared on its own, so a frame whose size matches but whose
                // position differs stays location-pending.
                if(curRectUser.width == (int) outRectSet.width && curRectUser.height == (int) outRectSet.height)
                {
                    fLocationSizeSetHandler.setSizeSetPending(false);
                }

                if(curRectUser.x == (int) outRectSet.x && curRectUser.y == (int) outRectSet.y)
                {
                    fLocationSizeSetHandler.setLocationSetPending(false);
                }

            }
            else
            {
                // Docked or hidden frames cannot confirm the request, so both flags are dropped.
                fLocationSizeSetHandler.releaseAllPending();
            }
        }
    }
}
