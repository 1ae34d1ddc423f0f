/*
 * Splits a string into consecutive runs that each map to a single physical font, so text set in a
 * logical (composite) font can be written with real font names. A font that isn't composite, or a
 * font system the proxy can't inspect, yields one run with the original font and the whole string.
 */
package com.mathworks.hg.print.metafile;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * This class resolves logical (composite) fonts into physical fonts for the sake of EMF
 * printing, splitting a string into runs that each use a single physical font of the
 * composite font.
 */
public abstract class LogicalFontResolver
{
    public static class FontStringPair
    {
        private Font fFont;
        private String fString;
        
        public FontStringPair(Font font, String string)
        {
            fFont = font;
            fString = string;
        }
        
        public Font getFont()
        {
            return fFont;
        }
        
        public String getString()
        {
            return fString;
        }
    }
    
    public static List<FontStringPair> resolveFonts(Font font, String string)
    {
        List<FontStringPair> out = new ArrayList<FontStringPair>(3);
        // An empty string yields an empty list, not one empty run.
        if (string.isEmpty())
        {
            return out;
        }
        
        SunFontProxy proxy = SunFontProxy.getInstance();
        
        if (!proxy.isValid())
        {
            out.add(new FontStringPair(font, string));
            return out;
        }
        
        Object myFont2D = proxy.getFont2D(font);
        
        if (myFont2D == null || !proxy.isCompositeFont(myFont2D))
        {
            out.add(new FontStringPair(font, string));
            return out;
        }
        
        // One glyph code per char, so a surrogate pair takes two positions.
        int[] glyphs = new int[string.length()];
        proxy.charsToGlyphs(myFont2D, string.length(), string.toCharArray(), glyphs);
        
        int startIndex = 0;
        int endIndex = 0;
        int lastSlot = -1;
        
        for (int i = 0; i < string.length(); i++)
        {
            int glyph = glyphs[i];
            int slot = proxy.getSlot(glyph);

            // A run is flushed when the slot changes; lastSlot starts at -1, so the first
            // character never flushes. For "abc" with slots 0, 0, 1, the loop emits "ab" on
            // reaching index 2, and the final flush after the loop emits "c".
            if (slot != lastSlot && lastSlot >= 0)
            {
                Font physicalFont = createPhysicalFont(proxy, myFont2D, lastSlot, font);
                FontStringPair pair = new FontStringPair(physicalFont,
                                                         string.substring(startIndex, endIndex));
                out.add(pair);
                startIndex = endIndex;
            }
            
            endIndex++;
            
            lastSlot = slot;
        }
        
        Font physicalFont = createPhysicalFont(proxy, myFont2D, lastSlot, font);
        FontStringPair pair = new FontStringPair(physicalFont,
                                                 string.substring(startIndex, endIndex));
        out.add(pair);
        
        return out;
    }
    
    private static Font createPhysicalFont(SunFontProxy proxy, Object comp,
                                           int slot, Font font)
    {
        Object slotFont = proxy.getSlotFont(comp, slot);
        // Builds the font at size 1 and then derives the original float size, which keeps
        // fractional point sizes such as 10.5 that the int constructor cannot hold.
        return new Font(proxy.getFamilyName(slotFont), proxy.getStyle(slotFont),
                        1).deriveFont(font.getSize2D());
    }
}
