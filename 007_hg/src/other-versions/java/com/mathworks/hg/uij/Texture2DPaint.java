/*
 * Paints by mapping a texture image onto a triangle, or along a line segment, with texture
 * coordinates that change linearly across device space. The constructors store the vertices, the
 * texture coordinates and the texel array, and decide opacity once. createContext moves the
 * vertices to device space, scales the texture coordinates to texel units and works out how far u
 * and v move per device pixel in x and in y. The context starts each tile from the vertex-0
 * values, steps those amounts pixel by pixel, takes the nearest texel clamped to the image edge
 * and writes its colour with alpha.
 */
package com.mathworks.hg.uij;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class Texture2DPaint implements Paint {

    private Point2D fVertex0, fVertex1, fVertex2;
    private boolean fLine;
    private Point2D fTCoords0, fTCoords1, fTCoords2;
    private BufferedImage fTexture = null;
    private int[] fTextureData = null;
    private boolean fOpaque = true;

    /**
     * Triangle form. The u and v values are fractions of the texture size, because createContext
     * multiplies them by its width and height: u = 0.5 on a 64-texel-wide image lands on texel 32.
     */
    public Texture2DPaint( float x0, float y0, float u0, float v0,
                                float x1, float y1, float u1, float v1,
                                float x2, float y2, float u2, float v2,
                                BufferedImage texture )
    {
        fVertex0 = new Point2D.Float( x0, y0 );
        fVertex1 = new Point2D.Float( x1, y1 );
        fVertex2 = new Point2D.Float( x2, y2 );
        fLine = false;

        fTCoords0 = new Point2D.Float( u0, v0 );
        fTCoords1 = new Point2D.Float( u1, v1 );
        fTCoords2 = new Point2D.Float( u2, v2 );

        fTexture = texture;
        fTextureData = getTextureData( fTexture );
        checkTransparency();
    }


    /**
     * Line form. Here u and v change only along the segment, and every point takes the value of
     * its projection onto the segment's line.
     */
    public Texture2DPaint( float x0, float y0, float u0, float v0,
                                float x1, float y1, float u1, float v1,
                                BufferedImage texture )
    {
        fVertex0 = new Point2D.Float( x0, y0 );
        fVertex1 = new Point2D.Float( x1, y1 );
        fLine = true;
        //fVertex2 is not used for line textures

        fTCoords0 = new Point2D.Float( u0, v0 );
        fTCoords1 = new Point2D.Float( u1, v1 );
        //fTCoords2 is not used for line textures

        fTexture = texture;
        fTextureData = getTextureData( fTexture );
        checkTransparency();
    }


    /**
     * When the raster is not backed by ints, the texels are read out as packed ARGB ints in
     * row-major order, width*height long.
     */
    private int[] getTextureData( BufferedImage image )
    {
        DataBuffer dataBuffer =
            image.getRaster().getDataBuffer();

            if ( !(dataBuffer instanceof DataBufferInt) )
                return image.getRGB( 0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth() );

            return ((DataBufferInt) dataBuffer).getData();
    }

    /**
     * Any texel whose alpha byte is not 255 marks the paint non-opaque. An empty texture stays
     * opaque.
     */
    private void checkTransparency() {
        fOpaque = true;
        // The alpha is the top byte. The mask is needed because >> keeps the sign: 0x80FF0000
        // shifts to 0xFFFFFF80 and masks to 128, which is not 255.
        for( int i = 0; i < fTextureData.length; i++ )
        {
            //examines the alpha byte of each texel
            if( ( 0x000000FF & ( fTextureData[ i ] >> 24 ) ) != 255 ) {
                fOpaque = false;
                break;
            }
        }
    }

    private class Texture2DPaintContext implements PaintContext {

        private ColorModel fColorModel;
        /**
         * The anchor point (fX, fY) in device space, its texel coordinates (fU, fV), and the
         * change in u and v for each one-pixel step in x and in y.
         */
        private double fX, fY, fU, fV, f_dUdX, f_dUdY, f_dVdX, f_dVdY;
        private BufferedImage texture;
        private int[] fTextureData = null;

        public Texture2DPaintContext(
                ColorModel colorModel,
                double x, double y, double u, double v,
                double dudx, double dudy, double dvdx, double dvdy,
                BufferedImage image ) {
                        fColorModel = colorModel;

                        fX = x;
                        fY = y;
                        fU = u;
                        fV = v;
                        f_dUdX = dudx;
                        f_dUdY = dudy;
                        f_dVdX = dvdx;
                        f_dVdY = dvdy;

                        fTexture = image;
                        fTextureData = getTextureData( fTexture );
        }

        public void dispose() {
        }

        public ColorModel getColorModel() {
            return fColorModel;
        }

        public Raster getRaster( int x, int y, int w, int h ) {

            WritableRaster raster =
                        getColorModel().createCompatibleWritableRaster( w, h );

            int[] data = new int[ 4 ];

            // The tile's top-left pixel (x, y) gets u = fU + (x - fX) * dU/dX + (y - fY) * dU/dY,
            // and v likewise, because u and v are linear in device position.
            int textureWidth = fTexture.getWidth();
            int mapMaxX = textureWidth - 1;
            int mapMaxY = fTexture.getHeight() - 1;

            //Starting texture coords for the point of interest...
            double uStart = fU + ( x - fX ) * f_dUdX
                + ( y - fY ) * f_dUdY;
            double vStart = fV + ( x - fX ) * f_dVdX
                + ( y - fY ) * f_dVdY;

            //Q: accuracy issues?
            for( int j = 0; j < h; ++j ){
                // Each row restarts from its start values. Along the row u and v grow by their x
                // steps, and after the row the start values grow by their y steps, so no pixel
                // needs a multiplication.
                double uCoord = uStart;
                double vCoord = vStart;
                for( int i = 0; i < w; ++i ) {

                    // Nearest texel, then clamped to the edge: on a 64-wide texture, u = -3.2
                    // rounds to -3 and becomes 0, and u = 70.4 rounds to 70 and becomes 63.
                    int u = (int) Math.round( uCoord );
                    int v = (int) Math.round( vCoord );
                    if( u < 0 ) {
                        u = 0;
                    } else if( u > mapMaxX ) {
                        u = mapMaxX;
                    }

                    if( v < 0 ) {
                        v = 0;
                    } else if( v > mapMaxY ) {
                        v = mapMaxY;
                    }

                    // Row-major index into the packed ARGB array. Each channel is taken by
                    // shifting its byte down and masking, giving red, green, blue, then alpha.
                    int mapIndex = v * textureWidth + u;

                    data[ 0 ] = 0x000000FF & ( fTextureData[ mapIndex ] >> 16 ); //r
                    data[ 1 ] = 0x000000FF & ( fTextureData[ mapIndex ] >> 8 ); //g
                    data[ 2 ] = 0x000000FF & fTextureData[ mapIndex ]; //b
                    data[ 3 ] = 0x000000FF & ( fTextureData[ mapIndex ] >> 24 ); //alpha


                    raster.setPixel( i, j, data );

                    uCoord += f_dUdX;
                    vCoord += f_dVdX;
                }
                uStart += f_dUdY;
                vStart += f_dVdY;
            }

            //Q: do we need to check for raster-bounds when calculating texture's u/v coords?
            return raster;
        }

    }



    public PaintContext createContext(
                                    ColorModel colorModel,
                                    Rectangle deviceBounds,
                                    Rectangle2D userBounds,
                                    AffineTransform xform,
                                    RenderingHints hints )
    {
        // The vertices are moved into device space so that the gradients are per device pixel,
        // matching the x and y that getRaster receives.
        Point2D tmp = xform.transform( fVertex0 , null);
        Point2D deviceVertex0 = tmp;
        tmp = xform.transform( fVertex1 , null);
        Point2D deviceVertex1 = tmp;

        //TODO: evaluate if we want to use here the transformed user vertices or pass in the
        //original *fVertices

        double x0 = (double) deviceVertex0.getX();
        double y0 = (double) deviceVertex0.getY();
        double x1 = (double) deviceVertex1.getX();
        double y1 = (double) deviceVertex1.getY();

        double texSpaceWidth = fTexture.getWidth();
        double texSpaceHeight = fTexture.getHeight();

        //The rest of the linear algebra relies on the existence of the matrix-like,
        //barycentric coordinate system
        //Texture coords - vertex mapping for the triangle interior...

        double u0 = (double) ( fTCoords0.getX() * texSpaceWidth );
        double v0 = (double) ( fTCoords0.getY() * texSpaceHeight );
        double u1 = (double) ( fTCoords1.getX() * texSpaceWidth );
        double v1 = (double) ( fTCoords1.getY() * texSpaceHeight );

        double dUdX = 0., dUdY = 0., dVdX = 0., dVdY = 0.;
        double sqrLength = 0.;
        double det = 0.;

        //Handle the linear mode by means of a linear/affine transformation mapping the segment
        //to the x axis and performing interpolation along the constant x coordinate...

        if( fLine ) {
            // Each gradient is the texture change along the segment times the direction, divided
            // by the squared length. Example: the segment (0,0) to (10,0) with u0 = 0 and u1 = 100
            // gives dUdX = 100 * 10 / 100 = 10 and dUdY = 0, so the point (5, 3) gets u = 50.
            sqrLength = ( x1 - x0 ) * ( x1 - x0 ) + ( y1 - y0 ) * ( y1 - y0 );
            // A zero-length segment leaves every step at zero, so every pixel shows the texel at
            // vertex 0's coordinates.
            if( sqrLength != 0 ) {
                double lineInvLength = 1. / sqrLength;

                dUdX = ( u1 - u0 ) * ( x1 - x0 ) * lineInvLength;
                dUdY = ( u1 - u0 ) * ( y1 - y0 ) * lineInvLength;
                dVdX = ( v1 - v0 ) * ( x1 - x0 ) * lineInvLength;
                dVdY = ( v1 - v0 ) * ( y1 - y0 ) * lineInvLength;
            }
        } else {
            tmp = xform.transform( fVertex2, null);
            Point2D deviceVertex2 = tmp;

            double x2 = deviceVertex2.getX();
            double y2 = deviceVertex2.getY();

            double u2 = (double) ( fTCoords2.getX() * texSpaceWidth );
            double v2 = (double) ( fTCoords2.getY() * texSpaceHeight );

            // det is twice the signed area of the device triangle. It is zero when the vertices
            // are collinear; the steps then stay zero and the whole area takes vertex 0's texel.
            det = x0 * ( y2 - y1 ) + x1 * ( y0 - y2 ) + x2 * ( y1 - y0 );
            if( det != 0 ) {
                // This solves the plane through the three (x, y, u) points. For vertices (0,0),
                // (10,0), (0,10) with u = 0, 100, 0: det = -100, dUdX = -1000 / -100 = 10, and
                // dUdY = 0.
                double faceInvDet = 1. / det;
                //'normals'...
                //See an article on Barycentric coordinates for details...
                dUdX = ( u0 * ( y2 - y1 ) + u1 * ( y0 - y2 ) + u2 * ( y1 - y0 ) ) * faceInvDet;
                dUdY = - ( u0 * ( x2 - x1 ) + u1 * ( x0 - x2 ) + u2 * ( x1 - x0 ) ) * faceInvDet;
                dVdX = ( v0 * ( y2- y1 ) + v1 * ( y0 - y2 ) + v2 * ( y1 - y0 ) ) * faceInvDet;
                dVdY = - ( v0 * ( x2 - x1 ) + v1 * ( x0 - x2 ) + v2 * ( x1 - x0 ) ) * faceInvDet;
            }
        }

        return (PaintContext) new Texture2DPaintContext( colorModel, x0, y0, u0, v0,
                                                            dUdX, dUdY, dVdX, dVdY, fTexture );
    }

    public int getTransparency() {
        //Transparency.OPAQUE for opaque textures, otherwise Transparency.TRANSLUCENT
        return fOpaque ? 1 : 3;
    }

}
