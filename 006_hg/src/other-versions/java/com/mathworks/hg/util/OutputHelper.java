package com.mathworks.hg.util;

import com.jogamp.nativewindow.awt.AWTPrintLifecycle;
import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.print.FigureExportable;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.PrintUtilities;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

public abstract class OutputHelper {
    
    protected MPrintJob fPrintJob;
    
    public OutputHelper(MPrintJob pj) {
        this.fPrintJob = pj;
    }
    
    /**
     * Do any initialization setup necessary.
     *
     * @param container
     * @throws OutputHelperProcessingException
     */
    protected abstract void open(FigurePanelContainer container) throws OutputHelperProcessingException;
    /**
     * Only figure exportables are handled; any other Exportable is silently ignored.
     */
    public void open(Exportable printable) throws OutputHelperProcessingException {
        if (printable instanceof FigureExportable) {
            open(((FigureExportable)printable).getFigurePanelContainer());
        }
    }

    /**
     * Called before starting to render a single page.
     */
    public void beginPage() throws OutputHelperProcessingException {
        // null op.
    }

    /**
     * Generates/renders to the enclosed outputstream.
     * @param container Container to visualize on output device.
     * @throws OutputHelperProcessingException
     */
    protected abstract void generateOutput(FigurePanelContainer container) throws OutputHelperProcessingException;
    /**
     * As with open, non-figure exportables produce no output and no error.
     */
    public void generateOutput(Exportable printable) throws OutputHelperProcessingException {
        if (printable instanceof FigureExportable) {
            generateOutput(((FigureExportable)printable).getFigurePanelContainer());
        }
    }

    /**
     * Called after a single page has been rendered.  All graphics context should be closed.
     */
    public void endPage() throws OutputHelperProcessingException {
        // null op.
    }

    /**
     * Generates the actual output stream.
     * @throws OutputHelperProcessingException
     */
    public abstract void close() throws OutputHelperProcessingException;

    // Not everybody will support the BufferedImage to C data
    // feature, only a brave few.
    public boolean supportsGettingCDataFromBufferedImage()
    {
        return false;
    }

    public BufferedImage getBufferedImage() throws OutputHelperProcessingException
    {
        return null;
    }

    public boolean supportsMultiplePages() {
        return false;
    }
    
    public boolean supportsGettingDataForClipboard()
    {
        return false;
    }
    
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException
    {
        return null;
    }

    /**
     * Last ditch effort to cleanup any objects that weren't
     * previously released.  Should be a no-op in normal cases.
     *
     * @throws OutputHelperProcessingException
     */
    public void release() throws OutputHelperProcessingException
    {
        // Default to no-op. Derived classes must implement if they need
        // a non-no-op release method.
    }
    
    public void validateContainerState(Container container) throws OutputHelperProcessingException {
        // These checks run only with assertions enabled; a zero size would otherwise reach the
        // setSize call below.
        assert(fPrintJob.getDesired_Height() != 0);
        assert(fPrintJob.getDesired_Width() != 0);
        // The displayable check is skipped when headless, where containers cannot become
        // displayable.
        if (!GraphicsEnvironment.isHeadless() && !container.isDisplayable()) {
            throw new OutputHelperProcessingException("Target container is not displayable. " +
                        "Perhaps the figure was not made visible?");
        }
    }
    
    public void validateContainerSize(Container container) {
        // Must run on the event dispatch thread because it resizes and validates a live Swing
        // container.
        assert(EventQueue.isDispatchThread());

        // Resizes only on a mismatch, so an already correct container is not re-laid out.
        if (container.getWidth() != fPrintJob.getDesired_Width() || container.getHeight() != fPrintJob.getDesired_Height()) {
            // Resize the container to the size the print job asks for.
            container.setSize(fPrintJob.getDesired_Width(), fPrintJob.getDesired_Height());
            // Validate so the layout reflects the new size before rendering.
            container.validate();
        }
    }
    
    public HGOutputFlags setFlagsFromPrintjob(MPrintJob pj) {
        HGOutputFlags flags = new HGOutputFlags();
        
        flags.setClearBackground(! pj.getTransparent());
        flags.setPrintUI(pj.isShowUI());
        flags.setDebugMode(pj.isDebugMode());
        // Always marked as called from MATLAB, whatever the print job says.
        flags.setCalledFromMATLAB(true);
        
        return flags;
    }
    
    protected AWTPrintLifecycle.Context fPrintContext = null;

    /** This gives you the final scale that will be provided to JOGL. This is NOT the same as the scale of the Graphics2D.
     * Each scale other than 1 is raised by one float ULP.
     */
    protected double[] getJOGLPrintScale(Container c) {
        // The scale is container size over target raster size, e.g. a 400 px wide container
        // printed to 1600 px gives 0.25.
        Dimension newPrintImageSize = PrintUtilities.getTargetRasterSize(fPrintJob);
        double pxW = c.getWidth() / newPrintImageSize.getWidth();
        double pxH = c.getHeight() / newPrintImageSize.getHeight();
        // The ULP bump is computed at float precision; an exact 1 is left unchanged so unscaled
        // output stays exact.
        if (pxW != 1) {
            pxW += Math.ulp((float) pxW);
        }
        if (pxH != 1) {
            pxH += Math.ulp((float) pxH);
        }
        double[] scale = {pxW, pxH};
        return scale;
    }

    /** JOGL printing lifecycle setup */
    protected void prePrint(Container c) {
        double[] scale = getJOGLPrintScale(c);
        // The context is stored for postPrint; prePrint and postPrint must be paired, since
        // postPrint dereferences it and clears it.
        this.fPrintContext = AWTPrintLifecycle.Context.setupPrint(c, scale[0], scale[1], 0, -1, -1);
    }

    /** JOGL printing lifecycle teardown */
    protected void postPrint() {
        // Throws NullPointerException if prePrint did not run first or postPrint is called twice.
        this.fPrintContext.releasePrint();
        this.fPrintContext = null;
    }

    /** Marks the graphics as print output and, if given, turns on the extra hint as well. */
    protected void setOutputRenderingHints(Graphics2D g2, RenderingHints.Key systemQualityLevelHint) {
        g2.setRenderingHint(HGPrintRenderingHints.PRINTING_OUTPUT_KEY, Boolean.TRUE);
        if (systemQualityLevelHint != null) {
            g2.setRenderingHint(systemQualityLevelHint, Boolean.TRUE);
        }
    }
}
