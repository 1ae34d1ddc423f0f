/*
 * Specializes FigurePeer for HG2 figures by supplying an HG2 window-rect handler, an HG2 mediator
 * as the figure client and a NoBlockOnResizeAndWindowStyleChangeState as the position blocking
 * state. Calls that reach the client or the rect handler from outside are queued with
 * HGUtils.invokeLater inside HGPeerRunnable wrappers. Bounds notifications pass their inner and
 * outer rectangles on to the base class helper.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;

public class HG2FigurePeer extends FigurePeer
{
    public FigureHG2Client fHG2Client;

    public HG2FigurePeer() throws Throwable
    {
        super((Desktop)null, 0, false);
    }

    public HG2FigurePeer(int visual, boolean dockable) throws Throwable
    {
        super(visual, dockable);
    }

    public HG2FigurePeer(Desktop desktop, int visual, boolean dockable) throws Throwable
    {
        super(desktop, visual, dockable);
    }

    protected WindowRectHandler createWindowRectHandler()
    {
        return new HG2WindowRectHandler();
    }

    // HG2 peer overrides this to create an HG2 client (mediator).
    //
    protected FigureClient createFigureClient(Desktop desktop, String name, boolean dockable, String interfaceVersion, int visual)
    {
        // The mediator is kept in fHG2Client with its HG2 type, so addSceneServerPeer and
        // setBackgroundColor can call it later; the same object is also returned as the generic
        // client.
        fHG2Client = new FigureHG2Mediator(desktop, name, dockable, interfaceVersion, this);

        return fHG2Client;
    }

    public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer)
    {
        // The peer is not added here but queued, and the final parameter lets the anonymous
        // runnable capture it.
        HGUtils.invokeLater(new HGPeerRunnable(this, 24, 0, false) {
            public void run()
            {
                fHG2Client.addSceneServerPeer(sceneServerPeer);
            }});
    }

    public void setBackgroundColor(final Color backgroundColor)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, 25, 7) {
            public void run() {
                fHG2Client.setBackgroundColor(backgroundColor);
            }});
    }

    protected ActiveXCanvas getActiveXCanvasImpl()
    {
        // The container is created and the control added without checking for a native window
        // handle.
        ActiveXCanvas acx = HeavyweightLightweightContainerFactory.getActiveXContainer(this);

        addActiveXControl(acx);
        return acx;
    }

    protected void createHWNDForActiveXImpl(ActiveXCanvas canvas)
    {
        // Only a zero handle leads to the hidden figure window being created; for any other handle
        // the method does nothing.
        long nativeWindowHandle = canvas.getNativeWindowHandle();

        // Create the hidden figure window if the canvas has no native handle yet
        if (nativeWindowHandle == 0)
            doCreateFigureHidden();
    }

    /**
     * Both focus listener methods ignore their argument, so adding or removing a listener has no
     * effect on this peer.
     */
    public void addFocusListener(FocusListener listener) {}

    public void removeFocusListener(FocusListener listener) {}

    public BlockedOnPositionState createBlockedOnPositionState()
    {
        return new NoBlockOnResizeAndWindowStyleChangeState();
    }

    public void clearWaitForResize(boolean setToMatlabBounds, boolean setToMatlabWindowStyle)
    {
        assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
        fBlockedOnPositionState.clearWaitForResize(setToMatlabBounds, setToMatlabWindowStyle);
    }

    public void setWaitForResize(boolean wait)
    {
        fBlockedOnPositionState.setWaitForResize(wait);
    }

    public boolean getWaitForResize()
    {
        final boolean blocksDotPosition = fBlockedOnPositionState.getWaitForResize();

        if (blocksDotPosition)
        {
            // If the current bounds already match the MATLAB bounds, stop
            // blocking without waiting for a notification.
            final Rectangle currentBounds = fWindowRectHandler.getBounds();
            // The true argument asks for the MATLAB-side bounds. Even when they match and
            // stopWaiting is called, this call still returns true, so only later calls see the
            // cleared state.
            final Rectangle matlabBounds = fWindowRectHandler.getBounds(true);
            if (currentBounds.equals(matlabBounds))
            {
                fBlockedOnPositionState.stopWaiting();
            }
        }

        return blocksDotPosition;
    }

    public boolean getWaitForWindowStyle()
    {
        return fBlockedOnPositionState.getWaitForWindowStyle();
    }

    private void doUnlockWindowOuterRect()
    {
        assert SwingUtilities.isEventDispatchThread() : "Must call doUnlockWindowOuterRect from event dispatch thread";

        fWindowRectHandler.setActivePositionMode(true);
    }

    protected void unlockWindowOuterRect()
    {
        // Queuing the call makes doUnlockWindowOuterRect run where its assertion expects, on the
        // event dispatch thread.
        HGUtils.invokeLater(new HGPeerRunnable(this, 27, 7) {
            public void run() {
                doUnlockWindowOuterRect();
            }});
    }

    protected void handleFigureBoundsNotification(FigureBoundsNotification notificaiton)
    {
        // Inner and outer bounds are passed on separately for HG2 figures.
        final Rectangle innerBounds = notificaiton.getInnerBounds();
        final Rectangle outerBounds = notificaiton.getOuterBounds();
        handleFigureBoundsNotificationHelper(false, false, outerBounds, innerBounds);
    }
}
