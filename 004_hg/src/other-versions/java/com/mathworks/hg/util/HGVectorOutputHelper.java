/*
 * Writes a figure through a VectorStrategy either to a file or, when the filename is empty and the
 * creator supports it, to an in-memory buffer that is then put on the clipboard. The caller is
 * expected to call open, then beginPage, generateOutput and endPage, and finally close. open picks
 * the stream, lowers Apache commons logging to "error" and starts the strategy's job. It also
 * wraps the strategy's Graphics in color converters. Painting goes through the wrapped fGraphics,
 * while the strategy's own page and job calls always receive the unwrapped fStrategyGraphics.
 * close ends the job, restores the logging level, closes the stream and performs any clipboard
 * copy.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.CMYKColorConverter;
import com.mathworks.hg.print.ColorConvertingGraphics2D;
import com.mathworks.hg.print.GrayColorConverter;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.OpaqueAlphaRemover;
import com.mathworks.hg.print.OutputProcessingException;
import com.mathworks.hg.print.VectorHelperDefinition;
import com.mathworks.hg.print.VectorStrategy;
import com.mathworks.hg.uij.ExportClipboardHelper;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class encapsulates all the vector based output logic. Some of the suppored 
 * formats include vector formats like PDF, PS, EPS and EMF.
 */
public class HGVectorOutputHelper extends OutputHelper{
    
    /**
     * Logging level that was in effect before open switched it to "error"; close writes it back,
     * but only after endJob succeeds.
     */
    private String fCurrentLog;
    private VectorHelperDefinition fCreatorInfo;
    private VectorStrategy fOutputGenerator;
    private Graphics fGraphics;         //What gets printed on; can be wrapper.
    private Graphics fStrategyGraphics; //What the strategy actually created; needs to be passed back in.
    /**
     * Holds a FileOutputStream or a ByteArrayOutputStream; the casts in close and
     * getDataForClipboard rely on fToClipboard being true only in the ByteArrayOutputStream case.
     */
    private OutputStream fStream;
    
    /**
     * HGVectorOutputHelper creator.
     * 
     * @param fPrintJob     MPrintJob object with print parameters.
     * @param fCreatorInfo  VectorHelperDefinition with Helper meta data.
     * @param fOutputGenerator Vector Output Strategy used for conversion.
     */
    public HGVectorOutputHelper(MPrintJob fPrintJob, VectorHelperDefinition fCreatorInfo, VectorStrategy fOutputGenerator){
        super(fPrintJob);
        this.fPrintJob = fPrintJob;
        this.fCreatorInfo = fCreatorInfo;
        this.fOutputGenerator = fOutputGenerator;
    }

    @Override
    public void open(final FigurePanelContainer container) throws OutputHelperProcessingException {
        String filename = fPrintJob.getFilename();
        // if filename is empty string (e.g. copying figure to clipboard) then create a ByteArrayOutputStream
        // to serve the payload.
        if (filename.length() == 0 && fCreatorInfo.supportsClipboard()) {
            fStream = new ByteArrayOutputStream();
            fToClipboard = true;
            // For example, driver "pdfwrite" gives "pdf", "meta" gives "emf", and any other driver
            // gives "".
            fClipboardFormat = HGVectorOutputHelper.driverToClipboardFormat(fPrintJob.getDriver());
        }
        // else building an output file.
        else {
            try {
                fStream = new FileOutputStream(filename);
            }
            catch (FileNotFoundException e) {
                // Only the message is kept; the original exception is not attached as the cause.
                throw new OutputHelperProcessingException(e.getMessage());
            }
            fToClipboard = false;
            fClipboardFormat = "";
        }
        
        try {
            //Suppress Apache logging except errors.
            fCurrentLog = HGVectorOutputHelper.setApacheLogLevel("error");
            //Create the strategy's Graphics
            fStrategyGraphics = fOutputGenerator.startJob(fPrintJob, fStream, container);
        } 
        catch (OutputProcessingException e) {
            throw new OutputHelperProcessingException(e);
        }
        /*
         * Enclose startJob() graphic in color conversion graphics
         * for CMYK and grayscale output. Both conversions may apply.
         */
        fGraphics = fStrategyGraphics;
        // Each wrapper encloses the previous one, so the alpha remover ends up outermost and the
        // strategy graphics innermost.
        if (fPrintJob.isUseCMYKColorspace()) {
                fGraphics = new ColorConvertingGraphics2D(fGraphics, new CMYKColorConverter());
        }
        // isGrayscale is true only for the drivers ps, eps, ps2 and eps2, so PostScript output can
        // get both the CMYK and the gray wrapper.
        if (fPrintJob.isGrayscale()) {
                fGraphics = new ColorConvertingGraphics2D(fGraphics, new GrayColorConverter());
        }
        //Strip any alpha packed colors.
        fGraphics = new ColorConvertingGraphics2D(fGraphics, new OpaqueAlphaRemover());
    }
    
    /**
     * Sets the commons SimpleLog default-level system property and returns the previous value,
     * using "info" when it was unset so that a later restore never passes null to
     * System.setProperty.
     */
    private static String setApacheLogLevel(String loglevel) {
        String oldLevel = System.getProperty("org.apache.commons.logging.simplelog.defaultlog");
        if (oldLevel == null) {
            oldLevel = "info";
        }
        System.setProperty("org.apache.commons.logging.simplelog.defaultlog", loglevel);
        return oldLevel;
    }
    
    /**
     * Matches on prefixes, so any driver name beginning with "pdfwrite" or "meta" qualifies.
     */
    private static String driverToClipboardFormat(String driver) {
        String clipboardFormatName = "";
        
        if (driver.startsWith("pdfwrite")) {
            clipboardFormatName = "pdf";
        }
        else if (driver.startsWith("meta")) {
            clipboardFormatName = "emf";
        }
        
        return clipboardFormatName;
    }

    @Override
    public void beginPage() throws OutputHelperProcessingException {
        try {
            fOutputGenerator.startPage(fPrintJob, fStrategyGraphics, fStream);
        }
        catch (OutputProcessingException e){
            throw new OutputHelperProcessingException(e);
        }
    }

    @Override
    public void generateOutput(final FigurePanelContainer container) throws OutputHelperProcessingException {
        // Runs on the calling thread before switching to the event thread, so a non-displayable
        // container in a non-headless environment fails here without painting.
        validateContainerState(container.getTargetContainer());
        // Child graphics with its origin at 0,0 and clipped to the desired width and height; it
        // inherits the color-converting wrappers.
        final Graphics2D g2d = (Graphics2D)fGraphics.create(0, 0, 
                fPrintJob.getDesired_Width(), fPrintJob.getDesired_Height());

        // printFigurePanel returns its failure instead of throwing it, and this one-element array
        // carries that value out of the Runnable.
        final Exception[] ex = new Exception[1];
        Throwable e = null;
        try {
            // Blocks until the Runnable has run on the event dispatch thread, which
            // validateContainerSize asserts it is on.
            AWTUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    assert GraphicsEnvironment.isHeadless() || container.getTargetContainer().isDisplayable() :
                            "Expected the container to be displayable before generating output.";
                    validateContainerSize(container.getTargetContainer());
                    prePrint(container.getTargetContainer());
                    // The finally block makes postPrint release the print context that prePrint
                    // set up, even when printing throws.
                    try {
                        HGOutputFlags flags = setFlagsFromPrintjob(fPrintJob);
                        ex[0] = container.printFigurePanel(g2d, flags);
                    } finally {
                        postPrint();
                    }
                }
            });
        } catch (Throwable ex1) {
            // Catches anything thrown by invokeAndWait or by the Runnable, so it can be rethrown
            // after the returned exception is checked.
            e = ex1;
        }
        // An exception returned by printFigurePanel is reported in preference to one that was
        // thrown.
        if (ex[0] != null) {
            throw new OutputHelperProcessingException(ex[0]);
        }
        if (e != null) {
            throw new OutputHelperProcessingException(e);
        }
    }

    @Override
    public void endPage() throws OutputHelperProcessingException {
        try {
            fOutputGenerator.endPage(fStrategyGraphics, fStream);
        }
        catch (OutputProcessingException e){
            throw new OutputHelperProcessingException(e);
        }
    }

    @Override
    public void close() throws OutputHelperProcessingException {
        try {
            // If endJob throws, the logging level is not restored and the stream is not closed.
            fOutputGenerator.endJob(fStrategyGraphics, fStream);
            HGVectorOutputHelper.setApacheLogLevel(fCurrentLog);
        }
        catch (OutputProcessingException e) {
            throw new OutputHelperProcessingException(e);
        }
        
        try {
            // The stream is closed before the clipboard copy; closing a ByteArrayOutputStream
            // keeps its bytes available.
            fStream.close();
        }
        catch (IOException e) {
            throw new OutputHelperProcessingException(e);
        }
        
        if (fToClipboard) {
            try {
                // Copies the buffered bytes to the clipboard under the format chosen in open.
                new ExportClipboardHelper(fClipboardFormat, 
                        (ByteArrayOutputStream)fStream).copyToClipboard();
                
            }
            catch (UnsupportedFlavorException ex) {
                throw new OutputHelperProcessingException(ex);
            } 
            catch (IOException ex) {
                throw new OutputHelperProcessingException(ex);
            }
        }
        
    }

    @Override
    public boolean supportsGettingCDataFromBufferedImage() {
        return fCreatorInfo.supportsCData();
    }

    @Override
    /**
     * Vector strategy does not support bitmappped images.
     */
    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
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
        if (fToClipboard) {
            // Returns the buffer only in clipboard mode; in file mode the result is null.
            return (ByteArrayOutputStream) fStream;
        }
        else {
            return null;
        }
    }
    
    @Override
    public void release() throws OutputHelperProcessingException {}
    
    /**
     * Both fields stay false and "" until open assigns them, so getDataForClipboard returns null
     * before open.
     */
    private boolean fToClipboard = false;
    private String fClipboardFormat = "";
}
