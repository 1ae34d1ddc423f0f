package com.mathworks.hg.peer;

import com.mathworks.hg.FontNameTranslator;
import com.mathworks.jmi.Matlab;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class that converts MATLAB font properties
 * into a correspondingly styled <code>java.awt.Font</code>.
 * 
 * Includes some cache code so that it does not
 * create a new <code>Font</code> object for each label that has the
 * same logical characteristics.
 */
public final class FontConverter
{
	// static variables for font cache tracking
    private static Hashtable sFontTable = null;
    /**
     * Keys kept most recent first; the last element is the one evicted. It always holds the same
     * keys as sFontTable.
     */
    private static Vector sKeys = null;
    private static String sMatlabFontRoot = null;
    /**
     * Upper bound on cached fonts, checked before each insert in convertToJavaFont.
     */
    private static int sCacheSize = 5;
    
    // Internal font style codes
    private static final int FONT_ANGLE_NORMAL   = 0;
    private static final int FONT_ANGLE_ITALIC   = 1;
    private static final int FONT_ANGLE_OBLIQUE  = 2;

    private static final int FONT_WEIGHT_LIGHT   = 0;
    private static final int FONT_WEIGHT_NORMAL  = 1;
    private static final int FONT_WEIGHT_DEMI    = 2;
    private static final int FONT_WEIGHT_BOLD    = 3;

    // The various types of font locations
    private static final int FONT_LOCATION_SYSTEM    = 0;
    /**
     * Fonts read from the TrueType files under the MATLAB font root rather than from the system.
     */
    private static final int FONT_LOCATION_TEX_TYPE1 = 1;
        
    
    /**
     * Converts an HTFont to a java.awt.Font.  This will instantiate a Font
     * if one does not already exists that matches the family, size, angle and
     * weight of the HTFont.  Otherwise it will derive a Font from one that
     * will match the HTFont's specification, and return it.
     * @argument fontName The name of the font family, either Matlab style
     *	 or Java style.
     * @argument size The size of the HTFont.
     * @argument angle The angle of the HTFont (int value NORMAL, OBLIQUE, or 
     *   ITALLIC).
     * @argument weight The weight of the HTFont (int value LIGHT NORMAL, DEMI,
     *   or BOLD).
     * @return The java.awt.Font that corresponds to the specifications of the
     *	 HTFont.  Will return null if it could not find it in the table and
     *	 could not create the font either.
     */
    public static Font convertToJavaFont( String fontName, double size, int angle, int weight )
    {
        // Loads the font from the system.
        return convertToJavaFont(fontName, size, angle, weight, FONT_LOCATION_SYSTEM);
    }
    
    /*
     * Loads the font from the appropriate source, generates the correct font settings,
     * and return the font to be filled into the cache by the original caller.
     */
    public static Font convertToJavaFont(String fontName, double size, int angle,
                                         int weight, int location)
    {
    	// If this is the first time that the font cache is being called
    	// then allocate the appropriate space for the hashtable and
    	// the Vector.
        if ( null == sFontTable )
        {
            // Created on first use. Neither the table nor the vector is synchronized as a pair, so
            // calls are expected from one thread.
            sFontTable = new Hashtable( sCacheSize );
            sKeys = new Vector( sCacheSize );
        }

        Font font      = null;
    	String keyName = null;
        String name    = null;
    	Hashtable attributes;
    	
    	// lookup the font from translation table in case it was not using Java font names
        FontNameTranslator translator = FontNameTranslator.getTranslator();

        // Null when the name is unknown to the translator; the system branch below then builds the
        // font from the family name alone.
        Font lookedFont = translator.getFontFromName(fontName);
        // put the java style name only in the key, as there are cases where
        // the java translated font name can be "Lucida Sans .." and bringing
        // the style string to the font cache wing messes up the keys.
        name = translator.translateFontName(fontName);
        
        // a key consists of the following fields in this order:
        // <font_name>/<size>/<angle>/<weight> 
        // where angle is 1 for italic or oblique, 0 for normal,
        // and weight is 0 for light, 1 for normal, 2 for demi, and 3 for bold.
		keyName = 	name.toLowerCase() + "/" + 
		         	size + "/" +
		         	(angle == FONT_ANGLE_NORMAL ? "0" : "1") + "/" +
		         	weight;

        // check if the font is in the font cache (font cache wing)
		if ( sFontTable.containsKey(keyName) )
		{
			// if the key is found, then move it to the front of the line, keyName and values, and return the font
			// (when a new one is added, the last one is removed, then.)
			font = (Font)(sFontTable.get(keyName));
			// The hit is taken out of both collections so that it can be put back at the front
			// below, which makes the cache least recently used.
			sFontTable.remove(keyName);
			sKeys.removeElement(keyName);
		}
		else
		{
            // convert Matlab's font parameters to AWT version
    		String jName = name;
            Float jFontSize = new Float(size);
            Float jFontAngle = null;
            Float jFontWeight = null;

            switch ( angle )
            {
                // AWT has no separate italic posture, so italic is drawn as oblique.
                case FONT_ANGLE_ITALIC  : jFontAngle = TextAttribute.POSTURE_OBLIQUE;
                                          break;
                case FONT_ANGLE_OBLIQUE : jFontAngle = TextAttribute.POSTURE_OBLIQUE;
                                          break;
                case FONT_ANGLE_NORMAL  : //Fall through to default
                // Unknown angle codes are drawn upright.
                default                 : jFontAngle = TextAttribute.POSTURE_REGULAR;
            }

            switch ( weight )
            {
                case FONT_WEIGHT_LIGHT  : jFontWeight = TextAttribute.WEIGHT_EXTRA_LIGHT;
                                          break;
                case FONT_WEIGHT_DEMI   : jFontWeight = TextAttribute.WEIGHT_MEDIUM;
                                          break;
                case FONT_WEIGHT_BOLD   : jFontWeight = TextAttribute.WEIGHT_BOLD;
                                          break;
                case FONT_WEIGHT_NORMAL : //Fall through to default
                // Unknown weight codes are drawn at regular weight.
                default                 : jFontWeight = TextAttribute.WEIGHT_REGULAR;
            }

            // Create the map of attribute values
            attributes = new Hashtable();
            attributes.put( TextAttribute.SIZE,    jFontSize );
            attributes.put( TextAttribute.POSTURE, jFontAngle );
            attributes.put( TextAttribute.WEIGHT,  jFontWeight );
            
            // TeX font case
            if ( FONT_LOCATION_TEX_TYPE1 == location)
            {
            	// The TeX fonts are loaded from the .ttf files shipped with MATLAB
            	font = derivePreLoadedFont( jName, attributes );
            }
            
            else
            {
            	// A bunch of fonts will come out null at this point.  But calling deriveFont on them causes an
                // NPE.  So check for this and prevent it.
            	if ( null == lookedFont )
                {
                    // If the Java style font name was not found in the font table (if the mapped
                    // font was not found, return the java created (default) font.
                    // Fill in the family of the font specified by the label.
                    attributes.put( TextAttribute.FAMILY, jName );
                    // construct the new font object                
                    font = new Font(attributes);
                }
                else
                {
                	// it's a valid font, create the derived font from this.
                	font = lookedFont.deriveFont( attributes );
                }            	
            }            	
            
		}

        // nothing to cache when the font could not be created
        if ( null == font )
        {
            return null;
        }

		// need to make room in the cache for it, so remove the last element (LRU)
        // if the cache size is at/over it's limit.
        if ( sKeys.size() >= sCacheSize )
        {
                Object oldKey = sKeys.lastElement();
                sFontTable.remove(oldKey);
                sKeys.remove(oldKey);
        }

        // finally put the new font in the cache, so that this is not always creating a new Font object all the time
        sFontTable.put(keyName, font);
        // Index 0 marks this key as most recently used.
        sKeys.add(0,keyName);
        
        return ( font );
    }

    /*
     * This method loads the TeX file and derives the font for use on the label.
     */
    private static Font derivePreLoadedFont( String fontName, Hashtable attributes )
    {
    	// we have to create the full path of the font because the font ttf files are not in the
        // classpath.  So have to use a generic font loaded from the file and then derive
        // the actual font from it with the correct style.
    	Font tempfont = null;
        Font font = null;

        String name = fontName.toLowerCase();        

        fontName = name + "/Generic";
        
        // Check the font cache for the generic instance first.
        tempfont = (Font)(sFontTable.get(fontName));

        // Generic instance was not cached yet, so create it.
        if ( null == tempfont )
        {
            // CM fonts location is:
            // $(MATLAB)/sys/fonts/ttf/cm
            String fileSeparator = File.separator;
            // For example, "cmr10" resolves to <font root>/ttf/cm/cmr10.ttf.
            String filePath = matlabFontRoot() + fileSeparator + "ttf" + fileSeparator + "cm" +
                                    fileSeparator + name + ".ttf";

            File latexFontFile = new File( filePath );
            try
            {
                FileInputStream is = new FileInputStream(latexFontFile);
                tempfont = Font.createFont( Font.TRUETYPE_FONT, is );
                // The stream is only closed on success; if createFont throws, it is left open.
                is.close();
            }
            catch ( Exception e )
            {
            	// print out the exception to the
            	// java console for debugging puposes.
                System.out.println( e );
            }

            // only the generic font from which the derived one
            // is created goes into the cache.
            if ( null != tempfont )
            {
                // This is added without checking the cache size, so the cache can briefly go over
                // its limit until the next eviction.
                sFontTable.put(fontName,tempfont);
                // now put the key of it into the keys vector
                sKeys.add(0,fontName);
            }

        }

        // may be null still if an exception occurred
        // in the above block, or may be returned from cache.
        if ( null != tempfont )
        {
            // lastly set the proper attributes on it.
            font = tempfont.deriveFont(attributes);
        }

        // Null when the file could not be loaded.
        return font;
    }

    /**
     * Allow the root location of MATLAB to be set for purposes of
     * locating resources specific to MATLAB.
     */
    private static void setMatlabFontRoot(String root)
    {
        // Must be set before the first TeX font lookup; after that the cached root is used.
        sMatlabFontRoot = root;
    }

    /**
     * Provide the root location of the MATLAB fonts
     *
     * @return a string representing the root location
     */
     private static String matlabFontRoot()
     {
         if ( null == sMatlabFontRoot ) {
            // Computed once from the MATLAB root, then reused.
            sMatlabFontRoot = Matlab.matlabRoot()+File.separator+"sys"+File.separator+"fonts";
         }
         return sMatlabFontRoot;
     }
	
}
