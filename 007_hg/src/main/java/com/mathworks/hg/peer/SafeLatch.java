package com.mathworks.hg.peer;

import com.mathworks.util.FactoryUtils;

public class SafeLatch extends Latch {
  
	/**
	 * The latch is polled every 10 ms.
	 */
	private final int WAIT_TIME = 10;
	
	/**
	 * Attempts to acquire a shared lock, and blocks while waiting
	 * is any other thread holds the synchronization lock
	 */
	public void acquire() throws InterruptedException {
        if (Thread.interrupted()) {
          throw new InterruptedException();
        }
        while (!latched_) {
          synchronized(this) {
            // Each pass waits up to 10 ms on this latch, then calls matlabWait, until latched_ is
            // set.
            wait(WAIT_TIME);
            safeWait();
          }
        }
      }
	
	/**
	 * Release the shared acquisition
	 */
	public synchronized void release() {
      super.release();
      // After the latch is released, the MATLAB side is notified so a waiter blocked in matlabWait
      // can wake.
      FactoryUtils.matlabNotify();
    }
	
    private void safeWait() {
    	DebugUtilities.logMessage(4096, "SafeLatch.safeWait: entering", this);
        try {
          FactoryUtils.matlabWait();
        } catch (Exception e) {
          // Exceptions from matlabWait are only logged, so acquire keeps looping.
          DebugUtilities.logMessage(4096, "SafeLatch.safeWait: Exception", this);
        }
        DebugUtilities.logMessage(4096, "SafeLatch.safeWait: leaving", this);
      }

}
