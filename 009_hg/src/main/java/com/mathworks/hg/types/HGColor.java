/*
 * Models a mutable color as four double components and converts it to java.awt.Color. Components
 * are stored as given, with no range check, and only getColor scales them by 255 and clamps the
 * results to 0..255. equals and hashCode both use all four components, so they stay consistent
 * with each other. Loading the class also registers HGColorArrayEditor as the JavaBeans property
 * editor for HGColor arrays.
 */
package com.mathworks.hg.types;

import java.awt.Color;
import java.beans.PropertyEditorManager;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The color type for HG
 * 
 * 
 */
public class HGColor {

    public HGColor(double red, double green, double blue) {
        // Alpha defaults to 1.0, which getColor maps to 255, fully opaque.
        this(red, green, blue, 1.0);
    }

    public HGColor(double red, double green, double blue, double alpha) {
        fRed = red;
        fGreen = green;
        fBlue = blue;
        this.alpha = alpha;
    }

    public double getRed() {
        return fRed;
    }

    public void setRed(double red) {
        fRed = red;
    }

    public double getGreen() {
        return fGreen;
    }

    public void setGreen(double green) {
        fGreen = green;
    }

    public double getBlue() {
        return fBlue;
    }

    public void setBlue(double blue) {
        fBlue = blue;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    private double[] getComponents() {
        return new double[] { (double) getRed(), (double) getGreen(),
                (double) getBlue(), (double) getAlpha() };
    }

    /**
     * Conforms to the contract specified in
     * {@link Object#equals(Object)}
     */
    public boolean equals(Object other) {
        boolean equals = false;
        if (other instanceof HGColor) {
            HGColor otherColor = (HGColor) other;
            // Components are compared with exact double equality, so 0.5 and 0.5000001 differ and
            // there is no tolerance.
            equals = (otherColor.getRed() == getRed()
                    && otherColor.getGreen() == getGreen()
                    && otherColor.getBlue() == getBlue() && otherColor
                    .getAlpha() == getAlpha());
        }
        return equals;
    }

    /**
     * Conforms to the contract specified in {@link Object#hashCode()} Builds an
     * hashcode out of the red, green, blue and alpha components of the color
     */
    public int hashCode() {
        // Appends the same four fields that equals compares, so equal colors produce equal hash
        // codes.
        return new HashCodeBuilder(17, 37).append(fRed).append(fGreen).append(
                fBlue).append(alpha).toHashCode();
    }

    /**
     * This method converts the given HGColor to an instance of java.awt.Color
     * 
     * @param uiColor
     *            The HGColor value
     * @return The converted java.awt.Color value
     */
    public static final Color getColor(HGColor uiColor) {
        Color color = null;
        // A null input yields a null Color rather than an exception.
        if (uiColor != null) {
            // Scaling truncates toward zero: a red of 0.5 gives 127.5 and then 127, while 1.2
            // gives 306.
            int red = (int) (uiColor.getRed() * 255.0);
            int green = (int) (uiColor.getGreen() * 255.0);
            int blue = (int) (uiColor.getBlue() * 255.0);
            int alpha = (int) (uiColor.getAlpha() * 255.0);
            // Clamping keeps each component legal for the Color constructor, which rejects values
            // outside 0..255. For example, 306 becomes 255, and -0.1, which scales to -25, becomes
            // 0.
            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }
            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }
            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 255) {
                alpha = 255;
            }
            color = new Color(red, green, blue, alpha);
        }
        return color;
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // Members
    private volatile double fRed;

    private volatile double fGreen;

    private volatile double fBlue;

    private volatile double alpha;

    static {
        // Runs once when the class is initialized, so lookups for HGColor[] can resolve to
        // HGColorArrayEditor once HGColor has been loaded.
        PropertyEditorManager.registerEditor(HGColor[].class,
                HGColorArrayEditor.class);
    }
}
