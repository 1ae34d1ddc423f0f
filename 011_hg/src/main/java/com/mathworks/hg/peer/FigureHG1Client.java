package com.mathworks.hg.peer;

import java.awt.Image;

/** 
 * Interface for the callback object used by {@link FigurePeer}
 */
public interface FigureHG1Client extends FigureClient {

    /**
     * Set the backingstore on any subpeers that need it.
     * @param backingStore
     */
    public void setBackingStore(Image backingStore);

    /**
     * Passes the visual identifier to the axis component; the HG1 mediator throws if the figure
     * was never created.
     */
    public void setClientVisual(int pOpenGLVisual);


}
