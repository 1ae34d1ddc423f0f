/*
 * Decorates another Graphics so that every color, paint, background and image is passed through a
 * ColorConverter before reaching the wrapped graphics, while the getters return the caller's
 * original, unconverted values. Standard gradient and texture paints are rebuilt with converted
 * colors or images; any other paint is handed to the converter's own convertPaint. Each
 * image-drawing overload converts its image first, turning non-buffered images into a
 * BufferedImage because the converter works on BufferedImage. Child graphics made through
 * doCreateNew share the converter and copy the saved original state.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;

/**
 * A Graphics subclass that converts colors to different colors based on the
 * setting of a ColorConverter.
 */
public class ColorConvertingGraphics2D extends Graphics2DDecorator {
    /**
     * Unconverted background, color and paint as last set by the caller; the getters return these,
     * not what the wrapped graphics holds.
     */
    private Color fBackground;
    private Color fColor;
    private Paint fPaint;
    /**
     * The constructor overwrites this with its argument.
     */
    private ColorConverter fColorConverter = new NullColorConverter();

    /**
     * Copies g's current background, color and paint through the overridden setters, so the
     * wrapped graphics receives their converted forms at once; a plain Graphics contributes only
     * its color.
     */
    public ColorConvertingGraphics2D(Graphics g, ColorConverter colorConverter) {
        super(g);
        fColorConverter = colorConverter;

        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            setBackground(g2d.getBackground());

            Color c = g2d.getColor();
            Paint p = g2d.getPaint();

            // Only set the color separately when it is not the same object as
            // the paint; setPaint() must be called after setColor().
            if (c != p) {
                setColor(c);
            }
            // When p is the same Color object as c, setPaint's Color branch records fColor too, so
            // skipping setColor loses nothing.
            setPaint(p);
        } else {
            setColor(g.getColor());
        }
    }

    public ColorConvertingGraphics2D(Graphics g) {
        // Uses the pass-through converter, so values reach the wrapped graphics unchanged.
        this(g, new NullColorConverter());
    }

    // used when creating children graphics
    protected Graphics doCreateNew(Graphics subclass) {
        // The child's constructor runs with NullColorConverter, so the child graphics' current
        // values are passed back unchanged; the parent's converter and saved values are copied
        // afterward and take effect for later calls.
        ColorConvertingGraphics2D newg = new ColorConvertingGraphics2D(subclass);
        newg.fColorConverter = fColorConverter;
        newg.fBackground = fBackground;
        newg.fColor = fColor;
        newg.fPaint = fPaint;
        return newg;
    }

    /**
     * Records the caller's paint, then dispatches on its concrete type; a Color is also recorded
     * as the current color, as Graphics2D treats a Color paint as the color.
     */
    public void setPaint(Paint paint) {
        fPaint = paint;
        Paint returnPaint;

        if (paint instanceof Color) {
            fColor = (Color) paint;
            returnPaint = convertColor((Color) paint);
        } else if (paint instanceof GradientPaint) {
            returnPaint = convertPaint((GradientPaint) paint);
        } else if (paint instanceof LinearGradientPaint) {
            returnPaint = convertPaint((LinearGradientPaint) paint);
        } else if (paint instanceof RadialGradientPaint) {
            returnPaint = convertPaint((RadialGradientPaint) paint);
        } else if (paint instanceof TexturePaint) {
            returnPaint = convertPaint((TexturePaint) paint);
        } else {
            // Any other paint type goes to the converter, e.g. ColorSpaceColorConverter wraps it
            // so its rasters are converted.
            returnPaint = fColorConverter.convertPaint(this, paint);
        }
        super.setPaint(returnPaint);
    }

    public Paint getPaint() {
        return fPaint;
    }

    public void setColor(Color c) {
        // Also replaces the saved paint, so getPaint returns this color afterward.
        fColor = c;
        fPaint = c;
        super.setColor(convertColor(c));
    }

    public Color getColor() {
        return fColor;
    }

    public void setBackground(Color color) {
        fBackground = color;
        super.setBackground(convertColor(color));
    }

    public Color getBackground() {
        return fBackground;
    }

    public void setXORMode(Color c1) {
        // The XOR alternation color is converted too but not saved.
        super.setXORMode(convertColor(c1));
    }

    /**
     * The NullColorConverter is just a pass through that leaves any color
     * passed in untouched.
     */
    public static class NullColorConverter implements ColorConverter {
        public Color convert(Graphics2D g, Color c) {
            return c;
        }

        public BufferedImage convertImage(Graphics2D g, BufferedImage img) {
            return img;
        }

        public Paint convertPaint(Graphics2D g, Paint p) {
            return p;
        }
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {

        // Every drawImage-style overload converts its image before delegating, and any background
        // color is converted as well.
        return super.drawImage(convertImage(img, obs), xform, obs);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        super.drawImage(convertImage(img), op, x, y);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        super.drawRenderedImage(convertImage(img), xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        // Renders to a RenderedImage, then goes through this class's drawRenderedImage so the
        // conversion happens there once.
        this.drawRenderedImage(img.createDefaultRendering(), xform);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver obs) {
        return super.drawImage(convertImage(img, obs), x, y, obs);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver obs) {
        return super.drawImage(convertImage(img, obs), x, y, width, height, obs);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver obs) {
        return super.drawImage(convertImage(img, obs), x, y, convertColor(bgcolor), obs);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver obs) {
        return super.drawImage(convertImage(img, obs), x, y, width, height, convertColor(bgcolor), obs);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            ImageObserver observer) {
        return super.drawImage(convertImage(img, observer), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            Color bgcolor, ImageObserver observer) {
        return super.drawImage(convertImage(img, observer), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, convertColor(bgcolor), observer);
    }

    private Color convertColor(Color c) {
        return fColorConverter.convert(this, c);
    }

    /**
     * Returns a new array in the same order; the input array is left unchanged.
     */
    private Color[] convertColors(Color[] c) {
        Color[] colors = new Color[c.length];
        for (int i = 0; i < c.length; ++i) {
            colors[i] = fColorConverter.convert(this, c[i]);
        }
        return colors;
    }

    private Image convertImage(Image img, ImageObserver observer) {
        // The image is rendered completely into a BufferedImage first, since
        // fColorConverter expects a BufferedImage.
        BufferedImage bufferedImage = ImageUtils.renderImage(img, observer);
        return fColorConverter.convertImage(this, bufferedImage);
    }

    private BufferedImage convertImage(BufferedImage img) {
        return fColorConverter.convertImage(this, img);
    }

    /**
     * A RenderedImage that is not already a BufferedImage is copied into a new one with the same
     * color model: getData gives its pixels as a Raster, createCompatibleWritableRaster gives an
     * empty raster of the same layout, and setData copies the samples in.
     */
    private BufferedImage convertImage(RenderedImage img) {
        BufferedImage bufferedImage;
        if (img instanceof BufferedImage) {
            bufferedImage = (BufferedImage) img;
        } else {
            ColorModel colorModel = img.getColorModel();
            Raster imageData = img.getData();
            boolean isAlphaPremult = colorModel.isAlphaPremultiplied();
            bufferedImage = new BufferedImage(colorModel,
                    imageData.createCompatibleWritableRaster(),
                    isAlphaPremult, null);
            bufferedImage.setData(imageData);
        }
        return fColorConverter.convertImage(this, bufferedImage);
    }

    private GradientPaint convertPaint(GradientPaint paint) {
        // Only the two end colors are converted; points and the cyclic flag are kept.
        return new GradientPaint(paint.getPoint1(), convertColor(paint.getColor1()),
                paint.getPoint2(), convertColor(paint.getColor2()), paint.isCyclic());
    }

    private LinearGradientPaint convertPaint(LinearGradientPaint paint) {
        // Only the stop colors are converted; fractions, cycle method, interpolation color space
        // and transform are kept.
        return new LinearGradientPaint(paint.getStartPoint(),
                paint.getEndPoint(), paint.getFractions(),
                convertColors(paint.getColors()), paint.getCycleMethod(),
                paint.getColorSpace(), paint.getTransform());
    }

    private RadialGradientPaint convertPaint(RadialGradientPaint paint) {
        return new RadialGradientPaint(paint.getCenterPoint(), paint.getRadius(),
                paint.getFocusPoint(), paint.getFractions(),
                convertColors(paint.getColors()), paint.getCycleMethod(),
                paint.getColorSpace(), paint.getTransform());
    }

    private TexturePaint convertPaint(TexturePaint paint) {
        // Uses the BufferedImage overload for the texture image; the anchor rectangle is kept.
        return new TexturePaint(convertImage(paint.getImage()), paint.getAnchorRect());
    }
}
