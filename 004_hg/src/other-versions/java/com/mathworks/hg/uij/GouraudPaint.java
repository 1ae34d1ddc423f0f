/*
 * Fills a triangle by interpolating the colors of three packed ARGB pixels, one per vertex, across
 * its area. createContext maps the vertices to device space and unpacks each channel to the range
 * 0 to 1. It then solves, per channel, the plane through the three vertex values for its per-pixel
 * x and y slopes. A GouraudPaintContext takes the first vertex's position, its channel values and
 * these slopes, and getRaster fills each tile by adding the slopes step by step, clamping and
 * scaling to 0 to 255. Opacity is decided once in the constructor; when it is set, alpha stays at
 * 1 with zero slope.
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

/**
 * The GouraudPaint class implements Java2D Gouraud shading.
 */

public class GouraudPaint extends MWPaint
{
    /**
     * Vertices stay in user space and are transformed anew by each createContext call.
     */
    private Point2D fVertex0;
    private Point2D fVertex1;
    private Point2D fVertex2;

    /**
     * Packed as alpha in bits 24 to 31, then red, green and blue, as the shifts in createContext
     * read them.
     */
    private int fPixel0;
    private int fPixel1;
    private int fPixel2;

    private static boolean areAllOpaque(int pixel0, int pixel1, int pixel2)
    {
        // Only a top byte of exactly 0xFF counts as opaque. For example 0x80FF0000 fails, so the
        // whole paint becomes non-opaque.
        return (pixel0 & 0xFF000000) == 0xFF000000 &&
               (pixel1 & 0xFF000000) == 0xFF000000 &&
               (pixel2 & 0xFF000000) == 0xFF000000;
    }

    /** Constructs a gradient paint. 
     * @param vertex0 The first vertex of the triangle.
     * @param pixel0 The pixel of the first vertex of the triangle.
     * @param vertex1 The second vertex of the triangle.
     * @param pixel1 The pixel of the second vertex of the triangle.
     * @param vertex2 The third vertex of the triangle.
     * @param pixel2 The pixel of the third vertex of the triangle.
     */
    public GouraudPaint(Point2D vertex0, int pixel0,
                        Point2D vertex1, int pixel1,
                        Point2D vertex2, int pixel2)
    {
        super(areAllOpaque(pixel0, pixel1, pixel2));

        fVertex0 = vertex0;
        fVertex1 = vertex1;
        fVertex2 = vertex2;
        
        fPixel0  = pixel0;
        fPixel1  = pixel1;
        fPixel2  = pixel2;
    }

    /**
     * Holds one device-space evaluation. The anchor (fX, fY) is the transformed first vertex, the
     * f fields are the channel values there, and the f_d fields are the per-pixel slopes.
     */
    private class GouraudPaintContext extends MWPaintContext 
    {
        private double fX;
        private double fY;

        private double fRed;
        private double fGreen;
        private double fBlue;
        private double fAlpha;
        
        private double f_dRdX;
        private double f_dRdY;

        private double f_dGdX;
        private double f_dGdY;

        private double f_dBdX;
        private double f_dBdY;

        private double f_dAdX;
        private double f_dAdY;

        public GouraudPaintContext(ColorModel colorModel,
                                   double x, double y, 
                                   double red, double green, 
                                   double blue, double alpha, 
                                   double dRdX, double dRdY,
                                   double dGdX, double dGdY,
                                   double dBdX, double dBdY,
                                   double dAdX, double dAdY) 
        {
            // Takes its opacity from the enclosing paint rather than from the values it is given.
            super(GouraudPaint.this.isOpaque(), colorModel);

            fX = x;
            fY = y;

            fRed   = red;
            fGreen = green;
            fBlue  = blue;
            fAlpha = alpha;
            
            f_dRdX = dRdX;
            f_dRdY = dRdY;

            f_dGdX = dGdX;
            f_dGdY = dGdY;

            f_dBdX = dBdX;
            f_dBdY = dBdY;

            f_dAdX = dAdX;
            f_dAdY = dAdY;
        }
        
        public void dispose() {} 
        
        /**
         * Fills a w by h tile whose top-left is device pixel (x, y). Each channel at (x+i, y+j)
         * equals the anchor value plus its x slope times (x+i-fX) plus its y slope times (y+j-fY),
         * built up by repeated addition.
         */
        public Raster getRaster(int x, int y, int w, int h) 
        {
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            
            // One four-sample buffer, in red, green, blue, alpha order, is reused for every pixel.
            int[]  pixelbuf = new int[4];
            
            // Each channel is extrapolated from the anchor to the tile corner. With anchor (0,0),
            // red 0 and dRdX 0.1, a tile at x=3 starts red at 0.3.
            double rowred   = fRed   + (x - fX) * f_dRdX + (y - fY) * f_dRdY;
            double rowgreen = fGreen + (x - fX) * f_dGdX + (y - fY) * f_dGdY;
            double rowblue  = fBlue  + (x - fX) * f_dBdX + (y - fY) * f_dBdY;
            double rowalpha = fAlpha + (x - fX) * f_dAdX + (y - fY) * f_dAdY;
            
            for (int j=0; j < h; j++) 
            {
                double red   = rowred;
                double green = rowgreen;
                double blue  = rowblue;
                double alpha = rowalpha;
                
                for (int i=0; i < w; i++) 
                {
                    // The value is copied before the step so pixel i uses its own value rather
                    // than pixel i+1's.
                    double r = red;
                    double g = green;
                    double b = blue;
                    double a = alpha;
                    
                    red   += f_dRdX;
                    green += f_dGdX;
                    blue  += f_dBdX;
                    alpha += f_dAdX;
                    
                    // Tile pixels outside the triangle extrapolate past the vertex values and can
                    // leave 0 to 1, so each channel is clamped; a red of 1.04 becomes 1 and then
                    // 255.
                    if (r < 0.0)
                    { r = 0; }
                    else if (r > 1.0)
                    { r = 1; }
                    
                    if (g < 0.0)
                    { g = 0; }
                    else if (g > 1.0)
                    { g = 1; }
                    
                    if (b < 0.0)
                    { b = 0; }
                    else if (b > 1.0)
                    { b = 1; }
                    
                    if (a < 0.0)
                    { a = 0; }
                    else if (a > 1.0)
                    { a = 1; }
                    
                    // The cast truncates, so 0.5 gives 127, not 128.
                    pixelbuf[0] = (int)(255.0 * r);
                    pixelbuf[1] = (int)(255.0 * g);
                    pixelbuf[2] = (int)(255.0 * b);
                    pixelbuf[3] = (int)(255.0 * a);
                    
                    raster.setPixel(i, j, pixelbuf);
                }
                
                // Each row restarts from its own starting value plus one y step, so steps added
                // across a row do not carry into the next row.
                rowred   += f_dRdY;
                rowgreen += f_dGdY;
                rowblue  += f_dBdY;
                rowalpha += f_dAdY;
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
        // Transformed to device space because getRaster receives device pixel coordinates.
        Point2D p0 = xform.transform(fVertex0, null);
        Point2D p1 = xform.transform(fVertex1, null);
        Point2D p2 = xform.transform(fVertex2, null);
        
        double x = p0.getX();
        double y = p0.getY();

        double v1x = p1.getX();
        double v1y = p1.getY();

        double v2x = p2.getX();
        double v2y = p2.getY();
        
        // Pixel 0xFF336699 gives red 51/255 = 0.2, green 102/255 = 0.4 and blue 153/255 = 0.6.
        double red   = (double)((fPixel0 >> 16) & 0xFF) / 255.0;
        double green = (double)((fPixel0 >>  8) & 0xFF) / 255.0;
        double blue  = (double)((fPixel0      ) & 0xFF) / 255.0;
        
        double v1red   = (double)((fPixel1 >> 16) & 0xFF) / 255.0;
        double v1green = (double)((fPixel1 >>  8) & 0xFF) / 255.0;
        double v1blue  = (double)((fPixel1      ) & 0xFF) / 255.0;
        
        double v2red   = (double)((fPixel2 >> 16) & 0xFF) / 255.0;
        double v2green = (double)((fPixel2 >>  8) & 0xFF) / 255.0;
        double v2blue  = (double)((fPixel2      ) & 0xFF) / 255.0;

        // Opaque paints keep alpha at 1 everywhere and ignore the stored alpha bytes.
        double alpha   = 1.0;
        double v1alpha = 1.0;
        double v2alpha = 1.0;
        
        if (!isOpaque())
        {
            alpha   = (double)((fPixel0 >> 24) & 0xFF) / 255.0;
            v1alpha = (double)((fPixel1 >> 24) & 0xFF) / 255.0;
            v2alpha = (double)((fPixel2 >> 24) & 0xFF) / 255.0;
        }
        
        double dRdX = 0;
        double dRdY = 0;
        
        double dGdX = 0;
        double dGdY = 0;
        
        double dBdX = 0;
        double dBdY = 0;
        
        double dAdX = 0;
        double dAdY = 0;
        
        // Twice the triangle's signed area, with sign set by vertex order. It is zero exactly when
        // the three points are collinear or coincide.
        double denominator = x * (v2y - v1y) + 
                             v1x * (y - v2y) + 
                             v2x * (v1y - y);
        
        // In case of a zero-area triangle, fall back to a solid gradient.
        if (denominator != 0)
        {
            // Plane-fit slope for red. For vertices (0,0), (10,0), (0,10) with red 0, 1, 0, the
            // denominator is -100, dRdX = -10/-100 = 0.1 and dRdY = 0, so red reaches 1 at (10,0).
            dRdX = (1 / denominator) * (red * (v2y - v1y) + 
                                        v1red * (y - v2y) + 
                                        v2red * (v1y - y));
            
            dRdY = -(1 / denominator) * (red * (v2x - v1x) + 
                                         v1red * (x - v2x) + 
                                         v2red * (v1x - x));
            
            dGdX = (1 / denominator) * (green * (v2y - v1y) + 
                                        v1green * (y - v2y) + 
                                        v2green * (v1y - y));
            
            dGdY = -(1 / denominator) * (green * (v2x - v1x) + 
                                         v1green * (x - v2x) + 
                                         v2green * (v1x - x));
            
            dBdX = (1 / denominator) * (blue * (v2y - v1y) + 
                                        v1blue * (y - v2y) + 
                                        v2blue * (v1y - y));
            
            dBdY = -(1 / denominator) * (blue * (v2x - v1x) + 
                                         v1blue * (x - v2x) + 
                                         v2blue * (v1x - x));
            // Alpha slopes stay zero for opaque paints, matching the constant alpha of 1.
            if (!isOpaque())
            {
                dAdX = (1 / denominator) * (alpha * (v2y - v1y) + 
                                            v1alpha * (y - v2y) + 
                                            v2alpha * (v1y - y));
                
                dAdY = -(1 / denominator) * (alpha * (v2x - v1x) + 
                                             v1alpha * (x - v2x) + 
                                             v2alpha * (v1x - x));
            }
        }
        // If the triangle is degenerate, every slope is zero, so the whole area takes the first
        // vertex's color.
        return new GouraudPaintContext(cm, x, y, red, green, blue, alpha, 
                                       dRdX, dRdY, dGdX, dGdY, dBdX, dBdY, 
                                       dAdX, dAdY);
    }

    /**
     * Returns the best hardware accelerated texture size.
     * @return A dimension object representing the best texture size for
     * this paint.
     */
    public Dimension getBestTextureSize()
    {
        // Returns -1 by -1 whatever the vertices and colors are.
        return new Dimension(-1, -1);
    }
}
