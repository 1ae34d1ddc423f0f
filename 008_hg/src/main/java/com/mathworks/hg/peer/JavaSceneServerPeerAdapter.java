/*
 * No-op implementation of JavaSceneServerPeerInterface: each callback does nothing and each query
 * returns zero, except the maximum viewport size, which is stored and returned as given.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class JavaSceneServerPeerAdapter implements JavaSceneServerPeerInterface {
    public void causeExpose() {}
    public long getServerProxyHandle() { return 0; }
    public void reportError(boolean fatalError, String title, String msg) {}
    public void restart(int jogl, boolean skipNativeToJavaExit) {}
    public void predraw() {}
    public void postdraw() {}
    public void display(int event, boolean is_exporting, double toe_x, double toe_y) {}
    public void reportError(String title, String msg) {}
    public void reportGLException(GLException glex) {}
    public void callDoJavaPaint(Graphics g, boolean side_effect, boolean doOpaque) {}
    public void hide() {}
    public void show() {}
    public int getViewportHeight() { return 0; }
    public int getViewportWidth() { return 0; }
    /**
     * Null until setMaxViewportSize is called, which the canvases' setBounds treat as no size
     * limit; the Dimension reference is kept, so later changes to that object are seen.
     */
    private Dimension fMaxViewportSize;
    public void setMaxViewportSize(final Dimension actualSize) {
        fMaxViewportSize = actualSize;
    }
    public Dimension getMaxViewportSize() {
        return fMaxViewportSize;
    }
    public void reshape(int x, int y, int width, int height) {}
    public void setTile(Rectangle2D bbox, Rectangle2D tile) {}
    public void resetTiling() {}
}
