/*
 * Models a triangle as three vertices plus a closed Path2D built from them, and answers bounds and
 * containment from that path. Vertex getters hand out copies, and clone rebuilds a separate
 * triangle. The transform method moves the vertices and replaces the path together so the two stay
 * in step.
 */
package com.mathworks.hg.types;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class HGTriangle {

    private Point2D fP1;
    private Point2D fP2;
    private Point2D fP3;

    /**
     * Kept matching the three vertices; only the constructor and transform change it.
     */
    private Path2D fPath = new Path2D.Double();

    public Point2D getP1() {
        return new Point2D.Double(fP1.getX(), fP1.getY());
    }

    public Point2D getP2() {
        return new Point2D.Double(fP2.getX(), fP2.getY());
    }

    public Point2D getP3() {
        return new Point2D.Double(fP3.getX(), fP3.getY());
    }

    public HGTriangle(final Point2D p1, final Point2D p2, final Point2D p3) {
        fP1 = p1;
        fP2 = p2;
        fP3 = p3;

        // The path runs P1, P2, P3 and closes back to P1.
        fPath.moveTo(fP1.getX(), fP1.getY());
        fPath.lineTo(fP2.getX(), fP2.getY());
        fPath.lineTo(fP3.getX(), fP3.getY());
        fPath.closePath();
    }

    public Rectangle2D getBounds2D() {
        return fPath.getBounds2D();
    }

    public Rectangle getBounds() {
        return fPath.getBounds();
    }

    public Shape getShape() {
        // Returns the internal path itself, not a copy.
        return fPath;
    }

    public boolean contains(final Point2D p) {
        return(fPath.contains(p));
    }

    public HGTriangle clone() {
        // New points give the clone its own vertices and path.
        return new HGTriangle(new Point2D.Double(fP1.getX(), fP1.getY()),
                              new Point2D.Double(fP2.getX(), fP2.getY()),
                              new Point2D.Double(fP3.getX(), fP3.getY()));
    }

    public void transform(final AffineTransform t) {
        // An identity transform leaves everything unchanged.
        if (!t.isIdentity()) {
            // With a null destination each call yields a new point, so the old vertex objects are
            // not changed.
            fP1 = t.transform(fP1, null);
            fP2 = t.transform(fP2, null);
            fP3 = t.transform(fP3, null);

            // The path is rebuilt from its transformed shape, which Path2D yields as a Path2D.
            fPath = (Path2D)t.createTransformedShape(fPath);
        }
    }
}
