package com.mathworks.hg.peer;

/**
 * This class serves as a means to control locks 
 * within the hg hierarchy.
 *
 */
public interface RenderLocker {
    
    /**
     * A timeout of 0 means no limit.
     */
    static final public long WAIT_FOREVER = 0;

    /**
     * Acquire a tree lock to draw with.
     * 
     * @return true if tree lock is acquired, false on timeout
     */
    public boolean gotLock();
    
    /**
     * Tell HG that the primitive tree is no longer needed: draw completed, lock
     * may be released.
     */
    public void freeLock();
    
    /**
     * Determine if the lock is acquired.  This can be called asynchronously, 
     * from another thread (the "lock monitor"), to see if the render thread 
     * has gotten the synchronized(treeLock) lock yet. 
     * 
     * @return ture if lock is acquired (draw is in progress), false otherwise
     */
    public boolean isLocked();
    
    /**
     * Set the timeout for lock acquisition. 
     * 
     * @param t is timeout, in millisec.
     */    
    public void setTimeout(long t);
    
    /**
     * Get the timeout value for lock acquisition. 
     * 
     * @return timeout, in millisec, or 0 for no timeout (wait forever)
    */
    public long getTimeout();
}
