/*
 * Probes the OpenGL implementation through JOGL and reports GL failures. getGLData and getGLValid
 * each build a fresh MyGLListener, attach it to a 2x2 offscreen drawable and display it once,
 * between the native enterPotentialGraphicsCrash and exitPotentialGraphicsCrash calls. During that
 * display init reads version, vendor, renderer and driver info, plus capability details on the
 * getGLData path only, into a Data object. CrashLog writes vendor, renderer and version to native
 * code once until resetGraphicsInfo re-arms it, and GLExceptions go to reportJOGLException, which
 * prints a resource message and then either rethrows or appends stack traces to a native-supplied
 * log file.
 */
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

public class OpenGLUtils
{    
    // Data structure holding all the OpenGL state info
    public static class Data
    {
        /**
         * Raw GL_VERSION, GL_VENDOR and GL_RENDERER strings from the probing context; a null
         * version also makes the probe count as invalid.
         */
        public String            version;
        public String            vendor;
        public String            renderer;
        /**
         * False when GraphicsOpenGL.getDriverInfo returns null, in which case driverVersion and
         * driverDate are null too.
         */
        public boolean           driverInfoAvailable;
        public String            driverVersion;
        /**
         * Elements 4, 5 and 6 of the native driver info, copied in that order.
         */
        public int[]             driverDate;
        // Following values only set when fGetAllDataObjectInfo is true
        public double            textureSize;
        /**
         * Built from the RGB or the RGBA resource format, chosen by whether the chosen
         * capabilities have any alpha bits.
         */
        public String            visual;
        /**
         * Localized text from the "true" or "false" resource key; "true" when the context is not a
         * hardware rasterizer.
         */
        public String            software;
        public boolean           graphicsSmoothing;
        /**
         * GL_EXTENSIONS split on single spaces; an empty array when the string is null.
         */
        public String[]          extensions;
        /**
         * GL_MAX_RENDERBUFFER_SIZE, or 0.0 when the context lacks basic FBO support.
         */
        public double            frameBufferSize;
    }

    /**
     * Loaded once at class initialization; supplies the visual, buffering, acceleration and
     * exception texts looked up below.
     */
    private static ResourceBundle sRes =
        ResourceBundle.getBundle("com.mathworks.hg.uij.resources.RES_OpenGLUtils");

    private OpenGLUtils() { }

    /**
     * Moves the setting only toward software: a hardware result never changes it, and an
     * already-software setting is left alone.
     */
    public static void confirmOpenGLRenderMode(boolean usingSoftwareRenderer)
    {
        // if we are displaying a software renderer that is not yet recorded, reset the software
        // OpenGL property so that the user is aware of the actual renderer being used
        if (usingSoftwareRenderer && !GraphicsOpenGL.isSoftwareOpenGL())
        {
            GraphicsOpenGL.resetOpenGLRendererToSoftware();
        }
    }

    /**
     * Returns null when headless, and also when the probe fails with a GLException that
     * reportJOGLException logs instead of rethrowing, because fData then stays null.
     */
    public static Data getGLData()
    {
        if (OpenGLUtils.isHeadless())
            {
                return null;
            }
        else
        {
            try
            {
                // The finally block pairs this with exitPotentialGraphicsCrash even when the probe
                // throws.
                OpenGLUtils.enterPotentialGraphicsCrash();

                MyGLListener listener = new MyGLListener();
                Data theData = listener.getGLData();
                return theData;
            }
            finally
            {
                OpenGLUtils.exitPotentialGraphicsCrash();
            }
        }
    }

    /**
     * Runs the shorter probe without capability details; false when headless, when init got no GL,
     * or when GL_VERSION came back null.
     */
    public static boolean getGLValid()
    {
        boolean glValid = false;

        if (OpenGLUtils.isHeadless())
            {
                glValid = false;
            }
        else
        {
            try
            {
                OpenGLUtils.enterPotentialGraphicsCrash();

                MyGLListener listener = new MyGLListener();
                glValid = listener.getGLValid();
            }
            finally
            {
                OpenGLUtils.exitPotentialGraphicsCrash();
            }
        }

        return glValid;
    }

    private static boolean isHeadless()
    {
        return GraphicsEnvironment.isHeadless();
    }

    /**
     * One-shot GLEventListener: getGLData and getGLValid set fGetAllDataObjectInfo, run the probe,
     * then read the fields that init filled in during display.
     */
    private static class MyGLListener implements GLEventListener
    {
        private void getGLInformation(boolean getAllDataObjectInfo)
        {
            // Stored before display because init, which runs inside ad.display(), reads it to
            // decide how much to collect.
            fGetAllDataObjectInfo = getAllDataObjectInfo;

            try
            {
                // Throws if a failure was requested via requestThrow()
                OpenGLUtils.throwIfRequested();

                GLCapabilities caps = new GLCapabilities(null);

                // Non-Mesa software OpenGL on Windows uses a bitmap drawable without
                // multisampling; everything else requests 8x multisampling.
                if (GraphicsOpenGL.isSoftwareOpenGL() &&
                    PlatformInfo.isWindows() &&
                    !GraphicsOpenGL.isSoftwareOpenGLMesa())
                {
                    caps.setHardwareAccelerated(false);
                    caps.setFBO(false);
                    caps.setPBuffer(false);
                    caps.setBitmap(true);
                }
                else
                {
                    // Eight samples are requested here; init later sets graphicsSmoothing from the
                    // sample count actually chosen.
                    caps.setSampleBuffers(true);
                    caps.setNumSamples(8);
                }

                // Destroy any old drawable from a previous call to this routine.
                avoidIntelDriverV918Crash.releaseAD();

                // Create a 2x2 offscreen drawable; displaying it runs init(), which collects the data.
                GLDrawableFactory factory = GLDrawableFactory.getFactory(caps.getGLProfile());
                GLOffscreenAutoDrawable ad = factory.createOffscreenAutoDrawable(null, caps, null, 2, 2);
                ad.addGLEventListener(this);
                ad.display();
                // Removed after the single display so this listener is not called back by a
                // drawable that is kept alive below.
                ad.removeGLEventListener(this);

                // On a match the drawable is kept in a static field instead of destroyed; the next
                // probe destroys it through releaseAD before creating its own.
                if (avoidIntelDriverV918Crash.isIntelDriverV918(fData)) {
                    avoidIntelDriverV918Crash.setAD(ad);
                }
                else {
                    ad.destroy();
                }
            }
            catch (GLException e) 
            {
                // reportJOGLException may rethrow; if it returns instead, the caller sees whatever
                // init had set, which is the default null or false when init never ran.
                OpenGLUtils.reportJOGLException(e);
            }
        }

        /**
         * Runs on the drawable's GL context during ad.display(), so every glGetString and
         * glGetIntegerv query below applies to the 2x2 offscreen context.
         */
        @Override
        public void init(GLAutoDrawable drawable)
        {
            GL gl = drawable.getGL();
            if (gl == null)
            {
                // fData is left null here, so getGLData returns null.
                fGLValid = false;
                return;
            }

            boolean isHardwareRasterizer;
            isHardwareRasterizer = gl.getContext().isHardwareRasterizer();
            // A non-hardware rasterizer switches the stored renderer setting to software before
            // any data is read.
            OpenGLUtils.confirmOpenGLRenderMode(!isHardwareRasterizer);

            String glVersion = gl.glGetString(GL.GL_VERSION);
            // Validity rests only on GL_VERSION being non-null; the remaining fields are filled in
            // either way.
            fGLValid = (glVersion != null);

            Data glData = new Data();
            glData.version = glVersion;
            glData.vendor = gl.glGetString(GL.GL_VENDOR);
            glData.renderer = gl.glGetString(GL.GL_RENDERER);
            // Records the strings only if no update has happened since the last resetGraphicsInfo.
            OpenGLUtils.CrashLog.update(glData.vendor, glData.renderer, glData.version);
            int[] rawDriverInfo = GraphicsOpenGL.getDriverInfo(glData.vendor, glData.renderer);
            if (rawDriverInfo != null) {
                glData.driverInfoAvailable = true;
                glData.driverVersion = Integer.toString(rawDriverInfo[0]) + '.' +
                                       Integer.toString(rawDriverInfo[1]) + '.' +
                                       Integer.toString(rawDriverInfo[2]) + '.' +
                                       Integer.toString(rawDriverInfo[3]);
                glData.driverDate = new int[3];
                glData.driverDate[0] = rawDriverInfo[4];
                glData.driverDate[1] = rawDriverInfo[5];
                glData.driverDate[2] = rawDriverInfo[6];
            } else {
                glData.driverInfoAvailable = false;
                glData.driverVersion = null;
                glData.driverDate = null;
            }

            if (fGetAllDataObjectInfo)
            {
                int[] glparams = new int[1];
                gl.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, glparams, 0);
                // glGetIntegerv writes the single value into glparams[0].
                glData.textureSize = (double) glparams[0];

                GLCapabilitiesImmutable glcaps = drawable.getChosenGLCapabilities();

                Integer visualID = glcaps.getVisualID(VisualIDHolder.VIDType.NATIVE);
                // visualID is unboxed for the comparison; a zero native ID falls back to the
                // intrinsic ID, and a second zero gives the undefined text.
                if (visualID == 0)
                    visualID = glcaps.getVisualID(VisualIDHolder.VIDType.INTRINSIC);
                String visualStr;
                if (visualID == 0)
                    visualStr = sRes.getString("VisualFmt.Undefined"); // $NON-NLS$
                else
                    visualStr = String.format("0x%02x", visualID); // $NON-NLS$

                int redBits = glcaps.getRedBits();
                int greenBits = glcaps.getGreenBits();
                int blueBits = glcaps.getBlueBits();
                int alphaBits = glcaps.getAlphaBits();
                // Sum of the channel sizes, e.g. 8+8+8+8 gives 32, and with no alpha 8+8+8+0 gives
                // 24.
                int colorBits = redBits + greenBits + blueBits + alphaBits;
                int depthBits = glcaps.getDepthBits();

                int sampleBuffer = glcaps.getNumSamples();
                // Any sample count above zero counts as smoothing, so the 8 samples requested in
                // the multisampled branch give true when they are granted.
                glData.graphicsSmoothing = (sampleBuffer > 0) ? true : false;

                boolean doublebuff = glcaps.getDoubleBuffered();
                String buffering;
                if (doublebuff)
                    buffering = sRes.getString("Buffering.Double");
                else
                    buffering = sRes.getString("Buffering.Single");

                boolean transparent = glcaps.isBackgroundOpaque();

                boolean ishwaccel = glcaps.getHardwareAccelerated();
                String acceleration;
                if (ishwaccel)
                    acceleration = sRes.getString("Acceleration.Hardware");
                else
                    acceleration = sRes.getString("Acceleration.Software");

                // The RGB format receives nine arguments and the RGBA format ten, with alphaBits
                // passed as {5}, so depthBits and every later argument sit one position further on
                // in the RGBA string.
                if (alphaBits == 0)
                {
                    glData.visual = MessageFormat.format
                            (sRes.getString("VisualFmt.RGB"), visualStr, colorBits, redBits, greenBits,
                            blueBits, depthBits, acceleration, buffering, sampleBuffer);
                }
                else
                {
                    glData.visual = MessageFormat.format
                            (sRes.getString("VisualFmt.RGBA"), visualStr, colorBits, redBits, greenBits,
                            blueBits, alphaBits, depthBits, acceleration, buffering, sampleBuffer);
                }

                // The inverse of isHardwareRasterizer, read from the same context that was passed
                // to confirmOpenGLRenderMode above.
                if (isHardwareRasterizer)
                {
                   glData.software = sRes.getString("false"); // $NON-NLS$
                }
                else
                {
                   glData.software = sRes.getString("true"); // $NON-NLS$
                }

                // The extensions come back as one space-separated string, or null from an invalid
                // context.
                String extensions = gl.glGetString(GL.GL_EXTENSIONS);
                // "GL_A GL_B" yields two entries; String.split drops trailing empty strings, so a
                // trailing space adds nothing.
                glData.extensions = (extensions == null) ? new String[0] : extensions.split(" ");

                if (gl.getContext().hasBasicFBOSupport())
                {
                    int fboSize[] = new int[1];
                    gl.glGetIntegerv(GL.GL_MAX_RENDERBUFFER_SIZE, fboSize, 0);
                    glData.frameBufferSize = (double) fboSize[0];
                }
                else
                {
                    glData.frameBufferSize = 0.0;
                }
            }

            // Assigned last, so an exception part-way through init leaves fData null rather than
            // half filled.
            fData = glData;
        }

        /**
         * Nothing is drawn: dispose, reshape and display are empty because init alone gathers the
         * data.
         */
        public void dispose(GLAutoDrawable drawable)
        {
        }

        public void reshape(GLAutoDrawable glad, int x, int y, int width, int height)
        {
        }

        public void display(GLAutoDrawable drawable)
        {
        }

        /**
         * Full probe, including the visual, extension, texture and buffer-size fields.
         */
        public Data getGLData()
        {
            getGLInformation(true);
            return fData;
        }

        public boolean getGLValid()
        {
            getGLInformation(false);
            return fGLValid;
        }

        private boolean fGetAllDataObjectInfo = false;
        private Data    fData = null;
        private boolean fGLValid = false;
        private MyGLListener fListener = null;
    }

    /**
     * Holds at most one kept offscreen drawable in a static field shared by every listener; setAD
     * stores it and releaseAD destroys and clears it.
     */
    private static class avoidIntelDriverV918Crash
    {
        private static GLOffscreenAutoDrawable glAD = null;

        private static boolean isIntelDriverV918(Data data) {
            if (data == null) {
                return false;
            }
            String vendor = data.vendor;
            String driverVersion = data.driverVersion;
            if (vendor != null && driverVersion != null &&
                vendor.toLowerCase().contains("intel") &&
                driverVersion.substring(0, 4).equals("9.18")) {
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * Overwrites without destroying; getGLInformation calls releaseAD first, so the previous
         * drawable is already gone by then.
         */
        private static void setAD(GLOffscreenAutoDrawable glAD) {
            avoidIntelDriverV918Crash.glAD = glAD;
        }

        private static void releaseAD() {
            // Does nothing when no drawable is kept, as on the first probe.
            if (OpenGLUtils.avoidIntelDriverV918Crash.glAD != null) {
                OpenGLUtils.avoidIntelDriverV918Crash.glAD.destroy();
                OpenGLUtils.avoidIntelDriverV918Crash.glAD = null;
            }
        }
    }

    // 
    // Mechanism to write the currently running OGL/JOGL graphics data to the crash log
    // 
    
    public static class CrashLog {
        // limits graphics data writes to only once until reset
        private static boolean needCrashLogUpdate = true;
        /**
         * Native side of the crash log record; resetCurrentGraphicsInCrashLog clears what this
         * wrote.
         */
        private static native void setCurrentGraphicsInCrashLog(
                                       String vendor, String renderer, String version);
        private static native void resetCurrentGraphicsInCrashLog();
        
        /**
         * Shares needCrashLogUpdate with the string overload, so whichever runs first after a
         * reset writes the record; a null gl leaves the flag set for a later call.
         */
        public static void update(GL gl) { // Uses JOGL to read data
            if (needCrashLogUpdate && gl != null) {
                String crashVendor = gl.glGetString(GL.GL_VENDOR);
                String crashRenderer = gl.glGetString(GL.GL_RENDERER);

                String crashVersion = gl.glGetString(GL.GL_VERSION);
                OpenGLUtils.CrashLog.setCurrentGraphicsInCrashLog(crashVendor, crashRenderer, crashVersion);
                needCrashLogUpdate = false;
            }
        }

        /**
         * Values are passed to native code as given, nulls included.
         */
        public static void update(String vendor, String renderer, String version) { 
                                                                // Doesn't use JOGL
            if (needCrashLogUpdate) {   
                OpenGLUtils.CrashLog.setCurrentGraphicsInCrashLog(vendor, renderer, version);
                needCrashLogUpdate = false;
            }
        }
    }
    
    // Resets the written graphics info so that the next update writes it again
    public static void resetGraphicsInfo() {
        // Re-arms the once-only flag shared by both CrashLog.update overloads, then clears the
        // native record.
        OpenGLUtils.CrashLog.needCrashLogUpdate = true;
        OpenGLUtils.CrashLog.resetCurrentGraphicsInCrashLog();
    }

    // 
    // Runtime exception checking for JOGL
    //
    
    private static native String getLogFilePath();
    
    /**
     * Callers pair these in try/finally around each probe, as getGLData and getGLValid do.
     */
    public static native void enterPotentialGraphicsCrash();
    public static native void exitPotentialGraphicsCrash();
    
    // Extract the hexadecimal GL Error code following "GL Error 0x" up to the next space
    public static int getGLError(GLException ex)
    {
        // Returns 0 when the marker is absent or no space follows the code. Example: "GL Error
        // 0x505 in call" leaves "505", which parses as hex to 1285.
        int glError = 0;
        String glExceptionMessage = ex.getMessage();
        final String glErrorStr = "GL Error 0x"; //$NON-NLS$
        int glErrorIndex = glExceptionMessage.indexOf(glErrorStr);
        if (glErrorIndex != -1) {
            glExceptionMessage = glExceptionMessage.substring(glErrorIndex + glErrorStr.length());
            int spaceIndex = glExceptionMessage.indexOf(' ');
            if (spaceIndex != -1) {
                glExceptionMessage = glExceptionMessage.substring(0, spaceIndex);
                glError = Integer.parseInt(glExceptionMessage, 16);
            }
        }
        return glError;
    }

    // Track whether MATLAB has already gone through handling JOGL exception
    // in this MATLAB session.
    private static boolean sJOGLExceptionAlreadyReported = false;

    // Externally callable
    public static void reportGLException(GLException glException) {
        // Handle at most one JOGL error per MATLAB session.
        if (!sJOGLExceptionAlreadyReported) {
            // Set before reporting, so the flag stays set even when reportJOGLException rethrows.
            sJOGLExceptionAlreadyReported = true;
            reportJOGLException(glException);
        }
    }

    /**
     * Synchronized, so concurrent reports run one at a time. The message key is built from two
     * choices, e.g. error 1285 under the desktop gives "JavaGLExceptionOOMWithLink".
     */
    public static synchronized void reportJOGLException(
                GLException glException) {
        // GL error 1285 (out of memory) gets its own message.
        String startString;
        switch (getGLError(glException)) {
        case 1285:
            startString = "JavaGLExceptionOOM";
            break;
        default:
        	startString = "JavaGLException";
        	break;
        }
        if (Support.useDesktop()) {
            startString += "WithLink";
        }
        String issueMessageToDisplay = sRes.getString(startString); 
        System.err.println(issueMessageToDisplay);
        
        if (sSetShowJOGLExceptions) {
            // Skip the log and re-throw the exception to the caller.
            throw glException;
        }
        
        // Writing to the log file may fail.
        try {
            String logFilePath = OpenGLUtils.getLogFilePath();
            // PrintWriter reports no IOException itself, so only opening the FileWriter reaches
            // these handlers; FileNotFoundException, a subclass, is caught by the inner handler
            // first.
            try {
                // Opened in append mode, so each report adds to the existing file;
                // try-with-resources closes it.
                try (PrintWriter log = new PrintWriter(new FileWriter(logFilePath, true))) {
                    boolean caused = false;
                    Throwable current = glException;
                    // Walks the cause chain, printing each throwable and writing a "Caused by:"
                    // line before every one after the first.
                    while (current != null) {
                        if (caused)
                            log.println("Caused by:");
                        current.printStackTrace(log);
                        current = current.getCause();
                        caused = true;
                    }
                    String sConsoleText;
                    if (Support.useDesktop()) {
                        sConsoleText = sRes.getString("JavaGLExceptionFileFormatWithLink");
                    } else {
                        sConsoleText = sRes.getString("JavaGLExceptionFileFormat");
                    }
                    // The log file path fills the {0} placeholder of the chosen format.
                    sConsoleText = MessageFormat.format(sConsoleText, logFilePath);
                    System.err.println(sConsoleText);
                }
            }
            // The log file could not be opened for writing.
            catch (FileNotFoundException fnfe) {
                // Rethrow the original exception, not fnfe.
                throw glException;
            }
        }
        // Rethrow the original exception on any I/O failure
        catch (IOException ioe) {
            throw glException;
        }
    }

    public static boolean getShowJOGLExceptions() {
        return sSetShowJOGLExceptions;
    }

    public static void setShowJOGLExceptions(boolean setShowJOGLExceptions) {
        sSetShowJOGLExceptions = setShowJOGLExceptions;
    }
    
    /**
     * When true, reportJOGLException rethrows right after printing the console message, without
     * writing the log.
     */
    private static boolean sSetShowJOGLExceptions = false;

    // Requested failure handling
    private static boolean sRequestThrow = false; 

    public static void requestThrow() { 
        // Arms a single failure, consumed by the next throwIfRequested, which each probe calls
        // before creating its drawable.
        sRequestThrow = true; 
    }

    // Throw a GLException once if one was requested.
    public static void throwIfRequested() {
        if (sRequestThrow) {
            // Cleared before throwing, so only one call fails per request.
            sRequestThrow = false;
            throw new GLException("Something bad happened!");
        }
    }
}
