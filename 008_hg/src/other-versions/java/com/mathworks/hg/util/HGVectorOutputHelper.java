/*
 * Writes a figure in a vector format through a VectorStrategy, either to the file named in the
 * print job or, when the name is empty and the format supports it, to an in-memory buffer that is
 * later copied to the clipboard. Callers are expected to call open, beginPage, generateOutput,
 * endPage and close in that order. open creates the stream and the strategy's Graphics, and every
 * later step reuses them. Drawing goes through a chain of wrappers around that Graphics, while
 * page and job boundaries go to the strategy with the unwrapped one.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.CMYKColorConverter;
import com.mathworks.hg.print.ColorConvertingGraphics2D;
import com.mathworks.hg.print.GrayColorConverter;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.OpaqueAlphaRemover;
import com.mathworks.hg.print.OutputProcessingException;
import com.mathworks.hg.print.UnclampedStrokeGraphics2D;
import com.mathworks.hg.print.VectorHelperDefinition;
import com.mathworks.hg.print.VectorStrategy;
import com.mathworks.hg.uij.ExportClipboardHelper;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HGVectorOutputHelper extends OutputHelper {
	
	private String fCurrentLog;
	
	private VectorHelperDefinition fCreatorInfo;
	private VectorStrategy fOutputGenerator;
	private Graphics fGraphics;
	private Graphics fStrategyGraphics;
	private OutputStream fStream;

	public HGVectorOutputHelper(MPrintJob fPrintJob, VectorHelperDefinition fCreatorInfo,
			VectorStrategy fOutputGenerator) {
		super(fPrintJob);
		this.fPrintJob = fPrintJob;
		this.fCreatorInfo = fCreatorInfo;
		this.fOutputGenerator = fOutputGenerator;
	}

	/**
	 * Sets up the stream, the clipboard flags and both Graphics fields; beginPage, generateOutput,
	 * endPage and close all depend on them being set here.
	 */
	public void open(final FigurePanelContainer container) throws OutputHelperProcessingException {
		String filename = fPrintJob.getFilename();
		try {
			// An empty filename selects the clipboard buffer only when the definition supports the
			// clipboard; otherwise the strategy opens the output itself, even with an empty name.
			if (filename.length() == 0 && fCreatorInfo.supportsClipboard()) {
				fStream = new ByteArrayOutputStream();
				this.fToClipboard = true;
				fClipboardFormat = driverToClipboardFormat(fPrintJob.getDriver());
			} else {
				fStream = fOutputGenerator.open(fPrintJob, filename);
				this.fToClipboard = false;
				fClipboardFormat = "";
			}

			// Keeps the level that was in force so close can put it back.
			this.fCurrentLog = setApacheLogLevel("error");
			fStrategyGraphics = fOutputGenerator.startJob(fPrintJob, fStream, container);
		} catch (OutputProcessingException e) {
			throw new OutputHelperProcessingException(e);
		}

		// fStrategyGraphics stays unwrapped for the strategy's page and job calls, while fGraphics
		// becomes the outermost wrapper used for drawing.
		fGraphics = fStrategyGraphics;

		setOutputRenderingHints((Graphics2D) fGraphics, HGPrintRenderingHints.VECTOR_OUTPUT_KEY);

		// The wrappers nest in this order: CMYK conversion innermost, then grayscale, then
		// opaque-alpha removal, then the unclamped-stroke wrapper outermost.
		if (fPrintJob.isUseCMYKColorspace())
			fGraphics = new ColorConvertingGraphics2D(fGraphics, new CMYKColorConverter());

		if (fPrintJob.isGrayscale())
			fGraphics = new ColorConvertingGraphics2D(fGraphics, new GrayColorConverter());
		
		fGraphics = new ColorConvertingGraphics2D(fGraphics, new OpaqueAlphaRemover());

		fGraphics = new UnclampedStrokeGraphics2D(fGraphics);
	}

	/**
	 * Returns the previous default log level, or "info" when the property is unset; a null
	 * newLevel leaves the property unchanged, which only reads the level.
	 */
	private static String setApacheLogLevel(final String newLevel) {
		String result = System
				.getProperty("org.apache.commons.logging.simplelog.defaultlog");
		if (result == null)
			result = "info";

		if (newLevel != null)
			System.setProperty(
					"org.apache.commons.logging.simplelog.defaultlog", newLevel);

		return result;
	}
	
	/**
	 * Matches on prefix, so "pdfwrite" gives "pdf", any driver starting with "meta" gives "emf",
	 * and any other driver gives an empty string.
	 */
	private static String driverToClipboardFormat(final String driver) {
		if (driver.startsWith("pdfwrite"))
			return "pdf";
		else if (driver.startsWith("meta"))
			return "emf";
		else
			return "";
	}

	public void beginPage() throws OutputHelperProcessingException {
		try {
			fOutputGenerator.startPage(fPrintJob, fStrategyGraphics, fStream);
		} catch (OutputProcessingException e) {
			throw new OutputHelperProcessingException(e);
		}
	}
	
	public void generateOutput(final FigurePanelContainer container) throws OutputHelperProcessingException {
		validateContainerState(container.getTargetContainer());
		
		((Graphics2D) fGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		((Graphics2D) fGraphics).setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 150);
		((Graphics2D) fGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		
		// The child Graphics spans the desired width and height from the origin, so drawing is
		// limited to that area.
		final Graphics2D g2d = (Graphics2D) fGraphics.create(0, 0,
				fPrintJob.getDesired_Width(), fPrintJob.getDesired_Height());
		
		// The runnable cannot assign to a local variable, so this one-element array carries out
		// the exception that printFigurePanel returns.
		final Exception[] ex = new Exception[1];
		Throwable e = null;
		try {
			AWTUtilities.invokeAndWait(new Runnable(){
				public void run() {
					assert GraphicsEnvironment.isHeadless()
							|| container.getTargetContainer().isDisplayable() : "Expected the container to be displayable before generating output.";

					validateContainerSize(container.getTargetContainer());

					prePrint(container.getTargetContainer());			
						try {
							HGOutputFlags flags = setFlagsFromPrintjob(fPrintJob);
							ex[0] = container.printFigurePanel(g2d, flags);						
						} finally {
							// Running postPrint in finally undoes prePrint even when printing
							// throws.
							postPrint();
						}					
				}
			});
		} catch (Throwable waitError) {
			e = waitError;
		}
		// An exception reported by the panel wins over one raised by invokeAndWait itself.
		if (ex[0] != null)
			throw new OutputHelperProcessingException(ex[0]);
		if (e != null)
			throw new OutputHelperProcessingException(e);
	}
	

	public void endPage() throws OutputHelperProcessingException {
		try {
			fOutputGenerator.endPage(fStrategyGraphics, fStream);
		} catch (OutputProcessingException e) {
			throw new OutputHelperProcessingException(e);
		}
	}

	/**
	 * The log level is put back only after endJob returns without an exception.
	 */
	public void close() throws OutputHelperProcessingException  {
		try {
			fOutputGenerator.endJob(fStrategyGraphics, fStream);
			setApacheLogLevel(fCurrentLog);
		} catch (OutputProcessingException e) {
			throw new OutputHelperProcessingException(e);
		}
		if (fStream != null) {
			try {
				fStream.close();
			} catch (IOException e) {
				throw new OutputHelperProcessingException(e);
			}
		}
		// Closing a ByteArrayOutputStream has no effect on its contents, so the buffer can still
		// be read here after close.
		if (fToClipboard) {
			try {
				new ExportClipboardHelper(fClipboardFormat, (ByteArrayOutputStream) fStream).copyToClipboard();
			} catch (UnsupportedFlavorException | IOException e) {
				throw new OutputHelperProcessingException(e);
			}
		}
		
	}
	
	public boolean supportsGettingCDataFromBufferedImage() {
		return fCreatorInfo.supportsCData();
	}


	public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
		return null;
	}

	public boolean supportsMultiplePages() {
		return fCreatorInfo.supportsMultipage();
	}
	
	public boolean supportsGettingDataForClipboard() {
		return fCreatorInfo.supportsClipboard();
	}
	
	/**
	 * Returns the buffer only for clipboard output; file output gives null.
	 */
	public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException{
		if (fToClipboard) {
			return (ByteArrayOutputStream) fStream;
		}
		return null;

	}
	
	public void release() throws OutputHelperProcessingException {

	}

	/**
	 * Both fields are set by open; the clipboard format stays empty for file output.
	 */
	private boolean fToClipboard = false;
	private String fClipboardFormat = "";

}
