package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.metafile.EMFDocument;
import com.mathworks.hg.print.metafile.EMFGraphics2D;
import com.mathworks.hg.print.metafile.EMFWriter;
import com.mathworks.hg.print.metafile.LogEMFWriter;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Vector strategy that draws into an EMF document backed by a temp file, then copies the file (or
 * logged actions) to the output stream when the job ends.
 */
public class MWEMFVectorStrategy implements VectorStrategy
{
    @Override
    public Graphics startJob(MPrintJob job, OutputStream stream, FigurePanelContainer container) throws OutputProcessingException {
        // create document
        EMFDocument document = new EMFDocument();
        // OpenGL output draws all text as shapes, otherwise only the CM fonts
        if (job.isOpenGLRenderer())
            document.setTextAsShapes(true);
        else{
            // Only fonts named by FOPFontConfigurator.getCMFontNames() are turned into shapes; all
            // other text stays as text.
            document.setTextAsShapes(false);
            for (String  f : FOPFontConfigurator.getCMFontNames()){
                document.setTextAsShapes(f, true);
            }
        }
        
        // create temp file
        File tempFile = null;
        try {
            // A null prefix suffix and directory give a ".tmp" file in the default temp directory;
            // the prefix must be at least three characters.
            tempFile = File.createTempFile("emf", null, null);
        } catch (IOException e) { /* null file ends up being thrown below */ }
        if (tempFile == null)
            throw new OutputProcessingException("Unable to create temp file");
        // open document
        int dpi = Math.round(job.getDesired_Width() / job.getPaperPosition_Width());
        Dimension size = job.getSourceSize();
        document.open(tempFile.getAbsolutePath(), dpi, (float) size.getWidth(), (float) size.getHeight());
        // get 2D graphics
        Graphics2D emfg2d  = document.createGraphics();
        // endJob depends on this wrapper being a Graphics2DDecorator whose undecorated graphics is
        // the EMF graphics; otherwise nothing is written.
        return new PaintConvertingGraphics2D(emfg2d);
    }

    @Override
    public void startPage(MPrintJob job, Graphics graphics, OutputStream stream) throws OutputProcessingException {}

    @Override
    public void endPage(Graphics graphics, OutputStream stream) throws OutputProcessingException {}

    /**
     * Does nothing unless given the decorated EMF graphics returned by startJob; in that case the
     * temp file is left in place.
     */
    @Override
    public void endJob(Graphics graphics, OutputStream stream) throws OutputProcessingException {
        // we must have decorated graphics
        if (!(graphics instanceof Graphics2DDecorator))
            return;
        // get undecorated graphics
        Graphics2DDecorator d = (Graphics2DDecorator) graphics;
        graphics = d.getUndecoratedGraphics();
        // we must have an emf graphics
        if (!(graphics instanceof EMFGraphics2D))
            return;
        // get the document
        EMFGraphics2D e = (EMFGraphics2D) graphics;
        EMFDocument document = e.getDocument();
        // The path is read before close so the temp file can still be copied and deleted
        // afterwards.
        String filePath = document.getPath();
        // close document
        document.close();
        // stream
        EMFWriter w = document.getWriter();
        // A logging writer produces text actions instead of file bytes, so its lines are sent in
        // place of the file.
        if (w instanceof LogEMFWriter) {
            // create a print stream for ease of line writing
            PrintStream out = new PrintStream(stream);
            for (String a : ((LogEMFWriter) w).getActions())
                out.println(a);
        }
        else {        
            // copy temp file to main stream
            Path inFile = Paths.get(filePath);
            try {
                Files.copy(inFile, stream);
            }
            catch (IOException e1) {
                // On a failed copy the exception is thrown before the delete, so the temp file
                // stays on disk.
                throw new OutputProcessingException("Unable to copy temporary file to output stream");
            }
        }
        // delete temp file
        new File(filePath).delete();
    }
}
