/* Stand-in for the maker's utility library class (not available): its natives reach Windows
   window handles. No such library is loaded here, so there are no native handles (0) and
   nothing native is called. Only the members the parts call. */
package com.mathworks.util;

import java.awt.Component;
import java.awt.Window;

public final class NativeJava {

    private NativeJava() {
    }

    /** False: the native library of this class is not present. */
    public static boolean nativeLibraryExists() {
        return false;
    }

    /** The native window handle of a component; 0, as there is no native library. */
    public static long hWndFromComponent(Component component) {
        return 0;
    }

    /** The native window handle of a window; 0, as there is no native library. */
    public static long hWndFromWindow(Window window) {
        return 0;
    }

    public static void disableNativeEvents(long hWnd) {
    }

    /** Fills the metric's fields from the Windows font; callers check nativeLibraryExists first. */
    public static void getWindowsTextMetric(long hDC, String faceName, int weight, int height, Object metric) {
        throw new UnsupportedOperationException("No native library for Windows text metrics");
    }
}
