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
 * Figure peer for HG1 figures. It keeps its own typed reference to the client it creates so that
 * HG1-only calls such as visual and backing store can reach it.
 */
public class HG1FigurePeer extends FigurePeer
{
    public FigureHG1Client fHG1Client;
    /**
     * Set only by the protected unit-test constructors; it is read when the figure client is
     * created.
     */
    private boolean fUnitTestRequest = false;
    /**
     * True only when a unit test was requested and the native HG library is not loaded; handed to
     * the mediator.
     */
    private boolean fUnitTest = false;
    
    public HG1FigurePeer() throws Throwable
    {
        super(null, 0, false);
    }
    
    public HG1FigurePeer(int flags, boolean unitTestRequest) throws Throwable
    {
        super(flags, unitTestRequest);
    }
    
    public HG1FigurePeer(Desktop desktop, int flags, 
            boolean unitTestRequest) throws Throwable
    {
        super(desktop, flags, unitTestRequest);
    }
    
    /**
     * Unit-test constructor. The flag must be stored before initialization, because
     * createFigureClient reads it while the peer is being initialized.
     */
    protected HG1FigurePeer(Desktop desktop, boolean unitTestRequest) {
        fUnitTestRequest = unitTestRequest;
        unitTestInitializePeer(desktop, 0);
    }
    
    protected HG1FigurePeer(boolean unitTestRequest) 
    {
        fUnitTestRequest = unitTestRequest;
        unitTestInitializePeer(null, 0);
    }

    /**
     * Runs peer initialization synchronously through AWTUtilities.invokeAndWait. Any failure is
     * printed and swallowed, so the constructor still returns with a peer that may be only partly
     * built.
     */
    private void unitTestInitializePeer(final Desktop desktop, final int flags) {
        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    doInitializePeer(desktop, flags);
                }});
        } 
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected WindowRectHandler createWindowRectHandler() 
    {
        return new HG1WindowRectHandler();
    }   
    
    protected FigureClient createFigureClient(Desktop desktop,
            String figureTag, boolean isDocked, String figureTitle,
            int normalizedParentToken) 
    {        
        // Without the native library a requested unit test falls back to test mode. With the
        // library loaded the real client is built even when a test was requested.
        if (fUnitTestRequest && !sNativeHGLibLoaded) {
            fUnitTest = true;
        }
        fHG1Client = new FigureHG1Mediator(desktop, figureTag, isDocked, 
                figureTitle, this, fUnitTest);
        return fHG1Client;
    }
    
    /**
     * Returns null while there is no native window handle yet. In that case it only creates the
     * figure hidden, so the caller has to ask again once the handle exists.
     */
    public ActiveXCanvas getActiveXCanvasImpl()
    {
        ActiveXCanvas activeXCanvas = null;

        // Without a native window handle yet, create the figure hidden first
        // instead of adding the ActiveX container.
        if( getNativeWindowHandle() == 0 ) {
            createFigureHidden();
        } else {
            activeXCanvas = HeavyweightLightweightContainerFactory.
                getActiveXContainer(this);
            addActiveXControl(activeXCanvas);
        }
        
        return activeXCanvas;
    }

    protected void createHWNDForActiveXImpl(ActiveXCanvas activeXCanvas) 
    {
        //Not needed
    }
    
    public void addFocusListener(FocusListener listener)
    {        
        // Listeners go on the axis component rather than the peer, so they see focus changes of
        // the drawing area.
        getAxisComponent().addFocusListener(listener);
    }

    public void removeFocusListener(FocusListener listener)
    {
        getAxisComponent().removeFocusListener(listener);
    }

    protected void setVisualImpl(int visual)
    {
        DebugUtilities.logMessage(32, 
                "FigurePeer." +
                "setVisualImpl " + visual, this);
        assert SwingUtilities.isEventDispatchThread() : 
            "Must call this method from event dispatch thread";
        
        // fHG1Client is assigned in createFigureClient, so this must not run before the client
        // exists.
        fHG1Client.setClientVisual(visual);
    }

    protected void setBackingStore(Image img)
    {
        fHG1Client.setBackingStore(img);
        // Repaints so the new backing image shows without waiting for another paint request.
        fFigureClient.getFigurePanelContainer().repaint();
    }
    
    /**
     * Makes the blocking state that waits for resize and window-style changes, and sets this peer
     * as its notification successor.
     */
    public BlockedOnPositionState createBlockedOnPositionState() {
    	BlockOnResizeAndWindowStyleChangeState retVal = 
        		new BlockOnResizeAndWindowStyleChangeState(this, fFigureClient);
    	retVal.setNotificationSuccessor(this);
    	return retVal;
    }
    
    public void clearWaitForResize(boolean size, boolean style) 
    {
        assert !SwingUtilities.isEventDispatchThread() : 
            "Must call this method from the MATLAB thread";
        fBlockedOnPositionState.clearWaitForResize(size, style);
    }
    
    public void setWaitForResize(boolean waitForResize)
    {
    	fBlockedOnPositionState.setWaitForResize(waitForResize);
    }
    
    /**
     * Reading the flag can also clear the wait as a side effect. The value returned is the one
     * read before any clearing.
     */
    public boolean getWaitForResize()
    {
    	boolean retVal = fBlockedOnPositionState.getWaitForResize();
    	
    	if (retVal) {
    	    // If we have the same bounds as the client, it is because Java
    	    // honored our resize request. In this case, it is possible that we 
    	    // *will not* receive a notification from Java, so if we are waiting 
    	    // for such a notification, we will be stuck indefinitely so we have 
    	    // to clear the waitForResize boolean. This code is *not* related to 
    	    // the issue where Java *may not honor* the client resize request.
    	    if (fWindowRectHandler.getBounds().equals(fWindowRectHandler.getBounds(true)))
    	    {
    	        fBlockedOnPositionState.stopWaiting();
    	    }
    	}
    	
    	return retVal;
    }
    
    public boolean getWaitForWindowStyle() 
    {
    	return fBlockedOnPositionState.getWaitForWindowStyle();
    }
  
    protected void handleFigureBoundsNotification(FigureBoundsNotification note)
    {
        // HG1 never routes bounds notifications here, so reaching this method is a logic error
        // when assertions are enabled.
        assert(false) : 
            "HG1FigurePeer::handleFigureBoundsNotification should never be called.";
    }
     
    /**
     * Expects x and y in canvas coordinates. When docked, the point is moved into the drawable
     * rectangle, then into the window rectangle, and finally into client coordinates.
     */
    public void doShowContextMenu(JPopupMenu menu, int x, int y)
    {
        assert(SwingUtilities.isEventDispatchThread());
        
        Point point = new Point(x, y);
        
        // See if the menu is for a docked figure, then we need to translate
        // from the canvas coord system to the figure coord system.
        if (isWindowDocked()) {
            // Move into drawable rect coordinate system.
            Rectangle drawableRect = getDrawableRect();
            // Example: drawable at (10,20), window at (100,200), point (5,5). The steps give
            // (-5,-15) and then (95,185).
            point.translate(-drawableRect.x, -drawableRect.y);
            // Move into figure coordinate system.
            Rectangle windowRect = getWindowRect();
            point.translate(windowRect.x, windowRect.y);                
        }
        
        fWindowRectHandler.moveContainerPointToClientPoint(
                fFigureClient.getLocation(), point);
        doShowContextMenuInComponentContainer(menu, point.x, point.y);
    }
    
    protected boolean shouldSetWindowResizableBeApplied()
    {
        // The resizable setting is applied only while listeners are enabled.
        return isListenersEnabled();
    }
}
