/*
 * Builds Apache FOP PDF renderers from settings kept in fields. An XML configuration tree can also
 * be read in, and the FOP factory is built from both. The setters store values, and the setters
 * that call destroyImpl drop the built factory when a value changes. The next newFop or
 * newFOUserAgent then rebuilds it through getImpl and createImpl. applyConfigurationFile parses
 * XML, reduces it with normalizeConfiguration to one PDF renderer holding a fonts element, and
 * copies its values into the setters. At build time configFonts rewrites that fonts element from
 * the fields, and configHyphenation maps pattern files to languages.
 */
package com.mathworks.hg.print;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.services.Prefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.fop.apps.io.ResourceResolverFactory;
import org.apache.fop.configuration.Configuration;
import org.apache.fop.configuration.ConfigurationEdits;
import org.apache.fop.configuration.ConfigurationException;
import org.apache.fop.configuration.DefaultConfiguration;
import org.apache.fop.configuration.DefaultConfigurationBuilder;
import org.apache.fop.fonts.FontManager;
import org.apache.xmlgraphics.io.ResourceResolver;
import org.xml.sax.SAXException;

public class MWFopFactory {

    public MWFopFactory() throws IOException {
        this(new MWFopResourceResolver());
    }

    /**
     * The base path is MATLAB's current directory when the MATLAB classes load and return one;
     * otherwise it is the JVM's user.dir. The font base is "fop_fonts" under the preferences
     * directory, or under java.io.tmpdir when that directory is unavailable or empty.
     */
    public MWFopFactory(ResourceResolver resolver) throws IOException {
        File pwd = null;
        try {
            pwd = MatlabPath.getCurrentDirectory();
        } catch (NoClassDefFoundError e) {}
        if (pwd != null) {
            fBasePath = pwd.toPath();
        } else {
            fBasePath = Paths.get(System.getProperty("user.dir"));
        }
        String prefdir = null;
        try {
            prefdir = com.mathworks.services.Prefs.getPropertyDirectory();
        } catch (NoClassDefFoundError e) {}
        if (prefdir == null || prefdir.isEmpty()) {
            prefdir = System.getProperty("java.io.tmpdir");
        }
        fFontBasePath = Paths.get(prefdir, "fop_fonts");
        // Creating the directory here gives the font resolver and cache file a folder that exists;
        // an existing directory is left as it is.
        Files.createDirectories(fFontBasePath);
        // The cache file name depends on the OS, so different platforms sharing one preferences
        // folder keep separate caches; for example, os.name "Mac OS X" gives
        // "fop-fonts-mac_os_x.cache".
        String platformString = System.getProperty("os.name").toLowerCase().replace(" ", "_");
        fFontCacheFile = Paths.get(fFontBasePath.toString(), "fop-fonts-"+platformString+".cache").toFile();
        fResolver = resolver;
    }

    public Fop newFop(OutputStream output) throws ConfigurationException, IOException, FOPException {
        return newFop(newFOUserAgent(), output);
    }

    /**
     * The user agent's image cache is emptied before each document, so images are loaded again
     * rather than reused from an earlier run of the same agent.
     */
    public Fop newFop(FOUserAgent eventHandler, OutputStream output) throws ConfigurationException, IOException, FOPException {
        FopFactory factory = getImpl();
        eventHandler.getImageManager().getCache().clearCache();
        return factory.newFop(sMimeType, eventHandler, output);
    }

    /**
     * A user agent comes from the current factory, so it reflects the settings in force when it is
     * created; a later setter change builds a new factory, but agents made earlier stay tied to
     * the old one.
     */
    public FOUserAgent newFOUserAgent() throws ConfigurationException, IOException, FOPException {
        FopFactory factory = getImpl();
        return factory.newFOUserAgent();
    }

    public Path getBasePath() { return fBasePath; }

    public MWFopFactory setBasePath(Path basePath) {
        // The factory is discarded only when the path really differs, so setting the same value
        // again keeps the built factory.
        destroyImpl(!fBasePath.equals(basePath));
        fBasePath = basePath;
        return this;
    }

    public MWFopFactory setBasePath(String basePath) {
        setBasePath(Paths.get(basePath));
        return this;
    }

    private Path fBasePath;
    private ResourceResolver fResolver;

    public Path getFontBasePath() { return fFontBasePath; }
    public MWFopFactory setFontBasePath(Path fontBasePath) {
        destroyImpl(!fFontBasePath.equals(fontBasePath));
        fFontBasePath = fontBasePath;
        return this;
    }

    public MWFopFactory setFontBasePath(String fontBasePath) {
        setFontBasePath(Paths.get(fontBasePath));
        return this;
    }

    private Path fFontBasePath;

    public Path getHyphenationBasePath() { return fHyphenationBasePath; }
    public MWFopFactory setHyphenationBasePath(Path hyphenationBasePath) {
        destroyImpl(!fHyphenationBasePath.equals(hyphenationBasePath));
        fHyphenationBasePath = hyphenationBasePath;
        return this;
    }

    public MWFopFactory setHyphenationBasePath(String hyphenationBasePath) {
        setHyphenationBasePath(Paths.get(hyphenationBasePath));
        return this;
    }

    /**
     * The empty path means no hyphenation directory; configHyphenation skips scanning when this
     * path's string is empty.
     */
    private Path fHyphenationBasePath = new File("").toPath();

    public float getTargetResolution() { return fTargetResolution; }
    public MWFopFactory setTargetResolution(float resolution) {
        destroyImpl(fTargetResolution != resolution);
        fTargetResolution = resolution;
        return this;
    }

    /**
     * The target and source resolutions both default to 96 dots per inch and are passed to the
     * factory builder unchanged.
     */
    private float fTargetResolution = 96f;

    public float getSourceResolution() { return fSourceResolution; }
    public MWFopFactory setSourceResolution(float resolution) {
        destroyImpl(fSourceResolution != resolution);
        fSourceResolution = resolution;
        return this;
    }

    private float fSourceResolution = 96f;

    public boolean isStrictValidation() { return fStrictValidation; }
    public MWFopFactory setStrictValidation(boolean strictValidation) {
        destroyImpl((fStrictValidation != strictValidation));
        fStrictValidation = strictValidation;
        return this;
    }

    private boolean fStrictValidation = false;

    public boolean isAutoDetectFonts() { return fAutoDetectFonts; }
    public MWFopFactory setAutoDetectFonts(boolean autoDetect) {
        destroyImpl((fAutoDetectFonts != autoDetect));
        fAutoDetectFonts = autoDetect;
        return this;
    }

    private boolean fAutoDetectFonts = false;

    public boolean isFontCacheEnabled() { return fUseFontCache; }
    public MWFopFactory setFontCacheEnabled(boolean useCache) {
        destroyImpl((fUseFontCache != useCache));
        fUseFontCache = useCache;
        return this;
    }

    private boolean fUseFontCache = true;

    public File getFontCacheFile() { return fFontCacheFile; }
    public MWFopFactory setFontCacheFile(File cacheFile) {
        destroyImpl(!fFontCacheFile.equals(cacheFile));
        fFontCacheFile = cacheFile;
        return this;
    }

    public MWFopFactory setFontCacheFile(String cacheFile) {
        setFontCacheFile(new File(cacheFile));
        return this;
    }

    private File fFontCacheFile;

    public Path[] getUserFontPaths() {
        // Each getter returns a new array in insertion order; the LinkedHashSet keeps that order
        // and drops duplicate paths.
        return fUserFontPaths.toArray(new Path[fUserFontPaths.size()]);
    }

    public Path[] getUserRecursiveFontPaths() {
        return fUserRecursiveFontPaths.toArray(new Path[fUserRecursiveFontPaths.size()]);
    }

    /**
     * A path is only recorded here and does not discard the built factory; configFonts reads both
     * sets when the factory is next built. Adding a path again without recursion leaves it in the
     * recursive set.
     */
    public MWFopFactory addUserFontPath(Path path, boolean recursive) {
        fUserFontPaths.add(path);
        if (recursive) {
            fUserRecursiveFontPaths.add(path);
        }
        return this;
    }

    public MWFopFactory addUserFontPath(Path path) {
        addUserFontPath(path, false);
        return this;
    }

    public MWFopFactory addUserFontPath(String path, boolean recursive) {
        addUserFontPath(Paths.get(path), recursive);
        return this;
    }

    public MWFopFactory addUserFontPath(String path) {
        addUserFontPath(Paths.get(path), false);
        return this;
    }

    private LinkedHashSet<Path> fUserFontPaths = new LinkedHashSet<Path>();
    private LinkedHashSet<Path> fUserRecursiveFontPaths = new LinkedHashSet<Path>();

    public File getDefaultHyphenationFile() { return fDefaultHyphenationFile; }

    public MWFopFactory setDefaultHyphenationFile(File hyphenationFile) {
        destroyImpl(!fDefaultHyphenationFile.equals(hyphenationFile));
        fDefaultHyphenationFile = hyphenationFile;
        return this;
    }

    public MWFopFactory setDefaultHyphenationFile(String hyphenationFile) {
        setDefaultHyphenationFile(new File(hyphenationFile));
        return this;
    }

    /**
     * This file is used only as a fallback in configHyphenation, and only when exists() is true
     * for it.
     */
    private File fDefaultHyphenationFile = new File("");

    public String getLocale() { return fLocale; }

    public MWFopFactory setLocale(String locale) {
        destroyImpl(!fLocale.equals(locale));
        fLocale = locale;
        return this;
    }

    /**
     * The locale string, such as "en_US", is matched whole against the pattern names, and its
     * first two characters serve as the language fallback.
     */
    private String fLocale = Locale.getDefault().toString();

    public String getDefaultPageHeight() { return fDefaultPageHeight; }
    public MWFopFactory setDefaultPageHeight(String defaultPageHeight) {
        destroyImpl(!fDefaultPageHeight.equals(defaultPageHeight));
        fDefaultPageHeight = defaultPageHeight;
        return this;
    }

    /**
     * The default page is 11in high and 8.26in wide; these strings are handed to the builder as
     * they are.
     */
    private String fDefaultPageHeight = "11in";

    public String getDefaultPageWidth() { return fDefaultPageWidth; }
    public MWFopFactory setDefaultPageWidth(String defaultPageWidth) {
        destroyImpl(!fDefaultPageWidth.equals(defaultPageWidth));
        fDefaultPageWidth = defaultPageWidth;
        return this;
    }

    private String fDefaultPageWidth = "8.26in";

    public MWFopFactory applyConfigurationFile(InputStream in) throws ConfigurationException, SAXException, IOException {
        DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
        applyConfiguration(builder.build(in));
        return this;
    }

    public MWFopFactory applyConfigurationFile(File configFile) throws ConfigurationException, SAXException, IOException {
        DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
        applyConfiguration(builder.buildFromFile(configFile));
        return this;
    }

    public MWFopFactory applyConfigurationFile(String configFile) throws ConfigurationException, SAXException, IOException {
        applyConfigurationFile(new File(configFile));
        return this;
    }

    /**
     * The tree is stored and normalized first, which throws if the root is not "fop". The base and
     * hyphenation base change only when their elements exist. The other values read the current
     * setting as their default, so a missing element leaves that setting unchanged.
     */
    private MWFopFactory applyConfiguration(DefaultConfiguration configuration) throws ConfigurationException {
        fFopConfig = configuration;
        normalizeConfiguration();
        if (fFopConfig.getChild("base", false) != null) {
            setBasePath(Paths.get(resolvePath(fFopConfig.getChild("base").getValue())));
        }

        if (fFopConfig.getChild("hyphenation-base", false) != null) {
            setHyphenationBasePath(Paths.get(resolvePath(fFopConfig.getChild("hyphenation-base").getValue())));
        }

        setSourceResolution(fFopConfig.getChild("source-resolution").getValueAsFloat(getSourceResolution()));
        setTargetResolution(fFopConfig.getChild("target-resolution").getValueAsFloat(getTargetResolution()));
        setStrictValidation(fFopConfig.getChild("strict-validation").getValueAsBoolean(isStrictValidation()));
        Configuration pageSettings = fFopConfig.getChild("default-page-settings");
        setDefaultPageHeight(pageSettings.getAttribute("height", getDefaultPageHeight()));
        setDefaultPageWidth(pageSettings.getAttribute("width", getDefaultPageWidth()));
        setFontCacheEnabled(fFopConfig.getChild("use-cache").getValueAsBoolean(isFontCacheEnabled()));
        if (fFopConfig.getChild("cache-file", false) != null) {
            final String fontCacheFile = resolvePath(fFopConfig.getChild("cache-file").getValue());
            setFontCacheFile(new File(fontCacheFile));
        }

        // normalizeConfiguration has already removed non-PDF renderers and added a fonts element
        // if missing, so this lookup reaches a real element.
        DefaultConfiguration fonts = (DefaultConfiguration)
                fFopConfig.getChild("renderers").getChild("renderer").getChild("fonts");
        for (Configuration fontDir : fonts.getChildren("directory")) {
            String path = resolvePath(fontDir.getValue());
            // Directory entries are appended to any user font paths already added; only the exact
            // attribute value "true" makes one recursive.
            addUserFontPath(path, fontDir.getAttribute("recursive", "false").equals("true"));
        }
        // The mere presence of an auto-detect element turns detection on; when the element is
        // absent, applying the file turns detection off.
        setAutoDetectFonts((fonts.getChild("auto-detect", false)) != null);

        return this;
    }

    private DefaultConfiguration fFopConfig;

    /**
     * The factory is built on first use and reused until a changed setting calls destroyImpl.
     */
    private FopFactory getImpl() throws ConfigurationException, IOException {
        if (fFopFactoryImpl == null) {
            createImpl();
        }
        return fFopFactoryImpl;
    }

    private void createImpl() throws ConfigurationException, IOException {
        FopFactoryBuilder builder = new FopFactoryBuilder(fBasePath.toFile().toURI(), fResolver);
        // Without an applied file, an empty "fop" root is created and normalized, so configFonts
        // always finds a renderer with a fonts element.
        if (fFopConfig == null) {
            fFopConfig = new DefaultConfiguration("fop");
            normalizeConfiguration();
        }
        builder.setSourceResolution(getSourceResolution());
        builder.setTargetResolution(getTargetResolution());
        builder.setStrictFOValidation(isStrictValidation());
        builder.setPageHeight(getDefaultPageHeight());
        builder.setPageWidth(getDefaultPageWidth());
        configFonts(builder);
        configHyphenation(builder);
        // The built factory is cached here; fFopConfig stays in place, so the next rebuild edits
        // the same tree again.
        fFopFactoryImpl = builder.build();
    }

    private void destroyImpl(boolean removeImpl) {
        if (removeImpl) {
            fFopFactoryImpl = null;
        }
    }

    private FopFactory fFopFactoryImpl;
    /**
     * Only PDF output is produced; normalizeConfiguration keeps just the renderers whose mime
     * attribute equals this type.
     */
    private static final String sMimeType = "application/pdf";

    /**
     * The fonts element of the stored tree is edited in place to match the fields, so the fields
     * override whatever the XML held.
     */
    private void configFonts(FopFactoryBuilder builder) throws ConfigurationException {
        DefaultConfiguration fonts = (DefaultConfiguration)
                fFopConfig.getChild("renderers").getChild("renderer").getChild("fonts");
        FontManager fontManager = builder.getFontManager();
        // Relative font URIs resolve against the font base path through the shared resolver.
        fontManager.setResourceResolver(ResourceResolverFactory.createInternalResourceResolver(getFontBasePath().toFile().toURI(), fResolver));
        if (!isFontCacheEnabled()) {
            fontManager.disableFontCache();
        } else {
            fontManager.setCacheFile(getFontCacheFile().toURI());
        }

        // The auto-detect element is added or removed so that its presence matches
        // isAutoDetectFonts.
        DefaultConfiguration autoDetect = (DefaultConfiguration) fonts.getChild("auto-detect", false);
        if (autoDetect == null) {
            if (isAutoDetectFonts()) {
                fonts.addChild(new DefaultConfiguration("auto-detect"));
            }
        } else {
            if (!isAutoDetectFonts()) {
                ConfigurationEdits.removeChild(fonts, autoDetect);
            }
        }

        // All existing directory entries are removed first, because the tree survives rebuilds and
        // re-adding them would otherwise duplicate entries.
        DefaultConfiguration[] dirs = ConfigurationEdits.getChildren(fonts, "directory");
        for (DefaultConfiguration directory : dirs) {
            ConfigurationEdits.removeChild(fonts, directory);
        }
        for (Path dir : getUserFontPaths()) {
            // Paths that do not exist at build time are left out of the configuration but stay in
            // the sets, so they are checked again at each rebuild.
            if (Files.exists(dir)) {
                fonts.addChild(new DefaultConfiguration("directory"));
                // the newly added entry is the last "directory" child
                DefaultConfiguration[] addedDirs = ConfigurationEdits.getChildren(fonts, "directory");
                DefaultConfiguration fontDir = addedDirs[addedDirs.length - 1];
                ConfigurationEdits.setValue(fontDir, dir.toString());
                // Only paths that were added with recursion get the recursive attribute.
                if (fUserRecursiveFontPaths.contains(dir)) {
                    ConfigurationEdits.setAttribute(fontDir, "recursive", "true");
                }
            }
        }
        builder.setConfiguration(fFopConfig);
    }

    /**
     * Makes sure the tree has a renderers element with a PDF renderer under it and a fonts element
     * under that renderer. It throws ConfigurationException when the root element is not named
     * "fop".
     */
    private void normalizeConfiguration() throws ConfigurationException {
        if (!ConfigurationEdits.getName(fFopConfig).equals("fop")) {
            throw new ConfigurationException("Root configuration is not named \"fop\"");
        }
        DefaultConfiguration renderers = (DefaultConfiguration) fFopConfig.getChild("renderers", false);
        if (renderers == null) {
            fFopConfig.addChild(new DefaultConfiguration("renderers"));
            renderers = (DefaultConfiguration) fFopConfig.getChild("renderers", false);
        }
        DefaultConfiguration pdfRenderer = null;
        // Every renderer whose mime differs from application/pdf is removed. If several PDF
        // renderers are present, all of them are kept, and later lookups through getChild take the
        // first.
        for (DefaultConfiguration renderer : ConfigurationEdits.getChildren(renderers, "renderer")) {
            if (renderer.getAttribute("mime").equals(sMimeType)) {
                pdfRenderer = renderer;
            } else {
                ConfigurationEdits.removeChild(renderers, renderer);
            }
        }
        // When no PDF renderer exists, one is added and given the PDF mime attribute.
        if (pdfRenderer == null) {
            renderers.addChild(new DefaultConfiguration("renderer"));
            pdfRenderer = (DefaultConfiguration) renderers.getChild("renderer");
            ConfigurationEdits.setAttribute(pdfRenderer, "mime", sMimeType);
        }
        DefaultConfiguration fontConfig = (DefaultConfiguration) pdfRenderer.getChild("fonts", false);
        if (fontConfig == null) {
            pdfRenderer.addChild(new DefaultConfiguration("fonts"));
            fontConfig = (DefaultConfiguration) pdfRenderer.getChild("fonts");
        }
    }

    /**
     * Builds the language-to-pattern map passed to the builder, plus the base URI that relative
     * pattern names resolve against.
     */
    private void configHyphenation(final FopFactoryBuilder builder) throws IOException {
        Path hyphenationBase = null;
        HashMap<String, String> hyphenationPatterns = new HashMap<String, String>();
        Path hyphBase = getHyphenationBasePath();
        if (!hyphBase.toString().isEmpty() && Files.exists(hyphBase) && Files.isDirectory(hyphBase)) {
            hyphenationBase = hyphBase;
            // The glob takes files ending in .xml or .hyph; each one's name without the extension
            // becomes the language key.
            DirectoryStream hyphFiles = Files.newDirectoryStream(hyphBase, "*.{xml,hyph}");
            for (Object f: hyphFiles) {
                Path file = (Path) f;
                String hyphFilename = file.getFileName().toString();
                String language = hyphFilename.substring(0, hyphFilename.lastIndexOf('.'));
                // For example, "de.xml" in the base directory maps key "de" to the URI of
                // "<base>/de", which has no extension.
                hyphenationPatterns.put(language, Paths.get(file.getParent().toString(), language).toFile().toURI().toString());
            }
        }

        String currentLocale = getLocale();
        if (!hyphenationPatterns.containsKey(currentLocale)) {
            // If neither the whole locale nor its two-letter language has patterns, the default
            // file is filed under the language. For "en_US" with no "en_US" or "en" file, it goes
            // under "en". A locale shorter than two characters makes substring throw.
            String currentLocaleLanguage = currentLocale.substring(0, 2);
            if (!hyphenationPatterns.containsKey(currentLocaleLanguage)) {
                File defaultHyphenationFile = getDefaultHyphenationFile();
                if (defaultHyphenationFile.exists()) {
                    // A bare file name has no parent, so the existing file is made absolute.
                    defaultHyphenationFile = defaultHyphenationFile.getAbsoluteFile();
                    String defaultHyphenationFilename = defaultHyphenationFile.getName();
                    // The default file's name must contain a dot; otherwise lastIndexOf returns -1
                    // and substring throws.
                    String defaultLanguage = defaultHyphenationFilename.substring(0, defaultHyphenationFilename.lastIndexOf('.'));
                    hyphenationPatterns.put(currentLocaleLanguage, Paths.get(defaultHyphenationFile.getParent(), defaultLanguage).toFile().toURI().toString());
                    // A scanned hyphenation directory takes precedence as the resolver base; the
                    // default file's parent is used only when no directory was scanned.
                    if (hyphenationBase == null) {
                        hyphenationBase = Paths.get(defaultHyphenationFile.getParent());
                    }
                }
            }
        }

        // With no base directory, the builder keeps its own hyphenation resolver, while the map,
        // even if empty, is still set.
        if (hyphenationBase != null) {
            builder.setHyphenBaseResourceResolver(ResourceResolverFactory.createInternalResourceResolver(hyphenationBase.toFile().toURI(), fResolver));
        }
        builder.setHyphPatNames(hyphenationPatterns);
    }

    /*
     * Paths from XML can contain the following placeholders for inclusion into the path:
     *     $tempdir - temporary directory
     *     $prefdir - preferences directory
     *     $matlabroot - MATLAB root directory
     * Only the first occurrence of each placeholder is replaced.
     */
    private String resolvePath(String inPath) {
        // Each replacement builds on the one before. If a MATLAB class fails to load, the error is
        // caught and the partly replaced string is returned. For example, "$tempdir/$prefdir/x"
        // would keep $prefdir while the tempdir part is already filled in. quoteReplacement keeps
        // backslashes in Windows paths literal.
        String out = inPath;
        try {
            out = inPath.replaceFirst(
                    Pattern.quote("$tempdir"),
                    Matcher.quoteReplacement(System.getProperty("java.io.tmpdir"))
            );
            out = out.replaceFirst(
                    Pattern.quote("$prefdir"),
                    Matcher.quoteReplacement(com.mathworks.services.Prefs.getPropertyDirectory())
            );
            out = out.replaceFirst(
                    Pattern.quote("$matlabroot"),
                    Matcher.quoteReplacement(Matlab.matlabRoot())
            );
        } catch (NoClassDefFoundError e) {}
        return out;
    }
}
