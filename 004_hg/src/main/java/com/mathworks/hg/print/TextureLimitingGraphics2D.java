/*
 * Wraps another Graphics so that a fill whose TexturePaint image has more pixels than a limit
 * draws that image instead of tiling it. Each fill override builds the call's shape plus a
 * Runnable that replays the same call on get2DContained(), and hands both to doShapeFill. A large
 * texture goes to fillAsImage, which clips to the shape and draws the image stretched over the
 * shape's bounds; any other paint runs the Runnable. The limit belongs to each instance and is
 * carried into graphics made by doCreateNew.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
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

/**
 * A Graphics2D object that fills shapes whose TexturePaint image exceeds a pixel
 * count limit by drawing the texture image instead.
 */
public class TextureLimitingGraphics2D extends Graphics2DDecorator
{
    /**
     * The limit is a pixel count, the texture image's width times its height. The default is 2^10
     * = 1024, so a 32x32 texture (1024) is still tiled, while a 33x32 texture (1056) is drawn as
     * an image.
     */
    private int fSizeLimit = (int)Math.pow(2, 10);

    public TextureLimitingGraphics2D(Graphics i_graphics)
    {
        super(i_graphics);
    }

    public TextureLimitingGraphics2D(Graphics i_graphics, int i_limit)
    {
        this(i_graphics);
        
        setLimit(i_limit);
    }

    /**
     * Derived graphics copy this instance's current limit rather than starting from the default.
     */
    protected Graphics doCreateNew(Graphics i_graphicsToUse)
    {
        TextureLimitingGraphics2D result = new TextureLimitingGraphics2D(i_graphicsToUse);
        
        result.setLimit(getLimit());
        
        return result;
    }
    
    public void setLimit(int i_size)
    {
        fSizeLimit = i_size;
    }
    
    public int getLimit()
    {
        return fSizeLimit;
    }

    public void fillRect(final int i_x, final int i_y, final int i_width, final int i_height)
    {
        doShapeFill(new Rectangle(i_x, i_y, i_width, i_height), new Runnable()
                                                                {
                                                                        public void run()
                                                                        {
                                                                            get2DContained().fillRect(i_x, i_y, i_width, i_height);
                                                                        }
                                                                });
    }
    
    public void fillRoundRect(final int i_x, final int i_y, final int i_width, final int i_height,
                              final int i_arcWidth, final int i_arcHeight)
    {
        doShapeFill(new RoundRectangle2D.Double(i_x, i_y, i_width, i_height, i_arcWidth, i_arcHeight),
                    new Runnable()
                    {
                            public void run()
                            {
                                get2DContained().fillRoundRect(i_x, i_y, i_width, i_height, i_arcWidth, i_arcHeight);
                            }
                    });
    }

    public void fillOval(final int i_x, final int i_y, final int i_width, final int i_height)
    {
        doShapeFill(new Ellipse2D.Double(i_x, i_y, i_width, i_height), new Runnable()
                                                                       {
                                                                           public void run()
                                                                           {
                                                                               get2DContained().fillOval(i_x, i_y, i_width, i_height);
                                                                           }
                                                                       });
    }
    
    public void fillArc(final int i_x, final int i_y, final int i_width, final int i_height,
                        final int i_startAngle, final int i_arcAngle)
    {
        // Arc2D.PIE matches the wedge that Graphics.fillArc fills, bounded by the arc and its two
        // radii, so a large texture is clipped to the same area; both angles stay in degrees.
        doShapeFill(new Arc2D.Double(i_x, i_y, i_width, i_height, i_startAngle, i_arcAngle, Arc2D.PIE),
                    new Runnable() {
                                          public void run()
                                          {
                                              get2DContained().fillArc(i_x, i_y, i_width, i_height, i_startAngle, i_arcAngle);
                                          }
                                   });
    }

    /**
     * The point arrays are wrapped in a Polygon so the call goes through the Polygon overload and
     * its limit check.
     */
    public void fillPolygon(int[] i_xPoints, int[] i_yPoints, int i_nPoints)
    {
        fillPolygon(new Polygon(i_xPoints, i_yPoints, i_nPoints));
    }
    
    public void fillPolygon(final Polygon poly)
    {
        doShapeFill(poly, new Runnable()
                          {
                                public void run()
                                {
                                    get2DContained().fillPolygon(poly);
                                }
                          });
    }

    public void fill(final Shape i_shape)
    {
        doShapeFill(i_shape, new Runnable()
                             {
                                    public void run()
                                    {
                                        get2DContained().fill(i_shape);
                                    }
                            });
    }
    
    /**
     * The runnable runs only when the paint is not a TexturePaint or its image is within the
     * limit.
     */
    private void doShapeFill(Shape i_shape, Runnable runnable)
    {
        Paint paint = getPaint();
        
        if (paint instanceof TexturePaint)
        {
            TexturePaint texturePaint = (TexturePaint)paint;
            
            BufferedImage image = texturePaint.getImage();
            
            if (image.getWidth() * image.getHeight() > fSizeLimit)
            {
                // While the image is drawn the current paint is fully transparent (alpha 0); the
                // saved texture paint is set back right after.
                setPaint(new Color(0, 0, 0, 0));
                
                fillAsImage(i_shape, (TexturePaint)paint);
                
                setPaint(paint);
            
                return;
            }
        }
        
        runnable.run();
    }

    /**
     * Fill the shape by drawing the texture image scaled to the shape's bounds,
     * clipped to the shape.
     */
    private void fillAsImage(Shape i_shape, TexturePaint i_texturePaint)
    {
        // The bounds are read before clipping. clip(i_shape) intersects the shape with the
        // existing clip, and setClip at the end puts the saved clip back, so a previously null
        // clip becomes unclipped again.
        Rectangle2D  bounds = i_shape.getBounds2D();
        Shape clip = getClip();
        
        clip(i_shape);
        
        BufferedImage image = i_texturePaint.getImage();
        
        AffineTransform transform = new AffineTransform();
        
        transform.translate(bounds.getX(), bounds.getY());
        // The texture's own anchor rectangle is not used; the image is stretched once over the
        // bounds. For example, bounds (10, 20, 100, 50) with a 40x40 image scale by 2.5 and 1.25,
        // and the image's far corner lands at (110, 70).
        transform.scale(bounds.getWidth() / image.getWidth(),
                        bounds.getHeight() / image.getHeight());
        
        drawImage(image, transform, null);
        setClip(clip);
    }
}
