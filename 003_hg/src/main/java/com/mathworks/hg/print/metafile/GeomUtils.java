/*
 * Maps a shape through an affine transform, skipping work for a null or identity transform or a
 * null shape, and keeping a rectangle as a Rectangle2D when the transform only translates and
 * scales.
 */
package com.mathworks.hg.print.metafile;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public abstract class GeomUtils
{
    public static Shape transformShape(final AffineTransform transform, final Shape shape) {
        if (transform == null || transform.isIdentity() || shape == null) {
            return shape;
        }
        if (shape instanceof Rectangle2D && isTranslateScale(transform)) {
            final Rectangle2D rect = (Rectangle2D)shape;
            // For example, rectangle (1,2,3,4) under scale 2 and translation 10 gives (12,14,6,8).
            return new Rectangle2D.Double(rect.getX() * transform.getScaleX() + transform.getTranslateX(), rect.getY() * transform.getScaleY() + transform.getTranslateY(), rect.getWidth() * transform.getScaleX(), rect.getHeight() * transform.getScaleY());
        }
        return transform.createTransformedShape(shape);
    }
    
    private static boolean isTranslateScale(final AffineTransform t) {
        // Only translation and uniform or general scale flags may be set; any rotation, flip or
        // general flag clears the test.
        return t.getType() == 0 || (t.getType() & 0xFFFFFFF8) == 0x0;
    }
}
