package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

/**
 * A Graphics2D subclass to handle conversion of Gradient and other non-color,
 * non-texture paints for certain subclasses of Graphics2D.  The conversion of a
 * paint causes the current paint to be replaced for the duration of the call
 * and restored afterwards, so code that calls methods on this class does not
 * have to also de/allocate paints on its own.
 */

public class PaintConvertingGraphics2D extends Graphics2DDecorator
{
    /**
     * Wraps the given Graphics; drawing calls temporarily swap non-Color, non-TexturePaint paints
     * for an equivalent the wrapped graphics can render.
     */
    public PaintConvertingGraphics2D(Graphics i_graphics)
    {
        super(i_graphics);
    }

    /**
     * Copies made through create() keep the paint conversion, so child graphics behave the same as
     * this one.
     */
    protected Graphics doCreateNew(Graphics i_graphicsToUse)
    {
        return new PaintConvertingGraphics2D(i_graphicsToUse);
    }

    public void draw3DRect(int i_x, int i_y, int i_width, int i_height, boolean i_raised)
    {
        // The bounds are those of the whole rectangle; the 3D edge colors are still derived from
        // the current paint by the wrapped graphics.
        Paint origPaint = convertCurrentPaint(new Rectangle(i_x, i_y, i_width, i_height));
        
        get2DContained().draw3DRect(i_x, i_y, i_width, i_height, i_raised);
        
        // Restores the caller's paint even when the conversion left it unchanged, since
        // convertCurrentPaint always returns the paint that was in place.
        setPaint(origPaint);
    }

    public void fill3DRect(int i_x, int i_y, int i_width, int i_height, boolean i_raised)
    {
        Paint origPaint = convertCurrentPaint(new Rectangle(i_x, i_y, i_width, i_height));
        
        get2DContained().fill3DRect(i_x, i_y, i_width, i_height, i_raised);
        
        setPaint(origPaint);
    }
    
    public void draw(Shape i_shape)
    {
        // Only the shape's bounds are used to size the texture, so the stroke width beyond the
        // bounds falls outside the first texture tile.
        Paint origPaint = convertCurrentPaint(i_shape.getBounds2D());
        
        get2DContained().draw(i_shape);
        
        setPaint(origPaint);
    }
    
    public void drawLine(int i_x1, int i_y1, int i_x2, int i_y2)
    {
        // A line's bounds come from its endpoints, kept at least one unit wide and high so a
        // horizontal or vertical line still gets a usable texture; (10,5)-(2,5) gives x=2, y=5,
        // width 8, height 1.
        Paint origPaint = convertCurrentPaint(new Rectangle(Math.min(i_x1, i_x2),
                                                            Math.min(i_y1, i_y2),
                                                                Math.max(1, Math.abs(i_x2 - i_x1)),
                                                                Math.max(1, Math.abs(i_y2 - i_y1))));
        
        get2DContained().drawLine(i_x1, i_y1, i_x2, i_y2);
        
        setPaint(origPaint);
    }
    
    public void fillRect(int i_x, int i_y, int i_width, int i_height)
    {
        Paint origPaint = convertCurrentPaint(new Rectangle(i_x, i_y, i_width, i_height));
        
        get2DContained().fillRect(i_x, i_y, i_width, i_height);
        
        setPaint(origPaint);
    }
    
    public void drawRect(int i_x, int i_y, int i_width, int i_height)
    {
        Paint origPaint = convertCurrentPaint(new Rectangle(i_x, i_y, i_width, i_height));
                                              
        get2DContained().drawRect(i_x, i_y, i_width, i_height);
        
        setPaint(origPaint);
    }

    public void drawRoundRect(int i_x, int i_y, int i_width, int i_height,
                              int i_arcWidth, int i_arcHeight)
    {
        Paint origPaint = convertCurrentPaint(new Rectangle(i_x, i_y, i_width, i_height));
        
        get2DContained().drawRoundRect(i_x, i_y, i_width, i_height, i_arcWidth, i_arcHeight);
        
        setPaint(origPaint);
    }

    public void fillRoundRect(int i_x, int i_y, int i_width, int i_height,
                              int i_arcWidth, int i_arcHeight)
    {
        // Fills pass the exact shape; only its bounds are used when building the texture.
        Paint origPaint = convertCurrentPaint(new RoundRectangle2D.Double(i_x, i_y, i_width,
                                                                          i_height, i_arcWidth,
                                                                          i_arcHeight));
        
        get2DContained().fillRoundRect(i_x, i_y, i_width, i_height, i_arcWidth, i_arcHeight);
        
        setPaint(origPaint);
    }

    public void drawOval(int i_x, int i_y, int i_width, int i_height)
    {
        Paint origPaint = convertCurrentPaint(new Rectangle(i_x, i_y, i_width, i_height));
        
        get2DContained().drawOval(i_x, i_y, i_width, i_height);
        
        setPaint(origPaint);
    }

    public void fillOval(int i_x, int i_y, int i_width, int i_height)
    {
        Paint origPaint = convertCurrentPaint(new Ellipse2D.Double(i_x, i_y, i_width,
                                                                   i_height));
        get2DContained().fillOval(i_x, i_y, i_width, i_height);
        
        setPaint(origPaint);
    }
    
    public void drawArc(int i_x, int i_y, int i_width, int i_height, int i_startAngle, int i_arcAngle)
    {
        Paint origPaint = convertCurrentPaint(new Rectangle(i_x, i_y, i_width, i_height));
        
        get2DContained().drawArc(i_x, i_y, i_width, i_height, i_startAngle, i_arcAngle);
        
        setPaint(origPaint);
    }
    
    public void fillArc(int i_x, int i_y, int i_width, int i_height, int i_startAngle, int i_arcAngle)
    {
        Paint origPaint = convertCurrentPaint(new Arc2D.Double(i_x, i_y, i_width, i_height, 
                                                               i_startAngle, i_arcAngle, Arc2D.PIE));
        
        get2DContained().fillArc(i_x, i_y, i_width, i_height, i_startAngle, i_arcAngle);
        
        setPaint(origPaint);
    }
    
    public void drawPolyline(int[] i_xPoints, int[] i_yPoints, int i_nPoints)
    {
        // The bounds cover the first i_nPoints points only, matching what drawPolyline draws.
        Paint origPaint = convertCurrentPaint(new Polygon(i_xPoints, i_yPoints,
                                                          i_nPoints).getBounds2D());
        
        get2DContained().drawPolyline(i_xPoints, i_yPoints, i_nPoints);
        
        setPaint(origPaint);
    }
    
    public void drawPolygon(int[] i_xPoints, int[] i_yPoints, int i_nPoints)
    {
        // Delegates so the array form and the Polygon form share one paint conversion and restore.
        drawPolygon(new Polygon(i_xPoints, i_yPoints, i_nPoints));
    }

    public void drawPolygon(Polygon i_polygon)
    {
        Paint origPaint = convertCurrentPaint(i_polygon.getBounds2D());
        
        get2DContained().drawPolygon(i_polygon);
        
        setPaint(origPaint);
    }

    public void fillPolygon(int[] i_xPoints, int[] i_yPoints, int i_nPoints)
    {
        // Delegates so the array form and the Polygon form share one paint conversion and restore.
        fillPolygon(new Polygon(i_xPoints, i_yPoints, i_nPoints));
    }
    
    public void fillPolygon(Polygon i_polygon)
    {
        Paint origPaint = convertCurrentPaint(i_polygon);
        
        get2DContained().fillPolygon(i_polygon);
        
        setPaint(origPaint);
    }
    
    public void fill(Shape i_shape)
    {
        Paint origPaint = convertCurrentPaint(i_shape);
        
        get2DContained().fill(i_shape);
        
        setPaint(origPaint);
    }

    /**
     * Convert the current Paint and return the Paint that was
     * in place prior to the conversion.
     * This operation may replace the current paint with a
     * "converted" paint.
     */
    private Paint convertCurrentPaint(Shape i_shape)
    {
        // Textures are sized from the shape's bounding box, not from the exact outline.
        return convertCurrentPaint(i_shape.getBounds2D());
    }
    
    /**
     * Convert the current Paint and return the Paint that was
     * in place prior to the conversion.
     * Single-color gradients become a plain Color; any other paint
     * that is neither a Color nor a TexturePaint becomes a TexturePaint.
     */
    private Paint convertCurrentPaint(Rectangle2D i_bounds)
    {
        // The paint returned here is handed back unchanged so the caller can restore it after
        // drawing.
        Paint result = getPaint();
        
        if (result instanceof GradientPaint)
        {
            GradientPaint gradient = (GradientPaint)result;
            
            // Two identical end colors make a gradient a solid color, so the cheaper Color is used
            // and no texture is built.
            if (gradient.getColor1().equals(gradient.getColor2()))
            {
                setPaint(gradient.getColor1());
                return result;
            }
        }
        
        // Colors and textures are left alone; every other paint, including a two-color
        // GradientPaint, is rasterised into a texture.
        if ((!(result instanceof Color)) &&
            (!(result instanceof TexturePaint)))
        {
            setPaint(convertPaintToTexturePaint(result, i_bounds));
        }
        
        return result;
    }
    
    /**
     * Return the pixel data of the specified Paint within the
     * bounds provided converted into a TexturePaint.
     * 
     * For a Paint value of (0, 0) - (50, 50), this will
     * generate a TexturePaint anchored at (0, 0) with a coordinate
     * space 0 - 50, 0 - 50.
     */
    private TexturePaint convertPaintToTexturePaint(Paint i_paint, Rectangle2D i_bounds)
    {
        // The texture is anchored to the bounds, so one image tile covers exactly the area being
        // drawn.
        BufferedImage image = convertPaintToImage(i_paint, i_bounds);
        
        //  The image is stretched over the bounds rectangle as the texture anchor.
        return new TexturePaint(image, i_bounds);
    }

    /**
     * Return the pixel data of the specified Paint within the
     * bounds provided converted into a BufferedImage whose size
     * is chosen by getBestTextureSize.
     */
    private BufferedImage convertPaintToImage(Paint i_paint, Rectangle2D i_bounds)
    {
        Dimension bestSize = getBestTextureSize(i_paint, i_bounds);
        
        // At least one pixel is forced in each direction, so an empty or negative best size still
        // makes a valid image.
        int actualWidth = Math.max(1, bestSize.width);
        int actualHeight = Math.max(1, bestSize.height);
        
        // Pixels per user unit; a 50-unit-wide bounds with a 100-pixel image gives 2.0. A
        // zero-width bounds makes this infinite.
        double xMultiplier = (actualWidth / i_bounds.getWidth());
        double yMultiplier = (actualHeight / i_bounds.getHeight());
        
        Rectangle rect = new Rectangle(0, 0, actualWidth, actualHeight);
        
        AffineTransform transform = new AffineTransform();
        
        // Scaling is applied before the translate, so the offset below is measured in user units
        // and then scaled into pixels.
        transform.scale(xMultiplier, yMultiplier);
        
        //  Shift the bounds origin (offset by one unit) onto the image origin.
        transform.translate(-(i_bounds.getX() + 1), -(i_bounds.getY() + 1));
        
        // The device bounds are the image rectangle and the user bounds are the drawing bounds,
        // tying paint space to pixel space through the transform.
        PaintContext context = i_paint.createContext(null, rect, i_bounds, transform, null);
        
        Raster rasterData = context.getRaster(0, 0, actualWidth, actualHeight);
        
        ColorModel cm = context.getColorModel();
        
        // The image takes its color model from the paint context, so its alpha handling matches
        // the raster it is filled from.
        BufferedImage image = new BufferedImage(cm,
                                                rasterData.createCompatibleWritableRaster(),
                                                cm.isAlphaPremultiplied(), null);
        
        // Copies the paint's pixels into the image, since the context's raster belongs to the
        // context.
        image.setData(rasterData);
        
        return image;
    }
    
    /**
     * Return the best TexturePaint image size to use for the specified
     * Paint and Bounding rectangle.
     */
    private Dimension getBestTextureSize(Paint i_paint, Rectangle2D i_bounds)
    {
        // -1 marks a size the paint has not supplied, so the per-paint defaults below fill it in.
        int width = -1;
        int height = -1;
        
        // Paints that know their ideal texture size supply it here; a negative width or height
        // still falls back to the defaults below.
        if (i_paint instanceof TextureInfo)
        {
            TextureInfo  textureInfo = (TextureInfo)i_paint; 
            
            Dimension optimalSize = textureInfo.getBestTextureSize();
            
            width = optimalSize.width;
            height = optimalSize.height;            
        }
        
        if ((width < 0) || (height < 0))
        {
            //  Fall back to a size derived from the kind of paint
            int defaultWidth = -1;
            int defaultHeight = -1;
            
            if (i_paint instanceof TexturePaint)
            {
                TexturePaint texturePaint = (TexturePaint)i_paint;
                
                BufferedImage image = texturePaint.getImage();
                
                defaultWidth = image.getWidth();
                defaultHeight = image.getHeight(); 
            }
            else if (i_paint instanceof Color)
            {
                //  Colors can map perfectly to 1x1 images
                defaultWidth = 1;
                defaultHeight = 1;
            }
            else
            {
                // Other paints are sampled at twice the bounds size; a 50 x 20 bounds gives a 100
                // x 40 image.
                defaultWidth = (int)Math.ceil(i_bounds.getWidth() * 2);
                defaultHeight = (int)Math.ceil(i_bounds.getHeight() * 2);
            }

            // Each dimension falls back on its own, so a TextureInfo may give only the width or
            // only the height.
            if (width < 0)
            {
                width = defaultWidth;
            }
            
            if (height < 0)
            {
                height = defaultHeight;
            }
        }
        
        return new Dimension(width, height);
    }
}
