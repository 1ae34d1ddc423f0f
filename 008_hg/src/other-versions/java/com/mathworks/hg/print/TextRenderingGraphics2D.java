/*
 * Wraps a Graphics to control how text is drawn. setFont turns an HGFont into a font at its real
 * size and applies the font substitution map. It also records whether the font's name marks it for
 * drawing as shapes. drawString then fills glyph outlines instead of drawing text when that mark
 * is set or the string has Unicode characters. Attributed text is laid out with TextLayout, which
 * draws back through this object.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.HGFont;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;

public class TextRenderingGraphics2D extends Graphics2DDecorator
{
    // Variables
    // ---------------------------------------------------------------------------------------------------------------------
    private boolean fInPossibleRecursion = false;
    /**
     * Set by setFont and read by drawString; it stays as set until the next setFont.
     */
    private boolean fRenderAsShapes = false;


    // Constructors
    // ---------------------------------------------------------------------------------------------------------------------
    public TextRenderingGraphics2D(Graphics aDelegate)
    {
        super(aDelegate);
    }

    protected Graphics doCreateNew(Graphics inner)
    {
        return new TextRenderingGraphics2D(inner);
    }

    // Overrides Graphics2DDecorator
    // ---------------------------------------------------------------------------------------------------------------------
    public void setFont(Font aFont)
    {
        if (aFont instanceof HGFont)
        {
            HGFont hgFont = (HGFont) aFont;
            // The HGFont is replaced by a font derived at its real size before substitution.
            aFont = hgFont.deriveFont(hgFont.getRealFontSize());
        }
        super.setFont(FontSubstitutionMap.getFontSubstitution(aFont));
        // The decision uses the font name before substitution, so a substituted font does not
        // change it.
        fRenderAsShapes = aFont.getName().startsWith("mwa_") || aFont.getName().startsWith("mwb_");

    }

    public void drawString(String str, float x, float y)
    {
        if (fRenderAsShapes || MWTextHandler.stringHasUnicodeChars(str))
        {
            // Draw the text as filled glyph outlines instead of as text.
            fill(getFont().createGlyphVector(getFontRenderContext(), str).getOutline(x, y));
        }
        else
        {
            super.drawString(str, x, y);
        }
    }

    public void drawString(String str, int x, int y)
    {
        // Integer coordinates are forwarded to the float version so that they get the same outline
        // handling.
        drawString(str, (float) x, (float) y);
    }

    public void drawString(java.text.AttributedCharacterIterator aIterator, int aX, int aY)
    {
        drawString(aIterator, (float) aX, (float) aY);
    }

    public void drawString(java.text.AttributedCharacterIterator aIterator, float aX, float aY)
    {
        // TextLayout.draw calls back into this graphics, which can reach this method again. The
        // flag stops such a nested call, which prints a message and returns without drawing.
        if (fInPossibleRecursion)
        {
            System.err.println("Called itself: drawString(AttributedCharacterIterator)");
            return;
        }
        fInPossibleRecursion = true;
        final TextLayout lTextLayout = new TextLayout(aIterator, getFontRenderContext());
        lTextLayout.draw(this, aX, aY);
        fInPossibleRecursion = false;
    }

    
}
