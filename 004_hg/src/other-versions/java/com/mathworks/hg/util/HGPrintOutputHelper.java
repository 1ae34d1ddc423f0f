package com.mathworks.hg.util;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;

/**
 * Output helper that sends a figure to a printer.
 */

public class HGPrintOutputHelper extends OutputHelper {
    /**
     * Set from printFigurePanel's result inside the Printable callback and checked after the print
     * job returns. It is reset before each print.
     */
    private Exception fException;

    /**
     * Create a print output helper from a MPrintJob
     *
     * @param mPrintJob MPrintJob
     */

    public HGPrintOutputHelper(MPrintJob mPrintJob) {
        super( mPrintJob );
        fPrintJob = mPrintJob;
    }

    /**
     * Perform any special initialization for this type of output.
     * @throws OutputHelperProcessingException
     *               to indicate an output processing error.
     */
    public void open( FigurePanelContainer container ) throws OutputHelperProcessingException{
        // generateOutput relies on this helper, so open must be called first.
        fPrintServiceHelper = new PrintServiceHelper();
    }

    /**
     * Generate output to the designated output printer
     *
     * @throws OutputHelperProcessingException
     *               to indicate an output processing error.
     */
    public void generateOutput( FigurePanelContainer source ) throws OutputHelperProcessingException {
        // Confirm that the container is in the correct state
        validateContainerState( source.getTargetContainer() );

        fPrintServiceHelper.setContainer(source);
        // set up a attributes from figure state
        PrintRequestAttributeSet attr = setupPrintRequestAttributeSet();

        // invoke a PrinterJob by invoking a printer job
        PrinterJob curJob = PrinterJob.getPrinterJob();
        curJob.setPrintable(fPrintServiceHelper);

        PrintService printer = null;
        PrintService[] printers = null;

        String printerName = fPrintJob.getPrinterName();
        // A named printer must be found; if it is not, an exception is thrown instead of falling
        // back to the default.
        if (printerName != null && printerName.length() > 0) {
            printers = PrinterUtils.getRequestedPrinter(printerName);
            if (printers == null || printers.length == 0) {
                throwRequestedPrinterNotFound( printerName );
            }
        }

        // Without a name, the choice is the default service, else the first of all services, else
        // null. printTheContainer reports null as no printers set up.
        if (printers == null || printers.length == 0) {
            // find the default printer; if no default, select the first in the
            // list if the list is not empty
            printer = PrintServiceLookup.lookupDefaultPrintService();
            if (printer == null) {
                printers = PrintServiceLookup.lookupPrintServices(null, null);
                if (printers.length > 0) {
                    printer = printers[0];
                }
            }
        } else {
            // pick the first one in the list
            if (printers.length > 0) {
                printer = printers[0];
            }
        }
        printTheContainer( printer, curJob, attr );
    }

    /**
     * Doubles each backslash in the name for the message; for example \\srv\lp becomes
     * \\\\srv\\lp.
     */
    protected static void throwRequestedPrinterNotFound( String printerName ) throws OutputHelperProcessingException {
        // Quote the backslashes for error String
        printerName = printerName.replaceAll("\\\\", "\\\\\\\\");
        throw new OutputHelperProcessingException("MATLAB:HG:Java:UnknownPrinter\n" +
                "The specified printer '" + printerName + "' was not found" );
    }

    protected void printTheContainer( PrintService printer, PrinterJob curJob,
                                      PrintRequestAttributeSet attr ) throws OutputHelperProcessingException {
        if (printer == null) {
            // there are no printers...
            throw new OutputHelperProcessingException("MATLAB:HG:Java:PrintSetup\n" +
                    "No printers are setup");
        } else {
            try {
                curJob.setPrintService(printer);
            } catch (PrinterException e) {
                throw new OutputHelperProcessingException("MATLAB:HG:Java:PrintAccess\n" +
                        "Problem using printer " + e);
            }
        }
        boolean doPrint = true;
        // remember the original paper settings
        Media originalMedia = (Media) attr.get(Media.class);

        // Expects the Media in attr to be a MediaSizeName, as setupPrintRequestAttributeSet adds.
        MediaSize originalMediaSize = MediaSize.getMediaSizeForName((MediaSizeName) originalMedia);
        // Pop up a dialog, if show dialog was specified.
        if ( fPrintJob.isShowDialog()) {
            try {
                // all we really need to know is whether the user pressed 'print'
                doPrint = PrintDialog.show(curJob, attr);
                // Cancelling the dialog returns without printing and without an error.
                if (!doPrint) {
                    return;
                }
                // get the media selected in the dialog
                Media dialogSelectedMedia = (Media)attr.get(Media.class);
                MediaSize dialogSelectedMediaSize = MediaSize.getMediaSizeForName((MediaSizeName) dialogSelectedMedia);
                // get the page format
                PageFormat format = curJob.getPageFormat(attr);
                // PageFormat sizes are in points, 72 to the inch; 612 x 792 gives 8.5 x 11 inches.
                double height = format.getHeight() / 72.0;
                double width = format.getWidth() / 72.0;
                // Get the size of this media in inches.
                float[] size = dialogSelectedMediaSize.getSize(MediaSize.INCH);

                // Custom media is only kept when the original request was custom, the dialog
                // changed the media, and the dialog media size differs from the page format. A new
                // custom name is made when the size also differs from the job's stored paper size,
                // which is then updated from the page format.
                if (!originalMediaSize.equals(dialogSelectedMediaSize)){
                    // if the size of the page doesn't match then make a custom size
                    if (size[0] != width || size[1] != height){
                        if (originalMedia instanceof CustomMediaSizeName){
                            // Look to see if this a new size from the last custom size
                            CustomMediaSizeName name = (CustomMediaSizeName) originalMedia;
                            if (size[0] != fPrintJob.getPaperSize_Width() || size[1] != fPrintJob.getPaperSize_Height()){
                                name = new CustomMediaSizeName();
                            }
                            attr.remove(dialogSelectedMedia);
                            attr.add(name);
                            fPrintJob.setPaperSize_Height((float) height);
                            fPrintJob.setPaperSize_Width((float) width);
                        }
                    }
                }

            } catch (Throwable e) {
                // Any failure in the dialog step, runtime errors included, is reported as a
                // processing exception.
                throw new OutputHelperProcessingException(e);
            }
        }
        if (doPrint) {
            final PrintRequestAttributeSet attribute = attr;
            final Container container = ((PrintServiceHelper)fPrintServiceHelper).getContainer().getTargetContainer();
            final PrinterJob job = curJob;
            fException = null;
            // The printing of our peer must be executed on the EDT.
            Throwable invocationException = null;
            // Errors are checked in order: printer exception, then figure rendering exception,
            // then failure of the EDT invocation itself.
            try {
                AWTUtilities.invokeAndWait( new Runnable() {
                    public void run() {
                        validateContainerSize( container );
                        assert GraphicsEnvironment.isHeadless() || container.isDisplayable()  : "Expected the container to be displayable before generating output.";

                        // generate the print data
                        try {
                            // set up the peers
                            prePrint(container);
                            // postPrint runs in finally so the peers are restored even when
                            // printing fails.
                            job.print(attribute);
                        } catch (PrinterException e) {
                            fPrintException = e;
                        }
                        finally {
                            // set the peers back to their desired state
                            postPrint();
                        }
                    }
                } );
            } catch( Throwable t ) {
                invocationException = t;
            }
            if (fPrintException != null) {
                throw new OutputHelperProcessingException ("MATLAB:HG:Java:PrintAccess\n" + "Problem using printer " + fPrintException);
            }

            if (fException != null) {
                throw new OutputHelperProcessingException(fException);
            }
            if (invocationException != null){
                throw new OutputHelperProcessingException(invocationException);
            }

        }
    }

    protected PrintRequestAttributeSet setupPrintRequestAttributeSet() {
        PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
        // Always one copy of page 1 only, matching the single page the Printable provides.
        attr.add(new Copies(1));
        attr.add(new JobName("MATLAB", null));
        attr.add(new PageRanges(1, 1));

        // set the orientation
        String paperOrientation = fPrintJob.getOutputOrientation().toLowerCase();
        // Matching is case-insensitive. An unrecognised orientation falls back to portrait, and
        // "rotated" maps to reverse landscape.
        if (paperOrientation.equals("portrait"))
            attr.add(OrientationRequested.PORTRAIT);
        else if (paperOrientation.equals("landscape"))
            attr.add(OrientationRequested.LANDSCAPE);
        else if (paperOrientation.equals("rotated"))
            attr.add(OrientationRequested.REVERSE_LANDSCAPE);
        else
            attr.add(OrientationRequested.PORTRAIT);
        String paperType = fPrintJob.getPaperType().toLowerCase();
        if (paperType.equals("usletter")) {
            attr.add(MediaSizeName.NA_LETTER);
        } else if (paperType.equals("uslegal")) {
            attr.add(MediaSizeName.NA_LEGAL);
        } else if (paperType.equals("a0")) {
            attr.add(MediaSizeName.ISO_A0);
        } else if (paperType.equals("a1")) {
            attr.add(MediaSizeName.ISO_A1);
        } else if (paperType.equals("a2")) {
            attr.add(MediaSizeName.ISO_A2);
        } else if (paperType.equals("a3")) {
            attr.add(MediaSizeName.ISO_A3);
        } else if (paperType.equals("a4")) {
            attr.add(MediaSizeName.ISO_A4);
        } else if (paperType.equals("a5")) {
            attr.add(MediaSizeName.ISO_A5);
        } else if (paperType.equals("b0")) {
            attr.add(MediaSizeName.JIS_B0);
        } else if (paperType.equals("b1")) {
            attr.add(MediaSizeName.JIS_B1);
        } else if (paperType.equals("b2")) {
            attr.add(MediaSizeName.JIS_B2);
        } else if (paperType.equals("b3")) {
            attr.add(MediaSizeName.JIS_B3);
        } else if (paperType.equals("b4")) {
            attr.add(MediaSizeName.JIS_B4);
        } else if (paperType.equals("b5")) {
            attr.add(MediaSizeName.JIS_B5);
        } else if (paperType.equals("a")) {
            attr.add(MediaSizeName.A);
        } else if (paperType.equals("b")) {
            attr.add(MediaSizeName.B);
        }

        else if (paperType.equals("c")) {
            attr.add(MediaSizeName.C);
        }

        else if (paperType.equals("d")) {
            attr.add(MediaSizeName.D);
        }

        else if (paperType.equals("e")) {
            attr.add(MediaSizeName.E);
        }

        else if (paperType.equals("tabloid")) {
            attr.add(MediaSizeName.TABLOID);
        }

        else if( paperType.equals("arch-a") ) {
            // Arch A is 9 x 12 inches, the same as this envelope size.
            attr.add(MediaSizeName.NA_9X12_ENVELOPE);
        } else {
                // Same value as MediaSize.INCH, so findMedia and the MediaSize below take sizes in
                // inches.
                int mediaSize = 25400;
                // findMedia returns the closest standard size, or null; on null no media attribute
                // is added.
                MediaSizeName nameForMedia = MediaSize.findMedia(fPrintJob.getPaperSize_Width(), fPrintJob.getPaperSize_Height(), mediaSize);

                if (nameForMedia != null ){
                    MediaSize foundMedia = MediaSize.getMediaSizeForName(nameForMedia);
                    float[] size = foundMedia.getSize(MediaSize.INCH);
                    // A close but inexact match becomes a custom media of the exact size.
                    // MediaSize requires the width to be no larger than the height, so the shorter
                    // side goes first: 11 x 8.5 becomes 8.5 x 11.
                    if (size != null &&
                        (size[0] != fPrintJob.getPaperSize_Width() || size[1] != fPrintJob.getPaperSize_Height())
                       ) {
                        // the media size was found but it is only close by
                        float w = Math.min(fPrintJob.getPaperSize_Width(), fPrintJob.getPaperSize_Height());
                        float h = Math.max(fPrintJob.getPaperSize_Width(), fPrintJob.getPaperSize_Height());

                        MediaSize cmediaSize = new MediaSize(w, h, mediaSize, new CustomMediaSizeName());

                        attr.add(cmediaSize.getMediaSizeName());
                    } else {
                        attr.add(nameForMedia);
                    }
                }
        }
        return attr;
    }

    /**
     * Close this OutputHelper. Generate any additional file output that is desired.
     *
     * @throws OutputHelperProcessingException
     *               to indicate an output processing error.
     */
    public void close() throws OutputHelperProcessingException {

    }

    /**
     * Release any resources that have been allocated by opening, or processing output.
     *
     * @throws OutputHelperProcessingException
     *               to indicate an output processing error.
     */
    public void release() throws OutputHelperProcessingException {

    }

    protected PrinterException fPrintException = null;

    protected class PrintServiceHelper implements Printable {

        protected PrintServiceHelper(){
            fPrintDebugInfo = fPrintJob.isDebugMode();
        }

        public FigurePanelContainer getContainer() {
            return fContainer;
        }

        public void setContainer(FigurePanelContainer container) {
            fContainer = container;
        }

        /**
         * Only page index 0 exists, so at most one sheet is printed. Printable.print may be called
         * more than once for the same page; debug output is written only on the first call.
         */
        public int print(Graphics paramGraphics, PageFormat paramPageFormat, int paramInt) {
            if (paramInt == 0) {
                if (fPrintDebugInfo) {
                    String orientString = "unknown";
                    switch(paramPageFormat.getOrientation()){
                        case PageFormat.LANDSCAPE: orientString = "landscape";
                            break;
                        case PageFormat.PORTRAIT: orientString = "portrait";
                            break;
                        case PageFormat.REVERSE_LANDSCAPE: orientString = "reverse landscape";
                            break;
                    }

                    // First print debug format
                    DebugUtilities.logMessage( 8192,
                            "new print()\n" +
                            "Imageable X: " + paramPageFormat.getImageableX() +
                            " Y: " + paramPageFormat.getImageableY() +
                            " W: " + paramPageFormat.getImageableWidth() +
                            " H: " + paramPageFormat.getImageableHeight() +
                           "\nPW: " + paramPageFormat.getWidth() + " PH: " + paramPageFormat.getHeight() +
                           " Orientation: " + orientString + "\n  ",
                           this);
                }

                // The figure is positioned from the paper position and clipped to the desired size
                // in that coordinate space.
                Graphics2D g2D = (Graphics2D) paramGraphics;
                Rectangle2D posit =
                        PrintUtilities.pagePositionToJavaPosition(fPrintJob.getPaperSizeInPoints(), fPrintJob.getPaperPositionInPoints());
                // just need to set up the graphics stuff
                PrintUtilities.setGraphicsPosition(g2D,fPrintJob.getSourceSize(), posit);
                // clip anything outside the bounds
                g2D.clip(new Rectangle(0, 0, fPrintJob.getDesired_Width(),fPrintJob.getDesired_Height()));
                // set up the flags for the render session
                HGOutputFlags flags = setFlagsFromPrintjob(fPrintJob);


                // The returned exception is stored rather than thrown, since this runs inside the
                // print job; printTheContainer reports it afterwards.
                fException = fContainer.printFigurePanel(g2D, flags);
                // only print the first sheet until multiple print is handled
                fPrintDebugInfo = false;
                return PAGE_EXISTS;
            } else {
                return NO_SUCH_PAGE;
            }
        }


        private boolean fPrintDebugInfo = false;
        private FigurePanelContainer fContainer = null;
    }

    protected PrintServiceHelper fPrintServiceHelper;


    private static class CustomMediaSizeName extends MediaSizeName{
        /**
         * Each custom name takes the next negative value (-2, -3, ...), so instances stay distinct
         * from the standard names, whose values are non-negative.
         */
        private static int sCurrentMediaSizeName = -2;

        private CustomMediaSizeName(){
            super(sCurrentMediaSizeName--);
        }

    }

    /**
     * Returns true if output for this device supports multiple pages.
     *
     * @return boolean
     */
    public boolean supportsMultiplePages() {
        // Matches print(), which only reports page 0.
        return false;
    }

    /**
     * Returns true if data for the clipboard can be obtained from this output.
     * @return boolean
     */
    public boolean supportsGettingDataForClipboard() {
        return false;
    }

}
