package com.mathworks.hg.peer;

import java.awt.Color;

/** 
 * Interface for the callback object used by {@link FigurePeer}
 */
public interface FigureHG2Client extends FigureClient {

    /**
     * The peer is parented to the figure panel; null is not allowed.
     */
    public void addSceneServerPeer(JavaSceneServerPeer jssPeer);

    /**
     * The value is passed unchanged to the figure panel's layout.
     */
    public void setFigureLayout(int figureLayout);

    public void setBackgroundColor(Color backgroundColor);

}
