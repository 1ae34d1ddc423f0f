package com.mathworks.hg.types;

import com.mathworks.util.CategoricalVariable;
import com.mathworks.util.StyledColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.DoubleRange;

/**
 * Holds either one of the fixed styles or, when the style is COLOR, an RGB value with alpha. Only
 * the color channels and the style can change after construction; alpha and the allowed-style set
 * are fixed.
 */
public class HGMeshColor {
    // note: instances of this class are *not* immutable

    // these are accessed as volatile doubles, use atomic methods to get/set
    private volatile double fRed;
    private volatile double fGreen;
    private volatile double fBlue;
    private final double alpha;
    
    // definitions for component parts
    public static final int COLOR = -1;
    public static final int NONE = 0;
    public static final int FLAT = 1;
    public static final int INTERP = 2;
    public static final int TEXTUREMAP = 3;
    public static final int AUTO = 4;

    /**
     * Enum of Mesh Style
     *
     */
    public static enum Style {
        /**
         * COLOR has an empty name and value -1, so it is the entry meaning "explicit RGB" rather
         * than a named style. byName("") returns it.
         */
        COLOR("", -1),
        NONE("none", 0),
        FLAT("flat", 1),
        INTERP("interp", 2),
        TEXTUREMAP("texturemap", 3),
        AUTO("auto", 4);

        final String fName;
        final int fIntValue;

        Style(String name, int intValue) {
            fName = name;
            fIntValue = intValue;
        }

        public String toString() {
            return fName;
        }

        public Integer intValue() {
            return fIntValue;
        }

        /**
         * Matches ignoring case, unlike byName, which is case-sensitive. A name that passes this
         * check can still make byName return null.
         */
        public static boolean contains(String target) {
            Style[] styles = values();
            for (Style style : styles) {
                if (StringUtils.equalsIgnoreCase(target, style.toString())) {
                    return true;
                }
            }
            return false;
        }

        public static boolean contains(int value) {
            Style[] values = values();
            for (Style value1 : values) {
                if (value1.fIntValue == value) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the Style for the passed in integer value or null.
         * 
         * @param index : 
         * @return  Style for the passed in integer value or null
         */
        public static Style byInt(int index) {
            for (Style style : values()) {
                if (style.fIntValue == index) {
                    return style;
                }
            }
            return null;
        }

        /**
         * Returns the Style for the passed in name or null.
         *
         * @param name :
         * @return  Style for the passed in name or null
         */
        public static Style byName(String name) {
            for (Style style : values()) {
                if (style.fName.equals(name)) {
                    return style;
                }
            }
            return null;
        }
    }

    /**
     * Enum of Allowed Color Style Strings
     *
     */
    public static enum AllowedStyles {
        /**
         * The first argument is the index that byInt and the public int constants use. Keep it
         * unique, because byInt returns the first match.
         */
        NONE_FLAT_INTERP_TEXTURE(0, new Style[]{Style.NONE, Style.FLAT, Style.INTERP, Style.TEXTUREMAP}),
        NONE_AUTO(1, new Style[]{Style.NONE, Style.AUTO}),
        NONE_AUTO_FLAT(2, new Style[]{Style.NONE, Style.AUTO, Style.FLAT}),
        NONE_FLAT_INTERP(3, new Style[]{Style.NONE, Style.FLAT, Style.INTERP}),
        NONE_ONLY(4, new Style[]{Style.NONE});
        
        private Style[] fAllowedStyles;
        private int fAllowedStyleIndex;

        /**
         * Constructor
         * @param index
         * @param allowedStyles :
         */
        private AllowedStyles(int index, Style[] allowedStyles) {
            fAllowedStyles = allowedStyles;
            fAllowedStyleIndex = index;
        }

        /**
         * Returns the AllowedStyles for the passed in index or null.
         * @param index
         * @return  AllowedStyles for the passed in index or null
         */
        public static AllowedStyles byInt(int index) {
            for (AllowedStyles st : values()) {
                if (st.fAllowedStyleIndex == index) {
                    return st;
                }
            }
            return null;
        }

        /**
         * Returns the allowed styles as a list of strings.
         * @return the allowed styles as a list of strings
         */
        public List<String> asList() {
            List<String> ret = new ArrayList<String>();
            for (Style s : fAllowedStyles) {
                ret.add(s.fName);
            }
            return ret;
        }

        /**
         * Returns the allowed styles.
         * @return the allowed styles.
         */
        public Style[] getAllowedStyles() {
            // Returns the enum's own array, so a caller that writes to it changes the set for
            // every instance that shares this constant.
            return fAllowedStyles;
        }
        
        public int getAllowedStyleIndex() {
            return fAllowedStyleIndex;
        }
    }

    // Index into nodes for the style color property: Colors Styles
    public static final int NONE_FLAT_INTERP_TEXTURE = AllowedStyles.NONE_FLAT_INTERP_TEXTURE.getAllowedStyleIndex();
    public static final int NONE_AUTO = AllowedStyles.NONE_AUTO.getAllowedStyleIndex();
    public static final int NONE_AUTO_FLAT = AllowedStyles.NONE_AUTO_FLAT.getAllowedStyleIndex();
    public static final int NONE_FLAT_INTERP = AllowedStyles.NONE_FLAT_INTERP.getAllowedStyleIndex();
    public static final int NONE_ONLY = AllowedStyles.NONE_ONLY.getAllowedStyleIndex();


    // the color style; exposed by reference only through a package-private method and
    // changed through setStyle() and setStyleCategory().
    private volatile Style fStyle;
    
    // allowed styles.  In principle, this is immutable, but the getter needs to expose a copy.
    private final AllowedStyles fAllowedStyles;

    /**
     * Constructor
     */
    public HGMeshColor(double r, double g, double b, int allowedStyleIndex) {
        this(r, g, b, 1.0, allowedStyleIndex);
    }

    /**
     * Components are not range-checked here. An allowedStyleIndex that matches no entry leaves
     * fAllowedStyles null, and colorValue, getStyleCategory and toString then throw
     * NullPointerException.
     */
    public HGMeshColor(double r, double g, double b, double a, int allowedStyleIndex) {
        fRed = r;
        fGreen = g;
        fBlue = b;
        alpha = a;
        fStyle = Style.COLOR;
        fAllowedStyles = AllowedStyles.byInt(allowedStyleIndex);
    }

    /**
     * A style value that matches no Style leaves fStyle null. The RGB fields keep their default 0
     * and alpha is 1.0, the same default as the RGB-only constructor.
     */
    public HGMeshColor(int style, int allowedStyle) {
        fStyle = Style.byInt(style);
        fAllowedStyles = AllowedStyles.byInt(allowedStyle);
        alpha = 1.0;
    }

    /**
     * Copy constructor: bypasses error checks.
     * @param meshColor
     */
    public HGMeshColor(HGMeshColor meshColor) {
        if (meshColor == null) {
            throw new IllegalArgumentException("Argument meshColor must not be null.");
        }

        fAllowedStyles = meshColor.fAllowedStyles;
        fStyle = meshColor.fStyle;

        fRed = meshColor.fRed;
        fGreen = meshColor.fGreen;
        fBlue = meshColor.fBlue;
        alpha = meshColor.alpha;
    }

    private static final DoubleRange validRange = new DoubleRange(0, 1);

    /**
     * Checks each component against the closed range [0,1]. For example, 1.0 passes and 1.0001
     * throws.
     */
    private void validateComponents(double r, double g, double b, double a) {
        if (!validRange.containsDouble(r)) {
            throw new IllegalArgumentException("red is out of valid range [0,1]: " + r);
        }
        if (!validRange.containsDouble(g)) {
            throw new IllegalArgumentException("green is out of valid range [0,1]: " + g);
        }
        if (!validRange.containsDouble(b)) {
            throw new IllegalArgumentException("blue is out of valid range [0,1]: " + b);
        }
        if (!validRange.containsDouble(a)) {
            throw new IllegalArgumentException("alpha is out of valid range [0,1]: " + a);
        }
        
    }
    
    /**
     * Returns a new HGMeshColor from its MATLAB equivalent
     *
     * @param styledColor : The incoming StyledColor object
     * @return  A new HGMeshColor from its MATLAB equivalent
     */
    public static HGMeshColor valueOf(StyledColor styledColor, int allowedStyles) {
        if (styledColor == null) {
            return null;
        }

        String styleString = styledColor.getStyleName();

        // Only checked when assertions are enabled. Otherwise a bad index reaches the constructor,
        // which stores null.
        assert (AllowedStyles.byInt(allowedStyles) != null);

        if (styledColor.isStyle()) {
            // Style.byName is case-sensitive, so a style name in any other case throws
            // NullPointerException when assertions are off.
            assert (Style.byName(styleString) != null);
            return new HGMeshColor(Style.byName(styleString).fIntValue, allowedStyles);
        }

        // Passing null asks StyledColor for a new array. Only indexes 0 to 2 are read.
        float[] rgb = styledColor.getColorComponents(null);
        return new HGMeshColor(rgb[0], rgb[1], rgb[2], styledColor.getAlpha() / 255.0, allowedStyles);
    }

    /**
     * Returns matlab equivalent for the color
     *
     * @return  matlab equivalent for the color
     */
    public StyledColor colorValue() {
        String styleString = null;

        // Note: fStyle can be null, e.g. if setStyle or setStyleCategory
        // was given a value that does not match any Style.
        if (fStyle != null) {
            // This lookup returns fStyle itself, because every Style has a distinct int value.
            styleString = Style.byInt(fStyle.fIntValue).fName;
        }

        List<String> allowedStyleList = fAllowedStyles.asList();

        // When the style is null, this falls through and a StyledColor is built with a null style
        // name.
        if (Style.COLOR.equals(fStyle)) {
            return new StyledColor(fRed, fGreen, fBlue, alpha, allowedStyleList);
        }
        return new StyledColor(styleString, allowedStyleList);
    }


    public double getRed() {
        return fRed;
    }

    public void setRed(double red) {
        fRed = red;
    }

    public double getGreen() {
        return fGreen;
    }

    public void setGreen(double green) {
        fGreen = green;
    }

    public double getBlue() {
        return fBlue;
    }

    public void setBlue(double blue) {
        fBlue = blue;
    }
    
    public double getAlpha() {
        return alpha;
    }

    // Label used for the explicitly specified RGB color category.
    private static String sSpecifiedRGB = Resources.getBundle().getString("catvariable.rgb");
    
    /**
     * Creates the style category for this color.
     * @return the color category variable
     */
    public CategoricalVariable<Integer> getStyleCategory() {
        // allowed styles is immutable
        Style[] styleNames = fAllowedStyles.getAllowedStyles();

        Map<Integer, String> indexToName = new HashMap<Integer, String>();
        for (int i = 0; i < styleNames.length; i++) {
            indexToName.put(styleNames[i].fIntValue, styleNames[i].fName);
        }
        // Key -1 matches Style.COLOR.fIntValue, so an RGB color selects this label.
        indexToName.put(-1, sSpecifiedRGB);

        // Note: options only contains keys that are allowed styles, plus COLOR.  Not NONE, for example,
        // unless it was specified as an allowed style.
        CategoricalVariable<Integer> style = new CategoricalVariable<Integer>(indexToName, null);
        // Note: fStyle could be null if it was set to a value that matches no Style.
        if (fStyle != null) {
            style.setValue(fStyle.fIntValue);
        }
        return style;
    }

    /**
     * Sets the style given the CategoricalVariable
     */
    public void setStyleCategory(CategoricalVariable<Integer> style) {
        // this will set the fStyle to a possibly new immutable Style enum
        fStyle = sSpecifiedRGB.equals(style.getLabel()) ? Style.COLOR : Style.byName(style.getLabel());
    }

    /**
     * Returns -1000 when no style is set. This value matches no Style, so equals treats two
     * style-less instances as equal.
     */
    public int getStyle() {
        if (fStyle != null) {
            return fStyle.fIntValue;
        } else {
            // Sentinel outside every Style value, including COLOR (-1).
            return -1000;
        }
    }
    
    public void setStyle(int style) {
        // this will set the fStyle to a possibly new immutable Style enum
        fStyle = Style.byInt(style);
    }

    /**
     * Package-private getter method.  Note that fStyle could be null.
     * @return the style value (possibly absent)
     */
    Style getStyleEnum() {
        return fStyle;
    }

    /**
     * Synchronized so the four fields are read as one snapshot with respect to other synchronized
     * methods. The setters are not synchronized.
     */
    private synchronized double[] getComponents() {
        return new double[] { fRed, fGreen, fBlue, alpha };
    }

    /**
     * Gets the allowed styles
     * @return The allowed styles.
     */
    public List<String> getAllowedStyles() {
        return Collections.unmodifiableList(fAllowedStyles.asList());
    }

    /**
     * Are these HGMeshColors equal
     * @param o
     * @return  true if the objects are equal, false if not
     */
    public boolean equals(Object o) {
        // Color channels are compared only when the style is COLOR. For other styles, two
        // instances with different RGB values are equal. hashCode follows the same rule.
        if (o == this) {
            return true;
        }

        if (!(o instanceof HGMeshColor)) {
            return false;
        }

        HGMeshColor rhs = (HGMeshColor) o;

        // Uses == on doubles, so 0.0 and -0.0 are equal, while NaN is never equal to itself.
        return (rhs.getStyle() == this.getStyle() &&
            ((this.getStyleEnum() != Style.COLOR) ||
            (rhs.fRed == this.fRed && rhs.fGreen == this.fGreen &&
            rhs.fBlue == this.fBlue && rhs.alpha == this.alpha)));
    }

    public int hashCode() {
        if (this.getStyleEnum() != Style.COLOR) {
            return getStyle();
        }
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as equal.
        return Arrays.hashCode(new double[] { fRed + 0.0, fGreen + 0.0, fBlue + 0.0, alpha + 0.0 });
    }

    /**
     * gets a java.awt.Color version of this HGMeshColor
     * @param hgC - the HGMeshColor to convert
     * @return java.awt.Color version of this HGMeshColor, or null if it is not a color
     */
    public static java.awt.Color getColor(HGMeshColor hgC) {

        java.awt.Color color = null;

        // Scales by 255 and truncates toward zero. For example, 0.5 gives 127, not 128. Each
        // result is then clamped to 0..255, because setters allow values outside [0,1].
        if ((hgC != null) && hgC.getStyleEnum() == Style.COLOR) {
        int red = (int)(hgC.getRed() * 255.0);
        int green = (int)(hgC.getGreen() * 255.0);
        int blue = (int)(hgC.getBlue() * 255.0);
        int alpha = (int)(hgC.alpha * 255.0);
        if (red < 0) {
            red = 0;
        } else if (red > 255) {
            red = 255;
        }

        if (green < 0) {
            green = 0;
        } else if (green > 255) {
            green = 255;
        }

        if (blue < 0) {
            blue = 0;
        } else if (blue > 255) {
            blue = 255;
        }

        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }

        color = new Color(red, green, blue, alpha);
    }
        return color;
    }

    public String toString() {
        ToStringBuilder tsb = new ToStringBuilder(this);
        if (fStyle != null) {
            tsb.append("style", fStyle.toString());
        }
        tsb.append("allowedStyles", fAllowedStyles.asList().toString());
        tsb.append("red", fRed).append("green", fGreen).append("blue", fBlue).append("alpha", alpha);
        return tsb.toString();
    }
}
