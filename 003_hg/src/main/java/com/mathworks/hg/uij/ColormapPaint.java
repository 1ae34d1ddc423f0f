/*
 * Paints a filled triangle or a line segment by mapping linearly interpolated values through a
 * ColorMap. A constructor stores the vertices and, per vertex, i*q and q; createContext transforms
 * the vertices to device space, scales the i*q terms by the colormap length and solves for
 * per-pixel steps of both values. The ColormapPaintContext then walks each raster row adding those
 * steps and looks up a colormap entry from the ratio of the two. fIsLine chooses the two-vertex or
 * three-vertex setup.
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
    The class that implements the fill, interpolated or not,
    the paint method is implemented by the superclass
*/
public class ColormapPaint extends MWPaint {

    /*Vertices*/
    private Point2D fV0, fV1, fV2;
    
    /*Colors*/
    private float fI0, fI1, fI2, fQ0, fQ1, fQ2;
    
    /*ColorMap*/
    private ColorMap fColormap = null;
    
    /* true when painting a line rather than a triangle */
    private boolean fIsLine;

    /* if the vertex of the Triangle are colored returns the color */
    private int [] fColorArray; 
    
    
    
    public ColormapPaint(float v0x, float v0y, float i0, float q0, float v1x, float v1y,
                         float i1, float q1, float v2x, float v2y, float i2, float q2,
                         ColorMap colormap ) {
        super(!colormap.isTransparent());
        fV0 = new Point2D.Float(v0x, v0y);
        fV1 = new Point2D.Float(v1x, v1y);
        fV2 = new Point2D.Float(v2x, v2y);
        
        // Triangle only: each vertex's colormap index is resolved once from its scaled value and
        // kept for getColor; the line constructor leaves this array null.
        fColorArray = new int[3];
        fColorArray[0] = colormap.getIndexFromScaled(i0);
        fColorArray[1] = colormap.getIndexFromScaled(i1);
        fColorArray[2] = colormap.getIndexFromScaled(i2);
        
        // Storing i*q beside q lets the context interpolate both linearly and divide back, so at a
        // vertex the ratio gives that vertex's i times the colormap length.
        fI0 = i0*q0;
        fI1 = i1*q1;
        fI2 = i2*q2;
        fQ0 = q0;
        fQ1 = q1;
        fQ2 = q2;
        fColormap = colormap;
        fIsLine = false;
    }
    
    public int[] getColor()
    {
	return fColorArray;	
    }
    
    public ColormapPaint(float x0, float y0, float i0, 
                    float q0, float x1, float y1, 
                    float i1, float q1, ColorMap colormap)
    {
        super(!colormap.isTransparent());
        fV0 = new Point2D.Float(x0, y0);
        fV1 = new Point2D.Float(x1, y1);
        
        fI0 = i0*q0;
        fI1 = i1*q1;
        fQ0 = q0;
        fQ1 = q1;
        fColormap = colormap;
        fIsLine = true;
    }   
    
    private class ColormapPaintContext extends MWPaintContext {
        
        private double fX, fY, fI, fQ;
        private double f_dIdX, f_dIdY, f_dQdX, f_dQdY;
        private ColorMap fColormap = null;
        
        
        public ColormapPaintContext(ColorModel fColorModel, double x, 
                            double y, double i, double q, 
                            double dIdX, double dIdY, double dQdX, double dQdY,
                            ColorMap colormap)
        {
            super(!colormap.isTransparent(),fColorModel);
            fX = x;
            fY = y;
            fI = i; 
            fQ = q;
            f_dIdX = dIdX;
            f_dIdY = dIdY;
            f_dQdX = dQdX;
            f_dQdY = dQdY;            
            fColormap = colormap;
        }

        @Override
        public void dispose() {
            
        }

        @Override
        public Raster getRaster(int x, int y, int w, int h) {
            WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
            int hight, index;
            double tone;
            // Values at the raster's top-left pixel are extrapolated from the anchor once; every
            // later pixel is reached by additions only.
            double dx = x -fX;
            double dy = y -fY;
            double i1 = fI + dx*f_dIdX + dy*f_dIdY;
            double q1 = fQ + dx*f_dQdX + dy*f_dQdY;
            double i2, q2;
            for (hight=0; hight<h; hight++)
            {
                i2 = i1;
                q2 = q1;
		for (int width = 0;width < w ;width++) 
                {
                    // Example: a vertex with i = 0.5, q = 2 and a colormap length of 64 stores fI0
                    // = 1.0, becomes fI = 64 in createContext, and gives tone 64 / 2 = 32 here.
                    tone = (double) i2/ (double) q2;
                    index = fColormap.getIndexFromDirect( tone );
		    raster.setPixel(width, hight, fColormap.getIntArrayColor(index) );
                    i2    = i2 + f_dIdX;
                    q2    = q2 + f_dQdX;
		}
                // i1 and q1 hold the start of each row, so the next row starts one y step from the
                // previous row start, not from the row's last pixel.
                i1 = i1 + f_dIdY;
                q1 = q1 + f_dQdY;
            }
            return raster;
        }

    }



    @Override
    public PaintContext createContext(ColorModel colorModel,
                                    Rectangle deviceBoundsRect,
                                    Rectangle2D userBoundsRect,
                                    AffineTransform affTransform,
                                    RenderingHints hint)
    {
        
        double f_dIdX, f_dIdY, f_dQdX, f_dQdY, fX, fY, fI, fQ;
        
        if( fIsLine )
        {
            Point2D P0 = affTransform.transform( fV0 , null );
            Point2D P1 = affTransform.transform( fV1 , null );
		
	/* The steps to advance, I and Q along the scan-lines */
            fX = P0.getX();
            fY = P0.getY();
            double fX1 = P1.getX();
            double fY1 = P1.getY();
		
            fI  = (double) fI0*fColormap.getLength();
            fQ  = fQ0;
            double fI1  = (double) this.fI1*fColormap.getLength();
            double fQ1  = this.fQ1;
            f_dIdX = 0.0;
            f_dIdY = 0.0;
            f_dQdX = 0.0;
            f_dQdY = 0.0;
            // g is the squared segment length; each step is the value change times one direction
            // component over that squared length, so values change only along the segment and stay
            // constant across it. Example: P0 (0,0), P1 (10,0), fI 0, fI1 100 gives dIdX 10, dIdY
            // 0.
            double g = ( fX1 - fX ) * ( fX1 - fX ) + ( fY1 - fY ) * ( fY1 - fY );
            // A zero-length segment keeps every step at zero, so the whole area gets vertex 0's
            // color.
            if( g != 0.0 )
            {
                g = 1.0/g;
                f_dIdX = (double) (( fI1 - fI ) * ( fX1 - fX ) * g);
                f_dIdY = (double) (( fI1 - fI ) * ( fY1 - fY )* g);
                f_dQdX = (double) (( fQ1 - fQ ) * ( fX1 - fX ) * g);
                f_dQdY = (double) (( fQ1 - fQ ) * ( fY1 - fY ) * g);
            }
            return new ColormapPaintContext( colorModel, fX, fY, fI,
                                              fQ, f_dIdX, f_dIdY, f_dQdX, f_dQdY, fColormap );
        }
        Point2D P0 = affTransform.transform( fV0 , null );
        Point2D P1 = affTransform.transform( fV1 , null );
	Point2D P2 = affTransform.transform( fV2 , null );
		
	/* The steps to advance, I and Q along the scan-lines */
	fX = P0.getX();
	fY = P0.getY();
	double fX1 = P1.getX();
	double fY1 = P1.getY();
	double fX2 = P2.getX();
	double fY2 = P2.getY();
        
        fI  = (double) fI0*fColormap.getLength();
	double fI1  = (double) this.fI1*fColormap.getLength();
	double fI2  = (double) this.fI2*fColormap.getLength();
	fQ  = fQ0;
	double fQ1  = this.fQ1;
	double fQ2  = this.fQ2;
        
	f_dIdX = 0;
	f_dIdY = 0;

	f_dQdX = 0;
	f_dQdY = 0;
	// g is twice the signed area of the transformed triangle; the steps below are the gradient of
	// the plane through the three values, by Cramer's rule. Example: P0 (0,0), P1 (1,0), P2 (0,1)
	// gives g = -1, dIdX = fI1 - fI and dIdY = fI2 - fI.
	double g = fX * ( fY2 - fY1 ) + fX1 * ( fY - fY2 ) + fX2 * ( fY1 - fY );
	// Collinear vertices leave g zero, so the steps stay zero and the paint is flat at vertex 0's
	// value.
	if( g != 0 )
	{
		g = 1/g;
		f_dIdX = ( fI * ( fY2 - fY1 ) + fI1 * ( fY - fY2 ) + fI2 * ( fY1 - fY ) ) * g;
		f_dIdY = -( fI * ( fX2 - fX1 ) + fI1 * ( fX - fX2 ) + fI2 * ( fX1 - fX ) ) * g;

		f_dQdX = ( fQ * ( fY2 - fY1 ) + fQ1 * ( fY - fY2 ) + fQ2 * ( fY1 - fY ) ) * g;
		f_dQdY = -( fQ * ( fX2 - fX1 ) + fQ1 * ( fX - fX2 ) + fQ2 * ( fX1 - fX ) ) * g;
        }
        return new ColormapPaintContext( colorModel, fX, fY, fI, fQ, f_dIdX,
                                              f_dIdY, f_dQdX, f_dQdY, fColormap);
    }

     /**
      * Return the width and height of the best supported texture size
      */
     @Override
     public Dimension getBestTextureSize() {
        return new Dimension(-1, -1); 
     }    
    
}
