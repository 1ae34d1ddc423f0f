package com.mathworks.hg.peer;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * BlockOnResizeAndWindowStyleChangeState is the State that is used while
 * waiting for a resize or a WindowStyle change to complete.
 * 
 * Whenever a move or resize is requested: a blocking state is entered by
 * setting fWaiting, and the time is stored in fTimeStartResize. When waiting
 * stops, fTimeGotResize is set to the current time.
 * 
 * In getWaitForResize, if fTimeGotResize is less than fTimeStartResize, or
 * the state is still waiting, MATLAB waits.
 */
public class BlockOnResizeAndWindowStyleChangeState implements
        BlockedOnPositionState, FigureNotificationHandler {
    /**
     * Move notifications fired by forceClearWaitForResize go through this handler and its
     * successor chain.
     */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    /**
     * Guards the read of the wait flags in getWaitForResize and getWaitForWindowStyle, and the
     * stop decision in clearWaitForResize.
     */
    private final Object lock = this;
    private FigurePeer fFigurePeer;
    private FigureClient fFigureClient;

    private long fTimeStartResize = 0;
    private long fTimeGotResize = 0;
    private boolean fWaiting = false;
    private boolean fChangingWindowStyle = false;
    private PositionEventType fChangeType = PositionEventType.MOVED;
    private boolean fWaitingInTest = false;

    public BlockOnResizeAndWindowStyleChangeState(FigurePeer figurePeer,
            FigureClient figureClient) {
        fFigurePeer = figurePeer;
        fFigureClient = figureClient;
    }

    /**
     * Records the start time and sets fWaiting but leaves fChangeType alone, so
     * setWaitForResize(true) keeps whatever type was already pending.
     */
    private synchronized void startWaiting() {
        fTimeStartResize = System.currentTimeMillis();
        fWaiting = true;
    }

    /**
     * Resets the type to MOVED, so a later non-forced clear stops waiting unless a new RESIZED
     * wait has started.
     */
    public synchronized void stopWaiting() {
        fTimeGotResize = System.currentTimeMillis();
    
        fWaiting = false;
        fChangingWindowStyle = false;
        fChangeType = PositionEventType.MOVED;
    }

    public synchronized void startWaitForResize(final PositionEventType type) {
        startWaiting();
        fChangeType = type;
    }
    
    /**
     * Marks the change as RESIZED so that a clear that is neither forced nor keepState leaves this
     * wait in place.
     */
    public synchronized void startWaitingForWindowStyle() {
        startWaiting();
        fChangingWindowStyle = true;
        fChangeType = PositionEventType.RESIZED;
    }

    private class InvalidStateException extends Exception{
        InvalidStateException(String message){
            super(message);
        }
    }
    
    /**
     * The notification fires even when a check fails, and the exception is thrown only after it.
     * If both checks fail, the bounds exception is the one thrown.
     */
    private void forceClearWaitForResize() throws InvalidStateException {
        InvalidStateException invalidStateException = null;
        
        if (fFigurePeer.isWindowDocked()) {
            invalidStateException = new InvalidStateException("fDocked should be false.");
        }
        
        final Rectangle newBounds = fFigureClient.getClientRectangle();
        if (!newBounds.equals(fFigureClient.getCachedClientRectangle())) {
            invalidStateException = new InvalidStateException("bounds should be different");
        }
        // The cached rectangle is updated before the notification, so handlers already see the new
        // bounds.
        fFigureClient.setCachedClientRectangle(newBounds);
        
        // Fire move notification.
        final FigureNotification event = new FigureMoveResizeNotification(true);
        handleNotification(event);
        
        if(invalidStateException != null){
            throw invalidStateException;
        }
    }
    public void clearWaitForResize(final boolean forceClear, boolean keepState) {
        if (forceClear) {
            try {
                forceClearWaitForResize();
            } catch(InvalidStateException e) {
            }
        }

        synchronized (lock) {
            // A pending resize keeps the wait unless the clear is forced
            // or keepState is true.
            if (keepState || forceClear) {
                stopWaiting();
            } else if (fChangeType != PositionEventType.RESIZED) {
            	stopWaiting();
            } 
        }
    }
    
    /**
     * Starts or stops waiting on a resize.
     * 
     * @param bool true to start waiting, false to stop
     */
    public void setWaitForResize(final boolean bool) {
        assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
        // Records the requested value before the wait state changes.
        fWaitingInTest = bool;
        if (bool) {
            startWaiting();
        } else {
            stopWaiting();
        }
    }
    
    /**
     * Tells whether a resize is still pending.
     * 
     * @return true while waiting on a resize
     */
    public boolean getWaitForResize() {
        assert !SwingUtilities.isEventDispatchThread() : "Must call this method from the MATLAB thread";
        synchronized (lock) {
            // A stop older than the latest start still counts as waiting. For example, start 1000
            // ms and stop 990 ms means waiting. If stop and start fall in the same millisecond,
            // only fWaiting decides.
            return fTimeGotResize < fTimeStartResize || fWaiting;
        } 
    }

    public boolean getWaitForWindowStyle() {
        synchronized (lock) {
            return fChangingWindowStyle;
        }
    }

	public void handleNotification(final FigureNotification figureNotification) {
		fNotificationHandler.handleNotification(figureNotification);
	}

	public FigureNotificationHandler getNotificationSuccessor() {
		return fNotificationHandler.getNotificationSuccessor();
	}

	public void setNotificationSuccessor(final FigureNotificationHandler successor) {
		fNotificationHandler.setNotificationSuccessor(successor);
	}
}
