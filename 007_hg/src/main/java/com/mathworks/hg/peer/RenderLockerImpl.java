package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Frame;
import java.lang.ref.WeakReference;

/**
 * This class serves as a means to control locks 
 * within the hg hierarchy.
 *
 */
public class RenderLockerImpl implements RenderLocker {
    
    // The spine
    private Object treeLock;
    
    private State state = new State(); // Asynchronous shared state

    /**
     * Both helper threads start during field initialization, before the constructor sets treeLock
     * or the timeouts. They are daemons, so they don't keep the JVM alive, and they hold this
     * locker only weakly, so a discarded locker is finalized, which stops them.
     */
    private LockMonitor lockMonitor = new LockMonitor(this).init();
    private WatchdogTimer watchdog  = new WatchdogTimer(this).init();

    // Timeout for each call to acquire the lock in milliseconds.  Default value
    // is 0 which is to wait forever.  
    private long timeout = 0;

    // Timeout, in milliseconds, for how long the figure tree lock may be held.
    private long locktimeout = 5000;
    
    static public boolean verbose = false;

    public RenderLockerImpl(Component c) {
        treeLock = c.getTreeLock();
    }

    public RenderLockerImpl(Component c, long timeout, long locktimeout) {
        this(c);
        setTimeout(timeout);
        setLocktimeout(locktimeout);
    }

    protected void finalize() throws Throwable {
        synchronized(state) {
            // Marks the state STOPPING so both helper threads leave their loops.
            state.setStopping();
        }
        super.finalize();
    }

    /**
     * Acquire a tree lock to draw with.
     * 
     * @return true if tree lock is acquired, false on timeout
     */
    public boolean gotLock() {

        synchronized(state) {
            // Here we request the tree lock from the lockMonitor thread.  If the
            // lockMonitor is in any state other than IDLE, wait until it returns
            // to IDLE.
            if (state.isIdle()) {
                // The request is made only from IDLE. From USING, the loop below is skipped and
                // true is returned without a new request.
                state.setGetting();
            }

            // Wait until a tree lock has been given, we time out, or we get an 
            // exception.
            while (state.isGetting()) {
                // Woken when the monitor moves to USING, or when the watchdog resets to IDLE on
                // acquire timeout.
                state.ezWait();
            }
        }
        
        // Read outside the lock, so the state may already have changed.
        return isLocked();
    }

    /**
     * Tell HG that the primitive tree is no longer needed: draw completed, lock
     * may be released.
     */
    public void freeLock() {
        synchronized(state) {
            // Wakes the lock monitor, which then leaves its wait and releases the tree lock.
            state.setIdle();
        }
    }

    /**
     * Determine if the lock is acquired.  This can be called asynchronously, 
     * from another thread (the "lock monitor"), to see if the render thread 
     * has gotten the synchronized(treeLock) lock yet. 
     * 
     * @return ture if lock is acquired (draw is in progress), false otherwise
     */
    public boolean isLocked() {
        return state.isUsing(); // not necessarily "true"
    }

    /**
     * Set the timeout for lock acquisition. 
     * 
     * @param t is timeout, in millisec.
     */    
    public void setTimeout(long t) {
        timeout = t;
    }

    /**
     * Set the timeout for time after lock acquisition. 
     * 
     * @param t is timeout, in seconds.
     */
    public void setLocktimeout(long t) {
        // Timeout value can't be 0 or this will cause infinite sleep in the timer.
        if (t < 1) {
            // Input is in seconds, clamped to 1..300, then stored in ms. For example, 0 gives 1000
            // and 600 gives 300000.
            t = 1;
        }
        // Make sure the timeout is not an excessively large value.
        if (t > (60 * 5)) {
            t = 60 * 5;
        }
        locktimeout = t * 1000;
    }

    
    /**
     * Get the timeout value for lock acquisition. 
     * 
     * @return timeout, in millisec, or 0 for no timeout (wait forever)
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Get the timeout value for the timeout after tree lock acquisition.
     * 
     * @return timeout in millisec.
     */
    public long getLocktimeout() {
        return locktimeout;
    }

    private static class LockMonitor extends Thread {

        private final WeakReference<RenderLockerImpl> locker;
        private final RenderLockerImpl.State state;

        LockMonitor(RenderLockerImpl locker) {
            this.locker = new WeakReference<RenderLockerImpl>(locker);
            this.state = locker.state;
        }

        public LockMonitor init() {
            setDaemon(true);
            start();
            return this;
        }


        private void getTreeLock() {
            RenderLockerImpl l = locker.get();
            if (null == l) {
                // Discarded: its finalize sets STOPPING.
                return;
            }
            // Takes the tree lock first, then state. The monitor holds the tree lock for the whole
            // USING period, until freeLock or the watchdog sets another state.
            synchronized(l.treeLock) {
                synchronized(state) {
                    if(state.isGetting()) {
                        // A request already reset to IDLE by the watchdog is not turned into
                        // USING.
                        state.setUsing();
                    }
                    while (state.isUsing()) {
                        state.ezWait();
                    }
                    int i = 0 + 1;
                }
            }
        }

        private void idle() {
            synchronized(state) {
                // Pause handled here
                while(state.isIdle()) {
                    state.ezWait(); // spurious unpause ignored (no if)
                }
            }
         }

        public void run() {
            setName("Figure_Tree_Lock_Thread");
            while(! state.isStopping()) {
                idle();
                getTreeLock();
            }
        }
    }

    private static class WatchdogTimer extends Thread {
        
        private final WeakReference<RenderLockerImpl> locker;
        private final RenderLockerImpl.State state;

        WatchdogTimer(RenderLockerImpl locker) {
            this.locker = new WeakReference<RenderLockerImpl>(locker);
            this.state = locker.state;
        }

        public WatchdogTimer init() {
            setDaemon(true);
            start();
            return this;
        }

        private void idleWait() {
            // Waits while IDLE. With timeout 0, acquire time is not limited, but lock time still is.
            while (state.isIdle()) {
                state.ezWait();
            }
        }

        private boolean waitForLockTimeout() {
            // A discarded locker's lock is released at once.
            RenderLockerImpl l = locker.get();
            while (state.isUsing() && null != l && state.ezWaiting(l.locktimeout));
            return state.isUsing();
        }

        private boolean waitForAcquireTimeout() {
            RenderLockerImpl l = locker.get();
            while (state.isGetting() && null != l && state.ezWaiting(l.timeout));
            return state.isGetting();
        }

        public void run() {
            setName("Figure_Watchdog_Thread");
            while(! state.isStopping()) {
                synchronized(state) {
                    idleWait();
                    // Holding the lock too long forces IDLE, which makes the monitor release the
                    // tree lock.
                    if (waitForLockTimeout()) {
                        state.setIdle();
                        if (verbose) {
                            System.out.println("HG::Figure::Timeout waiting for paint.");
                        }
                    }
                    if (waitForAcquireTimeout()) {
                        state.setIdle();
                        if (verbose) {
                            System.out.println("HG::Figure::Timeout waiting for lock.");
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Shared state. Every transition calls notifyAll on this object, so callers must hold its
     * monitor.
     */
    private static class State {
        final int IDLE  = 0;
        final int GETTING  = 1;
        final int USING  = 2;
        final int STOPPING  = 3;
        /**
         * Cycle: IDLE, then GETTING from gotLock, then USING from the monitor, then back to IDLE
         * from freeLock or the watchdog. STOPPING ends both threads.
         */
        private int state = IDLE;

        State() {}
        
        void setIdle() { state = IDLE; notifyAll(); }
        
        void setGetting() { state = GETTING; notifyAll(); }
        
        void setUsing() { state = USING; notifyAll(); }
        
        void setStopping() { state = STOPPING; notifyAll(); }
        
        boolean isIdle() { return(state == IDLE); }

        boolean isGetting() { return(state == GETTING); }
        
        boolean isUsing() { return(state == USING); }
        
        boolean isStopping() { return(state == STOPPING); }
        
        void ezWait() {
            try {
                wait();
            } catch (Throwable t) {}
        }
        
        /**
         * Returns true only when the wait throws. A normal wake or timeout returns false.
         */
        boolean ezWaiting(long timeout) {
            try {
                wait(timeout);
                return false;
            } catch (Throwable t) {
                // InterruptedException
                return true;
            }
        }
    }
    
    
    /*
     * Test class to test class RenderLockerImpl
     */
    public static class Test {
        public static void main(String[] args) {
            Frame frame = new Frame();
            RenderLockerImpl furl = new RenderLockerImpl(frame);
            frame.setVisible(true);
            System.out.println("GotLock (true): " + furl.gotLock());
                System.out.println("Freeing.");
                furl.freeLock();
            System.out.println("GotLock (?): " + furl.gotLock());
                System.out.println("Freeing.");
                furl.freeLock();
            furl.setTimeout(5000);
            synchronized(furl.treeLock) {
                System.out.println("GotLock (false): " + furl.gotLock());
            }
                furl.freeLock();
            System.exit(0);
        }
    }
}
