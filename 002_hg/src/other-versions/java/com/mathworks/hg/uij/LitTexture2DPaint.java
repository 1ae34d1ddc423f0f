package com.mathworks.hg.uij;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

////
//// a class that enables Java Renderer pipeline to paint (fill)
//// shapes (triangle or line segment) with a lit texture map.
////
//// ------------------------
//// Usage:
//// ------------------------
////
//// For a triangle, the public constructor is:
////
//// LitTexture2DPaint(v0x, v0y, v0u, v0v, v0q, v0rad, v0gad, v0bad, v0rs, v0gs, v0bs,
////                   v1x, v1y, v1u, v1v, v1q, v1rad, v1gad, v1bad, v1rs, v1gs, v1bs,
////                   v2x, v2y, v2u, v2v, v2q, v2rad, v2gad, v2bad, v2rs, v2gs, v2bs,
////                   texturemap)
////
//// For a line segment, the public constructor is:
////
//// LitTexture2DPaint(v0x, v0y, v0u, v0v, v0q, v0rad, v0gad, v0bad, v0rs, v0gs, v0bs,
////                   v1x, v1y, v1u, v1v, v1q, v1rad, v1gad, v1bad, v1rs, v1gs, v1bs,
////                   texturemap)
////
//// The following parameters must be specified in the constructor:
////
//// (vx, vy) are the vertex coordinates
//// (vu, vv) are the texture map coordinates.
//// vq is the q coefficient of the vertex. The texture coordinates are
//// multiplied by vq, and the interpolated products are divided by the
//// interpolated q. Set vq = 1 to get standard paint.
//// (vrs,vgs,vbs) are the specular lighting coefficients in RGB color (float)
//// (vrad,vgad,vbad) are the ambient/diffuse lighting coefficients in RGB color (float)
//// texturemap is an instance of com.mathworks.hg.uij.TextureMap
////

public class LitTexture2DPaint implements Paint {

	// vertex coordinates and texture coordinates
	
	private Point2D fVertex0;
	private Point2D fVertex1;
	private Point2D fVertex2;
	private Point2D fTCoords0;
	private Point2D fTCoords1;
	private Point2D fTCoords2;
	
  // q coefficients to help with perspective effects
  
	private float fQ0;
	private float fQ1;
	private float fQ2;

  // coefficients of ambient/diffuse (RGB) and specular (RS/GS/BS) lighting
	
	private double[] fAD0;
	private double[] fAD1;
	private double[] fAD2;
	private double[] fS0;
	private double[] fS1;
	private double[] fS2;
    
	// True if this is a line segment (only two vertices)

	private boolean fIsLine;
	
	// The texture map 

	private TextureMap fTexture = null;
	
	// True if no transparency
	// Calculated in constructor

	private boolean fOpaque = true;

	/**
	 * Construct this paint for an existing 2D triangle. Public constructor.
	 * 
	 * @param tx0  -  x coordinate of vertex 0 of triangle 
	 * @param ty0  -  y coordinate of vertex 0 of triangle 
	 * @param tu0  -  texture u coordinate at vertex 0 of triangle 
	 * @param tv0  -  texture v coordinate at vertex 0 of triangle 
	 * @param tq0  -  q coefficient at vertex 0 of triangle (multiplies tu0 and tv0) 
	 * @param rad0 -  ambient and/or diffuse lighting coefficient of red at vertex 0 of triangle
	 * @param gad0 -  ambient and/or diffuse lighting coefficient of green at vertex 0 of triangle
	 * @param bad0 -  ambient and/or diffuse lighting coefficient of blue at vertex 0 of triangle
	 * @param rs0  -  specular highlight of red at vertex 0 of triangle
	 * @param gs0  -  specular highlight of green at vertex 0 of triangle
	 * @param bs0  -  specular highlight of blue at vertex 0 of triangle
	 * 
	 * @param tx1  -  x coordinate of vertex 1 of triangle 
	 * @param ty1  -  y coordinate of vertex 1 of triangle 
	 * @param tu1  -  texture u coordinate at vertex 1 of triangle 
	 * @param tv1  -  texture v coordinate at vertex 1 of triangle
	 * @param tq1  -  q coefficient at vertex 1 of triangle (multiplies tu1 and tv1) 
	 * @param rad1 -  ambient and/or diffuse lighting coefficient of red at vertex 1 of triangle
	 * @param gad1 -  ambient and/or diffuse lighting coefficient of green at vertex 1 of triangle
	 * @param bad1 -  ambient and/or diffuse lighting coefficient of blue at vertex 1 of triangle
	 * @param rs1  -  specular highlight of red at vertex 1 of triangle
	 * @param gs1  -  specular highlight of green at vertex 1 of triangle
	 * @param bs1  -  specular highlight of blue at vertex 1 of triangle
	 * 
	 * @param tx2  -  x coordinate of vertex 2 of triangle 
	 * @param ty2  -  y coordinate of vertex 2 of triangle 
	 * @param tu2  -  texture u coordinate at vertex 2 of triangle 
	 * @param tv2  -  texture v coordinate at vertex 2 of triangle
	 * @param tq2  -  q coefficient at vertex 2 of triangle (multiplies tu2 and tv2) 
	 * @param rad2 -  ambient and/or diffuse lighting coefficient of red at vertex 2 of triangle
	 * @param gad2 -  ambient and/or diffuse lighting coefficient of green at vertex 2 of triangle
	 * @param bad2 -  ambient and/or diffuse lighting coefficient of blue at vertex 2 of triangle
	 * @param rs2  -  specular highlight of red at vertex 2 of triangle
	 * @param gs2  -  specular highlight of green at vertex 2 of triangle
	 * @param bs2  -  specular highlight of blue at vertex 2 of triangle
	 * 
	 * @param texture - the texture map
	 */
	public LitTexture2DPaint(
	    float tx0,
	    float ty0,
	    float tu0,
	    float tv0,
	    float tq0,
	    float rad0,
	    float gad0,
	    float bad0,
	    float rs0,
	    float gs0,
	    float bs0,
	    
	    float tx1,
	    float ty1,
	    float tu1,
	    float tv1,
	    float tq1,
	    float rad1,
	    float gad1,
	    float bad1,
	    float rs1,
	    float gs1,
	    float bs1,
	    
	    float tx2,
	    float ty2,
	    float tu2,
	    float tv2,
	    float tq2,
	    float rad2,
	    float gad2,
	    float bad2,
	    float rs2,
	    float gs2,
	    float bs2,
	    
	    TextureMap texture) 
	{	
		// Save the vertex coords and texture coords

		fVertex0 = new Point2D.Float(tx0, ty0);
		fVertex1 = new Point2D.Float(tx1, ty1);
		fVertex2 = new Point2D.Float(tx2, ty2);
		// Texture coordinates are stored premultiplied by q, so that u*q, v*q and q can each be
		// interpolated linearly in screen space. Dividing the two interpolated products by the
		// interpolated q gives perspective-correct texels; with q = 1 everywhere this reduces to
		// plain affine mapping.
		fTCoords0 = new Point2D.Float(tu0*tq0, tv0*tq0);
		fTCoords1 = new Point2D.Float(tu1*tq1, tv1*tq1);
		fTCoords2 = new Point2D.Float(tu2*tq2, tv2*tq2);
		
		// Save q coefficients
		
		fQ0 = tq0;
		// The q values are kept apart from the premultiplied coordinates because getRaster divides
		// by the interpolated q; a q of zero at every vertex makes that division produce NaN or
		// infinity.
		fQ1 = tq1;
		fQ2 = tq2;
		
		// lighting coefficients
	  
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
		  
		// This is a triangle surface (use fVertex2)
		
		fIsLine = false;
		
		// Save the texture map and check transparency
		
		fTexture = texture;
		// The texture must be non-null here, since checkTransparency dereferences it at once.
		checkTransparency();
	}

	/**
	 * Construct this paint for an existing 2D line segment. Public constructor
	 * 
	 * @param tx0  -  x coordinate of vertex 0 of line segment 
	 * @param ty0  -  y coordinate of vertex 0 of line segment 
	 * @param tu0  -  texture u coordinate at vertex 0 of line segment 
	 * @param tv0  -  texture v coordinate at vertex 0 of line segment 
	 * @param tq0  -  q coefficient at vertex 0 of line segment (multiplies tu0 and tv0) 
	 * @param rad0 -  ambient and/or diffuse lighting coefficient of red at vertex 0 of line segment
	 * @param gad0 -  ambient and/or diffuse lighting coefficient of green at vertex 0 of line segment
	 * @param bad0 -  ambient and/or diffuse lighting coefficient of blue at vertex 0 of line segment
	 * @param rs0  -  specular highlight of red at vertex 0 of line segment
	 * @param gs0  -  specular highlight of green at vertex 0 of line segment
	 * @param bs0  -  specular highlight of blue at vertex 0 of line segment
	 * 
	 * @param tx1  -  x coordinate of vertex 1 of line segment 
	 * @param ty1  -  y coordinate of vertex 1 of line segment 
	 * @param tu1  -  texture u coordinate at vertex 1 of line segment 
	 * @param tv1  -  texture v coordinate at vertex 1 of line segment
	 * @param tq1  -  q coefficient at vertex 1 of line segment (multiplies tu1 and tv1) 
	 * @param rad1 -  ambient and/or diffuse lighting coefficient of red at vertex 1 of line segment
	 * @param gad1 -  ambient and/or diffuse lighting coefficient of green at vertex 1 of line segment
	 * @param bad1 -  ambient and/or diffuse lighting coefficient of blue at vertex 1 of line segment
	 * @param rs1  -  specular highlight of red at vertex 1 of line segment
	 * @param gs1  -  specular highlight of green at vertex 1 of line segment
	 * @param bs1  -  specular highlight of blue at vertex 1 of line segment
	 * 
	 * @param texture - the texture map
	 */
  public LitTexture2DPaint(
      float tx0,
      float ty0,
      float tu0,
      float tv0,
      float tq0,
      float rad0,
      float gad0,
      float bad0,
      float rs0,
      float gs0,
      float bs0,
      
      float tx1,
      float ty1,
      float tu1,
      float tv1,
      float tq1,
      float rad1,
      float gad1,
      float bad1,
      float rs1,
      float gs1,
      float bs1,
      
      TextureMap texture) 
  {
    // Save the vertex coords and texture coords
    
    fVertex0 = new Point2D.Float(tx0, ty0);
    fVertex1 = new Point2D.Float(tx1, ty1);
    // The line form never sets fVertex2, fTCoords2, fQ2, fAD2 or fS2; createContext reads them
    // only when fIsLine is false, so they can stay null.
    fTCoords0 = new Point2D.Float(tu0*tq0, tv0*tq0);
    fTCoords1 = new Point2D.Float(tu1*tq1, tv1*tq1);
    
    // Save q coefficients
    
    fQ0 = tq0;
    fQ1 = tq1;
    
    // lighting coefficients
      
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
      
    // This is a line segment
    
    fIsLine = true;
    
    // Save the texture map and check transparency
    
    fTexture = texture;
    checkTransparency();
  }

	/**
	 * Set up the fOpaque variable from the transparency of the
	 * texture map.
	 */
	private void checkTransparency() {
		// Opacity is fixed at construction; later changes to the texture's alpha are not seen by
		// getTransparency.
		fOpaque = ( fTexture.isTransparent() ? false : true );
	}
	
	/**
	 * Inner class. The PaintContext for this Paint, used to
	 * fill the pixels in the requested rectangle by interpolating
	 * texture coordinates and lighting from the reference position.
	 */
	private class LitTexture2DPaintContext implements PaintContext {

	  // Color model passed to createContext (getColorModel always returns the default RGB model) 
	
		private ColorModel fColorModel;
		
	  // Reference position (transformed vertex 0)
		
		private double fX;
		private double fY;
		
		// interpolation info
		
		private double fUQ;
		private double fVQ;
		private double fQ;
		private double fRAD;
		private double fGAD;
		private double fBAD;
		private double fRS;
		private double fGS;
		private double fBS;
		
		// constant du/dx, du/dy, etc...
		
		private double f_dUQdX, f_dUQdY;
		private double f_dVQdX, f_dVQdY;
		private double f_dQdX, f_dQdY;
		private double f_dRADdX, f_dRADdY;
		private double f_dGADdX, f_dGADdY;
		private double f_dBADdX, f_dBADdY;
		private double f_dRSdX, f_dRSdY;
		private double f_dGSdX, f_dGSdY;
		private double f_dBSdX, f_dBSdY;
		
	  // The associated texture map
	  
		private TextureMap fTexture;
		
	  // Constructor
		
		public LitTexture2DPaintContext(
		    ColorModel colorModel, 
		    double x,
		    double y, 
		    double uq,
		    double vq,
		    double q,
		    double ad_r,
		    double ad_g,
		    double ad_b,
        double s_r,
        double s_g,
        double s_b,
		    
		    double du_dq_dx,
		    double du_dq_dy,
		    double dv_dq_dx,
		    double dv_dq_dy,
		    double dq_dx,
		    double dq_dy,
		    double dad_r_dx,
		    double dad_r_dy,
		    double dad_g_dx,
		    double dad_g_dy,
		    double dad_b_dx,
		    double dad_b_dy,
        double ds_r_dx,
        double ds_r_dy,
        double ds_g_dx,
        double ds_g_dy,
        double ds_b_dx,
        double ds_b_dy,

		    TextureMap texture) 
		{
			// The color model is stored but never used, since getColorModel always returns the
			// default RGB model.
			fColorModel = colorModel;
			fX = x;
			fY = y;
			fUQ = uq;
			fVQ = vq;
			fQ = q;
		   fRAD = ad_r;
		   fGAD = ad_g;
		   fBAD = ad_b;
		   fRS = s_r;
		   fGS = s_g;
		   fBS = s_b;
			f_dUQdX = du_dq_dx;
			f_dUQdY = du_dq_dy;
			f_dVQdX = dv_dq_dx;
			f_dVQdY = dv_dq_dy;
			f_dQdX = dq_dx;
			f_dQdY = dq_dy;
			f_dRADdX = dad_r_dx;
			f_dRADdY = dad_r_dy;
			f_dGADdX = dad_g_dx;
			f_dGADdY = dad_g_dy;
			f_dBADdX = dad_b_dx;
			f_dBADdY = dad_b_dy;
			f_dRSdX = ds_r_dx;
			f_dRSdY = ds_r_dy;
			f_dGSdX = ds_g_dx;
			f_dGSdY = ds_g_dy;
			f_dBSdX = ds_b_dx;
			f_dBSdY = ds_b_dy;
			
   		fTexture = texture;
		}
		
    /**
     * Dispose the paint context (nothing to do here)
     */
    @Override
    public void dispose() {}

    /**
     * Return the color model (only RGB supported here, independent
     * of color model passed to createContext)
     */
    @Override
    public ColorModel getColorModel() {
    	// The raster in getRaster is built from this model, so the pixel layout is always 8-bit
    	// RGBA, whatever model the caller asked for.
    	return ColorModel.getRGBdefault();
    }

    /**
     * Return the raster with the lit texture map for the rectangle
     * (x, y, w, h). Alpha is taken from the texture map.
     */
    @Override
    public Raster getRaster(int x, int y, int w, int h) {
   
    	// Allocate the space    	
    	
    	WritableRaster raster = getColorModel().createCompatibleWritableRaster( w, h );
    	
    	// Fill it in

    	double qXorg = this.fX;
    	double qYorg = this.fY;
    	double dUQ, dVQ, dQ, dRAD, dGAD, dBAD, dRS, dGS, dBS, dUQv, dVQv, dQv, dRADv, dGADv, dBADv, dRSv, dGSv, dBSv;
    	double RAD, GAD, BAD, RS, GS, BS;
    	int i, j;
    	int texel_i, texel_j;
    	int[] rgba;
    	double texel_r, texel_g, texel_b;
    	
    	// values at the upper left corner of the requested rectangle

    	dUQv = this.fUQ + ( x - qXorg )*this.f_dUQdX + ( y - qYorg )*this.f_dUQdY;
    	dVQv = this.fVQ + ( x - qXorg )*this.f_dVQdX + ( y - qYorg )*this.f_dVQdY;
    	dQv = this.fQ + ( x - qXorg )*this.f_dQdX + ( y - qYorg )*this.f_dQdY;
    	dRADv = this.fRAD + ( x - qXorg )*this.f_dRADdX + ( y - qYorg )*this.f_dRADdY;
    	dGADv = this.fGAD + ( x - qXorg )*this.f_dGADdX + ( y - qYorg )*this.f_dGADdY;
    	dBADv = this.fBAD + ( x - qXorg )*this.f_dBADdX + ( y - qYorg )*this.f_dBADdY;
    	dRSv = this.fRS + ( x - qXorg )*this.f_dRSdX + ( y - qYorg )*this.f_dRSdY;
      dGSv = this.fGS + ( x - qXorg )*this.f_dGSdX + ( y - qYorg )*this.f_dGSdY;
    	dBSv = this.fBS + ( x - qXorg )*this.f_dBSdX + ( y - qYorg )*this.f_dBSdY;
    	
    	// Each row is stepped by the y gradients and each pixel by the x gradients, so every pixel
    	// costs additions only instead of a full plane evaluation. Over wide spans, rounding can
    	// build up.
    	for( j = 0; j < h; j++ ) {
    		dUQ = dUQv;
    		dVQ = dVQv;
    		dQ = dQv;
    		dRAD = dRADv;
    		dGAD = dGADv;
    		dBAD = dBADv;
    		dRS = dRSv;
    		dGS = dGSv;
    		dBS = dBSv;
    		
    		for( i = 0; i < w; i++ ) {
    			
    			// This is the perspective divide. Floor instead of truncation keeps negative
    			// coordinates on the correct texel, so -0.5 maps to -1, not 0. Any wrapping or
    			// clamping of out-of-range indices is left to the TextureMap.
    			texel_i = (int) Math.floor( dUQ/dQ );
    			texel_j = (int) Math.floor( dVQ/dQ );
          rgba = fTexture.getIntArrayColor( texel_i, texel_j );

    			// Calculate texel color and adjust for constrained lighting
    			
    			texel_r = (double) rgba[0]/255.0;
    			texel_g = (double) rgba[1]/255.0;
    			texel_b = (double) rgba[2]/255.0;
    			// The interpolated coefficients can leave [0, 1] outside the triangle, and the
    			// paint context may be asked for pixels outside it, so each coefficient is clamped
    			// before use.
    			RAD = ( dRAD < 0.0 ? 0.0 : ( dRAD > 1.0 ? 1.0 : dRAD ) ); //min & max 
    			GAD = ( dGAD < 0.0 ? 0.0 : ( dGAD > 1.0 ? 1.0 : dGAD ) );
    			BAD = ( dBAD < 0.0 ? 0.0 : ( dBAD > 1.0 ? 1.0 : dBAD ) );
    			RS = ( dRS < 0.0 ? 0.0 : ( dRS > 1.0 ? 1.0 : dRS ) );
    			GS = ( dGS < 0.0 ? 0.0 : ( dGS > 1.0 ? 1.0 : dGS ) );
    			BS = ( dBS < 0.0 ? 0.0 : ( dBS > 1.0 ? 1.0 : dBS) );
    			// The lit color is the ambient/diffuse-modulated texel plus the specular term. For
    			// example, 0.5*0.8 + 0.3 = 0.7, which becomes floor(178.5) = 178.
    			texel_r = RAD*texel_r + RS;
    			texel_g = GAD*texel_g + GS;
    			texel_b = BAD*texel_b + BS;
    			// The sum can exceed 1 when the specular term is large, so it is clamped again
    			// before scaling to 0..255.
    			texel_r = ( texel_r < 0.0 ? 0.0 : (texel_r > 1.0 ? 1.0 : texel_r ) );
    			texel_g = ( texel_g < 0.0 ? 0.0 : (texel_g > 1.0 ? 1.0 : texel_g ) );
      		texel_b = ( texel_b < 0.0 ? 0.0 : (texel_b > 1.0 ? 1.0 : texel_b ) );
          // Writing into the array that getIntArrayColor returned is fine only because MapBuffer
          // builds a new array on every call.
          rgba[0] = (int) Math.floor(255.0*texel_r);
          rgba[1] = (int) Math.floor(255.0*texel_g);
          rgba[2] = (int) Math.floor(255.0*texel_b);

          
          // Write back to raster
          
          raster.setPixel( i, j, rgba );
          
          // increment 
          
          dUQ = dUQ + this.f_dUQdX;
          dVQ = dVQ + this.f_dVQdX;
          dQ = dQ + this.f_dQdX;
          dRAD = dRAD + this.f_dRADdX;
          dGAD = dGAD + this.f_dGADdX;
          dBAD = dBAD + this.f_dBADdX;
          dRS = dRS + this.f_dRSdX;
          dGS = dGS + this.f_dGSdX;
          dBS = dBS + this.f_dBSdX;
          
    		}

     	// The row-start values are advanced by the y gradients only; the x-stepped values from the
     	// inner loop are discarded.
     	dUQv = dUQv + this.f_dUQdY;
    	dVQv = dVQv + this.f_dVQdY;
    	dQv = dQv + this.f_dQdY;
    	dRADv = dRADv + this.f_dRADdY;
    	dGADv = dGADv + this.f_dGADdY;
    	dBADv = dBADv + this.f_dBADdY;
    	dRSv = dRSv + this.f_dRSdY;
      dGSv = dGSv + this.f_dGSdY;
    	dBSv = dBSv + this.f_dBSdY;
  
    	}

    	return raster;
    	
    } // End of getRaster 
    
	} // End of inner class LitTexture2DPaintContext
	
  /**
   * Create and return the paint context.
   * (geometry and parameters have already been set in constructor)
   */
  @Override
  public PaintContext createContext(
      ColorModel colorModel, 
      Rectangle deviceBounds,
      Rectangle2D userBounds,
      AffineTransform xform,
      RenderingHints hints) 
  {	
  
    // *** Define variables that will be passed to the paint context *** //
 	
    // reference position
    
    double qX, qY;
    
    // q coefficients help with perspective projection
    
    double q0, q1, q2;
    
    // deltas of u, v and q
        
    double du_dX, du_dY, dv_dX, dv_dY, dq_dX, dq_dY;
    
    // lighting coefficients at reference position
    
    double rad0, gad0, bad0, rs0, gs0, bs0;
    
    // lighting deltas
    
    double drad_dX, drad_dY;
    double dgad_dX, dgad_dY;
    double dbad_dX, dbad_dY;
    double drs_dX, drs_dY;
    double dgs_dX, dgs_dY;
    double dbs_dX, dbs_dY;
    
    // Transformed vertex locations and texture map size
    
    double tx0, tx1, ty0, ty1;
    double tu, tv;
    
    // *** Process vertex locations / texture coordinates *** //
    
    // transform current vertex and next vertex
    
    Point2D fV0 = xform.transform( this.fVertex0, null );
    Point2D fV1 = xform.transform( this.fVertex1, null );

    // recover transformed vertices (x,y)
    
    tx0 = fV0.getX();
    ty0 = fV0.getY();
    tx1 = fV1.getX();
    ty1 = fV1.getY();
    
    // recover tex map width and height
    
    tu = (double) fTexture.getWidth();
    tv = (double) fTexture.getHeight();
    
    // texture u and v at reference position. these are the
    // u and v values times width (also height); that way,
    // interpolation maps these scaled values from 0 to width or height.
    
    double u_v0 = tu * this.fTCoords0.getX();
    // Here "v0" and "w0" name vertices 0 and 1, not the texture v axis; the suffix 0 means u and
    // the suffix 1 means v.
    double u_v1 = tv * this.fTCoords0.getY();
    double u_w0 = tu * this.fTCoords1.getX();
    double u_w1 = tv * this.fTCoords1.getY();
 
    // Q coefficients 
    
    q0 = this.fQ0;
    q1 = this.fQ1;
 
    // ambient/diffuse coefficients
    
    rad0 = this.fAD0[0];
    gad0 = this.fAD0[1];
    bad0 = this.fAD0[2];
    
    // save copies for delta computations below
    
    double r1 = this.fAD1[0];
    double g1 = this.fAD1[1];
    double b1 = this.fAD1[2];
    
    
    // specular coefficients 
    
    rs0 = this.fS0[0];
    gs0 = this.fS0[1];
    bs0 = this.fS0[2];
    
    double rs1 = this.fS1[0];
    double gs1 = this.fS1[1];
    double bs1 = this.fS1[2];

    // initialize: avoids error complaint about possibly-not-initialized
    
    du_dX = du_dY = dv_dX = dv_dY = dq_dX = dq_dY = 0.0;
    drad_dX = drad_dY = dgad_dX = dgad_dY = dbad_dX = dbad_dY = 0.0;
    drs_dX = drs_dY = dgs_dX = dgs_dY = dbs_dX = dbs_dY = 0.0;
    double P = 0.0;
    
    // A line has no second independent direction, so each attribute's change is projected onto the
    // segment direction: the gradient is (delta along the segment) * (dx, dy) / |d|^2. For
    // example, a segment from (0, 0) to (4, 0) with u going from 0 to 8 gives du/dX = 2 and du/dY
    // = 0.
    if ( fIsLine == true ) {
    	
    	// *** Calculate linear mapping for line segment
    	
    	// reference
    	
    	qX = tx0;
    	qY = ty0;

    	// deltas
    
    	P = (tx1 - tx0)*(tx1 - tx0) + (ty1 - ty0)*(ty1 - ty0);
    	// A zero-length segment leaves every gradient at 0, so all pixels take vertex 0's values.
    	if( P != 0.0 ) {
    		double invP = 1.0/P;
    		// On the line branch the lighting gradients stay zero, so lighting is constant at
    		// vertex 0's coefficients; only u, v and q vary along the segment.
    		du_dX = ( (tx1 - tx0)*(u_w0 - u_v0) )*invP;
    		du_dY = ( (ty1 - ty0)*(u_w0 - u_v0) )*invP;
    		dv_dX = ( (tx1 - tx0)*(u_w1 - u_v1) )*invP;
    		dv_dY = ( (ty1 - ty0)*(u_w1 - u_v1) )*invP;
    		dq_dX = ( (tx1 - tx0)*(q1 - q0) )*invP;
    		dq_dY = ( (ty1 - ty0)*(q1 - q0) )*invP;
    	}
    	
    } else {
    	
    	// *** Calculate planar mapping for triangle surface
    
    	// get third vertex
    
    	Point2D fV2 = xform.transform( this.fVertex2, null );
	
    	// recover transformed vertices (x,y)
    
    	double tx2 = fV2.getX();
    	double ty2 = fV2.getY();    

    	// recover additional rgb ambient/diffuse and specular lighting coefficients
    
    	double r2 = this.fAD2[0];
    	double g2 = this.fAD2[1];
    	double b2 = this.fAD2[2];
    
    	double rs2 = this.fS2[0];
    	double gs2 = this.fS2[1];
    	double bs2 = this.fS2[2];
    	
    	// recover additional texture surface coordinates
    
    	double u_x0 = tu * this.fTCoords2.getX();
    	double u_x1 = tv * this.fTCoords2.getY();
    
    	// recover additional q coefficients
    
    	q2 = this.fQ2;
    
    	// reference 
    	
    	qX = tx0;
    	qY = ty0;
	
    	// P is twice the signed area of the transformed triangle. Each gradient follows Cramer's
    	// rule for the plane through the three (x, y, value) points, so the sign of P cancels and
    	// either winding works.
    	P = ( tx0*(ty2 - ty1) + tx1*(ty0 - ty2) + tx2*(ty1 - ty0) );
    	// A degenerate, collinear triangle keeps all gradients at 0, so the whole fill takes
    	// vertex 0's values.
    	if( P != 0.0 ) {
    		double invP = 1.0/P;

    		// lighting deltas
    	
    		drad_dX = (rad0*(ty2 - ty1) + r1*(ty0 - ty2) + r2*(ty1 - ty0) )*invP;
    		drad_dY = -( rad0*(tx2 - tx1) + r1*(tx0 - tx2) + r2*(tx1 - tx0) )*invP;
    
    		dgad_dX = (gad0*(ty2 - ty1) + g1*(ty0 - ty2) + g2*(ty1 - ty0) )*invP;
    		dgad_dY = -( gad0*(tx2 - tx1) + g1*(tx0 - tx2) + g2*(tx1 - tx0) )*invP;

    		dbad_dX = (bad0*(ty2 - ty1) + b1*(ty0 - ty2) + b2*(ty1 - ty0) )*invP;
    		dbad_dY = -( bad0*(tx2 - tx1) + b1*(tx0 - tx2) + b2*(tx1 - tx0) )*invP;
    	
    		drs_dX = (rs0*(ty2 - ty1) + rs1*(ty0 - ty2) + rs2*(ty1 - ty0) )*invP;
    		drs_dY = -( rs0*(tx2 - tx1) + rs1*(tx0 - tx2) + rs2*(tx1 - tx0) )*invP;
  		
    		dgs_dX = (gs0*(ty2 - ty1) + gs1*(ty0 - ty2) + gs2*(ty1 - ty0) )*invP;
    		dgs_dY = -( gs0*(tx2 - tx1) + gs1*(tx0 - tx2) + gs2*(tx1 - tx0) )*invP;

    		dbs_dX = (bs0*(ty2 - ty1) + bs1*(ty0 - ty2) + bs2*(ty1 - ty0) )*invP;
    		dbs_dY = -( bs0*(tx2 - tx1) + bs1*(tx0 - tx2) + bs2*(tx1 - tx0) )*invP;

    		// texture u deltas
   		
    		du_dX = ( u_v0*(ty2 - ty1) + u_w0*(ty0 - ty2) + u_x0*(ty1 - ty0) )*invP;
    		du_dY = -( u_v0*(tx2 - tx1) + u_w0*(tx0 - tx2) + u_x0*(tx1 - tx0) )*invP;
    	
    		// texture v deltas
   		
    		dv_dX = ( u_v1*(ty2 - ty1) + u_w1*(ty0 - ty2) + u_x1*(ty1 - ty0) )*invP;
    		dv_dY = -( u_v1*(tx2 - tx1) + u_w1*(tx0 - tx2) + u_x1*(tx1 - tx0) )*invP;
    	
    		// q deltas
   	  
    		dq_dX = ( q0*(ty2 - ty1) + q1*(ty0 - ty2) + q2*(ty1 - ty0) )*invP;
    		dq_dY = -( q0*(tx2 - tx1) + q1*(tx0 - tx2) + q2*(tx1 - tx0) )*invP;
    	}
    }
    
    // Pass info to paint context
    
    return new LitTexture2DPaintContext( 
    				colorModel, 
    				qX,
    				qY,
    				u_v0,
    				u_v1,
    				q0, 
    				rad0,
    				gad0,
    				bad0,
            rs0,
            gs0,
            bs0,
        		    
    				(du_dX),
    				(du_dY),
    				(dv_dX),
    				(dv_dY),
    				(dq_dX),
    				(dq_dY),
    				(drad_dX),
    				(drad_dY),
    				(dgad_dX),
    				(dgad_dY),
    				(dbad_dX),
    				(dbad_dY),
    				(drs_dX),
    				(drs_dY),
    				(dgs_dX),
    				(dgs_dY),
    				(dbs_dX),
    				(dbs_dY),
    				
    				fTexture);
    
  } // end of createContext
   
  // get transparency semantics for this surface (opaque unless the texture map is transparent)

  @Override
  public int getTransparency() {
  	// TRANSLUCENT rather than BITMASK is reported because texel alpha can take any value from 0 to
  	// 255.
  	return ( fOpaque ? OPAQUE : TRANSLUCENT );
  }
  
   
} // end of class LitTexture2DPaint
