/*
 * Hosts a figure's OpenGL rendering in a heavyweight GLCanvas built from the given capabilities,
 * with the scene-server peer handling the drawing work. Printing goes to the peer's offscreen
 * path. Redraw requests and teardown go through the peer's GL event listener handler when it
 * exists, so the peer passed at construction must not be null. The canvas also holds an optional
 * CDataGrabber that callers set and read back.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;

public class JavaSceneServerGLCanvas extends  GLCanvas implements FigureComponent, CDataGrabber.CDataGrabberProvider, HGCanvasPeer
{
	private CDataGrabber fCDataGrabber = null;
	
	// Java version of the rendering surface
	private JavaSceneServerPeerInterface fJSSP;
	
	public JavaSceneServerGLCanvas( GLCapabilities glcaps, JavaSceneServerPeerInterface jssp )
	{
		super( glcaps );
		fJSSP = jssp;
	}
	
	//-------------------------------------------------------------------------
	public void dispose()
	{

	}
	
	//-------------------------------------------------------------------------
    // reset the GL event listener before the native peer is removed
	public void removeNotify()
	{
	    DebugUtilities.logMessage(32, "JavaSceneServerGLCanvas.removeNotify", this);
		// When the handler is null, removal goes ahead without a reset. The reset runs before
		// super.removeNotify, while the native peer still exists.
		if( fJSSP.getGLEventListenerHandler() != null )
			fJSSP.getGLEventListenerHandler().resetListener();
		
		super.removeNotify();
	}
	
    
	
	
	//-------------------------------------------------------------------------
	public boolean isComponentLightweight()
	{
	    return false;
	}
	
	//-------------------------------------------------------------------------
	public Component getComponent()
	{
	    return this;
	}
	
	//-------------------------------------------------------------------------
    // JAVA IMAGE_GRAB ONLY
    public void setCDataGrabber( CDataGrabber _C )
    {
        fCDataGrabber = _C;
    }
    public CDataGrabber getCDataGrabber()
    {
        return fCDataGrabber;
    }

    //-------------------------------------------------------------------------
    public void print(Graphics g) 
    {
        // Printing renders offscreen through the peer instead of copying this canvas's on-screen
        // contents.
        fJSSP.printOffscreen( this, g );
    }
    
    //----------------------------------------------------------------------
    public void causeExpose()
    {
        // With no handler, causeExpose does nothing. Unlike the plain canvas, it never falls back
        // to repaint().
        if( fJSSP.getGLEventListenerHandler() != null )
            fJSSP.getGLEventListenerHandler().repaintImmediately();
    }
    //----------------------------------------------------------------------
	public GLAutoDrawable getGLAutoDrawable() 
	{
		// The canvas itself is the GL drawable.
		return this;
	}
    
}
