package com.mathworks.hg.print.metafile;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * java.awt.Graphics has a large number of required methods. As EMF export needs
 * to record every change to the state of a Graphics object, enabling export 
 * Graphics instances needs to implement all of these methods.
 * <P>
 * This class saves a snapshot of the state altered either by direct interaction
 * with the Graphics instance or via Graphics2D API on to this object. This
 * object can then be used to export the entire state. 
 */
public class GraphicsState {
    /**
     * Null is allowed here: setTransform may store null, and the mutators call
     * ensureNonNullTransform first.
     */
    private AffineTransform    fTransform = new AffineTransform();   // Current transform. Is identity by default.
    private Shape              fClip = null;                         // Current clip, copied when the state is copied as it's mutable
    /**
     * Never null: setFont ignores null.
     */
    private Font               fFont = new Font("Dialog", Font.PLAIN, 12); // Current Font must default per spec
    private Color              fColor = Color.WHITE;                 // Current color must default per spec
    /**
     * Kept in step with fColor whenever a Color is set, either through setPaint or setColor.
     */
    private Paint              fPaint = Color.WHITE;                 // Current paint, a Color unless someone sets another Paint
    private Color              fBackground = Color.BLACK;            // Channeled in so no default specified in Graphics, using black for now
    private Stroke             fStroke = new BasicStroke();          // Stroke must be default per spec
    private Composite          fComposite = AlphaComposite.SrcOver;  // Composite must be default per spec
    private RenderingHints     fHints = new RenderingHints(null); 

    public GraphicsState() {        
        // Intentionally blank
    }
    
    /**
     * Creates a new GraphicState instance from the specified original.
     * @param original The GraphicState instance to clone
     */
    public GraphicsState(GraphicsState original) {
        // Transform and clip are deep-copied because the transform methods and clip() modify them
        // in place; other attributes are shared references.
        if (original.fTransform != null)
            fTransform = (AffineTransform)(original.fTransform.clone());
        if (original.fClip != null) {
            // A Rectangle stays a Rectangle so the fast rectangle paths in clip() and GeomUtils
            // still apply; any other shape becomes an Area.
            if (original.fClip instanceof Rectangle)
                fClip = new Rectangle((Rectangle)original.fClip);
            else
                fClip = new Area(original.fClip);
        }
        // Hints are cloned because setRenderingHint mutates the map in place.
        fHints = (RenderingHints)(original.fHints.clone());
        fComposite = original.fComposite;
        fPaint = original.fPaint;
        fStroke = original.fStroke;
        fFont = original.fFont;
        fColor = original.fColor;
        fBackground = original.fBackground;
    }

    @Override
    public boolean equals(Object o) {
        // Delegates to the typed overload so states compare field by field.
        return this == o || o instanceof GraphicsState && equals((GraphicsState)o);
    }

    /**
     * Compares every recorded attribute, nulls equal only to nulls. A clip copied as an Area may
     * not be equal to the original shape it came from.
     */
    public boolean equals(GraphicsState original) {
        return equalsWithNullEquality(original.fTransform, fTransform) &&
               equalsWithNullEquality(original.fClip, fClip) &&
               equalsWithNullEquality(original.fFont, fFont) &&
               equalsWithNullEquality(original.fPaint, fPaint) &&
               equalsWithNullEquality(original.fColor, fColor) &&
               equalsWithNullEquality(original.fBackground, fBackground) &&
               equalsWithNullEquality(original.fStroke, fStroke) &&
               equalsWithNullEquality(original.fComposite, fComposite) &&
               equalsWithNullEquality(original.fHints, fHints);
    }
    
    /**
     * Treats two nulls as equal and avoids calling equals on null.
     */
    private boolean equalsWithNullEquality(Object o1, Object o2)
    {
        if (o1 == null)
            return o2 == null;
        else
            return o1.equals(o2);
    }
    
    // Applies a transform change while keeping the clip fixed in device space
    private void alterTransform(Runnable runnable) {
        // The clip is first taken to device space under the old transform, then the change runs,
        // then it is mapped back under the new transform, so the clip keeps the same device area.
        // Doing these steps in another order would shift the clip with the transform.
        final Shape transformedClip = GeomUtils.transformShape(fTransform, fClip);
        runnable.run();
        // Stays null when the new transform is null, so the device-space clip is kept as is.
        AffineTransform undoTransform = null;
        if (fTransform != null) {
            try {
                undoTransform = fTransform.createInverse();
            } catch (NoninvertibleTransformException e) {
                // A singular transform falls back to identity, leaving the clip in device
                // coordinates.
                undoTransform = new AffineTransform();
            }
        }
        fClip = GeomUtils.transformShape(undoTransform, transformedClip);
    }
    
    /**
     * Establish a new transform
     * @param tForm the new transform
     */
    public void setTransform(final AffineTransform tForm) {
        // A null argument is accepted and clears the transform.
        alterTransform(new Runnable() {
            @Override
            public void run() {
                fTransform = tForm;
            }
        });
    }
    
    
    /**
     * Get a clone of the AffineTransform for this object
     * @return the cloned AffineTransform for this object
     */
    public AffineTransform getTransform() {
        // Callers get a copy so they cannot alter the stored transform.
        return fTransform != null ? (AffineTransform)fTransform.clone() : null;        
    }

    /**
     * The in-place mutators below need a transform to act on.
     */
    private void ensureNonNullTransform() {
        if (fTransform == null) {
            fTransform = new AffineTransform();
        }        
    }
    
    /**
     * Update the transform by concatenating a new transform to the current
     * @param tForm the transform to concatenate
     */
    public void transform(final AffineTransform tForm) {
        // Ensured before alterTransform so the clip round trip runs against a real transform.
        ensureNonNullTransform();
        alterTransform(new Runnable() {
            @Override
            public void run() {
                fTransform.concatenate(tForm);
            }
        });
    }
    
    /**
     * Translate the current transform
     * @param x The x offset
     * @param y The y offset
     */
    public void translate(final int x, final int y) {
        // Zero offsets skip the clip round trip, which could otherwise round a Rectangle clip.
        if ((x != 0) || (y != 0)) {
            ensureNonNullTransform();
            alterTransform(new Runnable() {
                @Override
                public void run() {
                    fTransform.translate(x, y);
                }
            });
        }
    }

    /**
     * Translate the current transform
     * @param tx The x offset
     * @param ty The y offset
     */
    public void translate(final double tx, final double ty) {
        // Exact zero test: only a true no-op is skipped.
        if ((tx != 0.0) || (ty != 0.0)) {
            ensureNonNullTransform();
            alterTransform(new Runnable() {
                @Override
                public void run() {
                    fTransform.translate(tx, ty);
                }
            });
        }
    }
    
    /**
     * Rotate the current transform
     * @param theta the angle of rotation in radians
     */
    public void rotate(final double theta) {
        ensureNonNullTransform();
        alterTransform(new Runnable() {
            @Override
            public void run() {
                fTransform.rotate(theta);
            }
        });
    }
    
    /**
     * Rotate the current transform
     * @param theta the angle of rotation in radians
     * @param x x position to rotate around
     * @param y y position to rotate around
     */
    public void rotate(final double theta, final double x, final double y) {
        ensureNonNullTransform();
        alterTransform(new Runnable() {
            @Override
            public void run() {
                fTransform.rotate(theta, x, y);
            }
        });
    }
    
    /**
     * Scale the current transform
     * @param sx the x scale value
     * @param sy the y scale value
     */
    public void scale(final double sx, final double sy) {
        ensureNonNullTransform();
        alterTransform(new Runnable() {
            @Override
            public void run() {
                fTransform.scale(sx, sy);
            }
        });
    }
    
    /**
     * Shear the current transform
     * @param shx the x shear value
     * @param shy the y shear value
     */
    public void shear(final double shx, final double shy) {
        ensureNonNullTransform();
        alterTransform(new Runnable() {
            @Override
            public void run() {
                fTransform.shear(shx, shy);
            }
        });
    }

    /**
     * Intersect the current clipping shape with the specified rectangle and use
     * the result as the new clipping shape.
     * @param x - x position
     * @param y - y position
     * @param width - The width of the intersecting clip region.
     * @param height - The height of the intersecting clip region.
     */
    public void clipRect(int x, int y, int width, int height) {
        clip(new Rectangle(x, y, width, height));
    }

    /**
     * Intersect the current clipping shape with the specified shape and use the
     * result as the new clipping shape.
     * 
     * @param newClip - The Shape that will be intersected with the current
     * clipping shape.
     */
    public void clip(Shape newClip) {
        // No current clip: the new shape becomes the clip as is, not a copy.
        if (fClip == null)
            setClip(newClip);
        else if (fClip instanceof Rectangle2D && newClip instanceof Rectangle2D)
            fClip = ((Rectangle2D)fClip).createIntersection(((Rectangle2D)newClip));
        else {
            // Wraps the clip in a new Area so intersect does not modify a shape the caller passed
            // to setClip.
            Area area = new Area(fClip);
            area.intersect(new Area(newClip));
            fClip = area;
        }
    }

    /**
     * Sets the current clip to the rectangle specified by the given
     * coordinates. Rendering operations have no effect outside of the clipping
     * area.
     * 
     * @param x the x coordinate of the rectangle to use as the clipping area
     * @param y the y coordinate of the rectangle to use as the clipping area
     * @param width the width of the rectangle to use as the clipping area
     * @param height the height of the rectangle to use as the clipping area
     */
    public void setClip(int x, int y, int width, int height) {
        setClip(new Rectangle(x, y, width, height));
    }

    /**
     * Sets the current clip to the specified shape. The rendering operations
     * have no effect outside of the clipping area. Setting the clip to
     * <code>null</code> turns off clipping and allows rendering operations
     * outside of where the clip used to be.
     * 
     * @param clip the shape to use to set the clip
     */
    public void setClip(Shape clip) {
        // Stored by reference; null turns clipping off.
        fClip = clip;
    }
    
    /**
     * The current clipping shape
     * @return The current clipping shape, or <code>null</code> if no clip is set
     */
    public Shape getClip() {
        return fClip;
    }

    /**
     * Gets the bounding rectangle of the current clipping area. The coordinates
     * in the rectangle are relative to the coordinate system origin of this
     * graphics context.
     * 
     * @return the bounding rectangle of the current clipping area or
     * <code>null</code> if no clip is set.
     */
    public Rectangle getClipBounds() {
        // Bounds of the clip in user space, rounded out to int.
        return fClip == null ? null : fClip.getBounds();
    }

    /**
     * Sets the value of a single preference for the rendering algorithms.  Hint
     * categories include controls for rendering quality and overall
     * <i>time</i> / <i>quality</i> trade-off in the rendering
     * process.  Refer to the {@code RenderingHints} class for definitions of
     * some common keys and values.
     * @param hintKey the key of the hint to be set.
     * @param hintValue the value indicating preferences for the specified hint
     * category.
     * @see RenderingHints#Key
     */
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        // Changes this state's own map, which the copy constructor cloned.
        fHints.put(hintKey, hintValue);        
    }
    
    public Object getRenderingHint(RenderingHints.Key key) {
        return fHints.get(key);        
    }

    /**
     * Replaces all preferences for the rendering algorithms with the
     * ones in the specified <code>Map</code> object.
     * @param hints the rendering hints to be set
     * @see RenderingHints
     */
    public void setRenderingHints(Map<?,?> hints) {
        // Clear then put: keys absent from the new map are removed.
        fHints.clear();
        fHints.putAll(hints);
    }

    /**
     * Merges: existing keys not in the map are kept.
     */
    public void addRenderingHints(Map<?,?> hints) {
        fHints.putAll(hints);
    }
    
    /**
     * Returns the live map, so changes by the caller alter this state.
     */
    public RenderingHints getRenderingHints() {
        return fHints;
    }

    /**
     * Sets the Paint attribute. If the paint is a <code>Color</code>, the
     * current color is set to it as well.
     * @param paint the Paint object to be used to generate color during the
     * rendering process, or null
     * @see #getPaint
     * @see java.awt.Graphics#setColor
     * @see java.awt.PaintContext
     * @see java.awt.Paint
     * @see java.awt.TexturePaint
     * @see java.awt.Color
     * @see java.awt.GradientPaint
     * @see java.awt.LinearGradientPaint
     * @see java.awt.MultipleGradientPaint
     * @see java.awt.RadialGradientPaint
     */
    public void setPaint(Paint paint) {
        // A non-Color paint, or null, keeps the previous color.
        fPaint = paint;
        if (fPaint instanceof Color)
            fColor = (Color)fPaint;
        // Otherwise, the current color is left unchanged.
    }

    /**
     * Returns the current <code>Paint</code> of the
     * <code>Graphics2D</code> context.
     * @return the current <code>Graphics2D</code> context's
     * <code>Paint</code>, which defines a color or pattern.
     * @see #setPaint
     * @see java.awt.Graphics#setColor
     * @see java.awt.PaintContext
     * @see java.awt.Paint
     * @see java.awt.TexturePaint
     * @see java.awt.Color
     * @see java.awt.GradientPaint
     * @see java.awt.LinearGradientPaint
     * @see java.awt.MultipleGradientPaint
     * @see java.awt.RadialGradientPaint
     */
    public Paint getPaint() {
        return fPaint;
    }

    /**
     * Sets the <code>Stroke</code> for the <code>Graphics2D</code>
     * context.
     * @param s the <code>Stroke</code> object to be used to stroke a
     *          <code>Shape</code> during the rendering process
     * @see BasicStroke
     * @see java.awt.Graphics2D#setStroke
     */
    public void setStroke(Stroke s) {
        fStroke = s;
    }

    /**
     * Returns the current <code>Stroke</code> in the
     * <code>Graphics2D</code> context.
     * @return the current <code>Graphics2D</code> context's <code>Stroke</code>,
     * which defines various attributes for the pen.
     * @see #setStroke
     * @see java.awt.Graphics2D#setStroke
     * @see java.awt.Stroke
     */
    public Stroke getStroke() {
        return fStroke;
    }

    /**
     * Returns the background color used for clearing a region. This is the
     * color that was specified by the most recent call to
     * <code>setBackground</code>.
     * @return the current background color.
     * @see #setBackground
     * @see java.awt.Graphics#clearRect(int, int, int, int)
     */
    public Color getBackground() {
        return fBackground;
    }

    /**
     * Sets the background color. The background color is used for clearing
     * a region.
     * @param color the background color
     * @see #getBackground()
     * @see java.awt.Graphics2D#setBackground(java.awt.Color)
     * @see java.awt.Graphics#clearRect(int, int, int, int)
     */
    public void setBackground(Color color) {
        fBackground = color;

    }

    public Color getColor() {
        return fColor;
    }

    /**
     * Set the current color and the current {@code Paint}
     * to the specified color.  After calling this method, calls
     * to {@code getColor()}  and {@code getPaint()}
     * return the color specified.
     *
     * @param c the new color for this graphics context
     * @see        #getColor
     * @see Color#BLACK
     * @see #setPaint
     */
    public void setColor(Color c) {
        fColor = c;        
        // The paint follows the color, even when c is null.
        fPaint = fColor;
    }

    /**
     * Gets the current font.
     *
     * @return    this graphics context's current font.
     * @see       java.awt.Graphics#setFont
     */
    public Font getFont() {
        return fFont;
    }

    /**
     * Sets this graphics context's font to the specified font.
     * All subsequent text operations using this graphics context
     * use this font.  A null argument is silently ignored.
     * @param font the font
     * @see        java.awt.Graphics#getFont
     * @see        java.awt.Graphics#drawChars
     * @see        java.awt.Graphics#drawString
     */
    public void setFont(Font font) {
        if (font != null)  {
            fFont = font;
        }
    }

    /**
     * Sets the <code>Composite</code>. It specifies how new pixels are to be
     * combined with the existing pixels during the rendering process.
     * @see java.awt.Graphics2D#getComposite
     * @see java.awt.AlphaComposite
     */
    public void setComposite(Composite comp) {
        // Null is stored as given.
        fComposite = comp;
    }

    /**
     * Returns the current <code>Composite</code> in the
     * <code>Graphics2D</code> context.
     * @return the current <code>Graphics2D</code> context's
     * <code>Composite</code> that defines a compositing style.
     * @see #setComposite
     * @see java.awt.AlphaComposite
     */
    public Composite getComposite() {
        return fComposite;
    }
}
