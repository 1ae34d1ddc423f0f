package com.mathworks.hg.util;

import com.jogamp.nativewindow.awt.AWTPrintLifecycle;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

// Abstract base class for individual image format output helpers
public abstract class OutputHelper
{

    // whether we're outputting to file, printer, or screen
    protected MPrintJob fPrintJob;

    public OutputHelper(final MPrintJob printJob)
    {
        this.fPrintJob = printJob;
    }

    // Abstract methods
    /**
     * Opens the specified file (if needed). Should be paired with close()
     *
     * @param figureContainer the container to process.
     * @throws OutputHelperProcessingException if the container has not been properly initialized.
     */
    public abstract void open(final FigurePanelContainer figureContainer) throws OutputHelperProcessingException;

    /**
     * start a page
     * @throws OutputHelperProcessingException 
     *
     */
    public void beginPage() throws OutputHelperProcessingException
    {
    }

    /**
     * Renders the specified container (or sets internal state to do so later).
     * @param figureContainer the container to process.
     * @throws OutputHelperProcessingException if the container has not been properly initialized.
     */
    public abstract void generateOutput(final FigurePanelContainer figureContainer) throws OutputHelperProcessingException;

    /**
     * End a page (output a newpage marker)
     * @throws OutputHelperProcessingException 
     *
     */
    public void endPage() throws OutputHelperProcessingException
    {
    }

    /**
     * Writes the necessary markers to end the document
     * and closes the underlying output (if any streams were opened).
     * NOTE: The renderer may still be open, and any generated
     * output is available (eg. bufferedImage or clipboardData).
     * @throws OutputHelperProcessingException if for some reason the document was not able to be finalized
     * and written to its destination.
     */
    public abstract void close() throws OutputHelperProcessingException;

    /**
     * Returns true if this renderer supports setting it's buffered image output as CData.
     * @return corresponds to the hasCData field of the returned struct by getclipboard.
     */
    public boolean supportsGettingCDataFromBufferedImage() {
        return false;
    }

    /**
     * Returns the BufferedImage that was rendered.
     * This should be called after the renderer has been closed (but before the renderer is released).
     * @return the image rendered to the document. null if not supported.
     * @throws OutputHelperProcessingException 
     */
    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        //Image not supported.
        return null;
    }

    /**
     * Indicates if this helper supports writing to multiple pages.
     * @return true if it supports multiple pages.
     */
    public boolean supportsMultiplePages() {
        return false;
    }

    /**
     * Indicates whether the renderer supports the clipboard operation.
     * This will ensure the Get/SetClipboardData() APIs do not
     * try to perform this operation.
     * @return true if the renderer has clipboard data that can be
     * retrieved from close.
     */
    public boolean supportsGettingDataForClipboard() {
        return false;
    }

    /**
     * This method returns the clipboard data for renderers that support it.
     * It should be called before close() is called.
     * @return the data that can be copied to the clipboard. null if not supported.
     */
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
        //Clipboard data not supported.
        return null;
    }

    /**
     * Releases all resources used by this renderer.
     * After creating the renderer, the caller must first call open(), process future calls, call close(), then
     * call release.
     * @note May throw an exception if called before close() is called.
     * @throws OutputHelperProcessingException 
     */
    public void release() throws OutputHelperProcessingException {
    }

    /**
     * Helper function for determining if the figure is in an appropriate state for generating output.
     * Checks for displayability, expected size.
     * @param container
     * @throws OutputHelperProcessingException if the container has not been properly initialized.
     */
    public void validateContainerState(final Container container) throws OutputHelperProcessingException {
        // A desired size of 0 would make validateContainerSize shrink the container to nothing.
        assert(fPrintJob.getDesired_Height() != 0);
        assert(fPrintJob.getDesired_Width() != 0);

        // In headless mode containers are never displayable, so the check applies only when a
        // display exists.
        if (!GraphicsEnvironment.isHeadless() && !container.isDisplayable()) {
            throw new OutputHelperProcessingException("Target container is not displayable. " +
                    "Perhaps the figure was not made visible?");
        }

    }

    /**
     * Set the container size to be as close as possible to the desired size.
     * @param container
     */
    public void validateContainerSize(final Container container) {

        // Resizing and validating Swing containers must happen on the event dispatch thread.
        assert EventQueue.isDispatchThread();
        final int originalWidth = container.getWidth();
        final int originalHeight = container.getHeight();
        final int desiredWidth = fPrintJob.getDesired_Width();
        final int desiredHeight = fPrintJob.getDesired_Height();

        if (originalWidth != desiredWidth || originalHeight != desiredHeight) {
            container.setSize(desiredWidth,
                              desiredHeight);
            // validate runs only when the size actually changed, which avoids an extra layout
            // pass.
            container.validate();
        }
    }

    public HGOutputFlags setFlagsFromPrintjob(final MPrintJob printJob)
    {
        // Set up print job options
        HGOutputFlags outputFlags = new HGOutputFlags();

        // Check opaque/transparent figure background
        outputFlags.setClearBackground(!printJob.getTransparent());

        // Show print interface?
        outputFlags.setPrintUI(printJob.isShowUI());

        // Debug mode
        outputFlags.setDebugMode(printJob.isDebugMode());

        // called from MATLAB
        outputFlags.setCalledFromMATLAB(true);

        return outputFlags;
    }

    /**
     * indicates this is an output context, not onscreen
     */
    private static final RenderingHints.Key PRINTING_OUTPUT_KEY = HGPrintRenderingHints.PRINTING_OUTPUT_KEY;

    protected AWTPrintLifecycle.Context fPrintContext = null;


    /**
     * Setup the blocking parts of the rendering context for the printin pass
     *
     * @param container the container to be printed
     */
    protected void prePrint(final Container container) {
        // set up resolution scaling
        // resolution scale is ratio of default resolution to the desired target resolution
        // ie scale up the image by screenResolution / targetResolution
        // if this value is less than or equal to 1.0, the target resolution is >= the default
        double targetDPI = fPrintJob.getScaledDPI();
        // A scale of 1.0 is kept when the target DPI is not positive, which leaves the output at
        // screen resolution.
        double resolutionScale = 1.0;

        if (targetDPI > 0.0) {
            double defaultResolution = GraphicsDeviceUtilities.getDefaultScreenResolution();
            // For example, a 96 dpi screen with a 300 dpi target gives 0.32. The value is at most
            // 1.0 whenever the target is at least the screen resolution.
            resolutionScale = defaultResolution / targetDPI;
        }

        // set up the graphics context
        fPrintContext = AWTPrintLifecycle.Context.setupPrint(container, resolutionScale, resolutionScale, 0, -1, -1);
    }

    /**
     * Release the instance fields for the current printing context.
     */
    protected void postPrint() {
        // This must be paired with prePrint. If called without it, fPrintContext is null and
        // throws.
        fPrintContext.releasePrint();
        fPrintContext = null;
    }

    /**
     * Helper for subclasses to set key rendering hints on the context.
     * @param g
     * @param optionalKey an optional key/value pair to set.
     * The image format implementations should call this method on their graphics object after creating it.
     */
    protected void setOutputRenderingHints(final Graphics2D g, final RenderingHints.Key optionalKey) {
        // The value is always TRUE, for the printing key and for any optional key alike.
        Boolean value = true;
        g.setRenderingHint(PRINTING_OUTPUT_KEY, value);
        if (optionalKey != null) {
            g.setRenderingHint(optionalKey, value);
        }
    }

}
