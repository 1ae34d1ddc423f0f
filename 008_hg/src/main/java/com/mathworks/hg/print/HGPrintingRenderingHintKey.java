package com.mathworks.hg.print;

import java.awt.RenderingHints;

/**
 * Custom rendering hint key for print output
 */
public class HGPrintingRenderingHintKey extends RenderingHints.Key {
    public HGPrintingRenderingHintKey(int key) {
        super(key);
    }

    /**
     * Accepts null or Boolean as values for the printing key.
     */
    public boolean isCompatibleValue(Object val) {
        return val == null || val instanceof Boolean;
    }
}
