/*
 * Abstract PaintContext that keeps an opacity flag and uses it to pick the color model that
 * subclasses build rasters with. Opaque contexts get a copy of the default ARGB direct model with
 * its alpha mask set to 0, so rasters have no alpha band. Translucent contexts get the default
 * ARGB model itself.
 */
package com.mathworks.hg.uij;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

public abstract class MWPaintContext implements PaintContext {

    private boolean fOpaque = true;
    private static ColorModel sOpaqueRGBColorModel = null;

    public MWPaintContext(boolean opaque, ColorModel colorModel) {
	fOpaque = opaque;
    }

    public boolean isOpaque() { return fOpaque; }

    @Override
    public ColorModel getColorModel() {
        // The alpha-free model is built on first use and stored in a static field, so every opaque
        // context of any subclass shares that one instance.
        if (fOpaque == true) {
            if (sOpaqueRGBColorModel == null) {
                ColorModel defaultColorModel = ColorModel.getRGBdefault();
                sOpaqueRGBColorModel = createOpaqueColorModel(defaultColorModel);
            }
            return sOpaqueRGBColorModel;
        }
        return ColorModel.getRGBdefault();
    }

    // same masks as the given direct color model, without an alpha channel

    private ColorModel createOpaqueColorModel(ColorModel colorModel) {
        if (colorModel instanceof DirectColorModel) {
            DirectColorModel directColorModel = (DirectColorModel) colorModel;
            return new DirectColorModel(directColorModel.getColorSpace(),
                    directColorModel.getPixelSize(),
                    directColorModel.getRedMask(),
                    directColorModel.getGreenMask(),
                    directColorModel.getBlueMask(),
                    0,
                    directColorModel.isAlphaPremultiplied(),
                    directColorModel.getTransferType());
        }
        // A model that is not a DirectColorModel is returned unchanged and keeps whatever alpha it
        // has.
        return colorModel;
    }
}
