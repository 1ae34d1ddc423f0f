package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.JobAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * Generates the output for an <tt>MPrintJob</tt>
 * by generating vector or bitmap output that the printing API can retrieve.
 *
 * @see MPrintJob, HGBitmapOutputHelper, HGVectorOutputHelper
 */
public abstract class OutputHelper {

    // Defaults to the screen resolution; replaced by the page resolution of a print job when one is available
    private static double sJ2d_dpi = GraphicsDeviceUtilities.getDefaultScreenResolution();

    static {
        // Headless JVMs keep the screen-resolution default, because no frame or print job can be
        // created there.
        if (!GraphicsEnvironment.isHeadless()) {

            // Make a printer job, without showing a dialog
            JobAttributes aJobAttrSet = new JobAttributes();
            // Suppressing the dialog lets this static initializer query the page resolution
            // without user interaction.
            aJobAttrSet.setDialog(JobAttributes.DialogType.NONE);

            Frame theJavaFrame = null;
            try {
                theJavaFrame = new Frame();
            } catch (java.awt.HeadlessException he) {
                // ignored
            }

            // This may return null, for example when no printer is available, and the screen
            // resolution then stays in effect.
            PrintJob thePrintJob = Toolkit.getDefaultToolkit().getPrintJob(theJavaFrame, "", aJobAttrSet, null);

            if (thePrintJob != null) {
                sJ2d_dpi = thePrintJob.getPageResolution();
            }

            // If the Frame construction above threw, theJavaFrame is still null here and this line
            // throws during class initialization.
            theJavaFrame.dispose();
        }
    }

    

    /**
     * The resolution in dots per inch used for Java2D output
     *
     * @return sJ2d_dpi
     */
    public static double getJAVA2D_DPI() {
        return sJ2d_dpi;
    }

    /**
     * Constructor for subclasses e.g. <tt>HGBitmapOutputHelper</tt> or <tt>HGVectorOutputHelper</tt>
     *
     * @param aPrintJob The print-job that this is to help in carrying out
     * @throws OutputHelperInstantiationException If something goes wrong, rethrown by the caller to the user
     */
    public OutputHelper(MPrintJob aPrintJob ) throws OutputHelperInstantiationException
    {

    }

    /**
     * Attempts to open the print-job as an output-file.
     *
     * @throws OutputHelperProcessingException If something goes wrong, rethrown by the caller to the user
     */
    public abstract void open() throws OutputHelperProcessingException;

    /**
     * Begin a page; does nothing by default
     *
     * @throws OutputHelperProcessingException If something goes wrong, rethrown by the caller to the user
     */
    public void beginPage() throws OutputHelperProcessingException
    {
    }

    /**
     * Use the target figure of the container and generate output (to a pre-determined file)
     * as established during the call to <tt>open</tt>
     *
     * @param aContainer The container whose figure panel is rendered to the output
     * @throws OutputHelperProcessingException If something goes wrong, rethrown by the caller to the user
     */
    public abstract void generateOutput(FigurePanelContainer aContainer) throws OutputHelperProcessingException;

   /**
    * Close the page; does nothing by default
     *
    * @throws com.mathworks.hg.util.OutputHelperProcessingException OutputHelperProcessingException
     */
    public void endPage() throws OutputHelperProcessingException
    {

    }

    /**
     * Close the session with this print-job, flushing and closing the underlying writers that generate file output.
     *
     * @throws OutputHelperProcessingException If something goes wrong, rethrown by the caller to the user
     */
    public abstract void close() throws OutputHelperProcessingException;

    /**
     * Determine if this implementation of the helper supports CDATA from a buffered image
     *
     * @return True if CDataFromBufferedImage is supported
     */
    public boolean supportsGettingCDataFromBufferedImage()
    {
        return false;
    }

    /**
     * Returns the bitmap of the output, if any
     *
     * @return null by default
     * @throws OutputHelperProcessingException OutputHelperProcessingException
     */
    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        return null;
    }

    /**
     * Determine if this implementation of the helper supports multiple pages
     *
     * @return True if supports multi-page printing
     */
    public boolean supportsMultiplePages()
    {
        return false;
    }

    /**
     * Determine if this implementation of the helper supports copying the data to the clipboard
     *
     * @return True if supports copying to the clipboard
     */
    public boolean supportsGettingDataForClipboard()
    {
        return false;
    }

    /**
     * Return a byte array that represents the data that would be copied to the clipboard.
     *
     * @return null by default
     */
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException 
    {
        return null;
    }

    /**
     * Ask the output-helper to release any instance-scope resources that it has grabbed hold of.
     *
     * @throws OutputHelperProcessingException OutputHelperProcessingException
     */
    public void release() throws OutputHelperProcessingException {

    }

    /**
     * Validate the state of the container against the ability to generate output from it
     * 
     * @param theContainer The container to be validated
     */
    public void validateContainerState(Container theContainer) throws OutputHelperProcessingException {

        // Headless environments are not checked
        if (!GraphicsEnvironment.isHeadless() && !theContainer.isDisplayable()) {
            // This is thrown before any rendering, so no partial output is generated for a hidden
            // figure.
            throw new OutputHelperProcessingException("Target container is not displayable. Perhaps the figure was not made visible?");
        }
    }

}
