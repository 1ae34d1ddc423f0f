/*
 * Flattens partly transparent images onto the graphics context's background and returns colors and
 * paints unchanged. convertImage first looks for any pixel below full alpha; if there is none, the
 * same image is returned. Otherwise each pixel is blended with a background into a new image of
 * the same color model whose alpha samples are all opaque. That background is the context
 * background, itself first blended over white by its own alpha.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Handles image alpha data by combining the image colors with the background
 * color and removing the alpha channel.
 */
public class ImageAlphaConverter implements ColorConverter {
    
    public Color convert(final Graphics2D gc, final Color color) {
        return color;
    }

    public Paint convertPaint(final Graphics2D gc, Paint paint) {
        return paint;
    }

    public BufferedImage convertImage(final Graphics2D gc, final BufferedImage image) {
        if (hasAlpha(image)) {
            Raster raster = image.getRaster();
            int width = raster.getWidth();
            int height = raster.getHeight();
            ColorModel colorModel = image.getColorModel();
            
            // The result reuses the source color model, so it keeps an alpha band; only the sample
            // values change.
            WritableRaster newRaster = colorModel.createCompatibleWritableRaster(width, height);
            BufferedImage result = new BufferedImage(colorModel, newRaster, image.isAlphaPremultiplied(), null);
            
            float[] colorBackground = getColorComponents(Color.WHITE, colorModel.getColorSpace());
            Color imageBackground = gc.getBackground();
            float[] gcBackground = getColorComponents(imageBackground, colorModel.getColorSpace());
            // Example: a background with alpha 0 becomes pure white, while alpha 255 keeps the
            // background as it is, because compositeComponents skips blending at alpha 1.0.
            compositeComponents(gcBackground, colorBackground, imageBackground.getAlpha()/255.0f, gcBackground.length);
            
            int numChannels = newRaster.getNumBands();
            // The alpha band is taken to be the last band of the raster.
            int alphaChannel = numChannels - 1;
            
            int[] rgba = new int[newRaster.getNumBands()];
            float[] components = new float[newRaster.getNumBands()];
            for (int x=0 ; x<width ; x++) {
                for (int y=0 ; y<height ; y++) {
                    rgba = raster.getPixel(x, y, rgba);
                    
                    components = colorModel.getNormalizedComponents(rgba, 0, components, 0);
                    // Blends only the color channels. Example: red (1, 0, 0) with alpha 0.25 over
                    // white gives (1, 0.75, 0.75).
                    compositeComponents(components, gcBackground, components[alphaChannel], numChannels-1);
                    components[alphaChannel] = 1.0f;
                    
                    rgba = colorModel.getUnnormalizedComponents(components, 0, rgba, 0);
                    newRaster.setPixel(x, y, rgba);
                }
            }
            
            return result;
        } else {
            return image;
        }
    }
    
    private boolean hasAlpha(final BufferedImage image) {
        if (image.getTransparency() != Transparency.OPAQUE) {
            WritableRaster raster = image.getAlphaRaster();
            // Only a single-band alpha raster is scanned; in any other case the method returns
            // false.
            if (raster != null && raster.getNumBands() == 1) {
                // Largest sample value for the alpha bit depth, for example 255 for 8 bits; any
                // sample below it counts as transparency.
                int alpha = (1 << raster.getSampleModel().getSampleSize(0)) - 1;
                for (int x=0 ; x<image.getWidth() ; x++) {
                    for (int y=0 ; y<image.getHeight() ; y++) {
                        int data = raster.getSample(x, y, 0);
                        if (data < alpha) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    private float[] getColorComponents(final Color color, final ColorSpace colorSpace) {
        // Uses the color's own components when it already lives in the target space and converts
        // them otherwise.
        if (color.getColorSpace().equals(colorSpace)) {
            return color.getColorComponents(null);
        } else {
            return color.getColorComponents(colorSpace, null);
        }
    }
    
    private void compositeComponents(final float[] dest, final float[] source, final float alpha, final int components) {
        // At alpha 1.0 or above dest is left unchanged; the components argument limits how many
        // channels are blended.
        if (alpha < 1.0f) {
            for (int channel=0 ; channel<components ; channel++) {
                dest[channel] = alpha*dest[channel] + (1.0f-alpha)*source[channel];
            }
        }
    }
}
