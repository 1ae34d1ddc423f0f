/*
 * Wraps a native metafile object and exposes its recording operations as native methods. Both
 * constructors pass their arguments to EMFObject. One takes a file name, a handle and a size, the
 * other a device-context handle and a size. Each then rejects the instance with
 * UnsupportedOperationException if isValid reports false, so any Metafile that is returned has
 * passed that check. Every drawing, path, clip and state call returns a boolean status, and the
 * nested enums carry the modes that the matching setters take.
 */
package com.mathworks.hg.print.metafile.emf;

public class Metafile extends EMFObject {
    /** Construct from existing native data 
     * 
     * @exception UnsupportedOperationException if error occurs
     */
    public Metafile(String hdcFileName, int hmf, Size size) {
        super(hdcFileName, hmf, size);
        
        // The check runs after super has finished, so it reflects what the base constructor set
        // up, and a failed setup never yields a usable object.
        if(!isValid())
            throw new UnsupportedOperationException("Failed to create metafile interface.");
    }

    /** Construct from a handle of a native device context 
     * 
     * @exception UnsupportedOperationException if error occurs
     */
    public Metafile(int hdc, Size size) {
        super(hdc, size);
        
        if(!isValid())
            throw new UnsupportedOperationException("Failed to create metafile interface.");
    }

    /**
     * Native creation and deletion routines: creation takes the arguments as an Object array and
     * returns a long, the same type deleteObject receives as its pointer.
     */
    protected native long newObject(Object[] args);
    protected native void deleteObject(long ptr);

    public enum PolygonFillMode { Alternate, Winding }
    public enum CompositingMode { SourceOver, SourceCopy }
    /**
     * Taken by both selectClipPath and selectClipRegion.
     */
    public enum ClipOp { Intersect, Replace, Exclude, Union, Xor }
    public enum SmoothingMode { None, Default, AntiAlias }
    public enum TextAlign { Left, Center, Right }
    public enum LineAlign { Top, Center, Bottom }

    public native boolean begin();
    public native boolean beginPath();
    public native boolean closeFigure();
    public native boolean drawEllipse(Rect rect);
    public native boolean drawImage(Image image, Rect rect);
    public native boolean drawPolygon(Point[] points);
    public native boolean drawRectangle(Rect rect);
    public native boolean drawText(Point point, String text);
    public native boolean fillPath();
    public native boolean end();
    public native boolean endPath();
    public native boolean lineTo(float x, float y);
    public native boolean moveTo(float x, float y);
    public native boolean polyBezierTo(Point[] points);
    public native boolean setBrush(Brush brush);
    public native boolean selectClipPath(ClipOp op);
    public native boolean selectClipRegion(Rect[] rects, ClipOp op);
    public native boolean resetClip();
    public native boolean setBrushOrigin(float x, float y);
    public native boolean setBackgroundColor(Color color);
    public native boolean setCompositingMode(CompositingMode mode);
    public native boolean setFont(Font font);
    public native boolean setImageSmoothing(boolean limit);
    public native boolean setSmoothingMode(SmoothingMode mode);
    public native boolean setPolygonFillMode(PolygonFillMode mode);
    public native boolean setPen(Pen pen);
    public native boolean setTextColor(Color color);
    /**
     * The six values are the four linear terms m11 to m22, followed by the translation dx, dy.
     */
    public native boolean setXForm(float m11, float m12, float m21, float m22, float dx, float dy);
    public native boolean setTextAlign(TextAlign mode);
    public native boolean setLineAlign(LineAlign mode);
    public native boolean strokeAndFillPath();
    public native boolean strokePath();
}
