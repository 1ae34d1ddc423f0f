/*
 * Wraps a caller's packed-int pixel array as a BufferedImage backed by that array, with or without
 * an alpha channel.
 */
package com.mathworks.hg.peer;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public class ImageUtil {
    public static BufferedImage makeImage(int width, int height, int[] intArray, boolean isARGB) {
        DirectColorModel jImageICM;
        int[] bandmasks;
        if (isARGB) {
            // With isARGB each int is read as 0xAARRGGBB. Otherwise the top byte is ignored and
            // every pixel is opaque RGB.
            bandmasks = new int[] { 0xFF0000, 0xFF00, 0xFF, 0xFF000000 };
            jImageICM = new DirectColorModel(32, bandmasks[0], bandmasks[1], bandmasks[2], bandmasks[3]);
        } else {
            bandmasks = new int[] { 0xff0000, 0xff00, 0xff };
            jImageICM = new DirectColorModel(32, bandmasks[0], bandmasks[1], bandmasks[2]);
        }
        // The buffer spans width*height ints, so intArray must hold at least that many, stored row
        // by row.
        DataBufferInt db = new DataBufferInt(intArray, width * height);
        WritableRaster raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(db.getDataType(), width, height, bandmasks), db, new Point(0, 0));

        return new BufferedImage(jImageICM, raster, true, null);
    }
}
