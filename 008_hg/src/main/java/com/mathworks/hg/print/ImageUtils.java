/*
 * Helpers that draw an image through Graphics2D.drawImage(Image, AffineTransform, ImageObserver)
 * instead of the position- and size-based drawImage overloads. Each overload builds a
 * translate-then-scale transform from the requested position and size. Some overloads first fill
 * the destination rectangle with a background colour, and every path ends in the single
 * transform-based call. The source-rectangle forms first cut the region out into its own image,
 * and renderImage separately turns any Image into a BufferedImage.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

public class ImageUtils {

    /**
     * Makes sure an image is in a BufferedImage format.
     * If the image is already a BufferedImage, it is returned.
     * Otherwise, a new BufferedImage is created and the image is drawn in it.
     */
    public static BufferedImage renderImage(Image image, ImageObserver imageObserver) {

        BufferedImage bImg;
        if (image instanceof  BufferedImage) {
            bImg = (BufferedImage) image;
        } else {
            // The image must already report its size: an image that is not loaded yet returns -1
            // here, and the BufferedImage constructor rejects sizes below one. The ARGB type keeps
            // transparent pixels transparent.
            bImg = new BufferedImage(image.getWidth(imageObserver), image.getHeight(imageObserver),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics bImgGraphics = bImg.getGraphics();
            bImgGraphics.drawImage(image, 0, 0, imageObserver);
            bImgGraphics.dispose();
        }

        return bImg;
    }

    public static boolean drawImageTransform(Graphics2D g2d, Image img, int x, int y, ImageObserver imageObserver) {
        AffineTransform transform = new AffineTransform();
        // Only a translation is applied, so the image is drawn at its own pixel size with its
        // top-left corner at (x, y).
        transform.translate(x, y);
        boolean result = g2d.drawImage(img, transform, imageObserver);
        return result;
    }

    public static boolean drawImageTransform(Graphics2D g2d, Image img, int x, int y, int w, int h, ImageObserver imageObserver) {
        // Per-axis factors stretch the image to w by h; for example, a 200 by 100 image drawn at
        // w=50, h=50 gives xScale 0.25 and yScale 0.5. Translate comes before scale so the offset
        // stays in unscaled units.
        double xScale = ((double)w / (double)img.getWidth(imageObserver));
        double yScale = ((double)h / (double)img.getHeight(imageObserver));
        AffineTransform transform = new AffineTransform();
        transform.translate(x, y);
        transform.scale(xScale, yScale);
        boolean result = g2d.drawImage(img, transform, imageObserver);
        return result;
    }

    public static boolean drawImageTransform(Graphics2D g2d, Image img, int x, int y, Color bgColor, ImageObserver imageObserver) {
        // The background covers the image's own size and is painted before the image, so
        // transparent pixels show bgColor.
        fillGraphicsRect(g2d, x, y, img.getWidth(imageObserver), img.getHeight(imageObserver), bgColor);
        return drawImageTransform(g2d, img, x, y, imageObserver);
    }

    public static boolean drawImageTransform(Graphics2D g2d, Image img, int x, int y, int w, int h, Color bgColor, ImageObserver imageObserver) {
        fillGraphicsRect(g2d, x, y, w, h, bgColor);
        return drawImageTransform(g2d, img, x, y, w, h, imageObserver);
    }

    public static boolean drawImageTransform(Graphics2D g2d, Image img, int dstX1, int dstY1, int dstX2, int dstY2, int srcX1, int srcY1, int srcX2, int srcY2, ImageObserver imageObserver) {

        Image imageToUse;
        // Extract the source region as a separate image

        if (img instanceof BufferedImage) {
            BufferedImage buffImg = (BufferedImage)img;
            // getSubimage shares pixel data with img rather than copying it. The region needs
            // srcX2 > srcX1 and srcY2 > srcY1 and must lie inside the image, or getSubimage
            // throws.
            imageToUse = buffImg.getSubimage(srcX1, srcY1, srcX2 - srcX1, srcY2 - srcY1);
        } else {
            int width = srcX2 - srcX1;
            int height = srcY2 - srcY1;
            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics bufferedImageGraphics = bufferedImage.getGraphics();
            // Non-buffered images have just the source region copied into an ARGB buffer of
            // exactly that size, at one-to-one scale.
            bufferedImageGraphics.drawImage(img, 0, 0, width, height, srcX1, srcY1, srcX2, srcY2, imageObserver);
            bufferedImageGraphics.dispose();
            imageToUse = bufferedImage;
        }
        // The extracted region is stretched to the destination rectangle; for example, source
        // (10,10)-(30,20) is 20 by 10, and destination (0,0)-(40,40) gives scales 2 and 4.
        return drawImageTransform(g2d, imageToUse, dstX1, dstY1, dstX2 - dstX1, dstY2 - dstY1, imageObserver);
    }

    public static boolean drawImageTransform(Graphics2D g2d, Image img, int dstX1, int dstY1, int dstX2, int dstY2, int srcX1, int srcY1, int srcX2, int srcY2, Color bgColor, ImageObserver imageObserver) {
        fillGraphicsRect(g2d, dstX1, dstY1, dstX2 - dstX1, dstY2 - dstY1, bgColor);
        return drawImageTransform(g2d, img, dstX1, dstY1, dstX2, dstY2, srcX1, srcY1, srcX2, srcY2, imageObserver);
    }


    private static void fillGraphicsRect(Graphics2D g, int x, int y, int w, int h, Color fillColor) {
        // The caller's paint is saved and restored, so the fill changes only the pixels drawn and
        // not the Graphics2D paint state.
        Paint previousPaint = g.getPaint();
        g.setPaint(fillColor);
        g.fillRect(x, y, w, h);
        g.setPaint(previousPaint);
    }

}
