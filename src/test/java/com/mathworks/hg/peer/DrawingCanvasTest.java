/*
 * Checks the Java2D canvas path: a panel wraps a scene-server stub, hands it its size on reshape
 * and calls back into it to paint. The stub draws through JavaDrawable with a shared state: it
 * clears the background, fills a colour-interpolated triangle, then draws bold green text with a
 * TextRasterizer on the drawable's text graphics. The test prints the panel into an image and
 * samples pixels to confirm the colour interpolation, the cleared background and the text ink.
 */
package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.TestHelpers;
import com.mathworks.hg.uij.JavaDrawable;
import com.mathworks.hg.uij.JavaDrawableState;
import com.mathworks.hg.uij.TextRasterizer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The Java2D drawing canvas draws what the scene server hands it: a Gouraud triangle and a text string. */
class DrawingCanvasTest {

    /** The drawable state a scene server keeps: no clip, thin lines, no colormap or texture. */
    private static final JavaDrawableState STATE = TestHelpers.drawableState(0xffff);

    /** Plays the host's scene server: on paint it draws its scene through JavaDrawable and TextRasterizer. */
    private static class SceneServer implements SceneServerInterface {
        /**
         * The last size passed to reshape, used to clear exactly the canvas area.
         */
        int fWidth, fHeight;

        /**
         * The paint entry the canvas uses: each call builds a fresh JavaDrawable over the given
         * Graphics and redraws the whole scene.
         */
        public void doJavaPaint(Graphics g, boolean clearBackground) {
            JavaDrawable drawable = new JavaDrawable((Graphics2D) g, STATE);
            if (clearBackground) {
                // Clears to opaque white, which the background assertions below rely on.
                drawable.clearBackground(fWidth, fHeight, 1f, 1f, 1f, 1f);
            }
            // Triangle corners (0,0), (100,0) and (0,100) with opaque red, blue and red, so the
            // left edge is all red and the top edge blends red to blue.
            drawable.fillInterpRGBTriangle(0, 0, 100, 0, 0, 100, 0xFFFF0000, 0xFF0000FF, 0xFFFF0000);
            TextRasterizer text = new TextRasterizer();
            // Text must go through the drawable's text graphics, not the raw Graphics, to share
            // its setup.
            text.setGraphics2D(drawable.getTextGraphics());
            text.setMode(TextRasterizer.MODE_TRUE_COLOR);
            text.setFont(TextRasterizer.createFont("Dialog", TextRasterizer.ML_FONT_WEIGHT_BOLD,
                                                   TextRasterizer.ML_FONT_ANGLE_NORMAL, 20f));
            // RGB 0x008000 is pure green with green 128, the exact value the pixel count below
            // looks for.
            text.setColor(0x008000);
            // The baseline sits at y 80, so glyph ink falls mostly above it, inside the scanned
            // band from y 55 to 84.
            text.drawString("MMMM", 110, 80);
        }

        /**
         * Only the size is kept; the position is not needed for clearing.
         */
        public void reshape(int x, int y, int width, int height) { fWidth = width; fHeight = height; }
        /**
         * The remaining interface methods do nothing, since only the Graphics-based paint and
         * reshape take part in this test.
         */
        public void reportError(boolean isCritical, String type, String message) { }
        public int contextCreated() { return 1; }
        public void contextDisposed(int id) { }
        public void display(int id, boolean yFlip, double surfScaleX, double surfScaleY) { }
        public void predraw() { }
        public void postdraw() { }
        public void reportError(String type, String message) { }
        public void doJavaPaint(long actId, boolean clearBackground) { }
        public void returnACT(long lActID) { }
        public void returnCData(BufferedImage image, long lActID) { }
        public void setTile(Rectangle2D viewport, Rectangle2D parentFrustum) { }
        public void resetTiling() { }
    }

    @Test
    void canvasDrawsGouraudTriangleAndText() {
        SceneServer server = new SceneServer();
        JavaSceneServerPanel canvas = new JavaSceneServerPanel(server);
        // setBounds makes the canvas call reshape, which is how fWidth becomes 200.
        canvas.setBounds(0, 0, 200, 120);
        assertEquals(200, server.fWidth, "the canvas hands its size to the scene server");

        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // print renders the canvas through the scene server's paint callback into the offscreen
        // image.
        canvas.print(g);
        g.dispose();

        // (2,50) is next to the all-red left edge, so red is near 255 and blue near 0, within a
        // tolerance of 5.
        Color nearRed = new Color(image.getRGB(2, 50));
        // (50,2) is halfway along the top edge from red to blue, so each channel is about half of
        // 255, within 6.
        Color middle = new Color(image.getRGB(50, 2));
        assertEquals(250, nearRed.getRed(), 5);
        assertEquals(5, nearRed.getBlue(), 5);
        assertEquals(127, middle.getRed(), 6);
        assertEquals(127, middle.getBlue(), 6);
        // At (90,90), x plus y is 180, which is past the hypotenuse x + y = 100, so the pixel is
        // outside the triangle.
        assertEquals(0xFFFFFF, image.getRGB(90, 90) & 0xFFFFFF, "outside the triangle the background is cleared");

        // Counts only exact pure-green pixels in the band right of x 110 around the baseline;
        // antialiased edge pixels do not match and are not counted.
        int green = 0;
        for (int y = 55; y < 85; y++) {
            for (int x = 110; x < 200; x++) {
                Color c = new Color(image.getRGB(x, y));
                if (c.getGreen() == 0x80 && c.getRed() == 0 && c.getBlue() == 0) {
                    green++;
                }
            }
        }
        assertTrue(green > 100, "the text is drawn in its colour, found " + green + " pixels");
        // y 100 is 20 pixels below the baseline, below where the text's ink falls.
        assertEquals(0xFFFFFF, image.getRGB(150, 100) & 0xFFFFFF, "below the baseline stays clear");
    }
}
