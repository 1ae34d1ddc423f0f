package com.mathworks.hg.peer;

import com.mathworks.util.GraphicsDeviceUtilities;

import java.awt.Dimension;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

// GLEventListener that supports restarting an OpenGL/HG session.
public class GLEventListenerWithReset implements GLEventListener {

    private JavaSceneServerPeerInterface fJSSP;
    /**
     * Shared by all listeners, so every init gets a new, positive ID: the first init gets 1, the
     * next 2.
     */
    private static int sListenerCounter = 0;
    private boolean fInitialized;
    private boolean fNeedsReset;
    private boolean fWantToGrabCData;
    private int fListenerId;
    private boolean fSizeValid;


    public GLEventListenerWithReset(boolean aWantToGrabCData, JavaSceneServerPeerInterface aJSSP) {

        fWantToGrabCData = aWantToGrabCData;
        fInitialized = false;
        fNeedsReset = false;
        // A negative ID means no init has run yet; display refuses to draw or restart with it.
        fListenerId = -1; // invalid

        if (aJSSP == null) {
            aJSSP = new JavaSceneServerPeerAdapter();
        }
        fJSSP = aJSSP;
    }

    public void setWantToGrabCData(boolean aWantToGrabCData) {
        fWantToGrabCData = aWantToGrabCData;
    }

    /**
     * Initialize the maximum dimension of the viewport.
     * This is done to help catch potential problems later.
     *
     * The default screen size is used as the limit.
     *
     * @param jssp
     */
    private static void initMaxDimensions(final JavaSceneServerPeerInterface jssp, GLAutoDrawable drawable) {

        final int[] vpdims = new int[2];

        // Querying the OpenGL limit is disabled.
        if (false && drawable != null) {
            drawable.getGL().glGetIntegerv(GL.GL_MAX_VIEWPORT_DIMS, IntBuffer.wrap(vpdims));
        }
        else {
            // The limit comes from the default screen size, for example 1920x1080, and not from
            // OpenGL.
            vpdims[0] = GraphicsDeviceUtilities.getDefaultScreenWidth();
            vpdims[1] = GraphicsDeviceUtilities.getDefaultScreenHeight();
        }
        jssp.setMaxViewportSize(new Dimension(vpdims[0], vpdims[1]));
    }

    public void init(GLAutoDrawable aGLAutoDrawable) {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.init", this);
        initMaxDimensions(fJSSP, aGLAutoDrawable);
        // must set initialized/valid properly inside of the size validation.
        validateSize(aGLAutoDrawable, fJSSP.getViewportWidth(), fJSSP.getViewportHeight());
        fInitialized = true;
        fNeedsReset = false;
        // Each init, including one after a reset, takes a new context ID.
        fListenerId = ++sListenerCounter;
        // To ensure a display if we got mangled/reset/etc here.
        fJSSP.causeExpose();
    }


    public void reshape(GLAutoDrawable aGLAutoDrawable, int aX, int aY, int aWidth, int aHeight) {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.reshape", this);
        validateSize(aGLAutoDrawable, aWidth, aHeight);
        // While grabbing CData the peer's view stays as it is, but the grab size below still
        // follows the drawable.
        if (!fWantToGrabCData) {
            // when we are not grabbing CData, the view has to be reshaped; when we are
            // grabbing CData, it must not be.
            fJSSP.reshape(aX, aY, aWidth, aHeight, fJSSP.getServerProxyHandle());
        }
        fJSSP.setGrabCDataWidth(aWidth);
        fJSSP.setGrabCDataHeight(aHeight);
    }


    /**
     * Validate the viewport size.
     * Report an error if it is too large.
     */
    private boolean validateSize(GLAutoDrawable drawable, int width, int height) {
        Dimension viewportSize = fJSSP.getMaxViewportSize();

        // Both sides are inclusive: with a 1920x1080 maximum, 1920x1080 passes and 1921x1080
        // fails.
        if (width <= viewportSize.width && height <= viewportSize.height) {
            fSizeValid = true;
        }
        else {
            fJSSP.reportError("MATLAB:HG:Java:ViewportTooLarge",
                    "Viewport [" +
                    width + "x" + height + "]" +
                    " too large for OpenGL implementation:" +
                    " max [" +
                    viewportSize.width + "x" + viewportSize.height + "]");
            fSizeValid = false;
        }

        // Don't let the buffers be swapped automatically for an invalid sized viewport.
        drawable.setAutoSwapBufferMode(fSizeValid);

        return fSizeValid;
    }

    // Reports an unexpected display change.
    public void displayChanged(GLAutoDrawable aGLAutoDrawable, boolean aModeChanged, boolean aDeviceChanged) {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.displayChanged", this);
        fJSSP.reportError(true, "MATLAB:HG:Java:DisplayChanged", "Got displayChanged() call");
    }

    // either restarts if a reset is pending or, if the listener is initialized
    // and the size is valid, calls the display code.

    public void display(GLAutoDrawable aGLAutoDrawable) {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.display", this);
        // A pending reset restarts with the old ID and then waits for init to set the listener up
        // again, so nothing draws on this call.
        if (fNeedsReset) {
            if (fListenerId >= 0) {
                fJSSP.doRestart(fJSSP.getServerProxyHandle(), fListenerId);
            }
            else {
                fJSSP.reportError("MATLAB:HG:Java:RestartContext", "No context ID defined during restart");
            }
            fNeedsReset = false;
            fInitialized = false;
        }
        if (!fInitialized)
            return;

        if (fListenerId < 0) {
            fJSSP.reportError("MATLAB:HG:Java:DisplayContext", "No context ID defined during display");
            return;
        }
        if (fSizeValid == false) {
            return;
        }

        boolean lNeedCData = false;
        try {
            // If setup fails, the exception is handed to the peer and the frame is still drawn
            // without a grab.
            lNeedCData = fJSSP.setupForGrabbingCDataIfNeeded(aGLAutoDrawable);
        }
        catch (JavaSceneServerPeer.HGGLException e) {
            lNeedCData = false;
            fJSSP.setDisplayException(e);
        }

        fJSSP.doDisplay(fJSSP.getServerProxyHandle(), fListenerId);
        if (lNeedCData) {
            // Grab the CData
            CDataGrabber lCDataGrabber = ((CDataGrabber.CDataGrabberProvider)aGLAutoDrawable).getCDataGrabber();
            fJSSP.setCDataImage(lCDataGrabber.doGrabBufferedImage(aGLAutoDrawable));
            // Grabbing stops after each frame, so every grab has to be set up again.
            JavaSceneServerPeer.stopGrabbingCData(aGLAutoDrawable);
        }
    }

    // Marks the listener as initialized without creating a new context.
    public void setReady() {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.setReady", this);
        // Unlike init, this keeps the current ID and does not check the size.
        fInitialized = true;
    }

    public void reset() {
        DebugUtilities.logMessage(512, "GLEventListenerWithReset.reset", this);
        fInitialized = false;
        // Acted on by the next display call, which restarts the context.
        fNeedsReset = true;
    }

    public boolean isReady() {
        return fInitialized;
    }
}
