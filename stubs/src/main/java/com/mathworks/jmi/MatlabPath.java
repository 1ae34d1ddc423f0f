/* Stand-in for the host's path service (the host is not here). Only the members the parts call. */
package com.mathworks.jmi;

import java.io.File;

public class MatlabPath {

    private MatlabPath() {
    }

    /** The host's current folder: none here, so the program's working folder. */
    public static File getCurrentDirectory() {
        return new File(System.getProperty("user.dir"));
    }
}
