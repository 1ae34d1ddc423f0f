package com.mathworks.hg.types;

import java.awt.Color;

/**
 * RGB triple with each part nominally in 0..1. The setters do not check the range.
 */
public class HGColor
{
    private double fRed;
    private double fGreen;
    private double fBlue;
    
    /**
     * Constructor for HGColor
     */
    public HGColor(double red, double green, double blue) {
        fRed = red;
        fGreen = green;
        fBlue = blue;
    }
    
    /**
     * Method to get red value 0-1
     */
    public double getRed() {
        return fRed;
    }
    
    /**
     * Method to set red value 0-1
     */
    public void setRed(double red) {
        fRed = red;
    }
    
    /**
     * Method to get green value 0-1
     */
    public double getGreen() {
        return fGreen;
    }
    
    /**
     * Method to set green value 0-1
     */
    public void setGreen(double green) {
        fGreen = green;
    }
    
    /**
     * Method to get blue value 0-1
     */
    public double getBlue() {
        return fBlue;
    }
    
    /**
     * Method to set blue value 0-1
     */
    public void setBlue(double blue) {
        fBlue = blue;
    }
    
    /**
     * Method to test if two objects are equal
     */
    public boolean equals(Object value)
    {
        boolean ret = false;
        if (value instanceof HGColor) {
            HGColor color = (HGColor)value;
            // Exact double comparison; there is no tolerance.
            ret = (color.getRed() == getRed() &&
                    color.getGreen() == getGreen() &&
                    color.getBlue() == getBlue());
        }
        return ret;
    }
    
    /**
     * Method to get an RGB triple as a color
     */
    public static final Color getColor(HGColor triple) {
        Color color = null;
        if (triple != null) {
            // Truncates rather than rounds: 0.5 * 255 = 127.5 becomes 127. Out-of-range parts are
            // clamped below, so 1.2 gives 255.
            int iRed = (int) (triple.getRed() * 255);
            int iGreen = (int) (triple.getGreen() * 255);
            int iBlue = (int) (triple.getBlue() * 255);
            if (iRed < 0) {
                iRed = 0;
            } else if (iRed > 255) {
                iRed = 255;
            }
            if (iGreen < 0) {
                iGreen = 0;
            } else if (iGreen > 255) {
                iGreen = 255;
            }
            if (iBlue < 0) {
                iBlue = 0;
            } else if (iBlue > 255) {
                iBlue = 255;
            }
            color = new Color(iRed, iGreen, iBlue);
        }
        return color;
    }
}
