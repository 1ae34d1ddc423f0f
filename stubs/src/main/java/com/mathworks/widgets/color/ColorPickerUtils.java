/* Stand-in for the maker's widget library class (not available): text helpers for color pickers. Only the members the parts call. */
package com.mathworks.widgets.color;

import java.awt.Color;

public final class ColorPickerUtils {

    private ColorPickerUtils() {
    }

    /** The tooltip of a color swatch: its red, green and blue values. */
    public static String createToolTipText(Color color) {
        if (color == null) {
            return null;
        }
        return "RGB: " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
    }
}
