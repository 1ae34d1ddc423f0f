/*
 * Reports screen depth, bounds, screen count and DPI through AWT's graphics environment, and falls
 * back to static default values when the environment is headless or cannot be reached. Each public
 * query first calls isHeadless, which probes the environment again on every call. The headless
 * defaults start at zero and are set only by setDefaultScreenValues, so the asserts on the
 * headless branches trip until it has run. Display-change listeners use the internal sun.awt
 * listener interface on a SunGraphicsEnvironment. They are enabled only when the class probe, run
 * once in the static initializer and copied into each instance, succeeded.
 */
package com.mathworks.hg.util;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.util.EventListener;

import sun.awt.DisplayChangedListener;
import sun.java2d.SunGraphicsEnvironment;

/**
 * Retrieves information about system screen Java using the Graphics Device interface.
 */
public class JavaSystemScreenInfoProvider implements AbstractSystemScreenInfoProvider {
    /**
     * Headless fallback DPI, zero until setDefaultScreenValues stores a positive value, which
     * getSystemDPI asserts.
     */
    private static int sDefaultScreenDPI = 0;
    private static int sDefaultScreenDepth = 0;
    /**
     * Headless fallback bounds, returned as this same mutable instance by every headless query, so
     * a caller that changes it changes what later callers get.
     */
    private static Rectangle sDefaultScreenRect = new Rectangle(0, 0, 0, 0);
    private static final int DEFAULT_SCREEN_COUNT = 1;

    /**
     * Written once by the static initializer, and left false when the class loads headless, since
     * the class lookup is then skipped.
     */
    private static boolean sHiddenSunClassSupport = false;
    /**
     * A per-instance copy of the static probe result, taken at construction;
     * isDisplayChangeSupported reads this copy.
     */
    private boolean fFoundHiddenSunClass = false;

    static {
        initializeHiddenSunClassSupport();
    }

    private static void initializeHiddenSunClassSupport() {
        if (!isHeadless()) {
            sHiddenSunClassSupport = attemptFindHiddenSunClass();
        }
    }

    public JavaSystemScreenInfoProvider() {
        fFoundHiddenSunClass = sHiddenSunClassSupport;
    }

    @Override
    public int getScreenDepth() {
        if (isHeadless()) {
            assert(sDefaultScreenDepth > 0);
            return sDefaultScreenDepth;
        } else {
            GraphicsConfiguration gc = getDefaultGraphicsConfiguration();
            GraphicsDevice gdv = getDefaultGraphicsDevice();
            // -1 means no bit depth came from the display mode, for example when getDisplayMode
            // yields null and the NullPointerException is swallowed; the pixel size of the default
            // configuration's color model is then used.
            int newDepth = -1;

            try {
                newDepth = gdv.getDisplayMode().getBitDepth();
            } catch (NullPointerException npe) {
                /* Not a big deal, use color model instead */
            }

            return -1 == newDepth
                ? gc.getColorModel().getPixelSize()
                : newDepth;
        }
    }

    @Override
    public Rectangle getPrimaryScreenDeviceRectangle() {
        if (isHeadless()) {
            return getDefaultScreenRect();
        } else {
            return getDefaultGraphicsConfiguration().getBounds();
        }
    }

    @Override
    public Rectangle getCombinedAvailableScreenSize() {
        if (isHeadless()) {
            return getDefaultScreenRect();
        } else {
            // Linux uses the toolkit's screen size at origin 0,0 instead of the default device
            // bounds used on other systems.
            if (PlatformInfo.isLinux()) {
                // Special case on Linux to make sure it covers entire screen.
                return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
            } else {
                // Same for any other O/S.
                return getPrimaryScreenDeviceRectangle();
            }
        }
    }

    @Override
    public Rectangle getScreenDeviceRectangleAt(int index) {
        if (isHeadless()) {
            return getDefaultScreenRect();
        } else {
            GraphicsDevice[] screens = getScreenDevices(); 
            // An index past the end, such as 2 with two screens, gets the headless default
            // rectangle; a negative index is not checked and throws
            // ArrayIndexOutOfBoundsException.
            if (index >= screens.length) {
                return getDefaultScreenRect();
            }
            return screens[index].getDefaultConfiguration().getBounds();
        }
    }

    public GraphicsDevice[] getScreenDevices() {
        if (!isHeadless()) {
            return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        } else {
            // A null return marks headless mode; getNumberOfScreens turns it into 0.
            return null;
        }
    }

    @Override
    public int getSystemDPI() {
        if (isHeadless()) {
            assert(sDefaultScreenDPI > 0);
            return sDefaultScreenDPI;
        } else {
            // On Macintosh the virtual DPI is multiplied by the default device's scale factor, so
            // 72 on a scale-2 device gives 144.
            int actualDPI = PlatformInfo.getVirtualScreenDPI();
            if (PlatformInfo.isMacintosh()) {
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice dv = ge.getDefaultScreenDevice();
                actualDPI *= getScalingFactorFromGraphicsDevice(dv);
            }
            return actualDPI;
        }
    }

    private int getScalingFactorFromGraphicsDevice(final GraphicsDevice device) {
        int scalingFactor = 1;
        if (isHeadless() || !PlatformInfo.isMacintosh()) {
            return scalingFactor;
        }
        assert(device != null);
        try {
            // Query the device's scale factor using reflection.
            final Method m = device.getClass().getDeclaredMethod("getScaleFactor");
            if (m != null)
                scalingFactor = (Integer)m.invoke(device);
        } catch (IllegalAccessException iae) {
            System.out.println("IllegalAccessException " + iae.getMessage());
        } catch (NoSuchMethodException nsme) {
            System.out.println("NoSuchMethodException " + nsme.getMessage());
        } catch (Exception e) {
            System.out.println("Exception " + e.getMessage());
        }
        return scalingFactor;
    }

    public int getScalingFactorBasedOnComponent(final Component component) {
        int scalingFactor = 1;
        if (isHeadless() || !PlatformInfo.isMacintosh()) {
            return scalingFactor;
        }
        assert(component != null);
            
        // A component that has no graphics configuration yet gets the factor 1.
        final GraphicsConfiguration gc = component.getGraphicsConfiguration();
        if (gc != null) {
            final GraphicsDevice gcDevice = gc.getDevice();
            scalingFactor = getScalingFactorFromGraphicsDevice(gcDevice);
        }
        
        return scalingFactor;
    }

    @Override
    public int getNumberOfScreens() {
        if (isHeadless()) {
            return DEFAULT_SCREEN_COUNT;
        } else {
            GraphicsDevice[] screenDevices = getScreenDevices();
            return screenDevices == null ? 0 : screenDevices.length;
        }
    }

    @Override
    public boolean isDisplayChangeSupported() {
        if (isHeadless()) {
            return false;
        } else if (!fFoundHiddenSunClass) {
            return false;
        }
        return true;
    }

    @Override
    public EventListener addSystemDisplayChangeListener(final Runnable runThis) {
        if (!isDisplayChangeSupported()) {
            // Callers receive null when unsupported; removeSystemDisplayChangeListener returns
            // early under the same condition, so passing that null back does nothing.
            return null;
        }
        final DisplayChangedListener listener = new DisplayChangedListener() {
            public void displayChanged() {
                runThis.run();
            }
            // Palette changes are ignored; only display changes run the callback.
            public void paletteChanged() {};
        };

        final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // The cast that follows relies on this. With assertions disabled, any other environment
        // type throws ClassCastException there.
        assert env instanceof SunGraphicsEnvironment;
        ((SunGraphicsEnvironment)env).addDisplayChangedListener(listener);
        return listener;
    }

    @Override
    public void removeSystemDisplayChangeListener(final EventListener listener) {
        if (!isDisplayChangeSupported()) {
            return;
        }
        final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        assert env instanceof SunGraphicsEnvironment;
        ((SunGraphicsEnvironment)env).removeDisplayChangedListener((DisplayChangedListener)listener);
    }

    private static boolean attemptFindHiddenSunClass() {
        boolean hasClass = true;
        try {
            // Success means the listener interface this class compiles against is loadable at
            // runtime.
            Class.forName("sun.awt.DisplayChangedListener");
        } catch (ClassNotFoundException e) {
            hasClass = false;
        }
        return hasClass;
    }

    private static GraphicsConfiguration getDefaultGraphicsConfiguration() {
        GraphicsConfiguration gc = null;
        try {
            if (!isHeadless()) {
                GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
                assert graphicsEnv != null;
                
                GraphicsDevice screen = graphicsEnv.getDefaultScreenDevice();
                assert screen != null;
                gc = screen.getDefaultConfiguration();
            }
        } catch (HeadlessException he) {
            // A HeadlessException after the headless check passed is not expected. With assertions
            // disabled, null is returned and callers such as getScreenDepth then fail on it.
            assert(false);
        }
        assert gc != null;
        return gc;
    }

    private static GraphicsDevice getDefaultGraphicsDevice() {
    	GraphicsDevice gdv = null;
    	try {
	    	if(!isHeadless()) {
		        GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();

				gdv = graphicsEnv.getDefaultScreenDevice();
            }
        } catch (HeadlessException he) {
            assert(false);
        }

        assert(gdv != null);
        return gdv;
    }

    /**
     * All four values must be positive. The rectangle is placed at origin 0,0 with the given width
     * and height.
     */
    private static void setDefaultScreenValues(int dpi, int width, int height, int depth) {
        assert(0 < dpi);
        assert(0 < width);
        assert(0 < height);
        assert(0 < depth);

        sDefaultScreenDPI = dpi;
        sDefaultScreenDepth = depth;

        sDefaultScreenRect = new Rectangle(0, 0, width, height);
    }

    private static Rectangle getDefaultScreenRect() {
        assert(sDefaultScreenRect.getWidth() > 0);
        assert(sDefaultScreenRect.getHeight() > 0);

        return sDefaultScreenRect;
    }

    /**
     * Any throwable from getting the environment counts as headless, so callers take the
     * default-value path instead of failing. Because every query calls this method, the
     * environment is queried again each time.
     */
    private static boolean isHeadless() {
        // Check common headless mode.
        if (GraphicsEnvironment.isHeadless()) {
            return true;
        }

        // Last ditch veto: treat any failure to get the graphics environment as headless.
        try {
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        } catch (HeadlessException e) {
            return true;
        } catch (Exception e) {
            return true;
        } catch (Throwable t) {
            return true;
        }

        return false;
    }
}
