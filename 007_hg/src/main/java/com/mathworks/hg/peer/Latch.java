package com.mathworks.hg.peer;

/**
 * A latch is a boolean condition that is set to true at most once.  
 * Once it gets true, any thread waiting for it can be released. 
 * Latches can be useful in implementing protocols that employ the notion of once-only triggers, 
 * outcomes, and transitions. 
**/

public class Latch implements Sync {
  /**
   * An already-interrupted thread fails at once, even if the latch is open.
   */
  public void acquire() throws InterruptedException {
    if (Thread.interrupted()) throw new InterruptedException(); 
    synchronized(this) {
      // The loop re-checks the flag after spurious wakeups.
      while (!latched_) 
        wait();
    }
   }
  
 
   public boolean attempt(long msecs) throws InterruptedException {
     if (Thread.interrupted()) throw new InterruptedException();
     System.out.println("com.mathworks.hg.peer.Latch.attempt method is not currently implemented.");
     return false;
   }
     
  public synchronized void release() {
    // The flag is never reset, so later acquire calls return without waiting.
    latched_ = true;
    // Every waiting thread is woken, not just one.
    notifyAll();
  }
  
  protected boolean latched_ = false;
}
