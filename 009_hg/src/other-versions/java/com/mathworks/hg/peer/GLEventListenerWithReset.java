/*
 * JOGL listener that hands drawing to the scene-server peer, tagging each call with a per-context
 * listener id. init takes the id from a static counter and checks the peer's viewport against the
 * GL maximum. reshape repeats that check for each new size. display either restarts the server
 * context after reset() or draws, then grabs CData when asked. fInitialized gates drawing: reset
 * or an oversize viewport clears it, and a successful init or setReady sets it.
 */
package com.mathworks.hg.peer;

import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

public class GLEventListenerWithReset implements GLEventListener
{
    private JavaSceneServerPeerInterface fJSSP;
    /**
     * It only grows in init, so each init, including a re-init after the context is recreated,
     * gives this listener a new id starting at 1.
     */
    private static int sListenerCounter = 0;
    private boolean fInitialized;
    private boolean fNeedsReset;
    private boolean fWantToGrabCData;
    /**
     * Stays -1 until init runs. display reports an error rather than calling the peer while it is
     * negative.
     */
    private int fListenerId;
    /**
     * Filled by init with the GL maximum width then height, and reused by reshape without querying
     * GL again.
     */
    private int[] fMaxViewportDims = new int[2];

	public GLEventListenerWithReset(boolean grabCData, JavaSceneServerPeerInterface jssp)
	{
        fWantToGrabCData = grabCData;
		fInitialized = false;
		fNeedsReset = false;
        fListenerId = -1;
        if (jssp == null)
        {
            jssp = new JavaSceneServerPeerAdapter();
        }
        fJSSP = jssp;
	}

    public void setWantToGrabCData(boolean grabCData)
    {
        fWantToGrabCData = grabCData;
    }

	public void init(GLAutoDrawable drawable)
    {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.init", this);
        drawable.getGL().glGetIntegerv(GL.GL_MAX_VIEWPORT_DIMS, IntBuffer.wrap(fMaxViewportDims));
        if (fJSSP.getViewportWidth() > fMaxViewportDims[0] || fJSSP.getViewportHeight() > fMaxViewportDims[1])
        {
            // With auto swap off, JOGL no longer swaps buffers after display, since nothing valid
            // is drawn while the viewport is too large.
            drawable.setAutoSwapBufferMode(false);
            fInitialized = false;
            fJSSP.reportError("MATLAB:HG:Java:ViewportTooLarge", "Viewport too large for OpenGL implementation");
            fJSSP.hide();
        }
        else
        {
            fInitialized = true;
        }
		fNeedsReset = false;
		// The id is assigned even when the viewport is too large, so a later reset and restart
		// still have an id to send.
		fListenerId = ++sListenerCounter;
        fJSSP.causeExpose();
	}

	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
    {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.reshape", this);
        int[] maxViewportDims = fMaxViewportDims;
        if (width > maxViewportDims[0] || height > maxViewportDims[1])
        {
            drawable.setAutoSwapBufferMode(false);
            fInitialized = false;
            fJSSP.reportError("MATLAB:HG:Java:ViewportTooLarge", "Viewport too large for OpenGL implementation");
        }
        else
        {
            // While grabbing CData the server reshape is skipped. Only the grab size is recorded,
            // so an 800 by 600 reshape makes the next grab read 800 by 600 pixels.
            if (!fWantToGrabCData)
            {
                fJSSP.doReshape(x, y, width, height, fJSSP.getServerProxyHandle());
            }
            fJSSP.setGrabCDataWidth(width);
            fJSSP.setGrabCDataHeight(height);
        }
	}

	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged)
    {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.displayChanged", this);
        fJSSP.reportError(true, "MATLAB:HG:Java:DisplayChanged", "Got displayChanged() call");
	}

	public void display(GLAutoDrawable drawable)
    {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.display", this);

        // After reset(), the next display only asks the server to restart this id's context.
        // fInitialized then stays false, so nothing is drawn until setReady is called.
        if (fNeedsReset)
        {
            if (fListenerId >= 0)
            {
                fJSSP.doRestart(fJSSP.getServerProxyHandle(), fListenerId);
            }
            else
            {
                fJSSP.reportError("MATLAB:HG:Java:RestartContext", "No context ID defined during restart");
            }
            fNeedsReset = false;
            fInitialized = false;
        }

        if (fInitialized) {
            boolean grabCData = false;
            if (fListenerId >= 0)
            {
                try
                {
                    // The peer decides frame by frame whether to grab. On HGGLException the frame
                    // is still drawn but not grabbed, and the exception is kept on the peer.
                    grabCData = fJSSP.setupForGrabbingCDataIfNeeded(drawable);
                }
                catch (JavaSceneServerPeer.HGGLException e)
                {
                    grabCData = false;
                    fJSSP.setDisplayException(e);
                }
                fJSSP.doDisplay(fJSSP.getServerProxyHandle(), fListenerId);
            }
            else
            {
                fJSSP.reportError("MATLAB:HG:Java:DisplayContext", "No context ID defined during display");
            }
            // The grab comes after doDisplay so it reads the frame just drawn. The cast assumes
            // the drawable is a CDataGrabberProvider whenever grabbing was set up.
            if (grabCData)
            {
                CDataGrabber cDataGrabber = ((CDataGrabber.CDataGrabberProvider)drawable).getCDataGrabber();
                fJSSP.setCDataImage(cDataGrabber.doGrabBufferedImage(drawable));
                JavaSceneServerPeer.stopGrabbingCData(drawable);
            }
        }
	}

	public void setReady()
	{
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.setReady", this);
		fInitialized = true;
	}

	public void reset()
	{
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.reset", this);
		fInitialized = false;
		fNeedsReset = true;
	}

   public boolean isReady()
   {
      return fInitialized;
   }
}
