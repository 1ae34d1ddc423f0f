/*
 * Declares a factory for metafile objects together with the object types it produces. Callers
 * build points, sizes, rectangles, colors, fonts, gradients, brushes, images and pens through the
 * create methods. They open a Metafile with createMetafile and issue state and drawing calls on
 * it. Every produced type extends EMFObject and so offers dispose. Metafile operations report
 * their outcome as a boolean rather than through a return object.
 */
package com.mathworks.hg.print.metafile;

/**
 * The interface for writing Metafiles.
 * 
 */
public interface EMFWriter {

    // Metafile factory methods
    public Point createPoint(float x, float y);

    public Size createSize(float w, float h);

    /**
     * Takes edges, not origin and extent: a 10 by 5 box at (2,3) is createRect(2, 3, 12, 8).
     */
    public Rect createRect(float left, float top, float right, float bottom);

    /**
     * Three-channel form; the four-argument overload takes alpha as its first parameter.
     */
    public Color createColor(int r, int g, int b);

    public Color createColor(int a, int r, int g, int b);

    public Font createFont(String family, float size);

    /**
     * The result can be wrapped by createBrush(Gradient) to fill with it instead of a solid color.
     */
    public Gradient createGradient(Point pt1, Point pt2, Color c1, Color c2);

    public Brush createBrush(Color color);

    public Brush createBrush(Gradient gradient);

    public Image createImage(int[] pixels, int w, int h);

    /**
     * A pen gets its paint from a brush, so a stroke can use a solid color or a gradient.
     */
    public Pen createPen(Brush brush, float width);

    public Metafile createMetafile(String path, int refType, Size size);

    // Common interface to all EMF objects
    public interface EMFObject {
        void dispose();        
    }
    
    public interface Point extends EMFObject {
        float getX();
        float getY();
    }

    public interface Size extends EMFObject {
        float getWidth();
        float getHeight();
    }

    public interface Rect extends EMFObject {
        float getLeft();
        float getTop();
        float getRight();
        float getBottom();
    }

    public interface Color extends EMFObject {
        int getAlpha();
        int getRed();
        int getGreen();
        int getBlue();
    }
    
    public interface Gradient extends EMFObject {
        Point getPoint1();
        Point getPoint2();
        Color getColor1();
        Color getColor2();
    }

    public interface Brush extends EMFObject {
        public enum Type { NULL, SOLID, HATCH, GRADIENT };
        Type getType();
        Color getColor();
        Gradient getGradient();
    }

    public interface Image extends EMFObject {
    }
    
    public interface Pen extends EMFObject {
        public enum DashStyle { SOLID, DASH, DOT, DASH_DOT, DASH_DOT_DOT, CUSTOM };        
        public enum EndCap { FLAT, SQUARE, ROUND };
        public enum LineJoin { MITER, BEVEL, ROUND }
        
        void  setDashStyle(DashStyle style);
        void  setEndCap(EndCap cap);
        void  setLineJoin(LineJoin join);

        Brush getBrush();
        float getWidth();
        DashStyle getDashStyle();
        EndCap getEndCap();
        LineJoin getLineJoin();        
    }
    
    public interface Font extends EMFObject {
        /**
         * A font holds one TypeStyle at a time, and BOLD_ITALIC is the only combined value.
         */
        public enum TypeStyle { REGULAR, BOLD, ITALIC, BOLD_ITALIC, UNDERLINE, STRIKEOUT };
        
        void setTypeStyle(TypeStyle style);
        
        TypeStyle getTypeStyle();
        float getSize();
        String getFamily();
    }
    
    public interface Metafile extends EMFObject {
        public enum CompositingMode { SRC_OVER, SRC_COPY };
        public enum PolygonFillMode { ALTERNATE, WINDING };
        /**
         * Passed to selectClipPath and selectClipRegion to say how the new area combines with the
         * current clip.
         */
        public enum ClipOp { INTERSECT, REPLACE, EXCLUDE, UNION, XOR }        
        public enum SmoothingMode { NONE, DEFAULT, ANTIALIAS };
        
        String getPath();
        
        boolean begin();
        boolean end();
        
        boolean beginPath();
        boolean endPath();
        boolean fillPath();
        boolean strokePath();
        boolean closeFigure();
        
        boolean setPolygonFillMode(PolygonFillMode mode);
        boolean setCompositingMode(CompositingMode mode);
        boolean setSmoothingMode(SmoothingMode mode);
        boolean setImageSmoothing(boolean enabled);
        
        boolean selectClipPath(ClipOp combineMode);
        /**
         * The region is given as an array of rectangles, merged with the current clip according to
         * combineMode.
         */
        boolean selectClipRegion(Rect[] rects, ClipOp combineMode);
        boolean resetClip();
        
        boolean setPen(Pen p);
        boolean setBrush(Brush b);
        boolean setFont(Font f);
        
        boolean setBackgroundColor(Color c);
        boolean setTextColor(Color c);
        
        /**
         * Parameter names follow AffineTransform element names, so m02 and m12 carry the
         * translation and the first four the linear part. Note that m01 comes before m10 in this
         * order.
         */
        boolean setXForm(float m00, float m01, float m10, float m11, float m02, float m12);

        boolean moveTo(float x, float y);
        boolean lineTo(float x, float y);
        
        boolean polyBezierTo(Point[] points);        
        boolean drawPolygon(Point[] points);
        
        boolean drawRectangle(Rect rect);        
        boolean drawEllipse(Rect bounds);
        
        boolean drawImage(Image img, Rect bounds);
        boolean drawText(Point location, String text);
    }
}
