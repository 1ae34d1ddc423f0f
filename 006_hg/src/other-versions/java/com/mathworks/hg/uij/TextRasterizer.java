/*
 * Renders text either onto a caller-supplied Graphics2D or into an offscreen image, and measures
 * text with a font and a FontRenderContext built from the current mode and smoothing setting.
 * Image use follows a fixed order: createImage allocates a BufferedImage and swaps its graphics in
 * for the saved target, drawString and drawFilledRectangle paint into it, getPixels copies its
 * bytes out, and tearDownImage disposes the image graphics and restores the saved target. Line
 * metrics for the sample string "X" are cached and dropped whenever the font or target changes.
 * Allocation failures are reported through the public fImageValid and fBoundsValid flags rather
 * than thrown.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGFont;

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

public class TextRasterizer
{

    public static final int MODE_BINARY = 1;
    public static final int MODE_GRAY_8 = 3;
    public static final int MODE_TRUE_COLOR = 4;

    public final static int ML_FONT_WEIGHT_LIGHT = 0;
    public final static int ML_FONT_WEIGHT_NORMAL = 1;
    public final static int ML_FONT_WEIGHT_DEMI = 2;
    public final static int ML_FONT_WEIGHT_BOLD = 3;

    public final static int ML_FONT_ANGLE_NORMAL = 0;
    public final static int ML_FONT_ANGLE_ITALIC = 1;
    public final static int ML_FONT_ANGLE_OBLIQUE = 2;

    public TextRasterizer()
    {
    }

    /**
     * Names longer than four characters with the prefix "mwa_" or "mwb_" go to the five-argument
     * converter with an extra argument of 1; all other names, including short ones such as "mwa_"
     * itself, use the four-argument form.
     */
    public static Font createFont(String aFontName, int aStyle, int aWeight, float aSize)
    {
        if (aFontName.length() > 4 && (aFontName.substring(0, 4).equals("mwa_") || aFontName.substring(0, 4).equals("mwb_")))
            return FontConverter.convertToJavaFont(aFontName, aSize, aWeight, aStyle, 1);

        return FontConverter.convertToJavaFont(aFontName, aSize, aWeight, aStyle);
    }

    /**
     * Resets the cached line metrics so they are rebuilt on the next query; the font is pushed to
     * the new target only when both are non-null.
     */
    public void setGraphics2D(Graphics2D aGraphics2D)
    {
        fG2D = aGraphics2D;
        if(fFont!=null && isValidGraphics2D())
            fG2D.setFont(fFont);
        fLineMetrics = null;
    }


    /**
     * Built lazily from the string "X" and shared by all the metric getters; returns null while no
     * font is set, which those getters turn into 0.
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

    public void setColor(int aRgb)
    {
        fColor = new Color(aRgb);
    }

    /**
     * An HGFont is replaced by a copy derived at its getRealFontSize value, so drawing and metrics
     * use that size rather than the font's nominal size.
     */
    public void setFont(Font aFont)
    {
        if (aFont instanceof HGFont)
        {
            HGFont lFont = (HGFont)aFont;
            Font lDerivedFont = lFont.deriveFont(lFont.getRealFontSize());
            fFont = lDerivedFont;
        }
        else
        {
            fFont = aFont;
        }
        if(isValidGraphics2D())
            fG2D.setFont(fFont);
        fLineMetrics = null;
    }


    public void setMode(int aRasterMode)
    {
        fMode = aRasterMode;
    }

    public void setSmoothing(boolean aSmoothing)
    {
        fSmoothing = aSmoothing;
    }

    public void saveTransform()
    {
        if(isValidGraphics2D())
            fSavedTransform = fG2D.getTransform();
    }

    public void restoreTransform()
    {
        if(isValidGraphics2D())
            fG2D.setTransform(fSavedTransform);
    }

    /**
     * Translates first and then rotates, so the text turns about (aX, aY) by the negated angle;
     * callers bracket this with saveTransform and restoreTransform.
     */
    public void applyTransform(float aAngle, float aX, float aY)
    {
        if(isValidGraphics2D()){
            fG2D.translate(aX, aY);
            fG2D.rotate(-aAngle);
        }
    }

    /**
     * Nothing is drawn once image allocation or a bounds measurement has failed, although the
     * colour and hints are still applied; a null colour draws in white.
     */
    public void drawString(String aString, float aX, float aY)
    {
	if(!isValidGraphics2D())
	    return;
        if (fColor == null)
            fG2D.setColor(Color.white);
        else
            fG2D.setPaint(fColor);
        applyRenderingHints();
        if(fImageValid && fBoundsValid)
            fG2D.drawString(aString, aX, aY);
    }


    public void drawFilledRectangle(float aX,
                                    float aY,
                                    float aW,
                                    float aH)
    {
        if(!isValidGraphics2D())
            return;

        if (fColor == null)
            fG2D.setColor(Color.white);
        else
            fG2D.setPaint(fColor);
        applyRenderingHints();

        Rectangle2D.Float rect = new Rectangle2D.Float(aX, aY, aW, aH);
        fG2D.fill(rect);
    }


    /**
     * Allocation failure of either caught kind clears fImageValid and leaves fG2D pointing at the
     * previous target. On success the previous target is saved in fSavedG2D, and tearDownImage
     * must run before another createImage or that saved target is overwritten.
     */
    public void createImage(int aWidth, int aHeight)
    {
        fPixels = null;

        try
        {
            fImage = new BufferedImage(aWidth, aHeight, mode_to_type(fMode));
            fImageValid = true;
        }
            catch (OutOfMemoryError e)
            {
                fImageValid = false;
            }
            catch (NegativeArraySizeException nase)
            {
                fImageValid = false;
            }

        if (fImageValid)
        {
            fSavedG2D = fG2D;
            fG2D = (Graphics2D) fImage.getGraphics();

            if (sDebugFill)
            {
                // For debugging, fill with gray.
                // Otherwise we must be fastidious about drawing
                // the background of all text.
                fG2D.setColor(new Color(0.7f, 0.7f, 0.7f, 0.5f));
                fG2D.fillRect(0, 0, aWidth, aHeight);
            }
            else
            {
                // Fill with transparent color.
                fG2D.setColor(new Color(0x0, true));
                // Colour 0 with alpha enabled is fully transparent black, so the image starts with
                // no visible background.
                fG2D.fillRect(0, 0, aWidth, aHeight);
            }

            if (sDebugOutline)
            {
                // Draw a border around the label's image.
                fG2D.setColor(Color.white);
                fG2D.draw(new Rectangle(0, 0, aWidth - 1, aHeight - 1));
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
     * Drops the image and cached pixels and puts back the graphics that createImage saved; called
     * without a prior createImage, it restores null.
     */
    public void tearDownImage()
    {
        fImage = null;
        fPixels = null;
        if(isValidGraphics2D()){
            fG2D.dispose();
            fG2D = fSavedG2D;
        }
        fSavedG2D = null;
    }


    /**
     * Copies the whole image once and caches the array until the next createImage or
     * tearDownImage. A failed copy clears fImageValid and returns null.
     */
    public byte[] getPixels()
    {
        if (fPixels == null && fImage != null)
        {
            int w = fImage.getWidth();
            int h = fImage.getHeight();
            Raster r = fImage.getRaster();
            try
            {
                fPixels = (byte[]) r.getDataElements(0, 0, w, h, null);
            }
            catch (ClassCastException cce)
            {
                fImageValid = false;
            }
            catch (OutOfMemoryError oome)
            {
                fImageValid = false;
            }
        }
        return fPixels;
    }


    private void createFRC()
    {
        fFRC = createFRC(null);
    }

    /**
     * Antialiasing and fractional metrics are both enabled only with smoothing on and a non-binary
     * mode. The instance kept in fFRC is built once, so later mode or smoothing changes do not
     * alter it.
     */
    private FontRenderContext createFRC(AffineTransform aTransform)
    {
        boolean aaEnabled = fSmoothing && (fMode != MODE_BINARY);
        boolean fractionalMetricsEnabled = fSmoothing && (fMode != MODE_BINARY);
        FontRenderContext lFRC = new FontRenderContext(aTransform, aaEnabled, fractionalMetricsEnabled);
        return lFRC;
    }


    public void setupForLogicalBounds()
    {
        if(fFRC == null)
            createFRC();
    }


    /**
     * Must run before getPixelBounds, which rotates text bounds by this transform; the negated
     * angle matches the rotation in applyTransform.
     */
    public void setupForPixelBounds(float aAngle)
    {
        if(fFRC == null)
            createFRC();
        AffineTransform lXform = new AffineTransform();
        lXform.rotate(-aAngle);
        fTextXform = lXform;
    }


    /**
     * Any mode other than gray or true colour falls back to one-bit binary.
     */
    private int mode_to_type(int aMode)
    {
        int lType = BufferedImage.TYPE_BYTE_BINARY;
        switch (aMode)
        {
            case MODE_BINARY:
                lType = BufferedImage.TYPE_BYTE_BINARY;
                break;
            case MODE_GRAY_8:
                lType = BufferedImage.TYPE_BYTE_GRAY;
                break;
            case MODE_TRUE_COLOR:
                lType = BufferedImage.TYPE_4BYTE_ABGR;
                break;
        }
        return lType;
    }


    private void applyRenderingHints()
    {
        if(isValidGraphics2D())
            RenderingHintsHelper.setRenderingHints(fG2D, fSmoothing && (fMode != MODE_BINARY));
    }


    public int getAscent()
    {
        LineMetrics lLineMetrics = getLineMetrics();
        if (lLineMetrics == null)
            return 0;

        // A negative ascent is replaced by 80% of the line height, e.g. height 12.3 gives
        // ceil(9.84) = 10.
        int ascent = (int) Math.ceil(lLineMetrics.getAscent());
        if (ascent < 0)
        {
            ascent = (int) Math.ceil(lLineMetrics.getHeight() * 0.8);
        }

        return ascent;
    }


    private int getLeading()
    {
        LineMetrics lLineMetrics = getLineMetrics();
        if (lLineMetrics == null)
            return 0;
        return (int) Math.ceil(lLineMetrics.getLeading());
    }

    public int getDescent()
    {
        LineMetrics lLineMetrics = getLineMetrics();
        if (lLineMetrics == null)
            return 0;

        int descent = (int) Math.ceil(lLineMetrics.getDescent());
        if (descent < 0)
        {
            descent = (int) Math.ceil(lLineMetrics.getHeight() * 0.2);
        }

        // Leading is added only when it exceeds the descent: descent 3 with leading 4 becomes 7,
        // while with leading 2 it stays 3.
        int leading = getLeading();
        if (leading > descent)
            descent += leading;
        return descent;
    }


    public int getWidth(String aString)
    {
        // Not implemented.
        return 0;
    }


    public int getHeight()
    {
        LineMetrics lLineMetrics = getLineMetrics();
        if (lLineMetrics == null)
            return 0;
        return (int) Math.ceil(lLineMetrics.getHeight());
    }


    public int getLineSpacing()
    {
        int lineSpacing;
        LineMetrics lLineMetrics = getLineMetrics();
        if (lLineMetrics == null)
            return 0;

        int height = (int) Math.ceil(lLineMetrics.getHeight());
        int ascentPlusDescent = getAscent() + getDescent();
        // Takes the larger of the rounded height and ascent plus descent, e.g. height 12.4 rounds
        // to 13, beating 10 + 3 = 13 by a tie and beating 10 + 2 = 12.
        lineSpacing = (height > ascentPlusDescent ? height : ascentPlusDescent);

        return lineSpacing;
    }


    /**
     * Uses the full capital alphabet so the height covers every capital letter, measured with the
     * current fFRC.
     */
    public double getCapHeight()
    {
        TextLayout lTextLayout =
                new TextLayout("ABCDEFGHIJKLMNOPQRSTUVWXYZ", fFont, fFRC);
        return lTextLayout.getBounds().getHeight();
    }


    /**
     * Shifts the layout's visual bounds to (aX, aY) before rotating them with fTextXform. On
     * out-of-memory it marks the bounds invalid and still returns a small rectangle built from
     * empty bounds.
     */
    public Rectangle getPixelBounds(String aString, float aX, float aY)
    {
        Rectangle lRect = null;
        try
        {
            TextLayout lTextLayout = new TextLayout(aString, fFont, fFRC);
            Rectangle2D lBounds2D = lTextLayout.getBounds();

            lBounds2D.setRect(lBounds2D.getX() + aX,
                                    lBounds2D.getY() + aY,
                                    lBounds2D.getWidth(),
                                    lBounds2D.getHeight());
            lRect = computeTransformedPixelBounds(fTextXform, lBounds2D);
        }
        catch (OutOfMemoryError e)
        {
            fBoundsValid = false;
            // Return a dummy value computed from empty bounds.
            lRect = computeTransformedPixelBounds(fTextXform, new Rectangle2D.Float());
        }
        return lRect;
    }


    private Rectangle computeTransformedPixelBounds(AffineTransform aTransform, Rectangle2D aBounds)
    {
        double[] src = {aBounds.getMinX(), aBounds.getMinY(),
                        aBounds.getMaxX(), aBounds.getMinY(),
                        aBounds.getMaxX(), aBounds.getMaxY(),
                        aBounds.getMinX(), aBounds.getMaxY()};
        double[] dst = new double[8];
        try
        {
            // Should the transform throw, dst stays all zeros and the result becomes the rectangle
            // (-1, -1, 2, 2).
            aTransform.transform(src, 0, dst, 0, 4);
        }
        catch (Throwable aThrowable)
        {
            System.err.println("caught " + aThrowable);
        }

        double min_x = dst[0];
        double max_x = dst[0];
        double min_y = dst[1];
        double max_y = dst[1];
        // Corner 0 seeds the extremes, so each later corner needs to beat only one side per axis.
        for (int i = 1; i < 4; i++)
        {
            double x = dst[2 * i + 0];
            double y = dst[2 * i + 1];
            if (x < min_x)
                min_x = x;
            else if (x > max_x)
                max_x = x;
            if (y < min_y)
                min_y = y;
            else if (y > max_y)
                max_y = y;
        }

        int x1 = (int) Math.floor(min_x);
        int y1 = (int) Math.floor(min_y);
        int x2 = (int) Math.ceil(max_x);
        int y2 = (int) Math.ceil(max_y);
        // Rounds outward and then adds a one-pixel margin on every side. Example: min (0.2, -9.5)
        // and max (30.7, 2.1) floor and ceil to 0, -10, 31, 3, giving Rectangle(-1, -11, 33, 15).
        return new Rectangle(x1 - 1, y1 - 1, (x2 - x1) + 2, (y2 - y1) + 2);
    }


    /**
     * A non-positive width from getStringBounds falls back to the TextLayout's visual bounds, with
     * any negative width set to 1. On out-of-memory it marks the bounds invalid and returns the
     * zero-sized rectangle.
     */
    public Rectangle2D getLogicalBounds(String aString)
    {
        if (fFRC == null)
            createFRC();

        Rectangle2D lLogicalBounds = new Rectangle2D.Float(0, 0, 0, 0);
        try
        {
            lLogicalBounds = fFont.getStringBounds(aString, fFRC);

            if(lLogicalBounds.getWidth() <= 0.0)
            {
                TextLayout layout = new TextLayout(aString, fFont, fFRC);
                Rectangle2D layoutBounds = layout.getBounds();
                if(layoutBounds.getWidth() < 0){
                    layoutBounds.setRect(layoutBounds.getX(), layoutBounds.getY(), 1, layoutBounds.getHeight());
                }
                return layoutBounds;
            }
        }
        catch (OutOfMemoryError e)
        {
            fBoundsValid = false;
            // Just return dummy bounds.
        }
        return lLogicalBounds;
    }

    private boolean isValidGraphics2D(){
        return fG2D!=null;
    }

    private Graphics2D fG2D = null;
    private AffineTransform fSavedTransform = null;
    private Font fFont = null;
    private FontRenderContext fFRC = null;
    private AffineTransform fTextXform = null;
    private BufferedImage fImage = null;
    private Graphics2D fSavedG2D = null;
    private byte[] fPixels = null;
    /**
     * Gray is the default mode, so images are one byte per pixel unless setMode is called first.
     */
    private int fMode = MODE_GRAY_8;
    private Color fColor = null;
    private LineMetrics fLineMetrics = null;
    private boolean fSmoothing = true;

    /**
     * Public failure flags: createImage resets fImageValid on each call, but nothing in this class
     * sets fBoundsValid back to true.
     */
    public boolean fImageValid = true;
    public boolean fBoundsValid = true;

    public static boolean sDebugOutline = false;
    public static boolean sDebugFill = false;
}
