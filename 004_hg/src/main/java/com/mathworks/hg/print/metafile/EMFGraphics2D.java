package com.mathworks.hg.print.metafile;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.util.Map;

/**
 * Converts Graphics2D draw calls into Enhanced MetaFile format.
 */
public class EMFGraphics2D extends MinimalGraphics2D
{
    /**
     * Replaced whole in the two-argument constructor; the object given there is then shared, not
     * copied.
     */
    private GraphicsState fState = new GraphicsState();

    private EMFDocument fDocument;

    /**
     * Initializes this Graphics 2D context with a new file.
     * @param document
     */
    public EMFGraphics2D(EMFDocument document)
    {
        fDocument = document;
        // Reads the device configuration, so the document must already be open or getDevice
        // returns null.
        fState.setTransform( getDeviceConfiguration().getDefaultTransform() );
    }

    /**
     * Initializes this Graphics 2D context to the supplied file and state.
     * @param document
     * @param state
     */
    public EMFGraphics2D(EMFDocument document, GraphicsState state)
    {
        fDocument = document;
        // The given state is kept by reference; changes through this context show in that object.
        fState = state;
    }

    /**
     * Creates a new Graphics object that is a copy of this Graphics object.
     * @see java.awt.Graphics#create()
     */
    @Override
    public Graphics create()
    {
        // The copy gets its own state, so changes in the child leave this context untouched, while
        // both still write to the same document.
        return new EMFGraphics2D(fDocument, new GraphicsState(fState));
    }

    /**
     * Creates a new Graphics context with the specified translation and clip.
     * @param x The x coordinate for the origin.
     * @param y The y coordinate for the origin.
     * @param width The width of the clip.
     * @param height The height of the clip.
     * @return A new Graphics context with the new origin and clip values.
     * @see java.awt.Graphics#create(int, int, int, int)
     */
    @Override
    public Graphics create(int x, int y, int width, int height)
    {
        Graphics g = create();
        g.translate(x, y);
        // The clip is given after translating, so (0,0) is the new origin.
        g.clipRect(0, 0, width, height);

        return g;
    }

    /**
     * Disposes of this graphics object and does not require an additional command.
     * @see java.awt.Graphics#dispose()
     */
    @Override
    public void dispose()
    {
    }

    //
    // Accessors for the internal state and document
    //

    /**
     * Gets the internal state.
     * @return
     */
    public GraphicsState getState()
    {
        return fState;
    }

    /**
     * Gets the document.
     * @return
     */
    public EMFDocument getDocument()
    {
        return fDocument;
    }

    //
    // Methods which modify transform
    //
    /**
     * Translates the origin of the Graphics2D context to the point (x, y) in the
     * current coordinate system.
     * @see java.awt.Graphics2D#translate(int, int)
     */
    @Override
    public void translate(int x, int y)
    {
        fState.translate(x, y);
    }

    /**
     * Translates the origin of the Graphics2D context to the point (x, y) in the
     * current coordinate system.
     * @see java.awt.Graphics2D#translate(double, double)
     */
    @Override
    public void translate(double x, double y)
    {
        fState.translate(x, y);
    }

    /**
     * Concatenates the current Graphics2D Transform with a rotation transform.
     * @param theta The rotation angle in radians.
     * @see java.awt.Graphics2D#rotate(double)
     */
    @Override
    public void rotate(double theta)
    {
        fState.rotate(theta);
    }

    /**
     * Concatenates the current Graphics2D Transform with a rotation transform.
     * @param theta The angle of rotation in radians.
     * @param x The x coordinate of the rotation position.
     * @param y The y coordinate of the rotation position.
     */
    @Override
    public void rotate(double theta, double x, double y)
    {
        fState.rotate(theta, x, y);
    }

    /**
     * Concatenates the current Graphics2D Transform with a scaling transform.
     * @param sx The x axis scaling factor.
     * @param sy The y axis scaling factor.
     * @see java.awt.Graphics2D#scale(double, double)
     */
    @Override
    public void scale(double sx, double sy)
    {
        fState.scale(sx, sy);
    }

    /**
     * Concatenates the current Graphics2D Transform with a shearing
     * transform.
     * @param shx The shear along the x axis.
     * @param shy The shear along the y axis.
     * @see java.awt.Graphics2D#shear(double, double)
     */
    @Override
    public void shear(double shx, double shy)
    {
        fState.shear(shx, shy);
    }

    /**
     * Composes an AffineTransform object with the Transform in this Graphics2D
     * according to the rule last-specified-first-applied. 
     * @param Tx The transformation to be applied.
     * @see java.awt.Graphics2D#transform(AffineTransform)
     */
    @Override
    public void transform(AffineTransform Tx)
    {
        fState.transform(Tx);
    }

    /**
     * Overwrites the Transform in this Graphics2D with the specified AffineTransform.
     * @param Tx
     */
    @Override
    public void setTransform(AffineTransform Tx)
    {
        fState.setTransform(Tx);
    }

    /**
     * Returns the current Graphics2D Transform.
     * @return
     * @see java.awt.Graphics2D#getTransform()
     */
    @Override
    public AffineTransform getTransform()
    {
        return fState.getTransform();
    }

    //
    // Methods which modify fill/clip/pen type items
    //
    /**
     * Returns the current Paint of the Graphics2D context.
     * @return
     * @see java.awt.Graphics2D#getPaint()
     */
    @Override
    public Paint getPaint()
    {
        return fState.getPaint();
    }

    /**
     * Sets the Paint attribute for the Graphics2D context.
     * @param paint
     * @see java.awt.Graphics2D#setPaint(Paint)
     */
    @Override
    public void setPaint(Paint paint)
    {
        fState.setPaint(paint);
    }

    /**
     * Returns the current Stroke of the Graphics2D context.
     * @return
     * @see java.awt.Graphics2D#getStroke()
     */
    @Override
    public Stroke getStroke()
    {
        return fState.getStroke();
    }

    /**
     * Sets the Stroke for the Graphics2D context.
     * @param stroke
     * @see java.awt.Graphics2D#setStroke(Stroke)
     */
    @Override
    public void setStroke(Stroke stroke)
    {
        fState.setStroke(stroke);
    }

    /**
     * Returns the background color used for clearing a region.
     * @return
     * @see java.awt.Graphics2D#getBackground()
     */
    @Override
    public Color getBackground()
    {
        return fState.getBackground();
    }

    /**
     * Sets the background color for the Graphics2D context.
     * @param color
     */
    @Override
    public void setBackground(Color color)
    {
        fState.setBackground(color);
    }

    /**
     * Gets this graphics context's current color.
     * @return
     */
    @Override
    public Color getColor()
    {
        return fState.getColor();
    }

    /**
     * Sets this graphics context's current color to the specified color.
     * @param color
     */
    @Override
    public void setColor(Color color)
    {
        fState.setColor(color);
    }

    /**
     * Gets the current font.
     * @return The current font.
     */
    @Override
    public Font getFont()
    {
        return fState.getFont();
    }

    /**
     * Sets this graphics context's font to the specified font.
     * @param font The font.
     */
    @Override
    public void setFont(Font font)
    {
        fState.setFont(font);
    }

    /**
     * Gets the font metrics for the current font.
     * @return The font metrics for the current font.
     */
    @Override
    public FontMetrics getFontMetrics()
    {
        return getFontMetrics(getFont());
    }

    //
    // Methods which modify the clip
    //
    /**
     * Intersects the current clip with the interior of the specified
     * Rectangle and sets the clip to the resulting intersection.
     * @param x The x coordinate of the rectangle to intersect the clip with.
     * @param y The y coordinate of the rectangle to intersect the clip with.
     * @param width The width of the rectangle to intersect the clip with.
     * @param height The height of the rectangle to intersect the clip with.
     * @see java.awt.Graphics2D#clipRect(int, int, int, int)
     */
    @Override
    public void clipRect(int x, int y, int width, int height)
    {
        fState.clipRect(x, y, width, height);
    }

    /**
     * Intersects the current clip with the interior of the specified Shape
     * and sets the clip to the resulting intersection.
     * @param  s The Shape to intersect with the current clip.
     * @see java.awt.Graphics2D#clip(Shape)
     */
    @Override
    public void clip(Shape s)
    {
        fState.clip(s);
    }

    /**
     * Sets the current clip to the rectangle specified by the given
     * coordinates.
     * @param x The x coordinate of the new clip rectangle.
     * @param y The y coordinate of the new clip rectangle.
     * @param width The width of the new clip rectangle.
     * @param height The height of the new clip rectangle.
     * @see java.awt.Graphics2D#setClip(int, int, int, int)
     */
    @Override
    public void setClip(int x, int y, int width, int height)
    {
        fState.setClip(x, y, width, height);
    }

    /**
     * Gets the current clipping area.
     * @return The current clipping area.
     * @see java.awt.Graphics2D#getClip()
     */
    @Override
    public Shape getClip()
    {
        return fState.getClip();
    }

    /**
     * Sets the current clipping area to an arbitrary clip shape.
     * @param clip The Shape to use to set the clip.
     * @see java.awt.Graphics2D#setClip(Shape)
     */
    @Override
    public void setClip(Shape clip)
    {
        fState.setClip(clip);
    }

    /**
     * Returns the bounding rectangle of the current clipping area.
     * @return
     */
    @Override
    public Rectangle getClipBounds()
    {
        return fState.getClipBounds();
    }

    //
    // Rendering hint methods
    //

    /**
     * Sets the value of a single preference for the rendering algorithms.
     * @param hintKey
     * @param hintValue
     */
    @Override
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue)
    {
        fState.setRenderingHint(hintKey, hintValue);
    }

    /**
     * Gets the value of a single preference for the rendering algorithms.
     * @param hintKey
     * @return The current value of a property.
     */
    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey)
    {
        return fState.getRenderingHint(hintKey);
    }

    /**
     * Replaces the values of all preferences for the rendering algorithms with
     * the specified hints.
     * @param hints The set of rendering hints that replaces the current set.
     */
    @Override
    public void setRenderingHints(Map<?, ?> hints)
    {
        fState.setRenderingHints(hints);
    }

    /**
     * Adds all of the preferences from the specified Map to the current
     * rendering hints set.
     * @param hints The rendering hints to be set.
     */
    @Override
    public void addRenderingHints(Map<?, ?> hints)
    {
        fState.addRenderingHints(hints);
    }

    /**
     * Gets all the rendering hints for this graphics object.
     * @return
     */
    @Override
    public RenderingHints getRenderingHints()
    {
        return fState.getRenderingHints();
    }

    /**
     * Sets the Composite to use for Graphics2D drawing colors.
     * @param comp
     */
    @Override
    public void setComposite(Composite comp)
    {
        fState.setComposite(comp);
    }

    /**
     * Gets the Composite for this Graphics2D.
     * @return
     */
    @Override
    public Composite getComposite()
    {
        return fState.getComposite();
    }

    /**
     * Sets the paint mode.
     */
    @Override
    public void setPaintMode()
    {
        // Paint mode is plain source-over compositing.
        setComposite(AlphaComposite.SrcOver);
    }

    /**
     * Not used for vector meta files.
     * @param color1
     */
    @Override
    public void setXORMode(Color color1)
    {
        // Currently not used/implemented for metafiles.
    }

    //
    // Other methods including the drawing methods
    //
    /**
     * Returns a FontRenderContext object which encapsulates the information
     * needed to correctly measure text.
     * @return
     */
    @Override
    public FontRenderContext getFontRenderContext()
    {
        return fDocument.getFontRenderContext(fState.getRenderingHints());
    }

    /**
     * Checks whether the specified Shape intersects with the specified Rectangle.
     * @param rect
     * @param s
     * @param onStroke
     * @return
     */
    @Override
    public boolean hit(Rectangle rect, Shape s, boolean onStroke)
    {
        Shape tempShape = s;
        if(onStroke)
        {
            // The stroke must be non-null when onStroke is true.
            tempShape = getStroke().createStrokedShape(tempShape);
        }

        AffineTransform tempTransform = getTransform();
        if(tempTransform != null)
        {
            // The rectangle is in device space, so the shape is moved into it; the clip isn't
            // taken into account.
            tempShape = tempTransform.createTransformedShape(tempShape);
        }

        return tempShape.intersects(rect);
    }

    /**
     * No-op for Enhanced MetaFile file format.
     * @param x
     * @param y
     * @param width
     * @param height
     * @param dx
     * @param dy
     * @see java.awt.Graphics#copyArea(int, int, int, int, int, int)
     */
    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy)
    {
        // copyArea is a no-op for Enhanced MetaFile.
    }

    /**
     * Gets the graphics configuration.
     * @return The graphics configuration for this metafile.
     */
    @Override
    public GraphicsConfiguration getDeviceConfiguration()
    {
        // Fails while the document is closed, because the device is null then.
        return fDocument.getDevice().getDefaultConfiguration();
    }

    /**
     * Gets the font metrics for the specified font.
     * @return The font metrics for the specified font.
     */
    @Override
    public FontMetrics getFontMetrics(Font f)
    {
        // Returns null when the document isn't open.
        return fDocument.getFontMetrics(f, fState.getRenderingHints());
    }

    /**
     * Clears the specified rectangle by filling it with the background color of
     * the current drawing surface.
     * @param x The x coordinate of the rectangle to clear.
     * @param y The y coordinate of the rectangle to clear.
     * @param width The width of the rectangle to clear.
     * @param height The height of the rectangle to clear.
     */
    @Override
    public void clearRect(int x, int y, int width, int height)
    {
        fDocument.clear(x, y, width, height, fState);
    }

    /**
     * Fills the interior of a Shape using the settings of the Graphics2D context.
     * @param s The Shape to be filled.
     */
    @Override
    public void fill(Shape s)
    {
        fDocument.fill(s, fState);
    }

    /**
     * Strokes the outline of a the Shape using the settings of the current Graphics2D context.
     * @param s The Shape to be drawn.
     */
    @Override
    public void draw(Shape s)
    {
        fDocument.draw(s, fState);
    }

    /**
     * Renders the text of the specified String, using the current text attribute
     * state in the Graphics2D context.
     * @param str The String to be rendered.
     * @param x The x coordinate to render the String at.
     * @param y The y coordinate to render the String at.
     * @see java.awt.Graphics2D#drawString(String, float, float)
     */
    @Override
    public void drawString(String str, float x, float y)
    {
        fDocument.drawString(str, x, y, fState);
    }

    /**
     * Draws an image with a transform applied to it.
     * @param img The RenderedImage to be render.
     * @param xform
     */
    @Override
    public void drawRenderedImage(RenderedImage img, AffineTransform xform)
    {
        fDocument.drawImage(img, xform, fState);
    }
}
