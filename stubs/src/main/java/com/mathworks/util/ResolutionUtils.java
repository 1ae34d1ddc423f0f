/* Stand-in for the maker's utility library class (not available): scales pixel sizes by the
   screen resolution relative to 96 dpi. Only the members the parts call. */
package com.mathworks.util;

public final class ResolutionUtils {

    private static final int sBaseDPI = 96;

    private ResolutionUtils() {
    }

    /** True when the screen resolution is above the base resolution, so sizes are scaled. */
    public static boolean scalingEnabled() {
        return PlatformInfo.getVirtualScreenDPI() > sBaseDPI;
    }

    public static int scaleSize(int size) {
        if (!scalingEnabled()) {
            return size;
        }
        return Math.round(size * (float) PlatformInfo.getVirtualScreenDPI() / sBaseDPI);
    }
}
