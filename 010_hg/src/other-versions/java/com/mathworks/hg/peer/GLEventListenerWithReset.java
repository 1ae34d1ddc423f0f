package com.mathworks.hg.peer;

import com.mathworks.hg.util.GraphicsDeviceUtilities;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

// GLEventListener that forwards OpenGL events to the scene server peer and
// performs a context restart on display() after reset() has been requested.
public class GLEventListenerWithReset implements GLEventListener
{
    // attribute fields
    private JavaSceneServerPeerInterface fJSSP;
    /**
     * Shared across all instances and only ever incremented, so each init() hands out a fresh id
     * starting at 1; it is not synchronized.
     */
    private static int sListenerCounter = 0;

    // state fields
    private boolean fInitialized;
    private boolean fNeedsReset;
    private boolean fWantToGrabCData;
    /**
     * Stays -1 until the first init(); display() and the restart in init() both treat a negative
     * id as "no context yet".
     */
    private int fListenerId;
    /**
     * Written by every validateSize() call; display() skips drawing while it is false, so an
     * oversized viewport draws nothing until a later reshape brings it back in range.
     */
    private boolean fSizeValid;

    public GLEventListenerWithReset(boolean wantToGrabCData, JavaSceneServerPeerInterface jssp)
    {
        fWantToGrabCData = wantToGrabCData;
        fInitialized = false;
        fNeedsReset = false;
        fListenerId = -1;
        // A null peer is replaced by an adapter so later calls never need a null check.
        if (jssp == null) jssp = new JavaSceneServerPeerAdapter();
        fJSSP = jssp;
    }

    // Property set/get for fWantToGrabCData so that figure client can toggle it.
    public void setWantToGrabCData(boolean wantToGrabCData)
    {
        fWantToGrabCData = wantToGrabCData;
    }

    // Set the maximum viewport dimensions in the JavaSceneServerPeerInterface
    private static void initMaxDimensions(JavaSceneServerPeerInterface jssp,
                                          GLAutoDrawable         drawable)
    {
        // The OpenGL query is disabled; the default screen size is used instead.
        final boolean useOpenGLLimits = false;

        // Always filled by the screen-size branch, because useOpenGLLimits is a constant false.
        final int[] dims = new int[2];
        if (useOpenGLLimits && (drawable != null))
        {
            final GL gl = drawable.getGL();
            gl.glGetIntegerv(GL.GL_MAX_VIEWPORT_DIMS, IntBuffer.wrap(dims));
        }
        else
        {
            // Fall back to the screen resolution
            dims[0] = GraphicsDeviceUtilities.getDefaultScreenWidth();
            dims[1] = GraphicsDeviceUtilities.getDefaultScreenHeight();
        }
        Dimension maxViewportSize = new Dimension(dims[0], dims[1]);
        jssp.setMaxViewportSize(maxViewportSize);
    }

    public void init(GLAutoDrawable drawable)
    {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.init " + (sListenerCounter + 1), this);

        // If we've previously been initialized, need to reset first.
        if (fListenerId >= 0 && fInitialized)
        {
            DebugUtilities.logMessage(32768, "GLEventListenerWithReset.init force restart " + fListenerId, this);
            fJSSP.doRestart(fJSSP.getServerProxyHandle(), fListenerId, true);
        }

        // Any pending reset is dropped because the restart above, or the fresh context, already
        // covers it.
        fNeedsReset = false;
        initMaxDimensions(fJSSP, drawable);
        validateSize(drawable, fJSSP.getViewportWidth(), fJSSP.getViewportHeight());

        fInitialized = true;
        // The id is assigned after the restart so doRestart receives the previous id; each init
        // therefore gets a new id.
        fListenerId = ++sListenerCounter;

        fJSSP.causeExpose();
    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
    {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.reshape " + fListenerId, this);

        validateSize(drawable, width, height);

        // While grabbing CData the peer's reshape is skipped, but the grab size below is still
        // recorded.
        if (!fWantToGrabCData)
        {
            fJSSP.reshape(x, y, width, height, fJSSP.getServerProxyHandle());
        }

        // Remember the size for a later CData grab
        fJSSP.setGrabCDataWidth(width);
        fJSSP.setGrabCDataHeight(height);
    }

    /**
     * Returns false and reports an error when either side exceeds the maximum; for a 1920x1080
     * maximum, 2000x500 fails and 1920x1080 passes.
     */
    private boolean validateSize(GLAutoDrawable drawable, int width, int height)
    {
        Dimension maxSize = fJSSP.getMaxViewportSize();
        if (width > maxSize.width || height > maxSize.height)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Viewport [").append(width).append("x").append(height).append("]");
            sb.append(" too large for OpenGL implementation:");
            sb.append(" max [").append(maxSize.width).append("x").append(maxSize.height).append("]");
            fJSSP.reportError("MATLAB:HG:Java:ViewportTooLarge", sb.toString());
            fSizeValid = false;
        }
        else
            fSizeValid = true;

        return fSizeValid;
    }

    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged)
    {
        // A display change is not expected; it is reported as an error.
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.displayChanged " + fListenerId, this);
        fJSSP.reportError(true, "MATLAB:HG:Java:DisplayChanged", "Got displayChanged() call");
    }

    public void display(GLAutoDrawable drawable)
    {
        // See if a reset was requested and we need to do a restart
        //
        if (fNeedsReset)
        {
            DebugUtilities.logMessage(32768, "GLEventListenerWithReset.display for reset " + fListenerId, this);
            if (fListenerId >= 0)
            {
                // Passing false marks this restart as a reset
                //
                fJSSP.doRestart(fJSSP.getServerProxyHandle(), fListenerId, false);
            }
            else
                fJSSP.reportError("MATLAB:HG:Java:RestartContext", "No context ID defined during restart");

            fNeedsReset = false;
            fInitialized = false;
        }
        else
            DebugUtilities.logMessage(32768, "GLEventListenerWithReset.display for draw " + fListenerId, this);

        // Only draw when initialized, with a valid id and a valid size.
        //
        if (!fInitialized)
        {
            return;
        }
        else if (fListenerId < 0)
        {
            fJSSP.reportError("MATLAB:HG:Java:DisplayContext", "No context ID defined during display");
            return;
        }
        else if (!fSizeValid)
        {
            return;
        }

        // Stays false when setup throws, so doDisplay still runs and only the grab is skipped.
        boolean doingCData = false;
        try
        {
            // If fWantToGrabCData prepare the graphics context for CData grab.
            doingCData = fJSSP.setupForGrabbingCDataIfNeeded(drawable);
            if (doingCData)
                DebugUtilities.logMessage(32768, "GLEventListenerWithReset.display: get cdata", this);
        }
        catch (JavaSceneServerPeer.HGGLException e)
        {
            // Can not do the CData grab
            doingCData = false;

            // Keep the exception so that it can be reported later.
            fJSSP.setDisplayException(e);
        }

        fJSSP.doDisplay(fJSSP.getServerProxyHandle(), fListenerId);

        // Grab CData image if needed
        if (doingCData)
        {
            // Requires the drawable to implement CDataGrabberProvider; any other drawable throws
            // ClassCastException here.
            CDataGrabber grabber = ((CDataGrabber.CDataGrabberProvider)drawable).getCDataGrabber();
            BufferedImage image = grabber.doGrabBufferedImage(drawable);
            fJSSP.setCDataImage(image);
            JavaSceneServerPeer.stopGrabbingCData(drawable);
        }

        // Buffers are swapped after the grab so that the image is read from the frame just drawn.
        drawable.swapBuffers();
    }

    // Marks the listener as initialized so that drawing can proceed.
    public void setReady()
    {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.setReady " + fListenerId, this);
        fInitialized = true;
    }

    // Requests a context restart on the next display().
    public void reset()
    {
        DebugUtilities.logMessage(32768, "GLEventListenerWithReset.reset " + fListenerId, this);
        fInitialized = false;
        fNeedsReset = true;
    }

    // Get init state.
    //
    public boolean isReady()
    {
        return fInitialized;
    }
}
