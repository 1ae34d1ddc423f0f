/*
 * Records drawing through a native metafile made from an optional file name, an EMF+ flag and a
 * reference Size. Brush, Pen, Font and colors are selected as state; shapes are drawn directly or
 * built as a path between beginPath and endPath, then filled, stroked or used as a clip. Each
 * operation is a native call that returns a boolean.
 */
package com.mathworks.hg.print.metafile.emf;

/**
 * Metafile The Metafile class is used to record drawing operations in an EMF
 * file format.
 */
public class Metafile extends EMFObject {
    public enum PolygonFillMode {Alternate, Winding}
    public enum CompositingMode {SourceOver, SourceCopy}
    /**
     * Ways to combine a new clip with the current one, for selectClipPath and selectClipRegion.
     */
    public enum ClipOp {Intersect, Replace, Exclude, Union, Xor}

    public Metafile(String fileName, int emfPlusFlag, Size refSize) {
        // When newObject returns zero, isValid is false and this throws, so a Metafile that exists
        // has a native object.
        super(fileName, emfPlusFlag, refSize);

        if (!isValid())
            throw new UnsupportedOperationException(
                    "Failed to create metafile interface.");
    }

    public Metafile(int emfPlusFlag, Size refSize) {
        // Same check as the file-name constructor, but newObject gets two parameters instead of
        // three.
        super(emfPlusFlag, refSize);

        if (!isValid())
            throw new UnsupportedOperationException(
                    "Failed to create metafile interface.");
    }

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native boolean begin();

    public native boolean beginPath();

    public native boolean closeFigure();

    public native boolean drawEllipse(Rect rect);

    public native boolean drawImage(Image image, Rect rect);

    public native boolean drawPolygon(Point[] points);

    public native boolean drawRectangle(Rect rect);

    public native boolean drawText(Point position, TextItem text);

    public native boolean fillPath();

    public native boolean end();

    public native boolean endPath();

    public native boolean lineTo(float x, float y);

    public native boolean moveTo(float x, float y);

    public native boolean polyBezierTo(Point[] pointArray);

    public native boolean setBrush(Brush brush);

    public native boolean selectClipPath(ClipOp mode);

    public native boolean selectClipRegion(Rect[] rect, ClipOp mode);

    public native boolean setBrushOrigin(float x, float y);

    public native boolean setBackgroundColor(Color color);

    public native boolean setCompositingMode(CompositingMode mode);

    public native boolean setFont(Font font);

    public native boolean setPolygonFillMode(PolygonFillMode fillMode);

    public native boolean setPen(Pen pen);

    public native boolean setTextColor(Color color);

    /**
     * Affine transform with matrix m11, m12, m21, m22 and translation dx, dy; for example 1, 0, 0,
     * 1, 10, 20 shifts drawing by 10 across and 20 down.
     */
    public native boolean setXForm(float m11, float m12, float m21, float m22,
            float dx, float dy);

    public native boolean strokeAndFillPath();

    public native boolean strokePath();
}
