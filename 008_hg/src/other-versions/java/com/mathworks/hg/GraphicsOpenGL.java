/*
 * Static entry point for OpenGL settings: it loads the native library when the class initializes,
 * exposes native queries about the OpenGL setup, and forwards switches to the scene-server canvas
 * classes or to JOGL system properties.
 */
package com.mathworks.hg;

import com.mathworks.hg.peer.GLEventListenerWithReset;
import com.mathworks.hg.peer.JavaSceneServerGLCanvas;
import com.mathworks.hg.peer.JavaSceneServerGLJPanel;
import com.mathworks.hg.peer.JavaSceneServerOffScreenCanvas;
import com.mathworks.jmi.Matlab;

public class GraphicsOpenGL {
  // Prevents this class from being instantiated
  private GraphicsOpenGL() { }

  static {
    try {
      // A load failure is rethrown only when MATLAB is available; otherwise it is swallowed, and
      // any native method here would then throw UnsatisfiedLinkError when called.
      System.loadLibrary("nativehg");
    } catch (UnsatisfiedLinkError e) {
      // If the library failed to load and MATLAB is
      // available, then raise the error
      if (Matlab.isMatlabAvailable()) {
        throw e;
      }
    }
  }

  // Method provided through this class
  public static native boolean isOpenGLDisabled();

  public static native boolean shouldDelayJOGLInit();

  public static native boolean isSoftwareOpenGL();

  public static int getAvailableGPUMemory() {
    // Returns the value last recorded by GLEventListenerWithReset rather than querying the GPU.
    return GLEventListenerWithReset.getLastAvailableGPUMemory();
  }

  public static void setUseGLJPanel(boolean useGLJPanel) {
      JavaSceneServerOffScreenCanvas.setUseGLJPanel(useGLJPanel);
  }

  public static void setJOGLDoesYFlip(boolean doesYFlip) {
      JavaSceneServerGLJPanel.setJOGLDoesYFlip(doesYFlip);
  }

  public static void setOpenGLOptions(
          boolean disableOpenGLES, boolean disableARBContext,
          boolean disableCPUAffinity) {
      // Each flag sets its property only when true and never clears one set earlier; the temp jar
      // cache property is always set to false.
      if (disableOpenGLES) {
          System.setProperty("jogl.disable.opengles", "1");
      }
      if (disableARBContext) {
          System.setProperty("jogl.disable.openglarbcontext", "1");
      }
      if (disableCPUAffinity) {
          System.setProperty("jogl.windows.cpu_affinity_mode", "0");
      }
      System.setProperty("jogamp.gluegen.UseTempJarCache","false");
  }

  public static void setDisableHighDPI(boolean disableHighDPI) {
    // The canvas and the JPanel renderer both receive the same setting.
    JavaSceneServerGLCanvas.setDisableHighDPI(disableHighDPI);
    JavaSceneServerGLJPanel.setDisableHighDPI(disableHighDPI);
  }

  public static native int[] getDriverInfo(String driverURL, String openGLVerNum);
  public static native String getHardwareSupportLevel();
  public static native boolean isDepthPeelingFeatureAvailable();
  public static native boolean isAVCFeatureAvailable();
  public static native boolean isMarkerShaderRenderingFeatureAvailable();
  public static native void resetOpenGLRendererToSoftware();
}
