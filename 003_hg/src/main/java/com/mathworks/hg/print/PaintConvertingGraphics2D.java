/*
 * Wraps a graphics context and, before each shape is drawn, replaces the current paint with one
 * the contained graphics can take directly. A GradientPaint whose two colors are equal becomes
 * that color, and a SolidPaint becomes its color. Any other paint that is not a Color or
 * TexturePaint is drawn once into an image sized to the shape's bounds and used as a TexturePaint.
 * Every drawing method follows the same three steps: convert the paint for its bounds, draw on the
 * contained graphics, then restore the original paint with setPaint.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.uij.SolidPaint;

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

public class PaintConvertingGraphics2D extends Graphics2DDecorator
{
    public PaintConvertingGraphics2D(Graphics g)
    {
        super(g);
    }

    /**
     * Builds the wrapper for a new contained graphics; this class holds no state of its own, so a
     * plain constructor call is enough.
     */
    protected Graphics doCreateNew(Graphics g)
    {
        return new PaintConvertingGraphics2D(g);
    }

    public void draw3DRect(int x, int y, int width, int height, boolean raised)
    {
        Paint p = convertCurrentPaint(new Rectangle(x, y, width, height));
        get2DContained().draw3DRect(x, y, width, height, raised);
        // Restores the paint the caller set, so later getPaint calls return it and the next
        // drawing call converts it again for its own bounds.
        setPaint(p);
    }

    public void fill3DRect(int x, int y, int width, int height,
                           boolean raised)
    {
        Paint p = convertCurrentPaint(new Rectangle(x, y, width, height));
        get2DContained().fill3DRect(x, y, width, height, raised);
        setPaint(p);
    }

    public void draw(Shape s)
    {
        // Outlines use the shape's bounds, so the texture spans the whole drawn path.
        Paint p = convertCurrentPaint(s.getBounds2D());
        get2DContained().draw(s);
        setPaint(p);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        // A horizontal or vertical line yields zero width or height here, which
        // convertPaintToTexturePaint widens to one unit.
        Paint p = convertCurrentPaint(new Rectangle(Math.min(x1, x2), Math.min(y1, y2),
                                                    Math.abs(x2 - x1), Math.abs(y2 - y1)));
        get2DContained().drawLine(x1, y1, x2, y2);
        setPaint(p);
    }

    public void fillRect(int x, int y, int width, int height)
    {
        Paint p = convertCurrentPaint(new Rectangle(x, y, width, height));
        get2DContained().fillRect(x, y, width, height);
        setPaint(p);
    }

    public void drawRect(int x, int y, int width, int height)
    {
        Paint p = convertCurrentPaint(new Rectangle(x, y, width, height));
        get2DContained().drawRect(x, y, width, height);
        setPaint(p);
    }

    public void drawRoundRect(int x, int y, int width, int height,
                              int arcWidth, int arcHeight)
    {
        Paint p = convertCurrentPaint(new Rectangle(x, y, width, height));
        get2DContained().drawRoundRect(x, y, width, height, arcWidth, arcHeight);
        setPaint(p);
    }

    public void fillRoundRect(int x, int y, int width, int height,
                              int arcWidth, int arcHeight)
    {
        Paint p = convertCurrentPaint(new RoundRectangle2D.Double(x, y, width,
                                                                  height, arcWidth, arcHeight));
        get2DContained().fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        setPaint(p);
    }

    public void drawOval(int x, int y, int width, int height)
    {
        Paint p = convertCurrentPaint(new Rectangle(x, y, width, height));
        get2DContained().drawOval(x, y, width, height);
        setPaint(p);
    }

    public void fillOval(int x, int y, int width, int height)
    {
        Paint p = convertCurrentPaint(new Ellipse2D.Double(x, y, width, height));
        get2DContained().fillOval(x, y, width, height);
        setPaint(p);
    }

    public void drawArc(int x, int y, int width, int height,
                        int startAngle, int arcAngle)
    {
        Paint p = convertCurrentPaint(new Rectangle(x, y, width, height));
        get2DContained().drawArc(x, y, width, height, startAngle, arcAngle);
        setPaint(p);
    }

    public void fillArc(int x, int y, int width, int height,
                        int startAngle, int arcAngle)
    {
        Arc2D arc = new Arc2D.Double(x, y, width, height, startAngle, arcAngle,
                                     Arc2D.PIE);
        // A PIE arc's bounds enclose the wedge and its center, so the texture can be smaller than
        // the full ellipse rectangle that drawArc uses.
        Paint p = convertCurrentPaint(arc);
        get2DContained().fillArc(x, y, width, height, startAngle, arcAngle);
        setPaint(p);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints,
                             int nPoints)
    {
        Paint p = convertCurrentPaint((new Polygon(xPoints, yPoints, nPoints)).getBounds2D());
        get2DContained().drawPolyline(xPoints, yPoints, nPoints);
        setPaint(p);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints,
                            int nPoints)
    {
        // Delegates so the paint is converted and restored once, in the Polygon overload.
        drawPolygon(new Polygon(xPoints, yPoints, nPoints));
    }

    public void drawPolygon(Polygon p)
    {
        Paint paint = convertCurrentPaint(p.getBounds2D());
        get2DContained().drawPolygon(p);
        setPaint(paint);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints,
                            int nPoints)
    {
        fillPolygon(new Polygon(xPoints, yPoints, nPoints));
    }

    public void fillPolygon(Polygon p)
    {
        Paint paint = convertCurrentPaint(p);
        get2DContained().fillPolygon(p);
        setPaint(paint);
    }

    public void fill(Shape s)
    {
        Paint p = convertCurrentPaint(s);
        get2DContained().fill(s);
        setPaint(p);
    }

    private Paint convertCurrentPaint(Shape s)
    {
        return convertCurrentPaint(s.getBounds2D());
    }

    /**
     * Returns the paint that was current before conversion; each caller must pass it back to
     * setPaint after drawing.
     */
    private Paint convertCurrentPaint(Rectangle2D b)
    {
        Paint p = getPaint();
        if (p instanceof GradientPaint &&
            ((GradientPaint)p).getColor1().equals(((GradientPaint)p).getColor2()))
            setPaint(((GradientPaint)p).getColor1());
        else if (p instanceof SolidPaint)
            setPaint(((SolidPaint)p).getColor());
        else if (!(p instanceof Color) && !(p instanceof TexturePaint))
            setPaint(convertPaintToTexturePaint(p, b));

        return p;
    }

    private TexturePaint convertPaintToTexturePaint(Paint p, Rectangle2D b)
    {
        // A zero side would give an infinite scale in convertPaintToImage; for example drawLine(5,
        // 3, 5, 10) gives bounds 0 by 7, widened here to 1 by 7.
        if (b.getWidth() == 0 || b.getHeight() == 0)
            b = new Rectangle2D.Double(b.getX(), b.getY(),
                                       Math.max(1, b.getWidth()), Math.max(1, b.getHeight()));
        BufferedImage img = convertPaintToImage(p, b);
        // Anchoring the texture at b maps the image exactly once onto the bounds in user space.
        return new TexturePaint(img, b);
    }

    private BufferedImage convertPaintToImage(Paint p, Rectangle2D b)
    {
        Dimension size = getBestTextureSize(p, b);

        // Clamping to at least one pixel avoids a zero-sized BufferedImage, which its constructor
        // rejects.
        int width = Math.max(1, size.width);
        int height = Math.max(1, size.height);

        // The scale is pixels per user unit; with bounds (10, 20, 50, 25) and a 100 by 50 image it
        // is 2 on both axes.
        double scaleX = width / b.getWidth();
        double scaleY = height / b.getHeight();

        Rectangle bounds = new Rectangle(0,0, width, height);
        AffineTransform xform = new AffineTransform();
        xform.scale(scaleX, scaleY);
        // Applied after the scale, the translation moves the bounds origin to the image origin, so
        // (10, 20) maps to (0, 0) and (60, 45) maps to (100, 50).
        xform.translate(-b.getX(), -b.getY());

        // A null color model tells the paint there is no preferred pixel format, so the image is
        // built from whatever model the context reports.
        PaintContext ctx = p.createContext(null, bounds, b, xform, null);
        Raster raster = ctx.getRaster(0,0, width, height);
        ColorModel cm = ctx.getColorModel();

        BufferedImage img = new BufferedImage(cm,
                                              raster.createCompatibleWritableRaster(),
                                              cm.isAlphaPremultiplied(), null);

        // Copies the context's pixels into the image's own raster built from the same color model.
        img.setData(raster);

        return img;
    }

    /**
     * A TextureInfo paint may supply its preferred size, and a negative component falls back to a
     * size derived from the paint. For example, (64, -1) on bounds 10 by 7.5 gives 64 by ceil(15)
     * = 15.
     */
    private Dimension getBestTextureSize(Paint p, Rectangle2D b)
    {
        int width = -1, height = -1;
        if (p instanceof TextureInfo)
        {
            Dimension d = ((TextureInfo)p).getBestTextureSize();
            width = d.width;
            height = d.height;
        }
        if (width < 0 || height < 0)
        {
            int relWidth, relHeight;
            if (p instanceof TexturePaint)
            {
                BufferedImage img = ((TexturePaint)p).getImage();
                relWidth = img.getWidth();
                relHeight = img.getHeight();
            }
            else if (p instanceof Color)
            {
                relWidth = 1;
                relHeight = 1;
            }
            else
            {
                // Other paints are sampled at two pixels per user unit, rounded up.
                relWidth = (int)Math.ceil(2 * b.getWidth());
                relHeight = (int)Math.ceil(2 * b.getHeight());
            }

            if (width < 0) width = relWidth;
            if (height < 0) height = relHeight;
        }

        return new Dimension(width, height);
    }
}
