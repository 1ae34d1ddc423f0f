package com.mathworks.hg.uij;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The drawing canvas's paints: Gouraud shading and the colormap's index rules. */
class PaintRulesTest {

    @Test
    void gouraudTriangleInterpolatesVertexColours() {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GouraudPaint(new Point2D.Double(0, 0), 0xFFFF0000,
                                    new Point2D.Double(100, 0), 0xFF0000FF,
                                    new Point2D.Double(0, 100), 0xFFFF0000));
        g.fill(new Polygon(new int[] {0, 100, 0}, new int[] {0, 0, 100}, 3));
        g.dispose();
        Color nearRed = new Color(image.getRGB(2, 50), true);
        Color middle = new Color(image.getRGB(50, 2), true);
        assertEquals(250, nearRed.getRed(), 4);
        assertEquals(255, nearRed.getAlpha());
        assertEquals(127, middle.getRed(), 6);
        assertEquals(127, middle.getBlue(), 6);
        assertEquals(0, image.getRGB(90, 90) >>> 24, "outside the triangle stays clear");
    }

    @Test
    void colorMapIndexIsFlooredAndClamped() {
        byte[] rgba = new byte[4 * 64];
        for (int i = 0; i < 64; i++) {
            rgba[4 * i] = (byte) (i * 4);
            rgba[4 * i + 3] = (byte) 255;
        }
        ColorMap map = new ColorMap(64, rgba);
        assertEquals(32, map.getIndexFromScaled(0.5));
        assertEquals(63, map.getIndexFromScaled(1.0));
        assertEquals(0, map.getIndexFromScaled(-0.2));
        assertEquals(3, map.getIndexFromDirect(3.7));
        assertEquals(63, map.getIndexFromDirect(200));
        assertEquals(252, map.getIntArrayColor(63)[0]);
        assertEquals(false, map.isTransparent());
    }
}
