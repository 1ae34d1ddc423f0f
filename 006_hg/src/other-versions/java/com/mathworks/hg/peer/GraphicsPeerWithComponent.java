package com.mathworks.hg.peer;

import com.mathworks.hg.print.ComponentExporter;
import com.mathworks.hg.print.Exportable;

/**
 * Peer whose canvas is a Swing component; a listener is told each time a new component is created.
 */
public class GraphicsPeerWithComponent extends GraphicsPeer {
    public GraphicsPeerWithComponent(long pJavaSceneServerProxy) {
        super(pJavaSceneServerProxy);
        fCanvasComponentCreationListener = null;
    }


    //
    // Methods for dealing with rendering and canvas creation.
    //

    /**
     * Create the export director for this graphics peer.
     * @return Exportable to do the export. null if not yet initialized.
     */
    @Override
    public Exportable createExportDirector() {
        // Exports through the current component peer, whichever kind of canvas it is.
        if (fCanvasComponentPeer != null) {
            return new ComponentExporter(fCanvasComponentPeer.getComponent());
        }
        return null;
    }

    private void tellListenerAboutCanvasComponent() {
        if (fCanvasComponentCreationListener != null) {
            // Called on every successful creation, so the listener sees each replacement
            // component.
            fCanvasComponentCreationListener.canvasComponentCreated(fCanvasComponentPeer);
        }
    }

    /**
     * Create a component-based JOGL canvas and notify the listener on success.
     * Does not need to issue initialization errors, that is done by the caller.
     * @param glAntialias whether to request antialiasing
     * @return the peer, or null on failure
     */
    protected HGCanvasPeer createJOGLCanvas(boolean glAntialias) {
        final HGCanvasComponentPeer canvasComponent = GLCanvasPeerFactory.createHGCanvasPeerWithComponent(glAntialias,this);

        if (canvasComponent != null) {
            // Kept only on success, so a failed GL attempt leaves the previous component until the
            // painters fallback replaces it.
            fCanvasComponentPeer = canvasComponent;
            tellListenerAboutCanvasComponent();
        }
        return canvasComponent;
    }

    protected HGCanvasPeer createPaintersCanvas() {
        // Unlike the base class, this always yields a canvas, so the painters fallback never
        // returns null.
        final JavaSceneServerPanel newCanvasComponent = new JavaSceneServerPanel(this);
        fCanvasComponentPeer = newCanvasComponent;
        tellListenerAboutCanvasComponent();
        return newCanvasComponent;
    }


    public void setCanvasComponentCreationListener(CanvasComponentCreationListener listener){
        fCanvasComponentCreationListener = listener;
    }

    /**
     * Must be set before createCanvas runs the creation task, or the first component goes
     * unannounced.
     */
    private CanvasComponentCreationListener fCanvasComponentCreationListener=null;

    private HGCanvasComponentPeer fCanvasComponentPeer;

}
