/*
 * Walks a Vector of points as an AWT PathIterator, reporting the first point as a move-to and each
 * later point as a line-to. Callers loop over isDone, currentSegment and next, and fCurrent is the
 * only state that advances.
 */
package com.mathworks.hg.uij;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Vector;

//------------------------------------------------------
// Polyline (Implements the PathIterator interface)
class Polyline implements PathIterator {
    //--- instance variables
    private Vector<Point2D.Float> fPoints = null;
    /**
     * Index of the point that currentSegment reports; it counts up from 0 until it reaches the
     * vector's size.
     */
    int fCurrent = 0;

    public Polyline(Vector<Point2D.Float> points) {
        fPoints = points;
        fCurrent = 0;
    }

    /**
     * Only pCoords[0] and pCoords[1] are written. For three points, successive calls return
     * MOVETO, LINETO, LINETO.
     */
    public int currentSegment(double[] pCoords) {
        Point2D.Float pt = fPoints.elementAt(fCurrent);
        pCoords[0] = pt.x;
        pCoords[1] = pt.y;
        // the first point starts the path, all others are line segments
        if (fCurrent == 0) {
            return (PathIterator.SEG_MOVETO);
        }
        return (PathIterator.SEG_LINETO);
    }

    public int currentSegment(float[] pCoords) {
        Point2D.Float pt = fPoints.elementAt(fCurrent);
        pCoords[0] = (float) pt.x;
        pCoords[1] = (float) pt.y;

        if (fCurrent == 0) {
            return (PathIterator.SEG_MOVETO);
        }
        return (PathIterator.SEG_LINETO);
    }

    public int getWindingRule() {
        // No SEG_CLOSE is ever returned, so the path stays open.
        return (PathIterator.WIND_EVEN_ODD);
    }

    /**
     * With an empty vector this is true at once, so a standard loop never calls elementAt.
     */
    public boolean isDone() {
        if (fCurrent < fPoints.size()) {
            return false;
        }
        return true;
    }

    public void next() {
        fCurrent++;
        return;
    }
}
