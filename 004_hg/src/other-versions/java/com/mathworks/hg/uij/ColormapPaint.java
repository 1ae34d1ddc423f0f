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

/**
 * The ColormapPaint class implements Java2D paint based on a colormap.
 */
public class ColormapPaint extends MWPaint
{
    private Point2D fV0;
    private Point2D fV1;
    private Point2D fV2;

    private float fI0;
    private float fI1;
    private float fI2;

    private float fQ0;
    private float fQ1;
    private float fQ2;

    private boolean fIsLine;

    private ColorMap    fColormap   = null;

    /**
     * Construct a paint for a solid triangle.
     * @param x0 The X value of the first vertex.
     * @param y0 The Y value of the first vertex.
     * @param i0 The colormap index of the first vertex.
     * @param q0 The alpha intensity of the first vertex.
     * @param x1 The X value of the second vertex.
     * @param y1 The Y value of the second vertex.
     * @param i1 The colormap index of the second vertex.
     * @param q1 The alpha intensity of the second vertex.
     * @param x2 The X value of the third vertex.
     * @param y2 The Y value of the third vertex.
     * @param i2 The colormap index of the third vertex.
     * @param q2 The alpha intensity of the third vertex.
     * @param colormap The colormap to base the colors on.
     */
    public ColormapPaint(float x0, float y0, float i0, float q0,
                         float x1, float y1, float i1, float q1,
                         float x2, float y2, float i2, float q2,
                         ColorMap colormap)
    {
        // The paint counts as opaque exactly when the colormap is not transparent.
        super(!(colormap.isTransparent()));

        fV0 = new Point2D.Float(x0, y0);
        fV1 = new Point2D.Float(x1, y1);
        fV2 = new Point2D.Float(x2, y2);

        // Indices are stored premultiplied by alpha so that they interpolate linearly together
        // with alpha; getRaster divides by the interpolated alpha to recover the index.
        fI0 = i0 * q0;
        fI1 = i1 * q1;
        fI2 = i2 * q2;

        fQ0 = q0;
        fQ1 = q1;
        fQ2 = q2;

        fColormap = colormap;
        
        fIsLine = false;
    }

    /**
     * Construct a paint for a solid line.
     * @param x0 The X value of the first vertex.
     * @param y0 The Y value of the first vertex.
     * @param i0 The colormap index of the first vertex.
     * @param q0 The alpha intensity of the first vertex.
     * @param x1 The X value of the second vertex.
     * @param y1 The Y value of the second vertex.
     * @param i1 The colormap index of the second vertex.
     * @param q1 The alpha intensity of the second vertex.
     * @param colormap The colormap to base the colors on.
     */
    public ColormapPaint(float x0, float y0, float i0, float q0,
                         float x1, float y1, float i1, float q1,
                         ColorMap colormap)
    {
        super(!(colormap.isTransparent()));

        fV0 = new Point2D.Float(x0, y0);
        fV1 = new Point2D.Float(x1, y1);

        // Same premultiplication as the triangle constructor; the third vertex is left unset and
        // fIsLine selects the two-vertex path in createContext.
        fI0 = i0 * q0;
        fI1 = i1 * q1;

        fQ0 = q0;
        fQ1 = q1;

        fColormap = colormap;
        
        fIsLine = true;
    }

    /**
     * Produces pixels by stepping a premultiplied index and an alpha linearly across device space
     * from the reference point (fX, fY).
     */
    private class ColormapPaintContext extends MWPaintContext
    {
        private double fX;
        private double fY;

        private double fI;
        private double fQ;
        
        private double f_dIdX;
        private double f_dIdY;

        private double f_dQdX;
        private double f_dQdY;

        private ColorMap fColormap = null;

        public ColormapPaintContext(ColorModel colorModel, double x, double y,
                                    double i, double q, 
                                    double dIdX, double dIdY,
                                    double dQdX, double dQdY,
                                    ColorMap colormap) 
        {
            super(!colormap.isTransparent(), colorModel);

            fX = x;
            fY = y;

            fI = i;
            fQ = q;
            
            f_dIdX = dIdX;
            f_dIdY = dIdY;

            f_dQdX = dQdX;
            f_dQdY = dQdY;

            fColormap = colormap;
        }

        public void dispose() {}

        public Raster getRaster(int x, int y, int w, int h) 
        {
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            
            // Value at the top-left of the requested tile, taken from the plane through the
            // reference point; rows and columns then advance by the per-pixel gradients.
            double rowcolor = fI + (x - fX) * f_dIdX + (y - fY) * f_dIdY;
            double rowalpha = fQ + (x - fX) * f_dQdX + (y - fY) * f_dQdY;

            for (int j=0; j < h; j++) 
            {
                double color = rowcolor;
                double alpha = rowalpha;
                
                for (int i=0; i < w; i++) 
                {
                    // Undoes the premultiplication. With a zero alpha the double division yields
                    // infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0;
                    // getIntArrayColor receives that value as is. Example: color 12.6 and alpha
                    // 0.5 give index 25.
                    int     intcolor = (int)Math.floor(color/alpha);
                    
                    raster.setPixel(i, j, fColormap.getIntArrayColor(intcolor));

                    color += f_dIdX;
                    alpha += f_dQdX;
                }
                
                rowcolor += f_dIdY;
                rowalpha += f_dQdY;
            }
            
            return raster;
        }
    }

    /** Makes and returns a paint context object. */
    public PaintContext createContext(ColorModel cm,
                                      Rectangle deviceBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform xform,
                                      RenderingHints hints)
    {
        if (fIsLine)
        {
            Point2D p0 = xform.transform(fV0, null);
            Point2D p1 = xform.transform(fV1, null);
            
            double x = p0.getX();
            double y = p0.getY();

            double v1x = p1.getX();
            double v1y = p1.getY();

            // Stored indices are fractions of the colormap and are scaled here to entries, e.g.
            // 0.5 with a 64-entry map gives 32.
            double i = (double)fI0 * fColormap.getLength();
            double v1i = (double)fI1 * fColormap.getLength();
            
            double q = (double)fQ0;
            double v1q = (double)fQ1;

            double dIdX = 0;
            double dIdY = 0;

            double dQdX = 0;
            double dQdY = 0;

            // Squared length of the line. Dividing by it projects each pixel onto the line
            // direction, so the value changes by (v1i - i) over the full length and stays constant
            // across the line.
            double denominator = (v1x - x)*(v1x - x) + (v1y - y)*(v1y - y);

            // In case of a zero-length line, fall back to a solid gradient.
            if (denominator != 0)
            {
                dIdX = (1 / denominator) * (v1i - i) * (v1x - x);
                dIdY = (1 / denominator) * (v1i - i) * (v1y - y);

                dQdX = (1 / denominator) * (v1q - q) * (v1x - x);
                dQdY = (1 / denominator) * (v1q - q) * (v1y - y);
            }

            return new ColormapPaintContext(cm, x, y, i, q, 
                                            dIdX, dIdY, dQdX, dQdY,
                                            fColormap);
        }
        else
        {
            Point2D p0 = xform.transform(fV0, null);
            Point2D p1 = xform.transform(fV1, null);
            Point2D p2 = xform.transform(fV2, null);
            
            double x = p0.getX();
            double y = p0.getY();

            double v1x = p1.getX();
            double v1y = p1.getY();

            double v2x = p2.getX();
            double v2y = p2.getY();

            // Premultiplied fractions scaled to colormap entries, as in the line case.
            double i = (double)fI0 * fColormap.getLength();
            double v1i = (double)fI1 * fColormap.getLength();
            double v2i = (double)fI2 * fColormap.getLength();

            double q = (double)fQ0;
            double v1q = (double)fQ1;
            double v2q = (double)fQ2;

            double dIdX = 0;
            double dIdY = 0;

            double dQdX = 0;
            double dQdY = 0;

            // Twice the signed area of the transformed triangle; its sign follows the vertex
            // winding, and the gradient formulas below stay correct for either sign.
            double denominator = x * (v2y - v1y) + 
                                 v1x * (y - v2y) + 
                                 v2x * (v1y - y);

            // In case of a zero-area triangle, fall back to a solid gradient.
            if (denominator != 0)
            {
                // Cramer's rule for the plane through the three (x, y, value) points; dIdY carries
                // the opposite sign because the x terms are swapped relative to y.
                dIdX = (1 / denominator) * (i * (v2y - v1y) + 
                                            v1i * (y - v2y) + 
                                            v2i * (v1y - y));
                        
                dIdY = -(1 / denominator) * (i * (v2x - v1x) + 
                                            v1i * (x - v2x) + 
                                            v2i * (v1x - x));

                dQdX = (1 / denominator) * (q * (v2y - v1y) + 
                                            v1q * (y - v2y) + 
                                            v2q * (v1y - y));
                        
                dQdY = -(1 / denominator) * (q * (v2x - v1x) + 
                                            v1q * (x - v2x) + 
                                            v2q * (v1x - x));

            }
    
            return new ColormapPaintContext(cm, x, y, i, q, 
                                            dIdX, dIdY,  dQdX, dQdY,
                                            fColormap);
        }
    }

    /**
     * Returns the best hardware accelerated texture size.
     * @return A dimension object representing the best texture size for the
     * given colormap.
     */
    public Dimension getBestTextureSize()
    {
        // -1 by -1 is returned for every colormap.
        return new Dimension(-1, -1);
    }
}
