package com.mathworks.hg.util;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;

public class GraphicsDeviceUtilities {
    
    /** 
     * Returns the default configuration for the default screen device
     * @return default GraphicsConfiguration, if it is headless, returns null.
     */
    public static GraphicsConfiguration getDefaultGraphicsConfiguration()
    {
        // Returns null when headless; the assertion fires then only if assertions are enabled.
        GraphicsConfiguration defaultGraphicsConfiguration = null;
        try {
            if (!GraphicsEnvironment.isHeadless())
            {
                defaultGraphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
            }
        }
        catch (HeadlessException e) 
        {
            assert(false);
        }
        assert(defaultGraphicsConfiguration != null);
        return defaultGraphicsConfiguration;
    }

    /** 
     * Gives the default screen width.  Normally this is the width of the primary screen in pixels.
     */
    public static int getDefaultScreenWidth()
    {
        // Each call builds a new ScreenDevicesManager, so values reflect the current screens, not
        // a cache.
        return (int) new ScreenDevicesManager().getPrimaryScreenRect().getWidth();
    }

    /** 
     * Gives the default screen height.  Normally this is the height of the primary screen in pixels.
     */
    public static int getDefaultScreenHeight()
    {
        return (int) new ScreenDevicesManager().getPrimaryScreenRect().getHeight();
    }

    /** 
     * Gives the default screen resolution (DPI).
     */
    public static int getDefaultScreenResolution()
    {
        return new ScreenDevicesManager().getDPI();
    }

}
