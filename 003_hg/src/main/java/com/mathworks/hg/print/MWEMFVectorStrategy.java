/*
 * Writes figure output as an EMF metafile through a temporary file. startJob configures how text
 * is drawn, creates the temp file, sizes the page and returns layered Graphics2D wrappers around
 * the EMF graphics. The page hooks do nothing. endJob has to receive the Graphics that startJob
 * returned: it unwraps it to reach the document, closes it, streams either logged actions or the
 * file bytes to the output and deletes the temp file.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.print.metafile.EMFDocument;
import com.mathworks.hg.print.metafile.EMFGraphics2D;
import com.mathworks.hg.print.metafile.EMFWriter;
import com.mathworks.hg.print.metafile.LogEMFWriter;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class MWEMFVectorStrategy extends BaseVectorStrategy
{
    private Rectangle2D getBoundingBox(MPrintJob job, Exportable aExportable)
    {
        return new BoundingBoxUtilities(job, aExportable).getBBoxInInches();
    }

    @Override
    public Graphics startJob(MPrintJob job, OutputStream outStream, Exportable aExportable)
        throws OutputProcessingException
    {
        EMFDocument document = createDocument();
        // With OpenGL, all text is drawn as shapes; otherwise text stays text except fonts from
        // getCMFontNames, which are forced to shapes.
        if(job.isOpenGLRenderer())
            document.setTextAsShapes(true);
        else
        {
            document.setTextAsShapes(false);
            for (String name: FOPFontConfigurator.getCMFontNames())
               document.setTextAsShapes(name, true);
        }

        File emfFile = null;
        try
        {
            // A null suffix gives the default ".tmp" suffix, and a null directory uses the system
            // temp directory; an IOException leaves emfFile null, which is reported below.
            emfFile = File.createTempFile("emf", null, null);
        }
        catch(IOException e)
        {
        }

        if (emfFile == null)
        {
            throw new OutputProcessingException("Unable to create temp file");
        }
        // Example: 1200 desired pixels over 4 inches of paper width gives 300 ppi.
        int ppi = Math.round(job.getDesired_Width()/ (float) job.getPaperPosition_Width());
        boolean tightTrim = job.getPostScriptTightBBox() && !job.isOpenGLRenderer();
        int[] offset = new int[] { 0, 0 };
        Dimension dims;
        if (tightTrim)
        {
          Rectangle2D boundingBox = getBoundingBox(job, aExportable);
          // Example: a 2.5 x 1.2 inch box at 300 ppi gives 750 x 360, and an x origin of 0.1 inch
          // gives an offset of 30.
          dims = new Dimension((int)Math.ceil(boundingBox.getWidth()*ppi),
                               (int)Math.ceil(boundingBox.getHeight()*ppi));
          offset[0] = (int)Math.ceil(boundingBox.getX()*ppi);
          offset[1] = (int)Math.ceil(boundingBox.getY()*ppi);
        }
        else
            dims = job.getSourceSize();
        
        document.open(emfFile.getAbsolutePath(), ppi, (float)dims.getWidth(), (float)dims.getHeight());

        Graphics2D emfG = document.createGraphics();
        // Translation and clipping are skipped when the trimmed box is empty in either direction.
        if ( tightTrim && (int)dims.getWidth() > 0 && (int)dims.getHeight() > 0 )
        {
            emfG.translate(offset[0],offset[1]);
            emfG.setClip(0,0,(int)dims.getWidth(), (int)dims.getHeight());
        }
        if(job.getEnhanceTextures())
        {
            // With enhanced textures, the upsampling layer sits just above the EMF graphics and
            // the texture-limiting layer goes above it.
            ImageUpsamplingGraphics2D upsampleG = new ImageUpsamplingGraphics2D(emfG);
            Graphics2D decorated = new TextureLimitingGraphics2D(upsampleG, 0);
            emfG = decorated;
        }
        // endJob relies on unwrapping this chain back to the EMFGraphics2D.
        return new PaintConvertingGraphics2D(emfG);
    }

    /**
     * Overridable factory, so a subclass can supply a different EMFDocument.
     */
    protected EMFDocument createDocument()
    {
        return new EMFDocument();
    }

    @Override
    public void startPage(MPrintJob job, Graphics aGraphics, OutputStream outStream) throws OutputProcessingException
    {
        // do nothing
    }

	@Override
    public void endPage(Graphics aGraphics, OutputStream outStream) throws OutputProcessingException
    {
        // do nothing
    }

    @Override
    public void endJob(Graphics aGraphics, OutputStream outStream) throws OutputProcessingException
    {
        // Only a decorator whose innermost graphics is an EMFGraphics2D produces output; any other
        // Graphics returns without writing.
        if(aGraphics instanceof Graphics2DDecorator)
        {
            Graphics undecoratedGraphics = ((Graphics2DDecorator)aGraphics).getUndecoratedGraphics();
            if(undecoratedGraphics instanceof EMFGraphics2D)
            {
                EMFGraphics2D emfG = (EMFGraphics2D)undecoratedGraphics;
                EMFDocument doc = emfG.getDocument();
                // The path is read before closing, so the file can still be located afterwards.
                String path = doc.getPath();
                doc.close();
                
                EMFWriter writer = doc.getWriter();
                // A logging writer sends its recorded actions as text lines instead of the binary
                // file.
                if(writer instanceof LogEMFWriter)
                {
                    PrintStream pw = new PrintStream(outStream);
                    List<String> actions = ((LogEMFWriter)writer).getActions();
                    for (String a: actions)
                        pw.println(a);
                }
                else
                {
                    try
                    {
                        Files.copy(Paths.get(path), outStream);
                    }
                    catch(IOException e)
                    {
                        throw new OutputProcessingException(e);
                    }
                }
                File f = new File(path);
                f.delete();
            }
        }
    }
}
