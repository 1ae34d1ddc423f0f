/* Stand-in for the maker's desktop service (the host's desktop is not here). Only the members the parts call. */
package com.mathworks.mlservices;

import com.mathworks.widgets.desk.Desktop;

public class MatlabDesktopServices {

    private static Desktop sDesktop;

    private MatlabDesktopServices() {
    }

    /** The host's desktop: the desktop stand-in, one for the session. */
    public static synchronized Desktop getDesktop() {
        if (sDesktop == null) {
            sDesktop = new Desktop();
        }
        return sDesktop;
    }
}
