/*
 * Prints a figure to EMF by drawing into a metafile document backed by a temporary file, then
 * copying that file to the output stream when the job ends. startJob sets which text becomes
 * shapes, opens the document on the temporary file and returns its graphics wrapped in
 * PaintConvertingGraphics2D. startPage and endPage do nothing. endJob unwraps the graphics to
 * reach the document, closes it, writes the output and deletes the file. endJob needs the graphics
 * from startJob: for anything that is not a decorator around EMF graphics, nothing is written and
 * the temporary file stays.
 */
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
import java.nio.file.Paths;

/**
 * Vector print strategy producing EMF output via a temporary metafile
 */
public class MWEMFVectorStrategy extends BaseVectorStrategy {

    public MWEMFVectorStrategy() {
    }


    @Override
    public Graphics startJob(final MPrintJob job, OutputStream os, FigurePanelContainer figPanelContainer) throws OutputProcessingException {
        EMFDocument emfDoc = createDocument();
        // Decide which text is rendered as shapes
        if (job.isOpenGLRenderer()) {
            // With the OpenGL renderer, all text is drawn as shapes.
            emfDoc.setTextAsShapes(true);
        } else {
            emfDoc.setTextAsShapes(false);
            // Render only the CM fonts as shapes
            for (String cmFontName : FOPFontConfigurator.getCMFontNames()) {
                emfDoc.setTextAsShapes(cmFontName, true);
            }
        }

        File tmpMetafile = null;
        try {
            // This file is deleted in endJob
            tmpMetafile = File.createTempFile("emf", null, null);
        } catch (IOException e) {
        }
        // A failed creation leaves tmpMetafile null and is reported as OutputProcessingException
        // instead of the IOException.
        if (tmpMetafile == null)
            throw new OutputProcessingException("Unable to create temp file");

        // Calculate the scale - desired width / output width
        int scale = Math.round(job.getDesired_Width() / job.getPaperPosition_Width());
        Dimension sourceSize = job.getSourceSize();
        // The document is opened at the file's absolute path, with the scale and the source size
        // passed as floats.
        emfDoc.open(tmpMetafile.getAbsolutePath(), scale, (float) sourceSize.getWidth(), (float) sourceSize.getHeight());
        Graphics2D g2d = emfDoc.createGraphics();

        // The document is closed in endJob
        return new PaintConvertingGraphics2D(g2d);
    }

    /**
     * Overridable factory for the document that startJob uses.
     */
    protected EMFDocument createDocument() {
        return new EMFDocument();
    }

    /**
     * All pages go into the one document opened in startJob, so there is no per-page work.
     */
    @Override
    public void startPage(MPrintJob job, Graphics g, OutputStream os) throws OutputProcessingException {

    }


    @Override
    public void endPage(Graphics g, OutputStream os) throws OutputProcessingException {

    }


    @Override
    public void endJob(Graphics g, OutputStream os) throws OutputProcessingException {
        if (g instanceof Graphics2DDecorator) {
            Graphics undecodatedGraphics = ((Graphics2DDecorator)g).getUndecoratedGraphics();
            if (undecodatedGraphics instanceof EMFGraphics2D) {
               EMFGraphics2D emf2d = (EMFGraphics2D)undecodatedGraphics;
               EMFDocument doc = emf2d.getDocument();
               // Have the file
               String path = doc.getPath();
               // The path is read before closing, and the document is closed before its writer's
               // output is read back.
               doc.close();
               EMFWriter docWriter = doc.getWriter();
               if (docWriter instanceof LogEMFWriter) {
                   // Write the logged actions
                   PrintStream stream = new PrintStream(os);
                   for (String action : ((LogEMFWriter)docWriter).getActions()) {
                       stream.println(action);
                   }
               } else {
                   // Copy the temporary file into the given stream
                   try {
                       // Copies the whole temporary file into os without closing os. If the copy
                       // throws, the exception skips the deletion below and the temporary file
                       // remains.
                       Files.copy(Paths.get(path), os);
                   } catch (IOException e) {
                       throw new OutputProcessingException("Unable to copy temporary file to output stream");
                   }
               }


               // And delete the temporary file
               new File(path).delete();
           }
        }

    }

}
