/*
 * Renders a figure container into an in-memory image sized from the print job's paper position,
 * then hands that image out as a BufferedImage or as encoded bytes for the clipboard. The
 * constructor accepts only the drivers in sRasterTypes. generateOutput() draws on the AWT event
 * thread through invokeAndWait and rethrows any error after it returns. getBufferedImage() and
 * getDataForClipboard() read fBufferedImage, which stays set until release() clears it.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

public class HGRasterOutputHelper extends OutputHelper
{
  private BufferedImage fBufferedImage;

  public HGRasterOutputHelper(final MPrintJob pMPrintJob) throws OutputHelperInstantiationException
  {
    super(pMPrintJob);
    // Get the driver from the MPrintJob
    final String lDriver = pMPrintJob.getDriver();
    boolean      lFound  = false;
    // Matching is exact and case-sensitive, so a driver of PNG is rejected while png is accepted.
    for (final String element : sRasterTypes) {
      if (lDriver.equals(element)) {
        lFound = true;
      }
    }

    if (!lFound) {
      throw new OutputHelperInstantiationException(sRasterHelperInfo.getString("raster.unknownDriver") + " " + lDriver);
    }
    fPrintJob = pMPrintJob;
  } /* end HGRasterOutputHelper() */

  @Override
  public void open() throws OutputHelperProcessingException {}

  @Override
  public void generateOutput(final FigurePanelContainer pFigurePanelContainer) throws OutputHelperProcessingException
  {
    // Paper-position width and height become the image size in pixels, truncated by the int casts,
    // so 640.7 gives 640.
    final double outputWidth = fPrintJob.getPaperPosition_Width();
    final double outputHeight = fPrintJob.getPaperPosition_Height();
    fException = null;
    Throwable lPossibleError = null;
    try {
      AWTUtilities.invokeAndWait(
                       new Runnable() {
                          @Override
                          public void run() {
                              assert pFigurePanelContainer.getTargetContainer().isDisplayable() : "Expected the container to be displayable before generating output.";
                              // Component.createImage can return null for a component that is not
                              // displayable, which is what the assertion above guards against.
                              fBufferedImage = (BufferedImage)pFigurePanelContainer.getTargetContainer().createImage((int) outputWidth, (int) outputHeight);
                              final Graphics2D offscreenContext = fBufferedImage.createGraphics();
                              // Shifts drawing by the paper position's x and y within the image,
                              // with fractions dropped.
                              offscreenContext.translate((int)fPrintJob.getPaperPosition_X(), (int)fPrintJob.getPaperPosition_Y());

                              // Generate the image
                              fException = pFigurePanelContainer.printFigurePanel(offscreenContext, fPrintJob.isShowUI(), fPrintJob.isDebugMode());
                          }
                       });
    }
    catch (Throwable HGError) {
      lPossibleError = HGError;
    }
    // An error returned by printFigurePanel is reported before one thrown out of invokeAndWait.
    if (fException != null) {
      throw new OutputHelperProcessingException(fException);
    }
    if (lPossibleError != null) {
      throw new OutputHelperProcessingException(lPossibleError);
    }
  } /* end generateOutput() */

  @Override
  public boolean supportsGettingCDataFromBufferedImage()
  {
    return true;
  } /* end supportsGettingCDataFromBufferedImage() */

  @Override
  public BufferedImage getBufferedImage() throws OutputHelperProcessingException
  {
    return fBufferedImage;
  }

  @Override
  public boolean supportsGettingDataForClipboard()
  {
    // Clipboard data is built from the buffered image, so both features are offered together.
    return supportsGettingCDataFromBufferedImage();
  } /* end supportsGettingDataForClipboard() */

  @Override
  public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
    ByteArrayOutputStream lStream = null;

    // Build a byte stream containing the image data of the rendered figure.

    if ((fBufferedImage != null) && (fBufferedImage.getWidth() > 0) && (fBufferedImage.getHeight() > 0)) {
      lStream = new ByteArrayOutputStream();
      try {

        // Determine what image formats are supported by this platform.
        final String[] lFormats = {"png", "jpg", "gif", "bmp"};
        String lFormat = "";
        int rc = 0;
        // Picks the first of png, jpg, gif and bmp that has a registered ImageIO writer; when a
        // png writer exists the loop stops at index 0, and if none do it stops once the index
        // reaches 4.
        do {
          if (ImageIO.getImageWritersByFormatName(lFormats[rc]).hasNext()) {
            lFormat = lFormats[rc];
          }
        } while (lFormat.length()==0 && ++rc < lFormats.length);

        if (lFormat.length()>0) {
          ImageIO.write(fBufferedImage, lFormat, lStream);
          lStream.flush();
        } else {
          final String lErrorMsg = sRasterHelperInfo.getString("raster.insufficientImageSupportForClipboard");
          throw new OutputHelperProcessingException(lErrorMsg);
        }
      }
      catch (final IOException lFailedWrite) {
        // A failed write is reported as the general retrieval error below rather than as an
        // IOException.
        lStream = null;
      }

    }

    if (lStream == null) {
      final String lErrorMsg = sRasterHelperInfo.getString(
                               "raster.errorRetrievingRasterDataForClipboard");
      throw new OutputHelperProcessingException(lErrorMsg);
    }

    return lStream;
  }

  @Override
  public void close() throws OutputHelperProcessingException
  {}

  @Override
  public void release() throws OutputHelperProcessingException {
    // After release, getBufferedImage returns null and getDataForClipboard throws the retrieval
    // error until output is generated again.
    fBufferedImage = null;
  }

  protected MPrintJob fPrintJob;
  private Exception fException;

  // Static data members
  private static ResourceBundle sRasterHelperInfo = ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_rasterhelper");
  // Drivers accepted by this helper
  private static String sRasterTypes[] = {"bmp", "hdf", "jpg", "pbm", "pcx", "pgm", "png", "ppm", "tif"};

} /* end class HGRasterOutputHelper */
