/*
 * Wraps a native pair of float extents, cx and cy; Metafile takes one as its reference size.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 * Size
 */
public class Size extends EMFObject {
    public Size(float cx, float cy) {
        // super() makes the native object before both setters run.
        super();
        setCx(cx);
        setCy(cy);
    }

    public Size() {
        super();
    }

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native float getCx();

    public native void setCx(float cx);

    public native float getCy();

    public native void setCy(float cy);
}
