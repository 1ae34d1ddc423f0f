/*
 * Applies an AffineTransform to a Shape, returning the shape itself for a null or identity
 * transform or a null shape. An integer Rectangle under a transform of only scale and translation
 * stays a Rectangle with rounded coordinates. For example, (1,2,3,4) scaled by 2 and shifted by 5
 * becomes (7,9,6,8); any other case goes through createTransformedShape.
 */
package com.mathworks.hg.print.metafile;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public abstract class GeomUtils {

    public static Shape transformShape(AffineTransform t, Shape shape) {
        if (t == null || t.isIdentity() || shape == null) {
            return shape;
        }
        if (shape instanceof Rectangle && isTranslateScale(t)) {
            final Rectangle r = (Rectangle)shape;
            return new Rectangle(
                (int)Math.round(r.getX() * t.getScaleX() + t.getTranslateX()),
                (int)Math.round(r.getY() * t.getScaleY() + t.getTranslateY()),
                (int)Math.round(r.getWidth() * t.getScaleX()),
                (int)Math.round(r.getHeight() * t.getScaleY()));
        } else {
            return t.createTransformedShape(shape);
        }
    }

    private static boolean isTranslateScale(AffineTransform t) {
        // Any flag beyond scale and translation, such as rotation or a flip, sends the caller down
        // the general path.
        return (t.getType() == AffineTransform.TYPE_IDENTITY) ||
               ((t.getType() & ~(AffineTransform.TYPE_UNIFORM_SCALE | AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_TRANSLATION)) == 0);
    }    
}
