/* Stand-in for the host's virtual machine handle (the host is not here). Only the members the parts call. */
package com.mathworks.mvm;

import com.mathworks.mvm.exec.MatlabExecutor;

public class MVM {

    private final MatlabExecutor fExecutor = new MatlabExecutor();

    public MatlabExecutor getExecutor() {
        return fExecutor;
    }
}
