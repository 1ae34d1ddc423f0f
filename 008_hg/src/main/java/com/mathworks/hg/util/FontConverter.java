package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * <p>This class converts font names and styles into usable True Type fonts
 * in Java.</p>
 *
 */
public final class FontConverter {

    /** Private constructor prevents instantiation */
    private FontConverter() {
    }

   
    /**
     * Returns the Java font name corresponding to the specified MATLAB font
     * name. It look at the matlabFontName variable to figure out which
     * font to use.
     * @param matlabFontName the name of the font in MATLAB.
     * @param fSizeInPoints
     * @param fAngle
     * @param fWeight.
     */
    public static Font convertToJavaFont(final String matlabFontName,
                                         final double fSizeInPoints,
                                         final int fAngle,
                                         final int fWeight,
                                         final boolean isTeXItalicFont,
                                         final int fontLocation) {
                                             
        // fontLocation here only affects size truncation; the delegate is always called with
        // location 0, so the TeX path is never taken from this overload.
        double newSize = modifyFontSize(fSizeInPoints, fWeight, fontLocation);
        
        return convertToJavaFont(matlabFontName, newSize, fAngle, fWeight, 0);   
    }                                     
    
    public static Font convertToJavaFont(final String matlabFontName,
                                         final double fSizeInPoints,
                                         final int fAngle,
                                         final int fWeight) {
                                         
        double newSize = modifyFontSize(fSizeInPoints, fWeight, HGUtils.getR13CompatibilityMode());
        
        return convertToJavaFont(matlabFontName, newSize, fAngle, fWeight, 0);                                    
    }                                     

   
    private static double modifyFontSize(final double fSizeInPoints, final int fWeight, final int fontLocation) {
        double newSize = fSizeInPoints;
        // Bit 2 of fontLocation enables flooring; e.g. 10.7 becomes 10.0 unless the weight is
        // bold.
        if ((fontLocation & 2) == 2
                && fWeight != FONT_WEIGHT_BOLD) {
            // truncate point size for non-bold fonts
            newSize = Math.floor(fSizeInPoints); 
        }
        
        return newSize;
    }
    
    /**
     * Returns the Java font name corresponding to the specified MATLAB font
     * name. It look at the matlabFontName variable to figure out which
     * font to use.
     * @param matlabFontName the name of the font in MATLAB.
     * @param fSizeInPoints
     */
    
    public static Font convertToJavaFont(final String matlabFontName,
                                         final double fSizeInPoints,
                                         final int fAngle,
                                         final int fWeight,
                                         final int fontLocation) {
        Font newFont = null;
        synchronized(sFontTable) {
            FontNameTranslator translator = FontNameTranslator.getTranslator();

            Font cachedFont = translator.getFontFromName(matlabFontName);
            String sJavaFontName = translator.translateFontName(matlabFontName);

            // The attribute size is rounded, e.g. 10.5 gives 11, while the key and HGFont keep the
            // unrounded fSizeInPoints.
            float fSize = new Float(Math.round(fSizeInPoints));
            
        StringBuilder keyBuilder = new StringBuilder();
            // The key is name, exact size, italic flag and weight; fontLocation is not in it, so a
            // TeX and non-TeX font with equal key share one entry.
            keyBuilder.append(sJavaFontName.toLowerCase(Locale.US));
            keyBuilder.append("/" + fSizeInPoints);
            keyBuilder.append("/" + ((fAngle == FONT_ANGLE_NORMAL) ? "0" : "1"));
            keyBuilder.append("/" + fWeight);
            String key = keyBuilder.toString();

            // Cache Font objects to improve performance
            if (sFontTable.containsKey(key)) {
                // A hit is removed here and reinserted at the front below, so sKeys stays ordered
                // from most to least recently used.
                Object fontAsObj = sFontTable.get(key);
                newFont = (Font)fontAsObj;
                // Remove the current key and insert it to the top of the Vector
                sFontTable.remove(key);
                sKeys.remove(key);
            } else {
                Map mFontAttributes = null;

                // Set font angle
                Float fwFontAngle;
                switch (fAngle) {
                    case FONT_ANGLE_NORMAL: fwFontAngle = TextAttribute.POSTURE_REGULAR; break;
                    case FONT_ANGLE_ITALIC:
                    case FONT_ANGLE_OBLIQUE: fwFontAngle = TextAttribute.POSTURE_OBLIQUE; break;
                    default: fwFontAngle = TextAttribute.POSTURE_REGULAR;
                }

                // Set font weight
                Float fwFontWeight;
                switch (fWeight) {
                    case FONT_WEIGHT_LIGHT: fwFontWeight = TextAttribute.WEIGHT_EXTRA_LIGHT; break;
                    case FONT_WEIGHT_NORMAL: fwFontWeight = TextAttribute.WEIGHT_REGULAR; break;
                    case FONT_WEIGHT_BOLD: fwFontWeight = TextAttribute.WEIGHT_BOLD; break;
                    case FONT_WEIGHT_DEMI: fwFontWeight = TextAttribute.WEIGHT_MEDIUM; break;
                    default: fwFontWeight = TextAttribute.WEIGHT_REGULAR;
                }
               
                // Saves Font Settings
                mFontAttributes = new Hashtable();
                mFontAttributes.put(TextAttribute.SIZE, fSize);
                mFontAttributes.put(TextAttribute.POSTURE, fwFontAngle);
                mFontAttributes.put(TextAttribute.WEIGHT, fwFontWeight);

                // If we need a Computer Modern TeX font
                if (fontLocation == 1) {
                   // May return null when the TeX file cannot be loaded.
                   newFont = loadTexFont(sJavaFontName, mFontAttributes);
                } else if (cachedFont == null) {
                     mFontAttributes.put(TextAttribute.FAMILY, sJavaFontName);
                     try {
                        // A failure is only printed and leaves newFont null.
                        newFont = new HGFont(mFontAttributes, new Float(fSizeInPoints).floatValue());
                     } catch (Exception exp) {
                        exp.printStackTrace();
                     }
                } else {
                    newFont = cachedFont.deriveFont(mFontAttributes);
                }
            }

            // A null font (a TeX file that could not be loaded, or a failed creation) is neither
            // wrapped nor cached, and null is returned.
            if (newFont != null && !(newFont instanceof HGFont)) {
                newFont = new HGFont(newFont, new Float(fSizeInPoints).floatValue());
            }

            // If the cache is full, remove the most trailing element
            if (sKeys.size() >= CACHE_SIZE) {
                String strKey = (String) sKeys.get(sKeys.size()-1);
                sFontTable.remove(strKey);
                sKeys.remove(strKey);
            }

            // Store new font in the sFontTable and introduce the key in the top of the
            // Vector sKeys. We need to use the sKeys Vector to know which keys have been
            // inserted last.
            if (newFont != null) {
                sFontTable.put(key, newFont);
                sKeys.add(0, key);
            }
        }

        return newFont;
    }

    private static Font loadTexFont(final String sJavaFontName,
                                    final Map<TextAttribute, ? super Object> inAttrs) {
        // For TeX interpreter disp uses "normal", "italic" etc for fontnames, etc
        final String sLcFontName = sJavaFontName.toLowerCase(Locale.US);
        // The "/Generic" suffix keeps base TeX fonts apart from sized keys, but they share
        // sFontTable and sKeys and can be evicted like any entry.
        final String strKey = sLcFontName + "/Generic";
                
        Font baseFont = null;     
        
        // Synchronized on the same table as convertToJavaFont so cache and key order change
        // together.
        synchronized(sFontTable) {  
            baseFont = (Font) sFontTable.get(strKey);
            if (baseFont == null) {
            
                // create a font using generic font attributes
                final File fontFile = new File(getComputerModernFontLocation(), sLcFontName + ".ttf");
                final String fontNameForExceptionMessage = sJavaFontName;

                baseFont = loadTexFontFirstAttempt(fontFile);
                // If the first attempt failed, try to load the font again.  Perform further diagnostics.
                if (baseFont == null) {
                    baseFont = loadTexFontSecondAttempt(fontFile, fontNameForExceptionMessage);
                }
               
                // Save the generic one in the baseFont table
                if (baseFont != null) {
                    sFontTable.put(strKey, baseFont);
                    sKeys.add(0, strKey);
                }
            }
        }
        
        //reset baseFont to the user's style/size request
        if (baseFont != null) {
            // Derived outside the lock from the shared base font so the cached base keeps its
            // generic attributes.
            return baseFont.deriveFont(inAttrs); 
        }
        return null;
    }
    
    private static Font loadTexFontFirstAttempt(final File fontFile) {
        Font baseFont = null;
        try {
            // attempt 1 - just try to read the font file
            baseFont = Font.createFont(Font.TRUETYPE_FONT, fontFile);
            displayFirstFontSuccessDiagnostic();
        }
        catch (FontFormatException e) {
            displayFirstFontFailureDiagnostic(e);
        }
        catch (IOException e) {
            displayFirstFontFailureDiagnostic(e);
        }
        return baseFont;
    }
    
    /**
     * Repeats the same read; only the diagnostics differ, and a second failure is always printed.
     */
    private static Font loadTexFontSecondAttempt(final File fontFile, final String fontNameForExceptionMessage) {
        Font baseFont = null;
        try {
            // attempt 2 - retry creation
                baseFont = Font.createFont(Font.TRUETYPE_FONT, fontFile);
                displaySecondFontSuccessDiagnostic();
            }
        catch (FontFormatException e) {
            displaySecondFontFailureDiagnostic(e, fontNameForExceptionMessage, fontFile);
            }
        catch (IOException e) {
            displaySecondFontFailureDiagnostic(e, fontNameForExceptionMessage, fontFile);
        }
        return baseFont;
    }
    
    private static void displayFirstFontSuccessDiagnostic() {
    }
    
    private static void displayFirstFontFailureDiagnostic(final Exception e) {
        if (sShowDebugMessages) { System.out.print(e.getClass().getName() + " when creating Font object.  Retrying..."); }
    }
    
    private static void displaySecondFontSuccessDiagnostic() {
        if (sShowDebugMessages) { System.out.print("success"); }
    }
    
    private static void displaySecondFontFailureDiagnostic(final Exception e, final String fontName, final File fontFile) {
        System.out.println("Font creation failed twice.");
        System.out.println(e.getClass().getName() + " when creating Font object");
        System.out.println("Using File " + fontFile.getAbsolutePath() + " to create font " + fontName);
        System.out.println("File.exists(): " + fontFile.exists());
        System.out.println("File.length(): " + fontFile.length());
        System.out.println("Exception:");
        e.printStackTrace();
        System.out.println("Caused by:");
        // The cause may be null, in which case "null" is printed and no trace follows.
        Throwable cause = e.getCause();
        System.out.println(cause);
        if (cause != null) {
            System.out.println("With trace:");
            cause.printStackTrace();
        }
    }
       

    private static void setMatlabFontRoot(final String fRootDir) {
        // set the establish point for TeX fonts
        sComputerModernFontLocation = new File(fRootDir, "ttf" + File.separator + "cm");
    }

    /**
     * @return a File set appropriately to the location of MATLAB's computer
     *         modern fonts.
     */
    private static File getComputerModernFontLocation() {
        if (sComputerModernFontLocation == null) {
            // Computed lazily on first use and then kept.
            sComputerModernFontLocation = new File(Matlab.matlabRoot(), "sys" + File.separator +
                                                                        "fonts" + File.separator +
                                                                        "ttf" + File.separator +
                                                                        "cm");
        }

        return sComputerModernFontLocation;
    }
    
    // Constants for Font Angle
    private static final int FONT_ANGLE_NORMAL      = 0;
    private static final int FONT_ANGLE_ITALIC      = 1;
    private static final int FONT_ANGLE_OBLIQUE     = 2;

    // Constants for Font Weight
    private static final int FONT_WEIGHT_LIGHT      = 0;
    private static final int FONT_WEIGHT_NORMAL     = 1;
    private static final int FONT_WEIGHT_DEMI       = 2;
    private static final int FONT_WEIGHT_BOLD       = 3;
        
    private static final int FONT_LOCATION_SYSTEM   = 0;
    private static final int FONT_LOCATION_TEX_TYPE1= 1;

    /**
     * Maximum number of keys kept in the font cache.
     */
    private static final int CACHE_SIZE = 10;

    /**
     * Use to store fonts that have already been created. Those fonts
     * will be utilized instead of creating new ones on each repaint.
     */
    private static final Map<String, Font> sFontTable = new Hashtable<String, Font>(CACHE_SIZE);

    /**
     * Stores in order the most recent keys used
     */
    private static final List<String> sKeys = new Vector<String>(CACHE_SIZE);

    /**
     * Location of MATLAB TeX fonts
     */
    private static File sComputerModernFontLocation = null;
    
    /**
     * Set to false unless you're debugging font problems.
     */
    private static boolean sShowDebugMessages = false;
   
    /**
     * Method to force show debug messages - use only for your personal debugging!
     */
    public static void setShowDebugMessages(final boolean iShowMessages) {
        sShowDebugMessages = iShowMessages;
    }    
}
