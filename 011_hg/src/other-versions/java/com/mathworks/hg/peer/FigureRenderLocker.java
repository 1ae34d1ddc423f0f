package com.mathworks.hg.peer;

import com.mathworks.jmi.AWTUtilities;

import java.awt.EventQueue;

/*
 * FigureRenderLocker is used to allow blocking and unblocking of the AWT thread
 * when rendering is needed on the MATLAB thread.  This is needed when rendering
 * so that racing screen update from the AWT thread can be blocked.
 * 
 * Only one instance of blockAwtThread or unblockAwtThread can be in processs at
 * a given time.
 * 
 * Use is simple:
 * To block the AWT thread call FigureRenderLocker.blockAwtThread();
 * To unblock the AWT thread call FigureRenderLocker.unblockAwtThread();
 *  
 */
class FigureRenderLocker
{
	private static final FigureRenderLocker sSingleton = new FigureRenderLocker();

	/**
	 * The block attempt waits at most 5 seconds for the AWT thread to take the latch.
	 */
	private final static int WAIT_TIME = 5; 	// The lock wait time in seconds.
	private AWTUtilities.MatlabLatch fLatchRun;  			// MATLAB latch to signal completion of getting the AWT lock.
	private RenderLatch fLatchLock; 			// Local locking latch to keep the AWT lock until rendering is complete.
	
	// A private default constructor for the singleton.
	private FigureRenderLocker()
	{
	}
	
    public static boolean blockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.blockAwtThread", null);
        assert(sSingleton != null);
        return sSingleton.doBlockAwtThread();
    }

    public static boolean unblockAwtThread()
    {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.unblockAwtThread", null);
        assert(sSingleton != null);
        return sSingleton.doUnblockAwtThread();
    }
	
	/*
	 * A Latch for rendering.  Providing it as a class in order to monitor whether or not
	 * the AWT lock has been released.  inRenderLock() is true while the latch is not
	 * released and false once it is.
	 */
	private class RenderLatch extends AWTUtilities.Latch
	{
		public synchronized boolean inRenderLock()
		{
			return !isLatched();
		}
	}

	
		/*
	     * blockAwtThread blocks the AWT thread.  The block only ends when unblockAwtThread()
	     * is called.  This is to be called from the MATLAB thread when it needs to perform
	     * a task such as rendering or printing without the AWT thread updating the screen.
	     * 
	     * Two Latches are used.  
	     * 1) A runnable is queued on the AWT thread.  When it runs, it releases the MatlabLatch
	     * and then waits on the RenderLatch, blocking the AWT thread.
	     * 
	     * 2) The MATLAB thread waits on the MatlabLatch (with a timeout) and then continues,
	     * while the AWT thread stays blocked.
	     * 
	     * To release: unblockAwtThread() releases the RenderLatch, which lets the runnable
	     * on the AWT thread finish.
	    */
	private boolean doBlockAwtThread() {
	    DebugUtilities.logMessage(4096, "FigureRenderLocker.doBlockAwtThread", this);

		boolean rval = false;
		// A block already in progress makes this return false without queuing a second runnable.
		if (fLatchRun == null && fLatchLock == null) {
			fLatchRun = new AWTUtilities.MatlabLatch();
			fLatchLock = new RenderLatch();
			
			EventQueue.invokeLater(new WaitRunnable(fLatchRun, fLatchLock));
		
		    lockAttempt(fLatchRun, WAIT_TIME);
			// True when the runnable has started and is holding the AWT thread; after a timeout it
			// can be true before the AWT thread is held.
			rval = fLatchLock.inRenderLock();
		}
		return rval;
	}
	
	// A method for checking if the blockAwtThread method is in process.
	private boolean checkIsBlocked()
	{
	    return fLatchLock != null;  
	}
	private static boolean isBlocked()
	{
	    boolean rval = false;
	    if (sSingleton != null)
	        rval = sSingleton.checkIsBlocked();
	    return rval;
	}
	
	/**
	 * Clearing both latches lets a later blockAwtThread start over, and makes the waiting
	 * runnable's isBlocked check release itself. Always returns false.
	 */
	private boolean doUnblockAwtThread() {
	    DebugUtilities.logMessage(4096, "FigureRenderLocker.doUnblockAwtThread", this);

	    int count = 0;
	    if (fLatchLock != null) {
            fLatchLock.release();
            count = 1;
        }    
	    fLatchRun = null;
	    fLatchLock = null;
	    return false;
	}

	/*
	 * Local helper methods for dealing with locks.
	 */
    static void lockAttempt(AWTUtilities.Synchronizer latch, int timeout_secs) {
        try {
            latch.attempt(timeout_secs * 1000);
        } catch (Exception exp) {
            DebugUtilities.logMessage(4096, "FigureRenderLock.locWait Exception", exp);
        }
    }

    /**
     * Polls every 250 ms rather than waiting once, so that clearing the singleton's state still
     * frees the AWT thread.
     */
    static void lockWait(RenderLatch latch) {
        while (latch.inRenderLock()) {
            if (!isBlocked()) { 
                latch.release();
            }
            try {
                latch.attempt(250L); // Try to get the MUTEX.  Should only fail if the RenderLatch is effectively locked.
                      // 1/4 sec timeout.
            } catch (Exception exp) {
                DebugUtilities.logMessage(4096, "FigureRenderLock.locWait Exception", exp);
            }
        }
    }
    
	/**
	 * Helper class for blockAwtThread
	 */
	private static class WaitRunnable implements Runnable {
	    private AWTUtilities.MatlabLatch fSafeLatchRun;
	    private RenderLatch fLatchRender;
	    
        private WaitRunnable(AWTUtilities.MatlabLatch latchRun, RenderLatch latchWaiter) {
            assert(latchRun != null && latchWaiter != null);
            fSafeLatchRun = latchRun; 
            fLatchRender = latchWaiter;
        }
        
        public void run() {
            DebugUtilities.logMessage(4096, "WaitRunnable:run", this);
            // The MATLAB thread goes on only after this release, so the AWT thread is blocked
            // inside lockWait from here on.
            fSafeLatchRun.release();
            lockWait(fLatchRender);
            DebugUtilities.logMessage(4096, "WaitRunnable out of run", this);
        }
    }
}
