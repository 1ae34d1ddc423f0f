/*
 * Wraps a native linear gradient given by two direction end points, a start and an end Color, and
 * a coordinate mode; a Brush can be built from one.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 * Gradient
 */
public class Gradient extends EMFObject {
    public enum CoordinateMode {LogicalMode, RelativeToDevice, RelativeToObject}

    public Gradient(Point dirEP1, Point dirEP2, Color startColor, Color endColor) {
        // super() passes no parameters, so newObject makes an empty native gradient; the four
        // setters then fill it in, and the object needs that pointer before they run.
        super();
        setDirEP1(dirEP1);
        setDirEP2(dirEP2);
        setStartColor(startColor);
        setEndColor(endColor);
    }

    /**
     * Adopts an existing native pointer without calling newObject.
     */
    protected Gradient(long cppPointer) {
        super(cppPointer);
    }

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native Point getDirEP1();

    public native void setDirEP1(Point point);

    public native Point getDirEP2();

    public native void setDirEP2(Point point);

    public native Color getStartColor();

    public native void setStartColor(Color color);

    public native Color getEndColor();

    public native void setEndColor(Color color);

    public native CoordinateMode getCoordinateMode();

    public native void setCoordinateMode(CoordinateMode mode);
}
