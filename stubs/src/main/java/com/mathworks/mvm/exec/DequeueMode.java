/* Stand-in for the host's queue modes (the host is not here). Only the members the parts call. */
package com.mathworks.mvm.exec;

public enum DequeueMode {
    IDLE
}
