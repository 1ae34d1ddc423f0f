/*
 * Extends the PostScript Graphics2D so that gray and CMYK images keep their color space in the
 * output instead of being drawn as RGB. The overridden drawImage, drawRenderedImage and
 * drawRenderableImage calls set fImageType from the image's color space, delegate to the
 * superclass, and then reset the type to RGB. buildBufferedImage builds its raster to match the
 * current type. An optional stream fixer rewrites the emitted RGB color-space and Decode operators
 * while the type is CMYK. Children made by create() share the fixer by reference and also inherit
 * the root document graphics and the current image type.
 */
package com.mathworks.hg.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderableImage;
import java.awt.color.ColorSpace;

import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.ps.PSGraphics2D;

// Customization of the PSGraphics2D used directly by the print system
public class MWPSGraphics2D extends PSGraphics2D {
    public static enum ImageType {
        RGB, GRAY, CMYK
    }
    /**
     * Image type for the draw in progress. It is RGB except inside an overridden image draw, and
     * buildBufferedImage reads it.
     */
    private ImageType fImageType = ImageType.RGB;
    /**
     * Null unless setCMYKStreamFixer was called. initFrom hands children the same object, so
     * enabling matching in one graphics enables it for every graphics that shares it.
     */
    private StringReplaceOutputStream fCMYKStreamFixer = null;
    /**
     * Root document graphics, taken from a document dummy, from the explicit document argument, or
     * from a parent's root.
     */
    private AbstractPSDocumentGraphics2D fDocumentGraphics = null;
    
    public MWPSGraphics2D(PSGraphics2D dummy) {
        super(dummy);
        // A document graphics becomes its own root, while a dummy that is already an
        // MWPSGraphics2D passes on its document, fixer and image type.
        if (dummy instanceof AbstractPSDocumentGraphics2D)
            fDocumentGraphics = (AbstractPSDocumentGraphics2D) dummy;
        else if (dummy instanceof MWPSGraphics2D)
            initFrom((MWPSGraphics2D) dummy);
    }
    
    public MWPSGraphics2D(PSGraphics2D dummy, AbstractPSDocumentGraphics2D document) {
        this(dummy);
        // Runs after the one-argument constructor, so the given document replaces whatever was
        // taken from the dummy.
        fDocumentGraphics = document;
    }
    
    // dummy PSGraphics created from a previous MWPSGraphics2D; takes over the parent's state
    public MWPSGraphics2D(PSGraphics2D dummy, MWPSGraphics2D parent) {
        this(dummy);
        // Runs after this(dummy), so the parent's state replaces anything copied from the dummy.
        initFrom(parent);
    }
    
    /**
     * Leaves the document graphics and stream fixer null, so CMYK images fall back to RGB until
     * setCMYKStreamFixer is called.
     */
    public MWPSGraphics2D(boolean textsAsShapes) {
        super(textsAsShapes);
    }
    
    private void initFrom(MWPSGraphics2D other) {
        // initialize document from root the MWPSGraphics from which this one originated
        this.fDocumentGraphics = other.getRootDocument();
        // image transformation streams
        this.fCMYKStreamFixer = other.fCMYKStreamFixer;
        this.fImageType= other.fImageType;
    }
    
    /**
     * A non-PostScript Graphics cannot be wrapped, so the document graphics itself is used as the
     * dummy and becomes the root.
     */
    public static MWPSGraphics2D createFromGraphics(Graphics algo, AbstractPSDocumentGraphics2D documentGraphics2D) {
        if (algo instanceof PSGraphics2D)
            return new MWPSGraphics2D((PSGraphics2D)algo, documentGraphics2D);
        return new MWPSGraphics2D(documentGraphics2D);
    }
    
    /**
     * Same choice as above, but with a non-PostScript Graphics the parent itself is the dummy, and
     * its state is copied through initFrom.
     */
    public static MWPSGraphics2D createFromGraphics(Graphics algo, MWPSGraphics2D parent) {
        if (algo instanceof PSGraphics2D)
            return new MWPSGraphics2D((PSGraphics2D) algo, parent);
        return new MWPSGraphics2D(parent);
    }
    
    public Graphics create() {
        Graphics dummy = super.create();
        // Wraps the superclass copy so the child shares this graphics' document, stream fixer and
        // image type. Without this, images drawn through a child would lose CMYK and gray
        // handling.
        return createFromGraphics(dummy, this);
    }

    /**
     * Null for either shape means no clipping. A degenerate shape such as a line from (0,5) to
     * (10,5) has an empty Area but 10 by 0 bounds, so clipping is decided by whether topShape
     * contains those bounds. Any other shape uses the superclass test.
     */
    public boolean shouldBeClipped(Shape topShape, Shape testShape) {
        if ((topShape == null) || (testShape == null))
            return false;
        // Area.isEmpty() does not work for horizontal and vertical lines.
        Area a = new Area(testShape);
        Rectangle2D b = testShape.getBounds2D();
        if (a.isEmpty() && ((b.getWidth()>0) || (b.getHeight() > 0))) {
            // In this case, we are intersecting two lines. If 
            // the clip contains the line, then there must be intersection
            // points.
            if (topShape.contains(b))
                return false;
            else
                return true;
        }else{
            return super.shouldBeClipped(topShape, testShape);
        }
    }

    // Returns the root document graphics context, i.e AbstractPSDocumentGraphics2D
    public AbstractPSDocumentGraphics2D getRootDocument() {return fDocumentGraphics;}
    
    /**
     * Keeps the stream fixer in step, so its replacements are active only while the type is CMYK.
     */
    public void setImageType(ImageType type) {
        fImageType = type;
        // also update the stream fixers
        if (fCMYKStreamFixer != null)
            fCMYKStreamFixer.setMatchEnabled(type == ImageType.CMYK);
    }
    
    public ImageType getImageType() {return fImageType;}
      
    /**
     * Expects a non-null stream, which is dereferenced at once. The two rules turn the RGB
     * color-space operator into the CMYK one and widen the Decode array from three 0 1 pairs to
     * four. Matching starts enabled only if the current type is already CMYK.
     */
    public void setCMYKStreamFixer(StringReplaceOutputStream stream) {
        fCMYKStreamFixer = stream;
        fCMYKStreamFixer.addMatchAndReplace("/DeviceRGB setcolorspace", "/DeviceCMYK setcolorspace");
        fCMYKStreamFixer.addMatchAndReplace("/Decode [0 1 0 1 0 1]", "/Decode [0 1 0 1 0 1 0 1]");
        fCMYKStreamFixer.setMatchEnabled(fImageType == ImageType.CMYK);
    }

    /**
     * Images that are not RenderedImage expose no color model here, so they are treated as RGB.
     */
    public void setImageTypeFor(Image image) {
        if (image instanceof RenderedImage)
            setRenderedImageTypeFor((RenderedImage) image);
        else
            setImageType(MWPSGraphics2D.ImageType.RGB);
    }
    
    private void setRenderedImageTypeFor(RenderedImage image) {
        // set the image type on the graphics for later processing of 
        // color spaces
        ColorSpace cspace = image.getColorModel().getColorSpace();
        // The type follows the color-space family. Gray stays gray, and any family other than gray
        // or CMYK becomes RGB. CMYK becomes CMYK only when a stream fixer exists to rewrite the
        // emitted RGB operators.
        switch (cspace.getType()) {
        case ColorSpace.TYPE_GRAY:
            setImageType(MWPSGraphics2D.ImageType.GRAY); break;
        case ColorSpace.TYPE_CMYK:
            if (fCMYKStreamFixer != null)
                setImageType(MWPSGraphics2D.ImageType.CMYK);
            else
                setImageType(MWPSGraphics2D.ImageType.RGB);
            break;
        default:
            setImageType(MWPSGraphics2D.ImageType.RGB);
        }
       
    }
        
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        setImageTypeFor(img);
        // The type is reset to RGB afterwards so that later drawing and the stream fixer are not
        // left in CMYK or gray mode.
        boolean result =  super.drawImage(img, x, y, observer);
        // reset to norm
        setImageType(MWPSGraphics2D.ImageType.RGB);
        return result;
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        setImageTypeFor(img);
        boolean result = super.drawImage(img, x, y, width, height, observer);
        // reset to norm
        setImageType(MWPSGraphics2D.ImageType.RGB);
        return result;
    }
        
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        setRenderedImageTypeFor(img);
        super.drawRenderedImage(img, xform);
        // reset to norm
        setImageType(MWPSGraphics2D.ImageType.RGB);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        // Routing rendered images through drawRenderedImage gives them the same color-space
        // detection; other renderable images go straight to the superclass.
        if (img instanceof RenderedImage)
            drawRenderedImage((RenderedImage) img, xform);
        else
            super.drawRenderableImage(img, xform);
    }

    // In the overriden buildBufferedImage we will return our custom CMYK image
    // or a gray scale image
    public BufferedImage buildBufferedImage(Dimension dim) {
        // The raster follows the type set by the draw methods. Gray gets one byte per pixel, and
        // CMYK gets opaque byte components with no alpha in the CMYK color space. Any other type
        // gets the superclass image.
        switch (fImageType) {
        case GRAY:
            return new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_BYTE_GRAY);
        case CMYK:
            ColorSpace cliCS = new CMYKColorSpace();
            ColorModel cliCM = new ComponentColorModel(cliCS, false, true, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
            WritableRaster raster = cliCM.createCompatibleWritableRaster(dim.width, dim.height);
            return new BufferedImage(cliCM, raster, true, null);
        default:
            return super.buildBufferedImage(dim);
        }
    }
}
