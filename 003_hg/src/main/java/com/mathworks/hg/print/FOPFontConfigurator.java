/*
 * Builds Apache FOP font configuration trees that register the Computer Modern fonts shipped under
 * the MATLAB root: TrueType files for PDF output and Type 1 files for PostScript. Both configure
 * entry points go through createFontsConfiguration, which adds cache settings and a fonts element
 * and then calls loadFonts. loadFonts first draws the exportable through a FontCachingGraphics2D
 * to learn whether CM fonts are used, and only then loads each matching file through a FontCreator
 * and adds an entry for each font the drawing uses. Loaded fonts are kept in one static,
 * access-ordered cache keyed by file, so later exports reuse them.
 */
package com.mathworks.hg.print;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.io.InternalResourceResolver;
import org.apache.fop.apps.io.ResourceResolverFactory;
import org.apache.fop.configuration.Configuration;
import org.apache.fop.configuration.ConfigurationEdits;
import org.apache.fop.configuration.ConfigurationException;
import org.apache.fop.configuration.DefaultConfiguration;
import org.apache.fop.fonts.CustomFont;
import org.apache.fop.fonts.EmbeddingMode;
import org.apache.fop.fonts.FontCacheManagerFactory;
import org.apache.fop.fonts.FontDetectorFactory;
import org.apache.fop.fonts.FontInfo;
import org.apache.fop.fonts.FontLoader;
import org.apache.fop.fonts.FontManager;
import org.apache.fop.fonts.FontUris;
import org.apache.fop.fonts.truetype.OFFontLoader;
import org.apache.fop.fonts.type1.Type1FontLoader;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.fop.svg.PDFDocumentGraphics2DConfigurator;
import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;

/**
 * FOP has a preloaded set of fonts that should be configured prior to using
 * the FOP PS and PDF stratagies. This class must be kept in sync with the
 * fonts that ship with MATLAB.
 */

public class FOPFontConfigurator
{
    /**
     * Applies the TrueType CM configuration to the PDF graphics; the configurator writes the fonts
     * into g2d, so nothing is returned.
     */
    public static void configurePDFFonts(PDFDocumentGraphics2D g2d,
                                         Exportable            exportable,
                                         boolean               useTeX)
        throws ConfigurationException
    {
        PDFDocumentGraphics2DConfigurator configurator = new PDFDocumentGraphics2DConfigurator();
        // The manager stays null unless TeX is requested. FOP 2.9's configurator takes no manager
        // and always uses its own default.
        FontManager manager = null;
        
        // Only the TeX path builds a manager, and building it creates the preferences cache folder
        // as a side effect of getFOPFontCacheDir.
        if(useTeX)
        {
            // Use a font manager based on the FOP font cache directory.
            InternalResourceResolver resolver = ResourceResolverFactory.createDefaultInternalResourceResolver(getFOPFontCacheDir().toURI());
            manager = new FontManager(resolver,
                    FontDetectorFactory.createDefault(),
                    FontCacheManagerFactory.createDefault());

            //
            // Set the FOP logging level.
            //
            new MWFopLogger().setLevel(7);
        }

        boolean firstFontHonored = false;
        // The ".ttf" extension is matched against lowercased file names in getFonts, so upper-case
        // extensions on disk also match.
        Configuration fopCfg = createFontsConfiguration(getCMTrueTypeFontPath(),
                                                 ".ttf", sTTFCreatorInstance,
                                                 exportable, useTeX);
        // Configuration errors reach the caller as ConfigurationException; the PDF strategy
        // disposes its graphics in that case.
        configurator.configure(g2d, fopCfg, firstFontHonored);
        
    }
    
    /**
     * Used to set custom fonts on an AbstractPSDocumentGraphics2D object. 
     * 
     * @param g2d        -- the graphics object.
     * @throws FOPException 
     */
    public static void configurePSFonts(AbstractPSDocumentGraphics2D g2d, Exportable exportable) throws FOPException
    {
        // PostScript always uses the Type 1 folder with useTeX false, so no auto-detect element is
        // added and CM fonts are registered only when the exportable uses them.
        Configuration fopCfg = createFontsConfiguration(getCMType1FontPath(),
                                                 ".pfb", sType1CreatorInstance,
                                                 exportable, false);
        
        // The FontInfo built from the configuration is handed to the custom text handler, which
        // draws text with these fonts instead of the default handling.
        FontInfo fontInfo = PDFDocumentGraphics2DConfigurator.createFontInfo(fopCfg, false);
        g2d.setCustomTextHandler(new MWTextHandler(g2d, fontInfo));
    }

    /**
     * Computer Modern Type1 fonts are optional. If we can return a handle to one
     * then they should exist and be loadable.
     */
    public static boolean canLoadTexFonts()
    {
        // Probes a single file. Type1Creator returns null when the matching .pfm is missing or
        // loading throws IOException, so false means this font cannot be used; a successful load
        // is also cached for later calls.
        File fontFile = new File(getCMType1FontPath(),"mwa_cmb10.pfb");
        return sType1CreatorInstance.createFont(fontFile) != null;
    }

    /**
     * Every loadable TrueType CM font contributes its file-derived name, e.g. "mwa_cmb10.ttf"
     * gives "mwa_cmb10". Order follows HashMap iteration and is unspecified; a missing folder
     * yields an empty vector.
     */
    public static Vector<String> getCMFontNames() {
        Vector<String> fontNames = new Vector<String>();
        for (Map.Entry<File, CustomFont> fontEntry : getFonts(getCMTrueTypeFontPath(), ".ttf", sTTFCreatorInstance).entrySet())
        {
            // Add a virtual name.
            String fontVirtualName = getCMFontName( fontEntry.getKey(),
                    fontEntry.getValue());
            fontNames.add(fontVirtualName);
        }
        return fontNames;
    }

    /**
     * Resulting tree: cfg holding use-cache, cache-file and fonts, where fonts may hold
     * auto-detect followed by one font element per registered font.
     */
    private static Configuration createFontsConfiguration(File directory,
                                                          String extension,
                                                          FontCreator creator,
                                                          Exportable exportable,
                                                          boolean useTeX)
    {
        DefaultConfiguration config = new DefaultConfiguration("cfg");

        // Enable caching of the font information.
        DefaultConfiguration configUseCache = new DefaultConfiguration("use-cache");
        ConfigurationEdits.setValue(configUseCache, String.valueOf(true));
        config.addChild(configUseCache);

        // Set location of cache file to MATLAB preference directory
        DefaultConfiguration configCacheFile = new DefaultConfiguration("cache-file");
        // The cache file path is absolute, so FOP finds it regardless of the working directory.
        ConfigurationEdits.setValue(configCacheFile, getFOPFontCache().getAbsolutePath());
        config.addChild(configCacheFile);

        DefaultConfiguration configFonts = null;
        configFonts = new DefaultConfiguration("fonts");
        // Enable font auto-detection when TeX fonts are requested.
        if (useTeX)
        {
            configFonts.addChild(new DefaultConfiguration("auto-detect"));
        }
        // May add no font elements at all, for example when exportable is null or no CM font is
        // used; the fonts element is still attached.
        loadFonts(configFonts, directory, extension, creator, exportable, useTeX);

        config.addChild(configFonts);

        return config;
    }

    /**
     * Retrieve the location of the FOP font cache directory, creating it if needed.
     */    
    private static File getFOPFontCacheDir()
    {
        // The folder sits under the preferences directory; the result of mkdirs is not checked, so
        // a failed creation still returns the path.
        File fontCacheFile = new File(FileUtils.getPreferencesDirectory(), "fop") ;
        if(!fontCacheFile.exists())
        {
            fontCacheFile.mkdirs();
        }
        return fontCacheFile;
    }

    private static File getFOPFontCache()
    {
        File fontCacheDir = getFOPFontCacheDir();
        if(!fontCacheDir.exists())
        {
            fontCacheDir.mkdirs();
        }
        // Only the path of the cache file is built here; the file itself is not created by this
        // method.
        return new File(fontCacheDir, "fop.cache");
    }

    /**
     * Local class that creates FOP fonts from font files.
     */
    private static abstract class FontCreator
    {
        // Resolver used to load the font files.
        protected static InternalResourceResolver sResolver =
                ResourceResolverFactory.createDefaultInternalResourceResolver(new File(".").toURI());

        /**
         * Implementations return null instead of throwing when a font cannot be loaded, and
         * callers skip null results.
         */
        public abstract CustomFont createFont(File font);
    }

    /**
     * Local class that loads TrueType fonts, caching the results.
     */
    private static class TTFCreator extends FontCreator {

        @Override
        public CustomFont createFont(File font)
        {
            // A get on the access-ordered cache also marks the entry as most recently used.
            CustomFont customFont = sLoadedFonts.get(font);

            if (customFont == null)
            {
                try
                {
                    // On IOException nothing is cached, so the next request for the same file
                    // tries to load it again.
                    customFont = (CustomFont) new OFFontLoader(font.toURI(), sResolver).getFont();
                    sLoadedFonts.put(font, customFont);
                }
                catch (IOException ex)
                {
                    // Ignore.
                }
            }

            return customFont;
        }
    }

    /**
     * Local class that loads Type 1 fonts (with their .pfm metrics file),
     * caching the results.
     */
    private static class Type1Creator extends FontCreator {

        @Override
        public CustomFont createFont(File font)
        {
            // The lookahead splits only at the last dot: "mwa_cmb10.pfb" gives ["mwa_cmb10",
            // "pfb"], "a.b.pfb" gives ["a.b", "pfb"]; a name without a dot stays whole in element
            // 0.
            String fileNameNoExtension[] = font.getName().split("\\.(?=[^\\.]+$)");
            // The Type 1 metrics file must sit beside the outline file and share its base name.
            File afmFont = new File(font.getParentFile(), fileNameNoExtension[0] + ".pfm");
            CustomFont customFont = null;

            // Without the metrics file the method returns null and neither reads nor fills the
            // cache.
            if (afmFont.exists())
            {
                customFont = sLoadedFonts.get(font);

                if (customFont == null)
                {
                    try
                    {
                        FontUris fontUri = new FontUris(font.toURI(), afmFont.toURI());
                        customFont = (CustomFont) new Type1FontLoader(fontUri, true,
                                EmbeddingMode.AUTO, true, sResolver).getFont();
                        sLoadedFonts.put(font, customFont);
                    }
                    catch (IOException ex)
                    {
                        // Ignore.
                    }
                }
            }

            return customFont;
        }

    }
    
    /**
     * Adds font elements to fontsConfiguration for the CM fonts in directory that the exportable
     * draws with; it always disposes the caching graphics, even on early return or exception.
     */
    private static void loadFonts(DefaultConfiguration fontsConfiguration,
                                  File                 directory,
                                  String               extension,
                                  FontCreator          creator,
                                  Exportable           exportable,
                                  boolean              useTeX)
    {
        boolean cmFontsAreUsed = false;
        FontCachingGraphics2D cachingGraphics = null;

        try
        {
            // With a null exportable cmFontsAreUsed stays false, so the method returns below
            // without adding fonts.
            if(exportable != null)
            {            
                // Find out what TeX fonts are used so we can add them to the FontManager.
                boolean replaceCMWithANUW = false;
                
                // When using TeX, FontCachingGraphics2D replaces CM fonts with ANUW fonts.
                if(useTeX)
                {
                    replaceCMWithANUW = true;
                }

                cachingGraphics = new FontCachingGraphics2D(exportable, replaceCMWithANUW);
                // This single answer gates every CM font; when it is false, no file in the
                // directory is even loaded.
                cmFontsAreUsed = cachingGraphics.usesComputerModernFonts();                
            }

            // If the flag is not set we will disable all tex fonts.
            if(!cmFontsAreUsed)
            {
                // The early return still runs the finally block, so the caching graphics is
                // disposed.
                return;
            }
            
            // Try to create each font and see if it loads.
            Map<File, CustomFont> fonts = getFonts(directory, extension, creator);
            for (Map.Entry<File, CustomFont> fontEntry : fonts.entrySet())
            {
                CustomFont customFont = fontEntry.getValue();

                String fontVirtualName = getCMFontName( fontEntry.getKey(),
                        fontEntry.getValue());
                // The embed-url is the file URI string of the font on disk.
                String fontPath = fontEntry.getKey().toURI().toString();
                String fontSubName = fontEntry.getValue().getFontSubName();
                // A null sub-name becomes "" so the equals test below cannot throw.
                if (fontSubName == null)
                {
                    fontSubName = "";
                }

                // Only an exact "Bold" sub-name marks the font bold; any other value, such as
                // "BoldItalic", is registered with normal weight.
                boolean bold = fontSubName.equals("Bold");
                // Registering only fonts the drawing uses keeps the configuration, and so the
                // fonts FOP sets up, limited to what the export needs.
                if(cachingGraphics == null || cachingGraphics.usesFont(customFont))
                {
                    fontsConfiguration.addChild(generateFont(fontVirtualName, fontPath, bold));
                }
            }
        }
        finally
        {
            if (cachingGraphics != null)
            {
                cachingGraphics.dispose();
            }
        }
    }

    /**
     * Returns file-to-font entries for the files whose lowercased names end with extension; files
     * that fail to load are left out. listFiles returns null for a missing or unreadable folder,
     * which yields an empty map.
     */
    private static Map<File,CustomFont> getFonts(File directory, final String extension, FontCreator creator)
    {
        Map<File, CustomFont> map1 = new HashMap<File, CustomFont>();
        File[] fontsToLoad = directory.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                // The name is lowercased but extension is not, so callers must pass the extension
                // in lower case.
                return name.toLowerCase().endsWith(extension);
            }
        });


        if (fontsToLoad != null)
        {
            for (File curFont : fontsToLoad)
            {
                CustomFont curCustomFont =  creator.createFont(curFont);
                if (curCustomFont != null)
                {
                    map1.put(curFont, curCustomFont);
                }
            }
        }

        return map1;
    }


    /**
     * The name is the file name up to its first dot, e.g. "a.b.ttf" gives "a"; customFont is not
     * read. Names reaching here passed the extension filter and so contain a dot, which keeps
     * indexOf from returning -1.
     */
    private static String getCMFontName(File font, CustomFont customFont)
    {
        String fontVirtualName;
        String faceName = font.getName();
        fontVirtualName = faceName.substring(0, faceName.indexOf("."));
        return fontVirtualName;
    }
    
    //
    // Matching/substitution/configuring code translated from FOP XML. 
    //

    private static DefaultConfiguration generateFont(String name, String url, boolean bold)
    {
        // Produces a font element whose embed-url points at the file and whose children are its
        // font triplets.
        DefaultConfiguration config = new DefaultConfiguration("font");
        if (url != null)
        {
            ConfigurationEdits.setAttribute(config, "embed-url", url);
        }              
        // A single-element array, so the loop runs once.
        String[] fontNames = new String[] {name};

        for (String fontName : fontNames)
        {
            // The normal and italic triplets carry the same name and weight and sit in the same
            // font element, so both styles resolve to the same file.
            config.addChild(generateFontTriplet(fontName, false, bold));
            config.addChild(generateFontTriplet(fontName, true, bold));  
        }       

        return config;       
    }

    private static DefaultConfiguration generateFontTriplet(String name, boolean italic, boolean bold)
    {
        DefaultConfiguration config = new DefaultConfiguration("font-triplet");
        ConfigurationEdits.setAttribute(config, "name", name);
        ConfigurationEdits.setAttribute(config, "style", italic ? "italic" : "normal");
        ConfigurationEdits.setAttribute(config, "weight", bold ? "bold" : "normal");     
        return config;
    }

    /**
     * Don't think we use this.
     */
    private static void generateFontSubstitutions(DefaultConfiguration fontSubs, String fromGroup, String to)
    {        
        // Four substitutions cover normal and italic crossed with normal and bold, each keeping
        // style and weight unchanged and only changing the family.
        fontSubs.addChild(generateFontSubstitution(fromGroup, to, "normal", "normal", "normal", "normal"));
        fontSubs.addChild(generateFontSubstitution(fromGroup, to, "italic", "italic", "normal", "normal"));
        fontSubs.addChild(generateFontSubstitution(fromGroup, to, "italic", "italic", "bold", "bold"));
        fontSubs.addChild(generateFontSubstitution(fromGroup, to, "normal", "normal", "bold", "bold"));          
    }

    private static DefaultConfiguration generateFontSubstitution(String fromFont, String toFont,
                                                               String fromStyle, String toStyle,
                                                               String fromWeight, String toWeight)
    {
        // Builds a substitution element with a from child and a to child, each carrying family,
        // style and weight attributes.
        DefaultConfiguration fontSub = new DefaultConfiguration("substitution");        
        DefaultConfiguration font = new DefaultConfiguration("from");
        ConfigurationEdits.setAttribute(font, "font-family", fromFont);
        ConfigurationEdits.setAttribute(font, "font-style", fromStyle);
        ConfigurationEdits.setAttribute(font, "font-weight", fromWeight);
        fontSub.addChild(font);
        font = new DefaultConfiguration("to");
        ConfigurationEdits.setAttribute(font, "font-family", toFont);
        ConfigurationEdits.setAttribute(font, "font-style", toStyle);
        ConfigurationEdits.setAttribute(font, "font-weight", toWeight);
        fontSub.addChild(font);  

        return fontSub;
    }
    
    /**
     * Don't think we use this.
     */
    private static DefaultConfiguration generateFontReferences(String[] referenceFont)
    {        
        // Adds one match child per family name; an empty array gives an empty referenced-fonts
        // element.
        DefaultConfiguration fontRefs = new DefaultConfiguration("referenced-fonts");     
        for (String font : referenceFont)
        {
            DefaultConfiguration fontRef = new DefaultConfiguration("match");
            ConfigurationEdits.setAttribute(fontRef, "font-family", font);
            fontRefs.addChild(fontRef);    
        }
        
        return fontRefs;
    } 

    /**
     * @return File reference to MATLAB .../sys/fonts/ttf/cm folder
     */
    private static File getCMTrueTypeFontPath()
    {
        // The folder is not checked for existence here; getFonts treats a missing folder as having
        // no fonts.
        File matlabRoot = new File(Matlab.matlabRoot());

        File sysFile = new File(matlabRoot, "sys");
        File fontFile = new File(sysFile, "fonts");
        File ttfFile = new File(fontFile, "ttf");
        File cmFile = new File(ttfFile,"cm");
        return cmFile;
    }

    /**
     * @return File reference to MATLAB .../sys/fonts/type1/cm folder
     */
    private static File getCMType1FontPath()
    {
        File matlabRoot = new File(Matlab.matlabRoot());

        File sysFile = new File(matlabRoot, "sys");
        File fontFile = new File(sysFile, "fonts");
        File ttfFile = new File(fontFile, "type1");
        File cmFile = new File(ttfFile,"cm");
        return cmFile;
    }

    /**
     * sLoadedFonts is declared further down, but the creators read it only inside createFont,
     * after class initialization has finished.
     */
    private static FontCreator sTTFCreatorInstance = new TTFCreator();
    private static FontCreator sType1CreatorInstance = new Type1Creator();
    
    /**
     * Local class to more efficiently retrieve loaded fonts. Keeps the most
     * recently used fonts.
     */    
    private static class FontCache extends LinkedHashMap<File, CustomFont>
    {
        private final int fMaxItems = 100;
        /**
         * The third constructor argument true selects access order, so iteration runs from least
         * to most recently used.
         */
        public FontCache() { super(50, .75f, true); }
        
        @Override
        protected boolean removeEldestEntry(Map.Entry<File, CustomFont> eldest)
        {
            // LinkedHashMap calls this after each put; once a put brings the size to 101, the
            // least recently used entry is evicted, holding the cache at 100.
            return size() > fMaxItems;
        }
    }
    /**
     * Both creators share this cache; entries are keyed by File, so a .ttf file and a .pfb file
     * never share an entry.
     */
    private static FontCache sLoadedFonts = new FontCache();
}
