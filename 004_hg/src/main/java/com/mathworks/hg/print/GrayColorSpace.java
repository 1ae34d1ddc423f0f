/*
 * Single-component gray ColorSpace: RGB collapses to one level by a weighted sum, the level
 * expands back by copying it into all three channels, and CIEXYZ conversions pass through that RGB
 * form.
 */
package com.mathworks.hg.print;

import java.awt.color.ColorSpace;

/**
 * ColorSpace for gray values. RGB values are converted to gray using a
 * weighted sum of the red, green and blue components.
 */
@SuppressWarnings("serial")
public class GrayColorSpace extends ColorSpace {
    
    public GrayColorSpace() {
        super(TYPE_GRAY, 1);
    }
    
    public float[] toRGB(float[] colorvalue) {
        // Only the first element is read; the gray level is copied unchanged to red, green and
        // blue.
        float grayLevel = colorvalue[0];
        return new float[] { grayLevel, grayLevel, grayLevel };
    }
    
    public float[] fromRGB(float[] rgbvalue) {
        // Weights add up to 1.0, so white (1, 1, 1) maps to 1.0 and pure red (1, 0, 0) maps to
        // 0.3.
        final float[] grayWeights = {0.3f, 0.59f, 0.11f};
        
        float grayLevel = 0.0f;
        for (int aChannelNumber = 0; aChannelNumber < 3; aChannelNumber++) {
            grayLevel += grayWeights[aChannelNumber] * rgbvalue[aChannelNumber];
        }
        return new float[] { grayLevel };
    }
    
    public float[] toCIEXYZ(float[] colorvalue) {
        float[] rgb = toRGB(colorvalue);
        return ColorSpace.getInstance(CS_CIEXYZ).fromRGB(rgb);
    }
    
    public float[] fromCIEXYZ(float[] colorvalue) {
        float[] rgb = ColorSpace.getInstance(CS_CIEXYZ).toRGB(colorvalue);
        return fromRGB(rgb);
    }
}
