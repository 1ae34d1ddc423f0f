/*
 * Holds a mesh color that is either an explicit RGB color with an alpha or one of the style
 * keywords none, flat, interp, texturemap or auto, together with the set of styles it may take.
 * Instances come from raw components, from a style code, from a copy, or from a StyledColor
 * through valueOf, and colorValue turns them back into a StyledColor. Style and the three color
 * components sit in volatile fields that setters change in place, while alpha and the
 * allowed-style set are fixed once built. getStyleCategory and setStyleCategory expose the style
 * as an integer-keyed category for editors, and getColor turns a COLOR-style value into an AWT
 * Color.
 */
package com.mathworks.hg.types;

import com.mathworks.util.CategoricalVariable;
import com.mathworks.util.StyledColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.DoubleRange;

public class HGMeshColor {

    /**
     * Components are meant to lie in [0,1], but the setters and constructors store any double as
     * given; getColor clamps only after scaling.
     */
    private volatile double fRed;
    private volatile double fGreen;
    private volatile double fBlue;
    
    /**
     * Alpha has no setter, so it keeps the value given at construction or copied from another
     * instance.
     */
    private final double alpha;
    
    //Values of the style flag that can be set in a HGMeshColor, (Mesh Color)
    public static final int COLOR = -1; //Any color or r,g,b,a color.
    /**
     * These codes equal the fIntValue of the Style constants with the same names, so they can be
     * passed to setStyle and to the style-code constructor.
     */
    public static final int NONE = 0;
    public static final int FLAT = 1;
    public static final int INTERP = 2;
    public static final int TEXTUREMAP = 3;
    public static final int AUTO = 4;
    
    /**
     * Null when a code or label matched no Style; getStyle then reports -1000 and toString leaves
     * the style out.
     */
    private volatile Style fStyle;
    
    /**
     * Read from the enum so each constant always equals the index that AllowedStyles.byInt
     * resolves in the constructors.
     */
    public static final int NONE_FLAT_INTERP_TEXTURE = AllowedStyles.NONE_FLAT_INTERP_TEXTURE.getAllowedStyleIndex();
    public static final int NONE_AUTO = AllowedStyles.NONE_AUTO.getAllowedStyleIndex();
    public static final int NONE_AUTO_FLAT = AllowedStyles.NONE_AUTO_FLAT.getAllowedStyleIndex();
    public static final int NONE_FLAT_INTERP = AllowedStyles.NONE_FLAT_INTERP.getAllowedStyleIndex();
    public static final int NONE_ONLY = AllowedStyles.NONE_ONLY.getAllowedStyleIndex();
    
    //Allowed styles of a color
    private final AllowedStyles fAllowedStyles;

    /**
     * Named sets of styles; each carries an explicit index used by byInt and the int constants, so
     * the index, not the declaration order, identifies a set.
     */
    public enum AllowedStyles {
        
            // NONE_FLAT_INTERP_TEXTURE must be index == 0
            NONE_FLAT_INTERP_TEXTURE(0, new Style[] { Style.NONE, Style.FLAT, Style.INTERP, Style.TEXTUREMAP }),

            // NONE_AUTO must be index == 1
            NONE_AUTO(1, new Style[] { Style.NONE, Style.AUTO }),
            
            // NONE_AUTO_FLAT must be index == 2
            NONE_AUTO_FLAT(2, new Style[] { Style.NONE, Style.AUTO, Style.FLAT }),
            
            // NONE_FLAT_INTERP must be index == 3
            NONE_FLAT_INTERP(3, new Style[] { Style.NONE, Style.FLAT, Style.INTERP }),
        
            // NONE_ONLY must be index = 4
            NONE_ONLY(4, new Style[] { Style.NONE });
            
        private Style[] fAllowedStyles;
        private int fAllowedStyleIndex;
        
        private AllowedStyles(int allowedIndex, Style[] styles){
            fAllowedStyles = styles;
            fAllowedStyleIndex = allowedIndex;
        }
        
        /**
         * Linear search over every set; an index that no set carries, such as 5, returns null.
         */
        public static AllowedStyles byInt(int val) {
            for(AllowedStyles style : values()){
                if (style.fAllowedStyleIndex == val ) return style;
            }
            return null;
        }
        
        /**
         * Builds a new list of the style names in declaration order, e.g. NONE_AUTO gives [none,
         * auto].
         */
        public List<String> asList() {
            //Returns a list of allowed styles.
            List<String> l = new ArrayList<String>();
            for(Style style : fAllowedStyles) {
                l.add(style.fName);
            }
            return l;
        }
        
        /**
         * Returns the enum's own array, not a copy.
         */
        public Style[] getAllowedStyles (){
            return fAllowedStyles;
        }

        public int getAllowedStyleIndex() {
            return fAllowedStyleIndex;
        }
        
    }
    /**
     * Closed interval from 0 to 1 against which validateComponents checks each channel and alpha.
     */
    private static final DoubleRange validRange = new DoubleRange(0.,1.);

    /**
     * Each keyword has a lowercase name and an int code; COLOR has an empty name and code -1 and
     * marks an explicit RGB value rather than a keyword.
     */
    public enum Style {

        COLOR("", -1),
        NONE("none", 0),
        FLAT("flat", 1),
        INTERP("interp", 2),
        TEXTUREMAP("texturemap", 3),
        AUTO("auto", 4);
        final String fName;
        final int fIntValue;

        private Style(String name, int intValue) {
            fName = name;
            fIntValue = intValue;
        }

        @Override
        public String toString() {
            return fName;
        }

        /**
         * Boxed so the code can serve as a map key and as a category value.
         */
        public Integer intValue() {
            return Integer.valueOf(fIntValue);
        }

        /**
         * Matching ignores case, so "FLAT" finds FLAT; a null argument matches no name.
         */
        public static boolean contains(String s) {
            for (Style style : values()) {
                if (StringUtils.equalsIgnoreCase(s, style.toString())) {
                    return true;
                }
            }
            return false;
        }
        
        public static boolean contains(int value) {
            for (Style style : values()) {
                if (style.fIntValue == value) {
                    return true;
                }
            }
            return false;
        }
        
        public static Style byInt(int val){
            for(Style style : values()){
                if(style.fIntValue == val) return style;
            }
            
            return null;
        }
        
        /**
         * Unlike contains(String), this match is case-sensitive, so "Flat" returns null, as does a
         * null argument.
         */
        public static Style byName(String val){
            for(Style style : values()){
                if(style.fName.equals(val)) return style;
            }
            
            return null;
        }
    }

    /**
     * Creates a meshColor with the given allowed style set
     *
     * @param allowedIndex Index of All allowed styles, used for validation of
     * styles.
     */
    public HGMeshColor(double red, double green, double blue, int allowedIndex) {
        // Delegates with alpha 1, so the color is opaque.
        this(red, green, blue, 1, allowedIndex);
    }

    /**
     * Creates a meshColor with the given allowed style set
     *
     * @param allowedIndex Index of All allowed styles, used for validation of
     * styles.
     */
    public HGMeshColor(double red, double green, double blue, double alpha, int allowedIndex) {
        super();
        this.fRed = red;
        this.fGreen = green;
        this.fBlue = blue;
        this.alpha = alpha;
        // A color built from components always starts in COLOR style.
        fStyle = Style.COLOR;      
        // An index that no set carries leaves the allowed set null.
        fAllowedStyles = AllowedStyles.byInt(allowedIndex);
    }

    /**
     *
     * @param style Style of the color
     * @param allowedIndex Index of All allowed styles, used for validation of
     * styles.
     */
    public HGMeshColor(int style, int allowedIndex) {
        // An unknown style int leaves fStyle null, which getStyle reports as -1000. Alpha is 1.0,
        // as for the RGB-only constructor, so a later switch to COLOR gives an opaque color.
        super();
        fStyle = Style.byInt(style);
        fAllowedStyles = AllowedStyles.byInt(allowedIndex);
        this.alpha=1.0;
    }

    public HGMeshColor(HGMeshColor meshColor) {
        super();
        // A null source is rejected at once; otherwise every field, including style, alpha and
        // allowed set, is taken from it.
        if (meshColor == null) {
            throw new IllegalArgumentException("Argument meshColor must not be null.");
        }
        fAllowedStyles = meshColor.fAllowedStyles;
        fStyle = meshColor.fStyle;
        fRed = meshColor.fRed;
        fGreen = meshColor.fGreen;
        fBlue = meshColor.fBlue;
        this.alpha=meshColor.alpha;
    }
    
    /**
     * Checks red, green, blue, then alpha, and throws on the first one outside [0,1].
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
     *
     * @param col StyledColor color
     * @param allowedIndex Index of All allowed styles, used for validation of
     * styles.
     */
    public static HGMeshColor valueOf(StyledColor col, int allowedIndex) {
        // A null StyledColor gives null instead of an exception.
        if (col == null) {
            return null;
        }
        String meshColName = col.getStyleName();
        // These asserts only run when assertions are enabled; without them an unknown style name
        // makes Style.byName return null and the call on the next branch throws
        // NullPointerException.
        assert (AllowedStyles.byInt(allowedIndex) != null);
        if (col.isStyle()) {
            assert (Style.byName(meshColName) != null);
            // A keyword color keeps only its style code; the components stay 0 and alpha is 1.
            return new HGMeshColor(Style.byName(meshColName).intValue(), allowedIndex);
        } else {  
          float[] comps = col.getColorComponents(null);
          // The first three float components are taken as red, green and blue and widen to double.
          return new HGMeshColor (comps[0], comps[1], comps[2], col.getAlpha(), allowedIndex);
        }
    }

    /**
     *
     * @return StyledColor color
     */
    public StyledColor colorValue() {
        String styleName = null;
        if (fStyle != null) {
            // Looking the style up again by its code yields the same constant as fStyle; the name
            // stays null when no style is set.
            styleName = Style.byInt(fStyle.intValue()).fName;
        }
        List<String> allowedStyles = fAllowedStyles.asList();
        // Only COLOR passes components and alpha; a keyword or a null style yields a StyledColor
        // carrying just the name, null in the latter case, and the allowed names.
        if (Style.COLOR.equals(fStyle))
           return new StyledColor(fRed, fGreen, fBlue, alpha, allowedStyles);
        else
            return new StyledColor(styleName, allowedStyles);
    }

    /**
     * @return the fRed
     */
    public double getRed() {
        return fRed;
    }

    /**
     * @param fRed the fRed to set
     */
    public void setRed(double fRed) {
        this.fRed = fRed;
    }

    /**
     * @return the fGreen
     */
    public double getGreen() {
        return fGreen;
    }

    /**
     * @param fGreen the fGreen to set
     */
    public void setGreen(double fGreen) {
        this.fGreen = fGreen;
    }

    /**
     * @return the fBlue
     */
    public double getBlue() {
        return fBlue;
    }

    /**
     * @param fBlue the fBlue to set
     */
    public void setBlue(double fBlue) {
        this.fBlue = fBlue;
    }
    
    /**
     * @return the alpha channel
     */
    public double getAlpha(){
        return alpha;
    }
    

    /**
     *
     * @return CategoricalVariable providing style options and default style.
     */
    public CategoricalVariable<Integer> getStyleCategory() {
        // Maps each allowed style's code to its name, then adds -1 with an empty label so an
        // explicit color also has a category; e.g. NONE_AUTO gives {0: none, 4: auto, -1: empty}.
        Style[] styles = fAllowedStyles.getAllowedStyles();
        Map<Integer, String> mapLabels = new HashMap<Integer, String>();
        for (int i = 0; i < styles.length; ++i) {
            mapLabels.put(styles[i].intValue(), styles[i].toString());
        }
        mapLabels.put(Integer.valueOf(-1), "");
        CategoricalVariable<Integer> var = new CategoricalVariable<Integer>(mapLabels, null);
        // The value is set only when a style exists, so a null style leaves the category without
        // one.
        if (fStyle != null) {
            var.setValue(fStyle.intValue());
        }
        return var;
    }

    public void setStyleCategory(CategoricalVariable<Integer> var) {
        // Goes by the label rather than the code, and Style.byName is case-sensitive, so a label
        // that matches no name sets the style to null; an empty label selects COLOR.
        fStyle = Style.byName(var.getLabel());
    }

    public int getStyle() {
        // -1000 lies outside the real codes -1 to 4, so callers can tell a null style apart from
        // every real one.
        if (fStyle != null) {
            return fStyle.intValue().intValue();
        }
        return -1000;
    }

    public void setStyle(int val) {
        // An unknown code sets the style to null instead of throwing, and the allowed set is not
        // consulted.
        fStyle = Style.byInt(val);
    }

    Style getStyleEnum() {
        return fStyle;
    }

    private synchronized double[] getComponents() {
        return new double[]{fRed,fGreen,fBlue, alpha};
    }

    public List<String> getAllowedStyles() {
        // Wraps a newly built list, so callers cannot change the allowed names through it.
        return Collections.unmodifiableList(fAllowedStyles.asList());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HGMeshColor)) {
            return false;
        }
        HGMeshColor meshColor = (HGMeshColor) obj;
        // Styles must match; components and alpha count only when this value is COLOR, so two flat
        // colors with different stored RGB are equal, and two null styles are equal because both
        // report -1000.
        return ((meshColor.getStyle() == getStyle()) && ((getStyleEnum() != Style.COLOR) || ((meshColor.fRed == fRed) && (meshColor.fGreen == fGreen) && (meshColor.fBlue == fBlue) && (meshColor.alpha == alpha))));
    }
    
    /*
     *@return the Java Color type by HGMeshColor
     */
    public static java.awt.Color getColor(HGMeshColor meshColor) {
        Color c = null;
        // Returns null for a null argument or any keyword style.
        if ( meshColor != null && meshColor.getStyleEnum() == Style.COLOR) {
            // Each channel is scaled by 255, truncated, then clamped to 0..255; e.g. 0.5 gives 127
            // and 1.2 gives 306, which clamps to 255.
            int red = (int) (meshColor.getRed() * 255);
            int green = (int) (meshColor.getGreen() * 255);
            int blue = (int) (meshColor.getBlue() * 255);
            int alpha = (int) (meshColor.alpha * 255);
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
            c = new Color(red, green, blue, alpha);
        }
        return c;
    }

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this);
        // Style is appended only when set, while the allowed list, components and alpha always
        // appear.
        if (fStyle != null) {
            builder.append("style", fStyle.toString());
        }
      builder.append("allowedStyles", fAllowedStyles.asList().toString()).
      append("red", fRed).
      append("green", fGreen).
      append("blue", fBlue).
      append("alpha", alpha);
        return builder.toString();
    }
}
