/*
 * Provides a heavyweight AWT drawing surface for a figure, with all painting handed to the
 * scene-server peer given at construction. Screen painting and printing both go through
 * callDoJavaPaint and differ only in whether the surface is cleared first. It offers no GL
 * drawable.
 */
package com.mathworks.hg.peer;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

import javax.media.opengl.GLAutoDrawable;

public class JavaSceneServerCanvas extends  Canvas implements FigureComponent, HGCanvasPeer
{
	// Java version of the rendering surface
	private JavaSceneServerPeerInterface fJSSP;
	
	public JavaSceneServerCanvas( JavaSceneServerPeerInterface jssp)
	{
		fJSSP = jssp;
	}
	
	//-------------------------------------------------------------------------
	public void dispose()
	{

	}
	
	//-------------------------------------------------------------------------
	/**
	 * Paints directly, skipping the background clear of the default update.
	 */
    public void update(Graphics g)
    {
        paint(g);
    }
	//-------------------------------------------------------------------------
    public void paint( Graphics g )
    {   
        // do a full draw, clearing first
        boolean doClear = true;
        // Screen paints always clear first, so a repaint redraws the whole surface.
        fJSSP.callDoJavaPaint( g, doClear );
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
    public void print(Graphics g) {
        // Unlike paint, printing skips the clear and draws straight onto the print Graphics.
        boolean doClear = false;
        fJSSP.callDoJavaPaint( g, doClear );
    }
    public void causeExpose()
    {
        // This only schedules an ordinary AWT repaint, which arrives later through update and then
        // paint.
        repaint();
    }

    //----------------------------------------------------------------------
	public GLAutoDrawable getGLAutoDrawable() 
	{
		// A plain Canvas has no OpenGL drawable, so this returns null.
		return null;
	}
}
