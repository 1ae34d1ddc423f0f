/*
 * Renders 2D primitives onto the Graphics2D it is built with: solid, colour-interpolated,
 * colormap-indexed or textured shapes, plus strings and background fills. Setters store drawing
 * state (point size, line width and stipple, colormap, texture) in fields that later draw calls
 * read, so a setter must come before the draw it should affect. Each draw call sets its own paint
 * on the shared Graphics2D, and lines also set their stroke. Calls that find no colormap or
 * texture fill with whatever paint the previous call left. Interpolated and textured quads are
 * split into two triangles sharing the 2-4 diagonal; colours arrive as packed ints.
 */
package com.mathworks.hg.uij;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * JavaDrawable
 *
 * The JavaDrawable object does the actual drawing. It mimics
 * the OpenGL drawing interface (somewhat).
 */

public class JavaDrawable {

    /*******************************************************************************
     * Java Graphics2D Object (where the drawing happens)
     */
    private Graphics2D fGraphics2d = null;

    /*******************************************************************************
     * Stroke Properties
     */
    private float fPointSize = 1.0f;
    /**
     * Width given to every stroke built by createStroke. drawSolidLine reads it at draw time, so a
     * change applies from the next line drawn.
     */
    private float fLineWidth = 1.0f;

    /**
     * Cap and join styles reach only the dashed strokes in createStroke; the solid default branch
     * uses BasicStroke's own defaults.
     */
    private int fLineCapStyle = BasicStroke.CAP_BUTT;
    private int fLineJoinStyle = BasicStroke.JOIN_BEVEL;
    /**
     * Pattern and repeat factor select and scale the dash array in createStroke. The initial
     * pattern matches no dashed case, so lines start out solid.
     */
    private int fLineStipplePattern = 0xFFFF;
    private int fLineStippleFactor = 1;

    /**
     * Width-1 stroke used only to outline the interpolated lines, independent of fLineWidth and
     * the stipple settings.
     */
    private Stroke fCurrStroke = null;

    /*******************************************************************************
     * Colormap Properties
     */
    private int fCurrColormap[] = null;

    /*******************************************************************************
     * Texture2D Properties
     */
    private BufferedImage fCurrTexture = null;

    /*******************************************************************************
     * Constructor
     */
    JavaDrawable(Graphics2D aGraphics2d) {
        // Drawing goes straight into the caller's Graphics2D. The paint, stroke and font set by
        // each call stay on that object after the call returns.
        fGraphics2d = aGraphics2d;
        // make a default stroke
            fCurrStroke = new BasicStroke(1.0f);
    }

    /*******************************************************************************
     * 1D Surface Interface
     *
     * GL has a concept of a colormap -- Java does not. So here we keep a colormap
     * (an array) around to use in our fillInterpIndexTriangle() call.
     */
    public void setColormap(int colormapRGB[]) {
        // Kept by reference, not copied. ColormapPaint receives this array on each indexed line or
        // fill.
        fCurrColormap = colormapRGB;
    }

    /*******************************************************************************
     * Texture creation
     *
     * OpenGL and Java go opposite directions on this.
     * Java wants init'd image objects to play with and OpenGL wants to manipulate
     * memory.
    */
    private BufferedImage makeImage(int aWidth, int aHeight, int[] singleBufferedImage, boolean hasAlpha) {
        // The masks put alpha in the top byte, then red, green and blue. The same masks build both
        // the colour model and the sample model, so the two agree on the layout.
        int[] masks;       
        DirectColorModel cm;
        if (hasAlpha) {
            masks = new int[] {0x00ff0000, 0x0000ff00,
                               0x000000ff, 0xff000000};
            cm = new DirectColorModel(32, masks[0], masks[1], masks[2], masks[3]);
        } else {
            masks = new int[] {0x00ff0000, 0x0000ff00,
                               0x000000ff};
            cm = new DirectColorModel(32, masks[0], masks[1], masks[2]);
        }
        
        // DataBufferInt wraps the caller's array without copying. The array must hold at least
        // aWidth*aHeight ints in row-major order, and later writes to it show up in the image.
        DataBufferInt db = new DataBufferInt(singleBufferedImage, aWidth*aHeight);
        WritableRaster wr = Raster.createWritableRaster(
                                new SinglePixelPackedSampleModel (
                                    db.getDataType(), aWidth, aHeight, masks), db, new Point(0,0));
        // The true flag marks the raster as alpha-premultiplied, so colour channels are expected
        // to be already scaled by alpha.
        return new BufferedImage(cm, wr, true, null);
    }
 
    public BufferedImage createTexture(int aWidth, int aHeight, int[] aImageRGBA) {
        // Each int is read with alpha in bits 24-31 and red, green and blue below it, following
        // makeImage's masks.
        return makeImage(aWidth, aHeight, aImageRGBA, true /* with ALPHA */);
    }
    
    public void setTexture(BufferedImage anImage) {
        // Kept by reference and read by fillTexturedTriangle. While it is null, textured fills use
        // the last paint set.
        fCurrTexture = anImage;
    }

    /*******************************************************************************
     * Stroke setters
     */
    public void setPointSize(float aSize) {
        // Read each time a point is drawn; drawSolidPoint turns it into the marker size.
        fPointSize = aSize;
    }

    public void setLineWidth(float aLineWidth) {
        fLineWidth = aLineWidth;
    }

    /**
     * Takes effect on the next drawSolidLine, which rebuilds its stroke from these values.
     */
    public void setLineStipple(int aLineStipplePattern, int aLineStippleFactor) {
        fLineStipplePattern = aLineStipplePattern;
        fLineStippleFactor = aLineStippleFactor;
    }

    /*******************************************************************************
     *  Attribute setters (unimplemented)
    */
    public void setSurfaceAttributes() {
    }

    public void setTextAttributes() {
    }

    /*******************************************************************************
     * Color helpers
     *
     * A fully opaque alpha byte yields an opaque color; any other alpha is kept.
    */
    private Color int2Color(int RGBint) {
        // For example, 0x80FF0000 gives red at alpha 128, 0xFFFF0000 gives opaque red, and
        // 0x00FF0000 gives fully transparent red.
        return new Color(RGBint, (RGBint & 0xFF000000)!=0xFF000000);
    }

    /*******************************************************************************
     * 2D Text
     *
     * This means text that will be drawn to the screen, as opposed to texture
     * mapped text, see fillTexturedTriangle().
    */
    public void drawString(String text,
                                           float posX, float posY,
                                           Font font, int colorRGB, float angle,
                                           int halign, int valign) {
        // The transform is saved so that the alignment rotation below can be undone once the
        // string is drawn.
        AffineTransform aftr = fGraphics2d.getTransform();                        
        // Bounds are measured from the baseline start. Subtracting the anchor makes the chosen
        // alignment point land at (posX, posY): centred text 40 units wide starts 20 units left of
        // posX.
        Rectangle2D sb = font.getStringBounds(text, fGraphics2d.getFontRenderContext());
        if (sb!=null) {
            Point2D tmpPnt = TextRasterizer.getAnchor(sb, (int)halign, (int)valign, null);
            posX -= (float)tmpPnt.getX();
            posY -= (float)tmpPnt.getY();
        }

        // Rotation is about the aligned position with the angle negated, the same sign
        // TextRasterizer applies to its rotation.
        if (angle!=0.0f)
            fGraphics2d.rotate(-angle, posX, posY);
        fGraphics2d.setFont(font);
        // Color(int) ignores the top byte, so text is drawn opaque, unlike shapes coloured through
        // int2Color.
        fGraphics2d.setPaint(new Color(colorRGB));
        fGraphics2d.drawString(text, posX, posY);
        fGraphics2d.setTransform(aftr);
    }

    /*******************************************************************************
     * drawPoint (non-lit, in-range) favors speed over quality (should antialias!)
    */
    public void drawSolidPoint(float x, float y, int colorRGB) {
        // The marker is one unit larger than the point size, centred on (x, y), with corner arcs
        // half its side. Point size 1 gives a 2x2 box with 1-unit arcs.
        float px = fPointSize+1.0f;
        float py = fPointSize+1.0f;
        float pxh = px/2.0f;
        float pyh = py/2.0f;
        fGraphics2d.setPaint(int2Color(colorRGB));
        fGraphics2d.fill(new RoundRectangle2D.Float(x-pxh, y-pyh, px, py, pxh, pyh));
    }


    /*******************************************************************************
     * drawLine (non-lit, in-range) favors speed over quality (should antialias!)
    */

    private Stroke createStroke() {
        Stroke s = null;
        // Only the listed patterns get a dash array. Any other value, including the 0xFFFF
        // default, gives a plain solid stroke of the current width.
        switch (fLineStipplePattern) {
        // Some cases scale dash lengths and phase by the stipple factor while others use fixed
        // lengths. With factor 2, 0xF0F0 gives dashes {8, 8} and phase 8.
        case 0x18FF:
            s = new BasicStroke(fLineWidth, 
                                                fLineCapStyle, fLineJoinStyle, 1.0f,
                                                new float[] {8,3,2,3}, 0);
            break;
        case 0x6F6F:
            s = new BasicStroke(fLineWidth,
                                                fLineCapStyle, fLineJoinStyle, 1.0f,
                                                new float[] {4*fLineStippleFactor,1*fLineStippleFactor,
                                                             2*fLineStippleFactor,1*fLineStippleFactor}, 0);
            break;
        case 0x8888:
            s = new BasicStroke(fLineWidth,
                                                fLineCapStyle, fLineJoinStyle, 1.0f,
                                                new float[] {1,3},
                            1);
            break;
        case 0xAAAA:
            s = new BasicStroke(fLineWidth, 
                                                fLineCapStyle, fLineJoinStyle, 1.0f,
                                                new float[] {1*fLineStippleFactor, 1*fLineStippleFactor}, 1*fLineStippleFactor);
            break;
        case 0xFFC0:
            s = new BasicStroke(fLineWidth,
                                                fLineCapStyle, fLineJoinStyle, 1.0f,
                                                new float[] {10,6},
                                                10);
            break;
        case 0xF0F0:
            s = new BasicStroke(fLineWidth,
                                                fLineCapStyle, fLineJoinStyle, 1.0f,
                                                new float[] {4*fLineStippleFactor,4*fLineStippleFactor}, 4*fLineStippleFactor);
            break;
        default:
            s = new BasicStroke(fLineWidth); 
            break;
        };
        return s;
    }

    public void drawSolidLine(float x1, float y1,
                                              float x2, float y2, int colorRGB) {
        // A fresh stroke is built for each line, so width and stipple changes made since the
        // previous call take effect.
        fGraphics2d.setStroke(createStroke());
        fGraphics2d.setPaint(int2Color(colorRGB));
        fGraphics2d.draw(new Line2D.Float(x1, y1, x2, y2));
    }


    /*******************************************************************************
     * 2D drawInterpRGBLine (non-lit, in-range) favors speed over quality (should antialias!)
     */
    public void drawInterpRGBLine(float x1, float y1,
                                              float x2, float y2,
                              int rgb1, int rgb2) {
        // The line is turned into its outline with the width-1 stroke and then filled, so
        // fLineWidth and the stipple do not change its look. The gradient runs from rgb1 at the
        // start point to rgb2 at the end, opaque because Color(int) drops alpha.
        Shape capped = fCurrStroke.createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
        fGraphics2d.setPaint(new GradientPaint(new Point2D.Float(x1,y1), new Color(rgb1),
                                               new Point2D.Float(x2,y2), new Color(rgb2)));
        fGraphics2d.fill(capped);
    }
    
    public void drawInterpIndexLine(float x1, float y1,
                                                    float x2, float y2,
                                    float index1, float index2) {
    Shape capped = fCurrStroke.createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
        // With no colormap, the outline is filled with whatever paint is already on the
        // Graphics2D.
        if (fCurrColormap!=null)
            fGraphics2d.setPaint(new ColormapPaint(x1, y1, index1, x2, y2, index2, fCurrColormap));
        fGraphics2d.fill(capped);
    }

    /*******************************************************************************
     * 2D Triangle Solid-colored filler (non-lit, in-range)
     */
    public void fillSolidTriangle(float x1, float y1,
                                  float x2, float y2,
                                                    float x3, float y3, int colorRGB) {
        GeneralPath p = new GeneralPath();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.closePath();
        fGraphics2d.setPaint(int2Color(colorRGB));
        fGraphics2d.fill(p);
    }

    /*******************************************************************************
     * 2D Triangle (non-lit, in-range)
     */
    public void fillInterpRGBTriangle(float x1, float y1,
                                  float x2, float y2,
                                  float x3, float y3,
                                                          int rgb1,
                                                          int rgb2,
                                                          int rgb3) {
        GeneralPath p = new GeneralPath();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.closePath();
        // Each vertex position is paired with its own packed colour.
        fGraphics2d.setPaint(new GouraudPaint(new Point2D.Float(x1,y1),rgb1,
                                              new Point2D.Float(x2,y2),rgb2,
                                              new Point2D.Float(x3,y3),rgb3));
        fGraphics2d.fill(p);
    }

    /*******************************************************************************
     * 2D Triangle Interpolated Index shaded (non-lit, in-range)
     */
    public void fillInterpIndexTriangle(float x1, float y1,
                                        float x2, float y2,
                                        float x3, float y3,
                                        float i1, float i2, float i3) {
        GeneralPath p = new GeneralPath();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.closePath();
        // As in drawInterpIndexLine, a null colormap leaves the previous paint in effect.
        if (fCurrColormap!=null)
            fGraphics2d.setPaint(new ColormapPaint(x1,y1,i1,
                                                   x2,y2,i2,
                                                   x3,y3,i3, fCurrColormap));
        fGraphics2d.fill(p);
    }


    /*******************************************************************************
     * 2D Triangle (lit and in-range), not implemented
     */
    public void fillLitInterpIndexTriangle(float x1, float y1, float i1,
                                                    float n1x, float n1y,
                                   float x2, float y2, float i2,
                                                     float n2x, float n2y,
                                   float x3, float y3, float i3,
                                                     float n3x, float n3y) {
    }

    /*******************************************************************************
     * 2D Triangle (textured)
     */
    public void fillTexturedTriangle(float x1, float y1, float x2, float y2,
                                                     float x3, float y3, float u1, float v1,
                                                     float u2, float v2, float u3, float v3) {
        GeneralPath p = new GeneralPath();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.closePath();
        // Without a texture, the triangle is filled with the paint left by an earlier call.
        if (fCurrTexture!=null) {
            Texture2DPaint tp = new Texture2DPaint(x1,y1,u1,v1, 
                                                                                           x2,y2,u2,v2,
                                                                                           x3,y3,u3,v3,
                                                                                           fCurrTexture);
            fGraphics2d.setPaint(tp);
        } 
        fGraphics2d.fill(p);
    }

    public void fillTexturedQuad(float x1, float y1, float x2, float y2,
                                 float x3, float y3, float x4, float y4,
                                 float u1, float v1, float u2, float v2,
                                             float u3, float v3, float u4, float v4) {
                // The quad is split along the 2-4 diagonal into triangles (1, 2, 4) and (2, 3, 4),
                // each vertex keeping its own texture coordinates. This covers the quad only when
                // that diagonal lies inside it.
                fillTexturedTriangle(x1, y1, x2, y2, x4, y4, u1, v1, u2, v2, u4, v4);
        fillTexturedTriangle(x2, y2, x3, y3, x4, y4, u2, v2, u3, v3, u4, v4);
    }

    public void fillSolidQuad(float x1, float y1,
                               float x2, float y2,
                               float x3, float y3,
                               float x4, float y4, int colorRGB) {
        // Filled as one four-vertex path, unlike the interpolated quads, which split into
        // triangles.
        GeneralPath p = new GeneralPath();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.lineTo(x4, y4);
        p.closePath();
        fGraphics2d.setPaint(int2Color(colorRGB));
        fGraphics2d.fill(p);
    }

    public void fillInterpRGBQuad(float x1, float y1,
                                     float x2, float y2,
                                  float x3, float y3,
                                                  float x4, float y4,
                                                    int rgb1, int rgb2, int rgb3, int rgb4) {
        // Same 2-4 diagonal split as fillTexturedQuad, so vertices 2 and 4 carry their colours
        // into both halves.
        this.fillInterpRGBTriangle(x1, y1, x2, y2, x4, y4, rgb1, rgb2, rgb4);
        this.fillInterpRGBTriangle(x2, y2, x3, y3, x4, y4, rgb2, rgb3, rgb4);
    }

    public void fillInterpIndexQuad(float x1, float y1,
                                    float x2, float y2,
                                    float x3, float y3,
                                    float x4, float y4,
                                                    float i1, float i2, float i3, float i4) {
        // Same 2-4 diagonal split, with each index staying with its vertex.
        this.fillInterpIndexTriangle(x1, y1, x2, y2, x4, y4, i1, i2, i4);
        this.fillInterpIndexTriangle(x2, y2, x3, y3, x4, y4, i2, i3, i4);
    }

    public void clearBackground(int width, int height, float red, float green, float blue, float alpha) {
        // Does nothing without a Graphics2D. The float components must lie in 0..1, or the Color
        // constructor throws IllegalArgumentException. The fill goes through the current transform
        // and leaves c as the current paint.
        if (fGraphics2d!=null) {
            Color c = new Color(red, green, blue, alpha);
            fGraphics2d.setColor(c);
            fGraphics2d.fillRect(0, 0, width, height);
        }
    }
}
