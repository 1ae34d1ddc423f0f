package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.fop.configuration.ConfigurationException;
import org.apache.fop.pdf.PDFAnnotList;
import org.apache.fop.pdf.PDFArray;
import org.apache.fop.pdf.PDFDocument;
import org.apache.fop.pdf.PDFReference;
import org.apache.fop.pdf.PDFStream;
import org.apache.fop.svg.PDFContext;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

/**
 * Printing strategy that uses Apache FOP for rendering to PDF.
 */

public class FOPPDFVectorStrategy extends BaseVectorStrategy {

    private boolean fDontCompressPDF = false;

    public FOPPDFVectorStrategy() {
        this(false);
    }

    /**
     * Uncompressed output can only be chosen here; the public constructor always compresses.
     */
    private FOPPDFVectorStrategy(boolean dontCompressPDF) {
        super();
        fDontCompressPDF = dontCompressPDF;
    }

    @Override
    public Graphics startJob(MPrintJob job, OutputStream fullPathToWriteTo, Exportable exportable) throws OutputProcessingException {
        //
        // Create PDF renderer, set fonts.
        //
        PDFDocumentGraphics2D g2d = null;

        // Force the rounded paper size to use.
        Dimension roundedPaperSize = new Dimension(job.getDesired_Width(), job.getDesired_Height());

        // The unrounded Paper size in points. We will use this for the print bounding box.
        Rectangle2D unroundedPaperSizePoints = job.getPaperPositionInPoints();
        boolean isTightBBox = job.getPostScriptTightBBox();

        Rectangle2D boundingBox = new Rectangle2D.Double();

        float boundingBoxWidthPoints;
        float boundingBoxHeightPoints;
        float boundingBoxOriginX;
        float boundingBoxOriginY;

        // If we are asked for a tightbox do so (OpenGL never does).
        if (isTightBBox && !job.isOpenGLRenderer()) {
            // Compute the (x,y,w,h) bounding box of the print job in points and inches.
            BoundingBoxUtilities bboxUtils = new BoundingBoxUtilities(job, exportable);
            Rectangle2D bboxInches = bboxUtils.getBBoxInInches();
            Rectangle2D bboxPoints = bboxUtils.getBBoxInPoints();

            // For printing we only care about the origin.
            boundingBoxOriginX = (float) bboxInches.getX();
            boundingBoxOriginY = (float) bboxInches.getY();

            // Use points for bounding box calculations.
            boundingBoxWidthPoints = (float) bboxPoints.getWidth();
            boundingBoxHeightPoints = (float) bboxPoints.getHeight();

        } else {
            // Use the rounded paper size and the paper position on the page.
            Dimension paperSize = job.getRoundedPaperSizeInPoints();
            boundingBoxWidthPoints = paperSize.width;
            boundingBoxHeightPoints = paperSize.height;

            Rectangle2D javaPaperPosition = PrintUtilities.pagePositionToJavaPosition(job.getPaperSize(), job.getPaperPosition());
            boundingBoxOriginX = (float) javaPaperPosition.getX();
            boundingBoxOriginY = (float) javaPaperPosition.getY();

        }

        boolean openGLRenderer = job.isOpenGLRenderer();
        try {
            // The page size is truncated to whole points, e.g. 431.9 becomes 431.
            g2d = new MWPDFGraphics2D(openGLRenderer, fullPathToWriteTo,
                    (int) boundingBoxWidthPoints,
                    (int) boundingBoxHeightPoints);
        } catch (IOException ex) {
            throw new OutputProcessingException(ex);
        }

        String baseURI = null;
        // OpenGL output draws images only, so it needs no font configuration.
        if (!openGLRenderer) {
            try {
                FOPFontConfigurator.configurePDFFonts(g2d, exportable, job.isFontEmbeddingEnabled());
            } catch (ConfigurationException e) {
                // This disposes the graphics before rethrowing, so the renderer is not left open
                // on failure.
                if (g2d != null) {
                    g2d.dispose();
                }
                throw new OutputProcessingException(e);
            }
        }

        // Start with a fresh graphic context.
        g2d.setGraphicContext(new GraphicContext());

        // Offset the origin of PDF file so it will appear on the page properly.
        double translateX = (boundingBoxOriginX * g2d.getDeviceDPI());
        // At 576 DPI an origin of 0.5 inch translates by 288 device units.
        double translateY = (boundingBoxOriginY * g2d.getDeviceDPI());
        g2d.translate(translateX, translateY);

        // Now position into the units defined in the print job.
        PrintUtilities.setGraphicsPosition(g2d, roundedPaperSize,
                new Rectangle2D.Double(0.0, 0.0, unroundedPaperSizePoints.getWidth(), unroundedPaperSizePoints.getHeight()));

        // Use uncompressed PDF.
        if (fDontCompressPDF) {
            PDFDocument pdfDocument = g2d.getPDFDocument();
            List<String> filters = new ArrayList<String>();
            // The "null" filter disables compression for every stream category.
            filters.add("null");
            pdfDocument.getFilterMap().put("default", filters);
            pdfDocument.getFilterMap().put("font", filters);
            pdfDocument.getFilterMap().put("content", filters);
            pdfDocument.getFilterMap().put("metadata", filters);
            pdfDocument.getFilterMap().put("image", filters);
        }

        // Wrap the PDF graphics in the rendering decorators.
        RenderedImageDrawingGraphics2D MATLABrendererWrapper = new RenderedImageDrawingGraphics2D(g2d);
        ImageScalingGraphics2D imageScalingWrapper = new ImageScalingGraphics2D(MATLABrendererWrapper);
        PenOffsetGraphics2D PenOffsetWrapper = new PenOffsetGraphics2D(imageScalingWrapper);
        TextRenderingGraphics2D printRenderingWrapper = new TextRenderingGraphics2D(PenOffsetWrapper, job.isFontEmbeddingEnabled());

        return printRenderingWrapper;
    }

    @Override
    public void startPage(MPrintJob job, Graphics clientGraphics, OutputStream outputStream) {
        Graphics2DDecorator decoratedClientGraphics = (Graphics2DDecorator) clientGraphics;
        // This assumes clientGraphics came from startJob, since the cast fails for other graphics.
        PDFDocumentGraphics2D g2d = (PDFDocumentGraphics2D) decoratedClientGraphics.getUndecoratedGraphics();

        g2d.nextPage();
    }

    @Override
    public void endPage(Graphics clientGraphics, OutputStream outputStream) {
        // Do nothing.
    }

    @Override
    public void endJob(Graphics clientGraphics, OutputStream outputStream) throws OutputProcessingException {
        if (clientGraphics != null) {
            Graphics2DDecorator decoratedClientGraphics = (Graphics2DDecorator) clientGraphics;
            PDFDocumentGraphics2D g2d = (PDFDocumentGraphics2D) decoratedClientGraphics.getUndecoratedGraphics();
            try {
                // finish also rethrows any write error that occurred during streaming.
                g2d.finish();
            } catch (IOException e) {
                throw new OutputProcessingException(e);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------

    private static class MWPDFGraphics2D extends PDFDocumentGraphics2D {
        // Content streams longer than this many characters are flushed to the document.
        private static final int sSingleStreamLimit = 1000000;
        private GraphicsState fGraphicsState;

        public MWPDFGraphics2D(boolean isOpenGLRenderer, OutputStream fullPathToWriteTo, int width, int height) throws IOException {
            super(isOpenGLRenderer, fullPathToWriteTo, width, height);
            fGraphicsState = new GraphicsState();
            fGraphicsState.fOutput = fullPathToWriteTo;
            configureGraphics();
        }

        public MWPDFGraphics2D(MWPDFGraphics2D g2d) {
            super(g2d);
            // Copies share one state, so every child writes into the same page contents and output
            // stream.
            fGraphicsState = g2d.fGraphicsState;
            configureGraphics();
        }

        private void configureGraphics() {
            // Fixed device resolution used for drawing.
            setDeviceDPI(576.0f);
        }

        @Override
        public Graphics create() {
            // The buffer is flushed before a copy is made, so that content stays in order.
            preparePainting();
            return new MWPDFGraphics2D(this);
        }

        @Override
        protected void startPage() throws IOException {
            // Each page collects its content streams in an array.
            super.startPage();
            fGraphicsState.fPageContents = new PDFArray();
        }

        /**
         * This replaces the default page close so the page gets its array of content streams
         * instead of a single stream.
         */
        protected void closePage() {
            // Close the current page: flush its last content stream and add the
            // page and its annotations to the document.
            PDFContext context = getPDFContext();
            if (!context.isPagePending()) {
                return;
            }

            // Restore the graphics state saved when painting started.
            getBuffer().append("Q\n");

            // Close and add the last PDFStream to the PDFDocument and add it to the page.
            captureContentStream();
            // The array is registered only after the last stream is added to it.
            getPDFDocument().registerObject(fGraphicsState.fPageContents);
            context.getCurrentPage().put("Contents", fGraphicsState.fPageContents);

            PDFAnnotList annots = context.getCurrentPage().getAnnotations();
            if (annots != null) {
                getPDFDocument().addObject(annots);
            }
            getPDFDocument().addObject(context.getCurrentPage());

            context.clearCurrentPage();
        }

        @Override
        public void finish() throws IOException {
            super.finish();

            // Rethrow any error captured while writing content streams.
            if (fGraphicsState.fStreamWriteIOError != null) {
                throw fGraphicsState.fStreamWriteIOError;
            }
        }

        /**
         * Flushes the content stream to the document once it exceeds the size limit.
         */
        @Override
        protected void preparePainting() {
            super.preparePainting();
            // Splitting at about 1,000,000 characters keeps the whole page from being held in
            // memory.
            if (getBuffer().length() > sSingleStreamLimit) {
                captureContentStream();
            }
        }

        private void captureContentStream() {
            // Step 1: Create a content stream in the PDFDocument.
            PDFStream contentStream = getPDFDocument().getFactory().makeStream("content", false);

            // step 2: Copy the contents of PDFGraphics2D to the PDFStream object.
            contentStream.add(getString());

            // Reset the buffer for reuse.
            getBuffer().setLength(0);

            //
            // Step 3. Register the object and add a stream reference to the
            // page contents array.
            //
            getPDFDocument().registerObject(contentStream);
            fGraphicsState.fPageContents.add(new PDFReference(contentStream));

            // Write the pending objects to the output.
            try {
                // Writing pending objects here keeps memory bounded, and the error is deferred so
                // painting can continue.
                getPDFDocument().output(fGraphicsState.fOutput);
            } catch (IOException e) {
                // Remember the error; finish() rethrows it.
                fGraphicsState.fStreamWriteIOError = e;
            }
        }
    }

    private static class GraphicsState {
        private PDFArray fPageContents = null;
        private OutputStream fOutput = null;
        public IOException fStreamWriteIOError = null;
    }
}
