/*
 * Fills a triangle, or with the two-vertex constructor a line segment, with a texture whose texels
 * are lit by per-vertex ambient/diffuse and specular coefficients. createContext maps the vertices
 * to device space and solves once for constant x and y gradients of u·q, v·q, q and the six
 * lighting channels, anchored at vertex 0. The inner context's getRaster evaluates those linear
 * functions at each tile's origin and steps them per pixel and per row. It divides by q to pick
 * the texel and writes ad·texel + s, clamped, as 0–255 RGB. Opacity follows the texture's
 * isTransparent flag.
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
 * Instances are built fully by one of the two constructors and are not changed afterwards; every
 * createContext call derives fresh gradients from the stored vertex data.
 */
public class LitTexture2DPaint extends MWPaint {

    // a user is expected to provide the following information;
    // a triangle in space with vertex coordinates in device space,
    // a 2D texture map in image space (w,h),
    // ambient and diffuse coefficients per vertex/triangle (r,g,b),
    // specular coefficients per vertex/triangle (r,g,b)
    // q is a perspective scale value per vertex

    private Point2D fVertex0;
    /**
     * Vertex positions fVertex0 through fVertex2 as passed in; createContext maps each through the
     * transform it receives before any use. fVertex2 stays null for a line.
     */
    private Point2D fVertex1;
    private Point2D fVertex2;

    /**
     * Texture coordinates already multiplied by the vertex's q, in units of the texture's width
     * and height; createContext scales them to texels.
     */
    private Point2D fTCoords0;
    private Point2D fTCoords1;
    private Point2D fTCoords2;

    /**
     * Per-vertex perspective scale; interpolated linearly and used as the divisor that turns
     * interpolated u·q and v·q back into texel positions.
     */
    private float fQ0;
    private float fQ1;
    private float fQ2;

    /**
     * Ambient/diffuse coefficients per vertex as {r, g, b}; they scale the texel color and are
     * clamped to 0..1 only when a pixel is shaded.
     */
    private double[] fAD0;
    private double[] fAD1;
    private double[] fAD2;

    /**
     * Specular coefficients per vertex as {r, g, b}; they are added after the texel is scaled, so
     * they brighten independently of the texture.
     */
    private double[] fS0;
    private double[] fS1;
    private double[] fS2;

    /**
     * Chooses between the segment projection and the triangle plane solve in createContext.
     */
    private boolean fIsLine;

    /**
     * The same TextureMap is handed to every context, which reads texels from it per pixel.
     */
    private TextureMap fTexture = null;

    public LitTexture2DPaint(float x0,
                             float y0,
                             float u0,
                             float v0,
                             float q0,
                             float ad0r,
                             float ad0g,
                             float ad0b,
                             float s0r,
                             float s0g,
                             float s0b,
                             float x1,
                             float y1,
                             float u1,
                             float v1,
                             float q1,
                             float ad1r,
                             float ad1g,
                             float ad1b,
                             float s1r,
                             float s1g,
                             float s1b,
                             float x2,
                             float y2,
                             float u2,
                             float v2,
                             float q2,
                             float ad2r,
                             float ad2g,
                             float ad2b,
                             float s2r,
                             float s2g,
                             float s2b,
                             TextureMap texture) {

        // A null texture fails here with a NullPointerException, before any field is set.
        super(!texture.isTransparent());

        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        fVertex2 = new Point2D.Float(x2, y2);

        // The premultiply is undone per pixel in getRaster: u0 = 0.5, q0 = 2 on a 64-wide texture
        // stores 1.0, createContext scales it to 64, and 64 / 2 = texel 32, which is 0.5 · 64.
        fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
        fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);
        fTCoords2 = new Point2D.Float(u2 * q2, v2 * q2);

        fQ0 = q0;
        fQ1 = q1;
        fQ2 = q2;

        fAD0 = new double[3]; fAD0[0] = ad0r; fAD0[1] = ad0g; fAD0[2] = ad0b;
        fAD1 = new double[3]; fAD1[0] = ad1r; fAD1[1] = ad1g; fAD1[2] = ad1b;
        fAD2 = new double[3]; fAD2[0] = ad2r; fAD2[1] = ad2g; fAD2[2] = ad2b;

        fS0 = new double[3]; fS0[0] = s0r; fS0[1] = s0g; fS0[2] = s0b;
        fS1 = new double[3]; fS1[0] = s1r; fS1[1] = s1g; fS1[2] = s1b;
        fS2 = new double[3]; fS2[0] = s2r; fS2[1] = s2g; fS2[2] = s2b;

        // Three vertices given, so createContext solves the triangle plane.
        fIsLine = false;
        fTexture = texture;
    }

    public LitTexture2DPaint(float x0,
                             float y0,
                             float u0,
                             float v0,
                             float q0,
                             float ad0r,
                             float ad0g,
                             float ad0b,
                             float s0r,
                             float s0g,
                             float s0b,
                             float x1,
                             float y1,
                             float u1,
                             float v1,
                             float q1,
                             float ad1r,
                             float ad1g,
                             float ad1b,
                             float s1r,
                             float s1g,
                             float s1b,
                             TextureMap texture) {

        super(!texture.isTransparent());

        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);

        fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
        fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);

        fQ0 = q0;
        fQ1 = q1;

        fAD0 = new double[3]; fAD0[0] = ad0r; fAD0[1] = ad0g; fAD0[2] = ad0b;
        fAD1 = new double[3]; fAD1[0] = ad1r; fAD1[1] = ad1g; fAD1[2] = ad1b;

        fS0 = new double[3]; fS0[0] = s0r; fS0[1] = s0g; fS0[2] = s0b;
        fS1 = new double[3]; fS1[0] = s1r; fS1[1] = s1g; fS1[2] = s1b;

        // The third-vertex fields keep their defaults (null arrays, 0 q), which is fine because
        // createContext reads them only when fIsLine is false.
        fIsLine = true;
        fTexture = texture;
    }    

    // implements PaintContext

    private class LitTexture2DPaintContext extends MWPaintContext {

        /**
         * Device-space position of vertex 0; the base values below hold exactly at this point.
         */
        private double fX;
        private double fY;

        /**
         * u·q and v·q in texels, and q, at vertex 0.
         */
        private double fUQ;
        private double fVQ;
        private double fQ;

        /**
         * Unclamped lighting coefficients at vertex 0.
         */
        private double fRAD, fGAD, fBAD;
        private double fRS, fGS, fBS;

        /**
         * Change per device pixel in x and in y of each interpolated quantity, fixed for the whole
         * primitive.
         */
        private double f_dUQdX, f_dUQdY;
        private double f_dVQdX, f_dVQdY;
        private double f_dQdX, f_dQdY;

        private double f_dRADdX, f_dRADdY;       
        private double f_dGADdX, f_dGADdY;
        private double f_dBADdX, f_dBADdY;

        private double f_dRSdX, f_dRSdY;
        private double f_dGSdX, f_dGSdY;
        private double f_dBSdX, f_dBSdY;

        /**
         * Read per pixel; only the opacity flag is derived from it when the context is built.
         */
        private TextureMap fTexture;

        public LitTexture2DPaintContext(ColorModel colorModel,
                double x, double y,
                double uQ, double vQ, double q,
                double rad, double gad, double bad,
                double rs, double gs, double bs,
                double dUQdX, double dUQdY,
                double dVQdX, double dVQdY,
                double dQdX, double dQdY,
                double dRADdX, double dRADdY,
                double dGADdX, double dGADdY,
                double dBADdX, double dBADdY,
                double dRSdX, double dRSdY,
                double dGSdX, double dGSdY,
                double dBSdX, double dBSdY,                           
                TextureMap texture) {

            // The color model passed in is handed on, but getColorModel chooses its model from the
            // opacity flag alone.
            super(!texture.isTransparent(), colorModel);

            fX = x;
            fY = y;

            fUQ = uQ;
            fVQ = vQ;
            fQ = q;

            fRAD = rad; fGAD = gad; fBAD = bad;
            fRS = rs; fGS = gs; fBS = bs;

            f_dUQdX = dUQdX; f_dUQdY = dUQdY;
            f_dVQdX = dVQdX; f_dVQdY = dVQdY;
            f_dQdX = dQdX; f_dQdY = dQdY;

            f_dRADdX = dRADdX; f_dRADdY = dRADdY;
            f_dGADdX = dGADdX; f_dGADdY = dGADdY;
            f_dBADdX = dBADdX; f_dBADdY = dBADdY;

            f_dRSdX = dRSdX; f_dRSdY = dRSdY;
            f_dGSdX = dGSdX; f_dGSdY = dGSdY;
            f_dBSdX = dBSdX; f_dBSdY = dBSdY;

            fTexture = texture;
        }

        /**
         * The context holds no resources needing release.
         */
        @Override
        public void dispose() {
        }

        @Override
        public Raster getRaster(int x, int y, int w, int h) {

            // A new raster is made for each tile, with three bands when the context is opaque and
            // four otherwise.
            WritableRaster raster =
                this.getColorModel().createCompatibleWritableRaster(w, h);

            // move to the start of this tile

            double px = (double) x;
            double py = (double) y;

            // The offset of the tile's top-left pixel from vertex 0. E.g. fX = 10, tile x = 12,
            // f_dRADdX = 0.1 gives rRAD = fRAD + 0.2 for that column.
            double dx = px - fX;
            double dy = py - fY;

            double rUQ  = fUQ  + dx * f_dUQdX  + dy * f_dUQdY;
            double rVQ  = fVQ  + dx * f_dVQdX  + dy * f_dVQdY;
            double rQ   = fQ   + dx * f_dQdX   + dy * f_dQdY;

            double rRAD = fRAD + dx * f_dRADdX + dy * f_dRADdY;
            double rGAD = fGAD + dx * f_dGADdX + dy * f_dGADdY;
            double rBAD = fBAD + dx * f_dBADdX + dy * f_dBADdY;

            double rRS  = fRS  + dx * f_dRSdX  + dy * f_dRSdY;
            double rGS  = fGS  + dx * f_dGSdX  + dy * f_dGSdY;
            double rBS  = fBS  + dx * f_dBSdX  + dy * f_dBSdY;

            // Row starts (rUQ, rRAD, …) advance by the y gradients once per row; per-pixel copies
            // advance by the x gradients, so each value is built by repeated addition rather than
            // recomputed from the tile origin.
            for (int j = 0; j < h; j++) {

                double uQ  = rUQ;
                double vQ  = rVQ;
                double q   = rQ;

                double rad = rRAD;
                double gad = rGAD;
                double bad = rBAD;

                double rs  = rRS;
                double gs  = rGS;
                double bs  = rBS;

                for (int i = 0; i < w; i++) {

                    // Dividing the linearly stepped u·q by the linearly stepped q gives a
                    // perspective-correct texel position; floor keeps negative positions rounding
                    // down rather than toward zero.
                    int texPixelX = (int) Math.floor((uQ / q));
                    int texPixelY = (int) Math.floor((vQ / q));

                    // Entries 0..2 of the returned array are read as 0–255 red, green and blue,
                    // and are overwritten below with the lit color.
                    int[] texture =
                        fTexture.getIntArrayColor(texPixelX, texPixelY);

                    // texture color in normalized range, 0.0 - 1.0

                    double cr = texture[0] / 255.0;
                    double cg = texture[1] / 255.0;
                    double cb = texture[2] / 255.0;

                    // normalized ambient / diffuse coeff, 0.0 - 1.0

                    double nrad = rad;
                    double ngad = gad;
                    double nbad = bad;

                    // Interpolation can carry coefficients past the vertex values outside the
                    // primitive, so each is clamped to 0..1 before use.
                    if (nrad < 0.0) { nrad = 0.0; } else if (nrad > 1.0) { nrad = 1.0; }
                    if (ngad < 0.0) { ngad = 0.0; } else if (ngad > 1.0) { ngad = 1.0; }
                    if (nbad < 0.0) { nbad = 0.0; } else if (nbad > 1.0) { nbad = 1.0; }

                    // normalized specular coeff, 0.0 - 1.0

                    double nrs = rs;
                    double ngs = gs;
                    double nbs = bs;

                    if (nrs < 0.0) { nrs = 0.0; } else if (nrs > 1.0) { nrs = 1.0; }
                    if (ngs < 0.0) { ngs = 0.0; } else if (ngs > 1.0) { ngs = 1.0; }
                    if (nbs < 0.0) { nbs = 0.0; } else if (nbs > 1.0) { nbs = 1.0; }

                    // normalized color channel values

                    double nr = (nrad * cr) + nrs;
                    // The specular term is added on top of the scaled texel, so a channel can
                    // reach 2.0: e.g. 1.0 · 1.0 + 0.5 = 1.5, clipped next to 1.0 and written as
                    // 255.
                    double ng = (ngad * cg) + ngs;
                    double nb = (nbad * cb) + nbs;

                    // color components range from 0.0 - 1.0,
                    // clip any out-of range values

                    if (nr < 0.0) { nr = 0.0; } else if (nr > 1.0) { nr = 1.0; }
                    if (ng < 0.0) { ng = 0.0; } else if (ng > 1.0) { ng = 1.0; }
                    if (nb < 0.0) { nb = 0.0; } else if (nb > 1.0) { nb = 1.0; }

                    // rgb texture color mapping

                    texture[0] = (int) Math.floor(nr * 255);
                    // floor maps 1.0 to 255 and 0.5 to 127.
                    texture[1] = (int) Math.floor(ng * 255);
                    texture[2] = (int) Math.floor(nb * 255);

                    // setPixel reads one array entry per raster band; the opaque three-band raster
                    // takes only the lit RGB, while the ARGB raster also takes entry 3 as alpha,
                    // left as fetched.
                    raster.setPixel(i, j, texture);

                    // Step one pixel right.
                    uQ += f_dUQdX;
                    vQ += f_dVQdX;
                    q += f_dQdX;

                    rad += f_dRADdX;
                    gad += f_dGADdX;
                    bad += f_dBADdX;

                    rs += f_dRSdX;
                    gs += f_dGSdX;
                    bs += f_dBSdX;
                }

                // Step one row down from the row's start, not from the last pixel.
                rUQ += f_dUQdY;
                rVQ += f_dVQdY;
                rQ += f_dQdY;

                rRAD += f_dRADdY;
                rGAD += f_dGADdY;
                rBAD += f_dBADdY;

                rRS  +=  f_dRSdY;
                rGS  +=  f_dGSdY;
                rBS  +=  f_dBSdY;
            }

            // Pixels outside the primitive are also filled here, using the extrapolated values.
            return raster;
        }
    }

    @Override
    public PaintContext createContext(ColorModel colorModel,
                                      Rectangle deviceBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform xform,
                                      RenderingHints hints) {

        Point2D devicePoint;

        // Only device-space positions are used below, so the gradients are per device pixel.
        devicePoint = xform.transform(fVertex0, null);

        double x0 = devicePoint.getX();
        double y0 = devicePoint.getY();

        devicePoint = xform.transform(fVertex1, null);

        double x1 = devicePoint.getX();
        double y1 = devicePoint.getY();

        double u0, v0, u1, v1;

        // Stored coordinates are fractions of the texture size; multiplying by width and height
        // makes u0, v0 the premultiplied texel positions.
        double iwidth = fTexture.getWidth();
        double iheight = fTexture.getHeight();

        u0 = fTCoords0.getX() * iwidth;
        v0 = fTCoords0.getY() * iheight;
        u1 = fTCoords1.getX() * iwidth;
        v1 = fTCoords1.getY() * iheight;

        double q0 = fQ0;
        double q1 = fQ1;

        double rad0 = fAD0[0], gad0 = fAD0[1], bad0 = fAD0[2];
        double rad1 = fAD1[0], gad1 = fAD1[1], bad1 = fAD1[2];

        double rs0 = fS0[0], gs0 = fS0[1], bs0 = fS0[2];
        double rs1 = fS1[0], gs1 = fS1[1], bs1 = fS1[2];

        // These stay 0 for a degenerate primitive, so the fill then uses vertex 0's values
        // everywhere.
        double dUQdX = 0.0, dUQdY = 0.0;
        double dVQdX = 0.0, dVQdY = 0.0;
        double dQdX = 0.0, dQdY = 0.0;

        double dRADdX = 0.0, dRADdY = 0.0;
        double dGADdX = 0.0, dGADdY = 0.0;
        double dBADdX = 0.0, dBADdY = 0.0;

        double dRSdX = 0.0, dRSdY = 0.0;
        double dGSdX = 0.0, dGSdY = 0.0;
        double dBSdX = 0.0, dBSdY = 0.0;

        if (fIsLine) {
            // m is the squared device length; each gradient is Δf·(Δx, Δy)/m, so moving from end 0
            // to end 1 changes f by exactly Δf and moving across the segment changes nothing. E.g.
            // ends (0,0) and (10,0) with rad 0 and 1: m = 100, dRADdX = 0.1, dRADdY = 0.
            double m = ((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
            // Both ends mapping to one device point leave every gradient 0.
            if (m != 0.0) {
                // this normalization makes the math below simpler ...
                double mInv = 1.0 / m;
                // Texture, q and the lighting coefficients are all interpolated along a line.
                dRADdX = (rad1 - rad0) * (x1 - x0) * mInv;
                dRADdY = (rad1 - rad0) * (y1 - y0) * mInv;
                dGADdX = (gad1 - gad0) * (x1 - x0) * mInv;
                dGADdY = (gad1 - gad0) * (y1 - y0) * mInv;
                dBADdX = (bad1 - bad0) * (x1 - x0) * mInv;
                dBADdY = (bad1 - bad0) * (y1 - y0) * mInv;
                dRSdX = (rs1 - rs0) * (x1 - x0) * mInv;
                dRSdY = (rs1 - rs0) * (y1 - y0) * mInv;
                dGSdX = (gs1 - gs0) * (x1 - x0) * mInv;
                dGSdY = (gs1 - gs0) * (y1 - y0) * mInv;
                dBSdX = (bs1 - bs0) * (x1 - x0) * mInv;
                dBSdY = (bs1 - bs0) * (y1 - y0) * mInv;
                dUQdX = (u1 - u0) * (x1 - x0) * mInv;
                dUQdY = (u1 - u0) * (y1 - y0) * mInv;
                dVQdX = (v1 - v0) * (x1 - x0) * mInv;
                dVQdY = (v1 - v0) * (y1 - y0) * mInv;
                dQdX = (q1 - q0) * (x1 - x0) * mInv;
                dQdY = (q1 - q0) * (y1 - y0) * mInv;
            }
        } else {
            // The third vertex is read only here, so line paints never touch its null fields.
            devicePoint = xform.transform(fVertex2, null);

            double x2 = devicePoint.getX();
            double y2 = devicePoint.getY();

            double rad2 = fAD2[0], gad2 = fAD2[1], bad2 = fAD2[2];
            double rs2 = fS2[0], gs2 = fS2[1], bs2 = fS2[2];
            double u2 = fTCoords2.getX() * iwidth, v2 = fTCoords2.getY() * iheight;
            double q2 = fQ2;

            // |m| is twice the device-space triangle's area; it is 0 when the three points are
            // collinear, and every gradient then stays 0.
            double m = (x0 * (y2 - y1) + x1 * (y0 - y2) + x2 * (y1 - y0));
            if (m != 0.0F) {
                // this normalization makes the math below simpler ...
                double mInv = 1.0 / m;

                // Each x and y gradient solves the plane through the three (x, y, f) points. E.g.
                // vertices (0,0), (1,0), (0,1) with f = 0, 1, 0 give m = −1, dfdx = (1 · (0 − 1))
                // / −1 = 1 and dfdy = −(1 · 0) / −1 = 0, so f = x.
                dRADdX = (rad0 * (y2 - y1) + rad1 * (y0 - y2) + rad2 * (y1 - y0)) * mInv;
                dRADdY = -(rad0 * (x2 - x1) + rad1 * (x0 - x2) + rad2 * (x1 - x0)) * mInv;

                dGADdX = (gad0 * (y2 - y1) + gad1 * (y0 - y2) + gad2 * (y1 - y0)) * mInv;
                dGADdY = -(gad0 * (x2 - x1) + gad1 * (x0 - x2) + gad2 * (x1 - x0)) * mInv;

                dBADdX = (bad0 * (y2 - y1) + bad1 * (y0 - y2) + bad2 * (y1 - y0)) * mInv;
                dBADdY = -(bad0 * (x2 - x1) + bad1 * (x0 - x2) + bad2 * (x1 - x0)) * mInv;

                dRSdX = (rs0 * (y2 - y1) + rs1 * (y0 - y2) + rs2 * (y1 - y0)) * mInv;
                dRSdY = -(rs0 * (x2 - x1) + rs1 * (x0 - x2) + rs2 * (x1 - x0)) * mInv;

                dGSdX = (gs0 * (y2 - y1) + gs1 * (y0 - y2) + gs2 * (y1 - y0)) * mInv;
                dGSdY = -(gs0 * (x2 - x1) + gs1 * (x0 - x2) + gs2 * (x1 - x0)) * mInv;

                dBSdX = (bs0 * (y2 - y1) + bs1 * (y0 - y2) + bs2 * (y1 - y0)) * mInv;
                dBSdY = -(bs0 * (x2 - x1) + bs1 * (x0 - x2) + bs2 * (x1 - x0)) * mInv;

                // The premultiplied, texel-scaled coordinates are the values interpolated, along
                // with q, so that getRaster's divide undoes the premultiply.
                dUQdX = (u0 * (y2 - y1) + u1 * (y0 - y2) + u2 * (y1 - y0)) * mInv;
                dUQdY = -(u0 * (x2 - x1) + u1 * (x0 - x2) + u2 * (x1 - x0)) * mInv;

                dVQdX = (v0 * (y2 - y1) + v1 * (y0 - y2) + v2 * (y1 - y0)) * mInv;
                dVQdY = -(v0 * (x2 - x1) + v1 * (x0 - x2) + v2 * (x1 - x0)) * mInv;

                dQdX = (q0 * (y2 - y1) + q1 * (y0 - y2) + q2 * (y1 - y0)) * mInv;
                dQdY = -(q0 * (x2 - x1) + q1 * (x0 - x2) + q2 * (x1 - x0)) * mInv;
            }
        }

        // The context is anchored at device-space vertex 0, whose values are the base that
        // getRaster offsets from.
        return new LitTexture2DPaintContext(colorModel, x0, y0,
                                            u0, v0, q0,
                                            rad0, gad0, bad0, rs0, gs0, bs0,
                                            dUQdX, dUQdY,
                                            dVQdX, dVQdY,
                                            dQdX, dQdY,
                                            dRADdX, dRADdY,
                                            dGADdX, dGADdY,
                                            dBADdX, dBADdY,
                                            dRSdX, dRSdY,
                                            dGSdX, dGSdY,
                                            dBSdX, dBSdY,
                                            fTexture);
    }

    @Override
    public Dimension getBestTextureSize() {
        // The texture's own pixel size, read from the TextureMap at each call.
        return new Dimension(fTexture.getWidth(), fTexture.getHeight());
    }
}
