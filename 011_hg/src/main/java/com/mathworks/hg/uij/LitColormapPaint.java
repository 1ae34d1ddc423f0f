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
 * A rectangular Paint pattern that is colormap-based and lit.  This class is
 * intended to hold the information required to create a Paint pattern for 
 * the polygon areas of a triangular patch (e.g. interpolated over 3 vertices)
 * or for the lines of a surf, where each primitive may or may not have 
 * varying intensities affecting their corresponding flat lighting colors.
 */
public class LitColormapPaint extends MWPaint {
    
    private Point2D fV0, fV1, fV2;
    private float fI0, fI1, fI2;
    private float fQ0, fQ1, fQ2; // alphas
    private double[] fAD0, fAD1, fAD2; // ambient Reflectance (diffuse)
    private double[] fS0, fS1, fS2; // specular Color
    private ColorMap fColormap = null;
    private boolean fOpaque = true;
    private boolean fIsLine;
    
    /**
     * A colormap based paint with triangular defintion.
     * @param x0 The x coordinate of the first vertex.
     * @param y0 The y coordinate of the first vertex.
     * @param i0 The intensity value at the first vertex.
     * @param q0 The alpha value at the first vertex.
     * @param rad0 The red ambient/diffuse reflectance at the first vertex.
     * @param gad0 The green ambient/diffuse reflectance at the first vertex.
     * @param bad0 The blue ambient/diffuse reflectance at the first vertex.
     * @param rs0 The red specular contribution at the first vertex.
     * @param gs0 The green specular contribution at the first vertex.
     * @param bs0 The blue specular contribution at the first vertex.
     * @param x1 The x coordinate of the second vertex.
     * @param y1 The y coordinate of the second vertex.
     * @param i1 The intensity value at the second vertex.
     * @param q1 The alpha value at the second vertex.
     * @param rad1 The red ambient/diffuse reflectance at the second vertex.
     * @param gad1 The green ambient/diffuse reflectance at the second vertex.
     * @param bad1 The blue ambient/diffuse reflectance at the second vertex.
     * @param rs1 The red specular contribution at the second vertex.
     * @param gs1 The green specular contribution at the second vertex.
     * @param bs1 The blue specular contribution at the second vertex.
     * @param x2 The x coordinate of the third vertex.
     * @param y2 The y coordinate of the third vertex.
     * @param i2 The intensity value at the third vertex.
     * @param q2 The alpha value at the third vertex.
     * @param rad2 The red ambient/diffuse reflectance at the third vertex.
     * @param gad2 The green ambient/diffuse reflectance at the third vertex.
     * @param bad2 The blue ambient/diffuse reflectance at the third vertex.
     * @param rs2 The red specular contribution at the third vertex.
     * @param gs2 The green specular contribution at the third vertex.
     * @param bs2 The blue specular contribution at the third vertex.
     * @param colormap The colormap this paint pattern will use.
     */
    public LitColormapPaint(float x0, float y0, float i0, float q0, float rad0, float gad0, float bad0, float rs0, float gs0, float bs0,
                            float x1, float y1, float i1, float q1, float rad1, float gad1, float bad1, float rs1, float gs1, float bs1,
                            float x2, float y2, float i2, float q2, float rad2, float gad2, float bad2, float rs2, float gs2, float bs2,
                            ColorMap colormap) {
        super(!colormap.isTransparent());
        fV0 = new Point2D.Float(x0, y0);
        fV1 = new Point2D.Float(x1, y1);
        fV2 = new Point2D.Float(x2, y2);
        // Intensity is stored multiplied by alpha; getRaster divides by the interpolated alpha
        // again to get back the colormap position.
        fI0 = i0*q0;
        fI1 = i1*q1;
        fI2 = i2*q2;
        fQ0 = q0;
        fQ1 = q1;
        fQ2 = q2;
        fAD0 = new double[3];
        fAD0[0] = rad0;
        fAD0[1] = gad0;
        fAD0[2] = bad0;
        fAD1 = new double[3];
        fAD1[0] = rad1;
        fAD1[1] = gad1;
        fAD1[2] = bad1;
        fAD2 = new double[3];
        fAD2[0] = rad2;
        fAD2[1] = gad2;
        fAD2[2] = bad2;
        fS0 = new double[3];
        fS0[0] = rs0;
        fS0[1] = gs0;
        fS0[2] = bs0;
        fS1 = new double[3];
        fS1[0] = rs1;
        fS1[1] = gs1;
        fS1[2] = bs1;
        fS2 = new double[3];
        fS2[0] = rs2;
        fS2[1] = gs2;
        fS2[2] = bs2;
        fColormap = colormap;
        // Selects the three-vertex plane solution in createContext, which reads fV2, fAD2 and fS2.
        fIsLine = false;
        // Runs after fColormap is set, since it reads the colormap; a null colormap fails here.
        checkTransparency();
    }
    
    /**
     * A colormap based paint for use with lines (e.g. ribbons).
     * @param x0 The x coordinate of the first vertex.
     * @param y0 The y coordinate of the first vertex.
     * @param i0 The intensity value at the first vertex.
     * @param q0 The alpha value at the first vertex.
     * @param rad0 The red ambient/diffuse reflectance at the first vertex.
     * @param gad0 The green ambient/diffuse reflectance at the first vertex.
     * @param bad0 The blue ambient/diffuse reflectance at the first vertex.
     * @param rs0 The red specular contribution at the first vertex.
     * @param gs0 The green specular contribution at the first vertex.
     * @param bs0 The blue specular contribution at the first vertex.
     * @param x1 The x coordinate of the second vertex.
     * @param y1 The y coordinate of the second vertex.
     * @param i1 The intensity value at the second vertex.
     * @param q1 The alpha value at the second vertex.
     * @param rad1 The red ambient/diffuse reflectance at the second vertex.
     * @param gad1 The green ambient/diffuse reflectance at the second vertex.
     * @param bad1 The blue ambient/diffuse reflectance at the second vertex.
     * @param rs1 The red specular contribution at the second vertex.
     * @param gs1 The green specular contribution at the second vertex.
     * @param bs1 The blue specular contribution at the second vertex.
     * @param colormap The colormap this paint pattern will use.
     */
    public LitColormapPaint(float x0, float y0, float i0, float q0, float rad0, float gad0, float bad0, float rs0, float gs0, float bs0,
                            float x1, float y1, float i1, float q1, float rad1, float gad1, float bad1, float rs1, float gs1, float bs1,
                            ColorMap colormap) {
        super(!colormap.isTransparent());
        fV0 = new Point2D.Float(x0, y0);
        fV1 = new Point2D.Float(x1, y1);
        fI0 = i0*q0;
        fI1 = i1*q1;
        fQ0 = q0;
        fQ1 = q1;
        fAD0 = new double[3];
        fAD0[0] = rad0;
        fAD0[1] = gad0;
        fAD0[2] = bad0;
        fAD1 = new double[3];
        fAD1[0] = rad1;
        fAD1[1] = gad1;
        fAD1[2] = bad1;
        fS0 = new double[3];
        fS0[0] = rs0;
        fS0[1] = gs0;
        fS0[2] = bs0;
        fS1 = new double[3];
        fS1[0] = rs1;
        fS1[1] = gs1;
        fS1[2] = bs1;
        fColormap = colormap;
        // Selects the two-point projection in createContext; fV2 and the third-vertex arrays stay
        // null for lines.
        fIsLine = true;
        // Same ordering rule as the triangle constructor: the colormap must be assigned first.
        checkTransparency();
    }
    
    /**
     * The opacity flag comes only from the colormap; the per-vertex alphas do not affect
     * getTransparency.
     */
    private void checkTransparency() {
        fOpaque = !fColormap.isTransparent();
    }
    
    /**
     * The context that this paint instance will use to fill a triangular area.
     */
    private class LitColormapPaintContext implements PaintContext {
        /**
         * Holds values at the first device-space vertex and their constant per-pixel gradients;
         * all vertex data is folded into these by createContext.
         */
        private ColorModel fColorModel;
        private double fX, fY, fI, fQ, fRAD, fGAD, fBAD, fRS, fGS, fBS;
        private double f_dIdX, f_dIdY, f_dQdX, f_dQdY;
        private double f_dRADdX, f_dRADdY, f_dGADdX, f_dGADdY, f_dBADdX, f_dBADdY;
        private double f_dRSdX, f_dRSdY, f_dGSdX, f_dGSdY, f_dBSdX, f_dBSdY;
        private ColorMap fColormap = null;
        
        /**
         * Context for a colormap based paint with barycentric interpolation
         * of parameters.
         *
         * @param colorModel The color model of the rasters.
         * @param x The device x coordinate of the first vertex.
         * @param y The device y coordinate of the first vertex.
         * @param i00 _i value at x,y
         * @param q00 _q value at x,y
         * @param rad00 _rAD at x, y
         * @param gad00 _gAD at x, y
         * @param bad00 _bAD at x, y
         * @param rs00 _rS at x, y
         * @param gs00 _gS at x, y
         * @param bs00 _bS at x, y
         * @param dIdX x-based colormap index
         * @param dIdY y-based colormap index
         * @param dQdX x-based alpha level
         * @param dQdY y-based alpha level
         * @param dRADdX x-based red ambient/diffuse reflectance
         * @param dRADdY y-based red ambient/diffuse reflectance
         * @param dGADdX x-based green ambient/diffuse reflectance
         * @param dGADdY y-based green ambient/diffuse reflectance
         * @param dBADdX x-based blue ambient/diffuse reflectance
         * @param dBADdY y-based blue ambient/diffuse reflectance
         * @param dRSdX x-based red specular contribution
         * @param dRSdY y-based red specular contribution
         * @param dGSdX x-based green specular contribution
         * @param dGSdY y-based green specular contribution
         * @param dBSdX x-based blue specular contribution
         * @param dBSdY y-based blue specular contribution
         * @param colormap The colormap for this paint.
         */
        public LitColormapPaintContext(ColorModel colorModel, double x, double y,
                                       double i00, double q00, double rad00, double gad00, double bad00, double rs00, double gs00, double bs00,
                                       double dIdX, double dIdY, double dQdX, double dQdY,
                                       double dRADdX, double dRADdY, double dGADdX, double dGADdY, double dBADdX, double dBADdY,
                                       double dRSdX, double dRSdY, double dGSdX, double dGSdY, double dBSdX, double dBSdY,
                                       ColorMap colormap) {
            fColorModel = colorModel;
            fX = x;
            fY = y;
            fI = i00;
            fQ = q00;
            fRAD = rad00;
            fGAD = gad00;
            fBAD = bad00;
            fRS = rs00;
            fGS = gs00;
            fBS = bs00;
            f_dIdX = dIdX;
            f_dIdY = dIdY;
            f_dQdX = dQdX;
            f_dQdY = dQdY;
            f_dRADdX = dRADdX;
            f_dRADdY = dRADdY;
            f_dGADdX = dGADdX;
            f_dGADdY = dGADdY;
            f_dBADdX = dBADdX;
            f_dBADdY = dBADdY;
            f_dRSdX = dRSdX;
            f_dRSdY = dRSdY;
            f_dGSdX = dGSdX;
            f_dGSdY = dGSdY;
            f_dBSdX = dBSdX;
            f_dBSdY = dBSdY;
            fColormap = colormap;
        }
        
        /**
         * @see java.awt.PaintContext
         */
        public void dispose() {
            //do nothing
        }
        
        /**
         * @see java.awt.PaintContext
         */
        public ColorModel getColorModel() {
            return fColorModel;
        }
        
        /**
         * @see java.awt.PaintContext
         */
        public Raster getRaster(int x, int y, int w, int h) {
            // Each request gets a new raster of exactly w by h from the supplied color model, so
            // pixel (k, j) maps to device point (x+k, y+j).
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            // start coordinates relative to the first vertex
            double dX = (double)x - fX; // in device units
            double dY = (double)y - fY; // in device units
            double i0  = fI;  // values at the first vertex
            double q0  = fQ;
            double rad0 = fRAD;
            double gad0 = fGAD;
            double bad0 = fBAD;
            double rs0 = fRS;
            double gs0 = fGS;
            double bs0 = fBS;
            double iX;
            double qX;
            double radX, gadX, badX;
            double rsX, gsX, bsX;
            // Values at the tile's top-left pixel, from a plane through the first vertex; each row
            // start then moves by the y gradients and each column by the x gradients.
            double i = i0  + dX*f_dIdX  + dY*f_dIdY;
            double q = q0  + dX*f_dQdX  + dY*f_dQdY;
            double rad = rad0 + dX*f_dRADdX + dY*f_dRADdY;
            double gad = gad0 + dX*f_dGADdX + dY*f_dGADdY;
            double bad = bad0 + dX*f_dBADdX + dY*f_dBADdY;
            double rs = rs0 + dX*f_dRSdX + dY*f_dRSdY;
            double gs = gs0 + dX*f_dGSdX + dY*f_dGSdY;
            double bs = bs0 + dX*f_dBSdX + dY*f_dBSdY;
            double r = 0.0d, g = 0.0d, b = 0.0d; //colormap-based r,g,b
            for (int j=0; j<h; j++) {
                // Row-start values are copied so the inner loop can step along x without losing
                // the position needed for the next row.
                iX = i;
                qX = q;
                radX = rad;
                gadX = gad;
                badX = bad;
                rsX = rs;
                gsX = gs;
                bsX = bs;
                for (int k=0; k<w; k++) {
                    // Dividing the interpolated intensity by the interpolated alpha undoes the i*q
                    // product formed in the constructors, so both quantities vary linearly across
                    // the primitive and the colormap index is taken from their ratio.
                    int _i = (int)(Math.floor(iX/qX));
                    int[] rgb = fColormap.getIntArrayColor(_i);
                    r = rgb[0]/255.0d;
                    g= rgb[1]/255.0d;
                    b = rgb[2]/255.0d;
                    // adjust by the ad (ambient/diffuse reflectance)
                    r *= (radX < 0.0) ? 0.0 : (radX > 1.0) ? 1.0 : radX;
                    g *= (gadX < 0.0) ? 0.0 : (gadX > 1.0) ? 1.0 : gadX;
                    b *= (badX < 0.0) ? 0.0 : (badX > 1.0) ? 1.0 : badX;
                    // adjust by the specular color
                    r += (rsX < 0.0) ? 0.0 : (rsX > 1.0) ? 1.0 : rsX;
                    g += (gsX < 0.0) ? 0.0 : (gsX > 1.0) ? 1.0 : gsX;
                    b += (bsX < 0.0) ? 0.0 : (bsX > 1.0) ? 1.0 : bsX;
                    // Final clamp and floor keep every channel in 0..255; for example a colormap
                    // red of 200 with rad 0.5 and rs 0.2 gives 200/255*0.5+0.2, about 0.592, which
                    // becomes 150.
                    rgb[0] = (int) Math.floor(255.0d * ((r < 0.0) ? 0.0 : (r > 1.0) ? 1.0 : r));
                    rgb[1] = (int) Math.floor(255.0d * ((g < 0.0) ? 0.0 : (g > 1.0) ? 1.0 : g));
                    rgb[2] = (int) Math.floor(255.0d * ((b < 0.0) ? 0.0 : (b > 1.0) ? 1.0 : b));
                    raster.setPixel(k, j, rgb);
                    iX += f_dIdX;
                    qX += f_dQdX;
                    // ad
                    radX += f_dRADdX;
                    gadX += f_dGADdX;
                    badX += f_dBADdX;
                    // s
                    rsX += f_dRSdX;
                    gsX += f_dGSdX;
                    bsX += f_dBSdX;
                }
                // Row advance uses only the y gradients; the x steps taken inside the row are
                // dropped because the row-start copies were used there.
                i += f_dIdY;
                q += f_dQdY;
                rad += f_dRADdY;
                gad += f_dGADdY;
                bad += f_dBADdY;
                rs += f_dRSdY;
                gs += f_dGSdY;
                bs += f_dBSdY;
            }
            return raster;
        }
    }
    
    /**
     * @see java.awt.Paint
     */
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        // Line case: values vary only along the segment, and points off it take the value of their
        // projection onto the segment's line.
        if (fIsLine) { // case of surf objects
            // Vertices go through the paint transform so gradients are in device pixels, matching
            // the coordinates getRaster receives.
            Point2D v0  = xform.transform(fV0, null);
            Point2D v1  = xform.transform(fV1, null);
            double x0  = v0.getX();
            double y0  = v0.getY();
            double x1  = v1.getX();
            double y1  = v1.getY();
            // Scaling by the colormap length turns a 0..1 intensity into a colormap index;
            // intensity 0.5 with a 64-entry colormap gives index 32 before alpha division.
            double i00 = (double)fI0  * fColormap.getLength();
            double i11 = (double)fI1 * fColormap.getLength();
            double q00 = (double)fQ0;
            double q11 = (double)fQ1;
            double rad00 = (double)fAD0[0];
            double gad00 = (double)fAD0[1];
            double bad00 = (double)fAD0[2];
            double rad11 = (double)fAD1[0];
            double gad11 = (double)fAD1[1];
            double bad11 = (double)fAD1[2];
            double rs00 = (double) fS0[0];
            double gs00 = (double) fS0[1];
            double bs00 = (double) fS0[2];
            double rs11 = (double) fS1[0];
            double gs11 = (double) fS1[1];
            double bs11 = (double) fS1[2];
            double dIdX = 0, dIdY = 0;
            double dQdX = 0, dQdY = 0;
            double dRADdX = 0, dRADdY = 0;
            double dGADdX = 0, dGADdY = 0;
            double dBADdX = 0, dBADdY = 0;
            double dRSdX = 0, dRSdY = 0;
            double dGSdX = 0, dGSdY = 0;
            double dBSdX = 0, dBSdY = 0;
            // Squared device length of the segment; the gradient is the value change projected
            // onto the segment direction.
            double dsq = (x1-x0)*(x1-x0) + (y1-y0)*(y1-y0);
            // When both ends land on the same device point the gradients stay zero and the line is
            // painted with the values at the first vertex.
            if (dsq != 0.0) {
                double dsqInv = 1.0/dsq;
                // dI
                dIdX = (i11-i00)*(x1-x0)*dsqInv;
                dIdY = (i11-i00)*(y1-y0)*dsqInv;
                // dQ
                dQdX = (q11-q00)*(x1-x0)*dsqInv;
                dQdY = (q11-q00)*(y1-y0)*dsqInv;
                // ad, ...
                dRADdX = (rad11-rad00)*(x1-x0)*dsqInv;
                dRADdY = (rad11-rad00)*(y1-y0)*dsqInv;
                dGADdX = (gad11-gad00)*(x1-x0)*dsqInv;
                dGADdY = (gad11-gad00)*(y1-y0)*dsqInv;
                dBADdX = (bad11-bad00)*(x1-x0)*dsqInv;
                dBADdY = (bad11-bad00)*(y1-y0)*dsqInv;                
                // s, ...
                dRSdX = (rs11-rs00)*(x1-x0)*dsqInv;
                dRSdY = (rs11-rs00)*(y1-y0)*dsqInv;
                dGSdX = (gs11-gs00)*(x1-x0)*dsqInv;
                dGSdY = (gs11-gs00)*(y1-y0)*dsqInv;                
                dBSdX = (bs11-bs00)*(x1-x0)*dsqInv;
                dBSdY = (bs11-bs00)*(y1-y0)*dsqInv;                
            }
            return new LitColormapPaintContext(cm,
                                               x0, y0, i00, q00,
                                               rad00, gad00, bad00,
                                               rs00, gs00, bs00,
                                               dIdX, dIdY, dQdX, dQdY,
                                               dRADdX, dRADdY, dGADdX, dGADdY, dBADdX, dBADdY,
                                               dRSdX, dRSdY, dGSdX, dGSdY, dBSdX, dBSdY,
                                               fColormap);            
        } else { 
            // triangular patches
            Point2D v0  = xform.transform(fV0, null);
            Point2D v1  = xform.transform(fV1, null);
            Point2D v2  = xform.transform(fV2, null);
   
            double x0  = v0.getX();
            double y0  = v0.getY();
        
            double x1  = v1.getX();
            double y1  = v1.getY();
        
            double x2  = v2.getX();
            double y2  = v2.getY();
                    
            // adjust intensities based on colormap
            double i00 = (double)fI0  * fColormap.getLength();
            double i11 = (double)fI1 * fColormap.getLength();
            double i22 = (double)fI2 * fColormap.getLength();
        
            double q00 = (double)fQ0;
            double q11 = (double)fQ1;
            double q22 = (double)fQ2;
        
            // ads
            double rad00 = (double)fAD0[0];
            double gad00 = (double)fAD0[1];
            double bad00 = (double)fAD0[2];
            double rad11 = (double)fAD1[0];
            double gad11 = (double)fAD1[1];
            double bad11 = (double)fAD1[2];
            double rad22 = (double)fAD2[0];
            double gad22 = (double)fAD2[1];
            double bad22 = (double)fAD2[2];
        
            // s
            double rs00 = (double)fS0[0];
            double gs00 = (double)fS0[1];
            double bs00 = (double)fS0[2];
            double rs11 = (double)fS1[0];
            double gs11 = (double)fS1[1];
            double bs11 = (double)fS1[2];
            double rs22 = (double)fS2[0];
            double gs22 = (double)fS2[1];
            double bs22 = (double)fS2[2];
            double dIdX = 0, dIdY = 0;
            double dQdX = 0, dQdY = 0;
            double dRADdX = 0, dRADdY = 0;
            double dGADdX = 0, dGADdY = 0;
            double dBADdX = 0, dBADdY = 0;
            double dRSdX = 0, dRSdY = 0;
            double dGSdX = 0, dGSdY = 0;
            double dBSdX = 0, dBSdY = 0;
            // This is twice the signed area of the device-space triangle; it is zero when the
            // three vertices are collinear or coincide.
            double det =  x0*(y2-y1) + x1*(y0-y2) + x2*(y1-y0);
            // With a degenerate triangle every gradient stays zero, so the whole fill uses the
            // values at the first vertex.
            if (det != 0.0) {
                double detInv = 1.0/det;
                // dI
                dIdX =  (                  i00*(y2-y1) + i11*(y0-y2) + i22*(y1-y0) )*detInv;
                dIdY = -(                  i00*(x2-x1) + i11*(x0-x2) + i22*(x1-x0) )*detInv;
                // dQ
                dQdX =  (                  q00*(y2-y1) + q11*(y0-y2) + q22*(y1-y0) )*detInv;
                dQdY = -(                  q00*(x2-x1) + q11*(x0-x2) + q22*(x1-x0) )*detInv;
            
                // dRAD
                dRADdX =  (                  rad00*(y2-y1) + rad11*(y0-y2) + rad22*(y1-y0) )*detInv;
                dRADdY = -(                  rad00*(x2-x1) + rad11*(x0-x2) + rad22*(x1-x0) )*detInv;
                // dGAD
                dGADdX =  (                  gad00*(y2-y1) + gad11*(y0-y2) + gad22*(y1-y0) )*detInv;
                dGADdY = -(                  gad00*(x2-x1) + gad11*(x0-x2) + gad22*(x1-x0) )*detInv;
                // dBAD
                dBADdX =  (                  bad00*(y2-y1) + bad11*(y0-y2) + bad22*(y1-y0) )*detInv;
                dBADdY = -(                  bad00*(x2-x1) + bad11*(x0-x2) + bad22*(x1-x0) )*detInv;
            
                // dRS
                dRSdX =  (                  rs00*(y2-y1) + rs11*(y0-y2) + rs22*(y1-y0) )*detInv;
                dRSdY = -(                  rs00*(x2-x1) + rs11*(x0-x2) + rs22*(x1-x0) )*detInv;
                // dGS
                dGSdX =  (                  gs00*(y2-y1) + gs11*(y0-y2) + gs22*(y1-y0) )*detInv;
                dGSdY = -(                  gs00*(x2-x1) + gs11*(x0-x2) + gs22*(x1-x0) )*detInv;
                // dBS
                dBSdX =  (                  bs00*(y2-y1) + bs11*(y0-y2) + bs22*(y1-y0) )*detInv;
                dBSdY = -(                  bs00*(x2-x1) + bs11*(x0-x2) + bs22*(x1-x0) )*detInv;
            }
        
            return new LitColormapPaintContext(cm,
                                               x0, y0, i00, q00,
                                               rad00, gad00, bad00,
                                               rs00, gs00, bs00,
                                               dIdX, dIdY, dQdX, dQdY,
                                               dRADdX, dRADdY, dGADdX, dGADdY, dBADdX, dBADdY,
                                               dRSdX, dRSdY, dGSdX, dGSdY, dBSdX, dBSdY,
                                               fColormap);
        }
    }
    
    /**
     * @see java.awt.Paint
     */
    public int getTransparency() {
        // Reports TRANSLUCENT whenever fOpaque is false, letting the renderer blend this paint.
        return fOpaque ? OPAQUE : TRANSLUCENT;
    }

    /** No preferred texture size. */
    public Dimension getBestTextureSize() {
        return new Dimension(-1, -1);
    }
}
