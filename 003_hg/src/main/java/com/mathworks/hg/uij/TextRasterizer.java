/*
 * Draws text and filled rectangles with Java2D, optionally into an offscreen BufferedImage whose
 * raw bytes a caller then reads, and measures text for layout. A caller sets font, color, mode and
 * smoothing, then may call createImage to replace the current Graphics2D with one backed by a
 * fresh image, draws, reads bytes with getPixels, and calls tearDownImage to return to the saved
 * context. Metrics use a lazily created FontRenderContext and a cached LineMetrics that is cleared
 * whenever the font or Graphics2D changes. Allocation failures are recorded in the public
 * fImageValid and fBoundsValid flags instead of being thrown.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

public class TextRasterizer {
    
    // rasterizing modes; MODE_BINARY also turns off antialiasing.
    public static final int     MODE_BINARY = 1;
    /**
     * mode_to_type turns MODE_BINARY into TYPE_BYTE_BINARY, MODE_GRAY_8 into TYPE_BYTE_GRAY and
     * MODE_TRUE_COLOR into TYPE_4BYTE_ABGR; any other value also gets the binary type.
     */
    public static final int     MODE_GRAY_8 = 3;
    public static final int     MODE_TRUE_COLOR = 4;
    
    /* Font weight and angle values */
    
    public static final int ML_FONT_WEIGHT_LIGHT = 0;
    /**
     * createFont passes weight and angle values through to FontConverter unchanged.
     */
    public static final int ML_FONT_WEIGHT_NORMAL = 1;
    public static final int ML_FONT_WEIGHT_DEMI = 2;
    public static final int ML_FONT_WEIGHT_BOLD = 3;
    public static final int ML_FONT_ANGLE_NORMAL = 0;
    public static final int ML_FONT_ANGLE_ITALIC = 1;
    public static final int ML_FONT_ANGLE_OBLIQUE = 2;
    
    // This turns on debugging visualization of the image:
    // White frame, "grey" background.
    public static boolean sDebugOutline = false;
    /**
     * Both flags are static, so setting one changes every image created afterwards by any
     * instance.
     */
    public static boolean sDebugFill = false;
    
    
    /*
     * Create a font using finer-grained parameters, rather than a font spec
     * string.
     * @param fontName  The font name; "mwa_" and "mwb_" names are converted specially.
     * @param weight    One of ML_FONT_WEIGHT_
     * @param angle     One of ML_FONT_ANGLE_
     * @param fontSize  A size in points.
     * @return A Font object of the requested font spec.
     */
    public static Font createFont(String fontName, int weight, int angle, float fontSize) {
        // The name must be longer than four characters, so a name of exactly "mwa_" takes the
        // four-argument branch; a null name throws NullPointerException at length().
        if ((fontName.length() > 4) && (fontName.substring(0, 4).equals("mwa_") || fontName.substring(0, 4).equals("mwb_"))) {
            return FontConverter.convertToJavaFont(fontName, fontSize, angle, weight, 1);
        } else {
            return FontConverter.convertToJavaFont(fontName, fontSize, angle, weight);
        }
    }
    
    public void setGraphics2D(Graphics2D g2d) {
        // The current font is pushed into the new context so that getWidth, which reads this
        // context's FontMetrics, measures with fFont; fFRC is not rebuilt here.
        fG2D = g2d;

        if (fFont != null && isValidGraphics2D()) {
            fG2D.setFont(fFont);
        }
        
        // Reset line metrics, since the FRC or something else about the context may have changed.
        fLineMetrics = null;
    }
    
    private LineMetrics getLineMetrics()
    {
        // Metrics are computed once and cached; they use the string last passed to
        // getLogicalBounds, or "X" before any string was given. With no font set this stays null
        // and every metric getter returns 0.
        if (fLineMetrics == null && fFont != null) {
            if (fFRC == null) {
                createFRC();
            }
            if (fString != null) {
                fLineMetrics = fFont.getLineMetrics(fString, fFRC);
            } else {
                fLineMetrics = fFont.getLineMetrics("X", fFRC);
            }
            
        }
        return fLineMetrics;
    }
    
    public void setColor(int rgb) {
        fColor = new Color(rgb);
    }
    
    public void setFont(Font font) {
        if (font instanceof HGFont) {
            HGFont uiFont = (HGFont)font;
            // An HGFont is replaced by a copy sized with getRealFontSize, so drawing and measuring
            // use that size rather than the HGFont's own size.
            fFont = uiFont.deriveFont(uiFont.getRealFontSize());
        } else {
            fFont = font;
        }
        if (isValidGraphics2D()) {
            fG2D.setFont(fFont);
        }
        
        // Reset line metrics, since the font may have changed.
        fLineMetrics = null;
    }
    
    public void setMode(int mode) {
        // The mode affects images created later and rendering hints applied later; a fFRC that
        // already exists keeps the antialiasing and fractional-metrics settings it was built with.
        fMode = mode;
    }
    
    public void setSmoothing(boolean s) {
        fSmoothing = s;
    }
    
    public void saveTransform() {
        if (isValidGraphics2D()) {
            fSavedTransform = fG2D.getTransform();
        }
    }
    
    public void restoreTransform() {
        if (isValidGraphics2D()) {
            fG2D.setTransform(fSavedTransform);
        }
    }

    /**
     * Translation happens first, so the rotation pivots about (x, y). The angle is in radians and
     * negated: Java2D's positive rotation turns clockwise on a y-down screen, so a positive
     * argument here turns counterclockwise.
     */
    public void applyTransform(float rotation, float x, float y) {
        if (isValidGraphics2D()) {
            fG2D.translate(x,y);
            fG2D.rotate(-rotation);
        }
    }
    
    public void drawString(String str, float px, float py) {
        
        if (!isValidGraphics2D()) {
            return;
        }
        
        // With no color set, white is used.
        if (fColor == null) {
            fG2D.setColor(Color.white);
        } else {
            fG2D.setPaint(fColor);
        }
        
        applyRenderingHints();
        
        // Text is drawn only while both flags hold, so one failed image or bounds allocation turns
        // drawString into a no-op until createImage succeeds again; drawFilledRectangle has no
        // such check.
        if (fImageValid && fBoundsValid) {
            fG2D.drawString(str, px, py);
        }
    }
    
    public void drawFilledRectangle(float x, float y, float width, float height) {
        
        if (!isValidGraphics2D()) {
            return;
        }

        if (fColor == null) {
            fG2D.setColor(Color.white);
        } else {
            fG2D.setPaint(fColor);
        }

        applyRenderingHints();
        Rectangle2D r = new Rectangle2D.Float(x, y, width, height);
        fG2D.fill(r);
    }
    
    public void createImage(int w, int h) {
        
        // Clearing the cached bytes makes the next getPixels read the new image.
        fPixels = null;
        
        try {
            fImage = new BufferedImage(w, h, mode_to_type(fMode));
            fImageValid = true;
        } catch (OutOfMemoryError e) {
                fImageValid = false;
        } catch (NegativeArraySizeException e) {
            fImageValid = false;
        }
        
        if (fImageValid) {

            // save current fG2D
            fSavedG2D = fG2D;

            // set new G2D context for use by this struct
            fG2D = (Graphics2D)fImage.getGraphics();

            if ( sDebugFill ) {
                fG2D.setColor(new Color(0.7f, 0.7f, 0.7f, 0.5f));
                // A drawing context fresh from getGraphics keeps none of the old context's
                // settings, so the image is cleared here and the font and hints are set again
                // below.
                fG2D.fillRect(0,0,w,h);  // grey fill
            } else {
                // An alpha-zero black; the gray and binary image types have no alpha channel, so
                // there the fill simply leaves zero-valued pixels.
                fG2D.setColor(new Color(0,true));
                fG2D.fillRect(0,0,w,h);  // transparent black fill
            }
            
            if (sDebugOutline) {
                fG2D.setColor(Color.white);
                fG2D.draw(new Rectangle(0,0,w-1,h-1));
            }
                    
            fG2D.setFont(fFont);
            
            applyRenderingHints();

        }
    }

    public boolean IsImageAllocSuccessful() {
        return fImageValid;
    }
    
    public void tearDownImage() {
        
        fPixels = null;
        
        // fImage being non-null means the image's own context is current, so it is disposed and
        // the context saved by createImage comes back.
        if (fImage != null && isValidGraphics2D()) {
            fG2D.dispose();
            
            // restore original fG2D context
            fG2D = fSavedG2D;
        }
        
        fImage = null;
        fSavedG2D = null;
    }

    public byte[] getPixels() {
        
        // Bytes are extracted once per image and cached. With a null output array getDataElements
        // allocates an array of the raster's transfer type, holding every pixel of the w-by-h
        // image.
        if (fPixels == null && fImage != null) {
            
            int w = fImage.getWidth();
            int h = fImage.getHeight();
            
            Raster raster = fImage.getRaster();
            
            try {
                fPixels = (byte[])raster.getDataElements(0, 0, w, h, null);
            } catch (ClassCastException e){      
                // A non-byte raster or a failed allocation clears fImageValid and leaves fPixels
                // null, which is then returned.
                fImageValid = false;
            } catch (OutOfMemoryError e){      
                fImageValid = false;
            }
        }
        
        return fPixels;
    }
    
    private void createFRC() {
        fFRC = createFRC(null);
    }

    private FontRenderContext createFRC(AffineTransform xForm) {
        
        // Antialiasing and fractional metrics share one condition: both are on only when smoothing
        // is on and the mode is not binary. A null transform gives the identity.
        boolean doAntiAlias = fSmoothing &&
                        fMode != MODE_BINARY;
        boolean fractionalMetrics = fSmoothing &&
                                    fMode != MODE_BINARY;
        FontRenderContext frc = new FontRenderContext(xForm, doAntiAlias, fractionalMetrics);
        
        return frc;
    }
    
    public void setupForLogicalBounds() {
        if (fFRC == null) {
            createFRC();
        }
    }

    public void setupForPixelBounds(float textRotation) {

        if (fFRC == null) {
            createFRC();
        }

        // reverse the rotation angle
        AffineTransform rxForm = new AffineTransform();
        // The angle is negated in the same way as in applyTransform, so getPixelBounds boxes text
        // in the same rotated frame used for drawing. Only fTextXform holds the rotation; fFRC
        // stays unrotated.
        rxForm.rotate(-textRotation);
        
        fTextXform = rxForm;
        
    }
    
    private int mode_to_type(int mode) {
        int type = BufferedImage.TYPE_BYTE_BINARY; /* default to binary */

        switch (mode) {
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
    
    private void applyRenderingHints() {
        if (isValidGraphics2D()) {
            // The flag passed on is false in binary mode even with smoothing on, matching
            // createFRC.
            RenderingHintsHelper.setRenderingHints(fG2D, fSmoothing && (fMode != MODE_BINARY));
        }
    }       
    
    
    public int getAscent() {
        
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;
        
        // fall back to a fraction of the height if the ascent is negative
        int ascent = (int)java.lang.Math.ceil(lm.getAscent());
        // Ceil rounds fractional ascents up, e.g. 11.2 gives 12; if the ascent is negative it
        // falls back to height times 0.8, so a height of 15 gives 12.
        if (ascent < 0)
            ascent = ((int)java.lang.Math.ceil(lm.getHeight() * 0.8));
        return ascent;
    }
    
    private int getLeading() {
        
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;

        return (int)java.lang.Math.ceil(lm.getLeading());
    }
    
    public int getDescent() {
        
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;
        
        // fall back to a fraction of the height if the descent is negative
        int descent = (int)java.lang.Math.ceil(lm.getDescent());
        if (descent < 0)
            descent = ((int)java.lang.Math.ceil(lm.getHeight() * 0.2));
        int leading = getLeading();
        // Leading is added only when it exceeds the descent: descent 3 with leading 4 gives 7,
        // while leading 2 leaves 3.
        if (leading > descent)
            descent += leading;
        return descent;
    }
    
    public int getWidth(String str) {
        
        int width = 0;
        
        // Width comes from the Graphics2D's FontMetrics, not from fFRC, so it follows that
        // context's hints; it is 0 with no font or no context.
        if (fFont != null && fG2D != null) {
            FontMetrics fm = fG2D.getFontMetrics();
            if (fm == null) return 0;
            width = fm.stringWidth(str);
        }
        
        return width;
    }
    
    public int getHeight() {
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;
        
        return (int)Math.ceil(lm.getHeight());
    }
    
    public int getLineSpacing() {
        LineMetrics lm = getLineMetrics();
        if (lm == null)
            return 0;
        
        int hval = (int)Math.ceil(lm.getHeight());
        int adval = getAscent() + getDescent();
        
        // The larger of the rounded-up height and ascent plus descent wins, e.g. height 14.3 gives
        // 15, but ascent 12 plus descent 4 gives 16.
        if (hval > adval)
            return hval;
        return adval;
    }
    
    public double getCapHeight() {

        Rectangle2D bounds = new Rectangle2D.Float(0.0f, 0.0f, 0.0f, 0.0f);

        // The ink bounds of "X" give the cap height for every style. fFont must be non-null.
        TextLayout tl = new TextLayout("X", fFont, fFRC);
        bounds = tl.getBounds();
        
        return bounds.getHeight();
    }
    
    public java.awt.Rectangle getPixelBounds(String str, float baseX, float baseY) {

        try {
            // Needs fFRC and fTextXform to be set first by setupForPixelBounds. An empty string
            // has no layout and gives the padded box at the base point.
            if (str.length() == 0) {
                return computeTransformedPixelBounds(fTextXform, new Rectangle2D.Float(baseX, baseY, 0.0f, 0.0f));
            }
            // TextLayout.getBounds gives ink bounds relative to the baseline origin, so the box is
            // shifted by the base point before rotation.
            TextLayout tl = new TextLayout(str, fFont, fFRC);
            Rectangle2D r2d = tl.getBounds();
            r2d.setRect(r2d.getX() + baseX, r2d.getY() + baseY, r2d.getWidth(), r2d.getHeight());
            return computeTransformedPixelBounds(fTextXform, r2d);
        } catch (OutOfMemoryError e) {  
            // A failed layout clears fBoundsValid, which stops drawString, and returns only the
            // padded box around the origin.
            fBoundsValid = false;
            return computeTransformedPixelBounds(fTextXform,  
                                        new Rectangle2D.Float(0.0f,0.0f,0.0f,0.0f));
        }
    }
    
    private java.awt.Rectangle computeTransformedPixelBounds(AffineTransform xForm,
                                                        Rectangle2D r2d) {
        
        // Every corner is transformed because, once rotated, any corner can be the extreme on
        // either axis.
        double srcBox[] = new double[8];
        double dstBox[] = new double[8];
        srcBox[0] = r2d.getMinX();
        srcBox[1] = r2d.getMinY();
        srcBox[2] = r2d.getMaxX();
        srcBox[3] = r2d.getMinY();
        srcBox[4] = r2d.getMaxX();
        srcBox[5] = r2d.getMaxY();
        srcBox[6] = r2d.getMinX();
        srcBox[7] = r2d.getMaxY();
        
        try {
            xForm.transform(srcBox, 0, dstBox, 0, 4);
        } catch (java.lang.Throwable e) {
            // If the transform throws, the error is printed and dstBox keeps its zeros, so the
            // result is the padded box around the origin.
            System.err.println("caught "+e);
        }   
        
        double minX = dstBox[0];
        double maxX = dstBox[0];
        double minY = dstBox[1];
        double maxY = dstBox[1];
        
        for (int i = 1; i < 4; i++) {
            double x, y;
            x = dstBox[2 * i + 0];
            y = dstBox[2 * i + 1];
            if (x < minX)
                minX = x;
            else if (x > maxX)
                maxX = x;
            if (y < minY)
                minY = y;
            else if (y > maxY)
                maxY = y;
        }
        
        // Round outward and pad the bounds by one pixel on each side.
        
        int floorMinX = (int)Math.floor(minX);
        int floorMinY = (int)Math.floor(minY);
        int ceilMaxX  = (int)Math.ceil(maxX);
        int ceilMaxY  = (int)Math.ceil(maxY);
        
        Rectangle ret = new Rectangle(floorMinX - 1,
                                    floorMinY - 1, ceilMaxX - floorMinX + 2,
                                    ceilMaxY - floorMinY + 2);
        
        return ret;
        
    }

    
    public Rectangle2D getLogicalBounds(String str) {
        
        // The string is kept as the text LineMetrics are computed from the next time that cache is
        // empty.
        fString = str;
        
        if (fFRC == null) {
            createFRC();
        }
        
        Rectangle2D bounds = new Rectangle2D.Float(0.0f, 0.0f, 0.0f, 0.0f);
        
        try {
            bounds = fFont.getStringBounds(fString, fFRC);
            // When the logical width of a non-empty string is zero or negative, the ink bounds
            // from TextLayout are used instead.
            if (bounds.getWidth() <= 0 && str.length() > 0) {
                TextLayout tl = new TextLayout(str, fFont, fFRC);
                Rectangle2D r2d = tl.getBounds();
                if (r2d.getWidth() < 0) {
                    // replace a negative width with one pixel
                    r2d.setRect(r2d.getX(), r2d.getY(), 1.0, r2d.getHeight());
                }
                bounds = r2d;
            }
        } catch (OutOfMemoryError e) { 
            // On failure, whatever bounds were obtained so far are returned, a zero rectangle if
            // getStringBounds itself failed, and fBoundsValid is cleared.
            fBoundsValid = false;
        }
        return bounds;
    }
    
    private boolean isValidGraphics2D() {
        return fG2D != null;
    }
    
    private Graphics2D fG2D = null;
    /**
     * Set only by saveTransform; restoreTransform puts it back on the current Graphics2D.
     */
    private AffineTransform fSavedTransform = null;
    // font -related fields
    private Font fFont = null;
    private FontRenderContext fFRC = null;
    /**
     * Null until setupForPixelBounds runs.
     */
    private AffineTransform fTextXform = null;
    // offscreen buffer management
    private BufferedImage fImage = null;    
    private Graphics2D fSavedG2D = null;            // save the original G2D context
    private byte[] fPixels = null;                  // valid when fImage is non null
    // text rendering attributes
    private int fMode = MODE_GRAY_8;                // valid values are MODE_[BINARY | GRAY_8 | TRUE_COLOR]
    private Color fColor = null;
    private LineMetrics fLineMetrics = null;        // valid when fFont is non-null
    
    private boolean fSmoothing = true;              // enable text smoothing (aka antialiasing)    
    private String fString = null;                  // the string for which line metrics are
                                                    // computed.
    public boolean fImageValid = true;              // did image allocation succeed?
    public boolean fBoundsValid = true;             // did bounding box computation succeed?
    
}
