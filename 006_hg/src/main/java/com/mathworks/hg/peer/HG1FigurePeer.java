/*
 * Supplies the HG1 versions of the figure peer's pieces: a window-rect handler, and a figure
 * client held both in fHG1Client and by the base class. Visual changes and backing-store images go
 * to that client, and focus listeners go to the axis component. Resize waiting goes through a
 * blocking state object whose notifications are chained back to this peer. Context-menu and
 * drawable-rect coordinates are shifted by window and container offsets while docked. The
 * unit-test constructors run initialization synchronously on the event dispatch thread and pass a
 * unit-test flag on to the client.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.NativeHG;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class HG1FigurePeer extends FigurePeer {

    /**
     * Assigned only in createFigureClient; setVisualImpl and setBackingStore dereference it, so
     * they depend on that call having already run.
     */
    public FigureHG1Client fHG1Client;

    /**
     * Delegates with no desktop, handle 0 and the component adapter disabled.
     */
    public HG1FigurePeer() throws Throwable {
        this(null, 0, false);
    }

    public HG1FigurePeer(int handle, boolean componentAdapterEnabled) throws Throwable {
        super(handle, componentAdapterEnabled);
    }

    public HG1FigurePeer(Desktop desktop, int handle, boolean componentAdapterEnabled) throws Throwable {
        super(desktop, handle, componentAdapterEnabled);
    }

    /**
     * Records the constructor's request; fUnitTest becomes true only when this is set and native
     * HG is not loaded, decided in createFigureClient.
     */
    private boolean fUnitTestRequest = false;
    private boolean fUnitTest = false;
    
    protected HG1FigurePeer(Desktop dt, boolean unitTestMode) {
        // Set before initialization starts, so anything reading the flag during initialization
        // sees the requested mode.
        fUnitTestRequest = unitTestMode;
        unitTestInitializePeer(dt, 0);
    }
    
    protected HG1FigurePeer(boolean unitTestMode) {
        fUnitTestRequest = unitTestMode;
        unitTestInitializePeer(null, 0);
    }
    
    /**
     * Blocks until doInitializePeer finishes on the event dispatch thread; any throwable is
     * printed and swallowed, so the constructor returns even when initialization fails.
     */
    private void unitTestInitializePeer(final Desktop dt, final int visual) {
        try {
            
            AWTUtilities.invokeAndWait(
                    new Runnable() {
                        @Override
                    public void run() {
                            doInitializePeer(dt, visual);
                        }
                    });
            
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    

    @Override
    protected WindowRectHandler createWindowRectHandler() {
        return new HG1WindowRectHandler();
    }

    @Override
    protected FigureClient createFigureClient(Desktop desktop,
            String componentID,
            boolean componentAdapterEnabled,
            String toolBarVisibility,
            int figureAdapterPtr) {
        
        // If a unit test was requested and the native code is not loaded,
        //  we'll assume that it's a unit test.
        if (fUnitTestRequest && (!NativeHG.isNativeHGLoaded())) {
            fUnitTest = true;
        }
        // The mediator receives this peer and the resolved unit-test flag; the same object is
        // returned so the base class and fHG1Client share one client.
        fHG1Client = new FigureHG1Mediator(desktop, componentID, componentAdapterEnabled, toolBarVisibility, this, fUnitTest);
        return fHG1Client;
    }

    @Override
    public ActiveXCanvas getActiveXCanvasImpl() {
        // Stays null in the no-native-window branch, so callers receive null there.
        ActiveXCanvas canvas = null;
        // Without a native window, only create the hidden figure and return no container
        if( 0L == getNativeWindowHandle() ) {
            createFigureHidden();
        } else {
            // A container is created and registered only once a native window handle exists.
            canvas = HeavyweightLightweightContainerFactory.getActiveXContainer(this);
            addActiveXControl(canvas);
        }
        return canvas;
    }

    @Override
    protected void createHWNDForActiveXImpl( ActiveXCanvas activeXContainer ) {
        // Nothing to do in HG1
    }

    @Override
    public void addFocusListener( FocusListener fl ) {
        // Listeners are attached to the axis component rather than to the peer itself.
        getAxisComponent().addFocusListener(fl);
    }

    @Override
    public void removeFocusListener( FocusListener fl ) {
        getAxisComponent().removeFocusListener(fl);
    }

    @Override
    protected void setVisualImpl(int visual) {
        DebugUtilities.logMessage(32, "FigurePeer.setVisualImpl " + visual, this);
        // The check runs only when assertions are enabled; otherwise the call proceeds on any
        // thread.
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";
        
        // Send message to client to set visible on HG side
        fHG1Client.setClientVisual(visual);
    }

    @Override
    protected void setBackingStore(final Image image) {
        // The image is stored in the client before the repaint, so the repaint can draw the new
        // image.
        fHG1Client.setBackingStore(image);
        fFigureClient.getFigurePanelContainer().repaint();
    }

    @Override
    public BlockedOnPositionState createBlockedOnPositionState() {
        // The state is built around this peer and the base figure client, and it forwards its
        // notifications to this peer as successor.
        final BlockOnResizeAndWindowStyleChangeState result = new BlockOnResizeAndWindowStyleChangeState(this, fFigureClient);

        result.setNotificationSuccessor(this);
        return result;
    }

    public void clearWaitForResize(boolean success, boolean waitForWindowStyle) {
        // Must run off the event dispatch thread, the opposite of setVisualImpl.
        assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
        fBlockedOnPositionState.clearWaitForResize(success, waitForWindowStyle);
    }

    public void setWaitForResize(boolean waitForResize) {
        fBlockedOnPositionState.setWaitForResize(waitForResize);
    }

    /**
     * Returns the state as read before the check: if waiting and the handler's two bounds are
     * equal, waiting is stopped, but this call still returns true.
     */
    public boolean getWaitForResize() {

        // get the state
        boolean res=fBlockedOnPositionState.getWaitForResize();

        // check if current position is different than client position
        if (res) {
            final Rectangle oRect1 = fWindowRectHandler.getBounds();
            final Rectangle oRect2 = fWindowRectHandler.getBounds(true);
            if (oRect1.equals(oRect2)) {
                // no more waiting is needed
                fBlockedOnPositionState.stopWaiting();
            }
        }

        return res;
    }
    
    public boolean getWaitForWindowStyle() {
        return fBlockedOnPositionState.getWaitForWindowStyle();
    }

    protected void handleFigureBoundsNotification(FigureBoundsNotification oNote) {
        // With assertions disabled this is a silent no-op.
        assert false : "HG1FigurePeer::handleFigureBoundsNotification should never be called.";
    }
    
    public void doShowContextMenu(final JPopupMenu menu, final int x, final int y) {
        assert SwingUtilities.isEventDispatchThread();
        final Point pt = new Point(x, y);
        // Docked only: the point moves from drawable-rect to window coordinates; e.g. (10,20) with
        // drawable at (5,30) and window at (100,200) becomes (105,190).
        if (isWindowDocked()) {
            final Rectangle drawbleBounds = getDrawableRect();
            pt.translate(-drawbleBounds.x, -drawbleBounds.y);
            final Rectangle windowBounds = getWindowRect();
            pt.translate(windowBounds.x, windowBounds.y);
        }
        // Then adjusted relative to the client's location before the menu is shown.
        fWindowRectHandler.moveContainerPointToClientPoint(fFigureClient.getLocation(), pt);
        doShowContextMenuInComponentContainer(menu, pt.x, pt.y);
    }
    
    protected boolean shouldSetWindowResizableBeApplied() {
	// Resizable changes apply only while listeners are enabled.
	return isListenersEnabled();
    }

    protected Rectangle getDrawableRectHelper(Rectangle inputDrawableRect) {
        Rectangle drawableRect = inputDrawableRect;
        // Docked only, the passed rectangle is translated in place (no copy), e.g. (0,0,200,100)
        // with container at (15,40) becomes (15,40,200,100); a null container location leaves it
        // unchanged.
        if (fCurrentWindowStyle == WindowStyle.DOCKED) {
            final Point containerLocation = fFigureClient.getContainerLocation();

            if( containerLocation != null ) {
                drawableRect.translate(containerLocation.x, containerLocation.y);
            }
        }
	assert drawableRect!=null;
	return drawableRect;
    }

}
