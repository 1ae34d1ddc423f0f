/*
 * Adds tracking of the Swing component a canvas is built on to GraphicsPeer and tells one optional
 * listener whenever such a component is created. Both canvas factories are overridden: JOGL goes
 * through the component variant of the factory, and Painters uses a JavaSceneServerPanel. A
 * listener set after a canvas exists is not told about that canvas.
 */
package com.mathworks.hg.peer;

public class GraphicsPeerWithComponent extends GraphicsPeer {

    public GraphicsPeerWithComponent(long pipePtr) {
        super(pipePtr);
        fCanvasComponentCreationListener = null;
    }

    private void tellListenerAboutCanvasComponent() {
        if (fCanvasComponentCreationListener != null) {
            fCanvasComponentCreationListener.canvasComponentCreated(fCanvasComponentPeer);
        }
    }

    @Override
    protected HGCanvasPeer createJOGLCanvas(boolean globalAntialias) {
        HGCanvasComponentPeer coreCanvas = GLCanvasPeerFactory.createHGCanvasPeerWithComponent(globalAntialias, this);
        // A failed JOGL creation returns null without notifying; the base class then falls back to
        // createPaintersCanvas, which does notify.
        if (coreCanvas != null) {
            fCanvasComponentPeer = coreCanvas;
            tellListenerAboutCanvasComponent();
        }
        return coreCanvas;
    }

    @Override
    protected HGCanvasPeer createPaintersCanvas() {
        JavaSceneServerPanel coreCanvas = new JavaSceneServerPanel(this);
        // Recorded and announced before the base class disposes nothing and stores it, so the
        // listener sees the component before it becomes the peer's canvas.
        fCanvasComponentPeer = coreCanvas;
        tellListenerAboutCanvasComponent();
        return coreCanvas;
    }

    public void setCanvasComponentCreationListener(CanvasComponentCreationListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        fCanvasComponentCreationListener = listener;
    }

    private CanvasComponentCreationListener fCanvasComponentCreationListener = null;
    private HGCanvasComponentPeer fCanvasComponentPeer;

} // end class GraphicsPeerWithComponent
