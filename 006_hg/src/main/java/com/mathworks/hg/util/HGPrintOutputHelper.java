/*
 * Prints a figure container through the Java print service as one page. generateOutput checks the
 * container and builds a PrintRequestAttributeSet from the MPrintJob's orientation, paper type,
 * size and position. It picks a printer (the named one, else the default, else the first valid
 * one) and gives the inner Printable to a PrinterJob. printTheContainer can show a dialog and
 * write a changed media size back into the job, then runs the print on the AWT event thread
 * between prePrint and postPrint. The Printable draws page 0 only; errors come back through the
 * fException and fPrintException fields and are rethrown as OutputHelperProcessingException. open
 * must run before generateOutput, because open creates the Printable.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.ImageUpsamplingGraphics2D;
import com.mathworks.hg.print.PaintConvertingGraphics2D;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.hg.print.TextureLimitingGraphics2D;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.util.PlatformInfo;

import java.awt.Container;
import java.awt.Font;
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
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;

public class HGPrintOutputHelper extends OutputHelper
{
   /**
    * Printable handed to the PrinterJob. It holds the container to draw and whether the first-page
    * debug details still need logging.
    */
   protected class PrintServiceHelper implements Printable
   {
      protected PrintServiceHelper()
      {
         // Captured once per helper. print clears it after the first page 0 render, because the
         // print system may call print for the same page more than once and the details should be
         // logged only once.
         fPrintDebugInfo = fPrintJob.isDebugMode();
      }

      public FigurePanelContainer getContainer()
      {
         return fContainer;
      }

      public void setContainer(final FigurePanelContainer container)
      {
         fContainer = container;
      }

      @Override
      public int print(final Graphics graphics,
                       final PageFormat pageFormat,
                       final int pageIndex)
      {
         // Only index 0 is rendered, so every job produces exactly one page and any later index
         // ends the job.
         if (pageIndex == 0)
         {
            //set the default rendering hints 
            setOutputRenderingHints((Graphics2D)graphics, HGPrintRenderingHints.HARDCOPY_OUTPUT_KEY);
            
            if (fPrintDebugInfo)
            {
               String orientation;
               switch(pageFormat.getOrientation())
               {
               case PageFormat.LANDSCAPE:
               {
                  orientation = "landscape";
                  break;
               }
               case PageFormat.PORTRAIT:
               {
                  orientation = "portrait";
                  break;
               }
               case PageFormat.REVERSE_LANDSCAPE:
               {
                  orientation = "reverse landscape";
                  break;
               }
               default:
               {
                  orientation = "unknown";
                  break;
               }}
               DebugUtilities.logMessage(8192, "new print()" + 
                                         "\nImageable X: " + pageFormat.getImageableX() + 
                                         " Y: " + pageFormat.getImageableY() + 
                                         " W: " + pageFormat.getImageableWidth() + 
                                         " H: " + pageFormat.getImageableHeight() + "\n" + 
                                         "PW: " + pageFormat.getWidth() + 
                                         " PH: " + pageFormat.getHeight() + 
                                         " Orientation: " + orientation + "\n  ", this);
            }
            // Headers get their own copy of the Graphics so the transform and clip later applied
            // to the figure copy do not move or cut them.
            Graphics2D headerGraphics = null;
            if (hasPrintHeaders())
            {
               headerGraphics = (Graphics2D)graphics.create();
            }
            Graphics2D printGraphics = (Graphics2D)graphics.create();
            
            // On Macintosh the figure Graphics is wrapped in three decorators: image upsampling
            // innermost, texture limiting (given 0) around it, and paint converting outermost, so
            // calls pass through them in that reverse order.
            if(PlatformInfo.isMacintosh())
            {
               printGraphics = new PaintConvertingGraphics2D(new TextureLimitingGraphics2D(new ImageUpsamplingGraphics2D(printGraphics), 0));
            }
            
            //print to the right size
            Boolean clampLinewidth = false;
            // The hint is set to false so that line widths are not clamped for the printed figure.
            printGraphics.setRenderingHint(HGPrintRenderingHints.CLAMP_LINEWIDTH_KEY, clampLinewidth);
            
            // The paper position is converted into Java page coordinates, and the Graphics is then
            // transformed so the figure's source size fills that rectangle.
            final Rectangle2D pageRect = PrintUtilities.pagePositionToJavaPosition(fPrintJob.getPaperSizeInPoints(), fPrintJob.getPaperPositionInPoints());
            PrintUtilities.setGraphicsPosition(printGraphics, fPrintJob.getSourceSize(), pageRect);
    
            // The clip is applied after the transform, so the desired width and height are in the
            // figure's own coordinates, not in page points.
            printGraphics.clip(new Rectangle(0, 0, fPrintJob.getDesired_Width(), fPrintJob.getDesired_Height()));
            
            HGOutputFlags flags = setFlagsFromPrintjob(fPrintJob);
            // The container returns a painting error instead of throwing it. The error is stored
            // in the outer fException so printTheContainer can rethrow it on the calling thread.
            fException = fContainer.printFigurePanel(printGraphics, flags);
            
            if  (hasPrintHeaders() )
            {
               // Headers are drawn after the figure, so they sit on top of it where the two
               // overlap.
               printHeaders(pageFormat, headerGraphics);
               headerGraphics.dispose();
            }
            
            // Clean up the graphics copy used for the figure.
            printGraphics.dispose();
            // Stops the debug log from repeating when the print system calls print again for page
            // 0.
            fPrintDebugInfo = false;
            return Printable.PAGE_EXISTS;
         }

         // No Pagination
         return Printable.NO_SUCH_PAGE;
      }

      /**
       * Headers exist when either the header text or the date text is non-empty, and both strings
       * are expected to be non-null.
       */
      protected boolean hasPrintHeaders()
      {
         return (fPrintJob.getHeader_String().length() > 0)
                     || (fPrintJob.getHeader_DateString().length() > 0);
      }

      /**
       * Draws the header text at the top left and the date text at the top right, both on one
       * baseline, using the job's header font settings.
       */
      protected void printHeaders(final PageFormat pageFormat,
                                  final Graphics2D graphics)
      {
         if (!hasPrintHeaders())
         {
            // This method shouldn't be called at all if there are no headers, but just return
            // if we end up here, JIC.
            return;
         }

         final String headerString = fPrintJob.getHeader_String();
         final String headerDateString = fPrintJob.getHeader_DateString();

         // Font style
         int headerStyle = Font.PLAIN;
         // Any weight other than "normal" (case-insensitive) gives bold. For example, "bold" and
         // "demi" both give bold; "angle" works the same way for italic.
         if (!fPrintJob.getHeader_Font_Weight().equalsIgnoreCase("normal"))
         {
            headerStyle |= Font.BOLD;
         }
         if (!fPrintJob.getHeader_Font_Angle().equalsIgnoreCase("normal"))
         {
            headerStyle |= Font.ITALIC;
         }

         // Font family
         final String headerFont = fPrintJob.getHeader_Font_Name();

         // Font size
         final int headerFontSize = fPrintJob.getHeader_Font_Size();

         // Create the font for the headers
         final Font font = new Font(headerFont, headerStyle, headerFontSize);

         // Save the current graphics object's Font so we can restore it later.
         final Font figureFont = graphics.getFont();
         graphics.setFont(font);

         // Draw the header string
         Rectangle2D rect = font.getStringBounds(headerString, graphics.getFontRenderContext());

         // The baseline is the larger of the header margin and the imageable top, plus the text
         // height. For example, with margin 36, imageable Y 18 and height 12, the baseline is 48,
         // so the text never starts above the imageable area.
         final double yPos = (fPrintJob.getHeader_Margin() < pageFormat.getImageableY() ? pageFormat.getImageableY()
                                                                              : fPrintJob.getHeader_Margin()) + rect.getHeight();
         // The left edge is the larger of the header margin and the imageable X, truncated to int
         // for drawString.
         graphics.drawString(headerString, (int)(fPrintJob.getHeader_Margin() < pageFormat.getImageableX() ? pageFormat.getImageableX()
                                                                                                 : fPrintJob.getHeader_Margin()), (int)yPos);

         // Draw the header date string
         if (headerDateString.length() > 0)
         {
            // The date is right-aligned to the smaller of (page width minus margin) and the
            // imageable right edge. For example, width 612 and margin 36 give 576; with an
            // imageable right of 594 the limit stays 576, and a string 100 wide starts at 476.
            rect = font.getStringBounds(headerDateString, graphics.getFontRenderContext());
            double x = pageFormat.getWidth() - fPrintJob.getHeader_Margin();
            final double right = pageFormat.getImageableX() + pageFormat.getImageableWidth();
            x = (x > right ? right : x);
            graphics.drawString(headerDateString, (int)(x - rect.getWidth()), (int)yPos);
         }
         // Puts back the font that was on the Graphics before the headers were drawn.
         graphics.setFont(figureFont);
      }

      private boolean fPrintDebugInfo = false;
      private FigurePanelContainer fContainer = null;
   }

   public HGPrintOutputHelper(final MPrintJob printJob)
   {
      super(printJob);
      // Kept as the concrete MPrintJob so the print-specific getters and setters can be used
      // without casting the superclass's copy.
      fPrintJob = printJob;
   }

   @Override
   protected void open(final FigurePanelContainer container) throws OutputHelperProcessingException
   {
      // A new Printable is created for each open. generateOutput and the area choice in
      // setupPrintRequestAttributeSet depend on this field being set.
      fPrintServiceHelper = new PrintServiceHelper();
   }

   @Override
   protected void generateOutput(final FigurePanelContainer container) throws OutputHelperProcessingException
   {
      // The attributes are built before the printer lookup, and printTheContainer later adjusts
      // them for the chosen printer and the dialog.
      validateContainerState(container.getTargetContainer());

      // Give the import context a print service helper and the container to work with
      fPrintServiceHelper.setContainer(container);

      // Set up the attribute set for the page format
      final PrintRequestAttributeSet attributes = setupPrintRequestAttributeSet();

      final PrinterJob pj = PrinterJob.getPrinterJob();
      pj.setPrintable(fPrintServiceHelper);

      // Print container
      final PrintService requestedPrinter = getPrinter(fPrintJob.getPrinterName());
      printTheContainer(requestedPrinter, pj, attributes);
   }

   /**
    * With a non-empty name, returns the first valid match or throws. Otherwise it uses the default
    * service, falling back to the first valid service of all services when the default is missing
    * or invalid. In that fallback case it can return null.
    */
   public static PrintService getPrinter(final String requestedPrinterName) throws OutputHelperProcessingException
   {
      PrintService requestedPrinter = null;
      PrintService[] printServices = null;

      if ((requestedPrinterName != null) && (requestedPrinterName.length() > 0))
      {
         // Verify the requested printer exists
         printServices = PrinterUtils.getRequestedPrinter(requestedPrinterName);

         // Printer doesn't exist - try to fail "gracefully"
         requestedPrinter = getFirstValidPrinter(printServices);
         if (requestedPrinter == null)
            throwRequestedPrinterNotFound(requestedPrinterName);
      }
      else
      {
         // Default printer
         requestedPrinter = PrintServiceLookup.lookupDefaultPrintService();

         // If there isn't a default printer, try to find a valid one
         if ( (requestedPrinter == null) || (!PrinterUtils.isPrinterValid(requestedPrinter)) )
         {
            printServices = PrintServiceLookup.lookupPrintServices(null, null);
            requestedPrinter = getFirstValidPrinter(printServices);
         }
      }

      return requestedPrinter;
   }

   /**
    * Returns the first element that PrinterUtils accepts. It returns null for a null array, an
    * empty array, or an array with no valid entries.
    */
   public static PrintService getFirstValidPrinter(final PrintService[] availablePrinters)
   {
      PrintService printer = null;

      if (availablePrinters != null)
      {
         for (int i = 0; i < availablePrinters.length; i++)
         {
            if (PrinterUtils.isPrinterValid(availablePrinters[i]))
            {
               return availablePrinters[i];
            }
         }
      }
      return printer;
   }

   /**
    * Always throws, with the unknown-printer message id; the requested name is not included in the
    * exception.
    */
   protected static void throwRequestedPrinterNotFound(final String requestedPrinterName) throws OutputHelperProcessingException
   {
      final String badName = requestedPrinterName.replaceAll("\\\\", "\\\\\\\\");
      final String msg = "MATLAB:print:unknownPrinter";
      throw new OutputHelperProcessingException(new Exception(msg));
   }

   /**
    * Finishes the attributes for the chosen printer, optionally shows the dialog, prints on the
    * event thread, then rethrows any error collected during printing.
    */
   protected void printTheContainer(final PrintService selectedPrinter,
                                    final PrinterJob job,
                                    final PrintRequestAttributeSet attributes) throws OutputHelperProcessingException
   {
      // A missing printer is only acceptable when the dialog will let the user choose one.
      if ( (selectedPrinter == null) && (!fPrintJob.isShowDialog()) )
      {
         throw new OutputHelperProcessingException(new Exception("MATLAB:print:noSupportedPrinters"));
      }

      // Without the print dialog, take the printable area and color mode from the selected printer.
      if (!fPrintJob.isShowDialog() ) 
      {
         if (selectedPrinter != null)
         {
            //get printer supported page formats.
            MediaPrintableArea[] printableAreas = (MediaPrintableArea[]) selectedPrinter.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes);
            
            if ((printableAreas != null) && (printableAreas.length > 0))
               //then use suggested printable area
            {
               attributes.add(printableAreas[0]);
            } 
            if(fPrintJob.getPrinterBW())
            {
               attributes.add(Chromaticity.MONOCHROME);
            }
            
         }
      }

      try
      {
         // With the dialog shown, a rejected or null service is ignored so the user can pick
         // another printer in the dialog.
         job.setPrintService(selectedPrinter);
      }
      catch (PrinterException e)
      {
         if (!fPrintJob.isShowDialog())
         {
            throw new OutputHelperProcessingException(new Exception("MATLAB:print:printerNotSupported", e));
         }
      }

      Media media;
      boolean ok = true;
      // The media is read before the dialog so a size change can be detected. The cast assumes
      // setup stored a MediaSizeName.
      media = (Media)attributes.get(Media.class);
      MediaSize original = MediaSize.getMediaSizeForName((MediaSizeName)media);
      if (fPrintJob.isShowDialog())
      {
         try
         {
            // The dialog edits the attribute set in place; a cancel returns without printing and
            // without any error.
            ok = PrintDialog.show(job, attributes);
            if (ok == false)
               return;
            Media newMedia = (Media)attributes.get(Media.class);

            MediaSize newMediaSize = MediaSize.getMediaSizeForName((MediaSizeName)newMedia);
            PageFormat pageFormat = job.getPageFormat(attributes);
            // PageFormat sizes are in points, at 72 per inch, so 612 by 792 becomes 8.5 by 11
            // inches.
            double newheight = pageFormat.getHeight() / 72.0; // convert media size to inches
            double newwidth = pageFormat.getWidth() / 72.0;
            float workSizes[] = newMediaSize.getSize(MediaSize.INCH);
            // The job's size is updated only when the user chose a different media whose nominal
            // size differs from the page format, and only if the setup media was custom.
            if (!original.equals(newMediaSize) && 
                (workSizes[0] != newwidth || workSizes[1] != newheight))
            {
               if (media instanceof CustomMediaSizeName)
               {
                  CustomMediaSizeName sizeName = (CustomMediaSizeName)media;

                  // The custom name is kept if the new media's size equals the job's paper size;
                  // otherwise a fresh custom name with a new negative value replaces it.
                  if (workSizes[0] != fPrintJob.getPaperSize_Width()
                      || workSizes[1] != fPrintJob.getPaperSize_Height())
                  {
                     sizeName = new CustomMediaSizeName();
                  }
                  attributes.remove(newMedia);
                  attributes.add(sizeName);

                  fPrintJob.setPaperSize_Height((float)newheight);
                  fPrintJob.setPaperSize_Width((float)newwidth);
               }
            }
         }
         catch (Throwable ex)
         {
            throw new OutputHelperProcessingException(ex);
         }
      }

      boolean restoreContrastColors = false;
      if (ok)
      {
         try
         {
            // On Windows with a monochrome choice made in the dialog, MATLAB's contrastcolors is
            // run with "save" before printing and "restore" after it.
            if (PlatformInfo.isWindows() && fPrintJob.isShowDialog() 
                  && attributes.containsKey(Chromaticity.class) && ((Chromaticity)attributes.get(Chromaticity.class)).equals(Chromaticity.MONOCHROME))
            {
               new ContrastColorsWorker("save").start();
               restoreContrastColors = true;
            }
         }
         catch (Exception ex)
         {
            throw new OutputHelperProcessingException(ex);
         }

         // Print container
         final PrintRequestAttributeSet printAttributes = attributes;
         final PrinterJob printerJob = job;
         // The target container is fetched on the calling thread so the Runnable can capture it as
         // a final local.
         final Container theContainer = fPrintServiceHelper.getContainer().getTargetContainer();
         // Cleared so a painting error left by an earlier print is not rethrown for this one.
         fException = null;
         Throwable t = null;
         try
         {
            // Run the print command on the EDT
            AWTUtilities.invokeAndWait(
                            new Runnable()
                                              {
                               public void run()
                               {
                                  validateContainerSize(theContainer);
                                  assert (GraphicsEnvironment.isHeadless() ||
                                  theContainer.isDisplayable())
                                  : "Expected the container to be displayable before generating output.";
                               try
                               {
                                  // prePrint runs right before the print, and postPrint runs in
                                  // finally, so the container's post-print step happens even when
                                  // printing throws.
                                  prePrint(theContainer);
                                  printerJob.print(printAttributes);
                                  
                              } catch (PrinterException e)
                              {
                                 //don't need to know what went wrong here right now.
                                 fPrintException = e;
                              }
                              
                              finally
                              {
                                  postPrint();
                              }
                              }
            });
         }
         catch (Throwable ex)
         {
            // Save the exception so it can be re-thrown below
            t = ex;
         }
         // Restoring runs before any stored error is rethrown, so the saved colors are restored
         // whether or not printing failed.
         if (restoreContrastColors)
         {
            try
            {
               new ContrastColorsWorker("restore").start();
            }
            catch (Exception ex)
            {
               throw new OutputHelperProcessingException(ex);
            }
         }

         // Errors are checked in a fixed order: printer access, then figure painting, then
         // invocation. Only the first one that is non-null is thrown.
         if (fPrintException != null)
         {
            String msg = "MATLAB:print:printAccess";
            throw new OutputHelperProcessingException(new Exception(msg, fPrintException));
         }

         // Since errors are not thrown by container.printFigurePanel(), we need to handle
         // them here.
         if (fException != null)
         {
            // Package the exception up and throw it so the top-level helper (HGOutputHelper)
            // can deal with it.
            throw new OutputHelperProcessingException(fException);
         }

         // Rethrow the exception
         if (t != null)
         {
            throw new OutputHelperProcessingException(t);
         }
      }
   }

   /**
    * Runs MATLAB's contrastcolors with the given state ("save" or "restore") on the MATLAB thread,
    * asks for no outputs, and does nothing on the AWT event thread.
    */
   class ContrastColorsWorker extends MatlabWorker
   {
      private String fState;

      public ContrastColorsWorker(String state)
      {
         fState = state;
      }

      @Override
      public Object runOnMatlabThread() throws Exception
      {
         feval("contrastcolors", new Object[] {fState, null}, 0);
         return null;
      }

      public void runOnAWTEventDispatchThread(Object obj)
      {
      }
   };

   // Set up the attribute set for the page format
   protected PrintRequestAttributeSet setupPrintRequestAttributeSet()
   {
      // One copy of page 1 only, which matches the single page the Printable produces.
      PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
      attributes.add(new Copies(1));
      attributes.add(new JobName("MATLAB", null));
      // Set the range of pages to be printed
      attributes.add(new PageRanges(1, 1));

      // Set the orientation
      String orientation = fPrintJob.getOutputOrientation().toLowerCase();

      //update orientation from size as it might not have been updated yet
      //we'll programmatically select the orientation
      final float width = fPrintJob.getPaperSize_Width();
      final float height = fPrintJob.getPaperSize_Height();

      // The orientation is made to match the paper's shape and written back to the job. For
      // example, 11 by 8.5 with "portrait" becomes landscape; square paper keeps its orientation,
      // and so does "rotated" on wide paper.
      if ( (width > height) && (orientation.equals("portrait")))
      {
         orientation = "landscape";
         fPrintJob.setOutputOrientation("landscape");
      }
      else if ( (width < height) && ((orientation.equals("landscape") || orientation.equals("rotated"))))
      {
         orientation = "portrait";
         fPrintJob.setOutputOrientation("portrait");
      }

      // Any unrecognised orientation is requested as portrait, but the job's own value is left
      // unchanged.
      if (orientation.equals("portrait"))
      {
         attributes.add(OrientationRequested.PORTRAIT);
      }
      else if (orientation.equals("landscape"))
      {
         attributes.add(OrientationRequested.LANDSCAPE);
      }
      else if (orientation.equals("rotated"))
      {
         attributes.add(OrientationRequested.REVERSE_LANDSCAPE);
      }
      else
      {
         attributes.add(OrientationRequested.PORTRAIT);
      }

      // Set the paper type
      final String paperType = fPrintJob.getPaperType().toLowerCase();
      // Known paper names map straight to standard media names. Other names fall back to the
      // closest standard size for the job's width and height, in inches.
      if (paperType.equals("usletter"))
         attributes.add(MediaSizeName.NA_LETTER);
      else if (paperType.equals("uslegal"))
         attributes.add(MediaSizeName.NA_LEGAL);
      else if (paperType.equals("a0"))
         attributes.add(MediaSizeName.ISO_A0);
      else if (paperType.equals("a1"))
         attributes.add(MediaSizeName.ISO_A1);
      else if (paperType.equals("a2"))
         attributes.add(MediaSizeName.ISO_A2);
      else if (paperType.equals("a3"))
         attributes.add(MediaSizeName.ISO_A3);
      else if (paperType.equals("a4"))
         attributes.add(MediaSizeName.ISO_A4);
      else if (paperType.equals("a5"))
         attributes.add(MediaSizeName.ISO_A5);
      else if (paperType.equals("b0"))
         attributes.add(MediaSizeName.JIS_B0);
      else if (paperType.equals("b1"))
         attributes.add(MediaSizeName.JIS_B1);
      else if (paperType.equals("b2"))
         attributes.add(MediaSizeName.JIS_B2);
      else if (paperType.equals("b3"))
         attributes.add(MediaSizeName.JIS_B3);
      else if (paperType.equals("b4"))
         attributes.add(MediaSizeName.JIS_B4);
      else if (paperType.equals("b5"))
         attributes.add(MediaSizeName.JIS_B5);
      else if (paperType.equals("a"))
         attributes.add(MediaSizeName.A);
      else if (paperType.equals("b"))
         attributes.add(MediaSizeName.B);
      else if (paperType.equals("c"))
         attributes.add(MediaSizeName.C);
      else if (paperType.equals("d"))
         attributes.add(MediaSizeName.D);
      else if (paperType.equals("e"))
         attributes.add(MediaSizeName.E);
      else if (paperType.equals("tabloid"))
         attributes.add(MediaSizeName.TABLOID);
      else if (paperType.equals("arch-a"))
         attributes.add(MediaSizeName.NA_9X12_ENVELOPE);
      else
      {
         //Set the size to something close based on size
         MediaSizeName newName = MediaSize.findMedia(fPrintJob.getPaperSize_Width(), fPrintJob.getPaperSize_Height(), MediaSize.INCH);

         // When no close media is found, no media attribute is added at all.
         if (newName != null)
         {
            // There is a media closest to the one user specified.
            // If it has exactly the requested size, we just set the name.
            // Otherwise a custom media size is created and its name is set.
            MediaSize closet = MediaSize.getMediaSizeForName(newName);
            float[] sizes = closet.getSize(MediaSize.INCH);
            // When the closest standard size differs, a custom size is made with the short side
            // first, because MediaSize requires x <= y. For example, 10 by 7 becomes a 7 by 10
            // custom media under a new name.
            if (sizes != null && (sizes[0] != fPrintJob.getPaperSize_Width() || sizes[1] != fPrintJob
                  .getPaperSize_Height()))
            {
               // there is a closest size but it is not the one user specified
               // then we custom it AND we always assume # value is in inches
               float size0 = Math.min(fPrintJob.getPaperSize_Width(), fPrintJob.getPaperSize_Height());
               float size1 = Math.max(fPrintJob.getPaperSize_Width(), fPrintJob.getPaperSize_Height());

               MediaSize customSize = new MediaSize(size0, size1, MediaSize.INCH, new CustomMediaSizeName());
               MediaSizeName slot = customSize.getMediaSizeName();
               attributes.add(slot);
            }
            else
            {
               attributes.add(newName);
            }
         }
      }

      //the dialog doesn't want the non-imageable area
      if (fPrintServiceHelper != null && 
          (fPrintServiceHelper.hasPrintHeaders() || !fPrintJob.isShowDialog()))
      {
         attributes.add(createPrintableArea(fPrintJob, false));
      }
      else
      {
         attributes.add(createPrintableArea(fPrintJob, true));
      }
      return attributes;
   }

   // This method takes care of computing and setting the MediaPrintableArea attribute.
   private MediaPrintableArea createPrintableArea(final MPrintJob printjob, boolean clip)
   {
      // Computes the printable area in inches, with the page's width and height swapped unless the
      // orientation is exactly "portrait".
      Rectangle2D position = printjob.getPaperPosition();

      float page_width = 0;
      float page_height = 0;
      if (printjob.getOutputOrientation().equals("portrait"))
      {
         page_width = printjob.getPaperSize_Width();
         page_height = printjob.getPaperSize_Height();
      }
      else
      {
         page_width = printjob.getPaperSize_Height();
         page_height = printjob.getPaperSize_Width();
      }

      float x = 0;
      float y = 0;
      float width = page_width;
      float height = page_height;

      // When clip is set, the figure's paper position is rotated into page coordinates. Otherwise
      // the whole page is used.
      if (clip)
      {
         float p_width = (float)position.getWidth();
         float p_height = (float)position.getHeight();

         // Apply orientation to the origin and size, M=0,L=90,R=180, CW
         if (printjob.getOutputOrientation().equals("portrait"))
         {
            // 0 degrees (normal portrait)
            // -------------------------------------
            // | O (lower left bottom)             |
            // | (x,y)                             |
            // |                                   |
            // |                                   |
            // |                                   |

            x = (float)position.getX();
            // The paper position is measured from the bottom, but the printable area is measured
            // from the top. For example, page height 11 with position y 1 and height 4 gives y =
            // 6.
            y = page_height - (float)position.getY() - p_height;
            width = p_width;
            height = p_height;
         }
         else if (printjob.getOutputOrientation().equals("landscape"))
         {
            // 90 degrees (landscape)
            // -------------------------------------
            // |                                   |
            // |                                   |
            // |                                   |
            // |                                   |
            // |                            O      |
            //                              (x,y)

            x = page_width - (float)position.getY() - p_height;
            // With paper 11 by 8.5 the page is 8.5 wide and 11 high. Position (1, 0.5, 9, 7) then
            // gives x = 8.5 - 0.5 - 7 = 1, y = 11 - 1 - 9 = 1, width 7 and height 9.
            y = page_height - (float)position.getX() - p_width;
            width = p_height;
            height = p_width;
         }
         else
         {
            // 180 degrees (rotated (W-SF))
            // -------------------------------------
            // |         O                         |
            // |       (x,y)                       |
            // |                                   |
            // |                                   |
            // |                                   |

            x = (float)position.getY();
            // For "rotated" or any other non-portrait, non-landscape value, the position's axes
            // and size are simply swapped.
            y = (float)position.getX();
            width = p_height;
            height = p_width;
         }

         // Keep the area inside the page
         if (x < 0)
            x = 0;
         // Negative origins are moved to 0 first, then width and height are trimmed so the area
         // ends at the page edge.
         if (y < 0)
            y = 0;
         if (x + width > page_width)
            width = (page_width - x);
         if (y + height > page_height)
            height = (page_height - y);
      }

      return new MediaPrintableArea(x, y, width, height, MediaSize.INCH);
   }

   public void close() throws OutputHelperProcessingException
   {
   }

   /**
    * Only one page is ever produced, matching the Printable's handling of page indices.
    */
   public boolean supportsMultiplePages()
   {
      return false;
   }

   public boolean supportsGettingDataForClipboard()
   {
      return false;
   }

   public void release() throws OutputHelperProcessingException
   {
   }
   
   /**
    * Set by open; also read by setupPrintRequestAttributeSet to decide which printable area to
    * use.
    */
   protected PrintServiceHelper fPrintServiceHelper;

   /**
    * Written by the Printable on the event thread and read by printTheContainer after
    * invokeAndWait returns.
    */
   private Exception fException;
   
   /**
    * Set inside the event-thread Runnable when PrinterJob.print fails, and turned into the
    * printAccess error afterwards.
    */
   protected PrinterException fPrintException = null;

   /**
    * Media size name for sizes with no standard match. Each instance takes the next value from a
    * static counter that starts at -2 and counts down, so every custom name gets a distinct
    * negative value apart from the standard names.
    */
   private static class CustomMediaSizeName extends MediaSizeName
   {
      private CustomMediaSizeName()
      {
         super(sCurrentMediaSizeName--);
      }

      private static int sCurrentMediaSizeName = -2;
   }

}
