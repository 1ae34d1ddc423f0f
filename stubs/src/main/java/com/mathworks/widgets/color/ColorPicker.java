/* Stand-in for the maker's widget library class (not available): a button showing a color swatch that opens a Swing color chooser. Only the members the parts call. */
package com.mathworks.widgets.color;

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

    /**
     * @param options the extra choices offered (none here)
     * @param icon the icon shown beside the swatch (none here)
     * @param objectType what is colored, the chooser's title
     */
    public ColorPicker(int options, int icon, final String objectType) {
        setIcon(new ColorSwatch(null));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color color = JColorChooser.showDialog(ColorPicker.this, objectType,
                        fValue instanceof Color ? (Color) fValue : null);
                if (color != null) {
                    setValue(color);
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

    /** A square icon filled with a color; a null color draws only the outline. */
    public static class ColorSwatch implements Icon {

        private final Color fColor;

        public ColorSwatch(Color color) {
            fColor = color;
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
