/* Stand-in for the maker's Swing library class (not available): color helpers. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Color;
import java.awt.Component;

public final class ColorUtils {

    private static final double sDarkenFactor = 0.85;

    private ColorUtils() {
    }

    /** The component's background, darkened, for a heading strip. */
    public static Color getDarkenedHeadingBackground(Component c) {
        Color bg = c.getBackground();
        return new Color((int) (bg.getRed() * sDarkenFactor), (int) (bg.getGreen() * sDarkenFactor),
                (int) (bg.getBlue() * sDarkenFactor));
    }

    /** The text color for a darkened heading: the component's foreground. */
    public static Color getDarkenedHeadingForeground(Component c) {
        return c.getForeground();
    }
}
