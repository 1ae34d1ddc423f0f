/*
 * A mutable two-dimensional point with double coordinates that defaults to the origin; it has
 * value equality on x and y, and its hashCode and toString are built by reflection.
 */
package com.mathworks.hg.types;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class HGPoint {
    private volatile double fX;
    private volatile double fY;

    public HGPoint(double x, double y) {
        fX = x;
        fY = y;
    }

    public HGPoint() {
        this(0, 0);
    }

    public double getX() {
        return fX;
    }

    public void setX(double x) {
        fX = x;
    }

    public double getY() {
        return fY;
    }

    public void setY(double y) {
        fY = y;
    }

    /**
     * Compares the doubles with ==, so 0.0 and -0.0 are equal, and a point holding NaN equals only
     * itself through the identity check above.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HGPoint)) {
            return false;
        }
        final HGPoint point = (HGPoint)obj;
        return point.getX() == getX() && point.getY() == getY();
    }

    public int hashCode() {
        // Reflection hashes the instance fields, which here are fX and fY.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    private synchronized double[] getComponents() {
        return new double[] { fX, fY };
    }
}
