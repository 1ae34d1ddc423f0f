package com.mathworks.hg.print;

import java.awt.RenderingHints;

/**
 * Custom rendering hint key for getframe output
 */
public class HGGetframeRenderingHintKey extends RenderingHints.Key {
    public HGGetframeRenderingHintKey(int key) {
        super(key);
    }

    /**
     * Accepts null or Boolean as values for the getframe key.
     */
    public boolean isCompatibleValue(Object val) {
        return val == null || val instanceof Boolean;
    }
}
