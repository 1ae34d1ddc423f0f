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

/**
 * A two dimensional texture filling, to be used for Graphics2D filled shapes.
 */
public class Texture2DPaint implements Paint {
    private Point2D fVertex0, fVertex1, fVertex2;
    private Point2D fTCoords0, fTCoords1, fTCoords2;
    private float fQ0, fQ1, fQ2;
    private TextureMap fTexture = null;
    private boolean fOpaque = true;
    private boolean fIsLine;
        
    /**
     * Constructor for triangle 2D texture filling.
     *
     * @param x0 the x-component of the first vertex.
     * @param y0 the y-component of the first vertex.
     * @param u0 the u-component of the first texture coordinate.
     * @param v0 the v-component of the first texture coordinate.
     * @param p0 the projection coefficient of the first vertex.
     * @param x1 the x-component of the second vertex.
     * @param y1 the y-component of the second vertex.
     * @param u1 the u-component of the second texture coordinate.
     * @param v1 the v-component of the second texture coordinate.
     * @param p1 the projection coefficient of the second vertex.
     * @param x2 the x-component of the third vertex.
     * @param y2 the y-component of the third vertex.
     * @param u2 the u-component of the third texture coordinate.
     * @param v2 the v-component of the third texture coordinate.
     * @param p2 the projection coefficient of the third vertex.
     * @param texture the texture map.
     */
    public Texture2DPaint(float x0, float y0, float u0, float v0, float p0,
                          float x1, float y1, float u1, float v1, float p1,
                          float x2, float y2, float u2, float v2, float p2,
                          TextureMap texture) {
        fVertex0 =  new Point2D.Float(x0, y0);
        fVertex1 =  new Point2D.Float(x1, y1);
        fVertex2 =  new Point2D.Float(x2, y2);
        // Texture coordinates are stored premultiplied by the projection coefficient so that u*q,
        // v*q and q all vary linearly in screen space; dividing by q per pixel restores
        // perspective-correct u and v.
        fTCoords0 = new Point2D.Float(u0*p0, v0*p0);
        fTCoords1 = new Point2D.Float(u1*p1, v1*p1);
        fTCoords2 = new Point2D.Float(u2*p2, v2*p2);
        fQ0 = p0;
        fQ1 = p1;
        fQ2 = p2;
        fTexture = texture;
        fIsLine = false;
        
        // Runs last because it reads fTexture; a null texture throws here.
        checkTransparency();
    }

    /**
     * Constructor for line 2D texture filling.
     *
     * @param x0 the x-component of the first vertex.
     * @param y0 the y-component of the first vertex.
     * @param u0 the u-component of the first texture coordinate.
     * @param v0 the v-component of the first texture coordinate.
     * @param p0 the projection coefficient of the first vertex.
     * @param x1 the x-component of the second vertex.
     * @param y1 the y-component of the second vertex.
     * @param u1 the u-component of the second texture coordinate.
     * @param v1 the v-component of the second texture coordinate.
     * @param p1 the projection coefficient of the second vertex.
     * @param texture the texture map.
     */
    public Texture2DPaint(float x0, float y0, float u0, float v0, float p0,
                          float x1, float y1, float u1, float v1, float p1,
                          TextureMap texture) {
        // The third vertex and coordinate stay null in line mode; createContext reads them only
        // when fIsLine is false.
        fVertex0 =  new Point2D.Float(x0, y0);
        fVertex1 =  new Point2D.Float(x1, y1);
        fTCoords0 = new Point2D.Float(u0*p0, v0*p0);
        fTCoords1 = new Point2D.Float(u1*p1, v1*p1);
        fQ0 = p0;
        fQ1 = p1;
        fTexture = texture;
        fIsLine = true;
        
        checkTransparency();
    }

    /**
     * Checks to see if transparency exists in the texture and sets the opaque
     * flag appropriately.
     */
    private void checkTransparency() {
        fOpaque = fTexture.isTransparent();
    }

    /**
     * The PaintContext class provided by our Paint class.
     */
    private class Texture2DPaintContext implements PaintContext {
        private ColorModel fColorModel;
        private double fX, fY, fUQ, fVQ, fQ, f_dUQdX, f_dUQdY, f_dVQdX, f_dVQdY, f_dQdX, f_dQdY;
        
        public Texture2DPaintContext(ColorModel colorModel, 
                                     double x, double y, 
                                     double uq, double vq, double q,
                                     double d_dUQdX, double d_dUQdY, 
                                     double d_dVQdX, double d_dVQdY,
                                     double d_dQdX, double d_dQdY,
                                     TextureMap texture) {
            fColorModel = colorModel;
            fX = x;
            fY = y;
            fUQ = uq;
            fVQ = vq;
            fQ = q;
            f_dUQdX = d_dUQdX;
            f_dUQdY = d_dUQdY;
            f_dVQdX = d_dVQdX;
            f_dVQdY = d_dVQdY;
            f_dQdX =  d_dQdX;
            f_dQdY =  d_dQdY;
            fTexture = texture;
        }
        
        public void dispose() {
        }

        public ColorModel getColorModel() {
            return fColorModel;
        }

        /**
         * Each raster pixel (i,j) maps to device pixel (x+i, y+j), so the planes are evaluated
         * relative to fX and fY and then stepped by their gradients.
         */
        public Raster getRaster(int x, int y, int w, int h) {
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w,h);

            // maxU and maxV are computed but never read; clamping happens inside TextureMap.
            int u, v, maxU, maxV;
            maxU = fTexture.getWidth() - 1;
            maxV = fTexture.getHeight() - 1;
            
            // Run through pixels and set colours
            double dx = (double)(x) - fX;
            double dy = (double)(y) - fY;
            // Row start values for device pixel (x,y); for example, with fX=10, x=12 and
            // f_dUQdX=0.5, uqRow starts 1.0 above fUQ when dy is 0.
            double uqRow = fUQ + dx*f_dUQdX + dy*f_dUQdY;
            double vqRow = fVQ + dx*f_dVQdX + dy*f_dVQdY;
            double qRow =  fQ  + dx*f_dQdX  + dy*f_dQdY;
            for (int j=0; j < h; j++) {
                double uq = uqRow;
                double vq = vqRow;
                double  q = qRow;
                for (int i=0; i < w; i++) {
                    // Floor rather than truncation keeps negative coordinates from rounding toward
                    // zero. If q reaches 0 the division gives infinity or NaN, and the int cast
                    // turns that into an extreme value or 0 before clamping.
                    u = (int)Math.floor(uq/q);
                    v = (int)Math.floor(vq/q);
                    raster.setPixel(i,j,fTexture.getIntArrayColor(u,v));
                    uq += f_dUQdX;
                    vq += f_dVQdX;
                     q += f_dQdX;
                }
                uqRow += f_dUQdY;
                vqRow += f_dVQdY;
                 qRow += f_dQdY;
            }

            return raster;
        }
    }

    /**
     * The createContext method returned when Java2D wants to use this Paint definition.
     *
     * @return A PaintContext object for the provided coordinates (x,y,w,h).
     */
    public PaintContext createContext(ColorModel colorModel,
                                      Rectangle rectangle,
                                      Rectangle2D rectangle2D,
                                      AffineTransform transform,
                                      RenderingHints renderingHints) {

        // Transform these vertices
        Point2D tv0 = transform.transform(fVertex0, null);
        Point2D tv1 = transform.transform(fVertex1, null);
        double x0 = tv0.getX();
        double y0 = tv0.getY();
        double x1 = tv1.getX();
        double y1 = tv1.getY();
        // Coordinates are scaled from the unit range to texel units here, so the gradients come
        // out in texels per device pixel.
        double u0 = fTCoords0.getX()*fTexture.getWidth();
        double v0 = fTCoords0.getY()*fTexture.getHeight();
        double u1 = fTCoords1.getX()*fTexture.getWidth();
        double v1 = fTCoords1.getY()*fTexture.getHeight();
        double  q0 = fQ0;
        double  q1 = fQ1;
        double d_dUQdX = 0.0, d_dUQdY = 0.0;
        double d_dVQdX = 0.0, d_dVQdY = 0.0;
        double  d_dQdX = 0.0,  d_dQdY = 0.0;

        // A line has only one direction, so the gradient is projected onto it: grad = delta *
        // (dx,dy)/|d|^2. From (0,0) to (4,0) with du=8 this gives dU/dX=2 and dU/dY=0.
        if (fIsLine) {
            // Gradients along the line direction, zero for a degenerate line
            double d = (x1-x0)*(x1-x0) + (y1-y0)*(y1-y0);
            if (d != 0.0) {
                double dinv = 1.0 / d;
                d_dUQdX = (u1-u0)*(x1-x0)*dinv;
                 d_dUQdY = (u1-u0)*(y1-y0)*dinv;
                 d_dVQdX = (v1-v0)*(x1-x0)*dinv;
                 d_dVQdY = (v1-v0)*(y1-y0)*dinv;
                 d_dQdX =  (q1-q0)*(x1-x0)*dinv;
                 d_dQdY =  (q1-q0)*(y1-y0)*dinv;
            }
        }
        else {
            // The third vertex is transformed only in triangle mode, because it is null for lines.
            Point2D tv2 = transform.transform(fVertex2, null);
            double  x2 = tv2.getX();
            double  y2 = tv2.getY();
            double u2 = fTCoords2.getX()*fTexture.getWidth();
            double v2 = fTCoords2.getY()*fTexture.getHeight();
            double  q2 = fQ2;

            // d is twice the signed area of the transformed triangle. Cramer's rule then solves
            // the plane gradients, and a zero-area triangle leaves all gradients at 0, a constant
            // fill.
            double d = x0*(y2-y1) + x1*(y0-y2) + x2*(y1-y0);
            if (d != 0.0) {
                double dinv = 1.0/d;
                d_dUQdX =  (u0*(y2-y1) + u1*(y0-y2) + u2*(y1-y0))*dinv;
                 d_dUQdY = -(u0*(x2-x1) + u1*(x0-x2) + u2*(x1-x0))*dinv;
                 d_dVQdX =  (v0*(y2-y1) + v1*(y0-y2) + v2*(y1-y0))*dinv;
                 d_dVQdY = -(v0*(x2-x1) + v1*(x0-x2) + v2*(x1-x0))*dinv;
                 d_dQdX =   (q0*(y2-y1) + q1*(y0-y2) + q2*(y1-y0))*dinv;
                 d_dQdY =  -(q0*(x2-x1) + q1*(x0-x2) + q2*(x1-x0))*dinv;
            }
        }

        return new Texture2DPaintContext(colorModel, 
                                         x0, y0, 
                                         u0, v0, 
                                         q0,
                                         d_dUQdX, d_dUQdY,
                                         d_dVQdX, d_dVQdY,
                                         d_dQdX, d_dQdY,
                                         fTexture);
    }

    /**
     * This method returns the transparency type: 1 for opaque and 3 for transparent.
     *
     * @return TRANSLUCENT (3) if the texture is partly transparent or
     *         OPAQUE (1) if the texture is totally opaque.
     */
    public int getTransparency() {
        // Decided once at construction, so later changes to the texture's transparency are not
        // reflected.
        return (fOpaque ? Transparency.OPAQUE : Transparency.TRANSLUCENT);
    }
}
