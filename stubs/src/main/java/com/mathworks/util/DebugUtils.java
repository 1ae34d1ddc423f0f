/* Stand-in for the maker's utility library class (not available): prints debug warnings.
   The methods return true so they can be called inside assert. Only the members the parts call. */
package com.mathworks.util;

public final class DebugUtils {

    private DebugUtils() {
    }

    public static boolean warning(String message) {
        System.err.println("Warning: " + message);
        return true;
    }

    public static boolean outputException(Throwable t) {
        t.printStackTrace();
        return true;
    }
}
