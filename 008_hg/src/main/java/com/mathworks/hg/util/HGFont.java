package com.mathworks.hg.util;

import java.awt.Font;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/** HGFont class. This class is used to store decorator information about the exact size
 * of the font. When a user requests a font of size 10.2, Java uses the nearest
 * integer to create a font... in this case 10. Instead of losing the fractional part,
 * we store the real font size for later use.
 */
public class HGFont extends Font {
    private float fRealFontSize;

    /**
     * The Font is built from the attributes, so its size is the rounded attribute size; pointSize
     * keeps the unrounded value.
     */
    public HGFont(final Map<? extends AttributedCharacterIterator.Attribute, ?> attibutes, final float pointSize) {
        super(attibutes);
        fRealFontSize = pointSize;
    }

    public HGFont(final Font font, final float pointSize) {
        super(font);
        fRealFontSize = pointSize;
    }
    public float getRealFontSize() {
        return fRealFontSize;
    }
}
