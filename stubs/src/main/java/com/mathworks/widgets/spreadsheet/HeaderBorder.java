/* Stand-in for the maker's spreadsheet library class (not available): the border of a header cell, a line of the given color on its right and bottom. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class HeaderBorder extends AbstractBorder {

    private final Color fColor;

    public HeaderBorder(Color color) {
        fColor = color;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(fColor);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(1, 2, 1, 2);
        return insets;
    }
}
