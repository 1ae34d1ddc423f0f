/* Stand-in for the host's virtual machine factory (the host is not here). Only the members the parts call. */
package com.mathworks.mvm;

public class MvmFactory {

    private static final MVM sCurrent = new MVM();

    private MvmFactory() {
    }

    public static MVM getCurrentMVM() {
        return sCurrent;
    }
}
