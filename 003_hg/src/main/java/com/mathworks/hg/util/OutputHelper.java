package com.mathworks.hg.util;

import com.jogamp.nativewindow.awt.AWTPrintLifecycle;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.print.FigureExportable;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.PrintUtilities;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * Abstract class used to assist in generating printed or exported output.
 * Only the FigureExportable case is handled by the default implementations here.
 *
 */
public abstract class OutputHelper {
    
    /** The print job that we are currently using */
    protected MPrintJob fPrintJob;
    
    /**
     * Create a new OutputHelper with the provided print job
     * 
     * @param printjob print job settings
     */
    public OutputHelper(MPrintJob printjob) {
        fPrintJob = printjob;
    }
    
    /**
     * Prepare the OutputHelper for generating output.
     * 
     * @param container Source GUI container
     * @throws OutputHelperProcessingException
     */
    protected abstract void open(FigurePanelContainer container) throws OutputHelperProcessingException;
    
    /**
     * Prepare the OutputHelper for generating output.
     * 
     * @param container Source GUI container
     * @throws OutputHelperProcessingException
     */
    public void open(Exportable container) throws OutputHelperProcessingException {
        if (container instanceof FigureExportable) {
            final FigureExportable figExportable = (FigureExportable)container;
            this.open(figExportable.getFigurePanelContainer());
        }
    }
    
    /**
     * Begin a new page.  This is not universal, but rather documents need to explicitly designate the
     * start and stop of output pages.
     */
    public void beginPage() throws OutputHelperProcessingException { /* override */ }
    
    
    /**
     * Generate the desired output data
     * @param container Source GUI container
     * @throws OutputHelperProcessingException
     */
    protected abstract void generateOutput(FigurePanelContainer container) throws OutputHelperProcessingException;
    
    /**
     * Generate the desired output data
     * @param container Source GUI container
     * @throws OutputHelperProcessingException
     */
    public void generateOutput(Exportable container) throws OutputHelperProcessingException {
        if (container instanceof FigureExportable) {
            final FigureExportable figExportable = (FigureExportable)container;
            generateOutput(figExportable.getFigurePanelContainer());
        }
    }
    
    
    /**
     * End the current page.  This is not universal, but rather documents need to explicitly designate
     * the start and stop of output pages.
     */
    public void endPage() throws OutputHelperProcessingException { /* override */ }
        
    
    /**
     * Finalize any output and persist as necessary.
     * @throws OutputHelperProcessingException
     */
    public abstract void close() throws OutputHelperProcessingException;
    
    /**
     * Whether cdata can be obtained from a BufferedImage produced by this OutputHelper.
     * @return true if supported, false otherwise
     */
    public boolean supportsGettingCDataFromBufferedImage() {
        return false;
    }
    
    /**
     * Returns the generated image, if supported.
     * @return the image, or null if not supported
     * @throws OutputHelperProcessingException
     */
    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        return null;
    }
    
    /**
     * Whether a single output can span multiple pages.
     * @return true is the OutputHelper subclass supports generating multi-page output, false otherwise
     */
    public boolean supportsMultiplePages() {
        return false;
    }
    
    /**
     * Whether this OutputHelper can generate the necessary information for getting the output data generated
     * as the data for a clipboard buffer.
     * 
     * @return true is the OutputHelper subclass supports generating data for a clipboard buffer, false
     *         otherwise
     */
    public boolean supportsGettingDataForClipboard() {
        return false;
    }
        
    /**
     * Returns data generated that has been encoded for use in a clipboard buffer.
     * 
     * @return ByteArrayOutputStream containing the encoded data, if supported, null otherwise.
     * 
     * @throws OutputHelperProcessingException
     */
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
        return null;
    };
    
    /**
     * Allow an OutputHelper subclass to release any resources, if necessary.
     * 
     * @throws OutputHelperProcessingException if unable to
     */
    public void release() throws OutputHelperProcessingException { /* override */ }
    
    /* Common error checks
     */
    
    public void validateContainerState(Container targetContainer) throws OutputHelperProcessingException {
        // Callers must set the desired size before validating. Zero would lead to a degenerate
        // resize in validateContainerSize.
        assert (fPrintJob.getDesired_Height() != 0);
        assert (fPrintJob.getDesired_Width() != 0);
        
        // The displayable check is skipped when headless, because containers there cannot become
        // displayable.
        if (!GraphicsEnvironment.isHeadless()) {
            if (!targetContainer.isDisplayable()) {
                throw new OutputHelperProcessingException("Target container is not displayable. Perhaps the figure was not made visible?");
            }
        }
    }

    public void validateContainerSize(Container targetContainer) {
        // Must run on the event dispatch thread, since it resizes and validates a live AWT
        // container.
        assert EventQueue.isDispatchThread();
        
        // Resizes only when the container differs from the desired size, which avoids a needless
        // validate pass.
        if ((targetContainer.getWidth() != fPrintJob.getDesired_Width()) || (targetContainer.getHeight() != fPrintJob.getDesired_Height())) {
            targetContainer.setSize(fPrintJob.getDesired_Width(), fPrintJob.getDesired_Height());
            targetContainer.validate();
        }
        
    }
    
    
    public HGOutputFlags setFlagsFromPrintjob(MPrintJob printJob)
    {
        return new HGOutputFlags(printJob);
    }
    
    /* Print context for OpenGL (JOGL) rendered components.
     */
    protected AWTPrintLifecycle.Context fPrintContext = null;
    
    
    /**
     * Determine the scales for JOGL rendering.
     * 
     * @param targetContainer
     * @return horizontal and vertical scale
     */
    protected double[] getJOGLPrintScale(Container targetContainer) {
        // The scale is the container size over the target raster size. For example, a 400-pixel
        // container and an 800-pixel target give a scale of 0.5.
        final Dimension targetSize = PrintUtilities.getTargetRasterSize(fPrintJob);
        double scaleWidth = (double)targetContainer.getWidth() / targetSize.getWidth();
        double scaleHeight =  (double)targetContainer.getHeight() / targetSize.getHeight();
        
        // Nudge any non-unit scale out by one float ULP.
        if (scaleWidth != 1.0) {
            // Adds one float ULP of the scale to any non-unit scale, growing it just past its
            // exact value. A scale of exactly 1.0 is left unchanged.
            scaleWidth = scaleWidth + Math.ulp((float)scaleWidth);
        }  
        
        if (scaleHeight != 1.0) {
            scaleHeight = scaleHeight + Math.ulp((float)scaleHeight);
        } 
        
        return (new double[]{scaleWidth, scaleHeight});
    }
    
    protected void prePrint(Container container) {
        double[] scales = getJOGLPrintScale(container);
        // Stores the context that postPrint releases. Every prePrint must be paired with exactly
        // one postPrint, and postPrint before prePrint would dereference null.
        fPrintContext = AWTPrintLifecycle.Context.setupPrint(container, scales[0], scales[1], 0, -1, -1);
    }
    
    protected void postPrint() {
        fPrintContext.releasePrint();
        fPrintContext = null;
    }
    
    
    protected void setOutputRenderingHints(Graphics2D g2dGraphicsContext, RenderingHints.Key antialiasRenderingHint) {
        // The same Boolean TRUE serves as the printing marker and as the value of the optional
        // extra hint. That hint key must therefore accept a Boolean value.
        Boolean isPrinting = true;
        g2dGraphicsContext.setRenderingHint(HGPrintRenderingHints.PRINTING_OUTPUT_KEY, isPrinting); 
        if (antialiasRenderingHint != null) {
            g2dGraphicsContext.setRenderingHint(antialiasRenderingHint, isPrinting); 
        }
    }
}
