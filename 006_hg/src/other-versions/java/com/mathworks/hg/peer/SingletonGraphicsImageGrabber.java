/*
 * Reads back the pixels of one GLAutoDrawable after each display and hands them to a listener as a
 * BufferedImage. Setting a listener attaches an inner GLEventListener to the drawable; its init
 * decides whether buffers must be swapped before reading and turns automatic swapping off in that
 * case, and its dispose restores the saved mode. Pixels are read on every display, but images
 * reach the listener only while enabled, and enabling is asserted to happen on the event dispatch
 * thread.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.GLDrawableUtil;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * SingletonGraphicsImageGrabber grabs captured a bufferedImage from a single GLAutoDrawable
 */
public class SingletonGraphicsImageGrabber {
    private GLAutoDrawable fDrawable;
    private JOGLSingletonReadBufferUtil fAWTGLReadBufferUtil = null;
    private GraphicsImageListener fImageListener = null;
    private GLEventListener fGLEventListener;
    private boolean fEnabled = false;
    /**
     * Auto-swap mode seen at init, put back when the inner listener is disposed.
     */
    private boolean fPrevAutoSwapMode = true;
    private boolean fSwapBuffersBeforeRead = false;

    public SingletonGraphicsImageGrabber(GLAutoDrawable drawable) {
        super();

        fDrawable = drawable;
        fGLEventListener = new GrabberGLEventListener();
        fEnabled = false;
    }

    public void setGraphicsImageListener(GraphicsImageListener l) {
        fImageListener = l;
        fDrawable.addGLEventListener(fGLEventListener);
    }

    public void removeGraphicsImageListener() {
        // Passing true disposes the inner listener, restoring the swap mode, and also removes it
        // from the drawable.
        fDrawable.disposeGLEventListener(fGLEventListener, true);
        fImageListener = null;
    }

    public void setEnabled(boolean enable) {
        assert SwingUtilities.isEventDispatchThread();
        fEnabled = enable;
    }

    public boolean isEnabled() {
        return fEnabled;
    }

    private class GrabberGLEventListener implements GLEventListener {
        public void init(GLAutoDrawable glad) {
            fPrevAutoSwapMode = glad.getAutoSwapBufferMode();
            fSwapBuffersBeforeRead = GLDrawableUtil.swapBuffersBeforeRead(glad.getChosenGLCapabilities());
            // When a swap is needed before reading, auto swap is turned off so display can swap
            // explicitly before the read; otherwise auto swap stays on.
            glad.setAutoSwapBufferMode(!fSwapBuffersBeforeRead);
        }

        @Override
        public void display(GLAutoDrawable drawable) {
            // Created lazily on the first display with the drawable's profile, then reused for
            // every later frame.
            if (fAWTGLReadBufferUtil == null) {
                fAWTGLReadBufferUtil = new JOGLSingletonReadBufferUtil(drawable.getGLProfile());
            }

            boolean doFlip = true;
            if(drawable instanceof com.jogamp.opengl.awt.GLJPanel) {
                // make SKIP_GL_ORIENTATION_VERTICAL_FLIP work
                GLJPanel glJPanel = (GLJPanel)drawable;
                // The image is flipped unless the panel is GL-oriented and already skips its own
                // vertical flip.
                doFlip = !drawable.isGLOriented() ||
                        !glJPanel.getSkipGLOrientationVerticalFlip();
            }
           
            if (fSwapBuffersBeforeRead) {
                drawable.swapBuffers();
            }

            BufferedImage image = fAWTGLReadBufferUtil.readPixelsToBufferedImage(drawable.getGL(), doFlip);

            // The read above happens even when disabled or with no listener; the image is then
            // dropped.
            if (fEnabled && fImageListener != null) {
                fImageListener.acceptImage(image);
            }
        }

        @Override
        public void dispose(GLAutoDrawable glad) {
            glad.setAutoSwapBufferMode(fPrevAutoSwapMode);
        }

        @Override
        public void reshape(GLAutoDrawable glad, int i, int i1, int i2, int i3) {
        }
    }
}
