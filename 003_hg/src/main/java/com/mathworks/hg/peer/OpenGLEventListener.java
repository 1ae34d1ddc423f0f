/*
 * Relays OpenGLWrapper's init, reshape, display and dispose callbacks to the scene server. It
 * keeps the context ID that contextCreated returns during init, so that display and dispose can
 * pass it back. Display also forwards the canvas peer's y-flip flag and its surface scale.
 */
package com.mathworks.hg.peer;

public class OpenGLEventListener implements OpenGLWrapper.OpenGLEventListener {
    private SceneServerInterface fSSI;
    private HGCanvasPeer fCanvasPeer;
    private int fContextID;

    OpenGLEventListener(SceneServerInterface lSSI,HGCanvasPeer lCanvasPeer) {
        fSSI = lSSI;
        fContextID = 0;
        fCanvasPeer = lCanvasPeer;
    }

    public void init() {
        fContextID = fSSI.contextCreated();
        assert fContextID > 0;
    }

    public void reshape(int width, int height) {
        // The viewport always starts at (0,0) and covers the whole surface.
        fSSI.reshape(0, 0, width, height);
    }

    public void display() {
        boolean yFlip = fCanvasPeer.getYFlip();
        /* Extract values from surface scale */
        final HGCanvasPeer.Scale surfaceScale = fCanvasPeer.getSurfaceScale();
        fSSI.display(fContextID, yFlip, surfaceScale.fXScale, surfaceScale.fYScale);
    }

    public void dispose() {
        if (fContextID >= 0)
            fSSI.contextDisposed(fContextID);
    }
}
