/* Stand-in for the maker's Swing library class (not available): painting helpers. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

public final class GraphicsUtils {

    private GraphicsUtils() {
    }

    /** The desktop's text antialiasing hints; null when the desktop gives none. */
    public static RenderingHints getAntialiasingRenderingHints() {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        Object hints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (hints instanceof Map) {
            return new RenderingHints((Map<RenderingHints.Key, ?>) hints);
        }
        return null;
    }
}
