/*
 * Frame proxy with no window behind it: it reports not showing, does nothing on pack, and hands
 * out copies of its stored location and bounds.
 */
package com.mathworks.hg.peer;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public class FigureFrameProxyBaseAdapter implements FigureFrameProxyBase {
    private Point fLocation = new Point(0,0);
    
    /**
     * Copies the coordinates in, so later changes to p do not move this adapter.
     */
    public void setLocation(Point p) {
        fLocation.setLocation(p);
    }

    public Point getLocation() {
        return new Point(fLocation);
    }

    private Rectangle fBounds = new Rectangle(0,0,0,0);
    public Rectangle getBounds() {
        return new Rectangle(fBounds);
    }

    public void pack() {
        // NOP
    }

    public boolean isShowing() {
        return false;
    }

    public Insets getInsets() {
        assert false;
        return null;
    }
}
