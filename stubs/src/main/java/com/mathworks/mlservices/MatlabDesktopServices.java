/* Stand-in for the maker's desktop service (the host's desktop is not here). Only the members the parts call. */
package com.mathworks.mlservices;

import com.mathworks.widgets.desk.Desktop;

public class MatlabDesktopServices {

    private MatlabDesktopServices() {
    }

    /** The host's desktop: none runs here. */
    public static Desktop getDesktop() {
        return null;
    }
}
