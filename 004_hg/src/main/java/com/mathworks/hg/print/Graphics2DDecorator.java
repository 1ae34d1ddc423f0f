/*
 * Wraps another Graphics context and forwards the drawing and state calls to it unchanged, so a
 * subclass overrides only the calls it wants to alter and inherits the rest. Two references to the
 * same wrapped object are kept. Calls that plain Graphics already declares mostly go through the
 * one typed as Graphics. Java2D-only calls go through the one typed as Graphics2D, which is set
 * only when the wrapped object is a Graphics2D. Both create methods copy the wrapped context and
 * let the subclass's doCreateNew wrap the copy, so decorators can nest; getUndecoratedGraphics
 * unwinds that nesting.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Decorator class for java.awt.Graphics2D.<br>
 * All methods of the Graphics2D class are implemented to delegate to the contained
 * Graphics2D object, so each subclass can override just the methods of interest,
 * without duplicating the entire API of Graphics2D.
 *
 */
public abstract class Graphics2DDecorator extends Graphics2D
{
    /**
     * Wrapped context typed as plain Graphics; most methods that java.awt.Graphics already
     * declares delegate through this reference, as do create, dispose and toString.
     */
    private Graphics fContained = null;
    /**
     * Same object as fContained but typed as Graphics2D. It stays null when the first constructor
     * gets a Graphics that is not a Graphics2D, so the Java2D-only methods such as draw, fill,
     * transform and getColor need a Graphics2D to have been wrapped.
     */
    private Graphics2D f2DContained = null;
    
    /**
     * Constructor for Graphics2D conteined in a Graphics object
     * @param aContained the Graphics object this object decorates
     */
    public Graphics2DDecorator( Graphics aContained )
    {
        super();
        fContained = aContained;
        // The instanceof test leaves f2DContained null instead of failing for a plain Graphics, so
        // construction always succeeds and only the later calls routed through f2DContained depend
        // on the wrapped type.
        if( aContained instanceof Graphics2D ) {
            f2DContained = (Graphics2D)aContained;
        }
    }
    
    /**
     * Constructor for direct call with Graphics2D
     * @param aContained the Graphics2D object this object decorates
     */
    public Graphics2DDecorator( Graphics2D aContained )
    {
        super();
        // Both fields name the same object, so state set through one reference, for example a
        // color set by setColor, is what calls through the other reference read back.
        fContained = aContained;
        f2DContained = aContained;
    }
    /**
     * Returns the contained Graphics2D object
     * @return Graphics2D: contained Graphics2D
     */
    public final Graphics2D get2DContained()
    {
        return f2DContained;
    }
    /**
     * Returns the contained Graphics object
     * @return Graphics: contained Graphics
     */
    public final Graphics getContained()
    {
        return fContained;
    }

    
    /**
     * The purpose of this method is to access the underlying "undecorated"
     * graphics object. The decorators might be nested, so one needs to step
     * through each layer to find the base one.
     */
    public final Graphics getUndecoratedGraphics() 
    {
        // Starts from the wrapped object rather than this, so the result is never this decorator.
        // Each Graphics2DDecorator layer is peeled off with getContained until a non-decorator or
        // null is reached. Example: A wraps B, and B wraps a plain Graphics2D G; the loop moves to
        // B, then to G, and returns G.
        Graphics aCurrent = fContained;
        while( aCurrent instanceof Graphics2DDecorator )
            aCurrent = ((Graphics2DDecorator) aCurrent).getContained();
        return aCurrent;
    }
    /**
     * Creates a new decorated Graphics object from the contained graphics object.
     * Subclasses implement this to wrap a newly created contained context in a
     * decorator of their own type.
     * 
     * @param aContained the Graphics to decorate to form a new context
     * @return the new decorated Graphics context
     */
    protected abstract Graphics doCreateNew( Graphics aContained );
    /**
     * Copies the wrapped context with its own create and hands the copy to the subclass's
     * doCreateNew, so the returned context is decorated again rather than being a bare copy of the
     * wrapped object.
     */
    public final Graphics create()
    {
        return doCreateNew( fContained.create() );
    }
    /**
     * Creates and returns a sub-decorator on the graphics object.
     * This sub-decorator copies the current decorator's context, and accepts a
     * translation for the origin, and a clipping rectangle. The new decorator
     * is translated and clipped before it is returned.
     * 
     * @param x the x value of the translation
     * @param y the y value of the translation
     * @param width the width of the clip
     * @param height the height of the clip
     */
    public final Graphics create(int x, int y, int width, int height)
    {
        Graphics aNewContained = fContained.create();
        // Translation and clip are applied through the new decorator, not the bare copy, so a
        // subclass's overrides of translate and clipRect take part.
        Graphics aNewObject = doCreateNew( aNewContained );
        // Order matters: translating first makes the clip at 0,0 land at the requested origin.
        // Example: create(10, 20, 100, 50) moves the origin to (10, 20) and clips to the 100 by 50
        // area spanning old x 10 to 110 and old y 20 to 70.
        aNewObject.translate( x, y );
        aNewObject.clipRect( 0, 0, width, height );
        return aNewObject;
    }
    /**
     * Forwarded whole to the wrapped context, which draws the 3D rectangle with its own
     * primitives. A subclass overriding drawLine or fillRect here does not see those inner calls,
     * so it has to override this method too to intercept it.
     */
    public void draw3DRect(int x, int y, int width, int height, boolean raised)
    {
        fContained.draw3DRect( x, y, width, height, raised );
    }
    
    public void fill3DRect(int x, int y, int width, int height, boolean raised)
    {
        fContained.fill3DRect( x, y, width, height, raised );
    }
    
    /**
     * This and the other Java2D-only calls go through f2DContained, so they need the decorator to
     * have been built around a Graphics2D.
     */
    public void draw(Shape s)
    {
        f2DContained.draw( s );
    }
    
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs)
    {
        return f2DContained.drawImage( img, xform, obs );
    }
    
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
    {
        f2DContained.drawImage( img, op, x, y );
    }
    
    public void drawRenderedImage(RenderedImage img, AffineTransform xform)
    {
        f2DContained.drawRenderedImage( img, xform );
    }
    
    public void drawRenderableImage(RenderableImage img, AffineTransform xform)
    {
        f2DContained.drawRenderableImage( img, xform );
    }
    
    /**
     * The int overload goes through the Graphics reference and the float overload below goes
     * through the Graphics2D one. Both reach the same object, so a subclass that wants to change
     * all text output must override each drawString overload separately, including the
     * AttributedCharacterIterator ones.
     */
    public void drawString(String str, int x, int y)
    {
        fContained.drawString( str, x, y );
    }
    
    public void drawString(String str, float x, float y)
    {
        f2DContained.drawString( str, x, y );
    }
    
    public void drawString(AttributedCharacterIterator iterator, int x, int y)
    {
        fContained.drawString( iterator, x, y );
    }
    
    public void drawString(AttributedCharacterIterator iterator, float x, float y)
    {
        f2DContained.drawString( iterator, x, y );
    }
    
    /**
     * Glyph vectors bypass every drawString overload, so text intercepted in drawString can still
     * arrive here.
     */
    public void drawGlyphVector(GlyphVector g, float x, float y)
    {
        f2DContained.drawGlyphVector( g, x, y );
    }
    
    public void fill(Shape s)
    {
        f2DContained.fill( s );
    }
    
    public boolean hit(Rectangle rect, Shape s, boolean onStroke)
    {
        return f2DContained.hit( rect, s, onStroke );
    }
    
    public GraphicsConfiguration getDeviceConfiguration()
    {
        return f2DContained.getDeviceConfiguration();
    }
    
    public void setComposite(Composite comp)
    {
        f2DContained.setComposite( comp );
    }
    
    public void setPaint(Paint paint)
    {
        f2DContained.setPaint( paint );
    }
    
    public void setStroke(Stroke s)
    {
        f2DContained.setStroke( s );
    }
    
    /**
     * Hints are stored on the wrapped context; this decorator keeps no hint state of its own.
     */
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue)
    {
        f2DContained.setRenderingHint( hintKey, hintValue );
    }
    
    public Object getRenderingHint(RenderingHints.Key hintKey)
    {
        return f2DContained.getRenderingHint( hintKey );
    }
    
    public void setRenderingHints(Map<?,?> hints)
    {
        f2DContained.setRenderingHints( hints );
    }
    
    public void addRenderingHints(Map<?,?> hints)
    {
        f2DContained.addRenderingHints( hints );
    }
    
    public RenderingHints getRenderingHints()
    {
        return f2DContained.getRenderingHints();
    }
    
    /**
     * Integer translation goes through the Graphics reference and double translation through the
     * Graphics2D reference. Both change the one transform held by the wrapped object, which
     * getTransform then reports.
     */
    public void translate(int x, int y)
    {
        fContained.translate( x, y );
    }
    
    public void translate(double tx, double ty)
    {
        f2DContained.translate( tx, ty );
    }
    
    public void rotate(double theta)
    {
        f2DContained.rotate( theta );
    }
    
    public void rotate(double theta, double x, double y)
    {
        f2DContained.rotate( theta, x, y );
    }
    
    public void scale(double sx, double sy)
    {
        f2DContained.scale( sx, sy );
    }
    
    public void shear(double shx, double shy)
    {
        f2DContained.shear( shx, shy );
    }
    
    public void transform(AffineTransform Tx)
    {
        f2DContained.transform( Tx );
    }
    
    /**
     * Replaces the wrapped context's whole transform, including any translation applied earlier by
     * create(x, y, width, height).
     */
    public void setTransform(AffineTransform Tx)
    {
        f2DContained.setTransform( Tx );
    }
    
    public AffineTransform getTransform()
    {
        return f2DContained.getTransform();
    }
    
    public Paint getPaint()
    {
        return f2DContained.getPaint();
    }
    
    public Composite getComposite()
    {
        return f2DContained.getComposite();
    }
    
    public void setBackground(Color color)
    {
        f2DContained.setBackground( color );
    }
    
    public Color getBackground()
    {
        return f2DContained.getBackground();
    }

    /**
     * Returns the stroke of the contained Graphics2D object
     * @return the Stroke
     */
    public Stroke getStroke()
    {
        return f2DContained.getStroke();
    }
    
    public void clip(Shape s)
    {
        f2DContained.clip( s );
    }
    
    public FontRenderContext getFontRenderContext()
    {
        return f2DContained.getFontRenderContext();
    }
    
    /**
     * getColor reads through the Graphics2D reference while setColor writes through the Graphics
     * reference. As both name the same object the pair stays consistent, but getColor needs a
     * wrapped Graphics2D even where setColor does not.
     */
    public Color getColor()
    {
        return f2DContained.getColor();
    }
    
    public void setColor(Color c)
    {
        fContained.setColor( c );
    }
    
    public void setPaintMode()
    {
        fContained.setPaintMode();
    }
    
    /**
     * XOR and paint mode are switched on the wrapped context, so later drawing through either
     * reference uses the chosen mode.
     */
    public void setXORMode(Color c1)
    {
        fContained.setXORMode( c1 );
    }
    
    /**
     * Fonts and font metrics come from the wrapped context, so metrics reflect its font and
     * transform rather than anything held by this decorator.
     */
    public Font getFont()
    {
        return fContained.getFont();
    }
    
    public void setFont(Font font)
    {
        fContained.setFont( font );
    }
    
    public FontMetrics getFontMetrics()
    {
        return fContained.getFontMetrics();
    }
    
    public FontMetrics getFontMetrics(Font f)
    {
        return fContained.getFontMetrics( f );
    }
    
    public Rectangle getClipBounds()
    {
        return fContained.getClipBounds();
    }
    
    /**
     * clipRect intersects with the existing clip, while the setClip overloads below replace it;
     * create(x, y, width, height) relies on the intersecting form.
     */
    public void clipRect(int x, int y, int width, int height)
    {
        fContained.clipRect( x, y, width, height );
    }
    
    public void setClip(int x, int y, int width, int height)
    {
        fContained.setClip( x, y, width, height );
    }
    
    public Shape getClip()
    {
        return fContained.getClip();
    }
    
    public void setClip(Shape clip)
    {
        fContained.setClip( clip );
    }
    
    public void copyArea(int x, int y, int width, int height, int dx, int dy)
    {
        fContained.copyArea( x, y, width, height, dx, dy );
    }
    
    /**
     * Primitive shapes from here on are forwarded one by one, so a subclass that wants to alter
     * all shape output must override each primitive it cares about as well as draw and fill.
     */
    public void drawLine(int x1, int y1, int x2, int y2)
    {
        fContained.drawLine( x1, y1, x2, y2 );
    }
    
    public void fillRect(int x, int y, int width, int height)
    {
        fContained.fillRect( x, y, width, height );
    }
    
    public void drawRect(int x, int y, int width, int height)
    {
        fContained.drawRect( x, y, width, height );
    }
    
    public void clearRect(int x, int y, int width, int height)
    {
        fContained.clearRect( x, y, width, height );
    }
    
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        fContained.drawRoundRect( x, y, width, height, arcWidth, arcHeight );
    }
    
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        fContained.fillRoundRect( x, y, width, height, arcWidth, arcHeight );
    }
    
    public void drawOval(int x, int y, int width, int height)
    {
        fContained.drawOval( x, y, width, height );
    }
    
    public void fillOval(int x, int y, int width, int height)
    {
        fContained.fillOval( x, y, width, height );
    }
    
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        fContained.drawArc( x, y, width, height, startAngle, arcAngle );
    }
    
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        fContained.fillArc( x, y, width, height, startAngle, arcAngle );
    }
    
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
    {
        fContained.drawPolyline( xPoints, yPoints, nPoints );
    }
    
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
        fContained.drawPolygon( xPoints, yPoints, nPoints );
    }
    
    public void drawPolygon(Polygon p)
    {
        fContained.drawPolygon( p );
    }
    
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
        fContained.fillPolygon( xPoints, yPoints, nPoints );
    }
    
    public void fillPolygon(Polygon p)
    {
        fContained.fillPolygon( p );
    }
    
    public void drawChars(char[] data, int offset, int length, int x, int y)
    {
        fContained.drawChars( data, offset, length, x, y );
    }
    
    public void drawBytes(byte[] data, int offset, int length, int x, int y)
    {
        fContained.drawBytes( data, offset, length, x, y );
    }
    
    /**
     * Every drawImage overload is a separate forward, so a subclass that reroutes image output has
     * to override each overload it needs; any it leaves alone still draw straight to the wrapped
     * context.
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer)
    {
        return fContained.drawImage( img, x, y, observer );
    }
    
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
    {
        return fContained.drawImage( img, x, y, width, height, observer );
    }
    
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
    {
        return fContained.drawImage( img, x, y, bgcolor, observer );
    }
    
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
    {
        return fContained.drawImage( img, x, y, width, height, bgcolor, observer );
    }
    
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
    {
        return fContained.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer );
    }
    
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
    {
        return fContained.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer );
    }
    
    /**
     * Disposes the wrapped context itself, so after this call neither this decorator nor any other
     * holder of that wrapped object should draw with it.
     */
    public void dispose()
    {
        fContained.dispose();
    }
    
    /**
     * Reports the wrapped context's description rather than this decorator's class.
     */
    public String toString()
    {
        return fContained.toString();
    }
    
    public boolean hitClip(int x, int y, int width, int height)
    {
        return fContained.hitClip( x, y, width, height );
    }
    
    /**
     * The caller's rectangle is handed straight to the wrapped context, which fills it in and
     * returns it.
     */
    public Rectangle getClipBounds(Rectangle r)
    {
        return fContained.getClipBounds( r );
    }
}
