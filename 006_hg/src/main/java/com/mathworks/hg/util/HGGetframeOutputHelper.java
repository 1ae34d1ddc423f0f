package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Retrieves the rendered output of a graphics container.
 * <P>
 * This <code>OutputHelper</code> populates its output framebuffer with the
 * contents of a <code>java.awt.Container</code>. The client is free to repeatedly
 * request output from this OutputHelper's current {@link RenderStrategy}
 * or supply a strategy of its own design.
 *
 */
public class HGGetframeOutputHelper extends OutputHelper {
    
    /**
     * The context that defines where and how to render output. A new Graphics
     * object is requested each time the client wants to render another frame
     * of output.
     */
    private RenderStrategy fRenderStrategy;
    
    /**
     * The container from which to draw output.
     */
    private Container fContainer;
    
    /**
     * Exception storage
     */
    private Exception fException;
    
    /**
     * Create an <code>HGGetframeOutputHelper</code> with the default render strategy.
     * 
     * @param container
     */
    public HGGetframeOutputHelper(Container container) {
        this(container,
             new DefaultRenderStrategy());
    }
    
    /**
     * Create an <code>HGGetframeOutputHelper</code> with a custom RenderStrategy.
     * 
     * @param container
     * @param renderStrategy
     */
    public HGGetframeOutputHelper(Container container, RenderStrategy renderStrategy) {
        // The print job is built from the container's current width and height, so later resizing
        // of the container is not reflected in the job.
        super(createPrintJob(container));
        fRenderStrategy = renderStrategy;
        fContainer = container;
    }
    
    /**
     * Create a MPrintJob configured for non-print output to the given container.
     * 
     * @param container
     */
    private static MPrintJob createPrintJob(Container container) {
        MPrintJob job = new MPrintJob();
        
        double dpi = GraphicsDeviceUtilities.getDefaultScreenResolution();
        job.setDPI(dpi);
        job.setScaledDPI(dpi);
        job.setDesired_Width(container.getWidth());
        job.setDesired_Height(container.getHeight());
        
        // The container dimensions have been scaled by the platform scale factor, so scale them
        // back before setting the paper position width and height.
        double scalingFactor = new JavaSystemScreenInfoProvider().getScalingFactorBasedOnComponent(container);
        // Dividing by the scaling factor undoes platform scaling. For example, 192 dpi at scale
        // 2.0 gives 96, so a 960-pixel-wide container becomes a 10-inch paper position width.
        double effectiveScreenResolution = (dpi / scalingFactor);
        
        job.setPaperPosition_Width((float)(container.getWidth() / effectiveScreenResolution));
        job.setPaperPosition_Height((float)(container.getHeight() / effectiveScreenResolution));

        // The output image is TYPE_INT_RGB with no alpha channel, so transparency is turned off.
        job.setTransparent(false);
        return job;
    }
    
    /**
     * Defines how output is produced by this OutputHelper.
     */
    public static interface RenderStrategy {
        /**
         * Produce a rendering context for this strategy.
         * 
         * @param width rendering context width
         * @param height rendering context height
         * @return a Graphics2D rendering context
         */
        public Graphics2D createContext(int width, int height);
        
        /**
         * Release all the internal references this strategy holds. The client must
         * ensure that all Graphics contexts obtained from this strategy have been
         * disposed of prior to calling this method.
         */
        public void release();
    }
    
    /**
     * The default RenderStrategy offers output as a BufferedImage.
     */
    public static class DefaultRenderStrategy implements RenderStrategy {
        
        private BufferedImage fImage = null;
        
        public Graphics2D createContext(int width, int height) {
            // Each call replaces the previous image, so getImage returns only the most recent
            // frame.
            fImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);               
            return (Graphics2D)fImage.createGraphics();
        }
        
        public void release() {
            fImage = null;
        }
        
        public BufferedImage getImage() {
            return fImage;
        }
    }
    
    /**
     * Exception type reported if rendering and allocation for output fails.
     */
    public static class RasterSizeException extends Exception {
        public RasterSizeException(Throwable cause) {
            super(cause);
        }
    }
    
    public RenderStrategy getRenderStrategy() {
        return fRenderStrategy;
    }
    
    protected void open(FigurePanelContainer figure) throws OutputHelperProcessingException {
        /* nop */
    }
    
    protected void generateOutput(FigurePanelContainer figure) throws OutputHelperProcessingException {
        assert (figure == null); // No figures required.
        validateContainerState(fContainer);
        // The raster size comes from the print job, not from the container's live size.
        final Dimension outputSize = PrintUtilities.getTargetRasterSize(fPrintJob);
        
        // The field is reset on every call so an exception left over from an earlier frame is not
        // rethrown.
        fException = null; // reset the storage
        try {
            // Painting must happen on the event dispatch thread. The call waits for it, so
            // fException is set before it is checked below.
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    assert (GraphicsEnvironment.isHeadless() || fContainer.isDisplayable()) : "Expected the container to be displayable before generating output.";
                    validateContainerSize(fContainer);
                    
                    Graphics2D g = fRenderStrategy.createContext(outputSize.width, outputSize.height);
                    setOutputRenderingHints(g, HGPrintRenderingHints.GETFRAME_OUTPUT_KEY);
                    PrintUtilities.setGraphicsPosition(g, fContainer.getSize(), new Rectangle(0, 0, outputSize.width, outputSize.height));
                    prePrint(fContainer);
                    try {
                        fContainer.printAll(g);
                    } catch (Exception ex) {
                        // The exception is stored because it cannot propagate out of the runnable.
                        // postPrint still runs and the context is still disposed.
                        fException = ex;
                    } finally {
                        postPrint();
                    }
                    g.dispose();
                }
            });
            
            if (fException != null) {
                // Propagate container-printing exceptions but release internal resources.
                throw fException;
            }
        } catch (OutOfMemoryError memoryException) {
            throw new OutputHelperProcessingException(new RasterSizeException(memoryException));
        } catch (Throwable t) {
            throw new OutputHelperProcessingException(t);
        }
    }
    
    public void close() throws OutputHelperProcessingException {
        /* nop */
    }
    
    public void release() throws OutputHelperProcessingException {
        // Only the strategy's references are dropped. The caller must have disposed every context
        // it obtained first.
        fRenderStrategy.release();
    }
}
