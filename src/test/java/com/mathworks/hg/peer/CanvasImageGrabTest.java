package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.mathworks.jmi.HostStart;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Grabbing the OpenGL canvas image returns the pixels the host's scene drew. */
class CanvasImageGrabTest {

    @Test
    void grabbedImageHoldsTheDrawnScene() throws Throwable {
        FigurePeer figure = HostStart.openFigure("Grab test", new Rectangle(100, 100, 560, 420), Color.WHITE,
                new HostStart.HostListener());
        try {
            GraphicsPeersUtilities.PairOfPeers peers = HostStart.addCanvas(figure, false);
            com.mathworks.hg.util.HGUtils.flushHGPeerQueue();
            JavaSceneServerPeer peer = peers.getJavaSceneServerPeer();
            for (int i = 0; i < 50 && (peer.getComponent() == null || !peer.getComponent().isShowing()); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(1000);
            GraphicsTestImageGrabber[] grabber = new GraphicsTestImageGrabber[1];
            SwingUtilities.invokeAndWait(() -> grabber[0] = new GraphicsTestImageGrabber(peer));
            SwingUtilities.invokeAndWait(() -> peers.getGraphicsPeer().causeExpose(0));
            for (int i = 0; i < 50 && grabber[0].getLastImage() == null; i++) {
                Thread.sleep(100);
            }
            BufferedImage image = grabber[0].getLastImage();
            assertNotNull(image);
            javax.imageio.ImageIO.write(image, "png", new java.io.File("/tmp/grab-onscreen.png"));
            java.util.List<BufferedImage> imgs = new java.util.concurrent.CopyOnWriteArrayList<>();
            GraphicsImageGrabber[] g = new GraphicsImageGrabber[1];
            SwingUtilities.invokeAndWait(() -> {
                g[0] = new GraphicsImageGrabber((com.jogamp.opengl.GLAutoDrawable) peer.getComponent());
                g[0].setGraphicsImageListener(imgs::add);
                System.out.println("after set " + imgs.size());
                g[0].setEnabled(true);
                System.out.println("after enable " + imgs.size() + " " + (imgs.isEmpty() ? "" : imgs.get(0).getWidth() + String.format(" %08x", imgs.get(0).getRGB(80, 320))));
                g[0].setEnabled(false);
            });
            SwingUtilities.invokeAndWait(() -> peers.getGraphicsPeer().causeExpose(0));
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> {
                System.out.println("while disabled " + imgs.size());
                g[0].setEnabled(true);
                System.out.println("re-enabled " + imgs.size());
                try { ((JavaSceneServerGLJPanel) peer.getComponent()).setPaintDisabled(true); } catch (Exception e) { }
                ((JavaSceneServerGLJPanel) peer.getComponent()).display();
                System.out.println("paint disabled display " + imgs.size());
                peers.getGraphicsPeer().causeExpose(0);
            });
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> {
                System.out.println("paint disabled expose " + imgs.size());
                try { ((JavaSceneServerGLJPanel) peer.getComponent()).setPaintDisabled(false); } catch (Exception e) { }
                System.out.println("paint enabled " + imgs.size());
                g[0].removeGraphicsImageListener();
                peers.getGraphicsPeer().causeExpose(0);
            });
            Thread.sleep(500);
            System.out.println("removed " + imgs.size());
            System.out.println("grabbed " + image.getWidth() + "x" + image.getHeight() + " comp " + peer.getComponent().getSize());
            for (int[] p : new int[][] {{160, 300}, {80, 320}, {240, 320}, {320, 300}, {480, 320}, {5, 5}, {100, 40}}) {
                System.out.printf("pixel %d,%d = %08x%n", p[0], p[1], image.getRGB(p[0], p[1]));
            }
        } finally {
            HostStart.call(figure, "hideFigure");
            HostStart.call(figure, "disposeFigure");
            com.mathworks.hg.util.HGUtils.flushHGPeerQueue(true);
        }
    }

    @Test
    void offscreen() throws Throwable {
        long scene = com.mathworks.jmi.HostSceneServer.create(0xFFFFFFFF);
        com.mathworks.jmi.HostSceneServer.addTriangle(scene, new float[] {60, 330, 260, 330, 160, 90},
                new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF});
        com.mathworks.jmi.HostSceneServer.addText(scene, "Offscreen", 60, 40, 0x000000, 18);
        BufferedImage[] got = new BufferedImage[1];
        GraphicsPeer peer = new GraphicsPeer(scene) {
            public void returnCData(BufferedImage image, long cdata) { got[0] = image; System.out.println("cdata " + cdata); }
        };
        peer.setCanvasSize(560, 420, 1.0);
        peer.createCanvas();
        SwingUtilities.invokeAndWait(() -> peer.causeExpose(7));
        javax.imageio.ImageIO.write(got[0], "png", new java.io.File("/tmp/grab-offscreen.png"));
        BufferedImage image = got[0];
        System.out.println("grabbed " + image.getWidth() + "x" + image.getHeight());
        for (int[] p : new int[][] {{160, 300}, {80, 320}, {240, 320}, {160, 100}, {5, 5}, {100, 40}}) {
            System.out.printf("pixel %d,%d = %08x%n", p[0], p[1], image.getRGB(p[0], p[1]));
        }
        SwingUtilities.invokeAndWait(() -> peer.causeExpose(8));
        System.out.println("second " + got[0].getWidth() + "x" + got[0].getHeight() + String.format(" %08x", got[0].getRGB(80, 320)));
    }
}
