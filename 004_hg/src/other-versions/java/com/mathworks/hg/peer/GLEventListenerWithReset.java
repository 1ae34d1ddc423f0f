/*
 * Forwards OpenGL drawable lifecycle events and tile-renderer callbacks to a scene server peer,
 * using a JavaSceneServerPeerAdapter when the constructor gets null. init measures free GPU
 * memory, lowers the shared maximum viewport size if needed, validates the peer's viewport, takes
 * a per-listener id from a static counter and asks the peer for an expose. Between
 * addTileRendererNotify and removeTileRendererNotify the listener is tiling: sizes larger than the
 * maximum viewport are reported as errors and display skips drawing. Outside tiling every size
 * counts as valid. dispose restarts the peer for this listener's id, and display passes that id
 * with a vertical-flip flag.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.util.TileRendererBase;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLJPanel;

/**
 * GLEventListenerWithReset implements the javax.media.opengl.GLEventListener
 * interface and forwards its events, together with tile rendering events,
 * to a JavaSceneServerPeerInterface.
 */
public class GLEventListenerWithReset implements GLEventListener, TileRendererBase.TileRendererListener {
	private JavaSceneServerPeerInterface fJSSP;
	
    /**
     * Shared by all instances and incremented only in init, so the first id handed out is 1; a
     * remaining fListenerId of -1 means init has not run, which dispose checks.
     */
    private static int sListenerCounter = 0;
    private int fListenerId = -1;
    private boolean fSizeValid; // dimensions used in display

    public GLEventListenerWithReset(JavaSceneServerPeerInterface jsspi) {
        if (jsspi == null) {
        	fJSSP = new JavaSceneServerPeerAdapter();
        }else {
	        fJSSP = jsspi;
        }
    }
    
    private static void initMaxDimensions(JavaSceneServerPeerInterface jsspi,
            GLAutoDrawable drawable) {
        Dimension maxViewportSize = jsspi.getMaxViewportSize();

        GL gl = drawable.getGL();
        
        int[] viewportDims = new int[2];
        gl.glGetIntegerv(3386, IntBuffer.wrap(viewportDims)); // GL_MAX_VIEWPORT_DIMS
        
        // Keeps the smaller area of the stored and queried sizes, or takes the queried one when
        // nothing is stored. For example, with 8192x8192 stored, a queried 16384x16384 leaves it
        // unchanged, while a queried 4096x4096 replaces it.
        if (maxViewportSize == null ||
        		(viewportDims[0]*viewportDims[1]) <
        			maxViewportSize.width*maxViewportSize.height) {
        	maxViewportSize = new Dimension(viewportDims[0], viewportDims[1]);
            jsspi.setMaxViewportSize(maxViewportSize);
        }
    }
     
    /**
     * Holds the last value measured by any listener; it stays 0 until a supported extension is
     * found and keeps its previous value when neither extension is available.
     */
    private static int sLastAvailableMem = 0;
    public static int getLastAvailableGPUMemory() {return sLastAvailableMem;}

    // There are a few vendor specific extensions that exist to report available gpu memory:
    // GL_NVX_gpu_memory_info
    // GL_ATI_meminfo
    private void measureGPUMemory(GL gl) {
    	// FOR NVIDIA GL_NVX_gpu_memory_info
        if(gl.isExtensionAvailable("GL_NVX_gpu_memory_info")){
	        final int[] value = new int[1]; 
	    	value[0] = 0;
	        gl.glGetIntegerv(36937, value, 0); // GL_GPU_MEMORY_INFO_CURRENT_AVAILABLE_VIDMEM_NVX
	        DebugUtilities.logMessage(32768,"  NVIDIA free memory: "+value[0],this);
	        sLastAvailableMem = value[0];
        }
    	// FOR ATI GL_ATI_meminfo
        else if(gl.isExtensionAvailable("GL_ATI_meminfo")){
		    final int values[] = new int[4]; 
		    values[0] = 0;values[1] = 0;values[2] = 0;values[3] = 0;
	    	gl.glGetIntegerv(34813, values, 0); // GL_RENDERBUFFER_FREE_MEMORY_ATI
	    	DebugUtilities.logMessage(32768,"  ATI renderbuffer free memory: [ "+values[0]+" "+values[1]+" "+values[2]+" "+values[3]+" ]",this);
	        sLastAvailableMem = values[1];// look at values[1] for renderbuffer free memory
        }
    }
    
    
    // ****************************************************************************************
    // TileRendererListener Interface
    private TileRendererBase fTileRendererInUse = null;
    public void startTileRendering(TileRendererBase t) {
    	// no op
    }
    public void endTileRendering(TileRendererBase t) {
        fJSSP.resetTiling();        
    }
    private boolean fTiling = false;
    public void addTileRendererNotify(TileRendererBase t) {
    	DebugUtilities.logMessage(32768,"GLEventListenerWithReset.addTileRendererNotify "+fListenerId,null);
    	fTileRendererInUse = t; 
        fTiling = true;
    }
    public void removeTileRendererNotify(TileRendererBase t) {
    	DebugUtilities.logMessage(32768,"GLEventListenerWithReset.removeTileRendererNotify "+fListenerId,null);
    	// The renderer being removed must be the same one recorded by addTileRendererNotify.
    	assert(t.equals(fTileRendererInUse));
    	fTileRendererInUse = null;
        fTiling = false;
    }
    public void reshapeTile(TileRendererBase tr,
            int tileX, int tileY, int tileWidth, int tileHeight, 
            int imageWidth, int imageHeight)  {
    	DebugUtilities.logMessage(32768,"GLEventListenerWithReset.reshapeTile "+fListenerId+" ["+tileX+" "+tileY+" "+tileWidth+" "+tileHeight+"] image "+imageWidth+"x"+imageHeight, this);
    	// The tile rectangle is in image coordinates, while the image rectangle starts at the
    	// origin and spans the whole output image.
    	final Rectangle2D.Double tileRect = new Rectangle2D.Double(tileX, tileY, tileWidth, tileHeight);
    	final Rectangle2D.Double imageRect = new Rectangle2D.Double(0,0,imageWidth, imageHeight);
    	fJSSP.setTile(tileRect, imageRect);
    }
    
    //
    //****************************************************************************************
    // GLEventListener Interface

    public void init(GLAutoDrawable drawable ) {
        // This static function will set the maxDim only if new maxDim is
        // less than previously found.
        DebugUtilities.logMessage(32768,"GLEventListenerWithReset.init "+(sListenerCounter+1),this);
        DebugUtilities.logMessage(32768, "  chosen capabilities",drawable.getChosenGLCapabilities());
        measureGPUMemory(drawable.getGL());
        initMaxDimensions(fJSSP, drawable);
        // Runs before fListenerId is assigned; with no tiling in progress this only marks the size
        // valid.
        this.validateSize(fJSSP.getViewportWidth(), fJSSP.getViewportHeight());       
        // The counter is incremented before assignment, so ids start at 1.
        fListenerId = ++sListenerCounter;
        
        fJSSP.causeExpose();
    }

    
    /**
     * dispose() restarts the scene server peer for this listener's context,
     * or reports an error if no context ID has been assigned yet.
     */
    public void dispose(GLAutoDrawable drawable ) {
   	
        DebugUtilities.logMessage(32768,"GLEventListenerWithReset.dispose "+fListenerId,this);
        
        // Only a listener that has run init has a non-negative id to restart.
        if (fListenerId >= 0) {
        	fJSSP.restart(fListenerId, false);
        } else {
        	fJSSP.reportError("MATLAB:HG:Java:RestartContext",
        		"No context ID defined in dispose");
        }

    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        validateSize(width, height);
        DebugUtilities.logMessage(32768,"GLEventListenerWithReset.reshape "+fListenerId+" ("+x+" "+y+" "+width+" "+height+")",this);
        fJSSP.reshape(x, y, width, height);
    }

    /**
     * Outside tiling every size passes. While tiling, each dimension must fit within the peer's
     * maximum viewport. With a maximum of 4096x4096, a 5000x3000 size reports ViewportTooLarge and
     * leaves fSizeValid false until a later reshape passes a fitting size.
     */
    private boolean validateSize(int width, int height ) {
        if (!fTiling) { // typical case
            fSizeValid = true;
        } else {        // tiled case
            Dimension maxViewportSize = fJSSP.getMaxViewportSize();
            if (width <= maxViewportSize.width && height <= maxViewportSize.height) {
                fSizeValid = true;
            } else {
                // Error        
                fJSSP.reportError("MATLAB:HG:Java:ViewportTooLarge",
                    "Viewport [" + width + "x" + height +"] too large for OpenGL implementation:"+
                     " max [" + maxViewportSize.width + "x" + maxViewportSize.height +"]");
                fSizeValid = false;
            }
        }
        return fSizeValid;
    }

    public void display(GLAutoDrawable drawable) {   	
        DebugUtilities.logMessage(32768,"GLEventListenerWithReset.display "+fListenerId,this);
        
        // Only return if tiling and the size is invalid
        if (fTiling && !fSizeValid) {
            return;
        }
	 
	    // Set only for a GLJPanel that reports GL orientation and skips its own vertical flip, so
	    // the peer is told to flip the image itself.
	    boolean flipVertical = false;
    	if (drawable instanceof GLJPanel) {
            GLJPanel glJPanel = (GLJPanel) drawable;
            if (drawable.isGLOriented() &&
            	glJPanel.getSkipGLOrientationVerticalFlip()) {
                flipVertical = true;
	        }
    	}
    	
        fJSSP.display(fListenerId, flipVertical);
    }
}
