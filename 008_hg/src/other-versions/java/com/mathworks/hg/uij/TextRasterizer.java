/*
 * Draws text into an off-screen BufferedImage and reports font metrics and text bounds for a
 * caller that sets it up step by step. The usual sequence is setFont, setMode and setSmoothing,
 * then createImage, which swaps the current Graphics2D for one on the new image. Next come
 * drawString or drawFilledRectangle, then getPixels to read the raster bytes, and finally
 * tearDownImage to dispose the image graphics and restore the earlier one. Measurement methods
 * share a FontRenderContext created lazily on first use and a LineMetrics cache that font and
 * graphics changes clear. Allocation failures only clear the public fImageValid or fBoundsValid
 * flags instead of throwing.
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
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

class TextRasterizer {
	// set of draw modes for rasterizer
	public static final int MODE_BINARY		= 1;
	/**
	 * Mode values select the BufferedImage pixel type in mode_to_type; binary mode also disables
	 * smoothing.
	 */
	public static final int MODE_GRAY_8		= 3;
	public static final int MODE_TRUE_COLOR	= 4;

	// ml_fontweight values
    public static final int ML_FONT_WEIGHT_LIGHT  = 0;
    public static final int ML_FONT_WEIGHT_NORMAL = 1;
    public static final int ML_FONT_WEIGHT_DEMI   = 2;
    public static final int ML_FONT_WEIGHT_BOLD   = 3;

    // ml_fontangle values
    public static final int ML_FONT_ANGLE_NORMAL  = 0;
    public static final int ML_FONT_ANGLE_ITALIC  = 1;
    public static final int ML_FONT_ANGLE_OBLIQUE = 2;

    /**
     * Debug switches shared by all instances, read when createImage clears a new image.
     */
    public static boolean sDebugOutline = false;	/* draw debug outline around rasterized text */
    public static boolean sDebugFill = false;	/* fill entire area allocated for text drawing */

    // Maps the ml_fontweight and ml_fontangle values (ints) to a java Font
    public static Font createFont(String fontname, int angle, int weight, float points) {
    	// mwa_/mwb_ fonts are converted with an explicit font type
    	if (fontname.length() > 4 && (fontname.substring(0, 4).equals("mwa_") || fontname.substring(0, 4).equals("mwb_"))) {
	    // Only names longer than four characters starting with "mwa_" or "mwb_" take this branch,
	    // for example "mwa_x" but not "mwa_" alone; the extra argument 1 goes to FontConverter.
	    return FontConverter.convertToJavaFont(fontname, points, weight, angle, 1);
    	} else {
	    return FontConverter.convertToJavaFont(fontname, points, weight, angle);
    	}
    }

    /**
     * Dropping the cached LineMetrics makes the next metric call recompute it against the current
     * font.
     */
    public void setGraphics2D (Graphics2D g2d) {
	fG2D = g2d;
	if (fFont != null) {
	    fG2D.setFont(fFont);
	}
	fLineMetrics = null;
    }

    private LineMetrics getLineMetrics() {
	if (fLineMetrics == null && fFont != null) {
	    if (fFRC == null) {
		createFRC();
	    }
	    // Metrics come from the single glyph "X" and are cached until the font or graphics
	    // changes.
	    fLineMetrics = fFont.getLineMetrics("X", fFRC);
	}
	return fLineMetrics;
    }

    /**
     * Color(int) keeps only the low 24 RGB bits and makes the colour opaque, so 0xFF0000 gives
     * opaque red.
     */
    public void setColor (int c) {
	fColor = new Color(c);
    }

    public void setFont (Font f) {
	fFont = f;
	if (fG2D != null) {
	    fG2D.setFont(f);
	}
	fLineMetrics = null;
    }

    public void setMode (int mode) {
	fMode = mode;
    }

    public void setSmoothing (boolean smoothing) {
	fSmoothing = smoothing;
    }

    /**
     * One saved slot: each call replaces the previous snapshot, and restoreTransform returns to
     * the latest one.
     */
    public void saveTransform()
    {
    	fSavedTransform = fG2D.getTransform();
    }

    public void restoreTransform()
    {
    	fG2D.setTransform(fSavedTransform);
    }

    /**
     * Translating before rotating makes the text turn about (x, y); the angle is negated to match
     * the sign used in setupForPixelBounds.
     */
    public void applyTransform (float angleInRadians, float x, float y)
    {
    	// multiply text xform by rotation and translation
    	fG2D.translate(x, y);
    	fG2D.rotate(-angleInRadians);
    }

    /**
     * Hints are reapplied on every draw because smoothing or mode may have changed since the image
     * was set up; nothing is drawn once image allocation or bounds measurement has failed.
     */
    public void drawString (String text, float x, float y) {
	// set color of glyph rendering
	if (fColor == null) {
	    fG2D.setColor(Color.white);
	} else {
	    fG2D.setPaint(fColor);
	}
	// set Graphics2D rendering options
	applyRenderingHints();
	// draw the string
	if (fImageValid && fBoundsValid)
	{
		fG2D.drawString(text, x, y);
	}
    }

    public void drawFilledRectangle (float x, float y, float w, float h)
    {
	// set color of glyph rendering
	if (fColor == null) {
	    fG2D.setColor(Color.white);
	} else {
	    fG2D.setPaint(fColor);
	}
	// set Graphics2D rendering options
	applyRenderingHints();
	// fill the specified rectangle
	Rectangle2D.Float rect;
	rect = new Rectangle2D.Float(x, y, w, h);
	fG2D.fill(rect);
    }

    /**
     * fPixels is cleared so getPixels rereads the new image instead of returning bytes from an
     * earlier one.
     */
    public void createImage (int w, int h) {
	// create an image
    	fPixels = null;
	try
	{
		// Width and height come straight from the caller; these two errors mark the image invalid
		// and leave fG2D unchanged.
		fImage = new BufferedImage(w, h, mode_to_type(fMode));
		fImageValid = true;
	}
	catch(OutOfMemoryError oom)
	{
		fImageValid = false;
	}
	catch(NegativeArraySizeException nase)
	{
		fImageValid = false;
	}
	// if the image is valid capture the current g2d and replace with one from the new image
	if (fImageValid == true)
	{
		// The caller's graphics is kept so tearDownImage can restore it; from here on all drawing
		// goes to the image.
		fSavedG2D = fG2D;
		fG2D = (Graphics2D) fImage.getGraphics();
		// erase the destination
		if (sDebugFill) {
		    fG2D.setColor(new Color(0.7f, 0.7f, 0.7f, 0.5f));
		    fG2D.fillRect(0, 0, w, h);
		} else {
		    // Zero-alpha black, so untouched pixels stay fully transparent.
		    fG2D.setColor(new Color(0,true));
		    fG2D.fillRect(0, 0, w, h);
		}
		if (sDebugOutline) {
		    fG2D.setColor (java.awt.Color.white);
		    fG2D.draw(new Rectangle(0, 0, w-1, h-1));
		}
		fG2D.setFont(fFont);
		applyRenderingHints();
	}
    }
    
    public boolean IsImageAllocSuccessful()
    {
    	return fImageValid;
    }

    /**
     * Call only after a successful createImage, since it disposes whatever fG2D holds and puts
     * fSavedG2D back.
     */
    public void tearDownImage() {
    	fImage = null;
    	fPixels = null;
	fG2D.dispose();
	fG2D = fSavedG2D;
	fSavedG2D = null;
    }

    public byte[] getPixels() {
        // return the result as an array of bytes
	if (fPixels == null && fImage != null) {
        	int w = fImage.getWidth();
	        int h = fImage.getHeight();
		Raster r = fImage.getRaster();
		try
		{
			// Reads the whole image as one byte array and caches it until the next createImage or
			// tearDownImage; a non-byte data layout or lack of memory returns null and marks the
			// image invalid.
			fPixels = (byte[]) r.getDataElements(0, 0, w, h, null);
		}
		catch(ClassCastException cce)
		{
			fPixels = null;
			fImageValid = false;
		}
		catch(OutOfMemoryError oom)
		{
			fPixels = null;
			fImageValid = false;
		}
	}
        return fPixels;
    }

    private void createFRC() {
	fFRC = createFRC (null);
    }

    /**
     * Fractional metrics and antialiasing follow the same rule as applyRenderingHints: on only
     * when smoothing is set and the mode is not binary. The cached context is not rebuilt by later
     * setSmoothing or setMode calls.
     */
    private FontRenderContext createFRC (AffineTransform affineTransform) 
    {
	boolean useFractionalMetrics = (fSmoothing == true) && (fMode != MODE_BINARY);
	boolean useAntialiasing      = (fSmoothing == true) && (fMode != MODE_BINARY);
	return new FontRenderContext (affineTransform, useFractionalMetrics, useAntialiasing);
    }

    public void setupForLogicalBounds()
    {
    	if (fFRC == null)
    	{
    		createFRC();
    	}
    }

    /**
     * Must run before getPixelBounds, which reads fTextXform. A rotation of pi/2 stores a
     * transform turning by -pi/2.
     */
    public void setupForPixelBounds(float screenSceneRotation)
    {
    	// Create a new font context
    	if (fFRC == null)
    	{
    		createFRC();
    	}
        // create a new text transform and set expected scene rotation
    	AffineTransform textXForm = new AffineTransform();
    	textXForm.rotate(-screenSceneRotation);
    	fTextXform = textXForm;
    }

    /**
     * Any unknown mode, including 2, falls back to a one-bit binary image.
     */
    private int mode_to_type (int mode) {
	int bi_type;
	switch (mode) {
	case MODE_BINARY :
	    bi_type = BufferedImage.TYPE_BYTE_BINARY;
	    break;
	case MODE_GRAY_8 :
	    bi_type = BufferedImage.TYPE_BYTE_GRAY;
	    break;
	case MODE_TRUE_COLOR :
	    bi_type = BufferedImage.TYPE_4BYTE_ABGR;
	    break;
	default :
	    bi_type = BufferedImage.TYPE_BYTE_BINARY;
	    break;
	}
	return bi_type;
    }

    private void applyRenderingHints() {
	RenderingHintsHelper.setRenderingHints (fG2D, (fSmoothing == true) && (fMode != MODE_BINARY));
    }

    /**
     * A negative ascent is replaced by 80% of the line height, so a height of 10 gives 8.
     */
    public int getAscent() {
	LineMetrics lm = getLineMetrics();
	if (lm == null) {
	    return 0;
	}
	int v = (int) Math.ceil (lm.getAscent());
	if (v < 0) {
	    v = (int) Math.ceil(lm.getHeight() * 0.8);
	}
	return v;
    }

    /**
     * A negative descent falls back to 20% of the line height, so a height of 10 gives 2.
     */
    public int getDescent() {
	LineMetrics lm = getLineMetrics();
	if (lm == null) {
	    return 0;
	}
	int v = (int) Math.ceil (lm.getDescent());
	if (v < 0) {
	    v = (int) Math.ceil(lm.getHeight() * 0.2);
	}
	return v;
    }

    public int getWidth(String str) {
	return 0;
    }

    public int getHeight() {
	LineMetrics lm = getLineMetrics();
	if (lm == null) {
	    return 0;
	}
	return (int) Math.ceil(lm.getHeight());
    }

    /**
     * Takes the larger of the rounded-up height and ascent plus descent. For ascent 9.2, descent
     * 2.1 and height 11.3 this compares 12 with 10 + 3 and returns 13.
     */
    public int getLineSpacing() {
	LineMetrics lm = getLineMetrics();
	if (lm == null) {
	    return 0;
	}
	int height  = (int) Math.ceil(lm.getHeight());
	int heightE = getAscent() + getDescent();
	return (height > heightE ? height : heightE);
    }

    /**
     * Uses fFRC directly, so a setupFor... call or another lazy FRC creation must come first.
     */
    public double getCapHeight() {
	// Height of the uppercase letters A -> Z
	TextLayout tl = new TextLayout ("ABCDEFGHIJKLMNOPQRSTUVWXYZ", fFont, fFRC);
	Rectangle2D b = tl.getBounds();
	return b.getHeight();
    }

    public Rectangle getPixelBounds(String str, float x, float y)
    {
    	try
    	{
    		// TextLayout rejects empty strings, so an empty string becomes a zero-size rectangle
    		// at (x, y) that still passes through the transform and padding.
    		if (str.length() == 0) {
    			return computeTransformedPixelBounds(fTextXform, new Rectangle2D.Float(x, y, 0, 0));
    		}
    		TextLayout tl = new TextLayout (str, fFont, fFRC);
    		// start with layout bounds
    		Rectangle2D bounds = tl.getBounds();
    		// translate bounds by x/y
    		bounds.setRect(bounds.getX()+x, bounds.getY()+y, bounds.getWidth(), bounds.getHeight());
    		// adjust the bounds to the canvas scene transform
    		return computeTransformedPixelBounds(fTextXform, bounds);
    	}
    	catch(OutOfMemoryError oom)
    	{
    		// Running out of memory marks bounds invalid, which stops later drawString calls, and
    		// measures an empty rectangle at the origin.
    		fBoundsValid = false;
    		Rectangle2D bounds = new Rectangle2D.Float();
    		return computeTransformedPixelBounds(fTextXform, bounds);
    	}

    }

    /**
     * Maps all four corners through the transform, takes their axis-aligned box, and rounds
     * outward. With identity and corners (2.3, 4.7) to (5.1, 6.0), the box becomes 2..6 by 4..6,
     * and the padding gives Rectangle(1, 3, 6, 4).
     */
    private Rectangle computeTransformedPixelBounds(AffineTransform xform, Rectangle2D bounds)
    {
    	// 4 corners of the bounds
    	double [] srcPt = {bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY(), bounds.getMinX(), bounds.getMaxY()};
    	double [] tgtPt = new double[8];
    	// adjust bounds corner points
    	try
    	{
    		xform.transform(srcPt, 0, tgtPt, 0, 4);
    	}
    	catch(Throwable t)
    	{
    		// A failed transform is only printed; tgtPt then stays all zeros, giving Rectangle(-1,
    		// -1, 2, 2).
    		System.err.println("caught " + t);
    	}
    	// Find the bounding box of the transformed points.
    	double minX = tgtPt[0], maxX = tgtPt[0];
    	double minY = tgtPt[1], maxY = tgtPt[1];
    	for (int i = 1; i < 4; i++) {
    	    double x = tgtPt[2*i + 0];
    	    double y = tgtPt[2*i + 1];

    	    if (x < minX) {
    	    	minX = x;
    	    }
    	    else if (x > maxX) {
    	    	maxX = x;
    	    }
    	    if (y < minY) {
    	    	minY = y;
    	    }
    	    else if (y > maxY) {
    	    	maxY = y;
    	    }
    	}

    	int minXInt = (int)Math.floor(minX);
    	int minYInt = (int)Math.floor(minY);

    	int maxXInt = (int)Math.ceil(maxX);
    	int maxYInt = (int)Math.ceil(maxY);

    	// Expand bounds by a pixel on each side so the result is never an empty Rectangle
    	return new Rectangle(minXInt-1, minYInt-1, maxXInt-minXInt+2, maxYInt-minYInt+2);
    }

    /**
     * String bounds include advance and spacing; only when their width is zero or less for
     * non-empty text does it fall back to the layout's ink bounds, with a negative width forced to
     * 1.
     */
    public Rectangle2D getLogicalBounds(String str)
    {
    	if (fFRC == null)
    	{
    		createFRC();
    	}
    	Rectangle2D bounds = new Rectangle2D.Float(0, 0, 0, 0);
    	try
    	{
	    bounds = fFont.getStringBounds(str, 0, str.length(), fFRC);
    		if (bounds.getWidth() <= 0.0 && str.length() > 0) {
	    	  TextLayout layout = new TextLayout (str, fFont, fFRC);
		      bounds = layout.getBounds();
		      // guard against a negative width of the layout bounds
		      if (bounds.getWidth() < 0) {
			  bounds.setRect (bounds.getX(), bounds.getY(), 1.0, bounds.getHeight());
		      }
    		}
    	} catch ( OutOfMemoryError oom) {
    		// After an out-of-memory error it returns whatever bounds were set before the failure,
    		// zero-size or from getStringBounds.
    		fBoundsValid = false;
    	}
    	return bounds;
    }

    private Graphics2D fG2D = null;
    /**
     * Snapshot written by saveTransform and read by restoreTransform.
     */
    private AffineTransform fSavedTransform = null;
    private Font fFont = null;
    private FontRenderContext fFRC = null;
    /**
     * Rotation used by getPixelBounds; stays null until setupForPixelBounds runs.
     */
    private AffineTransform fTextXform = null;
    private BufferedImage fImage = null;
    /**
     * Graphics in use before createImage, held while drawing goes to the image.
     */
    private Graphics2D fSavedG2D = null;
    /**
     * Cached raster bytes from getPixels, cleared whenever the image changes.
     */
    private byte[] fPixels = null;
    private int fMode = MODE_GRAY_8;
    private Color fColor = null;
    private LineMetrics fLineMetrics = null;
    private boolean fSmoothing = true;
    public boolean fImageValid = true;
    public boolean fBoundsValid = true;
}
