/*
 * Converts MATLAB-style font requests (name, size, angle code and weight code) into AWT Font
 * objects and keeps the five most recently used results in a small cache. The public overloads
 * adjust the size for the compatibility mode and hand off to the five-argument convertToJavaFont.
 * That method asks FontNameTranslator for a translated name or a preloaded font, then either
 * builds the font from attributes or, for the TeX Type1 location, loads a Computer Modern TrueType
 * file through loadTexFont. Both paths share the table and key list, guarded by synchronizing on
 * the table.
 */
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

public final class FontConverter {
    /**
     * Limit on the key list: when five keys are held, the least recently used one is dropped
     * before a new key is added.
     */
    private static final int            CACHE_SIZE = 5;
    private static final Map<String, Font> sFontTable = new Hashtable<String, Font>(CACHE_SIZE);
    /**
     * Holds the keys of sFontTable ordered newest first, with index 0 the most recent. Both
     * collections are changed together so that eviction removes the matching table entry.
     */
    private static final List<String>   sKeys = new Vector<String>(CACHE_SIZE);
    
    /**
     * Folder holding the Computer Modern font files. It stays null until first use or until
     * setMatlabFontRoot sets it.
     */
    private static File sComputerModernFontLocation = null;
    
    // Constants for converting Matlab font values into Java numeric values
    private static final int FONT_ANGLE_NORMAL      = 0;
    private static final int FONT_ANGLE_ITALIC      = 1;
    private static final int FONT_ANGLE_OBLIQUE     = 2;
    private static final int FONT_WEIGHT_LIGHT      = 0;
    private static final int FONT_WEIGHT_NORMAL     = 1;
    private static final int FONT_WEIGHT_DEMI       = 2;
    private static final int FONT_WEIGHT_BOLD       = 3;
    
    /**
     * Values for the location argument; any value other than FONT_LOCATION_TEX_TYPE1 takes the
     * system font path.
     */
    private static final int FONT_LOCATION_SYSTEM   = 0;
    private static final int FONT_LOCATION_TEX_TYPE1 = 1;

    /**
     * Gates the first-failure and second-success messages. Both use print without a newline, so
     * they join into one line ending in "Retrying...success".
     */
    private static boolean sShowDebugMessages                 = false;
   
    private FontConverter(){
    }
    
    //R13 compatibility mode requires the fontsize to be a floor function
     public static Font convertToJavaFont( String name,
                                          double matlabFontSize,
                                          int fontAngle,
                                          int fontWeight,
                                          boolean drawOutlineOnly,
                                          int r13CompatMode) { 
         
         double fontSize = modifyFontSize( matlabFontSize, fontWeight, r13CompatMode );
         
         return convertToJavaFont( name, fontSize, fontAngle, fontWeight, FONT_LOCATION_SYSTEM);
     }
     
     public static Font convertToJavaFont( String name,
                                          double matlabFontSize,
                                          int fontAngle,
                                          int fontWeight){
        
         // Reads the compatibility mode from HGUtils on every call instead of taking it as an
         // argument.
         double fontSize = modifyFontSize( matlabFontSize, fontWeight, HGUtils.getR13CompatibilityMode() );
         
         return convertToJavaFont( name, fontSize, fontAngle, fontWeight, FONT_LOCATION_SYSTEM);
     }
     
     
     // Floors the size of non-bold fonts when bit 2 of the compatibility mode is set
     private static double modifyFontSize( double fontSize, int fontWeight, int r13CompatMode){
         
         // Only the bit with value 2 counts. A mode of 2 or 3 floors a normal 10.7 to 10, while a
         // bold size or a mode of 1 is left unchanged. The later rounding then works on this
         // value.
         if ( (r13CompatMode & 2) ==  2 ){  
             if( fontWeight != FONT_WEIGHT_BOLD ){
                 fontSize = Math.floor( fontSize );
             }
         }
         
         return fontSize;
     }

    /**
     * Converts the name (Matlab-style font -- i.e. Helvetica) into an available AWT Java font,
     * with a point size (i.e. Float fontSize=12.0f;).
     */
    public static Font convertToJavaFont(String name, double fontSize, int fontAngle, int fontWeight,
                                         int location) {
        Font result = null;
        String fontName = null;
        Map<TextAttribute, Object> fontAttributes = null;

        // The lock covers the translator lookups, the key build, the font creation and the cache
        // update, so concurrent callers can't interleave removing and re-adding a key.
        synchronized (sFontTable) {
            FontNameTranslator translator = FontNameTranslator.getTranslator();
            final Font lookupResult = translator.getFontFromName(name);
            fontName = translator.translateFontName(name);
            // round the size to the nearest integer...so don't have keys which are 12.04999 and
            // 11.994 etc....
            fontSize = Math.round(fontSize);
            // Rounding leaves a whole double. With Times New Roman available, a request for
            // "times" at 11.6, italic and bold gives the key "times new roman/12.0/1/3". Italic
            // and oblique both write 1, so they share an entry.
            String key = fontName.toLowerCase(Locale.US) + "/" + fontSize + "/"
                         + ((fontAngle == FONT_ANGLE_NORMAL) ? "0" : "1") + "/" + fontWeight;
            // On a hit the key is taken out of both collections here and put back at the front
            // below. This marks it most recently used, and the lower size keeps the eviction check
            // from firing.
            if (sFontTable.containsKey(key)) {
                result = sFontTable.get(key);
                sFontTable.remove(key);
                sKeys.remove(key);
            } else {

                Float posture = null;
                switch (fontAngle) {
                case FONT_ANGLE_NORMAL:
                    posture = TextAttribute.POSTURE_REGULAR;
                    break;
                case FONT_ANGLE_ITALIC:
                case FONT_ANGLE_OBLIQUE:
                    // Italic and oblique both map to the oblique posture; unknown angle codes fall
                    // back to regular.
                    posture = TextAttribute.POSTURE_OBLIQUE;
                    break;
                default:
                    posture = TextAttribute.POSTURE_REGULAR;
                }
                Float weight = null;
                switch (fontWeight) {
                case FONT_WEIGHT_BOLD:
                    weight = TextAttribute.WEIGHT_BOLD;
                    break;
                case FONT_WEIGHT_DEMI:
                    // Demi maps to medium weight; unknown weight codes fall back to regular.
                    weight = TextAttribute.WEIGHT_MEDIUM;
                    break;
                case FONT_WEIGHT_LIGHT:
                    weight = TextAttribute.WEIGHT_EXTRA_LIGHT;
                    break;
                case FONT_WEIGHT_NORMAL:
                    weight = TextAttribute.WEIGHT_REGULAR;
                    break;
                default:
                    weight = TextAttribute.WEIGHT_REGULAR;
                }

                fontAttributes = new Hashtable<TextAttribute, Object>();
                fontAttributes.put(TextAttribute.SIZE, new Float(fontSize));
                fontAttributes.put(TextAttribute.POSTURE, posture);
                fontAttributes.put(TextAttribute.WEIGHT, weight);

                if ( location == FONT_LOCATION_TEX_TYPE1) {
                     // TeX fonts ignore the translator's preloaded font and load from a file named
                     // after the translated font name.
                     result = loadTexFont(fontName, (Map<TextAttribute, ? super Object>) fontAttributes);
                } else {
                    if (lookupResult == null) { // look for font from name, if available then
                                                // derive from it
                        fontAttributes.put(TextAttribute.FAMILY, fontName);
                        try {
                            // If creation throws, the trace is printed and result stays null, and
                            // nothing is cached under the key.
                            result = new Font(fontAttributes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A font the translator loaded from a file is reused, with only the size,
                        // posture and weight applied.
                        result = lookupResult.deriveFont(fontAttributes);
                    }
                }

            }

            // Eviction runs on hits and misses alike. It drops the last key, the least recently
            // used, from both collections.
            if (sKeys.size() >= CACHE_SIZE) {
                String oldestKey = sKeys.get((sKeys.size() - 1));
                sFontTable.remove(oldestKey);
                sKeys.remove(oldestKey);
            }
            // A null result from failed creation is not cached, so the same request tries again
            // next time.
            if (result != null) {
                sFontTable.put(key, result);
                sKeys.add(0, key);
            }
        }

        return result;
    }

    private static Font loadTexFont(String fontName,
                                    Map<TextAttribute, ? super Object> fontAttributes) {
        Font result = null;
        String lowerCaseName = fontName.toLowerCase(Locale.US);
        // The base font is cached under the lowercased name plus "/Generic" in the same table and
        // key list. It therefore takes a slot in the five-entry cache and can be evicted like any
        // other key.
        String key = lowerCaseName + "/Generic";
        // Use the cached font if present, otherwise create it from its file, retrying once.
       synchronized (sFontTable) {
        result = (Font)sFontTable.get(key);
        if (result == null) {
          // Lowercases the name for the file, so a font named CMR10 is read from cmr10.ttf in the
          // Computer Modern folder.
          File file = new File(getComputerModernFontLocation(), lowerCaseName+".ttf");
          result = loadTexFontFirstAttempt(file);
        
            if(result == null) {
                result = loadTexFontSecondAttempt(file, fontName);
            }
            
            if(result != null){
                sFontTable.put(key, result);  
                sKeys.add(0, key);
            }
        }
       }
        
        if(result != null){
            // The cached base font stays as loaded, and each caller gets a derived copy with the
            // requested size, posture and weight. The five-argument convertToJavaFont then caches
            // that derived font under its own key as well.
            result = result.deriveFont(fontAttributes);
        }
       
        return result;
    }

    private static Font loadTexFontFirstAttempt(File file) {
        Font result = null;
        try {
            result = Font.createFont(Font.TRUETYPE_FONT, file);
            displayFirstFontSuccessDiagnostic();
        } catch (FontFormatException fme) {
            displayFirstFontFailureDiagnostic(fme);
        } catch (IOException ioe) {
            displayFirstFontFailureDiagnostic(ioe);
        }
        return result;
    }

    /**
     * Repeats the same load on the same file. If it fails again, the details are printed.
     */
    private static Font loadTexFontSecondAttempt(File file, String name) {
        Font result = null;
        try {
            result = Font.createFont(Font.TRUETYPE_FONT, file);
            displaySecondFontSuccessDiagnostic();
        } catch (FontFormatException fme) {
            displaySecondFontFailureDiagnostic(fme, name, file);
        } catch (IOException ioe) {
            displaySecondFontFailureDiagnostic(ioe, name, file);
        }
        return result;
    }

    private static void displayFirstFontSuccessDiagnostic() {
    }

    private static void displayFirstFontFailureDiagnostic(Exception e) {
        if (sShowDebugMessages) {
            System.out.print(e.getClass().getName()
                                       + " when creating Font object.  Retrying...");
        }
    }

    private static void displaySecondFontSuccessDiagnostic() {
        if (sShowDebugMessages) {
            System.out.print("success");
        }
    }

    /**
     * Prints whatever the value of sShowDebugMessages: the file's absolute path, whether it
     * exists, its length, the stack trace and the exception's cause.
     */
    private static void displaySecondFontFailureDiagnostic(Exception e, String name, File file) {
            System.out.println("Font creation failed twice.");
            System.out.println(e.getClass().getName() + " when creating Font object");
            System.out.println("Using File "+file.getAbsolutePath()+" to create font "+name);
            System.out.println("File.exists(): "+file.exists());
            System.out.println("File.length(): "+file.length());
            System.out.println("Exception:");
            e.printStackTrace();
            System.out.println("Caused by:");
            Throwable t = e.getCause();
            System.out.println(t);
            if(t != null){
                System.out.println("With trace:");
               t.printStackTrace();
            }
    }
    
    private static void setMatlabFontRoot(String matlabRoot) {
        // Points the folder at <root>/ttf/cm, which getComputerModernFontLocation then returns
        // instead of building its default.
        sComputerModernFontLocation = new File(matlabRoot, "ttf"+File.separator+"cm");
    }
    
    private static File getComputerModernFontLocation() {
        // On the first call the folder is built from Matlab.matlabRoot() as
        // <root>/sys/fonts/ttf/cm and then reused.
        if (sComputerModernFontLocation == null) {
            sComputerModernFontLocation = new File(Matlab.matlabRoot(),"sys"+File.separator+
                    "fonts"+File.separator+"ttf"+File.separator+"cm");
        }
        return sComputerModernFontLocation;
    }

    /**
     * Do not use this in production code. This is intended as a convenient way for developers to get more debugging information on font loading
     * @param showDebugMessages
     */
    public static void setShowDebugMessages(boolean showDebugMessages){
        FontConverter.sShowDebugMessages = showDebugMessages;
    }
}
