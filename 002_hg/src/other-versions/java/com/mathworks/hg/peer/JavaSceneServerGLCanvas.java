package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLException;
import javax.swing.JPanel;

/**
 * A GLCanvas rendering the scene of a JavaSceneServerPeer.
 */
public class JavaSceneServerGLCanvas extends GLCanvas implements FigureComponent, CDataGrabber.CDataGrabberProvider,
                                                                 HGCanvasPeer, GLCanvasInterface {
    // CDataGrabber provided through the CDataGrabberProvider interface.
    private CDataGrabber fCDataGrabber = null;

    private JavaSceneServerPeerInterface fJSSP;

    public JavaSceneServerGLCanvas(GLCapabilities caps, JavaSceneServerPeerInterface jssp) {
        super(caps);
        fJSSP = jssp;
    }

    // Nothing to dispose.
    @Override
    public void dispose() {
    }

    /**
     * Resets the GLEventListener's when we get removed from the UI
     */
    public void removeNotify() {
        DebugUtilities.logMessage(32, "JavaSceneServerGLCanvas.removeNotify", this);
        //Reset resources in GL handler.
        if (fJSSP.getGLEventListenerHandler() != null)
            fJSSP.getGLEventListenerHandler().resetListener();

        super.removeNotify();
    }

    /**
     * @return always false
     */
    public boolean isComponentLightweight() {
        return false;
    }

    /**
     * @return {@code this}
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Sets the CDataGrabber for the callback-copy
     */
    @Override
    public void setCDataGrabber(CDataGrabber grabber) {
        fCDataGrabber = grabber;
    }

    /**
     * Returns the CDataGrabber
     */
    @Override
    public CDataGrabber getCDataGrabber() {
        return fCDataGrabber;
    }

    /**
     * When hosted in a JPanel whose visible area differs in size from this canvas,
     * resizes to that area instead of painting.
     */
    public void paint(Graphics g) {
        // If the parent JPanel's visible area differs in size, the canvas is moved and resized to
        // it and this paint is skipped; painting resumes on the repaint after the resize.
        if (getParent() instanceof JPanel) {
            Rectangle visible = ((JPanel) getParent()).getVisibleRect();
            Rectangle bounds = getBounds();
            if (visible.width != bounds.width || visible.height != bounds.height) {
                setBounds(visible);
                return;
            }
        }
        // A GLException during painting is swallowed, so a failed frame leaves the previous
        // contents in place.
        try {
            super.paint(g);
        } catch (GLException e) {
            // GL errors during paint are ignored - the paint is skipped.
        }
    }

    /**
     * Prints the OpenGL canvas
     */
    public void print(Graphics g) {
        // Printing renders off screen through the peer instead of copying the on-screen GL buffer.
        fJSSP.printOffscreen(this, g);
    }

    /**
     * Repaints the OpenGL canvas immediately
     */
    public void causeExpose() {
        if (fJSSP.getGLEventListenerHandler() != null)
            fJSSP.getGLEventListenerHandler().repaintImmediately();
    }

    /**
     * Returns an object upon which repaint events can occur.
     */
    public GLAutoDrawable getGLAutoDrawable() {
        return this;
    }

    /**
     * Override setBounds to ensure width and height are valid
     */
    public void setBounds(int x, int y, int width, int height) {
        // Negative width or height is clamped to 0 before it reaches the GL canvas, for example
        // (5, 5, -3, 10) becomes (5, 5, 0, 10).
        if (width < 0)
            width = 0;
        if (height < 0)
            height = 0;
        super.setBounds(x, y, width, height);
    }

    public void setBounds(Rectangle rect) {
        // Clamps the caller's Rectangle itself, so the caller's object is changed.
        Rectangle r = rect;
        if (r.width < 0)
            r.width = 0;
        if (r.height < 0)
            r.height = 0;
        super.setBounds(r);
    }
}
