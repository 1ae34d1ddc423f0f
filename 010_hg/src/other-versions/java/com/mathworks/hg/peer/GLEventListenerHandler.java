/*
 * Attaches a reset-capable GL event listener to a drawable and lets callers reset, redraw and mark
 * it ready. A reset takes effect only after readyListener has been called. A GLException raised
 * during a reset is reported to the scene server peer instead of being thrown.
 */
package com.mathworks.hg.peer;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLException;
import javax.swing.SwingUtilities;

public class GLEventListenerHandler {


	public GLEventListenerHandler(final GLAutoDrawable glAutoDrawable, final JavaSceneServerPeerInterface server) {

		fGLAutoDrawable = glAutoDrawable;
		
		// fall back to an adapter when no server is given
		fJSSP = (server!=null)?server:new JavaSceneServerPeerAdapter();

        // This stays false unless the drawable supplies a CDataGrabber; a null drawable also fails
        // the instanceof test.
        boolean grabcData = false;
		if (glAutoDrawable instanceof CDataGrabber.CDataGrabberProvider) {
			CDataGrabber.CDataGrabberProvider cdgp = (CDataGrabber.CDataGrabberProvider)glAutoDrawable;
			CDataGrabber cdg = cdgp.getCDataGrabber();
			
			grabcData = cdg.getGrabCData();	
		}

		GLEventListenerWithReset glEventListener =
			new GLEventListenerWithReset(grabcData, fJSSP);

		// The listener is kept even when there is no drawable to attach it to.
		if (fGLAutoDrawable != null) {
			fGLAutoDrawable.addGLEventListener(glEventListener);
		}
		fGLEventListener = glEventListener;		

	}

	public void resetListener() {
		DebugUtilities.logMessage(32768,
                                  "resetListener", this);
        assert SwingUtilities.isEventDispatchThread();

		// Before readyListener runs this does nothing. After a reset, display() forces an
		// immediate redraw so the reset state is drawn.
		if (fGLEventListener.isReady()) {
			try {
				fGLEventListener.reset();
				fGLAutoDrawable.display(); 
			} catch(GLException e) {
				fJSSP.reportGLException(e);
			}
		}
	}

	public void readyListener() {
		fGLEventListener.setReady();
	}

    public void setGrabCData(final boolean turnOn) {
        fGLEventListener.setWantToGrabCData(turnOn);
    }
    
    public void repaintImmediately() {
        if (fGLAutoDrawable != null) {
            fGLAutoDrawable.display();
        }
    }

    /**
     * This returns false, instead of throwing, when no listener is set.
     */
    public boolean isReady() {
        return (fGLEventListener != null) && fGLEventListener.isReady();
    }

	private JavaSceneServerPeerInterface fJSSP;
	private GLAutoDrawable fGLAutoDrawable;
	private GLEventListenerWithReset fGLEventListener;
	
}
