/*
 * Turns a figure panel into a vector file (emf, eps, pdf, ps or svg) for a print job. The job's
 * driver name picks an OutputGeneratorCreatorInfo from a static map, and all five formats share
 * one FreehepCreator. Calls must follow this order: open, then beginPage, generateOutput and
 * endPage for each page, then close. The generator and Graphics made in open are held in fields
 * and used by the later calls.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.ResourceBundle;

public class HGVectorOutputHelper extends OutputHelper {

    // The exception that was thrown. (if any)
    private Exception fException;
    public String fDebugStatus;

    protected MPrintJob fPrintJob;

    /**
     * Generator that produces the output file.
     */
    private OutputGenerator fOutputGenerator;

    /**
     * Graphics returned by the output generator.
     */
    private Graphics fGraphics;

    /**
     * OutputGeneratorCreatorInfo instance appropriate for the device driver
     * we're using.
     */
    private OutputGeneratorCreatorInfo fCreatorInfo;
    
    public HGVectorOutputHelper(MPrintJob printJob) throws OutputHelperInstantiationException {
        super(printJob);
        fPrintJob = printJob;

        // The lookup matches the driver string exactly, so "pdf" finds sPDFCreatorInfo, while
        // "PDF" or any driver not in the map gives null.
        fCreatorInfo = lookupCreatorInfoForDriver(fPrintJob.getDriver());

        if (fCreatorInfo == null) {
            // An unknown driver fails here, so every instance that is built has a non-null
            // fCreatorInfo.
            throw new OutputHelperInstantiationException(sVectorHelperInfo.getString("vector.unknownDriver") +
                                                         " " + fPrintJob.getDriver());
        }
    }

    public void open() throws OutputHelperProcessingException {
        fOutputGenerator = fCreatorInfo.createGenerator();
        // The paper width and height are cut to ints, so a width of 8.5 becomes 8. fGraphics and
        // fOutputGenerator stay null until this runs, so open must come before the other page and
        // output calls.
        fGraphics = fOutputGenerator.open(fCreatorInfo.getFormatExtension(), 
            new Dimension((int)fPrintJob.getPaperPosition_Width(), (int)fPrintJob.getPaperPosition_Height()), fPrintJob.getFilename());
    }
    
    public void beginPage() throws OutputHelperProcessingException {
        // Formats that don't support multiple pages skip page bracketing, so beginPage and endPage
        // do nothing for them.
        if (supportsMultiplePages()) {
            fOutputGenerator.doPage(true);
        }
    }
    
    public void generateOutput(final FigurePanelContainer container) throws OutputHelperProcessingException {
        final Graphics2D g2d = (Graphics2D)fGraphics;

        // Graphics2D.translate adds to any earlier translation, so each call on the same graphics
        // shifts the origin by the paper X/Y offset again.
        g2d.translate((int)fPrintJob.getPaperPosition_X(), (int)fPrintJob.getPaperPosition_Y());
        
        // Resetting this stops a failure from an earlier call being reported again now.
        fException = null;
        Throwable throwable = null;
        
        try {
            // Printing runs on the event thread and this call waits for it. The anonymous Runnable
            // can't assign a local variable, so the Exception returned by printFigurePanel goes
            // back through the fException field.
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    assert container.getTargetContainer().isDisplayable() : "Expected the container to be displayable before generating output.";
                    fException = container.printFigurePanel(g2d, 
                                                            fPrintJob.isShowUI(),
                                                            fPrintJob.isDebugMode());
                }
            });
        } catch (Throwable t) {
            throwable = t;
        }

        // A print failure reported by printFigurePanel is thrown before any Throwable caught from
        // invokeAndWait.
        if (fException != null) {
            throw new OutputHelperProcessingException(fException);
        }
        
        if (throwable != null) {
            throw new OutputHelperProcessingException(throwable);
        }
    }

    public void endPage() throws OutputHelperProcessingException {
        if (supportsMultiplePages()) {
            fOutputGenerator.doPage(false);
        }
    }
    
    public void close() throws OutputHelperProcessingException {
        fOutputGenerator.close();
        // Clearing the generator means open must run again before this helper produces more
        // output.
        fOutputGenerator = null;
    }

    public boolean supportsGettingCDataFromBufferedImage() {
        return fCreatorInfo.isCDataFromBufferedImageSupported();
    }
    
    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        return null; // TODO implement
    }

    public boolean supportsMultiplePages() {
        return fCreatorInfo.isMultiplePagesSupported();
    }

    public boolean supportsGettingDataForClipboard() {
        return fCreatorInfo.isClipboardSupported();
    }
    
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
        return null; // TODO implement
    }

    public void release() throws OutputHelperProcessingException {
        // TODO implement
    }

    
    /**
     * Returns null for a driver that is not in the map, and the constructor turns that null into
     * an exception.
     */
    private OutputGeneratorCreatorInfo lookupCreatorInfoForDriver(String driver) {
        return (OutputGeneratorCreatorInfo)sDriverToCreatorMap.get(driver);
    }
    

    /**
     * The bundle loads when the class initializes, and it supplies the text of the unknown-driver
     * message.
     */
    private static ResourceBundle sVectorHelperInfo = 
        ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_vectorhelper");

    //
    // Formats
    //
    private static FreehepCreator freehepCreator = new FreehepCreator();

    private static OutputGeneratorCreatorInfo sEMFCreatorInfo =
        new OutputGeneratorCreatorInfo(".emf", freehepCreator, true, false, false);
    private static OutputGeneratorCreatorInfo sEPSCreatorInfo =
        new OutputGeneratorCreatorInfo(".eps", freehepCreator, false, false, false);
    private static OutputGeneratorCreatorInfo sPDFCreatorInfo =
        new OutputGeneratorCreatorInfo(".pdf", freehepCreator, true, true, false);
    private static OutputGeneratorCreatorInfo sPSCreatorInfo =
        new OutputGeneratorCreatorInfo(".ps", freehepCreator, false, true, false);
    private static OutputGeneratorCreatorInfo sSVGCreatorInfo =
        new OutputGeneratorCreatorInfo(".svg", freehepCreator, true, false, false);

    
    // Mapping from driver names to OutputGeneratorCreatorInfos
    private static HashMap sDriverToCreatorMap;
    
    static {
        // Static initializers run in text order, so the creator-info fields above are already
        // built when they are put in the map.
        sDriverToCreatorMap = new HashMap();
        sDriverToCreatorMap.put("emf", sEMFCreatorInfo);
        sDriverToCreatorMap.put("eps", sEPSCreatorInfo);
        sDriverToCreatorMap.put("pdf", sPDFCreatorInfo);
        sDriverToCreatorMap.put("ps",  sPSCreatorInfo);
        sDriverToCreatorMap.put("svg", sSVGCreatorInfo);
    }


}
