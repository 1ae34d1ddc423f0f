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

public class ColormapPaint extends MWPaint {
    private final Point2D fV0; // first vertex
    private final Point2D fV1; // second vertex
    private final Point2D fV2; // third vertex (not defined if line)
    /**
     * Each is i multiplied by the matching q, so dividing by that q at the vertex gives back i.
     */
    private final float fI0; // vertex intensity values, scaled
    private final float fI1;
    private final float fI2;
    private final float fQ0; // vertex intensity values, not scaled
    private final float fQ1;
    private final float fQ2;
    private ColorMap fColormap = null;
    
    private final boolean fIsSurface;
    
    // surface constructor
    public ColormapPaint(float v0x, float v0y, float i0, float q0, 
            float v1x, float v1y, float i1, float q1, 
            float v2x, float v2y, float i2, float q2, ColorMap map) {
        
        // The paint reports itself opaque only when the colormap is not transparent.
        super(!map.isTransparent());
        
        fV0 = new Point2D.Float(v0x, v0y);
        fV1 = new Point2D.Float(v1x, v1y);
        fV2 = new Point2D.Float(v2x, v2y);
        fI0 = i0 * q0;
        fI1 = i1 * q1;
        fI2 = i2 * q2;
        fQ0 = q0;
        fQ1 = q1;
        fQ2 = q2;
        fColormap = map;
        fIsSurface = true;
    }
    
    // line constructor
    public ColormapPaint(float v0x, float v0y, float i0, float q0, 
            float v1x, float v1y, float i1, float q1, ColorMap map) {
        
        super(!map.isTransparent());
        
        fV0 = new Point2D.Float(v0x, v0y);
        fV1 = new Point2D.Float(v1x, v1y);
        // No third vertex; fV2, fI2 and fQ2 are never read because createContext takes the line
        // branch when fIsSurface is false.
        fV2 = null;
        fI0 = i0 * q0;
        fI1 = i1 * q1;
        fI2 = 0;
        fQ0 = q0;
        fQ1 = q1;
        fQ2 = 0;
        fColormap = map;
        fIsSurface = false;
    }
    
    private class ColormapPaintContext extends MWPaintContext {

        private double fX; // x, y of starting point 
        private double fY;
        private double fI; // interpolated I at x, y
        private double fQ; // interpolated Q at x, y
        private double f_dIdX;
        private double f_dIdY;
        private double f_dQdX;
        private double f_dQdY;
        private ColorMap fColormap = null;
        
        public ColormapPaintContext(ColorModel cm, double x, double y, double i, double q,
                double dIdX, double dIdY, double dQdX, double dQdY, ColorMap map) {
            super(!map.isTransparent(), cm);
            fX = x;
            fY = y;
            fI = i;
            fQ = q;
            f_dIdX = dIdX;
            f_dIdY = dIdY;
            f_dQdX = dQdX;
            f_dQdY = dQdY;
            fColormap = map;
        }
        
        @Override
        public void dispose() {
            // we don't have any resources to dispose of 
        }

        // I and Q are interpolated linearly across the raster; each pixel's
        // colormap index is I / Q.
        @Override
        public Raster getRaster(int x, int y, int w, int h) {
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            
            // Offset the base i and q to the raster's origin.
            double x0 = x - fX;
            // x0, y0 is the raster origin relative to the device position of vertex 0, where fI
            // and fQ hold exactly.
            double y0 = y - fY;
            double i0 = fI + x0 * f_dIdX + y0 * f_dIdY;
            double q0 = fQ + x0 * f_dQdX + y0 * f_dQdY;
            
            for (int j = 0; j < h; j++) {
                double i = i0;
                double q = q0;
                
                for (int k = 0; k < w; k++) {
                    // When q is 0 the ratio is infinite or NaN; the int cast in getIndexFromDirect
                    // turns these into Integer.MAX_VALUE, Integer.MIN_VALUE or 0, and clamping
                    // then picks the last or first entry.
                    int index = fColormap.getIndexFromDirect(i / q);
                    int[] color = fColormap.getIntArrayColor(index);
                    raster.setPixel(k, j, color);
                    i += f_dIdX;
                    q += f_dQdX;
                }
                
                // Row starts step by the y gradients, and i and q are reset from them each row, so
                // the x steps never carry into the next row.
                q0 += f_dQdY;
                i0 += f_dIdY;
            }
            
            return raster;
        }
    }
    
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
                
        if (!fIsSurface) {
            Point2D v0 = xform.transform(fV0, null);
            Point2D v1 = xform.transform(fV1, null);

            double v0x = v0.getX();
            double v0y = v0.getY();
            double v1x = v1.getX();
            double v1y = v1.getY();

            // Example: colormap length 64, v0 at (0,0) with i=0, q=1 and v1 at (10,0) with i=1,
            // q=1 give i0=0, i1=64, l2=100 and dIdX=6.4, so the pixel at x=5 gets I=32, Q=1 and
            // index 32.
            double i0 = (double) fI0 * fColormap.getLength();
            double i1 = (double) fI1 * fColormap.getLength();
            double q0 = fQ0;
            double q1 = fQ1;
            double dIdX = 0;
            double dIdY = 0;
            double dQdX = 0;
            double dQdY = 0;

            // Squared device length of the segment; dividing by it makes values change only along
            // the segment and stay constant across it. If both vertices map to one point it is 0,
            // the gradients stay 0 and every pixel gets the vertex-0 color.
            double l2 = (v1x - v0x) * (v1x - v0x) + (v1y - v0y) * (v1y - v0y);
            if (l2 != 0) {
                double invL2 = 1.0 / l2;
                dIdX = (i1 - i0) * (v1x - v0x) * invL2;
                dIdY = (i1 - i0) * (v1y - v0y) * invL2;
                dQdX = (q1 - q0) * (v1x - v0x) * invL2;
                dQdY = (q1 - q0) * (v1y - v0y) * invL2;
            }
            
            return new ColormapPaintContext(cm, v0x, v0y, i0, q0, dIdX, dIdY, dQdX, dQdY, fColormap);
        }
        
        Point2D v0 = xform.transform(fV0, null);
        Point2D v1 = xform.transform(fV1, null);
        Point2D v2 = xform.transform(fV2, null);

        double v0x = v0.getX();
        double v0y = v0.getY();
        double v1x = v1.getX();
        double v1y = v1.getY();
        double v2x = v2.getX();
        double v2y = v2.getY();

        double i0 = (double) fI0 * fColormap.getLength();
        double i1 = (double) fI1 * fColormap.getLength();
        double i2 = (double) fI2 * fColormap.getLength();
        double q0 = fQ0;
        double q1 = fQ1;
        double q2 = fQ2;
        double dIdX = 0;
        double dIdY = 0;
        double dQdX = 0;
        double dQdY = 0;

        double l2 = v0x * (v2y - v1y) + v1x * (v0y - v2y) + v2x * (v1y - v0y);
        if (l2 != 0) {
            double invL2 = 1.0 / l2;
            dIdX = (i0 * (v2y - v1y) + i1 * (v0y - v2y) + i2 * (v1y - v0y)) * invL2;
            dIdY = -(i0 * (v2x - v1x) + i1 * (v0x - v2x) + i2 * (v1x - v0x)) * invL2;
            dQdX = (q0 * (v2y - v1y) + q1 * (v0y - v2y) + q2 * (v1y - v0y)) * invL2;
            dQdY = -(q0 * (v2x - v1x) + q1 * (v0x - v2x) + q2 * (v1x - v0x)) * invL2;
        }

        return new ColormapPaintContext(cm, v0x, v0y, i0, q0, dIdX, dIdY, dQdX, dQdY, fColormap);
    }
    
    @Override
    public Dimension getBestTextureSize() {
        return new Dimension(-1, -1);
    }
}
