/*
 * Before each shape is drawn or filled, the current paint is swapped for a simpler one: a
 * GradientPaint whose two colours match becomes that Color, and a SolidPaint becomes its Color.
 * Any other paint that is neither a Color nor a TexturePaint is rasterised into a TexturePaint
 * fitted to the shape's bounding box. The drawing call then goes to get2DContained(), and
 * afterwards the paint read on entry is set back so the caller sees it unchanged. The texture size
 * comes from TextureInfo when the paint implements it, otherwise from the paint's own image or
 * from twice the bounds.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.uij.SolidPaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class PaintConvertingGraphics2D extends Graphics2DDecorator {

	public PaintConvertingGraphics2D(Graphics g) {
		super(g);
	}

	@Override
	protected Graphics doCreateNew(Graphics g) {
		return new PaintConvertingGraphics2D(g);
	}

	@Override
	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		// The paint returned here is the one set on entry, not the converted one, which is why it
		// is the value handed back to setPaint once drawing ends.
		Paint previousPaint = convertCurrentPaint(new Rectangle(x, y, width, height));
		get2DContained().draw3DRect(x, y, width, height, raised);
		setPaint(previousPaint);
	}

	@Override
	public void fill3DRect(int x, int y, int width, int height, boolean raised) {
		Paint previousPaint = convertCurrentPaint(new Rectangle(x, y, width, height));
		get2DContained().fill3DRect(x, y, width, height, raised);
		setPaint(previousPaint);
	}

	@Override
	public void draw(Shape s) {
		// Outlines use the shape's bounding box directly. fill passes the shape itself, but that
		// is reduced to the same box.
		Paint previousPaint = convertCurrentPaint(s.getBounds2D());
		get2DContained().draw(s);
		setPaint(previousPaint);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		// Bounds of the line's endpoints, kept at least one pixel wide and high so a horizontal or
		// vertical line still gets a usable texture.
		Paint previousPaint = convertCurrentPaint(new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.max(1, Math.abs(x1 - x2)), Math.max(1, Math.abs(y1 - y2))));
		get2DContained().drawLine(x1, y1, x2, y2);
		setPaint(previousPaint);
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		Paint previousPaint = convertCurrentPaint(new Rectangle(x, y, width, height));
		get2DContained().fillRect(x, y, width, height);
		setPaint(previousPaint);
	}

	@Override
	public void drawRect(int x, int y, int width, int height) {
		Paint previousPaint = convertCurrentPaint(new Rectangle(x, y, width, height));
		get2DContained().drawRect(x, y, width, height);
		setPaint(previousPaint);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		Paint previousPaint = convertCurrentPaint(new Rectangle(x, y, width, height));
		get2DContained().drawRoundRect(x, y, width, height, arcWidth, arcHeight);
		setPaint(previousPaint);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// The rounded rectangle is built only for its bounds, which match x, y, width and height.
		Paint previousPaint = convertCurrentPaint(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
		get2DContained().fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		setPaint(previousPaint);
	}

	@Override
	public void drawOval(int x, int y, int width, int height) {
		Paint previousPaint = convertCurrentPaint(new Rectangle(x, y, width, height));
		get2DContained().drawOval(x, y, width, height);
		setPaint(previousPaint);
	}

	@Override
	public void fillOval(int x, int y, int width, int height) {
		Paint previousPaint = convertCurrentPaint(new Ellipse2D.Double(x, y, width, height));
		get2DContained().fillOval(x, y, width, height);
		setPaint(previousPaint);
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		Paint previousPaint = convertCurrentPaint(new Rectangle(x, y, width, height));
		get2DContained().drawArc(x, y, width, height, startAngle, arcAngle);
		setPaint(previousPaint);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// A PIE arc's bounds cover just the drawn sector, so the texture is fitted to that box
		// rather than to the full ellipse.
		Paint previousPaint = convertCurrentPaint(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
		get2DContained().fillArc(x, y, width, height, startAngle, arcAngle);
		setPaint(previousPaint);
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		Paint previousPaint = convertCurrentPaint(new Polygon(xPoints, yPoints, nPoints).getBounds2D());
		get2DContained().drawPolyline(xPoints, yPoints, nPoints);
		setPaint(previousPaint);
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Routing through drawPolygon(Polygon) means the paint is converted and restored exactly
		// once.
		drawPolygon(new Polygon(xPoints, yPoints, nPoints));
	}

	@Override
	public void drawPolygon(Polygon p) {
		Paint previousPaint = convertCurrentPaint(p.getBounds2D());
		get2DContained().drawPolygon(p);
		setPaint(previousPaint);
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		fillPolygon(new Polygon(xPoints, yPoints, nPoints));
	}

	@Override
	public void fillPolygon(Polygon p) {
		// A Polygon is a Shape, so this resolves to the Shape overload and uses the polygon's
		// bounding box.
		Paint previousPaint = convertCurrentPaint(p);
		get2DContained().fillPolygon(p);
		setPaint(previousPaint);
	}

	@Override
	public void fill(Shape s) {
		Paint previousPaint = convertCurrentPaint(s);
		get2DContained().fill(s);
		setPaint(previousPaint);
	}

	private Paint convertCurrentPaint(final Shape s) {
		return convertCurrentPaint(s.getBounds2D());
	}

	/**
	 * A Color or TexturePaint is left in place. In every branch the paint read on entry is
	 * returned, so callers can restore it.
	 */
	private Paint convertCurrentPaint(final Rectangle2D r) {
		Paint currentPaint = getPaint();

		// Check if we got gradient paint with effectively one color
		if (currentPaint instanceof GradientPaint && ((GradientPaint) currentPaint).getColor1().equals(((GradientPaint) currentPaint).getColor2())) {
			setPaint(((GradientPaint) currentPaint).getColor1());
		} else if (currentPaint instanceof SolidPaint) {
			setPaint(((SolidPaint) currentPaint).getColor());
		} else if (!(currentPaint instanceof Color) && !(currentPaint instanceof TexturePaint)) {
			setPaint(convertPaintToTexturePaint(currentPaint, r));
		}

		return currentPaint;
	}

	/**
	 * Anchoring the texture to rect makes one copy of the image span exactly the shape's bounds,
	 * tiling beyond them.
	 */
	private TexturePaint convertPaintToTexturePaint(Paint paint, Rectangle2D rect) {
		BufferedImage image = convertPaintToImage(paint, rect);
		return new TexturePaint(image, rect);
	}

	private BufferedImage convertPaintToImage(Paint paint, Rectangle2D rect) {
		Dimension size = getBestTextureSize(paint, rect);
		// A zero width or height from getBestTextureSize is raised to 1, since a BufferedImage
		// needs positive dimensions.
		int imageWidth = Math.max(1, size.width);
		int imageHeight = Math.max(1, size.height);

		Rectangle paintRect = new Rectangle(0, 0, imageWidth, imageHeight);
		AffineTransform t = new AffineTransform();
		// Scale so that the created paint context covers the passed rectangle.
		double scaleX = imageWidth / rect.getWidth();
		double scaleY = imageHeight / rect.getHeight();
		t.scale(scaleX, scaleY);
		// The extra 1.0 keeps rounding from cutting the edges of the rectangle off the paint context.
		t.translate(-(rect.getX() + 1.0), -(rect.getY() + 1.0));
		PaintContext paintContext = paint.createContext(null, paintRect, rect, t, null);
		// The raster is read at the origin of image space, which the translate above has aligned
		// with the rectangle's corner.
		Raster paintContextRaster = paintContext.getRaster(0, 0, imageWidth, imageHeight);
		ColorModel colorModel = paintContext.getColorModel();
		BufferedImage image = new BufferedImage(colorModel,
				paintContextRaster.createCompatibleWritableRaster(),
				colorModel.isAlphaPremultiplied(),
				null);
		// The image is built from the context's colour model and a compatible blank raster, then
		// the paint's pixels are copied in.
		image.setData(paintContextRaster);
		return image;
	}

	/**
	 * TextureInfo's answer wins for each dimension that is not negative. A negative value falls
	 * back for that dimension alone. Example: TextureInfo returning (64, -1) for a 30×10 box with
	 * some other paint gives 64 × ceil(2·10) = 64×20.
	 */
	private Dimension getBestTextureSize(Paint currentPaint, Rectangle2D boundingRect) {
		int optWidth = -1;
		int optHeight = -1;
		if (currentPaint instanceof TextureInfo) {
			Dimension optSize = ((TextureInfo)currentPaint).getBestTextureSize();
			optWidth = optSize.width;
			optHeight = optSize.height;
		}
		if (optWidth < 0 || optHeight < 0) {
			int width;
			int height;
			if (currentPaint instanceof TexturePaint) {
				TexturePaint texPaint = (TexturePaint) currentPaint;
				BufferedImage image = texPaint.getImage();
				width = image.getWidth();
				height = image.getHeight();
			} else if (currentPaint instanceof Color) {
				// A plain colour has no detail, so one texel is enough.
				width = height = 1;
			} else {
				// Sampling at twice the bounding box rounds up, so a 12.3-wide box gives 25
				// texels.
				width = (int) Math.ceil(2 * boundingRect.getWidth());
				height = (int) Math.ceil(2 * boundingRect.getHeight());
			}
			if (optWidth < 0) {
				optWidth = width;
			}
			if (optHeight < 0) {
				optHeight = height;
			}
		}

		return new Dimension(optWidth, optHeight);
	}
}
