/*
 * Abstract Paint that also implements TextureInfo; it keeps an opacity flag from its constructor
 * and reports OPAQUE or TRANSLUCENT transparency from it.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.print.TextureInfo;

import java.awt.Paint;
import java.awt.Transparency;

public abstract class MWPaint implements Paint, TextureInfo {

    private boolean fOpaque = true;

    public MWPaint(boolean opaque) {
        fOpaque = opaque;
    }

    public boolean isOpaque() { return fOpaque; }

    @Override
    public int getTransparency() {
	return (fOpaque) ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }    
}
