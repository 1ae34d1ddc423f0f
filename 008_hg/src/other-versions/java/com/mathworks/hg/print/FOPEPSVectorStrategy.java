/*
 * Produces Encapsulated PostScript by extending the PostScript vector strategy and swapping in an
 * EPS document graphics from Apache XML Graphics. The page size is the job's paper position in
 * points, rounded, and drawing starts at the origin. Jobs that ask to append to an existing file
 * are rejected before any output is opened. The inner graphics applies the language level to each
 * PostScript generator it receives and picks a tight bounding box generator or the custom
 * generator. Graphics created from it are wrapped in MWPSGraphics2D.
 */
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
 *  A strategy class for creating vector EPS output using FOP.
 */
public class FOPEPSVectorStrategy extends FOPPSVectorStrategy {
    
    /**
     * Create an EPS vector output strategy
     */
	public FOPEPSVectorStrategy(int languageLevel) {
	    super(languageLevel);
    }
	
	@Override
	protected AbstractPSDocumentGraphics2D createGraphics(boolean textAsShapes, int languageLevel, boolean tightBBox) {
	    // Passes the strategy's settings through to the EPS graphics, which keeps them for
	    // setupDocument.
	    return new MWEPSDocumentGraphics2D(textAsShapes, languageLevel, tightBBox);
	}

    @Override
    protected Dimension getDocumentSize(MPrintJob job) {
        Rectangle2D paperPositionInPoints = job.getPaperPositionInPoints();
        // Math.round returns a long, so the result is cast to int: a paper width of 431.6 points
        // becomes 432.
        return new Dimension((int)Math.round(paperPositionInPoints.getWidth()),(int)Math.round(paperPositionInPoints.getHeight()));
    }
    
    @Override
    protected Point2D getOutputOrigin(MPrintJob job) {
        // The output is always placed at 0,0 whatever the job's paper position.
        return new Point(0,0);
    }

    /**
     * EPS files cannot be appended to. If the append flag is true, we throw an OutputProcessingException
     */
	@Override
	public OutputStream open(final MPrintJob job, final String tempfile) 
	                    throws OutputProcessingException {
	    if (job.getPostScriptAppend()) {
	        throw new OutputProcessingException("MATLAB:print:UnableToAppendEncapsulatedPostscriptFile");
	    }
	    // Reached only when append is off; the parent does the actual opening.
	    return super.open(job, tempfile);
    }
	        
	
    /** 
     * Class to create MWPSGraphics2D from an EPSDocumentGraphics2D.
     */
    private class MWEPSDocumentGraphics2D extends EPSDocumentGraphics2D {

        // The PS language level [1,2,3]
        private int fLanguageLevel = 3;
        
        // Whether tight bounding box should be used for EPS output.
        private boolean fTightBBox = true;
        
        public MWEPSDocumentGraphics2D(boolean textAsShapes, int psLanguageLevel, boolean tightBBox) {
            super(textAsShapes);
            fLanguageLevel = psLanguageLevel;
            fTightBBox = tightBBox;
        }
        
        @Override
        public void setupDocument(OutputStream documentHandler, int width, int height)
                throws IOException {
            // These inherited fields are set directly instead of through the parent's setup, so
            // the generator chosen below is the only one installed.
            this.width = width;
            this.height = height;
            this.pagecount = 0;
            this.pagePending = false;
            if (fTightBBox) {
                 // Both branches go through the overridden setPSGenerator, so either generator
                 // gets the configured language level.
                 setPSGenerator(new BBoxPSGenerator(documentHandler));
            } else {
                setPSGenerator(new CustomPSGenerator(documentHandler));
            }
            // The header is written after the generator is installed, so it goes through the
            // generator chosen above.
            writeFileHeader();
        }

        @Override 
        public void setPSGenerator(PSGenerator psGenerator) {
            // The level is set before the generator is handed to the parent, so it is already in
            // place for everything written through it.
            psGenerator.setPSLevel(fLanguageLevel); 
            super.setPSGenerator(psGenerator);
        }
                
        @Override
        public Graphics create() {
            // Every graphics created from this document is wrapped by MWPSGraphics2D together with
            // this document graphics.
            return MWPSGraphics2D.createFromGraphics(super.create(), this);
        }
       
        
    }
}
