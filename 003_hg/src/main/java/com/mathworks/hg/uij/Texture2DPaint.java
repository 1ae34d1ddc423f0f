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

/***
 * Implements the rendering of a texture map shaded triangle or line with
 * perspective correction.
 * <p>
 * The texture coordinates of each vertex are premultiplied by the vertex's Q:
 * 
 * <pre>
 * UQ = Uo * Qo
 * VQ = Vo * Qo
 * Q = Qo
 * </pre>
 * 
 * UQ, VQ and Q are interpolated linearly in device space using constant
 * gradients (dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY), and the texture
 * coordinates of each pixel are then found as UQ/Q and VQ/Q.
 */
public class Texture2DPaint extends MWPaint  { 
    // Vertices of the triangle or line
    private Point2D fVertex0;
    private Point2D fVertex1;
    private Point2D fVertex2;

    // Associated texture coordinates, premultiplied by Q
    private Point2D fTCoords0;
    private Point2D fTCoords1;
    private Point2D fTCoords2;

    // homogeneous Q of each vertex
    private float fQ0;
    private float fQ1;
    private float fQ2;
    
    // Texture to be mapped
    private TextureMap fTexture = null;

    private boolean fIsLine;
    
    // Should getBestTextureSize return the image's width/height.  This is
    // necessary to be able to exactly map pixels centers to vertices.
    private boolean fUseTextureBoundsAsBestTextureSize;
    
    /**
     * Draws by stepping UQ, VQ and Q linearly across device space and dividing per pixel. This
     * gives the perspective-correct U and V.
     */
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
        
        
        private Interpolant fInterpolant = null;

        @Override
        public void dispose() {
        }

        public Texture2DPaintContext(ColorModel cm,
                double X, double Y,
                double UQ, double VQ, double Q, 
                double dUQdX, double dUQdY, 
                double dVQdX, double dVQdY, 
                double dQdX, double dQdY,
                TextureMap te) {
            super(!te.isTransparent(), cm);
            fX = X;
            fY = Y;
            fUQ = UQ;
            fVQ = VQ;
            fQ = Q;
            f_dUQdX = dUQdX;
            f_dUQdY = dUQdY;
            f_dVQdX = dVQdX;
            f_dVQdY = dVQdY;
            f_dQdX = dQdX;
            f_dQdY = dQdY;
            fInterpolant = InterpolantFactory.getInterpolant(
                te, isTextureAlignedToDevice(f_dUQdX, f_dUQdY, f_dVQdX, f_dVQdY, f_dQdX, f_dQdY));
        }

        /**
         * True when the texture maps one texel to one device pixel along the device axes with
         * no perspective, so sampling needs no blending.
         */
        private boolean isTextureAlignedToDevice(double dUQdX, double dUQdY, double dVQdX,
                double dVQdY, double dQdX, double dQdY) {
            final double tol = 1e-6 * Math.abs(fQ);
            return Math.abs(dQdX) <= tol && Math.abs(dQdY) <= tol
                && Math.abs(dUQdY) <= tol && Math.abs(dVQdX) <= tol
                && Math.abs(Math.abs(dUQdX) - Math.abs(fQ)) <= tol
                && Math.abs(Math.abs(dVQdY) - Math.abs(fQ)) <= tol;
        }

        @Override
        public Raster getRaster(int x, int y, int w, int h) {
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            double UQ, VQ, Q;
            // Compute which UQ, VQ, and Q to use at the upper-left raster corner.
            // Note that the coordinate systems of the raster is offset from
            // device space by +0.5, +0.5.
            double uq = UQ = fUQ + ((x - fX) + 0.5) * f_dUQdX + ((y - fY) + 0.5) * f_dUQdY;
            double vq = VQ = fVQ + ((x - fX) + 0.5) * f_dVQdX + ((y - fY) + 0.5) * f_dVQdY;
            // Evaluated at pixel centres. For the pixel at device (x, y), the sample point is
            // (x+0.5, y+0.5) relative to vertex 0.
            double q = Q = fQ + ((x - fX) + 0.5) * f_dQdX + ((y - fY) + 0.5) * f_dQdY;
            for (int yy = 0; yy < h; yy++) {
                // Each row restarts from its left-edge values. The inner loop steps only along X,
                // so no per-pixel multiplication is needed.
                uq = UQ;
                vq = VQ;
                q = Q;
                for (int xx = 0; xx < w; xx++) {
                    raster.setPixel(xx, yy, 
                        fInterpolant.getIntArrayColor(uq/q, vq/q));
                    uq += f_dUQdX;
                    vq += f_dVQdX;
                    q += f_dQdX;
                }
                UQ = UQ + f_dUQdY;
                VQ = VQ + f_dVQdY;
                Q = Q + f_dQdY;
            }
            return raster;
        }
    }
    
    /**
     * Compute the 6 delta gradients for texture space: dUQdX, dUQdY, dVQdX, dVQdY, dQdX, and dQdY
     * @param xform    The transform to apply to the 2D vertex coordinates.
     * @return An array with the 6 gradients, in the order listed above.
     */
    private double[] getTextureCoordinateGradients(AffineTransform xform){
        Point2D apt0 = xform.transform(fVertex0, null);
        Point2D apt1 = xform.transform(fVertex1, null);
        
        double X0 = apt0.getX();
        double Y0 = apt0.getY();
        double X1 = apt1.getX();
        double Y1 = apt1.getY();
        
        double texW = fTexture.getWidth();
        double texH = fTexture.getHeight();
        
        // Texture coordinates are normalized, 0 to 1. Scaling by the texture size gives texel
        // units, so 0.5 on a 256-wide texture is texel 128.
        double UQ0  = fTCoords0.getX() * texW;
        double VQ0  = fTCoords0.getY() * texH;
        double UQ1 = fTCoords1.getX() * texW;
        double VQ1 = fTCoords1.getY() * texH;
        double Q0  = fQ0;
        double Q1 = fQ1;
        
        double dUQdX = 0, dUQdY = 0;
        double dVQdX = 0, dVQdY = 0;
        double dQdX = 0, dQdY = 0;
        if (fIsLine){
            // For a line, each gradient is the projection along the line direction, (delta value
            // times delta position) divided by length squared. A value therefore changes only
            // along the segment and stays constant across it.
            double lengthSqr = (X1 - X0)*(X1 - X0) + (Y1 - Y0)*(Y1 - Y0);

            if (lengthSqr != 0.0f) {
                double inv_lengthSqr = 1.0f / lengthSqr; 
                dUQdX = (UQ1 - UQ0) * (X1 - X0) * inv_lengthSqr;
                dUQdY = (UQ1 - UQ0) * (Y1 - Y0) * inv_lengthSqr;

                dVQdX = (VQ1 - VQ0) * (X1 - X0) * inv_lengthSqr;
                dVQdY = (VQ1 - VQ0) * (Y1 - Y0) * inv_lengthSqr;

                dQdX = (Q1 - Q0) * (X1 - X0) * inv_lengthSqr;
                dQdY = (Q1 - Q0) * (Y1 - Y0) * inv_lengthSqr;
            }
        } else {
            Point2D apt2 = xform.transform(fVertex2, null);

            double X2 = apt2.getX();
            double Y2 = apt2.getY();

            double UQ2 = fTCoords2.getX() * texW;
            double VQ2 = fTCoords2.getY() * texH;
            double Q2 = fQ2;

            // gradients from the (doubled, signed) triangle area
            double areaPM = X0*(Y2-Y1) + X1*(Y0-Y2) + X2*(Y1-Y0);
            // Degenerate input, meaning a zero-length line or a zero-area triangle, leaves every
            // gradient at zero, so the whole primitive takes vertex 0's texel.
            if (areaPM != 0.0f) {
                double inv_areaPM = 1.0f / areaPM;
                // Plane-equation gradients from Cramer's rule. The sign of areaPM cancels, so
                // vertex winding does not matter.
                dUQdX = (UQ0*(Y2-Y1) + UQ1*(Y0-Y2) + UQ2*(Y1-Y0)) * inv_areaPM;
                dUQdY = -(UQ0*(X2-X1) + UQ1*(X0-X2) + UQ2*(X1-X0)) * inv_areaPM;

                dVQdX = (VQ0*(Y2-Y1) + VQ1*(Y0-Y2) + VQ2*(Y1-Y0)) * inv_areaPM;
                dVQdY = -(VQ0*(X2-X1) + VQ1*(X0-X2) + VQ2*(X1-X0)) * inv_areaPM;

                dQdX = (Q0*(Y2-Y1) + Q1*(Y0-Y2) + Q2*(Y1-Y0)) * inv_areaPM;
                dQdY = -(Q0*(X2-X1) + Q1*(X0-X2) + Q2*(X1-X0)) * inv_areaPM;
            }
        }
        return new double[]{dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY};
    }

    @Override
    public PaintContext createContext(ColorModel cm,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints) {
        
        Point2D apt0 = xform.transform(fVertex0, null);

        double X0 = apt0.getX();
        double Y0 = apt0.getY();
        
        double texW = fTexture.getWidth();
        double texH = fTexture.getHeight();

        double UQ0 = fTCoords0.getX() * texW;
        double VQ0 = fTCoords0.getY() * texH;
        double Q0 = fQ0;

        double[] tcGradients = getTextureCoordinateGradients(xform);
        double dUQdX = tcGradients[0];
        double dUQdY = tcGradients[1];
        double dVQdX = tcGradients[2];
        double dVQdY = tcGradients[3]; 
        double dQdX  = tcGradients[4];
        double dQdY  = tcGradients[5]; 
        
        // Vertex 0 is the reference point, and the context measures every pixel offset from its
        // device position.
        return new Texture2DPaintContext(cm, X0, Y0, UQ0, VQ0, Q0,
            dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY, fTexture);
    }

    public Texture2DPaint(float X0, float Y0, 
            float U0, float V0, float Q0, 
            float X1, float Y1, 
            float U1, float V1, float Q1,
            float X2, float Y2, 
            float U2, float V2, float Q2,
            TextureMap te,
            boolean useTextureBoundsAsBestTextureSize) {
        super(!te.isTransparent());
        fVertex0 = new Point2D.Float(X0, Y0);
        fVertex1 = new Point2D.Float(X1, Y1);
        fVertex2 = new Point2D.Float(X2, Y2);
        // Premultiplied by Q so the values can be interpolated linearly in screen space and later
        // divided back by Q.
        fTCoords0 = new Point2D.Float(U0 * Q0, V0 * Q0);
        fTCoords1 = new Point2D.Float(U1 * Q1, V1 * Q1);
        fTCoords2 = new Point2D.Float(U2 * Q2, V2 * Q2);
        fQ0 = Q0;
        fQ1 = Q1;
        fQ2 = Q2;
        fTexture = te;
        fIsLine = false;
        fUseTextureBoundsAsBestTextureSize = useTextureBoundsAsBestTextureSize;
    }

    public Texture2DPaint(float X0, float Y0, 
            float U0, float V0, float Q0, 
            float X1, float Y1, 
            float U1, float V1, float Q1,
            TextureMap te,
            boolean useTextureBoundsAsBestTextureSize) {
        super(!te.isTransparent());
        fVertex0  = new Point2D.Float(X0, Y0);
        fVertex1  = new Point2D.Float(X1, Y1);
        fTCoords0 = new Point2D.Float(U0 * Q0, V0 * Q0);
        fTCoords1 = new Point2D.Float(U1 * Q1, V1 * Q1);
        fQ0 = Q0;
        fQ1 = Q1;
        fTexture = te;
        fIsLine = true;
        fUseTextureBoundsAsBestTextureSize = useTextureBoundsAsBestTextureSize;
    }

    /**
     * Return the best size for texture buffer.
     */
    @Override
    public Dimension getBestTextureSize() {
        if (!fUseTextureBoundsAsBestTextureSize) {
            // A size of (-1, -1) means no preferred size.
            return new Dimension(-1, -1);
        } else {
            // Width and height of the texture, so texels map exactly to pixels.
            return new Dimension(fTexture.getWidth(), fTexture.getHeight());
        }
    }

    /**
     * Returns true if the 6 delta gradients would be equal on this entity
     * as for the input Texture2DPaint.  This computes the deltas gradients
     * using the supplied transform.
     */ 
    public boolean isTextureGradientEqual(Texture2DPaint otherTexturePaint, AffineTransform xform){
        if (xform == null) {
            // assume identity
            xform = new AffineTransform();
        }
 
        double[] derivs0 = getTextureCoordinateGradients(xform);
        double[] derivs1 = otherTexturePaint.getTextureCoordinateGradients(xform);
        // Tolerance is 100 float ulps of the larger value. Gradients are compared at float
        // precision even though they are computed as doubles.
        final double FRACTION_ULP_EQUAL_TOL = 100;
        for (int i=0; i < derivs0.length; ++i) {
            double derivDiff = derivs0[i] - derivs1[i];
            double ulp =  FRACTION_ULP_EQUAL_TOL *        
                Math.max(Math.ulp((float)derivs0[i]), Math.ulp((float)derivs1[i]));
            if (Math.abs(derivDiff) > ulp){
                return false;
            }
        }
        return true;
    }
}
