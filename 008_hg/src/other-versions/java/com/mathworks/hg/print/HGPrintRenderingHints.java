/*
 * Creates the five shared hint keys once, in a static initializer, for the graphics pipeline to
 * look up.
 */
package com.mathworks.hg.print;

import java.awt.RenderingHints;

/**
 * Holder class for Rendering Hint Keys used by the HG graphics pipeline
 */
public final class HGPrintRenderingHints {
    public static final RenderingHints.Key PRINTING_OUTPUT_KEY;
    public static final RenderingHints.Key VECTOR_OUTPUT_KEY;
    public static final RenderingHints.Key RASTER_OUTPUT_KEY;
    public static final RenderingHints.Key HARDCOPY_OUTPUT_KEY;
    public static final RenderingHints.Key GETFRAME_OUTPUT_KEY;

    static {
        // The ids run upward from 999: printing 999, vector 1000, raster 1001, hardcopy 1002,
        // getframe 1003. Each key class is created only once here.
        int id = 999;
        PRINTING_OUTPUT_KEY = new HGPrintingRenderingHintKey(id++);
        VECTOR_OUTPUT_KEY = new HGVectorOutputRenderingHintKey(id++);
        RASTER_OUTPUT_KEY = new HGRasterOutputRenderingHintKey(id++);
        HARDCOPY_OUTPUT_KEY = new HGHardcopyOutputRenderingHintKey(id++);
        GETFRAME_OUTPUT_KEY = new HGGetframeRenderingHintKey(id++);

    }
    private HGPrintRenderingHints() {
    }
}
