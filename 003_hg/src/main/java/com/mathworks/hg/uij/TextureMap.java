package com.mathworks.hg.uij;

import java.awt.Color;

/** Represents the image of a texture map object, to be used in rendering
 * texture shaded surfaces.
 * This is just a representation of the image of the texture
 * in terms of bytes whose interpretation depends on the image type.
 * It's just the info for the image of the texture
 * minus the bounds and/or transform that are applied to the image to
 * form the texture.
 */
public class TextureMap extends MapBuffer {
    
    /**
     * Names each value the texture can be sampled with; interpolationTypeFromInt picks one from an
     * int.
     */
    public static enum InterpolationType { Nearest, Bilinear }

    private int fWidth;
    private int fHeight;

    private InterpolationType fInterpolationType;

    /**
     * Constructor
     * @param w          width of the texture
     * @param h          height of the texture
     * @param texture    Array of bytes for the image
     * @param interpType Identifier value for the interpolation type
     *
     */
    public TextureMap(int w, int h, byte[] texture, int interpType) {
        // Pixel count w*h. The byte layout per pixel is defined by MapBuffer.
        super(w*h, texture);
        fWidth  = w;
        fHeight = h;
        fInterpolationType = interpolationTypeFromInt(interpType);
    }

    private InterpolationType interpolationTypeFromInt(int interpType) {
        // Any value other than 1, including negatives, maps to Nearest.
        interpType = Math.max(interpType, 0); // fast clamping to be positive
        // Specify default in case we need to clamp the value
        switch (interpType) {
            case 0: 
                return InterpolationType.Nearest;
            case 1:
                return InterpolationType.Bilinear;
            default:
                return InterpolationType.Nearest; 
        }
    }

    private int uvToIndex(int u, int v) {
        // Clamps to the edge, so coordinates outside the texture repeat the border texel instead
        // of wrapping. Zero width or height would give index -1 here.
        if (u < 0) { 
            u = 0; 
        } else if (u > fWidth - 1) {
            u = fWidth - 1;
        }
        if (v < 0) { 
            v = 0; 
        } else if (v > fHeight - 1) {
            v = fHeight - 1;
        }
        // Row-major layout. For a width of 4, (u=1, v=2) maps to index 9.
        return v * fWidth + u;
    }

    public Color getColor(int u, int v) {
        int index = uvToIndex(u, v);
        return getColor(index);
    }

    public int[] getIntArrayColor(int u, int v) {
        int index = uvToIndex(u, v);
        return getIntArrayColor(index);
    }

    public int getWidth() {
        return fWidth;
    }

    public int getHeight() {
        return fHeight;
    }
    public InterpolationType getInterpolationType() {
        return fInterpolationType;
    }    
}
