/* Stand-in for the JDK's Windows borders, which a Linux JDK lacks: the dashed focus border.
   Only the members the parts call. */
package com.sun.java.swing.plaf.windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class WindowsBorders {

    /** A dashed rectangle, as drawn around a focused item. */
    public static class DashedBorder extends LineBorder implements UIResource {

        public DashedBorder(Color color) {
            super(color);
        }

        public DashedBorder(Color color, int thickness) {
            super(color, thickness);
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Color old = g.getColor();
            g.setColor(lineColor);
            for (int i = 0; i < thickness; i++) {
                BasicGraphicsUtils.drawDashedRect(g, x + i, y + i, width - i - i, height - i - i);
            }
            g.setColor(old);
        }
    }
}
