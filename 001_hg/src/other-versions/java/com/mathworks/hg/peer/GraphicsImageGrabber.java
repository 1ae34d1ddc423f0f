package com.mathworks.hg.peer;

import com.jogamp.opengl.util.GLDrawableUtil;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;

import java.awt.image.BufferedImage;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLJPanel;
import javax.swing.SwingUtilities;

public class GraphicsImageGrabber {
    private GLAutoDrawable fDrawable = null;
    /**
     * Created lazily in the first display and reused for all later frames.
     */
    private AWTGLReadBufferUtil fAWTGLReadBufferUtil = null; //Instantiated only once used in multiple consecutive frames
    private GraphicsImageListener fImageListener;           // Listener for rendered frames
    private GLEventListener fGLEventListener;               // Listener for OpenGL events
    private boolean fEnabled = false;   // are images sent to the listener?
    private BufferedImage fLastImage = null;
    /**
     * Records that a listener was set while disabled, so enabling later triggers one fresh render.
     */
    private boolean fFirstSinceSetListener = false;

    // Auto swap mode to restore on dispose
    private boolean fPrevAutoSwapMode = true;
    // Whether we have to swap before reading from the front buffer.
    private boolean fSwapBuffersBeforeRead = false;

    public GraphicsImageGrabber(GLAutoDrawable autoDrawable) {
        // once we create this, we can set the callback
        fDrawable = autoDrawable;
        fGLEventListener = new GrabberGLEventListener();
        fEnabled = false;
    }

    // Sets the GraphicsImageLister that will receives the buffered images.
    public void setGraphicsImageListener(GraphicsImageListener listener) {
        fImageListener = listener;
        // get the drawable and set the event listener
        fDrawable.addGLEventListener(fGLEventListener);
        // Drops any image kept for the previous listener so it is not delivered to the new one.
        fLastImage = null;      // No buffered images yet
        if (fEnabled) {
            // Render a new frame for the new listener
            fDrawable.display();
        } else {
            // Remember to render a frame once enabled
            fFirstSinceSetListener = true;
        }
    }

    public void removeGraphicsImageListener() {
        fDrawable.disposeGLEventListener(fGLEventListener, true);
        fImageListener = null;
        fLastImage = null;
    }

    // Sets whether this object is enabled
    public void setEnabled(boolean enabled) {
        assert (SwingUtilities.isEventDispatchThread());
        boolean oldEnabled = fEnabled;

        fEnabled = enabled;
        if (!oldEnabled && fEnabled) {
            // Changing from disabled to enabled
            if (fImageListener != null ) {
                // A frame rendered while disabled is delivered at once instead of rendering again.
                if (fLastImage != null) {
                    // Last image is present -- send it immediately
                    fImageListener.acceptImage(fLastImage);
                } else if (fFirstSinceSetListener){
                    // It hasn't been drawn yet since the setListener call
                    fDrawable.display();
                    // Cleared only after a render is requested, so a later enable with no stored
                    // image renders nothing.
                    fFirstSinceSetListener = false;
                }
            }
        }
    }

    // Gets whether this object is enabled
    public boolean isEnabled() {
        return fEnabled;
    }

    /**
     * Render event callback object
     */
    private class GrabberGLEventListener implements GLEventListener {

        public GrabberGLEventListener() {
        }

        @Override
        public void init(GLAutoDrawable drawable) {
            // Get the old mode
            fPrevAutoSwapMode = drawable.getAutoSwapBufferMode();
            // Check whether we need to swap before reading back.
            fSwapBuffersBeforeRead = GLDrawableUtil.swapBuffersBeforeRead(drawable.getChosenGLCapabilities());
            // Set mode to automatically swap, unless we explicitly swap before reading.
            drawable.setAutoSwapBufferMode(!fSwapBuffersBeforeRead);
        }

        @Override
        public void dispose(GLAutoDrawable drawable) {
            // Set the auto swap mode back to what it was
            drawable.setAutoSwapBufferMode(fPrevAutoSwapMode);
        }

        public void display(GLAutoDrawable drawable) {
            BufferedImage fbImage;

            // if fAWTGLReadBufferUtil is null we have to instantiate it once
            if (fAWTGLReadBufferUtil == null){
                fAWTGLReadBufferUtil = new AWTGLReadBufferUtil(drawable.getGLProfile(), false);
            }

            // A GLJPanel may already skip the vertical flip; only flip when it doesn't.
            boolean doFlip = true;
            if (drawable instanceof  GLJPanel){
                GLJPanel jpanel = (GLJPanel) drawable;
                // Same orientation test as the drawing listener, inverted: flip unless the panel
                // already skips it.
                doFlip =  !(drawable.isGLOriented() && jpanel.getSkipGLOrientationVerticalFlip());
            }

            if (fSwapBuffersBeforeRead) {
                // Must come before the read so the rendered frame is in the buffer being read.
                drawable.swapBuffers();
            }

            // Read back the rendered pixels
            fbImage = fAWTGLReadBufferUtil.readPixelsToBufferedImage(drawable.getGL(), doFlip);

            // if we're enabled and there's a listener, send the image
            if (fEnabled && fImageListener != null) {
                fImageListener.acceptImage(fbImage);
                // Only a frame that could not be delivered is kept; each delivered frame clears
                // the stored one.
                fLastImage = null;      // image was used
            } else {
                // Hold on to the last image -- not in use now
                fLastImage = fbImage;
            }
        }

        public void reshape(GLAutoDrawable glAutoDrawable, int i, int i1, int i2, int i3) {
            // not using, ignore
        }

    }
}
