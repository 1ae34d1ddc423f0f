/*
 * Turns a grid of TRANSPARENT, BLACK and WHITE codes into an AWT Cursor. setPixels allocates a
 * palette image at the toolkit's best cursor size and scales the codes into it, setHotSpot records
 * the tip, and getCursor builds the Cursor lazily. The built cursor is cached until either setter
 * clears it. Three static factories build circle, cross and transparent cursors once each and
 * return that same instance afterwards, so changing one through its setters changes it for every
 * caller.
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

/**
 * Creates custom cursors from pixel data.
 */
public class CustomCursor {
    /**
     * Codes used in the data passed to setPixels; they are not palette indices, which the three
     * index fields below hold instead.
     */
    public static final int TRANSPARENT = 0;
    public static final int WHITE = 2;
    public static final int BLACK = 1;

    private String fName;
    /**
     * Cached result of getCursor; every setter resets it to null so the next getCursor rebuilds
     * it.
     */
    private Cursor fCursor;

    private int fWidth;
    private int fHeight;
    private int fHotSpotX;
    private int fHotSpotY;
    private BufferedImage fImage;

    /**
     * One-element arrays for raster.setPixel, each holding an index into the palette built in
     * initializeImage. Their order differs from the public codes, so setPixels maps each code to
     * one of them.
     */
    private int[] fWhiteIndex = new int[]{0};
    private int[] fBlackIndex = new int[]{1};
    private int[] fTransparentIndex = new int[]{2};
    // Static cursors

    private static CustomCursor sCircleCursor = null;
    private static CustomCursor sCrossCursor = null;
    private static CustomCursor sNullCursor = null;

    /**
     * Construct a custom cursor with the given name.
     */
    public CustomCursor(String name) {
        fName = name;
        fCursor = null;
        fWidth = 0;
        fHeight = 0;
        fHotSpotX = 0;
        fHotSpotY = 0;
    }

    /**
     * Set the pixel data on the cursor
     */
    public void setPixels(int[] data, int width, int height) {
        // The image is rebuilt and cleared to transparent before the length check, so even a
        // rejected call drops the previous pixels.
        initializeImage(width, height);
        if (data.length != width * height) {
            throw new IllegalArgumentException("cursor dimensions don't " +
                    "match data");
        }

        WritableRaster raster = fImage.getRaster();
        // The target size is the requested size scaled for screen resolution, capped at the
        // allocated image size.
        int imageWidth = Math.min(fImage.getWidth(),
                ResolutionUtils.scaleSize(width));
        int imageHeight = Math.min(fImage.getHeight(),
                ResolutionUtils.scaleSize(height));

        for (int i = 0; i < imageWidth; i++) {
            for (int j = 0; j < imageHeight; j++) {
                // Each target pixel reads the nearest source code by integer scaling, with data
                // laid out as column times height plus row. For example, width 16 scaled to 32
                // maps target column 31 to source column 31*16/32 = 15.
                int index = (i * width / imageWidth) * height
                        + j * height / imageHeight;
                // Only WHITE and BLACK are written; TRANSPARENT or any other code leaves the
                // cleared pixel as it is.
                if (data[index] == WHITE) {
                    raster.setPixel(i, j, fWhiteIndex);
                } else if (data[index] == BLACK) {
                    raster.setPixel(i, j, fBlackIndex);
                }
            }
        }

        // Clears the cache so the new pixels take effect at the next getCursor.
        fCursor = null;
    }

    /**
     * Set the tip of the cursor
     */
    public void setHotSpot(int x, int y) {
        fHotSpotX = x;
        fHotSpotY = y;
        fCursor = null;
    }

    /**
     * Returns the cached cursor or builds one. An image that was never set up first gets a 16x16
     * request, which yields a fully transparent cursor.
     */
    public Cursor getCursor() {
        if (fCursor == null) {
            // to handle partially initialized images
            if (fImage == null) {
                initializeImage(16, 16);
            }
            // The range check compares the unscaled hot spot with the allocated image size; the
            // scaled point is then capped at the image width and height.
            if (fHotSpotX < 0 || fHotSpotX >= fImage.getWidth(null)
                    || fHotSpotY < 0 || fHotSpotY >= fImage.getHeight(null))
                throw new IllegalArgumentException("hot spot must be within cursor");

            Point translation = new Point(Math.min(fImage.getWidth(),
                    ResolutionUtils.scaleSize(fHotSpotX)),
                    Math.min(fImage.getHeight(),
                            ResolutionUtils.scaleSize(fHotSpotY)));

            fCursor = Toolkit.getDefaultToolkit().createCustomCursor(fImage,
                    translation, fName);
        }

        return fCursor;
    }

    //
    // Static cursor creation
    //

    /**
     * Create a cursor that looks like a circle.
     */
    public static CustomCursor getCircleCursor() {
        if (sCircleCursor == null) {
            // Radius 7 gives a 16x16 grid centred at (8, 8).
            int sCircleCursor_radius = 7; // pixels
            sCircleCursor = createCircleCursor(sCircleCursor_radius);
        }

        return sCircleCursor;
    }

    /**
     * Create a transparent cursor.
     */
    public static CustomCursor getNullCursor() {
        if (sNullCursor == null) {
            sNullCursor = new CustomCursor("null");

            int sNullCursor_width = 0;
            int sNullCursor_height = 0;

            int[] sNullCursor_bits = {};
            // The empty array passes the length check (0 == 0 * 0), so the pixel loops do nothing
            // and the image stays as initializeImage cleared it.
            sNullCursor.setPixels(sNullCursor_bits, sNullCursor_width,
                    sNullCursor_height);

            int sNullCursor_hotspotX = 0;
            int sNullCursor_hotspotY = 0;

            sNullCursor.setHotSpot(sNullCursor_hotspotX, sNullCursor_hotspotY);
        }

        return sNullCursor;
    }

    /**
     * Create a cross cursor.
     */
    public static CustomCursor getCrossCursor() {
        if (sCrossCursor == null) {
            sCrossCursor = new CustomCursor("cross");

            // The grid is 15x15 with the hot spot at (6, 6).
            int sCrossCursor_width = 15;
            int sCrossCursor_height = 15;
            int sCrossCursor_centerX = 6;
            int sCrossCursor_centerY = 6;

            int[] pixelData =
                    new int[sCrossCursor_width * sCrossCursor_height];

            // White lines at index 5 and 9 (15 - 1 - 5) run from each edge to index 5, on rows and
            // columns alike, framing the black lines drawn next.
            for (int i = 0; i <= 5; i++) {
                pixelData[5 * sCrossCursor_width + i] = CustomCursor.WHITE;
                pixelData[5 * sCrossCursor_width + (sCrossCursor_width - 1 - i)] =
                        CustomCursor.WHITE;
                pixelData[(sCrossCursor_height - 1 - 5) * sCrossCursor_width +
                        i] = CustomCursor.WHITE;
                pixelData[(sCrossCursor_height - 1 - 5) * sCrossCursor_width +
                        (sCrossCursor_width - 1 - i)] = CustomCursor.WHITE;

                pixelData[i * sCrossCursor_width + 5] = CustomCursor.WHITE;
                pixelData[i * sCrossCursor_width + (sCrossCursor_width - 1 - 5)] =
                        CustomCursor.WHITE;
                pixelData[(sCrossCursor_height - 1 - i) * sCrossCursor_width +
                        5] = CustomCursor.WHITE;
                pixelData[(sCrossCursor_height - 1 - i) * sCrossCursor_width +
                        (sCrossCursor_width - 1 - 5)] = CustomCursor.WHITE;
            }

            // Black lines at index 6 and 8 run from each edge to index 6. Row and column 7 are
            // never written and stay transparent, leaving a one-pixel gap down the middle of each
            // arm.
            for (int i = 0; i <= 6; i++) {
                pixelData[6 * sCrossCursor_width + i] = CustomCursor.BLACK;
                pixelData[6 * sCrossCursor_width + (sCrossCursor_width - 1 - i)] =
                        CustomCursor.BLACK;
                pixelData[(sCrossCursor_height - 1 - 6) * sCrossCursor_width +
                        i] = CustomCursor.BLACK;
                pixelData[(sCrossCursor_height - 1 - 6) * sCrossCursor_width +
                        (sCrossCursor_width - 1 - i)] = CustomCursor.BLACK;

                pixelData[i * sCrossCursor_width + 6] = CustomCursor.BLACK;
                pixelData[i * sCrossCursor_width + (sCrossCursor_width - 1 - 6)] =
                        CustomCursor.BLACK;
                pixelData[(sCrossCursor_height - 1 - i) * sCrossCursor_width +
                        6] = CustomCursor.BLACK;
                pixelData[(sCrossCursor_height - 1 - i) * sCrossCursor_width +
                        (sCrossCursor_width - 1 - 6)] = CustomCursor.BLACK;
            }

            sCrossCursor.setPixels(pixelData, sCrossCursor_width,
                    sCrossCursor_height);

            sCrossCursor.setHotSpot(sCrossCursor_centerX, sCrossCursor_centerY);
        }

        return sCrossCursor;
    }

    /**
     * Throws if the toolkit's best cursor size is smaller than the request in either dimension.
     * Otherwise the image takes that best size, which can exceed the request, and every pixel
     * starts transparent.
     */
    private void initializeImage(int width, int height) {
        fWidth = width;
        fHeight = height;
        Dimension size = Toolkit.getDefaultToolkit().getBestCursorSize(fWidth,
                fHeight);

        if (size.width < fWidth || size.height < fHeight)
            throw new IllegalArgumentException("cursor definition exceeds " +
                    "system limits");

        byte[] reds = new byte[]{(byte) 0xff, 0x00, 0x00, 0x00},
                greens = new byte[]{(byte) 0xff, 0x00, 0x00, 0x00},
                blues = new byte[]{(byte) 0xff, 0x00, 0x00, 0x00},
                alphas = new byte[]{(byte) 0xff, (byte) 0xff, 0x00, 0x00};
        // A 2-bit, four-entry palette backs the indexed image; the index fields point into it.
        IndexColorModel cm = new IndexColorModel(2, 4, reds, greens, blues,
                alphas);
        fImage = new BufferedImage(size.width, size.height,
                BufferedImage.TYPE_BYTE_INDEXED, cm);

        WritableRaster raster = fImage.getRaster();
        for (int i = 0; i < size.width; i++)
            for (int j = 0; j < size.height; j++)
                raster.setPixel(i, j, fTransparentIndex);
    }

    /**
     * The grid is 2*(radius+1) on each side with the centre at radius+1, so the plotted rows run
     * from 1 (centerY - radius) to 2*radius+1, all inside the grid.
     */
    private static CustomCursor createCircleCursor(int radius) {
        if (radius < 0)
            throw new IllegalArgumentException("Invalid radius");

        // Allocate stuff, the drawing will fill it all up
        int width = 2 * (radius + 1), height = 2 * (radius + 1), centerX = radius
                + 1, centerY = radius + 1;
        int[] pixelData = new int[width * height];

        //
        // Draw the circle with a midpoint algorithm: one quarter is
        // computed, starting at (0, radius), and mirrored into the
        // other three quadrants.
        //
        int x = 0, y = radius;

        // The sign of criterion and the tests below choose an x step, a y step or a diagonal step.
        // For radius 7 it starts at -12; 2*(-12)+14-1 = -11 gives an x step to x=1 with criterion
        // -9, then x=2 with -4. Then 2*(-4)+13 = 5 forces a diagonal step to (3, 6) with criterion
        // -8.
        int criterion = 2 * (1 - radius);
        // Runs until y drops below 0. Each pass plots the point mirrored into all four quadrants,
        // so points on an axis are written twice.
        for (; y >= 0; ) {
            pixelData[(centerY + y) * width + (centerX + x)] = CustomCursor.BLACK;
            pixelData[(centerY + y) * width + (centerX - x)] = CustomCursor.BLACK;
            pixelData[(centerY - y) * width + (centerX + x)] = CustomCursor.BLACK;
            pixelData[(centerY - y) * width + (centerX - x)] = CustomCursor.BLACK;

            if (criterion < 0) {
                if (2 * criterion + 2 * y - 1 <= 0) {
                    // Step in x only
                    x++;
                    criterion += 2 * x + 1;
                } else {
                    // Diagonal step
                    x++;
                    y--;
                    criterion += 2 * x - 2 * y + 2;
                }
            } else if (criterion > 0) {
                if (2 * criterion - 2 * x - 1 <= 0) {
                    // Diagonal step
                    x++;
                    y--;
                    criterion += 2 * x - 2 * y + 2;
                } else {
                    // Step in y only
                    y--;
                    criterion += -2 * y + 1;
                }
            } else if (criterion == 0) {
                // Diagonal step
                x++;
                y--;
                criterion += 2 * x - 2 * y + 2;
            }
        }

        CustomCursor circleCursor = new CustomCursor("circle");
        circleCursor.setPixels(pixelData, width, height);
        // The hot spot sits at the centre (radius+1, radius+1), making the cursor tip the middle
        // of the circle.
        circleCursor.setHotSpot(centerX, centerY);

        return circleCursor;
    }
}
