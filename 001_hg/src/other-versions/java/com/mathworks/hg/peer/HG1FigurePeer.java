package com.mathworks.hg.peer;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * This class manages the state of an HG1 Figure.
 */
@SuppressWarnings("serial")
public class HG1FigurePeer extends FigurePeer {    
    
    public FigureHG1Client fHG1Client;

    /**
     * The request only takes effect when the native library is not loaded; see createFigureClient.
     */
    private boolean fUnitTestRequest = false; //for unit testing
    private boolean fUnitTest = false;  //True if we really want unit test version
    
    public HG1FigurePeer() throws Throwable{
        super((Desktop) null, 0, false);
    }
    public HG1FigurePeer(int windowStyle, boolean isFigureDocked) throws Throwable {
        super(windowStyle, isFigureDocked);
    }
    public HG1FigurePeer(Desktop desktop, int windowStyle, boolean isFigureDocked) throws Throwable {
        super(desktop, windowStyle, isFigureDocked);
    }
    
    // use these to create unit testing version of figure peers
    protected HG1FigurePeer(Desktop desktop, boolean unitTest) {
        fUnitTestRequest = unitTest;
        unitTestInitializePeer(desktop, 0);
    }
    protected HG1FigurePeer(boolean unitTest) {
        fUnitTestRequest = unitTest;
        unitTestInitializePeer((Desktop) null, 0);
    }
    
    private void unitTestInitializePeer(final Desktop dt, final int windowstyle) {
        try {
            // Initialization runs on the event thread and this call blocks until it finishes;
            // failures are only printed.
            AWTUtilities.invokeAndWait(new Runnable() {
                // use desktop, pass to the peer
                public void run() {
                    HG1FigurePeer.this.doInitializePeer(dt, windowstyle);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    

    @Override
    protected WindowRectHandler createWindowRectHandler() {
        return new HG1WindowRectHandler();
    }

    @Override
    protected FigureClient createFigureClient(Desktop desktop,
                                              String figureName,
                                              boolean isDocked,
                                              String groupName,
                                              int windowStyle) {
        // Decided here because createFigureClient runs during peer initialization, after
        // fUnitTestRequest has been set.
        if(fUnitTestRequest && !sNativeHGLibLoaded) {
        	// Only use the unit test version when the native library is not loaded.
        	fUnitTest = true;
        }
        fHG1Client = new FigureHG1Mediator(desktop, figureName, isDocked, groupName, this, fUnitTest); 
        return fHG1Client;
    }

    ////////////////////////////////////////////////////////////////////////////
    // ActiveXListener methods
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Return an ActiveXCanvas that an ActiveX control can be inserted into.
     * This method must be called on the EDT.
     */
    public ActiveXCanvas getActiveXCanvasImpl() {
        ActiveXCanvas activeXCanvas = null;

        // A zero native handle means the window is not on screen yet.
        boolean implHGisHidden = (getNativeWindowHandle() == 0L) ;

        if (implHGisHidden) {
            //The container has not been created on screen yet.
            //Create it hidden; no canvas is returned in this case.
            createFigureHidden();
        } else {
            //The container has been created already, so get the ActiveXCanvas now.
            activeXCanvas = HeavyweightLightweightContainerFactory.getActiveXContainer(this);
            addActiveXControl(activeXCanvas);
        }
        
        return activeXCanvas;
    }

    //Does nothing in HG1.
    protected void createHWNDForActiveXImpl(ActiveXCanvas userActiveXCanvas) {

    }

    /** Call on EDT thread */
    @Override
    public void addFocusListener(final FocusListener listener) {
    	getAxisComponent().addFocusListener(listener);
    }

    /** Call on EDT thread */
    @Override
    public void removeFocusListener(final FocusListener listener) {
    	getAxisComponent().removeFocusListener(listener);
    }

    protected void setVisualImpl(final int newVisibleValue) {
        DebugUtilities.logMessage(32, "FigurePeer.setVisualImpl " + newVisibleValue, this);
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

        fHG1Client.setClientVisual(newVisibleValue);
    }
    
    @Override
    protected void setBackingStore(Image backingStore) {
        fHG1Client.setBackingStore(backingStore);
        fFigureClient.getFigurePanelContainer().repaint();
    }
    
	@Override
	public BlockedOnPositionState createBlockedOnPositionState() {
		BlockOnResizeAndWindowStyleChangeState blockedOnPositionState = new BlockOnResizeAndWindowStyleChangeState(
				this, fFigureClient);
		blockedOnPositionState.setNotificationSuccessor(this);
		return blockedOnPositionState;
	}
	
    public void clearWaitForResize(final boolean core, final boolean matlab) {
        assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
        // Must run on the MATLAB thread, not the event dispatch thread.
        fBlockedOnPositionState.clearWaitForResize(core, matlab);
    }

    public void setWaitForResize(final boolean value) {
        fBlockedOnPositionState.setWaitForResize(value);
    }

    /**
     * Gets whether we should wait for resize in the MATLAB layer.
     *
     * @return Should we wait for resize
     */
    public boolean getWaitForResize() {
        // A true value is returned even when waiting stops here, so the caller sees one last true.
        final boolean result = fBlockedOnPositionState.getWaitForResize();
        if (result) {
            final WindowRectHandler wrh = fWindowRectHandler;
            final Rectangle windowRect = wrh.getBounds();

            // Stop waiting when the bounds already match the reference bounds.
            final Rectangle referenceRect = wrh.getBounds(true);
            // getBounds(true) gives the reference bounds; once they match the window, further
            // calls return false.
            if (windowRect.equals(referenceRect)) {
                fBlockedOnPositionState.stopWaiting();
            }
        }
        return result;
    }

    // Returns true if MATLAB will wait return control to the user until
    // WindowStyle is done changing
    public boolean getWaitForWindowStyle() {
        return fBlockedOnPositionState.getWaitForWindowStyle();
    }

    protected void handleFigureBoundsNotification(FigureBoundsNotification notification) {
        // Fails only when assertions are enabled; otherwise the notification is ignored.
        assert false: "HG1FigurePeer::handleFigureBoundsNotification should never be called.";
    }
    
    public void doShowContextMenu(final JPopupMenu menu,
                           	      final int x,
                           	      final int y) {
        assert(SwingUtilities.isEventDispatchThread());
        Point adjustedPoint = new Point(x, y);
        // When docked, the point is moved from drawable-area coordinates to top-level window
        // coordinates before the client conversion.
        if (isWindowDocked()) {
        	// Translate to the top of the drawable area.
        	Rectangle drawableRect = getDrawableRect();
        	adjustedPoint.translate(-drawableRect.x,-drawableRect.y);
        	// Translate by the top level window rectangle.
        	Rectangle topLevelRect = getWindowRect();
        	adjustedPoint.translate(topLevelRect.x,topLevelRect.y);
        }
        fWindowRectHandler.moveContainerPointToClientPoint(fFigureClient.getLocation(),
        		                                           adjustedPoint);
        doShowContextMenuInComponentContainer(menu,adjustedPoint.x,adjustedPoint.y);    
    }

    /**
     * Only apply setWindowResizable while listeners are enabled.
     */
    @Override
    protected boolean shouldSetWindowResizableBeApplied() {
        return isListenersEnabled();
    }
    
    /**
     * Return the area in the window rect coordinates where the peer is allowed
     * to draw
     */
    @Override
    protected Rectangle getDrawableRectHelper(Rectangle rectangle) {
    	// The rectangle is changed in place and returned; when the container location is null no
    	// offset is applied.
    	if (fCurrentWindowStyle == FigurePeer.WindowStyle.DOCKED) {
			// Offset by the container location when docked.
			Point containerWindowPosition = fFigureClient.getContainerLocation();
			// The container location may not be available yet.
			if (containerWindowPosition != null) {
				rectangle.translate(containerWindowPosition.x,
						containerWindowPosition.y);
			}
        }
        assert(rectangle != null);
        return rectangle;
    }

}
