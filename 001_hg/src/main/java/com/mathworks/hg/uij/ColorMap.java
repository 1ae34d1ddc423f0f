package com.mathworks.hg.uij;

import java.awt.Color;

/**
 * Class used to hold known values of a colormap.
 * Methods are provided to perform index conversions.
 *
 */
public class ColorMap extends MapBuffer {
    
    private int fLength;
    
    public ColorMap(int length, byte[] colors) {
        super(length, colors);
        fLength = length;
    }
    
    public int getLength() {
        return fLength;
    }
    
    /**
     * Pins an index into 0..fLength-1, so out-of-range frame data takes the first or last colour.
     * With fLength of 0 the result is -1.
     */
    private int clamp(int x) {
        if (x < 0) x = 0;
        else if (x > fLength - 1) x = fLength - 1;
        return x;
    }
    
    @Override
    public int[] getIntArrayColor(int index) {
        return super.getIntArrayColor(clamp(index));
    }

    @Override
    public Color getColor(int index) {
        return super.getColor(clamp(index));
    }
    
    // Convert scaled frame data to an index into the colormap
    public int getIndexFromScaled(double fd) {
        // Scaled data spans 0..1 of the map, so with 64 entries, 0.5 gives floor(32.0) = 32 and
        // 1.0 gives 64, which clamps to 63.
        return clamp((int)Math.floor(fd * fLength));
    }
    
    // Convert non-scaled frame data to an index into the colormap
    public int getIndexFromDirect(double fd) {
        // Direct data is already an index, so only flooring and clamping are applied; 3.7 gives 3.
        return clamp((int)Math.floor(fd));
    }
}
