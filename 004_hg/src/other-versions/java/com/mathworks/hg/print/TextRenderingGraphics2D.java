/*
 * Wraps another Graphics so that a String for which MWTextHandler.stringHasUnicodeChars returns
 * true is filled as glyph outlines from the current font, while other strings go to the
 * superclass; int coordinates are converted to float first. AttributedCharacterIterator text is
 * laid out with TextLayout and drawn back onto this object.
 */
package com.mathworks.hg.print;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;

/*
 * Draws strings containing unicode characters as filled glyph outlines.
 */
public class TextRenderingGraphics2D extends Graphics2DDecorator
{
    private boolean fInPossibleRecursion = false;
    
    public TextRenderingGraphics2D(Graphics i_graphics)
    {
        super(i_graphics);
    }
    
    protected Graphics doCreateNew(Graphics i_graphicsToUse)
    {
        return new TextRenderingGraphics2D(i_graphicsToUse);
    }
    
    public void drawString(String string, float x, float y)
    {
        if (MWTextHandler.stringHasUnicodeChars(string))
        {
            GlyphVector gv = getFont().createGlyphVector(getFontRenderContext(), string);
            
            Shape shape = gv.getOutline(x, y);

            fill(shape);
        }
        else
        {
            super.drawString(string, x, y);
        }
    }

    public void drawString(String str, int x, int y)
    {
        drawString(str, (float)x, (float)y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y)
    {
        drawString(iterator, (float)x, (float)y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y)
    {
        // If drawing the layout calls back into this overload while one is in progress, the nested
        // call prints a message to standard error and draws nothing.
        if (fInPossibleRecursion)
        {
            System.err.println("Called itself: drawString(AttributedCharacterIterator)");
        }
        else
        {
            fInPossibleRecursion = true;

            TextLayout layout = new TextLayout(iterator, getFontRenderContext());

            layout.draw(this, x, y);
            fInPossibleRecursion = false;
        }
    }
}
