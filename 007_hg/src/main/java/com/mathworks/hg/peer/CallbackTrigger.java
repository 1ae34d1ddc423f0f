/*
 * Interface with one call to start and one to stop firing callbacks.
 */
package com.mathworks.hg.peer;

public interface CallbackTrigger
{
    public void startFireCallback();
    public void stopFireCallback();
}
