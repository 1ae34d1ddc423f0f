/*
 * Decides per string whether text goes to the contained graphics as text or is filled as glyph
 * outlines. setFont unwraps an HGFont to its real size, then substitutes fonts unless embedding is
 * enabled, and it always substitutes Helvetica fonts on the Macintosh. It also records whether the
 * font's name requires shape rendering. drawString fills outlines for such fonts, or for strings
 * with Unicode characters, when embedding is off, and it always does so for strings starting with
 * one of four math symbols. Iterator text is laid out and drawn back onto this context, guarded by
 * a flag against re-entry.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.HGFont;
import com.mathworks.util.PlatformInfo;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;

public class TextRenderingGraphics2D extends Graphics2DDecorator
{
    /**
     * Set only while a TextLayout draws onto this context.
     */
    private boolean fInPossibleRecursion = false;
    private boolean fRenderAsShapes = false;
    private boolean fEmbedFonts = false;

    public TextRenderingGraphics2D(Graphics g, boolean embedFonts)
    {
        super(g);
        fEmbedFonts = embedFonts;
    }

    public TextRenderingGraphics2D(Graphics g)
    {
        this(g, false);
    }

    public boolean isRenderAsShapes()
    {
        return fRenderAsShapes;
    }

    public boolean isInPossibleRecursion()
    {
        return fInPossibleRecursion;
    }

    public boolean isFontEmbeddingEnabled()
    {
        return fEmbedFonts;
    }

    protected Graphics doCreateNew(Graphics g)
    {
        TextRenderingGraphics2D result = new TextRenderingGraphics2D(g);
        // Copies all three flags so child contexts render text the same way and see an iterator
        // layout that is still drawing.
        result.fInPossibleRecursion = isInPossibleRecursion();
        result.fRenderAsShapes = isRenderAsShapes();
        result.fEmbedFonts = isFontEmbeddingEnabled();
        return result;
    }

    public void setFont(Font font)
    {
        if (font instanceof HGFont)
        {
            HGFont hgFont = (HGFont)font;
            font = hgFont.deriveFont(hgFont.getRealFontSize());
        }

        if (!isFontEmbeddingEnabled() ||
            (PlatformInfo.isMacintosh() && font.getName().matches("(?i)Helvetica.*")))
            super.setFont(FontSubstitutionMap.getFontSubstitution(font));
        else
            super.setFont(font);

        // Tested on the requested font, not on the substituted one that was set above.
        fRenderAsShapes = isRequiredToRenderAsShape(font);
    }


    public void drawString(String s, float x, float y)
    {
        // With embedding on, a flagged font or Unicode text alone is passed on as text, but a
        // string starting with a listed symbol is still filled as outlines.
        if (((fRenderAsShapes || MWTextHandler.stringHasUnicodeChars(s)) && !isFontEmbeddingEnabled()) || renderSymbolAsShape(s))
        {
            fill(getFont().createGlyphVector(getFontRenderContext(), s).getOutline(x, y));
        }
        else
        {
            super.drawString(s, x, y);
        }
    }

    public void drawString(String s, int x, int y)
    {
        drawString(s, (float)x, (float)y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y)
    {
        drawString(iterator, (float)x, (float)y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y)
    {
        // A nested call made while the layout draws prints a message and draws nothing.
        if (fInPossibleRecursion)
        {
            System.err.println("Called itself: " + "drawString(AttributedCharacterIterator)");
        }
        else
        {
            fInPossibleRecursion = true;
            TextLayout layout = new TextLayout(iterator, getFontRenderContext());
            layout.draw(this, x, y);
            fInPossibleRecursion = false;
        }
    }

    private boolean isRequiredToRenderAsShape(Font font)
    {
        String name = font.getName();

        return
            name.startsWith("mwa_") || name.startsWith("mwb_") ||
            name.matches("(?i)MS UI Gothic|Hiragino Kaku Gothic Pro|Lucida Grande");
    }

    private boolean renderSymbolAsShape(String s)
    {
        // Guards charAt(0), which throws on an empty string.
        if (s.isEmpty())
            return false;

        return
            s.charAt(0) == '\u221a' || // square root
            s.charAt(0) == '\u2220' || // angle
            s.charAt(0) == '\u2245' || // congruent
            s.charAt(0) == '\u2260';   // not equal
    }
}
