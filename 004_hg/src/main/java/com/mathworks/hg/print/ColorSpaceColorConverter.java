/*
 * Converts colors, whole images and paints into the single target ColorSpace given to the
 * constructor. Colors or pixels whose own space is RGB or gray are mapped through sRGB with
 * fromRGB. Other spaces go through ColorSpace conversion: Color.getColorComponents for single
 * colors, and CIEXYZ for pixels. Images get a new byte-per-component ComponentColorModel in the
 * target space that keeps the source's alpha settings, and convertRaster rewrites every pixel into
 * it. Paints are wrapped so that each raster their context produces passes through the same
 * convertRaster.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A ColorConverter used to convert colors to a different ColorSpace.
 */
public class ColorSpaceColorConverter implements ColorConverter {
    /**
     * Target color space for every conversion made by this converter and its paint wrappers; it is
     * set once in the constructor.
     */
    private ColorSpace fCS;

    /**
     * Construct a ColorSpaceColorConverter that converts colors to use the
     * passed in ColorSpace.
     *
     * @param cs The ColorSpace to use.
     */
    public ColorSpaceColorConverter(ColorSpace cs) {
        fCS = cs;
    }

    public Color convert(Graphics2D g, Color c) {
        float[] floatComps;

        if ((c.getColorSpace().getType() == ColorSpace.TYPE_RGB) ||
                (c.getColorSpace().getType() == ColorSpace.TYPE_GRAY)) {
            // getRGBColorComponents returns sRGB values, so fromRGB receives the input it expects
            // no matter whether the color was stored as RGB or gray.
            float[] fromRGB = c.getRGBColorComponents(null);

            floatComps = fCS.fromRGB(fromRGB);
        } else {
            floatComps = c.getColorComponents(fCS, null);
        }
        // Alpha is rescaled from 0-255 to 0-1, so an alpha of 255 becomes 1.0 and 0 stays 0.0.
        return new Color(fCS, floatComps, c.getAlpha() / 255.0f);
    }

    public BufferedImage convertImage(Graphics2D g, BufferedImage imageToConvert) {
        ColorModel srcCM = imageToConvert.getColorModel();

        WritableRaster srcRaster = imageToConvert.getRaster();

        // The destination keeps the source's alpha presence, premultiplication and transparency,
        // but stores each fCS component as a byte, so normalized values unnormalize to the range
        // 0-255.
        ColorModel destCM = new ComponentColorModel(fCS, srcCM.hasAlpha(),
                srcCM.isAlphaPremultiplied(),
                srcCM.getTransparency(),
                DataBuffer.TYPE_BYTE);

        WritableRaster destRaster = convertRaster(srcRaster, srcCM, destCM);

        // Passing destCM's own premultiplied flag keeps the image's flag matching its color model.
        return new BufferedImage(destCM, destRaster, destCM.isAlphaPremultiplied(), null);
    }

    /**
     * Converts one pixel's normalized color components between two spaces; the returned array
     * holds only color components, with no alpha.
     */
    private interface ImageComponentConverter {
        float[] convertComponents(ColorSpace srcCS, ColorSpace destCS,
                                  float[] srcComponents);
    }

    /**
     * Builds a destination raster of the same width and height, chooses one converter for the
     * whole raster from the source space, then for each pixel reads raw samples, normalizes them,
     * converts the color, reattaches alpha and unnormalizes into destCM. The paint context below
     * also calls it for each raster it returns.
     */
    private WritableRaster convertRaster(Raster srcRaster, ColorModel srcCM, ColorModel destCM) {
        WritableRaster destRaster =
                destCM.createCompatibleWritableRaster(srcRaster.getWidth(),
                        srcRaster.getHeight());

        if (srcCM instanceof IndexColorModel) {
            // Indexed pixels hold palette indices rather than color components, so they are
            // expanded to direct color first; with false the expanded model has alpha only if the
            // palette does.
            BufferedImage expanded = ((IndexColorModel) srcCM).convertToIntDiscrete(srcRaster, false);
            srcRaster = expanded.getRaster();
            srcCM = expanded.getColorModel();
        }

        // Read after the indexed expansion, so it describes the pixels actually being converted.
        ColorSpace srcCS = srcCM.getColorSpace();

        ColorSpace destCS = destCM.getColorSpace();

        ImageComponentConverter converter;

        // RGB and gray sources are converted through sRGB; all other sources
        // are converted through CIEXYZ.
        if ((srcCS.getType() == ColorSpace.TYPE_RGB) ||
                (srcCS.getType() == ColorSpace.TYPE_GRAY)) {

            converter = new ImageComponentConverter() {
                public float[] convertComponents(ColorSpace srcCS,
                                                 ColorSpace destCS, float[] srcComponents) {
                    return destCS.fromRGB(srcCS.toRGB(srcComponents));
                }
            };
        } else {
            converter = new ImageComponentConverter() {
                public float[] convertComponents(ColorSpace srcCS,
                                                 ColorSpace destCS, float[] srcComponents) {
                    return destCS.fromCIEXYZ(srcCS.toCIEXYZ(srcComponents));
                }
            };
        }

        // Scratch arrays sized by component count including alpha; getPixel and the normalize
        // calls fill and return them, so one set is reused for every pixel.
        int[] pixelArrayByte = new int[srcCM.getNumComponents()];
        float[] pixelArrayFloat = new float[srcCM.getNumComponents()];
        int[] destArrayByte = new int[destCM.getNumComponents()];
        float[] destArrayFloat = new float[destCM.getNumComponents()];


        for (int x = 0; x < srcRaster.getWidth(); x++) {
            for (int y = 0; y < srcRaster.getHeight(); y++) {

                pixelArrayByte = srcRaster.getPixel(x, y, pixelArrayByte);

                // Raw samples become 0-1 floats, e.g. an 8-bit sample of 255 becomes 1.0; alpha,
                // if present, is the last entry.
                pixelArrayFloat = srcCM.getNormalizedComponents(pixelArrayByte, 0, pixelArrayFloat, 0);

                float[] destPixelFloat = converter.convertComponents(srcCS, destCS, pixelArrayFloat);

                // The converted array lacks alpha, so it is copied into the longer destination
                // array and the source's normalized alpha goes in the last slot, e.g. an RGBA
                // source into a four-component target yields four color values plus alpha, five
                // entries.
                if (srcCM.hasAlpha()) {
                    System.arraycopy(destPixelFloat, 0, destArrayFloat, 0, destPixelFloat.length);
                    destArrayFloat[destArrayFloat.length - 1] = pixelArrayFloat[pixelArrayFloat.length - 1];

                    destArrayByte = destCM.getUnnormalizedComponents(destArrayFloat, 0, destArrayByte, 0);
                } else {
                    destArrayByte = destCM.getUnnormalizedComponents(destPixelFloat, 0, destArrayByte, 0);
                }

                destRaster.setPixel(x, y, destArrayByte);
            }
        }
        return destRaster;
    }

    /**
     * Paint wrapper that leaves creation, transparency and texture size to the wrapped paint and
     * converts only the pixels its context hands back.
     */
    private class ColorSpaceChangingPaint implements Paint, TextureInfo {
        private Paint fRealPaint;
        private ColorSpace fDestCS;

        public ColorSpaceChangingPaint(ColorSpace cs, Paint realPaint) {
            fDestCS = cs;
            fRealPaint = realPaint;
        }

        public Dimension getBestTextureSize() {
            if (fRealPaint instanceof TextureInfo) {
                return ((TextureInfo) fRealPaint).getBestTextureSize();
            }
            // (-1, -1) is returned when the wrapped paint offers no preferred texture size.
            return new Dimension(-1, -1);
        }

        public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
            // The caller's requested ColorModel reaches the wrapped paint unchanged; conversion is
            // applied afterward to its rasters.
            PaintContext realPaintContext = fRealPaint.createContext(cm, deviceBounds, userBounds, xform, hints);
            return new ColorSpaceChangingPaintContext(realPaintContext);
        }

        public int getTransparency() {
            return fRealPaint.getTransparency();
        }

        private class ColorSpaceChangingPaintContext implements PaintContext {
            private ColorModel fDestColorModel;
            private PaintContext fRealContext;

            public ColorSpaceChangingPaintContext(PaintContext realContext) {
                fRealContext = realContext;

                ColorModel realColorModel = fRealContext.getColorModel();
                // Built once per context from the wrapped context's model so alpha settings carry
                // over; getColorModel reports this model, which describes the rasters getRaster
                // returns.
                fDestColorModel = new ComponentColorModel(fDestCS, realColorModel.hasAlpha(),
                        realColorModel.isAlphaPremultiplied(),
                        realColorModel.getTransparency(),
                        DataBuffer.TYPE_BYTE);
            }

            public void dispose() {
                fRealContext.dispose();
            }

            public ColorModel getColorModel() {
                return fDestColorModel;
            }

            public Raster getRaster(int x, int y, int w, int h) {
                Raster realRaster = fRealContext.getRaster(x, y, w, h);
                // The wrapped model is read on each call and handed to convertRaster, which
                // expands it first if it is indexed.
                ColorModel realColorModel = fRealContext.getColorModel();
                return convertRaster(realRaster, realColorModel, fDestColorModel);
            }
        }
    }

    public Paint convertPaint(Graphics2D g, Paint p) {
        // A new wrapper per call, capturing the converter's target space fCS.
        return new ColorSpaceChangingPaint(fCS, p);
    }
}
