/*
 * Renders strings into an offscreen image whose pixel bytes are handed back flipped vertically,
 * and answers font metric and bounds queries for layout. A caller sets font, colour, mode and
 * smoothing. createImage swaps the current Graphics2D for one that draws into a fresh image,
 * drawString paints with hints chosen from mode and smoothing, getPixels extracts and caches the
 * bytes, and tearDownImage disposes the image graphics and restores the previous one. The metric
 * methods share a lazily built FontRenderContext and cached LineMetrics, and the cached metrics
 * are dropped whenever the font or graphics change.
 */
package com.mathworks.hg.uij;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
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

class TextRasterizer {
    /**
     * Mode codes choose the BufferedImage type in mode_to_type, and every mode except binary
     * permits antialiasing when smoothing is on.
     */
    public static final int MODE_BINARY      = 1;
    public static final int MODE_GRAY_8      = 3;
    public static final int MODE_TRUE_COLOR  = 4;

    /**
     * createFont maps light to extra light, demi to medium and bold to bold; normal or any
     * unlisted value gives regular weight.
     */
    public static final int ML_FONT_WEIGHT_LIGHT  = 0;
    public static final int ML_FONT_WEIGHT_NORMAL = 1;
    public static final int ML_FONT_WEIGHT_DEMI   = 2;
    public static final int ML_FONT_WEIGHT_BOLD   = 3;

    /**
     * Any angle other than normal, italic included, gives oblique posture in createFont.
     */
    public static final int ML_FONT_ANGLE_NORMAL  = 0;
    public static final int ML_FONT_ANGLE_ITALIC  = 1;
    public static final int ML_FONT_ANGLE_OBLIQUE = 2;

    //----------------------------------------------------------------------
    //

    public static Font createFont(String name, int weight, int angle, float size)
    {
        Map<TextAttribute, Object> attributes = new Hashtable<TextAttribute, Object>();
        attributes.put (TextAttribute.FAMILY, name);
        attributes.put (TextAttribute.SIZE, Float.valueOf (size));

        Float fontWeight = TextAttribute.WEIGHT_REGULAR;

        if (weight == ML_FONT_WEIGHT_BOLD)
            fontWeight = TextAttribute.WEIGHT_BOLD;

        if (weight == ML_FONT_WEIGHT_LIGHT)
            fontWeight = TextAttribute.WEIGHT_EXTRA_LIGHT;

        if (weight == ML_FONT_WEIGHT_DEMI)
            fontWeight = TextAttribute.WEIGHT_MEDIUM;

        attributes.put(TextAttribute.WEIGHT, fontWeight);

        Float fontPosture = TextAttribute.POSTURE_REGULAR;

        // Italic and oblique both land on POSTURE_OBLIQUE, so the font cannot tell them apart.
        if (angle != ML_FONT_ANGLE_NORMAL)
            fontPosture = TextAttribute.POSTURE_OBLIQUE;

        attributes.put(TextAttribute.POSTURE, fontPosture);
        return new Font(attributes);
    }

    //----------------------------------------------------------------------
    //
    // Support for rendering text into pixel bitmaps.

    public void setGraphics2D(Graphics2D g2d)
    {
        // The current font, if any, is pushed onto the new graphics, and cached line metrics are
        // cleared so they are rebuilt on next use.
        fG2D = g2d;
        if( fFont != null ) {
            fG2D.setFont(fFont);
        }
        fLineMetrics = null;
    }

    /**
     * Metrics are measured on "X" and cached until the font or graphics change; with no font this
     * returns null, which the getters below turn into 0.
     */
    private LineMetrics getLineMetrics()
    {
        if (fLineMetrics == null && fFont != null)
        {
            // The render context is built once and reused, so it reflects fMode and fSmoothing as
            // they were at first use.
            if (fFRC == null)
                createFRC();

            fLineMetrics = fFont.getLineMetrics("X", fFRC);
        }
        return fLineMetrics;
    }

    public void setColor(int col)
    {
        // Color(int) takes red, green and blue from bits 16-23, 8-15 and 0-7 and makes an opaque
        // colour.
        fColor = new Color( col );
    }

    public void setFont(Font font) {
        fFont = font ;
        if( fG2D != null ) {
            fG2D.setFont( font );
        }
        fLineMetrics = null;
    }

    public void setMode(int mode) {
        fMode = mode;
    }

    public void setSmoothing(boolean smoothing)
    {
        fSmoothing = smoothing;
    }

    public void saveTransform()
    {
        // Pair with restoreTransform around applyTransform so later drawing starts from the saved
        // state.
        fSavedTransform = fG2D.getTransform();
    }

    public void restoreTransform()
    {
        fG2D.setTransform(fSavedTransform);
    }

    public void applyTransform(float rotationAngle, float rasterX, float rasterY)
    {
        // Translating first makes the raster point the rotation centre; the negative angle turns
        // text counter-clockwise on screen, so an angle of pi/2 makes text run upward.
        fG2D.translate(rasterX, rasterY);
        fG2D.rotate(-rotationAngle);
    }

    public void drawString( String text, float posX, float posY )
    {
        // With no colour set, text is drawn white.
        if( fColor == null ) {
            fG2D.setColor(Color.white);
        }
        else {
            fG2D.setPaint(fColor);
        }

        // Hints are reapplied on each draw because mode or smoothing may have changed since the
        // graphics were set.
        applyRenderingHints();
        fG2D.drawString(text, (float) posX, (float) posY);
    }

    public void createImage( int width, int height )
    {
        // Dropping the cached bytes makes getPixels read this new image rather than the previous
        // one.
        fPixels = null;
        fImage = new BufferedImage(width, height, mode_to_type(fMode));
        // The outer graphics is kept for tearDownImage, so each createImage must be followed by
        // tearDownImage before the next createImage or the saved context is overwritten.
        fSavedG2D = fG2D;
        fG2D = (Graphics2D) fImage.getGraphics();
        if (sDebugFill) {
            // Fill entire buffer with semi-transparent gray
            fG2D.setColor(new Color(0.7f, 0.7f, 0.7f, 0.5f));
            fG2D.fillRect(0, 0, width, height);
        } else {
            // Fill entire buffer with transparent pixels
            fG2D.setColor(new Color(0, true));
            fG2D.fillRect(0, 0, width, height);
        }

        if (sDebugOutline) {
            // Draw outline, if requested
            fG2D.setColor(Color.white);
            fG2D.draw(new Rectangle(0, 0, width - 1, height - 1));
        }

        // Tell the graphics object about the default font
        fG2D.setFont(fFont);
        applyRenderingHints();
    }

    public void tearDownImage()
    {
        fImage   = null;
        fPixels  = null;
        // Only valid after createImage, since it disposes the image graphics and reinstates the
        // one saved there.
        fG2D.dispose();
        fG2D = fSavedG2D;
        fSavedG2D = null;
    }

    public byte[] getPixels()
    {
        if( fPixels == null ) {
            // Vertically flip the image in the AffineTransformOp

            AffineTransform scaleXform = AffineTransform.getScaleInstance(1, -1);
            // Scale (1,-1) then translate by -height maps y to height - y; with height 10, the
            // pixel centre at y 0.5 lands at 9.5, so row 0 becomes row 9.
            scaleXform.translate(0, -fImage.getHeight());
            // With a null destination, filter creates the output image itself.
            BufferedImage op = new AffineTransformOp(scaleXform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(fImage, null);
            int bufferWidth  = fImage.getWidth();
            int bufferHeight = fImage.getHeight();
            if ((bufferWidth != op.getWidth()) || (bufferHeight != op.getHeight())) {
                System.err.println("Flipping image changed bounds!");
            }

            Raster raster = op.getRaster();
            try {
                // The bytes stay cached until createImage or tearDownImage clears them; a raster
                // whose elements are not bytes yields null instead.
                fPixels = (byte[]) raster.getDataElements( 0, 0, bufferWidth, bufferHeight, null );
            }
            catch (ClassCastException e) {
                // Pixel data not stored as bytes
                return null;
            }
        }

        return fPixels;
    }

    //----------------------------------------------------------------------
    // Support for getting information about this text for layout

    // Configure FRC for font metrics
    private void createFRC()
    {
        fFRC = createFRC(null);
    }

    private FontRenderContext createFRC(AffineTransform xform)
    {
        // Antialiasing and fractional metrics are on only with smoothing in a non-binary mode, the
        // same test applyRenderingHints uses, so measured and drawn text agree.
        boolean aliased = (fSmoothing && (fMode != MODE_BINARY));
        boolean metrics = (fSmoothing && (fMode != MODE_BINARY));
        return new FontRenderContext(xform, aliased, metrics);
    }

    public void setupForLogicalBounds()
    {
        if (fFRC == null)
        {
            createFRC();
        }
    }

    /**
     * Stores the rotation that getPixelBounds applies, so it must run before getPixelBounds.
     */
    public void setupForPixelBounds(float rotationAngle)
    {
        if (fFRC == null)
        {
            createFRC();
        }

        AffineTransform textXForm = new AffineTransform();
        textXForm.rotate(-rotationAngle);
        fTextXform = textXForm;
    }

    private int mode_to_type( int mode ) {
        int type_;

        switch ( mode ) {
            case MODE_BINARY:
                type_ = BufferedImage.TYPE_BYTE_BINARY;
                break;
            case MODE_GRAY_8:
                type_ = BufferedImage.TYPE_BYTE_GRAY;
                break;
            case MODE_TRUE_COLOR:
                type_ = BufferedImage.TYPE_4BYTE_ABGR;
                break;
            // An unknown mode falls back to a one-bit binary image.
            default:
                type_ = BufferedImage.TYPE_BYTE_BINARY;
        }

        return type_;
    }

    private void applyRenderingHints()
    {
        if( (fMode != MODE_BINARY) && fSmoothing ) {
            fG2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            fG2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            fG2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }
        else {
            fG2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            fG2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            fG2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        }
    }


    public int getAscent()
    {
        // The float ascent is truncated toward zero by the int cast; with no font the result is 0.
        LineMetrics metrics = getLineMetrics();
        
        if (metrics == null)
        {
            return 0;
        }

        return (int) metrics.getAscent();
    }

    public int getDescent()
    {
        LineMetrics metrics = getLineMetrics();
        
        if (metrics == null)
        {
            return 0;
        }

        return (int) metrics.getDescent();
    }

    public int getWidth(String text)
    {
        return 0;
    }

    public int getHeight()
    {
        LineMetrics metrics = getLineMetrics();
        
        if (metrics == null)
        {
            return 0;
        }

        return (int) metrics.getHeight();
        
    }

    /**
     * Line spacing is the full metric height (ascent, descent and leading), the same value
     * getHeight returns.
     */
    public int getLineSpacing()
    {
        LineMetrics metrics = getLineMetrics();
        
        if (metrics == null)
        {
            return 0;
        }

        return (int) metrics.getHeight();
    }

    public double getCapHeight()
    {
        // Cap height is taken as the visual height of the uppercase alphabet laid out with the
        // current render context.
        TextLayout layout = new TextLayout("ABCDEFGHIJKLMNOPQRSTUVWXYZ", fFont, fFRC);
        return layout.getBounds().getHeight();
    }

    public Rectangle getPixelBounds(String str, float xPos, float yPos)
    {
        // Visual bounds of the laid-out text, shifted by the draw position, then rotated by
        // fTextXform and padded to whole pixels.
        TextLayout layout = new TextLayout(str, fFont, fFRC);
        
        Rectangle2D bounds = layout.getBounds();
        bounds.setRect(bounds.getX() + xPos, bounds.getY() + yPos, bounds.getWidth(), bounds.getHeight());
        return computeTransformedPixelBounds(fTextXform, bounds);
        
    }
    
    /**
     * Transforms the four corners, keeps their extremes and pads by one pixel; with an identity
     * transform, bounds x 0..20, y -8..2 become Rectangle(-1, -9, 22, 12).
     */
    private Rectangle computeTransformedPixelBounds( AffineTransform xForm, Rectangle2D logicalBounds )
    {
        double[] points = new double[8];
        points[0] = logicalBounds.getMinX();
        points[1] = logicalBounds.getMinY();
        points[2] = logicalBounds.getMaxX();
        points[3] = logicalBounds.getMinY();
        points[4] = logicalBounds.getMaxX();
        points[5] = logicalBounds.getMaxY();
        points[6] = logicalBounds.getMinX();
        points[7] = logicalBounds.getMaxY();

        double[] result = new double[8];

        try
        {
            xForm.transform(points, 0, result, 0, 4);
        }
        catch (Throwable t)
        {
            // If the transform throws, result stays all zeros and the rectangle returned is (-1,
            // -1, 2, 2).
            System.err.println("caught " + t);
        }
        
        double minX = result[0];
        double maxX = result[0];
        double minY = result[1];
        double maxY = result[1];
        
        // The else-if is enough because min and max both start at the first corner.
        for (int i = 1; i < 4; i++)
        {
            double x = result[2 * i + 0];
            double y = result[2 * i + 1];

            if (x < minX)
            {
                minX = x;
            }
            else if (x > maxX)
            {
                maxX = x;
            }
            if (y < minY)
            {
                minY = y;
            }
            else if (y > maxY)
            {
                maxY = y;
            }
        }

        // Expand resulting rectangle by a pixel on each side to account for
        // numerical accuracy of transformations and so forth.
        int x1 = ((int) Math.floor(minX)) - 1;
        int y1 = ((int) Math.floor(minY)) - 1;
        int x2 = ((int) Math.ceil(maxX))  + 1;
        int y2 = ((int) Math.ceil(maxY))  + 1;

        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public Rectangle2D getLogicalBounds(String str)
    {
        if (fFRC == null)
        {
            createFRC();
        }
        // Logical bounds use the font's advance and line metrics and ignore fTextXform, so they
        // are unrotated.
        return fFont.getStringBounds(str, fFRC);
    }
    
    //----------------------------------------------------------------------
    // Internals only
    //


    private Graphics2D fG2D = null;
    private AffineTransform fSavedTransform = null;
    private Font fFont = null;
    private FontRenderContext  fFRC = null;

    /**
     * Rotation set by setupForPixelBounds and read by getPixelBounds.
     */
    private AffineTransform fTextXform = null; // @see computeTransformedPixelBounds

    // Offscreen image state
    private BufferedImage fImage = null;
    /**
     * Graphics in use before createImage, restored by tearDownImage.
     */
    private Graphics2D    fSavedG2D = null;
    private byte[]        fPixels = null;

    // Configuration
    private int fMode = MODE_GRAY_8;
    private Color fColor = null;
    private LineMetrics fLineMetrics = null;

    // Parameters
    private boolean fSmoothing = true; // If mode is not binary then antialias text ?


    /**
     * Static, so these debug switches affect every instance.
     */
    public static boolean sDebugOutline = false;
    public static boolean sDebugFill = false;
}
