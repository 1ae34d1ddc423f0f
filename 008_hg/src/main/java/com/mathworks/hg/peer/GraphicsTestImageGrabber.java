package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;

import java.awt.Component;
import java.awt.image.BufferedImage;

/**
 * A support class for grabbing images in test scripts.  This class
 * should not be referenced in production code.
 */
public class GraphicsTestImageGrabber implements GraphicsImageListener {
    /**
     * Replaced by each delivered frame; stays null when the peer's component is not a
     * GLAutoDrawable.
     */
    BufferedImage fImage = null;
    GraphicsImageGrabber fGrabber = null;

    public GraphicsTestImageGrabber(JavaSceneServerPeer javaPeer) {
        Component comp = javaPeer.getComponent();
        Object javaObject = null;
        if (comp instanceof GLAutoDrawable) {
            GLAutoDrawable drawable = (GLAutoDrawable)comp;
            // Auto-display is off, so images arrive only when the figure renders on its own.
            fGrabber = new GraphicsImageGrabber(drawable, false);
            fGrabber.setGraphicsImageListener(this);
            fGrabber.setEnabled(true);
        }
    }

    public void acceptImage(BufferedImage image) {
        fImage = image;
    }

    public BufferedImage getLastImage() {
        return fImage;
    }
}
