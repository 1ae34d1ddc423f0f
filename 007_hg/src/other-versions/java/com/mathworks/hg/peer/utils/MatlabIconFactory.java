package com.mathworks.hg.peer.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * MatlabIconFactory returns shared icons used by several Matlab Widgets.
 * Subclass from this to return shared icons
 *
 */
public class MatlabIconFactory implements Serializable {

    private static Icon sEmptyMenuIcon;
    /**
     * return an icon to be used for the current checkbox menu item or button
     * for use when no icon is present.
     */
    public static Icon getEmptyMenuIcon() {
        // Created lazily and shared; the check is not synchronized, so calls should come from one
        // thread.
        if (sEmptyMenuIcon == null) {
            sEmptyMenuIcon = new EmptyMenuIcon();
        }
        return sEmptyMenuIcon;
    }

    /**
     * Blank 9x9 placeholder that keeps menu items aligned with items that have a check mark.
     */
    private static class EmptyMenuIcon implements Icon, Serializable {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            //do nothing
        }

        public int getIconWidth() {
            // Must match the check box icon size so the two icons line up.
            return 9;
        }

        public int getIconHeight() {
            return 9;
        }
    }

    private static Icon sCheckBoxMenuItemIcon;
    /**
     * Return an icon for use with a menu item with a checkbox
     */
    public static Icon getCheckBoxMenuItemIcon() {
        if (sCheckBoxMenuItemIcon == null) {
            sCheckBoxMenuItemIcon = new CheckBoxMenuItemIcon();
        }
        return sCheckBoxMenuItemIcon;
    }

    /**
     * Implements UIResource so a look-and-feel change may replace it like other default icons.
     */
    private static class CheckBoxMenuItemIcon implements Icon, UIResource, Serializable {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The component must implement MatlabIconComponent, otherwise a ClassCastException is
            // thrown.
            if (((MatlabIconComponent) c).isIconDrawable()) {
                Color color = g.getColor();

                // Draws the check mark in the component's foreground colour, then restores the
                // caller's colour.
                g.setColor(c.getForeground());
                // Seven 3-pixel vertical strokes form the tick: the long arm runs from column 7
                // down to column 3, the short arm back up to column 1.
                g.drawLine(x + 7, y + 1, x + 7, y + 3);
                g.drawLine(x + 6, y + 2, x + 6, y + 4);
                g.drawLine(x + 5, y + 3, x + 5, y + 5);
                g.drawLine(x + 4, y + 4, x + 4, y + 6);
                g.drawLine(x + 3, y + 5, x + 3, y + 7);
                g.drawLine(x + 2, y + 4, x + 2, y + 6);
                g.drawLine(x + 1, y + 3, x + 1, y + 5);

                g.setColor(color);
            }
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 9;
        }
    }
}
