/* Stand-in for the host's request executor (the host is not here): a request runs on the host
   thread when it is idle. Only the members the parts call. */
package com.mathworks.mvm.exec;

import com.mathworks.jmi.Matlab;

import java.util.concurrent.FutureTask;

public class MatlabExecutor {

    public FutureRunnableResult submit(MatlabRunnableRequest request, DequeueMode mode) {
        System.out.println("host: event submit " + mode);
        FutureTask<Void> task = new FutureTask<Void>(request.getRunnable(), null);
        Matlab.whenMatlabIdle(task);
        return new FutureRunnableResult(task);
    }
}
