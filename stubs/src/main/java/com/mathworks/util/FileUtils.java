/* Stand-in for the maker's utility library class (not available): file locations.
   Only the members the parts call. */
package com.mathworks.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** The user's preferences folder, ~/.hgprefs here; made when missing. */
    public static File getPreferencesDirectory() {
        File dir = new File(System.getProperty("user.home"), ".hgprefs");
        dir.mkdirs();
        return dir;
    }
}
