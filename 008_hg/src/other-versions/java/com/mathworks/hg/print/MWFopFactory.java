/*
 * Builds and caches an Apache FOP factory that produces PDF output. The constructor sets the base,
 * font and cache paths from the MATLAB environment, falling back to system properties. The
 * properties can then be changed by the setters or by a configuration file. Every setter that
 * changes a value discards the cached factory, and getImpl rebuilds it lazily from the current
 * properties. During that rebuild the font and hyphenation settings are written into a normalized
 * configuration tree that the builder then receives. newFop and newFOUserAgent both go through
 * getImpl, so property changes apply from the next call.
 */
package com.mathworks.hg.print;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.services.Prefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.fop.apps.io.ResourceResolverFactory;
import org.apache.fop.fonts.FontManager;
import org.apache.xmlgraphics.image.loader.cache.ImageCache;
import org.apache.xmlgraphics.io.ResourceResolver;
import org.xml.sax.SAXException;

/**
 * Class to construct a FOP based on a configuration file.
 */
public class MWFopFactory
{
    
    // Variables
    // ---------------------------------------------------------------------------------------------------------------------
    private ResourceResolver fResolver;    
    /**
     * Output type of every Fop made here; it also picks the only renderer element that
     * normalizeConfiguration keeps.
     */
    private static final String sMimeType = "application/pdf";
    
    
    // Property base
    // ---------------------------------------------------------------------------------------------------------------------
    public MWFopFactory () throws IOException
    {
        // The default resolver reads resources named by plain file paths directly before using
        // FOP's own lookup.
        this(new MWFopResourceResolver());
    }
    
    public MWFopFactory(ResourceResolver resolver) throws IOException
    {
        File baseDirectory;
        // When the MATLAB path classes are not available at runtime, the NoClassDefFoundError is
        // caught and the user.dir working directory becomes the base path instead.
        try { baseDirectory = MatlabPath.getCurrentDirectory(); }
        catch ( java.lang.NoClassDefFoundError e ) { baseDirectory = null; }
        if ( baseDirectory != null ) { fBasePath = baseDirectory.toPath(); }
        else { fBasePath = java.nio.file.Paths.get(System.getProperty("user.dir")); }
        
        String fontCacheDirectory;
        // Same fallback: without the preferences classes, or when they return nothing, the system
        // temp directory holds the font cache.
        try { fontCacheDirectory = com.mathworks.services.Prefs.getPropertyDirectory(); }
        catch ( java.lang.NoClassDefFoundError e ) { fontCacheDirectory = null; }
        if ( fontCacheDirectory == null || fontCacheDirectory.isEmpty() )
        {
            fontCacheDirectory = System.getProperty("java.io.tmpdir");
        }
        
        fFontBasePath = Paths.get(fontCacheDirectory, "fop_fonts");
        // Creates the fop_fonts directory so that the cache file named below has a directory to
        // live in.
        if ( !Files.exists(fFontBasePath) ) { Files.createDirectory(fFontBasePath); }
        
        // The OS name is lower-cased with spaces turned into underscores, giving one cache file
        // per platform; for example "Mac OS X" yields fop-fonts-mac_os_x.cache.
        String osDir = System.getProperty("os.name").toLowerCase().replace(" ", "_");
        fFontCacheFile = Paths.get(fFontBasePath.toString(), "fop-fonts-" + osDir + ".cache").toFile();
        
        // The resolver is handed to the builder and to the internal font and hyphenation resolvers
        // at every rebuild.
        fResolver = resolver;
    }
    
    
    // Public accessors
    // ---------------------------------------------------------------------------------------------------------------------
    public Fop newFop(OutputStream outStream) throws ConfigurationException, IOException, FOPException
    {
        FOUserAgent ua = newFOUserAgent();
        return newFop(ua, outStream);
    }

    public Fop newFop(FOUserAgent userAgent, OutputStream outStream) throws ConfigurationException, IOException, FOPException
    {
        // getImpl rebuilds the factory if a setter discarded it, so the current properties apply
        // to this Fop.
        FopFactory factory = getImpl();
        ImageCache cache = userAgent.getImageManager().getCache();
        // The image cache is cleared before every new Fop, so images from an earlier document are
        // loaded again instead of being served from the cache.
        cache.clearCache();
        
        return factory.newFop(sMimeType, userAgent, outStream);
    }

    public FOUserAgent newFOUserAgent() throws ConfigurationException, IOException, FOPException
    {
        return getImpl().newFOUserAgent();
    }
    
    
    // Property: basePath
    // ---------------------------------------------------------------------------------------------------------------------
    public Path getBasePath()
    {
        return fBasePath;
    }
    
    public MWFopFactory setBasePath(Path aPath)
    {
        // Only a changed value discards the built factory; setting an equal path keeps it. Every
        // setter below that calls destroyImpl follows this rule.
        destroyImpl(!fBasePath.equals(aPath));
        fBasePath = aPath;
        return this;
    }
    
    public MWFopFactory setBasePath(String aPath)
    {
        setBasePath(Paths.get(aPath));
        return this;
    }
    
    private Path fBasePath;
    
    
    // Property: fontBasePath
    // ---------------------------------------------------------------------------------------------------------------------
    public Path getFontBasePath()
    {
        return fFontBasePath;
    }
    
    public MWFopFactory setFontBasePath(Path aPath)
    {
        destroyImpl(!fFontBasePath.equals(aPath));
        fFontBasePath = aPath;
        return this;
    }
    
    public MWFopFactory setFontBasePath(String aPath)
    {
        setFontBasePath(Paths.get(aPath));
        return this;
    }
    
    private Path fFontBasePath;
    
    
    // Property: hyphenationBasePath
    // ---------------------------------------------------------------------------------------------------------------------
    public Path getHyphenationBasePath()
    {
        return fHyphenationBasePath;
    }
    
    public MWFopFactory setHyphenationBasePath(Path aPath)
    {
        destroyImpl(!fHyphenationBasePath.equals(aPath));
        fHyphenationBasePath = aPath;
        return this;
    }
    
    public MWFopFactory setHyphenationBasePath(String aPath)
    {
        setHyphenationBasePath(Paths.get(aPath));
        return this;
    }
    
    /**
     * This unset default is skipped by configHyphenation, which scans only a path that exists as a
     * directory.
     */
    private Path fHyphenationBasePath = new java.io.File("").toPath();
    
    
    // Property: targetResolution
    // ---------------------------------------------------------------------------------------------------------------------
    public float getTargetResolution()
    {
        return fTargetResolution;
    }
    
    public MWFopFactory setTargetResolution(float aResolution)
    {
        destroyImpl(fTargetResolution != aResolution);
        fTargetResolution = aResolution;
        return this;
    }
    
    /**
     * Both resolutions default to 96 dots per inch and are passed to the builder in createImpl.
     */
    private float fTargetResolution = 96;
    
    
    // Property: sourceResolution
    // ---------------------------------------------------------------------------------------------------------------------
    public float getSourceResolution()
    {
        return fSourceResolution;
    }
    
    public MWFopFactory setSourceResolution(float aResolution)
    {
        destroyImpl(fSourceResolution != aResolution);
        fSourceResolution = aResolution;
        return this;
    }
    
    private float fSourceResolution = 96;
    
    
    // Property: strictValidation
    // ---------------------------------------------------------------------------------------------------------------------
    public boolean isStrictValidation()
    {
        return fStrictValidation;
    }
    
    public MWFopFactory setStrictValidation(boolean enabled)
    {
        destroyImpl(fStrictValidation != enabled);
        fStrictValidation = enabled;
        return this;
    }
    
    private boolean fStrictValidation = false;
    
    
    // Property: autoDetectFonts
    // ---------------------------------------------------------------------------------------------------------------------
    public boolean isAutoDetectFonts()
    {
        return fAutoDetectFonts;
    }
    
    public MWFopFactory setAutoDetectFonts(boolean enabled)
    {
        destroyImpl(fAutoDetectFonts != enabled);
        fAutoDetectFonts = enabled;
        return this;
    }
    
    private boolean fAutoDetectFonts = false;
    
    
    // Property: useFontCache
    // ---------------------------------------------------------------------------------------------------------------------
    public boolean isFontCacheEnabled()
    {
        return fUseFontCache;
    }
    
    public MWFopFactory setFontCacheEnabled(boolean enabled)
    {
        destroyImpl(fUseFontCache != enabled);
        fUseFontCache = enabled;
        return this;
    }
    
    private boolean fUseFontCache = true;
    
    
    // Property: fontCacheFile
    // ---------------------------------------------------------------------------------------------------------------------
    public File getFontCacheFile()
    {
        return fFontCacheFile;
    }
    
    public MWFopFactory setFontCacheFile(File aFile)
    {
        destroyImpl(!fFontCacheFile.equals(aFile));
        fFontCacheFile = aFile;
        return this;
    }
    
    public MWFopFactory setFontCacheFile(String aPath)
    {
        setFontCacheFile(new File(aPath));
        return this;
    }
    
    private File fFontCacheFile;
    
    
    // Property: userFontDirectories
    // ---------------------------------------------------------------------------------------------------------------------
    public Path[] getUserFontPaths()
    {
        // Returns the paths as a new array in insertion order; the LinkedHashSet has already
        // dropped duplicate paths.
        return fUserFontPaths.toArray(new Path[fUserFontPaths.size()]);
    }
    
    public Path[] getUserRecursiveFontPaths()
    {
        return fUserRecursiveFontPaths.toArray(new Path[fUserRecursiveFontPaths.size()]);
    }
    
    public MWFopFactory addUserFontPath(Path aPath, boolean doRecursively)
    {
        // Every path goes into the plain set, and recursive ones also go into the second set,
        // which configFonts checks to add recursive="true".
        fUserFontPaths.add(aPath);
        
        if( doRecursively )
            fUserRecursiveFontPaths.add(aPath);
        
        return this;
    }
    
    public MWFopFactory addUserFontPath(Path aPath)
    {
        addUserFontPath(aPath, false);
        return this;
    }
    
    public MWFopFactory addUserFontPath(String aPath, boolean doRecursively)
    {
        addUserFontPath(Paths.get(aPath), doRecursively);
        return this;
    }
    
    public MWFopFactory addUserFontPath(String aPath)
    {
        addUserFontPath(Paths.get(aPath), false);
        return this;
    }
    
    private LinkedHashSet<Path> fUserFontPaths = new LinkedHashSet<Path>();
    private LinkedHashSet<Path> fUserRecursiveFontPaths = new LinkedHashSet<Path>();
    
    
    // Property: defaultHyphenationFile
    // ---------------------------------------------------------------------------------------------------------------------
    public File getDefaultHyphenationFile()
    {
        return fDefaultHyphenationFile;
    }
    
    public MWFopFactory setDefaultHyphenationFile(File aFile)
    {
        destroyImpl(!fDefaultHyphenationFile.equals(aFile));
        fDefaultHyphenationFile = aFile;
        return this;
    }
    
    public MWFopFactory setDefaultHyphenationFile(String aPath)
    {
        setDefaultHyphenationFile(new File(aPath));
        return this;
    }
    
    private File fDefaultHyphenationFile = new File("");
    
    
    // Property: locale
    // ---------------------------------------------------------------------------------------------------------------------
    public String getLocale()
    {
        return fLocale;
    }
    
    public MWFopFactory setLocale(String aLocale)
    {
        destroyImpl(!fLocale.equals(aLocale));
        fLocale = aLocale;
        return this;
    }
    
    /**
     * A locale string such as "en_US"; configHyphenation matches it against pattern names, first
     * in full and then by its first two characters.
     */
    private String fLocale = Locale.getDefault().toString();
    
    
    // Property: defaultPageHeight
    // ---------------------------------------------------------------------------------------------------------------------
    public String getDefaultPageHeight()
    {
        return fDefaultPageHeight;
    }
    
    public MWFopFactory setDefaultPageHeight(String aHeight)
    {
        destroyImpl(!fDefaultPageHeight.equals(aHeight));
        fDefaultPageHeight = aHeight;
        return this;
    }
    
    /**
     * The page size strings are passed unchanged to the builder; the defaults give an 8.26in by
     * 11in page.
     */
    private String fDefaultPageHeight = "11in";
    
    
    // Property: defaultPageWidth
    // ---------------------------------------------------------------------------------------------------------------------
    public String getDefaultPageWidth()
    {
        return fDefaultPageWidth;
    }
    
    public MWFopFactory setDefaultPageWidth(String aWidth)
    {
        destroyImpl(!fDefaultPageWidth.equals(aWidth));
        fDefaultPageWidth = aWidth;
        return this;
    }
    
    private String fDefaultPageWidth = "8.26in";
    
    
    // Configuration file handling
    // ---------------------------------------------------------------------------------------------------------------------
    // Variables
    private DefaultConfiguration fFopConfig;
    /**
     * Null until the first getImpl and again after any setter that changes a value. fFopConfig is
     * the parsed, normalized tree that is reused at every rebuild.
     */
    private FopFactory fFopFactoryImpl;
    
    
    // Methods: Public
    public MWFopFactory applyConfigurationFile(InputStream inStream) throws ConfigurationException, SAXException, IOException
    {
        // The parsed tree is cast to DefaultConfiguration because normalization and configFonts
        // add and remove children in it.
        applyConfiguration((DefaultConfiguration) new DefaultConfigurationBuilder().build(inStream));
        
        return this;
    }
    
    public MWFopFactory applyConfigurationFile(File aFile) throws ConfigurationException, SAXException, IOException
    {
        applyConfiguration((DefaultConfiguration) new DefaultConfigurationBuilder().buildFromFile(aFile));
        
        return this;
    }
    
    public MWFopFactory applyConfigurationFile(String aFilePath) throws ConfigurationException, SAXException, IOException
    {
        applyConfigurationFile(new File(aFilePath));
        
        return this;
    }
    
    
    // Methods: Private
    private MWFopFactory applyConfiguration(DefaultConfiguration aConfig) throws ConfigurationException
    {
        // The new tree replaces any earlier one. Normalizing first guarantees a renderers element,
        // a PDF renderer and a fonts element, so the getChild calls below find them.
        fFopConfig = aConfig;
        normalizeConfiguration();
        
        // base and hyphenation-base are applied only when present. Their $tempdir, $prefdir and
        // $matlabroot tokens are expanded by resolvePath.
        if ( fFopConfig.getChild("base", false) != null )
        {
            Path base = Paths.get(resolvePath(fFopConfig.getChild("base").getValue()));
            setBasePath(base);
        }

        if ( fFopConfig.getChild("hyphenation-base", false) != null  )
        {
            Path base = Paths.get(resolvePath(fFopConfig.getChild("hyphenation-base").getValue()));
            setHyphenationBasePath(base);
        }
        
        // Each value falls back to the current property when the element is missing or empty. An
        // absent setting therefore leaves the property equal, and the factory is not discarded.
        setSourceResolution(fFopConfig.getChild("source-resolution").getValueAsFloat(getSourceResolution()));
        setTargetResolution(fFopConfig.getChild("target-resolution").getValueAsFloat(getTargetResolution()));
        setStrictValidation(fFopConfig.getChild("strict-validation").getValueAsBoolean(isStrictValidation()));

        Configuration defaultPageConfig = fFopConfig.getChild("default-page-settings");
        // Missing height or width attributes on default-page-settings likewise keep the current
        // page size.
        setDefaultPageHeight(defaultPageConfig.getAttribute("height", getDefaultPageHeight()));
        setDefaultPageWidth(defaultPageConfig.getAttribute("width", getDefaultPageWidth()));
        
        setFontCacheEnabled(fFopConfig.getChild("use-cache").getValueAsBoolean(isFontCacheEnabled()));
        if ( fFopConfig.getChild("cache-file", false) != null )
        {
            String cacheFile = resolvePath(fFopConfig.getChild("cache-file").getValue());
            setFontCacheFile(new File(cacheFile));
        }

        Configuration renderers = fFopConfig.getChild("renderers");
        Configuration renderer  = renderers.getChild("renderer");
        // After normalization the first renderer is the PDF one, and it always has a fonts child.
        DefaultConfiguration fonts     = (DefaultConfiguration) renderer.getChild("fonts");
        
        for (Configuration directory : fonts.getChildren("directory"))
        {
            String value = resolvePath(directory.getValue());
            // Only the exact attribute value "true" marks a directory as recursive. Paths from the
            // file are added to those already registered and do not replace them.
            addUserFontPath(value, directory.getAttribute("recursive", "false").equals("true"));
        }
        
        // The presence of an auto-detect element alone turns auto-detection on; its absence turns
        // it off.
        setAutoDetectFonts((DefaultConfiguration) fonts.getChild("auto-detect", false) != null);
        
        return this;
    }
    
    private FopFactory getImpl() throws ConfigurationException, IOException
    {
        if ( fFopFactoryImpl == null )
        {
            createImpl();
        }
        
        return fFopFactoryImpl;
    }
    
    private void createImpl() throws ConfigurationException, IOException
    {
        // Relative resources are resolved against the current base path through fResolver.
        FopFactoryBuilder builder = new FopFactoryBuilder(fBasePath.toUri(), fResolver);
        
        if ( fFopConfig == null )
        {
            // Without a configuration file, a bare fop root is created and normalized, giving
            // configFonts the renderers, renderer and fonts elements it walks.
            fFopConfig = new DefaultConfiguration("fop");
            normalizeConfiguration();
        }
        
        builder.setSourceResolution(getSourceResolution());
        builder.setTargetResolution(getTargetResolution());
        builder.setStrictFOValidation(isStrictValidation());
        builder.setPageHeight(getDefaultPageHeight());
        builder.setPageWidth(getDefaultPageWidth());
        
        // Both steps must run before build, because configFonts hands the edited tree to the
        // builder.
        configFonts(builder);
        configHyphenation(builder);
        
        fFopFactoryImpl = builder.build();
    }
    
    private void destroyImpl(boolean shouldDestroy)
    {
        if ( shouldDestroy )
        {
            fFopFactoryImpl = null;
        }
    }
    
    private void configFonts(FopFactoryBuilder builder) throws ConfigurationException
    {
        Configuration renderers = fFopConfig.getChild("renderers");
        Configuration renderer  = renderers.getChild("renderer");
        DefaultConfiguration fonts     = (DefaultConfiguration) renderer.getChild("fonts");
        
        FontManager fm = builder.getFontManager();
        // Font files resolve relative to the font base path through the same resolver as
        // documents.
        fm.setResourceResolver(ResourceResolverFactory.createInternalResourceResolver(getFontBasePath().toUri(), fResolver));
        
        if ( !isFontCacheEnabled() )
        {
            fm.disableFontCache();
        }
        else
        {
            // With caching on, FOP uses the platform-specific cache file chosen in the constructor
            // or by setFontCacheFile.
            fm.setCacheFile(getFontCacheFile().toURI());
        }
        
        // Auto-detection
        Configuration autoDetect = fonts.getChild("auto-detect", true);
        // The auto-detect element is fetched (created if missing), removed, and added back only
        // when the property is set, so the tree matches the flag whatever the file held.
        fonts.removeChild(autoDetect);
        
        if ( isAutoDetectFonts() )
        {
            fonts.addChild(autoDetect);
        }
        
        // User Font Paths
        for (Configuration directory : fonts.getChildren("directory"))
            fonts.removeChild(directory);
        
        // The directory entries were removed above and are rebuilt from the registered paths. A
        // path missing on disk is left out of this build but stays registered for later rebuilds.
        for (Path p : getUserFontPaths())
        {
            if( !Files.exists(p) )
                continue;
            
            DefaultConfiguration directory = new DefaultConfiguration("directory");
            directory.setValue(p.toString());
            
            if ( fUserRecursiveFontPaths.contains(p) )
            {
                directory.setAttribute("recursive", "true");
            }
            
            fonts.addChild(directory);
        }
        
        // The builder receives the whole edited tree, so the font settings made here reach FOP
        // through the configuration.
        builder.setConfiguration(fFopConfig);
    }
    
    private void normalizeConfiguration() throws ConfigurationException
    {
        // A root element not named "fop" is rejected before anything is added to it.
        if ( !fFopConfig.getName().equals("fop") )
        {
            throw new ConfigurationException("Root configuration is not named \"fop\"", fFopConfig);
        }

        // Get renderers
        DefaultConfiguration renderers = (DefaultConfiguration) fFopConfig.getChild("renderers", false);
        if ( renderers == null )
        {
            renderers = new DefaultConfiguration("renderers");
            fFopConfig.addChild(renderers);
        }

        // Remove non-PDF renderers
        DefaultConfiguration pdfRenderer = null;
        for (Configuration renderer : renderers.getChildren("renderer"))
        {
            // getAttribute without a default throws ConfigurationException for a renderer that has
            // no mime attribute. Non-PDF renderers are removed, so only PDF output stays
            // configured.
            if ( renderer.getAttribute("mime").equals(sMimeType) )
            {
                pdfRenderer = (DefaultConfiguration) renderer;
            }
            else
            {
                renderers.removeChild((DefaultConfiguration) renderer);
            }
        }

        // Get/add PDF renderer
        if ( pdfRenderer == null )
        {
            // Adds a PDF renderer when the file had none, so the fonts element can always be
            // placed under it.
            pdfRenderer = new DefaultConfiguration("renderer");
            pdfRenderer.setAttribute("mime", sMimeType);
            renderers.addChild(pdfRenderer);
        }

        // Get fonts 
        DefaultConfiguration fonts;
        fonts = (DefaultConfiguration) pdfRenderer.getChild("fonts", false);
        if ( fonts == null ) 
        {
            fonts = new DefaultConfiguration("fonts");
            pdfRenderer.addChild(fonts);
        }
    }

    private void configHyphenation(FopFactoryBuilder builder) throws IOException
    {
        // Maps each pattern name to the URI of its file without the extension.
        Map<String, String> patternNames = new HashMap<String, String>();
        
        // Add hyphenation file directory
        Path hyphenationDir;
        hyphenationDir = getHyphenationBasePath();
        
        // An unset, missing or non-directory path leaves hyphenationDir null. No hyphenation
        // resolver is then installed unless the default file below supplies a directory.
        if ( hyphenationDir.toString().isEmpty() || !Files.exists(hyphenationDir) || !Files.isDirectory(hyphenationDir) )
            hyphenationDir = null;
        else
            for (Path p : Files.newDirectoryStream(hyphenationDir, "*.{xml,hyph}"))
            {
                String filename = p.getFileName().toString();
                // For example, dir/de.xml gives the key "de" and the URI of dir/de as its value.
                filename = filename.substring(0, filename.lastIndexOf('.'));
                patternNames.put(filename, Paths.get(p.getParent().toString(), filename).toUri().toString());
            }
        
        // Get short language
        String locale = getLocale();
        
        // Lookup order is the full locale such as "en_US", then its first two characters "en", and
        // finally the default hyphenation file registered under those two characters.
        if ( !patternNames.containsKey(locale) )
        {
            String lang2 = locale.substring(0, 2);

            if ( !patternNames.containsKey(lang2) )
            {
                File defaultHyphenation = getDefaultHyphenationFile();

                if ( defaultHyphenation.exists() )
                {
                    // Made absolute only once it exists: a bare file name has no parent, while the
                    // unset empty File would become the working directory.
                    defaultHyphenation = defaultHyphenation.getAbsoluteFile();
                    String filename = defaultHyphenation.getName();
                    filename = filename.substring(0, filename.lastIndexOf('.'));
                    patternNames.put(lang2, Paths.get(defaultHyphenation.getParent(), filename).toUri().toString());

                    if ( hyphenationDir == null )
                    {
                        // The default file's own directory becomes the hyphenation base only when
                        // no configured directory was usable.
                        hyphenationDir = Paths.get(defaultHyphenation.getParent());
                    }
                }
            }
        }
        
        if ( hyphenationDir != null )
            builder.setHyphenBaseResourceResolver(ResourceResolverFactory.createInternalResourceResolver(hyphenationDir.toUri(), fResolver));
        
        // Pattern names are always set, even when the map is empty.
        builder.setHyphPatNames(patternNames);
    }
    
    
    // Helper
    // ---------------------------------------------------------------------------------------------------------------------
    private String resolvePath(String input)
    {
        String resolved = input;
        
        try
        {
            // Only the first occurrence of each token is replaced. Pattern.quote makes the $
            // literal, and quoteReplacement stops backslashes or $ in the paths being read as
            // group references; for example "$tempdir/fop.cache" with a temp directory of /tmp
            // becomes "/tmp/fop.cache".
            resolved = input.replaceFirst(Pattern.quote("$tempdir"), Matcher.quoteReplacement(java.lang.System.getProperty("java.io.tmpdir")));
            // If the preferences or MATLAB classes are missing, the error is caught and the
            // replacements already made are kept; for example, $tempdir is expanded while $prefdir
            // stays as written.
            resolved = resolved.replaceFirst(Pattern.quote("$prefdir"), Matcher.quoteReplacement(com.mathworks.services.Prefs.getPropertyDirectory()));
            resolved = resolved.replaceFirst(Pattern.quote("$matlabroot"), Matcher.quoteReplacement(com.mathworks.jmi.Matlab.matlabRoot()));
        }
        catch ( java.lang.NoClassDefFoundError e ) { }
        
        return resolved;
    }
    
    
}
