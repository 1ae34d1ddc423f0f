/*
 * A lightweight Swing counterpart of the GL canvas host: a GLJPanel that draws a figure with
 * OpenGL. It wraps paintComponent in a native critical section with the peer's predraw and
 * postdraw, and reports GLExceptions to the peer. Printing keeps that section entered from
 * setupPrint until releasePrint, and print draws only in between. A paint-disabled flag can skip
 * display. A static flag read at construction sets the vertical flip. Both setBounds overloads
 * keep sizes between zero and the peer's maximum viewport size.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLException;
import javax.media.opengl.awt.GLJPanel;

public class JavaSceneServerGLJPanel extends GLJPanel implements FigureComponent, KeySequenceDispatcher.IgnoresAncestorKeyBindings, PaintDisabled.PaintDisabledHandler {

	/**
	 * May be null for addNotify and setBounds, which check it; the paint and print paths call it
	 * without a check.
	 */
	private JavaSceneServerPeerInterface fJSSP;
	/**
	 * True only from a setupPrint whose super call returned until the next releasePrint.
	 */
	private boolean fInSetup;
	
	public JavaSceneServerGLJPanel(GLCapabilities caps, JavaSceneServerPeerInterface theJSSP) {
        super(caps);
        
        // Skip the vertical flip unless JOGL does the Y flip.
        this.setSkipGLOrientationVerticalFlip(!sJOGLDoesYFlip);
    	
		fJSSP = theJSSP;
		fInSetup = false;
    }
	
	
	/**
	 * Shared by every panel of this class and false until set.
	 */
	private static boolean sJOGLDoesYFlip = false;
	public static void setJOGLDoesYFlip(boolean jogl_does_yflip) {
		sJOGLDoesYFlip = jogl_does_yflip;
	}

    
    // Printing
    public void setupPrint(double scaleX, double scaleY, int imageWidth, int imageHeight, int maxTileSize) {
    	try {
    		// Not exited here; releasePrint exits this section, so print calls must fall between
    		// the two.
    		enterCriticalSection();
    		
    		OpenGLUtils.throwIfRequested();
    		
    		super.setupPrint(scaleX, scaleY, imageWidth, imageHeight, maxTileSize);
    		// Stays false if the super call throws a GLException, and print then does nothing.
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
        	// In finally, so the flag is cleared and the section exited even when releasePrint's
        	// GL call fails.
        	fInSetup = false;
        	exitCriticalSection();
        }
    }
    
    public void print(Graphics g) {
    	// Prints only inside a setupPrint and releasePrint pair.
    	if (fInSetup) {
    		super.print(g);
    	}
    }
    
    
    // Generic callback
    public void addNotify() {
        if (fJSSP != null) {
            // Asks the peer for an expose before the superclass addNotify runs.
            fJSSP.causeExpose();
        }
        super.addNotify();
    }
    
    
    // PaintDisabledHandler implementation
    private boolean fPaintDisabled = false;
    public boolean isPaintDisabled() {
    	return fPaintDisabled;
    }
    public void setPaintDisabled(boolean disabled) throws OutputHelperProcessingException {
    	// This only stores the flag, which is read on the next display call.
    	fPaintDisabled = disabled;
    }
    public void display() {
    	// While disabled, display returns before JOGL's display; paintComponent does not check
    	// this flag.
    	if (fPaintDisabled) {
    		return;
    	}
    	
    	super.display();
    }
    
    
    // Paint management
    public void paintComponent(Graphics g) {
        try {
            // Exited in finally, so an exception from predraw or postdraw still leaves the
            // section.
            enterCriticalSection();
            
            fJSSP.predraw();
            
            try {
            	// A GLException from here or from JOGL's paint is reported to the peer, and
            	// postdraw still runs.
            	OpenGLUtils.throwIfRequested();
            	
                super.paintComponent(g);
            } catch (GLException e) {
                fJSSP.reportGLException(e);
            }
            
            fJSSP.postdraw();
        } finally {
            exitCriticalSection();
        }
    }

    
    // Resize management
    public void setBounds(int x, int y, int w, int h) {
    	// Prevent negative-sized components !
    	int wtmp = w;
    	// The clamping works on local copies. Example: with a 1024x768 limit, (10,10,-1,900)
    	// becomes (10,10,0,768).
    	int htmp = h;
    	if (wtmp < 0) {
    		wtmp = 0;
    	}
    	if (htmp < 0) {
    		htmp = 0;
    	}
    	
    	// Make sure that the bounds are within the viewport limit
    	if (fJSSP != null) {
	    	Dimension maxViewportSize = fJSSP.getMaxViewportSize();
	    	if (maxViewportSize != null) {
		    	if (wtmp > (int) maxViewportSize.getWidth()) {
		    		wtmp = (int) maxViewportSize.getWidth();
		    	}
		    	if (htmp > (int) maxViewportSize.getHeight()) {
		    		htmp = (int) maxViewportSize.getHeight();
		    	}
	    	}
    	}
    	
    	super.setBounds(x, y, wtmp, htmp);
    }
    
    public void setBounds(Rectangle rect) {
    	// Works on a copy so the caller's Rectangle is unchanged; the clamping matches the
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
        // True because GLJPanel is a Swing lightweight component.
        return true;
    }
    
    public Component getComponent() {
    	return this;
    }
    
    private static native void enterCriticalSection();
    private static native void exitCriticalSection();
}
