/*
 * Paints an etched groove or ridge of the given thickness around a component. The band is split at
 * half its thickness. The outer half uses one color on the left and top and the other color on the
 * right and bottom, and the inner half swaps them, so the line looks cut in or raised. paintBorder
 * moves a copy of the Graphics to the border's origin before paintEtching fills eight trapezoids.
 * The insets equal the full thickness on every side.
 */
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class EtchedBorderWithThickness implements Border, BorderWithThickness {
    private final int fEtchType;
    private final int fBorderThickness;
    private final Color fShadowColor;
    private final Color fHighlightColor;

    public EtchedBorderWithThickness(int etchType, Color highlightColor,
                                     Color shadowColor, int borderThickness) {
        this.fEtchType = etchType;
        this.fShadowColor = shadowColor;
        this.fHighlightColor = highlightColor;
        this.fBorderThickness = borderThickness;
    }

    /**
     * Working on a created copy keeps color changes out of the caller's Graphics, and the finally
     * block disposes of the copy even when painting fails.
     */
    public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
        Graphics g = graphics.create();
        if (g != null) {
            try {
                g.translate(x, y);
                paintEtching(g, width, height, fEtchType);
                g.translate(-x, -y);
            } finally {
                g.dispose();
            }
        }
    }

    public Insets getBorderInsets(Component c) {
        return getBorderInsets();
    }

    Insets getBorderInsets() {
        return new Insets(fBorderThickness, fBorderThickness, fBorderThickness, fBorderThickness);
    }

    // etch type 1 means etched in, anything else etched out
    void paintEtching(Graphics g, int width, int height,
                      int etchType) {
        // Integer division splits the band. Thickness 4 gives an outer half from 0 to 2 and an
        // inner half from 2 to 4, and thickness 3 gives halves of 1 and 2 pixels. Thickness 1
        // gives startVal 0, so the outer polygons collapse and only the inner half is painted.
        int startVal = fBorderThickness / 2;
        Color color = etchType == 1 ? fShadowColor : fHighlightColor;
        g.setColor(color);
        g.fillPolygon(new int[]{0, startVal, startVal, 0, 0},
                new int[]{0, 0, height - startVal, height, 0}, 5);
        g.fillPolygon(new int[]{0, width, width - startVal, 0, 0},
                new int[]{0, 0, startVal, startVal, 0}, 5);

        // The outer right and bottom strips take the opposite color, and this color stays set for
        // the inner left and top strips that follow.
        g.setColor(etchType == 1 ? fHighlightColor : fShadowColor);
        g.fillPolygon(new int[]{width, width - startVal, width - startVal, width, width},
                new int[]{0, startVal, height, height, 0}, 5);
        g.fillPolygon(new int[]{startVal, width, width, 0, startVal},
                new int[]{height - startVal, height - startVal, height, height, height - startVal}, 5);

        // inner boundary
        g.fillPolygon(new int[]{startVal, fBorderThickness, fBorderThickness, startVal, startVal},
                new int[]{startVal, startVal, height - fBorderThickness, height - startVal, startVal}, 5);
        g.fillPolygon(new int[]{startVal, width - startVal, width - fBorderThickness, startVal, startVal},
                new int[]{startVal, startVal, fBorderThickness, fBorderThickness, startVal}, 5);

        // Switching back to the first color makes each inner strip the opposite of the outer strip
        // beside it, which creates the groove or ridge look.
        g.setColor(color);
        g.fillPolygon(new int[]{width - fBorderThickness, width - startVal, width - startVal, width - fBorderThickness, width - fBorderThickness},
                new int[]{fBorderThickness, startVal, height - startVal, height - startVal, fBorderThickness}, 5);

        g.fillPolygon(new int[]{width - startVal, width - startVal, startVal, fBorderThickness, width - startVal},
                new int[]{height - fBorderThickness, height - startVal, height - startVal, height - fBorderThickness, height - fBorderThickness}, 5);
    }

    /**
     * Returning false means Swing does not rely on this band to cover every pixel of its insets.
     */
    public boolean isBorderOpaque() {
        return false;
    }

    public int getThickness() {
        return fBorderThickness;
    }
}
