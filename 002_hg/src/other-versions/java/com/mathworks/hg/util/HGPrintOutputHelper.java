/*
 * Prints an HG figure panel through the Java print service API as a single page. open must run
 * before generateOutput, because open creates the PrintServiceHelper that generateOutput binds to
 * the figure container and installs as the PrinterJob's Printable. generateOutput builds a request
 * attribute set from the MPrintJob settings, picks a print service, and passes both to
 * printTheContainer. printTheContainer can show a dialog and then prints on the AWT event thread.
 * Errors raised on that thread come back through the fException and fPrintException fields and are
 * rethrown as OutputHelperProcessingException on the calling thread.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.GraphicsDeviceUtilities;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;

/**
 * Print behavior for HG figures.
 *
 */
public class HGPrintOutputHelper extends OutputHelper {
    /**
     * Set from the value printFigurePanel returns inside PrintServiceHelper.print; it is cleared
     * just before each print and checked after it.
     */
    private Exception fException;

    /**
     * Holds a PrinterException caught on the event thread, since the Runnable given to
     * invokeAndWait cannot throw checked exceptions.
     */
    protected PrinterException fPrintException = null;
    
    protected MPrintJob fPrintJob;
    protected PrintServiceHelper fPrintServiceHelper;
    
    /**
     * @param job print job to use for specifying the settings
     * @throws OutputHelperInstantiationException
     */
    public HGPrintOutputHelper(MPrintJob job) throws OutputHelperInstantiationException {
        super(job);
        fPrintJob = job;
    }

    /**
     * Must be called before generateOutput; until then fPrintServiceHelper is null.
     */
    public void open() throws OutputHelperProcessingException {
        fPrintServiceHelper = new PrintServiceHelper();
    }

    public void generateOutput(FigurePanelContainer f) throws OutputHelperProcessingException {
        
        validateContainerState(f.getTargetContainer());

        fPrintServiceHelper.setContainer(f);
        
        PrintRequestAttributeSet printReqSet = setupPrintRequestAttributeSet();
        
        // A fresh PrinterJob is made for each figure; its Printable is the shared helper, which
        // now points at f.
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(fPrintServiceHelper);
        
        // We might not have a setup printer, or we might have a bogus value
        // so figure out what printer we should use
        PrintService ps = null;
        PrintService[] printServices = null;
        
        // A non-empty printer name must resolve to at least one service, or the call fails instead
        // of falling back to the default printer.
        String printerNameRaw = fPrintJob.getPrinterName();
        if ( (printerNameRaw != null) && (printerNameRaw.length() > 0) ) {
            // User asked for a particular printer by name.  Verify that this name exists
            printServices = PrinterUtils.getRequestedPrinter(printerNameRaw);
            if ( (printServices == null) || (printServices.length == 0) ) {
                throwRequestedPrinterNotFound(printerNameRaw);
            }
        }
        
        // Reached only when no name was given. It falls back to the OS default service, then to
        // the first service found. When none exist, ps stays null, which printTheContainer reports
        // as no printers set up.
        if ( (printServices == null) || (printServices.length == 0) ) {
            // Nothing specified that matched a printer, or nothing specified.  Get the default
            // printer for this computer
            ps = PrintServiceLookup.lookupDefaultPrintService();
            if ( ps == null ) {
                // No default specified by the OS.  Grab the first one we come to
                PrintService[] lookupPrintServices = PrintServiceLookup.lookupPrintServices(null, null);
                if ( lookupPrintServices.length > 0 ) {
                    ps = lookupPrintServices[0];
                }
            }
        }
        else if ( printServices.length > 0 ) {
          // When several services match the requested name, the first one is used.
          ps = printServices[0];
        }
        
        printTheContainer(ps, printJob, printReqSet);
    }
    
    protected static void throwRequestedPrinterNotFound(String printerName) throws OutputHelperProcessingException {
        // Make sure that backslashes are treated as part of the literal for the error message
        printerName = printerName.replaceAll("\\\\", "\\\\\\\\"); 
        throw new OutputHelperProcessingException(
                "MATLAB:HG:Java:UnknownPrinter\nThe specified printer '" + printerName + "' was not found");
    
    }
    
    protected void printTheContainer(PrintService ps, PrinterJob printJob, PrintRequestAttributeSet printReqSet) throws OutputHelperProcessingException {
        if ( ps == null ) {
            // Each message puts an identifier on the first line and the readable text after the
            // newline.
            throw new OutputHelperProcessingException("MATLAB:HG:Java:PrintSetup\nNo printers are setup");
        }
        
        try {
            printJob.setPrintService(ps);
        } catch (PrinterException e) {
            throw new OutputHelperProcessingException("MATLAB:HG:Java:PrintAccess\nProblem using printer " + e);
        }
        
        boolean doPrint = true;
        // When the dialog returns false, nothing is printed and no exception is raised.
        if (fPrintJob.isShowDialog()) {
            try {
                doPrint = PrintDialog.show(printJob, printReqSet);
            } catch (Throwable e) {
                throw new OutputHelperProcessingException(e);
            }
        }
        
        if (doPrint) {
            final PrintRequestAttributeSet printAttributes = printReqSet;
            final PrinterJob printerJob = printJob;
            final Container theContainer = fPrintServiceHelper.getContainer().getTargetContainer();
            
            fException = null;
            Throwable exception = null;
            
            try {
                // invokeAndWait blocks until printing finishes on the event thread, so the fields
                // checked below are already set when it returns.
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            assert theContainer.isDisplayable() : "Expected the container to be displayable before generating output.";
                            printerJob.print(printAttributes);
                        } catch (PrinterException e) {
                            fPrintException = e;
                        }
                    }
                });
            } catch (Throwable e) {
                exception = e;
            }
            
            // Problems raised on the event thread are kept in fields; report them here.
            if (fPrintException != null) {
                // The checks run in this order: printer errors first, then a figure-drawing
                // failure, then a failure of the invocation itself.
                throw new OutputHelperProcessingException("MATLAB:HG:Java:PrintAccess\nProblem using printer " + fPrintException);
            }
            
            if ( fException != null) {
                throw new OutputHelperProcessingException(fException);
            }
            
            if (exception != null) {
                throw new OutputHelperProcessingException(exception);
            }
        }
    }
    
    protected PrintRequestAttributeSet setupPrintRequestAttributeSet() {
        // One copy of page 1 only, which matches PrintServiceHelper drawing nothing but page index
        // 0.
        final PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
        
        printAttributes.add(new Copies(1));
        printAttributes.add(new JobName("MATLAB", null));
        printAttributes.add(new PageRanges(1, 1));
        
        // Set orientation
        String str = fPrintJob.getOutputOrientation().toLowerCase();
        // Orientation is matched case-insensitively, and any unknown string requests portrait.
        if ( str.equals("portrait") ) {
            printAttributes.add(OrientationRequested.PORTRAIT);
        } else if ( str.equals("landscape") ) {
            printAttributes.add(OrientationRequested.LANDSCAPE);
        } else if ( str.equals("rotated") ) {
            // rotated maps to reverse landscape
            printAttributes.add(OrientationRequested.REVERSE_LANDSCAPE);
        } else {
            // default to portrait
            printAttributes.add(OrientationRequested.PORTRAIT);
        }
        
        // Set paper type
        str = fPrintJob.getPaperType().toLowerCase();
        // Named paper types are matched case-insensitively; arch-a maps to NA_9X12_ENVELOPE.
        if ( str.equals("usletter") ) {
            printAttributes.add(MediaSizeName.NA_LETTER);
        } else if ( str.equals("uslegal") ) {
            printAttributes.add(MediaSizeName.NA_LEGAL);
        } else if ( str.equals("a0") ) {
            printAttributes.add(MediaSizeName.ISO_A0);
        } else if ( str.equals("a1") ) {
            printAttributes.add(MediaSizeName.ISO_A1);
        } else if ( str.equals("a2") ) {
            printAttributes.add(MediaSizeName.ISO_A2);
        } else if ( str.equals("a3") ) {
            printAttributes.add(MediaSizeName.ISO_A3);
        } else if ( str.equals("a4") ) {
            printAttributes.add(MediaSizeName.ISO_A4);
        } else if ( str.equals("a5") ) {
            printAttributes.add(MediaSizeName.ISO_A5);
        } else if ( str.equals("b0") ) {
            printAttributes.add(MediaSizeName.JIS_B0);
        } else if ( str.equals("b1") ) {
            printAttributes.add(MediaSizeName.JIS_B1);
        } else if ( str.equals("b2") ) {
            printAttributes.add(MediaSizeName.JIS_B2);
        } else if ( str.equals("b3") ) {
            printAttributes.add(MediaSizeName.JIS_B3);
        } else if ( str.equals("b4") ) {
            printAttributes.add(MediaSizeName.JIS_B4);
        } else if ( str.equals("b5") ) {
            printAttributes.add(MediaSizeName.JIS_B5);
        } else if ( str.equals("a") ) {
            printAttributes.add(MediaSizeName.A);
        } else if ( str.equals("b") ) {
            printAttributes.add(MediaSizeName.B);
        } else if ( str.equals("c") ) {
            printAttributes.add(MediaSizeName.C);
        } else if ( str.equals("d") ) {
            printAttributes.add(MediaSizeName.D);
        } else if ( str.equals("e") ) {
            printAttributes.add(MediaSizeName.E);
        } else if ( str.equals("tabloid") ) {
            printAttributes.add(MediaSizeName.TABLOID);
        } else if ( str.equals("arch-a") ) {
            printAttributes.add(MediaSizeName.NA_9X12_ENVELOPE);
        } else {
            // no match, match up by paper size and assume they know what they are talking about
            MediaSizeName match = MediaSize.findMedia(fPrintJob.getPaperSize_Width(), fPrintJob.getPaperSize_Height(), Size2DSyntax.INCH);
            // For an unnamed type, the media is looked up from the paper size in inches; when
            // findMedia returns null, no media attribute is added at all.
            if ( match != null ) {
                printAttributes.add(match);
            }
        }

        // position, java, wants the bottom of the imageable area
        float originX, originY;
        
        float paperSizeW  = fPrintJob.getPaperSize_Width();
        float paperSizeH  = fPrintJob.getPaperSize_Height(); 
        
        float wd      = 0, ht      = 0;
        float offsetX = 0, offsetY = 0;
        
        // Portrait keeps the position as given and flips y against the paper height: 8.5 by 11
        // paper with a 6 by 4 position at (1.25, 2) gives the origin (1.25, 11 - 2 - 4 = 5).
        if ( fPrintJob.getOutputOrientation().equalsIgnoreCase("portrait") ) {
            wd          = fPrintJob.getPaperPosition_Width();
            ht          = fPrintJob.getPaperPosition_Height();
            offsetX     = fPrintJob.getPaperPosition_X();
            offsetY     = fPrintJob.getPaperPosition_Y();
            
            originX = offsetX;
            originY = paperSizeH - offsetY - ht; 
        } else {
            // Every non-portrait orientation swaps width with height and x with y, then measures
            // both origins from the far edges. For example, 8.5 by 11 paper with a 6 by 4 position
            // at (1, 2) gives wd 4, ht 6 and the origin (11 - 2 - 4 = 5, 8.5 - 1 - 6 = 1.5).
            ht      = fPrintJob.getPaperPosition_Width();
            wd      = fPrintJob.getPaperPosition_Height();
            offsetY = fPrintJob.getPaperPosition_X();
            offsetX = fPrintJob.getPaperPosition_Y();
            
            originX = paperSizeH - offsetX - wd; 
            originY = paperSizeW - offsetY - ht; 
        }
        
        // An origin goes negative when offset plus size exceeds the paper dimension; it is then
        // replaced by a small positive value instead of zero.
        if (originX < 0) {
            originX = (float) 0.001;
        }
        
        if (originY < 0) {
            originY = (float) 0.001;
        }
        
        if (fPrintJob.isDebugMode()) {
            DebugUtilities.logMessage(8192, "new setupPrintRequestAttributeSet()\n" +
                    "origin X: " + originX + " Y: " + originY + " paper W: " + paperSizeW + " H: " + paperSizeH + "\n"  +
                    "pos.  W: " + wd + " H: " + ht + "\n" +
                    "offsetX: " + offsetX + " Y: " + offsetY + "\n  " , this);
        }
        
        // Width and height stay at the paper position size, even when an origin was clamped above.
        printAttributes.add(new MediaPrintableArea(originX, originY, wd, ht, Size2DSyntax.INCH));

        return printAttributes;
    }
    
    public void close() throws OutputHelperProcessingException {
    }
    
    /**
     * Single page only, matching the one-page range and the page-0 check in PrintServiceHelper.
     */
    public boolean supportsMultiplePages() {
        return false;
    }
    
    public boolean supportsGettingDataForClipboard() {
        return false;
    }
    
    /**
     * Nothing to free here; the PrinterJob and attribute set are local to generateOutput.
     */
    public void release() throws OutputHelperProcessingException {
    }
    
    /** Printable that draws the figure panel onto the page. */
    protected class PrintServiceHelper implements Printable {
        
        protected PrintServiceHelper() {
            // This runs after the field initializers below, so the debug flag starts from the
            // job's debug mode despite its false initializer.
            fPrintDebugInfo = fPrintJob.isDebugMode();
        }
        
        public FigurePanelContainer getContainer() {
            return fContainer;
        }
        
        public void setContainer(FigurePanelContainer f) {
            this.fContainer = f;
        }
        
        /**
         * Prints the figure panel on the first page only.
         */
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
            // These values match Printable.NO_SUCH_PAGE and PAGE_EXISTS; every index other than 0
            // gets NO_SUCH_PAGE, which ends the job after one page.
            final int NO_SUCH_PAGE = 1;
            final int TRUE_CLIP = 0;

            if (pageIndex == 0) {
                if (fPrintDebugInfo) {
                    String orient;
                    switch (pageFormat.getOrientation()) {
                    case PageFormat.LANDSCAPE:
                        orient = "landscape";
                        break;
                    case PageFormat.PORTRAIT:
                        orient = "portrait";
                        break;
                    case PageFormat.REVERSE_LANDSCAPE:
                        orient = "reverse landscape";
                        break;
                    default:
                        orient = "unknown";
                    }
                    
                    DebugUtilities.logMessage(8192, "new print()\n" +
                            "Imageable X: " + pageFormat.getImageableX() + " Y: " + pageFormat.getImageableY() + " W: " + pageFormat.getImageableWidth() + " H: " +
                            pageFormat.getImageableHeight()
                            + "\nPW: " + pageFormat.getWidth() + " PH: " + pageFormat.getHeight() + " Orientation: " + orient + "\n  ", this);
                }

                Graphics2D g2 = (Graphics2D) graphics;
                // The origin moves to the imageable area, truncated to whole units. The scale then
                // divides the imageable size in inches by the paper position size in inches and
                // multiplies by the ratio of Java2D to screen resolution. For example, an 8 inch
                // imageable width with a 4 inch position width scales x by twice that ratio.
                g2.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());

                // scale to fit page, and to scale to correct res from screen res
                double multiplier = (getJAVA2D_DPI() / GraphicsDeviceUtilities.getDefaultScreenResolution());

                // scale the imageable area (in inches) to the paper position size
                g2.scale(multiplier * (pageFormat.getImageableWidth() / getJAVA2D_DPI()) / fPrintJob.getPaperPosition_Width(),
                        multiplier * (pageFormat.getImageableHeight() / getJAVA2D_DPI()) / fPrintJob.getPaperPosition_Height());
                
                // The returned exception is stored in the outer fException and rethrown by
                // printTheContainer after invokeAndWait returns.
                fException = fContainer.printFigurePanel(g2, fPrintJob
                        .isShowUI(), fPrintJob.isDebugMode());
                
                // Debug details are logged only for the first page request this helper handles.
                fPrintDebugInfo = false;
                return TRUE_CLIP;
            }
            return NO_SUCH_PAGE;
        }
        
        private boolean fPrintDebugInfo = false;
        private FigurePanelContainer fContainer = null;
    }
    
}
