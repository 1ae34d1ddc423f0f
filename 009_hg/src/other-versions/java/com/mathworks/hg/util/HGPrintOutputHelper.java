/*
 * Prints one figure container to a printer through the Java Print Service. open() must run before
 * generateOutput(), because it creates the PrintServiceHelper that generateOutput() gives the
 * container to and registers as the job's Printable. generateOutput() builds request attributes
 * from the MPrintJob's orientation, paper type and paper position. It then picks a service: the
 * named printer, else the default, else the first one found. printTheContainer() may show the
 * dialog, then prints on the AWT event thread. Errors raised inside that thread come back through
 * fPrintException and fException and are rethrown as OutputHelperProcessingException.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.jmi.AWTUtilities;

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
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;

public class HGPrintOutputHelper extends OutputHelper
{
  public HGPrintOutputHelper(final MPrintJob pMPrintJob) throws OutputHelperInstantiationException
  {
    super(pMPrintJob);
    // The inner PrintServiceHelper reads fPrintJob in its constructor, so this must be set before
    // open() creates the helper.
    fPrintJob = pMPrintJob;
  } /* end HGPrintOutputHelper() */

  @Override
  public void open() throws OutputHelperProcessingException
  {
    // Create print service
    fPrintServiceHelper = new PrintServiceHelper();
  } /* end open() */

  @Override
  public void generateOutput(final FigurePanelContainer pFigurePanelContainer)
                               throws OutputHelperProcessingException
  {
    // Requires open() to have run, since fPrintServiceHelper is created there; the container
    // stored here is what the helper draws when the job calls its print method.
    fPrintServiceHelper.setContainer(pFigurePanelContainer);

    // Setup the print request attribute set
    final PrintRequestAttributeSet lPrintRequestAttributeSet = setupPrintRequestAttributeSet();

    // Get Print Job
    final PrinterJob lPrinterJob = PrinterJob.getPrinterJob();

    // The helper is the Printable, so the job renders whatever container was set just above.
    lPrinterJob.setPrintable(fPrintServiceHelper);

    PrintService lService         = null;
    PrintService[] requestedPrinters = null;
    final String printerName            = fPrintJob.getPrinterName();
    // A null or empty name means use the default service, but a non-empty name that matches
    // nothing aborts with an error instead of falling back to the default.
    if ((printerName != null) && (printerName.length() > 0)) {
      requestedPrinters = getRequestedPrinter(printerName);
      if ((requestedPrinters == null) || (requestedPrinters.length == 0)) {
        throwRequestedPrinterNotFound(printerName);
      }
    }

    /* Load the print services based on the printer name passed in.  */
    if ((requestedPrinters == null) || (requestedPrinters.length == 0)) {
      /* Get the default print service. */
      lService = PrintServiceLookup.lookupDefaultPrintService();
      // lookupDefaultPrintService returns null when no default is configured; the first of all
      // known services is then taken, and if there are none lService stays null and
      // printTheContainer reports that no printers are set up.
      if (lService == null) {
        /* If no default printer, at least select the first one.*/
        final PrintService[] printers = PrintServiceLookup.lookupPrintServices(null, null);
        if (printers.length > 0) {
          lService = printers[0];
        }
      }
    } else {
      if (requestedPrinters.length > 0) {
        /* Get the first printer in the array.  */
        lService = requestedPrinters[0];
      }
    }

    printTheContainer(lService, lPrinterJob, lPrintRequestAttributeSet);
  } /* end generateOutput() */

  /**
   * Returns null for a null or empty name, otherwise every service whose PrinterName attribute
   * equals the name, which may be an empty array.
   */
  protected static PrintService[] getRequestedPrinter(final String printerName)
  {
    PrintService[] requestedPrinters = null;
    if ((printerName != null) && (printerName.length() > 0)) {
      /*
       * Try to get the requested printer.  Since multiple printers with the
       * same name can exist across different Print Services, the lookup
       * can return multiple PrintService instances all named with the same
       * printername.  So, get all the services, and simply use the first one.
       */
      final PrinterName prnName = new PrinterName(printerName, null);
      final HashPrintServiceAttributeSet attributeSet = new HashPrintServiceAttributeSet();
      attributeSet.add(prnName);
      requestedPrinters = PrintServiceLookup.lookupPrintServices(null, attributeSet);
    } /* end if((printerName != null) && (printerName.length() > 0)) */

    return requestedPrinters;
  } /* end getRequestedPrinter() */

  /**
   * Always throws. The regex replacement turns each single backslash into two, so a name such as
   * \\srv\lab appears in the message as \\\\srv\\lab.
   */
  protected static void throwRequestedPrinterNotFound(final String printerName) throws OutputHelperProcessingException
  {
    /* Escape backslashes when shown in the message text. */
    final String safePrnName = printerName.replaceAll("\\\\", "\\\\\\\\");
    // The message is an identifier line, a newline, then the readable text; the other errors in
    // this class follow the same layout.
    throw new OutputHelperProcessingException("MATLAB:HG:Java:UnknownPrinter\nThe specified printer '" + safePrnName + "' was not found");
  } /* end throwRequestedPrinterNotFound() */

  protected void printTheContainer(final PrintService         pService,
                                   final PrinterJob           pPrinterJob,
                                   final PrintRequestAttributeSet pPrintRequestAttributeSet)
                           throws OutputHelperProcessingException
  {
    // Actually set it up!
    if (pService == null) {
      throw new OutputHelperProcessingException("MATLAB:HG:Java:PrintSetup\nNo printers are setup");
    }

    try {
      // PrinterJob rejects services that cannot print a Printable; that PrinterException is
      // wrapped with the access identifier.
      pPrinterJob.setPrintService(pService);
    } catch (PrinterException ex) {
      throw new OutputHelperProcessingException("MATLAB:HG:Java:PrintAccess\nProblem using printer " + ex);
    }

    // Throw a printer dialog at the user, if it has been specified
    boolean lPrint = true;
    if (fPrintJob.isShowDialog()) {
      // printDialog returns false when the user cancels, and may write the user's choices back
      // into the attribute set, which the print call below then uses.
      lPrint = pPrinterJob.printDialog(pPrintRequestAttributeSet);
    }

    if (!lPrint) {
      // A cancelled dialog ends the call quietly, with no output and no exception.
      return;
    }

    // final fields on print dlg
    final PrintRequestAttributeSet lPrintPrintRequestAttributeSet = pPrintRequestAttributeSet;
    final PrinterJob lPrintPrinterJob  = pPrinterJob;

    // Used only by the displayability assertion inside the runnable.
    final Container theContainer = fPrintServiceHelper.getContainer().getTargetContainer();
    // Cleared so that a rendering error left by an earlier call is not rethrown;
    // PrintServiceHelper.print sets it on the event thread.
    fException = null;
    Throwable lPossibleError = null;
    try {
      // invokeAndWait runs the print on the AWT event thread and blocks until it finishes, so the
      // fields checked below are already written when they are read.
      AWTUtilities.invokeAndWait(
                       new Runnable() {
                          @Override
                          public void run() {
                            // Print it!
                            try {
                              assert theContainer.isDisplayable() : "Expected the container to be displayable before generating output.";
                              lPrintPrinterJob.print(lPrintPrintRequestAttributeSet);
                            } catch (PrinterException ex) {
                              fPrintException = ex;
                            }
                          }
                       });
    }
    catch (Throwable lHGError) {
      lPossibleError = lHGError;
    }
    // Only one error is reported, in this order: printer error, then the exception returned by
    // printFigurePanel, then anything thrown out of invokeAndWait.
    if (fPrintException != null)
      throw new OutputHelperProcessingException("MATLAB:HG:Java:PrintAccess\nProblem using printer " + fPrintException);
    if (fException != null)
      throw new OutputHelperProcessingException(fException);
    if (lPossibleError != null)
      throw new OutputHelperProcessingException (lPossibleError);
  } /* end printTheContainer() */

  /**
   * Always holds one copy, the job name, an orientation and a printable area, plus a media size
   * when one can be found.
   */
  protected PrintRequestAttributeSet setupPrintRequestAttributeSet()
  {
    final PrintRequestAttributeSet lPrintRequestAttributeSet = new HashPrintRequestAttributeSet();

    lPrintRequestAttributeSet.add(new Copies(1));
    lPrintRequestAttributeSet.add(new JobName("MATLAB", null));

    // Set the orientation
    final String lOutputOrientationText =
                             fPrintJob.getOutputOrientation().toLowerCase();
    // Text is lowercased first, so matching ignores case; rotated maps to reverse landscape and
    // any unknown value falls back to portrait.
    if (lOutputOrientationText.equals("portrait")) {
      lPrintRequestAttributeSet.add(OrientationRequested.PORTRAIT);
    } else if (lOutputOrientationText.equals("landscape")) {
      lPrintRequestAttributeSet.add(OrientationRequested.LANDSCAPE);
    } else if (lOutputOrientationText.equals("rotated")) {
      lPrintRequestAttributeSet.add(OrientationRequested.REVERSE_LANDSCAPE);
    } else {
      // Default back to portrait
      lPrintRequestAttributeSet.add(OrientationRequested.PORTRAIT);
    }

    // Set the paper type
    final String lPaperTypeText = fPrintJob.getPaperType().toLowerCase();
    // Known paper names map straight to a MediaSizeName; any other name falls to the size lookup
    // in the final branch.
    if (lPaperTypeText.equals("usletter")) {
      lPrintRequestAttributeSet.add(MediaSizeName.NA_LETTER);
    } else if (lPaperTypeText.equals("uslegal")) {
      lPrintRequestAttributeSet.add(MediaSizeName.NA_LEGAL);
    } else if (lPaperTypeText.equals("a0")) {
      lPrintRequestAttributeSet.add(MediaSizeName.ISO_A0);
    } else if (lPaperTypeText.equals("a1")) {
      lPrintRequestAttributeSet.add(MediaSizeName.ISO_A1);
    } else if (lPaperTypeText.equals("a2")) {
      lPrintRequestAttributeSet.add(MediaSizeName.ISO_A2);
    } else if (lPaperTypeText.equals("a3")) {
      lPrintRequestAttributeSet.add(MediaSizeName.ISO_A3);
    } else if (lPaperTypeText.equals("a4")) {
      lPrintRequestAttributeSet.add(MediaSizeName.ISO_A4);
    } else if (lPaperTypeText.equals("a5")) {
      lPrintRequestAttributeSet.add(MediaSizeName.ISO_A5);
    } else if (lPaperTypeText.equals("b0")) {
      lPrintRequestAttributeSet.add(MediaSizeName.JIS_B0);
    } else if (lPaperTypeText.equals("b1")) {
      lPrintRequestAttributeSet.add(MediaSizeName.JIS_B1);
    } else if (lPaperTypeText.equals("b2")) {
      lPrintRequestAttributeSet.add(MediaSizeName.JIS_B2);
    } else if (lPaperTypeText.equals("b3")) {
      lPrintRequestAttributeSet.add(MediaSizeName.JIS_B3);
    } else if (lPaperTypeText.equals("b4")) {
      lPrintRequestAttributeSet.add(MediaSizeName.JIS_B4);
    } else if (lPaperTypeText.equals("b5")) {
      lPrintRequestAttributeSet.add(MediaSizeName.JIS_B5);
    } else if (lPaperTypeText.equals("a")) {
      lPrintRequestAttributeSet.add(MediaSizeName.A);
    } else if (lPaperTypeText.equals("b")) {
      lPrintRequestAttributeSet.add(MediaSizeName.B);
    } else if (lPaperTypeText.equals("c")) {
      lPrintRequestAttributeSet.add(MediaSizeName.C);
    } else if (lPaperTypeText.equals("d")) {
      lPrintRequestAttributeSet.add(MediaSizeName.D);
    } else if (lPaperTypeText.equals("e")) {
      lPrintRequestAttributeSet.add(MediaSizeName.E);
    } else if (lPaperTypeText.equals("tabloid")) {
      lPrintRequestAttributeSet.add(MediaSizeName.TABLOID);
    } else if (lPaperTypeText.equals("arch-a")) {
      // The 9 by 12 inch envelope size is used for arch-a because it has the same dimensions.
      lPrintRequestAttributeSet.add(MediaSizeName.NA_9X12_ENVELOPE);
    }
    // Find matching paper type
    else {
      // Pass in the paper W & H
      final MediaSizeName lMediaSizeName =
                   MediaSize.findMedia(fPrintJob.getPaperSize_Width(),
                                       fPrintJob.getPaperSize_Height(),
                                       Size2DSyntax.INCH);
      // When findMedia gives no match, no media attribute is added and the service's own paper
      // choice applies.
      if (lMediaSizeName != null) {
        lPrintRequestAttributeSet.add(lMediaSizeName);
      }
    }

    final float paperWidth     = fPrintJob.getPaperSize_Width();
    final float paperHeight    = fPrintJob.getPaperSize_Height();

    float imWidth      = 0F;
    float imHeight     = 0F;
    float offsetX      = 0F;
    float offsetY      = 0F;
    float originX      = 0F;
    float originY      = 0F;
    // Paper position is measured from the bottom-left corner, but MediaPrintableArea measures from
    // the top-left, so y is flipped; on 8.5 by 11 paper with position x 0.25, y 2.5, w 8, h 6 the
    // origin becomes (0.25, 11 - 2.5 - 6 = 2.5).
    if (fPrintJob.getOutputOrientation().equalsIgnoreCase("portrait")) {
      // Portrait
      imWidth        = fPrintJob.getPaperPosition_Width();
      imHeight       = fPrintJob.getPaperPosition_Height();
      offsetX        = fPrintJob.getPaperPosition_X();
      offsetY        = fPrintJob.getPaperPosition_Y();
      originX        = offsetX;
      originY        = paperHeight - offsetY - imHeight;
    } else {
      // Landscape
      imWidth        = fPrintJob.getPaperPosition_Height();
      imHeight       = fPrintJob.getPaperPosition_Width();
      offsetX        = fPrintJob.getPaperPosition_Y();
      offsetY        = fPrintJob.getPaperPosition_X();
      originX        = paperHeight - offsetX  - imWidth;
      originY        = paperWidth  - offsetY  - imHeight;
    }

    // Clamp negative origins to a small positive value
    if (originX < 0) {
      originX = 0.001f;
    }
    if (originY < 0) {
      originY = 0.001f;
    }

    if (fPrintJob.isDebugMode()) {
      final String okmsg =
        "new setupPrintRequestAttributeSet()\n" +
        "origin X: " + originX + " Y: " + originY +
        " paper W: " + paperWidth + " H: " + paperHeight + "\n" +
        "pos.  W: " + imWidth + " H: " + imHeight + "\n" +
        "offsetX: " + offsetX + " Y: " + offsetY + "\n  ";
      DebugUtilities.logMessage(8192, okmsg, this);
    }

    // All values are in inches, matching the units of the MPrintJob paper settings used above.
    lPrintRequestAttributeSet.add(
          new MediaPrintableArea(originX, originY,
                                 imWidth, imHeight,
                                 Size2DSyntax.INCH));
    return lPrintRequestAttributeSet;
  } /* end setupPrintRequestAttributeSet() */

  @Override
  public void close() throws com.mathworks.hg.util.OutputHelperProcessingException {}
  
  /**
   * Matches PrintServiceHelper.print, which renders page 0 only.
   */
  @Override
  public boolean supportsMultiplePages()
  {
    return false;
  } /* end supportsMultiplePages() */

  @Override
  public boolean supportsGettingDataForClipboard()
  {
    return false;
  } /* end supportsGettingDataForClipboard() */

  @Override
  public void release() throws OutputHelperProcessingException {}

  // Data members
  protected MPrintJob fPrintJob;
  /**
   * Written on the event thread inside printTheContainer's runnable and read after invokeAndWait
   * returns.
   */
  protected PrinterException fPrintException = null;
  /**
   * Holds the value printFigurePanel returns inside PrintServiceHelper.print, so printTheContainer
   * can rethrow it on the calling thread.
   */
  private Exception fException;
  protected PrintServiceHelper fPrintServiceHelper;

  /**
   * The Printable given to the PrinterJob; as an inner class it reads the outer fPrintJob and
   * writes the outer fException.
   */
  protected class PrintServiceHelper implements Printable
  {
    protected PrintServiceHelper()
    {
      // The debug flag is captured once here and cleared after the first render, so repeated calls
      // for page 0 log only once.
      fPrintDebugInfo = fPrintJob.isDebugMode();
    } /* end PrintServiceHelper() */

    public FigurePanelContainer getContainer() {
      return fContainer;
    }

    public void setContainer(final FigurePanelContainer pContainer) {
      fContainer = pContainer;
    }

    // pageNumber is 0-based!
    @Override
    public int print(final Graphics pGraphicsPara,
                     final PageFormat pPageFormat,
                     final int pPageNumberPara)
    {
      // The print system may call this several times for the same page and then ask for the next
      // one; page 0 draws the figure and any later page returns NO_SUCH_PAGE, which ends the job.
      if (pPageNumberPara == 0) {
        // For debugging
        if (fPrintDebugInfo) {
          String lPageOrientation = "unknown";
          switch (pPageFormat.getOrientation()) {
          case PageFormat.LANDSCAPE :
            lPageOrientation = "landscape";
            break;

          case PageFormat.PORTRAIT :
            lPageOrientation = "portrait";
            break;

          case PageFormat.REVERSE_LANDSCAPE :
            lPageOrientation = "reverse landscape";
            break;

          default:
            break;
          }

          final String okmsg =
            "new print()\n" +
            "Imageable X: " + pPageFormat.getImageableX() +
            " Y: " + pPageFormat.getImageableY() +
            " W: " + pPageFormat.getImageableWidth() +
            " H: " + pPageFormat.getImageableHeight() + "\n" +
            "PW: " + pPageFormat.getWidth() +
            " PH: " + pPageFormat.getHeight() +
            " Orientation: " + lPageOrientation + "\n  ";
          DebugUtilities.logMessage(8192, okmsg, this);
        }

        final Graphics2D par    = (Graphics2D)pGraphicsPara;
        final double originX = pPageFormat.getImageableX();
        final double originY = pPageFormat.getImageableY();
        // Moves drawing to the top-left of the imageable area, in points of 1/72 inch; the cast
        // drops fractions, so an origin of 18.9 becomes 18.
        par.translate((int)originX, (int)originY);

        // A non-null result is rethrown by printTheContainer after invokeAndWait returns.
        fException = fContainer.printFigurePanel(par, fPrintJob.isShowUI(), fPrintJob.isDebugMode());

        // Debug info is only printed once
        fPrintDebugInfo = false;

        return Printable.PAGE_EXISTS;
      }

      // Nothing left to print
      return Printable.NO_SUCH_PAGE;
    } /* end print() */

    /* Data members */
    private boolean fPrintDebugInfo = false;
    private FigurePanelContainer fContainer = null;

  } /* end class PrintServiceHelper */

} /* end class HGPrintOutputHelper */
