package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;

/**
 * Redirect drawImage calls that have RenderedImage objects (like BufferedImages)
 * as arguments to drawRenderedImage to enable calls made with these objects to be
 * properly generated into the output stream if that is possible.
 */
public class RenderedImageDrawingGraphics2D extends Graphics2DDecorator
{
    /**
     * Wraps the given Graphics so RenderedImage arguments to drawImage go to drawRenderedImage;
     * other images pass through to the parent.
     */
    public RenderedImageDrawingGraphics2D(Graphics i_graphics)
    {
        super(i_graphics);
    }

    protected Graphics doCreateNew(Graphics i_graphicsToUse)
    {
        return new RenderedImageDrawingGraphics2D(i_graphicsToUse);
    }
    
    public boolean drawImage(Image i_img, AffineTransform i_xform, ImageObserver i_obs)
    {
        // The given transform is used as is; the parent is called only when the image is not a
        // RenderedImage.
        if (!doRenderedDraw(i_img, createTransform(i_xform)))
        {
            // A false return means the image was not a RenderedImage, so it falls through to the
            // parent's drawImage.
            return super.drawImage(i_img, i_xform, i_obs);
        }
        
        // A rendered draw always reports the image as complete.
        return true;
    }
    
    public boolean drawImage(Image i_img, int i_x, int i_y, ImageObserver i_observer)
    {
        //  Make the parent handle images that are not rendered.
        if (!doRenderedDraw(i_img, createLocationTransform(i_x, i_y)))
        {
            return super.drawImage(i_img, i_x, i_y, i_observer);
        }
        
        return true;
    }
    
    public boolean drawImage(Image i_img, int i_x, int i_y, int i_width, int i_height,
                             ImageObserver i_observer)
    {
        //  Make the parent handle images that are not rendered.
        if (!doRenderedDraw(i_img, createBoundsTransform(i_img, i_x, i_y, i_width, i_height,
                                                         i_observer)))
        {
            return super.drawImage(i_img, i_x, i_y, i_width, i_height, i_observer);
        }
        
        return true;
    }

    public boolean drawImage(Image i_img, int i_x, int i_y, Color i_bgcolor, ImageObserver i_observer)
    {
        //  Make the parent handle images that are not rendered.
        if (!doRenderedDraw(i_img, i_bgcolor, createLocationTransform(i_x, i_y)))
        {
            return super.drawImage(i_img, i_x, i_y, i_bgcolor, i_observer);
        }
        
        return true;
    }

    public boolean drawImage(Image i_img, int i_x, int i_y, int i_width, int i_height, Color i_bgcolor, ImageObserver i_observer)
    {
        //  Make the parent handle images that are not rendered.
        if (!doRenderedDraw(i_img, i_bgcolor, createBoundsTransform(i_img, i_x, i_y,
                                                                    i_width, i_height,
                                                                    i_observer)))
        {
            return super.drawImage(i_img, i_x, i_y, i_width, i_height, i_bgcolor, i_observer);
        }
        
        return true;
    }
    
    /**
     * The image transform is merged into the graphics transform so that the wrapped
     * drawRenderedImage always receives an identity transform.
     */
    public void drawRenderedImage(RenderedImage image, AffineTransform xForm)
    {
        AffineTransform origTransform = getTransform();
        transform(xForm);
        
        super.drawRenderedImage(image, new AffineTransform());
        
        setTransform(origTransform);
    }
    
    /**
     * Handle rendered images, if the image instance is not rendered this class
     * will do nothing (by design!).  Returns true if the image was drawn.
     */
    private boolean doRenderedDraw(Image i_img, TransformFactory i_tranFactory)
    {
        if (i_img instanceof RenderedImage)
        {
            // The transform is built only after the type check, so the bounds factory asks for the
            // image size only when the image will be drawn here.
            drawRenderedImage((RenderedImage)i_img, i_tranFactory.createTransform());
            
            return true;
        }
        
        return  false;
    }

    /**
     * Handle rendered images, if the image instance is not rendered this class
     * will do nothing (by design!) and return false.
     * 
     * The "background" color that is set will be drawn before the image itself
     * is drawn.
     */
    private boolean doRenderedDraw(Image             i_img,
                                   Color             i_bgcolor,
                                   TransformFactory  i_tranFactory)
    {
        if (i_img instanceof RenderedImage)
        {
            RenderedImage renderedImageToUse = (RenderedImage)i_img;

            // The background fill and the image share the same transform, so they cover the same
            // area.
            AffineTransform origTransform = getTransform();
            transform(i_tranFactory.createTransform());
            
            //  Fill the image area with the background color first
            Paint origPaint = getPaint();
            setPaint(i_bgcolor);
            
            // The fill covers the image's full pixel size in image space, which the transform
            // places and scales.
            fillRect(0, 0, renderedImageToUse.getWidth(), renderedImageToUse.getHeight());
            // The caller's paint is restored before the image is drawn so later drawing is not
            // left with the background color.
            setPaint(origPaint);
            
            //  Draw the image itself (with no transform)
            drawRenderedImage(renderedImageToUse, new AffineTransform());

            setTransform(origTransform);
            
            return true;
        }
        
        return  false;
    }
    
    /**
     * Transforms are built lazily, only when the image turns out to be a RenderedImage.
     */
    private interface TransformFactory
    {
        public AffineTransform createTransform();
    }
    
    private TransformFactory createTransform(final AffineTransform i_trans)
    {
        return new TransformFactory()
                   {
                        public AffineTransform createTransform()
                        {
                            return i_trans;
                        }
                   };
    }
    
    private TransformFactory createLocationTransform(final int i_x, final int i_y)
    {
        return new TransformFactory()
                   {
                        public AffineTransform createTransform()
                        {
                            //  Move the drawn image to the specified location.
                            return AffineTransform.getTranslateInstance(i_x, i_y);
                        }
                   };
    }

    private TransformFactory createBoundsTransform(final Image         i_img,
                                                   final int           i_x,
                                                   final int           i_y,
                                                   final int           i_width,
                                                   final int           i_height,
                                                   final ImageObserver i_observer)
    {
        return new TransformFactory()
                   {
                        public AffineTransform createTransform()
                        {
                            //  Scale the image to fill the requested bounds.
                            int actualWidth = i_img.getWidth(i_observer);
                            int actualHeight = i_img.getHeight(i_observer);
                            
                            // Pixels to bounds: a 200-pixel-wide image drawn 100 wide gives 0.5.
                            // If the size is not yet known, getWidth returns -1 and the scale
                            // comes out negative.
                            double xMultiplier = (double)i_width / actualWidth; 
                            double yMultiplier = (double)i_height / actualHeight; 
                            
                            AffineTransform transForm = new AffineTransform();
                            
                            // The translate comes first, so the scale applies about the target
                            // corner, not the origin.
                            transForm.translate(i_x, i_y);
                            transForm.scale(xMultiplier, yMultiplier);
                            
                            return transForm;
                        }
                   };
    }
}
