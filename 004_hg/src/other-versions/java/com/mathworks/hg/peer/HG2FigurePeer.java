package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Figure peer for HG2 figures. Child components get real focus, and resizing never blocks.
 */
public class HG2FigurePeer extends FigurePeer 
{
    public FigureHG2Client fHG2Client;
    
    public HG2FigurePeer() throws Throwable
    {
        super(null, 0, false);
    }
    
    public HG2FigurePeer(int flags, boolean unitTestRequest) throws Throwable
    {
        super(flags, unitTestRequest);
    }
    
    public HG2FigurePeer(Desktop desktop, int flags, 
            boolean unitTestRequest) throws Throwable
    {
        super(desktop, flags, unitTestRequest);
    }
    
    protected WindowRectHandler createWindowRectHandler() 
    {
        return new HG2WindowRectHandler();
    }
    
    protected FigureClient createFigureClient(Desktop desktop,
            String figureTag, boolean isDocked, String figureTitle,
            int normalizedParentToken) 
    {
        fHG2Client = new FigureHG2Mediator(desktop, figureTag, isDocked, 
                figureTitle, this);
        return fHG2Client;
    }
    
    public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer) {
        // The scene server is attached later on another thread, not on the caller's thread, so it
        // is not yet present when this method returns.
        HGUtils.invokeLater(new HGPeerRunnable(this, 
                24, 0, false) {
            public void run () {
                fHG2Client.addSceneServerPeer(sceneServerPeer);
            }
        });                
    }
    
    public void setBackgroundColor(final Color bgColor) {
        // Asynchronous like addSceneServerPeer; the colour is captured now and applied when the
        // runnable runs.
        HGUtils.invokeLater(new HGPeerRunnable(this, 
                25,
                7) {
            public void run () {
                fHG2Client.setBackgroundColor(bgColor);
            }
        });
    }
    
    /**
     * Unlike HG1, this always builds and adds the ActiveX container. Window creation is left to
     * createHWNDForActiveXImpl.
     */
    protected ActiveXCanvas getActiveXCanvasImpl()
    {
        ActiveXCanvas activeXCanvas = HeavyweightLightweightContainerFactory.
            getActiveXContainer(this);
        
        addActiveXControl(activeXCanvas);
        
        return activeXCanvas;
    }

    /**
     * Builds the native window only when the canvas still has no handle, so repeated calls do not
     * create the figure twice.
     */
    protected void createHWNDForActiveXImpl(ActiveXCanvas activeXCanvas) 
    {
        // Create the figure hidden if the ActiveX canvas has no native
        // window handle yet.
        if(activeXCanvas.getNativeWindowHandle() == 0) {
            doCreateFigureHidden();
        }
    }

    /**
     * Does nothing on purpose; a registered listener is never attached anywhere.
     */
    public void addFocusListener(FocusListener listener)
    {
        // HG2 doesn't need this because child actually gets real focus
    }

    public void removeFocusListener(FocusListener listener)
    {
        // HG2 doesn't need this because child actually gets real focus
    }

    /**
     * HG2 never blocks on resize or window-style changes, so the waiting methods below defer to a
     * state object that does not block.
     */
    public BlockedOnPositionState createBlockedOnPositionState() {
        return new NoBlockOnResizeAndWindowStyleChangeState();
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
     * Same rule as HG1: if the current bounds already match the requested ones, no notification
     * may arrive, so the wait is cleared to avoid hanging forever.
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
            Rectangle figureBoundRect = fWindowRectHandler.getBounds();
            Rectangle newFigureBoundRect = fWindowRectHandler.getBounds(true);
            if (figureBoundRect.equals(newFigureBoundRect)) {
                fBlockedOnPositionState.stopWaiting();
            }
        }
        
        return retVal;
    }
    
    public boolean getWaitForWindowStyle() 
    {
        return fBlockedOnPositionState.getWaitForWindowStyle();
    }
    
    /**
     * Must run on the event dispatch thread. unlockWindowOuterRect is the entry point that
     * dispatches here.
     */
    private void doUnlockWindowOuterRect()
    {
        assert(SwingUtilities.isEventDispatchThread()) :
            "Must call doUnlockWindowOuterRect from event dispatch thread";
        fWindowRectHandler.setActivePositionMode(true);
    }
    
    protected void unlockWindowOuterRect() {
        HGUtils.invokeLater(new HGPeerRunnable(this, 
                27,
                7) {
            public void run () {
                doUnlockWindowOuterRect();
            }
        });
    }
          
    /**
     * Passes the outer and inner bounds from the note to the shared helper, with both flags false.
     */
    protected void handleFigureBoundsNotification(FigureBoundsNotification note)
    {
        assert(SwingUtilities.isEventDispatchThread()) :
            "Must call doUnlockWindowOuterRect from event dispatch thread";

        final Rectangle innerBounds = note.getInnerBounds();
        
        handleFigureBoundsNotificationHelper(false, false, note.getOuterBounds(), 
                innerBounds);        
    }
    
	protected Rectangle getDrawableRectHelper(Rectangle windowRect) {
		assert (SwingUtilities.isEventDispatchThread()) : "Must call this method from event dispatch thread";

		return super.getDrawableRectHelper(windowRect);
	}
    
    /**
     * In normal style the figure is a Java frame. It is shown without activation first, then
     * brought to front; other styles use the base behaviour.
     */
    protected void bringFigureToFront()
    {
        if (fCurrentWindowStyle == WindowStyle.NORMAL) {
            // showing and thus making visible and focused the figure that you
            // want to bring to front first.
            fFigureClient.showClient(false);
            
            // If window style is 'normal' then do typical java frame operation.
            // In this case, the figure peer page is actually a java frame.
            fFigureClient.getFrameProxy().toFront();
        }
        else {
            super.bringFigureToFront();
        }
    }
    
    /**
     * Order matters: show the client without activating it, then show the frame, then request
     * focus. Doing it differently lets the figure grab focus too early.
     */
    protected void showUndockedFigure() {
        
        // Verify that figure window style is 'normal' or 'modal' prior to
        // handling it in this HG2 specific way.
        assert(fCurrentWindowStyle == WindowStyle.NORMAL ||
               fCurrentWindowStyle == WindowStyle.MODAL);
        
        //Show figure without activating, otherwise it grabs focus first.
        fFigureClient.showClient(false);
        // Actually show the java frame peer container.
        fFigureClient.getFrameProxy().show(true);
        
        // Then request focus.
        requestFocus();

    }
    
    public void doShowContextMenu(JPopupMenu menu, int x, int y) {
        assert(SwingUtilities.isEventDispatchThread());
        // Coordinates are already in component coordinate space, so the
        //   menu and x, y coordinates are passed on without the offset
        //   translation done for HG1.
        doShowContextMenuInComponentContainer(menu, x, y);
    }
    
    /**
     * HG2 always applies the resizable setting, unlike HG1, which applies it only while listeners
     * are enabled.
     */
    protected boolean shouldSetWindowResizableBeApplied() { return true; }
}
