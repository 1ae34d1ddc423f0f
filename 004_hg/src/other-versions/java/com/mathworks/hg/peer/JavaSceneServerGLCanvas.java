/*
 * OpenGL heavyweight canvas for the scene server that wraps each paint in the peer's predraw and
 * postdraw calls and keeps its size within the peer's maximum viewport. Printing is gated: print
 * only renders between setupPrint and releasePrint, which set and clear fInSetup, so a print
 * request outside that window draws nothing. Both setBounds overloads clamp the same way before
 * passing the size on to GLCanvas.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.awt.GLCanvas;

public class JavaSceneServerGLCanvas extends GLCanvas implements KeySequenceDispatcher.IgnoresAncestorKeyBindings
{
	private JavaSceneServerPeerInterface fJSSP;
	/**
	 * True only between setupPrint and releasePrint; starts false.
	 */
	private boolean fInSetup;
	
	public JavaSceneServerGLCanvas(GLCapabilities caps, JavaSceneServerPeerInterface javaSceneServerPeer)
	{
		super(caps);
		fJSSP = javaSceneServerPeer;
		fInSetup = false;
	}
	
	public void paint(Graphics g)
	{
	    // predraw runs before the GL render triggered by super.paint and postdraw after it, so the
	    // peer brackets every frame.
	    fJSSP.predraw();
	    super.paint(g);
		fJSSP.postdraw();
	}

    public void setupPrint(double dpi_x, double dpi_y, int pixel_width, int pixel_height, int tile_width) {
        super.setupPrint(dpi_x, dpi_y, pixel_width, pixel_height, tile_width);
        // The flag is set only after the superclass setup returns, so if setup throws, print stays
        // disabled.
        fInSetup = true;
        }
    
    public void releasePrint()
    {
        super.releasePrint();
        fInSetup = false;
    }

    // Only print while a print setup is active.
    public void print(Graphics g) {
    	if(fInSetup)
    	    super.print(g);
        }

    public void setBounds(int x, int y, int width, int height)
    {
    	// Set negative widths or heights to 0.
    	if (width < 0)
    		width = 0;
    	if (height < 0)
    		height = 0;

    	// Clamp the size to the maximum viewport size, if there is one.
    	if (fJSSP != null) {
    		// A null peer or a null viewport size skips the upper clamp. Example: with a 4096 by
    		// 4096 maximum, a request for 5000 by -10 becomes 4096 by 0.
    		Dimension viewportDims = fJSSP.getMaxViewportSize();
    		if (viewportDims != null) {
    			if (width > (int)viewportDims.getWidth())
    				width = (int)viewportDims.getWidth();
    			if (height > (int)viewportDims.getHeight())
    				height = (int)viewportDims.getHeight();
    		}
    	}
    	super.setBounds(x,y,width,height);
    }
    
    public void setBounds(java.awt.Rectangle r)
    {
    	// The copy leaves the caller's rectangle unchanged while width and height are clamped.
    	java.awt.Rectangle r2 = new java.awt.Rectangle(r);
    	if (r2.width < 0)
    		r2.width = 0;
    	if (r2.height < 0)
    		r2.height = 0;
    	if (fJSSP != null) {
    		Dimension viewportDims = fJSSP.getMaxViewportSize();
    		if (viewportDims != null) {
    			if (r2.width > (int)viewportDims.getWidth())
    				r2.width = (int)viewportDims.getWidth();
    			if (r2.height > (int)viewportDims.getHeight())
    				r2.height = (int)viewportDims.getHeight();
    		}
    	}
    	super.setBounds(r2);
    }
    
}
