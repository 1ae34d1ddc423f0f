/*
 * Records a bounding box of everything drawn and passes each call on to the wrapped Graphics. Each
 * drawing override first works out the device-space bounds of its primitive: outline calls widen
 * them by the stroke, and all calls map them through the current transform. It then stores two
 * opposite corners, with Y flipped against the page height, in two sorted sets ordered by X and by
 * Y. Graphics created through doCreateNew share those sets, so drawing on them extends the same
 * box. getBBoxArray reads the extreme points and returns min X, min Y, max X and max Y in the
 * flipped, Y-up space, or null when nothing was drawn.
 */
package com.mathworks.hg.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class BoundingBoxCaptureGraphics extends Graphics2DDecorator {

	/**
	 * Every recorded corner goes into both sets; this one is ordered by X, so its first and last
	 * elements hold the horizontal extremes.
	 */
	private SortedSet<Point2D.Double> fPointSetX = null;
	private SortedSet<Point2D.Double> fPointSetY = null;
	
	/**
	 * Only the height is read, as the reference for flipping Y.
	 */
	private Dimension fPageSize;

	public BoundingBoxCaptureGraphics(Graphics gfx, Dimension pageSize) {
		super(gfx);
		
		fPointSetX = new TreeSet<Point2D.Double>(new XPointComparator());
		fPointSetY = new TreeSet<Point2D.Double>(new YPointComparator());
		
		fPageSize = pageSize;
	}
	
	/**
	 * Points with equal X compare as equal, so the TreeSet keeps only the first of them; the
	 * extremes it reports are unaffected.
	 */
	private static class XPointComparator implements Comparator<Point2D.Double> {
		public int compare(Point2D.Double p1, Point2D.Double p2) {
			if (p1.getX() < p2.getX()) {
				return -1;
			} else if (p1.getX() > p2.getX()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	private static class YPointComparator implements Comparator<Point2D.Double> {
		public int compare(Point2D.Double p1, Point2D.Double p2) {
			if (p1.getY() < p2.getY()) {
				return -1;
			} else if (p1.getY() > p2.getY()) { 
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * The page size is 0 by 0, so any flipped Y from a rectangle at non-negative y clamps to 0.
	 */
	public BoundingBoxCaptureGraphics(Graphics gfx) {
		this(gfx, new Dimension());
	}

	// the new instance shares the point sets and page size with this one
	protected Graphics doCreateNew(Graphics g) {
		BoundingBoxCaptureGraphics bbcg = new BoundingBoxCaptureGraphics(g);
		bbcg.fPointSetX = fPointSetX;
		bbcg.fPointSetY = fPointSetY;
		bbcg.fPageSize = fPageSize;
		return bbcg;
	} 

	public void drawLine(int x1, int y1, int x2, int y2) {
		Line2D line = new Line2D.Double(x1, y1, x2, y2);
		// The offset of 1 gives zero-thickness lines a size: the line (0,5)-(10,5) with identity
		// transform and a 1-wide BasicStroke has bounds (0,5,10,0), which become (0,5,11,1).
		saveBoundsForLine(line, 1);
		super.drawLine(x1, y1, x2, y2);
	}

	public void draw(Shape s) {
		applyStrokeTransformAndSaveBounds(s.getBounds());
		super.draw(s);
	}

	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		applyStrokeTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.draw3DRect(x, y, width, height, raised);
	}

	public void drawRect(int x, int y, int width, int height) {
		applyStrokeTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.drawRect(x, y, width, height);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		applyStrokeTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void drawOval(int x, int y, int width, int height) {
		applyStrokeTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.drawOval(x, y, width, height);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		applyStrokeTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		applyStrokeTransformAndSaveBounds(new Polygon(xPoints, yPoints, nPoints).getBounds());
		super.drawPolygon(xPoints, yPoints, nPoints);
	}

	public void drawPolygon(Polygon p) {
		applyStrokeTransformAndSaveBounds(p.getBounds());
		super.drawPolygon(p);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		applyStrokeTransformAndSaveBounds(new Polygon(xPoints, yPoints, nPoints).getBounds());
		super.drawPolyline(xPoints, yPoints, nPoints);
	}

	/**
	 * Fills cover only the interior, so no stroke widening is applied.
	 */
	public void fill(Shape s) {
		applyTransformAndSaveBounds(s.getBounds());
		super.fill(s);
	}

	public void fill3DRect(int x, int y, int width, int height, boolean raised) {
		applyTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.fill3DRect(x, y, width, height, raised);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		applyTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fillOval(int x, int y, int width, int height) {
		applyTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.fillOval(x, y, width, height);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		applyTransformAndSaveBounds(new Rectangle(x, y, width, height));
		super.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		applyTransformAndSaveBounds(new Polygon(xPoints, yPoints, nPoints).getBounds());
		super.fillPolygon(xPoints, yPoints, nPoints);
	}

	public void fillPolygon(Polygon p) {
		applyTransformAndSaveBounds(p.getBounds());
		super.fillPolygon(p);
	}

	public void drawString(String str, float x, float y) {
		applyTransformAndSaveBoundsForString(str, x, y);
		super.drawString(str, x, y);
	}

	public void drawString(String str, int x, int y) {
		applyTransformAndSaveBoundsForString(str, x, y);
		super.drawString(str, x, y);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y) {
		applyTransformAndSaveBoundsForString(new String(data, offset, length), x, y);
		super.drawChars(data, offset, length, x, y);
	}

	public void drawBytes(byte[] data, int offset, int length, int x, int y) {
		applyTransformAndSaveBoundsForString(new String(data, offset, length), x, y);
		super.drawBytes(data, offset, length, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		// TextLayout bounds are relative to the baseline origin, hence the x and y offsets; the
		// int casts truncate toward zero.
		TextLayout layout = new TextLayout(iterator, getFontRenderContext());
		Rectangle2D r = layout.getBounds();
		applyTransformAndSaveBounds(new Rectangle((int) (r.getX() + x), (int)(r.getY() + y), (int) r.getWidth(),
				(int) r.getHeight()));
		super.drawString(iterator, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		TextLayout layout = new TextLayout(iterator, getFontRenderContext());
		Rectangle2D r = layout.getBounds();
		applyTransformAndSaveBounds(new Rectangle((int) (r.getX() + x), (int)(r.getY() + y), (int) r.getWidth(),
				(int) r.getHeight()));
		super.drawString(iterator, x, y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		// The outline bounds are relative to the glyph vector's origin and are shifted to the
		// drawing position.
		Rectangle2D r = g.getOutline().getBounds2D();
		applyTransformAndSaveBounds(new Rectangle((int) (r.getX() + x), (int)(r.getY() + y), (int) r.getWidth(),
				(int) r.getHeight()));
		super.drawGlyphVector(g, x, y);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		applyTransformAndSaveBounds(new Rectangle(x, y, img.getWidth(null), img.getHeight(null)));
		return super.drawImage(img, x, y, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		// When the destination corners are reversed, the rectangle starts from the smaller corner.
		applyTransformAndSaveBounds(new Rectangle(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1),
				Math.abs(dy2 - dy1)));
		return super.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgCcolor, ImageObserver observer) {
		applyTransformAndSaveBounds(new Rectangle(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1),
				Math.abs(dy2 - dy1)));
		return super.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgCcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		applyTransformAndSaveBounds(new Rectangle(x, y, width, height));
		return super.drawImage(img, x, y, width, height, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bkgColor, ImageObserver observer) {
		applyTransformAndSaveBounds(new Rectangle(x, y, width, height));
		return super.drawImage(img, x, y, width, height, bkgColor, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bkgColor, ImageObserver observer) {
		applyTransformAndSaveBounds(new Rectangle(x, y, img.getWidth(null), img.getHeight(null)));
		return super.drawImage(img, x, y, bkgColor, observer);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		// The image bounds are mapped through xform first (a null xform leaves them as they are),
		// then through the current transform in applyTransformAndSaveBounds.
		Rectangle2D r = new Rectangle((int) img.getMinX(), (int) img.getMinY(), img.getWidth(), img.getHeight());
		applyTransformAndSaveBounds(xform == null ? r : xform.createTransformedShape(r).getBounds2D());
		super.drawRenderedImage(img, xform);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		Rectangle2D r = new Rectangle2D.Double(img.getMinX(), img.getMinY(), img.getWidth(), img.getHeight());
		applyTransformAndSaveBounds(xform == null ? r : xform.createTransformedShape(r).getBounds2D());
		super.drawRenderableImage(img, xform);
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		applyTransformAndSaveBounds(new Rectangle(x, y, img.getWidth(), img.getHeight()));
		super.drawImage(img, op, x, y);
	}

	/**
	 * Bounds are widened by the stroke, mapped through the current transform, and only then grown
	 * by offset in device units.
	 */
	private void saveBoundsForLine(Line2D line, int offset) {
		Rectangle2D r = line.getBounds2D();
		// Only a BasicStroke reports a line width; any other Stroke is measured by the bounds of its
		// stroked outline. Widths of 1 or less leave the bounds unwidened.
		Stroke stroke = getStroke();
		double w = 0;
		if (stroke instanceof BasicStroke) {
			w = ((BasicStroke) stroke).getLineWidth();
		} else {
			r = stroke.createStrokedShape(line).getBounds2D();
		}
		// Widening happens before the transform, so a scaled transform also scales the added line
		// width.
		if (w > 1.0d) {
			r = adjustBoundsForLineWidth(w, r);
		}
		Shape s = getTransform().createTransformedShape(r);
		r = s.getBounds();
		if (offset != 0) {
			r = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth() + offset, r.getHeight() + offset);
		}
		if (r != null) {
			saveXYBoundingCoordinates(r);
		}
	}

	/**
	 * Grows r by half the width on every side; for w = 3 and r = (0,0,10,0) the result is
	 * (-1.5,-1.5,13,3).
	 */
	private static Rectangle2D adjustBoundsForLineWidth(double w, Rectangle2D r) {
		double w_2 = w / 2.0d;
		return new Rectangle2D.Double(r.getX() - w_2, r.getY() - w_2, r.getWidth() + w, r.getHeight() + w);
	}

	/**
	 * Outlining the rectangle with the stroke accounts for the line width; a 4-wide BasicStroke on
	 * (0,0,10,10) gives bounds (-2,-2,14,14).
	 */
	private void applyStrokeTransformAndSaveBounds(Rectangle2D r) {
		Shape s = getStroke().createStrokedShape(r);
		applyTransformAndSaveBounds(s.getBounds());
	}

	private void applyTransformAndSaveBounds(Rectangle2D r) {
		// Rectangle bounds of the transformed shape round outward to whole device units.
		Shape s = getTransform().createTransformedShape(r);
		saveXYBoundingCoordinates(s.getBounds());
	}
	
	private void applyTransformAndSaveBoundsForString(String str, double x, double y) {
		// Font-metrics string bounds start at a negative y (the ascent above the baseline), so
		// adding the baseline position places the box over the drawn text.
		Rectangle2D r = getFontMetrics(getFont()).getStringBounds(str, this);
		applyTransformAndSaveBounds(new Rectangle((int) (r.getX() + x), (int)(r.getY() + y), (int) r.getWidth(),
				(int) r.getHeight()));
	}

	// Y values are flipped against the page height
	private void saveXYBoundingCoordinates(final Rectangle2D r) {
		// With page height 100 and r = (10,20,30,40), the values are minX 10, maxX 40, minY 80 and
		// maxY 40; minY holds the flipped top edge, which is the larger value, and anything below
		// the page bottom clamps to 0.
		final double minX = r.getX();
		final double maxX = r.getX() + r.getWidth();
		final double minY = Math.max(fPageSize.getHeight() - r.getY(), 0);
		final double maxY = Math.max(fPageSize.getHeight() - (r.getY() + r.getHeight()), 0);
				

		// The two opposite corners are enough, because each set only needs the extreme coordinates
		// along its own axis.
		fPointSetX.add(new Point2D.Double(minX, maxY));
		fPointSetX.add(new Point2D.Double(maxX, minY));

		fPointSetY.add(new Point2D.Double(minX, maxY));
		fPointSetY.add(new Point2D.Double(maxX, minY));
	}

	/**
	 * Returns the array as [left, bottom, right, top] in Y-up coordinates; the rectangle from the
	 * example above gives [10, 40, 40, 80].
	 */
	public Integer[] getBBoxArray() {
		Integer[] bboxArray = new Integer[4];

		// Both sets are always filled together, so an empty X set means nothing has been drawn.
		if (fPointSetX.isEmpty()) 
			return null;
		
				
		
		Point2D.Double p1 = fPointSetX.first();
		Point2D.Double p2 = fPointSetX.last();
		Point2D.Double p3 = fPointSetY.first();
		Point2D.Double p4 = fPointSetY.last();
		
		
	    
		// The int casts truncate toward zero, so -0.5 becomes 0.
		bboxArray[0] = (int)p1.getX();
		bboxArray[1] = (int)p3.getY();
		bboxArray[2] = (int)p2.getX();
		bboxArray[3] = (int)p4.getY();

		return bboxArray;
	}

}
