/*
 * Paints a triangle or line segment by interpolating texture coordinates, a perspective divisor q
 * and two RGB color sets linearly across device space, then combining each fetched texel with
 * those colors. The constructors store per-vertex values in user space. createContext maps the
 * vertices through the caller's transform, solves for each quantity's change per device pixel, and
 * passes those gradients plus vertex 0's values to an inner PaintContext. That context's getRaster
 * evaluates the linear functions at the center of each pixel in the requested tile, recovers texel
 * indices by dividing by q, and writes the shaded color. The paint's fields are set only in its
 * constructors, so one instance can build many contexts.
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
 * <code>LitTexture2DPaint</code> is an implementation of the
 * <code>java.awt.Paint</code> API for applying colored and lit textures to
 * 2D triangular or linear regions. It produces a <code>PaintContext</code>
 * object used by the <code>Graphics2D</code> API to rasterize paths or shapes.
 * Texture coordinates, ambient/diffuse and specular colors are interpolated
 * linearly in device coordinates across the region.
 */
public class LitTexture2DPaint extends MWPaint {
    /**
     * User-space vertex positions. The two-point constructor leaves fVertex2 null, and only the
     * triangle branch of createContext reads it.
     */
    private Point2D fVertex0, fVertex1, fVertex2;

    /**
     * Texture coordinates premultiplied by their vertex's q, so that interpolating them linearly
     * and then dividing by the interpolated q gives perspective-corrected coordinates; e.g. u =
     * 0.5 with q = 2 is stored as 1.0.
     */
    private Point2D fTCoords0, fTCoords1, fTCoords2;

    /**
     * Per-vertex divisor, interpolated alongside the premultiplied coordinates; getRaster divides
     * by it at every pixel.
     */
    private float fQ0, fQ1, fQ2;

    /**
     * Per-vertex red, green, blue triples: the AD arrays scale the texel color, and the S arrays
     * are added afterwards.
     */
    private double[] fAD0, fAD1, fAD2, fS0, fS1, fS2;

    /**
     * Selects the two-point gradient solution in createContext instead of the three-point one.
     */
    private boolean fIsLine;

    /**
     * Source of texel colors, and of the width and height that turn normalized texture coordinates
     * into texel units.
     */
    private TextureMap fTexture = null;

    /** Whether getBestTextureSize returns the texture's size (as Texture2DPaint does). */
    private boolean fUseTextureBoundsAsBestTextureSize;

    /**
     * Triangle form: each vertex supplies a position, texture coordinates u and v with divisor q,
     * an ambient/diffuse RGB and a specular RGB. The texture must be non-null, since its
     * transparency is read before anything is stored.
     */
    public LitTexture2DPaint(float x0, float y0, float u0, float v0, float q0,
            float rad0, float gad0, float bad0, float rs0, float gs0,
            float bs0, float x1, float y1, float u1, float v1, float q1,
            float rad1, float gad1, float bad1, float rs1, float gs1,
            float bs1, float x2, float y2, float u2, float v2, float q2,
            float rad2, float gad2, float bad2, float rs2, float gs2,
            float bs2, TextureMap texture, boolean useTextureBoundsAsBestTextureSize) {
        super(!texture.isTransparent());

        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        fVertex2 = new Point2D.Float(x2, y2);

        fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
        fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);
        fTCoords2 = new Point2D.Float(u2 * q2, v2 * q2);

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

        fIsLine = false;

        fTexture = texture;
        fUseTextureBoundsAsBestTextureSize = useTextureBoundsAsBestTextureSize;
    }

    /**
     * Two-vertex form for lines. Texture, q and the colors are all interpolated along the line.
     */
    public LitTexture2DPaint(float x0, float y0, float u0, float v0, float q0,
            float rad0, float gad0, float bad0, float rs0, float gs0,
            float bs0, float x1, float y1, float u1, float v1, float q1,
            float rad1, float gad1, float bad1, float rs1, float gs1,
            float bs1, TextureMap texture, boolean useTextureBoundsAsBestTextureSize) {
        super(!texture.isTransparent());

        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);

        fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
        fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);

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

        fIsLine = true;

        fTexture = texture;
        fUseTextureBoundsAsBestTextureSize = useTextureBoundsAsBestTextureSize;
    }

    /**
     * Evaluates the gradients built by createContext for any pixel tile, holding vertex 0's device
     * position, every quantity's value there, and each quantity's change per device pixel in x and
     * in y.
     */
    private class LitTexture2DPaintContext extends MWPaintContext {

        /**
         * Device position of vertex 0 and the value of each quantity at that point; getRaster
         * extrapolates from these.
         */
        private double fX, fY, fUQ, fVQ, fQ, fRAD, fGAD, fBAD, fRS, fGS, fBS;

        /**
         * Change of each quantity for one device pixel step in x (dX) or in y (dY).
         */
        private double f_dUQdX, f_dUQdY, f_dVQdX, f_dVQdY, f_dQdX, f_dQdY,
                f_dRADdX, f_dRADdY, f_dGADdX, f_dGADdY, f_dBADdX, f_dBADdY,
                f_dRSdX, f_dRSdY, f_dGSdX, f_dGSdY, f_dBSdX, f_dBSdY;

        /**
         * Own reference to the texture, shadowing the enclosing paint's field of the same name.
         */
        private TextureMap fTexture = null;

        /**
         * r1, g1 and b1 are the ambient/diffuse values and r2, g2 and b2 the specular ones, and
         * their derivatives follow in the same order.
         */
        public LitTexture2DPaintContext(ColorModel cm, double x, double y,
                double uquantity, double vquantity, double q, double r1,
                double g1, double b1, double r2, double g2, double b2,
                double dudx, double dudy, double dvdx, double dvdy, double dqdx,
                double dqdy, double dr1dx, double dr1dy, double dg1dx,
                double dg1dy, double db1dx, double db1dy, double dr2dx,
                double dr2dy, double dg2dx, double dg2dy, double db2dx,
                double db2dy, TextureMap texture) {
            super(!texture.isTransparent(), cm);

            fX = x;
            fY = y;
            fUQ = uquantity;
            fVQ = vquantity;
            fQ = q;
            fRAD = r1;
            fGAD = g1;
            fBAD = b1;
            fRS = r2;
            fGS = g2;
            fBS = b2;

            f_dUQdX = dudx;
            f_dUQdY = dudy;
            f_dVQdX = dvdx;
            f_dVQdY = dvdy;
            f_dQdX = dqdx;
            f_dQdY = dqdy;
            f_dRADdX = dr1dx;
            f_dRADdY = dr1dy;
            f_dGADdX = dg1dx;
            f_dGADdY = dg1dy;
            f_dBADdX = db1dx;
            f_dBADdY = db1dy;
            f_dRSdX = dr2dx;
            f_dRSdY = dr2dy;
            f_dGSdX = dg2dx;
            f_dGSdY = dg2dy;
            f_dBSdX = db2dx;
            f_dBSdY = db2dy;

            fTexture = texture;
        }

        /**
         * Nothing to release, since the context holds only numbers and a texture reference.
         */
        public void dispose() {
        }

        /**
         * Raster position (i, j) corresponds to device pixel (x + i, y + j) of the tile being
         * filled.
         */
        public Raster getRaster(int x, int y, int w, int h) {
            // Get a Raster for the specified paint and allocated
            // the Raster's integer pixel data
            WritableRaster raster = getColorModel()
                    .createCompatibleWritableRaster(w, h);

            double uq, vq, q, rad, gad, bad, rs, gs, bs;

            // Offset from vertex 0 to the center of the tile's first pixel; the 0.5 samples pixel
            // centers rather than corners. E.g. a tile at (12, 5) with vertex 0 at (10.2, 3.0)
            // gives xo 2.3 and yo 2.5.
            double xo = x - fX + 0.5;
            double yo = y - fY + 0.5;

            // Each quantity is a linear function of device position, so its value at the first
            // pixel is the vertex-0 value plus each offset times its gradient.
            uq = fUQ + xo * f_dUQdX + yo * f_dUQdY;
            vq = fVQ + xo * f_dVQdX + yo * f_dVQdY;
            q = fQ + xo * f_dQdX + yo * f_dQdY;
            rad = fRAD + xo * f_dRADdX + yo * f_dRADdY;
            gad = fGAD + xo * f_dGADdX + yo * f_dGADdY;
            bad = fBAD + xo * f_dBADdX + yo * f_dBADdY;
            rs = fRS + xo * f_dRSdX + yo * f_dRSdY;
            gs = fGS + xo * f_dGSdX + yo * f_dGSdY;
            bs = fBS + xo * f_dBSdX + yo * f_dBSdY;
            double raduq, gaduq, baduq, radc, gadc, badc, rsc, gsc, bsc;
            double r, g, b;
            int[] texColor;

            // Each row copies its starting values and adds the x gradients pixel by pixel; the
            // starting values then advance by the y gradients, so no per-pixel multiplication is
            // needed.
            for (int j = 0; j < h; j++) {
                double uq1 = uq;
                double vq1 = vq;
                double q1 = q;
                double rad1 = rad;
                double gad1 = gad;
                double bad1 = bad;
                double rs1 = rs;
                double gs1 = gs;
                double bs1 = bs;

                for (int i = 0; i < w; i++) {
                    // Dividing uq and vq by q undoes the premultiplication and gives texel
                    // indices. Floor rather than a plain cast keeps negative coordinates apart
                    // from texel 0; e.g. -0.5 becomes -1, not 0.
                    int s = (int) Math.floor(uq1 / q1);
                    int t = (int) Math.floor(vq1 / q1);
                    texColor = fTexture.getIntArrayColor(s, t);

                    // Entries 0 to 2 of the fetched color are read as 0–255 red, green and blue
                    // and normalized to 0–1.
                    raduq = texColor[0] / 255.0;
                    gaduq = texColor[1] / 255.0;
                    baduq = texColor[2] / 255.0;

                    // clamp
                    radc = rad1 < 0.0 ? 0.0 : (rad1 > 1.0 ? 1.0 : rad1);
                    gadc = gad1 < 0.0 ? 0.0 : (gad1 > 1.0 ? 1.0 : gad1);
                    badc = bad1 < 0.0 ? 0.0 : (bad1 > 1.0 ? 1.0 : bad1);
                    rsc = rs1 < 0.0 ? 0.0 : (rs1 > 1.0 ? 1.0 : rs1);
                    gsc = gs1 < 0.0 ? 0.0 : (gs1 > 1.0 ? 1.0 : gs1);
                    bsc = bs1 < 0.0 ? 0.0 : (bs1 > 1.0 ? 1.0 : bs1);

                    // The interpolated colors were clamped because linear extrapolation can leave
                    // 0–1, for example at pixels beyond the vertices. Each channel is texel times
                    // ambient/diffuse plus specular; e.g. texel red 200 with ad 0.8 and specular
                    // 0.3 gives 0.8 × 0.784 + 0.3 ≈ 0.927.
                    r = radc * raduq + rsc;
                    g = gadc * gaduq + gsc;
                    b = badc * baduq + bsc;

                    // clamp
                    r = r < 0.0 ? 0.0 : (r > 1.0 ? 1.0 : r);
                    g = g < 0.0 ? 0.0 : (g > 1.0 ? 1.0 : g);
                    b = b < 0.0 ? 0.0 : (b > 1.0 ? 1.0 : b);

                    // The sum is clamped again because adding specular can exceed 1. Scaling by
                    // 255 and flooring then maps 0.927 to 236 and 1.0 to 255.
                    r = (int) Math.floor(255 * r);
                    g = (int) Math.floor(255 * g);
                    b = (int) Math.floor(255 * b);

                    // The result is written back into the fetched array, so entries after the
                    // first three reach setPixel as the texture returned them.
                    texColor[0] = (int) r;
                    texColor[1] = (int) g;
                    texColor[2] = (int) b;
                    raster.setPixel(i, j, texColor);

                    // Step one pixel right.
                    uq1 += f_dUQdX;
                    vq1 += f_dVQdX;
                    q1 += f_dQdX;
                    rad1 += f_dRADdX;
                    gad1 += f_dGADdX;
                    bad1 += f_dBADdX;
                    rs1 += f_dRSdX;
                    gs1 += f_dGSdX;
                    bs1 += f_dBSdX;
                }
                // Move the row-start values one pixel down for the next row.
                uq += f_dUQdY;
                vq += f_dVQdY;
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
    };

    /**
     * Gradients are solved in device space, so the context built here is valid only for this
     * xform. Texture coordinates, q and both color sets share the same solution.
     */
    public PaintContext createContext(ColorModel cm, Rectangle r,
            Rectangle2D r2d, AffineTransform xform, RenderingHints hints) {
        Point2D dv0 = xform.transform(fVertex0, null);
        Point2D dv1 = xform.transform(fVertex1, null);

        double devX0 = dv0.getX();
        double devY0 = dv0.getY();
        double devX1 = dv1.getX();
        double devY1 = dv1.getY();

        // Scaling by the texture size puts uq and vq in texel units, so the per-pixel division
        // yields indices directly; e.g. u·q = 0.25 on a 64-wide texture gives 16.
        double texWidth = fTexture.getWidth();
        double texHeight = fTexture.getHeight();

        double u0 = fTCoords0.getX() * texWidth;
        double v0 = fTCoords0.getY() * texHeight;
        double u1 = fTCoords1.getX() * texWidth;
        double v1 = fTCoords1.getY() * texHeight;

        double q0 = fQ0;
        double q1 = fQ1;

        double r01 = fAD0[0];
        double g01 = fAD0[1];
        double b01 = fAD0[2];
        double r11 = fAD1[0];
        double g11 = fAD1[1];
        double b11 = fAD1[2];
        double r02 = fS0[0];
        double g02 = fS0[1];
        double b02 = fS0[2];
        double r12 = fS1[0];
        double g12 = fS1[1];
        double b12 = fS1[2];

        double dudx = 0.0, dudy = 0.0;
        double dvdx = 0.0, dvdy = 0.0;
        double dqdx = 0.0, dqdy = 0.0;

        double dardx = 0.0, dardy = 0.0;
        double dagdx = 0.0, dagdy = 0.0;
        double dabdx = 0.0, dabdy = 0.0;
        double dardx2 = 0.0, dardy2 = 0.0;
        double dagdx2 = 0.0, dagdy2 = 0.0;
        double dabdx2 = 0.0, dabdy2 = 0.0;

        // For a line, each quantity changes only along the segment direction d: gradient = delta ·
        // d / |d|². Moving from vertex 0 to vertex 1 changes the quantity by exactly delta, and
        // moving perpendicular changes nothing. E.g. device points (0,0) and (10,0) with u rising
        // by 20 give divisor 100, dudx 2 and dudy 0.
        if (fIsLine) {
            // algebraic solution

            double divisor = ((devX1 - devX0) * (devX1 - devX0) + (devY1 - devY0)
                    * (devY1 - devY0));

            // A zero-length segment leaves every gradient at zero, so the context paints vertex
            // 0's values everywhere.
            if (divisor != 0.0) {
                double invDivisor = 1.0 / divisor;

                dudx = ((u1 - u0) * (devX1 - devX0)) * invDivisor;
                dudy = ((u1 - u0) * (devY1 - devY0)) * invDivisor;

                dvdx = ((v1 - v0) * (devX1 - devX0)) * invDivisor;
                dvdy = ((v1 - v0) * (devY1 - devY0)) * invDivisor;

                dqdx = ((q1 - q0) * (devX1 - devX0)) * invDivisor;
                dqdy = ((q1 - q0) * (devY1 - devY0)) * invDivisor;

                dardx = ((r11 - r01) * (devX1 - devX0)) * invDivisor;
                dardy = ((r11 - r01) * (devY1 - devY0)) * invDivisor;
                dagdx = ((g11 - g01) * (devX1 - devX0)) * invDivisor;
                dagdy = ((g11 - g01) * (devY1 - devY0)) * invDivisor;
                dabdx = ((b11 - b01) * (devX1 - devX0)) * invDivisor;
                dabdy = ((b11 - b01) * (devY1 - devY0)) * invDivisor;

                dardx2 = ((r12 - r02) * (devX1 - devX0)) * invDivisor;
                dardy2 = ((r12 - r02) * (devY1 - devY0)) * invDivisor;
                dagdx2 = ((g12 - g02) * (devX1 - devX0)) * invDivisor;
                dagdy2 = ((g12 - g02) * (devY1 - devY0)) * invDivisor;
                dabdx2 = ((b12 - b02) * (devX1 - devX0)) * invDivisor;
                dabdy2 = ((b12 - b02) * (devY1 - devY0)) * invDivisor;
            }
        } else {
            // The third vertex is read only in this branch, because the line form never sets it.
            Point2D dv2 = xform.transform(fVertex2, null);

            double devX2 = dv2.getX();
            double devY2 = dv2.getY();

            double r1, g1, b1, r2, g2, b2;
            double u2, v2, q2;

            r1 = fAD2[0];
            g1 = fAD2[1];
            b1 = fAD2[2];
            r2 = fS2[0];
            g2 = fS2[1];
            b2 = fS2[2];
            u2 = fTCoords2.getX() * texWidth;
            v2 = fTCoords2.getY() * texHeight;
            q2 = fQ2;

            // algebraic solution
            double determinant = devX0 * (devY2 - devY1) + devX1
                    * (devY0 - devY2) + devX2 * (devY1 - devY0);

            // The determinant is twice the signed area of the device triangle, and each gradient
            // follows from Cramer's rule on the plane through the three (x, y, value) points.
            // Collinear vertices make it zero; every gradient then stays zero and vertex 0's
            // values are painted flat.
            if (determinant != 0.0) {
                double invDeterminant = 1.0 / determinant;

                // E.g. with device vertices (0,0), (10,0), (0,10) the determinant is 10 × (0 − 10)
                // = −100. Red values 0, 1 and 0 give dardx = (1 × −10) / −100 = 0.1 and dardy = 0,
                // so red reaches 1 at x = 10.
                dardx = (r01 * (devY2 - devY1) + r11 * (devY0 - devY2) + r1
                        * (devY1 - devY0))
                        * invDeterminant;
                dardy = -(r01 * (devX2 - devX1) + r11 * (devX0 - devX2) + r1
                        * (devX1 - devX0))
                        * invDeterminant;

                dagdx = (g01 * (devY2 - devY1) + g11 * (devY0 - devY2) + g1
                        * (devY1 - devY0))
                        * invDeterminant;
                dagdy = -(g01 * (devX2 - devX1) + g11 * (devX0 - devX2) + g1
                        * (devX1 - devX0))
                        * invDeterminant;

                dabdx = (b01 * (devY2 - devY1) + b11 * (devY0 - devY2) + b1
                        * (devY1 - devY0))
                        * invDeterminant;
                dabdy = -(b01 * (devX2 - devX1) + b11 * (devX0 - devX2) + b1
                        * (devX1 - devX0))
                        * invDeterminant;

                dardx2 = (r02 * (devY2 - devY1) + r12 * (devY0 - devY2) + r2
                        * (devY1 - devY0))
                        * invDeterminant;
                dardy2 = -(r02 * (devX2 - devX1) + r12 * (devX0 - devX2) + r2
                        * (devX1 - devX0))
                        * invDeterminant;

                dagdx2 = (g02 * (devY2 - devY1) + g12 * (devY0 - devY2) + g2
                        * (devY1 - devY0))
                        * invDeterminant;
                dagdy2 = -(g02 * (devX2 - devX1) + g12 * (devX0 - devX2) + g2
                        * (devX1 - devX0))
                        * invDeterminant;

                dabdx2 = (b02 * (devY2 - devY1) + b12 * (devY0 - devY2) + b2
                        * (devY1 - devY0))
                        * invDeterminant;
                dabdy2 = -(b02 * (devX2 - devX1) + b12 * (devX0 - devX2) + b2
                        * (devX1 - devX0))
                        * invDeterminant;

                dudx = (u0 * (devY2 - devY1) + u1 * (devY0 - devY2) + u2
                        * (devY1 - devY0))
                        * invDeterminant;
                dudy = -(u0 * (devX2 - devX1) + u1 * (devX0 - devX2) + u2
                        * (devX1 - devX0))
                        * invDeterminant;

                dvdx = (v0 * (devY2 - devY1) + v1 * (devY0 - devY2) + v2
                        * (devY1 - devY0))
                        * invDeterminant;
                dvdy = -(v0 * (devX2 - devX1) + v1 * (devX0 - devX2) + v2
                        * (devX1 - devX0))
                        * invDeterminant;

                dqdx = (q0 * (devY2 - devY1) + q1 * (devY0 - devY2) + q2
                        * (devY1 - devY0))
                        * invDeterminant;
                dqdy = -(q0 * (devX2 - devX1) + q1 * (devX0 - devX2) + q2
                        * (devX1 - devX0))
                        * invDeterminant;
            }
        }

        // The context is anchored at vertex 0's device position with vertex 0's values, and
        // getRaster extrapolates from there using the gradients.
        double x = devX0;
        double y = devY0;
        double uq = u0;
        double vq = v0;
        double q = q0;
        double rad = r01;
        double gad = g01;
        double bad = b01;
        double rs = r02;
        double gs = g02;
        double bs = b02;

        PaintContext context = new LitTexture2DPaintContext(cm, x, y, uq, vq,
                q, rad, gad, bad, rs, gs, bs, dudx, dudy, dvdx, dvdy, dqdx,
                dqdy, dardx, dardy, dagdx, dagdy, dabdx, dabdy, dardx2, dardy2,
                dagdx2, dagdy2, dabdx2, dabdy2, fTexture);

        return context;
    }

    /*
     * Returns the texture dimensions as (width, height).
     */
    public Dimension getBestTextureSize() {
        // With the flag off, the result is (-1, -1) rather than a size.
        if (!fUseTextureBoundsAsBestTextureSize) {
            return new Dimension(-1, -1);
        }
        // Width and height of the texture, so texels map exactly to pixels.
        return new Dimension(fTexture.getWidth(), fTexture.getHeight());
    }
}
