package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.GraphicsDeviceUtilities;

import java.awt.Rectangle;

/**
 * Utility methods regarding graphics devices (e.g. computer screens)
 *
 */
public class HGGraphicsDeviceUtilities extends GraphicsDeviceUtilities {

    /**
     * Set up the mechanism for monitoring screen details so we can send them
     * to HG.
     */
    public static void initializeScreenData() {
        // The loader is registered before initializeClass so the native library can be loaded
        // during that call, and the listener is registered after it.
        registerLoadLibraryMethod(new NativeHGLoadRunnable());
        
        initializeClass();
        registerNotifyDisplayChangeMethod(new HGDisplayChangedListener());
    }
    
    /** Loads the native HG library when MATLAB is available. */
    private static class NativeHGLoadRunnable implements Runnable {
        public void run() {
            try {
                if ( Matlab.isMatlabAvailable() ) {
                    // A missing library is not fatal: the error is swallowed and the native call
                    // in the listener would then fail when first used.
                    System.loadLibrary("nativehg");
                }
            }
            catch ( UnsatisfiedLinkError e ) {
                // No library resource exists
            }
        }
    }

    /**
     * Forwards screen configuration changes to HG.
     *
     */
    public static class HGDisplayChangedListener implements DisplayChangeListener {
        public HGDisplayChangedListener() { }

        /**
         * Sends information about the current state of the screen configuration
         * to HG.
         *
         * @param controlDPI
         *            screen resolution in dots per inch
         * @param sceneDeviceNum
         *            number of screens
         * @param zOrder
         *            screen depth
         * @param suggestedBounds
         *            bounds of the primary screen
         */
        public void sendDisplayChangedEvent(final int controlDPI,
                final int sceneDeviceNum, final int zOrder,
                final Rectangle suggestedBounds) {
            // Without MATLAB the event is dropped, not queued for later.
            if ( Matlab.isMatlabAvailable() ) {
                // The native call is deferred until MATLAB is idle, so screen changes never reach
                // HG while it is busy; the arguments are captured as final values at event time.
                Matlab.whenMatlabIdle(new Runnable() {
                    public void run() {
                        hgSendDisplayChangedEvent(controlDPI, sceneDeviceNum, zOrder,
                            suggestedBounds);
                    }
                });
            }
        }
    }

    /**
     * Marshals display change event arguments to hg display changed handler
     *
     * @param controlDPI
     *            screen resolution in dots per inch
     * @param sceneDeviceNumber
     *            number of screens
     * @param zOrder
     *            screen depth
     * @param suggestedBounds
     *            bounds of the primary screen
     */
    private static native void hgSendDisplayChangedEvent(int controlDPI,
                                                         int  sceneDeviceNumber,
                                                         int  zOrder,
                                                         Rectangle suggestedBounds);

}
