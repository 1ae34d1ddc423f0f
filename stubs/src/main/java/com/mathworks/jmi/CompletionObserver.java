/* Stand-in for the host's completion callback interface (the host is not here). Only the members the parts call. */
package com.mathworks.jmi;

public interface CompletionObserver {
    void completed(int id, Object result);
}
