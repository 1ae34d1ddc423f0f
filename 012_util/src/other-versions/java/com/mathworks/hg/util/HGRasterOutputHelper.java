/*
 * Renders a print job's figure panel into an in-memory image, sized from the job's paper
 * dimensions and DPI, and offers that image directly or as encoded bytes for the clipboard. The
 * constructor accepts only jobs whose driver is in the raster type list. generateOutput paints on
 * the AWT event thread and stores the image in a field that getBufferedImage and
 * getDataForClipboard read and release clears. open and close do nothing, so generateOutput must
 * run before either reader returns image data.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.GraphicsDeviceUtilities;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

public class HGRasterOutputHelper extends OutputHelper{

    private Exception				   fException;
    protected MPrintJob			 fPrintJob;
    private BufferedImage		   fBufferedImage;

    public HGRasterOutputHelper(final MPrintJob printJob) throws OutputHelperInstantiationException {
        super(printJob);
        String driver = printJob.getDriver();
        boolean helperIsForDriver = false;
        // The loop keeps scanning after a match, and a driver found anywhere in the list marks the
        // job as supported. The comparison is exact and case-sensitive.
        for (String type : sRasterTypes) {
            if (driver.equals(type)) {
                helperIsForDriver = true;
            }
        }

        if (!helperIsForDriver)
            throw new OutputHelperInstantiationException(sRasterHelperInfo.getString("raster.unknownDriver") + " "
                    + driver);

        // Kept as a field because generateOutput reads the DPI, paper size and flags from it.
        fPrintJob = printJob;
    }

    public void open() throws OutputHelperProcessingException {
    }

    public void generateOutput(final FigurePanelContainer container) throws OutputHelperProcessingException {
        validateContainerState(container.getTargetContainer());
        final double dpi = fPrintJob.getDPI();
        assert dpi != 0;
        final double paperWidthInInches = fPrintJob.getPaperPosition_Width();
        final double paperHeightInInches = fPrintJob.getPaperPosition_Height();
        // For example, 8.5 x 11 inches at 150 DPI gives 1275 x 1650 pixels. Fractional sizes are
        // rounded up when the image is created.
        final double paperWidthInPixels = paperWidthInInches * dpi;
        final double paperHeightInPixels = paperHeightInInches * dpi;

        // scale factor from the screen resolution to the print job's DPI
        double globalScaleFactor = getJAVA2D_DPI() / GraphicsDeviceUtilities.getDefaultScreenResolution();
        // The Java2D DPI term cancels, so scale is the DPI over the screen resolution: 300 DPI on
        // a 96 DPI screen gives 3.125.
        final double scale = globalScaleFactor * (dpi / getJAVA2D_DPI());
        // Cleared before each run so that an error from an earlier call is not reported again.
        fException = null;
        Throwable throwable = null;
        try {
            // invokeAndWait blocks until painting finishes on the event thread, so fBufferedImage
            // and fException are set before the checks below.
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    assert (container.getTargetContainer().isDisplayable()) : "Expected the container to be displayable before generating output.";
                    fBufferedImage = (BufferedImage) container.getTargetContainer().createImage((int) Math.ceil(paperWidthInPixels),
                            (int) Math.ceil(paperHeightInPixels));
                    assert (fBufferedImage != null) : "Unable to create a buffered image of size " + paperWidthInPixels
                            + " x " + paperHeightInPixels + " from Component " + container.getTargetContainer();
                    Graphics2D g2d = ((BufferedImage) fBufferedImage).createGraphics();
                    g2d.scale(scale, scale);
                    // printFigurePanel returns its failure rather than throwing it. The failure is
                    // captured here and rethrown after the wait returns.
                    fException = container.printFigurePanel(g2d, fPrintJob.isShowUI(), fPrintJob.isDebugMode());
                }

            });
        }
        catch (Throwable t) {
            throwable = t;
        }
        // A failure reported by the panel takes precedence over an exception thrown by
        // invokeAndWait itself.
        if (fException != null) {
            throw new OutputHelperProcessingException(fException);
        }
        else if (throwable != null) {
            throw new OutputHelperProcessingException(throwable);
        }
    }

    public void close() throws OutputHelperProcessingException {
    }

    public boolean supportsGettingCDataFromBufferedImage() {
        return true;
    }

    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        return fBufferedImage;
    }

    public boolean supportsGettingDataForClipboard() {
        return supportsGettingCDataFromBufferedImage();
    }

    /**
     * @return Image data (in PNG format by default) to put on the clipboard
     * @throws OutputHelperProcessingException
     */
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
        ByteArrayOutputStream byteStream = null;
        // A missing or zero-sized image leaves byteStream null, which ends in the error thrown
        // below.
        if (fBufferedImage != null && fBufferedImage.getWidth() > 0 && fBufferedImage.getHeight() > 0) {
            // The common case: we've already got a buffered image, so just get
            // the PNG bytes
            byteStream = new ByteArrayOutputStream();
            try {
                String[] imageFormats = new String[] { "png", "jpg", "gif", "bmp" };
                String formatName = "";
                // Stops at the first listed format that has an ImageIO writer. If none has one,
                // the method fails before encoding.
                for (int i = 0; (formatName.isEmpty() && (i < imageFormats.length)); i++)
                    if (ImageIO.getImageWritersByFormatName(imageFormats[i]).hasNext())
                        formatName = imageFormats[i];
                if (formatName.isEmpty())
                    throw new OutputHelperProcessingException(sRasterHelperInfo.getString("raster.insufficientImageSupportForClipboard"));
                ImageIO.write(fBufferedImage, "png", byteStream);
                byteStream.flush();
            }
            catch (IOException ioe) {
                // A write failure becomes the generic retrieval error thrown below, instead of an
                // IOException.
                byteStream = null;
            }
        }

        if (byteStream == null)
            throw new OutputHelperProcessingException(sRasterHelperInfo.getString("raster.errorRetrievingRasterDataForClipboard"));
        return byteStream;
    }

    public void release() throws OutputHelperProcessingException {
        // Drops the image reference, so later clipboard requests fail until generateOutput runs
        // again.
        fBufferedImage = null;
    }

    private static ResourceBundle sRasterHelperInfo = ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_rasterhelper");
    private static String[] sRasterTypes = { "raster@toolbox" };
}
