/*
 * Describes an EMFDevice to AWT: the default RGB color model whatever the transparency, an
 * identity default transform, a scale from 72 dpi to the device resolution, and integer bounds
 * from the device size.
 */
package com.mathworks.hg.print.metafile;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;

/**
 * Defines the graphics configuration of an EMF device.
 */
public class EMFConfiguration extends GraphicsConfiguration {
    
    EMFDevice fDevice;
    
    /** Creates a new instance of the configuration. */
    EMFConfiguration(EMFDevice device) {
        fDevice = device;
    }
    
    public GraphicsDevice getDevice() {
        return fDevice;
    }
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }
    public ColorModel getColorModel(int transparency) {
        return ColorModel.getRGBdefault();
    }
    public AffineTransform getDefaultTransform() {
        return new AffineTransform();
    }
    public AffineTransform getNormalizingTransform() {
        // scale from 72 dpi coordinates to the device resolution.
        float scaleFactor = fDevice.getDPI() / 72f;
        return AffineTransform.getScaleInstance(scaleFactor, scaleFactor);
    }
    public Rectangle getBounds() {
        // Width and height are rounded up, so a 100.2 by 50 device reports bounds of 101 by 50 at
        // origin 0, 0.
        return new Rectangle(0, 0, (int) Math.ceil(fDevice.getWidth()),
                (int) Math.ceil(fDevice.getHeight()));
    }
}
