package com.mathworks.hg.peer;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLException;
import javax.swing.SwingUtilities;

// Class to handle the HG drawing code for a particular GLAutoDrawable object (either a GLCanvas
// or a GLJPanel) by attaching a GLEventListenerWithReset to it.
public class GLEventListenerHandler {

    private JavaSceneServerPeerInterface fJSSP;
    private GLAutoDrawable fGLAutoDrawable;
    private GLEventListenerWithReset fGLEventListener;

    public GLEventListenerHandler(GLAutoDrawable aGLAutoDrawable, JavaSceneServerPeerInterface aJSSP) {
        fGLAutoDrawable = aGLAutoDrawable;
        // Falls back to an adapter so that fJSSP is never null, even when no peer is given.
        if (aJSSP == null) {
            aJSSP = new JavaSceneServerPeerAdapter();
        }
        fJSSP = aJSSP;

        boolean lWantToGrabCData = false;

        if (aGLAutoDrawable instanceof CDataGrabber.CDataGrabberProvider) {
            CDataGrabber lCDataGrabber = ((CDataGrabber.CDataGrabberProvider)aGLAutoDrawable).getCDataGrabber();
            // Takes the drawable's grab setting at construction; setGrabCData changes it later.
            lWantToGrabCData = lCDataGrabber.getGrabCData();
        }

        GLEventListenerWithReset lListener = new GLEventListenerWithReset(lWantToGrabCData, fJSSP);

        // fGLAutoDrawable may be null here
        if (fGLAutoDrawable != null)
            fGLAutoDrawable.addGLEventListener(lListener);
        // Kept even when there is no drawable, so readyListener and setGrabCData still work on it.
        fGLEventListener = lListener;
    }

    // Resets the listener and issues a display, which causes a new context ID to be generated.
    public void resetListener() {
        DebugUtilities.logMessage(32768, "resetListener", this);
        // Must run on the EDT, like the display call below.
        assert SwingUtilities.isEventDispatchThread();
        try {
            fGLEventListener.reset();
            // issue a display so that the autodrawable will do whatever it needs
            // to do for a restart
            fGLAutoDrawable.display();
        }
        catch (GLException e) {
            // GL failures go to the peer instead of propagating to the caller.
            fJSSP.reportGLException(e);
        }
    }

    // Marks the listener as ready without re-initializing it.
    public void readyListener() {
        fGLEventListener.setReady();
    }

    public void setGrabCData(boolean aWantToGrabCData) {
        fGLEventListener.setWantToGrabCData(aWantToGrabCData);
    }

    // Renders immediately instead of waiting for the next event.
    public void repaintImmediately() {
        if (fGLAutoDrawable != null)
            fGLAutoDrawable.display();
    }

    public boolean isReady() {
        // Ready only after the listener is initialized or setReady is called, and not after a
        // reset until the next init.
        return fGLEventListener != null && fGLEventListener.isReady();
    }
}
