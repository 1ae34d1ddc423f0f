/*
 * Stores outer bounds and non-negative insets, copying both in the constructors and getters so
 * callers do not share the internal objects. Subclasses decide where the inner rectangle sits, and
 * getInnerBounds clamps its size at zero. Static helpers convert rectangles between one-based,
 * bottom-up coordinates and zero-based, top-down device coordinates using the screen height.
 */
package com.mathworks.hg.peer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

public abstract class PositionData {

    protected Rectangle fOuterBounds;

    protected Insets fInsets;

    public static final int ORIGIN_OFFSET = 1;
    
    protected PositionData(Rectangle bounds) {
        this(bounds, new Insets(0, 0, 0, 0));
    }

    protected PositionData(Rectangle bounds, Insets insets) {
        // Zero insets are allowed; a negative side fails before any field is assigned.
        if (insets.top < 0 || insets.left < 0 || insets.bottom < 0 || insets.right < 0) {
            throw new IllegalArgumentException("Margins cannot be less than zero.");
        }
        fOuterBounds = new Rectangle(bounds);
        fInsets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
    }

    protected PositionData(PositionData rhs) {
        this(rhs.fOuterBounds, rhs.fInsets);
    }

    /**
     * Example on a screen 1000 high: (1, 1, 200, 100) becomes (0, 1000 - (1 + 100 - 1), 200, 100)
     * = (0, 900, 200, 100); width and height pass through unchanged.
     */
    public static Rectangle getDeviceFromMatlab(Rectangle inRectangle, Dimension totalScreenSize) {
        // matlab uses a pixel origin of 1, java uses 0, also have to adjust y for flipping on the
        // vertical axis
        return new Rectangle(inRectangle.x - ORIGIN_OFFSET, totalScreenSize.height - (inRectangle.y + inRectangle.height - ORIGIN_OFFSET), inRectangle.width, inRectangle.height);
    }

    /**
     * Inverse of getDeviceFromMatlab: the same y formula maps (0, 900, 200, 100) back to (1, 1,
     * 200, 100) on a screen 1000 high.
     */
    public static Rectangle getMatlabFromDevice(Rectangle inRectangle, Dimension totalScreenSize) {
        // matlab uses a pixel origin of 1, java uses 0, also have to adjust y for flipping on the
        // vertical axis
        return new Rectangle(inRectangle.x + ORIGIN_OFFSET, totalScreenSize.height - (inRectangle.y + inRectangle.height - ORIGIN_OFFSET), inRectangle.width, inRectangle.height);
    }

    public Rectangle getOuterBounds() {
        return new Rectangle(fOuterBounds);
    }

    public Rectangle getInnerBounds() {
        Rectangle inner = getInnerBoundsImpl();
        // Clamps when the insets exceed the outer size, e.g. width 10 with left and right insets
        // of 6 gives -2, returned as 0; x and y are not clamped.
        inner.width = Math.max(inner.width, 0);
        inner.height = Math.max(inner.height, 0);
        return inner;
    }

    protected abstract Rectangle getInnerBoundsImpl();

    public Insets getInsets() {
        return new Insets(fInsets.top, fInsets.left, fInsets.bottom, fInsets.right);
    }

    public boolean equals(Object o) {
        if (null == o || !(o instanceof PositionData)) {
            return false;
        }

        PositionData rhs = (PositionData) o;
        Rectangle rhsOuter = rhs.getOuterBounds();
        if (!fOuterBounds.equals(rhsOuter)) {
            return false;
        }

        Insets rhsInsets = rhs.getInsets();
        if (!fInsets.equals(rhsInsets)) {
            return false;
        }

        return true;
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append(" {");
        str.append(" Outer Bounds: ");
        str.append(fOuterBounds);
        str.append(" Insets: ");
        str.append(fInsets);
        str.append(" }");
        return str.toString();
    }
}
