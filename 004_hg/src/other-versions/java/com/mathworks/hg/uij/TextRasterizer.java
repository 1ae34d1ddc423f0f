/*
 * Renders text into an offscreen byte image and measures it, with callers configuring state
 * through setters first. Fonts are built from name, weight, angle and size through FontConverter.
 * setFont and setGraphics2D keep the current Graphics2D's font in step and drop the cached line
 * metrics. createImage swaps in a graphics context for a fresh, cleared BufferedImage whose type
 * follows the mode; drawing calls then paint into it with the current color and hints, getPixels
 * returns its rows flipped bottom-up as bytes, and tearDownImage restores the previous graphics.
 * Measurement uses a lazily built FontRenderContext whose antialiasing follows smoothing and mode,
 * plus an optional rotation for pixel bounds.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.FontConverter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.Raster;

/**
* Returns an array of bytes which contain the rasterized image of a
* supplied text string using a font specified by the user.
*/
class TextRasterizer {
  
    /**
     * Weight and angle codes are passed unchanged as ints to FontConverter.
     */
    public static final int ML_FONT_WEIGHT_LIGHT = 0;
    public static final int ML_FONT_WEIGHT_NORMAL = 1;
    public static final int ML_FONT_WEIGHT_DEMI = 2;
    public static final int ML_FONT_WEIGHT_BOLD = 3;

    public static final int ML_FONT_ANGLE_NORMAL = 0;
    public static final int ML_FONT_ANGLE_ITALIC = 1;
    public static final int ML_FONT_ANGLE_OBLIQUE = 2;
    
    public static Font createFont(String font_name, int font_weight, int font_angle, float font_size) 
    {
        // If the name of the font begins with mwa_ or mwb_ the converter is
        // passed an extra substitution flag.
        Font ret_font;
        // Length must exceed 4, so "mwa_" alone takes the plain path, while "mwb_Helvetica" gets
        // the extra argument 1.
        if ((font_name.length() > 4) && (font_name.substring(0, 4).equals("mwa_") || font_name.substring(0, 4).equals("mwb_")))
            ret_font = FontConverter.convertToJavaFont(font_name, font_size, font_angle, font_weight, 1);
        else
            ret_font = FontConverter.convertToJavaFont(font_name, font_size, font_angle, font_weight);
        return ret_font;
    }

    /**
     * The font is reapplied so the new context draws with it, and the cached metrics are dropped
     * because they belong to the old setup.
     */
    public void setGraphics2D(Graphics2D g2d) {
        fG2D = g2d;
        if (fFont != null) fG2D.setFont(fFont);
        fLineMetrics = null;
    }
    
    
  public void setColor(int color) {
      // Packed RGB int; Color(int) ignores the high byte and makes the color opaque, e.g. 0xFF0000
      // is opaque red.
      fColor = new java.awt.Color(color);
  }
  
  public void setFont(Font f) {
    fFont = f;
    if (fG2D != null) fG2D.setFont(f);
    fLineMetrics = null;
  }

  public void setMode(int mode) {
    fMode = mode;
  }

  public void setSmoothing(boolean smoothing) {
    fSmoothing = smoothing;
  }
  
  public void saveTransform() {
      // A single slot: a second save overwrites the first, and because createImage swaps fG2D,
      // save and restore must bracket calls on the same graphics context.
      fSavedTransform = fG2D.getTransform();
  }
  
  public void restoreTransform() {
      fG2D.setTransform(fSavedTransform);
  }
  
  public void applyTransform(float angle, float dx, float dy) {
      // Translating first makes the rotation turn about the translated point; the angle is
      // negated, the same sign convention setupForPixelBounds uses.
      fG2D.translate(dx, dy);
      fG2D.rotate(-angle);
  }
  
  public void drawString(String str, float tx, float ty) {
      // A null color draws white.
      if (fColor == null) fG2D.setColor(Color.white);
      else                fG2D.setPaint(fColor);
      // Hints are reapplied on each draw because smoothing and mode can change between calls.
      applyRenderingHints();
      fG2D.drawString(str, tx, ty);
  }
  
  public void drawFilledRectangle(float x, float y, float width, float height) {
      if (fColor == null) fG2D.setColor(Color.white);
      else                fG2D.setPaint(fColor);
      applyRenderingHints();
      java.awt.geom.Rectangle2D.Float rect = new java.awt.geom.Rectangle2D.Float(x, y, width, height);
      fG2D.fill(rect);
  }
  
  /** Create raster image. */
  public void createImage(int width, int height) {
    // Drops pixels cached from a previous image so getPixels reads the new one.
    fPixels = null;
    fImage = new BufferedImage(width, height, mode_to_type(fMode));
    // Only one level is saved: calling createImage twice without tearDownImage loses the original
    // graphics.
    fSavedG2D = fG2D;
    fG2D = (Graphics2D) fImage.getGraphics();
    if(sDebugFill) {
        fG2D.setColor(new Color(0.7f, 0.7f, 0.7f, 0.5f));
        fG2D.fillRect(0, 0, width, height);
    } else {
        // Color(0, true) has zero alpha, so the image starts as all-zero transparent pixels.
        fG2D.setColor(new Color(0, true));
        fG2D.fillRect(0, 0, width, height);
    }
    if(sDebugOutline) {
        fG2D.setColor(Color.white);
        // Width-1 and height-1 keep the stroked outline inside the image's last column and row.
        fG2D.draw(new Rectangle(0, 0, width-1, height-1));
    }
    fG2D.setFont(fFont);
    applyRenderingHints();
  }
  
  /** Release appropriate pointers */
  public void tearDownImage()  {
      fImage = null;
      fPixels = null;
      // The offscreen graphics are disposed before the saved caller graphics is restored as the
      // drawing target.
      fG2D.dispose();
      fG2D = fSavedG2D;
      fSavedG2D = null;
  }

  public byte[] getPixels() {
    if (fPixels == null) {
      // Flip the rasterized pixels vertically.
      AffineTransform at = AffineTransform.getScaleInstance(1, -1);
      at.translate(0, -fImage.getHeight());
      BufferedImageOp bio = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
      BufferedImage image = bio.filter(fImage, null);
      int width  = fImage.getWidth();
      int height = fImage.getHeight();
      // The flip should keep the size; a mismatch is only reported, and the original width and
      // height are still used below.
      if (width != image.getWidth() || height != image.getHeight()) {
        System.err.println("Flipping image changed bounds!");
      }
      Raster r = image.getRaster();
      try {
          // The whole flipped raster is copied into one byte array and cached until createImage or
          // tearDownImage clears it.
          fPixels = (byte[]) r.getDataElements(0, 0, width, height, null);
      } catch (ClassCastException cce) {
          return null;
      }
    }
    
    return fPixels;
  }

	private void createFRC() {
	    fFRC = createFRC(null);
	}

  private FontRenderContext createFRC(AffineTransform at) {
      // Antialiasing and fractional metrics share one condition: on only when smoothing is set and
      // the mode is not binary.
      boolean fractionalAAMetrics = fSmoothing    && fMode != TextRasterizer.MODE_BINARY;
      boolean aa                  = fSmoothing    && fMode != TextRasterizer.MODE_BINARY;
      FontRenderContext result = new FontRenderContext(at, aa, fractionalAAMetrics);
      return result;
    }

  public void setupForLogicalBounds() {
    // The context is built once and then reused, so it reflects the smoothing and mode in effect
    // at first use.
    if (fFRC == null) createFRC();
  }
  
  public void setupForPixelBounds(float theta) {
	  if (fFRC == null) createFRC();
	  
	  // Rotation only; the text's offset is added to the bounds in getPixelBounds before this
	  // transform is applied.
	  AffineTransform at = new AffineTransform();
	  
	  // Rotate just like the Graphics2D would do it
	  at.rotate(-theta);
	  
	  // Save for later use in computing pixel bounds
	  fTextXform = at;
  }
  
  private int mode_to_type(int mode) {
    // An unrecognized mode falls back to a binary image.
    int type=java.awt.image.BufferedImage.TYPE_BYTE_BINARY;
    switch (mode) {
    case TextRasterizer.MODE_BINARY:
      type=java.awt.image.BufferedImage.TYPE_BYTE_BINARY;
      break;
    case TextRasterizer.MODE_TRUE_COLOR:
      type=java.awt.image.BufferedImage.TYPE_4BYTE_ABGR;
      break;
    case TextRasterizer.MODE_GRAY_8:
      type=java.awt.image.BufferedImage.TYPE_BYTE_GRAY;
      break;
    }
    return type;
  }

  /**
   * Static, so these debug switches affect every instance's createImage.
   */
  public static boolean sDebugOutline = false;
  public static boolean sDebugFill    = false;
  private RenderingHintsHelper fHintsHelper = new RenderingHintsHelper();
  
  private void applyRenderingHints() {
      fHintsHelper.setRenderingHints(fG2D, fSmoothing && fMode != TextRasterizer.MODE_BINARY);
  }
  
  public int getAscent() { 
    LineMetrics lm = getLineMetrics();    
    // Without a font there are no metrics and 0 is returned; the cast truncates, e.g. 11.8 becomes
    // 11.
    if (lm == null) return 0;
    return (int) lm.getAscent();
  }
  
  public int getDescent() {
    LineMetrics lm = getLineMetrics();
    if (lm == null) return 0;
    return (int) lm.getDescent();
  }
  
  public int getWidth(String str) {
    return 0;
  }

  public int getHeight() {
    LineMetrics lm = getLineMetrics();    
    if (lm == null) return 0;
    return (int) lm.getHeight();    
  }
  
  public int getLineSpacing() {
    LineMetrics lm = getLineMetrics();    
    if (lm == null) return 0;
    // Line spacing is reported as the full line height (ascent, descent and leading).
    return (int) lm.getHeight();    
  }
  
  public double getCapHeight() {
      // Cap height is the ink height of the uppercase alphabet; fFRC must already exist, via a
      // setup call or a metrics query.
      final String ALL_CAPS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; //$NON-NLS-1$
      TextLayout layout = new TextLayout(ALL_CAPS, fFont, fFRC);
      java.awt.geom.Rectangle2D bounds = layout.getBounds();
      return bounds.getHeight();
  }
  
  /** 
   * Return integer bounds of rasterized text, transformed by the
   * rotation set up in setupForPixelBounds.
   */
  public Rectangle getPixelBounds(String str, float tx, float ty) {
	  TextLayout layout = new TextLayout(str, fFont, fFRC);
	  Rectangle2D bounds = layout.getBounds();
	  // The layout bounds are shifted by the drawing position first, so the rotation below turns
	  // about the origin.
	  bounds.setRect(bounds.getX() + tx, bounds.getY() + ty, bounds.getWidth(), bounds.getHeight());
	  
	  // Apply whatever transform was supplied to setupForPixelBounds
	  return computeTransformedPixelBounds(fTextXform, bounds);
  }
  
  private Rectangle computeTransformedPixelBounds(AffineTransform at,
	                                              Rectangle2D bounds) {
	  // Corners are stored in order top-left, top-right, bottom-right, bottom-left as x,y pairs.
	  double[] coordsIn = new double[(2 * 4)];
	  coordsIn[0 + 0] = bounds.getMinX();
	  coordsIn[0 + 1] = bounds.getMinY();
	  coordsIn[2 + 0] = bounds.getMaxX();
	  coordsIn[2 + 1] = bounds.getMinY();
	  coordsIn[4 + 0] = bounds.getMaxX();
	  coordsIn[4 + 1] = bounds.getMaxY();
	  coordsIn[6 + 0] = bounds.getMinX();
	  coordsIn[6 + 1] = bounds.getMaxY();
	  double[] coordsOut = new double[2 * 4];
	  // Call transform; if it fails for some reason, forget it
	  
	  try {
		  at.transform(coordsIn, 0, coordsOut, 0, 4);
	  } catch (Throwable t) {
		  System.err.println("caught " + t);
	  }
	  double x_l, x_h;
	  double y_l, y_h;
	  x_l = coordsOut[0];
	  x_h = coordsOut[0];
	  y_l = coordsOut[1];
	  y_h = coordsOut[1];
	  // Min and max over the transformed corners; the else branch holds because low and high start
	  // equal, so no value can be both below the low and above the high.
	  for (int i = 1; i < 4; i++) {
		  double x = coordsOut[(2 * i) + 0];
		  double y = coordsOut[(2 * i) + 1];
		  if (x < x_l) {
			  x_l = x;
		  } else {
			  if (x > x_h) {
				  x_h = x;
			  }
		  }
		  if (y < y_l) {
			  y_l = y;
		  } else {
			  if (y > y_h) {
				  y_h = y;
			  }
		  }
	  }
	  
	  // Floor and ceil widen to whole pixels, e.g. x 0.3..4.6 and y -7.2..1.5 give 0..5 and -8..2,
	  // then padding yields Rectangle(-1, -9, 7, 12).
	  int left = (int) Math.floor(x_l);
	  int top  = (int) Math.floor(y_l);
	  int right = (int) Math.ceil(x_h);
	  int bottom = (int) Math.ceil(y_h);
	  
	  // Pad the bounds by one pixel on all sides.
	  Rectangle pixelBounds =
		  new Rectangle(left - 1, top - 1, right - left + 2, bottom - top + 2);
	  
	  return pixelBounds;
  }
  
  public Rectangle2D getLogicalBounds(String str) {
	  if (fFRC == null) {
		  createFRC();
	  }
	  // Logical bounds come from the font's advance and line metrics, not from the drawn ink.
	  return fFont.getStringBounds(str, fFRC);
  }
  
  private LineMetrics getLineMetrics() {
    if (fLineMetrics == null && fFont != null) {
      if (fFRC == null) createFRC();
      // Metrics are measured on "X" and cached until setFont or setGraphics2D clears them.
      fLineMetrics = fFont.getLineMetrics("X", fFRC);
    }
    return fLineMetrics;
  }
  
  private Graphics2D       fG2D         = null;
  private AffineTransform  fSavedTransform = null;
  private Font             fFont        = null;
  private FontRenderContext fFRC        = null;
  
  // Transform used for computing pixel bounds
  private AffineTransform  fTextXform     = null;
  
  private BufferedImage    fImage       = null;
  private Graphics2D       fSavedG2D    = null;
  private byte[]           fPixels      = null;
  private int              fMode        = TextRasterizer.MODE_GRAY_8;
  private Color            fColor       = null;
  private LineMetrics      fLineMetrics = null;
  private boolean          fSmoothing   = true;
  
  public static final int MODE_BINARY     = 1;
  public static final int MODE_GRAY_8     = 3;
  public static final int MODE_TRUE_COLOR = 4;
  
}
