/*
 * Supplies a do-nothing implementation of the scene server peer interface. Every void method
 * ignores its arguments, and the handle and viewport getters return zero. Only the maximum
 * viewport size is kept, in a field that the setter writes and the getter reads.
 */
package com.mathworks.hg.peer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.media.opengl.GLException;

public class JavaSceneServerPeerAdapter implements JavaSceneServerPeerInterface
{
    public void causeExpose() {}
    /**
     * Always zero, because no native proxy is attached here.
     */
    public long getServerProxyHandle() { return 0L; }
    public void reportError(boolean fatal, String id, String message) {}
    public void restart(int width, boolean display_p) {}
    public void predraw() {}
    public void postdraw() {}
    public void display(int width, boolean display_p) {}
    public void reportError(String id, String message) {}
    public void reportGLException(GLException gle) {}
    public void callDoJavaPaint(Graphics g, boolean swingRendererEnabled, boolean previewOverride) {}
    public void hide() {}
    public void show() {}
    public  int getViewportHeight() { return 0; }
    public int getViewportWidth() { return 0; }
    
    /**
     * Stays null until setMaxViewportSize is first called, so getMaxViewportSize returns null
     * before that.
     */
    private Dimension fMaxViewportSize;
    public void setMaxViewportSize(Dimension size) {
       fMaxViewportSize = size;
    }
    
    public Dimension getMaxViewportSize() {
       return fMaxViewportSize;
    }
    public void reshape(int x, int y, int width, int height) {}
    public void setTile(Rectangle2D view, Rectangle2D tile) {}
    public void resetTiling() {}
    
}
