/*
 * Turns Java 2D drawing calls into metafile records through an EMFWriter. open creates the device,
 * the metafile and a fresh cache of written state, and close ends and disposes them. Each of fill,
 * draw, clear, drawString and drawImage first writes the transform, clip, smoothing and brush,
 * pen, font or text color. It then emits path, text or image records. The write helpers compare
 * each value with fWrittenState and skip any that have not changed, so repeated state costs no
 * records. Drawing calls made while the document is not open return without writing anything.
 */
package com.mathworks.hg.print.metafile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main purpose of this class is to act as a factory for EMFGraphics2D.
 * note: Drawing operations with this object when the document is closed (ie.
 * before open(java.lang.String, int, float, float) is called successfully,
 * after close is called, or after open is called unsuccessfully) has no result.
 * Methods to query properties which are inherently global (i.e., getPath
 * and getDevice) return null when the document not open.
 * 
 */
public class EMFDocument {
    /**
     * Supplies the metafile and every size, point, rect, image and pen record; it is set once by
     * the constructor.
     */
    private EMFWriter fEMFWriter;

    /**
     * Non-null exactly while the document is open; isOpen tests only this field.
     */
    private EMFWriter.Metafile fMetafile = null;

    /**
     * Last values written to the metafile. Each write helper compares against it to skip unchanged
     * records, and doOpen replaces it so a new metafile starts with an empty cache.
     */
    private EMFState fWrittenState = null;

    private EMFDevice fDevice = null;

    /**
     * Fallback used by isTextAsShapes(String) for families that have no entry in
     * fFontTextAsShapes.
     */
    private boolean fDefaultTextAsShapes = false;

    /**
     * Per-family overrides, keyed by the name given to setTextAsShapes; drawString looks them up
     * by Font.getFamily().
     */
    private Map<String, Boolean> fFontTextAsShapes = new HashMap<String, Boolean>();

    /**
     * A 1x1 image created on first use and shared by every document; it only provides a Graphics2D
     * for measuring fonts.
     */
    private static BufferedImage fFontMetricsImage = null;

    /**
     * Supplies the fallback font and paint when a caller's state holds null.
     */
    private static final GraphicsState sDefaultState = new GraphicsState();

    public EMFDocument() {
        this(new DefaultEMFWriter());
    }

    public EMFDocument(EMFWriter writer) {
        fEMFWriter = writer;
    }

    /**
     * Each call gets its own new GraphicsState, so graphics objects do not share attributes, but
     * all of them draw into this document.
     */
    public Graphics2D createGraphics() {
        return new EMFGraphics2D(this, new GraphicsState());
    }

    /**
     * Passes an empty filename straight to doOpen, without the non-empty check done by the other
     * overload.
     */
    public boolean open(int dpi, float width, float height) {
        return doOpen("", dpi, width, height);
    }

    /**
     * A null or empty name throws before any field changes.
     */
    public boolean open(String filename, int dpi, float width, float height) {
        if (filename == null || filename.equals("")) {
            throw new IllegalArgumentException(
                    "Metafile filename must be non-empty");
        }
        return doOpen(filename, dpi, width, height);
    }

    /**
     * If already open, returns true without reopening, so the dpi and size from the first open
     * stay in effect. If begin fails, clear disposes the metafile and the document is closed
     * again.
     */
    private boolean doOpen(String filename, int dpi, float width, float height) {
        if (isOpen()) {
            return true;
        }
        fDevice = new EMFDevice(width, height, dpi);
        EMFWriter.Size size = fEMFWriter.createSize(width, height);
        fMetafile = fEMFWriter.createMetafile(filename, dpi, size);
        fWrittenState = new EMFState();
        boolean result = fMetafile.begin();
        if (result) {
            // Compositing mode is written once per metafile and is not tracked in fWrittenState.
            fMetafile.setCompositingMode(EMFWriter.Metafile.CompositingMode.SRC_OVER);
        } else {
            clear();
        }
        return result;
    }

    /**
     * Returns false when not open. Otherwise it returns the result of end, and the document is
     * cleared even if end failed.
     */
    public boolean close() {
        if (isOpen()) {
            boolean result = fMetafile.end();
            clear();
            return result;
        } else {
            return false;
        }
    }

    /**
     * Requires fMetafile to be non-null. After this, the write helpers must not run, because
     * fWrittenState is null.
     */
    private void clear() {
        fMetafile.dispose();
        fMetafile = null;
        fWrittenState = null;
        fDevice = null;
    }

    public boolean isOpen() {
        return fMetafile != null;
    }

    public EMFWriter getWriter() {
        return fEMFWriter;
    }

    public EMFDevice getDevice() {
        return fDevice;
    }

    public String getPath() {
        if (isOpen()) {
            return fMetafile.getPath();
        } else {
            return null;
        }
    }

    public void setTextAsShapes(boolean text_as_shapes) {
        fDefaultTextAsShapes = text_as_shapes;
    }

    public void setTextAsShapes(String fontName, boolean text_as_shapes) {
        fFontTextAsShapes.put(fontName, text_as_shapes);
    }

    public boolean isTextAsShapes() {
        return fDefaultTextAsShapes;
    }

    /**
     * A per-family entry wins. A missing entry falls back to the default.
     */
    public boolean isTextAsShapes(String fontName) {
        Boolean render_as_shapes = fFontTextAsShapes.get(fontName);
        if (render_as_shapes == null) {
            return fDefaultTextAsShapes;
        } else {
            return render_as_shapes.booleanValue();
        }
    }

    /**
     * Texture paints are drawn as image tiles clipped to the shape. Every other paint sets a brush
     * and fills the path. In both cases the transform is written before the clip, so the clip
     * transform recorded by writeClip matches.
     */
    public void fill(Shape shape, GraphicsState state) {
        if (!isOpen()) {
            return;
        }
        Paint paint = state.getPaint();

        if (paint instanceof TexturePaint) {
            writeTransform(state.getTransform());
            Shape clipShape = shape;
            // The shape is intersected with the caller's clip, so the tiles are cut to both.
            if (state.getClip() != null) {
                clipShape = new Area(clipShape);
                ((Area) clipShape).intersect(new Area(state.getClip()));
            }
            writeClip(clipShape);
            writeSmoothing(state
                    .getRenderingHint(RenderingHints.KEY_ANTIALIASING));
            writeImageSmoothing(state
                    .getRenderingHint(RenderingHints.KEY_INTERPOLATION));

            TexturePaint texPaint = (TexturePaint) paint;
            tileImage(texPaint.getImage(), texPaint.getAnchorRect(), clipShape);
        } else {
            writeTransform(state.getTransform());
            writeClip(state.getClip());
            writeSmoothing(state
                    .getRenderingHint(RenderingHints.KEY_ANTIALIASING));
            writeBrush(state.getPaint());

            // Coordinates stay in user space; the device transform was already written with
            // setXForm.
            PathIterator pathIt = shape.getPathIterator(null);
            // Reading the winding rule does not advance the iterator, so writePath still sees
            // every segment.
            writeFillMode(pathIt);
            writePath(pathIt);
            fMetafile.fillPath();
        }
    }

    /**
     * The native pen path is used only for a null stroke, or for an undashed BasicStroke with a
     * null, Color or GradientPaint paint. Anything else is turned into its outline with
     * createStrokedShape and filled. For example, a BasicStroke with dash array {4, 2} is filled
     * as an outline, which also lets texture paints work.
     */
    public void draw(Shape shape, GraphicsState state) {
        if (!isOpen()) {
            return;
        }
        Stroke stroke = state.getStroke();
        Paint paint = state.getPaint();

        if (stroke == null
                || (stroke instanceof BasicStroke && !hasDashArray((BasicStroke) stroke) && (paint == null
                        || paint instanceof Color || paint instanceof GradientPaint))) {
            writeTransform(state.getTransform());
            writeClip(state.getClip());
            writeSmoothing(state
                    .getRenderingHint(RenderingHints.KEY_ANTIALIASING));
            // The cast holds because the condition only admits null or a BasicStroke; writePen
            // replaces null with a default BasicStroke.
            writePen((BasicStroke) stroke, state.getPaint());

            PathIterator pathIt = shape.getPathIterator(null);
            writePath(pathIt);
            fMetafile.strokePath();
        } else {
            Shape outline = stroke.createStrokedShape(shape);
            fill(outline, state);
        }
    }

    /**
     * An empty dash array counts as solid.
     */
    private boolean hasDashArray(BasicStroke stroke) {
        float[] dashArray = stroke.getDashArray();
        return dashArray != null && dashArray.length > 0;
    }

    /**
     * Fills a rectangle with the background brush. No smoothing is written, so the previous
     * smoothing mode stays in effect. For example, (10, 20, 30, 40) gives the corners (10,20),
     * (40,20), (40,60) and (10,60).
     */
    public void clear(int x, int y, int width, int height, GraphicsState state) {
        if (!isOpen()) {
            return;
        }
        writeTransform(state.getTransform());
        writeClip(state.getClip());
        writeBrush(state.getBackground());

        Path2D.Float p = new Path2D.Float();
        p.moveTo(x, y);
        p.lineTo(x + width, y);
        p.lineTo(x + width, y + height);
        p.lineTo(x, y + height);
        p.closePath();

        PathIterator pathIt = p.getPathIterator(null);
        writeFillMode(pathIt);
        writePath(pathIt);
        fMetafile.fillPath();
    }

    /**
     * Returns null when closed. Missing text antialias and fractional metrics hints fall back to
     * their DEFAULT values. The transform is the device's normalizing transform.
     */
    public FontRenderContext getFontRenderContext(RenderingHints hints) {
        if (!isOpen()) {
            return null;
        }
        Object textAA = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAA == null) {
            textAA = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }
        Object frMetrics = hints.get(RenderingHints.KEY_FRACTIONALMETRICS);
        if (frMetrics == null) {
            frMetrics = RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT;
        }
        AffineTransform txfm = getDevice().getDefaultConfiguration()
                .getNormalizingTransform();
        return new FontRenderContext(txfm, textAA, frMetrics);
    }

    /**
     * Measures the font on the shared image under the normalizing transform, so widths match the
     * device resolution. getFontRenderContext cannot return null here because openness was checked
     * first.
     */
    public FontMetrics getFontMetrics(Font f, RenderingHints hints) {
        if (!isOpen()) {
            return null;
        }
        if (fFontMetricsImage == null) {
            fFontMetricsImage = new BufferedImage(1, 1,
                    BufferedImage.TYPE_INT_ARGB);
        }
        Graphics2D g2d = fFontMetricsImage.createGraphics();
        g2d.setTransform(getFontRenderContext(hints).getTransform());
        FontMetrics metrics = g2d.getFontMetrics(f);
        g2d.dispose();
        return metrics;
    }

    public void drawString(String s, float x, float y, GraphicsState gs) {
        if (!isOpen()) {
            return;
        }
        if (s == null || s.length() == 0) {
            return;
        }
        // Text goes out as outlines when its family is flagged, or when the paint is not a solid
        // Color, because the text color record can only hold a Color.
        if (isTextAsShapes(gs.getFont().getFamily())
                || (gs.getPaint() != null && !(gs.getPaint() instanceof Color))) {
            // paint as shapes method currently taken if nonnull non-color paint
            TextLayout layout = new TextLayout(
                    s,
                    gs.getFont(),
                    getFontRenderContext(gs.getRenderingHints()));
            // The outline is placed with its baseline origin at (x, y).
            Shape o = layout.getOutline(AffineTransform.getTranslateInstance(x,
                    y));
            // fill reads KEY_ANTIALIASING rather than the text hint. The hints are cloned so this
            // temporary mapping can be undone and the caller's state is left as it was.
            RenderingHints savedRenderingHints = (RenderingHints) gs.getRenderingHints().clone();
            Object textAA = textAAHintToSmoothing(gs
                    .getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
            gs.setRenderingHint(RenderingHints.KEY_ANTIALIASING, textAA);
            fill(o, gs);
            gs.setRenderingHints(savedRenderingHints);
        } else {
            // Native text records: the string is split into runs, each with a font that
            // resolveFonts chose.
            writeTransform(gs.getTransform());
            writeClip(gs.getClip());
            writeTextColor(gs.getPaint());

            List<LogicalFontResolver.FontStringPair> splitList = LogicalFontResolver
                    .resolveFonts(gs.getFont(), s);
            // Each run starts at x plus the widths of all earlier runs. For example, with runs
            // "ab" (width 12) and "c", "c" is drawn at x + 12.
            float totalWidth = x;
            LogicalFontResolver.FontStringPair lastFS = null;
            for (LogicalFontResolver.FontStringPair nextFS : splitList) {
                if (lastFS != null) {
                    totalWidth += getFontMetrics(lastFS.getFont(),
                            gs.getRenderingHints()).stringWidth(
                            lastFS.getString());
                }
                drawSingleString(nextFS.getString(), totalWidth, y,
                        nextFS.getFont());
                lastFS = nextFS;
            }
        }
    }

    /**
     * Writes the font record if it changed, then one text record at (x, y). The point record is
     * disposed right after use.
     */
    private void drawSingleString(String s, float x, float y, Font font) {
        if (s == null) {
            return;
        }
        // Generate Metafile records
        writeFont(font);
        EMFWriter.Point point = AWTToEMFConverter.createPoint(fEMFWriter,
                new Point2D.Float(x, y));
        fMetafile.drawText(point, s);
        point.dispose();
    }

    /**
     * Maps the text antialias hint to the shape hint: OFF to OFF, ON to ON, and null or any other
     * value to DEFAULT.
     */
    private Object textAAHintToSmoothing(Object value) {
        if (value == null) {
            return RenderingHints.VALUE_ANTIALIAS_DEFAULT;
        }
        if (value == RenderingHints.VALUE_TEXT_ANTIALIAS_OFF) {
            return RenderingHints.VALUE_ANTIALIAS_OFF;
        }
        if (value == RenderingHints.VALUE_TEXT_ANTIALIAS_ON) {
            return RenderingHints.VALUE_ANTIALIAS_ON;
        }
        return RenderingHints.VALUE_ANTIALIAS_DEFAULT;
    }

    public void drawImage(RenderedImage img, AffineTransform imgTxfm,
            GraphicsState state) {
        if (!isOpen() || img == null) {
            return;
        }

        // The base transform is written first so the clip is recorded against it; the image branch
        // below may replace it.
        AffineTransform baseTransform = state.getTransform();
        // write the base transform to start the path - if null, write and
        // remember the identity transform to start
        writeTransform(baseTransform);
        writeClip(state.getClip());

        float x = 0.0f;
        float y = 0.0f;

        // Three cases. A pure translation only offsets the destination rect and leaves the
        // transform as it is. With a null base, the image transform is written alone. Otherwise
        // base times image transform is written, with the image transform applied first. For
        // example, translate(5,7) gives the rect (5, 7, 5+w, 7+h).
        if (imgTxfm != null && !imgTxfm.isIdentity()) {
            // check transform to determine optimal output

            int imgTxfmType = imgTxfm.getType();
            // The type holds no bits other than TYPE_TRANSLATION, so there is no scale, shear or
            // flip.
            if (imgTxfmType != AffineTransform.TYPE_IDENTITY
                    && (imgTxfmType & AffineTransform.TYPE_TRANSLATION) == imgTxfmType) {
                // no need to apply transform for a pure translation; offset
                // the image instead
                x = (float) imgTxfm.getTranslateX();
                y = (float) imgTxfm.getTranslateY();

            } else if (baseTransform == null) {
                // the image transform must be applied (arbitrary transform type
                // but base transform is identity, so just write the image
                // transform)
                writeTransform(imgTxfm);

            } else {
                // the image transform and base transform must be concatenated
                // to define the new document transform
                AffineTransform concatted = (AffineTransform) baseTransform
                        .clone();
                concatted.concatenate(imgTxfm);
                writeTransform(concatted);
            }
        }

        BufferedImage image;
        // createImage takes a BufferedImage, so any other RenderedImage is copied into an ARGB
        // image of the same size.
        if (!(img instanceof BufferedImage)) {
            image = new BufferedImage(img.getWidth(), img.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2dCopy = image.createGraphics();
            g2dCopy.drawRenderedImage(img, new AffineTransform());
            g2dCopy.dispose();
        } else {
            image = (BufferedImage) img;
        }
        writeSmoothing(state.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        writeImageSmoothing(state
                .getRenderingHint(RenderingHints.KEY_INTERPOLATION));

        EMFWriter.Image imgRec = AWTToEMFConverter.createImage(fEMFWriter,
                image);
        EMFWriter.Rect rect = AWTToEMFConverter.createRect(fEMFWriter, x, y, x
                + image.getWidth(), y + image.getHeight());
        fMetafile.drawImage(imgRec, rect);
        imgRec.dispose();
        rect.dispose();
    }

    /**
     * Writes the image record once and reuses it for every tile. The start is shifted back to or
     * before the shape's min corner. Tiles are then stepped by the anchor size, and only tiles
     * that intersect the shape are drawn; writeClip has already cut the partial ones.
     */
    private void tileImage(BufferedImage image, Rectangle2D anchorRect,
            Shape shape) {
        EMFWriter.Image imgRec = AWTToEMFConverter.createImage(fEMFWriter,
                image);

        double anchorWidth = anchorRect.getWidth();
        double anchorHeight = anchorRect.getHeight();

        // tile image to fit shape bounds
        Rectangle2D shapeBounds = shape.getBounds2D();
        double tileStartX = anchorRect.getMinX();
        tileStartX = moveBefore(tileStartX, anchorWidth, shapeBounds.getMinX());
        double tileStartY = anchorRect.getMinY();
        tileStartY = moveBefore(tileStartY, anchorHeight, shapeBounds.getMinY());

        double tileX = tileStartX;
        double tileY;

        double tileWidth = anchorWidth;
        double tileHeight = anchorHeight;

        int logicalX = 0;
        int logicalY;
        // The loop test reads the position of the previous column, so one column may reach past
        // the max edge; the intersects check leaves that column undrawn.
        while (tileX < shapeBounds.getMaxX()) {
            tileX = tileStartX + logicalX * anchorRect.getWidth();
            tileY = tileStartY;
            logicalY = 0;
            while (tileY < shapeBounds.getMaxY()) {
                tileY = tileStartY + logicalY * anchorRect.getHeight();
                if (shape.intersects(tileX, tileY, tileWidth, tileHeight)) {
                    EMFWriter.Rect rect = AWTToEMFConverter.createRect(
                            fEMFWriter,
                            (float) tileX,
                            (float) tileY,
                            (float) (tileX + tileWidth),
                            (float) (tileY + tileHeight));
                    fMetafile.drawImage(imgRec, rect);
                    rect.dispose();
                }
                logicalY++;
            }
            logicalX++;
        }
        imgRec.dispose();
    }

    /**
     * Steps back by whole multiples of delta only when start_from is after before. For example,
     * start 50, delta 20, before 13 gives ceil(37/20)=2, so 50-40=10. A start already at or before
     * the target is returned unchanged.
     */
    private double moveBefore(double start_from, double delta, double before) {
        double new_start = start_from;
        if (start_from > before) {
            new_start -= Math.ceil((start_from - before) / delta) * delta;
        }
        return new_start;
    }

    /**
     * Each segment becomes a path command between beginPath and endPath. lastX and lastY track the
     * current point, which the quadratic-to-cubic conversion needs.
     */
    private void writePath(PathIterator pathIterator) {
        float[] coords = new float[6];
        float lastX = 0.0f;
        float lastY = 0.0f;

        // begin defining the path
        fMetafile.beginPath();

        while (!pathIterator.isDone()) {
            int segment = pathIterator.currentSegment(coords);
            switch (segment) {
                case PathIterator.SEG_MOVETO:
                    lastX = coords[0];
                    lastY = coords[1];

                    fMetafile.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    lastX = coords[0];
                    lastY = coords[1];

                    fMetafile.lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    // Raises the quadratic to a cubic: C1=(P0+2Q)/3 and C2=(2Q+P2)/3. The end
                    // point is copied before coords[2..3] is overwritten, and coords[0..1] is read
                    // before it is replaced. For example, P0=(0,0), Q=(3,3), P2=(6,0) gives
                    // C1=(2,2) and C2=(4,2).
                    coords[4] = coords[2];
                    coords[5] = coords[3];
                    coords[2] = (2 * coords[0] + coords[4]) / 3;
                    coords[3] = (2 * coords[1] + coords[5]) / 3;
                    coords[0] = (lastX + 2 * coords[0]) / 3;
                    coords[1] = (lastY + 2 * coords[1]) / 3;
                // QUADTO falls through here on purpose and shares the cubic output.
                case PathIterator.SEG_CUBICTO:
                    // record the point for the next path section in case of
                    // quadratic conversion
                    lastX = coords[4];
                    lastY = coords[5];

                    EMFWriter.Point[] points = new EMFWriter.Point[3];
                    points[0] = fEMFWriter.createPoint(coords[0], coords[1]);
                    points[1] = fEMFWriter.createPoint(coords[2], coords[3]);
                    points[2] = fEMFWriter.createPoint(coords[4], coords[5]);

                    fMetafile.polyBezierTo(points);
                    points[0].dispose();
                    points[1].dispose();
                    points[2].dispose();
                    break;
                case PathIterator.SEG_CLOSE:
                    fMetafile.closeFigure();
                    break;
            }
            pathIterator.next();
        }
        fMetafile.endPath();
    }

    /**
     * Null means nearest neighbor. Only nearest neighbor maps to false; bilinear, bicubic and any
     * other value map to true.
     */
    private void writeImageSmoothing(Object hint) {
        if (hint == null) {
            // reset the hint
            hint = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        }
        if (equalsWithNull(hint, fWrittenState.getImageSmoothingHint())) {
            return;
        }
        // the low quality hint is false, all else true
        boolean highQuality = (hint != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        fMetafile.setImageSmoothing(highQuality);
        fWrittenState.setImageSmoothingHint(hint);
    }

    /**
     * Null means DEFAULT. OFF maps to NONE, ON maps to ANTIALIAS, and any other value maps to
     * DEFAULT. The mapped hint is cached.
     */
    private void writeSmoothing(Object hint) {
        if (hint == null) {
            // reset the hint
            hint = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
        }
        if (equalsWithNull(hint, fWrittenState.getSmoothingHint())) {
            return;
        }

        if (hint == RenderingHints.VALUE_ANTIALIAS_OFF) {
            fMetafile.setSmoothingMode(EMFWriter.Metafile.SmoothingMode.NONE);
        } else {
            if (hint == RenderingHints.VALUE_ANTIALIAS_ON) {
                fMetafile.setSmoothingMode(EMFWriter.Metafile.SmoothingMode.ANTIALIAS);
            } else {
                fMetafile.setSmoothingMode(EMFWriter.Metafile.SmoothingMode.DEFAULT);
            }
        }
        fWrittenState.setSmoothingHint(hint);
    }

    /**
     * Not cached, so it is written before every fill: even-odd becomes ALTERNATE and non-zero
     * becomes WINDING.
     */
    private void writeFillMode(PathIterator pathIt) {
        if (pathIt.getWindingRule() == PathIterator.WIND_EVEN_ODD) {
            fMetafile.setPolygonFillMode(EMFWriter.Metafile.PolygonFillMode.ALTERNATE);
        } else {
            fMetafile.setPolygonFillMode(EMFWriter.Metafile.PolygonFillMode.WINDING);
        }
    }

    /**
     * Null counts as identity for both the request and the cache, so an identity transform against
     * an empty cache writes nothing.
     */
    private void writeTransform(AffineTransform transform) {
        if (transform == null) {
            transform = new AffineTransform();
        }
        AffineTransform lastWrittenTransform = fWrittenState.getTransform();
        if (lastWrittenTransform == null) {
            lastWrittenTransform = new AffineTransform();
        }
        // check for changes
        if (transform.equals(lastWrittenTransform)) {
            return;
        }

        // note that m01 and m10 have switched positions between AWT and GDI
        // formats
        // write to the appropriate matrix parts in the correct order
        fMetafile.setXForm((float) transform.getScaleX(),
                (float) transform.getShearY(), (float) transform.getShearX(),
                (float) transform.getScaleY(),
                (float) transform.getTranslateX(),
                (float) transform.getTranslateY());
        fWrittenState.setTransform(transform);
    }

    private void writeClip(Shape clip) {
        // Skips only when the clip is unchanged and either null or written under the current
        // transform. A non-null clip is in user space, so it is rewritten whenever the transform
        // has changed since it was written.
        if (equalsWithNull(clip, fWrittenState.getClip())
                && (clip == null || equalsWithNull(
                        fWrittenState.getTransform(),
                        fWrittenState.getClipTransform()))) {
            return;
        }

        if (clip == null) {
            fMetafile.resetClip();
        } else if (clip instanceof Rectangle2D) {
            // write a shortcut for plain recs
            EMFWriter.Rect clip_rec = AWTToEMFConverter.createRect(fEMFWriter,
                    (Rectangle2D) clip);
            fMetafile.selectClipRegion(new EMFWriter.Rect[] { clip_rec },
                    EMFWriter.Metafile.ClipOp.REPLACE);
            clip_rec.dispose();
        } else {
            writePath(clip.getPathIterator(null));
            fMetafile.selectClipPath(EMFWriter.Metafile.ClipOp.REPLACE);
        }
        fWrittenState.setClip(clip);
        // note, if the clip is null, the clip transform is dependant on the
        // global transform
        fWrittenState.setClipTransform(fWrittenState.getTransform());
    }

    /**
     * A null font falls back to the default state's font. The record is built at the device's DPI,
     * and fDevice is non-null while open.
     */
    private void writeFont(Font font) {
        if (font == null) {
            font = sDefaultState.getFont();
        }
        if (font.equals(fWrittenState.getFont())) {
            return;
        }

        // Generate Metafile records
        EMFWriter.Font emfFont = AWTToEMFConverter.createFont(fEMFWriter,
                font, fDevice.getDPI());
        fMetafile.setFont(emfFont);
        emfFont.dispose();
        fWrittenState.setFont(font);
    }

    /**
     * A null paint falls back to the default paint; no record is written if the paint equals the
     * cached brush paint.
     */
    private void writeBrush(Paint paint) {
        if (paint == null) {
            paint = sDefaultState.getPaint();
        }
        if (paint.equals(fWrittenState.getPaint())) {
            return;
        }
        EMFWriter.Brush brush = AWTToEMFConverter.createBrush(fEMFWriter,
                paint);

        fMetafile.setBrush(brush);
        brush.dispose();
        fWrittenState.setPaint(paint);
    }

    /**
     * The pen is cached on both stroke and paint, so a change to either writes a new pen.
     */
    private void writePen(BasicStroke stroke, Paint paint) {
        if (paint == null) {
            paint = sDefaultState.getPaint();
        }
        if (stroke == null) {
            stroke = new BasicStroke();
        }
        if (stroke.equals(fWrittenState.getPenStroke())
                && paint.equals(fWrittenState.getPenPaint())) {
            return;
        }

        EMFWriter.Pen emfPen = AWTToEMFConverter.createPen(fEMFWriter, stroke,
                paint);
        fMetafile.setPen(emfPen);

        emfPen.dispose();
        fWrittenState.setPenStroke(stroke);
        fWrittenState.setPenPaint(paint);
    }

    /**
     * Any paint that is not a Color writes black. Text color is cached apart from the brush and
     * pen.
     */
    private void writeTextColor(Paint color) {
        if (color == null) {
            color = sDefaultState.getPaint();
        }
        Color emfColor = Color.BLACK;
        if (color != null && color instanceof Color) {
            emfColor = (Color) color;
        }

        if (emfColor.equals(fWrittenState.getTextColor())) {
            return;
        }
        EMFWriter.Color emfColorRecord = AWTToEMFConverter.createColor(
                fEMFWriter, emfColor);
        fMetafile.setTextColor(emfColorRecord);
        emfColorRecord.dispose();
        fWrittenState.setTextColor(emfColor);
    }

    /**
     * Null-safe equality: both null is true, and exactly one null is false.
     */
    private boolean equalsWithNull(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        } else if (a != null) {
            return a.equals(b);
        }
        return false;
    }
}
