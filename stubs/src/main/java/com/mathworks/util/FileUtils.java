/* Stand-in for the maker's utility library class (not available): file locations.
   Only the members the parts call. */
package com.mathworks.util;

import com.mathworks.services.Prefs;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** The user's preferences folder (Prefs.getPropertyDirectory); made when missing. */
    public static File getPreferencesDirectory() {
        File dir = new File(Prefs.getPropertyDirectory());
        dir.mkdirs();
        return dir;
    }
}
