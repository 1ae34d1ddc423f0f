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
 * The Texture2DPaint class creates a perspective correct texture map for a triangle or
 * line patch, for use with Graphics2D.fill.
 */
public class Texture2DPaint extends MWPaint {
    private Point2D fVertex0, fVertex1, fVertex2;
    private Point2D fTCoords0, fTCoords1, fTCoords2;
    private float fQ0, fQ1, fQ2;
    private TextureMap fTexture = null;
    private boolean fIsLine;
    
    /**
     * Create a texture mapped triangle patch
     * @param x0, y0 - Vertex No. 1 of the patch in 2d
     * @param u0, v0 - Vertex No. 1 Texture coordinates
     * @param q0     - Vertex No. 1 Perspective Correction Factor, equal to the original clip space z 
     * @param x1, y1 - Vertex No. 2 of the patch in 2d
     * @param u1, v1 - Vertex No. 2 Texture coordinates
     * @param q1     - Vertex No. 2 Perspective Correction Factor, equal to the original clip space z 
     * @param x2, y2 - Vertex No. 3 of the patch in 2d
     * @param u2, v2 - Vertex No. 3 Texture coordinates
     * @param q2     - Vertex No. 3 Perspective Correction Factor, equal to the original clip space z 
     * @param texture - the texture map
     */
    public Texture2DPaint(float x0, float y0, 
                          float u0, float v0, float q0,
                          float x1, float y1, 
                          float u1, float v1, float q1,
                          float x2, float y2, 
                          float u2, float v2, float q2,
                          TextureMap texture) {
        // The paint is reported opaque only when the texture has no transparency.
        super(!texture.isTransparent()); 
        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        fVertex2 = new Point2D.Float(x2, y2);
        
        // Texture coordinates are stored premultiplied by q, so (u*q, v*q, q) can be interpolated
        // linearly in screen space and divided by q per pixel.
        fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
        fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);
        fTCoords2 = new Point2D.Float(u2 * q2, v2 * q2);
        
        fQ0 = q0; fQ1 = q1; fQ2 = q2;
        fTexture = texture;
        fIsLine = false; 
    }
    
    /**
     * Two-vertex form for a line patch; fVertex2, fTCoords2 and fQ2 stay unset, so every use of
     * them must be guarded by fIsLine.
     */
    public Texture2DPaint(float x0, float y0, 
                        float u0, float v0, float q0,
                        float x1, float y1, 
                        float u1, float v1, float q1,
                        TextureMap texture) {
        super(!texture.isTransparent()); 
        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        
        fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
        fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);
        
        fQ0 = q0; fQ1 = q1;
        fTexture = texture;
        fIsLine = true; 
    }
    
    
    /**
     * Paint context that renders the patch by interpolating (u_q, v_q, q) across device space.
     */
    private class Texture2DPaintContext extends MWPaintContext {
        // Starting values for interpolant and increment in the fast direction
        private double fUQ = 0, fVQ = 0, fQ = 0;
        /**
         * Per-pixel steps in device space; the inner loop of getRaster adds the X steps and the
         * row loop adds the Y steps.
         */
        private double f_dUQdX = 0, f_dVQdX = 0, f_dQdX = 0;
        private double f_dUQdY = 0, f_dVQdY = 0, f_dQdY = 0;
        private double fX = 0;
        private double fY = 0;
        
        //
        // (u_q, v_q) Texture coordinates for vertex 0
        // (dUQdX, dVQdX, dQdX) : rate of change of coordinates along the device x-axis, per pixel
        // (dUQdY, dVQdY, dQdY) : rate of change of coordinates along the device y-axis, per pixel
        public Texture2DPaintContext(ColorModel cm,
                                     double x0, double y0,
                                     double u_q, double v_q, double q,
                                     double dUQdX, double dUQdY,
                                     double dVQdX, double dVQdY,
                                     double dQdX, double dQdY,
                                     TextureMap tex) {
            super(!tex.isTransparent(), cm);
            // (fX, fY) is vertex 0 in device space, where the interpolants equal (fUQ, fVQ, fQ).
            fX = x0; fY = y0;
            fUQ = u_q; fVQ = v_q; fQ = q;
            f_dUQdX = dUQdX; f_dUQdY = dUQdY;
            f_dVQdX = dVQdX; f_dVQdY = dVQdY;
            f_dQdX = dQdX; f_dQdY = dQdY;
            fTexture = tex;
        }
        
        public void dispose() {
        }
        
        /**
         * getRaster: render the requested region of the patch
         * @param x0, y0 Top left corner
         * @param w, h   size of the region to be rendered
         */
        public Raster getRaster(int x0, int y0, int w, int h) {
            // Create buffer
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            
            // Account for the fact that we are rendering half a pixel off
            final double kHalfPixel = 0.5;
            
            // 
            // u = u_q / q, v = v_q / q
            //
            
            // First pixel in the output raster
            double px = x0 - fX + kHalfPixel, py = y0 - fY + kHalfPixel;
            // Evaluate the linear interpolants at the first pixel centre, offset from vertex 0 by
            // (px, py).
            double uq = fUQ + px * f_dUQdX + py * f_dUQdY;
            double vq = fVQ + px * f_dVQdX + py * f_dVQdY;
            double q = fQ + px * f_dQdX + py * f_dQdY;
            
            for (int i = 0; i < h; ++i) {
                // Copy the row start so the row loop can step from it while the inner loop walks
                // across the row.
                double uqi = uq, vqi = vq, qi = q;
                for (int j = 0; j < w; ++j) {
                    // Division to achieve perspective correction
                    int u = (int)Math.floor(uqi / qi);
                    int v = (int)Math.floor(vqi / qi);
                    raster.setPixel(j, i, fTexture.getIntArrayColor(u, v));
                    uqi += f_dUQdX; vqi += f_dVQdX; qi += f_dQdX;
                }
                // Step the row start down one pixel; row values come from repeated addition, so
                // rounding error grows with h.
                uq += f_dUQdY; vq += f_dVQdY; q += f_dQdY;
            } 
            
            return raster;
        }
    }
    
    /**
     * This function calculates the gradient of the texture coordinates.
     * It can be used to test for equality of parameterization between 
     * two patches
     * 
     * @param transform : the image space transformation
     * @return array, {dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY}
     */
    private double[] getTextureCoordinateGradients(AffineTransform transform) {
        // compute the transformation from texture to device coordinates
        Point2D txFormVertex0 = transform.transform(fVertex0, null);
        Point2D txFormVertex1 = transform.transform(fVertex1, null);
        double x0 = txFormVertex0.getX(), y0 = txFormVertex0.getY();
        double x1 = txFormVertex1.getX(), y1 = txFormVertex1.getY();
        
        final double txWidth = fTexture.getWidth();
        final double txHeight = fTexture.getHeight();
        
        // Scale the texture coordinates to texels
        final double u0 = fTCoords0.getX() * txWidth, v0 = fTCoords0.getY() * txHeight;
        final double u1 = fTCoords1.getX() * txWidth, v1 = fTCoords1.getY() * txHeight;
        
        final double q0 = fQ0, q1 = fQ1;
        
        double dUQdX = 0, dUQdY = 0, dVQdX = 0, dVQdY = 0, dQdX = 0, dQdY = 0;
        
        // Region is a line, compute the gradient along the line
        if (fIsLine) {       
            // The vector from vertex 0 to vertex 1 is going to point along the d_dXq direction
            final double length_squared = (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0);
            // Coincident end points leave all gradients zero, so the whole line reads the vertex 0
            // texel.
            if (length_squared != 0) { // Are the vertexes coincident
                final double iLengthSq = 1.0 / length_squared;
                dUQdX = ((u1 - u0) * (x1 - x0)) * iLengthSq;
                dUQdY = ((u1 - u0) * (y1 - y0)) * iLengthSq;
                dVQdX = ((v1 - v0) * (x1 - x0)) * iLengthSq;
                dVQdY = ((v1 - v0) * (y1 - y0)) * iLengthSq;
                dQdX = ((q1 - q0) * (x1 - x0)) * iLengthSq;
                dQdY = ((q1 - q0) * (y1 - y0)) * iLengthSq;
            }
        } else {
            // Region is a triangle, compute the gradient across the triangle
            Point2D txFormVertex2 = transform.transform(fVertex2, null);
            final double x2 = txFormVertex2.getX(), y2 = txFormVertex2.getY();  
            
            final double u2 = fTCoords2.getX() * txWidth, v2 = fTCoords2.getY() * txHeight;
            final double q2 = fQ2;
            
            //   0   (x0, y0) (u0, v0, q0)
            //  / \
            // 2---1 (x1, y1) (u1, v1, q1)
            // (x2, y2) (u2, v2, q2)
            
            // u_q, v_q and q along x and y directions (barycentric coords)
            double area2 = x0 * (y2 - y1) + x1 * (y0 - y2) + x2 * (y1 - y0);
            if (area2 != 0) {
                double iArea2 = 1.0 / area2;
            
                // d_dXq = -d_dYp
                dUQdX = (u0 * (y2 - y1) + u1 * (y0 - y2) + u2 * (y1 - y0)) * iArea2;
                // Y gradient uses the x differences with opposite sign, as the solution of the
                // plane through the three (x, y, value) points.
                dUQdY = -(u0 * (x2 - x1) + u1 * (x0 - x2) + u2 * (x1 - x0)) * iArea2;
                
                dVQdX = (v0 * (y2 - y1) + v1 * (y0 - y2) + v2 * (y1 - y0)) * iArea2;
                dVQdY = -(v0 * (x2 - x1) + v1 * (x0 - x2) + v2 * (x1 - x0)) * iArea2;
                
                dQdX = (q0 * (y2 - y1) + q1 * (y0 - y2) + q2 * (y1 - y0)) * iArea2;
                dQdY = -(q0 * (x2 - x1) + q1 * (x0 - x2) + q2 * (x1 - x0)) * iArea2;
            }    
        }  
        
        return new double[] {dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY};
    }
    
    /**
     * createContext: this function calculates gradient of texture coordinates (u_q, v_q, q) in
     * device coordinates. 
     * @param cm - ColorModel suggested by renderer, required argument for PaintContext object
     * @param deviceClipBounds : clip bounds in device space
     * @param userClipBounds : clip bounds in user space
     * @param a : Affine transform from user to device space
     * @param h : Rendering hints
     * @return : PaintContext
     */
    public PaintContext createContext(final ColorModel cm, Rectangle deviceClipBounds, Rectangle2D userClipBounds, AffineTransform a, RenderingHints h) {
        // compute the transformation from texture to device coordinates
        Point2D txFormVertex0 = a.transform(fVertex0, null);
        final double x0 = txFormVertex0.getX(), y0 = txFormVertex0.getY();
        
        final double txWidth = fTexture.getWidth();
        final double txHeight = fTexture.getHeight();
        
        // Do the same operation as in the above function
        final double u0 = fTCoords0.getX() * txWidth, v0 = fTCoords0.getY() * txHeight;
        final double q0 = fQ0;
     
        // Gradients must come from the same transform used to place vertex 0, or the interpolation
        // origin and slopes disagree.
        double [] textureGradients = getTextureCoordinateGradients(a);
        return new Texture2DPaintContext(cm, x0, y0, u0, v0, q0, 
                                             textureGradients[0], textureGradients[1], 
                                             textureGradients[2], textureGradients[3], 
                                             textureGradients[4], textureGradients[5], fTexture);
    }
    
    /**
     * Return the size of the texture map, built from its height and width.
     */  
    public Dimension getBestTextureSize() {
        // Dimension is built as (width, height).
        return new Dimension(fTexture.getWidth(), fTexture.getHeight());
    }
    
    /**
     * Function that measures if the gradient of the texture coordinates are the same for this
     * paint and the target paint.
     * @param paint : paint to be compared with this paint.
     * @param transform : AffineTransform
     * @return : true when the transform vectors are the same within threshold.
     */
    public boolean isTextureGradientEqual(Texture2DPaint paint, AffineTransform transform) {
        // A null transform compares the gradients in user space.
        if (transform == null) {
            transform = new AffineTransform();
        }
            
        double [] thisPatch = getTextureCoordinateGradients(transform);
        double [] textureGradients = paint.getTextureCoordinateGradients(transform);
        
        // Measure if the difference between terms is within certain threshold. With floating
        // point operations being non-associative,the resize of the figure might not cover 
        // all the cases. So here, we use a threshold value and a modified ULP value for double
        // to ensure that we can reuse the cached gradient result as often as possible. 
        for (int i = 0; i < thisPatch.length; i++) {
            double a = thisPatch[i];
            double b = textureGradients[i];
            double delta = a - b;
            // Tolerance is 100 float ULPs of the larger magnitude; e.g. for a = 1.0 the float ULP
            // is about 1.19e-7, giving roughly 1.19e-5.
            double thresholdValue = 100 * Math.max(Math.ulp((float)a), Math.ulp((float)b));
            if (Math.abs(delta) > thresholdValue) { 
                return false;
            }
        }
        
        return true;
    }
}
