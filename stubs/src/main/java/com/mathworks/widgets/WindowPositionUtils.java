/* Stand-in for the maker's widget library class (not available): places a window where the window of the same key was last, else at the bounds given, kept on the screen. Only the members the parts call. */
package com.mathworks.widgets;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;

public final class WindowPositionUtils {

    private static final Map<String, Rectangle> sBounds = new HashMap<String, Rectangle>();

    private WindowPositionUtils() {
    }

    /**
     * @param window the window placed
     * @param key names the window's place, remembered for this session
     * @param parent the window it belongs to (may be null)
     * @param defaultBounds where it goes the first time
     */
    public static void positionWindow(final Window window, final String key, Window parent, Rectangle defaultBounds) {
        Rectangle bounds;
        synchronized (sBounds) {
            bounds = sBounds.get(key);
        }
        if (bounds == null) {
            bounds = new Rectangle(defaultBounds);
        }
        if (!GraphicsEnvironment.isHeadless()) {
            Rectangle screen = window.getGraphicsConfiguration().getBounds();
            bounds.width = Math.min(bounds.width, screen.width);
            bounds.height = Math.min(bounds.height, screen.height);
            bounds.x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - bounds.width));
            bounds.y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - bounds.height));
        }
        window.setBounds(bounds);
        window.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                remember(key, window);
            }

            @Override
            public void componentResized(ComponentEvent e) {
                remember(key, window);
            }
        });
    }

    private static void remember(String key, Window window) {
        synchronized (sBounds) {
            sBounds.put(key, window.getBounds());
        }
    }
}
