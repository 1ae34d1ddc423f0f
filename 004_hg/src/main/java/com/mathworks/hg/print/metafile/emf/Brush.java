/*
 * Wraps a native brush built through EMFObject from either a Color or a Gradient, which is handed
 * to the native newObject as its one parameter; type, color, gradient and hatch style are kept on
 * the native side.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 * Brush
 */
public class Brush extends EMFObject {
    public Brush(Color color) {
        super(color);
    }
    public Brush(Gradient gradient) { super(gradient);}

    /**
     * Adopts an existing native pointer as it is; newObject is not called, so no second native
     * brush is made.
     */
    protected Brush(long cppPointer) {
        super(cppPointer);
    }

    public enum Type {NullBrush, SolidBrush, HatchBrush, GradientBrush, RadialGradientBrush};
    public enum HatchStyle {HorizontalHatch, VerticalHatch, ForwardDiagonalHatch, BackwardDiagonalHatch, CrossHatch, DiagonalCrossHatch};

    @Override
    native protected long newObject(Object[] parameters);
    @Override
    native protected void deleteObject(long nativeID);

    public native Color getColor();

    public native void setColor(Color color);

    public native Gradient getGradient();

    public native Type getType();

    public native void setType(Type type);

    public native HatchStyle getHatchStyle();

    public native void setHatchStyle(HatchStyle style);
}
