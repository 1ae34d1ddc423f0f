/*
 * Maps MATLAB font names to Java font family names through one shared table built when the class
 * loads. An entry is kept only if AWT resolves its Java family, so translateFontName and
 * getFontFromName see only families present on the machine. Both match names case-insensitively,
 * take the first hit and may load an entry's TrueType file on first use.
 */
package com.mathworks.hg.util;

import java.awt.Font;
import java.io.FileInputStream;
import java.util.Vector;

public final class FontNameTranslator
{
    /**
     * Created when the class loads. getTranslator returns this one instance, and reset rebuilds
     * its table in place.
     */
    private static FontNameTranslator theTranslator = new FontNameTranslator();
    
    public static FontNameTranslator getTranslator()
    {
        return theTranslator;
    }
    
    private Vector fTable;
    
    final static String pathToTrueTypeFonts = "/usr/X11R6/lib/X11/fonts/TrueType/";
    
    private FontNameTranslator()
    {
        // Starts with capacity 5 and grows by 5.
        fTable = new Vector(5,5);
        addDefaultTranslations();
    }
    
    private void addDefaultTranslations()
    {
        this.addFontTranslation("MS Sans Serif", "SansSerif", null);
	this.addFontTranslation("courier", "Courier New", null);
	this.addFontTranslation("times", "Times New Roman", null);
	this.addFontTranslation("comic", "Comic Sans MS", null);
	this.addFontTranslation("trebuchet", "Trebuchet MS", null);
    }
    
    private void addFontTranslation(String fnMatlab, String fnJava, String fnFile)
    {
	// Missing families are dropped here, so "times" passes through translateFontName unchanged
	// when Times New Roman is absent.
	if (!isFontAvailable(fnJava))
	    return;

        FontNameTable f = new FontNameTable(fnMatlab, fnJava, fnFile);
        fTable.add(f);
    }
    
    private boolean isFontAvailable(String fnJava)
    {
	Font font = new Font(fnJava, 0, 10);
	String fontFamily = font.getFamily();
	// AWT reports the family Dialog when it can't resolve the requested name, so that result
	// counts as missing. A request for Dialog itself also counts as missing.
	if (fontFamily.equals("Dialog"))
	    return false;

	return true;
    }

    public void reset()
    {
        fTable.clear();
        addDefaultTranslations();
    }
    
    public String translateFontName(String fontName)
    {
        for (int ros = 0;  ros<fTable.size();  ros++) {
            FontNameTable f = (FontNameTable)fTable.elementAt(ros);
            if (f.fMatlabName.compareToIgnoreCase(fontName) == 0) {

                loadFontIfNeeded(f);
                return f.fJavaName;
            }
        }
        
        /* Font name is not in our table.  Return it unchanged.
           This handles non-standard names like SansSerif and Monospaced */
        return fontName;
    }
    
    public Font getFontFromName(String name)
    {
        for (int ros = 0;  ros<fTable.size();  ros++) {
            FontNameTable f = (FontNameTable)fTable.elementAt(ros);
            if (f.fMatlabName.compareToIgnoreCase(name) == 0) {
                loadFontIfNeeded(f);
                // Every default entry has a null file name, so for those entries this returns null
                // and FontConverter builds the font from the family name.
                return f.fNormal;
            }
        }
        return null;
    }
    
    private void loadFontIfNeeded(FontNameTable f) {
      // Tries name.ttf relative to the working directory, then under pathToTrueTypeFonts. If both
      // fail, loaded stays false and the next lookup tries again.
      if ((!f.loaded) && (f.fFileName != null))
      {
            String fname = f.fFileName;
            String fn = fname + ".ttf";
            try {
                FileInputStream input = new FileInputStream(fn);
                f.fNormal = Font.createFont(Font.TRUETYPE_FONT, input);
                input.close();
                f.loaded = true;
            } catch (Exception e) {
                try {
                    fn = pathToTrueTypeFonts+fname + ".ttf";
                    FileInputStream input = new FileInputStream(fn);
                    f.fNormal = Font.createFont(Font.TRUETYPE_FONT, input);
                    input.close();
                    f.loaded = true;
                } catch (Exception e2) {
                }
            }
        }
    }
    
    class FontNameTable
    {
        public String fMatlabName;
        public String fJavaName;
        public String fFileName;
        public boolean loaded = false;
        public Font fNormal = null;
        
        FontNameTable(String matlabName, String javaName, String fileName)
        {
            fMatlabName = matlabName;
            fJavaName = javaName;
            fFileName = fileName;
        }
    }
}
