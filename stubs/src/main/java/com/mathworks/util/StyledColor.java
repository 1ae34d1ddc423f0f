/* Stand-in for the maker's utility library class (not available): a color that is either an
   RGB color or a named style from a list of allowed styles. Only the members the parts call. */
package com.mathworks.util;

import java.awt.Color;
import java.util.List;

public class StyledColor extends Color {

    private final String fStyleName;
    private final List<String> fAllowedStyles;

    /** An RGB color; the components are in the range 0..1. */
    public StyledColor(double r, double g, double b, double a, List<String> allowedStyles) {
        super((float) r, (float) g, (float) b, (float) a);
        fStyleName = null;
        fAllowedStyles = allowedStyles;
    }

    /** A named style. */
    public StyledColor(String styleName, List<String> allowedStyles) {
        super(0, 0, 0);
        fStyleName = styleName;
        fAllowedStyles = allowedStyles;
    }

    public boolean isStyle() {
        return fStyleName != null;
    }

    public String getStyleName() {
        return fStyleName;
    }

    public List<String> getAllowedStyles() {
        return fAllowedStyles;
    }
}
