/*
 * Reduces the many convenience drawing calls of Graphics2D to a few primitives that a subclass
 * supplies: shapes go to fill or draw, images go to drawRenderedImage or through ImageUtils, and
 * strings go to the float drawString or to fill as glyph outlines. Each outline call swaps in a
 * one-unit, square-cap, bevel-join stroke, draws a shape offset by half a unit, and then restores
 * the caller's stroke. Everything else in Graphics2D stays abstract for the subclass.
 */
package com.mathworks.hg.print.metafile;

import com.mathworks.hg.print.ImageUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;

/**
 * This class implements all Graphics2D methods that are not critical in implementing a new
 * Graphics2D: fill* draw* drawString *.  The others are left to the derived class to
 * implement.
 */
public abstract class MinimalGraphics2D extends Graphics2D
{
    @Override
    public void fillRect(int x, int y, int width, int height)
    {
        // Integer fills become shapes with no half-unit offset, so fillRect(0,0,4,4) covers
        // exactly the 4x4 area starting at the origin.
        fill(new java.awt.Rectangle(x,y,width,height));
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        fill(new java.awt.geom.RoundRectangle2D.Double(x,y,width,height,arcWidth,arcHeight));
    }

    @Override
    public void fillOval(int x, int y, int width, int height)
    {
        fill(new java.awt.geom.Ellipse2D.Double(x,y,width,height));
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        // PIE closure joins the arc ends to the center, giving a wedge; drawArc below uses OPEN,
        // so only the curve is outlined.
        fill(new java.awt.geom.Arc2D.Double(x,y,width,height,startAngle,arcAngle,
             java.awt.geom.Arc2D.PIE));
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
        fillPolygon(new java.awt.Polygon(xPoints,yPoints,nPoints));
    }

    @Override
    public void fillPolygon(java.awt.Polygon p)
    {
        fill(p);
    }
    
    @Override
    public void drawLine(int x1, int y1, int x2, int y2)
    {
        // The previous stroke is saved first and restored last so the caller's stroke survives;
        // the one-unit stroke matches the one-pixel outlines of the integer draw methods.
        Stroke prevStroke = getStroke();
        setStroke(new java.awt.BasicStroke(1,java.awt.BasicStroke.CAP_SQUARE,
                                           java.awt.BasicStroke.JOIN_BEVEL));
        // Adding 0.5 centers the line on pixel centers: drawLine(0,0,10,0) becomes a line from
        // (0.5,0.5) to (10.5,0.5), and the one-wide square-capped stroke covers x 0 to 11 and y 0
        // to 1, i.e. pixels 0 through 10 of row 0.
        draw(new java.awt.geom.Line2D.Double(x1+0.5,y1+0.5,x2+0.5,y2+0.5));
        setStroke(prevStroke);
    }

    @Override
    public void drawRect(int x, int y, int width, int height)
    {
        Stroke prevStroke = getStroke();
        setStroke(new java.awt.BasicStroke(1,java.awt.BasicStroke.CAP_SQUARE,
                                           java.awt.BasicStroke.JOIN_BEVEL));
        // With the half-unit offset, the outline of drawRect(0,0,4,4) spans 0 to 5 in each
        // direction, so it covers width+1 pixels across.
        draw(new java.awt.geom.Rectangle2D.Double(x+0.5,y+0.5,width,height));
        setStroke(prevStroke);

    }
    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        Stroke prevStroke = getStroke();
        setStroke(new java.awt.BasicStroke(1,java.awt.BasicStroke.CAP_SQUARE,
                                           java.awt.BasicStroke.JOIN_BEVEL));
        draw(new java.awt.geom.RoundRectangle2D.Double(x+0.5,y+0.5,width,height,arcWidth,
                                                       arcHeight));
        setStroke(prevStroke);
    }

    @Override
    public void drawOval(int x, int y, int width, int height)
    {
        Stroke prevStroke = getStroke();
        setStroke(new java.awt.BasicStroke(1,java.awt.BasicStroke.CAP_SQUARE,
                                           java.awt.BasicStroke.JOIN_BEVEL));
        draw(new java.awt.geom.Ellipse2D.Double(x+0.5,y+0.5,width,height));
        setStroke(prevStroke);
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        Stroke prevStroke = getStroke();
        setStroke(new java.awt.BasicStroke(1,java.awt.BasicStroke.CAP_SQUARE,
                                           java.awt.BasicStroke.JOIN_BEVEL));
        draw(new java.awt.geom.Arc2D.Double(x+0.5,y+0.5,width,height,startAngle,arcAngle,
             java.awt.geom.Arc2D.OPEN));
        setStroke(prevStroke);
    }

    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
    {
        // Fewer than two points draw nothing, since there is no segment to stroke.
        if (nPoints > 1)
        {
            Stroke prevStroke = getStroke();
            setStroke(new java.awt.BasicStroke(1,java.awt.BasicStroke.CAP_SQUARE, 
                                               java.awt.BasicStroke.JOIN_BEVEL));
            java.awt.geom.Path2D.Double p =
                      new java.awt.geom.Path2D.Double(java.awt.geom.Path2D.WIND_NON_ZERO,
                                                      nPoints);
            // The same half-unit offset as drawLine, applied to each vertex.
            p.moveTo(xPoints[0]+0.5f,yPoints[0]+0.5f);
            for (int i = 1; i < nPoints; i++)
            {
                p.lineTo(xPoints[i]+0.5f,yPoints[i]+0.5f);
            }
            draw(p);
            setStroke(prevStroke);
        }
    }

    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
        // Polygon takes the first nPoints coordinates; the stroke and offset are applied in the
        // Polygon overload.
        drawPolygon(new java.awt.Polygon(xPoints,yPoints,nPoints));
    }

    @Override
    public void drawPolygon(java.awt.Polygon p)
    {
        Stroke prevStroke = getStroke();
        setStroke(new java.awt.BasicStroke(1,java.awt.BasicStroke.CAP_SQUARE,
                                           java.awt.BasicStroke.JOIN_BEVEL));
        AffineTransform prevXform = getTransform();
        // The offset is applied by translating the transform, because a Polygon holds integer
        // coordinates; the transform is restored after drawing so later calls are not shifted.
        translate(0.5,0.5);
        draw(p);
        setStroke(prevStroke);
        setTransform(prevXform);
    }

    @Override
    public boolean drawImage(Image img, java.awt.geom.AffineTransform xform,
                             ImageObserver obs)
    {
        // Returns true without waiting for the image; the observer goes only to
        // ImageUtils.renderImage.
        RenderedImage rendered = ImageUtils.renderImage(img, obs);
        drawRenderedImage(rendered, xform);
        return true;
    }
    
    @Override
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
    {
        // A null destination makes the op create a new image for the result, which is then drawn
        // at x, y with no observer.
        drawImage(op.filter(img, null), x, y, null);
    }
    
    @Override
    public void drawRenderableImage(RenderableImage img, java.awt.geom.AffineTransform xform)
    {
        // The default rendering is drawn through the same path as any rendered image.
        RenderedImage rendered = img.createDefaultRendering();
        drawRenderedImage(rendered, xform);
    }
    
    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer)
    {
        // The integer-position image calls all go through ImageUtils.drawImageTransform with this
        // graphics and return whatever it reports.
        return ImageUtils.drawImageTransform(this, img, x, y, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height,
                             ImageObserver observer)
    {
        return ImageUtils.drawImageTransform(this, img, x, y, width, height, observer);
    }
    
    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
    {
        return ImageUtils.drawImageTransform(this, img, x, y, bgcolor, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
        ImageObserver observer)
    {
        return ImageUtils.drawImageTransform(this, img, x, y, width, height, bgcolor, observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
                             int sx2, int sy2, ImageObserver observer)
    {
        return ImageUtils.drawImageTransform(this, img, dx1, dy1, dx2, dy2,
                                                sx1, sy1, sx2, sy2, observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
                             int sx2, int sy2, Color bgcolor, ImageObserver observer)
    {
        return ImageUtils.drawImageTransform(this, img, dx1, dy1, dx2, dy2,
                                                sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    @Override
    public void drawString(String str, int x, int y)
    {
        // Integer positions are widened to float and handed to the float overload that the
        // subclass implements.
        drawString(str, (float)x, (float)y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y)
    {
        drawString(iterator, (float)x, (float)y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y)
    {
        // A null iterator is ignored; otherwise TextLayout lays out the attributed text with this
        // object's font render context and draws it back onto this object.
        if (iterator != null)
        {
            TextLayout tlo = new TextLayout(iterator, getFontRenderContext());
            tlo.draw(this, x, y);
        }
    }
    
    @Override
    public void drawGlyphVector(GlyphVector vector, float x, float y)
    {
        // An empty glyph vector returns early, so no empty shape reaches fill.
        if (vector.getNumGlyphs() == 0)
        {
            return;
        }
        // Glyphs are filled as outlines placed at (x, y), so text drawn this way reaches fill as
        // shapes rather than as characters.
        fill(vector.getOutline(x, y));
    }
}
