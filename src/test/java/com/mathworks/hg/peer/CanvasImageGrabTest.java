/*
 * Checks two ways a rendered OpenGL frame of the same host scene comes back as a BufferedImage. A
 * GraphicsImageGrabber on a figure's canvas passes images to a listener on the event thread. An
 * offscreen GraphicsPeer returns its image through returnCData with the handle given to
 * causeExpose. Each image's size is checked and its pixels sampled by assertScene, and the figure
 * is closed in finally even when an assertion fails.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.TestHelpers.await;
import static com.mathworks.hg.TestHelpers.close;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jogamp.opengl.GLAutoDrawable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.HostSceneServer;
import com.mathworks.jmi.HostStart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Grabbing the OpenGL canvas image hands back the pixels the host's scene drew, upright. */
class CanvasImageGrabTest {

    /** The host's Gouraud triangle: red and green at the base (y 330), blue at the apex (y 90). */
    private static long scene() {
        long scene = HostSceneServer.create(0xFFFFFFFF);
        HostSceneServer.addTriangle(scene, new float[] {60, 330, 260, 330, 160, 90},
                new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF});
        return scene;
    }

    /** Red near the red vertex, blue near the apex, white outside: the image is the scene, not flipped. */
    private static void assertScene(BufferedImage image) {
        // Samples just inside the red corner at (60,330), just below the apex at (160,90), and
        // above the apex; in a flipped 360-high image, row 325 would show row 34, which is above
        // the triangle, so the red check would fail.
        Color red = new Color(image.getRGB(75, 325)), blue = new Color(image.getRGB(160, 100)), out = new Color(image.getRGB(160, 60));
        assertTrue(red.getRed() > 200 && red.getGreen() < 40 && red.getBlue() < 40, "red vertex " + red);
        assertTrue(blue.getBlue() > 200 && blue.getRed() < 40 && blue.getGreen() < 40, "blue apex " + blue);
        assertEquals(Color.WHITE, out);
    }

    @Test
    void figureCanvasAndOffscreenCanvasGrabTheirPixels() throws Throwable {
        FigurePeer figure = HostStart.openFigure("Grab test", new Rectangle(50, 50, 400, 360), Color.WHITE,
                new HostStart.HostListener());
        try {
            // The figure's canvas: the host's grabber hands an image once enabled, keeps frames while disabled.
            GraphicsPeersUtilities.PairOfPeers peers = GraphicsPeersUtilities.createGraphicsAndComponentPeers(scene());
            figure.addSceneServerPeer(peers.getJavaSceneServerPeer());
            HGUtils.flushHGPeerQueue();
            JavaSceneServerPeer peer = peers.getJavaSceneServerPeer();
            // Waits until the peer has a canvas and the layout has given it the figure's 400
            // width, the width the grabbed image is later checked against.
            await(() -> peer.getComponent() != null && peer.getComponent().getWidth() == 400);
            Component canvas = peer.getComponent();
            List<BufferedImage> images = new CopyOnWriteArrayList<BufferedImage>();
            GraphicsImageGrabber grabber = new GraphicsImageGrabber((GLAutoDrawable) canvas);
            // Setting the listener, enabling, disabling and exposing run as one event-thread task,
            // so the expose draws while the grabber is disabled.
            SwingUtilities.invokeAndWait(() -> {
                grabber.setGraphicsImageListener(images::add);
                assertTrue(images.isEmpty(), "nothing is sent before the grabber is enabled");
                grabber.setEnabled(true);
                grabber.setEnabled(false);
                peers.getGraphicsPeer().causeExpose(0);
            });
            // Enabling again in a later task lets any work the expose put on the event queue run
            // first.
            SwingUtilities.invokeAndWait(() -> grabber.setEnabled(true));
            assertEquals(2, images.size(), "one image on enabling, then the frame drawn while disabled");
            // Index 1 is the frame drawn while the grabber was disabled, not the image sent on the
            // first enable.
            BufferedImage image = images.get(1);
            assertEquals(400, image.getWidth());
            assertEquals(360, image.getHeight());
            assertScene(image);

            // The host's offscreen canvas: its singleton grabber's image goes back with the host's cdata.
            BufferedImage[] cdata = new BufferedImage[1];
            long[] handle = new long[1];
            // The override keeps the image and handle that the offscreen canvas hands back.
            GraphicsPeer offscreen = new GraphicsPeer(scene()) {
                public void returnCData(BufferedImage buffer, long cdataHandle) {
                    cdata[0] = buffer;
                    handle[0] = cdataHandle;
                }
            };
            // The canvas is sized before it is created; its 300 width, unlike the figure's 400,
            // shows the image follows this canvas.
            offscreen.setCanvasSize(300, 360, 1.0);
            offscreen.createCanvas();
            SwingUtilities.invokeAndWait(() -> offscreen.causeExpose(7));
            // The handle given to causeExpose comes back unchanged with the image.
            assertEquals(7, handle[0]);
            assertEquals(300, cdata[0].getWidth());
            assertEquals(360, cdata[0].getHeight());
            assertScene(cdata[0]);
            offscreen.dispose();
        } finally {
            close(figure);
        }
    }
}
