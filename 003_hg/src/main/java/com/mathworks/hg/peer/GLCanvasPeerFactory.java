/*
 * Builds the offscreen canvas peers that draw a scene for a scene server, choosing between two
 * OpenGL back ends with one static switch. With the switch off, getCaps turns the antialias flag
 * and the detected renderer into JOGL capabilities. A JOGL offscreen drawable or panel is then
 * built from them, wired to a JOGLEventListener, and JOGLInitializer is marked initialized. With
 * the switch on, the alternate OpenGL offscreen graphics or panel is used with an
 * OpenGLEventListener instead. Both factory methods report a GLException and return null in place
 * of a peer.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.util.PlatformInfo;

class GLCanvasPeerFactory {

	/**
	 * Software rendering is assumed only for software OpenGL on Windows that is not Mesa. In that
	 * case hardware acceleration, FBO and pbuffer surfaces are turned off and bitmap surfaces
	 * allowed; otherwise hardware acceleration is requested. Antialiasing asks for a multisample
	 * buffer with 8 samples.
	 */
	private static GLCapabilities getCaps(final boolean antialias) {
		final boolean softwareRenderer = GraphicsOpenGL.isSoftwareOpenGL() 
									  && PlatformInfo.isWindows() 
									  && !GraphicsOpenGL.isSoftwareOpenGLMesa();

		final GLCapabilities  caps= new GLCapabilities(null);

		if (antialias) {
			caps.setSampleBuffers(true);
			caps.setNumSamples(8);
		}
		if (softwareRenderer) {
			caps.setHardwareAccelerated(false);
			caps.setFBO(false);
			caps.setPBuffer(false);
			caps.setBitmap(true);
		} else {
			caps.setHardwareAccelerated(true);
		}

		
		return caps;
		
	}

	/**
	 * Static, so a change affects only canvases created afterwards, by every peer, and leaves
	 * existing canvases on their back end.
	 */
	private static boolean sUseAlternateOpenGL = false;

	public static void setUseAlternateOpenGL(boolean useAlternate) {
		sUseAlternateOpenGL = useAlternate;
	}
	
	static HGCanvasPeer createHGCanvasPeer(final boolean antialias, final SceneServerInterface sceneServer2) {
		HGCanvasPeer canvasPeer = null;
		try {
			if (sUseAlternateOpenGL) {
				OpenGLOffscreenGraphics graphics = new OpenGLOffscreenGraphics(sceneServer2, antialias);
				graphics.setOpenGLEventListener(new OpenGLEventListener(sceneServer2, graphics));
				canvasPeer = graphics;
			} else { // TODO: check that drawable is hw accelerated as expected and cache results in JOGLInitializer.setStateInitialized
				final GLCapabilities caps = getCaps(antialias);
				// The drawable factory is chosen from the profile the capabilities carry, and the
				// offscreen surface starts at 2 by 2 pixels.
				final GLAutoDrawable drawable = GLDrawableFactory.getFactory(caps.getGLProfile()).createOffscreenAutoDrawable(null, caps, null, 2, 2);
				canvasPeer = new JSSGLOffScreenAutoDrawable(sceneServer2, (GLOffscreenAutoDrawable) drawable);
				drawable.addGLEventListener(new JOGLEventListener(sceneServer2, canvasPeer));
				
				// Reached only when nothing above threw, so a failed creation leaves this state
				// unmarked and the method returns null.
				JOGLInitializer.setStateInitialized();
			}
		} catch (GLException e) {
			OpenGLUtils.reportGLException(e);
		}
		return canvasPeer;
	}

	static HGCanvasComponentPeer createHGCanvasPeerWithComponent(final boolean antialias,
			final SceneServerInterface sceneServer2) {

		HGCanvasComponentPeer canvasPeer = null;
		try {
			if (sUseAlternateOpenGL) {
				OpenGLJPanel panel = new OpenGLJPanel(sceneServer2, antialias);
				panel.setOpenGLEventListener(new OpenGLEventListener(sceneServer2, panel));
				canvasPeer = panel;
			} else {
				final GLCapabilities  caps = getCaps(antialias);
				JavaSceneServerGLJPanel panel = new JavaSceneServerGLJPanel(caps, sceneServer2);
				canvasPeer = panel;
				panel.addGLEventListener(new JOGLEventListener(sceneServer2, canvasPeer));
				
				JOGLInitializer.setStateInitialized();
			}
		} catch (GLException e) {
			OpenGLUtils.reportGLException(e);
		}
		return canvasPeer;
	}

}
