/*
 * Paints a quadrilateral as two triangles split along the diagonal from vertex 0 to vertex 2,
 * delegating each pixel to one of two triangle paints. createContext maps the four vertices into
 * device space with the supplied transform and asks each triangle paint for its own context over
 * the same bounds. The inner context then builds one output raster by copying every pixel from
 * whichever triangle raster lies on that pixel's side of the diagonal.
 */
package com.mathworks.hg.uij;

import java.awt.Dimension;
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

/**
 * This class accepts vertices and two triangle paints, and splits the quad along
 * the diagonal from vertex 0 to vertex 2 into two triangles: pixels on the side of
 * vertex 1 are painted by the first triangle paint, the others by the second.
 */
public class QuadPaint extends MWPaint {
    /**
     * Corners in user space; they are mapped to device space anew on every createContext call, so
     * one QuadPaint can serve several transforms.
     */
    private Point2D fVertex0, fVertex1, fVertex2, fVertex3;
    private Paint fTrianglePaint1, fTrianglePaint2;

    public QuadPaint(Point2D v0,
                     Point2D v1,
                     Point2D v2,
                     Point2D v3,
                     MWPaint tp1,
                     MWPaint tp2) {
        // The result counts as opaque only if both triangle paints are opaque.
        super(tp1.isOpaque() && tp2.isOpaque());
        fVertex0 = v0; fVertex1 = v1; fVertex2 = v2; fVertex3 = v3;
        fTrianglePaint1 = tp1; fTrianglePaint2 = tp2;
    }

    /**
     * Holds the device-space diagonal from vertex 0 to vertex 2 as a direction (f_lineEqDX,
     * f_lineEqDY) and the signed side value of vertex 1, which every pixel is tested against.
     */
    private class QuadPaintContext extends MWPaintContext {
        private double f_lineEqK;
        private double f_lineEqDX;
        private double f_lineEqDY;
        private double f_distT1;
        private double f_distT2;
        private PaintContext f_pc1, f_pc2;
        private double f_x0, f_y0;

        public QuadPaintContext(ColorModel cm, PaintContext pc1, PaintContext pc2,
                                double x0, double y0,
                                double x1, double y1,
                                double x2, double y2,
                                double x3, double y3) {

            super(QuadPaint.this.isOpaque(), cm);
            f_pc1 = pc1; f_pc2 = pc2; f_x0 = x0; f_y0 = y0;
            f_lineEqDX = x2 - x0; f_lineEqDY = y2 - y0;
            f_lineEqK = -x0*f_lineEqDY + y0*f_lineEqDX;
            // Cross product of (v1 - v0) with the diagonal: its sign tells which side vertex 1 is
            // on. Example: v0=(0,0), v2=(10,0), v1=(5,5) gives DX=10, DY=0 and -50.
            f_distT1 = (x1 - x0)*f_lineEqDY - (y1 - y0)*f_lineEqDX;
            f_distT2 = (x3 - x0)*f_lineEqDY - (y3 - y0)*f_lineEqDX;
        }

        public void dispose() {
        }

        public Raster getRaster(int x, int y, int w, int h) {
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

            // Both triangle rasters are requested for the same device rectangle as the output, so
            // index (i, j) means the same pixel in all three.
            Raster r1 = f_pc1.getRaster(x, y, w, h);
            Raster r2 = f_pc2.getRaster(x, y, w, h);


            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    int[] d = new int[4];

                    // check which triangle this is on
		    double r = (x + i - f_x0)*f_lineEqDY - (y + j - f_y0)*f_lineEqDX;

		    // A sign matching vertex 1 selects the first paint. In the example, pixel (3,4) gives
		    // r=-40 and reads r1, while (3,-2) gives 20 and reads r2. A pixel exactly on the
		    // diagonal gives 0 and falls to r2 unless vertex 1 is on the diagonal too.
		    if (Math.signum(r) == Math.signum(f_distT1)) {
                        r1.getPixel(i, j, d);
		    } else {
                        r2.getPixel(i, j, d);
		    }

		    raster.setPixel(i, j, d);
		}
	    }
            return raster;
        }
    }

    public PaintContext createContext(ColorModel cm,
                                      Rectangle deviceBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform xform,
                                      RenderingHints hints) {

        // Each triangle paint gets identical arguments so its raster lines up pixel for pixel with
        // the quad's raster.
        PaintContext pc1 = fTrianglePaint1.createContext(cm, deviceBounds, userBounds, xform, hints);
        PaintContext pc2 = fTrianglePaint2.createContext(cm, deviceBounds, userBounds, xform, hints);

	Point2D p0 = xform.transform(fVertex0, null);
	Point2D p1 = xform.transform(fVertex1, null);
	Point2D p2 = xform.transform(fVertex2, null);
	Point2D p3 = xform.transform(fVertex3, null);

	double x0 = p0.getX();
	double y0 = p0.getY();
	double x1 = p1.getX();
	double y1 = p1.getY();
	double x2 = p2.getX();
	double y2 = p2.getY();
	double x3 = p3.getX();
	double y3 = p3.getY();

        return new QuadPaintContext(cm, pc1, pc2, x0, y0, x1, y1, x2, y2, x3, y3);
    }

    public Dimension getBestTextureSize() {
        return new Dimension(-1, -1);
    }
}
