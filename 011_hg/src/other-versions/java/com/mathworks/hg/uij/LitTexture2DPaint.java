package com.mathworks.hg.uij;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

//------------------------------------------------------
// A lit Texture Paint for Java

public class LitTexture2DPaint implements Paint {

    //--- member fields
    private Point2D fVertex0;   // v0 coordinates
    private Point2D fVertex1;   // v1 coordinates
    private Point2D fVertex2;   // v2 coordinates
    /**
     * Stored as (u*w, v*w) so they vary linearly across the screen; dividing by the interpolated q
     * per pixel gives the perspective-correct u and v.
     */
    private Point2D fTCoords0;  // pre-multiplied by q for v0 so it can be interpolated
    private Point2D fTCoords1;  // pre-multiplied by q for v1 so it can be interpolated
    private Point2D fTCoords2;  // pre-multiplied by q for v2 so it can be interpolated
    /**
     * The w passed to the constructor. It is interpolated alongside u*w and v*w and divides them
     * back out per pixel.
     */
    private float fQ0;       // qv0
    private float fQ1;       // qv1
    private float fQ2;       // qv2
    private double fAD0[];      // Ambient/Diffuse vertex0 color
    private double fAD1[];      // Ambient/Diffuse vertex1 color
    private double fAD2[];      // Ambient/Diffuse vertex2 color
    private double fS0[];       // Specular vertex 0 color
    private double fS1[];       // Specular vertex 1 color
    private double fS2[];       // Specular vertex 2 color
    /**
     * When true, only vertices 0 and 1 are set and the fields for vertex 2 stay null.
     */
    private boolean fIsLine;    // Is this a line or a 2d face?

    // Texture Map instance
    private TextureMap fTexture = null;
    /**
     * True only when every texel alpha is 255, as set by checkTransparency.
     */
    private boolean fOpaque = true;


    // Constructors for Lightable 2D Texture (takes vertex data as floats)
    // Passed in texture coordinates (not pre-multiplied w) should range from 0,0 to 1,1.
    public LitTexture2DPaint(float x0, float y0, float tu0, float tv0, float w0,
                             float r_ad0, float g_ad0, float b_ad0, float r_s0, float g_s0, float b_s0,
                             float x1, float y1, float tu1, float tv1, float w1,
                             float r_ad1, float g_ad1, float b_ad1, float r_s1, float g_s1, float b_s1,
                             float x2, float y2, float tu2, float tv2, float w2,
                             float r_ad2, float g_ad2, float b_ad2, float r_s2, float g_s2, float b_s2, TextureMap texture) {

        //--- create Point2D's for the vertices and tex coords
        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        fVertex2 = new Point2D.Float(x2, y2);
        // u and v are multiplied by w here. createContext later scales them by the texture width
        // and height to reach texel units.
        fTCoords0 = new Point2D.Float(tu0 * w0, tv0 * w0);
        fTCoords1 = new Point2D.Float(tu1 * w1, tv1 * w1);
        fTCoords2 = new Point2D.Float(tu2 * w2, tv2 * w2);
        fQ0 = w0;
        fQ1 = w1;
        fQ2 = w2;
        fAD0 = new double[3];
        fAD0[0] = r_ad0;
        fAD0[1] = g_ad0;
        fAD0[2] = b_ad0;
        fAD1 = new double[3];
        fAD1[0] = r_ad1;
        fAD1[1] = g_ad1;
        fAD1[2] = b_ad1;
        fAD2 = new double[3];
        fAD2[0] = r_ad2;
        fAD2[1] = g_ad2;
        fAD2[2] = b_ad2;
        fS0 = new double[3];
        fS0[0] = r_s0;
        fS0[1] = g_s0;
        fS0[2] = b_s0;
        fS1 = new double[3];
        fS1[0] = r_s1;
        fS1[1] = g_s1;
        fS1[2] = b_s1;
        fS2 = new double[3];
        fS2[0] = r_s2;
        fS2[1] = g_s2;
        fS2[2] = b_s2;
        fIsLine = false;         // i.e. this is a face

        fTexture = texture;
        // Must run after fTexture is assigned, because it reads the texture.
        checkTransparency();
    }



    // Constructors for Lightable 1D Texture (takes vertex data as floats)
    // Passed in texture coordinates (not pre-multiplied by w value) should range from 0,0 to 1,1.
    public LitTexture2DPaint(float x0, float y0, float tu0, float tv0, float w0,
                             float r_ad0, float g_ad0, float b_ad0, float r_s0, float g_s0, float b_s0,
                             float x1, float y1, float tu1, float tv1, float w1,
                             float r_ad1, float g_ad1, float b_ad1, float r_s1, float g_s1, float b_s1, TextureMap texture) {

        //--- create Point2D's for the vertices and tex coords
        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        // Only two vertices are kept. createContext never reads the vertex 2 fields on this path.
        fTCoords0 = new Point2D.Float(tu0 * w0, tv0 * w0);
        fTCoords1 = new Point2D.Float(tu1 * w1, tv1 * w1);
        fQ0 = w0;
        fQ1 = w1;
        fAD0 = new double[3];
        fAD0[0] = r_ad0;
        fAD0[1] = g_ad0;
        fAD0[2] = b_ad0;
        fAD1 = new double[3];
        fAD1[0] = r_ad1;
        fAD1[1] = g_ad1;
        fAD1[2] = b_ad1;
        fS0 = new double[3];
        fS0[0] = r_s0;
        fS0[1] = g_s0;
        fS0[2] = b_s0;
        fS1 = new double[3];
        fS1[0] = r_s1;
        fS1[1] = g_s1;
        fS1[2] = b_s1;
        // With fIsLine set, createContext uses the two-point gradient and never reads the vertex 2
        // fields.
        fIsLine = true;  // Line!!

        fTexture = texture;
        checkTransparency();
    }



    //--------------------------------------------------------
    // 1D and 2D Texture with Lighting to rasterize individual tiles
    private class LitTexture2DPaintContext implements PaintContext {
        //--- member fields
        private ColorModel  fColorModel;   // color model
        private double fX;              // screen x coordinate
        private double fY;              // screen y coordinate
        private double fUQ;             // u * q
        private double fVQ;             // v * q
        private double fQ;                 // q
        private double fRAD;            // red ambient/diffuse contribution
        private double fGAD;            // green ambient/diffuse contribution
        private double fBAD;            // blue ambient/diffuse contribution
        private double fRS;             // red specular contribution
        private double fGS;             // green specular contribution
        private double fBS;             // blue specular contribution
        private double f_dUQdX;         // delta in u * q per delta in x
        private double f_dUQdY;         // delta in u * q per delta in y
        private double f_dVQdX;         // delta in v * q per delta in x
        private double f_dVQdY;         // delta in v * q per delta in y
        private double f_dQdX;          // delta in q per delta in x
        private double f_dQdY;          // delta in q per delta in y
        private double f_dRADdX;        // red ambient/diffuse contribution per delta in x
        private double f_dRADdY;        // red ambient/diffuse contribution per delta in y
        private double f_dGADdX;        // green ambient/diffuse contribution per delta in x
        private double f_dGADdY;        // green ambient/diffuse contribution per delta in y
        private double f_dBADdX;        // blue ambient/diffuse contribution per delta in x
        private double f_dBADdY;        // blue ambient/diffuse contribution per delta in y
        private double f_dRSdX;         // red specular contribution per delta in x
        private double f_dRSdY;         // red specular contribution per delta in y
        private double f_dGSdX;         // green specular contribution per delta in x
        private double f_dGSdY;         // green specular contribution per delta in y
        private double f_dBSdX;         // blue specular contribution per delta in x
        private double f_dBSdY;         // blue specular contribution per delta in y

        // TextureMap instance
        private TextureMap fTexture = null;



        //--- constructor LitTexture2DPaintContext
        public LitTexture2DPaintContext(ColorModel cm, double x, double y, double uq, double vq, double q,
                                        double rad, double gad, double bad, double rs, double gs, double bs,
                                        double dUQdX, double dUQdY, double dVQdX, double dVQdY, double dQdX, double dQdY,
                                        double dRADdX, double dRADdY, double dGADdX, double dGADdY, double dBADdX, double dBADdY,
                                        double dRSdX, double dRSdY, double dGSdX, double dGSdY, double dBSdX, double dBSdY,
                                        TextureMap texture) {
            //--- save incoming params
            fColorModel = cm;
            fX = x;
            fY = y;
            fUQ = uq;
            fVQ = vq;
            fQ = q;
            fRAD = rad;
            fGAD = gad;
            fBAD = bad;
            fRS = rs;
            fGS = gs;
            fBS = bs;
            f_dUQdX = dUQdX;
            f_dUQdY = dUQdY;
            f_dVQdX = dVQdX;
            f_dVQdY = dVQdY;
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

            // Texture Map instance
            fTexture = texture;
        }



        //--- public method dispose()
        public void dispose() {
        }



        //--- public method getColorModel()
        public ColorModel getColorModel() {
            return fColorModel;
        }



        //--- public method getRaster(int x, int y, int w, int h)
        public Raster getRaster(int x, int y, int w, int h) {
            // The raster is local to the tile. Pixel (i, j) corresponds to device point (x + i, y
            // + j).
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

            //--- calculate u, v and q at the origin
            double dx = x - fX;
            double dy = y - fY;
            double uq = fUQ + dx * f_dUQdX + dy * f_dUQdY;
            double vq = fVQ + dx * f_dVQdX + dy * f_dVQdY;
            double q = fQ + dx * f_dQdX + dy * f_dQdY;

            double ad_r = fRAD + dx * f_dRADdX + dy * f_dRADdY;
            double ad_g = fGAD + dx * f_dGADdX + dy * f_dGADdY;
            double ad_b = fBAD + dx * f_dBADdX + dy * f_dBADdY;
            double s_r = fRS + dx * f_dRSdX + dy * f_dRSdY;
            double s_g = fGS + dx * f_dGSdX + dy * f_dGSdY;
            double s_b = fBS + dx * f_dBSdX + dy * f_dBSdY;

            double _uq, _vq, _q;
            double _ad_r, _ad_g, _ad_b;
            double _s_r, _s_g, _s_b;

            //--- scan through and set the colors in the raster
            for (int j = 0; j < h; j++) {
                //--- copy q, uq and vq from pre-multiplied increments
                _uq = uq;
                _vq = vq;
                _q = q;

                _ad_r = ad_r;
                _ad_g = ad_g;
                _ad_b = ad_b;
                _s_r = s_r;
                _s_g = s_g;
                _s_b = s_b;

                for (int i = 0; i < w; i++) {


                    // Get the RGBA texel for the perspective-corrected texture coordinates
                    int uClamp = (int) Math.floor(_uq / _q);
                    int vClamp = (int) Math.floor(_vq / _q);
                    int[] intArrayColor = fTexture.getIntArrayColor(uClamp, vClamp);

                    // Current Texture RGB color
                    double r = intArrayColor[0]/255D;
                    double g = intArrayColor[1]/255D;
                    double b = intArrayColor[2]/255D;

                    // Lighting terms are clamped to 0..1 before use, because linear extrapolation
                    // outside the triangle can push them past that range.
                    double ad_red = (_ad_r < 0D) ? 0D : (_ad_r > 1D) ? 1D : _ad_r;
                    double ad_green = (_ad_g < 0D) ? 0D : (_ad_g > 1D) ? 1D : _ad_g;
                    double ad_blue = (_ad_b < 0D) ? 0D : (_ad_b > 1D) ? 1D : _ad_b;
                    double s_red = (_s_r < 0D) ? 0D : (_s_r > 1D) ? 1D : _s_r;
                    double s_green = (_s_g < 0D) ? 0D : (_s_g > 1D) ? 1D : _s_g;
                    double s_blue = (_s_b < 0D) ? 0D : (_s_b > 1D) ? 1D : _s_b;
                    // The texel colour is modulated by the ambient/diffuse term, then the specular
                    // term is added. The sum is clamped again because it can exceed 1.
                    r = ad_red * r + s_red;
                    g = ad_green * g + s_green;
                    b = ad_blue * b + s_blue;

                    r = (r < 0D) ? 0D : (r > 1D) ? 1D : r;
                    g = (g < 0D) ? 0D : (g > 1D) ? 1D : g;
                    b = (b < 0D) ? 0D : (b > 1D) ? 1D : b;

                    // Only RGB is rewritten. Element 3 keeps the texel's own alpha.
                    intArrayColor[0] = (int) Math.floor(255D*r);
                    intArrayColor[1] = (int) Math.floor(255D*g);
                    intArrayColor[2] = (int) Math.floor(255D*b);

                    raster.setPixel(i, j, intArrayColor);

                    //--- update u, v and q
                    _uq += f_dUQdX;
                    _vq += f_dVQdX;
                    _q += f_dQdX;

                    _ad_r += f_dRADdX;
                    _ad_g += f_dGADdX;
                    _ad_b += f_dBADdX;
                    _s_r += f_dRSdX;
                    _s_g += f_dGSdX;
                    _s_b += f_dBSdX;
                }

                //--- update current u, v and q
                uq += f_dUQdY;
                vq += f_dVQdY;
                q += f_dQdY;

                ad_r += f_dRADdY;
                ad_g += f_dGADdY;
                ad_b += f_dBADdY;
                s_r += f_dRSdY;
                s_g += f_dGSdY;
                s_b += f_dBSdY;
            }
            return raster;

        }
    } // end class LitTexture2DPaintContext



    //--- standard method createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
    //                             AffineTransform xform, RenderingHints hints)
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        //--- transform the vertex coordinates
        Point2D t_vertex0 = xform.transform(fVertex0, null);
        Point2D t_vertex1 = xform.transform(fVertex1, null);
        double x0 = t_vertex0.getX();
        double y0 = t_vertex0.getY();
        double x1 = t_vertex1.getX();
        double y1 = t_vertex1.getY();
        double x2;
        double y2;

        double u0;
        double v0;
        double w0;
        double u1;
        double v1;
        double w1;
        double u2;
        double v2;
        double w2;

        w0 = fQ0;
        w1 = fQ1;

        //--- get vertex colors
        double r_ad0 = fAD0[0];
        double g_ad0 = fAD0[1];
        double b_ad0 = fAD0[2];
        double r_ad1 = fAD1[0];
        double g_ad1 = fAD1[1];
        double b_ad1 = fAD1[2];
        double r_ad2;
        double g_ad2;
        double b_ad2;

        double r_s0 = fS0[0];
        double g_s0 = fS0[1];
        double b_s0 = fS0[2];
        double r_s1 = fS1[0];
        double g_s1 = fS1[1];
        double b_s1 = fS1[2];
        double r_s2;
        double g_s2;
        double b_s2;

        //--- get tex coords (already pre-multiplied by q)
        u0 = fTexture.getWidth()*fTCoords0.getX();
        v0 = fTexture.getHeight()*fTCoords0.getY();
        u1 = fTexture.getWidth()*fTCoords1.getX();
        v1 = fTexture.getHeight()*fTCoords1.getY();

        //--- initialize variables to 0 to prevent divide by 0 errors
        double dUQdX = 0;
        double dUQdY = 0;
        double dVQdX = 0;
        double dVQdY = 0;
        double dQdX = 0;
        double dQdY = 0;

        double f_dRADdX = 0;
        double f_dGADdX = 0;
        double f_dBADdX = 0;
        double f_dRSdX = 0;
        double f_dGSdX = 0;
        double f_dBSdX = 0;
        double f_dRADdY = 0;
        double f_dGADdY = 0;
        double f_dBADdY = 0;
        double f_dRSdY = 0;
        double f_dGSdY = 0;
        double f_dBSdY = 0;

        double A;
        double d;

        if (fIsLine == true) {
            //--- solve for derivatives at once
            d = (x1 - x0)*(x1 - x0) + (y1 - y0)*(y1 - y0);
            if (d != 0) {
                //--- make this division just once instead of many times
                d = 1 / d;
                dUQdX = (u1 - u0)*(x1 - x0)*d;
                dUQdY = (u1 - u0)*(y1 - y0)*d;
                dVQdX = (v1 - v0)*(x1 - x0)*d;
                dVQdY = (v1 - v0)*(y1 - y0)*d;
                dQdX = (w1 - w0)*(x1 - x0)*d;
                dQdY = (w1 - w0)*(y1 - y0)*d;
            }
        } else {
            //--- transform the third vertex coordinates
            Point2D t_vertex2 = xform.transform(fVertex2, null);
            x2 = t_vertex2.getX();
            y2 = t_vertex2.getY();
            r_ad2 = fAD2[0];
            g_ad2 = fAD2[1];
            b_ad2 = fAD2[2];
            r_s2 = fS2[0];
            g_s2 = fS2[1];
            b_s2 = fS2[2];

            u2 = fTexture.getWidth()*fTCoords2.getX();
            v2 = fTexture.getHeight()*fTCoords2.getY();

            w2 = fQ2;

            //--- solve for derivatives at once
            A = x0*(y2 - y1) + x1*(y0 - y2) + x2*(y1 - y0);
            if (A != 0) {
                //--- make this division just once instead of many times
                A = 1 / A;
                // These are the plane-equation gradients of a value given at three vertices. For
                // vertices (0,0), (1,0), (0,1) with values 0, 1, 0: A = -1, so d/dx = 1 and d/dy =
                // 0.
                f_dRADdX = A*(r_ad0*(y2 - y1) + r_ad1*(y0 - y2) + r_ad2*(y1 - y0));
                f_dRADdY = (-A)*(r_ad0*(x2 - x1) + r_ad1*(x0 - x2) + r_ad2*(x1 - x0));
                f_dGADdX = A*(g_ad0*(y2 - y1) + g_ad1*(y0 - y2) + g_ad2*(y1 - y0));
                f_dGADdY = (-A)*(g_ad0*(x2 - x1) + g_ad1*(x0 - x2) + g_ad2*(x1 - x0));
                f_dBADdX = A*(b_ad0*(y2 - y1) + b_ad1*(y0 - y2) + b_ad2*(y1 - y0));
                f_dBADdY = (-A)*(b_ad0*(x2 - x1) + b_ad1*(x0 - x2) + b_ad2*(x1 - x0));
                f_dRSdX = A*(r_s0*(y2 - y1) + r_s1*(y0 - y2) + r_s2*(y1 - y0));
                f_dRSdY = (-A)*(r_s0*(x2 - x1) + r_s1*(x0 - x2) + r_s2*(x1 - x0));
                f_dGSdX = A*(g_s0*(y2 - y1) + g_s1*(y0 - y2) + g_s2*(y1 - y0));
                f_dGSdY = (-A)*(g_s0*(x2 - x1) + g_s1*(x0 - x2) + g_s2*(x1 - x0));
                f_dBSdX = A*(b_s0*(y2 - y1) + b_s1*(y0 - y2) + b_s2*(y1 - y0));
                f_dBSdY = (-A)*(b_s0*(x2 - x1) + b_s1*(x0 - x2) + b_s2*(x1 - x0));
                dUQdX = A*(u0*(y2 - y1) + u1*(y0 - y2) + u2*(y1 - y0));
                dUQdY = (-A)*(u0*(x2 - x1) + u1*(x0 - x2) + u2*(x1 - x0));
                dVQdX = A*(v0*(y2 - y1) + v1*(y0 - y2) + v2*(y1 - y0));
                dVQdY = (-A)*(v0*(x2 - x1) + v1*(x0 - x2) + v2*(x1 - x0));
                dQdX = A*(w0*(y2 - y1) + w1*(y0 - y2) + w2*(y1 - y0));
                dQdY = (-A)*(w0*(x2 - x1) + w1*(x0 - x2) + w2*(x1 - x0));

            }
        }// End else for lines


        //--- return a new paint context
        return new LitTexture2DPaintContext(cm, x0, y0, u0, v0, w0,
                r_ad0, g_ad0, b_ad0, r_s0, g_s0, b_s0,
                dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY,
                f_dRADdX, f_dRADdY, f_dGADdX, f_dGADdY, f_dBADdX, f_dBADdY,
                f_dRSdX, f_dRSdY, f_dGSdX, f_dGSdY, f_dBSdX, f_dBSdY,  fTexture);
    }



    //-----------------------------------------------------------------------------------------------
    //--- public method getTransparency()
    public int getTransparency() {
        return (fOpaque) ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }



    //---------------------------------------
    // Checks to see if the texture image contains any transparent values
    // Sets the opaque value accordingly
    private void checkTransparency() {
        // isTransparent returns true only when every alpha is opaque, so this leaves fOpaque true
        // exactly for fully opaque textures.
        fOpaque = fTexture.isTransparent();
    }
}
