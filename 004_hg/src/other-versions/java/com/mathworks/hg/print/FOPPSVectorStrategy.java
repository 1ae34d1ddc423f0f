/*
 * Writes figure print output as PostScript through FOP's PostScript graphics, following the
 * VectorStrategy order: startJob, then endPage for each page, then endJob. startJob chooses
 * between Computer Modern text and outlined text, sets up the document on a stream that rewrites
 * output, and returns a decorator chain with an MWPSGraphics2D at its core. endPage and endJob
 * unwrap that chain to reach the root document. For a tight bounding box, the outermost decorator
 * records drawn extents in bboxCapture, and BBoxPSGenerator defers the BoundingBox comment to the
 * trailer, where it writes the recorded values.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.fop.apps.FOPException;
import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.ps.PSDocumentGraphics2D;
import org.apache.xmlgraphics.ps.DSCConstants;
import org.apache.xmlgraphics.ps.PSGenerator;

public class FOPPSVectorStrategy implements VectorStrategy {

    /**
     * Applied to every PSGenerator through MWPSDocumentGraphics2D.setPSGenerator.
     */
    private int fLanguageLevel = 3;

    /**
     * Set up a new VectorStrategy.
     * @param languageLevel The PS language level for generation.
     */
    public FOPPSVectorStrategy(int languageLevel) {
        fLanguageLevel = languageLevel;
    }

    public int getLanguageLevel() {
        return fLanguageLevel;
    }

    /**
     * Set on each startJob: the capture decorator when a tight bounding box is requested,
     * otherwise null. BBoxPSGenerator reads it when the trailer is written, so it must refer to
     * the current job until endJob finishes.
     */
    protected BoundingBoxCaptureGraphics bboxCapture = null;

    /**
     * These are protected hooks, so subclasses can change the document class, page size and output
     * origin that startJob uses.
     */
    protected AbstractPSDocumentGraphics2D createGraphics(boolean textAsShapes, int languageLevel, boolean isTightBBox) {
        return new MWPSDocumentGraphics2D(textAsShapes, languageLevel, isTightBBox);
    }

    protected Dimension getDocumentSize(MPrintJob pfContextJob) {
        return pfContextJob.getRoundedPaperSizeInPoints();
    }

    protected Point2D getOutputOrigin(MPrintJob pfContextJob) {
        Rectangle2D r = pfContextJob.getPaperPositionInPoints();
        return new Point2D.Double(r.getX(), r.getY());
    }

    @Override
    public Graphics startJob(MPrintJob pfContextJob,
            final OutputStream userStream,
            FigurePanelContainer targetContainer) throws OutputProcessingException {

        FigurePanelContainer fpc = targetContainer;

        AbstractPSDocumentGraphics2D psGraphics;

        // If we don't have the Tex fonts, or use the OpenGL renderer, use outlined text.
        boolean outlineText = !FOPFontConfigurator.canLoadTexFonts() || pfContextJob.isOpenGLRenderer();

        // textAsShapes equals outlineText, so with outlining, glyphs become paths and no font
        // configuration is needed.
        psGraphics = createGraphics(outlineText, fLanguageLevel, pfContextJob.getPostScriptTightBBox());

        if (!outlineText) {
            try {
                // Installs a text handler backed by the Computer Modern fonts the figure uses; a
                // FOPException aborts the job.
                FOPFontConfigurator.configurePSFonts(psGraphics, fpc);
            } catch (FOPException e) {
                throw new OutputProcessingException(e);
            }
        }

        // All output passes through this stream. The same object is later handed to MWPSGraphics2D
        // through setCMYKStreamFixer.
        final StringReplaceOutputStream fixupStream = new StringReplaceOutputStream(userStream);
        OutputStream renderingStream = fixupStream;

        Dimension pfContextJobRoundedPaperSizeInPoints = getDocumentSize(pfContextJob);
        try {
            // Writes the file header. With a tight bounding box, MWPSDocumentGraphics2D installs
            // BBoxPSGenerator here, before this job's bboxCapture is assigned; the generator reads
            // that field only at the trailer.
            psGraphics.setupDocument(renderingStream, (int) pfContextJobRoundedPaperSizeInPoints.width, (int) pfContextJobRoundedPaperSizeInPoints.height);
        } catch (IOException e) {
            throw new OutputProcessingException(e);
        }

        psGraphics.setGraphicContext(new GraphicContext());
        Point2D outOrigin = getOutputOrigin(pfContextJob);
        Rectangle2D pageRect = pfContextJob.getPaperPositionInPoints();
        // The rectangle keeps the size of the paper position but takes its corner from
        // getOutputOrigin, which by default is that same rectangle's corner.
        Rectangle2D.Double totalPageRect = new Rectangle2D.Double(
                outOrigin.getX(), outOrigin.getY(), pageRect.getWidth(), pageRect.getHeight());
        Rectangle2D r = PrintUtilities.pagePositionToJavaPosition(pfContextJobRoundedPaperSizeInPoints, totalPageRect);
        PrintUtilities.setGraphicsPosition(psGraphics, pfContextJob.getSourceSize(), r);

        // create goes through MWPSDocumentGraphics2D.create, which wraps the result, so with the
        // default document class the instanceof check holds.
        Graphics graphics = psGraphics.create();
        if (graphics instanceof MWPSGraphics2D)
            ((MWPSGraphics2D)graphics).setCMYKStreamFixer(fixupStream);

        // Wrapping goes innermost first, ending in PaintConvertingGraphics2D, which the
        // bounding-box capture may wrap in turn. endPage and endJob rely on getUndecoratedGraphics
        // reaching the MWPSGraphics2D at the bottom.
        RenderedImageDrawingGraphics2D renderedImageDrawingGraphics2D = new RenderedImageDrawingGraphics2D(graphics);
        ImageScalingGraphics2D imageScalingGraphics2D = new ImageScalingGraphics2D(renderedImageDrawingGraphics2D);
        PenOffsetGraphics2D penOffsetGraphics2D = new PenOffsetGraphics2D(imageScalingGraphics2D);
        TextureLimitingGraphics2D textureLimitingGraphics2D = new TextureLimitingGraphics2D(penOffsetGraphics2D);
        ColorConvertingGraphics2D colorConvertingGraphics2D = new ColorConvertingGraphics2D(
                textureLimitingGraphics2D, new ImageAlphaConverter());
        PaintConvertingGraphics2D paintConvertingGraphics2D = new PaintConvertingGraphics2D(colorConvertingGraphics2D);

        Graphics2DDecorator root;
        if (pfContextJob.getPostScriptTightBBox()) {
            bboxCapture = new BoundingBoxCaptureGraphics(paintConvertingGraphics2D, getDocumentSize(pfContextJob));
            root = bboxCapture;
        } else {
            bboxCapture = null;
            root = paintConvertingGraphics2D;
        }
        return root;
    }

    @Override
    public void startPage(MPrintJob pfContextJob,
            Graphics pfContextGraphics,
            OutputStream userStream) throws OutputProcessingException {
    }

    @Override
    public void endPage(Graphics graphics,
            OutputStream userStream) throws OutputProcessingException {
        Graphics2DDecorator wrapper = (Graphics2DDecorator)graphics;
        MWPSGraphics2D mwpsGraphics = (MWPSGraphics2D)wrapper.getUndecoratedGraphics();
        AbstractPSDocumentGraphics2D g2d = mwpsGraphics.getRootDocument();

        try {
            // Pages advance when each page ends, unlike the PDF strategy, which advances at page
            // start; startPage does nothing here.
            g2d.nextPage();
        } catch (IOException e) {
            throw new OutputProcessingException(e);
        }
    }

    @Override
    public void endJob(Graphics graphics,
            OutputStream userStream) throws OutputProcessingException {
        Graphics2DDecorator wrapper = (Graphics2DDecorator)graphics;
        MWPSGraphics2D mwpsGraphics = (MWPSGraphics2D)wrapper.getUndecoratedGraphics();
        AbstractPSDocumentGraphics2D g2d = mwpsGraphics.getRootDocument();

        try {
            // finish completes the document; the BoundingBox deferred by BBoxPSGenerator is
            // written when the trailer comment passes through it.
            g2d.finish();
        } catch (IOException e) {
            throw new OutputProcessingException(e);
        }
    }

    /** Applies the requested PS language level to its generator and can defer the BoundingBox to the trailer. */
    private class MWPSDocumentGraphics2D extends PSDocumentGraphics2D {
        private int fLanguageLevel = 3;
        private boolean fTightBBox = true;

        public MWPSDocumentGraphics2D(boolean textAsShapes, int languageLevel, boolean isTightBBox) {
            super(textAsShapes);
            fLanguageLevel = languageLevel;
            fTightBBox = isTightBBox;
        }

        @Override
        public void setupDocument(OutputStream os, int width, int height) throws IOException {

            // Without a tight box, the library setup runs unchanged. With one, the size and page
            // fields are reset and a BBoxPSGenerator is installed before writeFileHeader, so the
            // header's BoundingBox goes through its override.
            if (!fTightBBox)
                super.setupDocument(os, width, height);
            else {
                this.width = width;
                this.height = height;

                this.pagecount = 0;
                this.pagePending = false;

                PSGenerator gen = new BBoxPSGenerator(os);
                setPSGenerator(gen);

                writeFileHeader();
            }
        }

        @Override
        public void setPSGenerator(PSGenerator generator) {
            // Setting the level before delegating applies it to the generators from both setup
            // paths.
            generator.setPSLevel(fLanguageLevel);
            super.setPSGenerator(generator);
        }

        // Ensure that all graphics from this PS document are wrapped.
        @Override
        public Graphics create() {
            return MWPSGraphics2D.createFromGraphics(super.create(), this);
        }
    }

    /**
     * Installed only on the tight-box path, where startJob has assigned bboxCapture before finish
     * writes the trailer.
     */
    protected class BBoxPSGenerator extends PSGenerator {
        BBoxPSGenerator(OutputStream out) {
            super(out);
        }

        @Override
        public void writeDSCComment(String comment) throws IOException {
            super.writeDSCComment(comment);
            // Right after the Trailer comment, the measured box is written. A null array from the
            // capture writes nothing, leaving only the (atend) marker.
            if (comment.equals(DSCConstants.TRAILER)) {
                Integer[] bbox = bboxCapture.getBBoxArray();
                if (bbox != null) {
                    super.writeDSCComment(DSCConstants.BOUNDING_BOX, bbox);
                }
            }
        }

        @Override
        public void writeDSCComment(String comment, Object[] params) throws IOException {
            // Any BoundingBox written with parameters, such as the header's, becomes (atend),
            // which points readers to a box after the trailer. The single-argument method above
            // bypasses this by calling super directly.
            if (comment.equals(DSCConstants.BOUNDING_BOX)) {
                super.writeDSCComment(DSCConstants.BOUNDING_BOX,
                        new Object[] { DSCConstants.ATEND });
            } else {
                super.writeDSCComment(comment, params);
            }
        }
    }
}
