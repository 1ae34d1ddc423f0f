package com.mathworks.hg.uij;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

// see setPixels for how to lay out the pixel data
public class CustomCursor {
	/**
	 * Pixel codes for setPixels; they are not the color-table indices.
	 */
	public static final int TRANSPARENT = 0;
	public static final int BLACK = 1;
	public static final int WHITE = 2;
	
	//
	// instance variables
	//
	
	private String fName;
	private Cursor fCursor;
	private int fWidth, fHeight, fHotSpotX, fHotSpotY;
	private BufferedImage fImage;
	
	/**
	 * Color-table indices set up by initializeImage: 0 is white, 1 black, 2 transparent.
	 */
	private int[] fWhiteIndex = { 0 };
	private int[] fBlackIndex = { 1 };
	private int[] fTransparentIndex = { 2 };
	
	/**
	 * Cached on first use without locking; two threads may each build an instance.
	 */
	private static CustomCursor sCircleCursor = null;
	private static CustomCursor sCrossCursor = null;
	
	/**
	 * Creates an empty custom cursor.
	 * 
	 *  @param pName <code>String</code> name of the cursor
	 */
	public CustomCursor( String pName ) {
		fName = pName;
		fCursor = null;
		fWidth = fHeight = fHotSpotX = fHotSpotY = 0;
	}
	
	/**
	 * @param pPixels pixel values (TRANSPARENT, BLACK or WHITE), laid out column by column
	 * @param pWidth
	 * @param pHeight
	 */
	public void setPixels( int[] pPixels, int pWidth, int pHeight ) {
		// create a fresh image of the requested size
		initializeImage( pWidth, pHeight );
		
		// validate arguments
		if ( pPixels.length != pWidth * pHeight )
			throw new IllegalArgumentException( "cursor dimensions don't match data" );

		// allocate the custom image
		WritableRaster raster = fImage.getRaster();
		// Steps through the requested size, not the possibly larger image from getBestCursorSize.
		for ( int i = 0; i < fWidth; ++i ){
			for ( int j = 0; j < fHeight; ++j ) {
				// pixel data is laid out column by column
				int k = i * fHeight + j;
				// Pixel codes other than WHITE and BLACK, TRANSPARENT included, leave the pixel
				// transparent.
				switch ( pPixels[k] ) {
				// transparent pixels need nothing, the image starts out transparent
				case CustomCursor.WHITE: { raster.setPixel( i, j, fWhiteIndex ); break; }
				case CustomCursor.BLACK: { raster.setPixel( i, j, fBlackIndex ); break; }
				}
			}
		}
		
		// assuming we had a cursor, set it to null so getCursor can create a new one
		fCursor = null;
	}
	
	//
	// data priming
	//
	
	/**
	 * @param pX
	 * @param pY
	 */
	public void setHotSpot( int pX, int pY ) {
		// Checked only when getCursor builds the cursor, which throws if the point is outside the
		// image.
		fHotSpotX = pX; fHotSpotY = pY;
		// assuming we had a cursor, set it to null so getCursor can create a new one
		fCursor = null;
	}
	
	//
	// data retrieval
	//
	
	/**
	 * Manufactures the <code>Cursor</code> represented by the 
	 * <code>CustomCursor</code>.
	 * 
	 * @return a <code>Cursor</code>
	 */
	public Cursor getCursor() {
		// lazy creation
		if ( fCursor == null ) {
			// first ensure we have a valid cursor image
			if ( fImage == null )
				initializeImage( 16, 16 );
			
			// validate hot spot
			if ( fHotSpotX < 0 		|| fHotSpotX >= fImage.getWidth( null )
					|| fHotSpotY < 0 	|| fHotSpotY >= fImage.getHeight( null ) )
				throw new IllegalArgumentException( "hot spot must be within cursor" );
			
			// create cursor
			Point hotSpot = new Point( fHotSpotX, fHotSpotY );
			// The result is cached until setPixels or setHotSpot clears it.
			fCursor = Toolkit.getDefaultToolkit().createCustomCursor( fImage, hotSpot, fName );
		}
		return fCursor;
	}
	
	//
	// bag of predefined instances
	//
	
	public static CustomCursor getCircleCursor() {
		// Radius 7 gives a 16x16 map with the hot spot at (8, 8).
		if ( sCircleCursor == null )
			sCircleCursor = createCircleCursor( 7 );
		return sCircleCursor;
	}
	
	public static CustomCursor getCrossCursor() {
		if ( sCrossCursor == null ) {
			sCrossCursor = new CustomCursor( "cross" );
			
			// 15x15 cursor
			int width = 2 * 6 + 3, height = width;
			int center = 6;
			
			// allocate face data
			int[] face = new int[width * height];
			
			// ring 1
			for ( int i = 0; i <= 5; ++i ) {
				// white pixels on row and column 5 and their mirrors
				face[5*width + i] = CustomCursor.WHITE;
				face[5*width + width - 1 - i] = CustomCursor.WHITE;
				face[(height-1-5)*width + i] = CustomCursor.WHITE;
				face[(height-1-5)*width + width-1-i] = CustomCursor.WHITE;
				// and transpose
				face[i*width + 5] = CustomCursor.WHITE;
				face[i*width + width - 1 - 5] = CustomCursor.WHITE;
				face[(height-1-i)*width + 5] = CustomCursor.WHITE;
				face[(height-1-i)*width + width-1-5] = CustomCursor.WHITE;
			}
			// ring 2
			for ( int i = 0; i <= 6; ++i ) {
				// black pixels on row and column 6 and their mirrors
				face[6*width + i] = CustomCursor.BLACK;
				face[6*width + width - 1 - i] = CustomCursor.BLACK;
				face[(height-1-6)*width + i] = CustomCursor.BLACK;
				face[(height-1-6)*width + width-1-i] = CustomCursor.BLACK;
				// and transpose
				face[i*width + 6] = CustomCursor.BLACK;
				face[i*width + width - 1 - 6] = CustomCursor.BLACK;
				face[(height-1-i)*width + 6] = CustomCursor.BLACK;
				face[(height-1-i)*width + width-1-6] = CustomCursor.BLACK;
			}
			
			// set cursor info
			sCrossCursor.setPixels( face, width, height );
			sCrossCursor.setHotSpot( center, center );
		}
		return sCrossCursor;
	}
	
	//
	// internal guts
	//
	
	/**
	 * Creates a new, fully transparent image of the best cursor size for the
	 * requested dimensions.
	 * 
	 * @param pWidth
	 * @param pHeight
	 * @throws IllegalArgumentException if the size exceeds what the system supports
	 */
	private void initializeImage( int pWidth, int pHeight ) {
		// set width and height
		fWidth = pWidth;
		fHeight = pHeight;
		
		// native windowing systems limit the size of a custom cursor
		Dimension dim = Toolkit.getDefaultToolkit().getBestCursorSize( fWidth, fHeight );
		// A cursor larger than the platform allows is rejected, never scaled down.
		if ( dim.width < fWidth || dim.height < fHeight )
			throw new IllegalArgumentException( "cursor definition exceeds system limits" );
		
		// color table: index 0 white, 1 black, 2 and 3 transparent
		byte[] reds = new byte[] { (byte) 0xFF, 0, 0, 0 };
		byte[] greens = new byte[] { (byte) 0xFF, 0, 0, 0 };
		byte[] blues = new byte[] { (byte) 0xFF, 0, 0, 0 };
		// Only the alpha values tell index 2 and index 3 apart from black.
		byte[] alphas = new byte[] { (byte) 0xFF, (byte) 0xFF, 0, 0 };

		// Two bits per pixel cover the four color entries.
		IndexColorModel clrModel = new IndexColorModel( 2, reds.length, reds, greens, blues, alphas );

		// allocate a new image and make every pixel transparent
		fImage = new BufferedImage( dim.width, dim.height, BufferedImage.TYPE_BYTE_INDEXED, clrModel );
		WritableRaster raster = fImage.getRaster();
		for ( int i = 0; i < dim.width; ++i )
			for ( int j = 0; j < dim.height; ++j )
				raster.setPixel( i, j, fTransparentIndex );
	}
	
	/**
	 * Creates a cursor showing a black circle of the given radius, with the
	 * hot spot at its center.
	 * 
	 * @param pRadius <code>int</code> radius in pixels, not negative
	 * @throws <code>IllegalArgumentException</code> if pRadius less than zero
	 * @return a <code>CustomCursor</code>
	 */
	private static CustomCursor createCircleCursor( int pRadius ) {
		// assert some valid radius
		if ( pRadius < 0 )
			throw new IllegalArgumentException( "Invalid radius" );
		
		// allocate raster pixels (byte map)
		int width = 2 * ( pRadius + 1 );
		int height = 2 * ( pRadius + 1 );
		int xpos = pRadius + 1;
		int ypos = pRadius + 1;
		int[] map = new int[width * height];
		
		// start at the top (i.e., y = radius)
		int x = 0, y = pRadius;
		
		// boot strap the mid-point equation
		int d = 2 * ( 1 - pRadius );
		
		// walk down to the x-axis (i.e., y = 0); symmetry sets four pixels per iteration
		while ( y >= 0 ) {
			// set the four symmetric pixels
			map[( ypos + y ) * width + xpos + x] = CustomCursor.BLACK;
			map[( ypos + y ) * width + xpos - x] = CustomCursor.BLACK;
			map[( ypos - y ) * width + xpos + x] = CustomCursor.BLACK;
			map[( ypos - y ) * width + xpos - x] = CustomCursor.BLACK;
			
			// move to the next point
			if ( d < 0 ) {
				// midpoint is inside border so traversing horizontally
				if ( 2 * d + 2 * y - 1 <= 0 ) {
					++x;
					d += 2 * x + 1;
				}
				// midpoint is inside border so traversing diagonally
				else {
					++x; --y;
					d += 2 * x - 2 * y + 2;
				}
			} else if ( d > 0 ) {
				// midpoint is outside border so traversing diagonally
				if ( 2 * d - 2 * x - 1 <= 0 ) {
					++x; --y;
					d += 2 * x - 2 * y + 2;
				}
				// midpoint is outside border, so traverse vertically
				else {
					--y;
					d += -2 * y + 1;
				}
			} else if ( d == 0 ) {
				++x; --y;
				d += 2 * x - 2 * y + 2;
			}
		}
		
		// now create the cursor and give it a circular mask
		CustomCursor rv = new CustomCursor( "circle" );
		rv.setPixels( map, width, height );
		rv.setHotSpot( xpos, ypos );
		
		// all done
		return rv;
	}
}
