/*
 * Static gateway to native OpenGL queries and JOGL configuration. The static initializer calls
 * NativeHG.init() before any member runs, and the private constructor blocks instances. The
 * wrappers doIsOpenGLDisabled, doShouldDelayJOGLInit and doShouldDisableOpenGLARBContext return
 * false when NativeHG reports the library as not loaded, instead of calling native code. Other
 * methods forward to static methods of JOGLEventListener or JavaSceneServerGLJPanel, or set JOGL
 * system properties.
 */
package com.mathworks.hg;

import com.mathworks.hg.peer.JOGLEventListener;
import com.mathworks.hg.peer.JavaSceneServerGLJPanel;
import com.mathworks.hg.util.NativeHG;

/**
 * An abstraction of a set of native methods which provide access to OpenGL variables.
 */
public class GraphicsOpenGL {
    static {
        // Runs once, when the class is first initialized, so it comes before any call to the
        // methods below.
        NativeHG.init();
    }

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private GraphicsOpenGL() {
    }
    
    public static boolean isOpenGLDisabled() {
        // Defaults to false, and the native query is skipped while the native library is not
        // loaded, so callers still get an answer without native support.
        boolean disabled = false;
        if (NativeHG.isNativeHGLoaded()) {
        	disabled = doIsOpenGLDisabled();
        }
        return disabled;
    }

    private static native boolean doIsOpenGLDisabled();

    public static native boolean isSoftwareOpenGL();
    public static native boolean isSoftwareOpenGLMesa();

    public static boolean shouldDelayJOGLInit() {
        // Same guard as isOpenGLDisabled: false unless the native library is loaded and the native
        // check says to delay.
        boolean delay = false;
		if (NativeHG.isNativeHGLoaded()) {
            delay = doShouldDelayJOGLInit(); 
		}
        return delay;
    }

    private static native boolean doShouldDelayJOGLInit();

    /** Whether JOGL should run without the ARB context; false when the native library is not loaded. */
    public static boolean shouldDisableOpenGLARBContext() {
        boolean disable = false;
        if (NativeHG.isNativeHGLoaded()) {
            disable = doShouldDisableOpenGLARBContext();
        }
        return disable;
    }

    private static native boolean doShouldDisableOpenGLARBContext();
    
    /**
     * Delegates to a static getter on JOGLEventListener; no native call is made here.
     */
    public static int getAvailableGPUMemory() {
        return JOGLEventListener.getLastAvailableGPUMemory();
    }
    
    public static void setJOGLDoesYFlip(boolean flips) {
        JavaSceneServerGLJPanel.setJOGLDoesYFlip(flips);
    }

    /**
     * Each true flag sets its JOGL property, but a false flag leaves any value already set in
     * place rather than clearing it; a true cpuAffinityMode stores "0".
     */
    public static void setOpenGLOptions(boolean disableOpenGLES, boolean disableOpenGLARBContext, boolean cpuAffinityMode) {
    	if (disableOpenGLES) {
	        System.setProperty("jogl.disable.opengles", "1");
    	}
    	if (disableOpenGLARBContext) {
	        System.setProperty("jogl.disable.openglarbcontext", "1");
    	}
    	if (cpuAffinityMode) {
	        System.setProperty("jogl.windows.cpu_affinity_mode", "0");
    	}
        // Set on every call, whatever the three flags are.
        System.setProperty("jogamp.gluegen.UseTempJarCache", "false");
    }

    public static void setDisableHighDPI(boolean disable) {
    	JavaSceneServerGLJPanel.setDisableHighDPI(disable);
    }
    
    public static native int[] getDriverInfo(String javaVendor, String javaOSName);

    public static native String getHardwareSupportLevel();
    public static native boolean isDepthPeelingFeatureAvailable();
    public static native boolean isAVCFeatureAvailable();
    public static native boolean isMarkerShaderRenderingFeatureAvailable();
    public static native void resetOpenGLRendererToSoftware();
}
