/*
 * Holds a maximum rendered resolution as either the 'none' style or a numeric resolution. The
 * nested Style enum maps each style to a name and an int and looks them up either way. Instances
 * keep a style that can be null when built from an unknown name or int, and getStyle reports that
 * case as -1000. Equality and hashing use the resolution only when the style is numeric.
 */
package com.mathworks.hg.types;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class HGMaxRenderedResolution {
    /**
     * These ints match the Style values; NONE also fills the resolution when building from a style
     * name.
     */
    public static final int NONE = 0;
    public static final int NUMERIC = 1;

    public enum Style {
        NONE("none", 0), NUMERIC("numeric", 1);

        final String fName;
        final int fIntValue;

        private Style(final String name, final int intValue) {
            this.fName = name;
            this.fIntValue = intValue;
        }

        public String toString() {
            return fName;
        }

        public Integer intValue() {
            return fIntValue;
        }

        public static boolean contains(final String test) {
            for (Style style : Style.values()) {
                // The comparison ignores case, so "NONE" is found here even though byName, which
                // compares exactly, returns null for it.
                if (StringUtils.equalsIgnoreCase(test, style.toString())) {
                    return true;
                }
            }
            return false;
        }

        public static boolean contains(final int testInt) {
            for (Style style : Style.values()) {
                if (style.fIntValue == testInt) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns null for an int with no style, such as 5.
         */
        public static Style byInt(final int val) {
            for (Style enumInstance : Style.values()) {
                if (enumInstance.fIntValue == val) {
                    return enumInstance;
                }
            }
            return null;
        }
        
        public static Style byName(final String name) {
            for (Style enumInstance : Style.values()) {
                if (enumInstance.fName.equals(name)) {
                    return enumInstance;
                }
            }
            return null;
        }
    }

    /**
     * Both fields are volatile so readers on other threads see the latest writes.
     */
    private volatile Style fStyle;
    private volatile int fResolution;

    public HGMaxRenderedResolution(final int resolution) {
        fResolution = resolution;
        fStyle = Style.NUMERIC;
    }
    
    public HGMaxRenderedResolution(final String style) {
        // An unknown name leaves the style null.
        fStyle = Style.byName(style);
        fResolution = NONE;
    }
    
    public HGMaxRenderedResolution(final HGMaxRenderedResolution maxRes) {
        if ( maxRes == null ) {
            throw new IllegalArgumentException("Argument MaxRenderedResolution must not be null.");
        }

        this.fStyle = maxRes.fStyle;
        this.fResolution = maxRes.fResolution;
    }

    private void validateComponents(final int res) {
        // Zero and negatives are rejected.
        if (res < 1) {
            throw new IllegalArgumentException("resolution must be a positive integer.");
        }
    }

    /**
     * Returns the integer representation of the style of this instance.
     * 
     * @return the integer representation of the style or -1000 for error
     */
    public int getStyle() {
        if (fStyle != null) {
            return fStyle.fIntValue;
        }
        return -1000;
    }

    public void setStyle(final int styleValue) {
        // An unknown int sets the style to null and leaves the resolution unchanged.
        fStyle = Style.byInt(styleValue);
    }
    
    /**
     * Returns the style enum of this instance.
     * 
     * @return the style enum, or null if unknown
     */
    public Style getStyleEnum() {
        return fStyle;
    }

    /**
     * Returns the resolution.
     * 
     * @return the value of resolution if style is 'numeric'
     */
    public synchronized int getResolution() {
        return this.fResolution;
    }

    /**
     * Returns whether or not the style is 'none'.
     * 
     * @return true if style is 'none', otherwise false
     */
    public synchronized boolean isNone() {
        return this.fStyle == Style.NONE;
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HGMaxRenderedResolution))
            return false;

        HGMaxRenderedResolution rhs = (HGMaxRenderedResolution)obj;

        // Two 'none' instances with different resolutions are equal, as are two with null styles,
        // since both report -1000.
        return (rhs.getStyle() == this.getStyle()
                && (this.getStyleEnum() != Style.NUMERIC || rhs.fResolution == this.fResolution));
    }

    public int hashCode() {
        if (this.getStyleEnum() != Style.NUMERIC) {
            return getStyle();
        }
        // Matches equals: a numeric resolution of 300 hashes to 31*1+300 = 331, while other styles
        // hash to their style int alone.
        return 31 * getStyle() + fResolution;
    }

    public String toString() {

        ToStringBuilder toStringBuilder = new ToStringBuilder(this);
        
        // A null style is left out, so only the resolution is printed.
        if (fStyle != null) {
            toStringBuilder.append("style", fStyle.toString());
        }
        toStringBuilder.append("resolution", fResolution);

        return toStringBuilder.toString();
    }

}
