package com.mathworks.hg.types;

/**
 * This class represents a rectangle given by x, y, width and height.
 *
 */
public class HGRectangle {
    private volatile double fX;
    private volatile double fY;
    private volatile double fWidth;
    private volatile double fHeight;

    /**
     * Default constructor
     */
    public HGRectangle() {
        // Starts as a unit rectangle at the origin, so width and height begin positive.
        this(0,0,1,1);
    }
    
    /**
     * Constructor
     *
     * @param x the value for x
     * @param y the value for y
     * @param w the value for width
     * @param h the value for height
     */
    public HGRectangle(double x, double y, double w, double h) {
        // assign class attributes
        fX = x;
        fY = y;
        // The constructor does not apply the positive check the setters use, so zero or negative
        // sizes can still get in here.
        fWidth = w;
        fHeight = h;
    }

    /**
     * Get the x value of the rectangle.
     *
     * @return the x value.
     */
    public double getX() {
        return fX;
    }

    /**
     * Set the x value of the rectangle.
     *
     * @param x the x value.
     */
    public void setX(double x) {
        fX = x;
    }

    /**
     * Get the y value of the rectangle.
     *
     * @return the y value.
     */
    public double getY() {
        return fY;
    }

    /**
     * Set the y value of the rectangle.
     *
     * @param y the y value.
     */
    public void setY(double y) {
        fY = y;
    }
    
    /**
     * Get the w value of the rectangle.
     *
     * @return the w value.
     */
    public double getWidth() {
        return fWidth;
    }

    /**
     * Set the w value of the rectangle. Values that are not positive are ignored.
     *
     * @param w the w value.
     */
    public void setWidth(double w) {
        // A value of zero, a negative value or NaN is dropped without any signal, and the old
        // width stays.
        if (w > 0) {
        	fWidth = w;
		}
    }

    /**
     * Get the h value of the rectangle.
     *
     * @return the h value.
     */
    public double getHeight() {
        return fHeight;
    }

    /**
     * Set the h value of the rectangle. Values that are not positive are ignored.
     *
     * @param h the h value.
     */
    public void setHeight(double h) {
        // A value of zero, a negative value or NaN is dropped without any signal, and the old
        // height stays.
        if (h > 0) {
        	fHeight = h;
		}
    }
    

    /**
     * Read access to the components
     *
     * @return an array for x, y, w and h, in that order
     */
    private synchronized double[] getComponents() {
        // The method is synchronized, but the setters are not, so another thread can still change
        // a field while this copy is being made.
        double[] data = new double[4];
        data[0] = fX;
        data[1] = fY;
        data[2] = fWidth;
        data[3] = fHeight;

        return data;
    }
    
    /**
     * Compares two rectangles for equality.
     *
     * @param obj the <code>Object</code> to compare this <code>HGRectangle</code>
     *            against
     * @return <code>true</code> if the rectangles are equal;
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof HGRectangle)) {
            return false;
        }

        HGRectangle p = (HGRectangle) obj;

        // Each getter is a separate volatile read, so the comparison is not atomic across fields.
        // With primitive ==, NaN never equals itself and 0.0 equals -0.0. hashCode treats
        // 0.0 and -0.0 alike to match.
        return (p.getX() == getX()) && (p.getY() == getY()) && (p.getWidth() == getWidth())
            && (p.getHeight() == getHeight());
    }

    /**
     * Returns a hash code consistent with <code>equals</code>.
     *
     * @return the hash code.
     */
    public int hashCode() {
        int result = hashOf(getX());
        result = 31 * result + hashOf(getY());
        result = 31 * result + hashOf(getWidth());
        result = 31 * result + hashOf(getHeight());
        return result;
    }

    private static int hashOf(double v) {
        // Adding 0.0 turns -0.0 into 0.0, which == treats as equal.
        long bits = Double.doubleToLongBits(v + 0.0);
        return (int) (bits ^ (bits >>> 32));
    }
    
   /**
     * Returns a string representation of this <code>HGRectangle</code> object.
     * @return a  string representation of this <code>HGRectangle</code>.
     */
    public String toString() {
    	return getClass().getName() + 	"[x=" + fX + ",y=" + fY + ",width=" + fWidth + ",height="
            + fHeight + "]";
    }
}
