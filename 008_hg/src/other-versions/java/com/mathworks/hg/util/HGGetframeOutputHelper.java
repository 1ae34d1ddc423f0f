package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.HGPrintRenderingHints;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * An OutputHelper for getframe
 */
public class HGGetframeOutputHelper extends OutputHelper {

    /**
     * Interface representing a strategy for rendering on a {@link Graphics2D}.
     */
    public static interface RenderStrategy {
        /**
         * Create the target Graphics2D object
         * 
         * @param width the width of the target context
         * @param height the height of the target context
         * @return the target Graphics2D object
         */
        Graphics2D createContext(final int width, final int height) ;

        /**
         * Release the resources allocated to render
         */
        void release() ;
    }

    /**
     * The Default RenderStrategy creating and releasing a {@link BufferedImage} 
     */
    public static class DefaultRenderStrategy implements RenderStrategy {

        private BufferedImage fImage = null ;

        /** @{inheritDoc} */
        public Graphics2D createContext(int width, int height) {
            // TYPE_INT_RGB has no alpha, which matches the print job being set non-transparent.
            fImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB) ;
            return fImage.createGraphics() ;
        }

        /** @{inheritDoc} */
        public void release() {
            // Dropping the reference leaves getImage returning null afterwards, so read the image
            // before release.
            fImage = null ;
        }

        /**
         * @return the generated image
         */
        public BufferedImage getImage() {
            return fImage ;
        }
    }

    /**
     * Exception thrown if the dimensions of the image buffer are not supported.
     */
    public static class RasterSizeException extends Exception {

        public RasterSizeException(Throwable e) {
            super(e) ;
        }
    }

    private RenderStrategy fRenderStrategy ;
    private Container fContainer ;
    private Exception fException ;

    /**
     * Create a new {@code HGGetframeOutputHelper}
     * @param container the container to export
     */
    public HGGetframeOutputHelper(Container container) {
         this(container, new DefaultRenderStrategy()) ;
    }

    /**
     * Create a new {@code HGGetframeOutputHelper}
     * @param container the container to export
     */
    public HGGetframeOutputHelper(Container container, RenderStrategy renderStrategy) {
        super(createPrintJob(container)) ;
        fRenderStrategy = renderStrategy ;
        fContainer = container ;
    }

    /**
     * Print job sized to the container in logical pixels at screen resolution, with scaled DPI
     * equal to DPI and an opaque background.
     */
    private static MPrintJob createPrintJob(Container container) {
        MPrintJob printJob = new MPrintJob() ;
        printJob.setDPI(GraphicsDeviceUtilities.getDefaultScreenResolution()) ;
        printJob.setScaledDPI(printJob.getDPI()) ;
        printJob.setDesired_Width(container.getWidth()) ;
        printJob.setDesired_Height(container.getHeight()) ;
        printJob.setTransparent(false) ;
        return printJob ;
    }

    /**
     * @return the {@code RenderStrategy}
     */
    public RenderStrategy getRenderStrategy() {
        return fRenderStrategy ;
    }

    /** @{inheritDoc} */
    public void open(final FigurePanelContainer unused) throws OutputHelperProcessingException {
        // no-op
    }

   /** @{inheritDoc} */
   public void generateOutput(final FigurePanelContainer unused) throws OutputHelperProcessingException {

        // getframe renders fContainer given at construction; the figure argument is expected to be
        // null.
        assert unused == null ;

        validateContainerState(fContainer) ;

        final double containerDPI = fPrintJob.getDPI() ;
        assert containerDPI > 0 ;

        // Cleared on each call so an exception from an earlier frame is not rethrown.
        fException = null ;

        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    assert (GraphicsEnvironment.isHeadless() || fContainer.isDisplayable())
                    : "Expected the container to be displayable before generating output." ;
    
                    validateContainerSize(fContainer) ;
    
                    final JavaSystemScreenInfoProvider systemScreenInfoProvider = new JavaSystemScreenInfoProvider() ;
                    // With HiDPI scaling the buffer is larger than the container: a 400x300
                    // container at factor 2 gives an 800x600 image.
                    final int scalingFactor = systemScreenInfoProvider.getScalingFactorBasedOnComponent(fContainer) ;
    
                    final int width = scalingFactor * fContainer.getWidth() ;
                    final int height = scalingFactor * fContainer.getHeight() ;
    
                    Graphics2D g2d = fRenderStrategy.createContext(width, height) ;
    
                    setOutputRenderingHints(g2d, HGPrintRenderingHints.GETFRAME_OUTPUT_KEY) ;
    
                    // Maps the container's logical size onto the full scaled buffer so the drawing
                    // fills it.
                    PrintUtilities.setGraphicsPosition(g2d, fContainer.getSize(),
                                                       new Rectangle(0, 0, width, height)) ;
    
                    prePrint(fContainer) ;
                    try {
                        fContainer.printAll(g2d) ;
                    }
                    catch (Exception e) {
                        // Keep the exception so it can be rethrown to the caller.
                        fException = e ;
                    }
                    finally {
                        // postPrint runs even when printAll fails so the state from prePrint is
                        // restored.
                        postPrint() ;
                    }
    
                    // Not reached if createContext or the hints throw; that error comes back
                    // through invokeAndWait and is wrapped below.
                    g2d.dispose() ;
                }
            }) ;

            // if an exception occurred rethrow it to the caller
            if (fException != null) {
                // The printAll exception is caught inside the runnable, so it is carried out in a
                // field and rethrown here on the calling thread.
                throw fException ;
            }
        }
        catch (OutOfMemoryError e) {
            throw new OutputHelperProcessingException(new RasterSizeException(e)) ;
        }
        catch (Throwable e) {
            throw new OutputHelperProcessingException(e) ;
        }
    }

    /** @{inheritDoc} */
    public void close() throws OutputHelperProcessingException {
        // no-op
    }

    /**
     * @{inheritDoc}
     */
    public void release() throws OutputHelperProcessingException {
        fRenderStrategy.release() ;
    }
 }
