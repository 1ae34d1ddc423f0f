/*
 * A value holder for a mesh colour that is either an RGB triple with alpha (style COLOR) or one of
 * the named styles none, flat, interp, texturemap or auto. It also carries a code that chooses
 * which named styles the property allows. Static tables, built once, map style names to their int
 * codes in both directions and map each allowed-styles code to its list of names. valueOf converts
 * a StyledColor into this form and colorValue converts back, using those tables for the names.
 * getColor turns an RGB instance into an AWT Color with components clamped to 0–255.
 */
package com.mathworks.hg.types;

import com.mathworks.util.StyledColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.DoubleRange;

public class HGMeshColor {
    /**
     * Components on the 0–1 scale that getColor multiplies by 255; the setters store any value
     * given.
     */
    private volatile double fRed;
    private volatile double fGreen;
    private volatile double fBlue;
    private final double alpha;
    /**
     * Style codes: COLOR means the RGB fields apply, and the other codes match those in the Style
     * enum.
     */
    public static final int COLOR = -1;
    public static final int NONE = 0;
    public static final int FLAT = 1;
    public static final int INTERP = 2;
    public static final int TEXTUREMAP = 3;
    public static final int AUTO = 4;

    private volatile int fStyle;
    /**
     * Allowed-styles codes, each a key of allowedStylesMap. For example, NONE_AUTO_FLAT permits
     * none, auto and flat.
     */
    public static final int NONE_FLAT_INTERP_TEXTURE = 0;
    public static final int NONE_AUTO = 1;
    public static final int NONE_AUTO_FLAT = 2;
    public static final int NONE_FLAT_INTERP = 3;
    public static final int NONE_ONLY = 4;

    /**
     * Fixed at construction; colorValue and toString use it as a key into allowedStylesMap.
     */
    private final int fAllowedStyles;

    /**
     * The closed range [0, 1]; both ends count as valid.
     */
    private static final DoubleRange validRange = new DoubleRange(0, 1);

    /**
     * Pairs each lower-case style name with the int code of the matching public constant.
     */
    private enum Style {
        COLOR("color", -1), NONE("none", 0), FLAT("flat", 1), INTERP("interp", 2), TEXTUREMAP("texturemap", 3), AUTO("auto", 4);

        private final String name;
        private final int intValue;

        Style(final String name, final int intValue) {
            this.name = name;
            this.intValue = intValue;
        }

        public String toString() {
            return name;
        }

        public Integer intValue() {
            return intValue;
        }

        /**
         * The match ignores case, so "FLAT" counts, and a null name matches nothing.
         */
        public static boolean contains(final String name) {
            Style[] styles = values();
            for (Style style : styles) {
                if(StringUtils.equalsIgnoreCase(name, style.toString())) {
                    return true;
                }
            }
            return false;
        }

        public static boolean contains(final int intValue) {
            Style[] styles = values();
            for (Style style : styles) {
                if(style.intValue == intValue) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Maps each style name (String) to its code (Integer); inverseBidiMap finds the name for a
     * code.
     */
    private static final BidiMap styleMap = new DualHashBidiMap();
    private static final Map<Integer, List<String>> allowedStylesMap = new HashMap<Integer, List<String>>();

    static {
        // Registers all six enum styles, so every code from -1 to 4 has a name in both directions.
        styleMap.put(Style.COLOR.toString(), Style.COLOR.intValue());
        styleMap.put(Style.NONE.toString(), Style.NONE.intValue());
        styleMap.put(Style.FLAT.toString(), Style.FLAT.intValue());
        styleMap.put(Style.INTERP.toString(), Style.INTERP.intValue());
        styleMap.put(Style.TEXTUREMAP.toString(), Style.TEXTUREMAP.intValue());
        styleMap.put(Style.AUTO.toString(), Style.AUTO.intValue());

        // Each allowed-styles list begins with none and keeps insertion order, which is the order
        // handed on to StyledColor.
        List<String> tempStyles = new ArrayList<String>();
        tempStyles.add(Style.NONE.toString());
        tempStyles.add(Style.FLAT.toString());
        tempStyles.add(Style.INTERP.toString());
        tempStyles.add(Style.TEXTUREMAP.toString());
        allowedStylesMap.put(NONE_FLAT_INTERP_TEXTURE, tempStyles);

        tempStyles = new ArrayList<String>();
        tempStyles.add(Style.NONE.toString());
        tempStyles.add(Style.AUTO.toString());
        allowedStylesMap.put(NONE_AUTO, tempStyles);

        tempStyles = new ArrayList<String>();
        tempStyles.add(Style.NONE.toString());
        tempStyles.add(Style.AUTO.toString());
        tempStyles.add(Style.FLAT.toString());
        allowedStylesMap.put(NONE_AUTO_FLAT, tempStyles);

        tempStyles = new ArrayList<String>();
        tempStyles.add(Style.NONE.toString());
        tempStyles.add(Style.FLAT.toString());
        tempStyles.add(Style.INTERP.toString());
        allowedStylesMap.put(NONE_FLAT_INTERP, tempStyles);

        tempStyles = new ArrayList<String>();
        tempStyles.add(Style.NONE.toString());
        allowedStylesMap.put(NONE_ONLY, tempStyles);
    }

    /**
     * True when the argument is a key of allowedStylesMap, that is, one of the five allowed-styles
     * codes 0 to 4.
     */
    private static boolean contains(final int style)
    {
        return allowedStylesMap.keySet().contains(style);
    }

    /**
     * Delegates with alpha 1.0, giving a fully opaque colour.
     */
    public HGMeshColor(double red, double green, double blue, final int allowedStyles) {
    	this(red, green, blue, 1.0, allowedStyles);
    }


    /**
     * Always starts in COLOR style and stores the components as given.
     */
    public HGMeshColor(double red, double green, double blue, double alpha, final int allowedStyles) {
        fRed = red;
        fGreen = green;
        fBlue = blue;
        this.alpha = alpha;
        fStyle = COLOR;
        this.fAllowedStyles = allowedStyles;
    }

    /**
     * A style-only instance leaves red, green and blue at 0.0 and sets alpha to 1.0, the same
     * default as the RGB-only constructor.
     */
    public HGMeshColor(int style, int allowedStyles) {
        fStyle = style;
        this.fAllowedStyles = allowedStyles;
        alpha = 1.0;
    }

    /**
     * Copies every field, including the fixed allowed-styles code. A null argument is rejected
     * with IllegalArgumentException.
     */
    public HGMeshColor(HGMeshColor color) {
        if(color == null) throw new IllegalArgumentException("Argument meshColor must not be null.");
        this.fAllowedStyles = color.fAllowedStyles;
        this.fStyle = color.fStyle;
        this.fRed = color.fRed;
        this.fGreen = color.fGreen;
        this.fBlue = color.fBlue;
        this.alpha = color.alpha;
    }

    /**
     * Checks red, green, blue and alpha in that order and throws on the first one out of range.
     * For example, green at 1.2 throws even when blue is also out of range.
     */
    private void validateComponents(double red, double green, double blue, double alpha) {
        if(!validRange.containsDouble(red)) {
            throw new IllegalArgumentException("red is out of valid range [0,1]: " + red);
        }
        if(!validRange.containsDouble(green)) {
            throw new IllegalArgumentException("green is out of valid range [0,1]: " + green);
        }
        if(!validRange.containsDouble(blue)) {
            throw new IllegalArgumentException("blue is out of valid range [0,1]: " + blue);
        }
        if(!validRange.containsDouble(alpha)) {
            throw new IllegalArgumentException("alpha is out of valid range [0,1]: " + alpha);
        }
    }

    /**
     * Returns null for a null colour. A styled colour becomes a style-only instance by looking its
     * name up in styleMap; otherwise the first three float components and the alpha become an RGB
     * instance.
     */
    public static HGMeshColor valueOf(StyledColor color, final int allowedStyles) {
        if (color == null) {
            return null;
        }

        final String currentStyle = color.getStyleName();

        // Both checks run only with assertions on. With them off, a styled colour whose name is
        // missing from styleMap fails with NullPointerException when the lookup result is unboxed.
        assert allowedStylesMap.keySet().contains(allowedStyles);
        assert styleMap.keySet().contains(currentStyle);

        if (color.isStyle()) {
            return new HGMeshColor(((Integer)styleMap.get(currentStyle)).intValue(), allowedStyles);
        }

        // SOLID COLOR
        final float[] colorComponents = color.getColorComponents(null);

        return new HGMeshColor(colorComponents[0], colorComponents[1], colorComponents[2],
        					   color.getAlpha(), allowedStyles);
    }

    /**
     * Maps fStyle back to its name and fAllowedStyles to its name list. It then builds an RGB
     * StyledColor for COLOR and a named one otherwise; the name lookup runs even for COLOR but is
     * used only in the else branch.
     */
    public StyledColor colorValue() {
        final String style = (String) styleMap.inverseBidiMap().get(fStyle);
        final List<String> allowedStyles = allowedStylesMap.get(fAllowedStyles);
        if(fStyle == COLOR) {
            return new StyledColor(fRed, fGreen, fBlue, alpha, allowedStyles);
        } else {
            return new StyledColor(style, allowedStyles);
        }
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

    public int getStyle() {
        return fStyle;
    }

    private synchronized double[] getComponents() {
        return new double[] { fRed, fGreen, fBlue, alpha};
    }

    public void setStyle(int style) {
        fStyle = style;
    }

    public int getAllowedStyles() {
        return fAllowedStyles;
    }

    /**
     * Compares the style first. Colours in any named style are equal whatever their components, so
     * two FLAT instances with different red values are equal. The allowed-styles code is not
     * compared.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HGMeshColor)) {
            return false;
        }
        final HGMeshColor color = (HGMeshColor) obj;
        return color.getStyle() == getStyle() &&
            (getStyle() != COLOR ||
             (color.fRed == fRed && color.fGreen == fGreen && color.fBlue == fBlue && color.alpha == alpha));
    }

    /**
     * Returns null for null input or for any named style. Each component is scaled by 255,
     * truncated, then clamped: red 0.5 gives 127, and 1.2 gives 306, which is clamped to 255.
     */
    public static final Color getColor(final HGMeshColor mColor) {
        Color color = null;

        if (mColor != null && mColor.getStyle() == HGMeshColor.COLOR) {
            int red = (int)(mColor.getRed() * 255);
            int green = (int)(mColor.getGreen() * 255);
            int blue = (int)(mColor.getBlue() * 255);
            int alpha = (int)(mColor.getAlpha() * 255);
            if (red < 0)
            {
                red = 0;
            }
            else if (red > 255)
            {
                red = 255;
            }

            if (green < 0)
            {
                green = 0;
            }
            else if (green > 255)
            {
                green = 255;
            }

            if (blue < 0)
            {
                blue = 0;
            }
            else if (blue > 255)
            {
                blue = 255;
            }

            if (alpha < 0)
            {
                alpha = 0;
            }
            else if (alpha > 255)
            {
                alpha = 255;
            }

            color = new Color(red, green, blue, alpha);
        }

        return color;
    }

    /**
     * Prints the style name and allowed-style names from the static tables. An allowed-styles code
     * outside 0–4 makes the map lookup return null, and the following toString call then throws.
     */
    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(this);

        builder.append("style", styleMap.inverseBidiMap().get(fStyle));
        builder.append("allowedStyles", allowedStylesMap.get(fAllowedStyles).toString());
        builder.append("red", fRed).append("green", fGreen).append("blue", fBlue).append("alpha", alpha);

        return builder.toString();
    }
}
