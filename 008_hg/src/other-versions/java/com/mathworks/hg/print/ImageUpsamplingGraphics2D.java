/*
 * Draws images through a decorated Graphics2D after enlarging them by a whole-number factor, then
 * shrinks them back by the same factor in the transform. They cover the same area but carry more
 * device pixels. The factor is the larger axis scale, rounded up, of the current transform
 * combined with any draw transform or with the ratio of target size to image size.
 * createScaledImage builds the enlarged copy with nearest-neighbour sampling, and addDrawRescale
 * or createScaleWithTranslate cancel the enlargement. Position-based overloads change the Graphics
 * transform for one draw and restore it, while source-rectangle overloads go through ImageUtils,
 * which calls back into the transform-based drawImage here.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderableImage;

/**
 * Graphics2D like delegate for wrapping Graphics object, upsampling Images
 * Any call to drawImage is delegated to Graphics2D after upscaling the Image to give a higher resolution
 */
public class ImageUpsamplingGraphics2D extends Graphics2DDecorator
{
    // Multiplier applied to the transform scale when choosing the upsampling factor
    private static final double sDotsPerUnit = 1;

    public ImageUpsamplingGraphics2D(Graphics g)
    {
        super(g);
    }

    @Override
    protected Graphics doCreateNew(Graphics g)
    {
        // Wraps g in a new upsampler of this same kind.
        return new ImageUpsamplingGraphics2D(g);
    }

    @Override
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs)
    {
        // The factor includes both the current transform and xform, since both enlarge the image
        // on the device.
        int scale = selectScale(xform);
        Image upsampledImage = createScaledImage(img, scale, obs);
        // createScaledImage hands back the same image when it cannot enlarge it because the size
        // is unknown. The rescale must then be dropped, or the image would be drawn 1/scale too
        // small.
        if (upsampledImage == img)
            scale = 1;
        // xform is copied so the rescale does not change the caller's transform object.
        AffineTransform transformToUse = new AffineTransform(xform);
        addDrawRescale(transformToUse, scale);
        return super.drawImage(upsampledImage, transformToUse, obs);

    }

    @Override
    public void drawImage(BufferedImage bufferedImage, BufferedImageOp bufferedImageOp, int i, int i1)
    {
        // Only the current transform counts here, since the image is placed at an offset with no
        // extra scaling.
        int scale = selectScale();
        BufferedImage upsampledImage = createScaledImage(bufferedImage, scale);
        AffineTransform at = getTransform();
        // The offset goes into a temporary transform and the image is drawn at 0,0, so the 1/scale
        // shrink does not also shrink the offset. The saved transform is restored afterwards.
        transform(createScaleWithTranslate(scale, i, i1));
        super.drawImage(upsampledImage, bufferedImageOp, 0, 0);
        setTransform(at);
    }

    @Override
    public void drawRenderedImage(RenderedImage renderedImage, AffineTransform xform)
    {
        int scale = selectScale(xform);
        RenderedImage upsampledImage = createScaledImage(renderedImage, scale);
        AffineTransform transformToUse = new AffineTransform(xform);
        addDrawRescale(transformToUse, scale);
        super.drawRenderedImage(upsampledImage, transformToUse);
    }

    @Override
    public void drawRenderableImage(RenderableImage img, AffineTransform xform)
    {
        // Renderable images are rendered at their default size and then follow the same upsampling
        // path.
        drawRenderedImage(img.createDefaultRendering(), xform);
    }

    @Override
    public boolean drawImage(Image img, int i, int i1, ImageObserver imageObserver)
    {
        int scale = selectScale();
        Image upsampledImage = createScaledImage(img, scale, imageObserver);
        if (upsampledImage == img)
            scale = 1;
        AffineTransform at = getTransform();
        // Example with scale 3: a 100 by 80 image becomes 300 by 240, and the transform (1/3, 0,
        // 0, 1/3, i, i1) draws it back as 100 by 80 user units at (i, i1).
        transform(createScaleWithTranslate(scale, i, i1));
        boolean result = super.drawImage(upsampledImage, 0, 0, imageObserver);
        setTransform(at);
        return result;
    }

    /**
     * No rescale is needed here: the enlarged image is stretched into the same i2 by i3 rectangle
     * the original would have filled.
     */
    @Override
    public boolean drawImage(Image image, int i, int i1, int i2, int i3, ImageObserver imageObserver)
    {
        // Scale is chosen from the ratio of the target size to the image size
        return super.drawImage(createScaledImage(image, selectScale(image, i2, i3), imageObserver), i, i1, i2, i3, imageObserver);
    }

    @Override
    public boolean drawImage(Image image, int i, int i1, Color color, ImageObserver imageObserver)
    {
        int scale = selectScale();
        Image upsampledImage = createScaledImage(image, scale, imageObserver);
        if (upsampledImage == image)
            scale = 1;
        AffineTransform at = getTransform();
        transform(createScaleWithTranslate(scale, i, i1));
        boolean result = super.drawImage(upsampledImage, 0, 0, color, imageObserver);
        setTransform(at);
        return result;
    }

    @Override
    public boolean drawImage(Image image, int i, int i1, int i2, int i3, Color color, ImageObserver imageObserver)
    {
        // Scale is chosen from the ratio of the target size to the image size
        return super.drawImage(createScaledImage(image, selectScale(image, i2, i3), imageObserver), i, i1, i2, i3, color, imageObserver);
    }

    @Override
    public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver imageObserver)
    {
        // Passing this, not the wrapped graphics, makes ImageUtils' final transform draw come back
        // through drawImage(Image, AffineTransform, ImageObserver) above, so source regions are
        // upsampled too.
        return ImageUtils.drawImageTransform(this, image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, imageObserver);
    }

    @Override
    public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color color, ImageObserver imageObserver)
    {
        return ImageUtils.drawImageTransform(this, image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, color, imageObserver);
    }


    private int selectScale()
    {
        return selectScaleForTransform(getTransform());
    }


    private int selectScale(AffineTransform at)
    {
        // getTransform returns a copy, so concatenating xform onto it leaves this Graphics'
        // transform unchanged.
        AffineTransform newTransform = getTransform();
        newTransform.concatenate(at);
        return selectScaleForTransform(newTransform);
    }

    private int selectScale(Image img, int w, int h)
    {
        return selectScale(img.getWidth(null), img.getHeight(null), w, h);
    }

    private int selectScale(int imgXAxisDots, int imgYAxisDots, int w, int h)
    {
        // Here we do not know the original resolution of the image, so assume that this is equal to requested resolution when using this without specific transform
        double xScale = ((double)w / (double)imgXAxisDots);
        double yScale = ((double)h / (double)imgYAxisDots);
        // Example: a 50 by 40 image drawn into 100 by 40 with an identity current transform gives
        // scales 2 and 1, so the factor is 2.
        AffineTransform newTransform = getTransform();
        newTransform.scale(xScale, yScale);
        return selectScaleForTransform(newTransform);
    }

    private static int selectScaleForTransform(AffineTransform at)
    {
        // Use the larger of the two axis scales
        double imgAxisDots = Math.max(at.getScaleX(), at.getScaleY());
        double result = imgAxisDots * sDotsPerUnit;
        // The chosen axis scale is rounded up to a whole factor: 2.3 gives 3, and anything at or
        // below 1, negatives included, gives 1. Images are therefore only ever enlarged, never
        // shrunk.
        if (result > 1)
            return (int)Math.ceil(result);
        else
            return 1;
    }



    private static Image createScaledImage(Image img, int scale, ImageObserver obs)
    {
        // A factor of 1 returns img itself, which callers detect by reference comparison.
        if (scale == 1)
            return img;

        int width = img.getWidth(obs);
        int height = img.getHeight(obs);
        // An image whose size is not known yet cannot be upsampled; it is returned as is and the
        // caller draws it without the rescale.
        if (width <= 0 || height <= 0)
            return img;

        BufferedImage result = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        Graphics2D resultG2d = result.createGraphics();
        // Nearest-neighbour sampling turns each source pixel into a scale by scale block instead
        // of blending neighbours.
        resultG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        resultG2d.drawImage(img, AffineTransform.getScaleInstance(scale, scale), obs);
        resultG2d.dispose();
        return result;
    }

    private static BufferedImage createScaledImage(BufferedImage img, int scale)
    {
        if (scale == 1)
            return img;

        int width = img.getWidth();
        int height = img.getHeight();

        int scaleW = scale * width;
        int scaleH = scale * height;

        // Create a larger image with the same color model as the source
        ColorModel cm = img.getColorModel();
        Raster src = img.getRaster();
        // A compatible raster and the source colour model keep the enlarged image in the source's
        // pixel format, so the BufferedImageOp later applied to it sees the same format as the
        // original.
        WritableRaster target = src.createCompatibleWritableRaster(scaleW, scaleH);
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        BufferedImage result = new BufferedImage(cm, target, isAlphaPremultiplied, null);

        drawUpscaledImage(result, img, scale);
        return result;
    }

    private static RenderedImage createScaledImage(RenderedImage img, int scale)
    {
        if (scale == 1)
            return img;

        int width = img.getWidth();
        int height = img.getHeight();

        // Rendered images get an ARGB copy rather than one matching their own format.
        BufferedImage result = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        drawUpscaledImage(result, img, scale);
        return result;
    }

    private static void addDrawRescale(AffineTransform at, int scale)
    {
        // Post-multiplying by 1/scale shrinks image coordinates before at applies, so an image
        // enlarged by scale covers exactly the area the original would.
        double drawScale = 1.0d / scale;
        at.scale(drawScale, drawScale);
    }

    private static AffineTransform createScaleWithTranslate(int scale, int tx, int ty)
    {
        double scaleToCancel = 1.0d / scale;
        // In this matrix the translation sits outside the shrink, so (tx, ty) is not divided by
        // scale.
        return new AffineTransform(scaleToCancel, 0, 0, scaleToCancel, tx, ty);
    }


    private static void drawUpscaledImage(BufferedImage result, RenderedImage src, int scale)
    {
        Graphics2D resultG2d = result.createGraphics();
        resultG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        resultG2d.drawRenderedImage(src, AffineTransform.getScaleInstance(scale, scale));
        resultG2d.dispose();
    }

}
