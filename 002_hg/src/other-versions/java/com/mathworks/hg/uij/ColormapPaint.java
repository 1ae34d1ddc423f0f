/*
 * Fills a triangle or line segment with colormap entries chosen per pixel from values interpolated
 * across the shape. Each vertex carries a value i and a weight q. The constructors store i·q and
 * q, and createContext maps the vertices to device space and scales i·q by the colormap length. It
 * then solves for the x and y gradients of both quantities over the triangle, or along the line.
 * The inner PaintContext steps those sums across each requested tile and picks entry floor(I/Q),
 * so values are interpolated in proportion to their weights. Transparency is read from the
 * colormap once, at construction.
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

/**
 * 
 * This class is needed for the colormap to be used as a paint. It is used to render the data on the figure.
 */

public class ColormapPaint implements Paint
{
    
    /**
     * Vertices in user space; createContext maps them through the current transform each time.
     */
    private Point2D fV0;
    private Point2D fV1;
    private Point2D fV2;
    /**
     * Stored premultiplied by the vertex weight; getRaster divides the weight back out per pixel.
     */
    private float fI0;
    private float fI1;
    private float fI2;
    /**
     * Weights interpolated linearly alongside the premultiplied values.
     */
    private float fQ0;
    private float fQ1;
    private float fQ2;
    /**
     * Must be non-null: both constructors call checkTransparency, which dereferences it.
     */
    private ColorMap fColormap = null;
    private boolean fOpaque = true;
    /**
     * Selects the two-point or three-point gradient branch in createContext.
     */
    private boolean fIsLine;
    
    public ColormapPaint(final float _x0, final float _y0, final float _i0, final float _q0,
                         final float _x1, final float _y1, final float _i1, final float _q1,
                         final float _x2, final float _y2, final float _i2, final float _q2,
                         final ColorMap _colormap)
    {
        fV0 = new Point2D.Float(_x0, _y0);
        fV1 = new Point2D.Float(_x1, _y1);
        fV2 = new Point2D.Float(_x2, _y2);
        
        // Example: i0 = 0.5 and q0 = 2 store fI0 = 1.0; at that vertex getRaster computes I/Q back
        // to 0.5 times the colormap length.
        fI0 = _i0 * _q0;
        fI1 = _i1 * _q1;
        fI2 = _i2 * _q2;
        fQ0 = _q0;
        fQ1 = _q1;
        fQ2 = _q2;
        
        fColormap = _colormap;
        // The line constructor leaves fV2, fI2 and fQ2 unset, which is why the line branch never
        // reads them.
        fIsLine = false;
        
        checkTransparency();
    }  // end of constructor
    
    public ColormapPaint(final float _x0, final float _y0, final float _i0, final float _q0,
                         final float _x1, final float _y1, final float _i1, final float _q1,
                         final ColorMap _colormap)
    {
        fV0 = new Point2D.Float(_x0, _y0);
        fV1 = new Point2D.Float(_x1, _y1);
        
        fI0 = _i0 * _q0;
        fI1 = _i1 * _q1;
        fQ0 = _q0;
        fQ1 = _q1;
                
        fColormap = _colormap;
        fIsLine = true;
        
        checkTransparency();
    } // end of constructor
    
    private void checkTransparency()
    {
        // Fixed at construction; a later change to the colormap's transparency is not reflected in
        // getTransparency.
        fOpaque = !fColormap.isTransparent();
    } // end of checkTransparency
    
    
    /**
     * Its fields hold the device-space value and gradients at the reference vertex, so any tile
     * can be evaluated by offsetting from that point.
     */
    private class ColormapPaintContext implements PaintContext
    {
        private ColorModel fColorModel;
        private double fX;
        private double fY;
        private double fI;
        private double fQ;
        private double f_dIdX;
        private double f_dIdY;
        private double f_dQdX;
        private double f_dQdY;
        /**
         * Shadows the outer field but receives the same colormap from createContext.
         */
        private ColorMap fColormap = null;
                
        public ColormapPaintContext(final ColorModel _colorModel, 
                                    final double _x, 
                                    final double _y,
                                    final double _i,
                                    final double _q,
                                    final double _dIdX, 
                                    final double _dIdY,
                                    final double _dQdX, 
                                    final double _dQdY, 
                                    final ColorMap _colormap)
        {
            
            fColorModel = _colorModel;
            fX = _x;
            fY = _y;
            fI = _i;
            fQ = _q;
            f_dIdX =_dIdX;
            f_dIdY =_dIdY;
            f_dQdX =_dQdX;
            f_dQdY =_dQdY;

            fColormap = _colormap;
        } // end of constructor

        
        public void dispose() { }

        /**
         * Always the default ARGB model, so the raster from getRaster uses that layout whatever
         * model createContext was given.
         */
        public ColorModel getColorModel()
        {
            return ColorModel.getRGBdefault();
        }
        
        /**
         * x and y are the device coordinates of the tile's top-left pixel; w and h are its size.
         */
        public Raster getRaster(final int x, int y, int w, int h)
        { 
            
            // create the raster that we will save data into
            WritableRaster raster = getColorModel()
                                      .createCompatibleWritableRaster(w, h);
           
            // Offset of the tile origin from the reference vertex, with both points in device
            // space.
            double dx = x - fX;
            double dy = y - fY;

            // Evaluates the plane equations at the tile origin; later pixels are reached by adding
            // gradients.
            double rowI = fI + dx * f_dIdX + dy * f_dIdY;
            double rowQ = fQ + dx * f_dQdX + dy * f_dQdY;
           
            for (int i=0; i < h; i++) {
               
                double curI = rowI;
                double curQ = rowQ;
                               
                for (int j=0; j < w; j++) {
                    
                    // Example: curI = 12.6 and curQ = 1.0 give entry 12; floor rounds toward
                    // negative infinity, so -0.5 gives -1.
                    int index = (int) Math.floor(curI / curQ);
                    int[] pixel = fColormap.getIntArrayColor(index);
                    
                    raster.setPixel(j, i, pixel);

                    // Stepping by the x gradient avoids re-evaluating the plane for every pixel.
                    curI += f_dIdX;
                    curQ += f_dQdX;
                    
                }
                // Each row starts from the previous row's start plus the y gradient, not from
                // where the previous row ended.
                rowI += f_dIdY;
                rowQ += f_dQdY;
            } // end of for i
            
            return raster;
        }
    }; // end of ColormapPaintContext

    
    public PaintContext createContext(final ColorModel _colorModel,
                                      final Rectangle _deviceBounds,
                                      final Rectangle2D _userBounds,
                                      final AffineTransform _xform,
                                      final RenderingHints _hints)
    {

        if (fIsLine) {
            
            // get the components on the line
            Point2D pt0 = _xform.transform(fV0, null);
            Point2D pt1 = _xform.transform(fV1, null);

            double x = pt0.getX();
            double y = pt0.getY();
            double x1 = pt1.getX();
            double y1 = pt1.getY();
            
            // Converts the stored fraction into colormap entries: a length of 64 and fI0 = 0.5
            // with weight 1 give 32.
            double i0 = (double) fI0 * fColormap.getLength();
            double i1 = (double) fI1 * fColormap.getLength();
            
            double q0 = fQ0;
            double q1 = fQ1;
            
            double dIdX = 0.0;
            double dIdY = 0.0;
            
            double dQdX = 0.0;
            double dQdY = 0.0;         

            double len2 = (x1 - x)*(x1 - x) + (y1 - y)*(y1 - y);
            
            // A zero-length segment keeps all gradients at zero, so the whole fill uses vertex 0's
            // entry.
            if (len2 != 0) {
                double invLen2 = 1.0 / len2;
                dIdX = (i1 - i0) * (x1 - x)* invLen2;
                dIdY = (i1 - i0) * (y1 - y)* invLen2;
                
                dQdX = (q1 - q0) * (x1 - x)* invLen2;
                dQdY = (q1 - q0) * (y1 - y)* invLen2;
            
            }
            
            return new ColormapPaintContext(_colorModel,
                                            x,
                                            y,
                                            i0,
                                            q0,
                                            dIdX,
                                            dIdY,
                                            dQdX,
                                            dQdY, 
                                            fColormap);
            
        } else {
            
            
            // get the vertices of the triangle
            Point2D pt0 = _xform.transform(fV0, null);
            Point2D pt1 = _xform.transform(fV1, null);
            Point2D pt2 = _xform.transform(fV2, null);

            double x = pt0.getX();
            double y = pt0.getY();
            double x1 = pt1.getX();
            double y1 = pt1.getY();
            double x2 = pt2.getX();
            double y2 = pt2.getY();
            
            double i0 = (double) fI0 * fColormap.getLength();
            double i1 = (double) fI1 * fColormap.getLength();
            double i2 = (double) fI2 * fColormap.getLength();
            
            double q0 = fQ0;
            double q1 = fQ1;
            double q2 = fQ2;
            
            double dIdX = 0.0;
            double dIdY = 0.0;
            
            double dQdX = 0.0;
            double dQdY = 0.0;
                          
            // Twice the signed area of the device-space triangle; it is zero when the vertices are
            // collinear, and then the fill is flat at vertex 0's values.
            double denom = (x*(y2 - y1) + x1*(y - y2) + x2*(y1 - y));
            
            if (denom != 0.0) {
                double invDenom = 1.0 / denom;
                // Solves for the plane through the three vertex values. Example: vertices (0,0),
                // (1,0), (0,1) with values 0, 1, 0 give denom = -1, dIdX = 1 and dIdY = 0.
                dIdX = (i0*(y2 - y1) + i1*(y - y2) + i2*(y1 - y)) * invDenom;
                dIdY = -(i0*(x2 - x1) + i1*(x - x2) + i2*(x1 - x)) * invDenom;
                
                dQdX = (q0*(y2 - y1) + q1*(y - y2) + q2*(y1 - y)) * invDenom;
                dQdY = -(q0*(x2 - x1) + q1*(x - x2) + q2*(x1 - x)) * invDenom;
            }
            
            return new ColormapPaintContext(_colorModel,
                                            x,
                                            y,
                                            i0,
                                            q0,
                                            dIdX,
                                            dIdY,
                                            dQdX,
                                            dQdY, 
                                            fColormap);        
        }
    } // end of createContext

    /**
     * Reports OPAQUE only when the colormap says it is not transparent, otherwise TRANSLUCENT.
     */
    public int getTransparency()
    {
        return fOpaque ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }
    
} // end of ColormapPaint
