package com.mathworks.hg;

import java.awt.Font;
import java.io.FileInputStream;
import java.util.Vector;

/**
 * This class is used for database of known fonts, their Java names, and the file name
 * from which it is possible to load them.
 * This class is a singleton.
 *
 */
public final class FontNameTranslator {
    /**
     * One translation entry; the font file is read lazily on first lookup, so fNormal stays null
     * until then.
     */
    class FontNameTable {
        /**
         * the matlab name of the font
         */
        public String fMatlabName;
        /**
         * the Java name of the font
         */
        public String fJavaName;
        /**
         * the file name for the font, without extensions
         */
        public String fFileName;
        /**
         * whether the font has been loaded from its file
         */
        public boolean loaded = false;
        /**
         * the loaded font, if available
         */
        public Font fNormal;

        FontNameTable(String matlabName, String javaName, String fileName) {
            fMatlabName = matlabName;
            fJavaName = javaName;
            fFileName = fileName;
        }

    }

    /**
     * Private, so the only instance is the static theTranslator; entries added here have a null
     * file name and so never load a Font.
     */
    private FontNameTranslator() {
        // add common names, for cross-platform consistency
        addFontTranslation("MS Sans Serif", "Helvetica", null);

        addFontTranslation("courier", "Courier New", null);
        addFontTranslation("times", "Times New Roman", null);
        addFontTranslation("comic", "Comic Sans MS", null);
        addFontTranslation("trebuchet", "Trebuchet MS", null);
    }

    /**
     * Entries are appended, so a duplicate name never replaces an earlier one; lookups stop at the
     * first match.
     */
    public void addFontTranslation(String matlabName, String javaName, String fileName) {
        FontNameTable entry = new FontNameTable(matlabName, javaName, fileName);
        fTable.add(entry);
    }

    /**
     * Matching ignores case; an unknown name comes back unchanged, so a caller always gets a
     * usable name.
     */
    public String translateFontName(String matlabName) {
        for (int i = 0; i < fTable.size(); i++) {
            FontNameTable entry = (FontNameTable) fTable.elementAt(i);
            if (entry.fMatlabName.compareToIgnoreCase(matlabName) == 0) {
                loadFontIfNeeded(entry);
                return entry.fJavaName;
            }
        }

        return matlabName;
    }

    /**
     * Retrieves an appropriate Font object from Java for the given font name.
     * Uses the matlab name of the font.
     */
    public Font getFontFromName(String matlabName) {
        // Returns null both for unknown names and for known names whose file is null or failed to
        // load.
        for (int i = 0; i < fTable.size(); i++) {
            FontNameTable entry = (FontNameTable) fTable.elementAt(i);
            if (entry.fMatlabName.compareToIgnoreCase(matlabName) == 0) {
                loadFontIfNeeded(entry);
                return entry.fNormal;
            }
        }

        return null;
    }

    /**
     * A failed load leaves loaded false, so the file is tried again on every later lookup.
     */
    private void loadFontIfNeeded(FontNameTable entry) {
        if (entry.loaded)
            return;

        if (entry.fFileName == null)
            return;

        String fileName = entry.fFileName;

        // The ".ttf" extension is added here, so fFileName must be stored without it.
        fileName += ".ttf";

        try {
            FileInputStream is = new FileInputStream(fileName);
            entry.fNormal = Font.createFont(Font.TRUETYPE_FONT, is);
            is.close();
            entry.loaded = true;
        } catch (Exception e) {
            // retry with different path
            String fileName2 = pathToTrueTypeFonts;
            // The second attempt looks under the fixed TrueType directory, for when the bare name
            // is not found relative to the working directory.
            fileName2 += entry.fFileName;
            fileName2 += ".ttf";

            try {
                FileInputStream is = new FileInputStream(fileName2);
                entry.fNormal = Font.createFont(Font.TRUETYPE_FONT, is);
                is.close();
                entry.loaded = true;
            } catch (Exception e2) {
                // didn't work, give up
            }
        }
    }

    /**
     * Created eagerly during class initialisation, so pathToTrueTypeFonts and fTable must be ready
     * before the constructor runs.
     */
    private static FontNameTranslator theTranslator = new FontNameTranslator();

    public static FontNameTranslator getTranslator() {
        return theTranslator;
    }

    /**
     * This field initialiser runs before the constructor body, so fTable exists when the
     * constructor adds entries.
     */
    private Vector fTable = new Vector();

    static final String pathToTrueTypeFonts = "/usr/X11R6/lib/X11/fonts/TrueType/";
}
