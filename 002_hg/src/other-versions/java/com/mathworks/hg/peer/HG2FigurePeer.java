/*
 * Figure peer that pairs the HG1 rectangle handler with an HG2 client mediator and queues
 * scene-server and background-color requests to that client through HGUtils.invokeLater.
 * createFigureClient stores the mediator in fHG2Client, which the queued runnables read when they
 * run. Resize waiting goes through fBlockedOnPositionState, built here as a state that does not
 * block on resize or window style changes, and through fWindowRectHandler.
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
	/**
	 * Set by createFigureClient; the queued runnables read it at run time, not when they are
	 * queued.
	 */
	public FigureHG2Client fHG2Client;

	/**
	 * Construct a figure with no desktop and handle visibility 0.
	 */
	public HG2FigurePeer() throws Throwable
	{
		this(null, 0);
	}

	/**
	 * Constructor with handle visibility
	 */
	public HG2FigurePeer(int handleVisibility) throws Throwable
	{
		super(handleVisibility);
	}

	/**
	 * Constructor that uses defaults for most of the arguments to the full constructor
	 */
	public HG2FigurePeer(Desktop desktop, int handleVisibility) throws Throwable
	{
		super(desktop, handleVisibility);
	}

	protected WindowRectHandler createWindowRectHandler()
	{
		return new HG1WindowRectHandler();
	}

	protected FigureClient createFigureClient(Desktop desktop, String menuName, boolean undocked, String toolbarName, int handleVisibility)
	{
		fHG2Client = new FigureHG2Mediator(desktop, menuName, undocked, toolbarName, this);
		return fHG2Client;
	}

	public void addSceneServerPeer(final JavaSceneServerPeer sceneServerPeer)
	{
		HGUtils.invokeLater(new HGPeerRunnable(this, 24, 0, false)
		{
			public void run()
			{
				fHG2Client.addSceneServerPeer(sceneServerPeer);
			}
		});
	}

	public void setBackgroundColor(final Color backgroundColor)
	{
		HGUtils.invokeLater(new HGPeerRunnable(this, 25, 7)
		{
			public void run()
			{
				fHG2Client.setBackgroundColor(backgroundColor);
			}
		});
	}

	protected ActiveXCanvas getActiveXCanvasImpl()
	{
		ActiveXCanvas container = HeavyweightLightweightContainerFactory.getActiveXContainer(this);
		addActiveXControl(container);
		return container;
	}

	protected void createHWNDForActiveXImpl(ActiveXCanvas activeXCanvas)
	{
		// When the canvas reports a native handle of 0, the figure is first created hidden.
		if (activeXCanvas.getNativeWindowHandle() == 0)
		{
			doCreateFigureHidden();
		}
	}

	/**
	 * Registration does nothing here, so focus listeners are never attached.
	 */
	public void addFocusListener(FocusListener l)
	{
	}

	/**
	 * Removal does nothing, matching addFocusListener.
	 */
	public void removeFocusListener(FocusListener l)
	{
	}

	@Override
	public BlockedOnPositionState createBlockedOnPositionState()
	{
		return new NoBlockOnResizeAndWindowStyleChangeState();
	}

	public void clearWaitForResize(boolean waitForResize, boolean waitForWindowStyle)
	{
		assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
		fBlockedOnPositionState.clearWaitForResize(waitForResize, waitForWindowStyle);
	}

	public void setWaitForResize(boolean isWaiting)
	{
		fBlockedOnPositionState.setWaitForResize(isWaiting);
	}

	public boolean getWaitForResize()
	{
		// If blocked while the cached and live client bounds already agree, waiting is stopped,
		// but this call still returns the value read before stopping.
		boolean blocked = fBlockedOnPositionState.getWaitForResize();
		if (blocked && fWindowRectHandler.getBounds().equals(fWindowRectHandler.getBounds(true)))
		{
			fBlockedOnPositionState.stopWaiting();
		}
		return blocked;
	}

	public boolean getWaitForWindowStyle()
	{
		return fBlockedOnPositionState.getWaitForWindowStyle();
	}

	protected void handleFigureBoundsNotification(FigureBoundsNotification notification)
	{
		Rectangle innerbounds = notification.getInnerBounds();
		Rectangle outerbounds = notification.getOuterBounds();
		// A notification with an empty inner or outer rectangle is dropped before reaching the
		// helper.
		if (outerbounds.isEmpty() || innerbounds.isEmpty())
		{
			return;
		}

		handleFigureBoundsNotificationHelper(false, false, outerbounds, innerbounds);
	}

}
