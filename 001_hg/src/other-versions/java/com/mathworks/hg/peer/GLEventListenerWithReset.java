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
 * GLEventListenerWithReset - GLEventListener implementation that forwards drawing
 * to the scene server peer and restarts its context on dispose
 */
public class GLEventListenerWithReset implements GLEventListener, TileRendererBase.TileRendererListener {

    private JavaSceneServerPeerInterface fJSSP;
    /**
     * Shared by all instances; each init takes the next value, so the first listener gets id 1.
     */
    private static int sListenerCounter = 0;   // Used to create valid contextIds
    /**
     * Stays -1 until init runs; dispose reports an error instead of restarting while it is
     * negative.
     */
    private int fListenerId = -1;               // unique id which acts as context Id
    private boolean fSizeValid;

    /**
     * Constructor
     * @param jssp used to pass drawing & reset calls on; an adapter is used when null
     */
    public GLEventListenerWithReset(JavaSceneServerPeerInterface jssp) {
        if (jssp == null) {
            this.fJSSP = new JavaSceneServerPeerAdapter();
        } else {
            this.fJSSP = jssp;
        }
    }

    /**
     * Read the max viewport dimensions and store them if they are smaller than the ones seen so far
     * @param jssp
     * @param drawable
     */
    private static void initMaxDimensions(JavaSceneServerPeerInterface jssp, GLAutoDrawable drawable) {

        // May be null when no limit has been stored yet; the first init then always stores its own
        // values.
        Dimension maxViewport = jssp.getMaxViewportSize();
        final GL gl = drawable.getGL();

        // Filled in by glGetIntegerv
        int[] maxViewportDims = new int[2];
        // Read current values
        gl.glGetIntegerv(GL.GL_MAX_VIEWPORT_DIMS, IntBuffer.wrap(maxViewportDims));

        // Keep the smaller of the stored and the current values
        if (maxViewport == null || maxViewportDims[0] * maxViewportDims[1] < maxViewport.width * maxViewport.height) {
            jssp.setMaxViewportSize(new Dimension(maxViewportDims[0], maxViewportDims[1]));
        }
    }

    /**
     * Static, so it holds the reading of whichever listener measured last, across all instances; 0
     * until a supported extension is found.
     */
    private static int sLastAvailableMem = 0;
    public static int getLastAvailableGPUMemory(){return sLastAvailableMem;}
    /**
     * Reads free video memory only when one of the two vendor extensions is present; otherwise the
     * last stored value is left as it is.
     */
    private void measureGPUMemory(final GL gl){
        if (gl.isExtensionAvailable("GL_NVX_gpu_memory_info")) {
            final int[] mem_info = new int[1];
            mem_info[0] = 0;
            // GL_GPU_MEMORY_INFO_CURRENT_AVAILABLE_VIDMEM_NVX
            gl.glGetIntegerv(36937,mem_info,0);

            DebugUtilities.logMessage(32768, "  NVIDIA free memory: " + mem_info[0], this);
            sLastAvailableMem = mem_info[0];
        } else if (gl.isExtensionAvailable("GL_ATI_meminfo")) {
            // The query returns four values; the second one is stored as available memory.
            final int[] mem_info = new int[4];
            mem_info[0] = 0;
            mem_info[1] = 0;
            mem_info[2] = 0;
            mem_info[3] = 0;
            // GL_RENDERBUFFER_FREE_MEMORY_ATI
            gl.glGetIntegerv(34813, mem_info, 0);

            DebugUtilities.logMessage(32768, "  ATI renderbuffer free memory: [ " +
                    mem_info[0] + " " +
                    mem_info[1] + " " +
                    mem_info[2] + " " +
                    mem_info[3] + "" +
                    " ]", this);
            sLastAvailableMem = mem_info[1];
        }
    }

    private TileRendererBase fTileRendererInUse = null;

    public void startTileRendering(TileRendererBase tr)
    {
        //nothing defined here.
    }
    public void endTileRendering(TileRendererBase tr){
        fJSSP.resetTiling();
    }

    private boolean fTiling = false;
    /**
     * Enables the viewport-size check in validateSize while tiles are being rendered.
     */
    public void addTileRendererNotify(TileRendererBase tr) {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.addTileRendererNotify " + fListenerId, null);
        fTileRendererInUse = tr;

        fTiling = true; // reset on removal
    }
    public void removeTileRendererNotify(TileRendererBase tr) {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.removeTileRendererNotify " + fListenerId, null);
        // Only checked when assertions are enabled; a mismatched renderer is still cleared.
        assert tr.equals(fTileRendererInUse);

        fTileRendererInUse = null;

        fTiling = false; // reset on removal
    }
    public void reshapeTile(TileRendererBase tr,
                            int tileX, int tileY,
                            int tileWidth, int tileHeight,
                            int imageWidth, int imageHeight) {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.reshapeTile " + (fListenerId) + " [" + tileX + " " + tileY + " " + tileWidth + " " + tileHeight + "] image " + imageWidth + "x" + imageHeight, this);

        Rectangle2D.Double tile = new Rectangle2D.Double(tileX, tileY, tileWidth, tileHeight);
        Rectangle2D.Double image = new Rectangle2D.Double(0, 0, imageWidth, imageHeight);

        fJSSP.setTile(tile, image);
    }

    /**
     * The id is assigned last, so log lines and anything called above still see the old id (-1 for
     * a new listener).
     */
    public void init(GLAutoDrawable autodraw) {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.init " + (sListenerCounter + 1), this);
        DebugUtilities.logMessage(32768, "  chosen capabilities", autodraw.getChosenGLCapabilities());

        measureGPUMemory(autodraw.getGL());

        // Do any initialization
        initMaxDimensions(this.fJSSP, autodraw);
        // Checks the current viewport against the limits just stored, setting fSizeValid before
        // the first display.
        validateSize(fJSSP.getViewportWidth(),fJSSP.getViewportHeight());

        fListenerId = ++sListenerCounter;
    }


    public void dispose(GLAutoDrawable autodraw) {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.dispose " + fListenerId, this);

        // Restart the context for this listener
        if (fListenerId >= 0) {
            fJSSP.restart(fListenerId, false);
        } else {
            fJSSP.reportError("MATLAB:HG:Java:RestartContext", "No context ID defined in dispose");
        }
    }

    public void reshape(GLAutoDrawable autodraw,
                        int x, int y, int w, int h) {

        // Checked before the peer is reshaped, but the reshape is passed on even when the size is
        // too large.
        validateSize(w, h);

        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.reshape " + fListenerId + " ("+x+" "+y+" "+w+" "+h+")", this);

        fJSSP.reshape(x, y, w, h);
    }

    /**
     * Outside tiling any size is accepted; during tiling both sides must fit the stored maximum,
     * e.g. 5000x300 fails against a 4096x4096 limit.
     */
    private boolean validateSize(int w, int h){
        boolean ok;
        if(!fTiling){
            fSizeValid = ok = true;
        }else{
            //validate size
            final Dimension dim = fJSSP.getMaxViewportSize();
            if( w<=dim.width && h<=dim.height ){
                fSizeValid = ok = true;
            }else{
                fJSSP.reportError("MATLAB:HG:Java:ViewportTooLarge","Viewport ["+w+"x"+h+"] too large for OpenGL implementation:"+" max ["+dim.width+"x"+dim.height+"]");
                fSizeValid = ok = false;
            }
        }
        return ok;
    }

    public void display(GLAutoDrawable autodraw) {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.display " + (fListenerId), this);

        // While tiling, a failed size check skips drawing.
        if (fTiling && !fSizeValid) {
            return;
        }
        // Check for vertical flip in code, as the GLJPanel exposes what's needed.
        boolean skipVerticalFlip = false;
        if (autodraw instanceof  GLJPanel){
            GLJPanel jpanel = (GLJPanel) autodraw;
            // Tells the native side the panel already handles the GL-to-Java vertical flip, so it
            // must not flip again.
            skipVerticalFlip = autodraw.isGLOriented() && jpanel.getSkipGLOrientationVerticalFlip();
        }

        // Draw using the native drawing code
        fJSSP.display(fListenerId,skipVerticalFlip);
    }

}
