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

public class Texture2DPaint extends MWPaint {
    
    private Point2D fVertex0;
    private Point2D fVertex1;
    private Point2D fVertex2;
    private Point2D fTCoords0;
    private Point2D fTCoords1;
    private Point2D fTCoords2;
    private float fQ0;
    private float fQ1;
    private float fQ2;
    private TextureMap fTexture = null;
    private boolean fIsLine;
    
    public Texture2DPaint(float x0, float y0,
                float u0, float v0, float q0,
                float x1, float y1,
                float u1, float v1, float q1,
                float x2, float y2,
                float u2, float v2, float q2,
                TextureMap texture) {
        super(!texture.isTransparent());
        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        fVertex2 = new Point2D.Float(x2, y2);
        // Texture coordinates are stored premultiplied by q, so u*q, v*q and q can be interpolated
        // linearly in screen space. Dividing per pixel then gives perspective-correct u and v.
        fTCoords0 = new Point2D.Float(u0*q0, v0*q0);
        fTCoords1 = new Point2D.Float(u1*q1, v1*q1);
        fTCoords2 = new Point2D.Float(u2*q2, v2*q2);
        fQ0 = q0;
        fQ1 = q1;
        fQ2 = q2;
        fTexture = texture;
        fIsLine = false;
    }
    
    /**
     * In the two-vertex line form, fVertex2, fTCoords2 and fQ2 stay unset and fIsLine selects the
     * one-dimensional gradient path.
     */
    public Texture2DPaint(float x0, float y0,
            float u0, float v0, float q0,
            float x1, float y1,
            float u1, float v1, float q1,
            TextureMap texture) {
        super(!texture.isTransparent());
        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        fTCoords0 = new Point2D.Float(u0*q0, v0*q0);
        fTCoords1 = new Point2D.Float(u1*q1, v1*q1);
        fQ0 = q0;
        fQ1 = q1;
        fTexture = texture;
        fIsLine = true;
   }


    private class Texture2DPaintContext extends MWPaintContext {
        
        private double fX;
        private double fY;
        private double fUQ;
        private double fVQ;
        private double fQ;
        private double f_dUQdX;
        private double f_dUQdY;
        private double f_dVQdX;
        private double f_dVQdY;
        private double f_dQdX;
        private double f_dQdY;
        
        public Texture2DPaintContext(
                ColorModel colorModel,
                double x, double y,
                double uq, double vq, double q,
                double dUQdX,
                double dUQdY,
                double dVQdX,
                double dVQdY,
                double dQdX,
                double dQdY,
                TextureMap texture) {
            super(!texture.isTransparent(), colorModel);
            fX = x;
            fY = y;
            fUQ = uq;
            fVQ = vq;
            fQ = q;
            f_dUQdX = dUQdX;
            f_dUQdY = dUQdY;
            f_dVQdX = dVQdX;
            f_dVQdY = dVQdY;
            f_dQdX = dQdX;
            f_dQdY = dQdY;
            fTexture = texture;
        }

        @Override
        public void dispose() {
        }

        @Override
        public Raster getRaster(
                int x,
                int y,
                int w,
                int h) {
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            // Interpolate over center of pixel
            double xc = 0.5;
            double yc = 0.5;
            // The 0.5 offsets sample each pixel at its center. For example, x = 10 with fX = 9.5
            // gives dx = 1.0.
            double dx = x - fX + xc;
            double dy = y - fY + yc;
            double startUQ = fUQ + dx*f_dUQdX + dy*f_dUQdY;
            double startVQ = fVQ + dx*f_dVQdX + dy*f_dVQdY;
            double startQ = fQ + dx*f_dQdX + dy*f_dQdY;
            for (int i = 0; i < h; i++) {
                double uq = startUQ;
                double vq = startVQ;
                double q = startQ;
                for (int j = 0; j < w; j++) {
                    // The per-pixel divide by q undoes the premultiplication. A q of zero gives an
                    // infinite or NaN value, and the int cast turns that into an extreme index or
                    // 0.
                    int ui = (int)Math.floor(uq / q);
                    int vi = (int)Math.floor(vq / q);
                    raster.setPixel(j, i, fTexture.getIntArrayColor(ui, vi));
                    uq += f_dUQdX;
                    vq += f_dVQdX;
                    q += f_dQdX;
                }
                startUQ += f_dUQdY;
                startVQ += f_dVQdY;
                startQ +=  f_dQdY;
            }
            return raster;
        }

    }

    /**
     * Compute the change in attribute value in device coordinates per unit
     * change in their corresponding x and y pixel coordinates for:
     * u*q, v*q, and q for a pair of vertices.  
     * The following values in this array
     * correspond to the attribute values:
     * { dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY }.
     * 
     * @param xform - Transformation from texure coordinate space to position 
     * coordinate space.
     * @return  Array of doubles corresponding to attribute values described
     * above.
     */
    private double[] getTextureCoordinateGradients(AffineTransform xform) {
        Point2D v0 = xform.transform(fVertex0, null);
        Point2D v1 = xform.transform(fVertex1, null);
        double x0 = v0.getX();
        double y0 = v0.getY();
        double x1 = v1.getX();
        double y1 = v1.getY();

        double w = fTexture.getWidth();
        double h = fTexture.getHeight();
        // u*q and v*q are scaled by the texture size so that floor(uq/q) yields a texel index
        // rather than a 0..1 coordinate.
        double uq0 = fTCoords0.getX() * w;
        double vq0 = fTCoords0.getY() * h;
        double uq1 = fTCoords1.getX() * w;
        double vq1 = fTCoords1.getY() * h;
        double q0 = fQ0;
        double q1 = fQ1;
        double dUQdX  = 0.0;
        double dUQdY  = 0.0;
        double dVQdX  = 0.0;
        double dVQdY  = 0.0;
        double dQdX  = 0.0;
        double dQdY  = 0.0;
        
        if (fIsLine){
            double dX = x1 - x0;
            double dY = y1 - y0;
            // In the line case, the attributes are projected onto the segment direction. Dividing
            // by the squared length gives the change per pixel along the line, with nothing across
            // it.
            double area = dX*dX + dY*dY;
            if (area != 0.0) {
                double invArea = 1.0 / area;
                dUQdX = (uq1 - uq0) * dX * invArea;
                dUQdY = (uq1 - uq0) * dY * invArea;
                dVQdX = (vq1 - vq0) * dX * invArea;
                dVQdY = (vq1 - vq0) * dY * invArea;
                dQdX = (q1 - q0) * dX * invArea;
                dQdY = (q1 - q0) * dY * invArea;
            }
        }else{
            Point2D v2 = xform.transform(fVertex2, null);
            double x2 = v2.getX();
            double y2 = v2.getY();
            double uq2 = fTCoords2.getX() * w;
            double vq2 = fTCoords2.getY() * h;
            double q2 = fQ2;
            // This is twice the signed triangle area. A degenerate triangle with zero area leaves
            // every gradient at 0, so the whole raster takes vertex 0's texel.
            double area = ((x0 * (y2 - y1) +
                    x1 * (y0 - y2) +
                    x2 * (y1 - y0)));
            if (area != 0.0) {
                double invArea = 1.0 / area;
                // By Cramer's rule on the plane through the three vertices, this is the x slope of
                // u*q. The Y forms below use the x differences with the sign flipped.
                dUQdX = (uq0 * (y2 - y1) +
                        uq1 * (y0 - y2) +
                        uq2 * (y1 - y0)) * invArea;
                dUQdY = (-uq0 * (x2 - x1) -
                        uq1 * (x0 - x2) -
                        uq2 * (x1 - x0)) * invArea;
                dVQdX = (vq0 * (y2 - y1) +
                        vq1 * (y0 - y2) +
                        vq2 * (y1 - y0)) * invArea;
                dVQdY = (-vq0 * (x2 - x1) -
                        vq1 * (x0 - x2) -
                        vq2 * (x1 - x0)) * invArea;
                dQdX = (q0 * (y2 - y1) +
                        q1 * (y0 - y2) +
                        q2 * (y1 - y0)) * invArea;
                dQdY = (-q0 * (x2 - x1) -
                        q1 * (x0 - x2) -
                        q2 * (x1 - x0)) * invArea;
            }
        }
        double[] ret = {dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY};
        return ret;
    }
    
    @Override
    public PaintContext createContext(
            ColorModel colorModel,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints) {
        Point2D v0 = xform.transform(fVertex0, null);
        double x0 = v0.getX();
        double y0 = v0.getY();

        double w = fTexture.getWidth();
        double h = fTexture.getHeight();
        double uq0 = fTCoords0.getX() * w;
        double vq0 = fTCoords0.getY() * h;
        double q0 = fQ0;
        
        double[] derivatives = getTextureCoordinateGradients(xform);

        return new Texture2DPaintContext(
                colorModel,
                x0, y0,
                uq0, vq0, q0,
                derivatives[0],
                derivatives[1],
                derivatives[2],
                derivatives[3],
                derivatives[4],
                derivatives[5],
                fTexture);
        
    }

   
    @Override
    public Dimension getBestTextureSize() {
       // The Dimension is built as (width, height).
       return(new Dimension(fTexture.getWidth(),fTexture.getHeight()));
    }
    

   /**
    * Performs a loose comparison of texture space gradients of this paint as
    * compared with other paint.  For both paints, their texture space 
    * gradients are mapped back into their position coordinate space via a 
    * given transform.  Comparisons are done in device space with
    * some loose rounding error tolerance intended to catch any glaring 
    * errors.
    * 
    * This comparison is done to help identify consecutive patches of 
    * textured surfaces that can be merged into a single larger surface 
    * without altering the appearance.
    * 
    * @param other  Paint whose texture coordinate gradients are to be 
    * compared with this paint.
    * @param xform  For both the image and other surfaces, this transform
    * provides a mapping from texture coordinate space to position space.
    * Can be null if no transform is needed.
    * @return true if all gradients match within the tolerance.
    */
   public boolean isTextureGradientEqual(Texture2DPaint other,
                                         AffineTransform xform) {
       // A null transform is treated as identity, so both paints are compared in their own
       // position space.
       if (xform == null) {
           xform = new AffineTransform();
       }
       double[] derivatives = getTextureCoordinateGradients(xform);
       double[] otherDerivatives = other.getTextureCoordinateGradients(xform);
       
       for (int i = 0; i < derivatives.length; i++) {
           double diff = derivatives[i] - otherDerivatives[i];
           // The tolerance is 100 float ULPs of the larger value. Near 1.0 that is about 100 *
           // 1.19e-7, roughly 1.2e-5. Values are cast to float, so double-precision noise is
           // ignored.
           double epsilon = 100 * Math.max(Math.ulp((float)derivatives[i]),
               Math.ulp((float)otherDerivatives[i]));
           if (Math.abs(diff) > epsilon) {
               return false;
           }
       }
       return true;
   }
}
