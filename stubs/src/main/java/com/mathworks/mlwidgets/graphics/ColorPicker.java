/* Stand-in for the maker's graphics color picker (not available): the widget library's color
   picker with a palette computed from hues. Only the members the parts call. */
package com.mathworks.mlwidgets.graphics;

import java.awt.Color;

public class ColorPicker extends com.mathworks.widgets.color.ColorPicker {

    public ColorPicker(int options, int icon, String objectType) {
        super(options, icon, objectType);
    }

    /** The palette: a row of twelve grays, then rows of twelve hues at falling brightness. */
    public static Color[] getColors() {
        Color[] colors = new Color[12 * 4];
        for (int i = 0; i < 12; i++) {
            int g = Math.round(255f * i / 11);
            colors[i] = new Color(g, g, g);
        }
        float[] brightness = { 1f, 0.75f, 0.5f };
        for (int row = 0; row < 3; row++) {
            for (int i = 0; i < 12; i++) {
                colors[12 * (row + 1) + i] = Color.getHSBColor(i / 12f, 1f, brightness[row]);
            }
        }
        return colors;
    }

    /** One swatch icon for each palette color, in the same order. */
    public static ColorSwatch[] getSwatches() {
        Color[] colors = getColors();
        ColorSwatch[] swatches = new ColorSwatch[colors.length];
        for (int i = 0; i < colors.length; i++) {
            swatches[i] = new ColorSwatch(colors[i]);
        }
        return swatches;
    }
}
