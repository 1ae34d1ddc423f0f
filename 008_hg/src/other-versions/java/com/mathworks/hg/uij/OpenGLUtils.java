package com.mathworks.hg.uij;

import com.jogamp.nativewindow.VisualIDHolder;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.jmi.Support;
import com.mathworks.util.PlatformInfo;

import java.awt.GraphicsEnvironment;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class provides utility functions for dealing with OpenGL.
 * 
 */
public class OpenGLUtils {

    /**
     * Filled by MyGLListener.init; fields after driverDate stay at defaults unless full
     * information was requested.
     */
    public static class Data {
        public String version;
        public String vendor;
        public String renderer;
        public double textureSize;
        public String visual;
        public String software;
        public String[] extensions;
        public double frameBufferSize;
        public boolean driverInfoAvailable;
        public String driverVersion;
        public boolean graphicsSmoothing;
        public int[] driverDate; // Year, month, day
    }
    
    private OpenGLUtils() {
    }
    
    /*
     * confirmOpenGLRenderMode()
     * 
     * If software rendering is requested but the current OpenGL mode is not software,
     * force the OpenGL renderer back to software.
     * 
     * @param useSoftwareOpenGL whether software OpenGL rendering is requested.
     */
    public static void confirmOpenGLRenderMode(boolean useSoftwareOpenGL) {
        // if we are trying to find software OpenGL and if the current OpenGL mode is using hardware
        // acceleration, then force it back to software.
        if (useSoftwareOpenGL && !GraphicsOpenGL.isSoftwareOpenGL()) {
            GraphicsOpenGL.resetOpenGLRendererToSoftware();
        }
    }

    // getGLData()
    // Get the OpenGL data information, including texture size, visual, extensions and
    // frame buffer size. Returns null when running headless.
    public static Data getGLData() {
        // Both probes bracket the offscreen GL work with the enter/exit crash markers, and exit
        // runs even if the probe throws.
        MyGLListener listener;
        if (!isHeadless()) {
            Object arenaTag = null;
            try {
                enterPotentialGraphicsCrash();
                listener = new MyGLListener();
                return listener.getGLData();
            } finally {
                exitPotentialGraphicsCrash();
            }
        }
        return null;
    }

    // getGLValid()
    // Does a sanity check for valid OpenGL. Returns false when running headless.
    public static boolean getGLValid() {
        MyGLListener listener;
        boolean valid = false;
        if (!isHeadless()) {
            int numSavedArena = 0;
            try {
                enterPotentialGraphicsCrash();
                listener = new MyGLListener();
                valid = listener.getGLValid();
            } finally {
                exitPotentialGraphicsCrash();
            }
        }
        return valid;
    }

    // Whether there is no display available.
    private static boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    // Condition to force throw GLException.
    private static boolean sRequestThrow = false;

    /**
     * Arms a one-shot GLException raised at the start of the next probe; throwIfRequested clears
     * it before throwing.
     */
    public static void requestThrow() {
        sRequestThrow = true;
    }

    public static void throwIfRequested() {
        if (sRequestThrow) {
            sRequestThrow = false;
            throw new GLException("Something bad happened!");
        }
    }

    // When set, JOGL exceptions are rethrown instead of being logged to file.
    private static boolean sSetShowJOGLExceptions = false;

    public static boolean getShowJOGLExceptions() {
        return sSetShowJOGLExceptions;
    }

    public static void setShowJOGLExceptions(boolean _v) {
        sSetShowJOGLExceptions = _v;
    }

    public static class CrashLog {
        /**
         * The crash log is written once per reset; resetGraphicsInfo re-arms it so the next GL
         * probe records fresh values.
         */
        private static boolean needCrashLogUpdate = true;

        public static void update(GL _gl) {
            if (needCrashLogUpdate && _gl != null) {
                String version = _gl.glGetString(GL.GL_VERSION);
                CrashLog.setCurrentGraphicsInCrashLog(_gl.glGetString(GL.GL_VENDOR),
                        _gl.glGetString(GL.GL_RENDERER),
                        version);
                needCrashLogUpdate = false;
            }
        }

        public static void update(String _vendor, String _renderer, String _version) {
            if (needCrashLogUpdate) {
                CrashLog.setCurrentGraphicsInCrashLog(_vendor, _renderer, _version);
                needCrashLogUpdate = false;
            }
        }

        private static native void setCurrentGraphicsInCrashLog(String _vendor, String _renderer,
                String _version);

        private static native void resetCurrentGraphicsInCrashLog();
    }

    public static void resetGraphicsInfo() {
        CrashLog.needCrashLogUpdate = true;
        CrashLog.resetCurrentGraphicsInCrashLog();
    }

    private static native String getLogFilePath();

    public static native void enterPotentialGraphicsCrash();

    public static native void exitPotentialGraphicsCrash();

    // Extracts the GL error code from a GLException message of the form
    // "... GL Error 0x<hex> ...". Returns 0 if no error code is found.
    public static int getGLError(GLException _ge) {
        int error = 0;
        final String msg = _ge.getMessage();

        String errStr = "GL Error 0x";
        int errPos = msg.indexOf(errStr);
        if (errPos != -1) {
            String errStrVal = msg.substring(errPos + errStr.length(), msg.length());
            errPos = errStrVal.indexOf(' ');
            if (errPos != -1) {
                errStrVal = errStrVal.substring(0, errPos);
                // Throws NumberFormatException if the text between the prefix and the space is not
                // hex.
                error = Integer.parseInt(errStrVal, 16);
            }
        }

        return error;
    }

    /**
     * Synchronized so concurrent reports do not interleave writes to the shared log file.
     */
    public static synchronized void reportJOGLException(GLException _ge) {
        {
            // Need different messages depending on error code.
            final int msgErr = getGLError(_ge);
            String msgFmtKey = "";
            switch (msgErr) {
                case GL.GL_OUT_OF_MEMORY:
                    msgFmtKey = "JavaGLExceptionOOM";
                    break;
                default:
                    msgFmtKey = "JavaGLException";
            }

            // Insert the proper link if running w/ desktop
            if (Support.useDesktop()) {
                // The resource bundle must define all four keys: with and without OOM, with and
                // without WithLink.
                msgFmtKey = msgFmtKey + "WithLink"; // will either be JavaGLException[OOM]WithLink
                                                    // or JavaGLException[OOM]
            }

            // Create user-facing error message
            final String msgFmt = sRes.getString(msgFmtKey);

            // Always write to screen
            System.err.println(msgFmt);

            // If the debugging property is specified, just rethrow
            if (sSetShowJOGLExceptions) {
                // Rethrow happens after the screen message, so the message is printed either way.
                throw _ge;
            }

            // Any failure to open or write the log rethrows the original GL exception, not the IO
            // error.
            try {

                // Attempt to log to file
                final String fullLogName = getLogFilePath();

                // Will automatically close the writer if an exception
                // is thrown.
                try (final PrintWriter finalLogFile = new PrintWriter(
                        new FileWriter(fullLogName, true /* append */))) {
                    // Print msg to file - if there is a cause, print
                    // exception chain
                    Throwable ex = _ge;
                    boolean printCause = false;
                    while (ex != null) {
                        if (printCause) {
                            finalLogFile.println("Caused by:");
                        }
                        ex.printStackTrace(finalLogFile);

                        // Continue the chain
                        ex = ex.getCause();
                        printCause = true;
                    }

                    // Get file format string
                    String fileMsgFmtKey = "";
                    if (Support.useDesktop()) {
                        fileMsgFmtKey = sRes.getString("JavaGLExceptionFileFormatWithLink");
                    } else {
                        fileMsgFmtKey = sRes.getString("JavaGLExceptionFileFormat");
                    }

                    // Format log name into output message
                    String fullFileMsgFmt = MessageFormat.format(fileMsgFmtKey, fullLogName);
                    System.err.println(fullFileMsgFmt);

                } catch (FileNotFoundException e) {
                    throw _ge;
                }

            } catch (IOException e) {
                throw _ge;
            }
        }
    }

    // This class is to avoid OpenGL crashing for certain versions of Intel OpenGL driver.
    private static class avoidIntelDriverV918Crash {

        private static GLOffscreenAutoDrawable glAD = null;

        private static boolean isIntelDriverV918(Data glData) {
            if (glData == null) {
                return false;
            }
            String vendor = glData.vendor;
            String version = glData.driverVersion;
            if ((vendor == null) || (version == null)) {
                return false;
            }
            // Throws if the driver version string is shorter than four characters.
            if (vendor.toLowerCase().contains("intel") && version.substring(0, 4).equals("9.18")) {
                return true;
            }
            return false;
        }

        private static void setAD(GLOffscreenAutoDrawable _ad) {
            glAD = _ad;
        }

        private static void releaseAD() {
            if (glAD != null) {
                glAD.destroy();
                glAD = null;
            }
        }
    }

    // Listener that queries OpenGL information from an offscreen drawable.
    private static class MyGLListener implements GLEventListener {

        private void getGLInformation(boolean getAllDataObjectInfo) {
            fGetAllDataObjectInfo = getAllDataObjectInfo;
            try {
                throwIfRequested();

                GLCapabilities glCaps = new GLCapabilities(null);
                // Software mode on Windows asks for a bitmap surface with no FBO or pbuffer;
                // otherwise 8x multisampling is requested.
                if (GraphicsOpenGL.isSoftwareOpenGL()
                        && PlatformInfo.isWindows()) {
                    glCaps.setHardwareAccelerated(false);
                    glCaps.setFBO(false);
                    glCaps.setPBuffer(false);
                    glCaps.setBitmap(true);
                } else {
                    // Request multisampling.
                    glCaps.setSampleBuffers(true);
                    glCaps.setNumSamples(8);
                }

                // Release any drawable kept alive by the Intel driver workaround.
                avoidIntelDriverV918Crash.releaseAD();

                // Tiny buffer size making a smaller impact.
                GLOffscreenAutoDrawable glAD = GLDrawableFactory
                        .getFactory(glCaps.getGLProfile())
                        .createOffscreenAutoDrawable(null, glCaps, null, 2, 2);
                glAD.addGLEventListener(this);
                // display triggers init, which fills fData and fGLValid before the Intel check
                // below reads fData.
                glAD.display();
                glAD.removeGLEventListener(this);
                // fData may come from an earlier probe if init did not run this time.
                if (avoidIntelDriverV918Crash.isIntelDriverV918(fData)) {
                    avoidIntelDriverV918Crash.setAD(glAD);
                } else {
                    glAD.destroy();
                }
            } catch (GLException e) { // Intercept and report
                OpenGLUtils.reportJOGLException(e);
            }
        }

        @Override
        public void init(GLAutoDrawable _drawable) {
            GL _gl = _drawable.getGL();
            if (_gl == null) {
                fGLValid = false;
                return;
            }
            boolean aIsReallyHW = _gl.getContext().isHardwareRasterizer();
            // Switches to software rendering when the context turns out not to be a hardware
            // rasterizer.
            confirmOpenGLRenderMode(!aIsReallyHW);

            String version = _gl.glGetString(GL.GL_VERSION);
            fGLValid = (null != version);

            Data aData = new Data();
            // basic data:
            aData.version = version;
            aData.vendor = _gl.glGetString(GL.GL_VENDOR);
            aData.renderer = _gl.glGetString(GL.GL_RENDERER);
            CrashLog.update(aData.vendor, aData.renderer, aData.version);

            int[] driverInfo = GraphicsOpenGL.getDriverInfo(aData.vendor,
                    aData.renderer);
            if (null != driverInfo) {
                aData.driverInfoAvailable = true;
                aData.driverVersion = Integer.toString(driverInfo[0]) + '.' //
                        + Integer.toString(driverInfo[1]) + '.' //
                        + Integer.toString(driverInfo[2]) + '.' //
                        + Integer.toString(driverInfo[3]);
                aData.driverDate = new int[3];
                aData.driverDate[0] = driverInfo[4];//year
                aData.driverDate[1] = driverInfo[5];//month
                aData.driverDate[2] = driverInfo[6];//day
            } else {
                aData.driverInfoAvailable = false;
                aData.driverVersion = null;
                aData.driverDate = null;
            }

            if (fGetAllDataObjectInfo) {
                // texture size:
                int[] glMaxTextureSize = new int[1];
                _gl.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, glMaxTextureSize, 0);
                aData.textureSize = glMaxTextureSize[0];

                // visual data:
                // Prefer the native visual ID, falling back to the intrinsic one.
                GLCapabilitiesImmutable caps = _drawable.getChosenGLCapabilities();
                Integer vid = caps.getVisualID(VisualIDHolder.VIDType.NATIVE);
                // Unboxed compare; a zero native ID falls back to the intrinsic one, and zero from
                // both prints as undefined.
                if (vid == 0) {
                    vid = caps.getVisualID(VisualIDHolder.VIDType.INTRINSIC);
                }

                String vidStr;
                if (vid == 0) {
                    vidStr = sRes.getString("VisualFmt.Undefined");
                } else {
                    vidStr = String.format("0x%02x", vid);
                }

                final int rBits = caps.getRedBits();
                final int bBits = caps.getBlueBits();
                final int gBits = caps.getGreenBits();
                final int aBits = caps.getAlphaBits();
                // Summed before the format choice, e.g. 8+8+8+0 gives 24 for an RGB visual.
                int total = rBits + bBits + gBits + aBits;
                final int depth = caps.getDepthBits();
                final int samples = caps.getNumSamples();
                aData.graphicsSmoothing = (samples > 0);

                String buffering;
                if (caps.getDoubleBuffered()) {
                    buffering = sRes.getString("Buffering.Double");
                } else {
                    buffering = sRes.getString("Buffering.Single");
                }

                // The values in caps indicate what they should be
                // given the requested glCaps. isBackgroundOpaque
                // can't be changed so just get the value of the new
                // property
                @SuppressWarnings("unused")
                boolean transparency = !caps.isBackgroundOpaque(); // TODO: We need
                                                                   // to figure out
                                                                   // what to do
                                                                   // with this

                String acceleration;
                boolean hardwareAcceleration = caps.getHardwareAccelerated();
                if (hardwareAcceleration) {
                    acceleration = sRes.getString("Acceleration.Hardware");
                } else {
                    acceleration = sRes.getString("Acceleration.Software");
                }

                // The RGB and RGBA formats take different argument lists, so the bundle patterns
                // must match these positions.
                if (aBits == 0) {
                    String visualFmt = sRes.getString("VisualFmt.RGB");
                    aData.visual = MessageFormat.format(visualFmt,
                            vidStr,
                            total,
                            rBits,
                            gBits,
                            bBits,
                            depth,
                            acceleration,
                            buffering,
                            samples);
                } else {
                    String visualFmt = sRes.getString("VisualFmt.RGBA");
                    aData.visual = MessageFormat.format(visualFmt,
                            vidStr,
                            total,
                            rBits,
                            gBits,
                            bBits,
                            aBits,
                            depth,
                            acceleration,
                            buffering,
                            samples);
                }

                // software:
                aData.software = aIsReallyHW ? sRes.getString("false") : sRes
                        .getString("true");

                // extensions:
                aData.extensions = _gl.glGetString(GL.GL_EXTENSIONS).split(" ");

                // frame buffer
                if (_gl.getContext().hasBasicFBOSupport()) {
                    int[] glFrameBufferSize = new int[1];
                    _gl.glGetIntegerv(GL.GL_MAX_RENDERBUFFER_SIZE, glFrameBufferSize, 0);
                    aData.frameBufferSize = glFrameBufferSize[0];
                } else {
                    aData.frameBufferSize = 0;
                }
            }
            fData = aData;
        }

        @Override
        public void dispose(GLAutoDrawable _drawable) {}

        @Override
        public void reshape(GLAutoDrawable _drawable, int _x, int _y, int _width, int _height) {}

        @Override
        public void display(GLAutoDrawable _drawable) {}

        public Data getGLData() {
            getGLInformation(true);
            return fData;
        }

        public boolean getGLValid() {
            getGLInformation(false);
            return fGLValid;
        }

        private boolean fGetAllDataObjectInfo = false;
        private Data fData = null;
        private boolean fGLValid = false;

        @SuppressWarnings("unused")
        private MyGLListener fListener = null;
    }

    /**
     * Resource bundle holding the messages used by OpenGLUtils
     */
    private static ResourceBundle sRes = ResourceBundle
            .getBundle("com.mathworks.hg.uij.resources.RES_OpenGLUtils");
}
