package com.mathworks.hg.peer;

import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.jmi.Matlab;

class JOGLInitializer
{
    private static boolean sJOGLInitialized = false;

    /*
     * Initialize right away unless initialization is to be delayed.
     */
    static
    {
        // If JOGL init is not delayed, it starts as soon as the class loads. Otherwise the state
        // comes from setStateInitialized.
        final boolean isInitializedExternally = !GraphicsOpenGL.shouldDelayJOGLInit();

        if (isInitializedExternally)
        {
            initializeJOGL();
        }
    }

    /**
     * Called to explicitly mark us as initialized.
     */
    static void setStateInitialized()
    {
        assert !GraphicsOpenGL.isOpenGLDisabled();
        sJOGLInitialized = true;
    }

    /**
     * @return whether JOGL has been initialized
     */
    public static boolean isJOGLInitialized()
    {
        return sJOGLInitialized;
    }

    /**
     * Initialize JOGL explicitly. Relies on GraphicsOpenGL to determine if
     * OpenGL is capable of running in this environment.
     */
    private static void initializeJOGL()
    {
        if (!sJOGLInitialized && Matlab.isMatlabAvailable() && !GraphicsOpenGL.isOpenGLDisabled())
        {
            // The initialized state is set before the attempt. A GLException is reported and the
            // state stays initialized, so there is no retry.
            setStateInitialized();
            try
            {
                // Guard JOGL initialization against graphics crashes.
                OpenGLUtils.enterPotentialGraphicsCrash();
                OpenGLUtils.throwIfRequested();

                // Find the current device's capabilities and store them away
                // for future GLProfile requests.
                GLProfile.initSingleton();
            }
            catch (GLException e)
            {
                OpenGLUtils.reportJOGLException (e);
            }
            finally
            {
                // The crash guard is left on every path, including unchecked exceptions.
                OpenGLUtils.exitPotentialGraphicsCrash();
            }
        }
    }
}
