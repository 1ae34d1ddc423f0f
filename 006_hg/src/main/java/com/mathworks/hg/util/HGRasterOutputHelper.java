package com.mathworks.hg.util;

import com.jogamp.nativewindow.awt.DirectDataBufferInt;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

/**
 * Generates figure output as a bitmap image.
 */
public class HGRasterOutputHelper
    extends OutputHelper {
    private Exception fException;

    /**
     * Constructor for the Graphics2D RasterOutputHelper class.
     * @param printJob MPrintJob
     */
    public HGRasterOutputHelper(MPrintJob printJob) {
        super(printJob);
    }

    protected void open(FigurePanelContainer target) throws
        OutputHelperProcessingException {
    }

    /**
     * Pixel count above which the image is created with a direct data buffer.
     * Lowered when creating a standard buffered image runs out of memory.
     */
    static long LARGE_LIMIT =
        12500000L;

    /** This value is used to provide a lower bound for LARGE_LIMIT.
     */
    static final long LARGE_LIMIT_LOWER =
        1080000L;

    protected void generateOutput(final FigurePanelContainer target) throws
        OutputHelperProcessingException {
        final FigurePanelContainer container = target;
        final MPrintJob printJob = fPrintJob;

        validateContainerState(container.getTargetContainer());

        Dimension framesize = PrintUtilities.getTargetRasterSize(printJob);

        this.fFullWidth = framesize.width;
        this.fFullHeight = framesize.height;

        // Reset on every call so an exception from an earlier run is not rethrown.
        fException = null;

        try {

            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {

                    assert GraphicsEnvironment.isHeadless() ||
                        container.getTargetContainer().isDisplayable() :
                        "Expected the container to be displayable before generating output.";

                    validateContainerSize(container.getTargetContainer());

                    Graphics2D destView;
                    // Widened to long before multiplying, so large width and height cannot
                    // overflow int; for example 5000 x 4000 gives 20,000,000 pixels, above the
                    // default limit of 12,500,000.
                    long image_size = (long) fFullWidth * fFullHeight;

                    boolean useDirectBuffer =
                        image_size > LARGE_LIMIT;

                    // Cleared first so a failed allocation never leaves the previous run's image
                    // in place.
                    fBufferedImage = null;

                    // try standard buffered image first (OK for smaller images)
                    if (!useDirectBuffer) {
                        try {
                            fBufferedImage =
                                new BufferedImage(fFullWidth, fFullHeight,
                                                  BufferedImage.TYPE_INT_RGB);
                        } catch (OutOfMemoryError err) {
                            // After an out-of-memory failure the limit drops just below this size,
                            // so later images this large go straight to the direct buffer, but it
                            // never falls below LARGE_LIMIT_LOWER. For example, a failure at
                            // 3,000,000 pixels sets the limit to 2,999,999.
                            LARGE_LIMIT =
                                Math.max(image_size - 1, LARGE_LIMIT_LOWER);
                            useDirectBuffer = true;
                        }
                    }

                    // create direct buffered image
                    if (useDirectBuffer) {
                        fBufferedImage =
                                DirectDataBufferInt.createBufferedImage(fFullWidth,
                                                                        fFullHeight,
                                                                        BufferedImage.TYPE_INT_RGB,
                                                                        null, null);
                    }

                    destView = fBufferedImage.createGraphics();
                    setOutputRenderingHints(destView,
                                            HGPrintRenderingHints.RASTER_OUTPUT_KEY);

                    //Do not clamp the linewidth
                    Boolean clamp = false;
                    destView.setRenderingHint(HGPrintRenderingHints.CLAMP_LINEWIDTH_KEY,
                                              clamp);

                    // Always false here, so the block below never runs.
                    boolean copyTransferRequired = false;

                    if (copyTransferRequired &&
                        !GraphicsEnvironment.isHeadless()) {

                        Graphics2D tempView =
                                ( (BufferedImage) container.getTargetContainer().
                                 createImage(2, 2)).createGraphics();

                        destView.setPaint(tempView.getPaint());
                        destView.setBackground(tempView.getBackground());
                        destView.setColor(tempView.getColor());

                        tempView.dispose();
                    }

                    // force anti-aliasing for our raster images
                    destView.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                              RenderingHints.VALUE_ANTIALIAS_ON);

                    PrintUtilities.setGraphicsPosition(destView,
                            container.getTargetContainer().getSize(),
                            new Rectangle(0,0,fFullWidth,fFullHeight));

                    // prePrint and postPrint are paired by the finally block, so postPrint runs
                    // even when printing throws.
                    prePrint(container.getTargetContainer());

                    try {
                        HGOutputFlags outputFlags = setFlagsFromPrintjob(fPrintJob);
                        // Errors from printing come back as a value rather than being thrown,
                        // because the Runnable cannot throw checked exceptions; they are rethrown
                        // after invokeAndWait returns.
                        fException = container.printFigurePanel(destView, outputFlags);
                    } finally {
                        postPrint();
                    }

                    destView.dispose();
                }
            });

            // Rethrow any exception reported while printing the figure panel.
            if (fException != null) {
                throw fException;
            }

        } catch (OutOfMemoryError e) {
            throw new OutputHelperProcessingException(new RasterSizeException(e));
        } catch (IllegalArgumentException e) {
            throw new OutputHelperProcessingException(new RasterSizeException(e));
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new OutputHelperProcessingException(new RasterSizeException(e));
        } catch (Throwable e) {
            throw new OutputHelperProcessingException(e);
        }
    }

    public int imageWidth() {
        return fFullWidth;
    }

    public int imageHeight() {
        return fFullHeight;
    }

    public void close() throws OutputHelperProcessingException {}

    /**
     * This OutputHelper produces a BufferedImage that can be used to
     * populate the clipboard.
     * @return true
     */
    public boolean supportsGettingCDataFromBufferedImage() {
        return true;
    }

    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        return fBufferedImage;
    }

    // Clipboard data is available whenever a BufferedImage is produced.
    public boolean supportsGettingDataForClipboard() {
        return supportsGettingCDataFromBufferedImage();
    }

    // Try to convert an java.awt.image.BufferedImage into a ByteArrayOutputStream
    // that can be then used as the Clipboard data for an image.
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
        ByteArrayOutputStream clipboardData = null;
        // always produce a png ByteArrayOutputStream
        if (fBufferedImage != null && fBufferedImage.getWidth() > 0 && fBufferedImage.getHeight() > 0) {
            clipboardData = new ByteArrayOutputStream();
            try {
                // Make sure at least one of these image formats has a writer.
                String imageFormats[] = {"png", "jpg", "gif", "bmp"};
                String validformat = "";
                int i = 0;
                // Stops at the first format with an ImageIO writer; an empty string means none was
                // found.
                do {
                    if (ImageIO.getImageWritersByFormatName(imageFormats[i]).hasNext()) {
                        validformat = imageFormats[i];
                    }
                    i++;
                } while (("".equals(validformat)) && i < imageFormats.length);
                if ("".equals(validformat)) {
                    throw new OutputHelperProcessingException(sRasterHelperInfo.getString("raster.insufficientImageSupportForClipboard"));
                }
                // PNG is always written, even when only another listed format has a writer; an
                // IOException then yields the generic clipboard error below.
                ImageIO.write(fBufferedImage, "png", clipboardData);
                clipboardData.flush();
            }
            catch (IOException ioe) {
                clipboardData = null;
            }
        }

        // Also reached when there is no image or it has zero width or height.
        if (clipboardData == null) {
            throw new OutputHelperProcessingException(sRasterHelperInfo.getString("raster.errorRetrievingRasterDataForClipboard"));
        }
        return clipboardData;
    }


    /**
     * Releases the buffered image held by this OutputHelper.
     */

    public void release() throws OutputHelperProcessingException {
        // remove references to resources that can be found again to allow garbage collector to
        // release them immediately.
        fBufferedImage = null;
    }

    /**
     * Special class to encapsulate RasterSize exceptions
     */
    public static class RasterSizeException extends Exception {
        /**
         * Wraps the cause so it can be retrieved later.
         */
        public RasterSizeException(Throwable e) {
            super(e);
        }
    }

    /**
     * Special procedure to encapsulate RasterSize exceptions
     */
    public static RasterSizeException getRasterSizeExceptionObject(Throwable e) {
        return new RasterSizeException(e);
    }

    // private data
    private static ResourceBundle sRasterHelperInfo =
        ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_rasterhelper");

    private int fFullWidth;
    private int fFullHeight;

    private BufferedImage fBufferedImage;
}
