/*
 * Writes figure print output as PDF by driving a FOP PDFDocumentGraphics2D through the
 * VectorStrategy calls. startJob creates and positions the document and returns it wrapped in a
 * chain of Graphics2D decorators. startPage then advances the page, and endJob finishes the
 * document. Both later calls reach the PDF graphics by unwrapping the decorator, so they must
 * receive the exact object that startJob returned.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.fop.pdf.PDFDocument;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

public class FOPPDFVectorStrategy implements VectorStrategy {

	/**
	 * When true, every PDF stream category is written uncompressed; the public constructor leaves
	 * it false.
	 */
	private boolean fDontCompressPDF = false;

	public FOPPDFVectorStrategy() {
		this(false);
	}

	private FOPPDFVectorStrategy(boolean dontCompressPDF) {
		fDontCompressPDF = dontCompressPDF;
	}

	@Override
    public Graphics startJob(MPrintJob pfContextJob,
            OutputStream outputStream,
            FigurePanelContainer targetContainer) throws OutputProcessingException {

		PDFDocumentGraphics2D vectorGraphics = null;
		Dimension pageSize = pfContextJob.getRoundedPaperSizeInPoints();
		boolean needOpenglrRenderer = pfContextJob.isOpenGLRenderer();

		try {
			vectorGraphics = new PDFDocumentGraphics2D(needOpenglrRenderer,
                    outputStream,
					pageSize.width,
                    pageSize.height);
		} catch (IOException e) {
			throw new OutputProcessingException(e);
		}

		// Fonts are only configured when not using the OpenGL renderer
		if (!needOpenglrRenderer) {
			// A ConfigurationException from font setup disposes the partly built graphics before
			// it is rethrown as an OutputProcessingException.
			try {
				FOPFontConfigurator.configurePDFFonts(vectorGraphics, targetContainer);
	        } catch (ConfigurationException e) {
	        	if (vectorGraphics != null)
	        		vectorGraphics.dispose();
	            throw new OutputProcessingException(e);
	        }
		}

		vectorGraphics.setGraphicContext(new GraphicContext());
        Rectangle2D pagePosition = PrintUtilities.pagePositionToJavaPosition(pfContextJob.getPaperSize(), pfContextJob.getPaperPosition());
		// The page-position offset is scaled by the device DPI before translating.
		vectorGraphics.translate(pagePosition.getX() * vectorGraphics.getDeviceDPI(), pagePosition.getY() * vectorGraphics.getDeviceDPI());
		Rectangle2D pageRect = pfContextJob.getPaperPositionInPoints();
        Rectangle2D.Double r2d = new Rectangle2D.Double(0, 0, pageRect.getWidth(), pageRect.getHeight());
        PrintUtilities.setGraphicsPosition(vectorGraphics, pfContextJob.getSourceSize(), r2d);

		// Disable compression of all PDF streams.
		if (fDontCompressPDF) {
			PDFDocument pdfDocument = vectorGraphics.getPDFDocument();
			ArrayList<String> filters = new ArrayList<String>();
			// The single filter named null, set for each of the five stream types, replaces the
			// default compression filters.
			filters.add("null");
			pdfDocument.getFilterMap().put("default", filters);
			pdfDocument.getFilterMap().put("font", filters);
			pdfDocument.getFilterMap().put("content", filters);
			pdfDocument.getFilterMap().put("metadata", filters);
			pdfDocument.getFilterMap().put("image", filters);
		}

		// Wrapping goes innermost first, so drawing calls pass through text rendering, pen offset,
		// image scaling and rendered-image handling before they reach the PDF graphics.
		RenderedImageDrawingGraphics2D renderedImageDrawingGraphics2D = new RenderedImageDrawingGraphics2D(vectorGraphics);
		ImageScalingGraphics2D imageScalingGraphics2D = new ImageScalingGraphics2D(renderedImageDrawingGraphics2D);
		PenOffsetGraphics2D penOffsetGraphics2D = new PenOffsetGraphics2D(imageScalingGraphics2D);
        TextRenderingGraphics2D textRenderingGraphics2D = new TextRenderingGraphics2D(penOffsetGraphics2D);
		return textRenderingGraphics2D;
	}

    @Override
	public void startPage(MPrintJob pfContextJob,
	                      Graphics graphics,
	                      OutputStream outputStream) {
		Graphics2DDecorator wrapper = (Graphics2DDecorator)graphics;
		// getUndecoratedGraphics reaches the PDFDocumentGraphics2D beneath the chain from
		// startJob; any other Graphics makes these casts fail.
		PDFDocumentGraphics2D pdfDocumentGraphics2D = (PDFDocumentGraphics2D)wrapper.getUndecoratedGraphics();
		pdfDocumentGraphics2D.nextPage();
	}

    @Override
	public void endPage(Graphics pfContextJob, OutputStream outputStream) {
	}

    @Override
	public void endJob(Graphics graphics, OutputStream outputStream) throws OutputProcessingException {
		Graphics2DDecorator wrapper = (Graphics2DDecorator) graphics;
		PDFDocumentGraphics2D pdfDocumentGraphics2D = (PDFDocumentGraphics2D)wrapper.getUndecoratedGraphics();
		try {
			// finish writes the rest of the PDF to the stream. endPage does nothing, because pages
			// advance in startPage.
			pdfDocumentGraphics2D.finish();
		} catch (IOException e) {
			throw new OutputProcessingException(e);
		}
	}
}
