/*
 * Callback contract between a figure component and its scene server: components call predraw and
 * postdraw around drawing, pass GL failures to reportGLException, call causeExpose when added to a
 * hierarchy, read getMaxViewportSize to clamp their bounds, and forward reshape and Java painting.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public interface JavaSceneServerPeerInterface {
    void causeExpose();
    long getServerProxyHandle();
    void reportError(boolean fatalError, String title, String msg);
    void restart(int jogl, boolean skipNativeToJavaExit);
    void predraw();
    void postdraw();
    void display(int event, boolean is_exporting, double toe_x, double toe_y);
    void reportError(String title, String msg);
    void reportGLException(GLException glex);
    void callDoJavaPaint(Graphics g, boolean side_effect, boolean doOpaque);
    void hide();
    void show();
    int getViewportHeight();
    int getViewportWidth();
    void setMaxViewportSize(Dimension actualSize);
    Dimension getMaxViewportSize();
    void reshape(int x, int y, int width, int height);
    void setTile(Rectangle2D boundingBox, Rectangle2D tile);
    void resetTiling();
}
