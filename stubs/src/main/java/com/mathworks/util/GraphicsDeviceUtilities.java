/* Stand-in for the maker's utility library class (not available): keeps the native-library loader
   and the display-change listener it is handed, runs the loader once, and tells the listener of
   each display change. Only the members the parts call. */
package com.mathworks.util;

import com.mathworks.hg.util.DisplayChangeListener;
import com.mathworks.hg.util.JavaSystemScreenInfoProvider;

public class GraphicsDeviceUtilities {

    private static Runnable sLoadLibraryMethod;
    private static boolean sInitialized = false;

    /** Keeps the runnable that loads the native library; initializeClass runs it. */
    public static void registerLoadLibraryMethod(Runnable loader) {
        sLoadLibraryMethod = loader;
    }

    /** Runs the registered loader once. */
    public static synchronized void initializeClass() {
        if (!sInitialized && sLoadLibraryMethod != null) {
            sLoadLibraryMethod.run();
        }
        sInitialized = true;
    }

    /** Tells the listener the screen state (dpi, screens, depth, primary bounds) on each display change. */
    public static void registerNotifyDisplayChangeMethod(final DisplayChangeListener listener) {
        final JavaSystemScreenInfoProvider screens = new JavaSystemScreenInfoProvider();
        screens.addSystemDisplayChangeListener(new Runnable() {
            public void run() {
                listener.sendDisplayChangedEvent(screens.getSystemDPI(), screens.getNumberOfScreens(),
                        screens.getScreenDepth(), screens.getPrimaryScreenDeviceRectangle());
            }
        });
    }
}
