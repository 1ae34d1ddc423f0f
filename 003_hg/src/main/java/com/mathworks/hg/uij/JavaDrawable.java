/*
 * Renders points, lines, line strips, triangles, quads, polygons, markers and background fills
 * onto a Graphics2D, coloring them from ARGB integers, scaled colormap indices or texture
 * coordinates held in a shared JavaDrawableState. The constructor derives three child graphics
 * from the caller's: one for strokes, whose antialiasing and vertex alignment follow the state;
 * one for area fills, with those hints off; and one handed out for text. Most drawing methods
 * first push dirty state (clip, stroke, point size) onto these children and then mark the flag
 * clean, so this drawable and the state object share that bookkeeping. After
 * queueTrianglesToDrawLater, fills that use an MWPaint are queued instead of drawn.
 * drawQueuedTriangles then fills the queue as one triangle, a convex quad or a polygon painted
 * with PolygonPaint, and empties it.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.types.HGTriangle;
import com.mathworks.util.Pair;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An instance ties one caller graphics to one state object for its whole life. The caller's
 * graphics is copied in the constructor, so attribute changes made later on the caller's object do
 * not reach this drawable.
 */
public class JavaDrawable {
    /**
     * Stroke graphics for lines, points and marker outlines. Its antialiasing and vertex-alignment
     * hints are changed at run time by updateLineAntiAliasing and updatePointAntiAliasing.
     */
    private Graphics2D fDrawGraphics2d = null;
    /**
     * Fill graphics for triangles, quads, polygons, backgrounds and marker interiors. Its hints
     * are set off in the constructor and only drawShape switches antialiasing on, briefly.
     */
    private Graphics2D fFillGraphics2d = null;
    /**
     * Text graphics keeps whatever hints it copied from the caller; only its clip is managed here,
     * through getTextGraphics.
     */
    private Graphics2D fTextGraphics2d = null;

    /**
     * Shared state that supplies colors, clip, stroke and sizes. Its dirty flags are cleared here
     * once a value has been applied to the graphics.
     */
    private JavaDrawableState fState = null;
    /**
     * Records the antialias setting actually applied to fDrawGraphics2d, which can differ from the
     * state's line smoothing after a point has been drawn; comparing against it lets hints be
     * re-applied only on change.
     */
    private boolean fIsAAEnabled = false;
    /**
     * Records the vertex-alignment setting last applied to fDrawGraphics2d, for the same change
     * detection as fIsAAEnabled.
     */
    private boolean fAVCEnabled = false;
    /**
     * Set once in the constructor from a rendering hint; it enables the zero-area triangle
     * skipping in isZeroWidthOrHeightTriangle.
     */
    private boolean fIsVectorOutput = false;
    /**
     * While true, triangle and quad fills that carry an MWPaint are queued rather than drawn, and
     * the interpolated fill methods skip their solid and QuadPaint shortcuts. It is set by
     * queueTrianglesToDrawLater and cleared by drawQueuedTriangles.
     */
    private boolean fHoldDrawing = false;
    /**
     * Queue of triangle and paint pairs collected while drawing is held; drawQueuedTriangles
     * consumes it and clears it.
     */
    private TrianglePaintPairList fTrianglePaintPairList = new TrianglePaintPairList();
    
    /**
     * Marker style codes matched by getMarkerShape; NONE and POINT both map to an empty path, so
     * neither draws anything through drawMarker.
     */
    public final static int MARKER_STYLE_NONE       = 0x0;
    public final static int MARKER_STYLE_POINT      = 0x1;
    public final static int MARKER_STYLE_CIRCLE     = 0x2;
    public final static int MARKER_STYLE_TRIANGLE   = 0x3;
    public final static int MARKER_STYLE_PYRAMID    = 0x4;
    public final static int MARKER_STYLE_LEFT       = 0x5;
    public final static int MARKER_STYLE_RIGHT      = 0x6;
    public final static int MARKER_STYLE_SQUARE     = 0x7;
    public final static int MARKER_STYLE_DIAMOND    = 0x8;
    public final static int MARKER_STYLE_PENTAGRAM  = 0x9;
    public final static int MARKER_STYLE_HEXAGRAM   = 0xa;
    public final static int MARKER_STYLE_PLUS       = 0xb;
    public final static int MARKER_STYLE_X          = 0xc;
    public final static int MARKER_STYLE_ASTERISK   = 0xd;
    public final static int MARKER_STYLE_VBAR       = 0xe;
    public final static int MARKER_STYLE_HBAR       = 0xf;

    // Marker Clipping
    // Disable marker clipping
    public final static int MARKER_CLIPPING_TYPE_NONE = 0x1;
    //  Clip if the marker's anchor point is outside the clip area.
    public final static int MARKER_CLIPPING_TYPE_ANCHOR_POINT = 0x2;
    // Clip if any portion of the marker geometry lies outside the clip area.
    public final static int MARKER_CLIPPING_TYPE_GEOMETRY = 0x3;


    /**
     * Any clip or stroke the state already marks clean is applied to the new graphics here,
     * because the update helpers only act on dirty flags and would otherwise never apply it.
     */
    public JavaDrawable(final Graphics2D graphics, final JavaDrawableState state)
    {
        // The state is kept by reference, so later changes to it and to its dirty flags are seen
        // on the next draw call.
        fState = state;

        /*
         * Create a new graphics for drawing lines with AA enabled according to
         * current state. Create empty graphics for just filling areas.
         */
        fDrawGraphics2d = (Graphics2D)graphics.create();

        // Line antialiasing on the stroke graphics follows the state's line smoothing from the
        // start.
        RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, state.getLineSmoothing());

        // Recording the applied setting lets updateLineAntiAliasing skip re-applying hints when
        // nothing has changed.
        if (fState.getLineSmoothing()) {
            fIsAAEnabled = true;
        }

        // Vertex alignment is set together with the smoothing value, since the helper takes both.
        RenderingHintsHelper.setAVCRenderingHints(fDrawGraphics2d, state.getAlignVertexCenters(), state.getLineSmoothing());

        // Matches fAVCEnabled to the hint just applied, for the same change check.
        if (fState.getAlignVertexCenters()) {
            fAVCEnabled = true;
        }

        // Area fills get both hint groups turned off, so filled triangles and quads are not
        // antialiased whatever the line smoothing is.
        fFillGraphics2d = (Graphics2D)graphics.create();
        RenderingHintsHelper.setRenderingHints(fFillGraphics2d, false);
        RenderingHintsHelper.setAVCRenderingHints(fFillGraphics2d, false, false);
        // The text graphics is left with the caller's hints; no helper is applied to it.
        fTextGraphics2d = (Graphics2D)graphics.create();

        // A clean clip flag means the state's clip is already current, and updateGraphicsClip
        // would never push it, so it is copied onto all three graphics now. A dirty clip is left
        // for the first draw call.
        if (!fState.isDirty(JavaDrawableState.DirtyFlag.Clip)) {
            fDrawGraphics2d.setClip(fState.getClip());
            fFillGraphics2d.setClip(fState.getClip());
            fTextGraphics2d.setClip(fState.getClip());
        }

        // A clean stroke flag would stop updateGraphicsStroke from ever building a stroke, so the
        // stroke is built here from the state's width, stipple, factor, cap and join.
        if (!fState.isDirty(JavaDrawableState.DirtyFlag.Stroke)) {
            fDrawGraphics2d.setStroke(createStroke(fState.getLineWidth(),
                                                   fState.getLineStipple(),
                                                   fState.getLineStippleFactor(),
                                                   fState.getCapStyle(),
                                                   fState.getJoinStyle()));
        }

        // The vector-output hint is read once; when the graphics carries no such hint the flag is
        // false. Example: a printing graphics whose hint is Boolean.TRUE makes zero-area triangles
        // be skipped for the life of this drawable.
        fIsVectorOutput = 
            ((null != fDrawGraphics2d.getRenderingHint(HGPrintRenderingHints.VECTOR_OUTPUT_KEY)) ? 
              (Boolean)fDrawGraphics2d.getRenderingHint(HGPrintRenderingHints.VECTOR_OUTPUT_KEY)  : 
              false);
    }

    // -------------------------------
    // Update graphics states that involve with line AA
    // -------------------------------
    private void updateLineAntiAliasing()
    {
        // update graphic for lines
        final boolean AVC = fState.getAlignVertexCenters();
        // Both hint groups are re-applied when either value differs from what the stroke graphics
        // holds. This also turns antialiasing back off after a point draw forced it on and the
        // state's smoothing is false.
        final boolean AA = fState.getLineSmoothing();
        // Example: smoothing false, fIsAAEnabled true after drawPoint; the mismatch re-applies
        // both hints with AA false.
        if (AA != fIsAAEnabled || AVC != fAVCEnabled) {
            // Smoothing is applied before vertex alignment, which also receives the smoothing
            // value.
            RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, AA);
            RenderingHintsHelper.setAVCRenderingHints(fDrawGraphics2d, AVC, AA);
            // The applied values are stored so the next call can detect a change.
            fIsAAEnabled = AA;
            fAVCEnabled = AVC;
        }
    }

    /**
     * Enable AA prior to point drawing routines such as drawSolidPoint.
     * This is different from line drawing where the AA
     * property is taken from the state every time
     * a line routine is called.
     */
    private void updatePointAntiAliasing()
    {
        // update graphic state for points
        if (!fIsAAEnabled) {
            // Only the antialias hint group is changed; vertex alignment stays as last set.
            // fIsAAEnabled becomes true, so the next line draw with smoothing off resets both
            // groups.
            RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, true);
            fIsAAEnabled = true;
        }
    }

    /**
     * All three graphics get the new clip together, then the flag is cleared, so a clip change in
     * the state reaches every graphics on the next draw, whatever kind of draw it is.
     */
    private void updateGraphicsClip()
    {
        // update the graphics clip if it's dirty
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Clip)) {
            // The same clip object from the state is set on each graphics in turn.
            fDrawGraphics2d.setClip(fState.getClip());
            fFillGraphics2d.setClip(fState.getClip());
            fTextGraphics2d.setClip(fState.getClip());

            // Clearing the flag keeps later draws from re-setting an unchanged clip.
            fState.markClean(JavaDrawableState.DirtyFlag.Clip);
        }
    }

    //--------------------------------
    //    Color helpers
    //--------------------------------
    private Color int2Color(int color_int)
    {
        // The alpha byte is honored only when it is not 0xff; when it is 0xff the color is opaque
        // either way. Example: 0x803366CC gives alpha 128, 0xFF3366CC is opaque and 0x003366CC is
        // fully transparent.
        return new Color(color_int, (color_int&0xff000000) != 0xff000000);
    }

    /**
     * Maps a scaled index to a colormap entry number through the colormap itself; the fill methods
     * compare these numbers to detect a single color.
     */
    private int indexToColormapIndex(final ColorMap cmap, float idx)
    {
        // The mapping from scaled value to entry is left entirely to ColorMap.
        return cmap.getIndexFromScaled(idx);
    }

    /**
     * Returns white when the state has no colormap, so indexed drawing still produces visible
     * output.
     */
    private Color getIndexedColor(float idx)
    {
        final ColorMap cmap = fState.getColormap();
        // White is the fallback color when the state has no colormap.
        Color color = Color.WHITE;
        if (cmap != null) {
            // The color is looked up by entry number, so two scaled indices that fall in the same
            // entry give the same color.
            color = cmap.getColor(indexToColormapIndex(cmap, idx));
        }
        return color;
    }

    // Graphics utility functions
    public Graphics2D getTextGraphics()
    {
        // The clip is refreshed before the graphics is handed out, so text drawn by the caller
        // obeys the current state clip. The returned object is this drawable's own, and any
        // changes the caller makes to it stay for later text.
        updateGraphicsClip();
        return fTextGraphics2d;
    }

    //---------------------------------
    //      Points
    //---------------------------------

    private Shape   fCircleShape = null;

    private static final long LINE_STRIP_SECTION_SIZE = 50;

    /**
     * Point count above which long solid line strips with miter joins
     * use the special solid stroke.
     */
    private static final long LINE_STRIP_NUMPOINTS_THRESHOLD_ALTER_STROKE = 40;
    
    // Point marker
    private void drawPoint(float x, float y, final Color c)
    {
        // update states
        updatePointAntiAliasing();
        // The clip is refreshed before the stamp; antialiasing was forced on just above, whatever
        // the line smoothing is.
        updateGraphicsClip();

        // The circle is cached and rebuilt only on the first call or when the state marks the
        // point size dirty.
        if (fCircleShape == null || fState.isDirty(JavaDrawableState.DirtyFlag.PointSize)) {
            // Example: point size 4 gives r 2 and an ellipse from (-2,-2) of width 4, which after
            // translating to (10,20) covers 8..12 in x and 18..22 in y.
            final float pntSize = fState.getPointSize();
            final float r = pntSize * 0.5f;
            /* Centered on the origin */
            fCircleShape = new Ellipse2D.Float(-r, -r,
                                                pntSize, pntSize);
            // Clearing PointSize here means no other code is told of the change.
            fState.markClean(JavaDrawableState.DirtyFlag.PointSize);
        }

        // Sets the point color on the shared stroke graphics; later line draws set their own
        // paint.
        fDrawGraphics2d.setPaint(c);
        // The transform is saved before translating so that the restore below leaves later draws
        // unshifted.
        final AffineTransform transform = fDrawGraphics2d.getTransform();
        // The cached circle sits at the origin, so translating moves it onto the point.
        fDrawGraphics2d.translate(x, y);
        // The point is filled, not stroked, so the stroke width has no effect on its size.
        fDrawGraphics2d.fill(fCircleShape);
        // Restoring the saved transform undoes the translate exactly, with no floating-point
        // drift.
        fDrawGraphics2d.setTransform(transform);
    }

    /**
     * Point whose color is an ARGB integer, converted through int2Color.
     */
    public void drawSolidPoint(final float x, final float y, int c)
    {
        // Converts the ARGB color, then stamps the cached point circle.
        drawPoint(x, y, int2Color(c));
    }

    /**
     * Point colored from the colormap; white when there is none.
     */
    public void drawIndexPoint(final float x, final float y, float idx)
    {
        // Looks up the colormap color for the scaled index and stamps the point with it.
        drawPoint(x, y, getIndexedColor(idx));
    }

    /**
     * Point colored by one texel picked by s and t; white when there is no texture.
     */
    public void drawTexturedPoint(final float x, final float y, final float s, final float t)
    {
        // White is used when the state has no texture.
        Color color = Color.WHITE;
        final TextureMap texture = fState.getTexture();
        if (texture != null) {
            // s and t are scaled by the texture size and truncated. Example: s 0.5 on a texture
            // 256 wide picks column 128.
            color = texture.getColor((int)(s * texture.getWidth()), (int)(t * texture.getHeight()));
        }
        // The texel color is stamped like any other point color.
        drawPoint(x, y, color);
    }

    //------------------------------------------
    //            Lines
    //------------------------------------------
    private Stroke createStroke(float lineWidth, int stipple, int factor, int capStyle, int joinStyle)
    {
        // Every branch assigns a stroke, so the method never returns null.
        Stroke stroke = null;
        // stippled lines use butt caps and bevel joins
        final int stippleCap = BasicStroke.CAP_BUTT;
        final int stippleJoin = BasicStroke.JOIN_BEVEL;
        // The pattern is picked by exact stipple value. 0x1111 gives 1 on and 3 off. 0x5555,
        // 0x6F6F and 0x0F0F scale their dashes by factor, for example factor 2 turns 0x6F6F into
        // {8,2,4,2}. 0x18FF and 0x03FF use fixed dashes, and 0xFFFF or any other value gives a
        // solid line with the state's cap and join. A factor of 0 makes the scaled arrays all
        // zero, which BasicStroke rejects with an IllegalArgumentException.
        switch (stipple) {
        // The dotted pattern ignores factor: 1 unit on, 3 off, in user-space units.
        case 0x1111:    // dotted
            stroke = new BasicStroke(lineWidth,
                                     stippleCap,
                                     stippleJoin,
                                     1.0f,
                                     new float[] { 1.0f, 3.0f },
                                     0.0f);
            break;
        // Equal on and off lengths of factor units each.
        case 0x5555:
            stroke = new BasicStroke(lineWidth,
                                     stippleCap,
                                     stippleJoin,
                                     1.0f,
                                     new float[] {1 * factor, 1 * factor },
                                     0.0f);
            break;
        // Four dash entries, each multiplied by factor.
        case 0x6F6F:
            stroke = new BasicStroke(lineWidth,
                                     stippleCap,
                                     stippleJoin,
                                     1.0f,
                                     new float[] {4 * factor, 1 * factor, 2 * factor, 1 * factor },
                                     0.0f);
            break;
        // Equal on and off lengths of four times factor.
        case 0x0F0F:
            stroke = new BasicStroke(lineWidth,
                                     stippleCap,
                                     stippleJoin,
                                     1.0f,
                                     new float[] {4 * factor, 4 * factor },
                                     0.0f);
            break;
        // Fixed lengths, not scaled by factor.
        case 0x18FF:
            stroke = new BasicStroke(lineWidth,
                                     stippleCap,
                                     stippleJoin,
                                     1.0f,
                                     new float[] {8, 3, 2, 3},
                                     0.0f);
            break;
        // Fixed lengths, not scaled by factor.
        case 0x03FF:
            stroke = new BasicStroke(lineWidth,
                                     stippleCap,
                                     stippleJoin,
                                     1.0f,
                                     new float[] {10, 6},
                                     0.0f);
            break;
        // Only the solid case honors the state's cap and join; the dashed cases force butt caps
        // and bevel joins.
        case 0xFFFF:    // solid
            stroke = new BasicStroke(lineWidth,
                                     capStyle,
                                     joinStyle);
            break;
        // An unlisted stipple value is drawn solid, like 0xFFFF.
        default:
            stroke = new BasicStroke(lineWidth,
                                     capStyle,
                                     joinStyle);
        }
        // The stroke returned from whichever branch ran.
        return stroke;
    }

    /**
     * True only for the exact value 0xFFFF; the other values also drawn solid by createStroke do
     * not count here.
     */
    private boolean isSolidStroke() {
        // Compares with the one solid stipple value.
        return (fState.getLineStipple() == 0xFFFF);
    }

    /**
     * 0 is BasicStroke.JOIN_MITER, so the state's join values are treated as BasicStroke constants
     * here, in createStroke and in createSpecialSolidStroke.
     */
    private boolean isMiterJoin() {
        // Reads the join straight from the state, not from the stroke currently set.
        return (fState.getJoinStyle() == 0);
    }

    /**
     * Rebuilds the stroke only when the state marks it dirty; otherwise the stroke already on the
     * graphics is reused.
     */
    private void updateGraphicsStroke()
    {
        // update the stroke if it's dirty
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Stroke)) {
            // The full stipple-aware stroke from createStroke.
            fDrawGraphics2d.setStroke(createStroke(fState.getLineWidth(),
                                                   fState.getLineStipple(),
                                                   fState.getLineStippleFactor(),
                                                   fState.getCapStyle(),
                                                   fState.getJoinStyle()));
            // Clears the same flag updateGraphicsStrokeModified checks. Whichever of the two runs
            // first after a change decides the stroke kept on the graphics until the state dirties
            // it again.
            fState.markClean(JavaDrawableState.DirtyFlag.Stroke);

        }
    }
    
    /**
     * Same dirty check as updateGraphicsStroke, but it installs the undashed stroke from
     * createSpecialSolidStroke.
     */
    private void updateGraphicsStrokeModified() {
        // update the stroke if it's dirty
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Stroke)) {
            // Join is passed before cap, matching that method's parameter order, which differs
            // from createStroke's.
            fDrawGraphics2d.setStroke(createSpecialSolidStroke(fState.getLineWidth(), 
                                                               fState.getJoinStyle(), 
                                                               fState.getCapStyle()));
            // Marks the stroke clean, so a following drawLine reuses this stroke until the state
            // changes.
            fState.markClean(JavaDrawableState.DirtyFlag.Stroke);

        }
    }

    /**
     * State is synced in a fixed order: antialiasing, then clip, then stroke, so the outline uses
     * current hints, clip and dash pattern.
     */
    private void drawLine(float x1, float y1, float x2, float y2, final Paint p)
    {
        // update states
        updateLineAntiAliasing();
        // Clip is refreshed after the hints and before the stroke.
        updateGraphicsClip();
        // The stroke is rebuilt only when the state marks it dirty.
        updateGraphicsStroke();

        // do draw
        fDrawGraphics2d.setPaint(p);
        // The line is stroked as a Line2D with the current stroke, so caps and dashes apply.
        fDrawGraphics2d.draw(new Line2D.Float(x1, y1, x2, y2));
    }

    /**
     * Turns the line into its stroked outline and fills that area, so a gradient, colormap or
     * texture paint is sampled over the full thickness and dash pattern.
     */
    private void fillLine(float x1, float y1, float x2, float y2, final Paint p)
    {
        // update states
        updateLineAntiAliasing();
        // Same state order as drawLine.
        updateGraphicsClip();
        // The current stroke, dashes included, shapes the area to be filled.
        updateGraphicsStroke();

        // do draw
        fDrawGraphics2d.setPaint(p);
        // create stroke 
        Shape shape = fDrawGraphics2d.getStroke().createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
        // Filling on the stroke graphics keeps line antialiasing on the outline edges.
        fDrawGraphics2d.fill(shape);
    }

    /**
     * Line with a ready Color, stroked by drawLine.
     */
    public void drawSolidLine(float x1, float y1, float x2, float y2, Color c)
    {
        // Color is used as the Paint directly.
        drawLine(x1, y1, x2, y2, (Paint)c);
    }

    // Color is an integer value in ARGB order.
    public void drawSolidLine(float x1, float y1, float x2, float y2, int c)
    {
        // Converts the ARGB integer, then strokes the line.
        drawLine(x1, y1, x2, y2, int2Color(c));
    }
    
    /**
     * Builds a solid, undashed stroke whose join is bevel only when asked, and round for miter or
     * round. Example: miter with width 3 gives a width-3 round-join stroke.
     */
    private Stroke createSpecialSolidStroke(float lineWidth, int joinStyle, int capStyle) {
        // Round join is the default for any join other than bevel.
        int specialJoin = BasicStroke.JOIN_ROUND;
        if (joinStyle == BasicStroke.JOIN_BEVEL) {
            specialJoin = BasicStroke.JOIN_BEVEL;
        }
        
        // The cap passes through unchanged.
        return new BasicStroke(lineWidth, capStyle, specialJoin);
    }
    
    /**
     * Draws the whole strip as one shape built from the point array and the closed flag, so joins
     * form between segments rather than each segment being capped alone.
     */
    public void drawSolidLineStrip(final PointArray points, int c, boolean closed)
    {
        final long sectionSize = LINE_STRIP_SECTION_SIZE;
        // update states
        updateLineAntiAliasing();
        // Clip is refreshed before the stroke is chosen.
        updateGraphicsClip();

        // long solid strips with miter joins use the special solid stroke
        if (isMiterJoin() && 
            isSolidStroke() &&
            (points.size() > LINE_STRIP_NUMPOINTS_THRESHOLD_ALTER_STROKE)) {
            // Example: 41 points with a miter join and stipple 0xFFFF take this branch; 40 points,
            // or any dashed stipple, use the regular stroke.
            updateGraphicsStrokeModified();
        } else {
            // Below the threshold, or when dashed or not mitered, the regular stroke applies.
            updateGraphicsStroke();
        }

        // One color for the whole strip.
        final Color lineColor = int2Color(c);
        // The paint is set once for the whole strip.
        fDrawGraphics2d.setPaint(lineColor);
         
        // Built from the points and the closed flag, then drawn in a single call.
        PointArrayShape  shape = new PointArrayShape(points, closed);
        // One draw call strokes the whole strip.
        fDrawGraphics2d.draw(shape);
    }

    /**
     * Reports the flag fixed in the constructor; it never changes afterward.
     */
    public boolean isVectorOutPut() {
        // Returns the value read in the constructor.
        return fIsVectorOutput;
    }

    /**
     * Line whose color runs from c1 at the first endpoint to c2 at the second.
     */
    public void drawInterpRGBLine(float x1, float y1, float x2, float y2, int c1, int c2)
    {
        // Equal colors skip the gradient and stroke a plain line.
        if (c1 == c2) {
            // Same result as a solid line of color c1.
            drawSolidLine(x1, y1, x2, y2, c1);
        }
        else {
            // Acyclic gradient anchored at the two endpoints, so cap ends beyond them take the end
            // color.
            GradientPaint gpaint = new GradientPaint(new Point2D.Float(x1, y1), int2Color(c1),
                                                     new Point2D.Float(x2, y2), int2Color(c2));
            // Filled as the stroked outline so the gradient covers the full line width.
            fillLine(x1, y1, x2, y2, gpaint);
        }
    }

    /**
     * Line colored by interpolating colormap indices between the endpoints.
     */
    public void drawInterpIndexLine(float x1, float y1, float x2, float y2,
                                    float idx1, float idx2,
                                    float depth1, float depth2)
    {
        // Raw indices are compared, not colormap entries, so two indices in the same entry still
        // take the paint branch.
        if (idx1 == idx2) {
            // Equal indices give one solid color, white when there is no colormap.
            drawLine(x1, y1, x2, y2, getIndexedColor(idx1));
        }
        else {
            // White is the fallback paint when there is no colormap.
            Paint p = Color.WHITE;
            // With a colormap, both endpoints' index and depth go to ColormapPaint.
            if (fState.getColormap() != null) {
                p = new ColormapPaint(x1, y1, idx1, depth1,
                                      x2, y2, idx2, depth2,
                                      fState.getColormap());
            }
            // Filled as the stroked outline, as with the other paint-based lines.
            fillLine(x1, y1, x2, y2, p);
        }
    }

    /**
     * Lit colormap line; it always goes through fillLine, with no solid shortcut.
     */
    public void drawLitInterpIndexLine(float x1, float y1, float x2, float y2,
                                       float idx1, float idx2,
                                       float depth1, float depth2,
                                       float lightAx1, float lightAy1, float lightAz1,
                                       float lightAx2, float lightAy2, float lightAz2,
                                       float lightBx1, float lightBy1, float lightBz1,
                                       float lightBx2, float lightBy2, float lightBz2)
    {
        // White fallback when the state has no colormap.
        Paint p = Color.WHITE;
        // With a colormap, the endpoint data and both light vector sets go to LitColormapPaint.
        if (fState.getColormap() != null) {
            p = new LitColormapPaint(x1, y1, idx1, depth1,
                                     lightAx1, lightAy1, lightAz1,
                                     lightBx1, lightBy1, lightBz1,
                                     x2, y2, idx2, depth2,
                                     lightAx2, lightAy2, lightAz2,
                                     lightBx2, lightBy2, lightBz2,
                                     fState.getColormap());
        }
        // Filled as the stroked outline.
        fillLine(x1, y1, x2, y2, p);
    }

    /**
     * Textured line; the per-endpoint texture coordinates are s and r.
     */
    public void drawTexturedLine(float x1, float y1, float x2, float y2,
                                 float s1, float r1, float s2, float r2,
                                 float depth1, float depth2)
    {
        // White is used as the paint when there is no texture.
        Color c = Color.WHITE;
        // The fallback color doubles as the paint.
        Paint p = c;
        // With a texture, both endpoints' coordinates and depths go to Texture2DPaint.
        if (fState.getTexture() != null) {
            p = new Texture2DPaint(x1, y1, s1, r1, depth1,
                                   x2, y2, s2, r2, depth2,
                                   fState.getTexture(),
                                   true);
        }
        // Filled as the stroked outline.
        fillLine(x1, y1, x2, y2, p);
    }

    /**
     * Lit textured line, built like drawTexturedLine with two light vectors per endpoint.
     */
    public void drawLitTexturedLine(float x1, float y1, float x2, float y2,
                                    float s1, float t1, float s2, float t2,
                                    float depth1, float depth2,
                                    float lightAx1, float lightAy1, float lightAz1,
                                    float lightAx2, float lightAy2, float lightAz2,
                                    float lightBx1, float lightBy1, float lightBz1,
                                    float lightBx2, float lightBy2, float lightBz2)
    {
        // White fallback when there is no texture.
        Color c = Color.WHITE;
        // The fallback color doubles as the paint.
        Paint p = c;
        // With a texture, endpoint data and both light sets go to LitTexture2DPaint.
        if (fState.getTexture() != null) {
            p = new LitTexture2DPaint(x1, y1, s1, t1, depth1,
                                      lightAx1, lightAy1, lightAz1,
                                      lightBx1, lightBy1, lightBz1,
                                      x2, y2, s2, t2, depth2,
                                      lightAx2, lightAy2, lightAz2,
                                      lightBx2, lightBy2, lightBz2,
                                      fState.getTexture(),
                                      true);
        }
        // Filled as the stroked outline.
        fillLine(x1, y1, x2, y2, p);
    }
    
    //------------------------------------
    // Triangles
    //------------------------------------
    
    private void fillTriangle(float x1, float y1,
                              float x2, float y2,
                              float x3, float y3,
                              final Paint paint)
    {
        // Only the clip is synced; the fill graphics carries no stroke or antialias updates, so
        // triangle edges stay aliased.
        updateGraphicsClip();

        // The paint is set on the fill graphics, leaving the stroke graphics' paint untouched.
        fFillGraphics2d.setPaint(paint);
        // A closed three-vertex path in the given order.
        final GeneralPath path = new GeneralPath();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.closePath();
        // The fill uses the fill graphics' current transform and clip.
        fFillGraphics2d.fill(path);
    }

    // Fill triangle using MWPaint. While drawing is held, the triangle and its
    // paint are queued. Otherwise, if the paint has uniform vertex colors the
    // triangle is filled with a solid paint, else with the paint itself by
    // delegating to the fillTriangle() call above.
    private void fillTriangle(float x1, float y1,
                              float x2, float y2,
                              float x3, float y3,
                              MWPaint paint)
    {
        // While held, the triangle is queued with double coordinates and the paint by reference,
        // and nothing is drawn or clipped yet.
        if (fHoldDrawing) {
            // Aggregate paint info so that we can call the appropriate Java API to 
            //   fill in the triangle entity
            fTrianglePaintPairList.queueTriangleAndPaint(new HGTriangle(new Point2D.Double(x1, y1), 
                                                                        new Point2D.Double(x2, y2), 
                                                                        new Point2D.Double(x3, y3)), 
                                                         paint);
        }
        else
        {
            // Only a GouraudPaint with equal vertex colors collapses to solid; other MWPaint types
            // always take the paint branch.
            Pair<Integer, Boolean> solidInfo = getSolidColor(paint);
            // Meaningful only when the second value is true.
            int solidColor = solidInfo.getFirst();
            // True only for a GouraudPaint whose three vertex colors are equal.
            boolean solid = solidInfo.getSecond();
            // Uniform color takes the SolidPaint path.
            if (solid) {
                // if paint got flushed to a solid before being applied, the triangle can go thru an optimized path
                Color c = int2Color(solidColor);
                // The cast to Paint selects the other overload; without it this call would resolve
                // back to this method.
                fillTriangle(x1, y1, x2, y2, x3, y3, (Paint)new SolidPaint(c));
            } else {
                // if colors aren't uniform across the vertices, then triangle will get filled using a gradient 
                fillTriangle(x1, y1, x2, y2, x3, y3, (Paint)paint);    
            }
        }
    }

    /**
     * Solid triangle with a ready Color, wrapped in a SolidPaint.
     */
    public void fillSolidTriangle(float x1, float y1,
                                  float x2, float y2,
                                  float x3, float y3,
                                  Color c)
    {
        // Wraps the color in a SolidPaint; which fillTriangle overload runs depends on
        // SolidPaint's type.
        fillTriangle(x1, y1, x2, y2, x3, y3, new SolidPaint(c));
    }

    // Color is an integer value in ARGB order.
    public void fillSolidTriangle(float x1, float y1,
                                  float x2, float y2,
                                  float x3, float y3,
                                  int c)
    {
        // Converts the ARGB color, then delegates to the Color overload.
        fillSolidTriangle(x1, y1, x2, y2, x3, y3, int2Color(c));
    }

    /**
     * Wraps three ARGB vertex colors in a GouraudPaint so the fill blends them across the
     * triangle.
     */
    private MWPaint createGouraudPaint(float x1, float y1,
                                      float x2, float y2,
                                      float x3, float y3,
                                      int c1, int c2, int c3)
    {
        // Each point keeps its own color; getSolidColor later reads those three colors back.
        return new GouraudPaint(new Point2D.Float(x1, y1), c1,
                                new Point2D.Float(x2, y2), c2,
                                new Point2D.Float(x3, y3), c3);
    }

    /**
     * Triangle with ARGB colors at each vertex.
     */
    public void fillInterpRGBTriangle(float x1, float y1,
                                      float x2, float y2,
                                      float x3, float y3,
                                      int c1, int c2, int c3)
    {
        // return if triangle (patch) has zero width or height
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
            // The early return applies only to vector output; raster output always continues.
            return;
        }
                                      
        // Color is an integer value in ARGB order.
        if (c1 == c2 && c2 == c3 && !fHoldDrawing) {
            // Uniform colors outside hold fill with SolidPaint. While held, even uniform colors
            // get a GouraudPaint so the triangle is queued and getSolidColor can recognise it
            // later.
            fillTriangle(x1, y1, x2, y2, x3, y3, (Paint)new SolidPaint(int2Color(c1)));
        } else {
            // Different colors, or held drawing, build a GouraudPaint and route it through the
            // MWPaint overload.
            fillTriangle(x1, y1, x2, y2, x3, y3, 
                         createGouraudPaint(x1, y1, x2, y2, x3, y3, c1, c2, c3));
        }
    }

    /**
     * Builds the colormap paint for a triangle from the state's current colormap.
     */
    private MWPaint createColorMapPaint(float x1, float y1,
                                        float x2, float y2,
                                        float x3, float y3,
                                        float idx1, float idx2, float idx3,
                                        float depth1, float depth2, float depth3)
    {
        // Read at call time, so the paint uses whichever colormap the state holds now.
        final ColorMap cmap = fState.getColormap();
        // Index and depth are passed per vertex along with the colormap.
        return new ColormapPaint(x1, y1, idx1, depth1,
                                    x2, y2, idx2, depth2,
                                    x3, y3, idx3, depth3,
                                    cmap);
    }
    
    /**
     * Triangle colored by interpolating colormap indices.
     */
    public void fillInterpIndexTriangle(float x1, float y1,
                                        float x2, float y2,
                                        float x3, float y3,
                                        float idx1, float idx2, float idx3,
                                        float depth1, float depth2, float depth3)
    {
        // return if triangle (patch) has zero width or height
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
            // Only vector output skips degenerate triangles.
            return;
        }
    
        // Read once for both the index comparison and the paint.
        final ColorMap cmap = fState.getColormap();
        // singleIndex starts true when there is no colormap or all three raw indices match;
        // otherwise mapped entries decide below.
        boolean singleIndex = !(cmap != null && (idx1 != idx2 || idx1 != idx3));
        // Only differing raw indices with a colormap need the entry check.
        if (!singleIndex) {
            // Mapping to entries lets distinct scaled values that land in one entry still count as
            // one color.
            final int cmapId1 = indexToColormapIndex(cmap, idx1);
            final int cmapId2 = indexToColormapIndex(cmap, idx2);
            final int cmapId3 = indexToColormapIndex(cmap, idx3);
            // True only when all three land in the same entry.
            singleIndex = (cmapId1 == cmapId2 && cmapId1 == cmapId3);
        }

        // One color outside hold fills solid, white when there is no colormap; while held the
        // colormap paint is always built and queued.
        if (singleIndex && !fHoldDrawing) {
            // The solid color comes from the first vertex index.
            fillTriangle(x1, y1, x2, y2, x3, y3, (Paint)new SolidPaint(getIndexedColor(idx1)));
        } else {
            // Otherwise the interpolating paint goes through the MWPaint overload.
            fillTriangle(x1, y1, x2, y2, x3, y3, 
                            createColorMapPaint(x1, y1, x2, y2, x3, y3,
                                                idx1, idx2, idx3,
                                                depth1, depth2, depth3));
        }
    }

    /**
     * Lit colormap paint for a triangle; returns null when the state has no colormap.
     */
    private MWPaint createLitColormapPaint(float x1, float y1,
                                        float x2, float y2,
                                        float x3, float y3,
                                        float idx1, float idx2, float idx3,
                                        float depth1, float depth2, float depth3,
                                        float lightAx1, float lightAy1, float lightAz1,
                                        float lightAx2, float lightAy2, float lightAz2,
                                        float lightAx3, float lightAy3, float lightAz3,
                                        float lightBx1, float lightBy1, float lightBz1,
                                        float lightBx2, float lightBy2, float lightBz2,
                                        float lightBx3, float lightBy3, float lightBz3)
    {
        // Read at call time, so the current colormap is used.
        final ColorMap cmap = fState.getColormap();
        // null when there is no colormap
        MWPaint paint = null;
        // Only with a colormap is the paint built.
        if (cmap != null) {
            // Takes each vertex's point, index, depth and both light vectors, plus the colormap.
            paint = new LitColormapPaint(x1, y1, idx1, depth1, 
                                                 lightAx1, lightAy1, lightAz1,
                                                 lightBx1, lightBy1, lightBz1,
                                                 x2, y2, idx2, depth2, 
                                                 lightAx2, lightAy2, lightAz2,
                                                 lightBx2, lightBy2, lightBz2,
                                                 x3, y3, idx3, depth3,
                                                 lightAx3, lightAy3, lightAz3,
                                                 lightBx3, lightBy3, lightBz3,
                                                 cmap);
        }
        // Null when there is no colormap; callers pass it on as is.
        return paint;
    }
    
    /**
     * Lit colormap triangle; there is no solid-color shortcut, so it always goes through the
     * MWPaint overload.
     */
    public void fillLitInterpIndexTriangle(float x1, float y1,
                                        float x2, float y2,
                                        float x3, float y3,
                                        float idx1, float idx2, float idx3,
                                        float depth1, float depth2, float depth3,
                                        float lightAx1, float lightAy1, float lightAz1,
                                        float lightAx2, float lightAy2, float lightAz2,
                                        float lightAx3, float lightAy3, float lightAz3,
                                        float lightBx1, float lightBy1, float lightBz1,
                                        float lightBx2, float lightBy2, float lightBz2,
                                        float lightBx3, float lightBy3, float lightBz3)
    {
        // return if triangle (patch) has zero width or height
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
            // Only vector output skips zero-area triangles.
            return;
        }
                                            
        // Queued while held, otherwise filled with the lit paint.
        fillTriangle(x1, y1, x2, y2, x3, y3, 
                            createLitColormapPaint(x1, y1, x2, y2, x3, y3,
                                idx1, idx2, idx3,
                                depth1, depth2, depth3,
                                lightAx1, lightAy1, lightAz1,  
                                lightAx2, lightAy2, lightAz2,
                                lightAx3, lightAy3, lightAz3,
                                lightBx1, lightBy1, lightBz1,
                                lightBx2, lightBy2, lightBz2,
                                lightBx3, lightBy3, lightBz3)
                );
    }

    /**
     * Texture paint for a triangle; returns null when there is no texture.
     */
    private MWPaint createTexture2DPaint(float x1, float y1,
                                        float x2, float y2,
                                        float x3, float y3,
                                        float s1, float t1, float s2, float t2, float s3, float t3,
                                        float depth1, float depth2, float depth3,
                                        boolean clamp)
    {

        // Read at call time.
        final TextureMap texture = fState.getTexture();

        // null when there is no texture
        MWPaint paint = null;
        // Only with a texture is the paint built.
        if (texture != null) {
                // The paint receives the negation of clamp as its last argument.
                paint = new Texture2DPaint(x1, y1, s1, t1, depth1,
                                  x2, y2, s2, t2, depth2,
                                  x3, y3, s3, t3, depth3,
                                  texture,
                                  !clamp);
        }
        // Null when there is no texture.
        return paint;
    }

    /**
     * Textured triangle; there is no solid shortcut, so it always uses the MWPaint path.
     */
    public void fillTexturedTriangle(float x1, float y1,
                                     float x2, float y2,
                                     float x3, float y3,
                                     float s1, float t1, float s2, float t2, float s3, float t3,
                                     float depth1, float depth2, float depth3,
                                     boolean clamp)
    {   
        // return if triangle (patch) has zero width or height
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
            // Only vector output skips zero-area triangles.
            return;
        }
        
        // Queued while held, otherwise filled with the texture paint.
        fillTriangle(x1, y1, x2, y2, x3, y3, 
                        createTexture2DPaint(x1, y1, x2, y2, x3, y3,
                                             s1, t1, s2, t2, s3, t3,
                                             depth1, depth2, depth3,
                                             clamp));
    }

    /**
     * Lit texture paint; returns null when there is no texture, and receives the negation of clamp
     * like createTexture2DPaint.
     */
    private MWPaint createLitTexture2DPaint(float x1, float y1,
                                        float x2, float y2,
                                        float x3, float y3,
                                        float s1, float t1, float s2, float t2, float s3, float t3,
                                        float depth1, float depth2, float depth3,
                                        float lightAx1, float lightAy1, float lightAz1,
                                        float lightAx2, float lightAy2, float lightAz2,
                                        float lightAx3, float lightAy3, float lightAz3,
                                        float lightBx1, float lightBy1, float lightBz1,
                                        float lightBx2, float lightBy2, float lightBz2,
                                        float lightBx3, float lightBy3, float lightBz3,
                                        boolean clamp)
    {

        // Read at call time.
        final TextureMap texture = fState.getTexture();
        // null when there is no texture
        MWPaint paint = null;
        // Only with a texture is the paint built.
        if (texture != null) { 
            // Takes per-vertex coordinates, depths and both light vectors, plus the texture.
            paint = new LitTexture2DPaint(x1, y1, s1, t1, depth1,
                                                lightAx1, lightAy1, lightAz1,
                                                lightBx1, lightBy1, lightBz1,
                                                x2, y2, s2, t2, depth2,
                                                lightAx2, lightAy2, lightAz2,
                                                lightBx2, lightBy2, lightBz2,
                                                x3, y3, s3, t3, depth3,
                                                lightAx3, lightAy3, lightAz3,
                                                lightBx3, lightBy3, lightBz3,
                                                texture,
                                                !clamp);
        }
        // Null when there is no texture.
        return paint;
    }

    /**
     * Lit textured triangle, always filled through the MWPaint overload.
     */
    public void fillLitTexturedTriangle(float x1, float y1,
                                     float x2, float y2,
                                     float x3, float y3,
                                     float s1, float t1, float s2, float t2, float s3, float t3,
                                     float depth1, float depth2, float depth3,
                                     float lightAx1, float lightAy1, float lightAz1,
                                     float lightAx2, float lightAy2, float lightAz2,
                                     float lightAx3, float lightAy3, float lightAz3,
                                     float lightBx1, float lightBy1, float lightBz1,
                                     float lightBx2, float lightBy2, float lightBz2,
                                     float lightBx3, float lightBy3, float lightBz3,
                                     boolean clamp)
    {
        // return if triangle (patch) has zero width or height
        if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
            // Only vector output skips zero-area triangles.
            return;
        }
        
        // Queued while held, otherwise filled with the lit texture paint.
        fillTriangle(x1, y1, x2, y2, x3, y3, 
                        createLitTexture2DPaint(x1, y1, x2, y2, x3, y3,
                                                s1, t1, s2, t2, s3, t3,
                                                depth1, depth2, depth3,
                                                lightAx1, lightAy1, lightAz1,  
                                                lightAx2, lightAy2, lightAz2,
                                                lightAx3, lightAy3, lightAz3,
                                                lightBx1, lightBy1, lightBz1,
                                                lightBx2, lightBy2, lightBz2,
                                                lightBx3, lightBy3, lightBz3,
                                                clamp)
                );
    }


    // utility
    private boolean isConvex(float x1, float y1,
                             float x2, float y2,
                             float x3, float y3,
                             float x4, float y4)
    {
        /**
         * Check if a quad is convex. Instead of checking interior angles, we check
         * if the two diagonals are intersected with each other.
         */
        final Point2D d1 = new Point2D.Float(x3 - x1, y3 - y1);
        // d1 runs from vertex 1 to vertex 3 and d2 from vertex 2 to vertex 4, the two diagonals.
        final Point2D d2 = new Point2D.Float(x4 - x2, y4 - y2);
        // det is the 2D cross product of the diagonals; zero means parallel or zero-length
        // diagonals, and such a quad is reported not convex.
        double det = d1.getX()*d2.getY() - d1.getY()*d2.getX();
        if (det == 0) { // two diagonals are parallel, so we don't want to consider it as convex
            return false;
        }
        // v0 joins the start points of the two diagonals, used to solve for where they meet.
        Point2D v0 = new Point2D.Float(x2 - x1, y2 - y1);
        // a1 and a2 are the crossing point's fractions along the two diagonals. Example: unit
        // square (0,0),(1,0),(1,1),(0,1) gives d1 (1,1), d2 (-1,1), det 2, v0 (1,0), and a1 = a2 =
        // 0.5.
        double a1 = (v0.getX() * d1.getY() - v0.getY() * d1.getX()) / det;
        double a2 = (v0.getX() * d2.getY() - v0.getY() * d2.getX()) / det;
        // Both fractions strictly inside (0,1) means the diagonals cross inside both segments, so
        // the quad is convex. A crossing exactly at a vertex, fraction 0 or 1, counts as not
        // convex.
        if (a1 > 0 && a1 < 1 && a2 > 0 && a2 < 1) {
            return true;
        }
        return false;
    }

    /**
     * Fills the quad as one closed four-vertex path in the given order with any Paint.
     */
    private void fillQuad(float x1, float y1,
                          float x2, float y2,
                          float x3, float y3,
                          float x4, float y4,
                          final Paint paint)
    {
        // Only the clip is synced; quads are filled without antialiasing.
        updateGraphicsClip();
        // The paint is set on the fill graphics.
        fFillGraphics2d.setPaint(paint);
        // Vertex order 1-2-3-4 defines the outline.
        final GeneralPath path = new GeneralPath();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        path.closePath();
        // Filled on the fill graphics with its transform and clip.
        fFillGraphics2d.fill(path);
    }

    // Fill quad using MWPaint. While drawing is held, the quad is queued as two
    // triangles sharing the paint. Otherwise the paint is used directly by
    // delegating to the fillQuad() call above.
    private void fillQuad(float x1, float y1,
                          float x2, float y2,
                          float x3, float y3,
                          float x4, float y4,
                          final MWPaint paint)
    {
        // While held, the quad is queued as triangles (1,2,3) and (3,4,1), both sharing one paint.
        // drawQueuedTriangles relies on this split to recover the fourth corner.
        if (fHoldDrawing) {
            // Aggregate paint info so that we can call the appropriate Java API to 
            //   fill in the triangle entity
            fTrianglePaintPairList.queueTriangleAndPaint(new HGTriangle(new Point2D.Double(x1, y1), 
                                                                        new Point2D.Double(x2, y2), 
                                                                        new Point2D.Double(x3, y3)), 
                                                         paint);
            
            // The second triangle starts at vertex 3 and ends at vertex 1, so it shares the 1–3
            // diagonal with the first.
            fTrianglePaintPairList.queueTriangleAndPaint(new HGTriangle(new Point2D.Double(x3, y3), 
                                                                        new Point2D.Double(x4, y4), 
                                                                        new Point2D.Double(x1, y1)), 
                                                         paint);
            
        }
        else {
            // The cast selects the Paint overload so the paint is used directly, not queued again.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, (Paint)paint);
        }
    }

    /**
     * Fills an arbitrary closed polygon with any Paint; at least one point is required, since
     * point 0 is read unconditionally.
     */
    public void fillPolygon(final PointArray points, final Paint paint)
    {
        // The clip is refreshed before the fill.
        updateGraphicsClip();
        // The paint is set on the fill graphics.
        fFillGraphics2d.setPaint(paint);
        // One closed subpath from the points in order.
        final GeneralPath path = new GeneralPath();
        path.moveTo(points.getX(0), points.getY(0));
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.getX(i), points.getY(i));
        }

        path.closePath();
        // Filled on the fill graphics.
        fFillGraphics2d.fill(path);
    }

    /**
     * Turns hold on. It stays on until drawQueuedTriangles, which must be called to draw the
     * queued work and reset hold.
     */
    public void queueTrianglesToDrawLater() {
        // No draw happens here.
        fHoldDrawing = true;
    }


    /**
     * Solid quad; a Color is passed as Paint, so it is drawn at once even while held.
     */
    public void fillSolidQuad(float x1, float y1,
                              float x2, float y2,
                              float x3, float y3,
                              float x4, float y4,
                              Color c)
    {
        // The cast picks the Paint overload, bypassing the queue.
        fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, (Paint)c);
    }

    /**
     * ARGB integer form of the solid quad.
     */
    public void fillSolidQuad(float x1, float y1,
                              float x2, float y2,
                              float x3, float y3,
                              float x4, float y4,
                              int c)
    {
        // Converted color, drawn directly with no queueing.
        fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, int2Color(c));
    }


    // Returns (color, true) when the paint is a GouraudPaint whose vertex colors
    // are all equal, otherwise (Integer.MIN_VALUE, false).
    private Pair<Integer, Boolean> getSolidColor(MWPaint paint) {
        // Initialize the return data
        int solidColor = Integer.MIN_VALUE;
        boolean solid = false;
        // Get list of color arrays encoded in the paint
        int colors[] = null;
        // Non-Gouraud paints leave colors null, so they are never treated as solid.
        if (paint instanceof GouraudPaint) {
            // The first three entries are read as the vertex colors.
            colors = ((GouraudPaint)paint).getColor();
        }
        // Parse the array to see if all values are comparable
        
        if (colors != null) {
            // All three equal means the triangle is one color. Example: {0xFF00FF00, 0xFF00FF00,
            // 0xFF00FF00} gives (0xFF00FF00, true).
            if (colors[0] == colors[1] && colors[1] == colors[2]) {
                solidColor = colors[0];
                solid = true;
            }
        }
        
        // Boxed into a Pair for the caller to unpack.
        return new Pair<Integer, Boolean>(solidColor, solid);
    }

    // Overload of the above method for the pair of paints of a quad.
    private Pair<Integer, Boolean> getSolidColor(MWPaint paint, MWPaint paint2) {
        // Initialize the return data
        int solidColor = Integer.MIN_VALUE;
        boolean solid = false;
        // Get list of color arrays encoded in the paint
        int colors[] = null;
        int colors2[] = null;
        // Both paints must be GouraudPaint, otherwise the quad is reported not solid.
        if (paint instanceof GouraudPaint && paint2 instanceof GouraudPaint) {
            colors = ((GouraudPaint)paint).getColor();
            colors2 = ((GouraudPaint)paint2).getColor();
        }
        // Parse the arrays to see if all values are comparable
        
        if (colors != null && colors2 != null) {
            // The chain ties all three colors of the first paint to the third color of the second,
            // then all three of the second together, so every one of the six must be equal.
            if (colors[0] == colors[1] && colors[1] == colors[2] && colors[2] == colors2[2]
                    && colors2[0] == colors2[1] && colors2[1] == colors2[2]) {
                // all colors of both paints are equal, so the quad is a solid color
                solidColor = colors[0];
                solid = true;
            }
        }
        
        // Boxed result; the color is valid only when the flag is true.
        return new Pair<Integer, Boolean>(solidColor, solid);
    }

    /**
     * Fills a quad rebuilt from two queued triangles. Returns false, drawing nothing, when the
     * quad is not convex, so drawQueuedTriangles falls back to two triangles.
     */
    private boolean fillQuadUsingMWPaint(float x1, float y1,
                                      float x2, float y2,
                                      float x3, float y3,
                                      float x4, float y4,
                                      final MWPaint paint, final MWPaint paint2)
    {
        // Stays false for non-convex quads.
        boolean quadFilled = false;
        // Only convex quads get a single fill; QuadPaint receives the four corners and both
        // triangle paints.
        if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4)) {
            // If color paint data says non-solid then we use a QuadPaint 
            // else we want to dispatch a filling of the quadrilateral as a solid color
            Pair<Integer, Boolean> solidColorInfo = getSolidColor(paint, paint2);
            // Valid only when solid is true.
            int solidColor = solidColorInfo.getFirst();
            // The boxed flag is unboxed here.
            boolean solid = solidColorInfo.getSecond().booleanValue();
            // Set before drawing because both branches below fill.
            quadFilled = true;
            // Six equal Gouraud colors collapse to a solid fill.
            if (solid) {
                // if paint got flushed to a solid before being applied, the quad can go thru an optimized path
                Color c = int2Color(solidColor);
                // The Paint cast picks the direct-fill overload.
                fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, (Paint)new SolidPaint(c));
            } else {
                // if colors aren't uniform across the vertices, then the quad will get filled using a gradient 
                fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
                    new QuadPaint(
                        new Point2D.Float(x1, y1),
                        new Point2D.Float(x2, y2),
                        new Point2D.Float(x3, y3),
                        new Point2D.Float(x4, y4),
                        paint, paint2));
            }
        }
        // True whenever the quad was convex.
        return quadFilled;
    }

    /**
     * Quad with ARGB colors at each corner. It has three paths: one solid color, a QuadPaint for
     * convex quads, or two interpolated triangles split along the 1–3 diagonal.
     */
    public void fillInterpRGBQuad(float x1, float y1,
                                  float x2, float y2,
                                  float x3, float y3,
                                  float x4, float y4,
                                  int c1, int c2, int c3, int c4)
    {

        // All four equal outside hold gives one solid fill.
        if (c1 == c2 && c2 == c3 && c3 == c4 && !fHoldDrawing) {
            // The solid path uses the first color.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, (Paint)new SolidPaint(int2Color(c1)));
        }
        else if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4) && !fHoldDrawing) {
            // First triangle paint over vertices 1, 2, 3.
            final MWPaint p1 = createGouraudPaint(x1, y1, x2, y2, x3, y3,
                                                 c1, c2, c3);
            // Second paint over 3, 4, 1, the same split used by the triangle fallback and by the
            // queued quad.
            final MWPaint p2 = createGouraudPaint(x3, y3, x4, y4, x1, y1,
                                                 c3, c4, c1);

            // QuadPaint receives the corners in order and both triangle paints.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
                    new QuadPaint(
                        new Point2D.Float(x1, y1),
                        new Point2D.Float(x2, y2),
                        new Point2D.Float(x3, y3),
                        new Point2D.Float(x4, y4),
                        p1, p2)
                    );
        }
        else {
            // Non-convex quads, or any quad while held, become two triangles; while held both are
            // queued with GouraudPaint, and under vector output zero-area halves are skipped.
            fillInterpRGBTriangle(x1, y1, x2, y2, x3, y3, c1, c2, c3);
            // Second half of the split, sharing the 1–3 diagonal.
            fillInterpRGBTriangle(x3, y3, x4, y4, x1, y1, c3, c4, c1);
        }
    }

    /**
     * Indexed-color quad with the same three paths as fillInterpRGBQuad, using colormap entries to
     * detect one color.
     */
    public void fillInterpIndexQuad(float x1, float y1,
                                    float x2, float y2,
                                    float x3, float y3,
                                    float x4, float y4,
                                    float idx1, float idx2, float idx3, float idx4,
                                    float depth1, float depth2, float depth3, float depth4)
    {
        // Read once for the comparison.
        final ColorMap cmap = fState.getColormap();
        // True with no colormap or four equal raw indices; otherwise the mapped entries decide.
        boolean singleIndex = !(cmap != null && (idx1 != idx2 || idx1 != idx3 || idx1 != idx4));
        // Differing raw indices need the entry check.
        if (!singleIndex) {
            // All four scaled indices are mapped to entries.
            int cmapId1 = indexToColormapIndex(cmap, idx1);
            int cmapId2 = indexToColormapIndex(cmap, idx2);
            int cmapId3 = indexToColormapIndex(cmap, idx3);
            int cmapId4 = indexToColormapIndex(cmap, idx4);
            // All four in one entry counts as a single color.
            singleIndex = (cmapId1 == cmapId2 && cmapId1 == cmapId3 && cmapId1 == cmapId4);
        }

        // Solid fill outside hold, using the first index's color, white without a colormap.
        if (singleIndex&& !fHoldDrawing) {
            // The first vertex's index gives the color.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, (Paint)new SolidPaint(getIndexedColor(idx1)));
        }
        else if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4) && !fHoldDrawing) {
            // Triangle paints split along the 1–3 diagonal for QuadPaint.
            final MWPaint p1 = createColorMapPaint(x1, y1, x2, y2, x3, y3,
                                                     idx1, idx2, idx3,
                                                     depth1, depth2, depth3);
            // Second paint over 3, 4, 1.
            final MWPaint p2 = createColorMapPaint(x3, y3, x4, y4, x1, y1,
                                                     idx3, idx4, idx1,
                                                     depth3, depth4, depth1);

            // Corners in order plus both paints.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
                    new QuadPaint(
                        new Point2D.Float(x1, y1),
                        new Point2D.Float(x2, y2),
                        new Point2D.Float(x3, y3),
                        new Point2D.Float(x4, y4),
                        p1, p2)
                    );
        }
        else {
            // Fallback split; each half redoes its own zero-area, single-color and hold checks.
            fillInterpIndexTriangle(x1, y1, x2, y2, x3, y3, idx1, idx2, idx3, depth1, depth2, depth3);
            // Second half, sharing the 1–3 diagonal.
            fillInterpIndexTriangle(x3, y3, x4, y4, x1, y1, idx3, idx4, idx1, depth3, depth4, depth1);
        }
    }

    /**
     * Lit colormap quad; there is no solid shortcut, only QuadPaint for a convex quad outside
     * hold, otherwise two triangles.
     */
    public void fillLitInterpIndexQuad(float x1, float y1,
                                       float x2, float y2,
                                       float x3, float y3,
                                       float x4, float y4,
                                       float idx1, float idx2, float idx3, float idx4,
                                       float depth1, float depth2, float depth3, float depth4,
                                       float lightAx1, float lightAy1, float lightAz1,
                                       float lightAx2, float lightAy2, float lightAz2,
                                       float lightAx3, float lightAy3, float lightAz3,
                                       float lightAx4, float lightAy4, float lightAz4,
                                       float lightBx1, float lightBy1, float lightBz1,
                                       float lightBx2, float lightBy2, float lightBz2,
                                       float lightBx3, float lightBy3, float lightBz3,
                                       float lightBx4, float lightBy4, float lightBz4)
    {
        // While held, a convex quad also takes the triangle path so that it is queued.
        if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4) && !fHoldDrawing) {
        
            // Lit paint for triangle 1, 2, 3.
            final MWPaint p1 = createLitColormapPaint(x1, y1, x2, y2, x3, y3,
                                                        idx1, idx2, idx3,
                                                        depth1, depth2, depth3,
                                                        lightAx1, lightAy1, lightAz1,
                                                        lightAx2, lightAy2, lightAz2,
                                                        lightAx3, lightAy3, lightAz3,
                                                        lightBx1, lightBy1, lightBz1,
                                                        lightBx2, lightBy2, lightBz2,
                                                        lightBx3, lightBy3, lightBz3);
            // Lit paint for triangle 3, 4, 1, with vertex 4's light vectors.
            final MWPaint p2 = createLitColormapPaint(x3, y3, x4, y4, x1, y1,
                                                        idx3, idx4, idx1,
                                                        depth3, depth4, depth1,
                                                        lightAx3, lightAy3, lightAz3,
                                                        lightAx4, lightAy4, lightAz4,
                                                        lightAx1, lightAy1, lightAz1,
                                                        lightBx3, lightBy3, lightBz3,
                                                        lightBx4, lightBy4, lightBz4,
                                                        lightBx1, lightBy1, lightBz1);

            // Corners in order plus both lit paints.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
                    new QuadPaint(
                        new Point2D.Float(x1, y1),
                        new Point2D.Float(x2, y2),
                        new Point2D.Float(x3, y3),
                        new Point2D.Float(x4, y4),
                        p1, p2)
                    );
        }
        else {
            // Split along the 1–3 diagonal; each half skips zero area under vector output and
            // queues while held.
            fillLitInterpIndexTriangle(x1, y1, x2, y2, x3, y3, idx1, idx2, idx3, depth1, depth2, depth3,
                                    lightAx1, lightAy1, lightAz1,
                                    lightAx2, lightAy2, lightAz2,
                                    lightAx3, lightAy3, lightAz3,  
                                    lightBx1, lightBy1, lightBz1,
                                    lightBx2, lightBy2, lightBz2,
                                    lightBx3, lightBy3, lightBz3);
            
            // Second half with vertices 3, 4, 1.
            fillLitInterpIndexTriangle(x3, y3, x4, y4, x1, y1, idx3, idx4, idx1, depth3, depth4, depth1,
                                     lightAx3, lightAy3, lightAz3,
                                     lightAx4, lightAy4, lightAz4,
                                     lightAx1, lightAy1, lightAz1,  
                                     lightBx3, lightBy3, lightBz3,
                                     lightBx4, lightBy4, lightBz4,
                                     lightBx1, lightBy1, lightBz1);
        }
    }

    /**
     * Textured quad. When both halves share one texture gradient, a single paint covers the whole
     * quad; otherwise it uses QuadPaint or two triangles.
     */
    public void fillTexturedQuad(float x1, float y1,
                                 float x2, float y2,
                                 float x3, float y3,
                                 float x4, float y4,
                                 float s1, float t1,
                                 float s2, float t2,
                                 float s3, float t3,
                                 float s4, float t4,
                                 float depth1, float depth2, float depth3, float depth4,
                                 boolean clamp)
    {
        // Read once; without a texture both paints stay null.
        final TextureMap texture = fState.getTexture();
        // Both paints stay null when the state has no texture.
        Texture2DPaint p1 = null, p2 = null;
        // Both halves get a paint over the same texture, with the negation of clamp.
        if (texture != null) {
            // First half over vertices 1, 2, 3.
            p1 = new Texture2DPaint(x1, y1, s1, t1, depth1,
                                           x2, y2, s2, t2, depth2,
                                           x3, y3, s3, t3, depth3,
                                           texture,
                                           !clamp);
            // Second half over 3, 4, 1, split along the same diagonal as the other quads.
            p2 = new Texture2DPaint(x3, y3, s3, t3, depth3,
                                           x4, y4, s4, t4, depth4,
                                           x1, y1, s1, t1, depth1,
                                           texture,
                                           !clamp);
        }

        // The split path runs when a texture exists and either the two halves map the texture
        // differently under the fill transform or drawing is held.
        if (p1 != null && (!p1.isTextureGradientEqual(p2, fFillGraphics2d.getTransform()) || fHoldDrawing)) {
            // Convex quads outside hold use one QuadPaint fill.
            if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4) && !fHoldDrawing) {
                // Corners in order plus both texture paints.
                fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
                        new QuadPaint(
                            new Point2D.Float(x1, y1),
                            new Point2D.Float(x2, y2),
                            new Point2D.Float(x3, y3),
                            new Point2D.Float(x4, y4),
                            p1, p2)
                        );
            }
            else {
                // skip a triangle (patch) with zero width or height
                if (!isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
                    // While held, this queues the half; otherwise it fills it.
                    fillTriangle(x1, y1, x2, y2, x3, y3, p1);
                }
                
                // The second half is checked for zero area on its own.
                if (!isZeroWidthOrHeightTriangle(x3, y3, x4, y4, x1, y1)) {
                    // Queued while held, otherwise filled.
                    fillTriangle(x3, y3, x4, y4, x1, y1, p2);
                }
            }
        }
        else {
            // Reached with no texture, where p1 is null, or when both halves share a gradient
            // outside hold; then p1 alone paints all four corners.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, p1);
        }
    }

    /**
     * Lit textured quad, with the same branching as fillLitInterpIndexQuad: QuadPaint when convex
     * and not held, otherwise two lit textured triangles.
     */
    public void fillLitTexturedQuad(float x1, float y1,
                                    float x2, float y2,
                                    float x3, float y3,
                                    float x4, float y4,
                                    float s1, float t1,
                                    float s2, float t2,
                                    float s3, float t3,
                                    float s4, float t4,
                                    float depth1, float depth2, float depth3, float depth4,
                                    float lightAx1, float lightAy1, float lightAz1,
                                    float lightAx2, float lightAy2, float lightAz2,
                                    float lightAx3, float lightAy3, float lightAz3,
                                    float lightAx4, float lightAy4, float lightAz4,
                                    float lightBx1, float lightBy1, float lightBz1,
                                    float lightBx2, float lightBy2, float lightBz2,
                                    float lightBx3, float lightBy3, float lightBz3,
                                    float lightBx4, float lightBy4, float lightBz4,
                                    boolean clamp)
    {
        // Held drawing forces the triangle path so the halves are queued.
        if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4) && !fHoldDrawing) {
            // First-half lit texture paint; null without a texture.
            MWPaint p1 = createLitTexture2DPaint(x1, y1, x2, y2, x3, y3,
                                             s1, t1, s2, t2, s3, t3,
                                             depth1, depth2, depth3,
                                             lightAx1, lightAy1, lightAz1,
                                             lightAx2, lightAy2, lightAz2,
                                             lightAx3, lightAy3, lightAz3,  
                                             lightBx1, lightBy1, lightBz1,
                                             lightBx2, lightBy2, lightBz2,
                                             lightBx3, lightBy3, lightBz3,
                                             clamp);
            // Second-half paint over 3, 4, 1.
            MWPaint p2 = createLitTexture2DPaint(x3, y3, x4, y4, x1, y1,
                                             s3, t3, s4, t4, s1, t1,
                                             depth3, depth4, depth1,
                                             lightAx3, lightAy3, lightAz3,
                                             lightAx4, lightAy4, lightAz4,
                                             lightAx1, lightAy1, lightAz1,  
                                             lightBx3, lightBy3, lightBz3,
                                             lightBx4, lightBy4, lightBz4,
                                             lightBx1, lightBy1, lightBz1,
                                             clamp);

            // Corners in order plus both paints.
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
                    new QuadPaint(
                        new Point2D.Float(x1, y1),
                        new Point2D.Float(x2, y2),
                        new Point2D.Float(x3, y3),
                        new Point2D.Float(x4, y4),
                        p1, p2)
                    );
        }
    else {
            // First triangle; it skips zero area under vector output.
            fillLitTexturedTriangle(x1, y1, x2, y2, x3, y3,
                                         s1, t1, s2, t2, s3, t3,
                                         depth1, depth2, depth3,
                                         lightAx1, lightAy1, lightAz1,
                                         lightAx2, lightAy2, lightAz2,
                                         lightAx3, lightAy3, lightAz3,  
                                         lightBx1, lightBy1, lightBz1,
                                         lightBx2, lightBy2, lightBz2,
                                         lightBx3, lightBy3, lightBz3,
                                         clamp);
            // Second triangle, sharing the 1–3 diagonal.
            fillLitTexturedTriangle(x3, y3, x4, y4, x1, y1,
                                         s3, t3, s4, t4, s1, t1,
                                         depth3, depth4, depth1,
                                         lightAx3, lightAy3, lightAz3,
                                         lightAx4, lightAy4, lightAz4,
                                         lightAx1, lightAy1, lightAz1,  
                                         lightBx3, lightBy3, lightBz3,
                                         lightBx4, lightBy4, lightBz4,
                                         lightBx1, lightBy1, lightBz1,
                                         clamp);
        }
    }
    
    // Returns a GeneralPath made of the closed polygons of the polygon array
    private GeneralPath getPath(final PolygonArray polygons) {
        // Each polygon becomes a closed subpath of one path, filled with GeneralPath's default
        // non-zero winding rule. Every polygon needs at least one point, since point 0 is read
        // unconditionally.
        final GeneralPath path = new GeneralPath();
        // Reused for each polygon in turn.
        PointArray curpoly = null;
        // One subpath per polygon.
        for (int j=0; j < polygons.size(); j++) {
            // Polygon j supplies this subpath.
            curpoly = polygons.getPolygon(j);
            // Each polygon starts a new subpath, so polygons are not joined by edges.
            path.moveTo(curpoly.getX(0), curpoly.getY(0));
            // Remaining points in order.
            for (int i = 1; i < curpoly.size(); i++) {
                path.lineTo(curpoly.getX(i), curpoly.getY(i));
            }
            // Close the path
            path.closePath();
        }
        // An empty array gives an empty path.
        return path;
    }
    
    // Draws all queued triangles; two triangles forming a convex quad are
    // filled together with a QuadPaint
    public void drawQueuedTriangles(final PolygonArray polygons) {
        // Hold is cleared first so the fillTriangle calls below draw instead of queueing again.
        fHoldDrawing = false;
        // With polygons the batch is classified; without them every triangle is filled alone.
        if (polygons.size() > 0) {
            // (i)   one triangle in this batch: fill it directly
            // (ii)  two triangles forming a single quad: try to fill them as a quad
            // (iii) otherwise: fill the polygons using a polygon paint
            if (fTrianglePaintPairList.size() == 1) {
                // With exactly one queued triangle the polygons are ignored and it is filled
                // directly.
                final HGTriangle tri = fTrianglePaintPairList.get(0).getTriangle();
                // The paint queued with that triangle.
                final MWPaint paint = fTrianglePaintPairList.get(0).getPaint();
                // Coordinates go back to float for the fill overloads.
                fillTriangle((float)tri.getP1().getX(),
                        (float)tri.getP1().getY(),
                        (float)tri.getP2().getX(),
                        (float)tri.getP2().getY(),
                        (float)tri.getP3().getX(),
                        (float)tri.getP3().getY(),
                        paint);
            }
            else if (polygons.size()== 1 && 
                     polygons.getPolygon(0).size() == 4 &&
                     fTrianglePaintPairList.size() == 2) {
                // The two triangles are taken in queue order.
                final HGTriangle tri0 = fTrianglePaintPairList.get(0).getTriangle();
                final HGTriangle tri1 = fTrianglePaintPairList.get(1).getTriangle();
                // Each paint is matched to its triangle.
                final MWPaint paint0 = fTrianglePaintPairList.get(0).getPaint();
                final MWPaint paint1 = fTrianglePaintPairList.get(1).getPaint();
                
                // Stays false until a convex quad has been filled.
                boolean quadFilled = false;
                // Placeholder values, used only when q4set becomes true.
                float q4x = -1.0f;
                float q4y = -1.0f;
                boolean q4set = false;
                // A vertex of the second triangle matching none of the first's is the quad's
                // fourth corner. Example: fillQuad's split (1,2,3),(3,4,1) leaves only P2 of the
                // second triangle unmatched. Matching is exact Point2D equality.
                boolean t1p1IsQ4 = !tri1.getP1().equals(tri0.getP1()) && 
                                   !tri1.getP1().equals(tri0.getP2()) && 
                                   !tri1.getP1().equals(tri0.getP3()); 
                // Checks the second vertex the same way.
                boolean t1p2IsQ4 = !tri1.getP2().equals(tri0.getP1()) && 
                                   !tri1.getP2().equals(tri0.getP2()) && 
                                   !tri1.getP2().equals(tri0.getP3()); 
                // Checks the third vertex the same way.
                boolean t1p3IsQ4 = !tri1.getP3().equals(tri0.getP1()) && 
                                   !tri1.getP3().equals(tri0.getP2()) && 
                                   !tri1.getP3().equals(tri0.getP3());
                
                
                // The first unmatched vertex found is taken as the fourth corner.
                if (t1p1IsQ4) {
                    q4x = (float)tri1.getP1().getX();
                    q4y = (float)tri1.getP1().getY();
                    q4set = true;
                }
                else if (t1p2IsQ4) {
                    q4x = (float)tri1.getP2().getX();
                    q4y = (float)tri1.getP2().getY();
                    q4set = true;
                }
                else if (t1p3IsQ4) {
                    q4x = (float)tri1.getP3().getX();
                    q4y = (float)tri1.getP3().getY();
                    q4set = true;
                }
                
                // If every vertex of the second triangle matches the first, no fourth corner
                // exists and both triangles are filled separately.
                if (q4set) {
                    // The quad is passed as the first triangle's vertices followed by the fourth
                    // corner; for fillQuad's split this restores the original 1-2-3-4 order.
                    quadFilled = fillQuadUsingMWPaint((float)tri0.getP1().getX(),
                                           (float)tri0.getP1().getY(),
                                           (float)tri0.getP2().getX(),
                                           (float)tri0.getP2().getY(),
                                           (float)tri0.getP3().getX(),
                                           (float)tri0.getP3().getY(),
                                           q4x, q4y,
                                           paint0, paint1);
                }
                // If the triangles did not pass the test for quad (convex), 
                // then fill both triangles separately
                if (!quadFilled) {
                    // Fill 1st triangle
                    fillTriangle((float)tri0.getP1().getX(),
                            (float)tri0.getP1().getY(),
                            (float)tri0.getP2().getX(),
                            (float)tri0.getP2().getY(),
                            (float)tri0.getP3().getX(),
                            (float)tri0.getP3().getY(),
                            paint0);
                    // Fill 2nd triangle
                    fillTriangle((float)tri1.getP1().getX(),
                            (float)tri1.getP1().getY(),
                            (float)tri1.getP2().getX(),
                            (float)tri1.getP2().getY(),
                            (float)tri1.getP3().getX(),
                            (float)tri1.getP3().getY(),
                            paint1);
                }
                
            }
            
            else {
                // Any other batch is filled once over the polygon outline, with a PolygonPaint
                // built from the whole queue.
                final GeneralPath path = getPath(polygons);           
                // The paint receives the queue and the path together.
                final PolygonPaint paint = new PolygonPaint(fTrianglePaintPairList, path);
                // Fill the polygons(triangles) 
                updateGraphicsClip();
                // The paint is set on the fill graphics before the single fill.
                fFillGraphics2d.setPaint(paint);
                // Only OutOfMemoryError is caught, and only around this fill.
                try {
                    fFillGraphics2d.fill(path);
                } catch(OutOfMemoryError exception) {
                    // Before rethrowing, the hold flag and queue are reset so the drawable can be
                    // used again.
                    fHoldDrawing = false;
                    // The queued pairs are dropped before the error propagates.
                    fTrianglePaintPairList.clear();
                    throw exception;
                }
            }
        }
        else // without polygons, just fill the triangles separately
        {
            // Without polygons every queued pair is filled on its own, in queue order.
            for (final TriangleMWPaintPair trianglePaintPair : fTrianglePaintPairList) {
                final HGTriangle tri = trianglePaintPair.getTriangle();
                // Each triangle uses the paint queued with it.
                final MWPaint paint = trianglePaintPair.getPaint();
                fillTriangle((float)tri.getP1().getX(),
                        (float)tri.getP1().getY(),
                        (float)tri.getP2().getX(),
                        (float)tri.getP2().getY(),
                        (float)tri.getP3().getX(),
                        (float)tri.getP3().getY(),
                        paint);
            }
        }
        
        // The queue is emptied on every normal exit, so each hold batch is drawn once.
        fTrianglePaintPairList.clear();
    }
    
    /**
     * Solid polygon from an ARGB color; at least one point is required, since point 0 is read
     * unconditionally.
     */
    public void drawSolidPolygon(final PointArray points, int c)
    {
        // The clip is refreshed before the fill.
        updateGraphicsClip();
        // The color is converted through int2Color.
        fFillGraphics2d.setPaint(int2Color(c));
        // One closed subpath from the points in order.
        final GeneralPath path = new GeneralPath();
        path.moveTo(points.getX(0), points.getY(0));
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.getX(i), points.getY(i));
        }

        path.closePath();
        // Filled without antialiasing on the fill graphics.
        fFillGraphics2d.fill(path);
    }
    
    /**
     * All polygons filled in one call with one color, using the non-zero winding path from
     * getPath.
     */
    public void drawSolidPolygons(final PolygonArray polygons, int c) {
        // The clip is refreshed before the fill.
        updateGraphicsClip();
        // One color for every polygon.
        fFillGraphics2d.setPaint(int2Color(c));
        // The combined path is filled in one call.
        fFillGraphics2d.fill(getPath(polygons));
    }


    //---------------------------------
    //   background & label
    //---------------------------------

    public void clearBackground(int w, int h, float r, float g, float b, float a)
    {
        // Does nothing if the fill graphics is null.
        if (fFillGraphics2d != null) {
            // The background fill respects the current clip.
            updateGraphicsClip();
            // Components must be in 0..1, or Color throws IllegalArgumentException. Example:
            // (1,1,1,1) is opaque white.
            final Color c = new Color(r, g, b, a);
            // The previous color is saved and restored so later fills that rely on it are not
            // changed.
            final Color oc = fFillGraphics2d.getColor();
            fFillGraphics2d.setColor(c);
            // Fills from the user-space origin over w by h under the fill graphics' transform.
            fFillGraphics2d.fillRect(0, 0, w, h);
            // The saved color is put back.
            fFillGraphics2d.setColor(oc);
        }
    }
    
    /**
     * Reports a triangle drawn from a zero area patch, so that nothing is drawn.
     * Only applies to vector output.
     */
    private boolean isZeroWidthOrHeightTriangle(float x1, float y1,
                                   float x2, float y2,
                                   float x3, float y3)
    {
        // Only vector output reports degenerate triangles; raster output always gets false.
        if (fIsVectorOutput) {
            // True when all three x match or all three y match. Example: (0,0),(0,5),(0,9) is
            // true; a slanted line of three points is not caught.
            return (((x1 == x2) && (x1 == x3)) || ((y1 == y2) && (y1 == y3)));
        }
        // Raster output never skips a triangle.
        return false;
    }

    /**
     * Returns true to skip a marker. Anchor-point clipping tests the marker's center against the
     * state clip; geometry clipping refreshes the graphics clip and lets Java2D cut the shape. Any
     * other type returns false without touching the clip.
     */
    private boolean clipMarker(final double x, final double y)
    {
        // Read on every marker, so a clipping-type change takes effect at once.
        final int style = fState.getMarkerClippingType();
        boolean outClip = false;
        // Geometry mode never skips; it only makes sure the graphics clip is current.
        if (style == MARKER_CLIPPING_TYPE_GEOMETRY) {
            // use the Java default geom clipping
            updateGraphicsClip();
        }
        else if (style == MARKER_CLIPPING_TYPE_ANCHOR_POINT) {
            // Anchor mode checks only the center point.
            final Rectangle2D rectClip = fState.getClip();
            // A null clip skips nothing. Rectangle2D.contains excludes the right and bottom edges,
            // so an anchor exactly on them is skipped.
            if (rectClip != null && !rectClip.contains(x, y)) {
                outClip = true;
            }
        }

        // False means the marker is drawn.
        return outClip;
    }

    // Marker drawing - with constant size
    private Shape getMarkerShape(int style, double size)
    {
        // Every shape is centered on the origin; drawShape translates it onto the anchor.
        Shape shape;
        switch (style) {
        case MARKER_STYLE_NONE:
            // No marker: an empty path draws nothing.
            shape = new GeneralPath();
            break;
        case MARKER_STYLE_POINT:
            // Point style also maps to an empty path.
            shape = new GeneralPath();
            break;
        case MARKER_STYLE_CIRCLE:
            // Circle of radius size, an Arc2D, which drawShape outlines as a ring.
            shape = getCircleShape(size);
            break;
        case MARKER_STYLE_TRIANGLE:
            // Triangle pointing toward +y.
            shape = getTriangleShape(size);
            break;
        case MARKER_STYLE_PYRAMID:
            // Triangle pointing toward -y.
            shape = getPyramidShape(size);
            break;
        case MARKER_STYLE_LEFT:
            // Triangle pointing toward -x.
            shape = getLeftShape(size);
            break;
        case MARKER_STYLE_RIGHT:
            // Triangle pointing toward +x.
            shape = getRightShape(size);
            break;
        case MARKER_STYLE_SQUARE:
            // Square whose half-side is rounded to a whole number.
            shape = getSquareShape(size);
            break;
        case MARKER_STYLE_DIAMOND:
            // Diamond, taller than it is wide.
            shape = getDiamondShape(size);
            break;
        case MARKER_STYLE_PENTAGRAM:
            // Ten-vertex star outline.
            shape = getPentagramShape(size);
            break;
        case MARKER_STYLE_HEXAGRAM:
            // Twelve-vertex outline.
            shape = getHexagramShape(size);
            break;
        case MARKER_STYLE_PLUS:
            // Two open bars crossing at the center.
            shape = getPlusShape(size);
            break;
        case MARKER_STYLE_X:
            // Two open diagonal strokes.
            shape = getXShape(size);
            break;
        case MARKER_STYLE_ASTERISK:
            // Plus and X combined.
            shape = getAsteriskShape(size);
            break;
        case MARKER_STYLE_VBAR:
            // Vertical open bar.
            shape = getVBarShape(size);
            break;
        case MARKER_STYLE_HBAR:
            // Horizontal open bar.
            shape = getHBarShape(size);
            break;
        default:
            // Unknown styles draw nothing.
            shape = new GeneralPath();
        }
        return shape;
    }

    /**
     * Draws one marker per point with per-point or shared sizes and colors. sizes must hold at
     * least one entry, and any color or size array with more than one entry must cover every point
     * index.
     */
    public void drawMarker(final PointArray points,
                           final int markerStyle,
                           final FloatArray sizes,
                           final IntArray lineColors,
                           final IntArray fillColors)
    {
        // convert sizes to double
        Shape shape = null;
        // More than one size means the shape is rebuilt for every point.
        final boolean varSize = (sizes.size() > 1L);
        if (!varSize) {
            // Shapes take half the given size. Example: size 6 gives 3, so a square marker gets
            // half-side round(2.34) = 2.
            shape = getMarkerShape(markerStyle, ((double)sizes.getValue(0)) / 2);
        }

        // Points are drawn in order, each one clipped separately.
        for (int i = 0; i < points.size(); i++) {
            int fillIdx = i, lineIdx = i;
            // A single line color is broadcast to every point.
            if (lineColors.size() == 1) {
                lineIdx = 0;
            }
            // A single fill color is broadcast likewise.
            if (fillColors.size() == 1) {
                fillIdx = 0;
            }

            if (varSize) {
                // Per-point size, halved the same way.
                shape = getMarkerShape(markerStyle, ((double)sizes.getValue(i)) / 2);
            }

            // Draw marker
            final double x = points.getX(i);
            // Coordinates are used as doubles for the clip test and the translation.
            final double y = points.getY(i);
            // Skipped markers draw nothing at all, neither fill nor outline.
            if (!clipMarker(x, y)) {
                // Line and fill colors are passed through as ARGB integers.
                drawShape(shape, x, y, lineColors.getValue(lineIdx), fillColors.getValue(fillIdx));
            }
        }
    }

    /**
     * Fills the shape, then outlines it on top, at (x0,y0). A color of 0 skips that part, so fully
     * transparent black means none.
     */
    protected void drawShape(final Shape geom,
                                double x0, double y0,
                                int lineClr, int fillClr)
    {
        final Point2D offset = new Point2D.Double(x0, y0);

        // Fill only when a fill color is given.
        if (fillClr != 0) {
            // Marker fills are antialiased even though other area fills are not; the hint is
            // turned back off afterwards.
            RenderingHintsHelper.setRenderingHints(fFillGraphics2d, true);
            fFillGraphics2d.setPaint(int2Color(fillClr));
            // Translate and untranslate rather than saving the transform; the net change is zero.
            fFillGraphics2d.translate(offset.getX(), offset.getY());
            fFillGraphics2d.fill(geom);
            fFillGraphics2d.translate(-offset.getX(), -offset.getY());

            // Restores the off setting the constructor gave the fill graphics.
            RenderingHintsHelper.setRenderingHints(fFillGraphics2d, false);
        }

        // Outline only when a line color is given.
        if (lineClr != 0) {
            // Re-applies the state's line smoothing, in case a point draw left antialiasing forced
            // on.
            updateLineAntiAliasing();
            fDrawGraphics2d.setPaint(int2Color(lineClr));
            fDrawGraphics2d.translate(offset.getX(), offset.getY());
            // Only the circle marker is an Arc2D, so only circles take the ring path.
            if (geom instanceof Arc2D) {
                // Circle markers are filled as a ring as wide as the line width.
                final double outerRadius = (((Arc2D)geom).getWidth() + fState.getLineWidth()) / 2.;
                // Example: diameter 6 and line width 2 give outer radius 4 and inner 2, a ring
                // centered on radius 3. A line width larger than the diameter makes the inner
                // radius negative, the inner arc empty, and the result a full disc.
                final double innerRadius = (((Arc2D)geom).getWidth() - fState.getLineWidth()) / 2.;
                final Area outerGeometry = new Area(getCircleShape(outerRadius));
                final Area innerGeometry = new Area(getCircleShape(innerRadius));
                // Subtracting the inner disc leaves the ring to be filled.
                outerGeometry.subtract(innerGeometry);
                fDrawGraphics2d.fill(outerGeometry);
            }
            else {
                // Other markers are drawn with a plain solid stroke; the line stroke is restored
                // once the marker has been drawn.
                final Stroke oldStroke = fDrawGraphics2d.getStroke();
                // The outline stroke has no dash pattern, so stippled line styles do not dash
                // markers; width, cap and join come from the state.
                fDrawGraphics2d.setStroke(new BasicStroke(fState.getLineWidth(),
                                                          fState.getCapStyle(),
                                                          fState.getJoinStyle()));
                // Open marker paths such as bars and X are visible only through this outline pass.
                fDrawGraphics2d.draw(geom);
                // The line stroke is restored so later lines keep their dash pattern.
                fDrawGraphics2d.setStroke(oldStroke);
            }
            // The untranslate must follow both branches so the stroke graphics is left at its
            // original position.
            fDrawGraphics2d.translate(-offset.getX(), -offset.getY());
        }

    }

    private Shape getCircleShape(double r)
    {
        // A full 360-degree arc with CHORD closure forms a closed circle of radius r around the
        // origin.
        final Arc2D geom = new Arc2D.Double(0-r, 0-r, r*2, r*2, 0, 360, Arc2D.CHORD);
        return geom;
    }

    private Shape getTriangleShape(double w)
    {
        // Example: w 3 gives r 3.999, apex (0,3.999) and base corners at y -2.0 and x ±3.46.
        final double r = w * 1.333;
        final GeneralPath path = new GeneralPath();
        // Apex on +y.
        path.moveTo( 0,           0 + r);
        path.lineTo( 0 - 0.866*r, 0 - 0.5*r);
        path.lineTo( 0 + 0.866*r, 0 - 0.5*r);
        path.closePath();
        return path;
    }

    private Shape getPyramidShape(double w)
    {
        // Same vertex distances as the triangle marker, mirrored in y.
        final double r = w * 1.333;
        final GeneralPath path = new GeneralPath();
        // Apex on -y.
        path.moveTo( 0,           0 - r);
        path.lineTo( 0 - 0.866*r, 0 + 0.5*r);
        path.lineTo( 0 + 0.866*r, 0 + 0.5*r);
        path.closePath();
        return path;
    }

    private Shape getLeftShape(double w)
    {
        // Same vertex distances, rotated so the apex lies on -x.
        final double r = w * 1.333;
        final GeneralPath path = new GeneralPath();
        // Apex on -x.
        path.moveTo( 0 - r,       0);
        path.lineTo( 0 + 0.5 *r,  0 - 0.866*r);
        path.lineTo( 0 + 0.5 *r,  0 + 0.866*r);
        path.closePath();
        return path;
    }

    private Shape getRightShape(double w)
    {
        // Apex on +x; mirror of the left triangle.
        final double r = w * 1.333;
        final GeneralPath path = new GeneralPath();
        // Apex on +x.
        path.moveTo( 0 + r,      0);
        path.lineTo( 0 - 0.5 *r, 0 - 0.866*r);
        path.lineTo( 0 - 0.5 *r, 0 + 0.866*r);
        path.closePath();
        return path;
    }

    private Shape getSquareShape(double w)
    {
        // The half-side is rounded to a whole number. Example: w 3 gives round(2.34) = 2, a 4-unit
        // square; w 5 gives 4.
        final double r = Math.round(w*0.78);
        final GeneralPath path = new GeneralPath();
        path.moveTo(0 - r, 0 - r);
        path.lineTo(0 - r, 0 + r);
        path.lineTo(0 + r, 0 + r);
        path.lineTo(0 + r, 0 - r);
        path.closePath();
        return path;
    }

    private Shape getDiamondShape(double w)
    {
        // Half-width is w, half-height 1.33 times w. Example: w 3 gives ±3 in x and ±3.99 in y.
        double r = w;
        // Vertical reach of the diamond.
        double rs = 1.33*r;
        final GeneralPath path = new GeneralPath();
        path.moveTo(0 - r, 0);
        path.lineTo(0,   0 + rs);
        path.lineTo(0 + r, 0);
        path.lineTo(0,   0 - rs);
        path.closePath();
        return path;
    }

    private Shape getPentagramShape(double w)
    {
        // Each cosr/sinr pair squares and sums to about 1, so the five outer vertices lie at
        // distance w from the center.
        double[] cosr = {0.95106, 0.58779};
        double[] sinr = {0.30902, 0.80902};
        // Scales the inner vertices between the tips.
        double r = 0.4;
        final GeneralPath path = new GeneralPath();
        // The path alternates outer tips and inner points around the center.
        path.moveTo(0 - cosr[0]*w, 0 - sinr[0]*w);
        path.lineTo(0 - r*cosr[1]*w, 0 - sinr[0]*w);
        // Top tip at distance w on -y.
        path.lineTo(0, 0 - w);
        path.lineTo(0 + r*cosr[1]*w, 0 - sinr[0]*w);
        path.lineTo(0 + cosr[0]*w, 0 - sinr[0]*w);
        path.lineTo(0 + r*cosr[0]*w, 0 + r*sinr[0]*w);
        path.lineTo(0 + cosr[1]*w, 0 + sinr[1]*w);
        // Bottom inner point at 0.4 times w.
        path.lineTo(0,             0 + r*w);
        path.lineTo(0 - cosr[1]*w, 0 + sinr[1]*w);
        path.lineTo(0 - r*cosr[0]*w, 0 + r*sinr[0]*w);
        path.closePath();
        return path;
    }

    private Shape getHexagramShape(double w)
    {
        // Names are used as they stand. The outer tips at (0,±w) and (±coswid,±sinwid) lie at
        // distance w, and the side points at ±sinwid on the x axis. Example: w 2 gives tips (0,-2)
        // and (±1.732,±1).
        double sqrt1_2 = 0.8660254;
        double sqrt3_2 = 0.5;
        double oneOverSqrt3 = 0.288675;
        double r = 1.0;
        // Horizontal offset of the four side tips.
        double coswid = w * sqrt1_2;
        double sinwid = w * sqrt3_2;
        // Horizontal inset of the points next to the top and bottom tips.
        double midinset = oneOverSqrt3 * w;
        // r is 1, so the top and bottom tips are at distance w.
        double full = r * w;
        final GeneralPath path = new GeneralPath();
        path.moveTo(0 - coswid, 0 - sinwid);
        path.lineTo(0 - midinset, 0 - sinwid);
        path.lineTo(0, 0 - full);
        path.lineTo(0 + midinset, 0 - sinwid);
        path.lineTo(0 + coswid, 0 - sinwid);
        path.lineTo(0 + sinwid, 0);
        path.lineTo(0 + coswid, 0 + sinwid);
        path.lineTo(0 + midinset, 0 + sinwid);
        path.lineTo(0, 0 + full);
        path.lineTo(0 - midinset, 0 + sinwid);
        path.lineTo(0 - coswid, 0 + sinwid);
        path.lineTo(0 - sinwid, 0);
        path.closePath();
        return path;
    }

    private Shape getPlusShape(double w)
    {
        // The cast holds because getVBarShape builds a GeneralPath. Appending with connect false
        // keeps the two bars separate subpaths.
        final GeneralPath path = (GeneralPath)getVBarShape(w);
        // The horizontal bar is added without joining it to the vertical one.
        path.append(getHBarShape(w), false);
        return path;
    }

    private Shape getXShape(double w)
    {
        // Each arm end sits about w from the center, since r times the square root of two is w.
        final double r = w * 0.7071068;
        final GeneralPath path = new GeneralPath();
        // Two separate open subpaths, one per diagonal.
        path.moveTo(0 - r, 0 - r);
        path.lineTo(0 + r, 0 + r);
        // moveTo starts the second stroke without joining it to the first.
        path.moveTo(0 - r, 0 + r);
        path.lineTo(0 + r, 0 - r);
        return path;
    }

    private Shape getAsteriskShape(double w)
    {
        // The plus path is extended with the X strokes, giving four separate lines through the
        // center.
        final GeneralPath path = (GeneralPath)getPlusShape(w);
        path.append(getXShape(w), false);
        return path;
    }

    private Shape getVBarShape(double w)
    {
        final GeneralPath path = new GeneralPath();
        // The half-length is rounded up to a whole number. Example: w 2.5 gives a bar from -3 to
        // 3.
        final double r = Math.ceil(w);
        // An open path with no area, so only the outline pass draws it.
        path.moveTo(0, 0-r);
        path.lineTo(0, 0+r);
        return path;
    }

    private Shape getHBarShape(double w)
    {
        final GeneralPath path = new GeneralPath();
        // Same rounding as the vertical bar.
        final double r = Math.ceil(w);
        // Open path along the x axis, drawn only by the outline pass.
        path.moveTo(0-r, 0);
        path.lineTo(0+r, 0);
        return path;
    }
}
