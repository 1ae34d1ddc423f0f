/*
 * Checks HG1 figures: a new HG1FigurePeer has a client with a content pane and a panel container.
 * A GraphicsContext set to offscreen mode draws into its own back buffer rather than the image it
 * was given. In onscreen mode it draws text straight into the given image, aligned right and
 * middle on the anchor point. Each test disposes its figure in a finally block.
 */
package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.mathworks.hg.uij.GraphicsContext;

/** An HG1 figure, created as the host creates it, gets its client proxy and content container; its
 *  graphics context draws into the figure's canvas or back buffer. */
class HG1FigureTest {

    @Test
    void hg1FigureIsCreatedWithItsClient() throws Throwable {
        HG1FigurePeer figure = new HG1FigurePeer(0, false);
        try {
            assertNotNull(figure.fHG1Client.getContentPane());
            assertNotNull(figure.getFigurePanelContainer());
        } finally {
            figure.disposeFigure();
        }
    }

    @Test
    void offscreenContextDrawsIntoItsBackBuffer() throws Throwable {
        HG1FigurePeer figure = new HG1FigurePeer(0, false);
        try {
            // Gives the axis component the same 100 by 60 size as the image used below.
            figure.getAxisComponent().setSize(100, 60);
            // true selects the offscreen mode that the test name describes; the text test below
            // passes false and reads the image directly.
            GraphicsContext gc = new GraphicsContext(true);
            gc.setGraphics(new BufferedImage(100, 60, BufferedImage.TYPE_INT_ARGB).createGraphics(), figure);
            gc.SetFGColor(0xFF0000);
            gc.PaintRect(0, 0, 10, 10);
            // The pixel is read from the context's own offscreen buffer, not from the image passed
            // in, and must be opaque red.
            assertEquals(0xFFFF0000, ((BufferedImage) gc.getOffscreenBuffer()).getRGB(5, 5));
        } finally {
            figure.disposeFigure();
        }
    }

    @Test
    void rightMiddleAlignedTextEndsAtAndStraddlesTheAnchor() throws Throwable {
        HG1FigurePeer figure = new HG1FigurePeer(0, false);
        try {
            BufferedImage canvas = new BufferedImage(100, 60, BufferedImage.TYPE_INT_ARGB);
            // With false the context draws into the given image, so ink can be found by scanning
            // it.
            GraphicsContext gc = new GraphicsContext(false);
            gc.setGraphics(canvas.createGraphics(), figure);
            gc.SetWindowFont("Dialog", 20, 0, 0, 0, false);
            gc.SetTextAlignment(GraphicsContext.TEXT_RIGHT, GraphicsContext.TEXT_MIDDLE);
            // The anchor is (60,30): right alignment puts the glyph's right edge at x 60, and
            // middle alignment centres it on y 30.
            gc.DrawString(60, 30, "W");
            // Each min starts at the image size and each max at -1, so any ink pixel replaces
            // them; with no ink, minX stays 100 and the first check fails.
            int minX = 100, maxX = -1, minY = 60, maxY = -1;
            for (int y = 0; y < 60; y++) {
                for (int x = 0; x < 100; x++) {
                    // The image starts fully transparent, so a non-zero alpha marks a pixel the
                    // text painted.
                    if ((canvas.getRGB(x, y) >>> 24) != 0) {
                        minX = Math.min(minX, x);
                        maxX = Math.max(maxX, x);
                        minY = Math.min(minY, y);
                        maxY = Math.max(maxY, y);
                    }
                }
            }
            // All ink must lie left of the anchor x 60 but after x 30, so the glyph ends at the
            // anchor instead of starting there.
            assertTrue(minX > 30 && maxX < 60, "ink x " + minX + ".." + maxX + " ends at x 60");
            assertTrue(minY < 30 && maxY > 30, "ink y " + minY + ".." + maxY + " straddles y 30");
        } finally {
            figure.disposeFigure();
        }
    }
}
