/*
 * Renders a figure panel container into an in-memory raster image at the print job's DPI, then
 * hands that image out either directly or encoded for the clipboard. The constructor accepts a job
 * only if its driver exactly matches an entry in the raster type list. generateOutput must run
 * before getBufferedImage or getDataForClipboard can return data, and release drops the image
 * again. Painting happens on the AWT event thread through invokeAndWait, and the image and any
 * painting exception come back to the caller through fields.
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

public class HGRasterOutputHelper extends OutputHelper {

    /**
     * Holds the exception returned by printFigurePanel on the event thread, so the calling thread
     * can rethrow it after the wait.
     */
    private Exception fException;

    protected MPrintJob fPrintJob;

    /**
     * Image from the latest generateOutput; null before the first call and after release.
     */
    private BufferedImage fBufferedImage;

    public HGRasterOutputHelper(final MPrintJob job) throws OutputHelperInstantiationException {
        super(job);

        boolean validDriver = false;
        final String driver = job.getDriver();
        
        // check that the driver of 'job' is one of the supported raster types
        for (final String type : HGRasterOutputHelper.sRasterTypes) {
            // Exact, case-sensitive match; the loop never breaks, so duplicates are harmless.
            if (driver.equals(type)) {
                validDriver = true;
            }
        }

        if (!validDriver) {
            throw new OutputHelperInstantiationException(HGRasterOutputHelper.sRasterHelperInfo.getString("raster.unknownDriver") + " " + driver);
        } else {
            fPrintJob = job;
        }
    }

    public void open() throws OutputHelperProcessingException {
        // nothing to do at this stage
    }

    public void generateOutput(final FigurePanelContainer container) throws OutputHelperProcessingException {
        // check that the target container is in a valid state for output
        validateContainerState(container.getTargetContainer());

        // Determine the scale factor to apply to the existing AWT output in order to achieve requested DPI
        double outputDPI = fPrintJob.getDPI();

        // The scale is computed as:
        //
        //      scale = (scale to adjust for default screen resolution) x (scale to adjust for desired DPI)
        assert outputDPI != 0.0;
        // The Java2D DPI cancels out, leaving outputDPI divided by the screen resolution; for
        // example, 192 DPI on a 96 dpi screen gives scale 2, so a 400x300 container yields an
        // 800x600 image.
        final double scale = (getJAVA2D_DPI() / GraphicsDeviceUtilities.getDefaultScreenResolution()) * (outputDPI / getJAVA2D_DPI());

        // Cleared before painting so an exception from an earlier call is not rethrown for this
        // one.
        fException = null;
        Throwable thr = null;

        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    assert container.getTargetContainer().isDisplayable() : "Expected the container to be displayable before generating output.";

                    double bufferWidth = container.getTargetContainer().getWidth() * scale;
                    double bufferHeight = container.getTargetContainer().getHeight() * scale;

                    // Scaled sizes are rounded to the nearest pixel, and the cast assumes
                    // createImage yields a BufferedImage.
                    fBufferedImage = (BufferedImage) container.getTargetContainer().createImage((int) Math.round(bufferWidth), (int) Math.round((bufferHeight)));

                    assert fBufferedImage != null : "Unable to create a buffered image of size " + bufferWidth + " x " + bufferHeight + " from Component "
                            + container.getTargetContainer();

                    Graphics2D g2 = fBufferedImage.createGraphics();
                    // Lets the panel paint in its own unscaled coordinates while still filling the
                    // larger buffer.
                    g2.scale(scale, scale);

                    fException = container.printFigurePanel(g2, fPrintJob.isShowUI(), fPrintJob.isDebugMode());
                }
            });
        } catch (final Throwable t) {
            thr = t;
        }

        // The painting exception is checked first, so it wins over a failure of invokeAndWait
        // itself.
        if (fException != null) {
            throw new OutputHelperProcessingException(fException);
        }

        if (thr != null) {
            throw new OutputHelperProcessingException(thr);
        }

    }

    public void close() throws OutputHelperProcessingException {
        // nothing to do at this stage
    }

    private static ResourceBundle sRasterHelperInfo = ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_rasterhelper");
    private static String[] sRasterTypes = { "raster@toolbox" };
    public boolean supportsGettingCDataFromBufferedImage() {
        return true;
    }

    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        return fBufferedImage;
    }

    // Using supportsGettingCDataFromBufferedImage() unconditionally here
    public boolean supportsGettingDataForClipboard() {
        return supportsGettingCDataFromBufferedImage();
    }
    
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
        ByteArrayOutputStream rasterData = null;

        // A missing or zero-sized image skips encoding and ends in the generic error below.
        if (fBufferedImage != null && fBufferedImage.getWidth() > 0 && fBufferedImage.getHeight() > 0) {
            rasterData = new ByteArrayOutputStream();
            try {
                // Choose the best ImageIO-supported format; PNG is preferred
                String[] preferredTypes = { "png", "jpg", "gif", "bmp" };
                String clipboardImageType = "";
                int j = 0;
                // Takes the first listed format that has a registered writer and stops there; for
                // example, with no PNG writer but a JPEG writer, "jpg" is used.
                do {
                    if (ImageIO.getImageWritersByFormatName(preferredTypes[j]).hasNext()) {
                        clipboardImageType = preferredTypes[j];
                    }
                    j++;
                } while (clipboardImageType.isEmpty() && j < preferredTypes.length);

                // Reached only when none of the four formats has a writer.
                if (clipboardImageType.isEmpty())
                    throw new OutputHelperProcessingException(sRasterHelperInfo.getString("raster.insufficientImageSupportForClipboard"));

                ImageIO.write(fBufferedImage, clipboardImageType, rasterData);
                rasterData.flush();
            } catch (IOException e) {
                // A write failure discards the partial stream so the caller gets the generic
                // retrieval error instead.
                rasterData = null;
            }
        }

        if (rasterData == null)
            throw new OutputHelperProcessingException(sRasterHelperInfo.getString("raster.errorRetrievingRasterDataForClipboard"));
        else
            return rasterData;
    }
    
    public void release() throws OutputHelperProcessingException {
        // After this, getBufferedImage returns null and getDataForClipboard throws until output is
        // generated again.
        fBufferedImage = null;
    }
}
