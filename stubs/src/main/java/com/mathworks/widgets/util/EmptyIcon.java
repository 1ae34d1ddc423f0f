/* Stand-in for the maker's widget library class (not available): an icon of a given size that paints nothing. Only the members the parts call. */
package com.mathworks.widgets.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {

    private final int fWidth;
    private final int fHeight;

    public EmptyIcon(int width, int height) {
        fWidth = width;
        fHeight = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
        return fWidth;
    }

    public int getIconHeight() {
        return fHeight;
    }
}
