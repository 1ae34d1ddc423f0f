package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.GLDrawableUtil;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * GraphicsImageGrabber is used to grab screenshots of a GLAutoDrawable
 * from the OpenGL frame buffer.  A GLEventListener is added to the
 * GLAutoDrawable in order to put code into the GL event list to grab
 * screenshots.  The captured image is only passed on if this object is
 * enabled, determined by the setEnabled() method.
 * 
 * Add a GraphicsImageListener to the GraphicsImageGrabber to do the
 * printing/saving/movie recording.
 */
public class GraphicsImageGrabber {
    
    /**
     * Target drawable to get images from
     */
    private GLAutoDrawable fDrawable = null;
    
    /**
     * Allows a screenshot to be captured from OpenGL's frame buffer
     */
    private AWTGLReadBufferUtil fAWTGLReadBufferUtil = null;
    
    /**
     * Object to accept the captured image, used for printing/saving/movie recording
     */
    private GraphicsImageListener fImageListener = null;

    /**
     * Added to GLAutoDrawable's event list
     */
    private GLEventListener fGLEventListener = null;

    /**
     * Enabled flag for capturing images
     */
    private boolean fEnabled = false;
    
    /**
     * Last captured image, kept while disabled
     */
    private BufferedImage fLastImage = null;
    
    /**
     * When setting the listener we will render a single frame. By setting this
     * flag to true we will detect that we have done that.
     */
    private boolean fFirstSinceSetListener = false;
    
    /**
     * This is derived from the GLAutoDrawable.
     */
    private boolean fPrevAutoSwapMode = true;

    /**
     * This is derived from testing the chosen capabilities of the
     * GLAutoDrawable.
     */
    private boolean fSwapBuffersBeforeRead = false;
    
    /**
     * Constructor, we pass in the object to get the image from.
     * @param glAutoDrawable
     */
    public GraphicsImageGrabber(GLAutoDrawable glAutoDrawable) {
        fDrawable = glAutoDrawable;

        fGLEventListener = new GrabberGLEventListener();
        
        // don't listen for events until we've been told to.
        fEnabled = false;
    }
    
    /**
     * Sets the image listener to retrieve the buffered images, setting 
     * a non null means we want to replay now.  
     * @param listener image listener or null
     */
    public void setGraphicsImageListener(GraphicsImageListener listener) {
        
        // set the listener
        fImageListener = listener;
        
        // add the GL event listener to the drawable
        fDrawable.addGLEventListener(fGLEventListener);
        
        // always clear the last image when you set image listener, in case we
        // printing/saving/movie recording twice the same image
        fLastImage = null;
        
        // if we thing we have been enabled
        if (fEnabled) {
            
            // for any non-null listener, we want to render, it can be either
            // or printing, saving or movie recording
            fDrawable.display();

        } else {
            
            // reset the flag so we know, have we displayed
            fFirstSinceSetListener = true;
            
        }
    }

    /**
     * Call this to removed the the image listener
     */
    public void removeGraphicsImageListener() {
        
        // reset the GL event listener
        fDrawable.disposeGLEventListener(fGLEventListener, true);
        
        // remove the listener
        fImageListener = null;

        // and remember to clear the image we have
        fLastImage = null;
        
    }
    
    /**
     * Enables image capture for printing/saving/movie recording
     * @param enabled true or false
     */
    public void setEnabled(final boolean enabled) {
        
        // sanity check we are on the EDT
        assert(SwingUtilities.isEventDispatchThread());
        
        // keep hold of previous state
        final boolean wasEnabled = fEnabled;
        
        // set the enabled flag for other threads to read
        fEnabled = enabled;
        
        // we only do something if we went from disabled to enabled
        if (!wasEnabled && fEnabled) {
            
            // if we have a listener
            if (fImageListener != null) {
                // if we have a buffer image
                if (fLastImage != null) {
                    // just replay it now
                    fImageListener.acceptImage(fLastImage);
                } else {
                    // or if we haven't rendered since we set the listener,
                    // we we need to render a frame
                    if (fFirstSinceSetListener) {
                        // this should make the listener run
                        fDrawable.display();
                        // and clear the flag
                        fFirstSinceSetListener = false;
                    }
                }
            }
        }
    }
    
    /**
     * Determine if this grabber is enabled for printing/saving/movie recording
     * @return true or false
     */
    public boolean isEnabled() {
        return fEnabled;
    }
    
    /**
     * Our internal GL event listener to capture and print the screenshot
     */
    private class GrabberGLEventListener implements GLEventListener {

        /*
         * Remember the drawable's auto-swap mode and turn auto-swapping off
         * when the buffers have to be swapped before the pixels are read.
         */
        public void init(final GLAutoDrawable drawable) {
            // keep the setting so it can be restored on dispose
            fPrevAutoSwapMode = drawable.getAutoSwapBufferMode();
            fSwapBuffersBeforeRead = GLDrawableUtil.swapBuffersBeforeRead(drawable.getChosenGLCapabilities());
            drawable.setAutoSwapBufferMode(!fSwapBuffersBeforeRead);
        }
        
        @Override
        public void display(final GLAutoDrawable gLAutoDrawable) {

            // The reader is created lazily on the first display, once the drawable's GLProfile is
            // known.
            if (fAWTGLReadBufferUtil == null) {
                fAWTGLReadBufferUtil = new AWTGLReadBufferUtil(gLAutoDrawable.getGLProfile(),
                                                               false);
            }
            boolean runVerticalFlip = true;
            if (gLAutoDrawable instanceof GLJPanel) {
                GLJPanel jPanel = (GLJPanel) gLAutoDrawable;
                // The flip is needed unless the GLJPanel is GL-oriented and skips its own flip.
                // This is the reverse of the condition in GLEventListenerWithReset.
                runVerticalFlip = !gLAutoDrawable.isGLOriented() ||
                                  !jPanel.getSkipGLOrientationVerticalFlip();
            }

            if (fSwapBuffersBeforeRead)
                gLAutoDrawable.swapBuffers();
            
            // pick up the last renderer screenshot
            final BufferedImage image = fAWTGLReadBufferUtil.readPixelsToBufferedImage(
                                            gLAutoDrawable.getGL(), runVerticalFlip);

            // An image goes to the listener only once. While disabled, only the latest frame is
            // kept and earlier ones are replaced.
            if(fEnabled && fImageListener != null) {
                // if we are enabled - pass the last printed to screen 
                // to the listener for using
                fImageListener.acceptImage(image);
                // clear the image, so we don't print/save/movie twice
                fLastImage = null;
                
            } else {
                // or remember the image for when it is enabled
                fLastImage = image;
            }

        }

        @Override
        public void dispose(final GLAutoDrawable gLAutoDrawable) {
            // reset 'autoSwap' state of the drawable
            gLAutoDrawable.setAutoSwapBufferMode( fPrevAutoSwapMode );
        }
        
        @Override
        public void reshape(final GLAutoDrawable drawable, 
                            final int x, 
                            final int y, 
                            final int width, 
                            final int height) {
        }
        
    }
    
}
