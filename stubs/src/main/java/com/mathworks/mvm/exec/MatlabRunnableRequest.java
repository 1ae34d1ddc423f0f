/* Stand-in for the host's runnable request (the host is not here): it keeps the runnable. Only the members the parts call. */
package com.mathworks.mvm.exec;

public class MatlabRunnableRequest {

    private final Runnable fRunnable;

    public MatlabRunnableRequest(Runnable runnable) {
        fRunnable = runnable;
    }

    public Runnable getRunnable() {
        return fRunnable;
    }
}
