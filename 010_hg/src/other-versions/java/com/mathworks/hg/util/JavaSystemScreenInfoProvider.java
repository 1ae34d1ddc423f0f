/*
 * Answers screen queries (pixel depth, bounds of the primary or an indexed screen, DPI, screen
 * count) from the local AWT graphics environment, and substitutes fixed defaults whenever
 * isHeadless reports no usable display. Each public query checks isHeadless first, so the private
 * helpers that fetch the default device and configuration are reached only with a display present.
 * Display-change listening goes through sun.awt.DisplayChangedListener and SunGraphicsEnvironment.
 * The constructor probes once for that listener class and caches the result, which then gates
 * adding and removing listeners.
 */
package com.mathworks.hg.util;

import com.mathworks.util.PlatformInfo;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.util.EventListener;

import sun.awt.DisplayChangedListener;
import sun.java2d.SunGraphicsEnvironment;

/**
 * Provides screen information from the Java graphics environment, falling back to defaults when headless.
 * Display change notification relies on the hidden <tt>sun.awt.DisplayChangedListener</tt> class.
 */
public class JavaSystemScreenInfoProvider implements AbstractSystemScreenInfoProvider
{
    /**
     * Headless fallbacks: a 1024 by 768 screen at origin 0,0, 72 DPI, one screen and 32 bits per
     * pixel.
     */
    private static final int DEFAULT_SCREEN_WIDTH = 1024;
    private static final int DEFAULT_SCREEN_HEIGHT = 768;
    private static final int DEFAULT_SCREEN_DPI = 72;
    private static final int DEFAULT_SCREEN_COUNT = 1;
    private static final int DEFAULT_SCREEN_DEPTH = 32;
    /**
     * Every headless rectangle query hands out this same Rectangle instance rather than a fresh
     * copy.
     */
    private static final Rectangle DEFAULT_SCREEN_RECT = new Rectangle(0, 0, DEFAULT_SCREEN_WIDTH, DEFAULT_SCREEN_HEIGHT);
    /**
     * Set once in the constructor; isDisplayChangeSupported reads this cached value instead of
     * probing the class again.
     */
    private boolean fFoundHiddenSunClass = false;

    public JavaSystemScreenInfoProvider(){
        fFoundHiddenSunClass = attemptFindHiddenSunClass();
    }

    public int getScreenDepth(){
        if (isHeadless()) return DEFAULT_SCREEN_DEPTH;

        GraphicsConfiguration graphicsConfiguration = getDefaultGraphicsConfiguration();
        GraphicsDevice graphicsDevice = getDefaultGraphicsDevice();

        // -1 means no depth found yet; DisplayMode.BIT_DEPTH_MULTI is also -1, so a device
        // reporting multiple depths takes the same ColorModel path as a missing display mode.
        int bitsPerPixel = -1;
        try {
            // The display mode may be unavailable; in that case the pixel size comes from the ColorModel.
            bitsPerPixel = graphicsDevice.getDisplayMode().getBitDepth();
        } catch (NullPointerException npe) {
            // catch and ignore. Grab the pixel size from the ColorModel
        }
            
        // Example: a display mode reporting 24 returns 24 directly; a null mode or BIT_DEPTH_MULTI
        // leaves -1 here, and the configuration's ColorModel pixel size, for instance 32, is used
        // instead.
        if (bitsPerPixel == -1) {
            ColorModel colorModel = graphicsConfiguration.getColorModel();
            bitsPerPixel = colorModel.getPixelSize();
        }

        return bitsPerPixel;
    }

    public Rectangle getPrimaryScreenDeviceRectangle(){
        if (isHeadless()) return DEFAULT_SCREEN_RECT;
        Rectangle toReturn = getDefaultGraphicsConfiguration().getBounds();
        return toReturn;
    }

    public Rectangle getCombinedAvailableScreenSize(){
        if (isHeadless()) return DEFAULT_SCREEN_RECT;
        // On Linux the toolkit screen size is used, and Rectangle(Dimension) places it at origin
        // 0,0; other platforms return only the primary screen's bounds.
        if (PlatformInfo.isLinux()) return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        return getPrimaryScreenDeviceRectangle();
    }

    public Rectangle getScreenDeviceRectangleAt(int index){
        if (isHeadless()) return DEFAULT_SCREEN_RECT;
        // The index follows the order of GraphicsEnvironment.getScreenDevices, and a negative or
        // too-large index throws ArrayIndexOutOfBoundsException.
        return getScreenDevices()[index].getDefaultConfiguration().getBounds();
    }

    public GraphicsDevice[] getScreenDevices(){
        // Headless callers get null rather than an empty array; getNumberOfScreens maps a null
        // array to 0.
        if (isHeadless()) return null;

        GraphicsEnvironment localGE = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return localGE.getScreenDevices();
    }

    public int getSystemDPI(){
        if (isHeadless()) return DEFAULT_SCREEN_DPI;
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    public int getNumberOfScreens(){
        if (isHeadless()) return DEFAULT_SCREEN_COUNT;

        GraphicsDevice[] screenDevices = getScreenDevices();
        return (screenDevices == null) ? 0 : screenDevices.length;
    }

    public boolean isDisplayChangeSupported(){
        if (isHeadless()) return false;

        if (fFoundHiddenSunClass == false) {
            return false;
        }
        return true;
    }

    /**
     * Add listener for changing screen device properties
     */
    public EventListener addSystemDisplayChangeListener(final Runnable runThis){
        // Returns null when unsupported; otherwise the returned object is the handle to pass to
        // removeSystemDisplayChangeListener.
        if (!isDisplayChangeSupported()) return null;

        DisplayChangedListener listener = new DisplayChangedListener() {
            @Override
            public void displayChanged() {
                // Only display changes run the callback; palette changes are ignored.
                runThis.run();
            }

            @Override
            public void paletteChanged() {
            }
        };
        GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // The assert runs only with assertions enabled; without them, a different environment
        // class surfaces as a ClassCastException from the cast below.
        assert localGraphicsEnvironment instanceof SunGraphicsEnvironment;
        ((SunGraphicsEnvironment)localGraphicsEnvironment).addDisplayChangedListener(listener);
        return listener;
    }

    /**
     * Remove the listener for changing screen device properties installed
     */
    public void removeSystemDisplayChangeListener(EventListener listener){
        // When unsupported this returns at once, so a null handle from
        // addSystemDisplayChangeListener is ignored; otherwise the listener must be a
        // DisplayChangedListener, or the cast throws ClassCastException.
        if (!isDisplayChangeSupported()) return;

        GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        assert localGraphicsEnvironment instanceof SunGraphicsEnvironment;
        ((SunGraphicsEnvironment)localGraphicsEnvironment).removeDisplayChangedListener((DisplayChangedListener)listener);
    }

    /**
     * Checks whether the hidden sun.awt.DisplayChangedListener class is available in this JVM
     * @return boolean
     */
    private boolean attemptFindHiddenSunClass(){
        boolean toReturn=true;
        try {
            // Only ClassNotFoundException clears the flag; when found, the class is loaded and
            // initialized here.
            Class.forName("sun.awt.DisplayChangedListener");
        } catch(ClassNotFoundException e) {
            toReturn = false;
        }
        return toReturn;
    }

    /**
     * Returns a valid reference to default GraphicsConfiguration if not headless, else
     * assertions fail.
     *
     * @return GraphicsConfiguration
     */
    private static GraphicsConfiguration getDefaultGraphicsConfiguration() {
        GraphicsConfiguration graphicsConfiguration = null;
        try {
            if (!isHeadless()) {
                 GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                 assert graphicsEnvironment != null;

                 GraphicsDevice defaultGraphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
                 assert defaultGraphicsDevice != null;

                 graphicsConfiguration = defaultGraphicsDevice.getDefaultConfiguration();
            }
        } catch (HeadlessException he){
            // Never should get here
            assert (false);
        }

        // When headless the result stays null; only with assertions enabled is that reported,
        // otherwise null reaches the caller.
        assert graphicsConfiguration != null;
        return graphicsConfiguration;
    }

    /**
     * Returns a valid reference to default GraphicsDevice if not headless, else
     * assertions fail.
     *
     * @return GraphicsDevice
     */
    private static GraphicsDevice getDefaultGraphicsDevice() {
        GraphicsDevice defaultGraphicsDevice = null;
        try {
            if (!isHeadless()) {
                 GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                 defaultGraphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
            }
        } catch (HeadlessException he){
            // Never should get here
            assert (false);
        }

        assert defaultGraphicsDevice != null;
        return defaultGraphicsDevice;
    }

    /**
     * Headless if the GraphicsEnvironment says so or if the local GraphicsEnvironment cannot be obtained
     *
     * @return boolean
     */
    private static boolean isHeadless() {
        // A display counts as usable only if the headless flag is off and obtaining the local
        // environment throws nothing; any Exception or other Throwable from that call is treated
        // as headless.
        if (GraphicsEnvironment.isHeadless()) {
            return true;
        } else {
            try {
                GraphicsEnvironment.getLocalGraphicsEnvironment();
                return false;
            }catch(Exception e){
                return true;
            }
            catch(Throwable t){
                return true;
            }
        }
    }
}
