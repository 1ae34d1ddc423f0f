/*
 * Turns a font description (a name, a point size, angle and weight codes, and a location code)
 * into a java.awt.Font. Names go through FontNameTranslator first. System fonts are derived from
 * the translator's loaded font or built by family name, and TeX fonts are read from TrueType files
 * under the font root. Results go into a small cache held in static fields shared by every call: a
 * Hashtable from key to Font, and a Vector of keys ordered newest first, which also holds the TeX
 * base fonts.
 */
package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class FontConverter
{

	//transform the input syntax into java Font syntax

	private FontConverter()
	{
		throw new Error( "FontConverter is just a host for static methods" );
	}

    /**
     * Both cache structures are created together on the first conversion and are kept in step:
     * every put or remove on the table is matched in sKeys.
     */
    private static Hashtable  sFontTable = null;

    private static Vector     sKeys = null;

    private static String     sMatlabFontRoot = null;

    private static int        sCacheSize = 5;

//----------------------------------------------------------------------------
    //todo: supply these?
//----------------------------------------------------------------------------
	// Font Angle Enum.
//----------------------------------------------------------------------------
	private static final int FONT_ANGLE_NORMAL = 0;
	private static final int FONT_ANGLE_ITALIC = 1;
	private static final int FONT_ANGLE_OBLIQUE = 2;

//----------------------------------------------------------------------------
	// Font Weight Enum.
//----------------------------------------------------------------------------
	private static final int FONT_WEIGHT_LIGHT = 0;
	private static final int FONT_WEIGHT_NORMAL = 1;
	private static final int FONT_WEIGHT_DEMI = 2;
	private static final int FONT_WEIGHT_BOLD = 3;

//----------------------------------------------------------------------------
	// Font Location
//----------------------------------------------------------------------------
	private static final int FONT_LOCATION_SYSTEM = 0;
	private static final int FONT_LOCATION_TEX_TYPE1 = 1;


    public static Font convertToJavaFont( String name, double fontSize, int fontAngle,int fontWeight, boolean bUnderline, int mode )
    {
		// Bit 2 of mode asks for whole-point sizes on fonts that are not bold: 10.7 becomes 10.0,
		// while a bold 10.7 keeps its fraction.
		if( 2 == ( mode & 2 ) && ( FONT_WEIGHT_BOLD != fontWeight ) )
		{
			fontSize = Math.floor( fontSize );
		}
		return convertToJavaFont( name, fontSize, fontAngle,fontWeight, FONT_LOCATION_SYSTEM);
    }

	public static Font convertToJavaFont( String name, double fontSize, int fontAngle,int fontWeight )
    {
		if( 2 == ( HGUtils.getR13CompatibilityMode() & 2 ) && ( FONT_WEIGHT_BOLD != fontWeight ) )
		{
			fontSize = Math.floor( fontSize );
		}
		return convertToJavaFont( name, fontSize, fontAngle,fontWeight, FONT_LOCATION_SYSTEM);
    }

    /**
     * @param aName font name, per MATLAB.
     * @param fontSize font size in points.
     * @param fontAngle see FONT_ANGLE_* constants.
     * @param fontWeight see FONT_WEIGHT_*  constants.
     * @param fontLocation See FONT_LOCATION_* constants.
     * @return font derrived from the given parameters.
     */
    public static Font convertToJavaFont( String aName, double fontSize, int fontAngle,int fontWeight, int fontLocation )
    {

        FontNameTranslator translator;
        Font lFont = null;
        Font baseFont;
        String name;
        String transName;

        if( null == sFontTable )
        {
            sFontTable = new Hashtable( sCacheSize );
            sKeys = new Vector( sCacheSize );
        }

        // getFontFromName returns a font only for a translation entry whose TrueType file has
        // loaded. Otherwise it returns null, and the font is built by family name further down.
        translator = FontNameTranslator.getTranslator();

        baseFont = translator.getFontFromName( aName );
		
		//we need the transName even if lFont is in the sFontTable
		
        transName = translator.translateFontName( aName );
    
        //use transName in case of caching...

        name = transName.toLowerCase();

        //no advantage to round fontSize for building a key string:

        String key =  name  + '/' + fontSize + '/' + (0 == fontAngle ? "0" : "1" ) + '/' + fontWeight;

        //could this be any quicker? - much concern...
        if( sFontTable.containsKey( key ) )
        {

            // The key is the lower-cased translated name, the size, the angle (0 for 0 and 1 for
            // any other code) and the weight: Times, 12, italic, bold gives times new
            // roman/12.0/1/3. On a hit, the entry is taken out of both structures and put back at
            // the front below, which marks it newest.
            lFont = (Font) sFontTable.get( key );
            //now updating the freshness...
            sFontTable.remove( key );
            sKeys.removeElement( key );
        }
        else
        {
            String family = null;
            family = transName;

            //fontSize must be Number
            Float size = new Float( fontSize );
			
			Float posture = null;

            switch( fontAngle )
            {
                // Italic and oblique both map to the oblique posture, and an unknown angle code
                // falls back to regular.
                case FONT_ANGLE_ITALIC:
                case FONT_ANGLE_OBLIQUE:
                    //decide on if transforming the font and using deriveFont; or building in the transform itself...
                    posture = TextAttribute.POSTURE_OBLIQUE;
                    break;
                case FONT_ANGLE_NORMAL:
                default:
                    posture = TextAttribute.POSTURE_REGULAR;
            }

			Float weight = null;
			
			
			//how to discriminate between bold and normal?
            switch( fontWeight )
            {
                // Weight codes map as follows: light to extra light, demi to medium, bold to bold,
                // and normal or any other code to regular.
                case FONT_WEIGHT_LIGHT:
                    weight = TextAttribute.WEIGHT_EXTRA_LIGHT;
                    break;
                case FONT_WEIGHT_DEMI:
                    weight = TextAttribute.WEIGHT_MEDIUM;
                    break;
                case FONT_WEIGHT_BOLD:
                    weight =  TextAttribute.WEIGHT_BOLD;
                    break;
                case FONT_WEIGHT_NORMAL:
                default:
                    weight = TextAttribute.WEIGHT_REGULAR;
            }

            Hashtable fontMap = new Hashtable();

            fontMap.put( TextAttribute.SIZE, size );
            fontMap.put( TextAttribute.POSTURE, posture );
            fontMap.put( TextAttribute.WEIGHT, weight );
    

            switch( fontLocation )
            {
                // TeX fonts ignore baseFont and the family name and come from a file named after
                // the translated name.
                case FONT_LOCATION_TEX_TYPE1 :
                     lFont = loadTexFont( transName, fontMap );
                    break;
                case FONT_LOCATION_SYSTEM :
                default:

					//just to be safe:
					if( null == baseFont )
					{						
						fontMap.put( TextAttribute.FAMILY, family );
						lFont = new Font ( fontMap );
					}
					else
					{
						// deriveFont keeps the loaded font's glyphs and applies size, posture and
						// weight. With no loaded font, a Font is built from the map with the
						// family added.
						lFont = baseFont.deriveFont( fontMap );
					}
                    break;
            }
        }

        //easiest way to implement LRU:
        if( sKeys.size() >= sCacheSize  )
        {
            // The last key is the least recently used, since hits and inserts both go to index 0.
            Object oldestKey = sKeys.lastElement();
            sFontTable.remove( oldestKey );
            sKeys.remove( oldestKey );
        }

        // A null font from a failed TeX load is not cached, since a Hashtable cannot hold it.
        if( null != lFont )
        {
            sFontTable.put( key, (Object) lFont );
            sKeys.add( 0, (Object) key );
        }

        return lFont;
    }

    /**
     * Reads the plain TrueType face for a TeX font, caches it under name/Generic in the same
     * structures as converted fonts, and derives each requested size and style from it. For
     * example, cmr10 is read from the root's ttf/cm/cmr10.ttf.
     */
    private static Font loadTexFont( String aName, Hashtable aMap )
    {
        Font lFont = null;
        Font lFontTemp = null;

        String name = aName.toLowerCase();
        String key = name + '/' + "Generic";

        lFontTemp =  (Font) sFontTable.get( key );

        if( null == lFontTemp )
        {
            String path = matlabFontRoot();

            String fileSep = File.separator;

            path += fileSep + "ttf" + fileSep + "cm";
            path += fileSep + name;
            path += ".ttf";

            File myFile = new File ( path );
            FileInputStream input = null;

            try
            {
                input = new FileInputStream( myFile );
                lFontTemp = Font.createFont( Font.TRUETYPE_FONT, input );
                input.close();
            }
            catch( Exception e )

            {
                // On a read failure the exception is printed and null is returned, which
                // convertToJavaFont passes back to its caller.
                System.out.println( e );
            }

			if( null != lFontTemp )
			{
                sFontTable.put( key, (Object) lFontTemp );
				sKeys.add( 0, (Object) key );
			}
		}

		if( null != lFontTemp )
		{
			lFont = lFontTemp.deriveFont( aMap );
		}

		return lFont;
    }

	private static void setMatlabFontRoot( String string )
	{
		sMatlabFontRoot = string;
	}

	/**
	 * Computed from Matlab.matlabRoot plus sys/fonts on first use and kept for later calls.
	 */
	private static String matlabFontRoot()
	{
		if ( null == sMatlabFontRoot)
		{
			sMatlabFontRoot = Matlab.matlabRoot() + File.separator +  "sys" + File.separator + "fonts";
		}
		return sMatlabFontRoot;
	}

}
