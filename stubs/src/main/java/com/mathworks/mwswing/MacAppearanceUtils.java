/* Stand-in for the maker's Swing library class (not available): Mac control sizes. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JComponent;

public final class MacAppearanceUtils {

    private MacAppearanceUtils() {
    }

    /** The Aqua control sizes, set through the "JComponent.sizeVariant" client property. */
    public enum SizeVariant {
        MINI("mini"), SMALL("small"), REGULAR("regular");

        private final String fName;

        SizeVariant(String name) {
            fName = name;
        }

        public void apply(JComponent c) {
            c.putClientProperty("JComponent.sizeVariant", fName);
        }
    }
}
