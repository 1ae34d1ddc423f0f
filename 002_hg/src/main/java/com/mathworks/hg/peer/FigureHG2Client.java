/*
 * Extends the figure client contract with attaching a scene server peer and setting the background
 * color.
 */
package com.mathworks.hg.peer;

import java.awt.Color;

public interface FigureHG2Client extends FigureClient {
    public void addSceneServerPeer(JavaSceneServerPeer sceneServerPeer);
    public void setBackgroundColor(Color backgroundColor);
}
