package com.mathworks.hg.types;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Alpha property: either a numeric value in 0..1 (style ALPHA) or a named style, limited by the
 * allowed style set.
 */
public class HGAlpha
{
    /** Different types of alpha - either array based or flat. */
    private static final String FLAT_STRING = "flat";
    private static final String INTERP_STRING = "interp";
    private static final String TEXTUREMAP_STRING = "texturemap";
    private static final String AUTO_STRING = "auto";
    
    /** Maximum and minimum alpha values */
    private static final double MAX_ALPHA = 1.0;
    /**
     * Parsed values outside MIN_ALHPA..MAX_ALPHA are ignored, not clamped.
     */
    private static final double MIN_ALHPA = 0.0;

    /** Double values of alpha */
    private double fAlpha = 0;

    // =======================================================================
    // STYLE values
    // =======================================================================
    /** Alpha style */
    private static final int ALPHA = -1;
    private static final int FLAT = 0;
    private static final int INTERP = 1;
    private static final int TEXTUREMAP = 2;
    private static final int AUTO = 3;
    /** Current style */
    private int fStyle;

    // =======================================================================
    // ALLOWED STYLE values
    // =======================================================================
    /** Allowed style sets */
    private static final int NONE_FLAT_INTERP_TEXTURE = 0;
    private static final int NONE_FLAT_INTERP = 1;
    private static final int NONE_ONLY        = 2;
    /** Current allowed styles */
    private int fAllowedStyles;

    /**
     * The English locale makes parsing always use '.' as the decimal point, whatever the user's
     * locale.
     */
    private static NumberFormat sNumberFormat = NumberFormat.getInstance(Locale.ENGLISH);
    
    /**
     * Constructor for HGAlpha
     */
    public HGAlpha(double alpha, int allowedStyles) {
        fAlpha = alpha;
        fStyle = ALPHA;
        fAllowedStyles = allowedStyles;
    }

    /**
     * Constructor for HGAlpha using a style
     */
    public HGAlpha(int style, int allowedStyles) {
        // fAlpha keeps its default 0 until a numeric value is set.
        fStyle = style;
        fAllowedStyles = allowedStyles;
    }

    /**
     * Method to get Alpha value
     */
    public double getAlpha() {
        return fAlpha;
    }
    
    /**
     * Method to set alpha value
     */
    public void setAlpha(double d) {
        fAlpha = d;
    }
    
    /**
     * Method to get the style
     */
    public int getStyle() {
        return fStyle;
    }

    /**
     * Method to set the style
     */
    public void setStyle(int style) {
        fStyle = style;
    }

    /**
     * Method to get the value (or style) as a string
     */
    public String getValueAndStyleAsString() {
        String value = null;
        if (fStyle == FLAT) {
            value = FLAT_STRING;
        } else if (fStyle == INTERP) {
            value = INTERP_STRING;
        } else if (fStyle == TEXTUREMAP) {
            value = TEXTUREMAP_STRING;
        } else if (fStyle == AUTO) {
            value = AUTO_STRING;
        } else if (fStyle == ALPHA) {
            // Only the ALPHA style shows the number; an unknown style gives null.
            value = String.valueOf(fAlpha);
        }
        return value;
    }

    /**
     * Method to set the value (or style) from a string
     */
    public void setValueAndStyleAsString(String value) {
        // Style names match without regard to case, and only when the allowed set permits them.
        // There is no branch for "auto", so that text falls through to number parsing and is
        // ignored.
        if (value.equalsIgnoreCase(FLAT_STRING) &&
            (fAllowedStyles == NONE_FLAT_INTERP_TEXTURE ||
             fAllowedStyles == NONE_FLAT_INTERP)) {
            setStyle(FLAT);
        } else if (value.equalsIgnoreCase(INTERP_STRING) &&
                   (fAllowedStyles == NONE_FLAT_INTERP_TEXTURE ||
                    fAllowedStyles == NONE_FLAT_INTERP)) {
            setStyle(INTERP);
        } else if (value.equalsIgnoreCase(TEXTUREMAP_STRING) &&
                   fAllowedStyles == NONE_FLAT_INTERP_TEXTURE) {
            setStyle(TEXTUREMAP);
        } else {
            // Try and parse a value
            Number n = null;
            try {
                // NumberFormat parses a leading number and ignores the rest, so "0.5abc" is taken
                // as 0.5. Text that fails to parse leaves the value unchanged.
                n = sNumberFormat.parse(value);
            } catch (ParseException pe) {}
            if (n != null) {
                double d = n.doubleValue();
                if (d >= MIN_ALHPA && d <= MAX_ALPHA) {
                    setAlpha(n.doubleValue());
                    setStyle(ALPHA);
                }
            }
        }
    }

    public int getAllowedStyles() {
        return fAllowedStyles;
    }
    
    /**
     * Method to test if two objects are equal
     */
    public boolean equals(Object value)
    {
        boolean ret = false;
        if (value instanceof HGAlpha) {
            HGAlpha color = (HGAlpha) value;
            // Alpha values are only compared under the ALPHA style; two equal named styles are
            // equal whatever fAlpha holds.
            ret = (color.getStyle() == getStyle() &&
                   (getStyle() != ALPHA || color.getAlpha() == getAlpha()));
        }
        return ret;
    }
}
