package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * Static utility methods for scaling images.
 *
 */
public class ImageUtils
{
    /**
     * If the image is a BufferedImage, 
     * cast it to BufferedImage.  If it's not, 
     * create a new BufferedImage from it.
     */
    public static BufferedImage renderImage(Image anImage, ImageObserver aObserver) 
    {
        // A BufferedImage is returned as is, so later changes to the result alter the caller's
        // image.
        BufferedImage imageToDraw = null;
        if (anImage instanceof BufferedImage) 
            imageToDraw = (BufferedImage)anImage;
        else {
            // Size comes from the observer-based getters, which return -1 for a not-yet-loaded
            // image, and then the constructor throws.
            imageToDraw = new BufferedImage(anImage.getWidth(aObserver), 
                    anImage.getHeight(aObserver), 
                    BufferedImage.TYPE_INT_ARGB);
            Graphics aGraphics = imageToDraw.getGraphics();
            aGraphics.drawImage(anImage, 0, 0, aObserver);
            aGraphics.dispose();
        } 
        return imageToDraw;
    }

    /**
     * Draw image drawn with a transform for translation only.
     */
    public static boolean drawImageTransform(Graphics2D aGFX, Image anImage, int aX, int aY, ImageObserver anObserver)
    {
        AffineTransform transform = new AffineTransform();
        transform.translate(aX, aY);
        return aGFX.drawImage(anImage, transform, anObserver);
    }

    /**
     * Methods with drawImageTransform() are used in situations where we would like to use
     * the AffineTransform to manipulate the image.  These methods are drawImage() methods
     * that just define a transform and then pass the image on to transform the image with
     * drawImage.
     */
    public static boolean drawImageTransform(Graphics2D aGFX, Image anImage, int aX, int aY, int aWidth, int aHeight, ImageObserver anObserver)
    {
        // Ratio of target to natural size; e.g. 200 wide over a 100 pixel image gives 2.0.
        double aXScaleRatio = (double) aWidth / (double) anImage.getWidth(anObserver);
        double aYScaleRatio = (double) aHeight / (double) anImage.getHeight(anObserver);
        AffineTransform transform = new AffineTransform();
        // Translate before scale so the offset is in destination pixels, not scaled ones.
        transform.translate(aX, aY);
        transform.scale(aXScaleRatio, aYScaleRatio);
        return aGFX.drawImage(anImage, transform, anObserver);
    }

    public static boolean drawImageTransform(Graphics2D aGFX, Image anImage, int aX, int aY, Color aColor, ImageObserver anObserver)
    {
        // Background goes under the image so transparent pixels show aColor.
        fillGraphicsRect(aGFX, aX, aY, anImage.getWidth(anObserver), anImage.getHeight(anObserver), aColor);
        return drawImageTransform(aGFX, anImage, aX, aY, anObserver);
    }

    public static boolean drawImageTransform(Graphics2D aGFX, Image anImage, int aX, int aY, int aWidth, int aHeight, Color aColor, ImageObserver anObserver)
    {
        fillGraphicsRect(aGFX, aX, aY, aWidth, aHeight, aColor);
        return drawImageTransform(aGFX, anImage, aX, aY, aWidth, aHeight, anObserver);
    }

    public static boolean drawImageTransform(Graphics2D aGFX, Image anImage, int aX11, int aY11, int aX12, int aY12, int aX21, int aY21, int aX22, int aY22, ImageObserver anObserver)
    {
        // We scale the image using the source parameters, if the source is a BufferedImage.  Otherwise we
        // draw the source parameters to a BufferedImage so that we can draw a subimage.
        Image imageToDraw = null;
        if (anImage instanceof BufferedImage)
        {
            BufferedImage bufferedImage = (BufferedImage) anImage;
            // getSubimage shares the source data and throws when the rectangle falls outside the
            // image or has a size of zero or less.
            imageToDraw = bufferedImage.getSubimage(aX21, aY21, aX22 - aX21, aY22 - aY21);
        }
        else
        {
            int imageWidth = aX22 - aX21;
            int imageHeight = aY22 - aY21;
            // Width or height of zero or less makes the BufferedImage constructor throw.
            imageToDraw = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics imageGraphics = imageToDraw.getGraphics();
            imageGraphics.drawImage(anImage, 0, 0, imageWidth, imageHeight, aX21, aY21, aX22, aY22, anObserver);
            imageGraphics.dispose();
        }

        // Destination corners become origin plus size; e.g. (10,10)-(110,60) means a 100 by 50
        // area.
        return drawImageTransform(aGFX, imageToDraw, aX11, aY11, aX12 - aX11, aY12 - aY11, anObserver);
    }

    public static boolean drawImageTransform(Graphics2D aGFX, Image anImage, int aX11, int aY11, int aX12, int aY12, int aX21, int aY21, int aX22, int aY22, Color aColor, ImageObserver anObserver)
    {
        fillGraphicsRect(aGFX, aX11, aY11, aX12 - aX11, aY12 - aY11, aColor);
        return drawImageTransform(aGFX, anImage, aX11, aY11, aX12, aY12, aX21, aY21, aX22, aY22, anObserver);
    }

    /**
     * Fills the given rectangle with the color, restoring the previous paint afterwards.
     */
    private static void fillGraphicsRect(Graphics2D aGFX, int aX, int aY, int aWidth, int aHeight, Color aColor)
    {
        // Paint is restored afterwards so the caller's later drawing is unaffected.
        Paint oldPaint = aGFX.getPaint();
        aGFX.setPaint(aColor);
        aGFX.fillRect(aX, aY, aWidth, aHeight);
        aGFX.setPaint(oldPaint);
    }
}
