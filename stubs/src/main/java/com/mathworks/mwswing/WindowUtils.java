/* Stand-in for the maker's Swing library class (not available): window helpers. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

public final class WindowUtils {

    private WindowUtils() {
    }

    /** Moves the window to the middle of the screen it is on. */
    public static void centerWindowOnScreen(Window window) {
        GraphicsConfiguration gc = window.getGraphicsConfiguration();
        Rectangle screen = gc != null ? gc.getBounds()
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        window.setLocation(screen.x + (screen.width - window.getWidth()) / 2,
                screen.y + (screen.height - window.getHeight()) / 2);
    }
}
