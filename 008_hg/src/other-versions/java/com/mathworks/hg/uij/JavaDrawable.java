package com.mathworks.hg.uij;

import com.mathworks.hg.print.HGPrintRenderingHints;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The only state kept here is the three graphics copies, the two recorded hint flags, the
 * vector-output flag and the cached point shape; every other setting is read from fState on each
 * call.
 */
public class JavaDrawable {

    // Drawing graphics, used for drawing 1D quantities such as lines/strips
    private Graphics2D fDrawGraphics2d = null;
    // Filling graphics, used for filling 2D quantities such as triangles/quads
    private Graphics2D fFillGraphics2d = null;
    // Text graphics, used for drawing text
    private Graphics2D fTextGraphics2d = null;

    /**
     * The dirty flags on this shared state tell the update helpers which settings changed; a
     * helper applies the change to the graphics copies and then marks the flag clean, so a dirty
     * flag means this drawable has not yet applied that setting.
     */
    private JavaDrawableState fState = null;
    /**
     * Records whether smoothing was last applied to fDrawGraphics2d; updateLineAntiAliasing
     * compares it with the state to avoid resetting hints on every line, and
     * updatePointAntiAliasing forces it true.
     */
    private boolean fIsAAEnabled = false;
    /**
     * Records the vertex-centering setting last applied to fDrawGraphics2d, for the same
     * comparison in updateLineAntiAliasing.
     */
    private boolean fAVCEnabled = false;
    /**
     * True only when the graphics carries the vector-output print hint with the value true; it
     * turns on skipping of degenerate triangles and turns off sectioned drawing of line strips.
     */
    private boolean fIsVectorOutput = false;
    
    /**
     * Each Graphics2D.create call returns an independent copy, so hints, clips, strokes, paints
     * and transforms set on one copy do not reach the other two or the caller's graphics.
     */
    public JavaDrawable (Graphics2D graphics, JavaDrawableState state) {
        
        fState = state;
        
        // Save a Graphics for 1D
        fDrawGraphics2d = (Graphics2D)graphics.create();
        // The draw copy's hints follow the state's line smoothing, and the flags record what was
        // applied so that updateLineAntiAliasing can later detect a change.
        RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, state.getLineSmoothing());
        if (state.getLineSmoothing())
            fIsAAEnabled = true;
        RenderingHintsHelper.setAVCRenderingHints (fDrawGraphics2d, state.getAlignVertexCenters(), state.getLineSmoothing());
        if (state.getAlignVertexCenters())
            fAVCEnabled = true;

        // Save another Graphics for 2D
        fFillGraphics2d = (Graphics2D)graphics.create();
        // Area fills get smoothing passed as false and vertex centering off, whatever the state
        // says; drawShape switches smoothing on only for the duration of a marker fill.
        RenderingHintsHelper.setRenderingHints(fFillGraphics2d, false);
        RenderingHintsHelper.setAVCRenderingHints (fFillGraphics2d, false, false);
        
        // Set up the rendering state for the text graphics
        fTextGraphics2d = (Graphics2D)graphics.create();

        // Set the clipping rectangle, if applicable
        if (! fState.isDirty(JavaDrawableState.DirtyFlag.Clip)) {
            // A clip still marked dirty is not applied here; updateGraphicsClip applies it on the
            // first drawing call and then marks it clean. A clean clip is copied into all three
            // graphics so they start out clipped alike.
            fDrawGraphics2d.setClip(fState.getClip());
            fFillGraphics2d.setClip(fState.getClip());
            fTextGraphics2d.setClip(fState.getClip());
        }
        
        // Set up line stippling/weight unless in dirty state
        if (! fState.isDirty(JavaDrawableState.DirtyFlag.Stroke))
            fDrawGraphics2d.setStroke(createStroke(fState.getLineWidth(),
                    fState.getLineStipple(),
                    fState.getLineStippleFactor(),
                    fState.getCapStyle(),
                    fState.getJoinStyle()));


        // Determine whether output is vector
        fIsVectorOutput = null != fDrawGraphics2d.getRenderingHint(HGPrintRenderingHints.VECTOR_OUTPUT_KEY) ? (Boolean)fDrawGraphics2d.getRenderingHint(HGPrintRenderingHints.VECTOR_OUTPUT_KEY) : false;
    }

    // Bring the line anti-aliasing and vertex-centering hints in sync with the state
    private void updateLineAntiAliasing() {
        // Hints are rewritten only when smoothing or vertex centering differs from the recorded
        // flags; both hints are reset together because the vertex-centering call also takes the
        // smoothing value.
        boolean newAlignVertexCenters = fState.getAlignVertexCenters();
        boolean newIsAAEnabled = fState.getLineSmoothing();
        
        if ((newIsAAEnabled != fIsAAEnabled) || (newAlignVertexCenters != fAVCEnabled)) {

            RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, newIsAAEnabled);
            RenderingHintsHelper.setAVCRenderingHints (fDrawGraphics2d, newAlignVertexCenters, newIsAAEnabled);
            fIsAAEnabled = newIsAAEnabled;
            fAVCEnabled = newAlignVertexCenters;
        }
    }

    /**
     * Points are always drawn with smoothing on, whatever the state says. Setting the flag true
     * means the next line drawn while the state has smoothing off sees a mismatch in
     * updateLineAntiAliasing and turns smoothing back off. Vertex-centering hints are not touched
     * here.
     */
    private void updatePointAntiAliasing() {
        if (!fIsAAEnabled) {
            RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, true);
            fIsAAEnabled = true;
        }
    }
    
    // Helper to handle clipping rectangle updates (for all Graphics)
    private void updateGraphicsClip() {
        // The same clip goes to all three copies so lines, fills and text stay clipped alike;
        // clearing the flag then lets later calls skip this until the state changes the clip
        // again.
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Clip)) {
            fDrawGraphics2d.setClip(fState.getClip());
            fFillGraphics2d.setClip(fState.getClip());
            fTextGraphics2d.setClip(fState.getClip());
            fState.markClean(JavaDrawableState.DirtyFlag.Clip);
        }
    }

    // Helper function to convert an integral color into a Java 2D color
    private Color int2Color(int c) {
        // The top byte is alpha. When it is 0xFF the color is opaque; otherwise hasalpha is true
        // and the byte is kept, so 0x80FF0000 becomes red at alpha 128 and a value with a zero top
        // byte is fully transparent.
        return new Color(c, (c & 0xFF000000) != 0xFF000000);
    }

    // Convert scaled index to colormap index
    private int indexToColormapIndex(ColorMap cmap, float scaledIndex) {
        // Gives the colormap entry number for a scaled value; the interp-index fills compare these
        // numbers to decide whether a primitive comes out as a single color.
        return cmap.getIndexFromScaled(scaledIndex);
    }


    // Helper function to determine the color associated with an index value.
    private Color getIndexedColor(float scaledIndex) { 
        // Without a colormap, every indexed color falls back to white.
        ColorMap cmap = fState.getColormap();
        if (cmap != null)
            return cmap.getColor(indexToColormapIndex(cmap,scaledIndex));
        return Color.WHITE;
    }

    public Graphics2D getTextGraphics() {
        // The clip is synced first so that text the caller draws into the returned graphics is
        // clipped like the other primitives. The same live copy is returned on every call, so any
        // setting the caller changes on it stays in place for later text.
        updateGraphicsClip();
        return fTextGraphics2d;
    }

    // Points
    
    // Point "shape"
    private Shape fCircleShape = null;

    private void drawPoint(float x, float y, Color c) {
        // Points use the draw copy with smoothing forced on; the stroke is not consulted because
        // the point shape is filled, not stroked.
        updatePointAntiAliasing();
        updateGraphicsClip();
        
        // The circle is built once and reused until the point size changes. It is centered on the
        // origin, so a point size of 6 gives a circle spanning -3 to 3 in both x and y.
        if (fCircleShape == null || fState.isDirty(JavaDrawableState.DirtyFlag.PointSize)) {
            float f = fState.getPointSize();
            fCircleShape = new Ellipse2D.Float(-f*0.5f, -f*0.5f, f, f);
            fState.markClean(JavaDrawableState.DirtyFlag.PointSize);
        }
      
        fDrawGraphics2d.setPaint(c);
        // Translating to the point and then restoring the saved transform lets the cached
        // origin-centered shape be reused; without the restore, every later primitive would be
        // offset by (x, y).
        AffineTransform transform = fDrawGraphics2d.getTransform();
        fDrawGraphics2d.translate(x, y);
        fDrawGraphics2d.fill(fCircleShape);
        fDrawGraphics2d.setTransform(transform);
    }
    
    public void drawSolidPoint(float x, float y, int c){
       drawPoint(x, y, int2Color(c));
    }
 
    /**
     * z is a scaled colormap value that picks the point's color, which is white when there is no
     * colormap.
     */
    public void drawIndexPoint(float x, float y, float z) {
        drawPoint(x, y, getIndexedColor(z)); 
    }
    
    public void drawTexturedPoint(float x, float y, float u, float v) {
        Color color = Color.WHITE;
        TextureMap tmap = fState.getTexture();
        if (tmap != null) {
            // u and v are scaled by the texture size and truncated, so u = 0.5 with a width of 256
            // selects column 128. Without a texture the point is white.
            color = tmap.getColor((int)(u * tmap.getWidth()), (int)(v * tmap.getHeight()));
        }
        drawPoint(x, y, color);
    }

    // Line Stippling
    //
    // Line stippling is achieved in Java/2D via dashed strokes.
    private Stroke createStroke(float lineWidth, int lineStipple, int lineStippleFactor, int capStyle, int joinStyle) {
        // Dashed patterns use butt caps and bevel joins and start at dash phase 0; only the
        // default branch uses the state's cap and join styles. Patterns written as multiples of
        // lineStippleFactor scale with it, so in the 0x0F0F case a factor of 2 gives dashes 8
        // units on and 8 units off.
        int dashCap = BasicStroke.CAP_BUTT;
        int dashJoin = BasicStroke.JOIN_BEVEL;
        Stroke bs;

        switch (lineStipple) {
        case 0x03FF : // dashed
            bs = new MWBasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
                    new float[] { 10.0f, 6.0f }, 0.0f);
            break;
        case 0x0F0F : // dashed, scaled by the stipple factor
            bs = new MWBasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
                    new float[] { 4 * lineStippleFactor, 4 * lineStippleFactor }, 0.0f);
            break;
        case 0x1111 : // dotted
            bs = new MWBasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
                    new float[] { 1.0f, 3.0f }, 0.0f);
            break;
        case 0x18FF : // dash-dot
            bs = new MWBasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
                    new float[] { 8.0f, 3.0f, 2.0f, 3.0f }, 0.0f);
            break;
        case 0x5555 : // dotted, scaled by the stipple factor
            bs = new MWBasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
                    new float[] { 1 * lineStippleFactor, 1 * lineStippleFactor }, 0.0f);
            break;
        case 0x6F6F : // dash-dot, scaled by the stipple factor
            bs = new MWBasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
                    new float[] { 4 * lineStippleFactor, 1 * lineStippleFactor,
                                  2 * lineStippleFactor, 1 * lineStippleFactor }, 0.0f);
            break;
        // Any stipple code not listed above, including the value isSolidStroke tests for, gets an
        // undashed stroke.
        default : // solid
            bs = new MWBasicStroke(lineWidth, capStyle, joinStyle);
            break;
        }

        return bs;
    }

    /**
     * Only the exact value 0xFFFF counts as solid here. Other codes that createStroke also draws
     * undashed do not count.
     */
    private boolean isSolidStroke() {
        return fState.getLineStipple() == 0xFFFF;
    }

    private boolean isMiterJoin() {
        return fState.getJoinStyle() == BasicStroke.JOIN_MITER;
    }

    // Helper to update the line stroke if it is dirty
    private void updateGraphicsStroke() {
        // The stroke is rebuilt only when it is marked dirty. A stroke set by
        // updateGraphicsStrokeModified therefore stays in place for ordinary lines until the state
        // marks the stroke dirty again, and the reverse also holds.
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Stroke)) {
            fDrawGraphics2d.setStroke(createStroke(fState.getLineWidth(),
                    fState.getLineStipple(),
                    fState.getLineStippleFactor(),
                    fState.getCapStyle(), fState.getJoinStyle()));
            fState.markClean(JavaDrawableState.DirtyFlag.Stroke);
        }
    }
    
    private void updateGraphicsStrokeModified() {
        // Used only for long, solid, miter-joined strips. It builds an undashed stroke from the
        // state's width, cap and join and clears the same dirty flag as updateGraphicsStroke.
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Stroke)) {
            fDrawGraphics2d.setStroke(createSpecialSolidStroke(fState.getLineWidth(),
                    fState.getJoinStyle(), fState.getCapStyle()));
            fState.markClean(JavaDrawableState.DirtyFlag.Stroke);
        }
    }
    

    // Lines

    // Helper function to draw a Paint line
    private void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
        // Lines use the draw copy, so smoothing, the clip and the dashed or solid stroke are all
        // synced before the segment is stroked with the paint.
        updateLineAntiAliasing();
        updateGraphicsClip();
        updateGraphicsStroke();

        fDrawGraphics2d.setPaint(paint);

        fDrawGraphics2d.draw(new Line2D.Float(x1,y1,x2,y2));
    }
 
    // A filled line is typically a strip that encompasses the edge of the line
    // and the line width along the normal to the edge and in the direction
    // of the line
    private void fillLine(float x1, float y1, float x2, float y2, Paint paint) {
        updateLineAntiAliasing();
        updateGraphicsClip();
        updateGraphicsStroke();
 
        fDrawGraphics2d.setPaint(paint);

        // The stroke turns the segment, including any dashes, into an area outline, and filling
        // that outline colors the whole area with the paint.
        Shape ls = fDrawGraphics2d.getStroke().createStrokedShape(new Line2D.Float(x1,y1,x2,y2));
        fDrawGraphics2d.fill(ls);
    }

    public void drawSolidLine(float x1, float y1, float x2, float y2, Color c) {
        drawLine(x1,y1,x2,y2,c);
    }

    /**
     * Packed colors go through int2Color, so the top byte is read as alpha.
     */
    public void drawSolidLine(float x1, float y1, float x2, float y2, int c){
        drawLine(x1, y1, x2, y2, int2Color(c));
    }
    
    private Stroke createSpecialSolidStroke(float lineWidth, int joinStyle, int capStyle) {
        int miterLimit = 1;
        if (joinStyle == BasicStroke.JOIN_BEVEL)
            miterLimit = 2;
        
        Stroke s = new MWBasicStroke(lineWidth,capStyle,joinStyle);
        return s;
    }

    /**
     * Each section of a sectioned strip ends this many indices after the previous section's end.
     */
    private static final long LINE_STRIP_SECTION_SIZE = 50;
    /**
     * A solid, miter-joined strip with more than 40 points takes its stroke from
     * updateGraphicsStrokeModified; a strip of exactly 40 points does not.
     */
    private static final long LINE_STRIP_NUMPOINTS_THRESHOLD_ALTER_STROKE = 40;

    public void drawSolidLineStrip(PointArray pa, int c, boolean closeStrips) {
        // Both stroke helpers act only when the stroke is dirty, so the choice between them
        // matters only for the first strip drawn after a stroke change.
        updateLineAntiAliasing();
        updateGraphicsClip();
        if (isMiterJoin() && isSolidStroke() && (pa.size() > LINE_STRIP_NUMPOINTS_THRESHOLD_ALTER_STROKE))
            updateGraphicsStrokeModified();
        else
            updateGraphicsStroke();
        
        // Converting the color before the branch lets the opacity test below read the packed alpha
        // byte: any top byte other than 0xFF makes the color non-opaque.
        Color color = int2Color(c);
        fDrawGraphics2d.setPaint(color);

        // Solid, opaque, open strips on non-vector output are drawn in
        // overlapping sections; everything else is drawn as one shape.
        boolean solidOpaqueOpenStrips = isSolidStroke() && !closeStrips && (color.getTransparency() == Transparency.OPAQUE); 
        // Sectioning applies only to solid, open, fully opaque strips on raster output. Closed
        // strips, dashed strokes, translucent colors and vector output are drawn as a single
        // PointArrayShape over all points.
        if (solidOpaqueOpenStrips && !fIsVectorOutput) {
            long startIndex = 0;
            long endIndex = LINE_STRIP_SECTION_SIZE;
            long lastEndIndex = pa.size() - 1;
            boolean isButtCap = fState.getCapStyle() == BasicStroke.CAP_BUTT;
            boolean isFirstStrip = true;
            
            // closeStrips is false here, so no section is closed
            while (startIndex < lastEndIndex) {
                // Sections overlap, because each new start is two indices before the previous end.
                // With 120 points (last index 119) the start and end pairs are (0, 50), (48, 100)
                // and (98, 150), and the loop stops once the start reaches 148. The last
                // constructor argument is false only for the first section. With one point or none
                // the loop never runs and nothing is drawn.
                PointArrayShape pas = new PointArrayShape(pa, startIndex, endIndex, false, !isFirstStrip);
                fDrawGraphics2d.draw(pas);
                startIndex = endIndex - 2;
                endIndex = endIndex + LINE_STRIP_SECTION_SIZE;
                isFirstStrip = false;
            }
        }
        else {
            PointArrayShape pas = new PointArrayShape(pa, closeStrips);
            fDrawGraphics2d.draw(pas);
        }

    }

    public void drawInterpRGBLine(float x1, float y1, float x2, float y2, int
            color1, int color2) {

        // Equal packed colors skip the gradient and draw an ordinary stroked line in that color.
        if (color1 == color2) {
            drawSolidLine(x1, y1, x2, y2, color1);
        } else {
            // The acyclic GradientPaint runs from color1 at the first endpoint to color2 at the
            // second and holds the end colors beyond them, for example on line caps.
            fillLine(x1, y1, x2, y2, new GradientPaint(new Point2D.Float(x1,
                            y1), int2Color(color1), new Point2D.Float(x2, y2),
                        int2Color(color2)));
        }
        
    }
    
    // Index and associated data is one or more colormap values
    // each with optional weight for each associated colormap value,
    // across the primitive
    // This system allows color texturing to be done with these
    // parameters controlling the number of colormap values used across
    // the primitive.  i.e. the primitive looks like an RGB interpolation
    // when the number of colormap values are large and ones like
    // flat-shaded colors when one color value with weight = 1 sits on the vertex.
    public void drawInterpIndexLine(float x1, float y1, float x2, float y2,
        float index1, float index2,
        float weight1, float weight2) {

        // Equal indices are drawn with a solid color, otherwise a colormap paint is used
        if (index1 == index2) {
            // Equal indices take the plain stroked path through drawLine; the color is white when
            // there is no colormap.
            drawLine(x1, y1, x2, y2, getIndexedColor(index1));
        } else {
            // With differing indices but no colormap, the line is filled in plain white.
            Paint paint = Color.WHITE;
            if (fState.getColormap() != null)
                paint = new ColormapPaint(x1, y1, index1, weight1, x2, y2, index2, weight2, fState.getColormap());
            fillLine(x1, y1, x2, y2, paint);
        }
    }
    
    public void drawLitInterpIndexLine(float x1, float y1, float x2, float
            y2, float index1, float index2, float weight1, float weight2,
            float ldx1, float ldy1, float ldz1, float ldx2, float ldy2, float ldz2,
            float ddx1, float ddy1, float ddz1, float ddx2, float ddy2, float ddz2) {
        // Unlike the unlit version, there is no shortcut for equal indices: the lit paint is used
        // whenever a colormap exists, and white otherwise.
        Paint paint = Color.WHITE;
        if (fState.getColormap() != null)
            paint = new LitColormapPaint(x1, y1, index1, weight1,
                    ldx1, ldy1, ldz1, ddx1, ddy1, ddz1,
                    x2, y2, index2, weight2,
                    ldx2, ldy2, ldz2, ddx2, ddy2, ddz2,
                    fState.getColormap());
       
        fillLine(x1, y1, x2, y2, paint);
    }
   
    public void drawTexturedLine(float x1, float y1, float x2, float y2,
        float u1, float v1, float u2, float v2,
        float weight1, float weight2) {
        // Falls back to white when the state has no texture; the line is filled through its stroke
        // outline so that the texture covers the full line width.
        Paint paint = Color.WHITE;
        if (fState.getTexture() != null)
            paint = new Texture2DPaint(x1, y1, u1, v1, weight1, x2, y2, u2, v2,
                    weight2, fState.getTexture());
        fillLine(x1, y1, x2, y2, paint);
    }
    
    public void drawLitTexturedLine(float x1, float y1, float x2, float y2, 
            float u1, float v1, float u2, float v2, float weight1, float weight2, 
            float nx1, float ny1, float nz1, float nx2, float ny2, float nz2,
            float dx1, float dy1, float dz1, float dx2, float dy2, float dz2) {
        
        Paint paint = Color.WHITE;
        if (fState.getTexture() != null)
            paint = new LitTexture2DPaint(x1, y1, u1, v1, weight1,
                    nx1, ny1, nz1, dx1, dy1, dz1,
                    x2, y2, u2, v2, weight2,
                    nx2, ny2, nz2, dx2, dy2, dz2,
                    fState.getTexture());
        fillLine(x1, y1, x2, y2, paint);
    }
    
    // Triangles

    // Helper function to set up a Graphics2D and API for filling a triangle with the given color.
    private void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Paint color) {
        // Triangles use the fill copy, which keeps its own hints and ignores the line stroke; only
        // the clip is synced. Closing the path makes the edge from the third vertex back to the
        // first part of the filled outline.
        updateGraphicsClip();
        fFillGraphics2d.setPaint(color);
        
        GeneralPath triangle = new GeneralPath();
        triangle.moveTo(x1, y1);
        triangle.lineTo(x2, y2);
        triangle.lineTo(x3, y3);
        triangle.closePath();
        fFillGraphics2d.fill(triangle);
    }
    
    public void fillSolidTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Color c) {
        fillTriangle(x1, y1, x2, y2, x3, y3,c);
    }
    
    public void fillSolidTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int c) {
        fillSolidTriangle(x1,y1,x2,y2,x3,y3,int2Color(c));
    }
    
    private boolean isZeroWidthOrHeightTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        // For vector output, a triangle whose vertices all share the same X
        // or the same Y is considered a zero-width (or zero-height) triangle.
        
        if (!fIsVectorOutput)
            return false;

        // Only exact equality counts. Vertices (1,0), (1,5) and (1,9) share x and are skipped on
        // vector output, while (1,0), (1.001,5) and (1,9) are drawn. On raster output nothing is
        // ever skipped.
        return ( ((x1 == x2) && (x1 == x3)) || 
                 ((y1 == y2) && (y1 == y3))    );
    }
    
    public void fillInterpRGBTriangle(float x1, float y1, float x2, float
            y2, float x3, float y3, int color1, int color2, int color3) {
        // Degenerate triangles are skipped for vector output
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3))
            return;
        
        // Three equal packed colors become a SolidPaint; otherwise GouraudPaint blends the three
        // vertex colors, which it receives as packed ints rather than Color objects.
        if (color1 == color2 && color2 == color3) {
            fillTriangle(x1, y1, x2, y2, x3, y3,
                    new SolidPaint(int2Color(color1)));
        } else {
            fillTriangle(x1, y1, x2, y2, x3, y3,
                new GouraudPaint(new Point2D.Float(x1, y1), color1, 
                                 
                                 new Point2D.Float(x2, y2), color2,
                                 new Point2D.Float(x3, y3), color3));                
        }
    }
 
    // Index and associated data is one or more colormap values
    // each with optional weight for each associated colormap value,
    // across the primitive
    // This system allows color texturing to be done with these
    // parameters controlling the number of colormap values used across
    // the primitive.  i.e. the primitive looks like an RGB interpolation
    // when the number of colormap values are large and ones like
    // flat-shaded colors when one color value with weight = 1 sits on the vertex.
    public void fillInterpIndexTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
        float index1, float index2, float index3,
        float weight1, float weight2, float weight3) {
        
        // Degenerate triangles are skipped for vector output
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3))
            return;
        
        // Without a colormap, or with all same color indices, we can
        // decompose to a solid fillTriangle()
        boolean bSolidColor = true;
        ColorMap cmap = fState.getColormap();
        // Colormap entries are looked up only when the indices actually differ. With no colormap
        // the triangle is always drawn solid, and getIndexedColor then returns white.
        if (cmap != null && (index1 != index2 || index1 != index3)) {
            int c1 = indexToColormapIndex(cmap, index1);
            int c2 = indexToColormapIndex(cmap, index2);
            int c3 = indexToColormapIndex(cmap, index3);
            
            // Different scaled indices may still map to the same colormap entry,
            // in which case the triangle is drawn with a solid color.
            bSolidColor = (c1 == c2 && c1 == c3);
        }

        // The solid color is taken from index1, which matches the other vertices whenever all
        // three map to one colormap entry.
        if (bSolidColor)
            fillTriangle(x1, y1, x2, y2, x3, y3,
                    new SolidPaint(getIndexedColor(index1)));
        else
            fillTriangle(x1, y1, x2, y2, x3, y3,
                    new ColormapPaint(x1, y1, index1, weight1, 
                                      x2, y2, index2, weight2, 
                                      x3, y3, index3, weight3, cmap));
    }
    
    // Index and associated data is one or more colormap values
    // each with optional weight for each associated colormap value,
    // across the primitive
    // This system allows color texturing to be done with these
    // parameters controlling the number of colormap values used across
    // the primitive.  i.e. the primitive looks like an RGB interpolation
    // when the number of colormap values are large and ones like
    // flat-shaded colors when one color value with weight = 1 sits on the vertex.
    public void fillLitInterpIndexTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
            float index1, float index2, float index3,
            float weight1, float weight2, float weight3,
            float ldx1, float ldy1, float ldz1, float ldx2, float ldy2, float ldz2,
            float ldx3, float ldy3, float ldz3, float ddx1, float ddy1, float ddz1,
            float ddx2, float ddy2, float ddz2, float ddx3, float ddy3, float ddz3) {
        
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3))
            return;
        
        // Without a colormap the paint stays null and is passed to fillTriangle unchanged; this
        // lit variant has no solid-color shortcut.
        Paint paint = null;

        ColorMap cmap = fState.getColormap();
        if (cmap != null)
            paint = new LitColormapPaint(x1, y1, index1, weight1, 
                                         ldx1, ldy1, ldz1, ddx1, ddy1, ddz1,
                                         x2, y2, index2, weight2,
                                         ldx2, ldy2, ldz2, ddx2, ddy2, ddz2,
                                         x3, y3, index3, weight3,
                                         ldx3, ldy3, ldz3, ddx3, ddy3, ddz3,
                                         cmap);

        fillTriangle(x1, y1, x2, y2, x3, y3, paint);
    }

    public void fillTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
        float u1, float v1, float u2, float v2, float u3, float v3,
        float weight1, float weight2, float weight3) {
        
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3))
            return;
        
        // Same degenerate-triangle skip as the other fills; without a texture the paint stays null
        // and is passed on unchanged.
        TextureMap tmap = fState.getTexture();

        Paint paint = null;
        if (tmap != null)
            paint = new Texture2DPaint(x1, y1, u1, v1, weight1,
                    x2, y2, u2, v2, weight2,
                    x3, y3, u3, v3, weight3,
                    tmap);

        fillTriangle(x1, y1, x2, y2, x3, y3, paint);
    }
    
    public void fillLitTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3, 
            float u1, float v1, float u2, float v2, float u3, float v3,
            float weight1, float weight2, float weight3,
            float nx1, float ny1, float nz1, float nx2, float ny2, float nz2,
            float nx3, float ny3, float nz3, float dx1, float dy1, float dz1,
            float dx2, float dy2, float dz2, float dx3, float dy3, float dz3) {
        
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3))
            return;
        
        TextureMap tmap = fState.getTexture();

        Paint paint = null;
        if (tmap != null)
            paint = new LitTexture2DPaint(x1, y1, u1, v1, weight1, 
                                          nx1, ny1, nz1, dx1, dy1, dz1,
                                          x2, y2, u2, v2, weight2,
                                          nx2, ny2, nz2, dx2, dy2, dz2,
                                          x3, y3, u3, v3, weight3,
                                          nx3, ny3, nz3, dx3, dy3, dz3,
                                          tmap);

        fillTriangle(x1, y1, x2, y2, x3, y3, paint);
    }
    
    // Quads

    private void fillQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Paint color) {
        // Vertices are joined in the order 1-2-3-4 and then closed; if the edges cross, the path's
        // default non-zero winding rule decides which area is filled.
        updateGraphicsClip();
        fFillGraphics2d.setPaint(color);
     
        GeneralPath quad = new GeneralPath();
        quad.moveTo(x1, y1);
        quad.lineTo(x2, y2);
        quad.lineTo(x3, y3);
        quad.lineTo(x4, y4);
        quad.closePath();
        fFillGraphics2d.fill(quad);
    }

    public void fillSolidQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Color c) {
        fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, c);
    }
    
    public void fillSolidQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int c) {
        fillSolidQuad(x1,y1,x2,y2,x3,y3,x4,y4,int2Color(c));
    }
    
    public void fillInterpRGBQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
        int color1, int color2, int color3, int color4) {

        // The quad is drawn as a single path only when all four packed colors match. This solid
        // path does not run the degenerate-triangle check.
        if (color1 == color2 && color2 == color3 && color3 == color4) {
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, new SolidPaint(
                        int2Color(color1)));
        } else {
            // Split the quad into two triangles
            fillInterpRGBTriangle(x1,y1,x2,y2,x3,y3,
                color1, color2, color3);
            // The second half uses vertices 3, 4 and 1 with their colors, so the two halves meet
            // on the 1–3 diagonal. Each half runs its own degenerate check and solid shortcut
            // inside fillInterpRGBTriangle.
            fillInterpRGBTriangle(x3,y3,x4,y4,x1,y1,
                color3, color4, color1);
        }
    }
    
    public void fillInterpIndexQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
        float index1, float index2, float index3, float index4,
        float weight1, float weight2, float weight3, float weight4) {

        ColorMap cmap = fState.getColormap();
        
        // Without a colormap, or with all same color indices, we can
        // decompose to a solid fillQuad()
        boolean bSolidColor = true;
        // As in fillInterpIndexTriangle, differing indices that all map to one colormap entry
        // still give a single solid quad colored from index1; without a colormap the quad is
        // white.
        if (cmap != null && (index1 != index2 || index1 != index3 || index1 != index4)) {
            int c1 = indexToColormapIndex(cmap, index1);
            int c2 = indexToColormapIndex(cmap, index2);
            int c3 = indexToColormapIndex(cmap, index3);
            int c4 = indexToColormapIndex(cmap, index4);
            
            // Different scaled indices may still map to the same colormap entry,
            // in which case the quad is drawn with a solid color.
            bSolidColor = (c1 == c2 && c1 == c3 && c1 == c4);
        }
        
        if (bSolidColor)
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, new SolidPaint(getIndexedColor(index1)));
        else {
            // Split the quad into two triangles
            fillInterpIndexTriangle(x1,y1,x2,y2,x3,y3,
                index1, index2, index3, weight1, weight2, weight3);
            // Each half checks the colormap again, so one half may come out solid while the other
            // is interpolated.
            fillInterpIndexTriangle(x3,y3,x4,y4,x1,y1,
                index3, index4, index1, weight3, weight4, weight1);
        }
    }
    
    public void fillLitInterpIndexQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
        float index1, float index2, float index3, float index4,
        float weight1, float weight2, float weight3, float weight4,
        float ldx1, float ldy1, float ldz1, float ldx2, float ldy2, float ldz2,
        float ldx3, float ldy3, float ldz3, float ldx4, float ldy4, float ldz4,
        float ddx1, float ddy1, float ddz1, float ddx2, float ddy2, float ddz2,
        float ddx3, float ddy3, float ddz3, float ddx4, float ddy4, float ddz4) {
        
        // Split the quad into two triangles
        fillLitInterpIndexTriangle(x1,y1,x2,y2,x3,y3,
            index1, index2, index3, weight1, weight2, weight3,
            ldx1, ldy1, ldz1, ldx2, ldy2, ldz2,
            ldx3, ldy3, ldz3, ddx1, ddy1, ddz1,
            ddx2, ddy2, ddz2, ddx3, ddy3, ddz3);
        // The quad is always split, with no solid shortcut; the per-vertex vectors are reordered
        // to follow vertices 3, 4 and 1 for the second half.
        fillLitInterpIndexTriangle(x3,y3,x4,y4,x1,y1,
            index3, index4, index1, weight3, weight4, weight1,
            ldx3, ldy3, ldz3, ldx4, ldy4, ldz4,
            ldx1, ldy1, ldz1, ddx3, ddy3, ddz3,
            ddx4, ddy4, ddz4, ddx1, ddy1, ddz1);
    }
    
    public void fillTexturedQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
        float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
        float weight1, float weight2, float weight3, float weight4) {

        // One paint is built for each half, the second over vertices 3, 4 and 1.
        TextureMap tmap = fState.getTexture();

        Texture2DPaint paint1 = null;
        Texture2DPaint paint2 = null;
        if (tmap != null) {
            paint1 = new Texture2DPaint(x1, y1, u1, v1, weight1,
                    x2, y2, u2, v2, weight2,
                    x3, y3, u3, v3, weight3,
                    tmap);
            paint2 = new Texture2DPaint(x3, y3, u3, v3, weight3,
                    x4, y4, u4, v4, weight4,
                    x1, y1, u1, v1, weight1,
                    tmap);
        }
        
        // Split into two triangles unless both halves share the same texture gradient
        if (paint1 != null && ! paint1.isTextureGradientEqual(paint2, fFillGraphics2d.getTransform())) {
            // The halves are drawn separately only when a texture exists and
            // isTextureGradientEqual, given the fill copy's current transform, reports different
            // gradients; each half then gets its own degenerate check.
            if (! isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3))
                fillTriangle(x1, y1, x2, y2, x3, y3, paint1);
            if (! isZeroWidthOrHeightTriangle(x3, y3, x4, y4, x1, y1))
                fillTriangle(x3, y3, x4, y4, x1, y1, paint2);
        }
        else {
            // Reached when both halves share a gradient, so paint1 alone covers the whole quad, or
            // when there is no texture, in which case paint1 is null. This path does not run the
            // degenerate check.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, paint1);
        }
    }
    
    public void fillLitTexturedQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
        float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
        float weight1, float weight2, float weight3, float weight4,
        float nx1, float ny1, float nz1, float nx2, float ny2, float nz2,
        float nx3, float ny3, float nz3, float nx4, float ny4, float nz4,
        float dx1, float dy1, float dz1, float dx2, float dy2, float dz2,
        float dx3, float dy3, float dz3, float dx4, float dy4, float dz4) {
        
        // Split the quad into two triangles
        fillLitTexturedTriangle(x1, y1, x2, y2, x3, y3, 
                u1, v1, u2, v2, u3, v3,
                weight1, weight2, weight3,
                nx1, ny1, nz1, nx2, ny2, nz2,
                nx3, ny3, nz3, dx1, dy1, dz1,
                dx2, dy2, dz2, dx3, dy3, dz3);
        
        // The quad is always split into triangles 1-2-3 and 3-4-1, and each goes through
        // fillLitTexturedTriangle and its degenerate check.
        fillLitTexturedTriangle(x3, y3, x4, y4, x1, y1, 
                u3, v3, u4, v4, u1, v1,
                weight3, weight4, weight1,
                nx3, ny3, nz3, nx4, ny4, nz4,
                nx1, ny1, nz1, dx3, dy3, dz3,
                dx4, dy4, dz4, dx1, dy1, dz1);
    }

    // Simple Polygon (convex, concave)

    public void drawSolidPolygon(PointArray pa, int c) {
        // Fills on the fill copy with the packed color. The first point starts the path and
        // closePath joins the last point back to it, so for the points (0,0), (10,0) and (10,10)
        // the closing edge runs from (10,10) to (0,0).
        updateGraphicsClip();
        fFillGraphics2d.setPaint(int2Color(c));

        GeneralPath polygon = new GeneralPath();
        polygon.moveTo(pa.getX(0), pa.getY(0));
        for (int i = 1; i < pa.size(); i++)
            polygon.lineTo(pa.getX(i), pa.getY(i));
        polygon.closePath(); 
        fFillGraphics2d.fill(polygon);
    }

    // Clear Rendering Screen/Area
    public void clearBackground(int width, int height, float red, float green,
            float blue, float alpha) {
        if (fFillGraphics2d == null)
            return;
        updateGraphicsClip();

        // The components are floats from 0 to 1, and Color throws IllegalArgumentException for
        // values outside that range. The rectangle starts at (0,0) in the fill copy's current
        // coordinates, is cut by the synced clip, and the copy's previous color is put back
        // afterwards.
        Color cColor = new Color(red, green, blue, alpha);
        Color oldColor = fFillGraphics2d.getColor();
        fFillGraphics2d.setColor(cColor);
        fFillGraphics2d.fillRect(0, 0, width, height);
        fFillGraphics2d.setColor(oldColor);
    }
    
    //
    // Marker types
    //
    public static final int MARKER_STYLE_NONE     = 0;
    /**
     * These are the marker codes getMarkerShape recognizes; NONE and POINT both produce an empty
     * shape.
     */
    public static final int MARKER_STYLE_POINT    = 1;
    public static final int MARKER_STYLE_CIRCLE   = 2;
    public static final int MARKER_STYLE_TRIANGLE = 3;
    public static final int MARKER_STYLE_PYRAMID  = 4;
    public static final int MARKER_STYLE_LEFT     = 5;
    public static final int MARKER_STYLE_RIGHT    = 6;
    public static final int MARKER_STYLE_SQUARE   = 7;
    public static final int MARKER_STYLE_DIAMOND  = 8;
    public static final int MARKER_STYLE_PENTAGRAM = 9;
    public static final int MARKER_STYLE_HEXAGRAM = 10;
    public static final int MARKER_STYLE_PLUS     = 11;
    public static final int MARKER_STYLE_X        = 12;
    public static final int MARKER_STYLE_ASTERISK = 13;
    public static final int MARKER_STYLE_VBAR     = 14;
    public static final int MARKER_STYLE_HBAR     = 15;

    /**
     * Marker clipping types read from the state by clipMarker.
     */
    public static final int MARKER_CLIPPING_TYPE_NONE        = 1;
    public static final int MARKER_CLIPPING_TYPE_ANCHOR_POINT= 2;
    public static final int MARKER_CLIPPING_TYPE_GEOMETRY    = 3;

    /**
     * Returns true when the marker must be skipped. GEOMETRY syncs the graphics clip so the marker
     * is cut at the clip edge. ANCHOR_POINT drops a marker whose anchor lies outside the clip
     * rectangle, so with a clip of (0,0,100,100) an anchor at (150,50) is dropped entirely; it
     * draws when the clip is null. Neither ANCHOR_POINT nor any other type syncs the graphics clip
     * here.
     */
    private boolean clipMarker(float x, float y) {
        
        int clipType = fState.getMarkerClippingType();
        if (clipType == MARKER_CLIPPING_TYPE_GEOMETRY) {
            updateGraphicsClip();
            return false;
        }
        else if (clipType == MARKER_CLIPPING_TYPE_ANCHOR_POINT) {
            
            Rectangle2D r = fState.getClip();
            if ((r != null) && (!r.contains(x, y)))
                return true;
        }
        return false;
    }
    
    /**
     * Builds a new shape on each call, centered on the origin; NONE, POINT and unrecognized codes
     * give an empty GeneralPath, which draws nothing.
     */
    private Shape getMarkerShape(int markerType, float markerSize) { 
        
        Shape markerShape = null;
        if (markerType == MARKER_STYLE_NONE) {
            markerShape = new GeneralPath();
        }
        else if (markerType == MARKER_STYLE_POINT) {
            markerShape = new GeneralPath();
        }
        else if (markerType == MARKER_STYLE_PLUS) {
            markerShape = getPlusShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_CIRCLE) {
            markerShape = getCircleShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_TRIANGLE) {
            markerShape = getTriangleShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_PYRAMID) {
            markerShape = getPyramidShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_LEFT) {
            markerShape = getLeftShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_RIGHT) {
            markerShape = getRightShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_SQUARE) {
            markerShape = getSquareShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_DIAMOND) {
            markerShape = getDiamondShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_X) {
            markerShape = getXShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_ASTERISK) {
            markerShape = getAsteriskShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_VBAR) {
            markerShape = getVBarShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_HBAR) {
            markerShape = getHBarShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_PENTAGRAM) {
            markerShape = getPentagramShape(markerSize);
        }
        else if (markerType == MARKER_STYLE_HEXAGRAM) {
            markerShape = getHexagramShape(markerSize);
        } else {
            // Default for safety
            markerShape = new GeneralPath();
        }
        
        return markerShape;
    }
    
    /**
     * l holds edge colors and f holds fill colors, as packed ints. With l of size 1 and f of size
     * 3, every marker uses l's single entry and marker i uses f's entry i. The shape is built once
     * and translated to each point.
     */
    public void drawMarker(PointArray pa, int markerType, float markerSize, IntArray l, IntArray f) {

        int j, k;
        float x,y;

        Shape markerShape = getMarkerShape(markerType, markerSize);
        
        for (int i = 0; i < pa.size(); i++) {
            
            // Marker edge/fill colors are either per vertex or a single color
            // shared by all markers
            j = i;
            k = i;
            if (l.size() == 1)
                k = 0;
            if (f.size() == 1)
                j = 0;
            
            x = pa.getX(i);
            y = pa.getY(i);
            // Clipping is tested point by point, so a skipped marker does not affect the others.
            if (!clipMarker(x, y))
                drawShape(markerShape, x, y, l.getValue(k), f.getValue(j));
        }
    }
    
    /**
     * A packed color of 0 turns that part off, so f = 0 draws only the edge and l = 0 draws only
     * the fill. The fill is drawn first so the edge lies on top of it.
     */
    private void drawShape(Shape s, float x, float y, int l, int f) {
        Point2D origin = new Point2D.Double(x, y);
        
        if (f != 0) {
            // Smoothing is turned on only for this one fill, and the fill copy then goes back to
            // smoothing off so later triangles and quads are unaffected. The translation is undone
            // with the opposite translate rather than by restoring a saved transform.
            RenderingHintsHelper.setRenderingHints(fFillGraphics2d, true);
            fFillGraphics2d.setPaint(int2Color(f));
            fFillGraphics2d.translate(origin.getX(), origin.getY());
            fFillGraphics2d.fill(s);
            fFillGraphics2d.translate(-origin.getX(),-origin.getY());
            RenderingHintsHelper.setRenderingHints(fFillGraphics2d, false);
        }
        
        if (l != 0) {
            // Edges use the draw copy, whose smoothing is first synced to the state.
            updateLineAntiAliasing();
            RenderingHintsHelper.setAVCRenderingHints (fDrawGraphics2d, true, true);
            
            // The marker stroke is always solid; the line stroke is restored once the marker
            // has been drawn.
            Stroke oldStroke = fDrawGraphics2d.getStroke();
            fDrawGraphics2d.setStroke(new MWBasicStroke(fState.getLineWidth(), fState.getCapStyle(), fState.getJoinStyle()));
            
            fDrawGraphics2d.setPaint(int2Color(l));
            fDrawGraphics2d.translate(origin.getX(), origin.getY());
            fDrawGraphics2d.draw(s);
            fDrawGraphics2d.translate(-origin.getX(),-origin.getY());
            fDrawGraphics2d.setStroke(oldStroke);
        }
    }
    
    //
    // Marker Type Shapes
    //
    // The markers here are centered at (0,0).  The caller, will translate
    // the position and stroke/fillpaint draw functions will be called.

    // Marker shape fudge factors
    private Shape getCircleShape(float markerRad) {
        // The arc is a full 360-degree ellipse with width and height 2 * markerRad, whose bounding
        // box starts half a unit up and left of -markerRad. For markerRad 4 it spans -4.5 to 3.5,
        // so its center is at (-0.5, -0.5).
        float prefValSize = 0.5f;
        return new Arc2D.Double(0.0-markerRad-prefValSize,0.0-markerRad-prefValSize,
                markerRad*2.0, markerRad*2.0, 0.0, 360.0, Arc2D.OPEN);
    }
    private Shape getTriangleShape(float markerRad) {
        // The radius is scaled to d = 1.333 * markerRad. For markerRad 3, d is 3.999 and the
        // vertices are (0, 3.999), (-3.463, -2.0) and (3.463, -2.0), with the lone vertex at
        // positive y.
        float FUDGE_SCALE = 1.333f;
        float d = markerRad * FUDGE_SCALE;
        GeneralPath triangle = new GeneralPath();
        triangle.moveTo(0, 0 + d); // top
        triangle.lineTo(0 - d * 0.866f, 0 - d * 0.5f);
        triangle.lineTo(0 + d * 0.866f, 0 - d * 0.5f);
        triangle.closePath();
        return triangle;
    }
    private Shape getPyramidShape(float markerRad) {
        // This is the triangle mirrored across the x axis, so the lone vertex is at (0, -d).
        float FUDGE_SCALE = 1.333f;
        float d = markerRad * FUDGE_SCALE;
        GeneralPath pyramid = new GeneralPath();;
        pyramid.moveTo(0, 0 - d); // top
        pyramid.lineTo(0 - d * 0.866f, 0 + d * 0.5f);
        pyramid.lineTo(0 + d * 0.866f, 0 + d * 0.5f);
        pyramid.closePath();
        return pyramid;
    }
    private Shape getLeftShape(float markerRad) {
        // Same vertex spacing as the triangle, turned so that the lone vertex points to negative x
        // at (-d, 0).
        float FUDGE_SCALE = 1.333f;
        float d = markerRad * FUDGE_SCALE;
        GeneralPath left = new GeneralPath();
        left.moveTo(0-d,0);
        left.lineTo(0+d*0.5f, 0-d*0.866f);
        left.lineTo(0+d*0.5f, 0+d*0.866f);
        left.closePath();
        return left;
    }
    private Shape getRightShape(float markerRad) {
        // The lone vertex points to positive x at (d, 0).
        float FUDGE_SCALE = 1.333f;
        float d = markerRad * FUDGE_SCALE;
        GeneralPath right = new GeneralPath();
        right.moveTo(0+d,0);
        right.lineTo(0-d*0.5f, 0-d*0.866f);
        right.lineTo(0-d*0.5f, 0+d*0.866f);
        right.closePath();
        return right;        
    }
    private Shape getSquareShape(float markerRad) {
        // The half-side is markerRad * 0.78 rounded to a whole number. markerRad 5 gives 3.9,
        // which rounds to 4, so the square is 8 by 8; markerRad 0.6 gives 0.468, which rounds to
        // 0, so the square collapses to a point.
        float FUDGE_SQUARE = 0.78f;
        float d = Math.round(markerRad * FUDGE_SQUARE);
        GeneralPath square = new GeneralPath();
        square.moveTo(0-d,0-d);
        square.lineTo(0-d,0+d);
        square.lineTo(0+d,0+d);
        square.lineTo(0+d,0-d);
        square.closePath();
        return square;
    }
    private Shape getDiamondShape(float markerRad) {
        // The horizontal tips sit at ±markerRad and the vertical tips at ±1.33 * markerRad, so
        // markerRad 3 gives x tips at ±3 and y tips at ±3.99.
        float FUDGE_DIAMOND = 1.33f;
        float d = markerRad * FUDGE_DIAMOND;
        GeneralPath diamond = new GeneralPath();
        diamond.moveTo(0-markerRad, 0);
        diamond.lineTo(0, 0+d);
        diamond.lineTo(0+markerRad, 0);
        diamond.lineTo(0, 0-d);
        diamond.closePath();
        return diamond;
    }
    private Shape getPentagramShape(float markerRad) {
        // Horizontal and vertical proportions of the outer star points
        float constantsX[] = { 0.95106f, 0.58779f };
        float constantsY[] = { 0.30902f, 0.80902f };
        // Scale of the inner points relative to the outer points
        float markerScale = 0.40f;
        // Ten vertices alternate between five outer tips and five inner corners, starting at the
        // left tip and passing through the tip at (0, -d). The inner corners are the outer
        // proportions scaled by markerScale, so the lowest inner corner is (0, 0.4 * d).
        float d = markerRad;
        GeneralPath star = new GeneralPath();
        star.moveTo(0 - constantsX[0] * d, 0 - constantsY[0] * d);
        star.lineTo(0 - markerScale * constantsX[1] * d, 0 - constantsY[0] * d);
        star.lineTo(0, 0 - d);
        star.lineTo(0 + markerScale * constantsX[1] * d, 0 - constantsY[0] * d);
        star.lineTo(0 + constantsX[0] * d, 0 - constantsY[0] * d);
        star.lineTo(0 + markerScale * constantsX[0] * d, 0 + markerScale * constantsY[0] * d);
        star.lineTo(0 + constantsX[1] * d, 0 + constantsY[1] * d);
        star.lineTo(0, 0 + markerScale * d);
        star.lineTo(0 - constantsX[1] * d, 0 + constantsY[1] * d);
        star.lineTo(0 - markerScale * constantsX[0] * d, 0 + markerScale * constantsY[0] * d);
        star.closePath();
        return star;
    }
    private Shape getHexagramShape(float markerRad) {
        // Twelve vertices alternate between six tips and six inner corners. The tips are at (0,
        // ±markerRad) and (±0.866 * markerRad, ±0.5 * markerRad); the inner corners are at (±0.289
        // * markerRad, ±0.5 * markerRad) and (±0.5 * markerRad, 0). For markerRad 2 the top tip is
        // (0, -2) and the side corners are (±1, 0).
        float outerX = 0.8660254f * markerRad;
        float halfY = 0.5f * markerRad;
        float innerX = 0.288675f * markerRad;
        float tipY = 1.0f * markerRad;
        GeneralPath hexagram = new GeneralPath();
        hexagram.moveTo(0-outerX, 0-halfY);
        hexagram.lineTo(0-innerX, 0-halfY);
        hexagram.lineTo(0, 0-tipY);
        hexagram.lineTo(0+innerX, 0-halfY);
        hexagram.lineTo(0+outerX, 0-halfY);
        hexagram.lineTo(0+halfY, 0);
        hexagram.lineTo(0+outerX, 0+halfY);
        hexagram.lineTo(0+innerX, 0+halfY);
        hexagram.lineTo(0, 0+tipY);
        hexagram.lineTo(0-innerX, 0+halfY);
        hexagram.lineTo(0-outerX, 0+halfY);
        hexagram.lineTo(0-halfY, 0);
        hexagram.closePath();
        return hexagram;
    }
    // Plus made up of 2 bars
    private Shape getPlusShape(float markerRad) {

        // Each bar helper returns a new path, so appending hbar changes only this new vbar.
        // Because connect is false, the bars stay two separate strokes, with no line joining one
        // to the other.
        GeneralPath vbar = (GeneralPath)getVBarShape(markerRad);
        GeneralPath hbar = (GeneralPath)getHBarShape(markerRad);
     
        vbar.append(hbar,false);
        return vbar;
    }
    private Shape getXShape(float markerRad) {
        // The second moveTo makes the two diagonals separate subpaths. Each end lies markerRad
        // from the center, so each stroke is 2 * markerRad long.
        float OFFSET = 0.7071068f * markerRad; // 1.0f / sqrtf(2.0f);
        GeneralPath x = new GeneralPath();
        x.moveTo(0-OFFSET, 0-OFFSET);
        x.lineTo(0+OFFSET, 0+OFFSET);
        x.moveTo(0-OFFSET, 0+OFFSET);
        x.lineTo(0+OFFSET, 0-OFFSET);
        return x; 
    }
    // Asterisk made up of a plus and an X
    private Shape getAsteriskShape(float markerRad) {
        
        // This gives four separate strokes: the two bars of the plus, then the two diagonals of
        // the X, appended without connecting. The bars reach ceil(markerRad) while the diagonals
        // reach exactly markerRad, so for markerRad 2.5 the bars end 3 from the center and the
        // diagonals 2.5.
        GeneralPath astriskShape = (GeneralPath)getPlusShape(markerRad);
        astriskShape.append(getXShape(markerRad), false);
        return astriskShape;
    }
    private Shape getVBarShape(float markerRad) {
        
        GeneralPath vbar = new GeneralPath();
        // The half-length is rounded up to a whole unit, so markerRad 2.3 gives a bar from -3 to
        // 3.
        float d = (float)Math.ceil(markerRad);        
        vbar.moveTo(0, 0-d);
        vbar.lineTo(0, 0+d);
        return vbar;
    }
    private Shape getHBarShape(float markerRad) {
        GeneralPath hbar = new GeneralPath();
        // Same rounding up as the vertical bar, applied along x.
        float d = (float)Math.ceil(markerRad);        
        hbar.moveTo(0-d, 0);
        hbar.lineTo(0+d, 0);
        return hbar;
    }
}
