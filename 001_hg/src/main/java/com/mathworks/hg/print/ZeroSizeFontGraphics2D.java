/*
 * Wraps a Graphics so that each of the four drawString variants draws nothing while the current
 * font is null or exactly zero in size. Every other call keeps the behaviour inherited from
 * Graphics2DDecorator.
 */
package com.mathworks.hg.print;

import java.awt.Font;
import java.awt.Graphics;
import java.text.AttributedCharacterIterator;

public class ZeroSizeFontGraphics2D extends Graphics2DDecorator {

    public ZeroSizeFontGraphics2D(Graphics g) {
        super(g);
    }

    @Override
    protected Graphics doCreateNew(Graphics g) {
        // Any graphics handed to this hook is wrapped in the same filter, so derived contexts also
        // skip zero-size text.
        return new ZeroSizeFontGraphics2D(g);
    }

    private boolean isFontNonZero() {
        Font f = getFont();
        // A null font counts as zero size. A size of 0.5 still draws, because only exactly 0.0 is
        // rejected.
        return f != null && f.getSize2D() != 0.0f;
    }

    @Override
    public void drawString(String string, float x, float y) {
        if (isFontNonZero()) {
            super.drawString(string, x, y);
        }
    }

    @Override
    public void drawString(String string, int x, int y) {
        if (isFontNonZero()) {
            super.drawString(string, x, y);
        }
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        if (isFontNonZero()) {
            super.drawString(iterator, x, y);
        }
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        if (isFontNonZero()) {
            super.drawString(iterator, x, y);
        }
    }
}
