package com.mathworks.hg.util;

import com.mathworks.util.PlatformInfo;

import java.awt.Font;
import java.io.FileInputStream;
import java.util.Vector;

/**
 * Singleton mapping of MATLAB font names to Java family names; only names whose Java font is
 * available on this platform are added.
 */
public final class FontNameTranslator {

    /**
     *  I use the singleton pattern for this class.
     */
    private static FontNameTranslator theTranslator = new FontNameTranslator();

    /**
     * @return instance of Font Name Translator.
     */
    public static FontNameTranslator getTranslator() {
        return theTranslator;
    }

    /**
     * This vector will store the table used to translate from MATLAB font names
     * to Java font names.
     */
    private Vector fTable = new Vector(5, 5);

    /**
     * Platform X-defined location of TrueType fonts, used as a fallback
     * when loading a font file.
     */
    final static String pathToTrueTypeFonts = "/usr/X11R6/lib/X11/fonts/TrueType/";

    /**
     * Private constructor. Here the fonts that need to be translated are
     * added to the translation table.
     */
    private FontNameTranslator() {
        addDefaultTranslations();
    }

    /**
     *  Add default font name translations (that is access via MATLAB font names like "courier").
     */
    private void addDefaultTranslations() {
        addFontTranslation("MS Sans Serif", "SansSerif", null);
        addFontTranslation("courier", "Courier New", null);
        addFontTranslation("times", "Times New Roman", null);
        addFontTranslation("comic", "Comic Sans MS", null);
        addFontTranslation("trebuchet", "Trebuchet MS", null);
        
        if (PlatformInfo.isMacintosh()) {
            addFontTranslation("Helvetica", "Helvetica Neue", null);
        }
    }

    /**
     * Add a translation to the Font name translation table.
     *
     * @param matlab name used within MATLAB key for table.
     * @param java name to use/found in the Java environment value for table.
     * @param filename name of a ttf file to load (.ttf suffix not required).
     */
    private void addFontTranslation(String matlab, String java, String filename) {
        // Unavailable Java fonts are skipped, so the MATLAB name passes through translateFontName
        // unchanged.
        if (!isFontAvailable(java)) return;

        FontNameTable entry = new FontNameTable(matlab, java, filename);
        fTable.add(entry);
    }

    private boolean isFontAvailable(String requestedName) {
        Font lFont = new Font(requestedName, Font.PLAIN, 10);
        String actualName = lFont.getFamily();

        // Java substitutes "Dialog" for an unknown family, which is taken to mean the font is
        // missing.
        if (actualName.equals("Dialog")) return false;

        return true;
    }

    /**
     * Reset font name translator.
     */
    public void reset() {
        // Rebuilds from defaults, dropping any fonts loaded from files.
        fTable.clear();
        addDefaultTranslations();
    }

    /**
     * Translate font names from MATLAB format to Java format. Look
     * through all our data structures to figure out how best to
     * handle the request.
     *
     * @param fontName is the name of the font in MATLAB format.
     * @return the name of the font in Java format.
     */
    public String translateFontName(String fontName) {
        int k;
        String returnedString;
        FontNameTable entry;

        returnedString = fontName;
        for (k = 0; k < fTable.size(); ++k) {
            entry = (FontNameTable) fTable.elementAt(k);
            // Case-insensitive match; the first matching entry wins.
            if (entry.fMatlabName.compareToIgnoreCase(fontName) == 0) {
                loadFontIfNeeded(entry);
                returnedString = entry.fJavaName;
                break;
            }
        }

        return returnedString;
    }

    /**
     * Used direct Font object for given MATLAB name. This may force the loading of
     * non default fonts.
     *
     * @param MATLAB name of the font.
     * @return associated Font object or null if none exists.
     */
    public Font getFontFromName(String fontName) {
        int k;
        Font rtn = null;
        FontNameTable entry;

        for (k = 0; k < fTable.size(); ++k) {
            entry = (FontNameTable) fTable.elementAt(k);
            if (entry.fMatlabName.compareToIgnoreCase(fontName) == 0) {
                loadFontIfNeeded(entry);
                // Null unless the entry names a file that loaded.
                rtn = entry.fNormal;
                break;
            }
        }

        return rtn;
    }

    /**
     * Attempt the load font from the System.  First look in our
     * directory of non-platform fonts, then in the platform's
     * X-defined location for TrueType fonts.
     *
     * @param entry to attempt to load.
     */
    private void loadFontIfNeeded(FontNameTable entry) {
        // A failed load leaves loaded false, so every later lookup retries both paths.
        if (!entry.loaded && entry.fFileName != null) {
            String filename1 = entry.fFileName;
            // The relative path resolves against the working directory.
            String fileName = filename1 + ".ttf";

            try {
                // If createFont throws, the stream is not closed here.
                FileInputStream fin = new FileInputStream(fileName);
                entry.fNormal = Font.createFont(Font.TRUETYPE_FONT, fin);
                fin.close();
                entry.loaded = true;
            } catch (Exception ex) {
                // Try to access the platform X defined TrueType fonts location, on Linux
                String fileNameOnLinux = pathToTrueTypeFonts + filename1 + ".ttf";
                try {
                    FileInputStream fin = new FileInputStream(fileNameOnLinux);
                    entry.fNormal = Font.createFont(Font.TRUETYPE_FONT, fin);
                    fin.close();
                    entry.loaded = true;
                } catch (Exception ex2) {
                    //in case anything goes wrong with allocation, etc. skip the file
                }
            }
        }
    }

    class FontNameTable {

        /**
         * Default constructor.
         *
         * @param sMatlabName name used when address in MATLAB.
         * @param sJavaName name used when address in Java.
         * @param sFileName root name of TTF file to load on demand (.ttf suffix added when needed).
         */
        FontNameTable(String sMatlabName, String sJavaName, String sFileName) {
            fMatlabName = sMatlabName;
            fJavaName = sJavaName;
            fFileName = sFileName;
            loaded = false;
            fNormal = null;
        }

        /** The name of the font in MATLAB */
        public String fMatlabName;

        /** The name of the font in Java. */
        public String fJavaName;

        /** The name of a ttf file to load (.ttf suffix not required). */
        public String fFileName;

        /** Has font been loaded? */
        public boolean loaded;

        /** external font if needed. */
        public Font fNormal;
    }
}
