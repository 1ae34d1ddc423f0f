package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D;
import org.apache.xmlgraphics.ps.PSGenerator;

/**
 * A FOP based vector strategy for producing encapsulated PostScript. This
 * strategy is a derivative of the FOP PS strategy. 
 */
public class FOPEPSVectorStrategy extends FOPPSVectorStrategy
{
    public FOPEPSVectorStrategy(int languageLevel, boolean usePostScriptTightBBox)
    {
        super(languageLevel, usePostScriptTightBBox);
        // EPS output always clips to the figure path, whatever the parent's default.
        fDoClipPath = true;
    }

    @Override
    protected AbstractPSDocumentGraphics2D createGraphics(boolean isOpenGLRenderer, int languageLevel, boolean tightBBox) {
        // EPS output uses the customized EPS graphics so language level and bounding-box mode
        // reach the PS generator.
        return new MWEPSDocumentGraphics2D(isOpenGLRenderer, languageLevel, tightBBox);
    }

    /*
     * Returns the output size, in points, of the figure.
     */
    @Override
    protected Dimension getDocumentSize(MPrintJob job)
    {
        // The document size is the paper position size rounded to whole points, e.g. 431.6 x 323.4
        // becomes 432 x 323.
        Rectangle2D paperRectPoints = job.getPaperPositionInPoints();
        return new Dimension((int)(Math.round(paperRectPoints.getWidth())),
                             (int)(Math.round(paperRectPoints.getHeight())));
    }

    /**
     * Returns the location, in points, of the output (PS) origin on the figure.
     */
    @Override
    protected Point2D getOutputOrigin(MPrintJob job)
    {
        // EPS output is sized to the figure alone, so drawing starts at the page origin instead of
        // the paper offset.
        return new Point(0, 0);
    }

    /**
     * Encapsulated PostScript files cannot be appended to.
     */
    @Override
    public OutputStream open(MPrintJob job, String fullPathToWriteTo) throws OutputProcessingException
    {
        // For append
        boolean isPostScriptAppend = job.getPostScriptAppend();        
        // An EPS file holds exactly one page with one bounding box, so appending is rejected
        // before the file is opened.
        if(isPostScriptAppend)
        {
            throw new OutputProcessingException("MATLAB:print:UnableToAppendEncapsulatedPostscriptFile");
        }
        return super.open(job, fullPathToWriteTo);
    }
        
    /**
     * Class derived from the FOP EPSGraphics2D class, which replaces some of
     * the PSGenerator implementations with customized implementations to
     * meet MATLAB needs.
     */
    private class MWEPSDocumentGraphics2D extends EPSDocumentGraphics2D
    {
        private int fLanguageLevel;
        private boolean fTightBBox;
        
        public MWEPSDocumentGraphics2D(boolean isOpenGLRenderer, int languageLevel, boolean tightBBox)
        {
            super(isOpenGLRenderer);
            // These defaults are overwritten below; the parameters always win.
            fLanguageLevel = 3;
            fTightBBox = true;

            // Both fields must be set before setupDocument runs, because setPSGenerator reads
            // fLanguageLevel.
            fLanguageLevel = languageLevel;
            fTightBBox = tightBBox; 
        }
        
        @Override
        public void setupDocument(OutputStream out, int width, int height)
            throws IOException
        {
            // This replaces the superclass setup so the chosen PS generator can be installed
            // before the header is written.
            this.width = width;
            this.height = height;
            pagecount = 0;
            pagePending = false;
            // A tight bounding box needs the generator that tracks drawn extents; otherwise the
            // custom generator is used.
            if (fTightBBox)
            {
                setPSGenerator((new BBoxPSGenerator(out)));
            }
            else
            {
                setPSGenerator((new CustomPSGenerator(out)));
            }
            // The header must come after the generator is set, since it is written through that
            // generator.
            writeFileHeader();
        }
        
        @Override
        public void setPSGenerator(PSGenerator psGen)
        {
            // Apply the configured language level (3 unless overridden).
            psGen.setPSLevel(fLanguageLevel);
            // The level is set before handing the generator to the superclass, so the header
            // already reflects it.
            super.setPSGenerator(psGen);
        }
        
        @Override
        public Graphics create()
        {
            // Child graphics are wrapped so that drawing on them keeps the customized behavior.
            return MWPSGraphics2D.createFromGraphics(super.create(), this);
        }
    }
}
