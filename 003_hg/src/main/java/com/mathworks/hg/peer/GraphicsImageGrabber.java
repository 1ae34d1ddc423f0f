/*
 * Turns each frame an OpenGL drawable renders into a BufferedImage and hands it to one listener,
 * holding frames back while the grabber is disabled or painting is disabled. Setting a listener
 * adds an inner GL event listener to the drawable. Its display callback forces alpha opaque, reads
 * the pixels, then either delivers the image or caches it. When enabling or re-allowing painting
 * makes delivery possible again, the cached image is replayed, or a single display is requested if
 * none was rendered yet. With auto display off, the grabber never calls display itself and only
 * reacts to displays driven elsewhere.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.GLDrawableUtil;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;
import com.mathworks.hg.util.OutputHelperProcessingException;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class GraphicsImageGrabber implements PaintDisabled.PaintDisabledHandler { 

	private GLAutoDrawable fDrawable = null;
	private AWTGLReadBufferUtil fAWTGLReadBufferUtil = null;
	private GraphicsImageListener fImageListener = null;
	private GLEventListener fGLEventListener = null;
	private boolean fEnabled = false;
	private BufferedImage fLastImage = null;
	/**
	 * Set when a listener was attached but no display could be triggered yet; the next transition
	 * that allows sending then requests exactly one display and clears it.
	 */
	private boolean fFirstSinceSetListener = false;
	private boolean fPrevAutoSwapMode = true;
	private boolean fSwapBuffersBeforeRead = false;
	private boolean fAutoDisplay = true;
	private boolean fPaintDisabled = false;
	
	/**
	 * Creates a new grabber that triggers display of the drawable automatically.
	 * 
	 * @param drawable
	 */
	public GraphicsImageGrabber(GLAutoDrawable drawable) {
		this(drawable, true);
	}
        
        public GraphicsImageGrabber(GLAutoDrawable drawable,boolean autodisplay) {
		this.fDrawable = drawable;
		this.fGLEventListener = new GrabberGLEventListener();
		this.fEnabled = false;
		this.fAutoDisplay = autodisplay;
	}
	
	public void setGraphicsImageListener(GraphicsImageListener listener) {
		if (fDrawable instanceof JavaSceneServerGLJPanel) {
			((JavaSceneServerGLJPanel) fDrawable).setListeningPaintDisabledHandler(this);
		}
		this.fImageListener = listener;
		// Saved before the inner listener's init can change the auto-swap mode, so removing the
		// listener can put it back.
		this.fPrevAutoSwapMode = fDrawable.getAutoSwapBufferMode();
		this.fDrawable.addGLEventListener(fGLEventListener);
		this.fLastImage = null;
                // dispatch display, or force it
                if(this.fAutoDisplay) { 
		   if (this.fEnabled && !this.fPaintDisabled) {
                       this.fDrawable.display();
                   }
                   else {
		     this.fFirstSinceSetListener = true;
                   } // end if-then-else
                 } // end if
	}
	
	public void removeGraphicsImageListener() {
		this.fDrawable.removeGLEventListener(this.fGLEventListener);
		this.fDrawable.setAutoSwapBufferMode(fPrevAutoSwapMode);
		this.fImageListener = null;
		this.fLastImage = null;
		if (this.fDrawable instanceof JavaSceneServerGLJPanel) {
			((JavaSceneServerGLJPanel) fDrawable).setListeningPaintDisabledHandler(null);
		}
	}
	
	public void setEnabled(boolean b) {
        assert(SwingUtilities.isEventDispatchThread());
		// True only on a false-to-true transition while painting is allowed; enabling an already
		// enabled grabber sends nothing again.
		boolean sendImage = !this.fEnabled && b && !fPaintDisabled;
		this.fEnabled = b;
                sendOrRequestImageIfNeeded(sendImage);
	}

	public boolean isEnabled() {
		return this.fEnabled;
	}

	@Override
	public void setPaintDisabled(boolean b) throws OutputHelperProcessingException {
		// True only when painting goes from disabled to allowed while the grabber is enabled.
		boolean sendImage = this.fEnabled && !b && this.fPaintDisabled;
		this.fPaintDisabled = b;
                sendOrRequestImageIfNeeded(sendImage);
	}

        /**
         * A cached frame wins over a new display, so a frame rendered while blocked is delivered
         * without re-rendering. With neither a cached frame nor the first-since-set flag, nothing
         * is sent until the next display.
         */
        private void sendOrRequestImageIfNeeded(boolean sendImage) {
            if(fAutoDisplay) {
		if (sendImage && this.fImageListener != null) {
			if (this.fLastImage != null) {
				this.fImageListener.acceptImage(this.fLastImage);
			} else if (fFirstSinceSetListener) {
				this.fDrawable.display();
				this.fFirstSinceSetListener = false;
			}
		}
            }
        }
        
	@Override
	public boolean isPaintDisabled() {
		return this.fPaintDisabled;
	}

	private class GrabberGLEventListener implements GLEventListener { 
		
		public void display(GLAutoDrawable drawable) {
			if (fAWTGLReadBufferUtil == null) {
				fAWTGLReadBufferUtil = new AWTGLReadBufferUtil(drawable.getGLProfile(), false);
			}

			// Non-panel drawables are always flipped; a GLJPanel skips the flip only when it is
			// GL-oriented and skips its own vertical flip, for example isGLOriented true and skip
			// true gives false.
			boolean doFlipY = true;
			if (drawable instanceof GLJPanel) {
				GLJPanel jpanel = (GLJPanel) drawable;
				doFlipY = (!drawable.isGLOriented() || !jpanel.getSkipGLOrientationVerticalFlip());
			}
			
			final GL gl = drawable.getGL();
			byte[] colorWriteMask = new byte[4];
			gl.glGetBooleanv( GL.GL_COLOR_WRITEMASK , colorWriteMask, 0 /*offset*/);
			float [] clearColor = new float[ 4 ];
			gl.glGetFloatv( GL.GL_COLOR_CLEAR_VALUE, clearColor, 0 /*offset*/);

			// set clear color to solid white and writemask to alpha only
			gl.glClearColor( 1.0f, 1.0f, 1.0f, 1.0f );
			// With only alpha writable, clearing to white with alpha 1 makes every pixel opaque
			// without touching the rendered colours. The saved mask and clear colour are restored
			// right after, so the renderer's state is unchanged.
			gl.glColorMask( false, false, false, true );

			// clear the alpha channel to fully opaque
			gl.glClear( GL.GL_COLOR_BUFFER_BIT );
			
			// restore settings
			gl.glColorMask( (colorWriteMask[0]!=0), (colorWriteMask[1]!=0), (colorWriteMask[2]!=0), (colorWriteMask[3]!=0));
			gl.glClearColor( clearColor[0], clearColor[1], clearColor[2], clearColor[3] );

			// When init turned auto-swap off, the buffers are swapped here by hand before the
			// read.
			if (fSwapBuffersBeforeRead) {
				drawable.swapBuffers();
			}
			BufferedImage img = fAWTGLReadBufferUtil.readPixelsToBufferedImage(gl, doFlipY);

			// A delivered frame drops the cache, so the enabling transition replays only a frame
			// that was never delivered.
			if (fEnabled && !fPaintDisabled && fImageListener != null) {
				fImageListener.acceptImage(img);
				fLastImage = null;
			} else {
				fLastImage = img;
			}
		}

		public void dispose(GLAutoDrawable drawable) {
		}

		public void init(GLAutoDrawable drawable) {
			// Auto-swap is turned off exactly when the read must follow a manual swap, so the
			// display callback can order the swap before the read.
			fSwapBuffersBeforeRead = GLDrawableUtil.swapBuffersBeforeRead(drawable.getChosenGLCapabilities());
			drawable.setAutoSwapBufferMode(!fSwapBuffersBeforeRead);
		}

		public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		}

	}
}
