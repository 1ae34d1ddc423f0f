/*
 * Measures a string in a given font, alignment and rotation, and rasterises it into a byte array
 * along with its pixel size and its offset from the alignment anchor. Results live in two lazy
 * caches: bounds (string box, anchor, line vector) and image (pixels, size, offset). Every setter
 * calls invalidate to clear both, and each getter calls validate_bounds or validate_image, which
 * recompute only when the cache is stale. validate_image builds on validate_bounds. The static
 * getAnchor is also used by JavaDrawable.drawString to align screen text.
 */
package com.mathworks.hg.uij;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/* 
 * TextRasterizer implementation using the java.awt.font text system.
*/
public class TextRasterizer
{
    //
    // Enumerated types for mode and alignment.
    //
    public static final int MODE_BINARY     = 1;
    /**
     * Mode picks the image type in mode_to_type and the antialiasing in setRenderingHints. A value
     * outside these three gets a binary image but antialiased hints.
     */
    public static final int MODE_GRAY_8     = 3;
    public static final int MODE_TRUE_COLOR = 4;

    /**
     * Alignment values pick the anchor in getAnchor; an unknown value leaves that anchor
     * coordinate at 0.
     */
    public static final int HORIZ_LEFT   = 1;
    public static final int HORIZ_CENTER = 2;
    public static final int HORIZ_RIGHT  = 3;
    
    public static final int VERT_TOP      = 1;
    public static final int VERT_CAP      = 2;
    public static final int VERT_MIDDLE   = 3;
    public static final int VERT_BASELINE = 4;
    public static final int VERT_BOTTOM   = 5;

    //-----------------------------------------------------------------------
    // Configuration
    //
    private Font     fFont           = null;
    private String   fString         = null;
    private int      fMode           = MODE_GRAY_8;
    private int      fHorizontalAlign  = HORIZ_LEFT;
    private int      fVerticalAlign    = VERT_MIDDLE;
    private float    fRotation       = 0.0f;
    
    //-----------------------------------------------------------------------
    // Computed bounds (torn down by anything)
    private boolean       fBoundsValid     = false;
    /**
     * String bounds and anchor are in unrotated text coordinates, relative to the baseline start.
     */
    private Rectangle2D  fStringBounds    = null;
    private Point2D      fAnchor          = null;
    private Point2D       fLineVector      = null;

    //-----------------------------------------------------------------------
    // Rendered image (torn down by anything)
    private boolean       fImageValid      = false;
    /**
     * After the vertical flip, fPixels lists rows bottom-up. fOffset runs from the rotated anchor
     * to the pixel box corner.
     */
    private byte[]        fPixels          = null;
    private Rectangle     fPixelBounds     = null;
    private Point2D.Float fOffset          = null;


    //-----------------------------------------------------------------------
    // Configuration
    //
    public void setFont(Font font) {
        // Every setter clears both caches first, so the next getter recomputes from the new
        // configuration.
        invalidate();
        fFont = font;
    }
    
    public void setString(String s) {
        invalidate();
        fString = s;
    }

    public void setMode(int mode) {
        invalidate();
        fMode = mode;
    }

    public void setAlignment(int halign, int valign) {
        invalidate();
        fHorizontalAlign = halign;
        fVerticalAlign   = valign;
    }

    public void setRotation(float rotation) {
        invalidate();
        fRotation = rotation;
    }


    //-----------------------------------------------------------------------
    // Validity query and resolution
    //
    public boolean isBoundsValid()
    {
        // Stays false when the font reports no string bounds.
        validate_bounds();
        return fBoundsValid;
    }

    public boolean isImageValid()
    {
        // False for empty or zero-size text, or when the raster's data cannot be read as bytes.
        // The attempt repeats on each call until a setter changes something.
        validate_image();
        return fImageValid;
    }


    //-----------------------------------------------------------------------
    // Getters (valid after isImageValid() == true)
    //
    public int     getPixelWidth()  { validate_image(); return fPixelBounds.width;  }
    public int     getPixelHeight() { validate_image(); return fPixelBounds.height; }
    public float   getOffsetX()     { validate_image(); return fOffset.x;     }
    public float   getOffsetY()     { validate_image(); return fOffset.y;     }

    //-----------------------------------------------------------------------
    // Getters (valid after isBoundsValid() == true)
    //

    public float getLineVectorX() { validate_bounds(); return (float)fLineVector.getX(); }
    public float getLineVectorY() { validate_bounds(); return (float)fLineVector.getY(); }
    
    /**
     * Left edge relative to the anchor: for a 40-wide box starting at 0 with centre alignment,
     * this is -20.
     */
    public float getStringBoundsX()      { validate_bounds(); return (float)(fStringBounds.getX() - fAnchor.getX()); }
    /**
     * Bottom edge relative to the anchor with y pointing up. With bounds y = -10, height 13 and a
     * baseline anchor, this is -(-10) - 13 = -3, three units below the baseline.
     */
    public float getStringBoundsY()      { validate_bounds(); 
                                           return (float)(-((fStringBounds.getY() - fAnchor.getY()))-fStringBounds.getHeight()); }
    public float getStringBoundsWidth()  { validate_bounds(); return (float)fStringBounds.getWidth();  }
    public float getStringBoundsHeight() { validate_bounds(); return (float)fStringBounds.getHeight(); }


    /**
     * Returns the cached array itself, which the next setter call drops.
     */
    byte[] getPixels() { validate_image(); return fPixels; }


    //-----------------------------------------------------------------------
    // Bounds resolution
    //

    void invalidate()
    {
        fBoundsValid  = false;
        fStringBounds = null;
        fAnchor       = null;
        fLineVector   = null;

        fImageValid  = false;
        fPixels      = null;
        fPixelBounds = null;
        fOffset      = null;
    }

    //==========================================================================
    // Compute string bounds, anchor and line vector without rasterizing
    void validate_bounds()
    {
        // fFont and fString must be set before the first validation.
        if (fBoundsValid) { return; }

        // Measuring with the same hints used for rendering keeps the bounds consistent with the
        // drawn glyphs.
        FontRenderContext context = createFontRenderContext(fFont);

        AffineTransform transform = AffineTransform.getRotateInstance( -fRotation );
        
        fStringBounds = fFont.getStringBounds(fString, context);
        if (fStringBounds==null) { return; }

            // The anchor is taken unrotated, matching the unrotated extents reported by the string
            // bounds getters.
            fAnchor       = getAnchor(fStringBounds, fHorizontalAlign, fVerticalAlign, null);

        double height  = fStringBounds.getHeight();
        try { 
            // Inverting rotate(-fRotation) rotates (0, height) by +fRotation. At zero rotation the
            // vector is (0, height), one line height along y.
            fLineVector  = transform.inverseTransform(new Point2D.Double(0.0, height), null);
        } catch (NoninvertibleTransformException nte) {
        }

        fBoundsValid = true;
    }
    
    void validate_image()
    {
        if (fImageValid) { return; }
        
        // The image needs the string box for its anchor, so the bounds are resolved first.
        validate_bounds();
        if (!fBoundsValid) {
            return;
        }

        FontRenderContext context = createFontRenderContext(fFont);

        AffineTransform transform = AffineTransform.getRotateInstance( -fRotation );
        
        // Axis-aligned box around the rotated glyph outline, in the same rotated space as the
        // anchor below.
        Rectangle2D pixelBounds = getPixelBounds(fString, fFont, context, transform);
        // Ceil keeps partial pixels, so a 10.2-wide box becomes 11 pixels. An empty string gives
        // 0, which skips rendering and leaves the image invalid.
        int pw = (int)Math.ceil(pixelBounds.getWidth());
        int ph = (int)Math.ceil(pixelBounds.getHeight());
        
        if ((pw >= 1)&&(ph >= 1)) {

            Point2D anchor = null;
            // Rotated with the same transform so the offsets are measured in rotated space.
            anchor = getAnchor(fStringBounds, fHorizontalAlign, fVerticalAlign, transform);
            
            /* get the offset from anchor to corner of the rasterized box */
            float offx, offy;
            // offx runs from the anchor to the box's left edge. offy runs from the anchor to the
            // box's bottom edge in y-up terms, so a box reaching 3 units below an anchor at 0
            // gives offy = -3.
            offx = (float)(pixelBounds.getMinX() - anchor.getX());
            offy = (float)(anchor.getY() - pixelBounds.getMaxY());
            
            //-------------------------------------------------------------------
            // Draw into a buffered image
            float tx = 0.0f - (float)Math.floor(pixelBounds.getMinX());
            float ty = 0.0f - (float)Math.floor(pixelBounds.getMinY());
            BufferedImage image = new BufferedImage(pw, ph, mode_to_type(fMode));
            Graphics2D g = (Graphics2D)image.getGraphics();

            setRenderingHints(g, fMode);

            AffineTransform tauto = new AffineTransform(transform);
            // preConcatenate applies the translation after the rotation, so glyphs are rotated
            // about the baseline origin and then moved into the image.
            tauto.preConcatenate( AffineTransform.getTranslateInstance(tx,ty) );
            g.setTransform( tauto );
            
            // White text on black makes each pixel's value its glyph coverage.
            g.setColor( Color.black );
            g.fillRect( 0,0, pw,ph );
            g.setColor( Color.white );
            g.setFont(fFont);
            g.drawString(fString, (float)0.0f, (float)0.0f);
            g.dispose();
            
            // we need to flip this image vertically
            AffineTransform vflip = AffineTransform.getScaleInstance(1.0, -1.0f);
            // The combined transform maps row y to height - y, so the bytes read below start with
            // the bottom row.
            vflip.translate(0.0, -(image.getHeight(null)));
            image = (new AffineTransformOp(vflip, AffineTransformOp.TYPE_NEAREST_NEIGHBOR)).filter(image, null);
            // This check only prints; reading continues with pw and ph.
            if (pw != image.getWidth(null) || ph != image.getHeight(null)) {
                System.err.println("Flipping image changed bounds!");
            }

            //-------------------------------------------------------------------
            // Get the bytes from the image
            Raster raster = image.getRaster();
            try {
                // getDataElements copies the whole pw by ph region into a new array whose element
                // type follows the image type.
                fPixels = (byte[])raster.getDataElements(0, 0, pw, ph, null);
            } catch (ClassCastException cce) {
                // the raster's data elements are not bytes
                return;
            }
            // These fields are set only after the pixels are read, so a failed read leaves no
            // partly filled image state.
            fPixelBounds = new Rectangle(0,0,pw,ph);
            fOffset      = new Point2D.Float(offx,offy);
            fImageValid  = true;
        }
    }


    //==========================================================================
    private Rectangle2D computeTransformedBounds(AffineTransform at, Rectangle2D bounds)
    {
        //--------------------------------------------
        // Get the 4 transformed verts of the box
        double v[]  = new double[8];
        // The corners are stored as x, y pairs around the box, so one transform call maps all
        // four.
        v[0] = bounds.getMinX();  v[1] = bounds.getMinY();
        v[2] = bounds.getMaxX();  v[3] = bounds.getMinY();
        v[4] = bounds.getMaxX();  v[5] = bounds.getMaxY();
        v[6] = bounds.getMinX();  v[7] = bounds.getMaxY();

        double tv[] = new double[8]; 
        try{ at.transform(v, 0, tv, 0, 4); } catch (Throwable e) { System.err.println("caught "+e); }

        // get the extrema
        double minx = tv[0];  double maxx = tv[0];
        double miny = tv[1];  double maxy = tv[1];
        // The extrema of the four mapped corners give the enclosing axis-aligned box. A 10x4 box
        // rotated 90 degrees becomes 4x10.
        for (int i = 1;  i < 4;  i++) {
            double tx = tv[2*i + 0];
            double ty = tv[2*i + 1];
            if (tx < minx)  minx = tx;
            if (tx > maxx)  maxx = tx;
            if (ty < miny)  miny = ty;
            if (ty > maxy)  maxy = ty;
        }

        // repackage into a rectangular bounds
        return new Rectangle2D.Double(minx, miny, maxx-minx, maxy-miny);
    }

    //=======================================================================
    static Point2D getAnchor(Rectangle2D sb, int halign, int valign, AffineTransform at) {
        // Both coordinates start at 0, the baseline start, so unknown alignment values fall back
        // to it.
        double anchorx = 0.0, anchory = 0.0;
        switch (halign) {
            case HORIZ_LEFT:   anchorx = sb.getMinX();    break;
            case HORIZ_CENTER: anchorx = sb.getCenterX(); break;
            case HORIZ_RIGHT:  anchorx = sb.getMaxX();    break;
        }

        switch (valign) {
            case VERT_TOP:      anchory = sb.getMinY();    break;
            case VERT_BOTTOM:   anchory = sb.getMaxY();    break;
            case VERT_MIDDLE:   anchory = sb.getCenterY(); break;
            // Baseline and cap alignment both use y = 0, since the bounds are relative to the
            // baseline.
            case VERT_BASELINE: anchory = 0.0;             break;
            case VERT_CAP:      anchory = 0.0;             break;
        }

        Point2D anchor = new Point2D.Double(anchorx, anchory);
        // JavaDrawable passes null and gets the unrotated anchor; validate_image passes its
        // rotation.
        if (at!=null)
            anchor = at.transform(anchor, null);

        return anchor;
    }

    //========================================================================
    private void setRenderingHints(Graphics2D g, int mode)
    {
        // Binary mode turns antialiasing off so glyph edges fall on whole pixels. Every other mode
        // uses antialiasing, fractional metrics and quality rendering.
        if (mode == MODE_BINARY) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                               RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
                               RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, 
                               RenderingHints.VALUE_RENDER_SPEED);
            
        } else {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
                           RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, 
                           RenderingHints.VALUE_RENDER_QUALITY);        
        }
    }

    private int mode_to_type(int mode)
    {
        // Unmatched modes keep this binary default.
        int type = BufferedImage.TYPE_BYTE_BINARY;

        switch (mode) {
            case MODE_BINARY:     type = BufferedImage.TYPE_BYTE_BINARY; break;
            case MODE_GRAY_8:     type = BufferedImage.TYPE_BYTE_GRAY;   break;
            case MODE_TRUE_COLOR: type = BufferedImage.TYPE_4BYTE_ABGR;  break;
        }
        
        return type;
    }

    //==========================================================================
    private FontRenderContext createFontRenderContext (java.awt.Font theFont)
    {
                                // A throwaway 4x4 image with the same type and hints yields a
                                // FontRenderContext matching the one validate_image draws with.
                                BufferedImage im = new BufferedImage(4, 4, mode_to_type(fMode));
                                Graphics2D g = (Graphics2D)im.getGraphics();
                                setRenderingHints(g, fMode);
            g.setFont(theFont);
            FontRenderContext context = g.getFontRenderContext();
            g.dispose();
            return context;
    }

    //========================================================================
    private Rectangle2D getPixelBounds(String   str, 
                                                    java.awt.Font buffered_font,
                                                    FontRenderContext context,
                                                    AffineTransform transform)
    {
        // TextLayout rejects an empty string, so an empty box is returned instead, which
        // validate_image treats as nothing to draw.
        if (str.length() == 0) { return new Rectangle2D.Double(); }
        TextLayout theBan = new TextLayout(str, buffered_font, context);

        return computeTransformedBounds(  transform , theBan.getBounds() );
    }


}
