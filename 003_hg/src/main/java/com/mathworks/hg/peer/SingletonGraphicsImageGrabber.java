package com.mathworks.hg.peer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.GLDrawableUtil;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * Captures the image of a single JOGL drawable after each display() call and
 * delivers it to a GraphicsImageListener while the grabber is enabled.
 *
 * setEnabled must be called on the AWT Event Dispatch Thread (EDT).
 */
public class SingletonGraphicsImageGrabber
{
    private GLAutoDrawable          fDrawable                = null;
    private JOGLSingletonReadBufferUtil fAWTGLReadBufferUtil = null;
    private GraphicsImageListener   fImageListener           = null;
    private GLEventListener         fGLEventListener         = null;
    private boolean                 fEnabled                 = false;
    private boolean                 fPrevAutoSwapMode        = true;
    private boolean                 fSwapBuffersBeforeRead   = false;

    /*
     * Construct the grabber with its associated canvas.
     */
    public SingletonGraphicsImageGrabber(GLAutoDrawable drawable)
    {
        fDrawable        = drawable;
        fGLEventListener = new GrabberGLEventListener();
        // Assume false till setEnabled is called in the current role.
        fEnabled         = false;
    }	

	/*
	 * Install the listener for processing new image frames.
	 */
	public void setGraphicsImageListener(GraphicsImageListener listener)
	{
        fImageListener = listener;
        fDrawable.addGLEventListener(fGLEventListener);
	}

	/*
	 * Remove the global listener.
	 */
	public void removeGraphicsImageListener()
	{
        // Disposing the listener runs its dispose, which restores the auto swap mode saved in
        // init.
        fDrawable.disposeGLEventListener(fGLEventListener, true);
        fImageListener = null;
	}

    /*
     * Enable/disable image acquisition.
     */
    public void setEnabled(boolean enable)
    {
        assert SwingUtilities.isEventDispatchThread();

        fEnabled = enable;
    }

    /*
     * Return image acquisition state.
     */
    public boolean isEnabled()
    {
        return fEnabled;
    }

    private class GrabberGLEventListener implements GLEventListener
    {
        public GrabberGLEventListener()
        {
        }

        public void init(GLAutoDrawable drawable)
        {
            // Saved so dispose can put the drawable's own swap mode back after the grabber is
            // removed.
            fPrevAutoSwapMode = drawable.getAutoSwapBufferMode();
            fSwapBuffersBeforeRead = GLDrawableUtil.swapBuffersBeforeRead(drawable.getChosenGLCapabilities());          
            // When the read must happen after a swap, auto swap is turned off so display swaps
            // exactly once, by hand, before reading.
            drawable.setAutoSwapBufferMode(!fSwapBuffersBeforeRead);
        }

        public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
        {
        }

        public void display(GLAutoDrawable drawable)
        {
            // Lazily create the pixel reader for this drawable's profile.
            if( null==fAWTGLReadBufferUtil ) {
                fAWTGLReadBufferUtil = new JOGLSingletonReadBufferUtil( drawable.getGLProfile() );
            }
            boolean flipVertical = true;
            if( drawable instanceof GLJPanel ) {
                // SkipGLOrientationVerticalFlip only applies to GLJPanel
                GLJPanel jPanel = (GLJPanel) drawable;
                // Flip unless the drawable is GL oriented and the panel already skips its vertical
                // flip; every other drawable is always flipped.
                flipVertical = drawable.isGLOriented() && jPanel.getSkipGLOrientationVerticalFlip() ? false : true ;
            }
            GL gl = drawable.getGL();
            
            // The current write mask and clear color are read first so the alpha-only clear below
            // leaves the caller's GL state as it was.
            byte[] glColorMask = new byte[4];
            gl.glGetBooleanv(GL.GL_COLOR_WRITEMASK, glColorMask, 0);
            float[] glClearColor = new float[4];
            gl.glGetFloatv(GL.GL_COLOR_CLEAR_VALUE, glClearColor, 0);
            
            // Set the alpha channel of the color buffer to all ones before grabbing the image.
            gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);      
            // Only alpha is writable here, so the clear sets alpha to 1 and leaves the rendered
            // RGB untouched, giving an opaque image.
            gl.glColorMask(false, false, false, true);
            gl.glClear(GL.GL_COLOR_BUFFER_BIT);
            
            // Restore Color buffer mask and clear color
            gl.glColorMask(glColorMask[0] != 0, glColorMask[1] != 0, glColorMask[2] != 0, glColorMask[3] != 0);
            gl.glClearColor(glClearColor[0], glClearColor[1], glClearColor[2], glClearColor[3]);
            
            if( fSwapBuffersBeforeRead )
            {
                // Swapping before the read is required when the capabilities say pixels come from
                // the front buffer after a swap.
                drawable.swapBuffers();
            }
            
            // Pixels are read on every display, even while disabled or with no listener, so the
            // reader stays created and current.
            BufferedImage readBuffImage = fAWTGLReadBufferUtil.readPixelsToBufferedImage(gl, flipVertical);

            // fEnabled is written on the EDT and read on the GL thread, so a frame may still use
            // the old state right after a change.
            if ((fEnabled) && (null != fImageListener))
            {
                fImageListener.acceptImage(readBuffImage);
            }
        }

        public void dispose(GLAutoDrawable drawable)
        {
            // restore state
            drawable.setAutoSwapBufferMode(fPrevAutoSwapMode);
        }
    }
	
} // end of class SingletonGraphicsImageGrabber
