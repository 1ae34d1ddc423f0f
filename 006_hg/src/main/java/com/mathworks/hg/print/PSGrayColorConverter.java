/*
 * Rewrites colors from a gray color space as sRGB colors for PostScript output and passes every
 * other color through unchanged. Images and paints are returned as given.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

/**
 * Color Converter for Postscript that converts grayscale colors to sRGB
 */
public class PSGrayColorConverter implements ColorConverter
{
    @Override
    public Color convert(Graphics2D g2d, Color c)
    {
        if (c.getColorSpace().getType() == ColorSpace.TYPE_GRAY)
        {
            float[] rgb = c.getColorComponents(null);
            // The single gray component is copied into all three channels, so a gray of 0.4
            // becomes (0.4, 0.4, 0.4) in sRGB.
            float[] gray = new float[]{rgb[0], rgb[0], rgb[0]};
            ColorSpace grayCS = ColorSpace.getInstance(ColorSpace.CS_sRGB);
            // Alpha is rescaled from 0–255 to 0–1, so 128 becomes about 0.502.
            return new Color(grayCS, gray, c.getAlpha() / 255f);
        }
        else
        {
            return c;
        }
    }

    @Override
    public BufferedImage convertImage(Graphics2D g2d, BufferedImage image)
    {
        return image;
    }

    @Override
    public Paint convertPaint(Graphics2D g2d, Paint paint)
    {
        return paint;
    }
}
