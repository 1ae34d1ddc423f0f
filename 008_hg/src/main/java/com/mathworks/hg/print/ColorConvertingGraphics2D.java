/*
 * Wraps a Graphics2D so that colors, paints and images pass through a ColorConverter before they
 * reach the contained graphics. Setters store the caller's unconverted paint and background. Each
 * draw call converts them, draws on the contained graphics, then puts the originals back. The
 * converted paint and background are cached in two fields and cleared only when the caller sets a
 * different value, so repeated draws reuse one conversion. Images are converted per call, after
 * being turned into a BufferedImage where needed. Graphics created from this one share the
 * converter and the cached conversions.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.uij.SolidPaint;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Arrays;

/**
 * A Graphics2D decorator that passes colors, paints and images through a
 * ColorConverter before they are drawn on the contained graphics.
 */
public class ColorConvertingGraphics2D extends Graphics2DDecorator {
    /**
     * Cached result of converting the current background; null means not computed yet.
     * setBackground clears it when the background changes, and setConvertedBackground fills it on
     * the next draw.
     */
    private Color fConvertedBackground = null;
    /**
     * Cached result of converting the current paint, kept in step with getPaint() the same way:
     * setPaint and setColor clear it, and setConvertedPaint fills it lazily.
     */
    private Paint fConvertedPaint = null;
    /**
     * The initializer's identity converter is replaced by the constructor argument, so it only
     * serves instances built through the one-argument constructor.
     */
    private ColorConverter fColorConverter = new NullColorConverter();
    
    public ColorConvertingGraphics2D(Graphics g, ColorConverter converter) {
        super(g);
        fColorConverter = converter;
    }
    
    /**
     * With the identity converter, every color, paint and image is drawn as given.
     */
    public ColorConvertingGraphics2D(Graphics g) {
        this(g, new NullColorConverter());
    }

    @Override
    protected Graphics doCreateNew(Graphics g) {
        // The child starts with the identity converter and then takes this instance's converter
        // and both cached conversions. It therefore draws with the same converted colors without
        // converting again, and the converter object is shared between the two.
        ColorConvertingGraphics2D newGraphics = new ColorConvertingGraphics2D(g);
        newGraphics.fColorConverter = fColorConverter;
        newGraphics.fConvertedBackground = fConvertedBackground;
        newGraphics.fConvertedPaint = fConvertedPaint;
        return newGraphics;
    }

    @Override
    public void setPaint(Paint p) {
        // The cache is cleared only on a real change, so setting the same paint object again keeps
        // the stored conversion.
        if (notEqualPaints(p, getPaint())) {
            fConvertedPaint = null;
            super.setPaint(p);
        }
    }

    @Override
    public void setColor(Color c) {
        // A Color is the current paint, so the comparison is made against getPaint() and clears
        // the same paint cache as setPaint.
        if (notEqualPaints(c, getPaint())) {
            fConvertedPaint = null;
            super.setColor(c);
        }
    }

    @Override
    public void setBackground(Color c) {
        // Compared against the stored, unconverted background; getBackground() reports the
        // caller's color because draw calls restore it.
        if (notEqualPaints(c, getBackground())) {
            fConvertedBackground = null;
            super.setBackground(c);
        }
    }
    
    /**
     * For two Colors, the first test is reference inequality, so any two distinct Color instances
     * count as different even when their components, color space and transparency match. The
     * remaining tests only run when both are the same instance.
     */
    private boolean notEqualPaints(Paint newPaint, Paint oldPaint) {
        if ((newPaint instanceof Color) && (oldPaint instanceof Color)) {
            Color c1 = (Color)newPaint;
            Color c2 = (Color)oldPaint;            
            return (c1 != c2) || !Arrays.equals(c1.getComponents(null), c2.getComponents(null)) || 
                (c1.getColorSpace() != c2.getColorSpace()) || (c1.getTransparency() != c2.getTransparency());
        } else {
            // Non-Color paints are compared by reference, so a new GradientPaint with the same
            // fields still clears the cache.
            return newPaint != oldPaint;
        }        
    }
    
    @Override
    public void draw3DRect(int x, int y, int width, int height, boolean raised){
        // Each draw follows the same order: install the converted background and paint, draw on
        // the contained graphics, then restore the originals. Restoring goes through super's
        // setters, which skip this class's overrides, so the caches stay filled and getPaint()
        // still returns the caller's paint after the call.
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().draw3DRect(x, y, width, height, raised);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void fill3DRect(int x, int y, int width, int height, boolean raised){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().fill3DRect(x, y, width, height, raised);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void draw(Shape s){
        // Shape outlines use the converted paint; the stroke and transform on the contained
        // graphics are left as they are.
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().draw(s);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawLine(x1, y1, x2, y2);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void fillRect(int x, int y, int width, int height){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().fillRect(x, y, width, height);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawRect(int x, int y, int width, int height){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawRect(x, y, width, height);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawRoundRect(x, y, width, height, arcWidth, arcHeight);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawOval(int x, int y, int width, int height){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawOval(x, y, width, height);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void fillOval(int x, int y, int width, int height){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().fillOval(x, y, width, height);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawArc(x, y, width, height, startAngle, arcAngle);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().fillArc(x, y, width, height, startAngle, arcAngle);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawPolyline(xPoints, yPoints, nPoints);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawPolygon(xPoints, yPoints, nPoints);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawPolygon(Polygon p){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawPolygon(p);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().fillPolygon(xPoints, yPoints, nPoints);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void fillPolygon(Polygon p){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().fillPolygon(p);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void fill(Shape s){
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().fill(s);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void clearRect(int x, int y, int width, int height){
        // clearRect fills with the background color, so only the background is converted and
        // restored here.
        Color oldBackgound = setConvertedBackground();
        get2DContained().clearRect(x, y, width, height);
        super.setBackground(oldBackgound);
    }
    
    @Override
    public void drawString(String str, float x, float y) {
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        // Text is drawn with the converted paint; the font is not touched.
        get2DContained().drawString(str, x, y);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawString(String str, int x, int y) {
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        super.drawString(str, x, y);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }
    
    @Override
    public void drawChars(char[] data, int offset, int length, int x, int y) {
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawChars(data, offset, length, x, y);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }

    @Override
    public void drawBytes(byte[] data, int offset, int length, int x, int y) {
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawBytes(data, offset, length, x, y);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }
        
    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawString(iterator, x, y);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }
    
    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawString(iterator, x, y);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }
    
    @Override
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        Color oldBackgound = setConvertedBackground();
        Paint oldPaint = setConvertedPaint();
        get2DContained().drawGlyphVector(g, x, y);
        super.setPaint(oldPaint);
        super.setBackground(oldBackgound);
    }
    
    @Override
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        // Image draws convert the image itself and leave the current paint and background
        // unconverted.
        return super.drawImage(convertImage(img, obs), xform, obs);
    }

    @Override
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        // The BufferedImage overload of convertImage is chosen here, so the image goes to the
        // converter without being re-rendered; the op is applied afterwards by the contained
        // graphics.
        super.drawImage(convertImage(img), op, x, y);
    }


    @Override
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        // A RenderedImage that is not a BufferedImage is first copied into one by
        // convertImage(RenderedImage).
        super.drawRenderedImage(convertImage(img), xform);
    }


    @Override
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        // The default rendering goes through this class's drawRenderedImage, so the image is
        // converted exactly once.
        drawRenderedImage(img.createDefaultRendering(), xform);
    }
    
        
    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return super.drawImage(convertImage(img, observer), x, y, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return super.drawImage(convertImage(img, observer), x, y, width, height, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        // The background color that fills transparent pixels is converted as well, through the
        // same converter as the paint.
        return super.drawImage(convertImage(img, observer), x, y, convertColor(bgcolor), observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return super.drawImage(convertImage(img, observer), x, y, width, height, convertColor(bgcolor), observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return super.drawImage(convertImage(img, observer), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return super.drawImage(convertImage(img, observer), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, convertColor(bgcolor), observer);
    }    

    /**
     * Converts the paint only when the cache is empty, so a run of draws with one paint costs a
     * single conversion. Returns the unconverted paint so the caller can restore it.
     */
    private Paint setConvertedPaint() {
        Paint oldPaint = getPaint();        
        if (fConvertedPaint == null) {
            fConvertedPaint = convertPaint(oldPaint);
        }
        super.setPaint(fConvertedPaint);
        return oldPaint;
    }
    
    /**
     * Same scheme as setConvertedPaint, for the background color.
     */
    private Color setConvertedBackground() {
        Color oldColor = getBackground();
        if (fConvertedBackground == null) {
            fConvertedBackground = convertColor(oldColor);
        }
        super.setBackground(fConvertedBackground);
        return oldColor;
    }

    /**
     * Dispatches on the paint's runtime type. The casts make Java pick the typed private
     * overloads; without them the call would resolve to this method again and recurse. Color is
     * tested first, and any type not listed goes to the converter's own convertPaint.
     */
    private Paint convertPaint(Paint paint) {
        Paint result;
        if (paint instanceof Color) {
            result = convertColor((Color)paint);
        } else if (paint instanceof GradientPaint) {
            result = convertPaint((GradientPaint)paint);
        } else if (paint instanceof LinearGradientPaint) {
            result = convertPaint((LinearGradientPaint)paint);
        } else if (paint instanceof RadialGradientPaint) {
            result = convertPaint((RadialGradientPaint)paint);
        } else if (paint instanceof TexturePaint) {
            result = convertPaint((TexturePaint)paint);
        } else if (paint instanceof SolidPaint) {
            result = convertPaint((SolidPaint)paint);
        } else {
            result = fColorConverter.convertPaint(this, paint);
        }        
        return result;
    }

    private Color convertColor(Color color) {
        return  fColorConverter.convert(this, color); 
    }
    
    /**
     * Returns a new array of the same length with each entry converted, leaving the paint's own
     * color array unchanged; an empty array gives an empty result.
     */
    private Color[] convertColors(Color color[]) {
        Color[]colors = new Color[color.length];
        for (int i = 0 ; i < color.length ; i++) {
            colors[i] = fColorConverter.convert(this, color[i]); 
        }
        return colors;
    }
    
    /**
     * Any Image is first rendered into a BufferedImage so the converter only ever deals with that
     * one type.
     */
    private Image convertImage(Image image, ImageObserver observer) {
        BufferedImage bufferedImage = ImageUtils.renderImage(image, observer);
        return fColorConverter.convertImage(this, bufferedImage);
    }
    
    private BufferedImage convertImage(BufferedImage image) {
        return fColorConverter.convertImage(this, image);
    }
    
    /**
     * A BufferedImage is passed on as it is. Any other RenderedImage is copied: getData returns
     * the whole image as one Raster, and a new BufferedImage is built from the source color model,
     * a compatible writable raster and the same premultiplied flag, and then filled from that
     * data.
     */
    private BufferedImage convertImage(RenderedImage image) {
        BufferedImage bufferedImage;
        if (image instanceof BufferedImage) {
            bufferedImage = (BufferedImage)image;
        } else {
            ColorModel cm = image.getColorModel();
            Raster data = image.getData();
            boolean alphaPremultiplied = cm.isAlphaPremultiplied();
            bufferedImage = new BufferedImage(cm, data.createCompatibleWritableRaster(), 
                    alphaPremultiplied, null); 
            bufferedImage.setData(data);            
        }
        return fColorConverter.convertImage(this, bufferedImage);        
    }    
    
    private SolidPaint convertPaint(SolidPaint paint) {
        // A new SolidPaint holding the converted color.
        return new SolidPaint(convertColor(paint.getColor()));
    }

    private GradientPaint convertPaint(GradientPaint paint) {
        // Both points and the cyclic flag are kept; only the two end colors are converted.
        return new GradientPaint(paint.getPoint1(), convertColor(paint.getColor1()), paint.getPoint2(), convertColor(paint.getColor2()), paint.isCyclic());
    }

    private LinearGradientPaint convertPaint(LinearGradientPaint paint) {
        // Fractions, cycle method, interpolation color space and transform are copied unchanged,
        // so only the stop colors differ from the source paint.
        return new LinearGradientPaint(paint.getStartPoint(), paint.getEndPoint(), 
                paint.getFractions(), convertColors(paint.getColors()), paint.getCycleMethod(), 
                paint.getColorSpace(), paint.getTransform());        
    }    


    private RadialGradientPaint convertPaint(RadialGradientPaint paint) {
        return new RadialGradientPaint(paint.getCenterPoint(), paint.getRadius(),
                paint.getFocusPoint(), paint.getFractions(), 
                convertColors(paint.getColors()), paint.getCycleMethod(),
                paint.getColorSpace(), paint.getTransform());         
    }

    private TexturePaint convertPaint(TexturePaint paint) {
        // getImage returns a BufferedImage, so the BufferedImage overload of convertImage is used;
        // the anchor rectangle is kept, and the tile is converted on every call because texture
        // paints are cached like any other paint.
        return new TexturePaint(convertImage(paint.getImage()), paint.getAnchorRect());       
    }
    
    /**
     * Identity converter that returns every color, image and paint it is given, used when no
     * converter is supplied.
     */
    public static class NullColorConverter implements ColorConverter {

        @Override
        public Color convert(Graphics2D g, Color c) {
            return c;
        }


        @Override
        public BufferedImage convertImage(Graphics2D g, BufferedImage img) {
            return img;
        }


        @Override
        public Paint convertPaint(Graphics2D g, Paint p) {
            return p;
        }
        
    }
    
}
