/*
 * Implements an AWT Paint that fills a line or a triangle with colormap colors by interpolating a
 * scalar intensity across the shape. Each constructor stores the vertices with each intensity
 * premultiplied by a per-vertex weight. createContext maps the vertices to device space, scales
 * the intensities by the colormap length and solves for constant gradients of the weighted
 * intensity and of the weight. The inner context steps those values across each requested raster
 * and divides them per pixel to get a colormap index, which ColorMap clamps.
 */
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

public
class ColormapPaint implements Paint {
  private Point2D fV0, fV1, fV2;
  private float fI0, fI1, fI2;
  private float fQ0, fQ1, fQ2;
  private ColorMap fColormap = null;
  private boolean fOpaque = true;
  private boolean fIsLine;

  // line
  public ColormapPaint(float x0, float y0, float intensity0, float weight0,
                       float x1, float y1, float intensity1, float weight1,
                       ColorMap colormap) {
    fV0 = new Point2D.Float(x0, y0);
    fV1 = new Point2D.Float(x1, y1);
    // Intensity is stored times its weight, and the weight itself goes into fQ0. getRaster divides
    // the two interpolated values back out, so intensity varies as a ratio rather than linearly
    // whenever the weights differ.
    fI0 = intensity0*weight0;
    fI1 = intensity1*weight1;
    fQ0 = weight0;
    fQ1 = weight1;
    fColormap = colormap;
    fIsLine = true;
    checkTransparency();
  }

  // triangle
  public ColormapPaint(float x0, float y0, float intensity0, float weight0,
                       float x1, float y1, float intensity1, float weight1,
                       float x2, float y2, float intensity2, float weight2,
                       ColorMap colormap) {

    fV0 = new Point2D.Float(x0, y0);
    fV1 = new Point2D.Float(x1, y1);
    fV2 = new Point2D.Float(x2, y2);
    fI0 = intensity0*weight0;
    fI1 = intensity1*weight1;
    fI2 = intensity2*weight2;
    fQ0 = weight0;
    fQ1 = weight1;
    fQ2 = weight2;
    fColormap = colormap;
    fIsLine = false;
    checkTransparency();
  }

  private void checkTransparency() {
    fOpaque = fColormap.isTransparent();
  }

  private
  class ColormapPaintContext implements PaintContext {
    private
    ColorModel fColorModel;

    private double fX;
    private double fY;
    private double fI;
    private double fQ;
    private double f_dIdX;
    private double f_dIdY;
    private double f_dQdX;
    private double f_dQdY;
    private ColorMap fColormap = null;

    /**
     * Holds the device-space origin (vertex 0), the weighted intensity and weight at that origin,
     * and their per-pixel gradients. Both values are affine in x and y, so any pixel's values
     * follow from the origin plus gradient times offset.
     */
    public ColormapPaintContext(ColorModel colorModel,
                                double x, double y,
                                double i, double q,
                                double di_dx, double di_dy,
                                double dq_dx, double dq_dy,
                                ColorMap colormap) {
      fColorModel = colorModel;
      fX = x;
      fY = y;
      fI = i;
      fQ = q;
      f_dIdX = di_dx;
      f_dIdY = di_dy;
      f_dQdX = dq_dx;
      f_dQdY = dq_dy;
      fColormap = colormap;
    }

    public void dispose() {
    }

    public ColorModel getColorModel() {
      return fColorModel;
    }

    public Raster getRaster(int x, int y, int w, int h) {
      WritableRaster raster = getColorModel().createCompatibleWritableRaster(w,h);
      // interpolated weighted intensity and weight at the raster origin
      double dx = (x - fX);
      double dy = (y - fY);
      double i_ = fI + dx*f_dIdX+dy*f_dIdY;
      double q_ = fQ + dx*f_dQdX+dy*f_dQdY;
      int index;

      for (int row = 0; row < h; row++) {
        double i = i_;
        double q = q_;
        // Moving one column right adds the x gradients, and the row start later adds the y
        // gradients, so the loop needs no per-pixel multiplication.
        for (int col = 0; col < w; col++, i += f_dIdX, q += f_dQdX) {
          // Worked example: with colormap length 64, intensity 0.5 and weight 2 give i = 0.5*2*64
          // = 64 and q = 2, so index = floor(64/2) = 32. Intensity 1.0 with weight 1 gives 64,
          // which ColorMap clamps to entry 63.
          index = (int)Math.floor(i/q);

          raster.setPixel(col, row, fColormap.getIntArrayColor(index));
        }
        i_ += f_dIdY;
        q_ += f_dQdY;
      }

      return raster;
    }
  }

  public PaintContext createContext(ColorModel cm,
                                    Rectangle deviceBounds,
                                    Rectangle2D userBounds,
                                    AffineTransform xform,
                                    RenderingHints hints) {
    if (fIsLine) {
      Point2D p0 = xform.transform(fV0, null);
      Point2D p1 = xform.transform(fV1, null);

      double x_0 = p0.getX(); double y_0 = p0.getY();
      double x_1 = p1.getX(); double y_1 = p1.getY();
      // Scaling by the map length turns intensity 0..1 into an index range 0..length.
      double i_0 = ((double)fI0) * fColormap.getLength();
      double i_1 = ((double)fI1) * fColormap.getLength();
      double q_0 = fQ0;
      double q_1 = fQ1;
      double dIdX = 0;
      double dIdY = 0;
      double dQdX = 0;
      double dQdY = 0;

      // For a line, values change only along the segment direction: each gradient is the value
      // change times the direction vector, divided by the squared length, so off-line points take
      // the value of their projection. A zero-length segment leaves all gradients zero and paints
      // one constant color.
      double den = (double)(x_1-x_0)*(x_1-x_0)+(y_1-y_0)*(y_1-y_0);
      if (den != 0) {
        double den_1 = 1/den;
        dIdX = (i_1-i_0)*(x_1-x_0)*den_1;
        dIdY = (i_1-i_0)*(y_1-y_0)*den_1;
        dQdX = (q_1-q_0)*(x_1-x_0)*den_1;
        dQdY = (q_1-q_0)*(y_1-y_0)*den_1;
      }

      // Vertex 0 is the origin from which getRaster extrapolates.
      return new ColormapPaintContext(cm,x_0,y_0,i_0,q_0,dIdX,dIdY,dQdX,dQdY,fColormap);
    } else {
      Point2D v0 = xform.transform(fV0, null);
      Point2D v1 = xform.transform(fV1, null);
      Point2D v2 = xform.transform(fV2, null);

      double x_0 = v0.getX(); double y_0 = v0.getY();
      double x_1 = v1.getX(); double y_1 = v1.getY();
      double x_2 = v2.getX(); double y_2 = v2.getY();
      double i_0 = ((double)fI0) * fColormap.getLength();
      double i_1 = ((double)fI1) * fColormap.getLength();
      double i_2 = ((double)fI2) * fColormap.getLength();
      double q_0 = fQ0;
      double q_1 = fQ1;
      double q_2 = fQ2;
      double dIdX = 0;
      double dIdY = 0;
      double dQdX = 0;
      double dQdY = 0;

      // The magnitude of den is twice the triangle's area. The gradients below solve for the plane
      // through the three vertex values by Cramer's rule. A degenerate triangle (collinear or
      // coincident vertices) gives zero and keeps all gradients zero, so the whole fill uses
      // vertex 0's value.
      double den = x_0*(y_2-y_1)+x_1*(y_0-y_2)+x_2*(y_1-y_0);
      if (den != 0) {
        double den_1 = 1/den;
        dIdX = (i_0*(y_2-y_1)+i_1*(y_0-y_2)+i_2*(y_1-y_0))*den_1;
        dIdY = -(i_0*(x_2-x_1)+i_1*(x_0-x_2)+i_2*(x_1-x_0))*den_1;
        dQdX = (q_0*(y_2-y_1)+q_1*(y_0-y_2)+q_2*(y_1-y_0))*den_1;
        dQdY = -(q_0*(x_2-x_1)+q_1*(x_0-x_2)+q_2*(x_1-x_0))*den_1;
      }

      return new ColormapPaintContext(cm,x_0,y_0,i_0,q_0,dIdX,dIdY,dQdX,dQdY,fColormap);
    }
  }

  public int getTransparency() {
    // Reports the flag set by checkTransparency in each constructor.
    return fOpaque ? OPAQUE : TRANSLUCENT;
  }
}
