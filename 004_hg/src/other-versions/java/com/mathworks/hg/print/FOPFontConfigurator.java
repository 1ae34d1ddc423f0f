/*
 * Builds Apache FOP font configurations so that PDF and PostScript output can embed the Computer
 * Modern fonts found under Matlab.matlabRoot() in sys/fonts. Each public entry point picks a
 * directory, a file extension (.ttf for PDF, .pfb for PostScript) and a matching FontCreator.
 * createCMFontsConfiguration then assembles an Avalon configuration tree from three parts: a font
 * cache setting, a fixed set of family substitutions, and one font entry per Computer Modern file
 * that both loads and is drawn by the figure. The PDF path hands that tree to
 * PDFDocumentGraphics2DConfigurator, while the PostScript path turns it into a FontInfo for a
 * custom text handler. All font loading shares one static FontResolver, built when FontCreator is
 * first initialized.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.jmi.Matlab;
import com.mathworks.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.fonts.CustomFont;
import org.apache.fop.fonts.FontInfo;
import org.apache.fop.fonts.FontResolver;
import org.apache.fop.fonts.truetype.TTFFontLoader;
import org.apache.fop.fonts.type1.Type1FontLoader;
import org.apache.fop.render.DefaultFontResolver;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.fop.svg.PDFDocumentGraphics2DConfigurator;
import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;

public class FOPFontConfigurator
{
    /**
     * Add all of the font information necessary to the PDFDocumentGraphics2D
     * parameter in order to generate high-quality Computer Modern glyphs.
     */
    public static void configurePDFFonts(PDFDocumentGraphics2D g2d, FigurePanelContainer fpc) throws ConfigurationException {
        File dir = getCMTrueTypeFontPath();

        PDFDocumentGraphics2DConfigurator cfg = new PDFDocumentGraphics2DConfigurator();

        String fileExt = ".ttf";

        Configuration conf = createCMFontsConfiguration(dir, fileExt, sTTFCreatorInstance, fpc);
        // configure applies the cache and font settings in conf to g2d; a ConfigurationException
        // propagates to the caller, and FOPPDFVectorStrategy disposes the graphics before
        // rethrowing it.
        cfg.configure(g2d, conf, false);
    }

    /**
     * Add all of the font information necessary to the PSDocumentGraphics2D
     * parameter in order to use the supplied Computer Modern PostScript fonts.
     *
     */
    public static void configurePSFonts(AbstractPSDocumentGraphics2D document, FigurePanelContainer fpc) throws FOPException {
        File dir = getCMType1FontPath();
        String fileExt = ".pfb";

        Configuration cfg = createCMFontsConfiguration(dir, fileExt, sType1CreatorInstance, fpc);
        // Unlike the PDF path, the configuration is not applied to the document itself:
        // createFontInfo builds a standalone FontInfo, which is handed to an MWTextHandler
        // installed as the document's custom text handler.
        FontInfo mathTeXFontInfo = PDFDocumentGraphics2DConfigurator.createFontInfo(cfg, false);
        document.setCustomTextHandler(new MWTextHandler(document, mathTeXFontInfo));
    }

    public static boolean canLoadTexFonts() {
        // Probes one known Type 1 file. Type1Creator returns null when the file's .pfm partner is
        // missing or when loading throws IOException, so false makes FOPPSVectorStrategy fall back
        // to outlined text.
        return sType1CreatorInstance.createFont(new File(getCMType1FontPath(), "mwa_cmb10.pfb")) != null;
    }

    public static Vector<String> getCMFontNames() {
        Vector<String> names = new Vector<String>();
        // Names come from file names rather than font metadata, e.g. cmr10.ttf gives cmr10, and
        // the order follows HashMap iteration. Unlike loadFonts, this lists every loadable file
        // whether or not a figure uses it.
        for (Map.Entry<File, CustomFont> fontEntry : getFonts(getCMTrueTypeFontPath(), ".ttf", sTTFCreatorInstance).entrySet())
            names.add(getCMFontName(fontEntry.getKey(), fontEntry.getValue()));

        return names;
    }

    /**
     * Create a FOP Configuration object that lists the supplied Computer
     * Modern fonts.
     */
    private static Configuration createCMFontsConfiguration(File dir, final String fileExt, FontCreator creator, FigurePanelContainer fpc) {

        // The element names (use-cache, cache-file, fonts, substitutions, font, font-triplet)
        // follow FOP's XML configuration layout; the tree is built in memory instead of being read
        // from a file.
        DefaultConfiguration cfg = new DefaultConfiguration("cfg");

        DefaultConfiguration useCache = new DefaultConfiguration("use-cache");
        useCache.setValue(true);
        cfg.addChild(useCache);

        DefaultConfiguration cacheFile = new DefaultConfiguration("cache-file");
        // The cache file sits in the user preferences directory, so font data FOP caches can be
        // reused by later print jobs.
        cacheFile.setValue(getFOPFontCache().getAbsolutePath());
        cfg.addChild(cacheFile);

        DefaultConfiguration fonts = new DefaultConfiguration("fonts");
        cfg.addChild(fonts);

        // Font substitutions, generated through the Java API.
        DefaultConfiguration substitutions = new DefaultConfiguration("substitutions");

        // Each call adds four substitution entries, one per style/weight pair, so these seven
        // calls add 28 in all. The target may be a comma-separated family list such as
        // Arial,Helvetica.
        generateFontSubstitutions(substitutions, "Arial", "Arial,Helvetica");
        generateFontSubstitutions(substitutions, "TimesNewRoman", "Times-Roman");
        generateFontSubstitutions(substitutions, "Times New Roman", "Times-Roman");
        generateFontSubstitutions(substitutions, "Courier New", "Courier");
        generateFontSubstitutions(substitutions, "NewCenturySchoolbook", "NewCenturySchoolbook,Sans-Serif");
        generateFontSubstitutions(substitutions, "New Century Schoolbook", "New Century Schoolbook,Sans-Serif");
        generateFontSubstitutions(substitutions, "Tahoma", "Tahoma,Courier,Sans-Serif");

        // Substitutions are added before any font entry. When loadFonts returns early, the fonts
        // element holds only these substitutions.
        fonts.addChild(substitutions);

        // Add the Computer Modern fonts found in the given directory.
        loadFonts(fonts, dir, fileExt, creator, fpc);

        return cfg;
    }

    /**
     * Creates the fop folder on demand so that FOP can write fop.cache there; the returned file
     * itself may not exist yet.
     */
    private static File getFOPFontCache() {
        File fopDir = new File(FileUtils.getPreferencesDirectory(), "fop");
        if (!fopDir.exists())
            fopDir.mkdirs();
        return new File(fopDir, "fop.cache");
    }

    /**
     * Shared creators passed to getFonts and createCMFontsConfiguration; neither class has
     * instance fields, so one instance of each serves every call.
     */
    private static FontCreator sTTFCreatorInstance = new TTFCreator();
    private static FontCreator sType1CreatorInstance = new Type1Creator();

    /**
     * Base for the per-format loaders. Both subclasses return null instead of throwing when a file
     * cannot be loaded, so getFonts simply skips that file.
     */
    private static abstract class FontCreator {
        protected static FontResolver sResolver;
        static {
            FopFactory factory = FopFactory.newInstance();
            FOUserAgent ua = new FOUserAgent(factory);
            sResolver = new DefaultFontResolver(ua);
        }

        public abstract CustomFont createFont(File file);
    }

    private static class TTFCreator extends FontCreator {
        public CustomFont createFont(File file) {
            CustomFont font = null;
            try {
                // The file is passed as a URI string; an IOException is swallowed, which leaves
                // font null.
                font = new TTFFontLoader(file.toURI().toString(), sResolver).getFont();
            } catch (IOException e) {
            }
            return font;
        }
    }

    private static class Type1Creator extends FontCreator {
        public CustomFont createFont(File f) {
            // Splits on the last dot only, e.g. cm.bold.pfb gives cm.bold and pfb, so split[0] is
            // the base name; a name with no dot stays whole.
            final String[] split = f.getName().split("\\.(?=[^\\.]+$)");
            final boolean enablePasswordProtectedPFB = true;
            final boolean enableAfm = true;
            if (!new File(f.getParentFile(), split[0] + ".pfm").exists()) {
                // A matching .pfm file is required
                return null;
            }
            CustomFont font = null;
            try {
                // Both flags are true, allowing password-protected PFB files and AFM metrics to be
                // read. An IOException again yields null.
                font = new Type1FontLoader(f.toURI().toString(), enablePasswordProtectedPFB, enableAfm, sResolver).getFont();
            } catch (IOException e) {
            }
            return font;
        }
    }

    /**
     * Analyse the directory for Computer Modern fonts of the given extension
     * and add them to the cfg object.
     */
    private static void loadFonts(DefaultConfiguration cfg, File dir, String fileExt, FontCreator creator, FigurePanelContainer fpc) {
        FontCachingGraphics2D fcg2d = null;
        boolean useFonts = false;
        try {
            // Only fonts the figure actually draws get embedded. A null container, or a figure
            // without Computer Modern text, returns before any file is loaded, leaving the fonts
            // element with substitutions only.
            if (fpc != null)
            {
                // FontCachingGraphics2D is built over the figure's target container and must be
                // disposed; the finally block does this even when loading throws.
                fcg2d = new FontCachingGraphics2D(fpc.getTargetContainer());
                useFonts = fcg2d.usesComputerModernFonts();
            }
            if (!useFonts) {
                return;
            }
            for (Map.Entry<File, CustomFont> fontEntry : getFonts(dir, fileExt, creator).entrySet()) {
                CustomFont font = fontEntry.getValue();
                String name = getCMFontName(fontEntry.getKey(), font);
                String url = fontEntry.getKey().toURI().toString();
                // A null sub-name is treated as empty so the bold test cannot throw. Only the
                // exact sub-name Bold marks a font bold, so a sub-name such as BoldItalic is
                // registered with normal weight.
                String subname = font.getFontSubName();
                if (subname == null) {
                    subname = "";
                }
                boolean isBold = subname.equals("Bold");
                // usesFont narrows the directory's fonts down to those the figure draws.
                if (fcg2d == null || fcg2d.usesFont(font)) {
                    DefaultConfiguration fontCfg = generateFont(name, url, isBold);
                    cfg.addChild(fontCfg);
                }
            }
        } finally {
            if (fcg2d != null)
                fcg2d.dispose();
        }
    }

    /**
     * Return a map from file to CustomFont for all the fonts in the directory
     * that match the supplied file extension.
     */
    private static Map<File, CustomFont> getFonts(File dir, final String fileExt, FontCreator creator) {
        // Files whose font fails to load are left out, so the map can be smaller than the
        // directory listing.
        final Map<File, CustomFont> fontCol = new HashMap<File, CustomFont> ();
        File[] filesInDir = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The file name is lowercased but fileExt is compared as given, so callers pass
                // lowercase extensions such as .ttf.
                return name.toLowerCase().endsWith(fileExt);
            }
        });
        // listFiles returns null when dir does not exist or cannot be read; the result is then an
        // empty map.
        if (filesInDir != null) for (File f : filesInDir) {
            CustomFont font = creator.createFont(f);
            if (font != null) {
                fontCol.put(f, font);
            }
        }
        return fontCol;
    }

    /**
     * Return the name to use for the given font file.
     */
    private static String getCMFontName(File f, CustomFont font) {
        final String fn = f.getName();
        // Takes the text before the first dot, e.g. cmmi10.ttf gives cmmi10. The callers here only
        // pass files that matched a dotted extension filter, so indexOf finds a dot.
        return fn.substring(0,fn.indexOf("."));
    }

    /**
     * Return the FOP font configuration for a font to be embedded.
     * @param name The font name used in the triplets.
     * @param url The URL of the font file to embed, or <code>null</code>.
     * @param isBold Whether the font is bold.
     */
    private static DefaultConfiguration generateFont(String name, String url,
            boolean isBold) {
        DefaultConfiguration cfg = new DefaultConfiguration("font");
        // A null url omits embed-url, leaving only the triplets.
        if (url != null) {
            cfg.setAttribute("embed-url", url);
        }

        // Register the font name in both italic and normal style.
        String fontName = name;
        // The second argument of generateFontTriplet is isNormal, so false yields the italic
        // triplet and true the normal one. Both triplets share the weight; a Bold font, for
        // example, gives italic/bold and normal/bold.
        cfg.addChild(generateFontTriplet(fontName, false, isBold));
        cfg.addChild(generateFontTriplet(fontName, true, isBold));

        return cfg;
    }

    /**
     * Return the FOP font configuration for the given attributes.
     */
    private static DefaultConfiguration generateFontTriplet(String name,
            boolean isNormal, boolean isBold) {

        DefaultConfiguration triplet = new DefaultConfiguration("font-triplet");
        triplet.setAttribute("name", name);
        triplet.setAttribute("style", isNormal ? "normal" : "italic");
        triplet.setAttribute("weight", isBold ? "bold" : "normal");

        return triplet;
    }

    /**
     * Generate configurations for the font substitutions.
     */
    private static void generateFontSubstitutions( DefaultConfiguration cfg,
            String fromFamily, String toFamily) {

        // Generate font-style/font-weight combinations:
        // normal-normal, italic-normal, italic-bold, normal-bold
        cfg.addChild(generateFontSubstitution(fromFamily, toFamily, "normal",
                "normal", "normal", "normal"));
        // Only the family changes in each entry: on the to side, style and weight always equal the
        // from side.
        cfg.addChild(generateFontSubstitution(fromFamily, toFamily, "italic",
                "italic", "normal", "normal"));
        cfg.addChild(generateFontSubstitution(fromFamily, toFamily, "italic",
                "italic", "bold", "bold"));
        cfg.addChild(generateFontSubstitution(fromFamily, toFamily, "normal",
                "normal", "bold", "bold"));
    }

    /**
     * Generate the font substitution configuration for the given families and
     * styles.
     */
    private static DefaultConfiguration generateFontSubstitution(
            String fromFamily, String toFamily, String fromStyle,
            String toStyle, String fromWeight, String toWeight) {

        DefaultConfiguration substitutionCfg = new DefaultConfiguration(
                "substitution");

        // Each substitution gets a from child and a to child, and each carries font-family,
        // font-style and font-weight attributes.
        DefaultConfiguration fromCfg = new DefaultConfiguration("from");
        fromCfg.setAttribute("font-family", fromFamily);
        fromCfg.setAttribute("font-style", fromStyle);
        fromCfg.setAttribute("font-weight", fromWeight);
        substitutionCfg.addChild(fromCfg);

        DefaultConfiguration toCfg = new DefaultConfiguration("to");
        toCfg.setAttribute("font-family", toFamily);
        toCfg.setAttribute("font-style", toStyle);
        toCfg.setAttribute("font-weight", toWeight);
        substitutionCfg.addChild(toCfg);

        return substitutionCfg;
    }

    /**
     * Generate the font references configuration for the given families.
     */
    @SuppressWarnings("unused")
    private static DefaultConfiguration generateFontReferences(String[] families) {
        // Produces referenced-fonts with one match child per family name; an empty array gives an
        // element with no children.
        DefaultConfiguration refCfg = new DefaultConfiguration("referenced-fonts");
        for (String family : families) {
            DefaultConfiguration matchCfg = new DefaultConfiguration("match");
            matchCfg.setAttribute("font-family", family);
            refCfg.addChild(matchCfg);
        }

        return refCfg;
    }

    /**
     * Return the path containing the Computer Modern fonts.
     */
    private static File getCMTrueTypeFontPath() {
        // Resolves <root>/sys/fonts/ttf/cm without checking that it exists; getFonts returns an
        // empty map when the directory is missing.
        File root = new File(Matlab.matlabRoot());
        File sys = new File(root, "sys");
        File fonts = new File(sys, "fonts");
        File ttf = new File(fonts, "ttf");

        return new File(ttf, "cm");
    }

    private static File getCMType1FontPath() {
        // Same layout as the TrueType path but under type1, where Type1Creator expects each .pfb
        // to sit beside its .pfm.
        File root = new File(Matlab.matlabRoot());
        File sys = new File(root, "sys");
        File fonts = new File(sys, "fonts");
        File type1 = new File(fonts, "type1");

        return new File(type1, "cm");
    }
}
