/*
 * Supplies two shared menu icons, both 9 by 9 pixels. The empty icon paints nothing and only
 * reserves space, while the check icon draws a check mark in the component's foreground colour.
 * Each getter builds its icon on the first call and returns that same instance afterwards.
 */
package com.mathworks.hg.peer.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * <P>Creates Icons</P>
 */
public class MatlabIconFactory implements Serializable {

    private static Icon sEmptyMenuIcon;
    private static Icon sCheckBoxMenuItemIcon;

    /**
     * Returns the shared empty menu icon.
     */
    public static Icon getEmptyMenuIcon() {
        if (sEmptyMenuIcon == null) {
            sEmptyMenuIcon = new EmptyMenuIcon();
        }
        return sEmptyMenuIcon;
    }

    private static class EmptyMenuIcon implements Icon, Serializable {
        public void paintIcon(Component c, Graphics g, int x, int y) {}
        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 9;
        }
    }
    /**
     * Returns the shared check box menu item icon.
     */
    public static Icon getCheckBoxMenuItemIcon() {
        if (sCheckBoxMenuItemIcon == null) {
            sCheckBoxMenuItemIcon = new CheckBoxMenuItemIcon();
        }
        return sCheckBoxMenuItemIcon;
    }

    private static class CheckBoxMenuItemIcon implements Icon, UIResource, Serializable {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The cast needs the painted component to implement MatlabIconComponent; any other
            // component makes paintIcon throw ClassCastException.
            MatlabIconComponent menu = (MatlabIconComponent)c;
            if (!menu.isIconDrawable()) {
                return;
            }
            // The colour is restored at the end so that later painting with this Graphics keeps
            // the caller's colour.
            Color oldc = g.getColor();	// save the original color

            g.setColor(c.getForeground());
            // Seven 3-pixel vertical strokes step down from column 7 to the tip at column 3 (rows
            // 5 to 7), then back up to column 1, forming a check inside the 9 by 9 box.
            g.drawLine(x + 7, y + 1, x + 7, y + 3);
            g.drawLine(x + 6, y + 2, x + 6, y + 4);
            g.drawLine(x + 5, y + 3, x + 5, y + 5);
            g.drawLine(x + 4, y + 4, x + 4, y + 6);
            g.drawLine(x + 3, y + 5, x + 3, y + 7);
            g.drawLine(x + 2, y + 4, x + 2, y + 6);
            g.drawLine(x + 1, y + 3, x + 1, y + 5);

            g.setColor(oldc);
        }
        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 9;
        }
    }
}
