package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * This implementation of the Graphics2D specifies that image scaling is done by
 * the drawing facilities of the Java2D layer.<br>
 * The image is "scaled" by passing to the drawImage() call of Graphics2D an
 * AffineTransform object specifying the transform, and we just draw it with
 * affine transformation.
 */
public class ImageScalingGraphics2D extends Graphics2DDecorator
{

    /**
     * @param aDefaultContext A default Graphics context from which the child
     *                        Graphics2D should be constructed.
     */
    public ImageScalingGraphics2D(Graphics aDefaultContext)
    {
        // Image calls not overridden here still forward directly to the contained context.
        super( aDefaultContext );
    }

    /**
     * Wraps newly created contexts in an ImageScalingGraphics2D so that child
     * contexts keep the image scaling behaviour.
     */
    protected Graphics doCreateNew(Graphics aContainedContext)
    {
        // Child contexts made by create() keep the transform-based image scaling.
        return new ImageScalingGraphics2D( aContainedContext );
    }

    /**
     * Scaled, background and sub-rectangle drawImage forms are rewritten as transformed drawImage
     * calls on this object.
     */
    public boolean drawImage(Image aImage, int aX11, int aY11, int aX12, int aY12, ImageObserver anObserver) 
    {
        return ImageUtils.drawImageTransform(this, aImage, aX11, aY11, aX12, aY12, anObserver);
    }
    
    public boolean drawImage(Image aImage, int aX11, int aY11, Color aColor, ImageObserver anObserver) 
    {
        return ImageUtils.drawImageTransform(this, aImage, aX11, aY11, aColor, anObserver);
    }
    
    public boolean drawImage(Image aImage, int aX11, int aY11, int aX12, int aY12, Color aColor, ImageObserver anObserver) 
    {
        return ImageUtils.drawImageTransform(this, aImage, aX11, aY11, aX12, aY12, aColor, anObserver);
    }

    /**
     * Destination corners come first and source corners second, as in Graphics.drawImage.
     */
    public boolean drawImage(Image aImage, int aX21, int aY21, int aX22, int aY22, int aX11, int aY11, int aX12, int aY12, Color aColor, ImageObserver anObserver) 
    {
        return ImageUtils.drawImageTransform(this, aImage, aX21, aY21, aX22, aY22, aX11, aY11, aX12, aY12, aColor, anObserver);
    }
    
    public boolean drawImage(Image aImage, int aX21, int aY21, int aX22, int aY22, int aX11, int aY11, int aX12, int aY12, ImageObserver anObserver) 
    {
        return ImageUtils.drawImageTransform(this, aImage, aX21, aY21, aX22, aY22, aX11, aY11, aX12, aY12, anObserver);
    }
}
