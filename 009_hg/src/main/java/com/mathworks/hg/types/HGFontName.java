package com.mathworks.hg.types;

import com.mathworks.mwswing.FontUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class models the information required to name a font. The information
 * consists simply of the font name.
 */
public final class HGFontName
{
    //////////////////
    // Class members
    //////////////////
    static final String FIXED_WIDTH = "FixedWidth";
    /**
     * Installed font names are read once, when the class loads; fonts installed later are not
     * seen.
     */
    private static final List<String> fontNames = FontUtils.getFontNames();


    //////////////////
    // Object members
    //////////////////
    /**
     * The font name.
     */
    private final String fontName;

    //////////////
    // Constructors
    //////////////
    /**
     * @pre Param must be not blank
     */
    public HGFontName(String fontName) throws IllegalArgumentException
    {
        if ( StringUtils.isBlank( fontName ) )
        {
            throw new IllegalArgumentException( "Invalid font name: " + fontName);
        }

        String matchedFontName = null;

        // FixedWidth is matched without regard to case and stored with its canonical spelling.
        if ( FIXED_WIDTH.equalsIgnoreCase( fontName ) )
        {
            matchedFontName = FIXED_WIDTH;
        }
        else
        {
            for ( String currentFontName : getFontNames() )
            {
                // A match takes the installed font's spelling; the first case-insensitive match
                // wins.
                if ( fontName.equalsIgnoreCase( currentFontName ) )
                {
                    // font name is valid
                    matchedFontName = currentFontName;
                    break;
                }
            }
        }

        if ( matchedFontName == null)
        {
            // If we got this far, then we did not match any installed font name.
            // However we want to not stop the user from doing legitimate things.
            matchedFontName = fontName;
        }

        this.fontName = matchedFontName;
    }

    private static HGFontName newInstance( String fontName )
    {
        HGFontName newFont = null;

        try
        {
             newFont = new HGFontName( fontName );
        }
        catch ( IllegalArgumentException ex )
        {
            newFont = null;
        }

        return newFont;
    }

    public final String getFontName()
    {
        return fontName;
    }

    /**
     * Checks if a font name matches FixedWidth or one of the installed fonts,
     * ignoring case.
     */
    static boolean isFontNameValidIgnoreCase( String fontName ) {
        boolean isValid = false;
        if (StringUtils.isBlank(fontName)) {
            // Not valid.
        } else if (FIXED_WIDTH.equalsIgnoreCase(fontName)) {
            isValid = true;
        } else {
            for (String currentFontName : getFontNames()) {
                if (fontName.equalsIgnoreCase(currentFontName)) {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }

    static List<String> getFontNames() {
        return fontNames;
    }

    @Override
    public boolean equals(Object obj) {
        if ( this == obj )
        {
            return true;
        }

        if ( !( obj instanceof HGFontName ) )
        {
            return false;
        }

        HGFontName rhs = (HGFontName)obj;
        // Case-sensitive comparison of the canonical names. hashCode is consistent with this
        // comparison.
        return fontName.equals(rhs.fontName);
    }

    @Override
    public int hashCode() {
        return fontName.hashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder( this )
            .append( "fontName", fontName )
            .toString();
    }
}
