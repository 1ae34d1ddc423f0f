/*
 * Checks how a figure font is turned into a PostScript font: names matched by pattern rules that
 * differ by style, a Courier fallback, size and style carried over, and adding, replacing and
 * removing rules in the styled table.
 */
package com.mathworks.hg.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Font;

import org.junit.jupiter.api.Test;

/** Which PostScript font a figure font is written as. */
public class FontSubstitutionMapTest {

    /**
     * Builds a 10 point font with the given name and style and returns the name of its substitute.
     */
    static String sub(String name, int style) {
        return FontSubstitutionMap.getFontSubstitution(new Font(name, style, 10)).getName();
    }

    @Test
    public void fontsMapToTheirPostScriptFamilies() {
        assertEquals("Helvetica", sub("Arial", Font.PLAIN));
        assertEquals("Helvetica", sub("Arial Black", Font.BOLD));
        assertEquals("Helvetica", sub("SansSerif", Font.PLAIN));
        assertEquals("Courier", sub("Courier New", Font.PLAIN));
        // Plain and styled fonts use different tables: Times New Roman plain becomes
        // "Times-Roman", but bold becomes "Times".
        assertEquals("Times-Roman", sub("Times New Roman", Font.PLAIN));
        assertEquals("Times", sub("Times New Roman", Font.BOLD));
        assertEquals("Times", sub("Times Roman", Font.ITALIC));
        assertEquals("ZapfDingbats", sub("Zapf Dingbats", Font.PLAIN));
        // a font no rule knows is written as Courier; the Computer Modern fonts pass through
        assertEquals("Courier", sub("NoSuchFontAnywhere", Font.PLAIN));
        assertEquals("mwa_cmr10", FontSubstitutionMap.getFontNameSubstitution(FontSubstitutionMap.getPlainFontMapping(), "mwa_cmr10"));
    }

    @Test
    public void substitutionKeepsSizeStyleAndTheFontItself() {
        Font f = new Font("Arial", Font.BOLD, 10).deriveFont(10.5f);
        Font s = FontSubstitutionMap.getFontSubstitution(f);
        assertEquals(10.5f, s.getSize2D());
        assertEquals(Font.BOLD, s.getStyle());
        Font helvetica = new Font("Helvetica", Font.PLAIN, 12);
        // A font that already has a PostScript name comes back as the very same object.
        assertSame(helvetica, FontSubstitutionMap.getFontSubstitution(helvetica));
    }

    @Test
    public void addingAKnownNameReplacesItsRuleInPlace() {
        FontSubstitutionMap map = FontSubstitutionMap.getStyledFontMapping();
        int size = map.getFontSubstitutions().size();
        try {
            // "Tahoma" already names a rule, so this replaces it and the count stays the same; the
            // pattern also matches "Tahoma Bold".
            map.addFontSubstitution("Tahoma", "(?i)Tahoma.*", "Courier");
            assertEquals(size, map.getFontSubstitutions().size());
            assertEquals("Courier", FontSubstitutionMap.getFontNameSubstitution(map, "Tahoma Bold"));
            map.addFontSubstitution("Verdana", "(?i)Verdana", "Helvetica");
            assertEquals("Helvetica", FontSubstitutionMap.getFontNameSubstitution(map, "verdana"));
            // With the Verdana rule gone, "verdana" falls through to the Courier fallback.
            map.removeFontSubstitution("Verdana");
            assertEquals("Courier", FontSubstitutionMap.getFontNameSubstitution(map, "verdana"));
        } finally {
            // The finally block puts Tahoma back on Helvetica and drops Verdana whether or not the
            // assertions pass, because the table comes from a static getter and may outlive this
            // test.
            map.addFontSubstitution("Tahoma", "(?i)Tahoma.*", "Helvetica");
            map.removeFontSubstitution("Verdana");
        }
    }
}
