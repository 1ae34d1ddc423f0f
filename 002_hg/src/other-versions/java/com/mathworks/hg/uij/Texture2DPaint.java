/*
 * A Paint that fills pixels with texels from a TextureMap using perspective-correct interpolation
 * over a triangle or along a line segment. The constructors store vertices, texture coordinates
 * premultiplied by q, and q itself. createContext maps the vertices to device space and solves for
 * constant device-space gradients of u*q, v*q and q, from the plane through three vertices or by
 * projection onto a segment. The inner context steps those values per pixel and divides by q to
 * pick each texel. Transparency is reported from the texture.
 */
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

//
// Texture paint allowing arbitrary perspective transformations.
//
public class Texture2DPaint implements Paint
{
    /**
     * u and v are fractions of the texture size, since createContext multiplies them by its width
     * and height.
     */
    public Texture2DPaint(float x0, float y0, float u0, float v0, float q0,
                          float x1, float y1, float u1, float v1, float q1,
                          float x2, float y2, float u2, float v2, float q2,
                          TextureMap texture)
    {
        fVertex0  = new Point2D.Float(x0, y0);
        fVertex1  = new Point2D.Float(x1, y1);
        fVertex2  = new Point2D.Float(x2, y2);
        // Premultiplying by q lets u*q and v*q vary linearly across the screen, which the
        // per-pixel divide in getRaster relies on.
        fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
        fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);
        fTCoords2 = new Point2D.Float(u2 * q2, v2 * q2);
        fQ0       = q0;
        fQ1       = q1;
        fQ2       = q2;
        fTexture  = texture;
        fIsLine   = false;

        checkTransparency();
    }

    /**
     * Line form; the third vertex and texture coordinate stay null and are never read because
     * fIsLine is true.
     */
    public Texture2DPaint(float x0, float y0, float u0, float v0, float q0,
                          float x1, float y1, float u1, float v1, float q1,
                          TextureMap texture)
    {
        fVertex0  = new Point2D.Float(x0, y0);
        fVertex1  = new Point2D.Float(x1, y1);
        fTCoords0 = new Point2D.Float(u0 * q0, v0 * q0);
        fTCoords1 = new Point2D.Float(u1 * q1, v1 * q1);
        fQ0       = q0;
        fQ1       = q1;
        fTexture  = texture;
        fIsLine   = true;

        checkTransparency();
    }


    private void checkTransparency()
    {
        // fOpaque is true when the texture says it is not transparent, and getTransparency reports
        // OPAQUE in that case.
        fOpaque = !fTexture.isTransparent();
    }

    /**
     * Holds u*q, v*q and q at a reference device point plus their per-pixel x and y gradients.
     */
    private class Texture2DPaintContext implements PaintContext
    {
        public Texture2DPaintContext(
        ColorModel colorModel,
	double x, double y, double uq, double vq, double q,
	double dUQdX, double dUQdY,
	double dVQdX, double dVQdY,
	double dQdX,  double dQdY, TextureMap texture)
        {
            fColorModel = colorModel;
            fX = x;
            fY = y;
            fUQ = uq;
            fVQ = vq;
            fQ = q;
            f_dUQdX = dUQdX;
            f_dUQdY = dUQdY;
            f_dVQdX = dVQdX;
            f_dVQdY = dVQdY;
            f_dQdX  = dQdX;
            f_dQdY  = dQdY;

            fTexture = texture;
        }


        public void dispose()
        {}

        public ColorModel getColorModel()
        {
            // Always use the default RGB color model
            return ColorModel.getRGBdefault();
        }

        public Raster getRaster(int x, int y, int w, int h)
        {
            // The raster always uses the default ARGB model, whatever model createContext
            // received.
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

            int texWidth  = fTexture.getWidth() - 1;
            int texHeight = fTexture.getHeight() - 1;

            // Extrapolates from the reference point to the tile corner; with fUQ 0, dUQdX 2 and x
            // - fX of 3, rowUQ is 6.
            double rowUQ = fUQ + ((x - fX) * f_dUQdX) + ((y - fY) * f_dUQdY);
            double rowVQ = fVQ + ((x - fX) * f_dVQdX) + ((y - fY) * f_dVQdY);
            double rowQ  = fQ  + ((x - fX) * f_dQdX)  + ((y - fY) * f_dQdY);
            double tuq;
            double tvq;
            double tq;

            for (int yy = 0; yy < h; yy++)
            {
                tuq = rowUQ;
                tvq = rowVQ;
                tq  = rowQ;

                for (int xx = 0; xx < w; xx++)
		{
                    // Perspective-correct texel lookup
                    int u = ((int) Math.floor(tuq / tq));
                    int v = ((int) Math.floor(tvq / tq));

                    raster.setPixel(xx, yy, fTexture.getIntArrayColor(u, v));

                    // Values are stepped along the row rather than recomputed, since the gradients
                    // are constant.
                    tuq += f_dUQdX;
                    tvq += f_dVQdX;
                    tq  += f_dQdX;
                }

                // Row starts advance by the y gradients, so each row begins directly below the
                // last.
                rowUQ += f_dUQdY;
                rowVQ += f_dVQdY;
                rowQ  += f_dQdY;
            }
            return raster;
        }

        private ColorModel fColorModel;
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
    }


    public PaintContext createContext(ColorModel colorModel,
				      Rectangle deviceBounds,
				      Rectangle2D userBounds,
				      AffineTransform xForm,
				      RenderingHints hints)
    {
        // Gradients are solved in device space because getRaster is given device pixel
        // coordinates.
        Point2D p0 = xForm.transform(fVertex0, null);
        Point2D p1 = xForm.transform(fVertex1, null);
        double x0  = p0.getX();
        double y0  = p0.getY();
        double x1  = p1.getX();
        double y1  = p1.getY();

        double texWidth  = fTexture.getWidth();
        double texHeight = fTexture.getHeight();
        // Scaling by texture size turns normalized coordinates into texel units.
        double uq0 = fTCoords0.getX() * texWidth;
        double vq0 = fTCoords0.getY() * texHeight;
        double uq1 = fTCoords1.getX() * texWidth;
        double vq1 = fTCoords1.getY() * texHeight;
        double uq2 = 0;
        double vq2 = 0;
	double q0  = fQ0;
	double q1  = fQ1;
	double q2  = 0;
	double dUQdX = 0;
	double dUQdY = 0;
	double dVQdX = 0;
	double dVQdY = 0;
	double dQdX  = 0;
	double dQdY  = 0;
	double dW = 0;

        if (fIsLine)
        {
            // Squared length; each gradient is the change times the direction over length squared,
            // so the value varies only along the segment, e.g. (0,0) to (4,0) with uq 0 to 8 gives
            // dUQdX 2 and dUQdY 0. A zero length leaves all gradients 0, so the whole fill uses
            // vertex 0's texel.
            double length = ((x1 - x0) * (x1 - x0)) + ((y1 - y0) * (y1 - y0));

            if (length != 0)
            {
                dW    = 1 / length;
                dUQdX = ((uq1 - uq0) * (x1 - x0)) * dW;
                dUQdY = ((uq1 - uq0) * (y1 - y0)) * dW;
                dVQdX = ((vq1 - vq0) * (x1 - x0)) * dW;
                dVQdY = ((vq1 - vq0) * (y1 - y0)) * dW;
                dQdX  = ((q1  - q0)  * (x1 - x0)) * dW;
                dQdY  = ((q1  - q0)  * (y1 - y0)) * dW;
            }
        }
        else
        {
            Point2D p2 = xForm.transform(fVertex2, null);
            double x2  = p2.getX();
            double y2  = p2.getY();
            uq2 = fTCoords2.getX() * texWidth;
            vq2 = fTCoords2.getY() * texHeight;
            q2  = fQ2;

            // Twice the signed triangle area; the gradients solve the plane through the three
            // vertex values. For (0,0), (1,0), (0,1) the area is -1, and uq 0, 10, 0 gives dUQdX
            // 10 and dUQdY 0. A zero area leaves every gradient 0.
            double area = (x0 * (y2 - y1)) + (x1 * (y0 - y2)) + (x2 * (y1 - y0));


            if (area != 0)
            {
                dW = 1 / area;
                dUQdX =  ((uq0 * (y2 - y1)) + (uq1 * (y0 - y2)) + (uq2 * (y1 - y0))) * dW;
                dUQdY = -((uq0 * (x2 - x1)) + (uq1 * (x0 - x2)) + (uq2 * (x1 - x0))) * dW;
                dVQdX =  ((vq0 * (y2 - y1)) + (vq1 * (y0 - y2)) + (vq2 * (y1 - y0))) * dW;
                dVQdY = -((vq0 * (x2 - x1)) + (vq1 * (x0 - x2)) + (vq2 * (x1 - x0))) * dW;
                dQdX  =  ((q0  * (y2 - y1)) + (q1  * (y0 - y2)) + (q2 * (y1 - y0))) * dW;
                dQdY  = -((q0  * (x2 - x1)) + (q1  * (x0 - x2)) + (q2 * (x1 - x0))) * dW;
            }
        }
        // Vertex 0 in device space is the reference point the context extrapolates from.
        return new Texture2DPaintContext(colorModel, x0, y0, uq0, vq0, q0, dUQdX, dUQdY, dVQdX, dVQdY, dQdX, dQdY, fTexture);
    }


    public int getTransparency()
    {
        return fOpaque ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }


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
    /**
     * Set from the texture by checkTransparency; getTransparency reports OPAQUE only when it is
     * true.
     */
    private boolean fOpaque  = true;
    private boolean fIsLine;
}
