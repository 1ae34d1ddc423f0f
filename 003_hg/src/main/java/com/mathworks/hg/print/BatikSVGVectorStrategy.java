/*
 * Produces SVG through Batik. startJob builds an empty SVG DOM document and an SVGGraphics2D
 * canvas sized to the job's desired width and height, then wraps it in a chain of decorators and
 * returns the outermost one for drawing. The page hooks do nothing, so a job is one SVG document.
 * endJob needs the Graphics that startJob returned, because it casts it back to
 * Graphics2DDecorator to reach the SVGGraphics2D, and then writes the whole document to the output
 * as UTF-8.
 */
package com.mathworks.hg.print;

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

public class BatikSVGVectorStrategy extends BaseVectorStrategy {

    @Override
    public Graphics startJob(MPrintJob printJob, OutputStream output, Exportable exportable)
    {
        // Get a DOMImplementation.
        DOMImplementation domImpl =
             GenericDOMImplementation.getDOMImplementation();

        // Create an instance of org.w3c.dom.Document.
        Document document = domImpl.createDocument(null, "svg", null);

        // Create a generator context.
        SVGGeneratorContext svgGenCtx =
                SVGGeneratorContext.createDefault(document);

        // Asks the Batik generator to embed font data for the text drawn, so the SVG does not
        // depend on fonts installed where it is viewed.
        svgGenCtx.setEmbeddedFontsOn(true);

        // True when the job uses the OpenGL renderer or contains TeX; it is passed as the second
        // argument of Batik's SVGGraphics2D constructor, which controls whether text is written as
        // shapes.
        boolean shouldConvertToBitmap =
            printJob.isOpenGLRenderer() || printJob.getContainsTex();
        SVGGraphics2D svgGraphics = new SVGGraphics2D(svgGenCtx, shouldConvertToBitmap);

        // The job's desired pixel size becomes the SVG canvas size.
        int desiredWidth = printJob.getDesired_Width();
        int desiredHeight = printJob.getDesired_Height();
        Dimension d = new Dimension(desiredWidth, desiredHeight);
        svgGraphics.setSVGCanvasSize(d);

        // PenOffsetGraphics2D wraps the SVG canvas directly, ImageUpsamplingGraphics2D is added
        // only when texture enhancement is on, and TextureLimitingGraphics2D then
        // PaintConvertingGraphics2D go outside; drawing calls enter at the outermost layer.
        Graphics2DDecorator g2d = new PenOffsetGraphics2D(svgGraphics);
        if (printJob.getEnhanceTextures()) {
            g2d = new ImageUpsamplingGraphics2D(g2d);
        }
        TextureLimitingGraphics2D textureLimited = new TextureLimitingGraphics2D(g2d, 0);

        return new PaintConvertingGraphics2D(textureLimited);
    }

    @Override
    public void startPage(MPrintJob printJob, Graphics g, OutputStream output)
    {
    }

    @Override
    public void endPage(Graphics g, OutputStream output)
    {
    }

    @Override
    public void endJob(Graphics g, OutputStream output)
        throws OutputProcessingException
    {
        // With no graphics or no output stream, endJob writes nothing and returns without an
        // error.
        if (g == null || output == null) {
            return;
        }
        // get the undecorated svg graphics so that every thing can be writted
        SVGGraphics2D svgGraphics = (SVGGraphics2D) ((Graphics2DDecorator) g).getUndecoratedGraphics();

        // Finally, stream out SVG to the given output stream using
        // UTF-8 encoding.
        boolean useCSS = true; // we want to use CSS style attribute
        // The writer is buffered, so the SVG only reaches the output stream at the flush below;
        // the stream itself is left open for the caller.
        Writer out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
        } catch (IOException ex) {
            throw new OutputProcessingException(ex);
        }

        try {
            // With useCSS true, Batik writes styling as a CSS style attribute instead of separate
            // presentation attributes.
            svgGraphics.stream(out, useCSS);
        } catch (SVGGraphics2DIOException ex) {
            throw new OutputProcessingException(ex);
        }
        try {
            // Without this flush, text still held in the BufferedWriter would be lost, since the
            // writer is never closed here.
            out.flush();
        } catch (IOException ex) {
            throw new OutputProcessingException(ex);
        }
    }
}
