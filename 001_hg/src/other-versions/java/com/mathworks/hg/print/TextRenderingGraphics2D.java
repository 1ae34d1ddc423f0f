/*
 * Wraps a Graphics so that fonts pass through FontSubstitutionMap when set. Strings that
 * MWTextHandler flags as having Unicode characters are filled as glyph outlines instead of drawn
 * as text. Attributed text is laid out by TextLayout and drawn back onto this wrapper. The int
 * overloads convert to float and share these paths.
 */
package com.mathworks.hg.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;

public class TextRenderingGraphics2D extends Graphics2DDecorator {

    // Detects re-entry into drawString(AttributedCharacterIterator) from TextLayout.draw and breaks it.
    private boolean fInPossibleRecursion = false;

    public TextRenderingGraphics2D(Graphics g) {
        super(g);
    }

    @Override
    protected Graphics doCreateNew(Graphics g) {
        return new TextRenderingGraphics2D(g);
    }

    @Override
    public void setFont(Font f) {
        // The substitute is what gets stored, so getFont, and the glyph vectors built from it, use
        // the substituted font.
        super.setFont(FontSubstitutionMap.getFontSubstitution(f));
    }

    @Override
    public void drawString(String s, float x, float y) {
        if (MWTextHandler.stringHasUnicodeChars(s)) {
            GlyphVector gv = getFont().createGlyphVector(getFontRenderContext(), s);
            // The outline is placed with its baseline at x, y and filled with the current paint,
            // so the text arrives as a shape.
            fill(gv.getOutline(x, y));
        } else {
            super.drawString(s, x, y);
        }
    }

    @Override
    public void drawString(String s, int x, int y) {
        drawString(s, (float) x, (float) y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        drawString(iterator, (float) x, (float) y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        // TextLayout.draw may call back into this method. A nested call only logs to stderr and
        // draws nothing.
        if (fInPossibleRecursion) {
            System.err.println("Called itself: drawString(AttributedCharacterIterator)");
        } else {
            fInPossibleRecursion = true;
            TextLayout textLayout = new TextLayout(iterator, getFontRenderContext());
            textLayout.draw(this, x, y);
            fInPossibleRecursion = false;
        }
    }
}
