/*
 * Finds a tight bounding box for a figure by exporting it once through a
 * BoundingBoxCaptureGraphics that draws into a throwaway raster, and keeps the result in inches
 * and in points. The raster graphics is scaled so that the job's desired pixel size maps to points
 * at 72 per inch, and the export runs on the AWT event thread. The box's origin is stored negated,
 * and the work MPrintJob's paper position and size are then reset to the box's size in inches so
 * that its rounded paper size supplies the widths in points.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * This class calculates a tight bounding box for a figure.
 * This action is carried out gracefully once; in the constructor
 * And the results are stored for lookup.
 */
public class BoundingBoxUtilities {

    private Rectangle2D.Float fBBoxInInches;
    private Rectangle2D.Float fBBoxInPoints;

    public BoundingBoxUtilities(MPrintJob printJob, Exportable exportable) {
        calculateBoundingBox(printJob, exportable);
    }

    public Rectangle2D getBBoxInInches() {
        return fBBoxInInches;
    }
    public Rectangle2D getBBoxInPoints() {
        return fBBoxInPoints;
    }

    private void calculateBoundingBox(MPrintJob printJob, Exportable exportable)
    {
        final Rectangle2D.Double boundingRect = new Rectangle2D.Double();
        // The work is done on a new MPrintJob built from the given one, and the paper settings at
        // the end are changed on that instance.
        final MPrintJob currentJob = new MPrintJob(printJob);
        // This is the number of desired pixels per unit of paper position height, truncated; 600
        // pixels over 6.25 gives 96, so the scale is 72/96 = 0.75.
        int vr = (int) (currentJob.getDesired_Height() / currentJob.getPaperPosition_Height());
        final float currentJobDPI = 72.0f;
        float dpiScaleFactor = currentJobDPI / vr;
        int W = currentJob.getDesired_Width();
        int H = currentJob.getDesired_Height();
        Graphics2D g2dRaster = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB).createGraphics();
        final Graphics2D tG2D = g2dRaster;
        tG2D.scale(dpiScaleFactor, dpiScaleFactor);
        // Background clearing is on and the desired pixel size is the image size, so the first two
        // fills matching that size are left out of the box.
        final BoundingBoxCaptureGraphics tightG = new BoundingBoxCaptureGraphics(tG2D, currentJob.getRoundedPaperSizeInPoints(), true,
                                                                                 currentJob.getDesired_Width(), currentJob.getDesired_Height());
        final Dimension paperSize = currentJob.getRoundedPaperSizeInPoints();
        HGOutputFlags tightFlags = new HGOutputFlags(printJob);
        final Exportable bboxExporter = exportable;
        try {
             // The export and the reading of the box happen in the same runnable on the AWT event
             // thread, and invokeAndWait returns only after both finish.
             AWTUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                   bboxExporter.export(tightG, tightFlags);
                   Double[] bbox = tightG.getJavaCoordBBoxArray();
                   // A negative origin is moved to 0 and width and height are capped at the paper
                   // size; a box [-5, 10, 400, 300] becomes origin (0, 10) with size 405 by 290
                   // before any capping.
                   bbox[0] = (bbox[0] < 0) ? 0 :  bbox[0];
                   bbox[1] = (bbox[1] < 0) ? 0 :  bbox[1];
                   Double w = bbox[2] - bbox[0];
                   Double h = bbox[3] - bbox[1];
                   if (w > paperSize.getWidth()) {
                       w = paperSize.getWidth();
                   }
                   if (h > paperSize.getHeight()) {
                       h = paperSize.getHeight();
                   }
                   boundingRect.setRect(bbox[0], bbox[1], w, h);
                } //end run
             });
          }
          catch (Throwable t) {
             t.getMessage();
          }
          finally {
             // The raster graphics is released whether or not the export threw, and if it did,
             // boundingRect keeps its all-zero default.
             if (g2dRaster != null) {
                g2dRaster.dispose();
             }
          }

        // The origin is stored negated, as the shift that moves the content to the corner; an
        // origin of (36, 18) points gives x -36 points and -0.5 inches.
        float xInPoints = (float) boundingRect.getX() * -1;
        float yInPoints = (float) boundingRect.getY() * -1;
        float xInInches = (float) (boundingRect.getX() / currentJobDPI) * -1;
        float yInInches = (float) (boundingRect.getY() / currentJobDPI) * -1;
        float widthInPoints = (float) boundingRect.getWidth();
        float heightInPoints = (float) boundingRect.getHeight();
        float widthInInches = widthInPoints / currentJobDPI;
        float heightInInches = heightInPoints / currentJobDPI;

        //Re-set the print job
        currentJob.setPaperPosition_Width(widthInInches);
        // The paper size follows the new paper position, so the rounded paper size below gives the
        // point width and height, while the inch values stay unrounded.
        currentJob.setPaperPosition_Height(heightInInches);
        currentJob.setPaperSize_Width(currentJob.getPaperPosition_Width());
        currentJob.setPaperSize_Height(currentJob.getPaperPosition_Height());

        Dimension paperSizeInPoints = currentJob.getRoundedPaperSizeInPoints();
        widthInPoints = paperSizeInPoints.width;
        heightInPoints = paperSizeInPoints.height;

        fBBoxInInches = new Rectangle2D.Float(xInInches, yInInches, widthInInches, heightInInches);
        fBBoxInPoints = new Rectangle2D.Float(xInPoints, yInPoints, widthInPoints, heightInPoints);
    }
}
