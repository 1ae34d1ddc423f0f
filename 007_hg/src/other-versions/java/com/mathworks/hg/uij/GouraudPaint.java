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

/**
 * Paint that interpolates three ARGB vertex colours linearly over a triangle in device space,
 * which is Gouraud shading.
 */
public class GouraudPaint implements Paint {
    /**
     * Vertex 0
     */
    private Point2D fVertex0; // in view coordinates

    /**
     * Vertex 1
     */
    private Point2D fVertex1; // in view coordinates

    /**
     * Vertex 2
     */
    private Point2D fVertex2; // in view coordinates

    /**
     * Pixel colour at vertex 0
     */
    private int fPixel0;
    
    /**
     * Pixel colour at vertex 1
     */
    private int fPixel1;
    
    /**
     * Pixel colour at vertex 2
     */
    private int fPixel2;

    /**
     * True if the painted region is opaque
     */
    private boolean fOpaque;

    /**
     * Create a <code>GouraudPaint</code>-
     * 
     * @param v0 the view coordinates of vertex 0 of the specified triangle
     * @param c0 the colour evaluated at vertex 0
     * @param v1 the view coordinates of vertex 1 of the specified triangle
     * @param c1 the colour evaluated at vertex 1
     * @param v2 the view coordinates of vertex 2 of the specified triangle
     * @param c2 the colour evaluated at vertex 2
     */
    public GouraudPaint(Point2D v0, int c0,
                        Point2D v1, int c1,
                        Point2D v2, int c2) {
        fVertex0 = v0;
        fVertex1 = v1;
        fVertex2 = v2;
        fPixel0 = c0;
        fPixel1 = c1;
        fPixel2 = c2;
        // The paint is opaque only when all three colours have alpha 0xff; the caller's Point2D
        // objects are stored, not copied.
        fOpaque = ((0xff000000 == (fPixel0&0xff000000)) && (0xff000000 == (fPixel1&0xff000000)) && (0xff000000 == (fPixel2&0xff000000)));
    }

    /**
     * {@link GouraudPaintContext} provides the Graphics2D impl with colors for shape fills.
     */
    private class GouraudPaintContext implements PaintContext {
        private ColorModel fColorModel; // color model, RGB strongly recommended
        private double fX;              // x0 in device coordinates
        private double fY;              // y0 in device coordinates
        private double fRed;            // r0 in RGB, normalized, at x0,y0
        private double fGreen;          // g0 in RGB, normalized, at x0,y0
        private double fBlue;           // b0 in RGB, normalized, at x0,y0
        private double fAlpha;          // a0, normalized, at x0,y0
        private double f_dRdX;          // dr/dx evaluated on the specified triangle
        private double f_dRdY;          // dr/dy evaluated on the specified triangle
        private double f_dGdX;          // dg/dx evaluated on the specified triangle
        private double f_dGdY;          // dg/dy evaluated on the specified triangle
        private double f_dBdX;          // db/dx evaluated on the specified triangle
        private double f_dBdY;          // db/dy evaluated on the specified triangle
        private double f_dAdX;          // da/dx evaluated on the specified triangle
        private double f_dAdY;          // da/dy evaluated on the specified triangle

        public GouraudPaintContext(ColorModel aColorModel,
                                   double x, double y, 
                                   double r, double g, double b, double a, 
                                   double drdx, double drdy,
                                   double dgdx, double dgdy,
                                   double dbdx, double dbdy,
                                   double dadx, double dady) {
            fColorModel = aColorModel;
            fX = x;
            fY = y;
            fRed = r;
            fGreen = g;
            fBlue = b;
            fAlpha = a;
            f_dRdX = drdx;
            f_dRdY = drdy;
            f_dGdX = dgdx;
            f_dGdY = dgdy;
            f_dBdX = dbdx;
            f_dBdY = dbdy;
            f_dAdX = dadx;
            f_dAdY = dady;
        }

        public void dispose() {
        }

        public ColorModel getColorModel() {
            // Always use the default RGB model
            return ColorModel.getRGBdefault();
        }

        public Raster getRaster(int x, int y, int w, int h) {
            // The color model is the default RGB one, with 0-255 per band
            WritableRaster aWritableRaster = getColorModel().createCompatibleWritableRaster(w, h);
            // Pixel temporary place for channel data 0-255
            int pixel[] = new int[4];
            
            // Track the row colors.
            double rowR = fRed + (x - fX) * f_dRdX + (y - fY) * f_dRdY;
            double rowG = fGreen + (x - fX) * f_dGdX + (y - fY) * f_dGdY;
            double rowB = fBlue + (x - fX) * f_dBdX + (y - fY) * f_dBdY;
            double rowA = fAlpha + (x - fX) * f_dAdX + (y - fY) * f_dAdY;
            for (int aRow = 0; aRow < h; aRow++) {
                // Start with the color at the beginning of the row
                double pixelR = rowR;
                double pixelG = rowG;
                double pixelB = rowB;
                double pixelA = rowA;
                for (int aCol = 0; aCol < w; aCol++) {                  
                    // Set RGB values in [0,255]
                    double r = pixelR;
                    double g = pixelG;
                    double b = pixelB;
                    double a = pixelA;
                    // The running values step on unclamped, so clamping one pixel does not shift
                    // later pixels in the row.
                    pixelR += f_dRdX;
                    pixelG += f_dGdX;
                    pixelB += f_dBdX;
                    pixelA += f_dAdX;
                    if (r < 0) { r = 0; }
                    else if (r > 1) { r = 1; }
                    if (g < 0) { g = 0; }
                    else if (g > 1) { g = 1; }
                    if (b < 0) { b = 0; }
                    else if (b > 1) { b = 1; }
                    if (a < 0) { a = 0; }
                    else if (a > 1) { a = 1; }
                    // Truncation means only an exact 1.0 reaches 255; 0.999 gives 254.
                    pixel[0] = (int) (255.0 * r);
                    pixel[1] = (int) (255.0 * g);
                    pixel[2] = (int) (255.0 * b);                    
                    pixel[3] = (int) (255.0 * a);
                    aWritableRaster.setPixel(aCol, aRow, pixel);
                }
                // Iterate to the next pixel down
                rowR += f_dRdY;
                rowG += f_dGdY;
                rowB += f_dBdY;
                rowA += f_dAdY;
            }

            return aWritableRaster;
        }
    }

    /**
     * Creates and returns a {@link PaintContext} that interpolates the vertex colours linearly over the
     * triangle transformed to device coordinates.
     */
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        Point2D P0Xfm = xform.transform(fVertex0, null);
        Point2D P1Xfm = xform.transform(fVertex1, null);
        Point2D P2Xfm = xform.transform(fVertex2, null);     
        double x0 = P0Xfm.getX();
        double y0 = P0Xfm.getY();                    
        double x1 = P1Xfm.getX();
        double y1 = P1Xfm.getY();                    
        double x2 = P2Xfm.getX();
        double y2 = P2Xfm.getY();                    
        // Red colorband for vertex 0.
        double r0 = ((fPixel0>>16)&0xff) / 255.0;
        // Green colorband for vertex 0.
        double g0 = ((fPixel0>>8)&0xff) / 255.0;
        // Blue colorband for vertex 0.
        double b0 = ((fPixel0)&0xff) / 255.0;
        double r1 = ((fPixel1>>16)&0xff) / 255.0;
        double g1 = ((fPixel1>>8)&0xff) / 255.0;
        double b1 = ((fPixel1)&0xff) / 255.0;
        double r2 = ((fPixel2>>16)&0xff) / 255.0;
        double g2 = ((fPixel2>>8)&0xff) / 255.0;
        double b2 = ((fPixel2)&0xff) / 255.0;
        // Alpha values
        double a0 = 1.0;
        double a1 = 1.0;
        double a2 = 1.0;
        // When opaque, alpha is forced to 1 rather than read, so the alpha gradient below is 0.
        if (!fOpaque) {
            a0 = ((fPixel0>>24)&0xFF) / 255.0;
            a1 = ((fPixel1>>24)&0xFF) / 255.0;
            a2 = ((fPixel2>>24)&0xFF) / 255.0;
        }
        double dRdX = 0;
        double dRdY = 0;
        double dGdX = 0;
        double dGdY = 0;
        double dBdX = 0;
        double dBdY = 0;
        double dAdX = 0;
        double dAdY = 0;
        // This is twice the signed triangle area. A degenerate triangle leaves all gradients at 0
        // and fills with vertex 0's colour.
        double determinant = (x0 * (y2 - y1) + x1 * (y0 - y2) + x2 * (y1 - y0));
        if (determinant != 0.0) {
            determinant = 1.0 / determinant;
            dRdX = determinant * (r0 * (y2 - y1) + r1 * (y0 - y2) + r2 * (y1 - y0));
            dRdY = -determinant * (r0 * (x2 - x1) + r1 * (x0 - x2) + r2 * (x1 - x0));
            dGdX = determinant * (g0 * (y2 - y1) + g1 * (y0 - y2) + g2 * (y1 - y0));
            dGdY = -determinant * (g0 * (x2 - x1) + g1 * (x0 - x2) + g2 * (x1 - x0));
            dBdX = determinant * (b0 * (y2 - y1) + b1 * (y0 - y2) + b2 * (y1 - y0));
            dBdY = -determinant * (b0 * (x2 - x1) + b1 * (x0 - x2) + b2 * (x1 - x0));
            dAdX = determinant * (a0 * (y2 - y1) + a1 * (y0 - y2) + a2 * (y1 - y0));
            dAdY = -determinant * (a0 * (x2 - x1) + a1 * (x0 - x2) + a2 * (x1 - x0));
            // This repeats the alpha gradients already computed just above, so it gives the same
            // values.
            if (!fOpaque) {
                dAdX = determinant * (a0 * (y2 - y1) + a1 * (y0 - y2) + a2 * (y1 - y0));
                dAdY = -determinant * (a0 * (x2 - x1) + a1 * (x0 - x2) + a2 * (x1 - x0));
            }
        }
        return new GouraudPaintContext(cm, x0, y0,
            r0,
            g0,                    
            b0,
            a0,
            dRdX, 
            dRdY, 
            dGdX, 
            dGdY, 
            dBdX, 
            dBdY, 
            dAdX, 
            dAdY);
    }

    /**
     * Opaque if all three vertex colours are opaque, translucent otherwise.
     */
    public int getTransparency() {
        // This agrees with getRaster, which writes alpha 255 everywhere when all vertices are
        // opaque.
        return (fOpaque ? OPAQUE : TRANSLUCENT);
    }

}
