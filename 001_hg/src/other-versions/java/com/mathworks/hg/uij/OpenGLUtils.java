package com.mathworks.hg.uij;

import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.jmi.Support;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.media.nativewindow.VisualIDHolder;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLCapabilitiesImmutable;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;
import javax.media.opengl.GLOffscreenAutoDrawable;

/**
 * Collect OpenGL data from the current platform.
 */
public class OpenGLUtils {

    /** Data collected by class. */
    public static class Data {
        public String version;
        public String vendor;
        public String renderer;
        public double textureSize;
        public String visual;
        public String software;
        public boolean graphicsSmoothing;
        public String[] extensions;
        public double frameBufferSize;
    }

    /** 
     * Request that GL data be collected.  This method will return before
     * the data are available.  isResultReady() should be checked to see
     * if the data are ready and cleanup() should be called if the data
     * are ever not needed.
     *
     * If this fails in any way a GLException (unchecked) may be thrown
     * on the event dispatch thread.
     **/
    public static OpenGLUtils requestGLData() {
        return new OpenGLUtils(true);
    }

    /**
     * As per requestGLData only just check whether we can get a valid
     * context.
     **/
    public static OpenGLUtils requestGLValid() {
        return new OpenGLUtils(false);
    }

    /** Return true if the JOGL callback has been notified. */
    public boolean isResultReady() { return fResultReady; }

    /** Return the OpenGL data collected */
    public Data getGLData() { return fData; }

    /** Return true if OpenGL was valid */
    public boolean getGLValid() { return fGLValid; }

    /** Test for headless */
    protected boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    /** Stop collecting data if the result is no longer required. */
    public void cleanup() {
        // Setting fNeverMind first stops a pending setup() task from creating a listener. If the
        // listener already exists, the queued task removes it on the event dispatch thread.
        fNeverMind = true;
        if (!isHeadless()) {
            EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        if (fListener != null) {
                            fListener.remove();
                        }
                    }
                });
        }
    }

    // local use only

    private class MyListener implements GLEventListener {

        private GLOffscreenAutoDrawable fGLAD;

        MyListener() {
            try {
                // The native critical section is held for the whole offscreen drawable setup and
                // is released in finally, even if creation throws.
                enterCriticalSection();

                final GLCapabilities capabilities
                    = new GLCapabilities(null);

                // Software mode asks for an unaccelerated bitmap drawable with FBO and pbuffer
                // turned off; otherwise it asks for 8x multisampling.
                if (GraphicsOpenGL.useSoftware()) {
                    capabilities.setHardwareAccelerated(false);
                    capabilities.setFBO(false);
                    capabilities.setPBuffer(false);
                    capabilities.setBitmap(true);
                } else {
                    capabilities.setSampleBuffers(true);
                    capabilities.setNumSamples(8);
                }

                try {
                    // This creates a 2x2 offscreen drawable only so that a context exists;
                    // display() triggers init(), which does the real data collection.
                    fGLAD = GLDrawableFactory.getFactory(capabilities.getGLProfile())
                        .createOffscreenAutoDrawable(null, capabilities, null, 2, 2);
                    fGLAD. addGLEventListener(this);
                    fGLAD.display();
                } catch (GLException e) {
                    // Here a creation failure is reported or rethrown; in that case fGLAD may stay
                    // null and fResultReady is never set by init().
                    reportJOGLException(e);
                }
            } finally {
                exitCriticalSection();
            }
        }

        /**
         * This must run on the event dispatch thread; it does nothing if the constructor did not
         * assign fGLAD.
         */
        public void remove() {
            if (fGLAD != null) {
                fGLAD.removeGLEventListener(this);
                fGLAD.destroy();
            }
        }

        // GLEventListener, Collect OpenGL data
        public void init(GLAutoDrawable drawable) {
            GL gl = drawable.getGL();

            // If the GL is null then we have an invalid context
            if (gl == null) {
                // A null GL means no usable context, so the result is marked ready with fGLValid
                // false and fData left null.
                fGLValid = false;
                fResultReady = true;
                return;
            }

            String version = gl.glGetString(GL.GL_VERSION);
            // A non-null GL_VERSION string is the only test of a valid context; the other strings
            // are queried only when a full data object was requested.
            fGLValid = (version!=null) ? true : false;

            if (fGetDataObject) {

                Data data = new Data();

                data.version = version;
                data.vendor = gl.glGetString(GL.GL_VENDOR);
                data.renderer = gl.glGetString(GL.GL_RENDERER);

                int[] params = new int[1];
                gl.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, params, 0);
                data.textureSize = params[0];

                GLCapabilitiesImmutable capabilities = drawable.getChosenGLCapabilities();

                // The NATIVE visual ID is tried first and the INTRINSIC one is used only when
                // NATIVE gives 0; if both are 0 the visual is reported as undefined.
                Integer visualID = capabilities.getVisualID(VisualIDHolder.VIDType.NATIVE);
                if (visualID==0) {
                    visualID = capabilities.getVisualID(VisualIDHolder.VIDType.INTRINSIC);
                }

                String visualIdString = "";
                if (visualID==0) {
                    visualIdString = sRes.getString("VisualFmt.Undefined");
                } else {
                    // For example, a visual ID of 33 is shown as "0x21"; the width of two is a
                    // minimum, so larger IDs print with more digits.
                    visualIdString = String.format("0x%02x", visualID);
                }

                int red = capabilities.getRedBits();
                int green = capabilities.getGreenBits();
                int blue = capabilities.getBlueBits();
                int alpha = capabilities.getAlphaBits();

                int total = red + green + blue + alpha;

                int depth = capabilities.getDepthBits();

                int samples = capabilities.getNumSamples();

                data.graphicsSmoothing = (samples > 0) ? true : false;

                String buffering;
                if (capabilities.getDoubleBuffered()) {
                    buffering = sRes.getString("Buffering.Double");
                } else {
                    buffering = sRes.getString("Buffering.Single");
                }

                capabilities.isBackgroundOpaque();

                String acceleration;
                if (capabilities.getHardwareAccelerated()) {
                    acceleration = sRes.getString("Acceleration.Hardware");
                } else {
                    acceleration = sRes.getString("Acceleration.Software");
                }

                // The RGB message format takes one fewer argument than the RGBA one, because alpha
                // is left out when there are no alpha bits.
                if (((Integer) alpha).intValue() == 0) {
                    data.visual = MessageFormat.format(sRes.getString("VisualFmt.RGB"),
                            visualIdString, total, red, green, blue, depth,
                            acceleration, buffering, samples);
                } else {
                    data.visual = MessageFormat.format(sRes.getString("VisualFmt.RGBA"),
                            visualIdString, total, red, green, blue, alpha, depth,
                            acceleration, buffering, samples);
                }

                // Software is reported as "true" unless the renderer name lacks "Mesa" and the
                // chosen capabilities are hardware accelerated.
                data.software = !data.renderer.contains("Mesa") && capabilities.getHardwareAccelerated() ? sRes.getString("false") : sRes.getString("true");
                data.extensions = gl.glGetString(GL.GL_EXTENSIONS).split(" ");

                // fData is published before frameBufferSize is set, but it is the same object, so
                // frameBufferSize is filled in before fResultReady becomes true.
                fData = data;

                /* First check if FBO are supported*/
                if (gl.getContext().hasBasicFBOSupport()) {
                    int[] fboData = new int[1];
                    gl.glGetIntegerv(GL.GL_MAX_RENDERBUFFER_SIZE_EXT, fboData, 0);
                    data.frameBufferSize = fboData[0];
                }
                else {
                    data.frameBufferSize = 0;
                }
            }

            // This is set last, so a caller that sees isResultReady() true also sees fGLValid and
            // fData already assigned.
            fResultReady = true;
        }

        public void dispose(GLAutoDrawable drawable) {}
        public void reshape(GLAutoDrawable drawable, int x, int y, 
                int width, int height) { }
        public void display(GLAutoDrawable drawable) {}
    }

    /**
     * Allow JUnits to request exceptions.
     **/
    private static boolean sRequestThrow = false;

    /**
     * The JUnit calls this routine to ensure an exception is thrown on the
     * feature thread to simulate bad thing happening.
     **/
    public static void requestThrow() {
        sRequestThrow = true;
    }

    /**
     * Throws an exception if the JUnit has requested that this be called.
     **/
    public static void throwIfRequested() {
        // The flag is cleared before the throw, so each request produces exactly one exception.
        if (sRequestThrow) {
            sRequestThrow = false;
            throw new GLException("Something bad happened!");
        }
    }

    private MyListener fListener = null;
    private boolean fResultReady = false;
    private Data fData = null;
    private boolean fGLValid = false;
    private boolean fGetDataObject = false;
    private boolean fNeverMind = false;

    protected OpenGLUtils(boolean getDataObject) {
        fGetDataObject = getDataObject;
        setup();
    }
    
    private void setup() {
        // In headless mode no GL work is queued and the result is ready at once, with fGLValid
        // false and fData null.
        if (!isHeadless()) {
            EventQueue.invokeLater(
                new Runnable() {
                    public void run() {
                        // The listener is created on the event dispatch thread, so its
                        // construction and its init() callback run there too.
                        if (!fNeverMind) {
                            fListener = new MyListener();
                        }
                    }
                }
            );
        } else {
            fResultReady = true;
        }
    }

    /** When set, JOGL exceptions are rethrown instead of being logged. */
    private static boolean fSetShowJOGLExceptions = false;

    public static boolean getShowJOGLExceptions() {
        return fSetShowJOGLExceptions;
    }

    public static void setShowJOGLExceptions(boolean setShowJOGLExceptions) {
        fSetShowJOGLExceptions = setShowJOGLExceptions;
    }

    /** Native helpers: log file location and critical section guards. */
    private static native String getLogFilePath();
    private static native void enterCriticalSection();
    private static native void exitCriticalSection();

    /**
     * Reports a JOGL exception.  The GLException is reported to the command
     * window and dumped to a log file with the location reported back to the
     * command window.  Certain circumstances indicate throwing the
     * GLException.
     **/
    public static synchronized void reportJOGLException(GLException e) {
        String exceptionMsg =
            Support.useDesktop() ?
                sRes.getString("JavaGLExceptionWithLink") :
                sRes.getString("JavaGLException");
        System.err.println(exceptionMsg);

        // When this flag is set, the exception is rethrown after the console message and nothing
        // is written to the log.
        if (fSetShowJOGLExceptions) {
            throw e;
        } else {
            try {
                String logFileName = getLogFilePath();

                // The log file is opened in append mode, so reports from earlier calls are kept.
                try (PrintWriter writer = new PrintWriter(new FileWriter(logFileName, true))) {
                    Throwable throwable = e;
                    boolean isCause = false;
                    // Each cause is printed after a "Caused by:" line. A throwable's own
                    // printStackTrace may already include its causes, so causes can appear twice
                    // in the log.
                    while (throwable != null) {
                        if (isCause) {
                            writer.println("Caused by:");
                        }
                        throwable.printStackTrace(writer);
                        throwable = throwable.getCause();
                        isCause = true;
                    }
                    String format =
                            Support.useDesktop() ?
                                sRes.getString("JavaGLExceptionFileFormatWithLink") :
                                sRes.getString("JavaGLExceptionFileFormat");
                    exceptionMsg = MessageFormat.format(format, logFileName);
                    System.err.println(exceptionMsg);
                }
            }
            catch (FileNotFoundException fileNotFoundException) {
                throw e;
            }
            catch (IOException ioException) {
                throw e;
            }
        }
    }

    /** Access common message resources */
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.hg.uij.resources.RES_OpenGLUtils");
}
