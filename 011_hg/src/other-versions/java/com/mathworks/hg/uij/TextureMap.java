package com.mathworks.hg.uij;

import java.awt.Color;

/**
 * A data structure for texture maps.
 */
public class TextureMap extends MapBuffer {
    private int fWidth, fHeight;
    
    /**
     * The buffer holds width*height entries, indexed row-major as v*width+u.
     */
    public TextureMap(int width, int height, byte[] texture) {
        super(width * height, texture);
        fWidth = width;
        fHeight = height;
    }
    
    /**
     * Checks edge conditions and clamps to image if necessary.
     */
    private int uvToIndex(int u, int v) {
        // Out-of-range coordinates clamp to the edge texel instead of wrapping. An empty texture
        // (width or height 0) still yields an index outside the buffer.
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
        return v * fWidth + u;
    }
    
    /**
     * Returns the colour at the given texture position
     * as a java.awt.Color.
     */
    public Color getColor(int u, int v) {
         return getColor(uvToIndex(u,v));
    }

    /**
     * Returns the colour at the given texture position
     * as an int array.
     */
    public int[] getIntArrayColor(int u, int v) {
        return getIntArrayColor(uvToIndex(u,v));
    }

    /**
     * Returns the width of the texture in pixels.
     */
    public int getWidth() {
        return fWidth;
    }

    /**
     * Returns the height of the texture in pixels.
     */
    public int getHeight() {
        return fHeight;
    }
}
