/*
 * Hosts a figure's OpenGL rendering in a lightweight Swing GLJPanel built from the given
 * capabilities. The drawing work goes to a concrete JavaSceneServerPeer. Printing uses the peer's
 * offscreen path. Redraws and teardown reach the peer's GL event listener handler only when it is
 * non-null, so the peer passed at construction is required. It also keeps an optional CDataGrabber
 * that callers set and read back.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLJPanel;

public class JavaSceneServerGLJPanel extends  GLJPanel implements FigureComponent, CDataGrabber.CDataGrabberProvider, HGCanvasPeer
{
	private CDataGrabber fCDataGrabber = null;
	
	// Java version of the rendering surface
	private JavaSceneServerPeer fJSSP;
	
	public JavaSceneServerGLJPanel( GLCapabilities glcaps, JavaSceneServerPeer jssp )
	{
		super( glcaps );
		fJSSP = jssp;		
	}
	
	
	//-------------------------------------------------------------------------
	public void dispose()
	{

	}
	
	//-------------------------------------------------------------------------
    // reset the GL event listener before the peer is removed
	public void removeNotify()
	{
	    DebugUtilities.logMessage(32, "JavaSceneServerGLJPanel.removeNotify", this);
		// When the handler is null, removal proceeds without a reset. Resetting before
		// super.removeNotify runs it while the panel is still attached.
		if( fJSSP.getGLEventListenerHandler() != null )
			fJSSP.getGLEventListenerHandler().resetListener();
		
		super.removeNotify();
	}
	
    
	//-------------------------------------------------------------------------
	public boolean isComponentLightweight()
	{
	    // Unlike both canvas variants this reports true, because GLJPanel is a Swing component.
	    return true;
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
        // Printing renders offscreen through the peer rather than from this panel's displayed
        // contents.
        fJSSP.printOffscreen( this, g );
    }
    
    //----------------------------------------------------------------------
    public void causeExpose()
    {
        // With no handler this is a no-op. It does not fall back to a regular repaint().
        if( fJSSP.getGLEventListenerHandler() != null )
            fJSSP.getGLEventListenerHandler().repaintImmediately();
    }
    //----------------------------------------------------------------------
	public GLAutoDrawable getGLAutoDrawable() 
	{
		return this;
	}
    
}
