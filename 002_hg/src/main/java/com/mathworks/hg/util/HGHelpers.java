package com.mathworks.hg.util;

import com.mathworks.util.DebugUtils;

/**
 * HG can run using either the old HG code, or the reworked HG code where HG entities are MATLAB classes.
 * Java code needs to know which one is being used.
 *
 */
public final class HGHelpers {

    static {
        // Loaded in the static initializer so the native query below can be resolved; a missing
        // library only produces an assertion-time warning.
        final String nativehg = "nativehg";
        try {
            System.loadLibrary(nativehg);
        } catch (UnsatisfiedLinkError error) {
            assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(nativehg));
        }
    }

    // Hidden constructor in utility class
    private HGHelpers() { }

    /**
     * Defers the native query until the property below is first requested.
     */
    private static class LazyHolder {
        /**
         * Initialization-on-demand holder: the native query runs once, on first call to
         * isHGUsingMATLABClasses, and the JVM's class initialization makes that thread-safe.
         */
        private static final boolean HG2 = isNativeHGUsingMATLABClasses();
    }

    /**
     * Tells Java whether the new HG code is being used (i.e. using MATLAB classes instead of
     * Java classes for various HG entities).
     *
     * @return {@code true} if the HG will be using MATLAB classes.
     */
    public static boolean isHGUsingMATLABClasses() {
        return LazyHolder.HG2;
    }

    // Queried from the native HG library.
    private static native boolean isNativeHGUsingMATLABClasses();
}
