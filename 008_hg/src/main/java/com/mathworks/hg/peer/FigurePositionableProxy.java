package com.mathworks.hg.peer;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Supplies figure position as device-space outer bounds plus insets. Client and panel must be set
 * before any position call, because most methods dereference them without a null check.
 */
public class FigurePositionableProxy implements IPositionable {
    private PositionableFigureClientProxy fFigureClient = null;
    private ObservableFigurePanel fFigurePanel = null;

    private int fToolbarHeight = 0;
    private int fMenubarHeight = 0;
    private int fJavaCompWest = 0;
    private int fJavaCompNorth = 0;
    private int fJavaCompEast = 0;
    private int fJavaCompSouth = 0;
    boolean fResizableFrame = true;

    public FigurePositionableProxy() {
    }

    public void setFigureClient(PositionableFigureClientProxy clientProxy) {
        fFigureClient = clientProxy;
    }

    public void setFigurePanel(ObservableFigurePanel fp) {
        fFigurePanel = fp;
    }
    
    public void setResizable(boolean isResizable) {
        fResizableFrame = isResizable;
    }

    /**
     * Add a PositionListener to this PositionableProxy
     */
    public void addPositionListener(PositionListener listener)
    {
        assert false; //Not currently used
    }

    /**
     * Removes the given position listener
     */
    public void removePositionListener(PositionListener ls)
    {
        assert false; //Not currently used
    }

    /*
     * Return the current position of the figure, constructed on the fly.
     *
     * If the underlying figure component is not yet displayable or valid, this will return null.  
     * If the underlying figure component is not displayable or is invalid, this is assumed to mean 
     * that the figure hasn't yet been initialized or is in the process of closing and a null bounds
     * is returned.
     */
    public PositionDataInDevice getPositionInDevice()
    {
        // Returns null while the container is missing, not displayable or invalid. Callers such as
        // handleBoundsChange then send no notification.
        if (!areFigurePanelContainerBoundsValid()) {
            return null;
        }
        
        return constructPosDataInDeviceOnMoveResize();
    }

    /**
     * Insets of the real enclosing window are preferred. When there is no such window, or it is
     * offscreen, or its insets come back null, the cached insets for the current resizable mode
     * are used.
     */
    private Insets getWindowInsets() {
        Insets winInsets = null;
        Container fpContainer = fFigurePanel.getContainer();
        Window win = SwingUtilities.getWindowAncestor(fpContainer);
        // When the container is an offscreen window, it is not really in a window and we 
        // should not try to get insets based on it.  Otherwise, these insets cannot be trusted,
        // as they are just default insets of the java.awt.Window constructor, and the funcion
        // FigureInsetsUtilities.validateInsets() will not know when to replace them.
        if (win != null && !OffscreenWindowProvider.isComponentInOffscreenWindow(win)) {
            winInsets = FigureInsetsUtilities.getWindowInsets(win);
            if (winInsets != null) {
                return winInsets;
            }
        }
        // The insets are chosen by fResizableFrame, so setResizable must be called before this for
        // the cached values to match the frame.
        return getInsetsForInvisibleWindow();
    }
    
    private Insets getInsetsForInvisibleWindow() {
        Insets cachedWinInsets;
        if (fResizableFrame) {
            cachedWinInsets = FigureInsetsUtilities.getCachedResizableFrameInsets();
        } else {
            cachedWinInsets = FigureInsetsUtilities.getCachedNonResizableFrameInsets();
        }
        return FigureInsetsUtilities.validateInsets(cachedWinInsets, fResizableFrame);
    }
    
    /**
     * Docked clients take their insets from the client. Undocked ones add menubar and toolbar
     * height to the top. Both then add the four Java component margins. For example, a top inset
     * of 30 with a menubar of 20, no toolbar and a north margin of 10 gives top 60.
     */
    private Insets getInsets() {
        Insets winInsets = null;
        if (fFigureClient.isClientDocked()) {
            winInsets = fFigureClient.getDockedClientInsets();
        } else { 
            // The top field of the returned Insets object is changed in place below, so that
            // object must not be a shared cached instance.
            winInsets = getWindowInsets();
            // Add in the height of the menu bar and tool bar.  One or both these may be zero.
            winInsets.top += fMenubarHeight + fToolbarHeight;
        }

        // the java components are managed in the platform, so we need to add their sizes back in.
        return new Insets(winInsets.top + fJavaCompNorth, 
                winInsets.left + fJavaCompWest, 
                winInsets.bottom + fJavaCompSouth, 
                winInsets.right + fJavaCompEast);
    }
    
    /**
     * Set position and size of the client. The rectangle is in Pixels as returned by getPosition().
     *
     * A listener on the underlying JComponent will be responsible for handling any changes
     * that need to be made.
     */
    public void doSetPosition(Rectangle rect)
    {
        // The copy keeps the caller's rectangle unchanged, so it can be compared with the adjusted
        // one afterwards.
        Rectangle validRect = new Rectangle(rect);
        // Restrict position to valid locations
        if ( !PaintDisabled.isChildOfPaintDisabledContainer(fFigurePanel.getContainer()) && !fFigureClient.isClientDocked() ) {
            validRect = WindowRectHandlerImpl.adjustWindowOuterBoundsForScreenLimits(validRect);
        }

        // The previous bounds are copied before setClientRectangle, because the client may hand
        // back a live object that the set would overwrite.
        Rectangle prevRect = new Rectangle(fFigureClient.getClientRectangle());
        fFigureClient.setClientRectangle(validRect);
        
        // The listener on the figure container does not fire if the the size has not changed.
        // So, if the original position and the new position are the same, or the requested
        // position had to be adjusted, we send a FigureBoundsNotification ourselves.
        if (!validRect.equals(rect) || prevRect.equals(validRect)) {
            fireFigureBoundsNotification(this.getPositionInDeviceFromOuterBoundsForVisAndInvisFigure());
        }
    }

    /**
     * Creates a ComponentPositionListener designed to manage this PositionableProxy
     */
    public ComponentPositionListener createPeerPositionListener()
    {
        return new FigureComponentPositionListener();
    }

    /**
     * Adds a ComponentPositionListener. This listener will catch any position or size changes
     * that this PositionableProxy needs to be aware about (eg: when docking a figure, the undocking button
     * will move).
     */
    public void addPeerPositionListener(ComponentPositionListener ls)
    {
        fFigurePanel.addContainerPositionListener(ls);
    }

    /**
     * Remove a ComponentPositionListener
     */
    public void removePeerPositionListener(ComponentPositionListener ls)
    {
        fFigurePanel.removeContainerPositionListener(ls);
    }

    private class FigureComponentPositionListener extends ComponentPositionListener
    {
        public FigureComponentPositionListener()
        {
        }

        /**
         * The position of the figure has changed.
         */
        protected void positionChanged()
        {
            handleBoundsChange();
        }
    }

    /**
     * Bounds are trusted only when the container exists, is displayable and has been laid out.
     */
    private boolean areFigurePanelContainerBoundsValid() {
        Container container = fFigurePanel.getContainer();
        return (container != null && container.isDisplayable() && container.isValid());
    }
    
    /**
     * Returns true only when a revalidate was queued. That lets getPositionInDeviceFromOuterBounds
     * go on and compute from outer bounds while layout is still pending.
     */
    private boolean attemptValidateFigurePanelContainer() {
        Container container = fFigurePanel.getContainer();
        if (container != null && container.isDisplayable() && !container.isValid()) {
            container.revalidate();
            return true;
        }
        return false;
    }

    /**
     * Called whenever the containing JComponent's bounds change.
     */
    private void handleBoundsChange()
    {
        // posData may be null. fireFigureBoundsNotification ignores null, so no notification is
        // sent during init or close.
        PositionDataInDevice posData = getPositionInDevice();
        fireFigureBoundsNotification(posData);
    }
    
    /**
     * Sends a FigureBoundsNotification.
     */
    private void fireFigureBoundsNotification(PositionDataInDevice posData) {
        if (posData != null) {
            FigureBoundsNotification boundsMsg = new FigureBoundsNotification(posData);
            fFigureClient.handleNotification(boundsMsg);
        }
    }
    
    /**
     * This works for visible and hidden figures alike, because it reads only the client rectangle
     * and the computed insets and never the live container size.
     */
    private PositionDataInDevice getPositionInDeviceFromOuterBoundsForVisAndInvisFigure() {
        Rectangle outerBounds = fFigureClient.getClientRectangle();
        Insets insets = getInsets();
        return new PositionDataInDevice(outerBounds, insets);
    }

    /**
     * Return the current position of the figure, without asking the object for
     * its size.
     *
     * If the underlying figure component is not yet displayable or valid, the component will 
     * be validated, if it needs to be, and this will return null until the figure component 
     * bounds are valid to call getInsets().
     *
     * If the underlying figure component is not displayable or is invalid, this is assumed to mean 
     * that the figure hasn't yet been initialized or is in the process of closing and a null bounds
     * is returned.
     */
    protected PositionDataInDevice getPositionInDeviceFromOuterBounds() {
        if (!areFigurePanelContainerBoundsValid()) {
            if (!attemptValidateFigurePanelContainer()) {
                return null;
            }
        }
        
        return getPositionInDeviceFromOuterBoundsForVisAndInvisFigure();
    }

    /**
     * Called when the outer bounds of the figure changes.
     */
    void handleOuterBoundsChange()
    {
        PositionDataInDevice posData = getPositionInDeviceFromOuterBounds();
        fireFigureBoundsNotification(posData);
    }
    
    /**
     * Walk up the component hierarchy from component up to the window (inclusive).  Track the total 
     * offset of all components between.
     */
    private Point determineXYOffsetForInnerBounds(Container component) {
        Point xyOffset = new Point(0, 0);
        Container comp = component;
        Window win = SwingUtilities.getWindowAncestor(component);
        do {
            comp = comp.getParent();
            if (comp != null) {
                Point pos = comp.getLocation();
                xyOffset.translate(pos.x, pos.y);
            }
        } while (comp != null && !comp.equals(win));
        return xyOffset;
    }
    
    /**
     * Insets are derived as the gap between the client's outer rectangle and the container's
     * window-relative bounds. If any of the four is negative, the method returns null rather than
     * report a shrunken decoration.
     */
    private PositionDataInDevice constructPosDataInDeviceOnMoveResize() {
        assert(SwingUtilities.isEventDispatchThread()) : "Must call FigurePositionableProxy::constructPosDataInDeviceOnMoveResize on EDT";
        
        // Find outer bounds
        Rectangle outerBoundsOfFig = fFigureClient.getClientRectangle();

        // Construct insets
        Rectangle innerBoundsOfFig;
        Insets insets = null;
        if (fFigureClient.isClientDocked()) {
            insets = fFigureClient.getDockedClientInsets();
        } else {
            Container container = fFigurePanel.getContainer();
            innerBoundsOfFig = container.getBounds();
            // Inner bounds will be 0,0 if using a single java component, so we need to update
            // the bounds such the top-left corner is the X,Y of the window, instead of the 
            // containing JComponent.  The offset is found by walking up the component hierarchy
            // until we hit the window.
            Point pLocation = determineXYOffsetForInnerBounds(container);
            innerBoundsOfFig.translate(pLocation.x, pLocation.y);
            insets = PositionDataInDevice.calculateInsetsFromOuterAndInnerBounds(outerBoundsOfFig, innerBoundsOfFig);
        }

        PositionDataInDevice posData = null;
        // If the inner bounds have changed, such that the size of the window decoration has changed to
        // be smaller than the old insets thought it was, then the calculated insets will be negative.
        if (insets.top >= 0 && insets.left >= 0 &&
            insets.bottom >= 0 && insets.right >= 0) {
            posData = new PositionDataInDevice(outerBoundsOfFig, insets);
        }
        
        return posData;
    }

    /**
     * Set the height of the internal matlab toolbar.  This is used to make sure the insets are
     * accurate.  Should be set before calling any Positionable methods.
     * @param height
     */
    void setToolbarHeight(int height)
    {
        fToolbarHeight = height;
    }
    
    /**
     * Set the height of the figure windows menu bar.  This is used to make sure the insets are
     * accurate.  Should be set before calling any Positionable methods.
     * @param height
     */
    void setMenubarHeight(int height)
    {
        fMenubarHeight = height;
    }

    /**
     * Direction 0 is north, 1 south, 2 east and 3 west. Any other value throws AssertionError,
     * even when assertions are disabled.
     */
    void handleJavaComponentMarginChange(int margin, int direction)
    {
        // the java components are managed in the platform, so we need to remove them from the
        // reported window bounds.
        // direction: 0 = north, 1 = south, 2 = east, 3 = west
        switch (direction) {
        case 0:
            fJavaCompNorth = margin;
            break;
        case 1:
            fJavaCompSouth = margin;
            break;
        case 2:
            fJavaCompEast = margin;
            break;
        case 3:
            fJavaCompWest = margin;
            break;
        default:
            throw new AssertionError(direction);
        }
    }
}
