/* Stand-in for the host's support queries (the host is not here). Only the members the parts call. */
package com.mathworks.jmi;

public class Support {

    private Support() {
    }

    /** No host desktop runs here. */
    public static boolean useDesktop() {
        return false;
    }
}
