/*
 * Hosts a figure's OpenGL drawing in a heavyweight AWT GLCanvas. It wraps JOGL's painting and
 * printing in a native critical section and in calls to the peer interface. A paint runs predraw,
 * the GL paint and postdraw inside that section. Printing keeps the section entered from
 * setupPrint until releasePrint, and print draws only in between. Both setBounds overloads keep
 * the size between zero and the peer's maximum viewport size.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLException;
import javax.media.opengl.awt.GLCanvas;

public class JavaSceneServerGLCanvas extends GLCanvas implements FigureComponent, KeySequenceDispatcher.IgnoresAncestorKeyBindings {
	
	/**
	 * Peer that receives the predraw and postdraw calls, GL error reports and the viewport limit.
	 * addNotify and setBounds allow it to be null, but the paint and print paths use it without a
	 * check.
	 */
	private JavaSceneServerPeerInterface fJSSP;
	/**
	 * True only from a setupPrint whose super call returned until the next releasePrint.
	 */
	private boolean fInSetup;
	
	public JavaSceneServerGLCanvas(GLCapabilities caps, JavaSceneServerPeerInterface theJSSP) {
        super(caps);
		fJSSP = theJSSP;
		fInSetup = false;
    }

    public void paint(Graphics g) {
        try {
            // The finally block exits the section even when predraw, postdraw or a non-GL
            // exception throws, so enter and exit stay paired for each paint.
            enterCriticalSection();
            
            fJSSP.predraw();
            
            try {
            	// A GLException from here or from JOGL's paint goes to the peer instead of
            	// propagating, so postdraw still runs.
            	OpenGLUtils.throwIfRequested();
            	
                super.paint(g);
            } catch (GLException e) {
                fJSSP.reportGLException(e);
            }
            
            fJSSP.postdraw();
        } finally {
            exitCriticalSection();
        }
    }
    
    public void setupPrint(double scaleX, double scaleY, int imageWidth, int imageHeight, int maxTileSize) {
    	try {
    		// The section entered here is not exited in this method; releasePrint exits it, so
    		// print calls belong between this call and releasePrint.
    		enterCriticalSection();
    		
    		OpenGLUtils.throwIfRequested();
    		super.setupPrint(scaleX, scaleY, imageWidth, imageHeight, maxTileSize);
    		// Set only after the super call succeeds; if it throws, the error is reported, the
    		// flag stays false and print draws nothing.
    		fInSetup = true;
    	} catch (GLException e) {
            fJSSP.reportGLException(e);
        }
    }

    public void releasePrint() {
    	try {
        	OpenGLUtils.throwIfRequested();	
    		super.releasePrint();
    	} catch (GLException e) {
            fJSSP.reportGLException(e);
        } finally {
        	// Done in finally, so even a GLException from releasePrint clears the flag and leaves
        	// the section.
        	fInSetup = false;
        	exitCriticalSection();
        }
    }
    
    public void print(Graphics g) {
    	// Outside a setupPrint and releasePrint pair, printing does nothing.
    	if (fInSetup) {
    		super.print(g);
    	}
    }
    
    public void addNotify() {
        if (fJSSP != null) {
            // Asks the peer for an expose before the superclass addNotify runs.
            fJSSP.causeExpose();
        }
        super.addNotify();
    }
    
    public void setBounds(int x, int y, int w, int h) {
    	// Prevent negative-sized components !
    	if (w < 0) {
    		w = 0;
    	}
    	if (h < 0) {
    		h = 0;
    	}
    	
    	// Make sure that the bounds are within the viewport limit
    	if (fJSSP != null) {
	    	// Example: with a 2048x2048 limit, setBounds(0,0,-5,3000) becomes (0,0,0,2048); with
	    	// no peer or a null limit, only the negative clamp applies.
	    	Dimension maxViewportSize = fJSSP.getMaxViewportSize();
	    	if (maxViewportSize != null) {
		    	if (w > (int) maxViewportSize.getWidth()) {
		    		w = (int) maxViewportSize.getWidth();
		    	}
		    	if (h > (int) maxViewportSize.getHeight()) {
		    		h = (int) maxViewportSize.getHeight();
		    	}
	    	}
    	}
    	
    	super.setBounds(x, y, w, h);
    }
    
    public void setBounds(Rectangle rect) {
    	// Clamps a copy so the caller's Rectangle is not modified; the rules match the
    	// four-argument overload.
    	Rectangle newRect = new Rectangle(rect);
    	
    	// Prevent negative-sized components !
    	if (newRect.width < 0) {
    		newRect.width = 0;
    	}
    	if (newRect.height < 0) {
    		newRect.height = 0;
    	}
    	
    	// Make sure that the bounds are within the viewport limit
    	if (fJSSP != null) {
	    	Dimension maxViewportSize = fJSSP.getMaxViewportSize();
	    	if (maxViewportSize != null) {
		    	if (newRect.width > (int) maxViewportSize.getWidth()) {
		    		newRect.width = (int) maxViewportSize.getWidth();
		    	}
		    	if (newRect.height > (int) maxViewportSize.getHeight()) {
		    		newRect.height = (int) maxViewportSize.getHeight();
		    	}
	    	}
    	}
    	
    	super.setBounds(newRect);
    }

	    
    // *************
    // FigureComponent implementation
    // **************
    
	public boolean isComponentLightweight() {
      // False because GLCanvas is a heavyweight AWT component.
      return false;
	}
    
    public Component getComponent() {
    	return this;
    }
    
    private static native void enterCriticalSection();
    private static native void exitCriticalSection();
}
