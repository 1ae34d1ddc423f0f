/*
 * Color converter that passes colors and paints through unchanged and, for images, drops an alpha
 * band that is at its maximum in every pixel. convertImage first checks the alpha values, then
 * builds a matching color model without alpha. It wraps a child raster of the original that omits
 * the last band, so the result is a view over the same pixel data. Images with partial
 * transparency, an unsupported color model, or an unexpected component count come back as the same
 * object.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.WritableRaster;

public class OpaqueAlphaRemover implements ColorConverter {
    public Color convert(Graphics2D g2d, Color color) {
        return color; // not implemented here, we are interested in images
    }

    public Paint convertPaint(Graphics2D g2d, Paint paint) {
        return paint;
    }
    
    public BufferedImage convertImage(Graphics2D g2d, BufferedImage image) {
        if (!hasOpaqueAlpha(image))
            return image;
        final ColorModel destColorModel = createOpaqueColorModel(image.getColorModel());
        if (destColorModel == image.getColorModel())
            return image;
        // Requires that exactly one component was dropped, e.g. RGBA with 4 components becoming
        // RGB with 3, to match removing one band from the raster.
        if (destColorModel.getNumComponents() != image.getColorModel().getNumComponents() - 1)
            return image;
        final WritableRaster destRaster = stripLastBand(image.getRaster());
        return new BufferedImage(destColorModel,
                destRaster,
                /*isAlphaPremultiplied=*/true,
                null);
    }

    private boolean hasOpaqueAlpha(BufferedImage image) {
        if (image.getTransparency() == Transparency.OPAQUE)
            return false;
        final WritableRaster alphaRaster = image.getAlphaRaster();
        // Only a single separate alpha band is examined; images without one keep their alpha.
        if (alphaRaster == null || alphaRaster.getNumBands() != 1)
            return false;

        // Maximum sample for the alpha band's bit depth, e.g. 8 bits gives (1 << 8) - 1 = 255.
        final int fullAlpha = (1 << alphaRaster.getSampleModel().getSampleSize(0)) - 1;

        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (alphaRaster.getSample(x, y, 0) < fullAlpha)
                    return false;
            }
        }

        // An image with zero width or height has no samples to check, so it counts as fully
        // opaque.
        return true;
    }

    private static ColorModel createOpaqueColorModel(ColorModel colorModel) {
        if (colorModel instanceof ComponentColorModel) {
            final ComponentColorModel componentColorModel = (ComponentColorModel) colorModel;

            return new ComponentColorModel(
                componentColorModel.getColorSpace(),
                componentColorModel.getComponentSize(),
                /*hasAlpha=*/false,
                /*isAlphaPremultiplied=*/false,
                Transparency.OPAQUE,
                componentColorModel.getTransferType());
        }

        if (colorModel instanceof DirectColorModel) {
            final DirectColorModel directColorModel = (DirectColorModel) colorModel;

            return new DirectColorModel(
                directColorModel.getColorSpace(),
                directColorModel.getPixelSize(),
                directColorModel.getRedMask(),
                directColorModel.getGreenMask(),
                directColorModel.getBlueMask(),
                /*aMask=*/0,
                /*isAlphaPremultiplied=*/false,
                directColorModel.getTransferType());
        }

        // Any other color model is returned unchanged, which makes convertImage return the image
        // as it is.
        return colorModel;
    }

    /**
     * Builds a child raster over the same bounds that lists bands 0 to n-2, e.g. bands 0, 1 and 2
     * of a four-band raster. This hides the last band, expected to hold alpha, without copying any
     * samples.
     */
    private WritableRaster stripLastBand(WritableRaster raster) {
        final int numBands = raster.getNumBands();
        final int[] bands = new int[numBands - 1];

        for (int i = 0; i < numBands - 1; ++i)
            bands[i] = i;

        return raster.createWritableChild(
                raster.getMinX(),
                raster.getMinY(),
                raster.getWidth(),
                raster.getHeight(),
                raster.getMinX(),
                raster.getMinY(),
                bands);
    }
}
