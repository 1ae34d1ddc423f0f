/*
 * Renders a print job as SVG through Batik. startJob builds an SVG DOM document and an
 * SVGGraphics2D sized to the job's desired width and height. It wraps that graphics in pen-offset,
 * texture-limiting and paint-converting decorators and returns the outermost one, so every drawing
 * call passes through the chain into the SVG document. startPage and endPage do nothing. endJob
 * must receive the graphics returned by startJob; it relies on getUndecoratedGraphics yielding the
 * SVGGraphics2D, streams the SVG as UTF-8, and wraps every I/O failure in
 * OutputProcessingException.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class BatikSVGVectorStrategy implements VectorStrategy {
	
	public Graphics startJob(MPrintJob printJob, OutputStream os, FigurePanelContainer figureContainer) {
		
		// set up document
        DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
        Document svgDocument = domImpl.createDocument(null, "svg", null);
        SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(svgDocument);
        // Fonts used by text are embedded as SVG font definitions instead of being referenced by
        // name.
        ctx.setEmbeddedFontsOn(true);
        
        // get OpenGL state
        boolean openGLRenderer = printJob.isOpenGLRenderer();
        // The second argument is Batik's textAsShapes flag, so with the OpenGL renderer text is
        // written as outlined shapes rather than SVG text elements.
        SVGGraphics2D svgGraphics = new SVGGraphics2D(ctx, openGLRenderer);

        // set target measurements
        int targetWidth = printJob.getDesired_Width();
		int targetHeight = printJob.getDesired_Height();
		svgGraphics.setSVGCanvasSize( new Dimension(targetWidth,targetHeight));

		// set up graphics chain
		PenOffsetGraphics2D penOffsetGraphics = new PenOffsetGraphics2D(svgGraphics);
		TextureLimitingGraphics2D driverGraphics = new TextureLimitingGraphics2D(penOffsetGraphics, 0);
		
        Graphics limitedGraphics = new PaintConvertingGraphics2D(driverGraphics);
		return limitedGraphics;

	}

	public void startPage(MPrintJob printJob, Graphics gfx, OutputStream os) {
		// do nothing
	}

	public void endPage(Graphics g, OutputStream os) {
		// do nothing
	} 
	
	public void endJob(Graphics g, OutputStream os) throws OutputProcessingException {
		
		Graphics2DDecorator decoratedGraphics = (Graphics2DDecorator) g;
		Graphics undecoratedGraphics = g;
		if (decoratedGraphics != null) {			
			undecoratedGraphics = decoratedGraphics.getUndecoratedGraphics();
		}
		
		// This cast fails unless the unwrapped graphics is the SVGGraphics2D that startJob
		// created.
		SVGGraphics2D svgGraphics = (SVGGraphics2D) undecoratedGraphics;

		Writer out;

		try {
			out = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		} catch (IOException e) {
			throw new OutputProcessingException(e);
		}

		try {
			// The second argument asks Batik to write styling as CSS style attributes.
			svgGraphics.stream(out, true);
		} catch (SVGGraphics2DIOException e) {
			throw new OutputProcessingException(e);
		}

		try {
			// The flush is required because the BufferedWriter may still hold output; the stream
			// is not closed, so the caller keeps ownership of it.
			out.flush();
		} catch (IOException e) {
			throw new OutputProcessingException(e);
		}
 	}

}
