/*
 * Java handle for a metafile drawing surface whose operations are all native methods reporting
 * their result as a boolean. Both constructors hand their arguments to EMFObject and throw
 * UnsupportedOperationException when isValid() is false afterwards, so a Metafile that finishes
 * construction was valid at that point. The enums name the fill, compositing, clipping and
 * smoothing modes passed to the matching native setters.
 */
package com.mathworks.hg.print.metafile.emf;

public class Metafile extends EMFObject {
    public enum PolygonFillMode { Alternate, Winding }
    public enum CompositingMode { SourceOver, SourceCopy }
    public enum ClipOp { Intersect, Replace, Exclude, Union, Xor }
    public enum SmoothingMode { None, Default, AntiAlias }

    public Metafile(String file, int deviceCtx, Size size) {
        // deviceCtx is boxed to Integer before being passed up with the file name and size.
        super(file, Integer.valueOf(deviceCtx), size);
        if (!isValid())
            throw new UnsupportedOperationException("Failed to create metafile interface.");
    }

    public Metafile(int deviceCtx, Size size) {
        // Same check as the file-based constructor, but no file argument is passed to the
        // superclass.
        super(Integer.valueOf(deviceCtx), size);
        if (!isValid())
            throw new UnsupportedOperationException("Failed to create metafile interface.");
    }

    @Override
    protected native long newObject(Object[] params);

    @Override
    protected native void deleteObject(long handle);

    public native boolean begin();
    public native boolean beginPath();
    public native boolean closeFigure();
    public native boolean drawEllipse(Rect rect);
    public native boolean drawImage(Image image, Rect rect);
    public native boolean drawPolygon(Point[] points);
    public native boolean drawRectangle(Rect rect);
    public native boolean drawText(Point pt, String text);
    public native boolean fillPath();
    public native boolean end();
    public native boolean endPath();
    public native boolean lineTo(float x, float y);
    public native boolean moveTo(float x, float y);
    public native boolean polyBezierTo(Point[] points);
    public native boolean setBrush(Brush brush);
    public native boolean selectClipPath(ClipOp op);
    public native boolean selectClipRegion(Rect[] regions, ClipOp op);
    public native boolean resetClip();
    public native boolean setBrushOrigin(float x, float y);
    public native boolean setBackgroundColor(Color color);
    public native boolean setCompositingMode(CompositingMode mode);
    public native boolean setFont(Font font);
    public native boolean setImageSmoothing(boolean smooth);
    public native boolean setSmoothingMode(SmoothingMode smooth);
    public native boolean setPolygonFillMode(PolygonFillMode mode);
    public native boolean setPen(Pen pen);
    public native boolean setTextColor(Color color);
    /**
     * The six floats form a 2x3 affine matrix: the linear terms m11, m12, m21, m22 and the
     * translation dx, dy.
     */
    public native boolean setXForm(float m11, float m12, float m21, float m22, float dx, float dy);
    public native boolean strokeAndFillPath();
    public native boolean strokePath();
}
