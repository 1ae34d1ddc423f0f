/*
 * Reports screen depth, size, count and DPI from AWT, with macOS scale factors read by reflection.
 * In headless mode, or when the local graphics environment cannot be created, it returns static
 * defaults instead. It also registers display-change callbacks through internal sun.awt classes,
 * but only when that class was found at construction.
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

public class JavaSystemScreenInfoProvider implements AbstractSystemScreenInfoProvider {
   
    /**
     * Headless-mode values; they start at zero and change only through setDefaultScreenValues, and
     * the headless getters assert that they are positive.
     */
    private static int sDefaultScreenDPI = 0;
    private static int sDefaultScreenDepth = 0;
    private static Rectangle sDefaultScreenRect = new Rectangle(0, 0, 0, 0);
    private final static int DEFAULT_SCREEN_COUNT = 1;
    private boolean fFoundHiddenSunClass = false;
    

    public JavaSystemScreenInfoProvider() {
        fFoundHiddenSunClass = attemptFindHiddenSunClass();
    }
    
    
    /**
     * Prefers the display mode's bit depth and uses the color model's pixel size when reading it
     * throws NullPointerException, which leaves -1.
     */
    public int getScreenDepth() {
    	
    	if (isHeadless()) {
            assert (sDefaultScreenDepth > 0);
            return sDefaultScreenDepth;
        }
        
        final GraphicsConfiguration gc = getDefaultGraphicsConfiguration();
        final GraphicsDevice device = getDefaultGraphicsDevice();
        int originalScreenDepth = -1;
		try {
			originalScreenDepth = device.getDisplayMode().getBitDepth();
		} catch (NullPointerException ex) {
			
		}
		return originalScreenDepth ==-1 ? gc.getColorModel().getPixelSize():originalScreenDepth;
    }

    public Rectangle getPrimaryScreenDeviceRectangle() {
        if (isHeadless()) {
            assert (sDefaultScreenRect.getWidth() > 0);
            assert (sDefaultScreenRect.getHeight() > 0);
            return sDefaultScreenRect;
        }
        return getDefaultGraphicsConfiguration().getBounds();
    }

    
    /**
     * On Linux the toolkit screen size is used, which may cover several monitors; elsewhere only
     * the primary device bounds are used.
     */
    public Rectangle getCombinedAvailableScreenSize() {
        if (isHeadless()) {
            assert (sDefaultScreenRect.getWidth() > 0);
            assert (sDefaultScreenRect.getHeight() > 0);
            return sDefaultScreenRect;
        }
        // On Linux the toolkit's full screen size is used instead of the primary device bounds
        return PlatformInfo.isLinux() ? new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())
                                      : getPrimaryScreenDeviceRectangle();
    }


    /**
     * screenIndex must lie within the array from getScreenDevices, or an
     * ArrayIndexOutOfBoundsException follows; in headless mode it is ignored.
     */
    public Rectangle getScreenDeviceRectangleAt(int screenIndex) {
        if (isHeadless()) {
            assert (sDefaultScreenRect.getWidth() > 0);
            assert (sDefaultScreenRect.getHeight() > 0);
            return sDefaultScreenRect;
        }
    	return getScreenDevices()[screenIndex].getDefaultConfiguration().getBounds();
    }

    /**
     * Returns null in headless mode; getNumberOfScreens maps that to zero.
     */
    public GraphicsDevice[] getScreenDevices() {
        if (!isHeadless()) {
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            return graphicsEnvironment.getScreenDevices();
        }
        return null;
    }

    /**
     * On macOS the virtual DPI is multiplied by the default device's scale factor; for example, 72
     * with a factor of 2 gives 144.
     */
    public int getSystemDPI() {
        if (isHeadless()) {
            assert (sDefaultScreenDPI > 0);
            return sDefaultScreenDPI;
        }
        int originalDPI = PlatformInfo.getVirtualScreenDPI();
        if (PlatformInfo.isMacintosh()) {
            originalDPI *= getScalingFactorFromGraphicsDevice(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()); 
            }
		return originalDPI;
    }
    
    /**
     * Calls the device's declared getScaleFactor by reflection. Any failure, including a result
     * that is not an Integer, is printed and leaves the factor at 1. Other platforms always get 1.
     */
    private int getScalingFactorFromGraphicsDevice(GraphicsDevice device) {
        assert (!isHeadless());
        int scalingFactor = 1;
        if (PlatformInfo.isMacintosh()) {
            assert (device != null);
    		try { 
    		    Method privateStringMethod = device.getClass().getDeclaredMethod("getScaleFactor");
    		    if (privateStringMethod != null) {
    		        scalingFactor = (int)(privateStringMethod.invoke(device));
    		    }
    		} 
    		catch (IllegalAccessException ex) { 
    		    System.out.println("IllegalAccessException " + ex.getMessage()); 
    		} 
    		catch (NoSuchMethodException ex) { 
    		    System.out.println("NoSuchMethodException " + ex.getMessage()); 
    		} 
    		catch (Exception ex) {
    		    System.out.println("Exception " + ex.getMessage());
    		} 
        }
        return scalingFactor;  
    }
    
    /**
     * The component must already have a GraphicsConfiguration, since its device is read without a
     * null check.
     */
    public int getScalingFactorBasedOnComponent(Component component) {
        assert (!isHeadless());
        int scalingFactor = 1;
        if (PlatformInfo.isMacintosh()) {
            assert (component != null);
            GraphicsConfiguration graphicsConfig = component.getGraphicsConfiguration();
            GraphicsDevice graphicsDevice = graphicsConfig.getDevice();
            scalingFactor = getScalingFactorFromGraphicsDevice(graphicsDevice);
        }
        return scalingFactor;  
    }
    
    
    /**
     * Headless mode reports exactly one screen; otherwise the count of devices.
     */
    public int getNumberOfScreens() {
        if (isHeadless()) {
            return DEFAULT_SCREEN_COUNT;
        }
        GraphicsDevice[] screens = getScreenDevices();
        return screens == null ? 0 : screens.length;
    }
    
    /**
     * Support needs a real display and the sun.awt listener class found when this object was
     * constructed.
     */
    public boolean isDisplayChangeSupported() {

        if (isHeadless()) {
            return false;
        } else if (!fFoundHiddenSunClass) {
            return false;
        }
        return true;
    }
    
    /**
     * Wraps runThis in a DisplayChangedListener that ignores palette changes and registers it with
     * the SunGraphicsEnvironment. The listener is returned as the handle for removal, or null when
     * unsupported.
     */
    public EventListener addSystemDisplayChangeListener(final Runnable runThis) {
        if (!isDisplayChangeSupported()) {
            return null;
        }
        DisplayChangedListener l = new DisplayChangedListener () {
            public void displayChanged() {
                runThis.run();
            }
            public void paletteChanged() {
            }
        };
        
        GraphicsEnvironment screen = GraphicsEnvironment.getLocalGraphicsEnvironment();
        assert screen instanceof SunGraphicsEnvironment;
        ((SunGraphicsEnvironment) screen).addDisplayChangedListener(l);
        return l;
    }
    
    /**
     * The listener must be one returned by addSystemDisplayChangeListener, because it is cast back
     * to DisplayChangedListener.
     */
    public void removeSystemDisplayChangeListener(EventListener listener) {
        if (!isDisplayChangeSupported()) {
            return;
        }
        GraphicsEnvironment screen = GraphicsEnvironment.getLocalGraphicsEnvironment();
        assert screen instanceof SunGraphicsEnvironment;
        ((SunGraphicsEnvironment) screen).removeDisplayChangedListener((DisplayChangedListener) listener);
    }
    
    /**
     * Checks by name that the internal listener class exists, so the display-change methods can be
     * switched off without failing.
     */
    private boolean attemptFindHiddenSunClass() {
        boolean classFound = true;
        try {
            Class.forName("sun.awt.DisplayChangedListener");
        }
        catch (ClassNotFoundException cnfe) {
            classFound = false;
        }
        return classFound;
    }
    
    
    /**
     * Returns null in headless mode, which the assertions reject when assertions are enabled.
     */
    private static GraphicsConfiguration getDefaultGraphicsConfiguration() {
        GraphicsConfiguration graphicsConfiguration = null;
        try {
            if (!isHeadless()) {
                GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                assert (localGraphicsEnvironment != null);
                GraphicsDevice defaultScreenDevice = localGraphicsEnvironment.getDefaultScreenDevice();
                assert (defaultScreenDevice != null);
                graphicsConfiguration = defaultScreenDevice.getDefaultConfiguration();
            }
        } catch (HeadlessException e) {
        	// ignored, graphicsConfiguration will be null later on
            assert (false);
        }
        assert (graphicsConfiguration != null);
        return graphicsConfiguration;
    }
    
    

    private static GraphicsDevice getDefaultGraphicsDevice() {
        GraphicsDevice defaultScreenDevice = null;
        try {
            if (!isHeadless()) {
                GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                defaultScreenDevice = localGraphicsEnvironment.getDefaultScreenDevice();
            }
        } catch (HeadlessException e) {
            // ignored, defaultScreenDevice will be null later on
        	assert (false);
        }
        assert (defaultScreenDevice != null);
        return defaultScreenDevice;
    }
    
    
    /**
     * Stores the defaults returned in headless mode; the screen rectangle always starts at the
     * origin.
     */
    private static void setDefaultScreenValues(final int dpi, final int screenWidth, final int screenHeight, final int screenDepth) {
        assert (dpi > 0);
        assert (screenWidth > 0);
        assert (screenHeight > 0);
        assert (screenDepth > 0);
        
        sDefaultScreenDPI = dpi;
        sDefaultScreenDepth = screenDepth;
        sDefaultScreenRect = new Rectangle(0, 0, screenWidth, screenHeight);
    }
    
    /**
     * Also counts any failure to get the local graphics environment, including Errors, as
     * headless, so the getters fall back to the static defaults.
     */
    private static boolean isHeadless() {
        if (GraphicsEnvironment.isHeadless()) {
            return true;
        }

        try {
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        } catch (final Exception dontCare) {
            return true;
        } catch (final Throwable tooBad) {
            return true;
        }
        return false;
    }
}
