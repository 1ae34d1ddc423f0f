package com.mathworks.hg.print.metafile;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of {@code EMFWriter} which simply wraps the existing {@code EMF} objects.
 * <p>
 * This implementation stores a reference to the wrapped object but does not otherwise change the behavior of the underlying object.
 */
public class DefaultEMFWriter implements EMFWriter {
    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Point createPoint(final float x, final float y) {
        return new Point(x, y);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Size createSize(final float width, final float height) {
        return new Size(width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Rect createRect(final float left, final float top, final float right, final float bottom) {
        return new Rect(left, top, right, bottom);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Color createColor(final int red, final int green, final int blue) {
        return new Color(red, green, blue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Color createColor(final int alpha, final int red, final int green, final int blue) {
        return new Color(alpha, red, green, blue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Font createFont(final String family, final float size) {
        return new Font(family, size);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Gradient createGradient(final EMFWriter.Point point1, final EMFWriter.Point point2, final EMFWriter.Color color1,
            final EMFWriter.Color color2) {
        
        // All four arguments are checked before anything is built, so a foreign or null argument
        // throws and no EMF gradient is created.
        return new Gradient(checkInput(point1, Point.class), checkInput(point2, Point.class),
                checkInput(color1, Color.class), checkInput(color2, Color.class));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Brush createBrush(final EMFWriter.Color color) {
        return new Brush(checkInput(color, Color.class));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Brush createBrush(final EMFWriter.Gradient gradient) {
        return new Brush(checkInput(gradient, Gradient.class));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Image createImage(final int[] pixels, final int width, final int height) {
        return new Image(pixels, width, height);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Pen createPen(final EMFWriter.Brush brush, final float width) {
        return new Pen(checkInput(brush, Brush.class), width);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EMFWriter.Metafile createMetafile(final String filename, final int type, final EMFWriter.Size size) {
        // Only the size argument is checked. The filename and type go to the EMF metafile
        // unchanged.
        return new Metafile(filename, type, checkInput(size, Size.class));
    }

    /**
     * The base implementation for all objects which are wrappers for the EMF classes.
     * 
     * @param <T>
     *            The type of the EMF object wrapped by the base-class.
     */
    public static class BaseWriterObject<T extends com.mathworks.hg.print.metafile.emf.EMFObject> implements EMFWriter.EMFObject {
        /**
         * The wrapper owns the EMF object: dispose() forwards to it. Accessors that wrap a shared
         * inner object, such as Brush.getColor, create new wrappers around that same object, so
         * disposing either wrapper affects both.
         */
        private T fObject;

        /**
         * Constructs an object with the specified {@code EMFObject}.
         * 
         * @param object
         *            The EMFObject instance (not {@code null}).
         */
        protected BaseWriterObject(final T object) {
            fObject = object;
        }

        /**
         * Provides the EMFObject instance for sub-classes.
         * 
         * @return The EMFObject instance.
         */
        protected T getEMFObject() {
            return fObject;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void dispose() {
            // Calling dispose through any wrapper releases the shared EMF object for every other
            // wrapper that holds it as well.
            fObject.dispose();
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Point} interface for this implementation.
     */
    public static class Point extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Point> implements
            EMFWriter.Point {
        /**
         * Constructs a new instance of this class.
         * 
         * @param x
         *            The horizontal component.
         * @param y
         *            The vertical component.
         */
        public Point(final float x, final float y) {
            // The float constructor delegates to the wrapping constructor, so both paths share one
            // way of storing the EMF point.
            this(new com.mathworks.hg.print.metafile.emf.Point(x, y));
        }

        /**
         * Constructs this wrapper-object using the provided EMF object instance.
         * 
         * @param point
         *            The {@code com.mathworks.hg.print.metafile.emf.Point} object to be wrapped (not {@code null}).
         */
        public Point(final com.mathworks.hg.print.metafile.emf.Point point) {
            super(point);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public float getX() {
            return getEMFObject().getX();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public float getY() {
            return getEMFObject().getY();
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Size} interface for this implementation.
     */
    public static class Size extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Size> implements EMFWriter.Size {
        /**
         * Constructs a new instance of this class.
         * 
         * @param width
         *            The width component.
         * @param height
         *            The height component.
         */
        public Size(final float width, final float height) {
            super(new com.mathworks.hg.print.metafile.emf.Size(width, height));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public float getWidth() {
            // The EMF size stores its extents as cx and cy, and here they are exposed as width and
            // height.
            return getEMFObject().getCx();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public float getHeight() {
            return getEMFObject().getCy();
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Rect} interface for this implementation.
     */
    public static class Rect extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Rect> implements EMFWriter.Rect {
        /**
         * Constructs a new instance of this class.
         * 
         * @param left
         *            The left edge coordinate.
         * @param top
         *            The top edge coordinate.
         * @param right
         *            The right edge coordinate.
         * @param bottom
         *            The bottom edge coordinate.
         */
        public Rect(final float left, final float top, final float right, final float bottom) {
            super(new com.mathworks.hg.print.metafile.emf.Rect(left, top, right, bottom));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public float getLeft() {
            return getEMFObject().getLeft();
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public float getTop() {
            return getEMFObject().getTop();
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public float getRight() {
            return getEMFObject().getRight();
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public float getBottom() {
            return getEMFObject().getBottom();
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Color} interface for this implementation.
     */
    public static class Color extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Color> implements EMFWriter.Color {
        /**
         * Constructs a new instance of this class.
         * 
         * @param red
         *            The red component.
         * @param green
         *            The green component.
         * @param blue
         *            The blue component.
         */
        public Color(final int red, final int green, final int blue) {
            this(new com.mathworks.hg.print.metafile.emf.Color(red, green, blue));
        }

        /**
         * Constructs a new instance of this class.
         * 
         * @param alpha
         *            The alpha component.
         * @param red
         *            The red component.
         * @param green
         *            The green component.
         * @param blue
         *            The blue component.
         */
        public Color(final int alpha, final int red, final int green, final int blue) {
            this(new com.mathworks.hg.print.metafile.emf.Color(alpha, red, green, blue));
        }

        /**
         * Constructs this wrapper-object using the provided EMF object instance.
         * 
         * @param color
         *            The {@code com.mathworks.hg.print.metafile.emf.Color} object to be wrapped (not {@code null}).
         */
        public Color(final com.mathworks.hg.print.metafile.emf.Color color) {
            super(color);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getAlpha() {
            return getEMFObject().getAlpha();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getRed() {
            return getEMFObject().getRed();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getGreen() {
            return getEMFObject().getGreen();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getBlue() {
            return getEMFObject().getBlue();
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Gradient} interface for this implementation.
     */
    public static class Gradient extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Gradient> implements EMFWriter.Gradient {
        /**
         * Constructs a new instance of this class.
         * 
         * @param point1
         *            The starting point (not {@code null}).
         * @param point2
         *            The ending point (not {@code null}).
         * @param color1
         *            The color for the starting point (not {@code null}).
         * @param color2
         *            The color for the ending point (not {@code null}).
         */
        public Gradient(final Point point1, final Point point2, final Color color1, final Color color2) {
            this(new com.mathworks.hg.print.metafile.emf.Gradient(point1.getEMFObject(), point2.getEMFObject(), color1.getEMFObject(),
                    color2.getEMFObject()));
        }

        /**
         * Constructs this wrapper-object using the provided EMF object instance.
         * 
         * @param gradient
         *            The {@code com.mathworks.hg.print.metafile.emf.Gradient} object to be wrapped (not {@code null}).
         */
        public Gradient(final com.mathworks.hg.print.metafile.emf.Gradient gradient) {
            super(gradient);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EMFWriter.Point getPoint1() {
            // Each call returns a fresh wrapper around the gradient's own point, not a copy.
            // Disposing the returned point disposes the gradient's point too.
            return new Point(getEMFObject().getDirEP1());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EMFWriter.Point getPoint2() {
            return new Point(getEMFObject().getDirEP2());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EMFWriter.Color getColor1() {
            return new Color(getEMFObject().getStartColor());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EMFWriter.Color getColor2() {
            return new Color(getEMFObject().getEndColor());
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Brush} interface for this implementation.
     */
    public static class Brush extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Brush> implements EMFWriter.Brush {
        // Maps between the enum types in the EMFWriter API and the EMF API.
        private static final Map<Type, com.mathworks.hg.print.metafile.emf.Brush.Type> fTypeMap = new HashMap<>(4);
        
        /**
         * Constructs a new instance of this class, using a solid color fill.
         * 
         * @param color
         *            The brush color (not {@code null}).
         */
        public Brush(final Color color) {
            this(new com.mathworks.hg.print.metafile.emf.Brush(color.getEMFObject()));
        }

        /**
         * Constructs a new instance of this class, using a gradient fill.
         * 
         * @param gradient
         *            The gradient description (not {@code null}).
         */
        public Brush(final Gradient gradient) {
            this(new com.mathworks.hg.print.metafile.emf.Brush(gradient.getEMFObject()));
        }

        /**
         * Constructs a brush wrapper using the specified EMF object.
         * 
         * @param brush
         *            The EMF object instance (not {@code null}).
         */
        public Brush(final com.mathworks.hg.print.metafile.emf.Brush brush) {
            // The static maps are filled in every constructor, not once per class. Until the first
            // Brush is built, getType on any brush returns null. Later instances only overwrite
            // the same keys with the same values.
            super(brush);
            
            // Fill the static map.
            fTypeMap.put(Type.NULL, com.mathworks.hg.print.metafile.emf.Brush.Type.NullBrush);
            fTypeMap.put(Type.SOLID, com.mathworks.hg.print.metafile.emf.Brush.Type.SolidBrush);
            fTypeMap.put(Type.HATCH, com.mathworks.hg.print.metafile.emf.Brush.Type.HatchBrush);
            fTypeMap.put(Type.GRADIENT, com.mathworks.hg.print.metafile.emf.Brush.Type.GradientBrush);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Type getType() {
            return reverseLookup(fTypeMap, getEMFObject().getType());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EMFWriter.Color getColor() {
            // The returned color wraps the brush's inner color object, so it is shared with the
            // brush. For a gradient brush, what this yields depends on the EMF brush.
            return new Color(getEMFObject().getColor());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EMFWriter.Gradient getGradient() {
            return new Gradient(getEMFObject().getGradient());
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Pen} interface for this implementation.
     */
    public static class Pen extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Pen> implements EMFWriter.Pen {
        // These map between the enum types in the EMFWriter API and the EMF API.
        private static final Map<DashStyle, com.mathworks.hg.print.metafile.emf.Pen.DashStyle> fDashStyleMap =
                new HashMap<>(6);
        
        private static final Map<EndCap, com.mathworks.hg.print.metafile.emf.Pen.LineCap> fEndCapMap =
                new HashMap<>(3);
        
        private static final Map<LineJoin, com.mathworks.hg.print.metafile.emf.Pen.LineJoin> fLineJoinMap =
                new HashMap<>(3);

        /**
         * Constructs a new instance of this class.
         * 
         * @param brush
         *            The brush used to draw the pen stroke (not {@code null}).
         * @param width
         *            The width of the pen.
         */
        public Pen(final Brush brush, final float width) {
            // The enum maps are static but filled here. A DashStyle, EndCap or LineJoin value
            // passed before any Pen has been built maps to null and reaches the EMF pen as null.
            super(new com.mathworks.hg.print.metafile.emf.Pen(brush.getEMFObject(), width));
            
            // Populate the enumeration maps.
            fDashStyleMap.put(DashStyle.SOLID, com.mathworks.hg.print.metafile.emf.Pen.DashStyle.SolidLine);
            fDashStyleMap.put(DashStyle.DASH, com.mathworks.hg.print.metafile.emf.Pen.DashStyle.DashLine);
            fDashStyleMap.put(DashStyle.DOT, com.mathworks.hg.print.metafile.emf.Pen.DashStyle.DotLine);
            fDashStyleMap.put(DashStyle.DASH_DOT, com.mathworks.hg.print.metafile.emf.Pen.DashStyle.DashDotLine);
            fDashStyleMap.put(DashStyle.DASH_DOT_DOT, com.mathworks.hg.print.metafile.emf.Pen.DashStyle.DashDotDotLine);
            fDashStyleMap.put(DashStyle.CUSTOM, com.mathworks.hg.print.metafile.emf.Pen.DashStyle.CustomLine);
            
            fEndCapMap.put(EndCap.FLAT, com.mathworks.hg.print.metafile.emf.Pen.LineCap.FlatLineCap);
            fEndCapMap.put(EndCap.SQUARE, com.mathworks.hg.print.metafile.emf.Pen.LineCap.SquareLineCap);
            fEndCapMap.put(EndCap.ROUND, com.mathworks.hg.print.metafile.emf.Pen.LineCap.RoundLineCap);
            
            fLineJoinMap.put(LineJoin.MITER, com.mathworks.hg.print.metafile.emf.Pen.LineJoin.MiterLineJoin);
            fLineJoinMap.put(LineJoin.BEVEL, com.mathworks.hg.print.metafile.emf.Pen.LineJoin.BevelLineJoin);
            fLineJoinMap.put(LineJoin.ROUND, com.mathworks.hg.print.metafile.emf.Pen.LineJoin.RoundLineJoin);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setDashStyle(final DashStyle style) {
            // An API value that has no entry in the map is forwarded as null.
            getEMFObject().setDashStyle(fDashStyleMap.get(style));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setEndCap(final EndCap cap) {
            getEMFObject().setEndCap(fEndCapMap.get(cap));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLineJoin(final LineJoin join) {
            getEMFObject().setLineJoin(fLineJoinMap.get(join));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EMFWriter.Brush getBrush() {
            // The returned brush shares the pen's EMF brush. Constructing this wrapper also
            // refills the static Brush type map.
            return new Brush(getEMFObject().getBrush());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public float getWidth() {
            return getEMFObject().getWidth();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public DashStyle getDashStyle() {
            return reverseLookup(fDashStyleMap, getEMFObject().getDashStyle());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EndCap getEndCap() {
            return reverseLookup(fEndCapMap, getEMFObject().getEndCap());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public LineJoin getLineJoin() {
            return reverseLookup(fLineJoinMap, getEMFObject().getLineJoin());
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Font} interface for this implementation.
     */
    public static class Font extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Font> implements EMFWriter.Font {
        // Maps between the enum types in the EMFWriter API and the EMF API.
        private static final Map<TypeStyle, com.mathworks.hg.print.metafile.emf.Font.TypeStyle> fStyleMap =
                new HashMap<>(6);
        
        /**
         * Constructs a new instance of this class.
         * 
         * @param family
         *            The font family.
         * @param pointSize
         *            The font size (in points).
         */
        public Font(final String family, final float pointSize) {
            // The style map is shared by all fonts and refilled on each construction. Before the
            // first Font is built, setTypeStyle passes null and getTypeStyle returns null.
            super(new com.mathworks.hg.print.metafile.emf.Font(family, pointSize));
            
            fStyleMap.put(TypeStyle.REGULAR, com.mathworks.hg.print.metafile.emf.Font.TypeStyle.regular);
            fStyleMap.put(TypeStyle.BOLD, com.mathworks.hg.print.metafile.emf.Font.TypeStyle.bold);
            fStyleMap.put(TypeStyle.ITALIC, com.mathworks.hg.print.metafile.emf.Font.TypeStyle.italic);
            fStyleMap.put(TypeStyle.BOLD_ITALIC, com.mathworks.hg.print.metafile.emf.Font.TypeStyle.bolditalic);
            fStyleMap.put(TypeStyle.UNDERLINE, com.mathworks.hg.print.metafile.emf.Font.TypeStyle.underline);
            fStyleMap.put(TypeStyle.STRIKEOUT, com.mathworks.hg.print.metafile.emf.Font.TypeStyle.strikeout);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setTypeStyle(final TypeStyle style) {
            getEMFObject().setTypeStyle(fStyleMap.get(style));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public TypeStyle getTypeStyle() {
            return reverseLookup(fStyleMap, getEMFObject().getTypeStyle());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public float getSize() {
            // Returns the size in points, as it was given to the EMF font at construction.
            return getEMFObject().getPointSize();
        }

        @Override
        public String getFamily() {
            return getEMFObject().getFamily();
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Image} interface for this implementation.
     */
    public static class Image extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Image> implements EMFWriter.Image {
        /**
         * Constructs a new instance of an image from a pixel array.
         * 
         * @param pixels
         *            The image data (not {@code null}).
         * @param width
         *            The width of the image.
         * @param height
         *            The height of the image.
         */
        public Image(final int[] pixels, final int width, final int height) {
            super(new com.mathworks.hg.print.metafile.emf.Image(pixels, width, height));
        }
    }

    /**
     * The implementation of the {@link EMFWriter.Metafile} interface for this implementation.
     */
    public static class Metafile extends BaseWriterObject<com.mathworks.hg.print.metafile.emf.Metafile> implements EMFWriter.Metafile {
        // These map between the enum types in the EMFWriter API and the EMF API.
        private static final Map<ClipOp, com.mathworks.hg.print.metafile.emf.Metafile.ClipOp> fClipOpMap =
                new HashMap<>(5);
        
        private static final Map<CompositingMode, com.mathworks.hg.print.metafile.emf.Metafile.CompositingMode> fCompositingModeMap =
                new HashMap<>(2);
        
        private static final Map<PolygonFillMode, com.mathworks.hg.print.metafile.emf.Metafile.PolygonFillMode> fPolygonFillModeMap =
                new HashMap<>(2);
        
        private static final Map<SmoothingMode, com.mathworks.hg.print.metafile.emf.Metafile.SmoothingMode> fSmoothingModeMap =
                new HashMap<>(2);
        
        private String fFilename;

        /**
         * Constructs a new instance of this class.
         * 
         * @param filename
         *            The output filename (not {@code null}).
         * @param type
         *            The type of metafile.
         * @param size
         *            The size of the target figure (not {@code null}).
         */
        public Metafile(final String filename, final int type, final Size size) {
            // The EMF metafile is built first, so an exception thrown there leaves the static maps
            // untouched and fFilename unset.
            super(new com.mathworks.hg.print.metafile.emf.Metafile(filename, type, size.getEMFObject()));
            
            // Populate the enumeration maps.
            fClipOpMap.put(ClipOp.INTERSECT, com.mathworks.hg.print.metafile.emf.Metafile.ClipOp.Intersect);
            fClipOpMap.put(ClipOp.REPLACE, com.mathworks.hg.print.metafile.emf.Metafile.ClipOp.Replace);
            fClipOpMap.put(ClipOp.EXCLUDE, com.mathworks.hg.print.metafile.emf.Metafile.ClipOp.Exclude);
            fClipOpMap.put(ClipOp.UNION, com.mathworks.hg.print.metafile.emf.Metafile.ClipOp.Union);
            fClipOpMap.put(ClipOp.XOR, com.mathworks.hg.print.metafile.emf.Metafile.ClipOp.Xor);
            
            fCompositingModeMap.put(CompositingMode.SRC_OVER, com.mathworks.hg.print.metafile.emf.Metafile.CompositingMode.SourceOver);
            fCompositingModeMap.put(CompositingMode.SRC_COPY, com.mathworks.hg.print.metafile.emf.Metafile.CompositingMode.SourceCopy);
            
            fPolygonFillModeMap.put(PolygonFillMode.ALTERNATE, com.mathworks.hg.print.metafile.emf.Metafile.PolygonFillMode.Alternate);
            fPolygonFillModeMap.put(PolygonFillMode.WINDING, com.mathworks.hg.print.metafile.emf.Metafile.PolygonFillMode.Winding);
            
            fSmoothingModeMap.put(SmoothingMode.NONE, com.mathworks.hg.print.metafile.emf.Metafile.SmoothingMode.None);
            fSmoothingModeMap.put(SmoothingMode.DEFAULT, com.mathworks.hg.print.metafile.emf.Metafile.SmoothingMode.Default);
            fSmoothingModeMap.put(SmoothingMode.ANTIALIAS, com.mathworks.hg.print.metafile.emf.Metafile.SmoothingMode.AntiAlias);
            
            // The filename is kept exactly as it was passed, so getPath returns the caller's
            // string rather than any form the EMF object might derive from it.
            fFilename = filename;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public String getPath() {
            return fFilename;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean begin() {
            // Alignment is applied even when begin() reports failure. The caller still gets the
            // begin() result, not the result of the alignment calls.
            boolean result = getEMFObject().begin();
            
            // By default left-align text and align to top of line.
            getEMFObject().setTextAlign(com.mathworks.hg.print.metafile.emf.Metafile.TextAlign.Left);
            getEMFObject().setLineAlign(com.mathworks.hg.print.metafile.emf.Metafile.LineAlign.Top);
            
            return result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean beginPath() {
            return getEMFObject().beginPath();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean closeFigure() {
            return getEMFObject().closeFigure();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean drawEllipse(final EMFWriter.Rect rect) {
            // A rectangle that is null or comes from another writer throws before any EMF call, so
            // nothing is drawn.
            final Rect impl = checkInput(rect, Rect.class);
            return getEMFObject().drawEllipse(impl.getEMFObject());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean drawImage(final EMFWriter.Image image, final EMFWriter.Rect rect) {
            // Both arguments are checked before drawing, image first. If the image is rejected,
            // the rectangle is never looked at.
            final Image implImage = checkInput(image, Image.class);
            final Rect implRect = checkInput(rect, Rect.class);
            return getEMFObject().drawImage(implImage.getEMFObject(), implRect.getEMFObject());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean drawPolygon(final EMFWriter.Point[] points) {
            return getEMFObject().drawPolygon(convertPointArray(points));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean drawRectangle(final EMFWriter.Rect rect) {
            final Rect implRect = checkInput(rect, Rect.class);
            return getEMFObject().drawRectangle(implRect.getEMFObject());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean drawText(final EMFWriter.Point point, final String text) {
            final Point implPoint = checkInput(point, Point.class);
            return getEMFObject().drawText(implPoint.getEMFObject(), text);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean fillPath() {
            return getEMFObject().fillPath();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean end() {
            return getEMFObject().end();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean endPath() {
            return getEMFObject().endPath();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean lineTo(final float x, final float y) {
            return getEMFObject().lineTo(x, y);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean moveTo(final float x, final float y) {
            return getEMFObject().moveTo(x, y);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean polyBezierTo(final EMFWriter.Point[] points) {
            return getEMFObject().polyBezierTo(convertPointArray(points));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setBrush(final EMFWriter.Brush brush) {
            final Brush implBrush = checkInput(brush, Brush.class);
            return getEMFObject().setBrush(implBrush.getEMFObject());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean selectClipPath(final ClipOp mode) {
            // An unmapped or null ClipOp reaches the EMF call as null.
            return getEMFObject().selectClipPath(fClipOpMap.get(mode));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean selectClipRegion(final EMFWriter.Rect[] region, final ClipOp mode) {
            // The rectangles are unwrapped before the mode is looked up, so a foreign or null
            // rectangle throws before any clip change is made.
            return getEMFObject().selectClipRegion(convertRectArray(region), fClipOpMap.get(mode));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean resetClip() {
            return getEMFObject().resetClip();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setBackgroundColor(final EMFWriter.Color color) {
            final Color implColor = checkInput(color, Color.class);
            return getEMFObject().setBackgroundColor(implColor.getEMFObject());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setCompositingMode(final CompositingMode mode) {
            return getEMFObject().setCompositingMode(fCompositingModeMap.get(mode));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setImageSmoothing(final boolean enabled) {
            return getEMFObject().setImageSmoothing(enabled);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setSmoothingMode(final SmoothingMode mode) {
            return getEMFObject().setSmoothingMode(fSmoothingModeMap.get(mode));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setFont(final EMFWriter.Font font) {
            final Font implFont = checkInput(font, Font.class);
            return getEMFObject().setFont(implFont.getEMFObject());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setPolygonFillMode(final PolygonFillMode mode) {
            return getEMFObject().setPolygonFillMode(fPolygonFillModeMap.get(mode));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setPen(final EMFWriter.Pen pen) {
            final Pen implPen = checkInput(pen, Pen.class);
            return getEMFObject().setPen(implPen.getEMFObject());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setTextColor(final EMFWriter.Color color) {
            final Color implColor = checkInput(color, Color.class);
            return getEMFObject().setTextColor(implColor.getEMFObject());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean setXForm(final float m11, final float m12, final float m21, final float m22, final float dx,
                final float dy) {
            return getEMFObject().setXForm(m11, m12, m21, m22, dx, dy);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean strokePath() {
            return getEMFObject().strokePath();
        }
    }

    /**
     * Narrows an API-level object to this writer's concrete wrapper class so the wrapped EMF
     * object can be reached. Objects made by any other EMFWriter implementation are rejected with
     * IllegalArgumentException rather than a ClassCastException. A null input fails earlier, with
     * a NullPointerException from input.getClass().
     */
    private static <T, S extends T> S checkInput(final T input, final Class<S> clazz) {
        // Subclasses of the requested wrapper also pass, because isAssignableFrom accepts any
        // subtype of clazz.
        if (clazz.isAssignableFrom(input.getClass())) {
            return clazz.cast(input);
        } else {
            throw new IllegalArgumentException("Input is not an instance of a DefaultEMFWriter class");
        }
    }

    /**
     * Unwraps each API point into its EMF point, keeping the original order. An empty array gives
     * an empty array. A null array or a null element throws, and so does a point made by another
     * writer, in which case nothing is drawn.
     */
    private static com.mathworks.hg.print.metafile.emf.Point[] convertPointArray(final EMFWriter.Point[] points) {
        final com.mathworks.hg.print.metafile.emf.Point[] impl = new com.mathworks.hg.print.metafile.emf.Point[points.length];

        for (int i = 0; i < points.length; i++) {
            impl[i] = checkInput(points[i], Point.class).getEMFObject();
        }

        return impl;
    }

    /**
     * Unwraps each API rectangle in the same way as convertPointArray, with the same failures for
     * a null array, a null element or a foreign object.
     */
    private static com.mathworks.hg.print.metafile.emf.Rect[] convertRectArray(final EMFWriter.Rect[] rects) {
        final com.mathworks.hg.print.metafile.emf.Rect[] impl = 
                new com.mathworks.hg.print.metafile.emf.Rect[rects.length];

        for (int i = 0; i < rects.length; i++) {
            impl[i] = checkInput(rects[i], Rect.class).getEMFObject();
        }

        return impl;
    }
    
    /**
     * Maps an EMF enum value back to its API enum by scanning every entry, so the cost grows with
     * the size of the map. The maps hold at most six entries here, so this stays cheap.
     */
    private static <T, V> T reverseLookup(final Map<T, V> map, final V value) {
        for (final T key : map.keySet()) {
            // Identity comparison is enough because both sides are enum constants, and each
            // constant has exactly one instance.
            if (map.get(key) == value) {
                return key;
            }
        }
        // A null result means the EMF value has no API counterpart in the map. It is also returned
        // while the map is still empty, before the first instance of the owning class has been
        // constructed.
        return null;
    }
}
