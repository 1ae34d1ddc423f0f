/*
 * EPS variant of the PostScript strategy: it creates EPS document graphics, sizes the document
 * from the paper position rounded to whole points, and puts the output origin at (0, 0). Its
 * graphics class applies the chosen language level to every PostScript generator it is given. With
 * a tight bounding box it sets up the document itself, writing the header through a
 * BBoxPSGenerator. Child graphics are wrapped with MWPSGraphics2D.createFromGraphics.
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

public class FOPEPSVectorStrategy extends FOPPSVectorStrategy {
    public FOPEPSVectorStrategy(int languageLevel) {
        super(languageLevel);
    }

    protected AbstractPSDocumentGraphics2D createGraphics(boolean textAsShapes, int languageLevel, boolean setBBox) {
        return new MWEPSDocumentGraphics2D(textAsShapes, languageLevel, setBBox);
    }

    protected Dimension getDocumentSize(MPrintJob printJob) {
        // Paper position width and height are rounded to whole points, e.g. 612.4 by 791.6 becomes
        // 612 by 792.
        Rectangle2D paperPosition = printJob.getPaperPositionInPoints();
        return new Dimension((int)Math.round(paperPosition.getWidth()),
                      (int)Math.round(paperPosition.getHeight()));
    }


    protected Point2D getOutputOrigin(MPrintJob printJob) {
        // The origin is always (0, 0), whatever the paper position's offset.
        return new Point(0, 0);
    }

    private class MWEPSDocumentGraphics2D extends EPSDocumentGraphics2D {
        /**
         * Both defaults are replaced by the constructor arguments.
         */
        private int fLanguageLevel = 3;
        private boolean fTightBBox = true;

        public MWEPSDocumentGraphics2D(boolean textAsShapes, int languageLevel, boolean tightBBox) {
            super(textAsShapes);

            fLanguageLevel = languageLevel;
            fTightBBox = tightBBox;
        }

        /**
         * With a tight bounding box, sets the page size and resets the page count and pending-page
         * flag itself, then installs a BBoxPSGenerator on out before writing the file header, so
         * the header is produced by that generator.
         */
        public void setupDocument(OutputStream out, int width, int height) throws IOException {
            // If we don't care about a tight bounding box, then standard
            // behavior is just fine.
            if (!fTightBBox) {
                super.setupDocument(out, width, height);
            } else {
                this.width = width;
                this.height = height;
                this.pagecount = 0;
                this.pagePending = false;

                PSGenerator gen = new BBoxPSGenerator(out);
                this.setPSGenerator(gen);
                writeFileHeader();
            }
        }

        public void setPSGenerator(PSGenerator gen) {
            // Each generator installed here, from either setup branch, is set to the chosen
            // language level before the superclass takes it.
            gen.setPSLevel(fLanguageLevel);
            super.setPSGenerator(gen);
        }

        public Graphics create() {
            // Children are wrapped with this document graphics passed along, so drawing on them
            // goes through MWPSGraphics2D.
            return MWPSGraphics2D.createFromGraphics(super.create(), this);
        }
    }
}
