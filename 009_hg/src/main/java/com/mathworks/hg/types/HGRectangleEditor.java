/*
 * Formats an HGRectangle property value as bracketed text for a property editor that is not edited
 * at top level but can be expanded.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

import java.text.DecimalFormat;

public class HGRectangleEditor extends MWPropertyEditorSupport {

    /**
     * Shows at most three fraction digits and drops trailing zeros, so 2.0 prints as "2" and
     * 0.12345 as "0.123".
     */
    private static DecimalFormat sFmt = new DecimalFormat("#.###");

    public String getAsText() {
        HGRectangle pl = (HGRectangle) getValue();
        String pltext = null;

        if (pl != null) {
            // A default HGRectangle() prints as "[0 0 1 1]"; a null value leaves the text null.
            pltext = "[" + sFmt.format(pl.getX()) + " " + sFmt.format(pl.getY()) + " "
                + sFmt.format(pl.getWidth()) + " " + sFmt.format(pl.getHeight()) + "]";
        }

        return pltext;
    }

    public boolean isTopLevelEditable() {
        return false;
    }

    public boolean canExpand() {
        return true;
    }
}
