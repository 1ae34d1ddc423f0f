package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.jmi.Matlab;
import com.mathworks.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.io.InternalResourceResolver;
import org.apache.fop.apps.io.ResourceResolverFactory;
import org.apache.fop.fonts.CustomFont;
import org.apache.fop.fonts.EmbeddingMode;
import org.apache.fop.fonts.FontInfo;
import org.apache.fop.fonts.FontLoader;
import org.apache.fop.fonts.FontUris;
import org.apache.fop.fonts.truetype.OFFontLoader;
import org.apache.fop.fonts.type1.Type1FontLoader;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.fop.svg.PDFDocumentGraphics2DConfigurator;
import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;

public class FOPFontConfigurator
{
    /**
     * Configures a PDFDocumentGraphics2D with the necessary fonts to create a PDF.
     */
    public static void configurePDFFonts(PDFDocumentGraphics2D aGraphics,
            FigurePanelContainer aContainer)
            throws ConfigurationException
    {
        PDFDocumentGraphics2DConfigurator lConfigurator = new PDFDocumentGraphics2DConfigurator();
        Configuration lConfiguration = createCMFontsConfiguration(getCMTrueTypeFontPath(),
                ".ttf", sTTFCreatorInstance, aContainer);
        lConfigurator.configure(aGraphics, lConfiguration, false);
    }

    /**
     * Configures a AbstractPSDocumentGraphics2D with the necessary fonts to create a PS.
     */
    public static void configurePSFonts(AbstractPSDocumentGraphics2D aGraphics,
            FigurePanelContainer aContainer)
            throws FOPException
    {
        Configuration lConfig = createCMFontsConfiguration(getCMType1FontPath(), ".pfb",
                sType1CreatorInstance, aContainer);
        FontInfo lFontInfo = PDFDocumentGraphics2DConfigurator.createFontInfo(lConfig, false);
        aGraphics.setCustomTextHandler(new MWTextHandler(aGraphics, lFontInfo));
    }

    public static boolean canLoadTexFonts()
    {
        File lTypeFontPath = getCMType1FontPath();
        File lFile = new File(lTypeFontPath, "mwa_cmb10.pfb");

        // Loading goes through the shared cache, so a successful probe also leaves this font
        // loaded for later use.
        return (sType1CreatorInstance.createFont(lFile) != null);
    }

    /**
     * @return A Vector of strings that are the names of the TeX fonts that fop uses to render them.
     *         See the other functions for the use of these names.
     */
    public static Vector<String> getCMFontNames()
    {
        Vector<String> lFontNames = new Vector<String>();
        Map<File, CustomFont> lFonts = getFonts(getCMTrueTypeFontPath(), ".ttf", sTTFCreatorInstance);
        Set<Entry<File, CustomFont>> lEntrySet = lFonts.entrySet();
        for (Entry<File, CustomFont> lEntry : lEntrySet)
        {
            lFontNames.add(getCMFontName(lEntry.getKey(), lEntry.getValue()));
        }
        return lFontNames;
    }

    /**
     * Fills the configuration for the CM fonts into the configuration.
     */
    private static Configuration createCMFontsConfiguration(File aBasePath, String aExtension,
            FontCreator aCreator, FigurePanelContainer aContainer)
    {
        DefaultConfiguration lConfig = new DefaultConfiguration("cfg");
        // Use the font cache.
        DefaultConfiguration lUseCache = new DefaultConfiguration("use-cache");
        lUseCache.setValue(true);
        lConfig.addChild(lUseCache);
        DefaultConfiguration lCacheFile = new DefaultConfiguration("cache-file");
        File cacheFile = getFOPFontCache();
        // The cache file lives under the preferences directory; mkdirs failing is ignored and then
        // only the cache file path is affected.
        lCacheFile.setValue(cacheFile.getAbsolutePath());
        lConfig.addChild(lCacheFile);

        // Configure fonts
        // All fonts of one type are in the same directory
        DefaultConfiguration lFonts = new DefaultConfiguration("fonts");
        lConfig.addChild(lFonts);

        // This generates the configuration text for the font and font triplet (fop's name for
        // a font group like normal, bold, bold italic, etc).
        loadFonts(lFonts, aBasePath, aExtension, aCreator, aContainer);

        return lConfig;
    }

    /**
     * @return The fop.cache file used to cross-reference FOP cache information.
     */
    private static File getFOPFontCache()
    {
        File prefdir = new File( FileUtils.getPreferencesDirectory(), "fop" );
        if (!prefdir.exists()) {
            prefdir.mkdirs();
        }

        return new File(prefdir, "fop.cache");
    }

    /**
     * Shared font loaders for each font type.
     */
    private static FontCreator sTTFCreatorInstance;
    private static FontCreator sType1CreatorInstance;
    
    /**
     * LRU cache of already-loaded fonts.
     */
    private static FontCache sLoadedFonts;
    
    static {
        sTTFCreatorInstance = new TTFCreator();
        sType1CreatorInstance = new Type1Creator();
        sLoadedFonts = new FontCache();
    }
    
    private static abstract class FontCreator
    {
        /**
         * One resolver, based at the working directory, is shared by every creator; font files are
         * always given as absolute URIs so the base does not affect them.
         */
        protected static InternalResourceResolver sResolver =
                ResourceResolverFactory.createDefaultInternalResourceResolver(new File(".").toURI());

        public abstract CustomFont createFont(File aFile);
    }

    private static class TTFCreator extends FontCreator
    {
        public CustomFont createFont(File aFile)
        {
            // Cache lookup is shared with Type1Creator through sLoadedFonts, keyed by file, so
            // both creators draw on the same 100 entries.
            CustomFont lFont = sLoadedFonts.get(aFile);
            if (lFont == null)
            {
                try
                {
                    lFont = new OFFontLoader(aFile.toURI(), sResolver).getFont();
                    sLoadedFonts.put(aFile, lFont);
                }
                catch (IOException e)
                {
                    // Do nothing;
                }
            }
            return lFont;
        }

    }

    private static class Type1Creator extends FontCreator
    {
        public CustomFont createFont(File aFile)
        {
            // The lookahead splits only at the last dot, so "a.b.pfb" gives "a.b" and "pfb"; a
            // name with no dot yields one element, the whole name.
            String[] lName = aFile.getName().split("\\.(?=[^\\.]+$)"); // file extension
            File pfm = new File(aFile.getParentFile(), lName[0] + ".pfm");

            // Type 1 fonts need both the outline and the .pfm metrics file; without the .pfm the
            // font is not loaded and is not cached, so the check repeats on every call.
            if(!pfm.exists())
            {
                return null;
            }

            // The cache key is the .pfb file; the .pfm is not part of the key.
            CustomFont lFont = sLoadedFonts.get(aFile);
            if (lFont == null)
            {
                try
                {
                    FontUris fontUris = new FontUris(aFile.toURI(), pfm.toURI());
                    lFont = new Type1FontLoader(fontUris, true, EmbeddingMode.AUTO, true, sResolver).getFont();
                    sLoadedFonts.put(aFile, lFont);
                }
                catch (IOException e)
                {
                    // Do nothing
                }
            }
            return lFont;
        }
    }

    /**
     * Loads all of the fonts that are in a particular directory. The file ending determines what
     * type of font parser is in use. The fonts are all added to the
     * configuration sent in. Fonts are maintained separated by family such as cmsl or cmss.
     */
    private static void loadFonts(DefaultConfiguration aConfig, File aBasePath, String aExtension,
                                  FontCreator aCreator,
                                  FigurePanelContainer aContainer)
    {
        boolean lFontsUsed = false;
        FontCachingGraphics2D cgr2D = null;
        try {
            if (aContainer != null) {
                cgr2D = new FontCachingGraphics2D(aContainer.getTargetContainer(), false);
                lFontsUsed = cgr2D.usesComputerModernFonts();
            }
            // Without a container, or when the figure draws no Computer Modern text, no font
            // entries are added and the configuration holds only the cache settings.
            if (!lFontsUsed)
                return;
    
    
            Map<File, CustomFont> lFonts = getFonts(aBasePath, aExtension, aCreator);
            Set<Entry<File, CustomFont>> lEntrySet = lFonts.entrySet();
     
            for (Entry<File, CustomFont> lEntry : lEntrySet)
            {
                CustomFont lFont = lEntry.getValue();
                    String lName = getCMFontName(lEntry.getKey(), lFont);
                    String lURL = lEntry.getKey().toURI().toString();
                String lWeight = lEntry.getValue().getFontSubName();
                if (lWeight == null)
                {
                    lWeight = "";
                }
                // Bold is decided solely by an exact, case-sensitive "Bold" subname; any other or
                // missing subname is treated as normal weight.
                boolean lBold = lWeight.equals("Bold");
        
                // Only fonts the figure actually draws are written into the configuration, keeping
                // the PDF or PS from embedding every file in the directory.
                if ( cgr2D != null && !cgr2D.usesFont( lFont ) ) {
                    continue;
                }
                aConfig.addChild(generateFont(lName, lURL, lBold));
            }
        }
        finally {
            // The graphics used to scan the figure is released even when font loading throws or
            // the method returns early.
            if (cgr2D != null) {
                cgr2D.dispose();
            }
        }
	
	}

    private static Map<File, CustomFont> getFonts(File aBasePath, final String aExtension, FontCreator aCreator)
    {
        Map<File, CustomFont> lFonts = new HashMap<File, CustomFont>();
        final String lExt = aExtension;
        File[] lFileArray = aBasePath.listFiles(new FilenameFilter()
        {
            public boolean accept(File aDir, String aName)
            {
                // Matching lowercases only the file name, so the extension passed in must already
                // be lowercase.
                return aName.toLowerCase().endsWith(lExt);
            }
        });

        // listFiles returns null when the directory is missing or unreadable; that case yields an
        // empty map rather than an error.
        if (lFileArray != null)
        {
            for (File lFile : lFileArray)
            {
                CustomFont lFont = aCreator.createFont(lFile);
                if (lFont != null)
                {
                    lFonts.put(lFile, lFont);
                }
            }
        }
        return lFonts;
    }

    /**
     * Get the name of a CM font. That name is what is used to look up the font in the table. These
     * names are needed so that the XML tags for the font family can be generated. The file name
     * encodes the font type.
     * <p/>
     * cm (Computer Modern) cmr (roman) cmss (sans serif) cmtt (typewriter) cmu (unslanted) cmsl
     * (slanted) cmcsc (small caps)
     */
    private static String getCMFontName(File aFile, CustomFont aFont)
    {
        String lFileName = aFile.getName();

        // chop off extension
        return lFileName.substring(0, lFileName.indexOf("."));
    }

    /**
     * Takes all of the information about the font and generates the configuration required for a
     * font (both the font and generates the family group).
     */
    private static DefaultConfiguration generateFont(String aName, String aFilename, boolean aBold)
    {
        DefaultConfiguration lFont = new DefaultConfiguration("font");
        if (aFilename != null)
        {
            lFont.setAttribute("embed-url", aFilename);
        }
        String lFamily = aName;
        // Each font is registered under both italic and normal style with the same weight, so a
        // request for either style resolves to this one file.
        lFont.addChild(generateFontTriplet(lFamily, false, aBold));
        lFont.addChild(generateFontTriplet(lFamily, true, aBold));
        return lFont;
    }

    /**
     * Generate a triplet definition for a font. A font's name is a triplet (family, upright,
     * weight).
     */
    private static DefaultConfiguration generateFontTriplet(String aFamily, boolean aUpright,
                                                            boolean aBold)
    {
        DefaultConfiguration lFontTriplet = new DefaultConfiguration("font-triplet");
        lFontTriplet.setAttribute("name", aFamily);
        lFontTriplet.setAttribute("style", aUpright ? "normal" : "italic");
        lFontTriplet.setAttribute("weight", aBold ? "bold" : "normal");
        return lFontTriplet;
    }

    /**
     * generate substitutions
     */
    private static void generateFontSubstitutions(DefaultConfiguration aConfig, String oldFam,
                                                  String newFam)
    {
        aConfig.addChild(generateFontSubstitution(oldFam, newFam, "normal", "normal", "normal",
                "normal"));
        aConfig.addChild(generateFontSubstitution(oldFam, newFam, "italic", "italic", "normal",
                "normal"));
        aConfig.addChild(generateFontSubstitution(oldFam, newFam, "italic", "italic", "bold",
                "bold"));
        aConfig.addChild(generateFontSubstitution(oldFam, newFam, "normal", "normal", "bold",
                "bold"));
    }

    /**
     * Takes the four parameters associated with font substitution and generates the node for it.
     */
    private static DefaultConfiguration generateFontSubstitution(String oldFam, String newFam,
                                                                 String oldSty, String newSty,
                                                                 String oldWgt, String newWgt)
    {
        DefaultConfiguration lSubst = new DefaultConfiguration("substitution");
        DefaultConfiguration lFrom = new DefaultConfiguration("from");
        lFrom.setAttribute("font-family", oldFam);
        lFrom.setAttribute("font-style", oldSty);
        lFrom.setAttribute("font-weight", oldWgt);
        lSubst.addChild(lFrom);

        DefaultConfiguration lTo = new DefaultConfiguration("to");
        lTo.setAttribute("font-family", newFam);
        lTo.setAttribute("font-style", newSty);
        lTo.setAttribute("font-weight", newWgt);
        lSubst.addChild(lTo);

        return lSubst;
    }

    /**
     * Given a set of family names, generate the list of fonts to convert to paths.
     */
    private static DefaultConfiguration generateFontReferences(String[] aFamilies)
    {
        DefaultConfiguration lFonts = new DefaultConfiguration("referenced-fonts");
        for (String lFamily : aFamilies)
        {
            DefaultConfiguration lMatch = new DefaultConfiguration("match");
            lMatch.setAttribute("font-family", lFamily);
            lFonts.addChild(lMatch);
        }
        return lFonts;
    }

    /**
     * Gets the file path to the location of the TrueType version of the computer modern fonts.
     */
    private static File getCMTrueTypeFontPath()
    {
        File lResource = new File(Matlab.matlabRoot());
        File lSys = new File(lResource, "sys");
        File lFonts = new File(lSys, "fonts");
        File lTTF = new File(lFonts, "ttf");
        return new File(lTTF, "cm");
    }

    /**
     * Gets the file path to the location of the Type 1 version of the computer modern fonts.
     */
    private static File getCMType1FontPath()
    {
        File lResource = new File(Matlab.matlabRoot());
        File lSys = new File(lResource, "sys");
        File lFonts = new File(lSys, "fonts");
        File lType1 = new File(lFonts, "type1");
        return new File(lType1, "cm");
    }


    /**
     * LRU cache that holds 100 entries. Using this cache will prevent
     * the printing thread from holding an entire font cache in memory.
     */
    private static class FontCache extends LinkedHashMap<File, CustomFont> {
        private final int fMaxItems = 100;

        public FontCache() {
            // Access order true makes get() move an entry to the end, which is what turns the
            // eldest entry into the least recently used one.
            super( 50 /* initial size */,
                   0.75f /* load factor */,
                   true /* access order (so that we get LRU semantics) */ );
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<File, CustomFont> eldest) {
            // Evicts the least recently accessed entry once a put makes the map hold 101 entries,
            // so at most 100 fonts stay loaded.
            return size() > fMaxItems;
        }
    
    }
}
