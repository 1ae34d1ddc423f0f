/* Stand-in for the maker's services library class (not available): where the user's preference files live. Only the members the parts call. */
package com.mathworks.services;

import java.io.File;

public final class Prefs {

    private Prefs() {
    }

    /** The preference folder: the system property "prefdir" if set, else .hgprefs under the user's home. */
    public static String getPropertyDirectory() {
        String dir = System.getProperty("prefdir");
        if (dir == null || dir.isEmpty()) {
            dir = new File(System.getProperty("user.home"), ".hgprefs").getPath();
        }
        return dir;
    }
}
