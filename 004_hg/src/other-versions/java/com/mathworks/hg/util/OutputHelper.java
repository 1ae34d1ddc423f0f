package com.mathworks.hg.util;

import com.jogamp.nativewindow.awt.AWTPrintLifecycle;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.HGOutputFlags;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * This abstract class is the base class used for printing
 * a figure to several different formats.
 * A helper implements base functionality for all the derived classes.
 */
public abstract class OutputHelper {

    protected MPrintJob fPrintJob;

    public OutputHelper(MPrintJob printJob) {
        this.fPrintJob = printJob;
    }
    
    /**
     * Initializes and opens an output stream.
     * @param figure target figure contatiner that will be printed
     * @throws OutputHelperProcessingException
     */
    public abstract void open(FigurePanelContainer figure)
    throws OutputHelperProcessingException;
    
    /**
     * Extends output stream by starting a new page.
     * @throws OutputHelperProcessingException
     */
    public void beginPage()
    throws OutputHelperProcessingException {}
    
    
    /**  Generates output from the figure panel.
     * 
     * @param figureContainer The figure container
     * @throws OutputHelperProcessingException
     */
    public abstract void generateOutput(FigurePanelContainer figureContainer)
    throws OutputHelperProcessingException;
    
    /**
     * Finishes the current page.
     * @throws OutputHelperProcessingException
     */
    public void endPage()
    throws OutputHelperProcessingException {}
    
    
    /**
     * Flushes and closes the output stream as well as all resources used by 
     * the output helper.
     * @throws OutputHelperProcessingException
     */
    public abstract void close()
    throws OutputHelperProcessingException;
    
    /**
     * Indicates if this helper supports getting CData from BufferedImage.
     * Which is only possible for bitmap images.
     */
    public boolean supportsGettingCDataFromBufferedImage(){
        return false;
    }
    
    /**
     * Returns the buffered image. Only bitmapped output is supported.
     * 
     * @throws OutputHelperProcessingException
     * @return buffered image or null
     */
    public BufferedImage getBufferedImage()
    throws OutputHelperProcessingException {
        return null;
    }
    
    /**
     * Indicates if this helper supports mulltiple pages.
     * E.g. PDFs or TIFFs.
     */
    public boolean supportsMultiplePages(){
        return false;
    }
    
    /**
     * Indicates whether the output helper generates output suitable for the clipboard.
     * 
     * @return whether the output helper generates output suitable for the clipboard
     */
    public boolean supportsGettingDataForClipboard(){
        return false;
    }
    
    /**
     * Retrieves the data that was generated for clipboard.
     * 
     * @return data generated for clipboard or <code>null</code> if not supported
     * @throws OutputHelperProcessingException
     */
    public ByteArrayOutputStream getDataForClipboard() 
    throws OutputHelperProcessingException {
        return null;
    }
    
    public void release() throws OutputHelperProcessingException {
        // nothing to do by default
    }

    /**
     * Validates state of the container right before painting.
     * 
     * @throws OutputHelperProcessingException
     */
    public void validateContainerState(Container container) throws OutputHelperProcessingException {
        // These checks run only with assertions enabled, and a zero desired size is caught only
        // then.
        assert (fPrintJob.getDesired_Height() != 0);
        assert (fPrintJob.getDesired_Width() != 0);
        
        // In headless mode the container is not required to be displayable.
        if (!GraphicsEnvironment.isHeadless() && !container.isDisplayable()) {
            throw new OutputHelperProcessingException("Target container is not displayable. "
                    + "Perhaps the figure was not made visible?");
        }
    }
    
    /**
     * Validates the size of the container before painting.
     * If the size is wrong the container gets resized and laid out again.
     */
    public void validateContainerSize(Container container) {
        // This must run on the event dispatch thread because it resizes and lays out a live AWT
        // container.
        assert EventQueue.isDispatchThread();
        //Make sure we have the desired size before we paint.
        if (container.getWidth() != fPrintJob.getDesired_Width() 
                || container.getHeight() != fPrintJob.getDesired_Height()) {
            container.setSize(fPrintJob.getDesired_Width(), fPrintJob.getDesired_Height());
            container.validate();
        }
    }
    
    /**
     * Sets necessary flags required for printing. They get derived from MPrintJob
     * passed initially.
     * 
     * @return flags required for painting
     */
    public HGOutputFlags setFlagsFromPrintjob(MPrintJob job) {
        HGOutputFlags flags = new HGOutputFlags();
        flags.setClearBackground(!job.getTransparent());
        flags.setPrintUI(job.isShowUI());
        flags.setDebugMode(job.isDebugMode());
        // This flag is always set to true here, whatever the job contains.
        flags.setCalledFromMATLAB(true);
        return flags;
    }
    
      protected AWTPrintLifecycle.Context fPrintContext = null;

      //Here the scale is the screen resolution divided by
      //the user set dpi.
      protected void prePrint(Container container) {
          double scale = 1d;
          double dpi = fPrintJob.getDPI();

          if (dpi > 0) {
              // For example, a screen resolution of 96 with a DPI of 192 gives a scale of 0.5.
              scale = GraphicsDeviceUtilities.getDefaultScreenResolution() / dpi;
          }
          fPrintContext = AWTPrintLifecycle.Context.setupPrint(container, scale, scale, 0, -1, -1);
      }

      /**
       * This must follow a prePrint call, otherwise fPrintContext is null and releasePrint throws.
       */
      protected void postPrint() {
          // Release the print context.
          fPrintContext.releasePrint();
          fPrintContext = null;
      }
}
