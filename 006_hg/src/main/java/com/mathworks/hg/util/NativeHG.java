package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.DebugUtils;

/**
 * Loads the native HG library.
 */
public class NativeHG {
    private static boolean sIsNativeHGLoaded = false;
    private static boolean sHasInitBeenCalled = false;

    /**
     * Initializes the Native HG.
     */
    public static void init() {
        // Initialize only once.
        if (!sHasInitBeenCalled) {
			// Make sure this only messes with the system if there is Matlab running locally.
			if (Matlab.isMatlabAvailable()) {
				String libName = "nativehg";
				try {
					System.loadLibrary(libName);
					sIsNativeHGLoaded = true;
				} catch (UnsatisfiedLinkError ex) {
					// The warning sits inside an assert, so it is reported only when assertions
					// are enabled.
					assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(libName));
				}
			}
            sHasInitBeenCalled = true;
        }
    }

    /**
     * Returns whether the native HG library has been loaded or not.
     * @return Loaded or not.
     */
    public static boolean isNativeHGLoaded() {
        // False until init has run and the library has loaded.
        return sIsNativeHGLoaded;
    }

	private static void reportError(final String title, final String msg) {
		System.out.println("Error: " + msg);
	}
}
