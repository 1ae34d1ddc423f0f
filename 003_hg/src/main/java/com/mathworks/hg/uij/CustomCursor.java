/*
 * Builds AWT custom cursors from small arrays of TRANSPARENT, BLACK and WHITE codes. setPixels
 * sizes a 2-bit indexed image to the toolkit's best cursor size, fills it transparent and copies
 * the codes in, scaled through ResolutionUtils; setHotSpot records a hot spot. getCursor lazily
 * turns the image and the scaled hot spot into a Cursor and caches it until either setter clears
 * the cache. Three static factories build and keep a circle, a cross and an empty cursor.
 */
package com.mathworks.hg.uij;

import com.mathworks.util.ResolutionUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

public class CustomCursor {

    /**
     * Codes for the arrays passed to setPixels, distinct from the image indices in fWhiteIndex and
     * fBlackIndex: setPixels maps WHITE (2) to index 0 and BLACK (1) to index 1.
     */
    public static final int TRANSPARENT = 0;
    public static final int WHITE = 2;
    public static final int BLACK = 1;
    
    private String fName;
    private Cursor fCursor;
    private int fWidth;
    private int fHeight;
    private int fHotSpotX;
    private int fHotSpotY;
    private BufferedImage fImage;
    // indices into the image's color model: 0 white, 1 black, 2 transparent
    private int[] fWhiteIndex = {0};
    private int[] fBlackIndex = {1};
    private int[] fTransparentIndex = {2};

    private static CustomCursor sCircleCursor = null;
    private static CustomCursor sCrossCursor = null;
    private static CustomCursor sNullCursor = null;

    public CustomCursor(String name)
    {
	fName   = name;
	fCursor = null;
	fWidth  = 0;
	fHeight = 0;
	fHotSpotX = 0;
	fHotSpotY = 0;
    }

    public void setPixels(int[] pixels, int width, int height)
    {
	initializeImage(width, height);
	// initializeImage runs first, so an oversized definition fails on the system-limit check, and
	// a mismatched array fails only after the image has already been replaced.
	if (pixels.length != width * height)
        {
	    throw new IllegalArgumentException("cursor dimensions don't match data");
	}

	WritableRaster raster = fImage.getRaster();
	// override maxWidth/Height... when on a bigger resolution (2x) only add every 2nd pixel
	// instead of areas of 4. Will make the cursor images high res!
        
        final int maxWidth = Math.min(fImage.getWidth(), ResolutionUtils.scaleSize(width));
        final int maxHeight = Math.min(fImage.getHeight(), ResolutionUtils.scaleSize(height));
        
	for (int x = 0; x < maxWidth; x++)
        {
	    for (int y = 0; y < maxHeight; y++)
            {
		// Integer division runs left to right: (x*width/maxWidth)*height + y*height/maxHeight.
		// With width 15 and a scaled size of 30, x = 29 gives 29*15/30 = 14, then 14*15 = 210, so
		// each source element covers two target pixels per axis.
		int index = x * width / maxWidth * height + y * height / maxHeight;
		// Codes other than WHITE and BLACK, TRANSPARENT included, write nothing and leave the
		// transparent fill.
		if( pixels[index] == WHITE )
                {
		        raster.setPixel(x, y, fWhiteIndex);
		    }
                else if( pixels[index] == BLACK )
                {
		        raster.setPixel(x, y, fBlackIndex);
                    }
	    }
	}
	fCursor = null;  // old cursor no longer valid
    }

    public void setHotSpot(int x, int y)
    {
	fHotSpotX = x;
	fHotSpotY = y;
	fCursor   = null;
    }
    
    public Cursor getCursor()
    {
	if (fCursor == null)
        {
	    // Make sure we have a real cursor
	    if (fImage == null)
            {
		// With no pixels ever set, the cursor is a 16 by 16 fully transparent image.
		initializeImage(16, 16);
	    }
	    // The hot spot is checked in unscaled units against the image size, which is the toolkit's
	    // best size and may exceed the data; the scaled point is then clamped to the image width
	    // and height.
	    if (fHotSpotX < 0 || fHotSpotX >= fImage.getWidth(null) ||
		fHotSpotY < 0 || fHotSpotY >= fImage.getHeight(null))
            {
		throw new IllegalArgumentException("hot spot must be within cursor");
	    }
            final Point hotSpot = new Point(Math.min(fImage.getWidth(), 
                                                    ResolutionUtils.scaleSize(fHotSpotX)),
                                            Math.min(fImage.getHeight(),
                                                    ResolutionUtils.scaleSize(fHotSpotY)));
            fCursor = Toolkit.getDefaultToolkit().createCustomCursor(fImage,hotSpot,fName);
	}
	return fCursor;
    }

    public static synchronized CustomCursor getCircleCursor()
    {
        // Built once with radius 7 and reused, so callers share one instance.
        if (sCircleCursor == null) {
            sCircleCursor = createCircleCursor(7);
        }
        return sCircleCursor;
    }
    
    public static CustomCursor getNullCursor()
    {
        if (sNullCursor == null) {
            sNullCursor = new CustomCursor("null");
            int width = 0;
            int height = 0;
            // A 0 by 0 definition with an empty array satisfies the length check in setPixels; the
            // image still takes the size the toolkit reports as best.
            int [] pixels = new int[width*height];
            sNullCursor.setPixels(pixels, width, height);
            sNullCursor.setHotSpot(0,0);
        }
        return sNullCursor;
    }
    
    public static CustomCursor getCrossCursor()
    {
        if (sCrossCursor == null) {
            sCrossCursor = new CustomCursor("cross");

            int width = 15;
            int height = 15;
            int [] pixels = new int[width*height];
            // White strokes at rows and columns 5 and 9 run in from each edge; the next loop draws
            // black at 6 and 8, so each black stroke has white on its outer side, while row 7 and
            // column 7 are never set and stay transparent.
            for (int k=0; k<=5; k++) {
                pixels[5*width + k] = WHITE;
                pixels[5*width + (width-1-k)] = WHITE;
                pixels[(height-1-5)*width + k] = WHITE;
                pixels[(height-1-5)*width + (width-1-k)] = WHITE;
                pixels[k*width + 5] = WHITE;
                pixels[k*width + (width-1-5)] = WHITE;
                pixels[(height-1-k)*width + 5] = WHITE;
                pixels[(height-1-k)*width + (width-1-5)] = WHITE;
            }
            for (int k=0; k<=6; k++) {
                pixels[6*width + k] = BLACK;
                pixels[6*width + (width-1-k)] = BLACK;
                pixels[(height-1-6)*width + k] = BLACK;
                pixels[(height-1-6)*width + (width-1-k)] = BLACK;
                pixels[k*width + 6] = BLACK;
                pixels[k*width + (width-1-6)] = BLACK;
                pixels[(height-1-k)*width + 6] = BLACK;
                pixels[(height-1-k)*width + (width-1-6)] = BLACK;
            }
            sCrossCursor.setPixels(pixels, width, height);
            sCrossCursor.setHotSpot(6,6);
        } 
        return sCrossCursor;
    }

    private void initializeImage(int width, int height)
    {
	fWidth = width;
	fHeight = height;
	Toolkit tk = Toolkit.getDefaultToolkit();
	Dimension optimalSize = tk.getBestCursorSize(fWidth, fHeight);
	// A best size smaller than the request in either dimension means the toolkit cannot show the
	// cursor, so it is rejected.
	if (optimalSize.width < fWidth || optimalSize.height < fHeight)
        {
	  throw new IllegalArgumentException("cursor definition exceeds system limits");
	}

	byte [] r = {(byte)0xFF,(byte)0x00,(byte)0x00,(byte)0x00};
	byte [] g = {(byte)0xFF,(byte)0x00,(byte)0x00,(byte)0x00};
	byte [] b = {(byte)0xFF,(byte)0x00,(byte)0x00,(byte)0x00};
	byte [] a = {(byte)0xFF,(byte)0xFF,(byte)0x00,(byte)0x00};
	IndexColorModel colorModel =
	  new IndexColorModel(2,4,r,g,b,a);
	// The image uses the toolkit's best size, not the requested one, and every pixel starts at the
	// transparent entry so areas the definition does not cover stay see-through.
	fImage = new BufferedImage(optimalSize.width, optimalSize.height,BufferedImage.TYPE_BYTE_INDEXED, colorModel);

	// Get a WritableRaster for the image
	WritableRaster raster = fImage.getRaster();
        for(int x = 0 ; x < optimalSize.width; x++ ) {
            for(int y = 0 ; y < optimalSize.height; y++ ) {
                raster.setPixel(x,y,fTransparentIndex);
            }
        }
    } 

    private static CustomCursor createCircleCursor(int radius)
    {
        if (radius < 0)
            throw new IllegalArgumentException("Invalid radius");

        // Size 2*(radius+1) with the center at radius+1 keeps centerY+radius, the largest row
        // written, below the height: radius 7 gives a 16 by 16 array centered at (8,8).
        int width  = 2*(radius + 1);
        int height = 2*(radius + 1);
        int centerX = radius + 1;
        int centerY = radius + 1;
        int [] pixels = new int[width*height];

        // Midpoint Circle Algorithm (unrolled by 4).
        int x = 0;
        int y = radius;
        // p is the error term; each pass plots four mirrored points and steps east (x+1),
        // southeast (x+1, y-1) or south (y-1). For radius 7, p starts at -12; the test -24+14-1 =
        // -11 chooses east (x 1, p -9), then -5 chooses east (x 2, p -4), then 5 chooses southeast
        // (x 3, y 6, p -8).
        int p = 2*(1 - radius);

        // The loop ends once y drops below 0, after the points on the center row have been drawn.
        while (y >= 0) {
            pixels[(centerY+y)*width + centerX+x] = BLACK;
            pixels[(centerY+y)*width + centerX-x] = BLACK;
            pixels[(centerY-y)*width + centerX+x] = BLACK;
            pixels[(centerY-y)*width + centerX-x] = BLACK;

            // Based on value of p chose either E, SE, or S.
            if (p < 0) {
                if (2*p + 2*y - 1 <= 0)  {
                    x = x + 1;
                    p = p + 2*x + 1;
                }
                else {
                    x = x + 1;
                    y = y - 1;
                    p = p + 2*x - 2*y + 2;
                }
            }
            else if (p > 0) {
                if (2*p - 2*x - 1 <= 0) {
                    x = x + 1;
                    y = y - 1;
                    p = p + 2*x - 2*y + 2;
                }
                else {
                    y = y - 1;
                    p = p - 2*y + 1;
                }
            }
            else if (p == 0) {
                x = x + 1;
                y = y - 1;
                p = p + 2*x - 2*y + 2;
            }
        }
        
        CustomCursor cc = new CustomCursor("circle");
        cc.setPixels(pixels, width, height);
        cc.setHotSpot(centerX, centerY);
        return cc;
    }

}
