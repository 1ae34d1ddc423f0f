/*
 * Rasterizes and measures text with Java2D for a caller that configures it through setters for
 * font, color, mode and smoothing. Text is drawn either onto a Graphics2D handed in with
 * setGraphics2D or, between createImage and tearDownImage, into an offscreen BufferedImage whose
 * bytes getPixels returns after a vertical flip. Measurements use a FontRenderContext built on
 * first need from the smoothing and mode set at that moment, plus LineMetrics cached until the
 * font or graphics change. getPixelBounds relies on the rotation that setupForPixelBounds stores.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.FontConverter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.Hashtable;
import java.util.Map;

class TextRasterizer
{
    public static final int MODE_BINARY     = 1;
    public static final int MODE_GRAY_8     = 3;
    public static final int MODE_TRUE_COLOR = 4;

    public static final int ML_FONT_WEIGHT_LIGHT = 0;
    public static final int ML_FONT_WEIGHT_NORMAL = 1;
    public static final int ML_FONT_WEIGHT_DEMI = 2;
    public static final int ML_FONT_WEIGHT_BOLD = 3;
    
    public static final int ML_FONT_ANGLE_NORMAL = 0;
    public static final int ML_FONT_ANGLE_ITALIC = 1;
    public static final int ML_FONT_ANGLE_OBLIQUE = 2;
    
    /**
     * Static, so these debug switches change the background and border of every image that
     * createImage makes, in all instances.
     */
    public static boolean sDebugOutline = false;
    public static boolean sDebugFill = false;

    /**
     * Names with either prefix and at least one more character go to FontConverter. Other names
     * get an attribute map: BOLD maps to WEIGHT_BOLD, LIGHT to WEIGHT_EXTRA_LIGHT, DEMI to
     * WEIGHT_MEDIUM, and any other code to regular weight. Any angle other than normal, italic
     * included, becomes POSTURE_OBLIQUE. For example, createFont("SansSerif", 3, 1, 10f) gives a
     * bold, oblique, 10-point SansSerif.
     */
    public static Font createFont(String name, int weight, int angle, float pointSize)
    {
        java.awt.Font font;

         // Names with the "mwa_" or "mwb_" prefix are converted by FontConverter.
        if ((name.length() > 4) && (name.substring(0, 4).equals("mwa_") || name.substring(0, 4).equals("mwb_")))
        {
            font = FontConverter.convertToJavaFont(name, pointSize, angle, weight, 1);
        }
        else
        {
            Map<TextAttribute, Object> fontAttributes = new Hashtable<TextAttribute, Object>();
            fontAttributes.put(TextAttribute.FAMILY, (Object)name);        
            Float size = new Float(pointSize);
            fontAttributes.put(TextAttribute.SIZE, size);          
            Float fontWeight = TextAttribute.WEIGHT_REGULAR;
            if (weight == ML_FONT_WEIGHT_BOLD)
                fontWeight = TextAttribute.WEIGHT_BOLD;
            else if (weight == ML_FONT_WEIGHT_LIGHT)
                fontWeight = TextAttribute.WEIGHT_EXTRA_LIGHT;
            else if (weight == ML_FONT_WEIGHT_DEMI)
                fontWeight = TextAttribute.WEIGHT_MEDIUM;
            fontAttributes.put(TextAttribute.WEIGHT, fontWeight);
            Float fontAngle = TextAttribute.POSTURE_REGULAR;
            if (angle != ML_FONT_ANGLE_NORMAL)
                fontAngle = TextAttribute.POSTURE_OBLIQUE;
            fontAttributes.put(TextAttribute.POSTURE, fontAngle);
            font = new java.awt.Font(fontAttributes);
        }              
        
        return font;
    }
		 
	/**
	 * Applies the current font to the new graphics and drops the cached line metrics so the next
	 * metric query recomputes them.
	 */
	public void setGraphics2D(Graphics2D g2d)
	{
        fG2D = g2d;
        if (fFont != null)
            fG2D.setFont(fFont);
        fLineMetrics = null;
	}
	
    /**
     * Measures the string "X" with fFRC, creating the context first if needed. Returns null while
     * no font is set, which the metric getters turn into 0.
     */
    private LineMetrics getLineMetrics()
    {
        if (fLineMetrics == null && fFont != null)
        {
            if (fFRC == null)
                createFRC();
            fLineMetrics = fFont.getLineMetrics("X", fFRC);
        }
        return fLineMetrics;
    }

    /**
     * The value is packed as 0xRRGGBB, and the alpha bits are ignored, so the colour is always
     * opaque; 0xFF0000 gives red.
     */
    public void setColor(int rgb)
    {
        fColor = new Color(rgb);
    }

    public void setFont(java.awt.Font font)
    {
        fFont = font;
        if (fG2D != null) fG2D.setFont(fFont);
        fLineMetrics = null;
    }

    public void setMode(int mode)
    {
        fMode = mode;
    }

    public void setSmoothing(boolean status)
    {
        fSmoothing = status;
    }

    /**
     * The saved transform belongs to whichever Graphics2D is current at save time, so save and
     * restore should happen on the same side of createImage or tearDownImage.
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
     * Translates to (x, y) and then rotates about that point, so text drawn at (0, 0) lands at (x,
     * y). The angle is in radians, and negating it makes a positive value turn text
     * counterclockwise on screen, where Java2D's y axis points down.
     */
    public void applyTransform(float rotation, float x, float y)
    {
        fG2D.translate(x, y);
        fG2D.rotate(-rotation);
    }
    
    /**
     * Uses white when no colour has been set. Hints are reapplied on each draw because fG2D may
     * have been swapped since the last call.
     */
    public void drawString(String text, float x, float y)
    {
        if (fColor == null)
            fG2D.setColor(Color.white);
        else
            fG2D.setPaint(fColor);
        applyRenderingHints();
        
        fG2D.drawString(text, x, y);
        
    }

    public void drawFilledRectangle(float x, float y, float width, float height)
    {
        if (fColor == null)
            fG2D.setColor(Color.white);
        else
            fG2D.setPaint(fColor);
        applyRenderingHints();
    
           
        Rectangle2D.Float r = new Rectangle2D.Float(x, y, width, height);
        fG2D.fill(r);
    }
    
    /**
     * Redirects drawing into a new image and parks the previous graphics in fSavedG2D until
     * tearDownImage. Calls must alternate with tearDownImage, because a second createImage would
     * overwrite the parked graphics. Clearing fPixels makes getPixels read the new image.
     */
    public void createImage(int width, int height)
    {
        fPixels = null;
        fImage = new BufferedImage(width, height, mode_to_type(fMode));

        fSavedG2D = fG2D;
        fG2D = (Graphics2D)fImage.getGraphics();
        // The debug fill paints a half-transparent gray background to show the image's extent.
        if (sDebugFill) {
            fG2D.setColor(new Color(0.7f, 0.7f, 0.7f, 0.5f));
            fG2D.fillRect(0, 0, width, height);            
        } else {
            fG2D.setColor(new Color(0, true));            
            fG2D.fillRect(0, 0, width, height);
        }
        // The outline uses width - 1 and height - 1 so the right and bottom edges stay inside the
        // image.
        if (sDebugOutline) {
            fG2D.setColor(Color.white);            
            fG2D.draw(new Rectangle(0, 0, width - 1, height - 1));
        }
        // A fresh image Graphics2D does not carry over the font of the previous graphics, so it is
        // set here.
        fG2D.setFont(fFont);
        
        applyRenderingHints();        
    }

    /**
     * Meant to follow createImage: it disposes the image graphics and restores the graphics that
     * createImage parked.
     */
    public void tearDownImage()
    {
        fImage = null;
        fPixels = null;
        
        fG2D.dispose();
        fG2D = fSavedG2D;
        fSavedG2D = null;
    }

    /**
     * The result is cached until the next createImage or tearDownImage.
     */
    public byte[] getPixels()
     {
        if (fPixels == null) {
            // Flip the image vertically before reading its pixel data.
            AffineTransform flipTransform = AffineTransform.getScaleInstance(1.0, -1.0);
            // The combined transform maps y to height - y. With a height of 20, the top row at y =
            // 0 moves to 20 and y = 19 moves to 1, so the first row of the returned bytes is the
            // image's bottom.
            flipTransform.translate(0.0, -fImage.getHeight());
            AffineTransformOp flipOp = new AffineTransformOp(flipTransform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
            BufferedImage flipped = flipOp.filter(fImage, null);
            
            int width = fImage.getWidth();
            int height = fImage.getHeight();
            
            // A size mismatch is only logged, and the pixels are still read using the original
            // width and height.
            if ((width != flipped.getWidth()) || (height != flipped.getHeight())) {
                System.err.println( "Flipping image changed bounds!");
            }
            
            java.awt.image.Raster r = flipped.getRaster();
            try {
                // Returns null, leaving nothing cached, when the raster's data elements are not a
                // byte array.
                fPixels = (byte[]) r.getDataElements(0, 0, width, height, null);
            } catch(ClassCastException t) {
                return null;
            }
        }
        return fPixels;
    }

	
	private void createFRC()
	{
		fFRC = createFRC(null);
	}

	/**
	 * Antialiasing and fractional metrics are both on only when smoothing is enabled and the mode
	 * is not binary; binary mode with smoothing on turns both off. Because fFRC is kept once
	 * created, later setMode or setSmoothing calls leave it unchanged.
	 */
	private FontRenderContext createFRC(AffineTransform xform)
	{
        boolean antialiasing = fSmoothing && (fMode != MODE_BINARY);
        boolean fractionalMetrics = fSmoothing && (fMode != MODE_BINARY);
        FontRenderContext frc = new FontRenderContext(xform, antialiasing, fractionalMetrics);
        return frc;
	}
	
	public void setupForLogicalBounds()
	{
	    if (fFRC == null)
	    	createFRC();
	}
	
	/**
	 * Stores a rotation-only transform, with no translation, for getPixelBounds. The
	 * FontRenderContext itself stays untransformed.
	 */
	public void setupForPixelBounds(float rotation)
	{
		if (fFRC == null)
			createFRC();

		AffineTransform textXform = new AffineTransform();
		textXform.rotate(-rotation);
		fTextXform = textXform;
	}

    /**
     * Any mode other than the three constants falls back to TYPE_BYTE_BINARY.
     */
    private int mode_to_type(int mode)
    {
        int type = BufferedImage.TYPE_BYTE_BINARY;
        switch(mode)
        {
        case MODE_BINARY:
            type = BufferedImage.TYPE_BYTE_BINARY;
            break;
        case MODE_GRAY_8:
            type = BufferedImage.TYPE_BYTE_GRAY;
            break;
        case MODE_TRUE_COLOR:
            type = BufferedImage.TYPE_4BYTE_ABGR;
            break;
        }
        
        return type;
    }

    private RenderingHintsHelper fHintsHelper = new RenderingHintsHelper();
    
    /**
     * Smoothing is forced off in binary mode, whatever the flag says.
     */
    private void applyRenderingHints()
    {
        fHintsHelper.setRenderingHints(fG2D, fSmoothing && (fMode != MODE_BINARY));
    }
	
    /**
     * The cast truncates, so an ascent of 11.8 becomes 11.
     */
    public int getAscent()
    {
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;
        return (int)lm.getAscent();
    }

    public int getDescent()
    {
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;
        return (int)lm.getDescent();
    }

    public int getWidth(String text)
    {
        return 0;
    }

    public int getHeight()
    {
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;
        return (int)lm.getHeight();
    }

    public int getLineSpacing()
    {
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;
        return (int)lm.getHeight();
    }

    /**
     * Returns the height of the ink bounds of the capitals, so any capital that reaches below the
     * baseline adds to the result.
     */
    public double getCapHeight()
    {
        TextLayout testLayout = new TextLayout("ABCDEFGHIJKLMNOPQRSTUVWXYZ", fFont, fFRC);
        Rectangle2D bounds = testLayout.getBounds();
        return bounds.getHeight();
    }
	
    /**
     * The layout bounds are relative to the baseline origin; they are shifted by (x, y) and then
     * boxed after rotation.
     */
    public Rectangle getPixelBounds(String text, float x, float y)
    {
        TextLayout layout = new TextLayout(text, fFont, fFRC);
        Rectangle2D bounds = layout.getBounds();
        // Account for the baseline offset.
        bounds.setRect(bounds.getX() + x, bounds.getY() + y, bounds.getWidth(), bounds.getHeight());
        
        Rectangle pixelBounds = computeTransformedPixelBounds(fTextXform, bounds);
        return pixelBounds;
    }
    
    /**
     * Transforms the four corners, takes their extremes, rounds outward with floor and ceil, and
     * pads by one pixel on every side. For example, x values from 2.3 to 10.6 become 2 and 11,
     * giving x = 1 and width 11 - 2 + 2 = 11, which covers 1 to 12.
     */
    private Rectangle computeTransformedPixelBounds(AffineTransform xform, Rectangle2D bounds)
    {
        double[] points = {
                bounds.getMinX(), bounds.getMinY(),
                bounds.getMaxX(), bounds.getMinY(),
                bounds.getMaxX(), bounds.getMaxY(),
                bounds.getMinX(), bounds.getMaxY()
        };
        double[] texCoords = new double[8];
        try {
            xform.transform(points, 0, texCoords, 0, 4);
        } catch(Throwable t) {
            System.err.println("caught " + t );
        }
        double minx = texCoords[0];
        double maxx = texCoords[0];
        double miny = texCoords[1];
        double maxy = texCoords[1];
        for (int i = 1; i < 4; i++) {
            double tx = texCoords[i * 2 + 0];
            double ty = texCoords[i * 2 + 1];
            if (tx < minx)
                minx = tx;
            else if (tx > maxx)
                maxx = tx;
            if (ty < miny)
                miny = ty;
            else if (ty > maxy)
                maxy = ty;
        }
        
        int iminx = (int)Math.floor(minx);
        int imaxx = (int)Math.ceil(maxx);
        int iminy = (int)Math.floor(miny);
        int imaxy = (int)Math.ceil(maxy);
        Rectangle pixelBounds = new Rectangle(iminx - 1, iminy - 1, imaxx - iminx + 2, imaxy - iminy + 2);
        return pixelBounds;
    }
	
	/**
	 * Returns advance-based logical bounds from the font, not ink bounds, with no rotation
	 * applied.
	 */
	public Rectangle2D getLogicalBounds(String text)
    {
		if (fFRC == null)
	    	createFRC();

		return fFont.getStringBounds(text, fFRC);
    }

    private Graphics2D fG2D = null;
    private AffineTransform fSavedTransform = null;
    private java.awt.Font fFont = null;
    private FontRenderContext fFRC = null;
    /**
     * Stays null until setupForPixelBounds is called.
     */
    private AffineTransform fTextXform = null;
    private BufferedImage fImage = null;
    /**
     * Holds the caller's graphics while drawing is redirected into fImage.
     */
    private Graphics2D fSavedG2D = null;
    private byte[] fPixels = null;
    /**
     * Gray mode is the default until setMode is called.
     */
    private int fMode = MODE_GRAY_8;
    private Color fColor = null;
    private LineMetrics fLineMetrics = null;
    private boolean fSmoothing = true;
}
