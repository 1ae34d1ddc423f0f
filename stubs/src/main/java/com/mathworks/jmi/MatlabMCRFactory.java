/* Stand-in for the host's runtime factory (the host is not here). Only the members the parts call. */
package com.mathworks.jmi;

public class MatlabMCRFactory {

    private static final MatlabMCR sCurrent = new MatlabMCR();

    private MatlabMCRFactory() {
    }

    public static MatlabMCR getForCurrentMCR() {
        return sCurrent;
    }
}
