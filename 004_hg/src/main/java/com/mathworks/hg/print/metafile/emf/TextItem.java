/*
 * Wraps a native text run whose string goes to newObject at construction; ascent and descent are
 * kept with it, and Metafile.drawText draws it at a Point.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 * TextItem
 */
public class TextItem extends EMFObject {

    public TextItem(String text) {
        super(text);
    }

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native String getText();

    public native void setText(String text);

    public native float getAscent();

    public native void setAscent(float ascent);

    public native float getDescent();

    public native void setDescent(float descent);
}
