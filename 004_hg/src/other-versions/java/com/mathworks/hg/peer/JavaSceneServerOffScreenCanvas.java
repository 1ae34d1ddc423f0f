/*
 * Wraps one OpenGL drawable for the scene server, choosing at construction between the lightweight
 * GLJPanel and the heavyweight GLCanvas and exposing it as a FigureComponent and HGCanvasPeer. Two
 * static flags make the choice, and fLightweight records which kind was built. A component
 * listener gives the drawable the focus on its first resize, and causeExpose repaints the drawable
 * and then its parent.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.GraphicsOpenGL;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;

public class JavaSceneServerOffScreenCanvas implements FigureComponent, HGCanvasPeer
{
	/**
	 * Always one of the two GL components built in createAutoDrawable, which is what
	 * getGLAutoDrawable casts.
	 */
	private Component fDrawable;
	private boolean fLightweight = false;
	
	// Use this flag to choose the JavaSceneServerGLJPanel over the JavaSceneServerGLCanvas.
	private static boolean sUseGLJPanel = false;
	// Whether sUseGLJPanel has been set explicitly; if not, the GLJPanel is used.
	private static boolean sUseUseGLJPanel = false;
	
    public static void setUseGLJPanel(boolean useGLJPanel) {
        sUseGLJPanel = useGLJPanel;
        sUseUseGLJPanel = true;
    }
	
	protected Component createAutoDrawable(GLCapabilities caps, JavaSceneServerPeerInterface javaSceneServerPeer)
	{
        // Until setUseGLJPanel is called, the GLJPanel is used; after a call, its argument
        // decides. Example: setUseGLJPanel(false) gives !true || false, so the GLCanvas is built.
        boolean useGLJPanel = !sUseUseGLJPanel || sUseGLJPanel;
	    if (useGLJPanel)
		{
			fLightweight = true;
			// In software mode the caller's capabilities object is changed to request bitmap
			// rendering without hardware acceleration, FBO or pbuffer.
			if (GraphicsOpenGL.useSoftware()) {
	            caps.setHardwareAccelerated(false);
	            caps.setFBO(false);
	            caps.setPBuffer(false);
	            caps.setBitmap(true);
			}
			return new JavaSceneServerGLJPanel(caps, javaSceneServerPeer);
		}
		else
		{
			fLightweight = false;
			return new JavaSceneServerGLCanvas(caps, javaSceneServerPeer);
		}
	}
	
	public JavaSceneServerOffScreenCanvas(GLCapabilities caps, JavaSceneServerPeerInterface javaSceneServerPeer)
	{
		// createAutoDrawable also sets fLightweight, so isComponentLightweight reflects the
		// component actually built.
		fDrawable = createAutoDrawable(caps, javaSceneServerPeer);
		fDrawable.addComponentListener(new CanvasComponentAdaptor());
	}
	
	// Requests the focus for the drawable on its first resize.
	private class CanvasComponentAdaptor extends ComponentAdapter
	{
	    /**
	     * Held per listener, and each drawable gets its own listener, so each drawable requests
	     * focus once.
	     */
	    private boolean fFocusedOnInitialResize = false;
	    
	    public void componentResized(ComponentEvent ce)
	    {
	        DebugUtilities.logMessage(32768, "JavaSceneServerOffScreenCanvas.ComponentAdapter.componentResized " + fDrawable.getBounds(), this);
	        
	        if (!fFocusedOnInitialResize)
	        {
	            fDrawable.requestFocusInWindow();
	            fFocusedOnInitialResize = true;
	        }
	    }
	}
	
	public Component getComponent()
	{
		return fDrawable;
	}
	
	public boolean isComponentLightweight()
	{
		return fLightweight;
	}
	
	public GLAutoDrawable getGLAutoDrawable()
	{
		// The cast holds because GLJPanel and GLCanvas both implement GLAutoDrawable.
		return (GLAutoDrawable)fDrawable;
	}
	
	public void causeExpose()
	{
		fDrawable.repaint();
		// Repaint the parent as well.
		Component parent = fDrawable.getParent();
		if (parent != null) {
			parent.repaint();
		}
	}
}
