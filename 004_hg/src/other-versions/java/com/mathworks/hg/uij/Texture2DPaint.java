/*
 * Paints a triangle or a line segment with a texture using perspective-correct mapping. The
 * constructors store vertices with texture coordinates premultiplied by each vertex's q.
 * createContext maps the vertices to device space, scales the coordinates by texture size, and
 * solves for constant device-space gradients of u*q, v*q and q. The nested context fills each
 * requested tile by stepping those three linear values per pixel and per row, dividing by q to
 * pick a texel from getIntArrayColor. Opacity passed to the base classes is the inverse of the
 * texture's transparency.
 */
package com.mathworks.hg.uij;

import java.awt.Dimension;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class Texture2DPaint extends MWPaint {
	private Point2D fVertex0;
	private Point2D fVertex1;
	private Point2D fVertex2;
	private Point2D fTCoords0;
	private Point2D fTCoords1;
	private Point2D fTCoords2;
	/**
	 * Per-vertex q; u and v are recovered per pixel as (u*q)/q.
	 */
	private float fQ0, fQ1, fQ2;
	private TextureMap fTexture = null;
	/**
	 * True selects the two-vertex gradient path, which leaves fVertex2, fTCoords2 and fQ2 unset.
	 */
	private boolean fIsLine;

	private class Texture2DPaintContext extends MWPaintContext {
		/**
		 * Device position of vertex0, where fUQ, fVQ and fQ hold; values elsewhere follow from the
		 * gradients.
		 */
		private double fX;
		private double fY;
		private double fUQ;
		private double fVQ;
		private double fQ;
		private double f_dUQdX;
		private double f_dUQdY;
		private double f_dVQdX;
		private double f_dVQdY;
		private double f_dQdX;
		private double f_dQdY;

		public Texture2DPaintContext(ColorModel cm, double x, double y, double uq,
				double vq, double q, double dUQdX, double dUQdY, double dVQdX,
				double dVQdY, double dQdX, double dQdY, TextureMap texture) {
			super(! texture.isTransparent(), cm);
			fX = x;
			fY = y;
			fUQ = uq;
			fVQ = vq;
			fQ  = q;
			f_dUQdX = dUQdX;
			f_dUQdY = dUQdY;
			f_dVQdX = dVQdX;
			f_dVQdY = dVQdY;
			f_dQdX  = dQdX;
			f_dQdY  = dQdY;
			fTexture = texture;
		}

		public void dispose() {
		}

		public Raster getRaster(int x, int y, int w, int h) {
			WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
			// Offset from vertex0 to the tile's top-left pixel, used to extrapolate the three
			// linear values there.
			double dx = ((double) x) - fX;
			double dy = ((double) y) - fY;
			double mapU = fUQ + (dx * f_dUQdX) + (dy * f_dUQdY);
			double mapV = fVQ + (dx * f_dVQdX) + (dy * f_dVQdY);
			double  q   = fQ  + (dx * f_dQdX)  + (dy * f_dQdY);

			double iU, iV;
			double rowU, rowV, rowQ;

			rowU = mapU;
			rowV = mapV;
			rowQ = q;

			// We have to divide by Q at *every* point as we walk across the texture
			//
			// Failure to do this results in the characteristic 3D-no-correction
			// artifact.
			for(int iY = 0; iY < h; iY++) {
				iU = rowU;
				iV = rowV;
				q  = rowQ;

				for(int iX = 0; iX < w; iX++) {
					int tex_x, tex_y;
					// Floor picks the texel, e.g. iU 12.5 with q 2 gives column 6.
					tex_x = (int) Math.floor(iU / q);
					tex_y = (int) Math.floor(iV / q);
					raster.setPixel(iX, iY, fTexture.getIntArrayColor(tex_x, tex_y));

					// Stepping across a row only adds the x gradients; the division happens per
					// pixel above.
					iU += f_dUQdX;
					iV += f_dVQdX;
					q  += f_dQdX;
				}

				// Each new row restarts from the row origin advanced by the y gradients.
				rowU += f_dUQdY;
				rowV += f_dVQdY;
				rowQ += f_dQdY;
			}

			return raster;
		}
	}

	public Texture2DPaint(float x0, float y0, float u0, float v0, float q0,
			float x1, float y1, float u1, float v1, float q1,
			float x2, float y2, float u2, float v2, float q2,
			TextureMap texture) {
		super(! texture.isTransparent());
		fVertex0  = new Point2D.Float(x0, y0);
		fVertex1  = new Point2D.Float(x1, y1);
		fVertex2  = new Point2D.Float(x2, y2);
		// Premultiplied, e.g. u 0.5 with q 2 is stored as 1.0.
		fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
		fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);
		fTCoords2 = new Point2D.Float(u2 * q2, v2 * q2);
		fQ0       = q0;
		fQ1       = q1;
		fQ2       = q2;
		fTexture  = texture;
		fIsLine   = false;
	}

	public Texture2DPaint(float x0, float y0, float u0, float v0, float q0,
			float x1, float y1, float u1, float v1, float q1,
			TextureMap texture) {
		super(! texture.isTransparent());
		fVertex0  = new Point2D.Float(x0, y0);
		fVertex1  = new Point2D.Float(x1, y1);
		fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
		fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);
		fQ0       = q0;
		fQ1       = q1;
		fTexture  = texture;
		fIsLine   = true;
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
			Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		// Vertices go to device space because getRaster works in device pixels.
		Point2D p0 = xform.transform(fVertex0, null);
		Point2D p1 = xform.transform(fVertex1, null);
		double x0 = p0.getX();
		double y0 = p0.getY();
		double x1 = p1.getX();
		double y1 = p1.getY();
		int w = fTexture.getWidth();
		int h = fTexture.getHeight();

		// Scaling by texture size makes a coordinate of 1.0 reach the texture edge, e.g. width 64
		// turns u*q 0.5 into 32.
		double u0 = fTCoords0.getX() * w;
		double v0 = fTCoords0.getY() * h;

		double u1 = fTCoords1.getX() * w;
		double v1 = fTCoords1.getY() * h;

		double Q0 = fQ0;
		double Q1 = fQ1;

		// Gradients of u*q, v*q and q in device space
		double dUQdX = 0.0;
		double dUQdY = 0.0;
		double dVQdX = 0.0;
		double dVQdY = 0.0;
		double dQdX  = 0.0;
		double dQdY  = 0.0;

		if(fIsLine) {
			// len is the squared length; each gradient is the change along the segment times its
			// direction over that squared length. From (0,0) to (10,0) with u 0..64, dUQdX =
			// 64*10/100 = 6.4 texels per pixel and dUQdY = 0.
			double dx0x1     = (x1 - x0) * (x1 - x0);
			double dy0y1     = (y1 - y0) * (y1 - y0);
			double len       = dx0x1 + dy0y1;

			// A zero-length segment leaves all gradients zero, so the whole area samples vertex0's
			// texel.
			if(len != 0.0) {
				double lenInv = 1.0 / len;
				dUQdX = ((u1-u0) * (x1 - x0)) * lenInv;
				dUQdY = ((u1-u0) * (y1 - y0)) * lenInv;

				dVQdX = ((v1-v0) * (x1 - x0)) * lenInv;
				dVQdY = ((v1-v0) * (y1 - y0)) * lenInv;

				dQdX  = ((Q1-Q0) * (x1 - x0)) * lenInv;
				dQdY  = ((Q1-Q0) * (y1 - y0)) * lenInv;
			}
		} else {
			Point2D p2 = xform.transform(fVertex2, null);
			double x2    = p2.getX();
			double y2    = p2.getY();

			double u2    = fTCoords2.getX() * w;
			double v2    = fTCoords2.getY() * h;

			double Q2    = fQ2;
			// det is twice the signed area of the device triangle; the gradients fit a plane
			// through the three vertex values by Cramer's rule.
			double det   = x0 * (y2 - y1) + x1 * (y0 - y2)  + x2 * (y1 - y0);

			// Collinear vertices give det 0, leaving zero gradients and a single texel.
			if(det != 0.0) {
				double detInv = 1.0 / det;
				dUQdX = (u0 * (y2 - y1) + u1 * (y0 - y2) + u2 * (y1 - y0)) *
						detInv;

				dUQdY = -(u0 * (x2 - x1) + u1 * (x0 - x2) + u2 * (x1 - x0))*
						detInv;

				dVQdX = (v0 * (y2 - y1) + v1 * (y0 - y2) + v2 * (y1 - y0)) *
						detInv;

				dVQdY = -(v0 * (x2 - x1) + v1 * (x0 - x2) + v2 * (x1 - x0))*
						detInv;

				dQdX  = (Q0 * (y2 - y1) + Q1 * (y0 - y2) + Q2 * (y1 - y0)) *
						detInv;

				dQdY  = -(Q0 * (x2 - x1) + Q1 * (x0 - x2) + Q2 * (x1 - x0))*
						detInv;
			}
		}

		// Vertex0's device position and scaled values seed the context; the gradients carry
		// everything else.
		return new Texture2DPaintContext(cm, x0, y0, u0, v0, Q0,
				dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY, fTexture);
	}

	/**
	 * The texture's own pixel size.
	 */
	public Dimension getBestTextureSize() {
		return new Dimension(fTexture.getWidth(), fTexture.getHeight());
	}
}
