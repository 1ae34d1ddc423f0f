/*
 * Supplies a java.awt Paint that colours a triangle or a line by texture lookup modulated by
 * interpolated lighting. The constructors keep per-vertex data in user space. createContext
 * transforms the vertices, works out how each quantity changes per device pixel in x and y, and
 * hands the values at the first vertex plus those rates to an inner context. The context's
 * getRaster starts at the centre of the requested area's upper-left pixel and steps those values
 * pixel by pixel. At each pixel it divides the q-weighted texture coordinates by q to pick a
 * texel, then combines it with clamped ambient-diffuse and specular terms.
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
 * Define a Paint class that can apply both lighting and textures.  This paint
 * class can be used to render either Triangles or Lines.
 */
public class LitTexture2DPaint extends MWPaint {

   /**
    * Location in image space in USER coordinates of the vertices.
    */
   private Point2D fVertex0;
   private Point2D fVertex1;
   private Point2D fVertex2;
   
   /**
    * Projected Texture coordinates.  Each texture coordinate has been
    * multiplied by the homogeneous coordinate.
    */
   private Point2D fTCoords0;
   private Point2D fTCoords1;
   private Point2D fTCoords2;
   
   /**
    * Homogeneous coords. 
    */
   private float fQ0;
   private float fQ1;
   private float fQ2;
   
   /**
    * Arrays of [R, G, B] coordinates representing Ambient and Diffuse
    * lighting. 
    */
   private double[] fAD0;
   private double[] fAD1;
   private double[] fAD2;
   
   /**
    * Arrays of [R, G, B] coordinates representing Specular
    * lighting. 
    */
   private double[] fS0;
   private double[] fS1;
   private double[] fS2;
   
   /**
    * True when this object is to be used to render lines. 
    */
   private boolean fIsLine;
   
   /**
    * The texture map this Paint object draws from. 
    */
   private TextureMap fTexture = null;
  
   /**
    * Constructor for rendering Triangles.
    */
   public LitTexture2DPaint(float x0, float y0, float xProjected0, float yProjected0,
                            float q0, float rAD0, float gAD0, float bAD0, float rS0,
                            float gS0, float bS0, float x1, float y1, 
                            float xProjected1, float yProjected1, float q1, 
                            float rAD1, float gAD1, float bAD1, float rS1, 
                            float gS1, float bS1, float x2, float y2, 
                            float xProjected2, float yProjected2, float q2,  
                            float rAD2, float gAD2, float bAD2, float rS2, 
                            float gS2, float bS2, final TextureMap texture) {
      // Passes true to the MWPaint constructor only when the texture map reports it is not
      // transparent; the context built later derives the same flag the same way.
      super(!texture.isTransparent());
      fVertex0 = new Point2D.Float(x0, y0); 
      fVertex1 = new Point2D.Float(x1, y1); 
      fVertex2 = new Point2D.Float(x2, y2); 
      // Storing u·q and v·q rather than u and v lets createContext interpolate them linearly
      // across device space alongside q. getRaster then divides by the interpolated q to recover
      // the texture position, so for example u = 0.25 with q = 2 is stored as 0.5.
      fTCoords0 = new Point2D.Float(xProjected0 * q0, yProjected0 * q0); 
      fTCoords1 = new Point2D.Float(xProjected1 * q1, yProjected1 * q1); 
      fTCoords2 = new Point2D.Float(xProjected2 * q2, yProjected2 * q2); 
      fQ0 = q0;
      fQ1 = q1;
      fQ2 = q2;
      fAD0 = new double[3];
      fAD0[0] = rAD0; fAD0[1] = gAD0; fAD0[2] = bAD0;
      fAD1 = new double[3];
      fAD1[0] = rAD1; fAD1[1] = gAD1; fAD1[2] = bAD1;
      fAD2 = new double[3];
      fAD2[0] = rAD2; fAD2[1] = gAD2; fAD2[2] = bAD2;
      fS0 = new double[3];
      fS0[0] = rS0; fS0[1] = gS0; fS0[2] = bS0;
      fS1 = new double[3];
      fS1[0] = rS1; fS1[1] = gS1; fS1[2] = bS1;
      fS2 = new double[3];
      fS2[0] = rS2; fS2[1] = gS2; fS2[2] = bS2; 
      fIsLine = false;
      fTexture = texture;
   }

   /**
    * Constructor for rendering Lines. 
    */
   public LitTexture2DPaint(float x0, float y0, float xProjected0, float yProjected0, 
                            float q0, float rAD0, float gAD0, float bAD0, 
                            float rS0, float gS0, float bS0, float x1, float y1, 
                            float xProjected1, float yProjected1, float q1, 
                            float rAD1, float gAD1, float bAD1, 
                            float rS1, float gS1, float bS1, final TextureMap texture) {
      super(!texture.isTransparent());
      // The line constructor leaves every third-vertex field null; createContext reads those
      // fields only in its triangle branch, which fIsLine = true skips.
      fVertex0 = new Point2D.Float(x0, y0); 
      fVertex1 = new Point2D.Float(x1, y1); 
      fTCoords0 = new Point2D.Float(xProjected0 * q0, yProjected0 * q0); 
      fTCoords1 = new Point2D.Float(xProjected1 * q1, yProjected1 * q1); 
      fQ0 = q0;
      fQ1 = q1;
      fAD0 = new double[3];
      fAD0[0] = rAD0; fAD0[1] = gAD0; fAD0[2] = bAD0;
      fAD1 = new double[3];
      fAD1[0] = rAD1; fAD1[1] = gAD1; fAD1[2] = bAD1;
      fS0 = new double[3];
      fS0[0] = rS0; fS0[1] = gS0; fS0[2] = bS0;
      fS1 = new double[3];
      fS1[0] = rS1; fS1[1] = gS1; fS1[2] = bS1;
      fIsLine = true;
      fTexture = texture;
   }
  
   /**
    * Holds the quantities at device-space vertex 0 plus their per-pixel rates of change, and
    * evaluates the resulting linear functions over whatever rectangle is requested. Its fields are
    * set once in the constructor and getRaster works only on locals, so repeated calls for
    * different tiles do not affect each other.
    */
   private class LitTexture2DPaintContext extends MWPaintContext {

      /**
       * Device-space location of the first vertex [x,y], the reference
       * point for all the quantities below.
       */ 
      private double fX, fY;
      
      /**
       * The following two values are projected texture coordinates
       * multiplied by the homogeneous coordinate. 
       */
      private double fUQ, fVQ;
    
      /**
       * Homogeneous coordinate 
       */
      private double fQ;
      
      /**
       * [R, G, B] ambient-diffuse coordinates. 
       */
      private double fRAD, fGAD, fBAD;
      
      /**
       * [R, G, B] specular coordinates. 
       */
      private double fRS, fGS, fBS;
               
     /**
       * Change in the texture coordinates with 
       * respect to X and Y.
       */
      private double f_dUQdX, f_dUQdY;
      private double f_dVQdX, f_dVQdY;
      
      /**
       * Change in homogeneous coordinate with respect
       * to X and Y. 
       */
      private double f_dQdX, f_dQdY;
      
      /**
       * Change in [R, G, B] ambient-diffuse coordinates. 
       */
      private double f_dRADdX, f_dRADdY;
      private double f_dGADdX, f_dGADdY;
      private double f_dBADdX, f_dBADdY;
    
      /** 
       * Change in [R, G, B] specular coordinates. 
       */
      private double f_dRSdX, f_dRSdY;
      private double f_dGSdX, f_dGSdY;
      private double f_dBSdX, f_dBSdY;
    
      /** 
       * The TextureMap object from which texture values are read. 
       */
      private TextureMap fTexture;
    
      public LitTexture2DPaintContext(final ColorModel colorModel, double x, double y, 
                                      double uq, double vq, double q, double rAD, double gAD, double bAD,
                                      double rS, double gS, double bS, double dUQdX, double dUQdY,
                                      double dVQdX, double dVQdY, double dQdX, double dQdY,
                                      double dRADdX, double dRADdY, double dGADdX, double dGADdY,
                                      double dBADdX, double dBADdY, double dRSdX, double dRSdY,
                                      double dGSdX, double dGSdY, double dBSdX, double dBSdY,
                                      TextureMap texture) {
         super(!texture.isTransparent(), colorModel);   
            
         fX = x;
         fY = y;
         
         fUQ = uq;
         fVQ = vq;
         
         fQ = q;
         
         fRAD = rAD;
         fGAD = gAD;
         fBAD = bAD;
         
         fRS = rS;
         fGS = gS;
         fBS =bS;
         
         f_dUQdX = dUQdX;
         f_dUQdY = dUQdY;
         
         f_dVQdX = dVQdX;
         f_dVQdY = dVQdY;
      
         f_dQdX = dQdX;
         f_dQdY = dQdY;
         
         f_dRADdX = dRADdX;
         f_dRADdY = dRADdY;
         f_dGADdX = dGADdX;
         f_dGADdY = dGADdY;
         f_dBADdX = dBADdX;
         f_dBADdY = dBADdY;
         
         f_dRSdX = dRSdX;
         f_dRSdY = dRSdY;
         f_dGSdX = dGSdX;
         f_dGSdY = dGSdY;
         f_dBSdX = dBSdX;
         f_dBSdY = dBSdY;
         
         fTexture = texture;
         
      }
    
      public void dispose() {
         //nothing to do 
      }
    
      /**
       * Builds a w×h raster whose pixel (c, r) corresponds to device pixel (x + c, y + r). Each
       * quantity is evaluated once at the first pixel centre from its plane equation. It is then
       * advanced by its x rate per column and restarted from a y-advanced row start per row, so
       * the inner loop needs only additions.
       */
      public Raster getRaster(int x, int y, int w, int h) {
         // Start with output raster
         WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
         
         double half = 0.5;
         
         // Compute image coordinate at center of UL pixel.
         double xCenter = (double) x + half;
         // Sampling happens at pixel centres, so device pixel (10, 4) is sampled at (10.5, 4.5).
         double yCenter = (double) y + half;
       
         // Compute quantities at UL corner.
         double dx = xCenter - fX;
         // dx and dy are measured from device vertex 0, where the stored values hold exactly; each
         // value below is value + dx·(x rate) + dy·(y rate).
         double dy = yCenter - fY;
         
         double uq = fUQ + (dx * f_dUQdX) + (dy * f_dUQdY);
         double vq = fVQ + (dx * f_dVQdX) + (dy * f_dVQdY);
         double q = fQ  + (dx * f_dQdX)  + (dy * f_dQdY);
        
         double rad = fRAD + (dx * f_dRADdX) + (dy * f_dRADdY);
         double gad = fGAD + (dx * f_dGADdX) + (dy * f_dGADdY);
         double bad = fBAD + (dx * f_dBADdX) + (dy * f_dBADdY);
         
         double rs = fRS + (dx * f_dRSdX) + (dy * f_dRSdY);
         double gs = fGS + (dx * f_dGSdX) + (dy * f_dGSdY);
         double bs = fBS + (dx * f_dBSdX) + (dy * f_dBSdY);
         
         // Fill the output raster
         for (int r = 0; r < h; r++) {
            // Row-start values are copied so the column loop can step its own copies while the
            // outer values advance only by the y rates.
            double u0 = uq;
            double v0 = vq;
            double q0 = q;
            
            double rad0 = rad;
            double gad0 = gad;
            double bad0 = bad;
            
            double rs0 = rs;
            double gs0 = gs;
            double bs0 = bs;
            
            for (int c = 0; c < w; c++) {
               // Dividing the q-weighted coordinates by the interpolated q gives the texel
               // position. floor maps 31.9 to column 31 and -0.2 to -1, so positions just left of
               // zero do not collapse onto texel 0.
               int iu = (int) Math.floor(u0 / q0);
               int iv = (int) Math.floor(v0 / q0);
               int[] pixel = fTexture.getIntArrayColor(iu, iv);
               
               // Convert texture from int to [0, 1]
         		double rt = pixel[0] / 255.0;
         		// Texel channels are read as 0-255 values and scaled to [0, 1], so 128 becomes
         		// about 0.502.
         		double gt = pixel[1] / 255.0;
         		double bt = pixel[2] / 255.0;
         		
         		// We need to multiply pixel by lighting coefficients.
         		// The texture will appear washed out unless each color value
         		// is constrained to the range from 0 to 1.
         		double rad02 = (rad0 < 0.0) ? 0.0 : ((rad0 > 1.0) ? 1.0 : rad0);
         		// Lighting terms can leave [0, 1] because the linear functions keep extrapolating
         		// past the vertices, for instance at pixel centres just outside the primitive;
         		// clamping turns 1.3 into 1.0 and -0.1 into 0.0.
         		double gad02 = (gad0 < 0.0) ? 0.0 : ((gad0 > 1.0) ? 1.0 : gad0);
         		double bad02 = (bad0 < 0.0) ? 0.0 : ((bad0 > 1.0) ? 1.0 : bad0);
         		double rs02 = (rs0 < 0.0) ? 0.0 : ((rs0 > 1.0) ? 1.0 : rs0);
         		double gs02 = (gs0 < 0.0) ? 0.0 : ((gs0 > 1.0) ? 1.0 : gs0);
         		double bs02 = (bs0 < 0.0) ? 0.0 : ((bs0 > 1.0) ? 1.0 : bs0);
         		
         		// Compute final light and texel interaction.
         		double red = rad02 * rt + rs02;
         		// Each channel is texel × ambient-diffuse plus specular. With texel 128,
         		// ambient-diffuse 0.8 and specular 0.1, red is about 0.502 × 0.8 + 0.1 = 0.502.
         		double green = gad02 * gt + gs02;
         		double blue = bad02 * bt + bs02;
         		
        		// Convert output from [0, 1] to int
         		red = (red < 0.0) ? 0.0 : ((red > 1.0) ? 1.0 : red);
         		// Clamping and then flooring 255 × value maps 1.0 to 255 and 0.502 to 127, since
         		// 255 × 0.502 ≈ 127.9. A specular term near 1 saturates the channel whatever the
         		// texel.
         		red = Math.floor(255.0 * red);
         		pixel[0] = (int) red;
         		green = (green < 0.0) ? 0.0 : ((green > 1.0) ? 1.0 : green);
         		green = Math.floor(255.0 * green);
         		pixel[1] = (int) green;
         		blue = (blue < 0.0) ? 0.0 : ((blue > 1.0) ? 1.0 : blue);
         		blue = Math.floor(255.0 * blue);
         		pixel[2] = (int) blue;
               
               // Only the first three entries of the texel array are rewritten before it is handed
               // to setPixel.
               raster.setPixel(c, r, pixel);
               
               // Moving one column right adds each x rate once.
               u0  += f_dUQdX; 
               v0  += f_dVQdX;  
               q0  += f_dQdX;
              
               rad0 += f_dRADdX;  
               gad0 += f_dGADdX;  
               bad0 += f_dBADdX;
               
               rs0 += f_dRSdX;  
               gs0 += f_dGSdX;  
               bs0 += f_dBSdX;
            }
            
            // Bump the scanline data for next iteration.
            uq += f_dUQdY;
            // The row-start values advance by the y rates, and the next row steps from them
            // afresh.
            vq += f_dVQdY;
            q  += f_dQdY;
            
            rad += f_dRADdY;
            gad += f_dGADdY;
            bad += f_dBADdY;
            
            rs += f_dRSdY;
            gs += f_dGSdY;
            bs += f_dBSdY;
         }
         
         return raster;
      }
   }

   /**
    * Override of MWPaint method.  Pre-compute all the linear change
    * values for all quantities.
    */
   public PaintContext createContext(final ColorModel colorModel, Rectangle bounds, 
                                     Rectangle2D userBounds, AffineTransform xform, 
                                     RenderingHints hints) {
      // Transform vertices into device space
      Point2D dtmp0 = new Point2D.Float();
      // The transform maps the user-space vertices to device space, where getRaster's coordinates
      // live; only the first two are transformed here because a line has no third.
      Point2D dv0 = xform.transform(fVertex0, dtmp0);
      double dx0 = dv0.getX();
      double dy0 = dv0.getY();
      
      Point2D dtmp1 = new Point2D.Float();
      Point2D dv1 = xform.transform(fVertex1, dtmp1);
      double dx1 = dv1.getX();
      double dy1 = dv1.getY();
      
      // Scale the texture coordinates to the texture size
      double tn0 = (double) fTexture.getWidth();
      // Texture coordinates are scaled by the texture's width and height so the division by q in
      // getRaster yields texel indices. For example, a stored 0.5 (u 0.25, q 2) on a 64-wide
      // texture becomes 32, and 32 / 2 = 16.
      double tn1 = (double) fTexture.getHeight();
      double x0 = (double) fTCoords0.getX() * tn0;
      double y0 = (double) fTCoords0.getY() * tn1;
      double x1 = (double) fTCoords1.getX() * tn0;
      double y1 = (double) fTCoords1.getY() * tn1;
      
      // q itself is not scaled, since it only serves as the divisor.
      double q0 = (double) fQ0;
      double q1 = (double) fQ1;
      
      double rad0 = fAD0[0];
      double gad0 = fAD0[1];
      double bad0 = fAD0[2];
      
      double rad1 = fAD1[0];
      double gad1 = fAD1[1];
      double bad1 = fAD1[2];
      
      double rs0 = fS0[0];
      double gs0 = fS0[1];
      double bs0 = fS0[2];
      
      double rs1 = fS1[0];
      double gs1 = fS1[1];
      double bs1 = fS1[2];
      
      // Initialize all the change values.
      double dfdX = 0.0;
      // All rates stay zero when the geometry is degenerate, so the context then paints every
      // pixel with vertex 0's values.
      double dfdY = 0.0;
      double dgdX = 0.0;
      double dgdY = 0.0;
      double dhdX = 0.0;
      double dhdY = 0.0;
      double dRadX = 0.0; 
      double dRadY = 0.0; 
      double dGadX = 0.0;
      double dGadY = 0.0;
      double dBadX = 0.0;
      double dBadY = 0.0; 
      double dRsX  = 0.0; 
      double dRsY  = 0.0; 
      double dGsX  = 0.0;
      double dGsY  = 0.0;
      double dBsX  = 0.0;
      double dBsY  = 0.0;
      
      // For lines the lighting rates are never set, so lighting stays at vertex 0's values along
      // the whole line; only the texture coordinates and q vary.
      if (fIsLine) {
         // den is the squared device length of the line. Each rate is Δvalue·Δdevice / length²,
         // which changes the value by exactly Δvalue over the segment and not at all across it.
         // For example, device (0,0) to (4,0) with scaled coordinates 0 to 8 gives den 16, dfdX =
         // 8·4/16 = 2 and dfdY = 0, so four pixels add 8.
         double den = (dx1 - dx0) * (dx1 - dx0) + (dy1 - dy0) * (dy1 - dy0);
         if (den != 0.0) {
            den = 1.0 / den;
            
            dfdX = (x1 - x0) * (dx1 - dx0) * den;
            dfdY = (x1 - x0) * (dy1 - dy0) * den;
            dgdX = (y1 - y0) * (dx1 - dx0) * den;
            dgdY = (y1 - y0) * (dy1 - dy0) * den;
            dhdX = (q1 - q0) * (dx1 - dx0) * den;
            dhdY = (q1 - q0) * (dy1 - dy0) * den;
            
         }
      }
      else { // Must be a triangle.
         Point2D dtmp2 = new Point2D.Float();
         Point2D dv2 = xform.transform(fVertex2, dtmp2);
         double dx2 = dv2.getX();
         double dy2 = dv2.getY();
         
         double rad2 = fAD2[0];
         double gad2 = fAD2[1];
         double bad2 = fAD2[2];
         
         double rs2 = fS2[0];
         double gs2 = fS2[1];
         double bs2 = fS2[2];
         
         
         double x2 = (double) fTCoords2.getX() * tn0;
         double y2 = (double) fTCoords2.getY() * tn1;
         double q2 = (double) fQ2;
         
         // den is twice the signed device-space area of the triangle. It is zero when the three
         // vertices are collinear or coincide, and the rates are then left at zero.
         double den = dx0 * (dy2 - dy1) + dx1 * (dy0 - dy2) + dx2 * (dy1 - dy0);
         if (den != 0.0) {
            den = 1.0 / den;
            
            // Each pair solves, by Cramer's rule, for the plane through the three (device x,
            // device y, value) points. With vertices (0,0), (1,0), (0,1) and values 0, 1, 0, den
            // is -1, the x rate is (-1)·(-1) = 1 and the y rate is 0, so the value rises by one
            // per pixel to the right.
            dRadX = (rad0  * (dy2 - dy1) + rad1  * (dy0 - dy2) + rad2  * (dy1 - dy0)) * den;
            dRadY = (rad0  * (dx1 - dx2) + rad1  * (dx2 - dx0) + rad2  * (dx0 - dx1)) * den;
            
            dGadX = (gad0  * (dy2 - dy1) + gad1  * (dy0 - dy2) + gad2  * (dy1 - dy0)) * den;
            dGadY = (gad0  * (dx1 - dx2) + gad1  * (dx2 - dx0) + gad2  * (dx0 - dx1)) * den;
            
            dBadX = (bad0  * (dy2 - dy1) + bad1  * (dy0 - dy2) + bad2  * (dy1 - dy0)) * den;
            dBadY = (bad0  * (dx1 - dx2) + bad1  * (dx2 - dx0) + bad2  * (dx0 - dx1)) * den;
            
            dRsX = (rs0  * (dy2 - dy1) + rs1  * (dy0 - dy2) + rs2  * (dy1 - dy0)) * den;
            dRsY = (rs0  * (dx1 - dx2) + rs1  * (dx2 - dx0) + rs2  * (dx0 - dx1)) * den;
            
            dGsX = (gs0  * (dy2 - dy1) + gs1  * (dy0 - dy2) + gs2  * (dy1 - dy0)) * den;
            dGsY = (gs0  * (dx1 - dx2) + gs1  * (dx2 - dx0) + gs2  * (dx0 - dx1)) * den;
            
            dBsX = (bs0  * (dy2 - dy1) + bs1  * (dy0 - dy2) + bs2  * (dy1 - dy0)) * den;
            dBsY = (bs0  * (dx1 - dx2) + bs1  * (dx2 - dx0) + bs2  * (dx0 - dx1)) * den;
            
            // Texture coordinates and q use the same plane solve. Because getRaster divides one
            // linear function by another, the texture position varies non-linearly across the
            // triangle.
            dfdX = (x0  * (dy2 - dy1) + x1  * (dy0 - dy2) + x2  * (dy1 - dy0)) * den;
            dfdY = (x0  * (dx1 - dx2) + x1  * (dx2 - dx0) + x2  * (dx0 - dx1)) * den;
            
            dgdX = (y0  * (dy2 - dy1) + y1  * (dy0 - dy2) + y2  * (dy1 - dy0)) * den;
            dgdY = (y0  * (dx1 - dx2) + y1  * (dx2 - dx0) + y2  * (dx0 - dx1)) * den;
            
            dhdX = (q0  * (dy2 - dy1) + q1  * (dy0 - dy2) + q2  * (dy1 - dy0)) * den;
            dhdY = (q0  * (dx1 - dx2) + q1  * (dx2 - dx0) + q2  * (dx0 - dx1)) * den;
            
         }
      }
      
      // The context starts from device vertex 0 and the scaled, q-weighted texture coordinates of
      // vertex 0. The arguments are all doubles, so their order must match the context
      // constructor's parameter order exactly.
      PaintContext ctx = new LitTexture2DPaintContext(colorModel, 
            dx0, dy0, 
            x0,  y0, 
            q0,  rad0, gad0, bad0, 
            rs0,  gs0, bs0, 
            dfdX, dfdY, 
            dgdX, dgdY,  
            dhdX, dhdY, 
            dRadX, dRadY,
            dGadX, dGadY,
            dBadX, dBadY, 
            dRsX,  dRsY,  
            dGsX,  dGsY,  
            dBsX,  dBsY, 
            this.fTexture);
      return ctx;
    }
   
   /**
    * Reports the texture map's own width and height.
    */
   public Dimension getBestTextureSize() {
      // Width and height are given to Dimension in that order here.
      return new Dimension(fTexture.getWidth(), fTexture.getHeight());
   }
}
