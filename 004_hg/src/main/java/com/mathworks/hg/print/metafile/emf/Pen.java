/*
 * Wraps a native pen made from a Brush and a width given to newObject at once; type, dash style,
 * end cap and line join are set afterwards by native calls, and Metafile.setPen selects the pen
 * for stroking.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 * Pen
 */
public class Pen extends EMFObject {

    public Pen(Brush brush, float width) {
        // Unlike Point or Rect, the values go to the native constructor itself, so newObject gets
        // a two-element array, brush first, then width.
        super(brush, width);
    }

    public enum Type {NullPen, SolidPen, HatchedPen}
    public enum DashStyle {SolidLine, DashLine, DotLine, DashDotLine, DashDotDotLine, CustomLine}
    public enum LineCap {FlatLineCap, SquareLineCap, RoundLineCap}
    public enum LineJoin {MiterLineJoin, BevelLineJoin, RoundLineJoin}

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native Brush getBrush();

    public native float getWidth();

    public native void setWidth(float width);

    public native Type getType();

    public native void setType(Type type);

    public native DashStyle getDashStyle();

    public native void setDashStyle(DashStyle style);

    public native LineCap getEndCap();

    public native void setEndCap(LineCap endCap);

    public native LineJoin getLineJoin();

    public native void setLineJoin(LineJoin join);
}
