/*
 * Wraps a native font whose family, point size and type style are kept and changed only through
 * native calls; Metafile.setFont selects one for text.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 *
 * Font wraps the native font object that describes the font face attributes
 * of text.
 */

public class Font extends EMFObject {
    public Font(String family, float size) {
        // The empty super call makes the native font first, so the setters below have a pointer to
        // act on.
        super();
        setFamily(family);
        setPointSize(size);
    }

    public enum TypeStyle {regular, bold, italic, bolditalic, underline, strikeout};

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native String getFamily();

    public native void setFamily(String family);

    public native float getPointSize();

    public native void setPointSize(float ptSize);

    public native TypeStyle getTypeStyle();

    public native void setTypeStyle(TypeStyle style);
}
