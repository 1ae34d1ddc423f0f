package com.mathworks.hg.peer;

import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.jmi.Matlab;

/**
 * Single place for JOGL to be initialized to decrease complexity.
 */
class JOGLInitializer {
   /**
    * Set before GLProfile.initSingleton() is called, so a failed init is still counted as
    * initialized and is never retried.
    */
   private static boolean sJOGLInitialized = false;

   static {
      // disable the ARB context if requested
      if (GraphicsOpenGL.shouldDisableOpenGLARBContext()) {
         // The property has to be set before JOGL is initialized, so it comes first in the static
         // block.
         System.setProperty("jogl.disable.openglarbcontext", "1");
      }

      if (!GraphicsOpenGL.shouldDelayJOGLInit()) {
         // When init is delayed, callers must call setStateInitialized() once JOGL has been
         // initialized elsewhere.
         initializeJOGL();
      }
   }

   /**
    * Set the initialization state to done for cases when it was externally
    * initialized when a delayed initialization is occurring.
    */
   static void setStateInitialized() {
      assert !GraphicsOpenGL.isOpenGLDisabled();
      sJOGLInitialized = true;
   }

   public static boolean isJOGLInitialized() {
      return sJOGLInitialized;
   }

   /**
    * Initializes JOGL
    */
   private static void initializeJOGL() {
      // This does nothing when MATLAB is not available or OpenGL is disabled, and the flag then
      // stays false.
      if (!sJOGLInitialized && Matlab.isMatlabAvailable() && !GraphicsOpenGL.isOpenGLDisabled()) {
         setStateInitialized();

         try {
            OpenGLUtils.enterPotentialGraphicsCrash();
            OpenGLUtils.throwIfRequested();
            // The crash markers wrap the native init, so a native crash here can be traced to JOGL
            // startup.
            GLProfile.initSingleton();
            return;
         } catch (GLException e) {
            OpenGLUtils.reportJOGLException(e);
         } finally {
            OpenGLUtils.exitPotentialGraphicsCrash();
         }
      }
   }

   public static void shutdownJOGL() {
      if (sJOGLInitialized) {
         // Only shuts JOGL down if init was started or marked done; otherwise this call does
         // nothing.
         GLProfile.shutdown();
      }
   }
}
