/*
 * Exposes a CopyablePathIterator as a java.awt Shape without storing any geometry of its own.
 * Every bounds, contains and intersects query asks the source for a new iterator, copies it into a
 * fresh Path2D and lets Path2D answer, so each call walks the whole path again. Drawing code gets
 * the iterator directly instead, wrapped in TransformedIterator when a non-identity transform must
 * map its coordinates.
 */
package com.mathworks.hg.uij;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IteratorShape implements Shape {

    private CopyablePathIterator fPoints;
    
    public IteratorShape(CopyablePathIterator path) {
        fPoints = path;
    }
    
    // build a Path2D out of ourselves
    private Path2D toPath2D() {
        // Rebuilt on every call; nothing is cached between queries.
        Path2D path = new Path2D.Double();
        PathIterator it = fPoints.createIterator();
        // Passing false keeps the first SEG_MOVETO as a move instead of joining it to an earlier
        // segment.
        path.append(it, false);
        return path;
    }
    
    @Override
    public Rectangle getBounds() {
        return toPath2D().getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return toPath2D().getBounds2D();
    }

    @Override
    public boolean contains(double x, double y) {
        return toPath2D().contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return toPath2D().contains(p);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return toPath2D().contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return toPath2D().contains(r);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return toPath2D().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return toPath2D().intersects(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        // A null or identity transform leaves coordinates unchanged, so the wrapper is skipped and
        // the new source iterator is returned as is.
        if (at == null || at.isIdentity()) {
            return fPoints.createIterator();
        }
        return new TransformedIterator(fPoints.createIterator(), at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // The flatness argument is not used; callers get the same iterator as getPathIterator(at),
        // with curve segments left unflattened.
        return getPathIterator(at);
    }
    
    // a PathIterator class that applies an AffineTransform
    private class TransformedIterator implements PathIterator {
        private PathIterator fSource;
        private AffineTransform fTransform;
        
        public TransformedIterator(PathIterator source, AffineTransform t) {
            fSource = source;
            fTransform = t;
        }
        
        @Override
        public int getWindingRule() {
            return fSource.getWindingRule();
        }

        @Override
        public boolean isDone() {
            return fSource.isDone();
        }

        @Override
        public void next() {
            fSource.next();
        }

        @Override
        public int currentSegment(float[] coords) {
            // The source fills coords first; the transform then overwrites coords[0] and coords[1]
            // in place, so the caller's array holds transformed values on return.
            int code = fSource.currentSegment(coords);
            fTransform.transform(coords, 0, coords, 0, 1);
            return code;
        }

        @Override
        public int currentSegment(double[] coords) {
            int code = fSource.currentSegment(coords);
            fTransform.transform(coords, 0, coords, 0, 1);
            return code;
        }       
    }
}
