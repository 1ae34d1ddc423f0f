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

public class FOPEPSVectorStrategy extends FOPPSVectorStrategy {
    private class MWEPSDocumentGraphics2D extends EPSDocumentGraphics2D {

        private int fLanguageLevel = 3;
        // whether the output is bound by a tight bounding box
        private boolean fTightBBox = true;
        
        public MWEPSDocumentGraphics2D(boolean textAsShapes, int psLanguageLevel, boolean useTightBBox) {
            super(textAsShapes);
            fLanguageLevel = psLanguageLevel;
            fTightBBox = useTightBBox;
        }

        @Override
        public void setupDocument(OutputStream documentHandler,
                int width, int height) throws IOException {
            // This override writes width, height and page state directly, then swaps in a custom
            // generator before the header, so the header is written by that generator.
            this.width = width;
            this.height = height;
            
            this.pagecount = 0;
            this.pagePending = false;
            // Swap out inherited PSGenerator.
            if (fTightBBox) {
                // A tight bounding box uses the BBox generator; otherwise the plain custom
                // generator is used.
                setPSGenerator(FOPEPSVectorStrategy.this.new BBoxPSGenerator(
                        documentHandler));
            } else {
                setPSGenerator(FOPEPSVectorStrategy.this.new CustomPSGenerator(
                        documentHandler));
            }
            writeFileHeader();
        }

        @Override
        public void setPSGenerator(PSGenerator psGen) {
            // The language level is set on every generator before it is installed, so the header
            // reflects the requested level.
            psGen.setPSLevel(fLanguageLevel);
            super.setPSGenerator(psGen);
        }

        @Override
        public Graphics create() {
            // Return a new MWPsGraphics2D instance whenever a Graphics context
            // is created from this instance (e.g. because of a drawString call)
            return MWPSGraphics2D.createFromGraphics(super.create(), this);
        }
    }

     public FOPEPSVectorStrategy(int languageLevel, boolean viewAsGray) {
        super(languageLevel, viewAsGray);
    }
     
    protected AbstractPSDocumentGraphics2D createGraphics(boolean textAsShapes, int languageLevel, boolean useTightBBox) {
        return new MWEPSDocumentGraphics2D(textAsShapes, languageLevel, useTightBBox);
    }

    protected Dimension getDocumentSize(MPrintJob job) {
        Rectangle2D currRect = job.getPaperPositionInPoints();
        // The document size is the paper position in points, rounded: 431.6 by 287.4 becomes 432
        // by 287.
        return new Dimension((int)Math.round(currRect.getWidth()), (int)Math.round(currRect.getHeight()));

    }

    protected Point2D getOutputOrigin(MPrintJob job) {
        // EPS draws from the origin because the size already matches the figure, so no page offset
        // is needed.
        return new Point(0,0);
    }

    /*
     * Returns the OutputStream associated with the given file name.
     * Checks to ensure that the job does not want to append a page to the file.
     * If user tries to call the function with append, throw an OutputProcessingException. 
     */
    @Override
    public OutputStream open(MPrintJob job, String fileName) throws OutputProcessingException {
        // EPS holds exactly one page, so a request to append is rejected before the file is
        // opened.
        if (job.getPostScriptAppend()) {
            throw new OutputProcessingException("MATLAB:print:UnableToAppendEncapsulatedPostscriptFile");
        }

        return super.open(job, fileName);
    }
}
