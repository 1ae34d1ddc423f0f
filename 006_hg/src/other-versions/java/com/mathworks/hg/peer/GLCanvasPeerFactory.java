package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.util.PlatformInfo;

/**
 * GL canvas creation factory: creates either an offscreen drawable or a component-based GL panel.
 */
class GLCanvasPeerFactory {

    /**
     * Return a GLCapabilities instance for the requested antialiasing and the current OpenGL implementation.
     * @param fGlobalAntialias whether to request multisampling
     * @return GLCapabilities instance
     */
    private static GLCapabilities getCaps(final boolean fGlobalAntialias) {
        // True only for software OpenGL on Windows that is not Mesa; Mesa keeps the
        // hardware-accelerated request.
        final boolean fSoftwareRenderingHardOnWindows = GraphicsOpenGL.isSoftwareOpenGL()&&
                                                        PlatformInfo.isWindows()&&!GraphicsOpenGL.isSoftwareOpenGLMesa();

        // A null profile leaves the choice of profile to the capabilities default.
        final GLCapabilities requestedCaps = new GLCapabilities(null);

        if (fGlobalAntialias) {
            // Antialiasing asks for 8 samples; a driver that cannot meet this may raise a
            // GLException in the callers.
            requestedCaps.setSampleBuffers(true);
            requestedCaps.setNumSamples(8);
        }

        // Non-Mesa software OpenGL on Windows: request a non-accelerated bitmap drawable (no FBO, no PBuffer).
        if (fSoftwareRenderingHardOnWindows) {
            requestedCaps.setHardwareAccelerated(false);
            requestedCaps.setFBO(false);
            requestedCaps.setPBuffer(false);
            requestedCaps.setBitmap(true);
        } else {
            requestedCaps.setHardwareAccelerated(true);
        }
        return requestedCaps;
    }

    /**
     * Returns null if creating the drawable throws a GLException; the error is reported here and
     * callers fall back.
     */
    static HGCanvasPeer createHGCanvasPeer(final boolean fGlobalAntialias, final SceneServerInterface sceneServer) {
        JSSGLOffScreenAutoDrawable joglCanvas = null;
        try {
            // Create the actual GL drawable.
            final GLCapabilities requestedCaps = getCaps(fGlobalAntialias);
            final GLDrawableFactory factory = GLDrawableFactory.getFactory(requestedCaps.getGLProfile());
            // The offscreen drawable starts at 2 by 2 pixels; the real size is set later through
            // the canvas info.
            final GLAutoDrawable joglDrawable = factory.createOffscreenAutoDrawable(null, requestedCaps, null, 2, 2);
            joglCanvas = new JSSGLOffScreenAutoDrawable(sceneServer, (GLOffscreenAutoDrawable) joglDrawable);
            // The listener is added only after the wrapper exists, because it needs the wrapper as
            // its canvas.
            joglDrawable.addGLEventListener(new JOGLEventListener(sceneServer, joglCanvas));

            // Record that OpenGL initialization succeeded.
            JOGLInitializer.setStateInitialized();

        } catch (GLException myGLException) {
            // Initialization is not marked as done on this path, and null is returned.
            OpenGLUtils.reportGLException(myGLException);
        }
        return joglCanvas;
    }

    /**
     * Same as createHGCanvasPeer, but builds a Swing GL panel; returns null on GLException.
     */
    static HGCanvasComponentPeer createHGCanvasPeerWithComponent(final boolean fGlobalAntialias, final SceneServerInterface sceneServer) {
        JavaSceneServerGLJPanel joglCanvas = null;
        try {
            // Create the actual GL drawable.
            final GLCapabilities requestedCaps = getCaps(fGlobalAntialias);
            joglCanvas = new JavaSceneServerGLJPanel(requestedCaps, sceneServer);
            joglCanvas.addGLEventListener(new JOGLEventListener(sceneServer, joglCanvas));

            // Record that OpenGL initialization succeeded.
            JOGLInitializer.setStateInitialized();

        } catch (GLException myGLException) {
            OpenGLUtils.reportGLException(myGLException);
        }
        return joglCanvas;
    }
}
