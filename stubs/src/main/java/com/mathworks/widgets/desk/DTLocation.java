/* Stand-in for the maker's window docking desktop class (not available): where a client is: undocked (external) with its frame bounds, or docked (internal) in its group. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.awt.Dimension;
import java.awt.Rectangle;

public class DTLocation {

    private final boolean fDocked;
    private final Rectangle fFrameBounds;
    private boolean fMaximized;

    private DTLocation(boolean docked, Rectangle frameBounds) {
        fDocked = docked;
        fFrameBounds = frameBounds;
    }

    /** An undocked location: the frame at x, y with the given size. */
    public static DTLocation createExternal(int x, int y, int width, int height) {
        return new DTLocation(false, new Rectangle(x, y, width, height));
    }

    /** A docked location of the given size in the group container. */
    public static DTLocation createInternal(int width, int height) {
        return new DTLocation(true, new Rectangle(0, 0, width, height));
    }

    static DTLocation createInternal(Rectangle bounds, boolean maximized) {
        DTLocation location = new DTLocation(true, new Rectangle(bounds));
        location.fMaximized = maximized;
        return location;
    }

    static DTLocation createExternal(Rectangle bounds, boolean maximized) {
        DTLocation location = new DTLocation(false, new Rectangle(bounds));
        location.fMaximized = maximized;
        return location;
    }

    /** A copy of the location, or null for null. */
    public static DTLocation clone(DTLocation location) {
        if (location == null) {
            return null;
        }
        DTLocation copy = new DTLocation(location.fDocked, new Rectangle(location.fFrameBounds));
        copy.fMaximized = location.fMaximized;
        return copy;
    }

    public boolean isDocked() {
        return fDocked;
    }

    public boolean isMaximized() {
        return fMaximized;
    }

    /** The tile the docked client is in: -1, this desktop tiles no client. */
    public int getTile() {
        return -1;
    }

    public Rectangle getFrameBounds() {
        return new Rectangle(fFrameBounds);
    }

    public Dimension getFrameSize() {
        return fFrameBounds.getSize();
    }

    public int getFrameWidth() {
        return fFrameBounds.width;
    }

    public int getFrameHeight() {
        return fFrameBounds.height;
    }

    @Override
    public String toString() {
        return (fDocked ? "internal " : "external ") + fFrameBounds.x + "," + fFrameBounds.y + " "
            + fFrameBounds.width + "x" + fFrameBounds.height + (fMaximized ? " maximized" : "");
    }
}
