package com.mathworks.hg.peer;

import javax.swing.SwingUtilities;

// Basic standalone logic for ...
//
//   Locking the AWT event loop (and thereby preventing
//   AWT callbacks and Events from firing).
//
//   Unlocking any previous lock by the AWT event loop.
//  
//   Only one lock allowed at a time.
//
class FigureRenderLocker 
{
    // Singleton instance
    private static final FigureRenderLocker sSingleton = new FigureRenderLocker();

    private SafeLatch fLatchRun;
    private RenderLatch fLatchLock;

    private FigureRenderLocker() {}

    // API
    
    public static boolean blockAwtThread()
    {
        DebugUtilities.logMessage(4096, 
            "FigureRenderLocker.blockAwtThread", null);
        assert sSingleton!=null;
        return sSingleton.doBlockAwtThread(); 
    }

    public static boolean unblockAwtThread()
    {
        DebugUtilities.logMessage(4096, 
            "FigureRenderLocker.unblockAwtThread", null);
        assert sSingleton!=null;
        return sSingleton.doUnblockAwtThread(); 
    }

    private boolean doBlockAwtThread()
    {
        DebugUtilities.logMessage(4096, 
            "FigureRenderLocker.doBlockAwtThread", this);

        // A second block without an unblock between them returns false and changes nothing.
        if( fLatchRun != null || 
            fLatchLock != null )
        {
            // fLatchRun and fLatchLock should be null first time here.
            // If either are non-null, a block was already established.
            return false;
        }
        
        // Released by the AWT thread once it runs WaitRunnable
        fLatchRun = new SafeLatch();
        // Acquired by the AWT thread in WaitRunnable.run() until released
        fLatchLock = new RenderLatch();

        // AWT thread will execute run() as:
        //      {  fLatchRun.release(); fLatchLock.acquire(); }
        SwingUtilities.invokeLater( new WaitRunnable(fLatchRun,fLatchLock) );

        // Waits until the event thread has entered WaitRunnable, so the method returns only once
        // the thread is actually blocked.
        lockWait(fLatchRun);

        // The AWT thread has reached WaitRunnable.run() and now waits on fLatchLock
        boolean status = fLatchLock.inRenderLock();
        assert status == true;
        return status;
    }

    /**
     * Safe to call without a block; it always returns false and clears both latches so the next
     * block can start.
     */
    private boolean doUnblockAwtThread()
    {
        DebugUtilities.logMessage(4096, 
            "FigureRenderLocker.doUnblockAwtThread", this);

        // Let the waiting AWT thread return to the event loop
        if(fLatchLock != null)
        {
            fLatchLock.release();
        }

        fLatchRun = null;
        fLatchLock = null;

        return false;
    }


    // Utilities
    static void lockWait( Sync latch )
    {
        try 
        {
            latch.acquire();
        } catch(Exception e) {
            DebugUtilities.logMessage(4096,
                "FigureRenderLock.locWait Exception", e);
        }
    }

    private class RenderLatch extends Latch
    {
        public synchronized boolean inRenderLock()
        {
            // True while the latch is still closed, meaning the event thread is still held.
            return !this.latched_;
        }
    }

    private static class WaitRunnable implements Runnable 
    {
        private SafeLatch fSafeLatchRun;
        private Latch fLatchRender;
        
        private WaitRunnable(SafeLatch latchRun, Latch latchRender)
        {
            assert latchRun != null && latchRender != null;

            fSafeLatchRun = latchRun;
            fLatchRender = latchRender;
        }

        public void run() 
        {
            DebugUtilities.logMessage(4096, 
                "WaitRunnable:run", this);

            // The release must come before the wait on the render latch, or the blocking caller
            // would never wake up.
            fSafeLatchRun.release(); // Let the wait() thread know we made it ...
            FigureRenderLocker.lockWait( fLatchRender );

            // We've been unblocked from AWT second latch
            DebugUtilities.logMessage(4096,
                        "WaitRunnable out of run", this);
        }
    }
}
