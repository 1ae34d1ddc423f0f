/* Stand-in for the host's pending-request handle (the host is not here). Only the members the parts call. */
package com.mathworks.mvm.exec;

import java.util.concurrent.FutureTask;

public class FutureRunnableResult {

    private final FutureTask<Void> fTask;

    FutureRunnableResult(FutureTask<Void> task) {
        fTask = task;
    }

    public boolean isDone() {
        return fTask.isDone();
    }

    public boolean cancel(boolean mayInterrupt) {
        System.out.println("host: event cancel request");
        return fTask.cancel(mayInterrupt);
    }
}
