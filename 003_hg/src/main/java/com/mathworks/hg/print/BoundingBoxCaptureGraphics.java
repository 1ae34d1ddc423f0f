/*
 * Records a tight bounding box of everything drawn. Each drawing call works out the device-space
 * box of what it draws, widened by the stroke outline for outlined shapes and passed through the
 * current transform, and merges it into a running min/max box before forwarding the call to the
 * wrapped graphics. Graphics made by doCreateNew share the same Bounds, page size and
 * BackgroundData objects, so drawing through any of them grows the same box. When background
 * clearing is on, the first two fillRect calls that exactly match the image size are left out of
 * the box. Afterwards getJavaCoordBBoxArray returns the raw box and getBBoxArray returns it
 * clipped to the page with the y axis flipped.
 */
package com.mathworks.hg.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;

/**
 * Collects the bounding box of the graphics
 */
public class BoundingBoxCaptureGraphics extends Graphics2DDecorator {

    // Tight bounding box data -- in in/JavaCoordinates
    private Bounds fBounds;
    // Page size -- in Points!/YAxisDown
    private Dimension fPageSize;
    // Background clearing assumptions data container
    private BackgroundData fBackgroundData = null;
    // Image width and height
    private int fImageWidth;
    /**
     * The image width and height are compared with fillRect sizes to recognise a full-image fill
     * that clears the background.
     */
    private int fImageHeight;

    //Constructor(s)
    public BoundingBoxCaptureGraphics(final Graphics subject, final Dimension pageSize,
                                      final boolean clearTheBackground, final int imageWidth,
                                      final int imageHeight) {
        super(subject);
        fPageSize = pageSize;
        // A new Bounds starts empty, so nothing counts as drawn until the first recorded call.
        fBounds = new Bounds();
        fBackgroundData = new BackgroundData(clearTheBackground);
        fImageWidth = imageWidth;
        fImageHeight = imageHeight;
    }
    //Constructor(s)
    public BoundingBoxCaptureGraphics(final Graphics subject) {
        // This constructor leaves the bounds, page size and background state null; doCreateNew
        // assigns them straight after, and a drawing call made before that would have no Bounds to
        // update.
        super(subject);
    }

    // Methods
    protected Graphics doCreateNew(final Graphics newSubject) {
        // The same objects are handed over rather than new ones, so a derived graphics adds to the
        // parent's box and shares its background-fill counter.
        BoundingBoxCaptureGraphics g = new BoundingBoxCaptureGraphics(newSubject);
        g.fBounds = this.fBounds;
        g.fPageSize = this.fPageSize;
        g.fBackgroundData = this.fBackgroundData;
        g.fImageWidth = this.fImageWidth;
        g.fImageHeight = this.fImageHeight;
        return g;
    }
    public void includeBounds(Rectangle2D r) {
        // The rectangle is merged as given, with no stroke or transform applied, so callers pass
        // it in device coordinates.
        fBounds.intersectWith(r);
    }

    /**
     * Each drawing call records the transformed bounds of what it draws
     * before delegating to the wrapped graphics.
     */
    public void drawLine(final int x1, final int y1, final int x2, final int y2) {
        Line2D.Double line = new Line2D.Double(x1, y1, x2, y2);
        // Lines go through saveBoundsForLine with one extra unit on each far edge, in addition to
        // any widening for the stroke width.
        saveBoundsForLine(line, 1);
        super.drawLine(x1, y1, x2, y2);
    }
    public void draw(Shape s) {
        // Outlines are measured on the stroked outline of the shape's box, so a thick stroke
        // widens the recorded area beyond the geometry.
        applyStrokeTransformAndSaveBounds(s.getBounds2D());
        super.draw(s);
    }
    public void draw3DRect(int x1, int y1, int w1, int h1, boolean b) {
        Rectangle r = new Rectangle(x1, y1, w1, h1);
        applyStrokeTransformAndSaveBounds(r);
        super.draw3DRect(x1, y1, w1, h1, b);
    }
    public void drawRect(int x1, int y1, int w1, int h1) {
        Rectangle r = new Rectangle(x1, y1, w1, h1);
        applyStrokeTransformAndSaveBounds(r);
        super.drawRect(x1, y1, w1, h1);
    }
    public void drawRoundRect(int x1, int y1, int w1, int h1, int arc1, int arc2) {
        Rectangle r = new Rectangle(x1, y1, w1, h1);
        applyStrokeTransformAndSaveBounds(r);
        super.drawRoundRect(x1, y1, w1, h1, arc1, arc2);
    }
    public void drawOval(int x1, int y1, int w1, int h1) {
        Rectangle r = new Rectangle(x1, y1, w1, h1);
        applyStrokeTransformAndSaveBounds(r);
        super.drawOval(x1, y1, w1, h1);
    }
    public void drawArc(int x1, int y1, int w1, int h1, int startAngle, int arcAngle) {
        // For arcs the whole ellipse box of w by h is recorded, not only the swept part.
        Rectangle r = new Rectangle(x1, y1, w1, h1);
        applyStrokeTransformAndSaveBounds(r);
        super.drawArc(x1, y1, w1, h1, startAngle, arcAngle);
    }
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        // The Polygon exists only to measure the first nPoints points.
        Polygon p = new Polygon(xPoints, yPoints, nPoints);
        applyStrokeTransformAndSaveBounds(p.getBounds2D());
        super.drawPolygon(xPoints, yPoints, nPoints);
    }
    public void drawPolygon(Polygon p) {
        applyStrokeTransformAndSaveBounds(p.getBounds2D());
        super.drawPolygon(p);
    }
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // A polyline's bounds equal those of the closed polygon through the same points, so the
        // Polygon box serves for both.
        Polygon p = new Polygon(xPoints, yPoints, nPoints);
        applyStrokeTransformAndSaveBounds(p.getBounds2D());
        super.drawPolyline(xPoints, yPoints, nPoints);
    }
    public void fill(final Shape s) {
        // Fills are measured without any stroke; only the current transform is applied.
        applyTransformAndSaveBounds(s.getBounds2D());
        super.fill(s);
    }
    public void fillRect(final int x1, int y1, int w1, int h1) {
        // Ugly hack to re-capture the bounds AFTER the default background has been cleared!
        if (fBackgroundData.clearTheBackground() && (w1 == fImageWidth) && (h1 == fImageHeight)) {
            // Only fills exactly the image size are treated as background clears; with an 800 by
            // 600 image, the first two 800 by 600 fills record nothing and the third is recorded,
            // while a fill of any other size is always recorded.
            if (fBackgroundData.saveBoundsForFillRect()) {
                applyTransformAndSaveBounds(new Rectangle(x1, y1, w1, h1));
            }
        } else {
            applyTransformAndSaveBounds(new Rectangle(x1, y1, w1, h1));
        }
        // The fill is always forwarded, whether or not its bounds were recorded.
        super.fillRect(x1, y1, w1, h1);
    }
    public void fill3DRect(final int x1, int y1, int w1, int h1, final boolean raised) {
        applyTransformAndSaveBounds(new Rectangle(x1, y1, w1, h1));
        super.fill3DRect(x1, y1, w1, h1, raised);
    }
    public void fillRoundRect(final int x1, int y1, int w1, int h1, int arcWidth, int arcHeight) {
        applyTransformAndSaveBounds(new Rectangle(x1, y1, w1, h1));
        super.fillRoundRect(x1, y1, w1, h1, arcWidth, arcHeight);
    }
    public void fillOval(final int x1, final int y1, final int w1, final int h1) {
        applyTransformAndSaveBounds(new Rectangle(x1, y1, w1, h1));
        super.fillOval(x1, y1, w1, h1);
    }
    public void fillArc(final int x1, final int y1, final int w1, final int h1, final int startAngle, final int arcAngle) {
        applyTransformAndSaveBounds(new Rectangle(x1, y1, w1, h1));
        super.fillArc(x1, y1, w1, h1, startAngle, arcAngle);
    }
    public void fillPolygon(final int[] xPoints, final int[] yPoints, final int nPoints) {
        // The integer Polygon bounds are used here, which match the point extremes because the
        // points are integers.
        applyTransformAndSaveBounds(new Polygon(xPoints, yPoints, nPoints).getBounds());
        super.fillPolygon(xPoints, yPoints, nPoints);
    }
    public void fillPolygon(Polygon p) {
        applyTransformAndSaveBounds(p.getBounds());
        super.fillPolygon(p);
    }
    public void drawString(final String str, final float x, final float y) {
        // Text is measured by TextLayout at the origin and then moved to the baseline point (x,
        // y).
        applyTransformAndSaveBoundsForString(str, x, y);
        super.drawString(str, x, y);
    }
    public void drawString(final String str, final int x, final int y) {
        applyTransformAndSaveBoundsForString(str, x, y);
        super.drawString(str, x, y);
    }
    public void drawChars(final char[] data, final int offset, final int length, final int x, final int y) {
        applyTransformAndSaveBoundsForString(new String(data, offset, length), x, y);
        super.drawChars(data, offset, length, x, y);
    }
    public void drawBytes(final byte[] data, final int offset, final int length, final int x, final int y) {
        // The String constructor decodes the bytes with the platform default charset before they
        // are measured.
        applyTransformAndSaveBoundsForString(new String(data, offset, length), x, y);
        super.drawBytes(data, offset, length, x, y);
    }
    public void drawString(final AttributedCharacterIterator iterator, final int x, final int y) {
        // The layout uses this graphics' FontRenderContext so the measured size follows the
        // current rendering hints.
        TextLayout tL = new TextLayout(iterator, getFontRenderContext());
        applyTransformAndSaveBounds(translateRect(tL.getBounds(), x, y));
        super.drawString(iterator, x, y);
    }
    public void drawString(final AttributedCharacterIterator iterator, final float x, final float y) {
        TextLayout tL = new TextLayout(iterator, getFontRenderContext());
        applyTransformAndSaveBounds(translateRect(tL.getBounds(), x, y));
        super.drawString(iterator, x, y);
    }
    public void drawGlyphVector(final GlyphVector g, final float x, final float y) {
        // The glyph outline is taken already placed at (x, y), so no further translation is
        // needed.
        applyTransformAndSaveBounds(g.getOutline(x, y).getBounds2D());
        super.drawGlyphVector(g, x, y);
    }
    public boolean drawImage(final Image im, final int xc, final int yc, final ImageObserver observer) {
        // The image size is read with no observer, so an image whose size is still unknown reports
        // -1 for that dimension.
        applyTransformAndSaveBounds(new Rectangle(xc, yc, im.getWidth(null), im.getHeight(null)));
        return super.drawImage(im, xc, yc, observer);
    }
    public boolean drawImage(final Image im, final int xc, final int yc, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final ImageObserver observer) {
        // The box spans the two destination corners from the smaller one, so reversed corners
        // still give a positive size.
        applyTransformAndSaveBounds(new Rectangle(Math.min(xc, x1), Math.min(yc, y1), Math.abs(x1-xc), Math.abs(y1-yc)));
        return super.drawImage(im, xc, yc, x1, y1, x2, y2, x3, y3, observer);
    }
    public boolean drawImage(final Image im, final int xc, final int yc, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final Color color, final ImageObserver observer) {
        applyTransformAndSaveBounds(new Rectangle(Math.min(xc, x1), Math.min(yc, y1), Math.abs(x1-xc), Math.abs(y1-yc)));
        return super.drawImage(im, xc, yc, x1, y1, x2, y2, x3, y3, color, observer);
    }
    public boolean drawImage(final Image im, final int x1, final int y1, final int width, final int height, final ImageObserver observer) {
        // A scaled draw records the destination width and height, not the image's own size.
        applyTransformAndSaveBounds(new Rectangle(x1, y1, width, height));
        return super.drawImage(im, x1, y1, width, height, observer);
    }
    public boolean drawImage(final Image im, final int x1, final int y1, final int width, final int height, final Color color, final ImageObserver observer) {
        applyTransformAndSaveBounds(new Rectangle(x1, y1, width, height));
        return super.drawImage(im, x1, y1, width, height, color, observer);
    }
    public boolean drawImage(final Image im, final int x, final int y, final Color color, final ImageObserver observer) {
        applyTransformAndSaveBounds(new Rectangle(x, y, im.getWidth(null), im.getHeight(null)));
        return super.drawImage(im, x, y, color, observer);
    }
    public void drawRenderedImage(final RenderedImage img, final AffineTransform xform) {
        Rectangle2D r = new Rectangle(img.getMinX(), img.getMinY(), img.getWidth(), img.getHeight());
        // The image rectangle goes through the image's own transform first, a null transform
        // meaning none, and then through the graphics transform.
        applyTransformAndSaveBounds(xform == null ? r : xform.createTransformedShape(r).getBounds2D());
        super.drawRenderedImage(img, xform);
    }
    public void drawRenderableImage(final RenderableImage img, final AffineTransform xform) {
        Rectangle2D r = new Rectangle2D.Double(img.getMinX(), img.getMinY(), img.getWidth(), img.getHeight());
        applyTransformAndSaveBounds(xform == null ? r : xform.createTransformedShape(r).getBounds2D());
        super.drawRenderableImage(img, xform);
    }
    public void drawImage(final BufferedImage img, final BufferedImageOp op, final int x, final int y) {
        // The filter op is not considered; the box is the image's own size at (x, y).
        applyTransformAndSaveBounds(new Rectangle(x, y, img.getWidth(), img.getHeight()));
        super.drawImage(img, op, x, y);
    }

    /**
     * For a BasicStroke of width 3 on a line (0,0)-(10,0), the box (0,0,10,0) widens by 1.5 on
     * each side to (-1.5,-1.5,13,3); with an identity transform and one extra edge the stored box
     * is (-1.5,-1.5,14,4). Widths of 1 or less are not widened.
     */
    private void saveBoundsForLine(final Line2D line, final int extraWideEdges) {
        Rectangle2D lineBounds = line.getBounds2D();
        // Only a BasicStroke reports a line width; any other Stroke is measured by the bounds of
        // its stroked outline.
        Stroke stroke = getStroke();
        double lineWidth = 0;
        if (stroke instanceof BasicStroke) {
            lineWidth = ((BasicStroke) stroke).getLineWidth();
        } else {
            // For a stroke that is not a BasicStroke lineWidth stays 0, so the stroked outline's
            // box alone decides the line's extent.
            lineBounds = stroke.createStrokedShape(line).getBounds2D();
        }
        // Update the bounding box to take into account the line width
        if (lineWidth > 1.0) {
            lineBounds = adjustBoundsForLineWidth(lineWidth, lineBounds);
        }
        Rectangle2D tLineBounds = getTransform().createTransformedShape(lineBounds).getBounds2D();
        // extra pixel wide edges
        if (extraWideEdges != 0) {
            // The extra edges are added after the transform, so they are in device units and only
            // on the right and bottom sides.
            tLineBounds = new Rectangle2D.Double(tLineBounds.getX(), tLineBounds.getY(), tLineBounds.getWidth() + extraWideEdges, tLineBounds.getHeight() + extraWideEdges);
        }
        if (tLineBounds != null) {
            saveXYBoundingCoordinates(tLineBounds);
        }
    }
    private static Rectangle2D adjustBoundsForLineWidth(double lineWidth, Rectangle2D r) {
        // Half the width goes on each side, so the box grows by the full width in each dimension.
        lineWidth = lineWidth/2.0;
        return new Rectangle2D.Double(r.getX() - lineWidth, r.getY() - lineWidth, r.getWidth() + (2.0*lineWidth), r.getHeight() + (2.0*lineWidth));
    }
    private void applyStrokeTransformAndSaveBounds(Rectangle2D r) {
        // Stroking the rectangle gives the outline's area, which reaches half the stroke width
        // outside the rectangle.
        Shape s = getStroke().createStrokedShape(r);
        applyTransformAndSaveBounds(s.getBounds2D());
    }
    private void applyTransformAndSaveBounds(Rectangle2D r) {
        // The box of the transformed shape is taken, so a rotated rectangle records its larger
        // axis-aligned box.
        Shape s = getTransform().createTransformedShape(r);
        saveXYBoundingCoordinates(s.getBounds2D());
    }
    /**
     * Subclasses can override this to change how text extent is measured; the default is the tight
     * glyph box from TextLayout.
     */
    protected Rectangle2D getStringBounds(final TextLayout tL) {
        return tL.getBounds();
    }
    private void applyTransformAndSaveBoundsForString(final String str, final double x, final double y) {
        // An empty string records nothing, which also keeps TextLayout from being built with empty
        // text, since it rejects that.
        if (str.length() > 0) {
            Font font = getFont();
            FontMetrics fM = getFontMetrics(font);
            FontRenderContext fRC = fM.getFontRenderContext();
            TextLayout tL = new TextLayout(str, font, fRC);
            Rectangle2D stringBounds = getStringBounds(tL);
            applyTransformAndSaveBounds(translateRect(stringBounds, x,y));
        }
    }
    private void saveXYBoundingCoordinates(final Rectangle2D r) {
        // Each edge only ever moves outward, so the stored box is the union of every rectangle
        // recorded so far.
        fBounds.intersectWith(r);
    }
    /**
     * Returns the bounding box of this graphics
     * in this form : [lowerX, lowerY, upperX + 1, upperY + 1]
     * in Java Coordinates
     */
    public Double[] getJavaCoordBBoxArray() {
        // The upper edges get +1; lower (10,20) and upper (110,70) give [10, 20, 111, 71]. With
        // nothing drawn all four values are 0.
        if (fBounds.hasBounds()) {
            return new Double[]{fBounds.getLowerX(), fBounds.getLowerY(), fBounds.getUpperX()+1, fBounds.getUpperY()+1 };
        } else {
            return new Double[]{0.0, 0.0, 0.0, 0.0};
        }
    }
    /**
     * Returns the bounding box of this graphics clipped to the page,
     * with the y axis flipped against the page height,
     * as [x1, y1, x2 + 1, y2 + 1]
     */
     public Integer[] getBBoxArray() {
        if (fBounds.hasBounds()) {
            // Lower edges below 0 are clamped to 0 and upper edges past the page are clamped to
            // the page size.
            double idXLowerX = 0.0;
            if (fBounds.getLowerX() >= idXLowerX) {
                idXLowerX = fBounds.getLowerX();
            }

            double idXUpperX = fBounds.getUpperX();
            if (fBounds.getUpperX() >= fPageSize.getWidth()) {
                idXUpperX = fPageSize.getWidth();
            }

            double idYLowerY = 0.0;
            if (fBounds.getLowerY() >= idYLowerY) {
                idYLowerY = fBounds.getLowerY();
            }

            double idYUpperY = fBounds.getUpperY();
            if (fBounds.getUpperY() >= fPageSize.getHeight()) {
                idYUpperY = fPageSize.getHeight();
            }

            // The y values are flipped against the page height and swapped, so the smaller flipped
            // value comes first; page 612 by 792 with x 50..700 and y 100..300 gives [50, 492,
            // 613, 693].
            double cropCoordXLowerX = Math.max(fPageSize.getHeight() - idYLowerY, 0.0);
            double cropCoordXUpperX = Math.max(fPageSize.getHeight() - idYUpperY, 0.0);
            double cropCoordYLowerY = Math.max(idXLowerX, 0.0);
            double cropCoordYUpperY = Math.min(idXUpperX, fPageSize.getWidth());
            // The casts truncate toward zero before the +1 is added to the upper x and y.
            return new Integer[]{(int) cropCoordYLowerY, (int) cropCoordXUpperX, (int)cropCoordYUpperY + 1, (int)cropCoordXLowerX + 1};
        } else {
            return new Integer[]{0, 0, 0, 0};
        }
    }

    private static Rectangle2D translateRect(Rectangle2D r, int xc, int yc) {
           return translateRect(r, (double) xc, (double) yc);
    }

    private static Rectangle2D translateRect(Rectangle2D r, float xc, float yc) {
           return translateRect(r, (double) xc, (double) yc);
    }

    private static Rectangle2D translateRect(Rectangle2D r, double xc, double yc) {
        // With a zero offset the same rectangle is returned; otherwise a new one is made and the
        // input is left unchanged.
        if ((xc != 0.0) || (yc != 0.0)) {
            return new Rectangle2D.Double(r.getX() + xc, r.getY() + yc, r.getWidth(), r.getHeight());
        }
        return r;
    }

    /**
     * Bounds calculator
     */
    private static class Bounds {

        private boolean fAnySaved = false;

        /**
         * The edges start at the infinities so the first rectangle sets all four; hasBounds tells
         * callers whether any rectangle has been recorded.
         */
        private double fLowerX = Double.POSITIVE_INFINITY;
        private double fUpperX = Double.NEGATIVE_INFINITY;
        private double fLowerY = Double.POSITIVE_INFINITY;
        private double fUpperY = Double.NEGATIVE_INFINITY;

        /**
         * Updates the bounds to encompass size given
         */
        public void intersectWith(Rectangle2D size) {
            double lowerX = size.getMinX();
            double upperX = size.getMaxX();
            double lowerY = size.getMinY();
            double upperY = size.getMaxY();

            if (lowerX < fLowerX) {
                fLowerX = lowerX;
            }
            if (upperX > fUpperX) {
                fUpperX = upperX;
            }
            if (lowerY < fLowerY) {
                fLowerY = lowerY;
            }
            if (upperY > fUpperY) {
                fUpperY = upperY;
            }
            fAnySaved = true;
        }

        //Getters
        public double getLowerX() {
            return fLowerX;
        }
        public double getUpperX() {
            return fUpperX;
        }
        public double getLowerY() {
            return fLowerY;
        }
        public double getUpperY() {
            return fUpperY;
        }
        public boolean hasBounds() {
            return this.fAnySaved;
        }
    }

    /**
     * Ignores the first full-image fills, which are taken to be the
     * clearing of the background, before capturing their bounds.
     */
    private static class BackgroundData {
        private boolean fClearTheBackground = false;
        private int fIgnoreFillCount = 0;
        /**
         * The first two matching full-image fills are assumed to be the background clear.
         */
        private static final int EXPECTED_NUM_OF_FILLS_FOR_CLEAR = 2;

        BackgroundData(boolean clearTheBackground) {
            fClearTheBackground = clearTheBackground;
        }
        boolean clearTheBackground() {
            return fClearTheBackground;
        }
        public boolean saveBoundsForFillRect() {
            // The counter counts every matching fill, including the skipped ones, so it returns
            // false for the first two calls and true from the third on.
            fIgnoreFillCount = (fIgnoreFillCount + 1);
            if (fIgnoreFillCount > EXPECTED_NUM_OF_FILLS_FOR_CLEAR) {
                return true;
            }
            return false;
        }
    }

}
