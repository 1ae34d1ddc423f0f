package com.mathworks.hg.print;

import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.fop.fonts.CustomFont;

/**
 * Draws an Exportable into a scratch image and remembers the fonts of the text it draws, so
 * the output path can register only the fonts a figure uses. With replaceCMWithANUW, a
 * Computer Modern font counts as its "mwa_" replacement font as well.
 */
public class FontCachingGraphics2D extends Graphics2DDecorator {

    /**
     * A font name with this prefix counts as used when its name without the prefix was drawn, for
     * example "mwa_x" for "x".
     */
    private static final String ANUW_PREFIX = "mwa_";

    // Lower-case names of the fonts drawn; shared with the graphics made by create()
    private Set<String> fFontNames;
    private boolean fReplaceCMWithANUW;

    public FontCachingGraphics2D(final Exportable exportable, final boolean replaceCMWithANUW) {
        // Drawing goes to a 1x1 image that is thrown away; only the fonts seen during drawing are
        // kept.
        super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics());
        fFontNames = new HashSet<String>();
        fReplaceCMWithANUW = replaceCMWithANUW;
        // Marks the pass as font caching, not real output (PrintUtilities.isGeneratingRealOutput).
        setRenderingHint(HGPrintRenderingHints.FONT_CACHING_KEY, Boolean.TRUE);
        // A figure's OpenGL canvas prints at container size over source size times DPI: at 1 DPI with the
        // figure's own size it prints at scale 1 (empty flags give width / 0, an infinite scale).
        HGOutputFlags flags = new HGOutputFlags();
        if (exportable instanceof FigureExportable) {
            Container target = ((FigureExportable) exportable).getFigurePanelContainer().getTargetContainer();
            flags.setTargetDPI(1);
            flags.setSourceWidth(target.getWidth());
            flags.setSourceHeight(target.getHeight());
        }
        // The whole export runs inside the constructor, so fFontNames and fReplaceCMWithANUW must
        // be assigned first. The set is complete once construction returns.
        exportable.export(this, flags);
    }

    private FontCachingGraphics2D(final Graphics subject, final FontCachingGraphics2D parent) {
        super(subject);
        // The same set is shared, not copied, so text drawn through derived graphics is recorded
        // too.
        fFontNames = parent.fFontNames;
        fReplaceCMWithANUW = parent.fReplaceCMWithANUW;
    }

    protected Graphics doCreateNew(final Graphics newSubject) {
        return new FontCachingGraphics2D(newSubject, this);
    }

    /**
     * True if any drawn font is one of the Computer Modern fonts.
     */
    public boolean usesComputerModernFonts() {
        for (String name : FOPFontConfigurator.getCMFontNames()) {
            // Stored names are lower-cased with Locale.ENGLISH, so lookups must lower-case the
            // same way or a locale-dependent case mapping could miss a match.
            if (fFontNames.contains(name.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the given font was drawn, by its font name, full name or a family name.
     */
    public boolean usesFont(final CustomFont font) {
        // A set removes repeats where the font, full and family names coincide. Null names are
        // skipped below.
        Set<String> names = new HashSet<String>();
        names.add(font.getFontName());
        names.add(font.getFullName());
        if (font.getFamilyNames() != null) {
            names.addAll(font.getFamilyNames());
        }
        for (String name : names) {
            if (name == null) {
                continue;
            }
            String lower = name.toLowerCase(Locale.ENGLISH);
            if (fFontNames.contains(lower)) {
                return true;
            }
            if (fReplaceCMWithANUW && lower.startsWith(ANUW_PREFIX)
                    && fFontNames.contains(lower.substring(ANUW_PREFIX.length()))) {
                return true;
            }
        }
        return false;
    }

    private void cacheFont(final Font font) {
        if (font != null) {
            // All three names are stored, so usesFont matches on any of them.
            fFontNames.add(font.getName().toLowerCase(Locale.ENGLISH));
            fFontNames.add(font.getFontName().toLowerCase(Locale.ENGLISH));
            fFontNames.add(font.getFamily().toLowerCase(Locale.ENGLISH));
        }
    }

    public void drawString(String str, int x, int y) {
        // The font is recorded before drawing, so it counts even if the draw throws.
        cacheFont(getFont());
        super.drawString(str, x, y);
    }

    public void drawString(String str, float x, float y) {
        cacheFont(getFont());
        super.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        cacheFont(getFont());
        super.drawString(iterator, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        cacheFont(getFont());
        super.drawString(iterator, x, y);
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        // A glyph vector carries its own font, which can differ from the current font of the
        // graphics.
        cacheFont(g.getFont());
        super.drawGlyphVector(g, x, y);
    }

    public void drawChars(char[] data, int offset, int length, int x, int y) {
        cacheFont(getFont());
        super.drawChars(data, offset, length, x, y);
    }

    public void drawBytes(byte[] data, int offset, int length, int x, int y) {
        cacheFont(getFont());
        super.drawBytes(data, offset, length, x, y);
    }
}
