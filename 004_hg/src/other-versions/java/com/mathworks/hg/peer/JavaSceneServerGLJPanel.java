/*
 * Lightweight Swing counterpart of the OpenGL canvas: a GLJPanel that brackets each paintComponent
 * with the peer's predraw and postdraw, prints only between setupPrint and releasePrint, and
 * clamps its bounds to zero and to the peer's maximum viewport as the canvas does. A class-wide
 * flag, read at construction, decides whether the vertical flip of the rendered image is skipped.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.awt.GLJPanel;

public class JavaSceneServerGLJPanel extends GLJPanel implements KeySequenceDispatcher.IgnoresAncestorKeyBindings
{
	private JavaSceneServerPeerInterface fJSSP;
	// Whether JOGL already flips the image vertically; if not, the flip is skipped.
	private static boolean sJOGLDoesYFlip = true;
	private boolean fInSetup;
	
	public JavaSceneServerGLJPanel(GLCapabilities caps, JavaSceneServerPeerInterface javaSceneServerPeer)
	{
		super(caps);
		// Passes the negation: the default true gives setSkipGLOrientationVerticalFlip(false), and
		// only after setJOGLDoesYFlip(false) do new panels skip the flip.
		setSkipGLOrientationVerticalFlip(!sJOGLDoesYFlip);
		fJSSP = javaSceneServerPeer;
		fInSetup = false;
	}

	public static void setJOGLDoesYFlip (boolean state) {
	    // Panels that already exist keep the setting they were built with.
	    sJOGLDoesYFlip = state;
	}
	
	public void setupPrint(double dpi_x, double dpi_y, int pixel_width, int pixel_height, int tile_width) {
        super.setupPrint(dpi_x, dpi_y, pixel_width, pixel_height, tile_width);
        fInSetup = true;
        }
    
    public void releasePrint()
    {
        super.releasePrint();
        fInSetup = false;
     }

    // Only print while a print setup is active.
    public void print(Graphics g)
    {
        // Outside a print setup the call is dropped, so nothing is rendered to g.
        if(fInSetup)
            super.print(g);
    }

    public void paintComponent(Graphics g) {
        fJSSP.predraw();
        // super.paintComponent does the GL rendering, so the peer's hooks surround it.
        super.paintComponent(g);
        fJSSP.postdraw();
    }
    
    public void setBounds(int x, int y, int width, int height)
    {
    	// See comments in JavaSceneServerGLCanvas.setBounds
    	if (width < 0)
    		width = 0;
    	if (height < 0)
    		height = 0;
    	if (fJSSP != null) {
    		// Example: with a 2048 by 1024 maximum, a request for 3000 by 500 becomes 2048 by 500;
    		// with no peer or no maximum, only negative sizes change.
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
