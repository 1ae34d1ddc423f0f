/*
 * Holds a color value that is either RGBA components from HGColor or a named style from a list of
 * allowed styles, with fIsColor selecting which. The allowed list is copied at construction and
 * only read afterwards in this class. getStyleCategory and setStyleCategory expose the style as an
 * indexed category in which an empty label means plain color. valueOf and colorValue convert to
 * and from StyledColor. Equality covers the mode, the style name, the allowed list and the
 * inherited components.
 */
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
 * HGStyledColor is either a color (double[]{R,G,B,A}) or a style (String).
 * For both a color or a style the possible values are available; for a color
 * the range is from 0.0 to 1.0 for each of the components of RGBA.
 */
public class HGStyledColor extends HGColor {

    protected String fStyleName = null;
    protected final List<String> fAllowedStyles;
    protected boolean fIsColor = true;

    public HGStyledColor(double red, double green, double blue, double alpha, List<String> allowedStyles)
    {
        super(red, green, blue, alpha);
        // A null allowedStyles list makes the ArrayList copy throw NullPointerException.
        fAllowedStyles = new ArrayList<String>(allowedStyles);
    }

    public HGStyledColor(double red, double green, double blue, List<String> allowedStyles)
    {
        this(red, green, blue, 1.0, allowedStyles);
    }

    private double[] getComponents() {
        double[] components = {getRed(), getGreen(), getBlue(), getAlpha()};
        return components;
    }

    public HGStyledColor(String style, List<String> allowedStyles)
    {
        // A style still carries black components, so the inherited color accessors return black.
        super(0.0, 0.0, 0.0);//black
        if(allowedStyles == null) {
            throw new IllegalArgumentException("Argument allowedStyles must not be null.");
        }
        // The membership check runs only with assertions enabled.
        assert(allowedStyles.contains(style)) : "styleName is not an allowed style: " + style;
        fStyleName = style;
        fIsColor = false;
        fAllowedStyles = new ArrayList<String>(allowedStyles);
    }

    private static HGStyledColor newInstance(double red, double green, double blue, double alpha, String[] allowedStyles)
    {
        assert(allowedStyles!=null) : "Argument allowedStyles must not be null";
        // Copies the array into a list for the list-based constructors.
        List<String> aS = new ArrayList<String>(allowedStyles.length);
        Collections.addAll(aS, allowedStyles);
        return new HGStyledColor(red, green, blue, alpha, aS);
    }

    private static HGStyledColor newInstance(String style, String[] allowedStyles)
    {
        assert(style!=null) : "Argument style must not be null";
        assert(allowedStyles!=null) : "Argument allowedStyles must not be null";
        List<String> aS = new ArrayList<String>(allowedStyles.length);
        Collections.addAll(aS, allowedStyles);
        return new HGStyledColor(style, aS);
    }

    public CategoricalVariable<Integer> getStyleCategory() {
        Map<Integer,String> categories = new HashMap<Integer,String>();
        // Example: allowed styles flat and interp give categories 0 for flat, 1 for interp and -1
        // for an empty label. The style interp selects 1, and a plain color selects -1.
        for(int i = 0; i < fAllowedStyles.size(); i++) {
            categories.put(i, fAllowedStyles.get(i));
        }
        categories.put(-1, ""); //$NON-NLS-1$
        CategoricalVariable<Integer> categoricalVariable = new CategoricalVariable<Integer>(categories, null);
        if(fStyleName == null) {
            categoricalVariable.setValue(-1);
        }
        else {
            categoricalVariable.setValue(categoricalVariable.findValueByLabel(fStyleName));
        }
        return categoricalVariable;
    }
    public void setStyleCategory(CategoricalVariable<Integer> val) {
        assert(fAllowedStyles != null);
        for(String style : fAllowedStyles) {
            assert(val.getCategories().values().contains(style));
        }
        // An empty or null label switches back to color mode and clears the style name. The color
        // components themselves are left as they were.
        fStyleName = val.getLabel();
        fIsColor = (fStyleName == null) || "".equals(fStyleName); //$NON-NLS-1$
        if(fIsColor) {
            fStyleName = null;
        }
    }

    public List<String> getAllowedStyles() {
        return Collections.unmodifiableList(fAllowedStyles);
    }

    public String getFullStyleName(String style) {
        String fullStyle = null;
        // Blank input matches nothing and yields null.
        if(StringUtils.isBlank(style)) {
            return fullStyle;
        }
        for(String s : fAllowedStyles) {
            // Matching is a case-insensitive prefix test in list order, so with flat and interp
            // the input IN gives interp.
            if(s.toLowerCase().startsWith(style.toLowerCase())) {
                // Return the first match for this prefix.
                fullStyle = s;
                break;
            }
        }
        return fullStyle;
    }
    public boolean isStyleAllowed(String style) {
        // Any prefix of an allowed style, in any case, counts as allowed.
        return getFullStyleName(style) != null;
    }

    public double[] getMatlabRGB() {
        // The stored components are already in 0..1 and are returned unscaled.
        double[] rgb = {getRed(), getGreen(), getBlue()};
        return rgb;
    }

    public boolean isStyle() {
        return !fIsColor;
    }

    public boolean isColor() {
        return fIsColor;
    }

    public String getStyleName() {
        return fStyleName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) {
            return true;
        }
        boolean same = true;
        // Each check runs only if the earlier ones passed, so the first difference found decides
        // the result.
        if(!(obj instanceof HGStyledColor)) {
            same = false;
        }
        else if(this.fIsColor != ((HGStyledColor)obj).isColor()) {
            same = false;
        }
        else if(this.fStyleName == null && ((HGStyledColor)obj).getStyleName() != null) {
            same = false;
        }
        else if(this.fStyleName != null && ((HGStyledColor)obj).getStyleName() == null) {
            same = false;
        }
        else if(this.fStyleName != null && !this.fStyleName.equals(((HGStyledColor)obj).getStyleName())) {
            same = false;
        }
        else if(this.fAllowedStyles == null && ((HGStyledColor)obj).getAllowedStyles() != null) {
            same = false;
        }
        else if(this.fAllowedStyles != null && ((HGStyledColor)obj).getAllowedStyles() == null){
            same = false;
        }
        else if(this.fAllowedStyles != null && !this.fAllowedStyles.equals(((HGStyledColor)obj).getAllowedStyles())){
            same = false;
        }
        // If all fields equal, compare the color components
        if(same)
        {
            // Component comparison is left to HGColor, so two styles with the same name are also
            // compared on their placeholder components.
            same = super.equals(obj);
        }

        return same;
    }

    @Override
    public int hashCode() {
        // Combines the inherited hash with the allowed list.
        return new HashCodeBuilder(17,37).
            append(super.hashCode()).
            append(fAllowedStyles).
            toHashCode();
    }

    public static HGStyledColor valueOf(StyledColor styledColor)
    {
        HGStyledColor color = null;
        // A null input gives a null result.
        if(styledColor == null) {
            //color is null
        } else if(styledColor.isStyle()) {
            color = new HGStyledColor(styledColor.getStyleName(), styledColor.getAllowedStyles());
        } else {
            // StyledColor components are divided by 255 to reach 0..1, so 255 becomes 1.0 and 128
            // about 0.502.
            color = new HGStyledColor(styledColor.getRed()/255d, styledColor.getGreen()/255d, styledColor.getBlue()/255d, styledColor.getAlpha()/255d, styledColor.getAllowedStyles());
        }
        return color;
    }

    public StyledColor colorValue()
    {
        StyledColor styledColor;
        if(this.isColor()) {
            // The stored components are passed as they are.
            styledColor = new StyledColor(this.getRed(), this.getGreen(), this.getBlue(), this.getAlpha(), this.getAllowedStyles());
        }
        else {
            styledColor = new StyledColor(this.getStyleName(), this.getAllowedStyles());
        }
        return styledColor;
    }

}
