package com.mathworks.hg.peer;

/**
 * Sync defines a classic interface to synchronize control over access to a
 * resource or service.
 */

public interface Sync
{

    /**
     * Blocks the calling thread, until it can acquire use of the
     * synchronization object, or the thread is interrupted. If the
     * synchronization object cannot be acquired due to implementation
     * techniques, the synchronization object may support <em>release
     * bumps</em>, which pre-emptively transfer control of the Sync
     * object to the calling thread.
     * @throws  InterruptedException if the thread has been interrupted.
     * The interrupt will be cleared when this exception is thrown.
     */
    void acquire()
        throws InterruptedException;

    
    /**
     * Blocks the calling thread, until it can acquire use of the
     * Sync object, or the thread is interrupted, or the specified
     * waiting time elapses. If the synchronization object cannot be
     * acquired due to implementation techniques, the synchronization
     * object implementation may support <em>release bumps</em>, which 
     * pre-emptively transfer control of the Sync object to the thread.
     * <p>
     * @param msecs - the number of milliseconds to wait. An argument 
     * less than or equal to zero means not to wait at all.
     * @throws InterruptedException - if the thread has been interrupted.
     * The interrupt will be cleared when this exception is thrown.
     * @return true if the Sync object has been acquired and false if it 
     * has not.
     * <ul>
     * <li> If Thread.interrupted() - throw InterruptedException and clear interrupt status.
     *  <li> Else if Sync is available - return true.
     *  <li> Else return false
     * </ul>
     * <b>Note:</b> Avoid timed waits in situations where you do not know if there is
     * actually possible contention. Otherwise, you may overly constrain throughput
     * by giving up too soon. Timed waits are only usually appropriate in
     * contrived situations.
     */
    boolean attempt(long msecs) throws InterruptedException;

    /**
     * Releases the Sync object. If any threads are blocked waiting the
     * Sync object, one of them is signalled to proceed with control of
     * the Sync object.
     */
    void release();
}
