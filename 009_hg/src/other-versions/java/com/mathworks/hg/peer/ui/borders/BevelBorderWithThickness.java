/*
 * Paints a raised or sunken bevel as four filled trapezoids, one per edge, each as wide as the
 * thickness. paintBorder works on a copy of the Graphics moved to the border's origin.
 * paintBeveling then fills the left and top strips in one color and the right and bottom strips in
 * the other. Insets equal the thickness on all four sides, so the component's content starts
 * inside the painted band.
 */
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class BevelBorderWithThickness implements Border, BorderWithThickness {
	private final int fBevelType;
    private int fBorderThickness;
    private final Color fShadowColor;
    private final Color fHighlightColor;

    public BevelBorderWithThickness(int bevelType, Color highlightColor,
                                    Color shadowColor, int borderThickness) {
        this.fBevelType = bevelType;
        this.fBorderThickness = borderThickness;
        this.fShadowColor = shadowColor;
        this.fHighlightColor = highlightColor;
        this.fBorderThickness = borderThickness;
    }

    public Insets getBorderInsets(Component component) {
        return getBorderInsets();
    }

    Insets getBorderInsets() {
        return new Insets(fBorderThickness, fBorderThickness, fBorderThickness, fBorderThickness);
    }

    /**
     * Drawing on a created copy keeps the color change out of the caller's Graphics, and the
     * finally block disposes of the copy even if painting throws.
     */
    public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
        Graphics g = graphics.create();

        if (g != null) {
            try {
                g.translate(x, y);
                paintBeveling(g, width, height, fBevelType);
                g.translate(-x, -y);
            } finally {
                g.dispose();
            }
        }
    }

    // bevel type 1 means beveled in, anything else beveled out
    private void paintBeveling(Graphics g, int w, int h, int bevel) {
        g.setColor(bevel == 1 ? fShadowColor : fHighlightColor);
        // The left strip runs from (0,0) to (t,0), down to (t,h-t), then to (0,h), so its lower
        // end is cut on a diagonal. With t=2 and h=10 the inner edge stops at y=8, leaving that
        // corner to the bottom strip.
        g.fillPolygon(new int[]{0, fBorderThickness, fBorderThickness, 0, 0},
                      new int[]{0, 0, h - fBorderThickness, h, 0}, 5);
        g.fillPolygon(new int[]{0, w, w - fBorderThickness, 0, 0},
                      new int[]{0, 0, fBorderThickness, fBorderThickness, 0}, 5);

        g.setColor(bevel == 1 ? fHighlightColor : fShadowColor);
        g.fillPolygon(new int[]{w, w - fBorderThickness, w - fBorderThickness, w, w},
                      new int[]{0, fBorderThickness, h, h, 0}, 5);
        g.fillPolygon(new int[]{0, w - fBorderThickness, w, fBorderThickness, 0},
                      new int[]{h, h, h - fBorderThickness, h - fBorderThickness, h}, 5);
    }

    /**
     * Returning false tells Swing that the border does not cover its whole inset area, so the
     * background underneath must still be painted.
     */
    public boolean isBorderOpaque() {
        return false;
    }

    public int getThickness() {
        return fBorderThickness;
    }

}
