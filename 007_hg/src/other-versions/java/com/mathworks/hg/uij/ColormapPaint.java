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

/**
 * Paint that fills a triangle or line with a colormap looked up by an index interpolated linearly
 * in device space.
 */
public class ColormapPaint implements Paint {
    /**
     * Vertex 0
     */
    private Point2D fVertex0; // in view coordinates

    /**
     * Vertex 1
     */
    private Point2D fVertex1; // in view coordinates

    /**
     * Vertex 2
     */
    private Point2D fVertex2; // in view coordinates
    
    /**
     * Is the triangle definition 2D?
     */
    private boolean fTwoD;

    /**
     * Index value at vertex 0
     */
    private float fIndex0;
    
    /**
     * Index value at vertex 1
     */
    private float fIndex1;
    
    /**
     * Index value at vertex 2
     */
    private float fIndex2;

    /**
     * Colormap
     */
    private int[] fColormap = null;
    
    /**
     * True if the painted region is opaque
     */
    private boolean fOpaque = true;

    /**
     * Create a <code>ColormapPaint</code>-
     * 
     * @param x0 the x-coordinate of vertex 0 of the specified triangle
     * @param y0 the y-coordinate of vertex 0 of the specified triangle
     * @param index0 the normalized colormap index at vertex 0
     * @param x1 the x-coordinate of vertex 1 of the specified triangle
     * @param y1 the y-coordinate of vertex 1 of the specified triangle
     * @param index1 the normalized colormap index at vertex 1
     * @param x2 the x-coordinate of vertex 2 of the specified triangle
     * @param y2 the y-coordinate of vertex 2 of the specified triangle
     * @param index2 the normalized colormap index at vertex 2
     * @param colormap the lookup table for coloring
     */
    public ColormapPaint(float x0, float y0, float index0, 
                         float x1, float y1, float index1, 
                         float x2, float y2, float index2, int[] colormap) {
        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        fVertex2 = new Point2D.Float(x2, y2);
        fTwoD = false;
        fIndex0 = index0;
        fIndex1 = index1;
        fIndex2 = index2;
        fColormap = colormap;
        // The colormap must be non-null; an empty colormap counts as opaque here but would fail
        // the lookup in getRaster.
        checkTransparency();
    }

    
    /**
     * Create a <code>ColormapPaint</code>-
     * 
     * @param x0 the x-coordinate of vertex 0 of the specified line
     * @param y0 the y-coordinate of vertex 0 of the specified line
     * @param index0 the normalized colormap index at vertex 0
     * @param x1 the x-coordinate of vertex 1 of the specified line
     * @param y1 the y-coordinate of vertex 1 of the specified line
     * @param index1 the normalized colormap index at vertex 1
     * @param colormap the lookup table for coloring
     */
    public ColormapPaint(float x0, float y0, float index0, 
                         float x1, float y1, float index1, int[] colormap) {
        fVertex0 = new Point2D.Float(x0, y0);
        fVertex1 = new Point2D.Float(x1, y1);
        // In line mode the index varies only along the segment from vertex 0 to vertex 1, and
        // fVertex2 stays null.
        fTwoD = true;
        fIndex0 = index0;
        fIndex1 = index1;
        fColormap = colormap;
        checkTransparency();
    }

    private void checkTransparency() {
        fOpaque = true;
        // The paint is opaque only if every entry has alpha 0xff, for example 0xff102030; one
        // entry with alpha 0x80 makes it translucent.
        for (int i = 0; i < fColormap.length; i++) {
            // Any entry whose top byte is not fully set makes the paint non-opaque
            if (0xff000000 != (fColormap[i] & 0xff000000)) {
                fOpaque = false;
                break;
            }
        }
    }

    /**
     * {@link ColormapPaintContext} provides the Graphics2D impl with colors for shape fills.
     */
    private class ColormapPaintContext implements PaintContext {
        private ColorModel fColorModel; // color model, RGB strongly recommended
        private double fX;              // x0 in device coordinates
        private double fY;              // y0 in device coordinates
        private double fI;              // colormap index at x0, y0
        private double f_dIdX;          // dc/dx evaluated on the specified triangle, normalized for colormap
        private double f_dIdY;          // dc/dy evaluated on the specified triangle, normalized for colormap
        private int[] fColormap = null; // Colormap of packed pixel values

        public ColormapPaintContext(ColorModel aColorModel, 
                                    double x, double y, 
                                    double c, 
                                    double dcdx, 
                                    double dcdy, int[] aColormap) {
            fColorModel = aColorModel;
            fX = x;
            fY = y;
            fI = c;
            f_dIdX = dcdx;
            f_dIdY = dcdy;
            fColormap = aColormap;
        }

        public void dispose() {
        }

        public ColorModel getColorModel() {
            return fColorModel;
        }

        public Raster getRaster(int x, int y, int w, int h) {
            // The raster comes from the caller's color model, but the pixel bands are written as
            // red, green, blue, alpha. This assumes the model's band order matches.
            WritableRaster aWritableRaster = getColorModel().createCompatibleWritableRaster(w, h);
            // Pixel temporary place for channel data 0-255
            int pixel[] = new int[4];
            
            // Offset of the current row from y0.
            double dy = y - fY;
            for (int aRow = 0; aRow < h; aRow++) {
                // Offset of the current column from x0
                double dx = x - fX;
                for (int aCol = 0; aCol < w; aCol++) {                  
                    // Look up the colormap entry, clamped to the table
                    int index = (int) (fI + dx * f_dIdX + dy * f_dIdY);
                    if (index < 0) {
                        index = 0;
                    }
                    else if (index >= fColormap.length - 1) {
                        index = fColormap.length - 1;
                    }
                    pixel[0] = 0xFF & (fColormap[index]>>16);
                    pixel[1] = 0xFF & (fColormap[index]>>8);
                    pixel[2] = 0xFF & (fColormap[index]);                    
                    pixel[3] = 0xFF & (fColormap[index]>>24);
                    aWritableRaster.setPixel(aCol, aRow, pixel);
                    // Iterate to the next pixel to the right
                    dx += 1.0;
                }
                // Iterate to the next pixel down
                dy += 1.0;
            }

            return aWritableRaster;
        }
    }

    /**
     * Creates and returns a {@link PaintContext} that interpolates the colormap index linearly over the
     * vertices transformed to device coordinates.
     */
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        if (fTwoD) {           
            Point2D P0Xfm = xform.transform(fVertex0, null);
            Point2D P1Xfm = xform.transform(fVertex1, null);   
            double x0 = P0Xfm.getX();
            double y0 = P0Xfm.getY();
            double x1 = P1Xfm.getX();
            double y1 = P1Xfm.getY();
            // Normalized indices are scaled to table positions; with 256 entries, 0.5 gives 128.0.
            double i0 = (double) fIndex0 * fColormap.length;
            double i1 = (double) fIndex1 * fColormap.length;
            double dIdX = 0;
            double dIdY = 0;
            // This projects onto the segment, so the index changes by i1 - i0 across its length
            // and stays constant perpendicular to it. When the two points coincide, the whole area
            // uses a flat i0.
            double norm = ((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
            if (norm != 0.0) {
                norm = 1.0 / norm;
                dIdX = (i1 - i0) * (x1 - x0) * norm;
                dIdY = (i1 - i0) * (y1 - y0) * norm;
            }
            return new ColormapPaintContext(cm, x0, y0,
                i0,
                dIdX, 
                dIdY, 
                fColormap);
        } else {
            Point2D P0Xfm = xform.transform(fVertex0, null);
            Point2D P1Xfm = xform.transform(fVertex1, null);
            Point2D P2Xfm = xform.transform(fVertex2, null);     
            double x0 = P0Xfm.getX();
            double y0 = P0Xfm.getY();                    
            double x1 = P1Xfm.getX();
            double y1 = P1Xfm.getY();                    
            double x2 = P2Xfm.getX();
            double y2 = P2Xfm.getY();                    
            double i0 = (double) fIndex0 * fColormap.length;
            double i1 = (double) fIndex1 * fColormap.length;
            double i2 = (double) fIndex2 * fColormap.length;
            double dIdX = 0;
            double dIdY = 0;
            // This is twice the signed triangle area. Collinear or coincident vertices give 0, and
            // the fill is then a flat i0.
            double norm = (x0 * (y2 - y1) + x1 * (y0 - y2) + x2 * (y1 - y0));
            if (norm != 0.0) {
                norm = 1.0 / norm;
                // This is the plane gradient of the index through the three transformed vertices.
                // It is valid for either winding because the sign cancels.
                dIdX = (i0 * (y2 - y1) + i1 * (y0 - y2) + i2 * (y1 - y0)) * norm;
                dIdY = -(i0 * (x2 - x1) + i1 * (x0 - x2) + i2 * (x1 - x0)) * norm;
            }
            return new ColormapPaintContext(cm, x0, y0,
                i0,
                dIdX, 
                dIdY, 
                fColormap);
        }
    }

    /**
     * Opaque if every colormap entry is opaque, translucent otherwise.
     */
    public int getTransparency() {
        // Translucency comes from the colormap alpha, which matches the alpha byte written by
        // getRaster.
        return (fOpaque ? OPAQUE : TRANSLUCENT);
    }

}
