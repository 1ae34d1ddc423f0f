package com.mathworks.hg.print.metafile;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;

/**
 * An EMFDevice is an AWT device model for emitting EMF records.
 */
public class EMFDevice extends GraphicsDevice {
    
    /**
     * The height of the device.
     */
    private float fHeight;
    
    /**
     * The width of the device.
     */
    private float fWidth;
    
    /**
     * The dots per inch of the device.
     */
    private float fDPI;
    
    /** The configuration used to manage the device. */
    private GraphicsConfiguration fConfiguration;
    
    /** Creates a new instance of the EMF device. */
    public EMFDevice(float width, float height, float resolution) {
        // Values are stored as given with no range check; a zero resolution would make the
        // normalizing transform divide by zero.
        fWidth = width;
        fHeight = height;
        fDPI = resolution;
        // The configuration is built once and keeps a reference back to this device, so both lists
        // and the default return the same object.
        fConfiguration = new EMFConfiguration(this);
    }
    
    public int getType() {
        // Reports itself as a printer so AWT treats it as a print target, not a screen.
        return TYPE_PRINTER;
    }
    
    public String getIDstring() {
        return "EMF";
    }
    
    public GraphicsConfiguration[] getConfigurations() {
        // A new one-element array is returned each call, so callers may change it without
        // affecting the device.
        return new GraphicsConfiguration[] { fConfiguration };
    }
    
    public GraphicsConfiguration getDefaultConfiguration() {
        return fConfiguration;
    }
    
    public float getWidth() {
        return fWidth;
    }
    
    public float getHeight() {
        return fHeight;
    }
    
    public float getDPI() {
        return fDPI;
    }
    
}
