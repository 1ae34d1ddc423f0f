package com.mathworks.hg.types;

import com.mathworks.util.CategoricalVariable;
import com.mathworks.util.StyledColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * HGStyledColor represents a special case of color which may have a string
 * representation. Note that while StyledColor is explicitly "one of" a color
 * or a style, HGStyledColor can be both. To determine which it is use
 * isStyle().
 */
public class HGStyledColor extends HGColor {

    protected String fStyleName;
    /**
     * Always a private copy of the list given to the constructor, so later changes to the caller's
     * list do not affect this object.
     */
    protected final List<String> fAllowedStyles;

    /**
     * fIsColor describes whether this representation of a color is a color rather than a style name.
     * A StyledColor can be either a color or a style.
     */
    protected boolean fIsColor;
    private static String sSpecifiedRGB = Resources.getBundle().getString("catvariable.rgb");

    /**
     * Constructor for HGStyledColor with a color Alpha component
     */
    public HGStyledColor(double r, double g, double b, double a, List<String> allowedStyles) {
        super(r, g, b, a);
        this.fStyleName = null;
        this.fIsColor = true;
        // Throws NullPointerException if allowedStyles is null. The style constructor checks for
        // null explicitly instead.
        this.fAllowedStyles = new ArrayList<String>(allowedStyles);
    }

    /**
     * Constructor for HGStyledColor with a color
     */
    public HGStyledColor(double r, double g, double b, List<String> allowedStyles) {
        this(r, g, b, 1.0, allowedStyles);
    }


    private double[] getComponents() {
        return new double[] { getRed(), getGreen(), getBlue(), getAlpha() };
    }

    /**
     * Constructor for HGStyledColor
     * @param styleName :
     * @param allowedStyles :
     */
    public HGStyledColor(String styleName, List<String> allowedStyles) {
        // RGB is zeroed because a style instance carries no meaningful color. equals still
        // compares these zeros through super.
        super(0, 0, 0);
        
        if (allowedStyles == null) {
            throw new IllegalArgumentException("Argument allowedStyles must not be null.");
        }

        // Only checked when assertions are enabled. Otherwise a style outside the list is stored
        // as given.
        assert allowedStyles.contains(styleName) : "styleName is not an allowed style: " + styleName;

        this.fStyleName = styleName;

        this.fIsColor = false;

        fAllowedStyles = new ArrayList<String>(allowedStyles);
    }

    /**
     * Returns a new instance of HGStyledColor
     * @param r
     * @param g
     * @param b
     * @param alpha
     * @param allowedStyles
     * @return  a new instance of HGStyledColor
     */
    private static HGStyledColor newInstance(double r, double g, double b, double alpha, String[] allowedStyles) {
        assert allowedStyles != null : "Argument allowedStyles must not be null";

        ArrayList<String> asList = new ArrayList<String>(allowedStyles.length);
        Collections.addAll(asList, allowedStyles);

        return new HGStyledColor(r, g, b, alpha, asList);
    }

    /**
     * Returns a new instance of HGStyledColor
     * @param style
     * @param allowedStyles
     * @return  a new instance of HGStyledColor
     */
    private static HGStyledColor newInstance(String style, String[] allowedStyles) {
        assert style != null : "Argument style must not be null";
        assert allowedStyles != null : "Argument allowedStyles must not be null";

        ArrayList<String> asList = new ArrayList<String>(allowedStyles.length);
        Collections.addAll(asList, allowedStyles);

        return new HGStyledColor(style, asList);
    }

    /**
     * Returns the categorical variable wrapper object for the style name.
     * @return  the categorical variable wrapper object for the style name
     */
    public CategoricalVariable<Integer> getStyleCategory() {
        // Keys are positions in fAllowedStyles, not Style int values, and -1 is the explicit-RGB
        // entry. For ["none","flat"] the map is {0:"none", 1:"flat", -1:rgb}.
        Map<Integer, String> map = new HashMap<Integer, String>();

        for (int i = 0; i < fAllowedStyles.size(); i++) {
            map.put(i, fAllowedStyles.get(i));
        }
        map.put(-1, sSpecifiedRGB);

        CategoricalVariable<Integer> style = new CategoricalVariable<Integer>(map, null);

        if (fStyleName == null) {
            style.setValue(-1);
        } else {
            int value = style.findValueByLabel(fStyleName);
            style.setValue(value);
        }

        return style;
    }

    /**
     * Sets the style name
     * @param value 
     */
    public void setStyleCategory(CategoricalVariable<Integer> value) {
        assert fAllowedStyles != null;

        // Ensure that the labels of the variable are actually the allowed styles.
        for (String fAllowedStyle : fAllowedStyles) {
            // The check only runs with assertions on, and it only requires that every allowed
            // style appears among the categories. Extra categories are accepted.
            assert value.getCategories().values().contains(fAllowedStyle);
        }

        fStyleName = value.getLabel();
        // A null label or the RGB label means the value is a color. Any other label is stored as
        // the style name.
        fIsColor = (fStyleName == null) || sSpecifiedRGB.equals(fStyleName);
        if (fIsColor) {
            fStyleName = null;
        }
    }

    /**
     * Gets the allowed styles
     * @return The allowed styles.
     */
    public List<String> getAllowedStyles() {
        return Collections.unmodifiableList(fAllowedStyles);
    }


    /**
     * Gets the full style name corresponding to the abbreviation.
     *
     * @param shortStyle A partial abbreviation for an allowed style.
     * @return The full style name, or null if the abbreviation did not match any allowed style.
     */
    public String getFullStyleName(String shortStyle) {
        // Null, empty or whitespace-only input returns null. Otherwise the first allowed style
        // whose name starts with the input, ignoring case, wins. For example, "f" gives "flat"
        // when it is listed before any other style starting with f.
        if (StringUtils.isBlank(shortStyle)) {
            return null;
        }

        for (String aStyle : fAllowedStyles) {
            if (aStyle.toLowerCase().startsWith(shortStyle.toLowerCase())) {
                return aStyle;
            }
        }

        return null;
    }

    /**
     * Get whether an abbreviated style name matches one of the allowed styles.
     *
     * @param shortStyle The abbreviated style name.
     * @return true if shortStyle matches an allowed style name, false otherwise.
     */
    public boolean isStyleAllowed(String shortStyle) {
        return (getFullStyleName(shortStyle) != null);
    }

    /**
     * gets a matlab rgb array for this HGColor.
     * @return matlab rgb array for this HGColor
     */
    public double[] getMatlabRGB() {
        // The stored components are already in 0..1 and are returned unscaled.
        return new double[] { getRed(), getGreen(), getBlue() };
    }

    /**
     * isStyle describes whether or not this representation of a color has a style name. Note that there is no
     * distinction as to this being specified or not.
     * @return a boolean indicating whether or not this representation of a color has a style name.
     */
    public boolean isStyle() {
        return !fIsColor;
    }

    /**
     * isColor describes whether or not this representation of a color has a style name. Note that there is no
     * distinction as to this being specified or not.
     * @return a boolean indicating whether or not this representation of a color does not have a style name.
     */
    public boolean isColor() {
        return fIsColor;
    }

    /**
     * Gets the style name
     * @return  the style name
     */
    public String getStyleName() {
        return fStyleName;
    }

    /**
     * Are these HGStyledColors equal
     * @param o
     * @return  true if the objects are equal, false if not
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof HGStyledColor)) {
            return false;
        }

        if (this.fIsColor != (((HGStyledColor) o).isColor())) {
            return false;
        }

        if ((this.fStyleName == null) && (((HGStyledColor) o).getStyleName() != null)) {
            return false;
        }

        if ((this.fStyleName != null) && (((HGStyledColor) o).getStyleName() == null)) {
            return false;
        }

        // Equal only if the style name, color flag and allowed-style list all match. The color
        // components are then compared by super.
        if (this.fStyleName != null && !this.fStyleName.equals(((HGStyledColor) o).getStyleName())) {
            return false;
        }

        if ((this.fAllowedStyles == null) && (((HGStyledColor) o).getAllowedStyles() != null)) {
            return false;
        }

        if ((this.fAllowedStyles != null) && (((HGStyledColor) o).getAllowedStyles() == null)) {
            return false;
        }

        if (this.fAllowedStyles != null && !this.fAllowedStyles.equals(((HGStyledColor) o).getAllowedStyles())) {
            return false;
        }

        return super.equals(o);
    }

    /**
     * Standard hashcode implementation
     * @return  the hashcode
     */
    public int hashCode() {
        // The style name and fIsColor are not hashed. This stays consistent with equals, because
        // equal objects still produce equal hashes.
        return new HashCodeBuilder(17, 37).append(super.hashCode()).append(fAllowedStyles).toHashCode();
    }

    /**
     * Return the corresponding HGStyledColor for the specified StyledColor.
     * 
     * @param styledColor to convert to an HGStyledColor.
     * @return the corresponding HGStyledColor.
     */
    static public HGStyledColor valueOf(StyledColor styledColor) {
        if (styledColor == null) {
            return null;
        }

        if (styledColor.isStyle()) {
            return new HGStyledColor(styledColor.getStyleName(), styledColor.getAllowedStyles());
        }
        // StyledColor channels are divided by 255 here. For example, 255 becomes 1.0. colorValue
        // passes them back unscaled.
        return new HGStyledColor((styledColor.getRed() / 255.0), styledColor.getGreen() / 255.0,
                styledColor.getBlue() / 255.0, styledColor.getAlpha() / 255.0, styledColor.getAllowedStyles());
    }

    /**
     * Return the corresponding StyledColor for this HGStyledColor.
     *
     * @return the corresponding StyledColor.
     */
    public StyledColor colorValue() {

        if (isColor()) {
            return new StyledColor(getRed(), getGreen(), getBlue(), getAlpha(), getAllowedStyles());
        }

        return new StyledColor(getStyleName(), getAllowedStyles());
    }
}
