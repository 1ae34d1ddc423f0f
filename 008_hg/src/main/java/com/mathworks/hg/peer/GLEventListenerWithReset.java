/*
 * Connects JOGL drawable callbacks to a scene-server peer. init records free GPU memory and the
 * maximum viewport size, then takes a fresh listener id. reshape and display pass geometry and
 * draw requests to the peer under that id, and dispose asks the peer to restart it. Tile-renderer
 * callbacks switch a tiling flag on and off. While tiling, any size larger than the maximum stored
 * by init is reported as an error and drawing is skipped until a valid reshape arrives. The tiling
 * check reads the maximum back from the peer, so init has to run before it.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.TileRendererBase;
import com.mathworks.hg.uij.OpenGLUtils;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.nio.IntBuffer;

/**
 * Listens for GLEventListener and tile renderer callbacks and forwards them
 * to the JavaSceneServer peer.
 */
public class GLEventListenerWithReset implements GLEventListener, TileRendererBase.TileRendererListener
{
    private JavaSceneServerPeerInterface fJSSP;
    private static int sListenerCounter = 0;
    /**
     * Stays -1 until init assigns a positive id from the shared counter; dispose treats a negative
     * id as an error.
     */
    private int fListenerId = -1;
    /**
     * Result of the most recent validateSize call; display consults it only while tiling.
     */
    private boolean fSizeValid;


    public GLEventListenerWithReset(JavaSceneServerPeerInterface jssp)
    {
        // A null peer is replaced with an adapter so that every later fJSSP call has a target.
        if (jssp == null) {
            fJSSP = new JavaSceneServerPeerAdapter();
        } else {
            fJSSP =  jssp;
        }
    }
    

  private static void initMaxDimensions(JavaSceneServerPeerInterface fJSSP,
                                        GLAutoDrawable drawable)
    {
        GL gl = drawable.getGL();
        int[] maxViewportDims = new int[2];
        // The call fills the array through the wrapped buffer, with the width at index 0 and the
        // height at index 1.
        gl.glGetIntegerv(GL.GL_MAX_VIEWPORT_DIMS, IntBuffer.wrap(maxViewportDims));
        fJSSP.setMaxViewportSize(new Dimension(maxViewportDims[0],
                                               maxViewportDims[1]));
    }

    /**
     * Keep track of the last available memory value.
     */
    private static int sLastAvailableMem = 0;
    public static int getLastAvailableGPUMemory()
    {
        return sLastAvailableMem;
    }

    /**
     * Queries the free GPU memory through vendor extensions, if available.
     */
    private void measureGPUMemory(GL gl){
        // Only the first extension found is queried; if neither is available, sLastAvailableMem
        // keeps its previous value, which starts at 0.
        if ( gl.isExtensionAvailable("GL_NVX_gpu_memory_info")) {
            int[] cur_avail_mem_kb = new int[1];
            cur_avail_mem_kb[0] = 0;
            // GL_GPU_MEM_INFO_CURRENT_AVAILABLE_MEM_NVX
            gl.glGetIntegerv(36937,
                    cur_avail_mem_kb, 0);
            DebugUtilities.logMessage(32768, "  NVIDIA free memory: " + cur_avail_mem_kb[0], this);
            // The value is static, so it is shared by all listeners and the most recent
            // measurement wins.
            sLastAvailableMem = cur_avail_mem_kb[0];
        } else if ( gl.isExtensionAvailable("GL_ATI_meminfo")) {
            int[] mem_info = new int[4];
            mem_info[0] = mem_info[1] = mem_info[2] = mem_info[3] = 0;
            // GL_RENDERBUFFER_FREE_MEMORY_ATI
            gl.glGetIntegerv(34813, mem_info, 0);
            DebugUtilities.logMessage(32768, "  ATI renderbuffer free memory: [ " + mem_info[0] +
                                                                                     " " + mem_info[1] + " " + mem_info[2] + " " +
                                                                                     mem_info[3] + " ]", this);
            // Of the four values returned, only the second is kept.
            sLastAvailableMem = mem_info[1];
        }

    }
    
    private TileRendererBase fTileRendererInUse = null;
    public void startTileRendering(TileRendererBase tileRenderer) {}
    /**
     * Resets the peer's tiling after each tiled render; fTiling itself is cleared only by
     * removeTileRendererNotify.
     */
    public void endTileRendering(TileRendererBase tileRenderer) {
        fJSSP.resetTiling();
    }
    private boolean fTiling = false;

    public void addTileRendererNotify(TileRendererBase tileRenderer) {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.addTileRendererNotify " + fListenerId, null);
        fTileRendererInUse = tileRenderer;
        fTiling = true;
    }

    public void removeTileRendererNotify(TileRendererBase tileRenderer) {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.removeTileRendererNotify " + fListenerId, null);
        // Removal is expected to come from the same renderer that addTileRendererNotify recorded.
        assert tileRenderer.equals(fTileRendererInUse);
        fTileRendererInUse = null;
        fTiling = false;
    }

    public void reshapeTile(TileRendererBase tileRenderer,
                            int tileX, int tileY, int tileWidth, int tileHeight,
                            int imageWidth, int imageHeight) {
        DebugUtilities.logMessage(32768,
                                  "GLEventListenerWithReset.reshapeTile "
                                  + fListenerId
                                  + " ["
                                  + tileX + " " + tileY + " " +
                                  tileWidth + " " + tileHeight +"] image " +
                                  imageWidth + "x" + imageHeight, this);
        // Need a 1x1 scale basically, for *both*
        Rectangle2D.Double tileSoAMB = new Rectangle2D.Double(tileX, tileY,tileWidth,tileHeight);
        // The tile is placed inside the whole image, which starts at the origin; for example, tile
        // 256,0,256,256 inside image 0,0,512,512 is the half that starts at x 256.
        Rectangle2D.Double imageSoAMB = new Rectangle2D.Double(0.0,0.0,imageWidth,imageHeight);
        fJSSP.setTile(tileSoAMB, imageSoAMB);
    }

    /**
     * Logs the context, records the GPU memory and maximum viewport size,
     * validates the viewport size and assigns a new listener id.
     *
     * @param glAutoDrawable
     */
    public void init(GLAutoDrawable glAutoDrawable)
    {
        GL gl = glAutoDrawable.getGL();
        DebugUtilities.logMessage(32768,
                                  "GLEventListenerWithReset.init " + (sListenerCounter + 1), this);
        DebugUtilities.logMessage(32768,
                                  "  chosen capabilities", glAutoDrawable.getChosenGLCapabilities());

        measureGPUMemory(gl);
        OpenGLUtils.CrashLog.update(gl);

        // Get the maximum supported viewport dimensions
        initMaxDimensions(fJSSP, glAutoDrawable);
        
        // Validate viewport size for first init.
        validateSize(fJSSP.getViewportWidth(), fJSSP.getViewportHeight());
        
        // Pre-increment makes ids start at 1, and every call to init takes a new id, even when it
        // is repeated on the same listener.
        fListenerId = ++sListenerCounter;

        // Passes true when the context is not a hardware rasterizer.
        OpenGLUtils.confirmOpenGLRenderMode(!gl.getContext()
                                            .isHardwareRasterizer());
    }

    public void dispose(GLAutoDrawable glAutoDrawable) 
    {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.dispose " + fListenerId, this);

        // The peer restarts the context under this listener's id; the false argument is passed
        // unchanged.
        if (fListenerId >= 0) {
            fJSSP.restart(fListenerId, false);
        } else {
            fJSSP.reportError("MATLAB:HG:Java:RestartContext",
                              "No context ID defined in dispose");
        } 
    }

    public void reshape(GLAutoDrawable glAutoDrawable, int x, int y, int width, int height)
    {
        // Validation runs before the reshape is forwarded, so fSizeValid already matches this size
        // when display runs; the peer receives the reshape even when the size is rejected.
        validateSize(width, height);

        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.reshape " + fListenerId + " ("
                + x + " " + y + " " + width + " " + height + ")", this);

        fJSSP.reshape(x, y, width, height);
    }

    private boolean validateSize(int width, int height) {
        // Outside tiling, any size is accepted without comparing it to the maximum.
        if (!fTiling) {
            fSizeValid = true;
        } else {
            Dimension maxViewportSize = fJSSP.getMaxViewportSize();
            // Either dimension alone can fail the check; with a maximum of 16384x16384, a
            // 20000x1000 viewport fails on its width.
            if (width > maxViewportSize.width || height > maxViewportSize.height) {
                String errorId = "MATLAB:HG:Java:ViewportTooLarge";
                String errorMsg = "Viewport [" + width + "x" + height + "]" +
                                  " too large for OpenGL implementation:" +
                                  " max [" + maxViewportSize.width +
                                  "x" + maxViewportSize.height + "]";
                fJSSP.reportError(errorId, errorMsg);
                fSizeValid = false;
            } else {
                fSizeValid = true;
            }
        }
        return fSizeValid;
    }

    public void display(GLAutoDrawable glAutoDrawable)
    {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.display " + fListenerId, this);

        // Skips drawing for a bad size while tiling.
        if (fTiling && !fSizeValid)
            return;
        
        // True only for a GLJPanel that is GL-oriented and skips its own vertical flip, which
        // leaves the flip to the peer; a GLCanvas always passes false.
        boolean runVerticalFlip = false;
        // Other drawable types keep the default scale of 1,1; panels and canvases overwrite it
        // with their current surface scale, for example 2,2 on a double-density display.
        float[] pixelScale = new float[] {1, 1};
        if (glAutoDrawable instanceof GLJPanel) {
            GLJPanel jPanel = (GLJPanel)glAutoDrawable;
            runVerticalFlip = glAutoDrawable.isGLOriented()
                              && (jPanel.getSkipGLOrientationVerticalFlip() == true);
            jPanel.getCurrentSurfaceScale(pixelScale);
        } else if (glAutoDrawable instanceof GLCanvas) {
            ((GLCanvas)glAutoDrawable).getCurrentSurfaceScale(pixelScale);
        }

        fJSSP.display(fListenerId, runVerticalFlip, pixelScale[0], pixelScale[1]);
    }
}
