/*
 * A mutable value type that holds a rectangle's position and size as doubles. The width and height
 * setters accept only positive values, but the constructor stores whatever it is given. Equality
 * compares all four fields exactly, and hashCode is built to agree with it.
 */
package com.mathworks.hg.types;

public class HGRectangle {
    // ========================================================================
    // Data members
    // ========================================================================

    /**
     * The X coordinate of this <code>HGRectangle</code>.
     * 
     */
    private double fX;

    /**
     * The Y coordinate of this <code>HGRectangle</code>.
     * 
     */
    private double fY;

    /**
     * The width of this <code>HGRectangle</code>.
     * 
     */
    private double fWidth;

    /**
     * The height of this <code>HGRectangle</code>.
     * 
     */
    private double fHeight;

    // ========================================================================
    // Constructors
    // ========================================================================

    /**
     * Creates a <code>HGRectangle</code> with the given position and size.
     */
    public HGRectangle(double aX, double aY, double aWidth, double aHeight) {
        fX = aX;
        fY = aY;
        fWidth = aWidth;
        fHeight = aHeight;
    }

    /**
     * Default constructor, set position to 0,0 size to 1,1.
     */
    public HGRectangle() {
        this(0, 0, 1, 1);
    }

    // ========================================================================
    // Public Methods
    // ========================================================================

    public double getX() {
        return fX;
    }

    public void setX(double aValue) {
        fX = aValue;
    }

    public double getY() {
        return fY;
    }

    public void setY(double aValue) {
        fY = aValue;
    }

    public double getWidth() {
        return fWidth;
    }

    public void setWidth(double aValue) {
        // Zero, negative values and NaN all fail this test, so the call is silently ignored and
        // the old width stays.
        if (aValue > 0) {
            fWidth = aValue;
        }
    }

    public double getHeight() {
        return fHeight;
    }

    public void setHeight(double aValue) {
        // The same rule applies as for width: a non-positive or NaN height leaves the field
        // unchanged.
        if (aValue > 0) {
            fHeight = aValue;
        }
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof HGRectangle) {
            HGRectangle rect2 = (HGRectangle) obj;
            // Plain == on doubles makes 0.0 and -0.0 equal, and makes a NaN field unequal even to
            // itself. An instance of a subclass also passes the instanceof check.
            result = (rect2.getX() == getX()) && (rect2.getY() == getY())
                    && (rect2.getWidth() == getWidth()) && (rect2.getHeight() == getHeight());
        }
        return result;
    }

    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as equal.
        return java.util.Arrays.hashCode(new double[] { getX() + 0.0, getY() + 0.0,
                getWidth() + 0.0, getHeight() + 0.0 });
    }

    public String toString() {
        StringBuilder str = new StringBuilder();
        // Uses the runtime class name, so the default rectangle prints as
        // com.mathworks.hg.types.HGRectangle[x=0.0,y=0.0,width=1.0,height=1.0].
        str.append(this.getClass().getName()); // class name
        str.append("[");
        str.append("x=");
        str.append(fX);
        str.append(",");
        str.append("y=");
        str.append(fY);
        str.append(",");
        str.append("width=");
        str.append(fWidth);
        str.append(",");
        str.append("height=");
        str.append(fHeight);
        str.append("]");
        return str.toString();
    }
}
