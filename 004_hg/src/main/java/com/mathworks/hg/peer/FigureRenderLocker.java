package com.mathworks.hg.peer;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;

import java.awt.EventQueue;

/**
 * Blocks the AWT event dispatch thread while a figure render is in progress.
 *
 * blockAwtThread queues a WaitRunnable on the EDT, waits for it to start running,
 * and then disables MT requests from MATLAB. The WaitRunnable keeps the EDT waiting
 * on a RenderLatch until unblockAwtThread releases the latch and re-enables MT requests.
 *
 * While blocked, invokeAndWait runs its target on the calling thread instead of the EDT.
 */


class FigureRenderLocker {

    // *** MEMBER FIELDS ***********************************************************************************
    /**
     * DNTD Static Singleton Instance Field.
     *
     * Singleton field maintains the lifespan of any locks created by calls to blockAwtThread/unblockAwtThread
     *
     */
    private static final FigureRenderLocker sSingleton = new FigureRenderLocker();


    /**
     * DNTD WAIT_TIME: Time in seconds to wait for the WaitRunnable to start running on the EDT.
     */
    private final static int WAIT_TIME = 5;

    /**
     * AWTUtilities.MatlabLatch used to block getting WaitRunnable off the event queue.
     */
    private AWTUtilities.MatlabLatch fLatchRun;


    /**
     * RenderLatch
     *
     * Lock holding the EDT while a render is in progress.
     */
    private RenderLatch fLatchLock;
    // ***************************************************************************************************************************


    // *** CONSTRUCTORS *********************************************************************************************************
    // private default constructor.
    private FigureRenderLocker() {

    } // private constructor to prevent duplicate singleton instantiation
    // ***************************************************************************************************************************


    // *** PUBLIC METHODS *******************************************************************************************

    /**
     * DNTD blockAwtThread: public blocking method.
     * @return boolean indicating whether the blocking operation was successful
     */
    public static boolean blockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.blockAwtThread", null);
        // Precondition: (sSingleton != null)
        assert (sSingleton != null);
        return sSingleton.doBlockAwtThread();
    }

    /**
     * DNTD unblockAwtThread: public unblocking method.
     *
     * @return always false.
     */
    public static boolean unblockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.unblockAwtThread", null);
        // Precondition: (sSingleton != null)
        assert (sSingleton != null);
        return sSingleton.doUnblockAwtThread();
    }

    /**
     * DNTD doBlockAwtThread: Where the work happens on the block side of the call.
     * @return status of the block request
     */
    private boolean doBlockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.doBlockAwtThread", this);
        boolean success = false;

        // If either latch is non-null, we're already blocked and this attempt fails
        if (fLatchRun == null && fLatchLock == null) {
            // Create the AWTUtilities.MatlabLatch to block until the WaitRunnable
            // instance is run from the event queue.
            fLatchRun = new AWTUtilities.MatlabLatch();
            fLatchLock = new RenderLatch();
            // The WaitRunnable must reach the front of the event queue before the EDT counts as
            // blocked. Events already queued run first.
            EventQueue.invokeLater(new WaitRunnable(fLatchRun, fLatchLock));
            // Waits up to WAIT_TIME seconds for the EDT to start the runnable; on timeout, success
            // depends only on the render latch state.
            lockAttempt(fLatchRun, WAIT_TIME);
            // True only while the render latch has not been released, which means the block is now
            // held.
            success = fLatchLock.inRenderLock();

            // With a successful activation, disable MT requests.
            if (success && Matlab.isMatlabAvailable()) {
                // MT requests are disabled only after the block is known to hold, so a failed
                // block leaves them enabled.
                NativeMatlab.setMTRequestsDisabled();
            }

        }

        return success;
    }

    /**
     * DNTD checkIsBlocked: Query to see if the AWT thread is blocked.
     * @return true if a render latch is active.
     */
    private boolean checkIsBlocked() {
        return (fLatchLock != null);
    }

    static boolean isBlocked() {
        boolean result = false;
        if (sSingleton != null) {
            result = sSingleton.checkIsBlocked();
        }

        return result;
    }

    /**
     * DNTD doUnblockAwtThread: called to release the RenderLock thread.
     * @return always false
     */
    private boolean doUnblockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.doUnblockAwtThread", this);
        boolean success = false;

        // Precondition:
        if (fLatchLock != null) {
            // Releasing the latch lets lockWait return on the EDT.
            fLatchLock.release();
            success = true;
        }

        // Clean up our references
        fLatchRun = null;
        fLatchLock = null;

        // With a release, re-enable MT requests.
        if (success && Matlab.isMatlabAvailable()) {
            NativeMatlab.setMTRequestsEnabled();
        }

        // Callers always get false, whether or not a latch was released.
        return false;
    }

    /**
     * DNTD lockAttempt: query attempt to get the mutex.
     *
     * @param lock
     * @param timeoutSeconds
     */
    static void lockAttempt(AWTUtilities.Synchronizer lock, int timeoutSeconds) {
        try {
            // The timeout is in milliseconds, so WAIT_TIME of 5 becomes 5000.
            lock.attempt(timeoutSeconds*1000);
        } catch(Exception e) {
            DebugUtilities.logMessage(4096, "FigureRenderLock.locWait Exception", e);
        }
    }

    /**
     * DNTD lockWait: wait for Lock to unlatch.
     *
     * @param lock
     */
    static void lockWait(RenderLatch lock){
        // Polls every 250 ms instead of waiting forever, so a latch left behind when the locker is
        // unblocked elsewhere is still released.
        while (lock.inRenderLock()) {
            // Once the locker no longer holds any render latch, this one is released so the EDT is
            // not stranded.
            if (!isBlocked()) {
                lock.release();
            }
            try {
                // try to get a lock.  Will wait for up to .25 second per attempt.
                lock.attempt(250);
            } catch(Exception e) {
                DebugUtilities.logMessage(4096, "FigureRenderLock.locWait Exception", e);
            }
        }
    }

    /**
     * DNTD RenderLatch class.
     * Convenience class adding a query for whether the render lock is still held.
     */
    private class RenderLatch extends AWTUtilities.Latch {

        public synchronized boolean inRenderLock() { return !isLatched();}


    }

    /**
     * convenience method.
     *
     * @param target The runnable to pass through to AWTUtilities.invokeAndWait
     */
    static Object invokeAndWait(AWTUtilities.InvocationRunnable target) {
        Object result = null;

        // if blocked, run on the calling thread, otherwise, use the EDT.
        if (isBlocked()) {
            // The EDT is parked in WaitRunnable, so dispatching to it would deadlock; the target
            // runs on the calling thread instead.
            result = target.runWithOutput();
        } else {
            try {
                result = AWTUtilities.invokeAndWait(target);
            } catch(Throwable t) {
                // Failures are printed and null is returned in their place.
                t.printStackTrace();
            }
        }

        return result;
    }

    // *******************************************************************************************************************************

    // *** DNTD WaitRunnable *****************************************************************************************
    /**
     * DNTD
     */
    private static class WaitRunnable implements java.lang.Runnable {

        // *** MEMBER FIELDS *********************************************************************
        /**
         * Mutex/Latch to release denoting that the WaitRunnable has been invoked.
         */
        private AWTUtilities.MatlabLatch fSafeLatchRun;

        /**
         * Render latch
         */
        private RenderLatch fLatchRender;
        // ***************************************************************************************


        // *** CONSTRUCTOR ***********************************************************************
        /**
         * DNTD WaitRunnable Construction Method
         * @param latchRun
         * @param latchRender
         */
        private WaitRunnable(AWTUtilities.MatlabLatch latchRun, RenderLatch latchRender) {
            super();

            // precondition args != null
            assert((latchRun != null) && (latchRender != null));

            // assign args to memberfields
            fSafeLatchRun = latchRun;
            fLatchRender = latchRender;
        }
        // ***************************************************************************************


        // *** PUBLIC Runnable IMPLEMENTING methods **************************************
        /**
         * DNTD run
         */
        public void run() {
            // precondition: we are run on the EDT
            assert(EventQueue.isDispatchThread());

            DebugUtilities.logMessage(4096, "WaitRunnable:run", this);
            // Signals blockAwtThread that the EDT is now occupied before this thread parks.
            fSafeLatchRun.release();

            // Hold the EDT until the render latch is released.
            lockWait(fLatchRender);

            DebugUtilities.logMessage(4096, "WaitRunnable out of run", this);
        }
        // *****************************************************************************************
    }
    // *****************************************************************************************************************************************
}
