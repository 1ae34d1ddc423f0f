/*
 * Presents a range of a PointArray as a java.awt.Shape so it can be drawn and hit-tested like any
 * other shape. Every geometry query (bounds, contains, intersects) builds a new Path2D from the
 * points on each call, so results always follow the array's current contents but cost a full walk
 * per call. getPathIterator hands back the point iterator directly: a loop iterator when the shape
 * is closed, an open one otherwise. A non-identity transform is applied lazily by wrapping that
 * iterator, and curve flattening is skipped.
 */
package com.mathworks.hg.uij;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PointArrayShape implements Shape {

    /**
     * Point source shared with the iterators, not copied, so later edits to it show up in every
     * later query.
     */
    private PointArray fPoints;
    private long fStart;
    private long fEnd;
    private boolean fIsLoop;
    /**
     * Passed only to the open-path iterator that getPathIterator builds; closed loops ignore it.
     */
    private boolean fShortFirstSegment;

    public PointArrayShape(PointArray points, long start, long end, boolean is_loop, boolean short_first_seg) {
        fPoints = points;
        fStart = start;
        fEnd = end;
        fIsLoop = is_loop;
        fShortFirstSegment = short_first_seg;
    }

    public PointArrayShape(PointArray points, long start, long end, boolean is_loop) {
        this(points, start, end, is_loop, false);
    }

    public PointArrayShape(PointArray points, boolean is_loop) {
        // Covers the whole array, from index 0 up to points.size().
        this(points, 0, points.size(), is_loop);
    }

    /**
     * Copies the chosen iterator's segments into a fresh Path2D.Double; with connect false the
     * appended path starts with its own move rather than joining a previous subpath.
     */
    private Path2D toPath2D() {
        Path2D p2d = new Path2D.Double();

        if (fIsLoop) {
            p2d.append(new PointArrayLoopIterator(fPoints, fStart, fEnd), false);
        } else {
            p2d.append(new PointArrayIterator(fPoints, fStart, fEnd), false);
        }
        return p2d;
    }

    public Rectangle getBounds() {
        return toPath2D().getBounds();
    }

    public Rectangle2D getBounds2D() {
        return toPath2D().getBounds2D();
    }

    public boolean contains(double x, double y) {
        return toPath2D().contains(x, y);
    }

    public boolean contains(Point2D p) {
        return toPath2D().contains(p);
    }

    public boolean contains(double x, double y, double w, double h) {
        return toPath2D().contains(x, y, w, h);
    }

    public boolean contains(Rectangle2D r) {
        return toPath2D().contains(r);
    }

    public boolean intersects(double x, double y, double w, double h) {
        return toPath2D().intersects(x, y, w, h);
    }

    public boolean intersects(Rectangle2D r) {
        return toPath2D().intersects(r);
    }

    /**
     * A null or identity transform returns the raw iterator, so plain drawing pays no per-point
     * transform cost.
     */
    public PathIterator getPathIterator(AffineTransform affine) {
        PathIterator pi = null;

        if (fIsLoop) {
            pi = new PointArrayLoopIterator(fPoints, fStart, fEnd);
        } else {
            pi = new PointArrayIterator(fPoints, fStart, fEnd, fShortFirstSegment);
        }

        if (affine != null && !affine.isIdentity()) {
            pi = new TransformedIterator(pi, affine);
        }

        return pi;
    }

    /**
     * Flatness is ignored because the points only form straight segments, so the same iterator as
     * the one-argument form is returned.
     */
    public PathIterator getPathIterator(AffineTransform affine, double flatness) {
        // pointarray is already flat
        return getPathIterator(affine);
    }

    /**
     * Delegates iteration and winding rule to the wrapped iterator and transforms coordinates only
     * as each segment is read.
     */
    private class TransformedIterator implements PathIterator {
        private PathIterator	fSource;
        private AffineTransform	fTransform;

        public TransformedIterator(PathIterator source, AffineTransform transform) {
            fSource = source;
            fTransform = transform;
        }

        public int getWindingRule() {
            return fSource.getWindingRule();
        }

        public boolean isDone() {
            return fSource.isDone();
        }

        public void next() {
            fSource.next();
        }

        /**
         * Fetches the source coordinates, transforms the first x,y pair in place in the caller's
         * array, then returns the source's segment type unchanged.
         */
        public int currentSegment(float[] coords) {
            int r = fSource.currentSegment(coords);

            fTransform.transform(coords, 0, coords, 0, 1);

            return r;
        }

        public int currentSegment(double[] coords) {
            int r = fSource.currentSegment(coords);

            fTransform.transform(coords, 0, coords, 0, 1);

            return r;
        }
    }
}
