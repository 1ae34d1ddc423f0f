/*
 * Holds the shared RenderingHints keys that tag print, export and getframe drawing, each built
 * from a distinct integer id from 999 to 1005; the private constructor prevents instances.
 */
package com.mathworks.hg.print;

import java.awt.RenderingHints;

public final class HGPrintRenderingHints
{
  public static final RenderingHints.Key PRINTING_OUTPUT_KEY = new HGPrintingRenderingHintKey(999);
  public static final RenderingHints.Key VECTOR_OUTPUT_KEY = new HGVectorOutputRenderingHintKey(1000);
  /**
   * RenderingHints.Key rejects a second key of the same class with the same id, so ids reused with
   * a key class must stay distinct.
   */
  public static final RenderingHints.Key FONT_CACHING_KEY = new HGVectorOutputRenderingHintKey(1001);
  public static final RenderingHints.Key RASTER_OUTPUT_KEY = new HGRasterOutputRenderingHintKey(1002);
  public static final RenderingHints.Key HARDCOPY_OUTPUT_KEY = new HGHardcopyOutputRenderingHintKey(1003);
  public static final RenderingHints.Key GETFRAME_OUTPUT_KEY = new HGGetframeRenderingHintKey(1004);
  public static final RenderingHints.Key CLAMP_LINEWIDTH_KEY = new HGGetframeRenderingHintKey(1005);

  private HGPrintRenderingHints() {}
}
