/*
 * A RenderingHints key that accepts only Boolean or null values, since RenderingHints.put rejects
 * values that isCompatibleValue refuses.
 */
package com.mathworks.hg.print;

import java.awt.RenderingHints;

/**
 * Custom rendering hint key for raster printing
 */
public class HGRasterOutputRenderingHintKey extends RenderingHints.Key {
    public HGRasterOutputRenderingHintKey(int key) {
        super(key);
    }

    public boolean isCompatibleValue(Object val) {
        return val == null || val instanceof Boolean;
    }
}
