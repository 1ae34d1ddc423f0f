/* Stand-in for the maker's color picker control (not available): a button that shows its color and
   opens a Swing color chooser; the palette is computed from hues. Only the members the parts call. */
package com.mathworks.mlwidgets.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

public class ColorPicker extends JButton {

    public static final int NO_OPTIONS = 0;
    public static final int NO_ICON = 0;

    private static final int SWATCH_SIZE = 12;

    private Object fValue;

    public ColorPicker(int options, int icon, String objectType) {
        setIcon(new ColorSwatch(null));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(ColorPicker.this, objectType,
                        fValue instanceof Color ? (Color) fValue : null);
                if (c != null) {
                    setValue(c);
                }
            }
        });
    }

    public Object getValue() {
        return fValue;
    }

    /** Sets the color and tells the "value" property listeners. */
    public void setValue(Object value) {
        Object old = fValue;
        setValueWithoutEvents(value);
        firePropertyChange("value", old, value);
    }

    public void setValueWithoutEvents(Object value) {
        fValue = value;
        setIcon(new ColorSwatch(value instanceof Color ? (Color) value : null));
    }

    /** The palette: a row of grays, then rows of twelve hues at falling brightness. */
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

    /** A square icon filled with a color; a null color draws only the outline. */
    public static class ColorSwatch implements Icon {
        private final Color fColor;

        public ColorSwatch(Color color) {
            fColor = color;
        }

        public Color getColor() {
            return fColor;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (fColor != null) {
                g.setColor(fColor);
                g.fillRect(x, y, SWATCH_SIZE, SWATCH_SIZE);
            }
            g.setColor(Color.GRAY);
            g.drawRect(x, y, SWATCH_SIZE - 1, SWATCH_SIZE - 1);
        }

        public int getIconWidth() {
            return SWATCH_SIZE;
        }

        public int getIconHeight() {
            return SWATCH_SIZE;
        }
    }
}
