/*
 * Produces SVG output through Apache Batik. startJob builds an SVG DOM and a drawing surface
 * wrapped in decorators, drawing during the job collects into that DOM, and endJob writes the
 * whole document to the stream at once. Because nothing is written per page, the page hooks do
 * nothing.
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
import org.w3c.dom.Document;

public class BatikSVGVectorStrategy extends BaseVectorStrategy {

    public BatikSVGVectorStrategy()
    {
        super();
    }

    public Graphics startJob(MPrintJob newPrintJob, OutputStream outStream, FigurePanelContainer figure)
    {
        Document doc = GenericDOMImplementation.getDOMImplementation().createDocument(null,"svg",null);
        SVGGeneratorContext svgGenContext = SVGGeneratorContext.createDefault(doc);
        svgGenContext.setEmbeddedFontsOn(true);
        // The flag is Batik's text-as-shapes option, so text is drawn as outlines for
        // OpenGL-rendered output or output containing TeX.
        SVGGraphics2D svgG2D = new SVGGraphics2D(svgGenContext, newPrintJob.isOpenGLRenderer() || newPrintJob.getContainsTex());
        int inWid = newPrintJob.getDesired_Width();
        int inHgt = newPrintJob.getDesired_Height();
        // Canvas size comes straight from the job's desired width and height.
        svgG2D.setSVGCanvasSize(new Dimension(inWid, inHgt));
        //Decorator Graphics2D to offset shapes that are stroked with a pen
        PenOffsetGraphics2D penGraphics = new PenOffsetGraphics2D(svgG2D);
        //Decorator Graphics2D to limit paints requiring texture caching
        TextureLimitingGraphics2D textureGraphics = new TextureLimitingGraphics2D(penGraphics, 0);
        // Callers get the outermost decorator; drawing passes through paint conversion, then
        // texture limiting, then pen offset before reaching the SVG graphics.
        return(new PaintConvertingGraphics2D(textureGraphics));
    }
    public void startPage(MPrintJob p, Graphics g, OutputStream out) { }
    public void endPage(Graphics g, OutputStream out) { }
    public void endJob(Graphics g, OutputStream outStream)  throws OutputProcessingException
    {
        // Expects the decorated graphics returned by startJob; getting back to the SVG graphics is
        // needed to call stream on it.
        Graphics2DDecorator dGraphics = (Graphics2DDecorator)g;
        if (dGraphics != null)
        {
            g = dGraphics.getUndecoratedGraphics();
        }
        SVGGraphics2D svgG2D = (SVGGraphics2D)g;
        Writer svgWriter=null;
        try
        {
            svgWriter = new BufferedWriter(new OutputStreamWriter(outStream,"UTF-8"));
        }
        catch (IOException e)
        {
            throw new OutputProcessingException(e);
        }
        try
        {
            // Serializes the full document; true asks Batik to emit styling as CSS style
            // attributes.
            svgG2D.stream(svgWriter, true);
        }
        catch (SVGGraphics2DIOException e)
        {
            throw new OutputProcessingException(e);
        }
        try
        {
            // The writer is flushed but not closed, so the caller keeps ownership of the output
            // stream.
            svgWriter.flush();
        }
        catch (IOException e)
        {
            throw new OutputProcessingException(e);
        }
    }

}
