/*
 * Wraps a native point of two floats, used by Gradient end points and by the Metafile drawing,
 * polygon and Bezier calls.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 * Point
 */
public class Point extends EMFObject {
    public Point(float x, float y) {
        super();
        setX(x);
        setY(y);
    }

    public Point() {
        super();
    }

    /**
     * Adopts an existing native pointer instead of making a new native point.
     */
    protected Point(long cppPointer) {
        super(cppPointer);
    }

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native float getX();

    public native void setX(float x);

    public native float getY();

    public native void setY(float y);
}
