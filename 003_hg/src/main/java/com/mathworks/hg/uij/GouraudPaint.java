/*
 * Fills a triangle with colors blended linearly between three packed ARGB vertex colors.
 * createContext maps the vertices into device space through the given transform, unpacks each
 * color into 0..1 channels and solves for each channel's gradient across that space. The inner
 * context then takes the channel values at the first transformed vertex and those gradients,
 * evaluates them across each requested tile, clamps to 0..1 and scales to 0..255. Alpha is blended
 * only when at least one vertex color is not fully opaque; otherwise it stays 1.0 everywhere.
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

public class GouraudPaint extends MWPaint
{
	private Point2D fVertex0;
	private Point2D fVertex1;
	private Point2D fVertex2;
	private int fPixel0;
	private int fPixel1;
	private int fPixel2;
	
	public GouraudPaint(Point2D aVertex0, int aPixel0,
                         Point2D aVertex1, int aPixel1,
                         Point2D aVertex2, int aPixel2)
	{
		super(areAllOpaque(aPixel0, aPixel1, aPixel2));
		fVertex0 = aVertex0;
		fVertex1 = aVertex1;
		fVertex2 = aVertex2;
		fPixel0 = aPixel0;
		fPixel1 = aPixel1;
		fPixel2 = aPixel2;
	}

	/**
	 * Builds a new array on each call, holding the three packed ints in vertex order, so a caller
	 * changing it does not change the paint.
	 */
	public int[] getColor() {
		int[] rColors = new int[3];
		rColors[0] = fPixel0;
		rColors[1] = fPixel1;
		rColors[2] = fPixel2;
		return rColors;
	}
	
	/**
	 * Tests only the top byte of each int; for example 0x80FF0000 has alpha 0x80, so any triangle
	 * using it counts as not opaque.
	 */
	private static boolean areAllOpaque(int aPixel0, int aPixel1, int aPixel2) {
		return ((aPixel0 & 0xFF000000) == 0xFF000000 &&
				(aPixel1 & 0xFF000000) == 0xFF000000 &&
				(aPixel2 & 0xFF000000) == 0xFF000000);
	}
	
	/**
	 * Holds each channel's value at device point (fX, fY) and its rate of change per pixel in x
	 * and y, so any pixel's channel is value + (x - fX) * d/dX + (y - fY) * d/dY.
	 */
	private class GouraudPaintContext extends MWPaintContext
	{
		private double fX;
		private double fY;
		private double fRed;
		private double fGreen;
		private double fBlue;
		private double fAlpha;
		
		private double f_dRdX;
		private double f_dRdY;
		private double f_dGdX;
		private double f_dGdY;
		private double f_dBdX;
		private double f_dBdY;
		private double f_dAdX;
		private double f_dAdY;

		public GouraudPaintContext(ColorModel aColorModel,
									double aX, double aY,
									double aRed,
									double aGreen,
									double aBlue,
									double aAlpha,
									double a_dRdx,
									double a_dRdy,
									double a_dGdx,
									double a_dGdy,
									double a_dBdx,
									double a_dBdy,
									double a_dAdx,
									double a_dAdy)
		{
			// Opacity comes from the enclosing paint, matching the check in createContext that
			// decides whether alpha is blended.
			super(GouraudPaint.this.isOpaque(), aColorModel);
			fX = aX;
			fY = aY;
			fRed = aRed;
			fGreen = aGreen;
			fBlue = aBlue;
			fAlpha = aAlpha;

			f_dRdX = a_dRdx;
			f_dRdY = a_dRdy;
			f_dGdX = a_dGdx;
			f_dGdY = a_dGdy;
			f_dBdX = a_dBdx;
			f_dBdY = a_dBdy;
			f_dAdX = a_dAdx;
			f_dAdY = a_dAdy;
		}
		
		@Override    
		public void dispose()
		{
		}

		/**
		 * Fills a new aW by aH raster whose top-left pixel lies at device point (aX, aY).
		 */
		@Override
		public Raster getRaster(int aX, int aY, int aW, int aH)
		{
			WritableRaster returnRaster = getColorModel().createCompatibleWritableRaster(aW, aH);

			int[] texel = null;
			double red;
			double green;
			double blue;
			double alpha;

			texel = new int[4];
			// Value at the tile's corner, extrapolated from the reference vertex; for example fRed
			// 0.2, f_dRdX 0.01 and aX - fX = 10 give 0.3.
			red = fRed + (aX - fX) * f_dRdX + (aY - fY) * f_dRdY;
			green = fGreen + (aX - fX) * f_dGdX + (aY - fY) * f_dGdY;
			blue = fBlue + (aX - fX) * f_dBdX + (aY - fY) * f_dBdY;
			alpha = fAlpha + (aX - fX) * f_dAdX + (aY - fY) * f_dAdY;

			double rowStartRed;
			double rowStartGreen;
			double rowStartBlue;
			double rowStartAlpha;

			rowStartRed = red;
			rowStartGreen = green;
			rowStartBlue = blue;
			rowStartAlpha = alpha;

			double wholerow_r; 
			double wholerow_g;
			double wholerow_b;
			double wholerow_a;
			
			// Rows step by the y gradient from the row start and columns by the x gradient, so
			// each pixel needs additions only, not a full evaluation.
			for (int yCounter=0; yCounter < aH; yCounter++)
    		{
		    	red = rowStartRed;
		    	green = rowStartGreen;
		    	blue = rowStartBlue;
		    	alpha = rowStartAlpha;

	        	for (int xCounter=0; xCounter < aW; xCounter++)
	        	{
				// The value is copied before the increment so column 0 uses the row-start value
				// itself.
				wholerow_r = red;
				wholerow_g = green;
				wholerow_b = blue;
				wholerow_a = alpha;
		
				red += f_dRdX;
				green += f_dGdX;
				blue += f_dBdX;
				alpha += f_dAdX;
		
                // Clamp color and alpha values to ranges between 0 and 1.0
				if (wholerow_r < 0.0)
				{
					// Pixels of a tile outside the triangle extrapolate past 0..1, so the clamp
					// keeps the scaled values within 0..255.
					wholerow_r = 0.0;
				}
				else if (wholerow_r > 1.0)
				{
					wholerow_r = 1.0;
				}
				
				
				if (wholerow_g < 0.0)
				{
					wholerow_g = 0.0;
				}
				else if (wholerow_g > 1.0)
				{
					wholerow_g = 1.0;
				}

				if (wholerow_b < 0.0)
				{
					wholerow_b = 0.0;
				}
				else if (wholerow_b > 1.0)
				{
					wholerow_b = 1.0;
				}

				if (wholerow_a < 0.0)
				{
					wholerow_a = 0.0;
				}
				else if (wholerow_a > 1.0)
				{
					wholerow_a = 1.0;
				}

				// Convert alpha and color values back to the range 0..255
				/* Colors are interpolated linearly without premultiplication by alpha,
				 * so no normalization by alpha is needed here.
				 */

				texel[0] = (int) (wholerow_r * 255.0);
				// The cast truncates rather than rounds, so 0.5 becomes 127 rather than 128.
				texel[1] = (int) (wholerow_g * 255.0);
				texel[2] = (int) (wholerow_b * 255.0);
				texel[3] = (int) (wholerow_a * 255.0);

				//Now save this texel into the raster
				returnRaster.setPixel(xCounter,yCounter,texel);
	    	}

	    	//switch to next row
	    	rowStartRed += f_dRdY;
	    	rowStartGreen += f_dGdY;
	    	rowStartBlue += f_dBdY;
	    	rowStartAlpha += f_dAdY;
    	}

    	return returnRaster;
    }

}
	
	@Override
	public PaintContext createContext(ColorModel aColorModel, Rectangle aDevRect, Rectangle2D aUserRect, AffineTransform aXform, RenderingHints aHints) {
		Point2D transVertex0 = null;
		Point2D transVertex1 = null;
		Point2D transVertex2 = null;
		
		// Passing null as the destination makes the transform return a new point; gradients are
		// then found in device space, matching the coordinates getRaster receives.
		transVertex0 = aXform.transform(this.fVertex0, transVertex0);
		transVertex1 = aXform.transform(this.fVertex1, transVertex1);
		transVertex2 = aXform.transform(this.fVertex2, transVertex2);

		double xScr0 = transVertex0.getX();
		double yScr0 = transVertex0.getY();
		double xScr1 = transVertex1.getX();
		double yScr1 = transVertex1.getY();
		double xScr2 = transVertex2.getX();
		double yScr2 = transVertex2.getY();

		// Unpacks 0xAARRGGBB; for 0xFF336699 red is 0x33 = 51, giving 0.2.
		double red0 = ((fPixel0 >> 16) & 0xFF) / 255.0;
		double green0 = ((fPixel0 >> 8) & 0xFF) / 255.0;
		double blue0 = (fPixel0 & 0xFF) / 255.0;
		double alpha0 = 1.0;

		double red1 = ((fPixel1 >> 16) & 0xFF) / 255.0;
		double green1 = ((fPixel1 >> 8) & 0xFF) / 255.0;
		double blue1 = (fPixel1 & 0xFF) / 255.0;
		double alpha1 = 1.0;

		double red2 = ((fPixel2 >> 16) & 0xFF) / 255.0;
		double green2 = ((fPixel2 >> 8) & 0xFF) / 255.0;
		double blue2 = (fPixel2 & 0xFF) / 255.0;
		double alpha2 = 1.0;
		
		// When opaque, alpha stays 1.0 and its gradients stay 0, so the context gives full alpha
		// throughout.
		if (!isOpaque()){
			alpha0 = ((fPixel0 >> 24) & 0xFF) / 255.0;
			alpha1 = ((fPixel1 >> 24) & 0xFF) / 255.0;
            alpha2 = ((fPixel2 >> 24) & 0xFF) / 255.0;            
        }
		
		// Its magnitude is twice the transformed triangle's area; it is zero when the three points
		// lie on one line.
		double det = xScr0 * (yScr2 - yScr1) + xScr1 * (yScr0 - yScr2) + xScr2 * (yScr1 - yScr0);
		
		double dRdX = 0.0;
		double dRdY = 0.0;
		double dGdX = 0.0;
		double dGdY = 0.0;
		double dBdX = 0.0;
		double dBdY = 0.0;
		double dAdX = 0.0;
		double dAdY = 0.0;

		// For a degenerate triangle every gradient stays 0, so the whole fill takes vertex 0's
		// color.
		if (det != 0.0)
		{
    		double idet = 1.0/det;
    		
		    // Slopes of the plane through the three (x, y, value) points; with vertices (0,0),
		    // (10,0), (0,10) and red 0, 1, 0, det is -100, dRdX = -10 / -100 = 0.1 and dRdY = 0.
		    dRdX = (red0 * (yScr2 - yScr1) + red1 * (yScr0 - yScr2) + red2 * (yScr1 - yScr0)) * idet;
		    dRdY = -(red0 * (xScr2 - xScr1) + red1 * (xScr0 - xScr2) + red2 * (xScr1 - xScr0)) * idet;

		    dGdX = (green0 * (yScr2 - yScr1) + green1 * (yScr0 - yScr2) + green2 * (yScr1 - yScr0)) * idet;
		    dGdY = -(green0 * (xScr2 - xScr1) + green1 * (xScr0 - xScr2) + green2 * (xScr1 - xScr0)) * idet;

		    dBdX = (blue0 * (yScr2 - yScr1) + blue1 * (yScr0 - yScr2) + blue2 * (yScr1 - yScr0)) * idet;
		    dBdY = -(blue0 * (xScr2 - xScr1) + blue1 * (xScr0 - xScr2) + blue2 * (xScr1 - xScr0)) * idet;

		    if (!isOpaque()){
		        dAdX = (alpha0 * (yScr2 - yScr1) + alpha1 * (yScr0 - yScr2) + alpha2 * (yScr1 - yScr0)) * idet;
		        dAdY = -(alpha0 * (xScr2 - xScr1) + alpha1 * (xScr0 - xScr2) + alpha2 * (xScr1 - xScr0)) * idet;
		    }
		}
		
		// Vertex 0 in device space is the reference point from which the context measures every
		// pixel.
		return new GouraudPaintContext(aColorModel, xScr0, yScr0, red0, green0, blue0, alpha0, dRdX, dRdY, dGdX, dGdY, dBdX, dBdY, dAdX, dAdY);
	}


	@Override
	public Dimension getBestTextureSize()
	{
		return new Dimension(-1, -1);
	}

}
