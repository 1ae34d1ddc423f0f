package com.mathworks.hg.util;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;

public class GraphicsDeviceUtilities {

    /**
     * Gets the default GraphicsConfiguration of the local GraphicsEnvironment.
     * 
     * @return The default GraphicsConfiguration (see GraphicsDevice.getDefaultConfiguration()), or
     *         null in a headless environment.
     *         <strong>Note:</strong> A GraphicsConfiguration is a description of the capabilities
     *         of a particular GraphicsDevice. You should not assume the the default configuration
     *         can handle heavy bitmap operations. Note that in some cases, other
     *         GraphicsConfigurations may be more suitable for such tasks (and can be obtained using
     *         GraphicsDevice.getConfigurations()).
     */
    public static GraphicsConfiguration getDefaultGraphicsConfiguration() {
        GraphicsConfiguration defaultConfiguration = null;

        try {
            // Asking for screen devices while headless would throw, so the check comes first and
            // null is returned in that case.
            if (!GraphicsEnvironment.isHeadless()) {
                defaultConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment()
                        .getDefaultScreenDevice().getDefaultConfiguration();
            }
        } catch (HeadlessException e) {
            // Not expected after the headless check above
            assert (false);
        }

        // With assertions enabled, a headless caller fails here, even though the javadoc promises
        // null.
        assert (defaultConfiguration != null);

        return defaultConfiguration;
    }

    /**
     * 
     * @return The width of the primary screen.
     */
    public static int getDefaultScreenWidth() {
        return (int) new ScreenDevicesManager().getPrimaryScreenRect().getWidth();
    }

    /**
     * 
     * @return The height of the primary screen.
     */
    public static int getDefaultScreenHeight() {
        return (int) new ScreenDevicesManager().getPrimaryScreenRect().getHeight();
    }

    /**
     * 
     * @return The screen resolution in DPI.
     */
    public static int getDefaultScreenResolution() {
        return new ScreenDevicesManager().getDPI();
    }

    /**
     * Return the union of all configurations for all GraphicsDevices.
     * 
     * @return A rectangle that is the union of all graphics configurations.
     */
    public static Rectangle getSizeOfAllScreens() {
        Rectangle result = new Rectangle();
        // Starts from an empty rectangle at the origin, so the union always includes (0,0) even
        // when every screen lies at negative or offset coordinates.
        GraphicsDevice[] dev = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice d : dev) {
            GraphicsConfiguration[] cf = d.getConfigurations();
            for (GraphicsConfiguration c : cf) {
                result = result.union(c.getBounds());
            }
        }
        return result;
    }
}
