package com.mathworks.hg.peer;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * implement Figure side of IPositionable interface
 */
public class FigurePositionableProxy implements IPositionable {
    
    private PositionableFigureClientProxy fFigureClient = null; // has FigureInsetsService info
    private ObservableFigurePanel fFigurePanel = null; // for getting figure container
    
    private int fToolbarHeight = 0, fMenubarHeight = 0;
    
    private int fJavaCompWest = 0, fJavaCompNorth = 0, fJavaCompEast = 0, fJavaCompSouth = 0;
    
    boolean fResizableFrame = true;
    
    /**
     * point to access for external dimension requests
     */
    public void setFigureClient(PositionableFigureClientProxy client){
        fFigureClient = client;
    }
    
    /**
     * needed to set up listeners
     */
    public void setFigurePanel(ObservableFigurePanel fig) {
        fFigurePanel = fig;
    }
    
    public void setResizable(boolean b) {
        fResizableFrame = b; // may be out of sync with underlying window during some timing periods
    }
    
    /**
     * PositionableFigureClientProxy directly handles addPositionListener
     */
    public void addPositionListener(PositionListener l){
        assert(false);
    }
    
    /**
     * PositionableFigureClientProxy directly handles removePositionListener
     */
    public void removePositionListener(PositionListener l) {
        assert(false);
    }
    
    /**
     * get PositionDataInDevice from the figure panel container, or null if it is not ready
     */
    public PositionDataInDevice getPositionInDevice() {
        // A container that is not displayable or not yet validated has unreliable bounds, so
        // callers get null and no notification is fired.
        if (!areFigurePanelContainerBoundsValid()) {
            return null;
        } else {
            return constructPosDataInDeviceOnMoveResize();
        }
    }
    
    /**
     * figure out how large the window that holds the figure panel be
     * accounting for difference between default and non default borders.
     * The window may not be realized, so we check it for validity
     * after we query it for the figure panel's containing window.
     */
    private Insets getWindowInsets() {
        // Offscreen windows are treated like an unrealized window, since their insets do not
        // describe the figure's real frame.
        Window figureWindow =
                SwingUtilities.getWindowAncestor(fFigurePanel.getContainer());
        // before the window is realized, the top level window may not be
        // available, so insets cannot be retrieved
        if (figureWindow == null ||
                OffscreenWindowProvider.isComponentInOffscreenWindow(figureWindow)) {
            return getInsetsForInvisibleWindow();
        }
        
        Insets figureWindowInsets =
                FigureInsetsUtilities.getWindowInsets(figureWindow);
        if (figureWindowInsets != null) {
            return figureWindowInsets;
        }
        
        // can reach here if figureFrame's insets could not be found.
        // Use the cached insets for an invisible window.
        return getInsetsForInvisibleWindow();
    }
    
    /**
     * compute insets without knowledge of the real window geometry.
     * These may yield incorrect results, but are necessary in cases when
     * the window may not be directly queriable (e.g. creation)
     */
    private Insets getInsetsForInvisibleWindow() {
        Insets resizableFrameInsets = null;
        // The cached insets depend on resizability, and fResizableFrame can briefly disagree with
        // the real window, so the result is only an estimate.
        if (fResizableFrame) {
            resizableFrameInsets =
                    FigureInsetsUtilities.getCachedResizableFrameInsets();
        } else {
            resizableFrameInsets =
                    FigureInsetsUtilities.getCachedNonResizableFrameInsets();
        }
        
        return FigureInsetsUtilities.validateInsets(resizableFrameInsets,
                fResizableFrame);
    }
    
    
    /**
     * return insets in device space.
     * Undocked: the TopLevel window insets plus menubar and toolbar heights.
     * Docked: query the container insets from the figure client.
     */
    private Insets getInsets() {
        Insets clientContainerInsets = null;
        
        if (fFigureClient.isClientDocked()) {
            clientContainerInsets = fFigureClient.getDockedClientInsets();
        } else {
            // getWindowInsets returns a fresh or cached Insets that is then changed in place; if
            // it is a shared cached object, every call would keep growing its top value.
            clientContainerInsets = getWindowInsets();
            // Undocked windows draw the menubar and toolbar inside the outer bounds, so their
            // heights count as extra top inset. For example, insets top 30 plus menubar 20 plus
            // toolbar 25 gives 75.
            clientContainerInsets.top += fMenubarHeight + fToolbarHeight;
        }
        // now update by any java component margins
        return new Insets(clientContainerInsets.top+fJavaCompNorth,
                clientContainerInsets.left+fJavaCompWest,
                clientContainerInsets.bottom+fJavaCompSouth,
                clientContainerInsets.right+fJavaCompEast);
    }
    
    
    /**
     * Undocked clients have the insets included as part of their outer bounds.
     * Set the outer bounds of the container window to figSize.
     * Docked clients only need their client rectangle to be set, since their
     * total outer bounds include the parent Desktop in their calculation.
     */
    public void doSetPosition(Rectangle figSize) {
        // Copied so the screen-limit adjustment can be compared against the caller's original
        // rectangle.
        Rectangle setToFigSize = new Rectangle(figSize);
        if (!fFigureClient.isClientDocked()) {
            setToFigSize =
                    WindowRectHandlerImpl.adjustWindowOuterBoundsForScreenLimits(setToFigSize);
        }
        // set the desired outer bounds
        // need to capture client rect before setting it
        Rectangle originalBounds = new Rectangle(fFigureClient.getClientRectangle());
        fFigureClient.setClientRectangle(setToFigSize);
        
        // notify directly when the bounds were adjusted or the client rect did not change
        if (!setToFigSize.equals(figSize) || originalBounds.equals(setToFigSize)) {
            fireFigureBoundsNotification(getPositionInDeviceFromOuterBoundsForVisAndInvisFigure());
        }
    }
    
    /**
     * Return a new position listener to be added to the peer's container.  This listener
     * will request updates from the MATLAB side on moves/resizes of the peer (i.e.
     * a Figure window move results in a notification being sent to MATLAB).
     */
    
    public ComponentPositionListener createPeerPositionListener() {
        return new FigureComponentPositionListener();
    }
    
    public void addPeerPositionListener(ComponentPositionListener l) {
        fFigurePanel.addContainerPositionListener(l);
    }
    
    public void removePeerPositionListener(ComponentPositionListener l) {
        fFigurePanel.removeContainerPositionListener(l);
    }
    
    /**
     * Runs on container move or resize and pushes fresh device-space position data to the figure
     * client.
     */
    private class FigureComponentPositionListener extends ComponentPositionListener {
        
        public FigureComponentPositionListener(){
            
            super();
        }
        
        protected void positionChanged() {
            handleBoundsChange();
        }
    }
    
    private boolean areFigurePanelContainerBoundsValid() {
        boolean areValid = false;
        Container figureContainer = fFigurePanel.getContainer();
        if (figureContainer != null &&
                figureContainer.isDisplayable() && figureContainer.isValid()) {
            areValid = true;
        }
        return areValid;
    }
    
    private void handleBoundsChange() {
        // try to set insets based on the figure panel's container
        // if the container is not ready, that method returns null
        
        fireFigureBoundsNotification(getPositionInDevice());
    }
    
    private void fireFigureBoundsNotification(PositionDataInDevice posData) {
        if (posData != null) {
            FigureBoundsNotification figureNotification =
                    new FigureBoundsNotification(posData);
            fFigureClient.handleNotification(figureNotification);
        }
    }
    
    /**
     * Calculate inner and outer bounds (from the client rect and the peer)
     * and put into PositionDataInDevice format.
     */
    private PositionDataInDevice getPositionInDeviceFromOuterBoundsForVisAndInvisFigure() {
        Rectangle clientRect = fFigureClient.getClientRectangle();
        
        Insets insets = getInsets();
        
        return new PositionDataInDevice(clientRect, insets);
    }
    
    /**
     * Position data from the outer bounds, or null if the figure panel container is not ready
     */
    protected PositionDataInDevice getPositionInDeviceFromOuterBounds() {
        if (!areFigurePanelContainerBoundsValid()) {
            return null;
        } else {
            return getPositionInDeviceFromOuterBoundsForVisAndInvisFigure();
        }
    }
    
    /**
     * determine outer bounds offsets (from the client rect and the peer) and fire notification
     */
    void handleOuterBoundsChange() {
        // figure out outer bounds offsets from figure size and figure insets
        PositionDataInDevice newPosData =
                getPositionInDeviceFromOuterBounds();
        fireFigureBoundsNotification(newPosData);
    }
    
    /**
     * Adds up each ancestor's location up to, but not counting, the window ancestor, which gives
     * c's origin in window coordinates. The container's own location is left out because the
     * caller adds it from c.getBounds().
     */
    private Point determineXYOffsetForInnerBounds(Container c) {
        // figure out where the Container is relative to its window ancestor
        final Point topLeftPosition = new Point(0, 0);
        
        Container parent = c;
        Container windowAncestor =
                SwingUtilities.getWindowAncestor(c);
        
        // distance from window to container measured
        do {
            parent = parent.getParent();
            if (parent != null) {
                Point parentLocation = parent.getLocation();
                topLeftPosition.translate(parentLocation.x, parentLocation.y);
            }
        } while ((parent != null) && !parent.equals(windowAncestor));
        
        return topLeftPosition;
    }
    
    
    
    /**
     * Method uses Outer Bounds from the model, and Inner Bounds from the peer, and
     * produces a PositionDataInDevice object (which allows subtraction of the peers
     * inner bounds from its out bounds to produce the 'insets' of the figure).
     * Returns null if any of the resulting insets is negative.
     *
     * This method should be called on the EDT
     */
    private PositionDataInDevice constructPosDataInDeviceOnMoveResize() {
        assert(SwingUtilities.isEventDispatchThread()) :
            "Must call FigurePositionableProxy::constructPosDataInDeviceOnMoveResize on EDT";
        
        // Outer bounds rect of the figure:
        Rectangle clientRect = fFigureClient.getClientRectangle();
        
        Insets insets = null;
        if (fFigureClient.isClientDocked()) {
            insets = fFigureClient.getDockedClientInsets();
        } else {
            // must ask the peer (container/Window) its inner bounds for this data
            Container c = fFigurePanel.getContainer();
            // c.getBounds() is in the Container parent's coordinate system:
            Rectangle innerBounds = c.getBounds();
            
            // translate into the coordinate system of the window ancestor
            Point xyOffset = determineXYOffsetForInnerBounds(c);
            innerBounds.translate(xyOffset.x, xyOffset.y);
            
            // Insets are the gap between the model's outer rectangle and the peer's inner
            // rectangle, both in window coordinates.
            insets = PositionDataInDevice.calculateInsetsFromOuterAndInnerBounds(clientRect, innerBounds);
        }
        
        // catch wrong early settings of outer/inner bounds:
        if (insets.top <0 || insets.left < 0 || insets.bottom < 0 || insets.right < 0)  {
            insets = null;
        }
        
        final PositionDataInDevice resultingPosData = (insets == null) ? null :
            new PositionDataInDevice(clientRect, insets);
        return resultingPosData;
    }
    
    void setToolbarHeight(int h) {
        fToolbarHeight = h;
    }
    
    void setMenubarHeight(int h) {
        fMenubarHeight = h;
    }
    
    /**
     * side uses 0 for north, 1 for south, 2 for east and 3 for west; any other value throws an
     * AssertionError even when assertions are disabled.
     */
    void handleJavaComponentMarginChange(int newMargin, int side){
        switch (side) {
            case 0 : // north
                fJavaCompNorth = newMargin;
                break;
            case 1 : // south
                fJavaCompSouth = newMargin;
                break;
            case 2 : // east
                fJavaCompEast = newMargin;
                break;
            case 3 : // west
                fJavaCompWest = newMargin;
                break;
            default:
                throw new AssertionError(side);
        }
    }
}
