package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.fop.pdf.PDFAnnotList;
import org.apache.fop.pdf.PDFArray;
import org.apache.fop.pdf.PDFDocument;
import org.apache.fop.pdf.PDFFilterList;
import org.apache.fop.pdf.PDFReference;
import org.apache.fop.pdf.PDFStream;
import org.apache.fop.svg.PDFContext;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

/**
 * Uses Apache FOP PDF infrastructure to support the PDF format.
 */
public class FOPPDFVectorStrategy
    extends BaseVectorStrategy
{
    /** Whether PDF objects are written without compression */
    private boolean fDontCompressPDF = false;

    /** Public constructor taking no arguments. */
    public FOPPDFVectorStrategy()
    {
        this(false);
    }

    /** Private constructor which allows compression to be turned off */
    private FOPPDFVectorStrategy(boolean aDontCompressPDF)
    {
        fDontCompressPDF = aDontCompressPDF;
    }

    @Override
    public Graphics startJob(MPrintJob aJob, OutputStream aStream,final FigurePanelContainer aContainer)
            throws OutputProcessingException
    {
        PDFDocumentGraphics2D lOutputGraphics = null;
        final Dimension lEffectivePixelSize = aJob.getRoundedPaperSizeInPoints();
        boolean lOpenGLRenderer = aJob.isOpenGLRenderer();

        // create graphics (which writes to the stream)
        try{
            lOutputGraphics = new MWPDFGraphics2D(lOpenGLRenderer, aStream,
                    lEffectivePixelSize.width, lEffectivePixelSize.height);
        }
        catch (IOException e)
        {
           throw new OutputProcessingException(e);   
        }

        // Fonts are configured only on the software path; with the OpenGL renderer no Computer
        // Modern fonts are set up.
        if(!lOpenGLRenderer) //software
        {
            try {
                // configure fonts
                FOPFontConfigurator.configurePDFFonts(lOutputGraphics, aContainer);
            }
            catch(ConfigurationException e){
                // The graphics was already created and writes to the stream, so it is disposed
                // before the error is rethrown.
                if (lOutputGraphics != null) {
                    lOutputGraphics.dispose();
                }
                throw new OutputProcessingException(e);
            }
        }

        // set up context
        GraphicContext lContext = new GraphicContext();
        lOutputGraphics.setGraphicContext(lContext);

        // set origin to proper location on paper.
        Rectangle2D lPaperPosInches = PrintUtilities.pagePositionToJavaPosition(
                aJob.getPaperSize(),aJob.getPaperPosition());
        // The paper position is in inches, so multiplying by the device DPI of 576 converts it
        // into device units; 1 inch moves the origin by 576.
        lOutputGraphics.translate(lPaperPosInches.getX() * lOutputGraphics.getDeviceDPI(),
                                  lPaperPosInches.getY() * lOutputGraphics.getDeviceDPI());

        //set up paper (source position) geometry
        Rectangle2D lPaperPos = aJob.getPaperPositionInPoints();
        Rectangle2D lGraphicsSource = new Rectangle2D.Double(0,0,
                lPaperPos.getWidth(),lPaperPos.getHeight());
       PrintUtilities.setGraphicsPosition(lOutputGraphics, aJob.getSourceSize(), lGraphicsSource);

        // Every filter category is mapped to "null" so fonts, content, metadata and images are all
        // written uncompressed.
        if (fDontCompressPDF)
        {
            // use null filters so that no stream is compressed
            PDFDocument lDoc = lOutputGraphics.getPDFDocument();
            List<String> lNullFilters = new ArrayList<String>();
            lNullFilters.add("null");
            lDoc.getFilterMap().put("default", lNullFilters);
            lDoc.getFilterMap().put("font", lNullFilters);
            lDoc.getFilterMap().put("content", lNullFilters);
            lDoc.getFilterMap().put("metadata", lNullFilters);
            lDoc.getFilterMap().put("image", lNullFilters);
        }

        // Order of wrapping matters: the outermost decorator sees calls first, so text handling
        // runs before pen offsets, image scaling and the fallback image drawing, which sit closest
        // to the PDF graphics.
        Graphics2D lG2 = lOutputGraphics;
        
        // Add in the rendered image drawing graphics so we
        // can draw the software fallback for anything we can't
        // handle in the image graphics.
        lG2 = new RenderedImageDrawingGraphics2D(lG2);
            
        // add in Image scaling graphics so we can interpolate images
        // that we overscale and underscale
        lG2 = new ImageScalingGraphics2D(lG2);
        
        // Add in the pen offset graphics, and then the text rendering graphics
        lG2 = new PenOffsetGraphics2D(lG2);
        return new TextRenderingGraphics2D(lG2);

    }

    @Override
    public void startPage(MPrintJob aJob, Graphics aGraphics, OutputStream aStream)
    {
        ((PDFDocumentGraphics2D) ((Graphics2DDecorator) aGraphics).getUndecoratedGraphics()).
                nextPage();
    }

    @Override
    public void endPage(Graphics aGraphics, OutputStream aStream)
    {
        // Nothing to do here.
    }

    @Override
    public void endJob(Graphics aGraphics, OutputStream aStream)
            throws OutputProcessingException
    {
        try{
            ((PDFDocumentGraphics2D) ((Graphics2DDecorator) aGraphics).getUndecoratedGraphics()).finish();
        } catch (IOException e) {
            throw new OutputProcessingException(e);
        }
    }

    /**
     * A PDFDocumentGraphics2D where all stream output goes to the given OutputStream. 
     * The resulting object should function just like the superclass other than where 
     * the bytes are ultimately written.
     * Page content is written out in chunks as the buffer grows.
     */
    private static class MWPDFGraphics2D extends PDFDocumentGraphics2D
    {
        /** Used to cache graphics state that is shared across all instances of a single job  */
        private GraphicsState fGraphicsState;
        /** Limit on size of single stream buffered before writing to stream */
        private static final int sSingleStreamLimit = 1000000;
        
        public MWPDFGraphics2D(boolean aOpenGLRenderer, OutputStream aOutput,
                int aTargetWidth, int aTargetHeight) throws IOException
        {
            super(aOpenGLRenderer, aOutput, aTargetWidth, aTargetHeight);
            
            fGraphicsState = new GraphicsState();
            fGraphicsState.fOutput = aOutput;
            configureGraphics();
        }

        /** Create a new graphics object taking graphics state from the one passed */
        public MWPDFGraphics2D(MWPDFGraphics2D aGraphics) 
        {
            super(aGraphics);
            // Copies share one GraphicsState, so all graphics of a job append to the same page
            // contents array and report to the same output and error.
            fGraphicsState = aGraphics.fGraphicsState;
            configureGraphics();
        }

        private void configureGraphics()
        {
            // Always print at 8 times screen resolution
            setDeviceDPI(72.0f*8.0f);
        }
        
        /**
         * @return A fully configured copy of this PDFDocumentGraphics2D
         */
        @Override
        public Graphics create()
        {
            // Flushes pending state, and possibly a large buffer, into the stream before the copy
            // starts drawing.
            preparePainting();
            return new MWPDFGraphics2D(this);
        }

        /* 
         * Our only difference to handling starting a page is to construct the page contents object
         */
        @Override
        protected void startPage() throws IOException {
            super.startPage();
            fGraphicsState.fPageContents = new PDFArray();
        }
        
        /* 
         * Our changes to closePage are that we add the fPageContents and the contents
         * to the registry. Then we finish up by disposing of and clearing the
         * current page.
         */
        protected void closePage()
        {
            PDFContext lPDFContext = getPDFContext();

            if (!lPDFContext.isPagePending())
            {
                return;
            }

            // Closes the graphics state saved at page start; it must be appended before the final
            // chunk is captured or it would be lost.
            getBuffer().append("Q\n");
            
            // Captures the remaining buffer as the last content chunk, so the contents array is
            // complete before it is attached to the page.
            captureContentStream();

            // Register the array of pieces of content for the page.
            getPDFDocument().registerObject(fGraphicsState.fPageContents);
            // Assign that array to the contents of the page.
            lPDFContext.getCurrentPage().put("Contents", fGraphicsState.fPageContents);
            
            //Now the page is "complete"
            PDFAnnotList lAnnotList = lPDFContext.getCurrentPage().getAnnotations();
            if (lAnnotList != null)
            {
                //Make sure all annotations go into the PDF
                getPDFDocument().addObject(lAnnotList);
            }

            // Add the page to the document
            getPDFDocument().addObject(lPDFContext.getCurrentPage());

            // now there is no page pending
            lPDFContext.clearCurrentPage();
        }

        @Override
        public void finish() throws IOException
        {
            super.finish();
            
            // Only the last stored write error is reported, and only after the superclass has
            // finished the document.
            if(fGraphicsState.fStreamWriteIOError != null)
                throw fGraphicsState.fStreamWriteIOError;
        }
        
        @Override
        protected void preparePainting() 
        {
            super.preparePainting();
            // Once the buffer passes 1,000,000 characters it is written out as a separate stream,
            // so one page can become several content streams instead of one large in-memory
            // buffer.
            if (getBuffer().length() > sSingleStreamLimit)
            {
                captureContentStream();
            }
        }

        private void captureContentStream()
        {
            //PDF code can put entire page in one stream,
            //but we don't have to do that, we can divide the page up
            //into smaller digestible bits to avoid holding on large amounts
            //of memory.

            // Marry together the current stream of drawing instructions with 
            // a PDF stream object.
            PDFStream lContent = getPDFDocument().getFactory().makeStream(
                PDFFilterList.CONTENT_FILTER, false);
            lContent.add(getString());

            // Clear the current drawing instructions gathered.
            getBuffer().setLength(0);
            
            // Add the content.
            getPDFDocument().registerObject(lContent);
            fGraphicsState.fPageContents.add(new PDFReference(lContent));
            try {
                // Write errors cannot be thrown from here because preparePainting does not declare
                // IOException; the error is stored and rethrown by finish.
                getPDFDocument().output(fGraphicsState.fOutput);
            } catch (IOException ioe){
                fGraphicsState.fStreamWriteIOError = ioe;
            }
        }
    }
        
    private static class GraphicsState {

        /** Contains the list of contents associated with this page */
        private PDFArray fPageContents = null;

        /** The stream where the output should go */
        private OutputStream fOutput = null;
        
        /** Externally managed, report errors when writing stream */
        public IOException fStreamWriteIOError = null;  
    }
    
}
