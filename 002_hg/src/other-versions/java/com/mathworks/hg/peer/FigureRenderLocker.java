package com.mathworks.hg.peer;

import com.mathworks.jmi.AWTUtilities;

import java.awt.EventQueue;

/**
 * The FigureRenderLocker is a singleton class that manages coordination of
 * blocking and unblocking of the EDT only during full rendering loops.
 */
class FigureRenderLocker {

    /**
     * Eagerly created, so sSingleton is never null once the class is loaded; the asserts and null
     * check below only guard against that changing.
     */
    private static final FigureRenderLocker sSingleton = new FigureRenderLocker();
    /**
     * Passed to lockAttempt, which converts it to milliseconds: 5 gives a 5000 ms wait for the EDT
     * to start the WaitRunnable.
     */
    private static final int WAIT_TIME = 5; // seconds

    /**
     * Released by the WaitRunnable once it is running on the EDT, which lets doBlockAwtThread stop
     * waiting.
     */
    private AWTUtilities.MatlabLatch fLatchRun;
    /**
     * Held open while the EDT is parked; both latch fields are non-null only between a block and
     * the matching unblock.
     */
    private RenderLatch fLatchLock;

    private FigureRenderLocker() {
        // noop
    }

    /**
     * Block the AWT thread.
     *
     * @return true if successful, false if not.
     */
    public static boolean blockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.blockAwtThread", null);
        assert sSingleton != null;
        return sSingleton.doBlockAwtThread();
    }

    /**
     * Unblock the AWT thread.
     *
     * @return always false.
     */
    public static boolean unblockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.unblockAwtThread", null);
        assert sSingleton != null;
        return sSingleton.doUnblockAwtThread();
    }

    /**
     * Block the AWT thread.
     * 
     * @return true if successfully blocked, false if not.
     */
    private boolean doBlockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.doBlockAwtThread", this);
        // A second block while one is active returns false and leaves the existing latches alone.
        if (fLatchRun == null && fLatchLock == null) {
            fLatchRun = new AWTUtilities.MatlabLatch();
            fLatchLock = new RenderLatch();
            EventQueue.invokeLater(new WaitRunnable(fLatchRun, fLatchLock));
            // If the EDT does not start the runnable within WAIT_TIME, this returns anyway, and
            // the result below still reports whether the render latch is open.
            lockAttempt(fLatchRun, WAIT_TIME);
            // True while the render latch has not been released, so a later unblock that releases
            // it makes this false.
            return fLatchLock.inRenderLock();
        }
        return false;
    }

    /**
     * Is the AWT thread blocked?
     * 
     * @return true if block, false if not.
     */
    private boolean checkIsBlocked() {
        // Reads only the lock latch; doUnblockAwtThread clears it, which is what lets lockWait end
        // its loop.
        return fLatchLock != null;
    }

    /**
     * Exposed method to check block status
     * @return true if blocked, false if not.
     */
    static boolean isBlocked() {
        boolean blocked = false;
        if (sSingleton != null) {
            blocked = sSingleton.checkIsBlocked();
        }
        return blocked;
    }

    /**
     * Unblock AWT thread.
     * 
     * @return always false.
     */
    private boolean doUnblockAwtThread() {
        DebugUtilities.logMessage(4096, "FigureRenderLocker.doUnblockAwtThread", this);

        // Releasing before clearing the fields lets the parked EDT leave lockWait on its next
        // check.
        if (fLatchLock != null) {
            fLatchLock.release();
            // fall through to reset
        }

        // Cleared even when nothing was blocked, so an unblock without a prior block is harmless
        // and a new block can start.
        fLatchRun = null;
        fLatchLock = null;
        return false;
    }

    /**
     * Convenience routine to wrap attempt aquisition of a synchronizer in a try catch block and
     * call it.
     *
     * @param synchronizer the synchronizer to attempt
     * @param seconds how long to wait, in seconds
     */
    static void lockAttempt(AWTUtilities.Synchronizer synchronizer, int seconds) {
        try {
            // Any exception, interruption included, is logged and swallowed, so the caller carries
            // on as if the wait had timed out.
            synchronizer.attempt(seconds * 1000);
        } catch (Exception e) {
            DebugUtilities.logMessage(4096, "FigureRenderLock.locWait Exception", e);
        }
    }

    /**
     * Waits while the render lock is held, releasing it once the thread is no longer blocked.
     */
    static void lockWait(RenderLatch aLocker) {
        // Polls every 250 ms so that clearing the block state ends the wait even if the latch was
        // never released directly.
        while (aLocker.inRenderLock()) {
            if (!isBlocked()) {
                aLocker.release();
            }
            try {
                aLocker.attempt(250);  // short interval since this can cancel itself
            } catch (Exception e) {
                DebugUtilities.logMessage(4096, "FigureRenderLock.locWait Exception", e);
            }
        }
    }

    private class RenderLatch extends AWTUtilities.Latch {
        public synchronized boolean inRenderLock() {
            // An unreleased latch means the render lock is still held.
            return !isLatched();
        }
    }

    /**
     * Runs on the EDT: releases the waiting caller and then holds the EDT until the
     * render latch is released.
     */
    private static class WaitRunnable implements Runnable, AWTUtilities.InvokerObservable {

        private AWTUtilities.MatlabLatch fSafeLatchRun;
        private RenderLatch fLatchRender;
        /**
         * Reports to AWTUtilities observers whether this runnable is currently parking the EDT.
         */
        private boolean fInvoking;

        private WaitRunnable(AWTUtilities.MatlabLatch aReleaser, RenderLatch aLocker) {
            assert aReleaser != null && aLocker != null;
            fSafeLatchRun = aReleaser;
            fLatchRender = aLocker;
            fInvoking = false;
        }

        public void run() {
            try {
                assert EventQueue.isDispatchThread();
                fInvoking = true;
                AWTUtilities.addInvokerObservable(this);
                DebugUtilities.logMessage(4096, "WaitRunnable:run", this);
                // Must come before lockWait, since lockWait blocks this thread until unblock;
                // released afterward, the caller would always hit its timeout.
                fSafeLatchRun.release();
                lockWait(fLatchRender);
                DebugUtilities.logMessage(4096, "WaitRunnable out of run", this);
            } finally {
               // Runs even if lockWait throws, so observers never see a stale invoking runnable.
               AWTUtilities.removeInvokerObservable(this);
               fInvoking = false;
            }
        }

        public boolean isInvoking() {
            return fInvoking;
        }
    }


    // Runs the invoker directly if the lock is present, bypassing the
    // synchronous wait for the EDT.
    static Object invokeAndWait(AWTUtilities.InvocationRunnable aRenderInvoker) {
        if (isBlocked()) {
            // While the EDT is parked, waiting on it would deadlock, so the invoker runs on the
            // calling thread.
            return aRenderInvoker.runWithOutput();
        } else {        
            try {
                return AWTUtilities.invokeAndWait(aRenderInvoker);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
