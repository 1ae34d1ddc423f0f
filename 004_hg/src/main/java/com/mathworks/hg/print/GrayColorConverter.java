/*
 * Builds a ColorSpaceColorConverter around a new GrayColorSpace instance.
 */
package com.mathworks.hg.print;

/**
 * Convert to gray-scale.
 */
public class GrayColorConverter extends ColorSpaceColorConverter {

    public GrayColorConverter() {
        super(new GrayColorSpace());
    }

}
