/*
 * A BasicStroke whose stroking width is never below 1, while still recording the width the caller
 * asked for. Each constructor that takes a width passes a clamped value to BasicStroke and stores
 * the raw one.
 */
package com.mathworks.hg.uij;

import java.awt.BasicStroke;

public class MWBasicStroke extends BasicStroke {
    private float fUnclampedLineWidth;

    /**
     * BasicStroke's no-argument width is 1, so the stored width matches it.
     */
    public MWBasicStroke() {
        fUnclampedLineWidth = 1.0f;
    }
    
    /**
     * Widths under 1, including zero and negatives, become 1; e.g. 0.25 becomes 1.0, while 2.5 is
     * kept.
     */
    private static float calcClampedWidth(float lineWidth) {
        return lineWidth < 1.0f ? 1.0f : lineWidth;
    }

    public MWBasicStroke(float width) {
        super(calcClampedWidth(width));
        fUnclampedLineWidth = width;
    }

    public MWBasicStroke(float width, int cap, int join) {
        super(calcClampedWidth(width), cap, join);
        fUnclampedLineWidth = width;
    }

    public MWBasicStroke(float width, int cap, int join, float miterLimit) {
        super(calcClampedWidth(width), cap, join, miterLimit);
        fUnclampedLineWidth = width;
    }

    public MWBasicStroke(float width, int cap, int join, float miterLimit,
            float[] dash, float dash_phase) {
        super(calcClampedWidth(width), cap, join, miterLimit, dash,
                dash_phase);
        fUnclampedLineWidth = width;
    }
    
    /**
     * Returns the requested width, e.g. 0.25, while getLineWidth reports the clamped 1.0.
     */
    public float getUnclampedLineWidth() {
        return fUnclampedLineWidth;
    }
}
