package com.mathworks.hg.print.metafile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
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
 * Helper class for managing common Enhanced MetaFile file manipulation operations.
 */
public class EMFDocument
{
    /**
     * Lazily created 1x1 image shared by every document; it only supplies a Graphics2D for
     * measuring fonts, so its size and content never matter.
     */
    private static BufferedImage fFontMetricsImage = null;

    /**
     * Fallback values for a null font or paint in writeFont, writeBrush, writePen and
     * writeTextColor.
     */
    private static final GraphicsState sDefaultState = new GraphicsState();

    /** The file writer. */
    private EMFWriter fEMFWriter;

    /** The metafile being written. */
    private EMFWriter.Metafile fMetafile = null;

    /** The current state of the file. */
    private EMFState fWrittenState = null;

    /** The device for this metafile. */
    private EMFDevice fDevice = null;

    /** Whether fonts should be drawn as shapes by default. */
    private boolean fDefaultTextAsShapes = false;

    /** Per-font map of whether text should be drawn as shapes. */
    private Map<String, Boolean> fFontTextAsShapes = new HashMap<String, Boolean>();

    /**
     * Creates a document using a default EMFWriter.
     */
    public EMFDocument()
    {
        // Callers that don't supply a writer get a DefaultEMFWriter; the document never replaces
        // the writer after construction.
        this(new DefaultEMFWriter());
    }

    /**
     * Creates a document using the specified instance of EMFWriter.
     * @param emfWriter
     */
    public EMFDocument(EMFWriter emfWriter)
    {
        fEMFWriter = emfWriter;
    }

    /**
     * Creates a new Graph2D context to this file.
     * @return
     */
    public Graphics2D createGraphics()
    {
        // Each call gets a fresh GraphicsState, so contexts from separate calls share no
        // transform, clip or paint with one another.
        return (Graphics2D)(new EMFGraphics2D(this, new GraphicsState()));
    }

    /**
     * Opens an Enhanced MetaFile file for writing.
     * @param dpi
     * @param width
     * @param height
     * @return
     */
    public boolean open(int dpi, float width, float height)
    {
        // Passes an empty filename, which the public filename overload rejects; this is the only
        // path by which doOpen sees "".
        return doOpen("", dpi, width, height);
    }

    /**
     * Opens an Enhanced Metafile file for writing.
     * @param filename
     * @param dpi
     * @param width
     * @param height
     * @return
     */
    public boolean open(String filename, int dpi, float width, float height)
    {
        // Null and empty are rejected here so that only the no-filename overload can reach doOpen
        // with an empty name.
        if( (filename == null) || (filename.equals("")) )
        {
            throw new IllegalArgumentException("Metafile filename must be non-empty");
        }

        return doOpen(filename, dpi, width, height);
    }

    /**
     * Does the actual open operation.
     * @param filename
     * @param dpi
     * @param width
     * @param height
     * @return
     */
    private boolean doOpen(String filename, int dpi, float width, float height)
    {
        // Opening twice is a no-op that reports success; the first dpi and size stay in effect
        // until close.
        if( !isOpen() )
        {
            // Setup initial state
            fDevice = new EMFDevice(width, height, dpi);
            EMFWriter.Size size = fEMFWriter.createSize(width, height);
            fMetafile = fEMFWriter.createMetafile(filename, dpi, size);
            // A fresh written-state cache means the first transform, clip, font, brush, pen and
            // text color are compared against empty values.
            fWrittenState = new EMFState();

            // If begin fails, the metafile and device are dropped again so isOpen stays false and
            // a later open can retry.
            boolean openSuccess = fMetafile.begin();
            if( !openSuccess )
            {
                clear();
                return false;
            }

            // Set once right after begin; nothing else in this class changes the compositing mode.
            fMetafile.setCompositingMode(EMFWriter.Metafile.CompositingMode.SRC_OVER);

            return openSuccess;
        }
        else
        {
            return true;
        }
    }

    /**
     * Closes the file.
     * @return
     */
    public boolean close()
    {
        // Closing a document that isn't open returns false rather than throwing.
        if( isOpen() )
        {
            boolean closeSuccess = fMetafile.end();
            // Cleared even when end fails, so the document is always closed after this call.
            clear();

            return closeSuccess;
        }

        return false;
    }

    /**
     * Clears the local state.
     */
    private void clear()
    {
        // Caller must ensure fMetafile is non-null; clear is only reached from an open document.
        fMetafile.dispose();
        fMetafile = null;
        fWrittenState = null;
        fDevice = null;
    }

    /**
     * Gets whether the file is open.
     * @return
     */
    public boolean isOpen()
    {
        // Open state is tied to fMetafile alone; fWrittenState and fDevice are set and cleared
        // alongside it.
        return (fMetafile != null);
    }

    /**
     * Gets the file writer being used.
     * @return
     */
    public EMFWriter getWriter()
    {
        return fEMFWriter;
    }

    /**
     * Gets the device being used.
     * @return
     */
    public EMFDevice getDevice()
    {
        return fDevice;
    }

    /**
     * Gets the path to the metafile.
     * @return The path to the created file.
     */
    public String getPath()
    {
        if( isOpen() )
        {
            return fMetafile.getPath();
        }
        else
        {
            return null;
        }
    }

    /**
     * Sets whether unspecified fonts should be drawn as shapes.
     * @param textAsShapes
     */
    public void setTextAsShapes(boolean textAsShapes)
    {
        fDefaultTextAsShapes = textAsShapes;
    }

    /**
     * Sets whether the specified font should be drawn as shapes.
     * @param font The logical font name.
     * @param textAsShapes
     */
    public void setTextAsShapes(String font, boolean textAsShapes)
    {
        // Keyed by the exact name string; a null name is stored like any other key in the HashMap.
        fFontTextAsShapes.put(font, textAsShapes);
    }

    /**
     * Gets whether any unspecified font is drawn as shapes.
     * @return True if not writing the font.
     */
    public boolean isTextAsShapes()
    {
        return fDefaultTextAsShapes;
    }

    /**
     * Gets whether the specified font is drawn as shapes.
     * @param font The platform-independent font family/name.
     * @return
     */
    public boolean isTextAsShapes(String font)
    {
        // Fonts without an entry fall back to the document-wide default, so that default can
        // change later and still apply to them.
        Boolean textAsShapes = fFontTextAsShapes.get(font);

        if( textAsShapes == null )
        {
            return fDefaultTextAsShapes;
        }
        else
        {
            return textAsShapes.booleanValue();
        }
    }

    /**
     * Fills the shape using the current state.
     * @param shape
     * @param state The current graphics state.
     */
    public void fill(Shape shape, GraphicsState state)
    {
        // Drawing on a closed document is silently ignored, as in every drawing method here.
        if( !isOpen() )
        {
            return;
        }

        Paint paint = state.getPaint();

        // Texture paints can't become a plain EMF brush, so the shape becomes a clip region and
        // the texture image is stamped into it.
        if( paint instanceof TexturePaint )
        {
            // Handle a texturepaint by drawing the anchor rectangle image at various,
            // positions within the shape.

            // For the transform, we don't want to transform each tile position, so write the
            // transform here.
            writeTransform(state.getTransform());

            // First, intersect the clip with the passed in clip, then write that clip.
            Shape clip = shape;
            // With no clip in the state, the shape alone bounds the tiles.
            if( state.getClip() != null )
            {
                Area clippedShape = new Area(clip);
                clippedShape.intersect(new Area(state.getClip()));
                clip = clippedShape;
            }

            // The written clip is replaced by this combined clip, so the next writeClip call sees
            // a different clip and rewrites the state's own clip.
            writeClip(clip);

            TexturePaint tp = (TexturePaint)(paint);

            // Tiles are placed in the untransformed space; the transform was already written once
            // above.
            tileImage(tp.getImage(), tp.getAnchorRect(), clip);
        }
        else
        {
            writeTransform(state.getTransform());
            writeClip(state.getClip());

            // Then write the shape
            writeBrush(state.getPaint());

            // Fill mode comes from the same iterator's winding rule, read after the path is
            // written.
            PathIterator pathIterator = shape.getPathIterator(null);
            writePath(pathIterator);
            writeFillMode(pathIterator);

            // Filling uses the brush, path and fill mode just written; the order here sets up the
            // metafile state before the fill command.
            fMetafile.fillPath();
        }
    }

    /**
     * Draws the shape using the current state.
     * @param shape
     * @param state The current graphics state.
     */
    public void draw(Shape shape, GraphicsState state)
    {
        // Does nothing when the document is closed, like every drawing method here.
        if( !isOpen() )
        {
            return;
        }

        Stroke stroke = state.getStroke();
        Paint paint = state.getPaint();

        // The stroke is filled if it's not basic, is dashed, or the paint is neither a
        // color nor a gradient.
        boolean nonPureStroke =  (stroke != null) &&
                                 (!(stroke instanceof BasicStroke) ||
                                   hasDashArray((BasicStroke)stroke) ||
                                   ((paint != null) && !(paint instanceof Color) &&
                                                       !(paint instanceof GradientPaint)) );

        // Non-pure strokes are drawn by filling their outline, so dashes, custom strokes and
        // texture paints reuse the fill path.
        if( nonPureStroke )
        {
            fill(stroke.createStrokedShape(shape), state);
        }
        else
        {
            // Only a BasicStroke or a null stroke gets here; writePen turns null into a default
            // BasicStroke.
            writeTransform(state.getTransform());
            writeClip(state.getClip());

            // Write the pen
            writePen((BasicStroke)stroke, state.getPaint());

            // Then write the shape
            PathIterator pathIterator = shape.getPathIterator(null);
            writePath(pathIterator);

            // Strokes the path with the pen written above.
            fMetafile.strokePath();
        }
    }

    /**
     * Helper function to test if a basicstroke has a dash array.
     * @param pen
     * @return
     */
    private boolean hasDashArray(BasicStroke pen)
    {
        float[] dashArray = pen.getDashArray();
        // An empty dash array counts as solid, the same as null.
        return ((dashArray != null) && (dashArray.length > 0));
    }

    /**
     * Clears a rectangle.
     * @param x
     * @param y
     * @param width
     * @param height
     * @param state The current graphics state.
     */
    public void clear(int x, int y, int width, int height, GraphicsState state)
    {
        // Does nothing when the document is closed.
        if( !isOpen() )
        {
            return;
        }

        // Uses the background color, not the paint, and also changes the cached brush so a later
        // fill may have to rewrite its brush.
        writeTransform(state.getTransform());
        writeClip(state.getClip());

        // Set the brush
        writeBrush(state.getBackground());

        // Fill the given rectangle
        Path2D pathRect = new Path2D.Float();
        // Built as an explicit path so clearing shares the same path, fill mode and fill commands
        // as fill().
        pathRect.moveTo(x, y);
        pathRect.lineTo(x + width, y);
        pathRect.lineTo(x + width, y + height);
        pathRect.lineTo(x, y + height);
        pathRect.closePath();

        PathIterator pathIterator = pathRect.getPathIterator(null);
        writePath(pathIterator);
        writeFillMode(pathIterator);

        fMetafile.fillPath();
    }

    /**
     * Gets the font render context needed to handle complex operations like glyph positions or text
     * bounds without drawing.
     * @param renderingHints
     * @return The font render context.
     */
    public FontRenderContext getFontRenderContext(RenderingHints renderingHints)
    {
        // Returns null when not open, since the device that supplies the normalizing transform
        // exists only while open.
        if( !isOpen() )
        {
            return null;
        }

        // Missing hints are replaced with the DEFAULT values because FontRenderContext needs
        // non-null hint objects.
        Object antialias = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if( antialias == null )
        {
            antialias = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }

        Object fractionalMetrics = renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS);
        if( fractionalMetrics == null )
        {
            fractionalMetrics = RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT;
        }

        // The device's normalizing transform accounts for its dpi, so measurements match the
        // metafile's resolution.
        GraphicsConfiguration config = getDevice().getDefaultConfiguration();
        AffineTransform normalizingTransform = config.getNormalizingTransform();

        return new FontRenderContext(normalizingTransform, antialias, fractionalMetrics);
    }

    /**
     * Gets the font metrics needed to write text.
     * @param font
     * @param renderingHints
     * @return
     */
    public FontMetrics getFontMetrics(Font font, RenderingHints renderingHints)
    {
        if( !isOpen() )
        {
            return null;
        }

        // Created once and never cleared; concurrent first calls may each create an image, but any
        // of them serves.
        if( fFontMetricsImage == null )
        {
            fFontMetricsImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }

        // Measure with a temporary context on a shared 1x1 image.
        Graphics2D tempContext = fFontMetricsImage.createGraphics();
        // The context must be open here; getFontRenderContext returns null when closed, but this
        // method has already returned in that case.
        tempContext.setTransform(getFontRenderContext(renderingHints).getTransform());
        FontMetrics metrics = tempContext.getFontMetrics(font);
        // Disposed right away so each call leaves no graphics context behind on the shared image.
        tempContext.dispose();

        return metrics;
    }

    /**
     * Draws the string.
     * @param s
     * @param x
     * @param y
     * @param state The current graphics state.
     */
    public void drawString(String s, float x, float y, GraphicsState state)
    {
        // Null or empty strings write nothing, not even transform or clip.
        if( !isOpen() || (s == null) || (s.length() == 0) )
        {
            return;
        }

        // Text is drawn as shapes if requested for the font family or if the paint
        // is not a plain color.
        if( isTextAsShapes(state.getFont().getFamily()) ||
            ((state.getPaint() != null) && !(state.getPaint() instanceof Color)) )
        {
            // Offset applied to the outline before fill() adds the state's transform on top.
            AffineTransform textTransform = AffineTransform.getTranslateInstance(x, y);

            TextLayout tl = new TextLayout(s, state.getFont(), getFontRenderContext(state.getRenderingHints()));
            fill(tl.getOutline(textTransform), state);
        }
        else
        {
            // The color must be able to be applied in EMF
            writeTransform(state.getTransform());
            writeClip(state.getClip());
            // Set the text color as the paint at drawText
            writeTextColor(state.getPaint());

            // Split the string to handle logical fonts for specific pieces of text.
            float xOffset = x;
            float distanceOffset = x;
            LogicalFontResolver.FontStringPair prevPair = null;
            // Each piece uses the font that can show it, and is placed after the previous piece's
            // measured width. For example, a piece 30 wide at x=10 puts the next at 40.
            for( LogicalFontResolver.FontStringPair pair : (List<LogicalFontResolver.FontStringPair>)LogicalFontResolver.resolveFonts(state.getFont(), s) )
            {
                if( prevPair != null )
                {
                    // Width comes from getFontMetrics under the current rendering hints, so the
                    // placement depends on those hints as well.
                    xOffset = distanceOffset + (float)getFontMetrics(prevPair.getFont(), state.getRenderingHints()).stringWidth(prevPair.getString());
                }
                drawSingleString(pair.getString(), xOffset, y, pair.getFont());

                // Keeps the running start so widths add up across pieces.
                distanceOffset = xOffset;
                prevPair = pair;
            }
        }
    }

    /**
     * Draws a single string with a single font.
     * @param text
     * @param x
     * @param y
     * @param font
     */
    private void drawSingleString(String text, float x, float y, Font font)
    {
        // Null pieces are skipped; empty ones are still written.
        if( text == null )
        {
            return;
        }

        // The font must be written before drawText so the text uses it; writeFont skips the write
        // when the font is unchanged.
        writeFont(font);

        EMFWriter.Point xPoint = AWTToEMFConverter.createPoint(fEMFWriter, new Point2D.Float(x, y));
        fMetafile.drawText(xPoint, text);
        // The point is disposed after use; the metafile is expected to have consumed it by then.
        xPoint.dispose();
    }

    /**
     * Draws the image, applying the affine transform to it.
     * @param image Image to draw.
     * @param transform Affine transform to apply to the image.
     * @param state The current graphics state.
     */
    public void drawImage(RenderedImage image, AffineTransform transform, GraphicsState state)
    {
        if( !isOpen() || (image == null) )
        {
            return;
        }

        // The state's transform object is reused as is unless it must be combined; it is only
        // changed in place in the translation-only branch below.
        AffineTransform combinedTransform = state.getTransform();
        if( transform != null && !transform.isIdentity() )
        {
           // With no state transform, the caller's transform object itself becomes the combined
           // transform.
           if( combinedTransform == null )
           {
               combinedTransform = transform;
           }
           else
           {
               // Concatenate the clone because transform must not be modified.
               combinedTransform = (AffineTransform) combinedTransform.clone();
               combinedTransform.concatenate(transform);
           }
        }

        // Injected translation so that it can be applied to the image data.
        Shape shapeClip = state.getClip();
        float translateX = 0;
        float translateY = 0;

        if( combinedTransform != null )
        {
            int transformType = combinedTransform.getType();
            // The type mask check is true only for a pure translation.
            if( transformType != AffineTransform.TYPE_IDENTITY && (transformType & AffineTransform.TYPE_TRANSLATION) == transformType )
            {
                // A translation-only transform doesn't need to be written - just inject the translation data
                // into the clip and the image position.
                shapeClip = GeomUtils.transformShape(combinedTransform, shapeClip);
                translateX = (float)combinedTransform.getTranslateX();
                translateY = (float)combinedTransform.getTranslateY();
                // This changes the object in place; when no clone was made above, that object is
                // the state's transform or the caller's.
                combinedTransform.setToIdentity();
            }
        }

        writeTransform(combinedTransform);
        writeClip(shapeClip);

        // Painting into an intermediate buffer is necessary to support non-buffered images.
        BufferedImage bufferedImage;
        // Other RenderedImage types are copied into ARGB because the image converter takes a
        // BufferedImage.
        if( !(image instanceof BufferedImage) )
        {
            bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D intermediateGraphics = bufferedImage.createGraphics();

            // Draw the image with an identity transform.
            AffineTransform intermediateTransform = new AffineTransform();

            intermediateGraphics.drawRenderedImage(image, intermediateTransform);
            intermediateGraphics.dispose();
        }
        else
        {
            bufferedImage = (BufferedImage)image;
        }

        EMFWriter.Image bitmap = AWTToEMFConverter.createImage(fEMFWriter, bufferedImage);
        // The image is placed at its pixel size, shifted by any translation taken out above. For
        // example, a 100x50 image moved by (10,20) goes to the rectangle (10,20)-(110,70).
        EMFWriter.Rect imageRect = AWTToEMFConverter.createRect(fEMFWriter, translateX, translateY, translateX + bufferedImage.getWidth(), translateY + bufferedImage.getHeight());
        fMetafile.drawImage(bitmap, imageRect);
        bitmap.dispose();
        imageRect.dispose();
    }

    /**
     * Draws the image in a tiled pattern within the clip.
     * @param image Bitmap to draw.
     * @param anchorRect Tile bounds.
     * @param clip Clip to which the image is drawn.
     */
    private void tileImage(BufferedImage image, Rectangle2D anchorRect, Shape clip)
    {
        // Draw the image repeatedly based on the anchor rectangle
        EMFWriter.Image bitmap = AWTToEMFConverter.createImage(fEMFWriter, image);

        // Loop through and draw the tiles.
        double rectWidth = anchorRect.getWidth();
        double rectHeight = anchorRect.getHeight();

        // Calculate the minimum to draw every section.
        Rectangle2D clipBounds = clip.getBounds2D();
        // The start is moved back in whole tile steps so the tile grid still lines up with the
        // anchor and the first tile covers the clip's left and top edges.
        double minX = moveBefore(anchorRect.getMinX(), rectWidth, clipBounds.getMinX());
        double minY = moveBefore(anchorRect.getMinY(), rectHeight, clipBounds.getMinY());

        // Columns are found by index multiplication to avoid adding up float errors. A zero width
        // never advances x and does not end.
        for( double x = minX, colIndex = 0; x < clipBounds.getMaxX(); colIndex++ )
        {
            // Update in case x shifted before
            x = minX + colIndex * anchorRect.getWidth();
            for( double y = minY, rowIndex = 0; y < clipBounds.getMaxY(); rowIndex++ )
            {
                // Update in case y shifted before
                y = minY + rowIndex * anchorRect.getHeight();
                // Check if image intersects the clip.
                if( clip.intersects(x, y, rectWidth, rectHeight) )
                {
                    // Draw this tile.
                    EMFWriter.Rect imageRect = AWTToEMFConverter.createRect(fEMFWriter, (float)x, (float)y, (float)(x+rectWidth), (float)(y+rectHeight));
                    fMetafile.drawImage(bitmap, imageRect);
                    imageRect.dispose();
                }
            }
        }

        bitmap.dispose();
    }

    /**
     * Moves the bounds before the specified bound based on the initial location and the size.
     * @param initial The initial location for the bound.
     * @param size The size between tiles.
     * @param beforeBound The desired bound.
     * @return A bound outside of the bounds.
     */
    private double moveBefore(double initial, double size, double beforeBound)
    {
        double newVal = initial;
        // Only moves backward, so the result is at or before beforeBound. Example: initial 25,
        // size 10, bound 3 gives 25 - ceil(2.2)*10 = -5.
        if( newVal > beforeBound )
        {
            // A size of zero gives an infinite or NaN step here.
            newVal -= Math.ceil((newVal - beforeBound) / size) * size;
        }

        return newVal;
    }

    /**
     * Writes the shape's path.
     * @param pathIterator Iterator for the shape.
     */
    private void writePath(PathIterator pathIterator)
    {
        float[] coord = new float[6];
        // Tracks the current point so a quadratic segment can be turned into a cubic.
        float startX = 0, startY = 0;

        // Every segment goes between beginPath and endPath, so clip paths and fill paths are built
        // the same way.
        fMetafile.beginPath();

        while( !pathIterator.isDone() )
        {
            int segType = pathIterator.currentSegment(coord);

            switch( segType )
            {
                case PathIterator.SEG_MOVETO:
                    startX = coord[0];
                    startY = coord[1];
                    fMetafile.moveTo(coord[0], coord[1]);
                    break;

                case PathIterator.SEG_LINETO:
                    startX = coord[0];
                    startY = coord[1];
                    fMetafile.lineTo(coord[0], coord[1]);
                    break;

                // Raises the quadratic to a cubic: each control point lies 2/3 of the way from an
                // end point to the quad control. Example: start 0, control 3, end 6 gives controls
                // 2 and 4.
                case PathIterator.SEG_QUADTO:
                    coord[4] = coord[2];
                    coord[5] = coord[3];
                    // coord[0] still holds the quad control here, so this line must come before
                    // coord[0] is overwritten below.
                    coord[2] = (2 * coord[0] + coord[4]) / 3;
                    coord[3] = (2 * coord[1] + coord[5]) / 3;
                    coord[0] = (startX + 2 * coord[0]) / 3;
                    coord[1] = (startY + 2 * coord[1]) / 3;
                    // fall through to cubic case

                case PathIterator.SEG_CUBICTO:
                    // coord(0,1) and coord(2,3) are control points, coord(4,5) is the end point
                    startX = coord[4];
                    startY = coord[5];
                    EMFWriter.Point[] pointArray = new EMFWriter.Point[3];
                    pointArray[0] = fEMFWriter.createPoint(coord[0], coord[1]);
                    pointArray[1] = fEMFWriter.createPoint(coord[2], coord[3]);
                    pointArray[2] = fEMFWriter.createPoint(coord[4], coord[5]);
                    fMetafile.polyBezierTo(pointArray);
                    pointArray[0].dispose();
                    pointArray[1].dispose();
                    pointArray[2].dispose();
                    break;

                // Closing doesn't update startX/Y; a following segment is expected to start with a
                // moveto.
                case PathIterator.SEG_CLOSE:
                    fMetafile.closeFigure();
                    break;

                default:
                    break;
            }
            pathIterator.next();
        }

        fMetafile.endPath();
    }

    /**
     * Writes the path fill mode based on the winding mode.
     * @param pathIterator Iterator for the shape.
     */
    private void writeFillMode(PathIterator pathIterator)
    {
        // Even-odd maps to EMF alternate fill; non-zero maps to winding.
        if( pathIterator.getWindingRule() == PathIterator.WIND_EVEN_ODD )
        {
            fMetafile.setPolygonFillMode(EMFWriter.Metafile.PolygonFillMode.ALTERNATE);
        }
        else
        {
            fMetafile.setPolygonFillMode(EMFWriter.Metafile.PolygonFillMode.WINDING);
        }
    }

    /**
     * Writes the transform.
     * @param transform
     */
    private void writeTransform(AffineTransform transform)
    {
        // Null is written as identity, so a null and an identity transform count as the same and
        // cause no write.
        if( transform == null )
        {
            transform = new AffineTransform();
        }

        AffineTransform oldTransform = fWrittenState.getTransform();
        if( oldTransform == null )
        {
            oldTransform = new AffineTransform();
        }

        // Skips the write when unchanged; the cache holds the object itself, so changing it in
        // place after this call can leave the cache wrong.
        if( transform.equals(oldTransform) )
        {
            return;
        }

        // Passes the AffineTransform values in m00, m10, m01, m11, m02, m12 order.
        fMetafile.setXForm((float)transform.getScaleX(), (float)transform.getShearY(),
                           (float)transform.getShearX(), (float)transform.getScaleY(),
                           (float)transform.getTranslateX(), (float)transform.getTranslateY());

        // Save this transform off
        fWrittenState.setTransform(transform);
    }

    /**
     * Writes the clip
     * @param clip
     */
    private void writeClip(Shape clip)
    {
        // Compares with equals, so an equal but new Shape object causes no rewrite.
        if( equalsWithNull(clip, fWrittenState.getClip()) )
        {
            return;
        }

        // A missing clip is written as the whole device area.
        Shape clipShape = clip;
        if( clipShape == null )
        {
            // Null is written as the full device rectangle but cached as null, so a later null
            // clip matches the cache.
            clipShape = new Rectangle2D.Float(0, 0, fDevice.getWidth(), fDevice.getHeight());
        }

        // Rectangles are written as a clip region; other shapes are built as a path and selected
        // as the clip.
        if( clipShape instanceof Rectangle2D )
        {
            EMFWriter.Rect clipRect = AWTToEMFConverter.createRect(fEMFWriter, (Rectangle2D)clipShape);
            fMetafile.selectClipRegion(new EMFWriter.Rect[] { clipRect }, EMFWriter.Metafile.ClipOp.REPLACE);
            clipRect.dispose();
        }
        else
        {
            writePath(clipShape.getPathIterator(null));
            fMetafile.selectClipPath(EMFWriter.Metafile.ClipOp.REPLACE);
        }

        // Save the clip
        fWrittenState.setClip(clip);
    }

    /**
     * Writes the font.
     * @param font
     */
    private void writeFont(Font font)
    {
        // Write out the font if not written
        if( font == null )
        {
            font = sDefaultState.getFont();
        }

        // The font must be non-null here, so the default state is expected to hold a font.
        if( font.equals(fWrittenState.getFont()) )
        {
            return;
        }

        EMFWriter.Font xFont = AWTToEMFConverter.createFont(fEMFWriter, font, fDevice.getDPI());
        fMetafile.setFont(xFont);
        xFont.dispose();

        fWrittenState.setFont(font);
    }

    /**
     * Writes the brush (used for fill).
     * @param paint
     */
    private void writeBrush(Paint paint)
    {
        // Write out the paint if not written.
        if( paint == null )
        {
            paint = sDefaultState.getPaint();
        }

        // An unchanged paint causes no new brush; the brush is shared by fill and clear.
        if( paint.equals(fWrittenState.getPaint()) )
        {
            return;
        }

        EMFWriter.Brush xPaint = AWTToEMFConverter.createBrush(fEMFWriter, paint);
        fMetafile.setBrush(xPaint);
        xPaint.dispose();
        fWrittenState.setPaint(paint);
    }

    /**
     * Writes the pen (used for stroke).
     * @param pen
     * @param paint
     */
    private void writePen(BasicStroke pen, Paint paint)
    {
        // Write out the pen if not written
        if( paint == null )
        {
            paint = sDefaultState.getPaint();
        }

        if( pen == null )
        {
            pen = new BasicStroke();
        }

        // Pen stroke and pen color are cached apart from the brush, so a fill never invalidates
        // the pen.
        if( pen.equals(fWrittenState.getPenStroke()) && paint.equals(fWrittenState.getPenPaint()) )
        {
            return;
        }

        EMFWriter.Pen xPen = AWTToEMFConverter.createPen(fEMFWriter, pen, paint);
        fMetafile.setPen(xPen);
        xPen.dispose();

        fWrittenState.setPenStroke(pen);
        fWrittenState.setPenPaint(paint);
    }

    /**
     * Writes the text color.
     * @param paint
     */
    private void writeTextColor(Paint paint)
    {
        if( paint == null )
        {
            paint = sDefaultState.getPaint();
        }

        Color color = Color.BLACK;
        // Any non-Color paint is written as black text.
        if( paint != null && (paint instanceof Color) )
        {
            color = (Color)paint;
        }

        if( color.equals(fWrittenState.getTextColor()) )
        {
            return;
        }

        EMFWriter.Color xColor = AWTToEMFConverter.createColor(fEMFWriter, color);
        fMetafile.setTextColor(xColor);
        xColor.dispose();

        // Save off the written color.
        fWrittenState.setTextColor(color);
    }

    /**
     * Compares two objects, both of which may be null.
     * @param obj1
     * @param obj2
     * @return If both objects are null, returns true. If one is non-null, returns true if other.equals(). Otherwise, returns false.
     */
    private boolean equalsWithNull(Object obj1, Object obj2)
    {
        if( obj1 == null && obj2 == null )
        {
            return true;
        }

        // False whenever exactly one side is null.
        return (obj1 != null) ? obj1.equals(obj2) : false;
    }
}
