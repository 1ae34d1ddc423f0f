package com.mathworks.hg.util;

import com.jogamp.nativewindow.awt.DirectDataBufferInt;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.hg.print.UnclampedStrokeGraphics2D;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

/**
 * 
 * @see com.mathworks.hg.util.OutputHelper
 */

public class HGRasterOutputHelper extends OutputHelper {
	/**
	 * Loaded once at class initialization; a missing bundle makes loading this class fail.
	 */
	private static ResourceBundle sRasterHelperInfo = ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_rasterhelper"); //$NON-NLS-1$

	private BufferedImage fBufferedImage;
	private Exception fException;

	private int fFullWidth;
	private int fFullHeight;

	public HGRasterOutputHelper(final MPrintJob printJob) {
		super(printJob);
	}

	@Override
	public void open(final FigurePanelContainer container) throws OutputHelperProcessingException {
		// Do nothing.
	}

	/**
	 * Generate the pure-Java raster output directly. This uses the
	 * <code>UnclampedStrokeGraphics2D</code> class to prevent stroke clamping.
	 */
	@Override
	public void generateOutput(final FigurePanelContainer container) throws OutputHelperProcessingException {
		validateContainerState(container.getTargetContainer());

		final double dpi = fPrintJob.getDPI();
		assert (dpi > 0);
		// Pixel size is paper size times DPI, rounded to the nearest pixel; for example 8 × 150 =
		// 1200 and 6.5 × 150 = 975 gives a 1200 x 975 image.
		fFullWidth = (int) Math.round(fPrintJob.getPaperPosition_Width() * dpi);
		fFullHeight = (int) Math.round(fPrintJob.getPaperPosition_Height() * dpi);

		// Need to invoke the actual image generation on the EDT
		fException = null;
		// Failures inside the runnable are either thrown out of invokeAndWait or stored in
		// fException, so both kinds reach the catch blocks below on the calling thread.
		try {
			AWTUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					assert GraphicsEnvironment.isHeadless() || container.getTargetContainer().isDisplayable() :
						"Expected the container to be displayable before generating output."; //$NON-NLS-1$
					validateContainerSize(container.getTargetContainer());
					final boolean useJOGLExport = true;
					if (useJOGLExport) {
						// The image is sized in pixels from the paper position and DPI.
						fBufferedImage = DirectDataBufferInt.createBufferedImage(fFullWidth, fFullHeight, BufferedImage.TYPE_INT_ARGB_PRE, null, null);
					} else {
						if (!GraphicsEnvironment.isHeadless()) {
							// Use an offscreen image created by the target container.
							final Image img = container.getTargetContainer().createImage(fFullWidth, fFullHeight);
							fBufferedImage = (BufferedImage) img;
						} else {
							// Headless fallback.
							fBufferedImage = new BufferedImage(fFullWidth, fFullHeight, BufferedImage.TYPE_INT_ARGB_PRE);
						}
					}
					assert (fBufferedImage != null) : "Unable to create a buffered image of size " + fFullWidth + " x " + fFullHeight; //$NON-NLS-1$ //$NON-NLS-2$
					// rendering hints for the Graphics object that will be drawn into.
					final Graphics2D g = fBufferedImage.createGraphics();
					setOutputRenderingHints(g, HGPrintRenderingHints.RASTER_OUTPUT_KEY);
					// The wrapper is created after the hints are set on g, so it draws with those
					// hints.
					final Graphics2D printGraphics = new UnclampedStrokeGraphics2D(g);

					// Setup the hardware renderer printing hack if necessary.
					final boolean useCompatibleSurfaceHack = false;
					if (useCompatibleSurfaceHack && !GraphicsEnvironment.isHeadless()) {
						// Configure the printing surface to have the characteristics of an image
						// created by the target container.
						final Image img = container.getTargetContainer().createImage(2, 2);
						final Graphics2D imgGraphics = ((BufferedImage) img).createGraphics();

						printGraphics.setPaint(imgGraphics.getPaint());
						printGraphics.setBackground(imgGraphics.getBackground());
						printGraphics.setColor(imgGraphics.getColor());

						imgGraphics.dispose();
					}

					printGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

					// position the graphics for the output rectangle
					PrintUtilities.setGraphicsPosition(printGraphics, container.getTargetContainer().getSize(), 
						new Rectangle(0, 0, fFullWidth, fFullHeight));

					prePrint(container.getTargetContainer());
					try {
						final HGOutputFlags flags = setFlagsFromPrintjob(fPrintJob);
						// printFigurePanel reports failure through its return value, so it is kept
						// here and rethrown once invokeAndWait has returned.
						fException = container.printFigurePanel(printGraphics, flags);
					} finally {
						// postPrint runs in finally so the state set up by prePrint is restored
						// even if printing throws.
						postPrint();
					}

					printGraphics.dispose();
				}
			});

			// A stored exception from the EDT is thrown here and then wrapped by the generic catch
			// below.
			if (fException != null) {
				throw fException;
			}
		} catch (OutOfMemoryError | IllegalArgumentException | ArrayIndexOutOfBoundsException iagiel) {
			// Raster size is beyond what can be allocated.
			throw new OutputHelperProcessingException(new RasterSizeException(iagiel));
		} catch (Throwable t) {
			// Any other failure, including a rethrown printing exception, is wrapped so callers
			// see only OutputHelperProcessingException.
			throw new OutputHelperProcessingException(t);
		}
	}

	public int imageWidth() {
		return fFullWidth;
	}

	public int imageHeight() {
		return fFullHeight;
	}

	@Override
	public void close() throws OutputHelperProcessingException {
		//Do nothing.
	}

	/**
	 * True here means the image from getBufferedImage holds the rendered data.
	 */
	@Override
	public boolean supportsGettingCDataFromBufferedImage() {
		return true;
	}

	@Override
	public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
		return fBufferedImage;
	}

	@Override
	public boolean supportsGettingDataForClipboard() {
		return supportsGettingCDataFromBufferedImage();
	}

	@Override
	public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
		ByteArrayOutputStream bytes = null;
		// A null or zero-sized image skips encoding and ends in the error thrown below.
		if ((fBufferedImage != null) && (fBufferedImage.getWidth() > 0) && (fBufferedImage.getHeight() > 0)) {
			bytes = new ByteArrayOutputStream();
			try {
				// Check that a supported image format is available; lossless formats are listed first.
				final String[] formats = {"png", "jpg", "gif", "bmp"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				String extension = ""; //$NON-NLS-1$
				int i = 0;
				do {
					if (ImageIO.getImageWritersByFormatName(formats[i]).hasNext()) {
						extension = formats[i];
					}
					i++;
				} while (extension.isEmpty() && (i < formats.length));

				if (extension.isEmpty()) {
					final String str = sRasterHelperInfo.getString("raster.insufficientImageSupportForClipboard"); //$NON-NLS-1$
					throw new OutputHelperProcessingException(str);
				} else {
					ImageIO.write(fBufferedImage, "png", bytes); //$NON-NLS-1$
					bytes.flush();
				}

			} catch (final IOException ex) {
				// An encoding failure is reported through the same message as a missing image.
				bytes = null;
			}
		}
		if (bytes == null) {
			final String str = sRasterHelperInfo.getString("raster.errorRetrievingRasterDataForClipboard"); //$NON-NLS-1$
			throw new OutputHelperProcessingException(str);
		}
		return bytes;
	}

	@Override
	public void release() throws OutputHelperProcessingException {
		// After release, getBufferedImage returns null and getDataForClipboard throws until output
		// is generated again.
		fBufferedImage = null;
	}

	/**
	 * Generic exception being thrown when the size of the raster dimensions
	 * being output causes image generation problems.
	 */
	@SuppressWarnings("serial")
	public static class RasterSizeException extends Exception {
		public RasterSizeException(final Throwable cause) {
			super(cause);
		}
	}
}
