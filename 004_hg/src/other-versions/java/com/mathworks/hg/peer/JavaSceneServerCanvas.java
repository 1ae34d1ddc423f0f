/*
 * Heavyweight AWT canvas that hands all painting and printing to the scene server peer given at
 * construction, with no GL drawable of its own. update goes straight to paint, so the peer draws
 * over what is already on screen without a separate clear. Print differs from paint only in the
 * flags passed to callDoJavaPaint, and a setter chooses whether printing clears the background.
 */
package com.mathworks.hg.peer;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

import javax.media.opengl.GLAutoDrawable;

public class JavaSceneServerCanvas extends Canvas implements FigureComponent, HGCanvasPeer, HGPrintingInterface
{
	private JavaSceneServerPeerInterface fJSSP;
    private boolean fClearBackgroundOnPrint = true;
	
	public JavaSceneServerCanvas(JavaSceneServerPeerInterface javaSceneServerPeer)
	{
		fJSSP = javaSceneServerPeer;
	}
	
	public void dispose()
	{
		// Nothing to release.
	}

	// Paint directly, without clearing the background first.
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		// The second argument is true for screen painting and false for printing; the third comes
		// from isOpaque here and from the print flag in print.
		fJSSP.callDoJavaPaint(g, true, isOpaque());
	}
	public boolean isComponentLightweight()
	{
	    return false;
	}
    public Component getComponent()
    {
        return this;
    }
	
	/**
	 * Renders the scene for printing, clearing the background only if requested.
	 */
	public void print(Graphics g)
	{
		fJSSP.callDoJavaPaint(g, false, getClearBackgroundOnPrint());
	}
  
	public void causeExpose()
	{
		repaint();
	}
	public GLAutoDrawable getGLAutoDrawable()
	{
		// No GL drawable backs this canvas, so callers get null.
		return null;
	}
    public boolean getClearBackgroundOnPrint()
    {
        return fClearBackgroundOnPrint;
    }
    public void setClearBackgroundOnPrint(boolean clearBackground)
    {
        fClearBackgroundOnPrint = clearBackground;
    }
}
