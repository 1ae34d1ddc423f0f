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
import java.awt.image.renderable.RenderableImage;

/**
 * The class to decorate a Graphics object and apply the functionality to upsample
 * images just before printing. This is done to reduce aliasing in the final
 * image. This is only activated in the print pathway and is specified by a 
 * flag on the printJob (see MPrintJob.java)
 */
public class ImageUpsamplingGraphics2D
    extends Graphics2DDecorator
{
    /** Used to convert number in document units to number in pixels */
    private static final double sDotsPerUnit = 1.0; // 1 image pixel/ document unit
    /** The following limit is here to limit the size of an upsampled image. When scaling
     * a pixel region to a large size, the amount of additional data produced by
     * upsampling greatly exceeds the amount gained by rendering at higher resolution.
     * Also no images should be blown up to the point that the aliasing gets any
     * worse or a printer defect increases appreciably. */
    public static final double sMaxScale = 50.0;

    public ImageUpsamplingGraphics2D(Graphics undecorated)
    {
        super(undecorated);
    }
    
    @Override
    protected Graphics doCreateNew(Graphics undecorated) 
    {
        return new ImageUpsamplingGraphics2D(undecorated);
    }
    
    /**
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other. 
    */
    @Override
    public boolean drawImage(Image image, AffineTransform xform, 
                             ImageObserver observer) 
    {
        // Images are upsampled by nearest neighbour to about device resolution, then drawn with a
        // transform that shrinks them by the same factor. The size on the page stays the same
        // while the pixel edges stay sharp.
        int scale = selectScale(xform);
        
        Image scaledImage = createScaledImage(image, scale, observer);
        if (scaledImage == image) {
            scale = 1;
        }
        AffineTransform transform = new AffineTransform(xform);
        addDrawRescale(transform, scale);
        
        return super.drawImage(scaledImage, transform, observer);
    }


    /**
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public void drawImage(BufferedImage image, BufferedImageOp op, int xPos, int yPos)
    {
        int scale = selectScale();
        
        BufferedImage scaledImage = createScaledImage(image, scale);
        AffineTransform currTrans = getTransform();
        // The scale-down and the translation go into the graphics transform, and the image is
        // drawn at 0,0. The earlier transform is restored afterwards.
        transform(createScaleWithTranslate(scale, xPos, yPos));
        super.drawImage(scaledImage, op, 0, 0);
        setTransform(currTrans);
    }
    
    
    /**
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public void drawRenderedImage(RenderedImage image, AffineTransform xform)
    {
        int scale = selectScale(xform);
        
        RenderedImage scaledImage = createScaledImage(image, scale);
        AffineTransform transform = new AffineTransform(xform);
        addDrawRescale(transform, scale);
        super.drawRenderedImage(scaledImage, transform);

    }
    
    
    /**
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public void drawRenderableImage(RenderableImage image, AffineTransform xform)
    {
        drawRenderedImage(image.createDefaultRendering(), xform);
    }
    
    
    /**
     * 
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public boolean drawImage(Image image, int xPos, int yPos, 
                             ImageObserver observer)
    {
        int scale = selectScale();
        
        Image scaledImage = createScaledImage(image, scale, observer);
        if (scaledImage == image) {
            scale = 1;
        }
        AffineTransform currTrans = getTransform();
        transform(createScaleWithTranslate(scale, xPos, yPos));
        boolean b = super.drawImage(scaledImage, 0, 0, observer);
        setTransform(currTrans);
        return b; 
    }
    
    
    /**
     * 
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public boolean drawImage(Image image, int xPos, int yPos, 
                             int width, int height, ImageObserver observer)
    {
        // With an explicit width and height, the scale also includes the image-to-destination
        // stretch, so the destination rectangle already undoes the upsampling.
        int scale = selectScale(image, width, height);
        Image scaledImage = createScaledImage(image, scale, observer);
        return super.drawImage(scaledImage, xPos, yPos, width, height, observer);
    }
    
    
    /**
     * 
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public boolean drawImage(Image image, int xPos, int yPos, 
                             Color background, ImageObserver observer)
    {
        int scale = selectScale();
        Image scaledImage = createScaledImage(image, scale, observer);
        if (scaledImage == image) {
            scale = 1;
        }
        AffineTransform currTrans = getTransform();
        transform(createScaleWithTranslate(scale, xPos, yPos));
        boolean b = super.drawImage(scaledImage, 0, 0, background, observer);
        setTransform(currTrans);
        return b;
    }    
    
    
    /**
     * 
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public boolean drawImage(Image image, int xPos, int yPos,
                             int width, int height, Color background,
                             ImageObserver observer) 
    {
        int scale = selectScale(image, width, height);
        Image scaledImage = createScaledImage(image, scale, observer);
        return super.drawImage(scaledImage, xPos, yPos,
                               width, height, background, observer);
    }
    
    
    /**
     * 
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2,
                             ImageObserver observer)
    {
        // Source and destination rectangles are turned into a transform call, which then goes
        // through the upsampling path above.
        return ImageUtils.drawImageTransform(this, image, dx1, dy1, dx2, dy2,
                                             sx1, sy1, sx2, sy2, observer);
    }
    
    
    /**
     * 
     * NOTE: The effect of this function is likely to change in order to make the
     * screen image and the printed image resolutions look more like each other.
    */
    @Override
    public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2,
                             Color background, ImageObserver observer)
    {
        return ImageUtils.drawImageTransform(this, image, dx1, dy1, dx2, dy2,
                                             sx1, sy1, sx2, sy2, background, observer);
    }

        
    /**
     * Compute the specified scale factor.
     *
     * @return >=1  
     */
    private int selectScale()
    {
        return selectScaleForTransform(getTransform());
    }
    
    
    /**
     * 
     * Compute the specified scale factor.
     *
     * @param xform Rendering transform specified for an image
     *
     * @return >=1 
     */
    private int selectScale(AffineTransform xform)
    {
        AffineTransform transform = getTransform();
        transform.concatenate(xform);
        return selectScaleForTransform(transform);
    }
    
    
    /**
     * 
     * Compute the specified scale factor.
     *
     * @param image The image   
     * @param width Specified drawing width
     * @param height Specified drawing height
     *
     * @return >=1 
     */
    private int selectScale(Image image, int width, int height)
    {
        return selectScale(image.getWidth(null), image.getHeight(null), width, height);
    }
    
    
    /**
     * 
     * Compute the specified scale factor.
     */
    private int selectScale(int imageWidth, int imageHeight, int width, int height)
    {
        // The width and height of an image that is still loading can be -1, which gives a negative
        // scale. selectScaleForTransform then returns 1.
        double xScale = width / (double) imageWidth;
        double yScale = height / (double) imageHeight;
        AffineTransform xform = getTransform();
        xform.scale(xScale, yScale);
        return selectScaleForTransform(xform);
    }
    
    
    /**
     * 
     * Compute the specified scale factor.
     * 
     * @param xform Device transform     
     * 
     * @return >=1
     */
    private static int selectScaleForTransform(AffineTransform xform)
    {
        // Uses the larger axis scale, capped at sMaxScale and rounded up. For example, 2.3 gives 3
        // and 0.8 gives 1. Rotation and negative scales are ignored because only getScaleX and
        // getScaleY are read.
        double scale = Math.max(xform.getScaleX(), xform.getScaleY());
        scale *= sDotsPerUnit;
        scale = Math.min(scale, sMaxScale);
        return (scale > 1.0) ? (int) Math.ceil(scale) : 1;
    }
        
    
    /**
     *
     * Create a pixel rescaled Image.
     *
     * @param image Image to be scaled
     * @param scale Scale factor to apply
     * @param observer Image observer   
     * 
     * @return Image - scaled image
     */
    private static Image createScaledImage(Image image, int scale, ImageObserver observer)
    {
        if (scale == 1) {
            return image;
        }
        else if (image instanceof BufferedImage && observer == null) {
            return createScaledImage((BufferedImage) image, scale);
        }
        else {
            // Need not maintain any information about image
            // Just to implement
            int imgWidth = image.getWidth(observer);
            int imgHeight = image.getHeight(observer);
            // An image whose size is not known yet cannot be upsampled; it is returned as is and
            // the caller draws it without the rescale.
            if (imgWidth <= 0 || imgHeight <= 0) {
                return image;
            }
            // The new size is scale times the old one. With a maximum factor of 50, a 1000 by 1000
            // image becomes 50000 by 50000.
            BufferedImage rescaled = new BufferedImage(scale * imgWidth, scale * imgHeight, 
                                                       BufferedImage.TYPE_INT_ARGB);
           
            Graphics2D graphics = rescaled.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                      RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);   
            
            graphics.drawImage(image, AffineTransform.getScaleInstance(scale, scale), observer);
            graphics.dispose();
            return rescaled;
        }
    }
    
    
    /**
     *
     * Create a pixel rescaled Image.
     *
     * @param image Image to be scaled
     * @param scale Scale factor to apply
     * 
     * @return BufferedImage - scaled image
     */
    private static BufferedImage createScaledImage(BufferedImage image, int scale)
    {
        if (scale == 1) {
            return image;
        }
        else {
            int imgWidth = image.getWidth();
            int imgHeight = image.getHeight();
            int newWidth = scale * imgWidth;
            int newHeight = scale * imgHeight;
            
            ColorModel colorModel = image.getColorModel();
            Raster raster = image.getRaster();
            // The colour model and a compatible raster keep the pixel format of the source.
            BufferedImage rescaled = new BufferedImage(colorModel,
                                                       raster.createCompatibleWritableRaster(newWidth, newHeight),
                                                       colorModel.isAlphaPremultiplied(), null);
            drawUpscaledImage(rescaled, image, scale);
            return rescaled;
        }
    }
    
    
    /**
     * 
     * Create a pixel rescaled Image.
     *
     * @param image Image to be scaled
     * @param scale Scale factor to apply
     * 
     * @return RenderedImage - scaled image
     */
    private static RenderedImage createScaledImage(RenderedImage image, int scale)
    {
        if (scale == 1) {
            return image;
        }
        else {
            int imgWidth = image.getWidth();
            int imgHeight = image.getHeight();
            BufferedImage rescaled = new BufferedImage(scale * imgWidth, scale * imgHeight, 
                                                       BufferedImage.TYPE_INT_ARGB);
            drawUpscaledImage(rescaled, image, scale);
            return rescaled;
        }
    }

    
    /**
     * 
     * Add transform to compensate for image rescaling.
     *
     * @param xform Specified image transform
     * @param scale Scale factor  
     */
    private static void addDrawRescale(AffineTransform xform, int scale)
    {
        double compensate = 1.0 / scale;
        xform.scale(compensate, compensate);
    }
    
    
    /**
     * 
     * Create an affine transform for scale and translate
     * 
     * @param scale Scale factor
     * @param xPos Horizontal position
     * @param yPos Vertical position
     * 
     * @return AffineTransform - transform for scale and translate
     */
    private static AffineTransform createScaleWithTranslate(int scale, int xPos, int yPos)
    {
        double compensate = 1.0 / scale;
        AffineTransform xform = new AffineTransform(compensate, 0.0, 0.0, compensate, xPos, yPos);
        return xform;
    }


    /**
     * 
     * Draw the original image into offscreen buffer at an expanded (upscaled) size
     *
     * @param scaledImage Upscaled image
     * @param srcImage Original image
     * @param scale Scale factor
     */
    private static void drawUpscaledImage(BufferedImage scaledImage, 
                                          RenderedImage srcImage, int scale)
    {
        Graphics2D graphics = scaledImage.createGraphics();
        // Nearest-neighbour interpolation copies each source pixel into a scale-by-scale block
        // without blending, so the upsampling adds no new colours.
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                  RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        graphics.drawRenderedImage(srcImage, AffineTransform.getScaleInstance(scale, scale));
        graphics.dispose();
    }
}
