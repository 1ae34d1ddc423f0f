/*
 * Maps font names to substitute font names for printed output, keeping two static lists: one for
 * plain fonts and one for bold or italic fonts. The two lists hold the same entries except the
 * Times entries, which target "Times-Roman" for plain fonts and "Times" for styled ones.
 * getFontSubstitution picks a list from the font's style, walks it in insertion order and takes
 * the first entry whose pattern matches the whole name; unmatched names fall back to "Courier".
 * Entries are keyed by display name, so adding an existing name rewrites its pattern and target in
 * place and keeps its position. Both static lists are shared and can be changed through the add
 * and remove helpers.
 */
package com.mathworks.hg.print;

import com.mathworks.util.PlatformInfo;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class FontSubstitutionMap {
    /**
     * Non-static inner class, so each entry belongs to an enclosing map; it holds a display name
     * used as the key, a match pattern and the target font name.
     */
    public class FontSubstitution {
        private String fFontName;//Font name
        /**
         * Used with String.matches, so the pattern has to cover the entire font name, not just a
         * prefix.
         */
        private String fFontRegex;//Regular expression used to recognize font names
        private String fSubstitutionFontName;//Substitution font

        public FontSubstitution(String aFontName, String aFontRegex, String aSubstitutionFontName) {
            fFontName = aFontName;
            fFontRegex = aFontRegex;
            fSubstitutionFontName = aSubstitutionFontName;
        }

        public String getFontName() {
            return fFontName;
        }

        public void setFontName(String aFontName) {
            fFontName = aFontName;
        }

        public String getFontRegex() {
            return fFontRegex;
        }

        public void setFontRegex(String aFontRegex) {
            fFontRegex = aFontRegex;
        }

        public String getSubstitutionFontName() {
            return fSubstitutionFontName;
        }

        public void setSubstitutionFontName(String aSubstitutionFontName) {
            fSubstitutionFontName = aSubstitutionFontName;
        }
    }

    // Substitutions for plain fonts
    private static FontSubstitutionMap sPlainFontSubstitutions = new FontSubstitutionMap(true);
    // Substitutions for bold or italic fonts
    private static FontSubstitutionMap sStyledFontSubstitutions = new FontSubstitutionMap(false);
    /**
     * Order matters: lookups return the first matching entry, so a broad pattern placed earlier
     * hides narrower ones placed after it.
     */
    private List<FontSubstitution> fFontSubstitutions = new ArrayList<FontSubstitution>();

    /**
     * Because String.matches needs a full match, "(?i)Courier" does not catch "Courier New", which
     * therefore reaches its own entry further down.
     */
    private FontSubstitutionMap(boolean plain) {
        addFontSubstitution("Courier", "(?i)Courier", "Courier");
        addFontSubstitution("Helvetica", "(?i)Helvetica", "Helvetica");
        addFontSubstitution("Arial", "(?i)Arial.*", "Helvetica");
        addFontSubstitution("Tahoma", "(?i)Tahoma.*", "Helvetica");
        addFontSubstitution("MS UI Gothic", "(?i)MS UI Gothic", "MS UI Gothic");
        addFontSubstitution("Lucida Grande", "(?i)Lucida Grande", "Lucida Grande");
        addFontSubstitution("Hiragino Kaku Gothic Pro", "(?i)Hiragino Kaku Gothic Pro", "Hiragino Kaku Gothic Pro");
        addFontSubstitution("MS Gothic", "(?i)MS Gothic", "Helvetica");
        addFontSubstitution("New Century Schoolbook", "(?i)New[ -]*Century[ -]*Schoolbook", "Helvetica");
        addFontSubstitution("Sans Serif", "(?i)Sans[ -]*Serif", "Helvetica");
        addFontSubstitution("Zapf Dingbats", "(?i)Zapf[ -]*Dingbats", "ZapfDingbats");
        addFontSubstitution("Courier New", "(?i)Courier[ -]*New", "Courier");
        addFontSubstitution("Helvetica Neue", "(?i)Helvetica Neue", "Helvetica");
        addFontSubstitution("Helvetica Narrow", "(?i)Helvetica[ -]*Narrow", "Helvetica");
        addFontSubstitution("Symbol", "(?i)Symbol", "Symbol");
        if(PlatformInfo.isMacintosh())
        {
            // On Macintosh, any name starting with Helvetica that no earlier entry matched, e.g.
            // "Helvetica Light", maps to Helvetica instead of falling back to Courier.
            addFontSubstitution("HelveticaFamily", "(?i)Helvetica.*", "Helvetica");
        }
        // Plain fonts get the specific "Times-Roman" target; styled fonts get the family name
        // "Times".
        if (plain) {
            addFontSubstitution("Times New Roman", "(?i)Times[ -]*New[ -]*Roman", "Times-Roman");
            addFontSubstitution("Times New", "(?i)Times[ ]*New*", "Times-Roman");
            addFontSubstitution("Times Roman", "(?i)Times[ -]*Roman", "Times-Roman");
            addFontSubstitution("Times", "(?i)Times", "Times-Roman");

        } else {
            addFontSubstitution("Times New Roman", "(?i)Times[ -]*New[ -]*Roman", "Times");
            addFontSubstitution("Times New", "(?i)Times[ ]*New*", "Times");
            addFontSubstitution("Times Roman", "(?i)Times[ -]*Roman", "Times");
            addFontSubstitution("Times", "(?i)Times", "Times");

        }
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect later lookups.
     */
    public List<FontSubstitution> getFontSubstitutions() {
        return fFontSubstitutions;
    }

    public static List<FontSubstitution> getPlainFontSubstitutions() {
        return getPlainFontMapping().getFontSubstitutions();
    }

    public static List<FontSubstitution> getStyledFontSubstitutions() {
        return getStyledFontMapping().getFontSubstitutions();
    }

    public static FontSubstitutionMap getPlainFontMapping() {
        return sPlainFontSubstitutions;
    }

    public static FontSubstitutionMap getStyledFontMapping() {
        return sStyledFontSubstitutions;
    }

    public static void addAFontSubstitution(FontSubstitutionMap substitutionMap, String aFontName, String aFontRegex, String aSubstitutionFontName) {
        substitutionMap.addFontSubstitution(aFontName, aFontRegex, aSubstitutionFontName);
    }

    /**
     * Updates every entry with this name instead of stopping at the first; a new name is appended
     * at the end, giving it the lowest match priority.
     */
    public void addFontSubstitution(String aFontName, String aFontRegex, String aSubstitutionFontName) {
        boolean found = false;
        for (FontSubstitution s : fFontSubstitutions) {
            if (s.getFontName().equals(aFontName)) {
                s.setFontRegex(aFontRegex);
                s.setSubstitutionFontName(aSubstitutionFontName);
                found = true;
            }
        }

        if (!found) {
            fFontSubstitutions.add(new FontSubstitution(aFontName, aFontRegex, aSubstitutionFontName));
        }
    }


    public static void removeAFontSubstitution(FontSubstitutionMap substitutionMap, String aFontName) {
        substitutionMap.removeFontSubstitution(aFontName);
    }

    /**
     * Removes the last entry found with this name, or does nothing if none exists;
     * addFontSubstitution keeps names unique, so there is at most one.
     */
    public void removeFontSubstitution(String aFontName) {
        FontSubstitution toBeRemoved = null;

        for (FontSubstitution s : fFontSubstitutions) {
            if (s.getFontName().equals(aFontName)) {
                toBeRemoved = s;
            }
        }

        if (toBeRemoved != null) {
            fFontSubstitutions.remove(toBeRemoved);
        }
    }

    /**
     * Example: a plain 10.5 pt "Arial" matches "(?i)Arial.*" and yields a plain 10.5 pt
     * "Helvetica", while "courier" maps to "Courier" and is returned unchanged.
     */
    public static Font getFontSubstitution(Font aFont) {
        String fontName = null;
        FontSubstitutionMap map = null;

        if (aFont.isPlain()) {
            map = FontSubstitutionMap.getPlainFontMapping();
        } else {
            map = FontSubstitutionMap.getStyledFontMapping();
        }
        fontName = getFontNameSubstitution(map, aFont.getName());
        // Comparison ignores case, so a match that differs only in capitalisation keeps the
        // caller's Font object.
        if (fontName.equalsIgnoreCase(aFont.getName())) {
            return aFont;
        } else {
            // Font substitution name must not have a space in PS
            if (fontName.contains(" ")) {
                // Falls back to the source font's PostScript name instead of the spaced target.
                fontName = aFont.getPSName();
            }
            float fontSize = aFont.getSize2D();
            // The Font constructor takes an integer size, so 10.5 becomes 10 here; deriveFont then
            // restores the fractional size.
            Font f = new Font(fontName, aFont.getStyle(), aFont.getSize());
            f = f.deriveFont(fontSize);
            return f;
        }
    }

    /**
     * Names starting with either prefix pass through untouched; otherwise, e.g., "sans-serif"
     * matches "(?i)Sans[ -]*Serif" and returns "Helvetica".
     */
    public static String getFontNameSubstitution(FontSubstitutionMap aMap, String aFontName) {
        if (aFontName.startsWith("mwa_") || aFontName.startsWith("mwb_")) {
            //No need to look for a substitution one for these fonts
            return aFontName;
        } else {
            for (FontSubstitution s : aMap.fFontSubstitutions) {
                // The pattern is compiled on every call; a malformed pattern added through the
                // helpers throws PatternSyntaxException here.
                if (aFontName.matches(s.getFontRegex())) {
                    return s.getSubstitutionFontName();
                }
            }
        }
        // Reached for names no entry matches, e.g. "Verdana".
        return "Courier";
        //Used when font not in list
    }
}
