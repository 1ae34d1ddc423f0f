/*
 * Fills shapes with the drawing canvas's Paint implementations into BufferedImages and reads
 * pixels back, checking interpolation, colormap lookup and texture sampling. It also checks
 * ColorMap's index rules and the getTransparency result of single and composite paints. triangle
 * fills a right triangle with a paint, and reds builds an opaque colormap whose red rises by a
 * fixed step. Where interpolation rounds, pixel checks allow a tolerance.
 */
package com.mathworks.hg.uij;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Transparency;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import com.mathworks.hg.TestHelpers;

import com.mathworks.hg.types.HGTriangle;

/** The drawing canvas's paints: Gouraud shading and the colormap's index rules (the opaque Gouraud triangle:
 *  DrawingCanvasTest). */
class PaintRulesTest {

    /** A triangle with its right angle at the origin and legs of the size, filled with the paint. */
    private static BufferedImage triangle(Paint paint, int size) {
        // ARGB, so the alpha a paint produces survives for the checks.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(paint);
        // Vertices (0,0), (size,0) and (0,size): the right angle is at the origin.
        g.fill(new Polygon(new int[] {0, size, 0}, new int[] {0, 0, size}, 3));
        g.dispose();
        return image;
    }

    /** A colormap of opaque entries whose red rises by the step. */
    private static ColorMap reds(int entries, int step) {
        // Four bytes per entry in RGBA order; green and blue stay 0.
        byte[] rgba = new byte[4 * entries];
        for (int i = 0; i < entries; i++) {
            // Entry i has red step × i: for reds(64, 4), entry 63 is 252. The byte cast keeps the
            // low eight bits, which read back as 252 and not as a negative value.
            rgba[4 * i] = (byte) (step * i);
            rgba[4 * i + 3] = (byte) 255;
        }
        return new ColorMap(entries, rgba);
    }

    @Test
    void colorMapIndexIsFlooredAndClamped() {
        ColorMap map = reds(64, 4);
        // Scaled 0.5 × 64 entries = 32. 1.0 gives 64, clamped to 63. -0.2 clamps to 0.
        assertEquals(32, map.getIndexFromScaled(0.5));
        assertEquals(63, map.getIndexFromScaled(1.0));
        assertEquals(0, map.getIndexFromScaled(-0.2));
        // A direct index is floored, 3.7 giving 3, and 200 clamps to 63.
        assertEquals(3, map.getIndexFromDirect(3.7));
        assertEquals(63, map.getIndexFromDirect(200));
        assertEquals(252, map.getIntArrayColor(63)[0]);
        assertEquals(false, map.isTransparent());
    }

    @Test
    void gouraudInterpolatesAlphaOfTranslucentVertices() {
        // Alpha is FF at (0,0) and (0,100) and 00 at (100,0), all red, so alpha falls only along
        // x.
        GouraudPaint paint = new GouraudPaint(new Point2D.Double(0, 0), 0xFFFF0000,
                                              new Point2D.Double(100, 0), 0x00FF0000,
                                              new Point2D.Double(0, 100), 0xFFFF0000);
        assertEquals(Transparency.TRANSLUCENT, paint.getTransparency());
        BufferedImage image = triangle(paint, 100);
        // Near the left edge alpha stays almost full: about 255 × (1 - 2.5/100) ≈ 249.
        assertEquals(250, image.getRGB(2, 50) >>> 24, 5);
        assertEquals(127, image.getRGB(50, 2) >>> 24, 6);
        // Near the transparent vertex alpha is about 255 × (1 - 96.5/100) ≈ 9.
        assertEquals(8, image.getRGB(96, 2) >>> 24, 6);
    }

    @Test
    void colormapTriangleFloorsAndClampsIndices() {
        // scaled index -0.5 at the left edge, 1.5 at the right: both ends clamp, 0.5 lands on entry 2
        BufferedImage image = triangle(new ColormapPaint(0, 0, -0.5f, 1f, 100, 0, 1.5f, 1f, 0, 100, -0.5f, 1f, reds(4, 60)), 100);
        assertEquals(0, new Color(image.getRGB(1, 1)).getRed());
        assertEquals(120, new Color(image.getRGB(50, 1)).getRed());
        assertEquals(180, new Color(image.getRGB(97, 1)).getRed());
    }

    @Test
    void litColormapPaintIsOpaqueOnlyForAnOpaqueColormap() {
        byte[] opaque = {10, 20, 30, (byte) 255, 40, 50, 60, (byte) 255};
        // Only the second entry's alpha of 128 differs, and it alone makes the map translucent.
        byte[] seeThrough = {10, 20, 30, (byte) 255, 40, 50, 60, (byte) 128};
        assertEquals(Transparency.OPAQUE, litPaint(new ColorMap(2, opaque)).getTransparency());
        assertEquals(Transparency.TRANSLUCENT, litPaint(new ColorMap(2, seeThrough)).getTransparency());
    }

    private static LitColormapPaint litPaint(ColorMap map) {
        return new LitColormapPaint(0, 0, 0, 1, 1, 1, 1, 0, 0, 0,
                                    10, 0, 1, 1, 1, 1, 1, 0, 0, 0,
                                    0, 10, 0, 1, 1, 1, 1, 0, 0, 0, map);
    }

    @Test
    void textureMappedOneTexelPerPixelKeepsEachTexel() {
        // 4 by 1 texels, bilinear asked for; mapped one texel to one pixel it must stay unblended
        byte[] texels = {(byte) 255, 0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255,
                         0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255, 0, (byte) 255};
        // Four texels in RGBA order: red, green, blue, yellow.
        TextureMap texture = new TextureMap(4, 1, texels, 1);
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new Texture2DPaint(0, 0, 0, 0, 1, 4, 0, 1, 0, 1, 0, 8, 0, 8, 1, texture, true));
        g.fill(new Polygon(new int[] {0, 4, 4, 0}, new int[] {0, 0, 1, 1}, 4));
        g.dispose();
        // Each pixel must equal its texel exactly; any blending with a neighbour would mix the
        // colours.
        assertEquals(0xFF0000, image.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x00FF00, image.getRGB(1, 0) & 0xFFFFFF);
        assertEquals(0x0000FF, image.getRGB(2, 0) & 0xFFFFFF);
        assertEquals(0xFFFF00, image.getRGB(3, 0) & 0xFFFFFF);
    }

    @Test
    void litColormapTriangleAtTheTopOfTheMapTakesTheLastEntry() {
        // scaled index 1.0 at every vertex is entry 4 of a 4-entry map, which pins to the last one
        ColorMap map = reds(4, 60);
        BufferedImage image = triangle(new LitColormapPaint(0, 0, 1, 1, 1, 1, 1, 0, 0, 0,
                                                            20, 0, 1, 1, 1, 1, 1, 0, 0, 0,
                                                            0, 20, 1, 1, 1, 1, 1, 0, 0, 0, map), 20);
        // Every pixel takes entry 3, the last one, whose red is 180.
        assertEquals(180, new Color(image.getRGB(2, 2)).getRed());
        // An index past the end clamps to the last entry.
        assertEquals(180, map.getIntArrayColor(4)[0]);
        // A negative index clamps to entry 0, whose red is 0.
        assertEquals(0, map.getColor(-3).getRed());
    }

    @Test
    void polygonPaintOfAnOpaqueBatchIsOpaqueAfterATranslucentOne() {
        TrianglePaintPairList list = new TrianglePaintPairList();
        HGTriangle tri = new HGTriangle(new Point2D.Double(0, 0), new Point2D.Double(10, 0),
                                        new Point2D.Double(0, 10));
        GeneralPath path = new GeneralPath(new Polygon(new int[] {0, 10, 0}, new int[] {0, 0, 10}, 3));
        list.queueTriangleAndPaint(tri, new SolidPaint(new Color(255, 0, 0, 128)));
        assertEquals(Transparency.TRANSLUCENT, new PolygonPaint(list, path).getTransparency());
        // Cleared, so the second PolygonPaint sees only the opaque paint.
        list.clear();
        list.queueTriangleAndPaint(tri, new SolidPaint(Color.RED));
        assertEquals(Transparency.OPAQUE, new PolygonPaint(list, path).getTransparency());
    }

    @Test
    void quadPaintOfAnOpaqueAndATranslucentHalfIsTranslucent() {
        QuadPaint quad = new QuadPaint(new Point2D.Double(0, 10), new Point2D.Double(0, 0),
                                       new Point2D.Double(10, 0), new Point2D.Double(10, 10),
                                       new SolidPaint(Color.RED), new SolidPaint(new Color(255, 0, 0, 128)));
        // One translucent half makes the whole quad translucent.
        assertEquals(Transparency.TRANSLUCENT, quad.getTransparency());
    }

    @Test
    void texturePaintsSizeANonSquareTextureWidthByHeight() {
        // 16 zero bytes are the 4 × 1 texels in RGBA.
        TextureMap texture = new TextureMap(4, 1, new byte[16], 0);
        // The best size keeps width 4 by height 1 rather than swapping the two.
        assertEquals(new Dimension(4, 1),
                     new Texture2DPaint(0, 0, 0, 0, 1, 4, 0, 1, 0, 1, texture, true).getBestTextureSize());
        assertEquals(new Dimension(4, 1),
                     new LitTexture2DPaint(0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0,
                                           4, 0, 1, 0, 1, 1, 1, 1, 0, 0, 0, texture, true).getBestTextureSize());
    }

    @Test
    void litTexturedLineShadesFromOneVertexLightingToTheOther() {
        // a white texel, ambient/diffuse red 0 at the left end and 1 at the right
        TextureMap white = new TextureMap(1, 1, new byte[] {(byte) 255, (byte) 255, (byte) 255, (byte) 255}, 0);
        // With a white texel, the colour comes only from the lighting interpolated between the two
        // ends.
        LitTexture2DPaint line = new LitTexture2DPaint(0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0,
                                                       100, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, white, false);
        BufferedImage image = new BufferedImage(100, 4, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(line);
        g.fillRect(0, 0, 100, 4);
        g.dispose();
        assertEquals(0, new Color(image.getRGB(0, 1)).getRed(), 3);
        // Halfway along, red is about half of 255.
        assertEquals(127, new Color(image.getRGB(50, 1)).getRed(), 3);
    }

    @Test
    void markerEdgeLeavesADashedLineStrokeInPlace() {
        JavaDrawableState dashed = TestHelpers.drawableState(0x03FF);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        JavaDrawable drawable = new JavaDrawable(g, dashed);
        // The marker at (50, 30) is drawn first and well below the line's row, so only the stroke
        // it leaves on the Graphics can affect the line.
        drawable.drawShape(new Rectangle2D.Double(-3, -3, 6, 6), 50, 30, 0xFF000000, 0);
        // dashes of 10 on, 6 off: x = 5 is on a dash, x = 13 in the first gap
        drawable.drawSolidLine(0f, 10.5f, 99f, 10.5f, 0xFF000000);
        g.dispose();
        assertEquals(0x000000, image.getRGB(5, 10) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(13, 10) & 0xFFFFFF);
    }
}
