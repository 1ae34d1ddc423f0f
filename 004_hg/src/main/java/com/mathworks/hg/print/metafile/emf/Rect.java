/*
 * Wraps a native rectangle kept as left, top, right and bottom edges; width and height come from
 * the native side, and Metafile uses rectangles for ellipses, images, rectangles and clip regions.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 * Rect
 */
public class Rect extends EMFObject {
    public Rect(float left, float top, float right, float bottom) {
        // The empty super call creates the native rectangle before the four edge setters run.
        super();
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }

    public Rect() {
        super();
    }

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native float getLeft();

    public native void setLeft(float left);

    public native float getTop();

    public native void setTop(float top);

    public native float getRight();

    public native void setRight(float right);

    public native float getBottom();

    public native void setBottom(float bottom);

    public native float getWidth();

    public native float getHeight();
}
