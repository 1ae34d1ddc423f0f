/*
 * Callbacks that canvas peers use to drive the scene server: predraw and postdraw wrap the panels'
 * paintComponent, doJavaPaint draws into a Graphics, reshape forwards bounds, and returnACT or
 * returnCData answer an expose cookie.
 */
package com.mathworks.hg.peer;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public interface SceneServerInterface {

    public void reportError(boolean fatal, String name, String message);

    public void disposeContext(int width, boolean noError);

    public void display(int width, boolean noError, double defaultColorR,
            double defaultColorG);

    public void predraw();

    public void postdraw();

    public void reportError(String name, String message);

    public void doJavaPaint(Graphics graphics, boolean clearBackground);

    public void reshape(int x, int y, int width, int height);

    public void setTile(Rectangle2D boundedTileRectangle,
            Rectangle2D boundedViewportRectangle);

    public void resetTiling();

    public void returnACT(long cookie);

    /**
     * The offscreen peer passes whatever image its grabber last delivered, so the image can be
     * null.
     */
    public void returnCData(BufferedImage image, long cookie);

}
