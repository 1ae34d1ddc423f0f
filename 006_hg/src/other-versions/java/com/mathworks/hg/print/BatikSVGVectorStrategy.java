/*
 * Produces SVG output through Batik. startJob builds an SVGGraphics2D sized to the job's desired
 * width and height and wraps it in a chain of decorators, and endJob unwraps that chain to reach
 * the SVGGraphics2D and streams the document as UTF-8. Pages are not supported, so all drawing
 * lands on the single canvas created at job start.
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

public class BatikSVGVectorStrategy extends BaseVectorStrategy {
    public BatikSVGVectorStrategy() {
    }

    public Graphics startJob(MPrintJob job, OutputStream output, FigurePanelContainer figureContainer) {
        DOMImplementation domImpl =
                GenericDOMImplementation.getDOMImplementation();
   
        Document document = domImpl.createDocument(null, "svg", null);

        // Create an instance of the SVG Generator.
        SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
        ctx.setEmbeddedFontsOn(true);

        // Rasterize when the figure uses OpenGL or contains TeX
        boolean doSVGRasterization = job.isOpenGLRenderer() || job.getContainsTex();
        
        // The second argument is true when the job uses the OpenGL renderer or contains TeX.
        SVGGraphics2D g2d = new SVGGraphics2D(ctx, doSVGRasterization);
       
        int width = job.getDesired_Width();
        int height = job.getDesired_Height();  

        g2d.setSVGCanvasSize(new Dimension(width, height));

        // The wrapping order is pen offset innermost, optional upsampling, texture limiting with
        // 0, then paint conversion outermost; endJob depends on getUndecoratedGraphics reaching
        // back through this chain to the SVGGraphics2D.
        Graphics2DDecorator decorator = new PenOffsetGraphics2D(g2d);

        if (job.getEnhanceTextures()) {
            decorator = new ImageUpsamplingGraphics2D(decorator);
        }
        TextureLimitingGraphics2D g2d_wrapper = new TextureLimitingGraphics2D(decorator, 0);

        return new PaintConvertingGraphics2D(g2d_wrapper);
    }

    public void  startPage(MPrintJob job, Graphics g, OutputStream output) {
        // Not Supported
    }

    public void endPage(Graphics g, OutputStream output) {
        // Not supported
    }

    public void endJob(Graphics g, OutputStream output) throws OutputProcessingException {

        // A null graphics or stream makes endJob write nothing.
        if (g != null && output != null) {
            // The cast only succeeds for the decorator chain returned by startJob.
            SVGGraphics2D g2d = (SVGGraphics2D)((Graphics2DDecorator) g).getUndecoratedGraphics();

            Writer out;
            try {
                // An unsupported encoding surfaces as an IOException and is wrapped like the other
                // failures.
                out = new BufferedWriter(new OutputStreamWriter(output, "UTF-8")); //;NON-NLS-1$
            } catch (IOException ex) {
                throw new OutputProcessingException(ex);
            }

            try {
                g2d.stream(out, true);
            } catch (SVGGraphics2DIOException ex) {
                throw new OutputProcessingException(ex);
            }
        
            try {
                // Flushing pushes the buffered text into the caller's stream; the writer is not
                // closed, so the stream stays open for the caller.
                out.flush();
            } catch (IOException ex) {
                throw new OutputProcessingException(ex); 
            }
        }
    }
}
