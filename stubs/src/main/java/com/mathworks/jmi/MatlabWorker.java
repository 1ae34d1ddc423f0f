/* Stand-in for the host's worker (the host is not here): runOnMatlabThread runs on the host thread,
   then runOnAWTEventDispatchThread on the event thread with its result. Only the members the parts
   call. */
package com.mathworks.jmi;

import javax.swing.SwingUtilities;

public abstract class MatlabWorker<T> {

    public abstract T runOnMatlabThread() throws Exception;

    public void runOnAWTEventDispatchThread(T result) {
    }

    /** Posts the work to the host thread; runs it at once when already there. */
    public void start() {
        Runnable work = new Runnable() {
            public void run() {
                final T result;
                try {
                    result = runOnMatlabThread();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        runOnAWTEventDispatchThread(result);
                    }
                });
            }
        };
        if (NativeMatlab.nativeIsMatlabThread()) {
            work.run();
        } else {
            Matlab.whenMatlabReady(work);
        }
    }

    protected Object feval(String function, Object[] args, int nargout) throws Exception {
        return Matlab.mtFeval(function, args, nargout);
    }
}
