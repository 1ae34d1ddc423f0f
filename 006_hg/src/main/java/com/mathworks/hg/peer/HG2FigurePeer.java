/*
 * Supplies the HG2 versions of the figure peer's pieces: a window-rect handler, and a figure
 * client held in fHG2Client and by the base class. Scene-server, background-color and unlock
 * requests are posted through HGUtils.invokeLater as HGPeerRunnable tasks rather than run
 * immediately. Resize waiting uses a non-blocking state object, focus-listener hooks do nothing,
 * and bounds notifications feed the base helper with dragging and undocking flags fixed to false.
 * Normal-style figures are raised and shown through the client's frame proxy, and context menus
 * use the given coordinates unchanged.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class HG2FigurePeer extends FigurePeer {

    /**
     * Assigned in createFigureClient; the deferred runnables read it only when they execute.
     */
    public FigureHG2Client fHG2Client;

    public HG2FigurePeer() throws Throwable {
        this(null, 0, false);
    }

    public HG2FigurePeer(int handle, boolean componentAdapterEnabled) throws Throwable {
        super(handle, componentAdapterEnabled);
    }
    
    public HG2FigurePeer(Desktop desktop, int handle, boolean componentAdapterEnabled) throws Throwable {
        super(desktop, handle, componentAdapterEnabled);
    }
 
    @Override
    protected WindowRectHandler createWindowRectHandler() {
        return new HG2WindowRectHandler();
    }

    @Override
    protected FigureClient createFigureClient(Desktop desktop,
                                              String componentID,
                                              boolean componentAdapterEnabled,
                                              String toolBarVisibility,
                                              int figureAdapterPtr) {
        fHG2Client = new FigureHG2Mediator(desktop, componentID, componentAdapterEnabled, toolBarVisibility, this);
        return fHG2Client;
    }

    /**
     * Deferred rather than immediate, so the peer is added to the client some time after this call
     * returns.
     */
    public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer) {
        HGUtils.invokeLater(new HGPeerRunnable(this, 24, 0, false) {
                                public void run() {
                                    fHG2Client.addSceneServerPeer(sceneServerPeer);
                                }
                            });
    }

    public void setBackgroundColor(final Color color) {
        HGUtils.invokeLater(new HGPeerRunnable(this, 25, 7) {
                                public void run() {
                                    fHG2Client.setBackgroundColor(color);
                                }
                            });
    }

    /**
     * Unlike HG1, a container is always created and registered, whether or not a native window
     * exists yet.
     */
    @Override
    protected ActiveXCanvas getActiveXCanvasImpl() {
        ActiveXCanvas activeXContainer = HeavyweightLightweightContainerFactory.getActiveXContainer(this);
	addActiveXControl(activeXContainer);
	return activeXContainer;
    }

    @Override
    protected void createHWNDForActiveXImpl( ActiveXCanvas activeXContainer ) {
        // The hidden figure is created only when the container has no native handle yet.
        if( 0L == activeXContainer.getNativeWindowHandle() ) {
            doCreateFigureHidden();
        }
    }

    @Override
    public void addFocusListener( FocusListener fl ) {
        // Nothing to do in HG2
    }

    @Override
    public void removeFocusListener( FocusListener fl ) {
        // Nothing to do in HG2
    }

    /**
     * Unlike HG1, no notification successor is attached to the returned state.
     */
    public BlockedOnPositionState createBlockedOnPositionState() {
        return new NoBlockOnResizeAndWindowStyleChangeState();
    }

    @Override
    public void clearWaitForResize(boolean success, boolean waitForWindowStyle) {
        assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
        fBlockedOnPositionState.clearWaitForResize(success, waitForWindowStyle);
    }
    
    @Override
    public void setWaitForResize(boolean waitForResize) {
        fBlockedOnPositionState.setWaitForResize(waitForResize);
    }
        
    @Override
    public boolean getWaitForResize() {
        // If waiting and the handler's two bounds already match, waiting stops, yet this call
        // still reports the earlier true.
        final boolean wasWaitingForResize = fBlockedOnPositionState.getWaitForResize();
        if(wasWaitingForResize){
            final Rectangle actualWindowRect = fWindowRectHandler.getBounds();
            final Rectangle reportedWindowRect = fWindowRectHandler.getBounds(true);
            if(actualWindowRect.equals(reportedWindowRect)){
                fBlockedOnPositionState.stopWaiting();
            }
        }
        return wasWaitingForResize;
    }
        
    @Override
    public boolean getWaitForWindowStyle() {
        return fBlockedOnPositionState.getWaitForWindowStyle();
    }

    /**
     * Turns active position mode on; runs only on the event dispatch thread, reached through
     * unlockWindowOuterRect's deferred task.
     */
    private void doUnlockWindowOuterRect() {
        assert SwingUtilities.isEventDispatchThread() : "Must call doUnlockWindowOuterRect from event dispatch thread";
        fWindowRectHandler.setActivePositionMode(true);
    }


    protected void unlockWindowOuterRect() {
        HGUtils.invokeLater(new HGPeerRunnable(this, 27, 7) {
                                    public void run() {
                                        doUnlockWindowOuterRect();
                                    }
                                });
              
    }

    protected void handleFigureBoundsNotification(FigureBoundsNotification oNote) {
        assert SwingUtilities.isEventDispatchThread() : "Must call doUnlockWindowOuterRect from event dispatch thread";

        final Rectangle newInnerRect = oNote.getInnerBounds();
        // Dragging and undocking-from-not-minimized are always false here; only the notification's
        // outer and inner bounds vary.
        final boolean isDraggingFigure         = false;
        final boolean undockingFromNotMinized  = false;
        final Rectangle newOuterRect = oNote.getOuterBounds();
        handleFigureBoundsNotificationHelper(isDraggingFigure,
                                             undockingFromNotMinized,
                                             newOuterRect,
                                             newInnerRect );
    }
    
    protected void bringFigureToFront() {
        // Normal style shows the client and raises its frame directly; docked, modal and other
        // styles use the base behaviour.
        if( fCurrentWindowStyle == WindowStyle.NORMAL ) {
            fFigureClient.showClient(false);
            fFigureClient.getFrameProxy().toFront();
        } else {
            super.bringFigureToFront();
        }
    }

    /**
     * Show a figure frame that was undocked.  Handle the case of undocking
     * and showing a figure that was minimized. 
     */
    protected void showUndockedFigure() {
        // Precondition: only normal or modal figures are shown this way.
        assert fCurrentWindowStyle == WindowStyle.NORMAL || 
               fCurrentWindowStyle == WindowStyle.MODAL;

        // The client is shown before the minimized check, so it runs even for a figure that then
        // stays hidden.
        fFigureClient.showClient(false);
              
        // A minimized figure stays minimized and is not shown
        if( fCurrentWindowState == FigureWindowState.MINIMIZED ) { 
            return;
        }
        
        fFigureClient.getFrameProxy().show(true);  

        // Give the figure focus once it is shown
        requestFocus();              
    }
     
    @Override
    public void doShowContextMenu(final JPopupMenu menu, final int x, final int y) {
        assert SwingUtilities.isEventDispatchThread();
        // Unlike HG1, x and y reach the container without any docked or client-location
        // translation.
        doShowContextMenuInComponentContainer(menu, x, y);
    }
    
    protected boolean shouldSetWindowResizableBeApplied() {
        // Resizable changes always apply, with no dependence on listener state.
        return true;
    }
    
    /**
     * Must run off the event dispatch thread; never returns null, falling back to (0,0) when the
     * client or its container location is missing.
     */
    public Point getContainerLocation(){
        assert !SwingUtilities.isEventDispatchThread();
        DebugUtilities.logMessage(160, "HG2FigurePeer.getContainerLocation", this);

        Point pt = null;

        if( fFigureClient != null ) {
            pt = fFigureClient.getContainerLocation();
        }

        if( pt == null ) {
            pt = new Point();
        }
        return pt;
    }
}
