package com.mathworks.hg.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
 * A decorator for a Graphics object used to capture the bounding box of the shapes drawn into a graphics object.
 * The "bounds" do not consider clipping.
 *
 */
public class BoundingBoxCaptureGraphics extends Graphics2DDecorator {

    // Accumulate bounds as shapes are drawn
    private Bounds fBounds;
    private Dimension fPageSize;
    private BackgroundData fBackgroundData = null;
    private int fImageWidth, fImageHeight;

      
  /**
   * Constructor.
   * 
   * @param g a delegate Graphics object
   * @param pageSize the page size used to flip the y-dimension of the bounding box
   * @param clearBackground whether the background is cleared by full-size fills
   * @param imageWidth the width of a background fill
   * @param imageHeight the height of a background fill
   */
    public BoundingBoxCaptureGraphics(Graphics g, final Dimension pageSize, boolean clearBackground, int imageWidth, int imageHeight) {
        super(g);
        fPageSize = pageSize;
        fBounds = new Bounds();
        // Created whenever this constructor is used; fillRect reads it unconditionally, so it must
        // never stay null.
        fBackgroundData = new BackgroundData(clearBackground);
        fImageWidth = imageWidth;
        fImageHeight = imageHeight;
    }

    public BoundingBoxCaptureGraphics(Graphics g) {
        super(g);
    }

    /**
     * creates an instance of this Decorator wrapping a new delegate graphics object,
     * sharing the bounds and settings of this instance
     *
     * @param g the new delegate graphics object
     * @return the new decorator
     */
    protected Graphics doCreateNew(Graphics g) {
        // The one-argument constructor leaves every field null or zero, so each field is copied
        // here; a decorator built any other way with that constructor would fail on its first
        // bounds update.
        BoundingBoxCaptureGraphics newBCG = new BoundingBoxCaptureGraphics(g);
        // The same Bounds object is shared rather than copied, so drawing through a child graphics
        // widens the bounds reported by the parent.
        newBCG.fBounds = this.fBounds;
        newBCG.fPageSize = this.fPageSize;
        newBCG.fBackgroundData = this.fBackgroundData;
        newBCG.fImageWidth = this.fImageWidth;
        newBCG.fImageHeight = this.fImageHeight;
        return newBCG;
    }

    /**
     * Compares the current fBounds with the passed in values. If the passed in
     * values are outside the current bounds, then they become the new bounds
     *
     * @param rect
     */
    public void includeBounds(Rectangle2D rect) {
        fBounds.intersectWith(rect);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        saveBoundsForLine(new Line2D.Double(x1,y1,x2,y2), 1);
        super.drawLine(x1, y1, x2, y2);
    }

    public void draw(Shape shape) {

        Rectangle2D rect = shape.getBounds2D();
        applyStrokeTransformAndSaveBounds(rect);
        super.draw(shape);
    }

    public void draw3DRect(int x, int y, int width, int height, boolean raised) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyStrokeTransformAndSaveBounds(a);
        super.draw3DRect(x, y, width, height, raised);
    }

    public void drawRect(int x, int y, int width, int height) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyStrokeTransformAndSaveBounds(a);
        super.drawRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyStrokeTransformAndSaveBounds(a);
        super.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyStrokeTransformAndSaveBounds(a);
        super.drawOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyStrokeTransformAndSaveBounds(a);
        super.drawArc(x, y, width, height, startAngle, arcAngle);
    }

  /**
   * Takes the "bounds" from the Polygon object and applies the AffineTransform then also
   * applies the transform on the stroke that may be currently set.
   * 
   * @param xPoints an array of value representing x values
   * @param yPoints an array of values representing y values
   * @param nPoints the number of values to pull from the passed in points array
   */
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
        applyStrokeTransformAndSaveBounds(polygon.getBounds2D());
        super.drawPolygon(xPoints, yPoints, nPoints);
    }

  /**
   * Applies the transform to the passed in Polygon object and applies the transform
   * on the stroke that may be currently set.
   *
   *
   * @param polygon the Polygon whose bounds are transformed and saved
   */
    public void drawPolygon(Polygon polygon) {
        applyStrokeTransformAndSaveBounds(polygon.getBounds2D());
        super.drawPolygon(polygon);
    }

    /**
   * Takes the "bounds" of the polyline and applies the transform, then also
   * applies the transform on the stroke that may be currently set.
   *
   * @param xPoints an array of value representing x values
   * @param yPoints an array of values representing y values
   * @param nPoints the number of values to pull from the passed in points array
   */
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
        applyStrokeTransformAndSaveBounds(polygon.getBounds2D());
        super.drawPolyline(xPoints, yPoints, nPoints);
    }

    // Fill methods

  /**
   * Takes the "bounds" from the Shape object and applies the AffineTransform.
   *
   * @param shape the shape whose bounds are transformed and saved
   */
    public void fill(Shape shape) {
        Rectangle2D rect = shape.getBounds2D();
        applyTransformAndSaveBounds(rect);
        super.fill(shape);
    }

  public void fillRect(int x, int y, int width, int height) {
    // Only fills exactly the size of the background image count toward the clear; fills of any
    // other size are always recorded.
    if (fBackgroundData.clearTheBackground() && (width == fImageWidth && height == fImageHeight)) {
      // This is an attempt to exclude the final background fill of the image
      // As soon as we hit the expected number of fills for clear, we know the
      // background fill has been completed.

      if (fBackgroundData.saveBoundsForFillRect()) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyTransformAndSaveBounds(a);
      }


    } else {
      Rectangle2D a = new Rectangle(x, y, width, height);
      applyTransformAndSaveBounds(a);
    }
    super.fillRect(x, y, width, height);
  }

  public void fill3DRect(int x, int y, int width, int height, boolean raised) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyTransformAndSaveBounds(a);
        super.fill3DRect(x, y, width, height, raised);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyTransformAndSaveBounds(a);
        super.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillOval(int x, int y, int width, int height) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyTransformAndSaveBounds(a);
        super.fillOval(x, y, width, height);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyTransformAndSaveBounds(a);
        super.fillArc(x, y, width, height, startAngle, arcAngle);
    }

  /**
   * Takes the "bounds" from the Polygon object and applies the AffineTransform.
   *
   * @param xPoints an array of value representing x values
   * @param yPoints an array of values representing y values
   * @param nPoints the number of values to pull from the passed in points array
   */
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
        applyTransformAndSaveBounds(polygon.getBounds());
        super.fillPolygon(xPoints, yPoints, nPoints);
    }

  /**
   * Takes the "bounds" from the Polygon object and applies the AffineTransform.
   *
   * @param polygon the Polygon whose bounds are transformed and saved
   */
    public void fillPolygon(Polygon polygon) {
        applyTransformAndSaveBounds(polygon.getBounds());
        super.fillPolygon(polygon);
    }

    // Stroke data is irrelevant for text

    public void drawString(String text, float x, float y) {
        applyTransformAndSaveBoundsForString(text, x, y);
        super.drawString(text, x, y);
    }

    public void drawString(String text, int x, int y) {
        applyTransformAndSaveBoundsForString(text, x, y);
        super.drawString(text, x, y);
    }

    public void drawChars(char data[], int offset, int length, int x, int y) {
        // The whole array is measured, not just the offset and length range that is drawn.
        String s = new String(data);
        applyTransformAndSaveBoundsForString(s, x, y);
        super.drawChars(data, offset, length, x, y);
    }

    public void drawBytes(byte data[], int offset, int length, int x, int y) {
        // Decodes with the platform default charset and measures the whole array, not only the
        // drawn range.
        String s = new String(data);
        applyTransformAndSaveBoundsForString(s, x, y);
        super.drawBytes(data, offset, length, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        TextLayout layout = new TextLayout(iterator, getFontRenderContext());
        Rectangle2D bounds = translateRect(layout.getBounds(), x, y);
        applyTransformAndSaveBounds(bounds);
        super.drawString(iterator, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        TextLayout layout = new TextLayout(iterator, getFontRenderContext());
        Rectangle2D bounds = translateRect(layout.getBounds(), x, y);
        applyTransformAndSaveBounds(bounds);
        super.drawString(iterator, x, y);
    }


    public void drawGlyphVector(GlyphVector gv, float x, float y) {
        // The outline sits at the origin, and the bounds are moved by x,y below.
        Shape shape = gv.getOutline();
        Rectangle2D bounds = translateRect(shape.getBounds2D(), x, y);
        applyTransformAndSaveBounds(bounds);
        super.drawGlyphVector(gv, x, y);
    }

    // Images

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Passing a null observer gives -1 for an image whose size is not yet known, which then
        // shrinks the saved box.
        Rectangle2D a = new Rectangle(x, y, img.getWidth(null), img.getHeight(null));
        applyTransformAndSaveBounds(a);
        return super.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1,
        int sy1, int sx2, int sy2,
        ImageObserver observer) {
        // A destination corner given in reverse order still yields a positive width and height here.
        Rectangle2D a = new Rectangle(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1),
            Math.abs(dy2 - dy1));
        applyTransformAndSaveBounds(a);
        return super.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1,
        int sy1, int sx2, int sy2,
        Color bgcolor, ImageObserver observer) {
        Rectangle2D a = new Rectangle(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1),
            Math.abs(dy2 - dy1));
        applyTransformAndSaveBounds(a);
        return super.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height,
        ImageObserver observer) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyTransformAndSaveBounds(a);
        return super.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height,
        Color bgcolor,
        ImageObserver observer) {
        Rectangle2D a = new Rectangle(x, y, width, height);
        applyTransformAndSaveBounds(a);
        return super.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor,
        ImageObserver observer) {
        Rectangle2D a = new Rectangle(x, y, img.getWidth(null), img.getHeight(null));
        applyTransformAndSaveBounds(a);
        return super.drawImage(img, x, y, bgcolor, observer);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        // The xform argument is applied to these bounds before the graphics transform.
        Rectangle2D a = new Rectangle(img.getMinX(), img.getMinY(), img.getWidth(),
            img.getHeight());
        if (xform != null) {
            a = xform.createTransformedShape(a).getBounds2D();
        }
        applyTransformAndSaveBounds(a);
        super.drawRenderedImage(img, xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        Rectangle2D a = new Rectangle2D.Double(img.getMinX(), img.getMinY(), img.getWidth(),
            img.getHeight());
        if (xform != null) {
            a = xform.createTransformedShape(a).getBounds2D();
        }
        applyTransformAndSaveBounds(a);
        super.drawRenderableImage(img, xform);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        Rectangle2D a = new Rectangle(x, y, img.getWidth(), img.getHeight());
        applyTransformAndSaveBounds(a);
        super.drawImage(img, op, x, y);
    }

  /**
   * Saves the bounds of a line drawn via {@link #drawLine}. Lines wider than one unit
   * have their bounds widened by the line width before the transform is applied, and
   * the extra width is added afterwards so that horizontal and vertical lines
   * (with a dimension of 0) still produce a non-empty bounding box.
   *
   * @param line the line being drawn
   * @param extraLineWidth the extra width added to the transformed bounds
   */
    private void saveBoundsForLine(Line2D line, int extraLineWidth) {

        Rectangle2D r = line.getBounds2D();
        // Only a BasicStroke reports a line width; any other Stroke is measured by the bounds of
        // its stroked outline.
        Stroke stroke = getStroke();
        double lineWidth = 0;
        if (stroke instanceof BasicStroke) {
            lineWidth = ((BasicStroke)stroke).getLineWidth();
        } else {
            r = stroke.createStrokedShape(line).getBounds2D();
        }

        // A width up to 1 is covered by the extra width added after the transform.
        if (lineWidth > 1) {
            r = adjustBoundsForLineWidth(lineWidth, r);
        }

        r = getTransform().createTransformedShape(r).getBounds2D();
        // Adds a unit after transforming so a horizontal or vertical line, whose bounds have zero
        // height or width, still gives a non-empty box; a line from (0,5) to (10,5) becomes 11 by
        // 1 under the identity transform.
        if (extraLineWidth != 0) {
            r = new Rectangle2D.Double(r.getX(),
                r.getY(),
                r.getWidth() + extraLineWidth,
                r.getHeight() + extraLineWidth);
        }

        if (r != null) {
            saveXYBoundingCoordinates(r);
        }

    }

    /**
     * Grows the box by half the width on each side: a width of 4 on a box at x=10 gives x=8 and a
     * width increased by 4.
     */
    private static Rectangle2D adjustBoundsForLineWidth(double lineWidth, Rectangle2D r) {

        double halfWidth = lineWidth / 2;
        return new Rectangle2D.Double(r.getX() - halfWidth,
            r.getY() - halfWidth,
            r.getWidth() + lineWidth,
            r.getHeight() + lineWidth);
    }

    /**
     * The stroke outline is measured before the transform so thick strokes extend the bounds; the
     * transform is then applied to that outline's bounds.
     */
    private void applyStrokeTransformAndSaveBounds(final Rectangle2D r) {

        Stroke stroke = getStroke();
        Shape shape = stroke.createStrokedShape(r);
        applyTransformAndSaveBounds(shape.getBounds2D());
    }

    /**
     * Transforms the whole rectangle, so under rotation the saved box is the axis-aligned box of
     * the rotated rectangle and can be larger than the shape.
     */
    private void applyTransformAndSaveBounds(final Rectangle2D r) {

        AffineTransform transform = getTransform();
        Shape shape = transform.createTransformedShape(r);
        saveXYBoundingCoordinates(shape.getBounds2D());
    }

    /**
     * Protected so a subclass can supply another measure of the text layout.
     */
    protected Rectangle2D getStringBounds(TextLayout layout) {
        return layout.getBounds();
    }

    private void applyTransformAndSaveBoundsForString(String str, double x, double y) {

        // An empty string is skipped because TextLayout rejects zero-length text, and nothing is
        // drawn anyway.
        if (str.length() > 0) {
            Font font = this.getFont();
            FontRenderContext fontContext = this.getFontMetrics(font).getFontRenderContext();

            TextLayout layout = new TextLayout(str, font, fontContext);
            Rectangle2D rect = getStringBounds(layout);
            rect = translateRect(rect, x, y);
            applyTransformAndSaveBounds(rect);
        }
    }

  /**
   * The X,Y coordinates are updated only if the new shape or extra parameter
   * bounds lie outside the existing bounds.
   *
   * @param shapeBounds The bounds of the shape to be drawn
   */
    private void saveXYBoundingCoordinates(Rectangle2D shapeBounds) {
        fBounds.intersectWith(shapeBounds);
    }

    /**
   * Builds the bounding box array from the current bounds. If no shapes have been drawn
   * an array of structure [0,0,0,0] is returned.
   *
   * @return an array of size 4 containing the bounding box
   */
    public Integer[] getBBoxArray() {
        Integer[] bboxArray;

        if (fBounds.hasBounds()) {
            // Calculate bounding box
            // Be certain to match the origin of the page (lower left) and the axis
            // of tmpBBox (top left) by flipping the y-dimension in the result
            double biggestY = fPageSize.getHeight();

            double ll_x = fBounds.getLowerX();
            // The page origin is lower left while drawing space is top left, so each y is flipped
            // against the page height; the smaller device y becomes the upper page y. With a page
            // height of 800 and y bounds 100..300, ur_y is 700 and ll_y is 500. Values are clamped
            // at 0 so content below the page does not give a negative y.
            double ur_y = Math.max(biggestY - fBounds.getLowerY(), 0);
            double ll_y = Math.max(biggestY - fBounds.getUpperY(), 0);
            double ur_x = fBounds.getUpperX();

            // The upper corner is truncated and then widened by one so a fractional extent is
            // still covered; a right edge at 99.6 gives 100.
            bboxArray = new Integer[]{(int)ll_x, /* ll x*/
                (int)ll_y, /* ll y */
                (int)ur_x + 1, /* ur x */
                (int)ur_y + 1}; /* ur y */

        } else {
            // no shapes drawn
            bboxArray = new Integer[]{0, /* ll x*/
                0, /* ll y */
                0, /* ur x */
                0}; /* ur y */
        }

        return bboxArray;
    }

    private static Rectangle2D translateRect(Rectangle2D rect, int x, int y) {
        return translateRect(rect, (double)x, (double)y);
    }

    private static Rectangle2D translateRect(Rectangle2D rect, float x, float y) {
        return translateRect(rect, (double)x, (double)y);
    }

    private static Rectangle2D translateRect(Rectangle2D rect, double x, double y) {
        // A zero offset returns the same rectangle instead of a copy.
        if (x == 0 && y == 0) {
            return rect;
        } else {
            return new Rectangle2D.Double(rect.getX() + x, rect.getY() + y,
                rect.getWidth(), rect.getHeight());
        }
    }

  /**
   * Holds the accumulated extents of the bounding box.
   */
    private static class Bounds {
        private boolean fAnySaved = false;

        /**
         * Infinite starting values let the first rectangle set all four extents through the
         * comparisons alone.
         */
        private double fLowerX = Double.POSITIVE_INFINITY;
        private double fUpperX = Double.NEGATIVE_INFINITY;
        private double fLowerY = Double.POSITIVE_INFINITY;
        private double fUpperY = Double.NEGATIVE_INFINITY;

        /**
         * Despite the name this grows a union: each extent only widens and nothing ever shrinks
         * it.
         */
        public void intersectWith(Rectangle2D rect) {
            double lowerX = rect.getMinX();
            double upperX = rect.getMaxX();
            double lowerY = rect.getMinY();
            double upperY = rect.getMaxY();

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

            // Until the first rectangle arrives the extents stay infinite, so callers test this
            // flag before reading them.
            fAnySaved = true;
        }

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
            return fAnySaved;
        }

    }

    /**
   * When the request to clear the background is present, that background is
   * filled in two fillRects(). So, we need to skip those background fills
   * before we start recording the bounds.
   */
    private static class BackgroundData {
        private boolean fClearTheBackground = false;

        private int fIgnoreFillCount = 0;
        private static final int EXPECTED_NUM_OF_FILLS_FOR_CLEAR = 2;

        BackgroundData(boolean clearTheBackground) {
            fClearTheBackground = clearTheBackground;
        }

        boolean clearTheBackground() {
            return fClearTheBackground;
        }

        /**
         * Counts every full-size fill, so the count keeps rising after the first two; it returns
         * true from the third call on. The instance is shared by all graphics created from one
         * decorator, so the skipped fills may come from any of them.
         */
        public boolean saveBoundsForFillRect() {
            fIgnoreFillCount++;
            return fIgnoreFillCount > EXPECTED_NUM_OF_FILLS_FOR_CLEAR;
        }
    }
}
