package com.mathworks.hg.util;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

/**
 * Provides screen capture of a rectangular area as pixel data.
 */
public class HGGetFrame {

    /**
     * Call java.awt.Robot to grab a rectangular screen area
     * to an RGB array.
     *
     * An IllegalArgumentException is thrown if width or
     * height is <= 0.
     *
     * @param capRect capture size.
     * @return integer pixel data in the default RGB color model, or null on failure.
     */
    public static int[] GetFrame(Rectangle capRect) {
	// Every listed failure is logged to stdout and reported as null, so callers must check for
	// null.
	int[] pixels = null;
	try {
	    // Any other exception type thrown while capturing still propagates to the caller.
	    Robot rob = new Robot();
	    BufferedImage bImage = rob.createScreenCapture(capRect);
            pixels = GetPixelsFromBufferedImage(bImage);
	} catch (AWTException exc) {
	    System.out.println("GetFrame: Configuration not set up for using java.awt.Robot");
	} catch (SecurityException securityExc) {
	    System.out.println("GetFrame: No permission to use java.awt.Robot");
	} catch (IllegalArgumentException iae) {
	    System.out.println("GetFrame: width or height is <= 0");
	}
	return pixels;
    }


    /**
     * Get pixels from a screen capture
     *
     * An IllegalArgumentException is thrown if width or
     * height is <= 0.
     *
     * @param bImage image of screen capture
     * @return integer pixel data in the default RGB color model, or null on failure.
     */
    public static int[] GetPixelsFromBufferedImage(BufferedImage bImage) {
	int[] pixels = null;
	try {
	    int width = bImage.getWidth();
	    int height = bImage.getHeight();
	    try {
		// Packs whole-image ARGB ints row by row with a scanline stride equal to width, into a new
		// array because null is passed.
		pixels = bImage.getRGB(0, 0, width, height, null, 0, width);
	    } catch (IllegalArgumentException nonRastExc) {
		System.out.println("GetPixelsFromImage: unknown data type in image");
	    }
	} catch (IllegalArgumentException iae) {
	    System.out.println("GetPixelsFromImage: width or height is <= 0");
	}
	return pixels;
    }

}
