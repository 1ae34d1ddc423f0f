/*
 * Declares the steps an output helper goes through: open, then beginPage, generateOutput and
 * endPage for each page, then close. It also declares capability queries paired with data getters
 * for images and clipboard output. The optional steps and queries default to doing nothing,
 * returning false or returning null, so a subclass overrides only what its format supports. A
 * Java2D dpi is measured once at class load and exposed to subclasses for unit conversion.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

//--------------------------------------------------------------------------
/**
 * OutputHelper is an Abstract class that abstracts out the driver details
 * from the processes like PrintFigure, copyimage, saveas, etc.
 * 
 * There are specific implementations of this class depending on the kind
 * of driver (i.e. raster or vector or printer, etc).
 * 
 */
public abstract class OutputHelper {

    // the j2d dpi of the host (if it was JAVA2D)
    private static double sJ2d_dpi;

    static {
        // 72 stays in place whenever getPrintJob returns null.
        sJ2d_dpi = 72.0;
        java.awt.JobAttributes attrs = new java.awt.JobAttributes();
        // No dialog is shown; the job is requested only to read its page resolution.
        attrs.setDialog( java.awt.JobAttributes.DialogType.NONE );
        java.awt.PrintJob job = java.awt.Toolkit.getDefaultToolkit().getPrintJob( null, "", attrs, null );
        if ( job != null ) {
            // Runs once per class load, so every helper sees the same value. HGVectorOutputHelper
            // uses it to convert paper positions and to scale its Graphics.
            sJ2d_dpi = job.getPageResolution();
        }
    }
    
    // ----------------------------------------------------------------------------
    
    // the j2d dpi of the host (if it was JAVA2D)
    public static double getJAVA2D_DPI()
    {
        return sJ2d_dpi;
    }

    // ----------------------------------------------------------------------------
    
    public OutputHelper(MPrintJob printjob) throws OutputHelperInstantiationException {
    }
    
    // ----------------------------------------------------------------------------
    
    public abstract void open() throws OutputHelperProcessingException;
    
    // ----------------------------------------------------------------------------
    
    public void beginPage() throws OutputHelperProcessingException {
    }
    
    // ----------------------------------------------------------------------------
    
    public abstract void generateOutput( FigurePanelContainer container ) throws OutputHelperProcessingException;
    
    // ----------------------------------------------------------------------------
    
    public void endPage() throws OutputHelperProcessingException {
    }
    
    // ----------------------------------------------------------------------------
    
    public abstract void close() throws OutputHelperProcessingException;
    
    // ----------------------------------------------------------------------------
    
    public boolean supportsGettingCDataFromBufferedImage() {
        // This query and getBufferedImage below default together to false and null.
        return false;
    }
    
    // ----------------------------------------------------------------------------

    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        return null;
    }
    
    // ----------------------------------------------------------------------------
    
    public boolean supportsMultiplePages() {
        // When false, HGVectorOutputHelper skips its doPage calls in beginPage and endPage.
        return false;
    }
    
    // ----------------------------------------------------------------------------
    
    public boolean supportsGettingDataForClipboard() {
        return false;
    }
    
    // ----------------------------------------------------------------------------
    
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
        return null;
    }
    
    // ----------------------------------------------------------------------------
    
    public void release() throws OutputHelperProcessingException {
    }
    
    // ----------------------------------------------------------------------------
    
    public void validateContainerState( java.awt.Container container) throws OutputHelperProcessingException 
    {
       
        // HGVectorOutputHelper calls this first in generateOutput, so a non-displayable target
        // fails here, before any painting is attempted.
        if ( !container.isDisplayable() ) {
            throw new OutputHelperProcessingException( "Target container is not displayable. Perhaps the figure was not made visible?" );
        }
    }
    
}
