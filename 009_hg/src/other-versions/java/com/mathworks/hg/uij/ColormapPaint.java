package com.mathworks.hg.uij;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class ColormapPaint implements Paint {

    /**
     * The vertices of the triangle that this paint is defined on.
     */
    private Point2D fV0, fV1, fV2;

    /**
     * The colormap indices and transparency values at three given points.
     */
    private float fI0, fI1, fI2, fQ0, fQ1, fQ2;

    /**
     * True if this colormap paint is to be used for a line; false if for a
     * triangle. The only difference between the two, at least as of this
     * writing, is that a line only interpolates between two color triplets and
     * not three.
     */
    private boolean fIsLine;

    /**
     * The colormap.
     */
    private ColorMap fColormap = null;

    /**
     * Whether or not this paint is opaque.
     */
    private boolean fOpaque = true;

    /**
     * Construct a paint object for coloring a triangle with the given
     * colormap. If there are two or more identical colors between three
     * vertices of a triangle, then Java2D antialiasing "feathers" the edge. We
     * can take advantage of this fact to create a paint object which shade
     * between the three given values of colormap indices and transparency by
     * using the given colormap.
     * 
     * @param x0
     * @param y0
     * @param i0
     * @param q0 pass in {@code 1}'s for a regular indexed colormap, pass in a
     * transparency value to alpha blend
     * @param x1
     * @param y1
     * @param i1
     * @param q1
     * @param x2
     * @param y2
     * @param i2
     * @param q2
     * @param m
     */
    public ColormapPaint(float x0, float y0, float i0, float q0, float x1,
            float y1, float i1, float q1, float x2, float y2, float i2,
            float q2, ColorMap m) {
        fV0 = new Point2D.Float(x0, y0);
        fV1 = new Point2D.Float(x1, y1);
        fV2 = new Point2D.Float(x2, y2);

        // indices are partially premultiplied by transparency values
        fI0 = i0 * q0;
        fI1 = i1 * q1;
        fI2 = i2 * q2;
        fQ0 = q0;
        fQ1 = q1;
        fQ2 = q2;

        fColormap = m;
        fIsLine = false;
        checkTransparency();

    }

    /**
     * Construct a paint object for coloring a line with the given
     * colormap. As above, shade between the two given values of colormap
     * indices and transparencies by using the given colormap.
     * 
     * @param x0
     * @param y0
     * @param i0
     * @param q0 {@code 1} for a regular indexed colormap
     * @param x1
     * @param y1
     * @param i1
     * @param q1
     * @param m
     */
    public ColormapPaint(float x0, float y0, float i0, float q0, float x1,
            float y1, float i1, float q1, ColorMap m) {

        fV0 = new Point2D.Float(x0, y0);
        fV1 = new Point2D.Float(x1, y1);

        // indices are partially premultiplied by transparency values
        fI0 = i0 * q0;
        fI1 = i1 * q1;
        fQ0 = q0;
        fQ1 = q1;

        fColormap = m;
        fIsLine = true;
        checkTransparency();

    }

    /**
     * Class defining a context required for the rendering. Individual pixel
     * colors are thrown into a matrix, which the Java library is forced to
     * use. Even if in theory a Raster should have fewer color bits than a
     * ColorModel, in practice they require the same number of bytes.
     */
    private class ColormapPaintContext implements PaintContext {
        private ColorModel fColorModel;
        private double fX, fY;
        private double fI, fQ;
        private double f_dIdX, f_dIdY;
        private double f_dQdX, f_dQdY;
        private ColorMap fColormap = null;

        public ColormapPaintContext(ColorModel m, double x, double y,
                double i, double q, double dIdX, double dIdY, double dQdX,
                double dQdY, ColorMap cm) {
            fColorModel = m;
            fX = x;
            fY = y;
            fI = i;
            fQ = q;
            f_dIdX = dIdX;
            f_dIdY = dIdY;
            f_dQdX = dQdX;
            f_dQdY = dQdY;
            fColormap = cm;
        }

        public void dispose() {
            // Nothing to clean up
        }

        public ColorModel getColorModel() {
            return fColorModel;
        }

        public Raster getRaster(int x, int y, int w, int h) {
            int i, j, index;
            WritableRaster raster = getColorModel().
                    createCompatibleWritableRaster(w, h);

            // This is a silly way to do things at the moment. The underlying
            // implementation for the Raster is going to be a matrix of the same
            // size as that for a ColorModel: there's no savings in going through
            // the hassle of translating our ARGB values into bytesource matricies
            // etc. So we output whole colors, and get everything in ARGB int-
            // packed format. Input to this method is handled by interpolatingin
            // I, Q, dI/dX, etc. values from the starting (x,y) point
            //
            double xDiff = x - fX;
            double yDiff = y - fY;
            // Starts the interpolation at the raster's origin (x, y) by stepping from the
            // context's reference point with the per-pixel gradients.
            double I = fI + xDiff * f_dIdX + yDiff * f_dIdY;
            double Q = fQ + xDiff * f_dQdX + yDiff * f_dQdY;

            // Each row adds one y-step to the row start; the inner loop copies it so x-steps do
            // not accumulate across rows.
            for (j = 0; j < h; j++, I += f_dIdY, Q += f_dQdY) {
                double theI = I, theQ = Q;
                for (i = 0; i < w; i++, theI += f_dIdX, theQ += f_dQdX) {
                    // If premultiplied with transparency, the color is just
                    // theI/theQ. If transparency is unmultiplied from theI,
                    // the color index is theI/theQ. In either case, the color
                    // index is theI/theQ.
                    //
                    index = (int) Math.floor(theI / theQ);
                    raster.setPixel(i, j, fColormap.getIntArrayColor(index));
                }
            }

            return raster;
        }
    }

    public PaintContext createContext(ColorModel model, Rectangle r,
            Rectangle2D r2d, AffineTransform xform, RenderingHints hints) {
        if (fIsLine) {
            Point2D p0 = xform.transform(fV0, null);
            Point2D p1 = xform.transform(fV1, null);

            double x = p0.getX();
            double y = p0.getY();

            double x1 = p1.getX();
            double y1 = p1.getY();

            // interpolate indicies, but premultiply by transparency values
            double I = (double) fI0 * fColormap.getLength();
            double I1 = (double) fI1 * fColormap.getLength();

            double Q = fQ0;
            double Q1 = fQ1;

            double dIdX = 0.0;
            double dIdY = 0.0;
            double dQdX = 0.0;
            double dQdY = 0.0;

            double lengthSquared = (x1 - x) * (x1 - x) + (y1 - y) * (y1 - y);

            // A zero-length line keeps all gradients at zero, giving a flat color instead of a
            // division by zero.
            if (lengthSquared != 0.0) {
                double l = 1.0 / lengthSquared;
                dIdX = (I1 - I) * (x1 - x) * l;
                dIdY = (I1 - I) * (y1 - y) * l;

                dQdX = (Q1 - Q) * (x1 - x) * l;
                dQdY = (Q1 - Q) * (y1 - y) * l;
            }

            return new ColormapPaintContext(model, x, y, I, Q, dIdX, dIdY,
                    dQdX, dQdY, fColormap);
        } else {
            Point2D p0 = xform.transform(fV0, null);
            Point2D p1 = xform.transform(fV1, null);
            Point2D p2 = xform.transform(fV2, null);

            double x = p0.getX();
            double y = p0.getY();

            double x1 = p1.getX();
            double y1 = p1.getY();

            double x2 = p2.getX();
            double y2 = p2.getY();

            double I = (double) fI0 * fColormap.getLength();
            double I1 = (double) fI1 * fColormap.getLength();
            double I2 = (double) fI2 * fColormap.getLength();

            double Q = fQ0;
            double Q1 = fQ1;
            double Q2 = fQ2;

            double dIdX = 0.0;
            double dIdY = 0.0;
            double dQdX = 0.0;
            double dQdY = 0.0;

            // Twice the signed area of the transformed triangle; the gradients below are Cramer's
            // rule solutions of the plane through the three (x, y, I) and (x, y, Q) points.
            double det = x * (y2 - y1) + x1 * (y - y2) + x2 * (y1 - y);

            // A degenerate triangle keeps zero gradients, so every pixel gets vertex 0's color.
            if (det != 0.0) {
                double l = 1.0 / det;
                dIdX = (I * (y2 - y1) + I1 * (y - y2) + I2 * (y1 - y)) * l;
                dIdY = -(I * (x2 - x1) + I1 * (x - x2) + I2 * (x1 - x)) * l;

                dQdX = (Q * (y2 - y1) + Q1 * (y - y2) + Q2 * (y1 - y)) * l;
                dQdY = -(Q * (x2 - x1) + Q1 * (x - x2) + Q2 * (x1 - x)) * l;
            }

            return new ColormapPaintContext(model, x, y, I, Q, dIdX, dIdY,
                    dQdX, dQdY, fColormap);
        }
    }

    public int getTransparency() {
        return fOpaque ? OPAQUE : TRANSLUCENT;
    }

    private void checkTransparency() {
        // The paint reports OPAQUE exactly when the colormap's isTransparent() returns false.
        fOpaque = !fColormap.isTransparent();
    }
}
