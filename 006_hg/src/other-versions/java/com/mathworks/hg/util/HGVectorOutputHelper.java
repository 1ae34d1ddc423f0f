/*
 * Writes a print job as vector output by passing each step to a VectorStrategy. Output goes either
 * to the job's file or, when the filename is empty and the helper definition supports the
 * clipboard, to an in-memory buffer that close copies to the clipboard. Callers go through open,
 * beginPage, generateOutput, endPage and close in that order. open sets up the stream and wraps
 * the strategy's graphics in a chain of color-converting graphics. Page and job calls get the
 * unwrapped strategy graphics, while figure drawing goes through the wrapped one on the event
 * dispatch thread.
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
    
    /**
     * Logging level in effect before open lowered it to error; close passes it back to restore it.
     */
    private String fCurrentLog;
    private VectorHelperDefinition fCreatorInfo;
    private VectorStrategy fOutputGenerator;
    /**
     * Outermost graphics of the chain built in open; all figure drawing goes through it.
     */
    private Graphics fGraphics;
    /**
     * Graphics returned by startJob, handed unwrapped to the strategy's page and job calls.
     */
    private Graphics fStrategyGraphics;
    /**
     * A ByteArrayOutputStream in clipboard mode, otherwise the stream the strategy opened for the
     * file.
     */
    private OutputStream fStream;
    
    public HGVectorOutputHelper(MPrintJob fPrintJob, VectorHelperDefinition fCreatorInfo, VectorStrategy fOutputGenerator) {
        super(fPrintJob);
        this.fPrintJob = fPrintJob;
        this.fCreatorInfo = fCreatorInfo;
        this.fOutputGenerator = fOutputGenerator;
    }
    
    @Override
    protected void open(final FigurePanelContainer container) throws OutputHelperProcessingException {
        final String filename = fPrintJob.getFilename();
        try {
            // An empty filename selects clipboard output only if the definition supports the
            // clipboard; otherwise even an empty name is passed to the strategy's open.
            if (filename.length() == 0 && fCreatorInfo.supportsClipboard()){
                fStream = new ByteArrayOutputStream();
                fToClipboard = true;
                fClipboardFormat = driverToClipboardFormat(fPrintJob.getDriver());
            }
            else {
                fStream = fOutputGenerator.open(fPrintJob, filename);
                fToClipboard = false;
                fClipboardFormat = "";
            }
            // The level is a JVM-wide system property, not a per-job setting.
            fCurrentLog = setApacheLogLevel("error");
            fStrategyGraphics = fOutputGenerator.startJob(fPrintJob, fStream, container);
        } catch (OutputProcessingException ex) {
            throw new OutputHelperProcessingException(ex);
        }
        // Until here the drawing graphics and strategy graphics are the same object; the wrappers
        // below replace only fGraphics.
        fGraphics = fStrategyGraphics;

        setOutputRenderingHints((Graphics2D)fGraphics, HGPrintRenderingHints.VECTOR_OUTPUT_KEY);

        // Each wrapper takes the previous graphics as its delegate, so with both flags set the
        // chain runs alpha remover, gray, CMYK, strategy graphics, and the alpha remover is always
        // outermost.
        if (fPrintJob.isUseCMYKColorspace()) {
            fGraphics = new ColorConvertingGraphics2D( fGraphics, new CMYKColorConverter() );
        }
        if (fPrintJob.isGrayscale())
            fGraphics = new ColorConvertingGraphics2D( fGraphics, new GrayColorConverter() );
        
        fGraphics = new ColorConvertingGraphics2D( fGraphics, new OpaqueAlphaRemover() );

        // Turns off line-width clamping; the hint is set on the outermost wrapper.
        Boolean b = false;
        ((Graphics2D)fGraphics).setRenderingHint(HGPrintRenderingHints.CLAMP_LINEWIDTH_KEY, b);

    }

    /**
     * Sets the property only for a non-null level and returns the previous value, treating an
     * unset property as info, so the result can be passed back later to restore it.
     */
    private static String setApacheLogLevel(String level) {
        String old = System.getProperty("org.apache.commons.logging.simplelog.defaultlog");
        if (old == null) {
            old = "info";
        }
        if (level != null) {
            System.setProperty("org.apache.commons.logging.simplelog.defaultlog", level);
        }
        return old;
    }

    /**
     * Matches by prefix: pdfwrite gives pdf, any driver starting with meta gives emf, anything
     * else an empty format.
     */
    private static String driverToClipboardFormat(String driver) {
        if (driver.startsWith("pdfwrite")) {
            return "pdf";
        } else if (driver.startsWith("meta")) {
            return "emf";
        }
        return "";
    }

    @Override
    public void beginPage() throws OutputHelperProcessingException {
        try {
            fOutputGenerator.startPage(fPrintJob, fStrategyGraphics, fStream);
        } catch (OutputProcessingException ex) {
            throw new OutputHelperProcessingException(ex);
        }
    }
    
    @Override
    protected void generateOutput(final FigurePanelContainer container) throws OutputHelperProcessingException {
        validateContainerState(container.getTargetContainer());

        ((Graphics2D)fGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        ((Graphics2D)fGraphics).setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 150);
        ((Graphics2D)fGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

        // Child graphics with origin 0,0 bounded by the job's desired width and height, which the
        // figure panel prints into.
        final Graphics2D g2d = (Graphics2D)fGraphics.create(0, 0, fPrintJob.getDesired_Width(), fPrintJob.getDesired_Height());
        // The runnable can only write to final captures, so a one-slot array carries out the
        // exception printFigurePanel returns; e keeps anything thrown out of invokeAndWait.
        final Exception[] ex = new Exception[1];
        Throwable e = null;
        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Only check isDisplayable after we get on the EDT.
                    assert GraphicsEnvironment.isHeadless() || container.getTargetContainer().isDisplayable() : "Expected the container to be displayable before generating output.";
                    validateContainerSize(container.getTargetContainer());
                    // postPrint sits in finally so it follows prePrint even when printing throws.
                    prePrint(container.getTargetContainer());
                    try {
                        HGOutputFlags flags = setFlagsFromPrintjob(fPrintJob);
                        ex[0] = container.printFigurePanel(g2d, flags);
                    } finally {
                        postPrint();
                    }
                }
            });
        } catch (Throwable ee){
            e = ee;
        }
        // An exception returned by the panel takes precedence over one thrown from the EDT call;
        // with neither set the method returns normally.
        if (ex[0] != null) {
            throw new OutputHelperProcessingException(ex[0]);
        } else if (e != null) {
            throw new OutputHelperProcessingException(e);
    }
    }

    @Override
    public void endPage() throws OutputHelperProcessingException {
        try {
            fOutputGenerator.endPage(fStrategyGraphics,fStream );
        } catch (OutputProcessingException ex) {
            throw new OutputHelperProcessingException(ex);
        }
    }

    @Override
    public void close() throws OutputHelperProcessingException {
        try {
            // The strategy finishes the job before the stream is closed below.
            fOutputGenerator.endJob(fStrategyGraphics,fStream);
            setApacheLogLevel(fCurrentLog);
        } catch (OutputProcessingException ex) {
            throw new OutputHelperProcessingException(ex);
        }
        if (fStream != null) {
            try {
                // Closing a ByteArrayOutputStream leaves its contents readable, so the clipboard
                // copy below still sees the buffer.
                fStream.close();
            } catch (IOException ex) {
                throw new OutputHelperProcessingException(ex);
            }
        }
        if (fToClipboard) {
            try {
                // The cast holds because fToClipboard is true only after the branch of open that
                // creates a ByteArrayOutputStream.
                new ExportClipboardHelper(fClipboardFormat, (ByteArrayOutputStream)fStream).copyToClipboard();
            } catch (UnsupportedFlavorException ex) {
                throw new OutputHelperProcessingException(ex);
            } catch (IOException ex) {
                throw new OutputHelperProcessingException(ex);
            }
        }
    }

    @Override
    public void release() throws OutputHelperProcessingException {
        // Nothing to do
    }

    @Override
    public boolean supportsGettingCDataFromBufferedImage() {
        return fCreatorInfo.supportsCData();
    }

    @Override
    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        // This helper keeps no raster image, so it always returns null.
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
        // Hands out the buffer only in clipboard mode; in file mode null is returned.
        if (fToClipboard) {
            return (ByteArrayOutputStream)fStream;
        }
        return null;
    }
    
    /**
     * Both are reset by each open; the format stays empty unless the driver maps to pdf or emf.
     */
    private boolean fToClipboard = false;
    private String fClipboardFormat = "";

}
