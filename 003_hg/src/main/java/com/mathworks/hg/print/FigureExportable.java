package com.mathworks.hg.print;

import com.jogamp.nativewindow.awt.AWTPrintLifecycle;
import com.mathworks.hg.peer.FigurePanelContainer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class FigureExportable implements Exportable {
    private FigurePanelContainer fContainer = null;
    private AWTPrintLifecycle.Context fPrintContext = null;
    
    public FigureExportable(FigurePanelContainer container) {
        fContainer = container;
    }
    
    public FigurePanelContainer getFigurePanelContainer() {
        return fContainer;
    }

    @Override
    public void doExport(long handle, HGOutputFlags flags) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void export(final Graphics2D outputGraphics,
                       final HGOutputFlags flags) {
        Container printTarget = fContainer.getTargetContainer();

        // Validate the container state going into the export.
        if (isGeneratingRealOutput(outputGraphics)) {
            validateContainerState(printTarget, flags);

            // Modify the target container size, if needed, for this export.
            validateContainerSize(printTarget, flags);
        }

        if (isRasterOutput(outputGraphics)) {
            // Raster output maps the whole container onto the full output area at the origin.
            PrintUtilities.setGraphicsPosition(outputGraphics, printTarget.getSize(), new Rectangle(0, 0, flags.getFullWidth(), flags.getFullHeight()));
        }

        // Initiate the print.
        prePrint(printTarget, flags);
        try {
            // Export the target container to the given graphics context.
            fContainer.printFigurePanel(outputGraphics, flags);
        } finally {
            // Clean up after the print.
            postPrint();
        }
    }

    public void validateContainerState(final Container printTarget,
                                       final HGOutputFlags flags)
    {
        assert (flags.getDesiredHeight() != 0);
        assert (flags.getDesiredWidth() != 0);
        assert (GraphicsEnvironment.isHeadless() || printTarget.isDisplayable()) :
                "Target container is not displayable. Perhaps the figure was not made visible?";
    }

    public void validateContainerSize(final Container printTarget,
                                      final HGOutputFlags flags)
    {
        // This method needs to be called on the event thread to work properly.
        assert (EventQueue.isDispatchThread());
        // The container is only resized and revalidated when its size differs, avoiding layout
        // work when it already matches.
        if ((printTarget.getWidth() != flags.getDesiredWidth()) ||
            (printTarget.getHeight() != flags.getDesiredHeight()))
        {
            printTarget.setSize(flags.getDesiredWidth(), flags.getDesiredHeight());
            printTarget.validate();
        }
    }

    /**
     * Find the horizontal and vertical scale required for the JOGL Canvas, and
     * augment each scale other than 1.0 by one float ulp.
     * 
     * @param printTarget
     * @return double[2] containing the horizontal and vertical scale.
     */
    protected double[] getJOGLPrintScale(final Container printTarget, HGOutputFlags flags) {
        // Determine what scale (if any) we need to provide to JOGL.
        Dimension targetSize = PrintUtilities.getTargetRasterSize(flags.getTargetDPI(), flags.getSourceWidth(), flags.getSourceHeight());
        // The ratio of on-screen size to target raster size; each scale other than 1 is nudged up
        // by one float ulp, e.g. 0.5 becomes about 0.50000003.
        double scaleX = (double) printTarget.getWidth() / targetSize.getWidth();
        double scaleY = (double) printTarget.getHeight() / targetSize.getHeight();
        if (scaleX != 1.) {
            scaleX += Math.ulp((float) scaleX);
        }
        if (scaleY != 1.) {
            scaleY += Math.ulp((float) scaleY);
        }

        return new double[] { scaleX, scaleY };
    }

    protected void prePrint(final Container printTarget, HGOutputFlags flags) {
        double scale[] = getJOGLPrintScale(printTarget, flags);
        fPrintContext = AWTPrintLifecycle.Context.setupPrint(printTarget, scale[0], scale[1], 0, -1, -1);
    }

    protected void postPrint() {
        // Assumes prePrint ran first; calling this twice throws NullPointerException because the
        // context is cleared.
        fPrintContext.releasePrint();
        fPrintContext = null;
    }

    /**
     * Setup the Java2D rendering hints for PS/PDF printing. These rendering
     * hints are: {@link HGPrintRenderingHints#PRINTING_OUTPUT_KEY} and the
     * given font-context specific key, if any.
     * 
     * @param g2d - Graphics2D instance used to send text/graphics to the
     *            printing device
     * @param aaKey - Font-context specific rendering hint, or null
     */
    protected void setOutputRenderingHints(final Graphics2D g2d,
                                           final RenderingHints.Key aaKey)
    {
        Boolean outputTrue = Boolean.TRUE;
        g2d.setRenderingHint(HGPrintRenderingHints.PRINTING_OUTPUT_KEY, outputTrue);
        if (aaKey != null) {
            g2d.setRenderingHint(aaKey, outputTrue);
        }
    }

    /**
     * Get the notion of whether raster output was requested from the given
     * rendering context. If no value is provide, then consider the destination
     * to be vector-based (EPS, PDF, etc)
     * 
     * @param g2d Rendering context to query.
     * @return true if the destination is raster. false if the destination is
     *         vector.
     */
    private boolean isRasterOutput(Graphics2D g2d) {
        Object value = g2d.getRenderingHint(HGPrintRenderingHints.RASTER_OUTPUT_KEY);
        // A missing hint means vector output; a non-Boolean value would fail the cast.
        return (null != value) && ((Boolean) value);
    }

    /**
     * Get the notion of whether the rendering context is generating real output
     * or a temporary image for font-caching. If no such value is provided, then
     * consider the call as real output.
     * 
     * @return true of this rendering context is generating real output, false
     *         otherwise.
     */
    private boolean isGeneratingRealOutput(Graphics2D g2d) {
        Object value = g2d.getRenderingHint(HGPrintRenderingHints.FONT_CACHING_KEY);
        // A missing hint counts as real output; only an explicit TRUE marks a font-caching pass.
        return (null == value) || !(Boolean) value;
    }
}
