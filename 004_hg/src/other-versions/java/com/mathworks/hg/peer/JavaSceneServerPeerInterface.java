/*
 * Declares what a Java scene server peer offers: its native proxy handle, error reporting, drawing
 * calls (predraw, display, restart, postdraw), Java painting, showing and hiding, viewport size
 * queries, and reshaping and tiling.
 */
package com.mathworks.hg.peer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.media.opengl.GLException;

/*
 * Interface of the Java scene server peer.
 */
public interface JavaSceneServerPeerInterface
{
    public long getServerProxyHandle();
    public void reportError(boolean fatal, String id, String message);
    public void reportGLException(GLException gle);
    
    public void callDoJavaPaint(Graphics g, boolean swingRendererEnabled, boolean previewOverride);
    public void restart(int width, boolean display_p);
    public void display(int width, boolean display_p);
    public void predraw();
    public void postdraw();
    
    public void causeExpose();
    public void reportError(String id, String message);
    public void hide();
    public void show();
    public int getViewportHeight();
    public int getViewportWidth();
    public Dimension getMaxViewportSize();
    public void setMaxViewportSize(Dimension size);
    
    public void reshape(int x, int y, int width, int height);
    /**
     * JavaSceneServerPeer passes the x, y, width and height of both rectangles to native code in
     * one call; resetTiling clears that state.
     */
    public void setTile(Rectangle2D view, Rectangle2D tile);
    public void resetTiling();
}
