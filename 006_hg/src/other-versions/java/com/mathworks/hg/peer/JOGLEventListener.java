package com.mathworks.hg.peer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.util.TileRendererBase;
import com.mathworks.hg.uij.OpenGLUtils;

import java.awt.geom.Rectangle2D;
import java.nio.IntBuffer;

public class JOGLEventListener implements GLEventListener, TileRendererBase.TileRendererListener
{
    private SceneServerInterface fSSI;

    private HGCanvasPeer fCanvasPeer;

    // To provide info to SSI on which context is being used
    private static int sListenerCounter = 0;

    // This ID is used to tell SSI which context was involved in the event
    private int fListenerId = -1;

    // Can't do anything with the current viewport size if the OpenGL implementation
    // can't handle it
    private boolean fSizeValid;
    private int fMaxWidth;
    private int fMaxHeight;

    // For streaming reshape() and display() to SSI
    public JOGLEventListener(SceneServerInterface ssi, HGCanvasPeer canvasPeer)
    {
        fSSI = ssi;
        fCanvasPeer = canvasPeer;

        // Zero is a logical place to start, but are not technically valid values.
        // This should cause display() to skip over any work done in case of error.
        fMaxWidth = 0;
        fMaxHeight = 0;
    }

    // Last measurement of available GPU memory
    private static int sLastAvailableMem = 0;

    // Public method to communicate last available memory measurement
    public static int getLastAvailableGPUMemory()
    {
        return sLastAvailableMem;
    }

    // Measure available GPU memory using any supported vendor-specific
    // extensions.
    private void measureGPUMemory(GL gl)
    {
        if (gl.isExtensionAvailable("GL_NVX_gpu_memory_info"))
        {
            // NVIDIA's extension: currently available memory
            final int[] buffer = new int[1];
            buffer[0] = 0;

            // The value is the NVX current-available-memory query. It gives a single integer.
            gl.glGetIntegerv(36937, buffer, 0);

            DebugUtilities.logMessage(32768, "  NVIDIA free memory: " +
                    buffer[0], this);

            sLastAvailableMem = buffer[0];
        }
        else if (gl.isExtensionAvailable("GL_ATI_meminfo"))
        {
            // ATI's extension.  Breaks out the statistics into several values;
            // the renderbuffer free memory query returns four of them.
            final int[] buffer = new int[4];
            buffer[0] = buffer[1] = buffer[2] = buffer[3] = 0;
            // The ATI query fills four ints. The second one is kept as the figure for available
            // memory.
            gl.glGetIntegerv(34813, buffer, 0);
            DebugUtilities.logMessage(32768, "  ATI renderbuffer free memory: [ " +
                        buffer[0] + " " + buffer[1] + " " + buffer[2] + " " + buffer[3] + " ]" , this);

            sLastAvailableMem = buffer[1];
        }
    }


    /**
     * While fTiling is true, display() ignores the viewport size check, because tile sizes are set
     * by the tile renderer.
     */
    private TileRendererBase fTileRendererInUse = null;
    private boolean fTiling = false;

    public void startTileRendering(TileRendererBase base)
    {
    }

    public void endTileRendering(TileRendererBase base)
    {
        // The scene server is told that tiling has ended here, not when the renderer is removed.
        fSSI.resetTiling();  // Still tiling till this call.
    }

    // Used to turn off the event listener display() method during a tiling run
    public void addTileRendererNotify(TileRendererBase tileRenderer)
    {
        DebugUtilities.logMessage(32768, "JOGLEventListener.addTileRendererNotify " +
            fListenerId, null);

        fTileRendererInUse = tileRenderer;

        fTiling = true;
    }

    public void removeTileRendererNotify(TileRendererBase tileRenderer)
    {
        DebugUtilities.logMessage(32768, "JOGLEventListener.removeTileRendererNotify " +
            fListenerId, null);

        // Make sure remove method is called by same actor that was in flight
        assert(tileRenderer.equals(fTileRendererInUse));

        fTileRendererInUse = null;

        fTiling = false;  // Display physical surface from now on.
    }

    public void reshapeTile(TileRendererBase tileRenderer, int tileX, int tileY, int tileWidth, int tileHeight,
                            int imageWidth, int imageHeight)
    {
        DebugUtilities.logMessage(32768, "JOGLEventListener.reshapeTile " +
                        fListenerId + " [" + tileX + " " + tileY + " " + tileWidth + " " + tileHeight +
                        "] " + "image " + imageWidth +"x" + imageHeight, this);

        Rectangle2D.Double tile = new Rectangle2D.Double(tileX, tileY, tileWidth, tileHeight);
        // The image rectangle starts at 0,0. Only the tile carries an offset inside the full
        // image.
        Rectangle2D.Double image = new Rectangle2D.Double(0.0, 0.0, imageWidth, imageHeight);

        fSSI.setTile(tile, image);
    }

    public void init(GLAutoDrawable glDrawable)
    {
        GL gl = glDrawable.getGL();

        // The counter is not increased until the end of init, so this log shows the id that will
        // be given out.
        DebugUtilities.logMessage(32768, "JOGLEventListener.init " + (sListenerCounter + 1), this);

        // Report on the capabilities chosen for this context
        DebugUtilities.logMessage(32768, "  chosen capabilities", glDrawable.getChosenGLCapabilities());

        // Figure out just how much GPU memory we have at this point in time.
        measureGPUMemory(gl);

        OpenGLUtils.CrashLog.update(gl);

        // Check for the maximum allowable viewport size.
        int currentBuffer[] = new int[2];
        gl.glGetIntegerv(GL.GL_MAX_VIEWPORT_DIMS, IntBuffer.wrap(currentBuffer));

        // Remember viewport max'es for validation vs request size
        fMaxWidth = currentBuffer[0];
        fMaxHeight = currentBuffer[1];

        // Validate the current viewport size against the limits
        HGCanvasPeer.Size fitSize = fCanvasPeer.getViewportSize();
        validateSize(fitSize.fWidth, fitSize.fHeight);

        // The id is set only after init succeeds, so a dispose before init reports an error and
        // does not dispose context -1.
        fListenerId = ++sListenerCounter;

        // Report whether the context is software rendered
        OpenGLUtils.confirmOpenGLRenderMode(!gl.getContext().isHardwareRasterizer());
    }

    public void dispose(GLAutoDrawable glDrawable)
    {
        DebugUtilities.logMessage(32768, "JOGLEventListener.dispose " + fListenerId, this);
        // A negative id means init never assigned one.
        if (fListenerId >= 0)
        {
            fSSI.disposeContext(fListenerId, false);
        }
        else
        {
            fSSI.reportError("MATLAB:HG:Java:RestartContext", "No context ID defined in dispose");
        }
    }

    public void reshape(GLAutoDrawable glDrawable, int originX, int originY, int w, int h)
    {
        DebugUtilities.logMessage(32768, "JOGLEventListener.reshape " +
            fListenerId + " (" + originX + " " + originY + " " + w + " " + h + ")", this);

        // Check for oversized viewport
        if (validateSize(w, h))
        {
            // Viewport is within current limits. Propagate to the context
            fSSI.reshape(originX, originY, w, h);
        }
    }

    // Can't do anything constructive with requests for an excessively large viewport.
    private boolean validateSize(int w, int h)
    {
        // Both limits are inclusive. Sizes of zero or less always pass.
        if (w <= fMaxWidth && h <= fMaxHeight)
        {
            fSizeValid = true;
        }
        else
        {
            // Report the failure
            fSSI.reportError("MATLAB:HG:Java:ViewportTooLarge", "Viewport [" + w + "x" + h + "]" +
                    " too large for OpenGL implementation:" +
                    " max [" + fMaxWidth + "x" + fMaxHeight + "]");

            // Stay invalid until the size is back within range.
            fSizeValid = false;
        }

        return fSizeValid;
    }

    public void display(GLAutoDrawable glDrawable)
    {
        DebugUtilities.logMessage(32768, "JOGLEventListener.display " + fListenerId, this);

        // Size validity only matters when not tiling
        if (!fTiling)
        {
            // Don't currently tolerate an attempt to display AFTER reporting the
            // viewport size error.
            if (!fSizeValid)
            {
                return;
            }
        }

        boolean doInvert = fCanvasPeer.getYFlip();
        HGCanvasPeer.Scale scale = fCanvasPeer.getSurfaceScale();
        fSSI.display(fListenerId, doInvert, scale.fXScale, scale.fYScale);
    }
}
