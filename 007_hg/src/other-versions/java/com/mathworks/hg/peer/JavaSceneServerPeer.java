/*
 * Hosts a native scene renderer inside a Swing panel, drawing through a JOGL GLCanvas, an
 * offscreen GL pbuffer, or a plain AWT canvas that native code paints through a Graphics object.
 * Drawing, reshape, mouse and command work all go to native methods, each passed the handle stored
 * by setSceneServerProxyHandle. Inner listener classes route GL init/display/reshape and mouse
 * events back into the do* methods. A restart is two-step: requestRestart sets fDoRestart and
 * triggers a display, then doGLDisplay calls doRestart and stops drawing until the next GL init
 * clears fUnavailableCanvas. In pbuffer mode each display also reads the pixels into fPbImage,
 * which getPBufferBufferedImage returns after switching modes temporarily.
 */
package com.mathworks.hg.peer;

import com.mathworks.util.ImageUtil;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;
import javax.media.opengl.GLPbuffer;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JavaSceneServerPeer extends JPanel implements CommandTarget 
{

	public JavaSceneServerPeer() {
		// The static flag makes the libraries load once for all instances; on failure it stays
		// false, so the next construction tries again.
		if (!sLibraryInitialized) {
			try {
	            System.loadLibrary("jawt");
	            System.loadLibrary("nativehg");
	            sLibraryInitialized = true;
	        } catch (UnsatisfiedLinkError e) {
	            System.out.println("Failed to load nativehg");
	        }			
		}
		setLayout(new BorderLayout());
		// fUseJogl is still false from its field initializer here, so the first canvas is always
		// the AWT MyCanvas.
		createCanvas(fUseJogl);
		this.setSize(568, 500);
		this.show();
	}

    /**
     * Every native method takes the proxy handle last; it stays 0 until setSceneServerProxyHandle
     * is called.
     */
    public native void doRestart(long handle);

    public native void doReshape(int x,int y, int w,int h,  long handle);
	
	public native void doDisplay(long handle);
	
	public native void doJavaPaint(Graphics g, long handle);
	
	private native boolean doHitTest(int x, int y, MouseEvent e, long handle);
	
	private native boolean doEnterExitTest(int x, int y, long handle);
	
	private native void doMouseEvent(MouseEvent event, long handle);

	private native void doExecuteCommand(int command, long data, long handle);

	public void setSceneServerProxyHandle(long handle){
		 fServerProxyHandle = handle;
	}
		
	/**
	 * Forces a repaint of the scene.
	 */
	public void causeExpose() {
	    fCanvas.repaint();
     }
	    	    
	/** 
	 * Specifies the class to be used for the GL context, GLCanvas or Canvas
	 * 
	 * @param newVal true to use the java OpenGL class support (JOGL), false to use AWT/Java canvas.
	 */
	public void setUseJogl(boolean newVal) {
    	// The restart is requested while the old canvas is still installed, so a GLCanvas gets one
    	// more display in which doRestart runs.
    	if (newVal != fUseJogl){
    		requestRestart();
    		fUsePbuffer = false; // can't use PBuffer unless Jogl in use
    		if (newVal){ 
    			fRenderingMode = RenderingMode.useJogl;
    		} else {
    			fRenderingMode = RenderingMode.usePainters;
    		}    			
			// createCanvas returns false when no GLCanvas could be created, so fUseJogl records
			// which canvas is actually in use.
			newVal = createCanvas(newVal);    		
    		this.validate();
    	}    	
    	fUseJogl = newVal;
    }
    
    
    /** 
     * Specifies whether to use a pbuffer
     * 
     * @param newVal true to use the pbuffer
     */
    public void setUsePBuffer(boolean newVal) { 
    	try {
			if (newVal == fUsePbuffer) {
	    		return;
	    	}
	    	// The pbuffer state changes only when JOGL is active; otherwise fUsePbuffer is left as
	    	// it was.
	    	if (fUseJogl){    	
	    		requestRestart();	    	
	    		fUsePbuffer = newVal;
	    		if (newVal){
	    			fRenderingMode = RenderingMode.usePbuffer;
	    			GLCanvas canvas = (GLCanvas) fCanvas;
        			// The pbuffer is sized from the last reshape of the GLCanvas; calling display
        			// on it runs its listener, which renders and fills fPbImage.
        			createPbuffer(null);
	    			if (fPbuffer != null) {
	    				fPbuffer.display();
	    			}
	    			else {
	    				System.out.println("setUsePBuffer - couldn't create PBBuffer");
	    			}
	    		}
	    		else {
	    			fRenderingMode = RenderingMode.useJogl;
	    			// The requestRestart above ran through the pbuffer's display and set
	    			// fUnavailableCanvas, so it is cleared here to let the GLCanvas draw again.
	    			fUnavailableCanvas = false;
	    			if (fPbuffer != null) {
	    				fPbuffer.destroy();
	    			}
	    			fPbuffer = null;
	    			((GLCanvas)fCanvas).display();
	    		}
	    	}
	    	else {
	    		System.out.println("Can't use pbuffer without using jogl");
	    	}    	
    	}
    	catch (Exception e){ 
    	}
    }      
    
    /*
     * get the contents of the PBuffer as the buffered image
     */
	public BufferedImage getPBufferBufferedImage() {
		// Trace from painter mode: JOGL is switched on (render = 1), the pbuffer is enabled and
		// displayed once, its image is taken, then both settings are restored; null is returned
		// when pbuffer mode could not be entered.
		BufferedImage ret = null;
		int render = 0;
		// switch to pbuffer mode
		if (fRenderingMode == RenderingMode.usePainters) {
			setUseJogl(true);
			render = 1;
		}
		setUsePBuffer(true);
		if (fRenderingMode == RenderingMode.usePbuffer) {
			ret = fPbImage;
		} 
		// return to default settings
		setUsePBuffer(false);
		if (render == 1){
			setUseJogl(false);
		}			
		return ret;
	}
	
	 /** 
     * Query screen width
     * 
     */
    public int getScreenWidth() { 
		GraphicsConfiguration gc = this.getGraphicsConfiguration();
		// Returns the bounds of the screen device this panel is shown on, not the panel's own
		// size.
		return (int)	gc.getBounds().getWidth();
    }
    
     /** 
     * Query screen height
     * 
     */
    public int getScreenHeight() { 
		GraphicsConfiguration gc = this.getGraphicsConfiguration();
		return (int)gc.getBounds().getHeight();
    }
    
    /** 
     * Query screen resolution
     * 
     */  
    public int getScreenResolution() { 		
      return getToolkit().getScreenResolution();
    }
    
    /** 
     * Set enter and exit control for this Canvas.
     */
    public void setEnterExitEnabled(boolean enabled) {
    	fEnterExitEnabled = enabled;
    }
    
    /** 
     * Get enter and exit enabled state for this Canvas.
     */
    public boolean getEnterExitEnabled() {
    	return fEnterExitEnabled;
    }    

    
    /**
     *  Requests a restart before the component is removed.
     */
    public void removeNotify() {
        // The restart runs before super.removeNotify while the GL canvas still has its context.
        requestRestart();
        super.removeNotify();
    }

    /**
     *  Flag a restart and redisplay so that it is carried out
     */
    private void requestRestart() {
        // Restart and display must be driven from the Swing event thread.
        assert(SwingUtilities.isEventDispatchThread());
        // The AWT canvas has no GL context, so no restart is flagged in painter mode.
        if (fCanvas != null && fCanvas instanceof GLCanvas) {
            fDoRestart = true;
            // In pbuffer mode the restart is carried out through the pbuffer's display instead of
            // the canvas.
            if (fRenderingMode == RenderingMode.usePbuffer) {
                if (fPbuffer != null) {
                	fPbuffer.display();
                }
            } else {
            	((GLCanvas)fCanvas).display();
        	}
        }
    }

    /**
     *  Create the Canvas (Java or JOGL)
     */    
    private boolean createCanvas(boolean newVal) {
    	
    	Canvas canvas = null;

		if (newVal) {
			// A hardware-accelerated GLCanvas is tried first, then a software one; if both throw,
			// the method falls back to the AWT canvas.
			GLCapabilities caps = new GLCapabilities();
			GLCapabilities axCaps = null;
			caps.setHardwareAccelerated(true);
			// The canvas is single-buffered when rendering goes to a pbuffer.
			if (fRenderingMode == RenderingMode.usePbuffer) {
				caps.setDoubleBuffered(false);
			}
			try {
				// Create a GLCanvas with the specified capabilities.
                canvas = new GLCanvas(caps);
            } catch (GLException ex) {
                canvas = null;
            }
            if (canvas == null) {
				caps.setHardwareAccelerated(false);
				try {
                    // Create a GLCanvas with the specified capabilities.
                    canvas = new GLCanvas(caps);
                } catch(GLException exx){
                    canvas = null; // Give up                	
                }
			}
			if (canvas == null) { // OpenGL Not supported use Java
				newVal = false; // the Java canvas is created in the next block
			} else {
				((GLCanvas)canvas).addGLEventListener(new MyGLEventListener());
			}
		}
		
        // The AWT canvas gets no GL reshape callback, so a component listener forwards resizes to
        // doReshape instead.
        if (!newVal) { 
        	canvas = new MyCanvas();
        	((MyCanvas)canvas).addComponentListener(new MyComponentListener());            
        }        

        // Create and add the mouse listener to the canvas
        MyMouseListener ml = new MyMouseListener();
        // Mouse listeners are attached to whichever canvas was created, so input handling is the
        // same in every mode.
        canvas.addMouseListener(ml);
        canvas.addMouseMotionListener(ml);

        // Swap out the new canvas for the old one
        if (fCanvas != null) {
        	remove(fCanvas);
        }
        fCanvas = canvas;
        this.add(fCanvas);
   
    	return newVal ; //determine which we are currently using
    }

    /**
     * Tries a hardware pbuffer, then a software one; if the factory cannot make pbuffers or the
     * second attempt throws, fPbuffer keeps its previous value.
     */
    private void createPbuffer(GLContext sharedContext) {
	    GLDrawableFactory factory = GLDrawableFactory.getFactory();
        if (factory.canCreateGLPbuffer()) {
            try {
                GLCapabilities caps = new GLCapabilities();
                caps.setHardwareAccelerated(true);
                caps.setDoubleBuffered(false);

                try {
                	fPbuffer = factory.createGLPbuffer(caps, null, fMaxPbufferWidth, fMaxPbufferHeight, sharedContext);
                } catch (GLException ex) {
                	caps.setHardwareAccelerated(false);
                	fPbuffer = factory.createGLPbuffer(caps, null, fMaxPbufferWidth, fMaxPbufferHeight, sharedContext);
                }
                fPbuffer.addGLEventListener(new MyPbufferGLEventListener());
			} catch (GLException e) {
			}			        
        }    
    }

     /**
      * Each new GL context clears both flags, which ends the pause that doGLDisplay starts after a
      * restart.
      */
     public void doGLInit(GLAutoDrawable drawable) {
        fUnavailableCanvas = false;
        fDoRestart = false;
	}
	
	
	public void doGLDisplay(GLAutoDrawable drawable) {
        // A pending restart is handled once here, and drawing then stays off until doGLInit runs
        // on the new canvas.
        if (fDoRestart) {
            doRestart(fServerProxyHandle);
            fDoRestart = false;
            //Until we get an 'exposed' event, don't re-bind -- it means we have a different canvas 
            // that hasn't been shown yet.
            fUnavailableCanvas = true; 
        }
        
        if (!fUnavailableCanvas){
        	doDisplay(fServerProxyHandle);
        	// glFinish makes rendering complete before the buffer is shown or its pixels are read.
        	drawable.getGL().glFinish();
        }    
	}
	    

	/**
	 * Reads the whole pbuffer as RGBA bytes, flips rows from GL's bottom-up order to top-down, and
	 * packs each pixel into an ARGB int.
	 */
	public void doGrabBufferedImage(GLAutoDrawable drawable){
		if (fUnavailableCanvas){
			return;
		}
		fPbImage = null;
		int numBands = 1;
		int format = GL.GL_RGBA;   	
		// format is fixed to RGBA, so numBands always ends up as 4.
		switch (format) {
			case GL.GL_RGB:
				numBands = 3;
				break;
			case GL.GL_RGBA:
				numBands = 4;
				break;
		}
        
		int type;
		Buffer buffer;
		int[] i32array = null;
		byte[] bytearray = null;
			// the integer read path is disabled; pixels are always read as bytes
			if (PlatformInfo.isLinux64() && false){
				type = GL.GL_INT;
				i32array = new int[fMaxPbufferWidth * fMaxPbufferHeight * numBands];
				buffer = IntBuffer.wrap(i32array);;
			}
			else {				
				type = GL.GL_UNSIGNED_BYTE;
				// One byte per band, so a 568 by 500 buffer needs 568*500*4 = 1,136,000 bytes.
				bytearray = new byte[fMaxPbufferWidth * fMaxPbufferHeight * numBands];
				buffer = ByteBuffer.wrap(bytearray);;
			}        
	
		buffer.rewind();
		    
		GL gl = drawable.getGL();
		gl.glFinish();
		// The pbuffer is single-buffered, so the finished image is in the front buffer.
		gl.glReadBuffer(GL.GL_FRONT);
	    // An alignment of 1 packs rows with no padding, which the srcIdx arithmetic below assumes.
	    gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
		gl.glReadPixels(0, 0, fMaxPbufferWidth, fMaxPbufferHeight, format, type, buffer);
		int error =  gl.glGetError();
		
		// On any GL error fPbImage stays null, since it was cleared at the start.
		if (error == GL.GL_NO_ERROR) {
			buffer.rewind();

			int[] intData = new int[fMaxPbufferWidth * fMaxPbufferHeight];

			int srcRow = fMaxPbufferHeight-1;
			int x,y;
			int srcIdx=0, dstIdx=0; 
			int r,g,b,a;
			r = g = b = a = 0;
			int row, col;		 
			
			// OpenGL rows start at the bottom, so copy them in reverse order
			for (row = srcRow, col = 0; row >= 0; row--, col = 0) {
				// Source row r lands at destination row (height-1-r); with height 500, GL row 499
				// becomes image row 0.
				dstIdx = (srcRow - row) * fMaxPbufferWidth; 

				for (x = 0; x < fMaxPbufferWidth; x++, col += 3) {

					// Offset of pixel x in row r of the band-interleaved array, for example row 1,
					// x 2, width 4: 1*4*4 + 2*4 = 24.
					srcIdx = row * numBands * fMaxPbufferWidth + (x * numBands); 
					if (type == GL.GL_UNSIGNED_BYTE){
						// Masking with 0xff turns the signed byte into 0 to 255.
						r = ((int)(bytearray[srcIdx++])) & 0xff;
						g = ((int)(bytearray[srcIdx++])) & 0xff;
						b = ((int)(bytearray[srcIdx++])) & 0xff;
						a = 0;
						if (format == GL.GL_RGBA) {
							a = ((int)(bytearray[srcIdx])) & 0xff;
						}
					} else  {
						r = (i32array[srcIdx++] & 0xff000000) >>> 24;
						g = (i32array[srcIdx++] & 0x00ff0000) >>> 16;
						b = (i32array[srcIdx++] & 0x0000ff00) >>> 8;
						a = 0;
						if (format == GL.GL_RGBA) {
							a = i32array[srcIdx] & 0x000000ff;
						}
					}
					// Example: r 0x10, g 0x20, b 0x30, a 0xff pack to 0xff102030.
					intData[dstIdx++] = (a << 24) + (r << 16)+ (g << 8) + b;
				}
			}
			
			// The last argument is true because format is RGBA, so the image keeps its alpha.
			fPbImage = ImageUtil.makeImage(fMaxPbufferWidth, fMaxPbufferHeight, intData, 
					(format == GL.GL_RGBA));
		}
}

	/**
	 * Determine where the mouse was hit and perform some operation
	 * @param event
	 */
	public void doFireMousePressed(MouseEvent event) {  
		// A press goes to doMouseEvent only when the native hit test returns false.
		if  (!doHitTest(event.getX(), event.getY(), event, fServerProxyHandle)) {          	
			doMouseEvent(event, fServerProxyHandle);				     
		}    	
	}

	public void doFireMouseReleased(MouseEvent event) {  
		doMouseEvent(event, fServerProxyHandle);    	
	}	    

	public void doFireMouseDragged(MouseEvent event) {   
		// The enter/exit test runs before the event is forwarded, and its result is not used.
		if (fEnterExitEnabled){
			doEnterExitTest(event.getX(), event.getY(), fServerProxyHandle);
		}
		doMouseEvent(event, fServerProxyHandle);
	}	    

	public void doFireMouseMoved(MouseEvent event) { 
		if (fEnterExitEnabled){
			doEnterExitTest(event.getX(), event.getY(), fServerProxyHandle);
		}
		doMouseEvent(event, fServerProxyHandle);  
	} 

	public void executeCommand(int command, long data) {
		doExecuteCommand(command, data, fServerProxyHandle);
	}
	
	public enum RenderingMode{
		useJogl,
		usePainters, 
		usePbuffer,
	};	

	/**
	 * Starts in painter mode, matching the AWT canvas the constructor creates.
	 */
	public RenderingMode fRenderingMode = RenderingMode.usePainters;
	/**
	 * Both GL listeners' reshape callbacks set the pbuffer size, which createPbuffer and
	 * doGrabBufferedImage then use.
	 */
	private int fMaxPbufferWidth;
	private int fMaxPbufferHeight;
	private GLPbuffer fPbuffer;
	private BufferedImage fPbImage = null;	
	public boolean fUsePbuffer = false;
	public boolean fUseJogl = false;
	public boolean fDoubleBuffer = true;
	private static boolean sLibraryInitialized = false;
	private Canvas fCanvas = null;	
	private boolean fDoRestart = false;	
	private boolean fUnavailableCanvas = false; // true if we want to force out then back in
	private long fServerProxyHandle = 0;		
	 private long fCurrentlyOver = 0;		// what item we are currently over
	 private boolean fEnterExitEnabled = false;
	
	// ------------------------------------------------------------------------
	// ----------------- Start of Inner classes
	class MyGLEventListener implements GLEventListener {
		public void init(GLAutoDrawable drawable) {
			doGLInit(drawable);
		}     
        public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        	// The size is passed to native code and also recorded as the size of any pbuffer
        	// created later.
        	doReshape(x, y, width, height, fServerProxyHandle);
        	fMaxPbufferWidth = width;
			fMaxPbufferHeight = height;
       }			
        public void displayChanged(GLAutoDrawable drawable, boolean modeChanged,
                                       boolean deviceChanged) {
        }     
        public void display(GLAutoDrawable drawable) {
        	doGLDisplay(drawable);
         }   
	}

	class MyPbufferGLEventListener implements GLEventListener {
		public void init(GLAutoDrawable drawable) {
			doGLInit(drawable);
		}           
    	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
			fMaxPbufferWidth = width;
			fMaxPbufferHeight = height;
      	}			                            
        public void displayChanged(GLAutoDrawable drawable, boolean modeChanged,
                                       boolean deviceChanged) {
        }
        public void display(GLAutoDrawable drawable) {
        	// Each pbuffer display renders first and then copies the result into fPbImage.
        	doGLDisplay(drawable);
        	doGrabBufferedImage(drawable);
        }        
   	}

    class MyComponentListener extends ComponentAdapter {
		public void componentResized(ComponentEvent e) {
			// getBounds here is the enclosing panel's, whose size the BorderLayout also gives the
			// canvas.
			Rectangle ret = getBounds();
			if ( ret != null) {
				doReshape(ret.x, ret.y, ret.width, ret.height, fServerProxyHandle);
			}
        }
	}

	class MyMouseListener implements MouseListener, MouseMotionListener {
		public void mouseClicked(MouseEvent event) { 
		}
		public void mouseEntered(MouseEvent event) { 
		}
		public void mouseExited(MouseEvent event) {    			
		}
		public void mousePressed(MouseEvent event) {
			doFireMousePressed(event);
		}
		public void mouseReleased(MouseEvent event) {   
			doFireMouseReleased(event);
		}
		public void mouseDragged(MouseEvent event) {
			doFireMouseDragged(event);
		}
		public void mouseMoved(MouseEvent event) {
			doFireMouseMoved(event);
		}    	
	}

	/**
	 * One offscreen image is shared by all instances through this static field and is recreated
	 * whenever a canvas of a different size paints.
	 */
	static Image fOffscreenBuffer = null;
	/**
	 * Canvas which can support mixing with AWT/Swing
	 */
	class MyCanvas extends Canvas {
		/**
		 * The background is not cleared, to reduce flicker.
		 */
		public void update(Graphics g) {
			// Skipping the base update, which clears the background, avoids flicker.
			paint(g);
		}
		
		/**
		 * Called as the Java Graphics context to draw into this canvas.
		 */
		public void paint(Graphics g) {
			int width = getWidth();
			int height = getHeight();

			if (fDoubleBuffer) {
				if (fOffscreenBuffer == null ||
						fOffscreenBuffer.getWidth(null) != width ||
						fOffscreenBuffer.getHeight(null) != height) {
					fOffscreenBuffer = createImage(width,height);
				}

				Graphics offscreenGC = fOffscreenBuffer.getGraphics();
				doJavaPaint(offscreenGC, fServerProxyHandle);
				g.drawImage(fOffscreenBuffer, 0, 0, null);
			}
			else {
				// Without double buffering, native code draws straight onto the screen Graphics.
				doJavaPaint(g, fServerProxyHandle);
			}
		}
	};
		
	//	----------------- End of Inner classes
	//------------------------------------------------------------------------
}
