package com.mathworks.hg.types;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Mutable style-plus-value form, converted to and from the immutable AlphaSpec through the shared
 * integer ids.
 */
public class HGAlpha {
    
    // STRING Constants to Indicate the Type of Alpha.
    static final String FLAT_STRING = "flat";
    static final String INTERP_STRING = "interp";
    static final String TEXTUREMAP_STRING = "texturemap";
    static final String AUTO_STRING = "auto";

    // Constants indicating Max and Min Allowed Alpha Values
    static final double MAX_ALPHA = 1.0;
    static final double MIN_ALHPA = 0.0;
    
    /**
     * volatile makes single reads and writes visible across threads; a style change and a value
     * change are still not atomic together.
     */
    private volatile double fAlpha = 0;
    
    //  Constants used to indicate different Alpha Editors
    static final int ALPHA = -1; 
    static final int FLAT = 0;
    static final int INTERP = 1;
    static final int TEXTUREMAP = 2;
    static final int AUTO = 3;
    private volatile int fStyle;
    
    // Constants to Indicate the Valid Style Types of the HG Alpha
    static final int NONE_FLAT_INTERP_TEXTURE = 0;
    static final int NONE_FLAT_INTERP = 1;
    static final int NONE_ONLY = 2;

    // Flag indicating the valid styles
    private volatile int fAllowedStyles;    

    /**
     * The English locale fixes '.' as the decimal separator whatever the default locale is.
     */
    private static final NumberFormat sNumberFormat = 
        NumberFormat.getInstance(Locale.ENGLISH);
    
    // Constructor that defines an alpha level
    public HGAlpha (double alpha, int allowedTypes) {
        fAlpha = alpha;
        fStyle = HGAlpha.ALPHA;
        fAllowedStyles = allowedTypes;
    }
    
    /**
     * fAlpha stays 0 for a style-only instance.
     */
    public HGAlpha (int style, int allowedTypes) {
        fStyle = style;
        fAllowedStyles = allowedTypes;
    }
    
    // ================================= Alpha Level Editors
    
    public double getAlpha () {
        return fAlpha;
    }
    
    public void setAlpha(double alpha) {
        fAlpha = alpha;
    }
    
    // ================================= Alpha Style Editors
    
    public int getStyle() {
        return fStyle;
    }
    
    public void setStyle(int style) {
        fStyle = style;
    }
    
    /**
     * Get the values dynamically for the editor
     * 
     * @return the types and styles.
     */
     public String getValueAndStyleAsString () {
         String valueString = null;
         
         if( fStyle == HGAlpha.FLAT) {
             valueString = HGAlpha.FLAT_STRING;
         }
         else if( fStyle == HGAlpha.INTERP ) {
             valueString = HGAlpha.INTERP_STRING;
         }
         else if( fStyle == HGAlpha.TEXTUREMAP ) {
             valueString = HGAlpha.TEXTUREMAP_STRING;
         }
         else if( fStyle == HGAlpha.AUTO ) {
             valueString = HGAlpha.AUTO_STRING;
         }
         else if ( fStyle == HGAlpha.ALPHA ) {
             // Only when fStyle is ALPHA; any other unknown style yields null.
             valueString = String.valueOf(fAlpha);
         }
         
        return valueString;
    }    
    
    /**
     * Sets the style or the alpha value from the editor string.
     * 
     * @param valueString a style name or an alpha value.
     */
     public void setValueAndStyleAsString (String valueString) {

         // Check to see if it is one of the three style names allowed
         // by fAllowedStyles
         if( valueString.equalsIgnoreCase(HGAlpha.FLAT_STRING) &&
                 (fAllowedStyles == HGAlpha.NONE_FLAT_INTERP_TEXTURE ||
                  fAllowedStyles == HGAlpha.NONE_FLAT_INTERP)) {
             setStyle (HGAlpha.FLAT);
         }
         else if( valueString.equalsIgnoreCase(HGAlpha.INTERP_STRING) &&
                 (fAllowedStyles == HGAlpha.NONE_FLAT_INTERP_TEXTURE ||
                  fAllowedStyles == HGAlpha.NONE_FLAT_INTERP)) {
             setStyle (HGAlpha.INTERP);
         }
         else if( valueString.equalsIgnoreCase(HGAlpha.TEXTUREMAP_STRING) &&
                 fAllowedStyles == HGAlpha.NONE_FLAT_INTERP_TEXTURE) {
             setStyle (HGAlpha.TEXTUREMAP);
         }
         else {
             // check to see if the string was set to an alpha value
             // If so, the style needs to be set to the HGAlpha.ALPHA;
             Number value = null;
             try {
                 // NumberFormat.parse reads a leading number and ignores the rest, so "0.5abc" is
                 // taken as 0.5.
                 value = sNumberFormat.parse(valueString);
             }
             catch (ParseException pe) {
                 // do nothing
             } 
             
             // Values outside [0,1] or unparsable text leave the object unchanged, without any
             // error.
             if (value != null && 
                 value.doubleValue() >= MIN_ALHPA && 
                 value.doubleValue() <= MAX_ALPHA) {
                 setAlpha( value.doubleValue() );
                 setStyle (HGAlpha.ALPHA);
             }
         }
    }    
    
    public int getAllowedStyles() {
        return fAllowedStyles;
    }
    
    /**
     * Allowed styles take no part in equality, nor in hashCode.
     */
    public boolean equals(Object o) {
        boolean isEqual = false;
        if( o instanceof HGAlpha) {
            HGAlpha alpha = (HGAlpha)o;
            // If the style is HGAlpha.ALPHA, the values need to be the same.
            isEqual = (alpha.getStyle() == this.getStyle());
            // compare the values if the style is HGAlpha.ALPHA
            isEqual = isEqual && 
                (this.getStyle() != HGAlpha.ALPHA ||
                 alpha.getAlpha() == this.getAlpha());
        }
        
        return isEqual;        
        
    }

    public int hashCode() {
        if (getStyle() != HGAlpha.ALPHA) {
            return getStyle();
        }
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as equal.
        return Double.valueOf(getAlpha() + 0.0).hashCode();
    }

    public static HGAlpha valueOf(AlphaSpec alpha) {
        if (alpha == null)
            return null;
        final AlphaCategory allowedStyles = alpha.getCategory();
        assert allowedStyles != null;
        if (alpha.isCategorical()) {
            final AlphaEnum styleEnum = alpha.getCategoricalValue();
            // Relies on the AlphaEnum and AlphaCategory ids matching HGAlpha's style constants.
            return new HGAlpha(styleEnum.getId(), allowedStyles.getId());
        } else {
            final double alphaValue = alpha.getContinuousValue();
            return new HGAlpha(alphaValue, allowedStyles.getId());
        }
    }

    public AlphaSpec getAlphaSpec()
    {
        // NONE_ONLY has no category, so with assertions off a null category makes the AlphaSpec
        // constructor throw.
        final AlphaCategory category = AlphaCategory.find(fAllowedStyles);
        assert category != null;
        if (fStyle == HGAlpha.ALPHA) {
            return new AlphaSpec(fAlpha, category);
        } else {
            final AlphaEnum _enum = AlphaEnum.find(fStyle);
            assert _enum != null;
            return new AlphaSpec(_enum, category);
        }
    }

    @Override
    public String toString() {
        // Goes through getAlphaSpec, so it throws for states that have no AlphaSpec equivalent.
        return getAlphaSpec().toString();
    }
}
