/*
 * Captures a screen rectangle with java.awt.Robot and turns images into packed int pixels, either
 * as a fresh array or as a buffer over the image's own storage. GetFrame passes the capture to
 * GetPixelsFromBufferedImage. Failures print a message to standard output or error and return null
 * instead of throwing.
 */
package com.mathworks.hg.util;

import com.jogamp.nativewindow.awt.DirectDataBufferInt;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;
import java.nio.IntBuffer;

public class HGGetFrame {

   public HGGetFrame() {
   }

   public static int[] GetFrame(Rectangle bounds) {
      BufferedImage image;
      int[] imgdata = null;

      try {
         Robot robot = new Robot();
	 image = robot.createScreenCapture(bounds);
	 imgdata = GetPixelsFromBufferedImage(image);
      } catch (AWTException ex) {
         System.out.println("GetFrame: Configuration not set up for using java.awt.Robot");
      } catch (SecurityException ex) {
	 System.out.println("GetFrame: No permission to use java.awt.Robot");
      } catch (java.lang.IllegalArgumentException ex) {
	 System.out.println("GetFrame: width or height is <= 0");
      }

      return imgdata;
   }
 
   public static int[] GetPixelsFromBufferedImage(BufferedImage image) {
      int[] pixels = null;

      try {   
	 int w = image.getWidth();
	 int h = image.getHeight();
	 try {
	    // getRGB fills a new row-major array in the default ARGB model with scan width w, so a 100
	    // by 50 capture gives 5000 ints and pixel (x, y) sits at index y*100+x.
	    pixels = image.getRGB(0, 0, w, h, null, 0, w);

	 } catch (java.lang.IllegalArgumentException ex) {
	    System.out.println("GetPixelsFromImage: unknown data type in image");
	 }
      } catch (java.lang.IllegalArgumentException ex) {
         System.out.println("GetPixelsFromImage: width or height is <= 0");
      }
      
      return pixels;
   }

   // Wraps the image's int pixel buffer without copying it
   public static IntBuffer GetPixelsFromBufferedImageNoCopy(BufferedImage image) {
	IntBuffer pixels = null;
	WritableRaster ras = image.getRaster();
	if(ras==null) {
	    System.err.println("GetPixelsFromBufferedImageNoCopy: raster is null");
	} 
	DataBuffer db = ras.getDataBuffer();
	if(db==null) {
	    System.err.println("GetPixelsFromBufferedImageNoCopy: dataBuffer is null");
	}
	try {
	    // For the direct buffer type getData already returns an IntBuffer. A plain DataBufferInt
	    // array is wrapped, so writes through the buffer change the image. Any other buffer type
	    // leaves the result null.
	    if(db instanceof DirectDataBufferInt) {
		pixels = ((DirectDataBufferInt)db).getData();
	    } else if (db instanceof DataBufferInt) {
		DataBufferInt dbi = (DataBufferInt) db;
		pixels = IntBuffer.wrap(dbi.getData());
	    }
	} catch(Exception e) {
	    System.err.println("GetPixelsFromBufferedImageNoCopy: exception: "+e);
	}
	return pixels;
    }
}
