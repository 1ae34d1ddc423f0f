/*
 * Adapts a vector output strategy to the open, page, output and close sequence of an output
 * helper. The open method picks the target stream: an in-memory buffer for the clipboard, or a
 * stream opened by the strategy. It then starts the job and wraps the strategy's graphics in
 * color-converting layers. Pages are bracketed by beginPage and endPage on the raw strategy
 * graphics, while generateOutput draws through the wrapped graphics on the AWT event thread. close
 * ends the job, restores the logging level saved in open, closes the stream and, in clipboard
 * mode, copies the buffered bytes to the clipboard, so open must come first and close last.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.CMYKColorConverter;
import com.mathworks.hg.print.ColorConvertingGraphics2D;
import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.print.GrayColorConverter;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.OpaqueAlphaRemover;
import com.mathworks.hg.print.OutputProcessingException;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.hg.print.VectorHelperDefinition;
import com.mathworks.hg.print.VectorStrategy;
import com.mathworks.hg.uij.ExportClipboardHelper;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HGVectorOutputHelper extends OutputHelper {
	public HGVectorOutputHelper(MPrintJob printJob,
			VectorHelperDefinition creatorInfo, VectorStrategy outputGenerator) {
		super(printJob);
		
		fPrintJob = printJob;
		// get the definition info, constrained to only use vector manager info
		fCreatorInfo = creatorInfo;
		// the strategy that does the generation
		fOutputGenerator = outputGenerator;
	}

	@Override
	public void open(Exportable exporter) throws OutputHelperProcessingException {
		String filename = fPrintJob.getFilename();
	    try
	    {
	      // An empty filename selects clipboard mode only when the definition supports the
	      // clipboard; the bytes then collect in memory instead of going to a stream the strategy
	      // opens.
	      if ((filename.length() == 0) && fCreatorInfo.supportsClipboard()) {
	        fToClipboard = true;
	        fStream = new ByteArrayOutputStream();
	        // The format follows the driver prefix, so a driver of "pdfwrite" gives "pdf" and one
	        // starting with "meta" gives "emf".
	        fClipboardFormat = driverToClipboardFormat(fPrintJob.getDriver());
	      } else {
	        fStream = fOutputGenerator.open(fPrintJob, filename);
	        fToClipboard = false;
	        fClipboardFormat = "";
	      }
	      
	      // Keeps the previous default log level so close can put it back after the job.
	      fCurrentLog = setApacheLogLevel("error");	  
	      
	      fStrategyGraphics = fOutputGenerator.startJob(fPrintJob, fStream, exporter);
	  
	    } 
	    catch (OutputProcessingException ex) {
	      throw new OutputHelperProcessingException(ex);
	    }
	    
		// fStrategyGraphics stays unwrapped for the strategy's page and job calls, while fGraphics
		// gathers the wrappers below and is used for drawing.
		fGraphics = fStrategyGraphics;
		
		// The vector hints go onto the strategy graphics before any wrapper is added.
		setOutputRenderingHints((Graphics2D)fGraphics, HGPrintRenderingHints.VECTOR_OUTPUT_KEY);

		if (fPrintJob.isUseCMYKColorspace()) {
			fGraphics = new ColorConvertingGraphics2D(fGraphics,
					new CMYKColorConverter());
		}			
		
		// Each wrapper encloses the previous one, so with both flags set the grayscale converter
		// sits outside the CMYK one, and the alpha remover is outermost.
		if (fPrintJob.isGrayscale()) {
			fGraphics = new ColorConvertingGraphics2D(fGraphics,
					new GrayColorConverter());
		}

		// Always remove alpha channel.
		// Graphics engine will have done the premultiply.
		fGraphics = new ColorConvertingGraphics2D(fGraphics,
				new OpaqueAlphaRemover());
		
		// The clamp hint is set on the outermost wrapper, the same object generateOutput draws
		// through.
		Boolean clamp = false;
		Graphics2D g2d = (Graphics2D) fGraphics;
		g2d.setRenderingHint(HGPrintRenderingHints.CLAMP_LINEWIDTH_KEY, clamp);

	}

	@Override
	protected void open(FigurePanelContainer figure) throws OutputHelperProcessingException {
        // Only the Exportable overload is supported; a figure container is rejected.
        throw new OutputHelperProcessingException("HGVectorOutputHelper open() should be called with an exportable, not a figure container");
	}
	
	/**
	 * Returns the current default level, or "info" when the property is unset; a null newLevel
	 * reads the level without changing it.
	 */
	private static String setApacheLogLevel(String newLevel) {
		  String oldLevel = System.getProperty("org.apache.commons.logging.simplelog.defaultlog");
		  if (oldLevel == null) {
		    oldLevel = "info";
		  }
		  
		  if (newLevel != null) {
		    System.setProperty("org.apache.commons.logging.simplelog.defaultlog", newLevel);
		  }
		  
		  return oldLevel;
		}
	
	/**
	 * Matching is by prefix, and any driver without a known prefix gets an empty format.
	 */
	private static String driverToClipboardFormat(String driver) {
	    if (driver.startsWith("pdfwrite")) {
	      return "pdf";
	    }
	    if (driver.startsWith("meta")) {
	      return "emf";
	    }
	    
	    return "";
	}
	
	@Override
	public void beginPage() throws OutputHelperProcessingException {
	    try {
			fOutputGenerator.startPage(fPrintJob, fStrategyGraphics, fStream);
		} catch (OutputProcessingException e) {
			throw new OutputHelperProcessingException(e);
		}
	}
	
	@Override
	protected void generateOutput(FigurePanelContainer fpc) throws OutputHelperProcessingException {
		throw new OutputHelperProcessingException("generateOutput should be called with an exportable, not a figure container");
	}

	@Override
	public void generateOutput(final Exportable exporter) throws OutputHelperProcessingException {
		((Graphics2D)fGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		((Graphics2D)fGraphics).setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 150);
		((Graphics2D)fGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

		// Make a copy of the graphics, clipped to the desired output size
		final Graphics2D					g2d = (Graphics2D) fGraphics.create(0, 0, fPrintJob.getDesired_Width(), fPrintJob.getDesired_Height());

		// The size is stored in fields so the Runnable below can pass it to the output flags.
		Dimension dim = PrintUtilities.getTargetRasterSize(fPrintJob);
		fFullWidth = dim.width;
		fFullHeight = dim.height;

		Throwable lastException = null;
		try {
  		    // The export runs synchronously on the AWT event thread. Any Throwable, errors
  		    // included, is caught and rethrown afterwards as an OutputHelperProcessingException.
  		    AWTUtilities.invokeAndWait(new Runnable(){ public void run() {
  	    		HGOutputFlags outputFlags = setFlagsFromPrintjob(fPrintJob);
  			    outputFlags.setFullWidth(fFullWidth);
  			    outputFlags.setFullHeight(fFullHeight);
  	    		exporter.export(g2d, outputFlags);
                }});
		    } catch (Throwable e) { 
		    	lastException = e;
		    }
		
        if (lastException != null) {
        	throw new OutputHelperProcessingException(lastException);
        }
	
	}
	
	@Override
	public void endPage() throws OutputHelperProcessingException {
	    try {
			fOutputGenerator.endPage(fStrategyGraphics, fStream);
		} catch (OutputProcessingException e) {
			throw new OutputHelperProcessingException(e);
		}
	}

	@Override
	public void close() throws OutputHelperProcessingException {
		// clean up driver objects
		try {
			// The job is ended before the stream is closed so the strategy can write its trailing
			// data. The log level is restored only if endJob succeeds.
			fOutputGenerator.endJob(fStrategyGraphics, fStream);
			setApacheLogLevel(fCurrentLog);
		} catch (OutputProcessingException e) {
			throw new OutputHelperProcessingException(e);
		}

		// clean up stream
	    if (fStream != null) {
	        try {
				fStream.close();
			} catch (IOException e) {
				throw new OutputHelperProcessingException(e);
			}
	    }
	    // Closing a ByteArrayOutputStream leaves its buffer readable, so the clipboard copy still
	    // sees every byte written.
	    if (fToClipboard) {
	        
          ExportClipboardHelper clipboardHelper = null;

	        try {
	          clipboardHelper = new ExportClipboardHelper(fClipboardFormat, (ByteArrayOutputStream) fStream);
	          clipboardHelper.copyToClipboard();
	        } catch (UnsupportedFlavorException | IOException e) {
	          throw new OutputHelperProcessingException(e);
	        }
	    }
	}
	
	@Override
	public boolean supportsGettingCDataFromBufferedImage() {
		return fCreatorInfo.supportsCData();		
	}

	@Override
	public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
		// No raster image is produced by vector output.
		return null;
	}

	@Override
	public boolean supportsMultiplePages() {
		return fCreatorInfo.supportsMultipage();
	}

	@Override
	public boolean supportsGettingDataForClipboard() {
		return fCreatorInfo.supportsClipboard();
	}

	@Override
	public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException { 
        // The buffer is returned only in clipboard mode; file output gives null.
        if (fToClipboard) {
          return (ByteArrayOutputStream) fStream;
        }
        
		return null;
	}

	@Override
	public void release() throws OutputHelperProcessingException {
	}

	// Instance data
	private boolean 				fToClipboard = false;
	private String 					fClipboardFormat = "";
	private VectorHelperDefinition 	fCreatorInfo;
	private VectorStrategy 			fOutputGenerator;
	private OutputStream 			fStream;
	/**
	 * The graphics returned by the strategy's startJob, before any wrapping.
	 */
	private Graphics 				fStrategyGraphics;
	/**
	 * The drawing graphics: the strategy graphics wrapped by the optional CMYK and grayscale
	 * converters and the alpha remover.
	 */
	private Graphics 				fGraphics;
	private int 					fFullWidth;
	private int 					fFullHeight;
	/**
	 * The log level that was in effect before open, restored in close.
	 */
	private String 					fCurrentLog;

}
