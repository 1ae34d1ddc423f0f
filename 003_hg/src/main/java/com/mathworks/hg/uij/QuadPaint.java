/*
 * createContext maps the four vertices into device space and builds one context per triangle
 * paint, both over the same bounds. For each pixel of a request, the inner context takes the sign
 * of the cross product between the 0-to-2 diagonal and the vector from vertex 0 to that pixel.
 * When that sign matches vertex 1's side, the pixel comes from triangle one's raster, and
 * otherwise from triangle two's.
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
 * Paints a quad split along the diagonal from vertex 0 to vertex 2 into two triangles, each with
 * its own paint. The quad is opaque only when both triangle paints are.
 */
public class QuadPaint extends MWPaint {
        
    private Point2D fVertex0;  // T1        T2
    private Point2D fVertex1;  // 1*-------*2
    private Point2D fVertex2;  //  |      / |
    private Point2D fVertex3;  //  |    /   |
                               //  |  /     |
    private MWPaint fTrianglePaint1;    //   |/       |
    private MWPaint fTrianglePaint2;    // 0*-------*3
                                //
                                //   T1       T2
    public QuadPaint(Point2D vertex0, Point2D vertex1, Point2D vertex2, Point2D vertex3, MWPaint triangle1, MWPaint triangle2){

        super(triangle1.isOpaque() && triangle2.isOpaque());
        fVertex0 = vertex0;
        fVertex1 = vertex1;
        fVertex2 = vertex2;
        fVertex3 = vertex3;
        fTrianglePaint1 = triangle1;
        fTrianglePaint2 = triangle2;
                
    }
    
    private class QuadPaintContext extends MWPaintContext {           
        
        private PaintContext f_pc1;
        private PaintContext f_pc2;
        
        private double f_lineEqK;
        private double f_lineEqDX, f_lineEqDY;
        private double f_distT1, f_distT2;
        private double f_x0, f_y0;

        public QuadPaintContext(ColorModel cm, PaintContext pc1, PaintContext pc2, 
                                double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3){
            super(QuadPaint.this.isOpaque(), cm);
            f_pc1 = pc1;
            f_pc2 = pc2;
            f_x0 = x0; f_y0 = y0;
            // This is the direction of the diagonal from vertex 0 to vertex 2, in device space.
            f_lineEqDX = x2 - x0;
            f_lineEqDY = y2 - y0;
            f_lineEqK = -x0*f_lineEqDY + y0*f_lineEqDX;
            // These are the signed side values of vertices 1 and 3 relative to the diagonal. Only
            // the sign of f_distT1 is used when a triangle is chosen.
            f_distT1 = (x1 - x0)*f_lineEqDY - (y1 - y0)*f_lineEqDX;
            f_distT2 = (x3 - x0)*f_lineEqDY - (y3 - y0)*f_lineEqDX;
            
        } 
        
        @Override
        public void dispose() {
            
        } 

        @Override
        public Raster getRaster(int x, int y, int w, int h) {
            WritableRaster imageWritableRaster = getColorModel().createCompatibleWritableRaster(w,h);  
            // Both sub-rasters are fetched for the whole request, so any pixel can be read from
            // either one at the same (j, i).
            Raster t1Raster = f_pc1.getRaster(x, y, w, h);
            Raster t2Raster = f_pc2.getRaster(x, y, w, h);
            for(int i = 0; i < h; i++){
                for(int j = 0; j < w; j++){  
                    int [] pixel = new int[4];                                    
                    // The test uses the pixel's integer corner (x+j, y+i). The square
                    // (0,0),(0,10),(10,10),(10,0) gives DX=DY=10 and f_distT1=-100. Pixel (2,5)
                    // yields -30, the same sign, so it comes from triangle one; (5,2) yields 30,
                    // so triangle two. (3,3) lies on the diagonal with signum 0, so it also goes
                    // to triangle two.
                    if(Math.signum((x+j - f_x0)*f_lineEqDY - (y+i - f_y0)*f_lineEqDX) == 
                                    Math.signum(f_distT1)){
                        t1Raster.getPixel(j,i,pixel);
                    } else {
                        t2Raster.getPixel(j,i,pixel);
                    }                     
                    imageWritableRaster.setPixel(j,i,pixel);
                }                 
            }
            return imageWritableRaster;
        }
    } 
    
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        
        // Both triangle paints receive the quad's full bounds and transform, so their rasters line
        // up pixel for pixel with this one.
        PaintContext pc1 = fTrianglePaint1.createContext(cm, deviceBounds, userBounds, xform, hints);
        PaintContext pc2 = fTrianglePaint2.createContext(cm, deviceBounds, userBounds, xform, hints);

        // Vertices are mapped to device space so that they can be compared with the device
        // coordinates getRaster receives.
        Point2D newVertex0 = xform.transform(fVertex0, null);
        Point2D newVertex1 = xform.transform(fVertex1, null);
        Point2D newVertex2 = xform.transform(fVertex2, null);
        Point2D newVertex3 = xform.transform(fVertex3, null);
        
        double x0 = newVertex0.getX();
        double y0 = newVertex0.getY();
        double x1 = newVertex1.getX();
        double y1 = newVertex1.getY();
        double x2 = newVertex2.getX();
        double y2 = newVertex2.getY();
        double x3 = newVertex3.getX();
        double y3 = newVertex3.getY();


        return new QuadPaintContext(cm, pc1, pc2, x0, y0, x1, y1, x2, y2, x3, y3); 
    }    

    @Override
    public Dimension getBestTextureSize() {
        
        // Only triangle one's preferred size is consulted.
        int triangleWidth = (int)fTrianglePaint1.getBestTextureSize().getWidth();
        int triangleHeight = (int)fTrianglePaint1.getBestTextureSize().getHeight();                                         

        if(triangleWidth != -1){
            // Small sizes are scaled by four and others by two: 12x12 gives 24x24 and 5x8 gives
            // 20x32. 10x5 counts as small because both sides must reach 10.
            if((triangleWidth >= 10) && (triangleHeight >= 10)){
                return new Dimension((int)(2*triangleWidth),
                                     (int)(2*triangleHeight));
            } else {
                return new Dimension((int)(4*triangleWidth),
                                     (int)(4*triangleHeight));
            }
        } else {
            return new Dimension(-1, -1);
        }
    }
}
