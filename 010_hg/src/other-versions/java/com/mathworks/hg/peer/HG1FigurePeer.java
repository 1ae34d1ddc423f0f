package com.mathworks.hg.peer;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;

/**
 * Figure peer for HG1 figures that builds an HG1 mediator client and blocks position queries until
 * resize and window-style changes complete.
 */
public class HG1FigurePeer extends FigurePeer
{
    public FigureHG1Client fHG1Client;

    /**
     * Asked for by the unit-test constructors; fUnitTest is set only when the native HG library is
     * also unloaded.
     */
    private boolean fUnitTestRequest = false;
    private boolean fUnitTest = false;

    public HG1FigurePeer() throws Throwable
    {
        super((Desktop)null, 0, false);
    }

    public HG1FigurePeer(int visual, boolean dockable) throws Throwable
    {
        super(visual, dockable);
    }

    public HG1FigurePeer(Desktop desktop, int visual, boolean dockable) throws Throwable
    {
        super(desktop, visual, dockable);
    }

    // Constructor for unit testing
    protected HG1FigurePeer(Desktop desktop, boolean unitTestRequest)
    {
        fUnitTestRequest = unitTestRequest;
        // These constructors skip the superclass constructors that take a visual, and initialize
        // the peer synchronously on the event dispatch thread.
        unitTestInitializePeer(desktop, 0);
    }

    // Constructor for unit testing without a Desktop
    protected HG1FigurePeer(boolean unitTestRequest)
    {
        fUnitTestRequest = unitTestRequest;
        unitTestInitializePeer(null, 0);
    }

    // Used by unit tests.
    private void unitTestInitializePeer(final Desktop desktop, final int visual)
    {
        try
        {
            AWTUtilities.invokeAndWait(
                        new Runnable()
                        {
                            public void run()
                            {
                                doInitializePeer(desktop, visual);
                            }
                        });
        }
        catch (Throwable t)
        {
            // Initialization failures are only printed, so the peer may be left partly
            // initialized.
            t.printStackTrace();
        }
    }

    protected WindowRectHandler createWindowRectHandler()
    {
        return new HG1WindowRectHandler();
    }

    // HG1 peer overrides this to create a HG1 client (mediator).
    //
    protected FigureClient createFigureClient(Desktop desktop, String name, boolean dockable, String interfaceVersion, int visual)
    {
        // Unit-test mode applies only when requested and the native library is absent; otherwise
        // the real client is used even in tests.
        if (fUnitTestRequest && !sNativeHGLibLoaded)
        {
            fUnitTest = true;
        }

        fHG1Client = new FigureHG1Mediator(desktop, name, dockable, interfaceVersion, this, fUnitTest);

        return fHG1Client;
    }

    public ActiveXCanvas getActiveXCanvasImpl()
    {
        ActiveXCanvas canvasPanel = null;

        // If the figure peer's native window handle is 0, then it has not been created.
        // In that case the figure's native window is created hidden and no canvas is
        // returned; otherwise a canvas is created and the control is added to it.
        if (getNativeWindowHandle() == 0)
        {
            // Returns null here; callers must handle getting no canvas when the native window does
            // not exist yet.
            createFigureHidden();
        }
        else
        {
            canvasPanel = HeavyweightLightweightContainerFactory.getActiveXContainer(this);
            addActiveXControl(canvasPanel);
        }

        return canvasPanel;
    }

    protected void createHWNDForActiveXImpl(ActiveXCanvas canvas)
    {
        // no-op for HG1
    }

    public void addFocusListener(FocusListener listener)
    {
        // Focus listeners go to the axis component, not to the peer itself.
        getAxisComponent().addFocusListener(listener);
    }

    // The opposite of addFocusListener.
    public void removeFocusListener(FocusListener listener)
    {
        getAxisComponent().removeFocusListener(listener);
    }

    protected void setVisualImpl(int visual)
    {
        DebugUtilities.logMessage(32, "FigurePeer.setVisualImpl " + visual, this);

        // Guarded by an assertion only, so the check is enforced only when assertions are enabled.
        assert SwingUtilities.isEventDispatchThread() : "Must call this method from event dispatch thread";

        fHG1Client.setClientVisual(visual);
    }

    protected void setBackingStore(Image newImage)
    {
        fHG1Client.setBackingStore(newImage);
        fFigureClient.getFigurePanelContainer().repaint();
    }

    // Create default blocking state for HG1 figure peers.
    public BlockedOnPositionState createBlockedOnPositionState()
    {
        // The state also reports back to this peer through its notification successor.
        BlockOnResizeAndWindowStyleChangeState resultState = new BlockOnResizeAndWindowStyleChangeState(this, fFigureClient);

        // Pass this object along to the resulting state as its notification successor.
        resultState.setNotificationSuccessor(this);

        return resultState;
    }

    public void clearWaitForResize(boolean setToMatlabBounds, boolean setToMatlabWindowStyle)
    {
        // Called from the MATLAB thread because it releases a wait that this thread would
        // otherwise block on.
        assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
        fBlockedOnPositionState.clearWaitForResize(setToMatlabBounds, setToMatlabWindowStyle);
    }

    public void setWaitForResize(boolean wait)
    {
        fBlockedOnPositionState.setWaitForResize(wait);
    }

    public boolean getWaitForResize()
    {
        // The value read before stopWaiting() is returned, so the caller still sees true on the
        // call that ends the blocking.
        final boolean blocksDotPosition = fBlockedOnPositionState.getWaitForResize();

        if (blocksDotPosition)
        {
            // If the current bounds already match the MATLAB bounds, stop
            // blocking without waiting for a notification.
            final Rectangle currentBounds = fWindowRectHandler.getBounds();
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

    protected void handleFigureBoundsNotification(FigureBoundsNotification notificaiton)
    {
        // HG1 figures are not expected to receive these notifications.
        assert (false) : "HG1FigurePeer::handleFigureBoundsNotification should never be called.";
    }
}
