/*
 * Renders points, lines, triangles and quads onto a caller-supplied Graphics2D, coloured by a
 * solid colour, per-vertex RGB, colormap indices or texture coordinates, with lit variants that
 * also take normals and light vectors. Two clones of the graphics are made at construction: one
 * for points and lines, whose rendering hints are reset on every call, and one for polygon fills,
 * whose hints stay off. Setters only store state such as point size, line width, stipple,
 * smoothing, colormap and texture, and each later draw call reads that state; strokes and paints
 * are built fresh per call. The colormap and texture methods depend on setColormap or setTexture
 * having been called first. Quads are filled in one piece when every vertex resolves to the same
 * colour, and otherwise split into triangles (1,2,3) and (3,4,1) along the 1–3 diagonal.
 */
package com.mathworks.hg.uij;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

//////////////////////////////////////////////////////////////////////////////////
//
// JavaDrawable
//
// java.awt.Graphics2D based drawing primitives
//
//////////////////////////////////////////////////////////////////////////////////

public class JavaDrawable {

    /**
     * Graphics passed by the caller; shapes are drawn only through the two clones, but this one
     * still gets clip changes and is what getGraphics2D returns.
     */
    private Graphics2D fGraphics2d            = null;
    /**
     * Clone shared by points and lines; its stroke, paint and hints are overwritten by each call,
     * so no setting carries over between primitives except through the fields below.
     */
    private Graphics2D fDrawGraphics2d        = null;
    /**
     * Clone used for every triangle, quad and background fill; its hints are set once in the
     * constructor and never changed afterwards.
     */
    private Graphics2D fFillGraphics2d        = null;
    
    /**
     * Diameter of the filled circle drawPoint draws, in the user units of the draw clone's
     * transform.
     */
    private float      fPointSize             = 1.0f;
    private float      fLineWidth             = 1.0f;
    /**
     * Cap and join styles reach only the stippled strokes; the default solid stroke is built from
     * the width alone and so keeps BasicStroke's own default cap and join.
     */
    private int        fLineCapStyle          = BasicStroke.CAP_BUTT;
    private int        fLineJoinStyle         = BasicStroke.JOIN_BEVEL;
    /**
     * The initial pattern matches no case in createStroke, so lines start out solid until
     * setLineStipple picks a listed pattern.
     */
    private int        fLineStipplePattern    = 0xFFFF;
    /**
     * Multiplies the dash lengths of only some stipple patterns; the others use fixed lengths
     * regardless of this value.
     */
    private int        fLineStippleFactor     = 1;
    private boolean    fLineSmoothing         = true;
    /**
     * Stays null until setColormap is called; while null, index points draw white and index lines
     * and fills get no colormap paint.
     */
    private ColorMap   fCurrColormap          = null;
    private TextureMap fCurrTexture           = null;
    
    /**
     * Applies the per-call hint settings to the draw clone (and once to the fill clone in the
     * constructor).
     */
    private RenderingHintsHelper fHintsHelper = new RenderingHintsHelper();
    
    //////////////////////////////////////////////////////////////
    private void updateLineAntialiasing() {
        // Must run at the start of every line method because drawPoint forces the shared draw
        // clone's hints to true; without it a line drawn after a point would ignore
        // fLineSmoothing.
        fHintsHelper.setRenderingHints(fDrawGraphics2d, fLineSmoothing);
    }

    //////////////////////////////////////////////////////////////
    private void updatePointAntialiasing() {
        // Points pass true regardless of fLineSmoothing, and this setting persists on the draw
        // clone until the next line call resets it.
        fHintsHelper.setRenderingHints(fDrawGraphics2d, true);
    }

    //////////////////////////////////////////////////////////////
    public JavaDrawable(Graphics2D graphics2d)
    {
        // Graphics.create() gives each clone its own copy of the current transform, clip, paint
        // and hints, so changes made later to the original graphics do not reach the clones.
        fGraphics2d = graphics2d;

        // create a clone for lines and points
        fDrawGraphics2d = (Graphics2D) fGraphics2d.create();
        // Lines and points begin with the current smoothing flag, which is true by default.
        fHintsHelper.setRenderingHints(fDrawGraphics2d, fLineSmoothing);

        // create a clone for polygons
        fFillGraphics2d = (Graphics2D) fGraphics2d.create();
        // Polygon fills are always given false, and nothing in this class changes that later.
        fHintsHelper.setRenderingHints(fFillGraphics2d, false);
    }

    //////////////////////////////////////////////////////////////
    public Graphics2D getGraphics2D() {
        // Returns the caller's original graphics, not either clone, so state set on it afterwards
        // does not affect drawing done here.
        return fGraphics2d;
    }

    //////////////////////////////////////////////////////////////
    public void setColormap(ColorMap colormap)
    {
        // Takes effect on the next draw call; each paint built from the colormap receives the
        // reference current at that call.
        fCurrColormap = colormap;
    }

    //////////////////////////////////////////////////////////////
    private BufferedImage makeImage(int width, int height, int[] data, boolean hasAlpha)
    {
        // Create a ColorModel with RGB bands
        int[] bandMasks;
        DirectColorModel cm;
        // With alpha the top byte of each int becomes the alpha band; e.g. 0x80FF0000 yields red
        // 0xFF, green 0, blue 0 and alpha 0x80.
        if (hasAlpha) {
            bandMasks = new int[] {0xFF0000, 0x00FF00, 0x0000FF, 0xFF000000};
            cm        = new DirectColorModel(32, bandMasks[0], bandMasks[1], bandMasks[2], bandMasks[3]);
        }
        else {
            // Without an alpha mask the top byte of each pixel is ignored and every pixel is
            // opaque.
            bandMasks = new int[] {0xFF0000, 0x00FF00, 0x0000FF};
            cm        = new DirectColorModel(32, bandMasks[0], bandMasks[1], bandMasks[2]);
        }

        // Create a raster that use our array as data storage.
        DataBufferInt buffer = new DataBufferInt(data, width*height);
        // The sample model's scanline stride equals width, so rows have no padding; pixel (x, y)
        // is data[y*width + x].
        WritableRaster   raster   = Raster.createWritableRaster(new SinglePixelPackedSampleModel(buffer.getDataType(),
                                                                                                width,
                                                                                                height,
                                                                                                bandMasks),
                                                                                                buffer,
                                                                                                new Point(0, 0));
        // Create a new BufferedImage with our color model and raster
        BufferedImage image = new BufferedImage(cm, raster, true, null);
        return image;
    }

    //////////////////////////////////////////////////////////////
    public BufferedImage createTexture(int width, int height, int[] data) {
        // Textures always carry alpha, so a top byte of 0 in a texel gives a transparent texel
        // rather than an opaque one.
        return makeImage(width, height, data, true);
    }

    //////////////////////////////////////////////////////////////
    public void setTexture(TextureMap texture) {
        // Read by the textured point, line and fill methods on their next call; while null those
        // methods create no texture paint and points draw white.
        fCurrTexture = texture;
    }

    //////////////////////////////////////////////////////////////
    public void setPointSize(float pointSize) {
        // No range check; the value is used directly as both ellipse width and height.
        fPointSize = pointSize;
    }

    //////////////////////////////////////////////////////////////
    public void setLineWidth(float lineWidth) {
        // Read by createStroke, so the new width applies only to lines drawn after this call.
        fLineWidth = lineWidth;
    }

    //////////////////////////////////////////////////////////////
    public void setLineStipple(int pattern, int factor)
    {
        // Stored only; the pair is turned into a dash array by createStroke when the next line is
        // drawn.
        fLineStipplePattern = pattern;
        fLineStippleFactor  = factor;
    }

    //////////////////////////////////////////////////////////////
    public void setLineSmoothing(boolean lineSmoothing) {
        // Stored only; the hint change happens in updateLineAntialiasing at the next line call,
        // not here.
        fLineSmoothing = lineSmoothing;
    }

    //////////////////////////////////////////////////////////////
    public void setSurfaceAttributes() {
    }

    //////////////////////////////////////////////////////////////
    public void setScissorRectangle(int xpos, int ypos, int width, int height, boolean enabled)
    {
        // The clones received their own copy of the clip when they were created, so all three
        // graphics must be updated or fills, lines and the caller's graphics would clip
        // differently.
        if (enabled) {
            fDrawGraphics2d.setClip(xpos, ypos, width, height);
            fFillGraphics2d.setClip(xpos, ypos, width, height);
            fGraphics2d.setClip(xpos, ypos, width, height);
        }
        else {
            // A null clip removes clipping entirely on each of the three graphics.
            fDrawGraphics2d.setClip(null);
            fFillGraphics2d.setClip(null);
            fGraphics2d.setClip(null);
        }
    }

    //////////////////////////////////////////////////////////////
    private Color int2Color(int rgb)
    {
        // latter parameter is "hasAlpha"
        // a fully opaque alpha byte (0xff) is treated as no alpha
        return new Color(rgb, (rgb & 0xff000000) != 0xff000000);
    }

    //////////////////////////////////////////////////////////////
    private int indexToColormapIndex(float index)
    {
        // Precondition: fCurrColormap is non-null; every caller shown checks that before calling
        // this.
        return fCurrColormap.getIndexFromScaled(index);
    }

    //////////////////////////////////////////////////////////////
    private void drawPoint(float xpos, float ypos, Color color)
    {
        // Resets the draw clone's hints on every point, because a line drawn in between may have
        // switched them off.
        updatePointAntialiasing();
        float   dx        = fPointSize;
        float   dy        = fPointSize;
        // The circle is centred on the origin before translation; e.g. a point size of 4 gives an
        // ellipse spanning -2..2 on each axis, centred on (xpos, ypos) once translated.
        float   half_dx   = dx / 2;
        float   half_dy   = dy / 2;

        fDrawGraphics2d.setPaint(color);
        Ellipse2D ellipse = new Ellipse2D.Float(-half_dx, -half_dy, dx, dy);
        // Saving and restoring the transform keeps the translation from shifting every later point
        // and line drawn on the shared clone.
        AffineTransform oldAT = fDrawGraphics2d.getTransform();
        fDrawGraphics2d.translate(xpos, ypos);
        fDrawGraphics2d.fill(ellipse);
        fDrawGraphics2d.setTransform(oldAT);
    }

    //////////////////////////////////////////////////////////////
    public void drawSolidPoint(float xpos, float ypos, int rgb)
    {
        // A colour whose top byte is 0, such as 0x00336699, is read by int2Color as having alpha
        // and so draws fully transparent; 0xFF336699 draws opaque.
        drawPoint(xpos, ypos, int2Color(rgb));
    }

    //////////////////////////////////////////////////////////////
    public void drawIndexPoint(float xpos, float ypos, float index)
    {
        // White is the fallback whenever no colormap has been set.
        Color color = Color.WHITE;
        if (fCurrColormap != null) {
            color = fCurrColormap.getColor(indexToColormapIndex(index));
        }
        drawPoint(xpos, ypos, color);
    }

    //////////////////////////////////////////////////////////////
    public void drawTexturedPoint(float xpos, float ypos, float u, float v)
    {
        Color color = Color.WHITE;
        if (fCurrTexture != null) {
            int width  = fCurrTexture.getWidth();
            int height = fCurrTexture.getHeight();
            // Texture coordinates are scaled by the texture size and truncated toward zero; e.g. u
            // = 0.5 on a 64-wide texture gives x = 32, and u = 1.0 gives x = 64.
            int x      = (int) (u*width);
            int y      = (int) (v*height);
            color = fCurrTexture.getColor(x, y);
        }
        drawPoint(xpos, ypos, color);
    }

    //////////////////////////////////////////////////////////////
    private Stroke createStroke()
    {
        // Built anew on every line call so that changes to width, pattern or factor made through
        // the setters apply at once.
        Stroke stroke = null;

        // Only the listed patterns give a dashed stroke; any other value, including the initial
        // 0xFFFF, takes the default branch and draws solid.
        switch(fLineStipplePattern) {
        // dot
        case 0x1111: {
                float dashArray[] = {1.f, 3.f};
                stroke = new BasicStroke(fLineWidth,
                                         fLineCapStyle,
                                         fLineJoinStyle,
                                         1.f,
                                         dashArray,
                                         0.f);
            }
            break;

            // dashed
        case 0x0F0F: {
                // Scaled by the factor; e.g. a factor of 2 gives the dash array {8, 8}. A factor
                // of 0 makes every length zero, which BasicStroke rejects with
                // IllegalArgumentException.
                float dashArray[] = {4.f*fLineStippleFactor, 4.f*fLineStippleFactor};
                stroke = new BasicStroke(fLineWidth,
                                         fLineCapStyle,
                                         fLineJoinStyle,
                                         1.f,
                                         dashArray,
                                         0.f);
            }
            break;
            // Alternating dash-dot
        case 0x18FF: {
                // Fixed lengths; the stipple factor has no effect on this pattern.
                float dashArray[] = {8.f, 3.f, 2.f, 3.f};
                stroke = new BasicStroke(fLineWidth,
                                         fLineCapStyle,
                                         fLineJoinStyle,
                                         1.f,
                                         dashArray,
                                         0.f);
            }
            break;

            // Long dash, short dash
        case 0x6F6F: {
                // Scaled by the factor; e.g. a factor of 3 gives {12, 3, 6, 3}.
                float dashArray[] = {4.f*fLineStippleFactor, 1.f*fLineStippleFactor, 2.f*fLineStippleFactor, 1.f*fLineStippleFactor};
                stroke = new BasicStroke(fLineWidth,
                                         fLineCapStyle,
                                         fLineJoinStyle,
                                         1.f,
                                         dashArray,
                                         0.f);
            }
            break;

        case 0x5555: {
                // The int products are widened to float, so a factor of 1 gives {1, 1}.
                float dashArray[] = {1*fLineStippleFactor, 1*fLineStippleFactor};
                stroke = new BasicStroke(fLineWidth,
                                         fLineCapStyle,
                                         fLineJoinStyle,
                                         1.f,
                                         dashArray,
                                         0.f);
            }
        break;
        case 0x3FF: {
                // Fixed lengths that ignore the stipple factor, like the dash-dot case above.
                float dashArray[] = {10.f, 6.f};
                stroke = new BasicStroke(fLineWidth,
                                         fLineCapStyle,
                                         fLineJoinStyle,
                                         1.f,
                                         dashArray,
                                         0.f);
            }
            break;
        default:
            // Solid stroke built from the width alone, so fLineCapStyle and fLineJoinStyle do not
            // apply here.
            stroke = new BasicStroke(fLineWidth);
            break;
        }

        return stroke;
    }

    //////////////////////////////////////////////////////////////
    public void drawSolidLine(float x1, float y1, float x2, float y2, Color color)
    {
        // Sets stroke and paint on the shared draw clone; both stay there until the next line or
        // point call replaces them.
        updateLineAntialiasing();
        fDrawGraphics2d.setStroke(createStroke());
        fDrawGraphics2d.setPaint(color);
        Line2D line = new Line2D.Float(x1, y1, x2, y2);
        // Drawn through the clone's stroke, unlike the interpolated lines, which fill a
        // precomputed outline.
        fDrawGraphics2d.draw(line);
    }

    //////////////////////////////////////////////////////////////
    public void drawSolidLine(float x1, float y1, float x2, float y2, int rgb)
    {
        // The int colour goes through int2Color, so a zero top byte makes the line transparent.
        drawSolidLine(x1, y1, x2, y2, int2Color(rgb));
    }

    //////////////////////////////////////////////////////////////
    public void drawSolidLineStrip(CopyablePathIterator shapeit, int rgb)
    {
        // Same stroke and paint setup as drawSolidLine, applied to the whole vertex sequence at
        // once.
        updateLineAntialiasing();
        fDrawGraphics2d.setStroke(createStroke());
        fDrawGraphics2d.setPaint((int2Color(rgb)));
        // The path iterator is wrapped as a Shape so the strip can be stroked by a single draw
        // call.
        IteratorShape shape = new IteratorShape(shapeit);
        fDrawGraphics2d.draw(shape);
    }

    //////////////////////////////////////////////////////////////
    public void drawInterpRGBLine(float x1, float y1, float x2, float y2, int rgb1, int rgb2)
    {
        // Identical endpoint colours skip the gradient and go through drawSolidLine.
        if (rgb1 == rgb2) {
            drawSolidLine(x1, y1, x2, y2, rgb1);
            return;
        }

        updateLineAntialiasing();
        // The stroke outline is computed here and filled below, so the gradient paint colours the
        // full width, caps and dashes of the line.
        Shape shape = createStroke().createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
        // GradientPaint is acyclic by default, so parts of the outline beyond either endpoint,
        // such as square caps, take that endpoint's colour.
        fDrawGraphics2d.setPaint(new GradientPaint(new Point2D.Float(x1, y1),
                                                   int2Color(rgb1),
                                                   new Point2D.Float(x2, y2),
                                                   int2Color(rgb2)));
        // fill is used rather than draw because the shape is already the stroked outline; the
        // clone's own stroke is left as the last call set it.
        fDrawGraphics2d.fill(shape);
    }

    //////////////////////////////////////////////////////////////
    public void drawInterpIndexLine(float x1, float y1,
                                    float x2, float y2,
                                    float i1, float i2,
                                    float z1, float z2)
    {
        // The solid shortcut also requires a colormap; with equal indices but no colormap,
        // execution falls through to the general path.
        if (i1 == i2 && fCurrColormap != null) {
            drawSolidLine(x1, y1, x2, y2, fCurrColormap.getColor(indexToColormapIndex(i1)));
            return;
        }

        updateLineAntialiasing();
        Shape line = new Line2D.Float(x1, y1, x2, y2);
        Stroke stroke = createStroke();
        Shape shape = stroke.createStrokedShape(line);
        // Without a colormap setPaint is skipped, so the fill uses whatever paint the draw clone
        // still holds from its previous call.
        if (fCurrColormap != null) {
            fDrawGraphics2d.setPaint(new ColormapPaint(x1, y1, i1, z1,
                                                       x2, y2, i2, z2,
                                                       fCurrColormap));
        }
        fDrawGraphics2d.fill(shape);
    }

    //////////////////////////////////////////////////////////////
    public void drawLitInterpIndexLine(float x1, float y1,
                                       float x2, float y2,
                                       float i1, float i2,
                                       float z1, float z2,
                                       float nx1, float ny1, float nz1,
                                       float nx2, float ny2, float nz2,
                                       float lx1, float ly1, float lz1,
                                       float lx2, float ly2, float lz2)
    {
        // Unlike the unlit variant there is no solid shortcut, since the lighting vectors can
        // differ along the line even when the indices match.
        updateLineAntialiasing();
        Shape line = new Line2D.Float(x1, y1, x2, y2);
        Stroke stroke = createStroke();
        Shape shape = stroke.createStrokedShape(line);
        // Same no-colormap behaviour as drawInterpIndexLine: the paint is left unchanged when
        // fCurrColormap is null.
        if (fCurrColormap != null) {
            fDrawGraphics2d.setPaint(new LitColormapPaint(x1, y1, i1, z1,
                                                          nx1, ny1, nz1, lx1, ly1, lz1,
                                                          x2, y2, i2, z2,
                                                          nx2, ny2, nz2, lx2, ly2, lz2,
                                                          fCurrColormap));
        }
        fDrawGraphics2d.fill(shape);
    }

    //////////////////////////////////////////////////////////////
    public void drawTexturedLine(float x1, float y1, float x2, float y2,
                                 float u1, float v1, float u2, float v2,
                                 float z1, float z2)
    {
        // Same outline-and-fill approach as the interpolated lines, so the texture paint covers
        // the full stroked width.
        updateLineAntialiasing();
        Shape line = new Line2D.Float(x1, y1, x2, y2);
        Stroke stroke = createStroke();
        Shape shape = stroke.createStrokedShape(line);
        // With no texture set the paint is not replaced and the outline is filled with the draw
        // clone's previous paint.
        if (fCurrTexture != null) {
            fDrawGraphics2d.setPaint(new Texture2DPaint(x1, y1, u1, v1, z1,
                                                        x2, y2, u2, v2, z2,
                                                        fCurrTexture));
        }
        fDrawGraphics2d.fill(shape);
    }

    //////////////////////////////////////////////////////////////
    public void drawLitTexturedLine(float x1, float y1, float x2, float y2,
                                    float u1, float v1, float u2, float v2,
                                    float z1, float z2,
                                    float nx1, float ny1, float nz1,
                                    float nx2, float ny2, float nz2,
                                    float lx1, float ly1, float lz1,
                                    float lx2, float ly2, float lz2)
    {
        updateLineAntialiasing();
        Shape line = new Line2D.Float(x1, y1, x2, y2);
        Stroke stroke = createStroke();
        Shape shape = stroke.createStrokedShape(line);
        if (fCurrTexture != null) {
            fDrawGraphics2d.setPaint(new LitTexture2DPaint(x1, y1, u1, v1, z1,
                                                           nx1, ny1, nz1, lx1, ly1, lz1,
                                                           x2, y2, u2, v2, z2,
                                                           nx2, ny2, nz2, lx2, ly2, lz2,
                                                           fCurrTexture));
        }
        fDrawGraphics2d.fill(shape);
    }

    //////////////////////////////////////////////////////////////
    private void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Paint paint)
    {
        // The three vertices form one closed path in the given order; vertex order decides how the
        // paint and path line up with the caller's corners.
        GeneralPath poly = new GeneralPath();
        poly.moveTo(x1, y1);
        poly.lineTo(x2, y2);
        poly.lineTo(x3, y3);
        poly.closePath();

        // Paint may be null here when a caller had no colormap or texture to build one from; it is
        // passed to setPaint unchanged.
        fFillGraphics2d.setPaint(paint);
        fFillGraphics2d.fill(poly);
    }

    //////////////////////////////////////////////////////////////
    public void fillSolidTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Color color)
    {
        // A Color is itself a Paint, so it goes straight to fillTriangle without wrapping.
        fillTriangle(x1, y1, x2, y2, x3, y3, color);
    }

    //////////////////////////////////////////////////////////////
    public void fillSolidTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int rgb)
    {
        fillSolidTriangle(x1, y1, x2, y2, x3, y3, int2Color(rgb));
    }

    //////////////////////////////////////////////////////////////
    public void fillInterpRGBTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int rgb1, int rgb2, int rgb3)
    {
        // Three identical colours use a single flat paint instead of per-vertex interpolation.
        if (rgb1 == rgb2 && rgb2 == rgb3) {
            fillTriangle(x1, y1, x2, y2, x3, y3,
                         new SolidPaint(int2Color(rgb1)));
        }
        else {
            // Each vertex position travels together with its own colour, so the order of the
            // points here must match the order of the rgb values.
            fillTriangle(x1, y1, x2, y2, x3, y3,
                         new GouraudPaint(new Point2D.Float(x1, y1), rgb1,
                                          new Point2D.Float(x2, y2), rgb2,
                                          new Point2D.Float(x3, y3), rgb3));
        }
    }

    //////////////////////////////////////////////////////////////
    public void fillInterpIndexTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                                        float i1, float i2, float i3,
                                        float z1, float z2, float z3)
    {
        // A flat fill is chosen either when the raw indices are equal or when all three map to the
        // same colormap entry.
        boolean sameColor = false;
        if (i1 == i2 && i1 == i3) {
            sameColor = true;
        } else if (fCurrColormap != null) {
            // Distinct float indices can still resolve to one colormap entry; when all three do, a
            // flat fill is used instead of interpolation.
            int colorIndex1 = indexToColormapIndex(i1);
            int colorIndex2 = indexToColormapIndex(i2);
            int colorIndex3 = indexToColormapIndex(i3);

            if ((colorIndex1 == colorIndex2) &&
                (colorIndex1 == colorIndex3)) {
                sameColor = true;
            }
        }
        // A flat fill also needs a colormap; equal indices with no colormap fall to the else
        // branch with a null paint.
        if (sameColor && fCurrColormap != null) {
            fillTriangle(x1, y1, x2, y2, x3, y3,
                         new SolidPaint(fCurrColormap.getColor(indexToColormapIndex(i1))));
        }
        else {
            // Stays null without a colormap and is still passed on to fillTriangle.
            ColormapPaint cmPaint = null;
            if (fCurrColormap != null) {
                cmPaint = new ColormapPaint(x1, y1, i1, z1,
                                            x2, y2, i2, z2,
                                            x3, y3, i3, z3,
                                            fCurrColormap);
            }
            fillTriangle(x1, y1, x2, y2, x3, y3, cmPaint);
        }
    }

    //////////////////////////////////////////////////////////////
    public void fillLitInterpIndexTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                                           float i1, float i2, float i3,
                                           float z1, float z2, float z3,
                                           float nx1, float ny1, float nz1,
                                           float nx2, float ny2, float nz2,
                                           float nx3, float ny3, float nz3,
                                           float lx1, float ly1, float lz1,
                                           float lx2, float ly2, float lz2,
                                           float lx3, float ly3, float lz3)
    {
        // Lit fills never take a flat shortcut, since normals and light vectors vary per vertex;
        // without a colormap the paint stays null.
        LitColormapPaint cmPaint = null;
        if (fCurrColormap != null) {
            cmPaint = new LitColormapPaint(x1, y1, i1, z1,
                                           nx1, ny1, nz1, lx1, ly1, lz1,
                                           x2, y2, i2, z2,
                                           nx2, ny2, nz2, lx2, ly2, lz2,
                                           x3, y3, i3, z3,
                                           nx3, ny3, nz3, lx3, ly3, lz3,
                                           fCurrColormap);
        }

        fillTriangle(x1, y1, x2, y2, x3, y3, cmPaint);
    }

    //////////////////////////////////////////////////////////////
    public void fillTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                                     float u1, float v1, float u2, float v2, float u3, float v3,
                                     float z1, float z2, float z3)
    {
        // Without a texture the paint stays null and the triangle is still filled through
        // fillTriangle.
        Texture2DPaint texPaint = null;
        if (fCurrTexture != null) {
            texPaint = new Texture2DPaint(x1, y1, u1, v1, z1,
                                          x2, y2, u2, v2, z2,
                                          x3, y3, u3, v3, z3,
                                          fCurrTexture);
        }
        fillTriangle(x1, y1, x2, y2, x3, y3, texPaint);
    }

    //////////////////////////////////////////////////////////////
    public void fillLitTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                                        float u1, float v1, float u2, float v2, float u3, float v3,
                                        float z1, float z2, float z3,
                                        float nx1, float ny1, float nz1,
                                        float nx2, float ny2, float nz2,
                                        float nx3, float ny3, float nz3,
                                        float lx1, float ly1, float lz1,
                                        float lx2, float ly2, float lz2,
                                        float lx3, float ly3, float lz3)
    {
        LitTexture2DPaint texPaint = null;
        if (fCurrTexture != null) {
            texPaint = new LitTexture2DPaint(x1, y1, u1, v1, z1,
                                             nx1, ny1, nz1, lx1, ly1, lz1,
                                             x2, y2, u2, v2, z2,
                                             nx2, ny2, nz2, lx2, ly2, lz2,
                                             x3, y3, u3, v3, z3,
                                             nx3, ny3, nz3, lx3, ly3, lz3,
                                             fCurrTexture);
        }
        fillTriangle(x1, y1, x2, y2, x3, y3, texPaint);
    }

    //////////////////////////////////////////////////////////////
    private void fillQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Paint paint)
    {
        // Setting the paint before building the path has the same effect as after; GeneralPath's
        // default non-zero winding rule decides the fill for a self-intersecting vertex order.
        fFillGraphics2d.setPaint(paint);
        GeneralPath poly = new GeneralPath();
        poly.moveTo(x1, y1);
        poly.lineTo(x2, y2);
        poly.lineTo(x3, y3);
        poly.lineTo(x4, y4);
        poly.closePath();
        fFillGraphics2d.fill(poly);
    }

    //////////////////////////////////////////////////////////////
    public void fillSolidQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Color color)
    {
        fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, color);
    }

    //////////////////////////////////////////////////////////////
    public void fillSolidQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int rgb)
    {
        fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, int2Color(rgb));
    }

    //////////////////////////////////////////////////////////////
    public void fillInterpRGBQuad(float x1, float y1,
                                  float x2, float y2,
                                  float x3, float y3,
                                  float x4, float y4,
                                  int rgb1, int rgb2, int rgb3, int rgb4)
    {
        // All four colours equal: the quad is filled in a single call with a flat paint.
        if (rgb1 == rgb2 && rgb2 == rgb3 && rgb3 == rgb4) {
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
                     new SolidPaint(int2Color(rgb1)));
        }
        else {
            // The split runs along the 1–3 diagonal; both triangles list vertices and colours in
            // the same order, so each corner keeps its own colour.
            fillInterpRGBTriangle(x1, y1, x2, y2, x3, y3, rgb1, rgb2, rgb3);
            fillInterpRGBTriangle(x3, y3, x4, y4, x1, y1, rgb3, rgb4, rgb1);
        }
    }

    //////////////////////////////////////////////////////////////
    public void fillInterpIndexQuad(float x1, float y1,
                                    float x2, float y2,
                                    float x3, float y3,
                                    float x4, float y4,
                                    float i1, float i2, float i3, float i4,
                                    float z1, float z2, float z3, float z4)
    {
        // Same flat-colour test as fillInterpIndexTriangle, extended to the fourth index.
        boolean sameColor = false;
        if (i1 == i2 && i1 == i3 && i1 == i4) {
            sameColor = true;
        }
        else if (fCurrColormap != null)
        {
            int colorIndex1 = indexToColormapIndex(i1);
            int colorIndex2 = indexToColormapIndex(i2);
            int colorIndex3 = indexToColormapIndex(i3);
            int colorIndex4 = indexToColormapIndex(i4);

            if ((colorIndex1 == colorIndex2) &&
                (colorIndex1 == colorIndex3) &&
                (colorIndex1 == colorIndex4)) {
                sameColor = true;
            }
        }
        // Flat fill over the whole quad, using the colour that i1 maps to, which all four corners
        // share.
        if (sameColor && fCurrColormap != null) {
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
                     new SolidPaint(fCurrColormap.getColor(indexToColormapIndex(i1))));
        }
        else {
            // Each half goes back through fillInterpIndexTriangle, which repeats the flat-colour
            // test for its own three indices.
            fillInterpIndexTriangle(x1, y1, x2, y2, x3, y3, i1, i2, i3, z1, z2, z3);
            fillInterpIndexTriangle(x3, y3, x4, y4, x1, y1, i3, i4, i1, z3, z4, z1);
        }
    }

    //////////////////////////////////////////////////////////////
    public void fillLitInterpIndexQuad(float x1, float y1,
                                       float x2, float y2,
                                       float x3, float y3,
                                       float x4, float y4,
                                       float i1, float i2, float i3, float i4,
                                       float z1, float z2, float z3, float z4,
                                       float nx1, float ny1, float nz1,
                                       float nx2, float ny2, float nz2,
                                       float nx3, float ny3, float nz3,
                                       float nx4, float ny4, float nz4,
                                       float lx1, float ly1, float lz1,
                                       float lx2, float ly2, float lz2,
                                       float lx3, float ly3, float lz3,
                                       float lx4, float ly4, float lz4)
    {
        // Always split along the 1–3 diagonal; lit quads have no single-fill path.
        fillLitInterpIndexTriangle(x1, y1, x2, y2, x3, y3, i1, i2, i3, z1, z2, z3,
                                   nx1, ny1, nz1, nx2, ny2, nz2, nx3, ny3, nz3,
                                   lx1, ly1, lz1, lx2, ly2, lz2, lx3, ly3, lz3);
        fillLitInterpIndexTriangle(x3, y3, x4, y4, x1, y1, i3, i4, i1, z3, z4, z1,
                                   nx3, ny3, nz3, nx4, ny4, nz4, nx1, ny1, nz1,
                                   lx3, ly3, lz3, lx4, ly4, lz4, lx1, ly1, lz1);
    }

    //////////////////////////////////////////////////////////////
    // Draws each half of the quad separately when the texture
    // gradients of the two halves differ
    public void fillTexturedQuad(float x1, float y1,
                                 float x2, float y2,
                                 float x3, float y3,
                                 float x4, float y4,
                                 float u1, float v1,
                                 float u2, float v2,
                                 float u3, float v3,
                                 float u4, float v4,
                                 float z1, float z2,
                                 float z3, float z4)
    {
        // Both stay null without a texture, in which case the else branch fills the quad with a
        // null paint.
        Texture2DPaint texPaint1 = null;
        Texture2DPaint texPaint2 = null;
        if (fCurrTexture != null) {
            texPaint1 = new Texture2DPaint(x1, y1, u1, v1, z1,
                                           x2, y2, u2, v2, z2,
                                           x3, y3, u3, v3, z3,
                                           fCurrTexture);
            // The second half follows the 3, 4, 1 order used by the other quad splits, so it
            // shares the 3–1 edge with the first half.
            texPaint2 = new Texture2DPaint(x3, y3, u3, v3, z3,
                                           x4, y4, u4, v4, z4,
                                           x1, y1, u1, v1, z1,
                                           fCurrTexture);
        }
        // The gradients are compared under the fill clone's current transform; texPaint2 is
        // non-null whenever texPaint1 is, since both are created together.
        if (texPaint1 != null &&
            !texPaint1.isTextureGradientEqual(texPaint2, fFillGraphics2d.getTransform())) {
            fillTriangle(x1, y1, x2, y2, x3, y3, texPaint1);
            fillTriangle(x3, y3, x4, y4, x1, y1, texPaint2);
        }
        else {
            // One fill over the whole quad with the first half's paint, so when the gradients
            // match the diagonal is never filled twice.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, texPaint1);
        }
    }

    //////////////////////////////////////////////////////////////
    public void fillLitTexturedQuad(float x1, float y1,
                                    float x2, float y2,
                                    float x3, float y3,
                                    float x4, float y4,
                                    float u1, float v1,
                                    float u2, float v2,
                                    float u3, float v3,
                                    float u4, float v4,
                                    float z1, float z2,
                                    float z3, float z4,
                                    float nx1, float ny1, float nz1,
                                    float nx2, float ny2, float nz2,
                                    float nx3, float ny3, float nz3,
                                    float nx4, float ny4, float nz4,
                                    float lx1, float ly1, float lz1,
                                    float lx2, float ly2, float lz2,
                                    float lx3, float ly3, float lz3,
                                    float lx4, float ly4, float lz4)
    {
        // Always split along the 1–3 diagonal into two lit textured triangles; corner attributes
        // follow the same 3, 4, 1 order as the vertices.
        fillLitTexturedTriangle(x1, y1, x2, y2, x3, y3, u1, v1, u2, v2, u3, v3, z1, z2, z3,
                                nx1, ny1, nz1, nx2, ny2, nz2, nx3, ny3, nz3,
                                lx1, ly1, lz1, lx2, ly2, lz2, lx3, ly3, lz3);
        fillLitTexturedTriangle(x3, y3, x4, y4, x1, y1, u3, v3, u4, v4, u1, v1, z3, z4, z1,
                                nx3, ny3, nz3, nx4, ny4, nz4, nx1, ny1, nz1,
                                lx3, ly3, lz3, lx4, ly4, lz4, lx1, ly1, lz1);
    }

    //////////////////////////////////////////////////////////////
    public void clearBackground(int width, int height, float r, float g, float b, float a)
    {
        // Background fills go through the fill clone, so its clip, transform and hints apply to
        // the cleared area.
        if (fFillGraphics2d != null) {
            // Color's float constructor requires every component to lie in 0..1 and throws
            // IllegalArgumentException for any value outside that range.
            Color color = new Color(r, g, b, a);
            fFillGraphics2d.setColor(color);
            // Covers the rectangle from (0, 0) to (width, height) in the fill clone's user space,
            // limited by any scissor rectangle in effect.
            fFillGraphics2d.fillRect(0, 0, width, height);
        }
    }
}
