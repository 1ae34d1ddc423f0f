/*
 * Flattens translucent colors, paints and images into opaque equivalents by blending them over a
 * white page, so output that cannot show alpha still looks blended. The effective backdrop is
 * computed first: the graphics background color is blended over the white page using the
 * background's own alpha, and only then is the foreground blended onto that result. Each blend is
 * a per-component linear mix, alpha times source plus one minus alpha times backdrop, done in
 * place by compositeComponents. Paints are wrapped so their rasters are flattened lazily, pixel by
 * pixel, when the renderer asks for them.
 */
package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

//The AlphaCompositer simulates alpha blending by converting supplied Colors and Paints to
//blended values.
public class AlphaCompositer implements ColorConverter {
    
    /**
     * Bottom layer of every blend; a translucent graphics background is itself mixed onto this
     * before use.
     */
    private static final Color PAGE_COLOR = Color.WHITE;
    
    public AlphaCompositer()
    {
        super();
    }
    
    //Convert a single Color value to a new, blended Color object.
    public Color convert(Graphics2D g, Color color) {
        // Opaque colors skip all work. A color with alpha 0 also falls through and comes back
        // unchanged, still fully transparent.
        if (color.getTransparency() != Transparency.OPAQUE) {
            float alpha = (float)color.getAlpha() / 255f;
            
            if (alpha > 0f) {
                // Backdrop is worked out in the foreground's color space so both arrays line up
                // component for component.
                float[] backComps = getBackgroundComponents(PAGE_COLOR, g.getBackground(), color.getColorSpace());
                float[] comps = color.getColorComponents(null);
                // Example: red (1,0,0) at alpha 51 (0.2) over an opaque white background gives (1,
                // 0.8, 0.8), returned with alpha 1.
                compositeComponents(comps, backComps, alpha, comps.length);
                return new Color(color.getColorSpace(), comps, 1f);
            }
        }
        
        return color;
    }
    
    //Convert a Paint object to an AlphaCompositingPaint that blends against
    //the background of the given graphics.
    public Paint convertPaint(Graphics2D g, Paint paint) {
        // The background is read now, so later background changes on g do not affect this paint.
        return new AlphaCompositingPaint(paint, g.getBackground());
    }
    
    //Convert a BufferedImage to a new BufferedImage object.
    public BufferedImage convertImage(Graphics2D g, BufferedImage image) {
        // Images with no alpha raster, or whose alpha samples are all at the maximum, are returned
        // as the same object.
        if (hasAlpha(image)) {
            
            WritableRaster original = image.getRaster();
            ColorModel model = image.getColorModel();
            
            float[] bgColors = getBackgroundComponents(PAGE_COLOR, g.getBackground(), model.getColorSpace());
            // The result is a new raster; the source image's pixels are left untouched.
            WritableRaster converted = convertRaster(original, model, bgColors);
            
            return new BufferedImage(model, converted, image.isAlphaPremultiplied(), null);
        } else {
            return image;
        }
    }
    
    /**
     * Assumes alpha is the last band and bgColors holds one value per color band. Each pixel is
     * normalized to 0..1, its color bands are blended with bgColors by its own alpha, alpha is
     * forced to 1, and it is written back in the model's integer form.
     */
    private WritableRaster convertRaster(Raster r, ColorModel model, float[] bgColors) {
        int width = r.getWidth();
        int height = r.getHeight();
        
        WritableRaster converted = model.createCompatibleWritableRaster(width, height);
        
        int alphaBand = converted.getNumBands() - 1;
        int[] rasterComps = new int[converted.getNumBands()];
        float[] converterComps = new float[converted.getNumBands()];
        
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                rasterComps = r.getPixel(x, y, rasterComps);
                converterComps = model.getNormalizedComponents(rasterComps, 0, converterComps, 0);
                
                //Composite values: source, destination, as fraction, number of components without alpha
                compositeComponents(converterComps, bgColors, converterComps[alphaBand], converted.getNumBands() - 1);
                // Forcing alpha to 1 marks the pixel opaque, so nothing downstream blends it
                // again.
                converterComps[alphaBand] = 1f;
                
                rasterComps = model.getUnnormalizedComponents(converterComps, 0, rasterComps, 0);
                converted.setPixel(x, y, rasterComps);
            }
        }
        
        return converted;
    }
    
    /**
     * Returns true at the first pixel whose alpha is below full coverage; images without a
     * single-band alpha raster count as having no alpha.
     */
    private boolean hasAlpha(BufferedImage image) {
        
        if (image.getTransparency() != Transparency.OPAQUE) {
            WritableRaster alphaRaster = image.getAlphaRaster();
            
            if (alphaRaster == null || alphaRaster.getNumBands() != 1) {
                return false;
            }
            
            // Full coverage for an n-bit sample is 2^n - 1, e.g. 255 for 8 bits.
            int maxAlpha = (1 << alphaRaster.getSampleModel().getSampleSize(0)) - 1;
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    if (alphaRaster.getSample(x, y, 0) < maxAlpha) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Delegates to the wrapped paint and flattens its output only when the produced color model
     * can carry transparency.
     */
    private class AlphaCompositingPaint implements Paint, TextureInfo {
        private Paint fRealPaint;
        private Color fBackground;
        
        
        public AlphaCompositingPaint(Paint realPaint, Color background) {
            super();
            fRealPaint = realPaint;
            fBackground = background;
        }
        
        public Dimension getBestTextureSize() {
            
            if (fRealPaint instanceof TextureInfo) {
                return ((TextureInfo)fRealPaint).getBestTextureSize();
            } else {
                // (-1, -1) signals that the wrapped paint gives no texture size hint.
                return new Dimension(-1, -1);
            }
        }
        
        public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                AffineTransform xform, RenderingHints hints) {
            
            PaintContext realContext =
                    fRealPaint.createContext(cm, deviceBounds, userBounds, xform, hints);
            
            // Opaque contexts are returned directly, which avoids a per-pixel pass.
            if (realContext.getColorModel().getTransparency() != Transparency.OPAQUE) {
                return new AlphaCompositingPaintContext(realContext);
            } else {
                return realContext;
            }
        }
        
        public int getTransparency() {
            return fRealPaint.getTransparency();
        }
        
        private class AlphaCompositingPaintContext implements PaintContext {
            
            private PaintContext fRealContext;
            
            
            public AlphaCompositingPaintContext(PaintContext realContext) {
                super();
                fRealContext = realContext;
            }
            
            public void dispose() {
                fRealContext.dispose();
            }
            
            public ColorModel getColorModel() {
                return fRealContext.getColorModel();
            }
            
            public Raster getRaster(int x, int y, int w, int h) {
                Raster r = fRealContext.getRaster(x, y, w, h);
                ColorModel cm = fRealContext.getColorModel();
                
                // Recomputed on every raster request: the stored background blended over the white
                // page, in that background's own color space.
                float[] bgColors = getBackgroundComponents(fBackground);
                
                return convertRaster(r, cm, bgColors);
            }
            
        }
        
    }
    
    private float[] getColorComponents(Color color, ColorSpace colorSpace) {
        // Same space means no conversion is needed; otherwise the components are converted into
        // the requested space.
        if (color.getColorSpace().equals(colorSpace)) {
            return color.getColorComponents(null);
        } else {
            return color.getColorComponents(colorSpace, null);
        }
    }
    
    private void compositeComponents(float[] source, float[] dest, float alpha, int numComps) {
        // At alpha 1 or above the source is left as is, which keeps opaque pixels exact and avoids
        // needless float rounding.
        if (alpha < 1.0f) {
            //Composite values: source, destination, as fraction, number of components without alpha
            for (int i = 0; i < numComps; i++) {
                source[i] = alpha * source[i] + (1.0f - alpha) * dest[i];
            }
        }
    }
    
    private float[] getBackgroundComponents(Color fg) {
        return getBackgroundComponents(PAGE_COLOR, fg, fg.getColorSpace());
    }
    
    private float[] getBackgroundComponents(Color bg, Color fg, ColorSpace cs) {
        float[] bgComps = getColorComponents(bg, cs);
        float[] fgComps = getColorComponents(fg, cs);
        // Example: a background of 0.5 gray at alpha 128 (about 0.502) over white gives about
        // 0.749 per component.
        compositeComponents(fgComps, bgComps, (float)fg.getAlpha() / 255f, fgComps.length);
        return fgComps;
    }
}
