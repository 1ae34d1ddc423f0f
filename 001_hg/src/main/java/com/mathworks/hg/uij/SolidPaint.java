package com.mathworks.hg.uij;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Custom paint class supporting solid colors with alpha transparency.
 */
@SuppressWarnings("serial")
public class SolidPaint extends MWPaint {
    
    private Color fColor;

    /**
     * Construct a new paint instance using a given color as the solid color
     * source.
     */
    public SolidPaint(Color color) {
        // The paint is marked opaque only when the color's transparency is OPAQUE; any alpha below
        // full makes it non-opaque.
        super(color.getTransparency() == Transparency.OPAQUE);
        fColor = color;
    }
    
    /**
     * Get the RGB color and alpha value of this solid color paint.
     */
    public Color getColor() {
        return fColor;
    }

    @Override
    public PaintContext createContext(
            ColorModel colorModel,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints) {
        return fColor.createContext(
                colorModel, deviceBounds, userBounds, xform, hints);
    }

    /**
     * A solid color has no variation, so a 1x1 texture is enough to represent it.
     */
    @Override
    public Dimension getBestTextureSize() {
        return new Dimension(1, 1);
    }
}
