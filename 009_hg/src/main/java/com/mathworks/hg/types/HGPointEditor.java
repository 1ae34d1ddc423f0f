/*
 * A property editor that shows an HGPoint as "[x y]" text, with each coordinate rounded to at most
 * three decimals, and offers expansion instead of top-level editing.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

import java.text.DecimalFormat;

public class HGPointEditor extends MWPropertyEditorSupport {
    private static final DecimalFormat sFmt = new DecimalFormat("#.###");

    public String getAsText() {
        final HGPoint value = (HGPoint)getValue();
        if (value != null) {
            return "[" + sFmt.format(value.getX()) + " " + sFmt.format(value.getY()) + "]";
        }
        // A null value shows as empty brackets rather than null.
        return "[]";
    }

    public boolean isTopLevelEditable() {
        return false;
    }

    public boolean canExpand() {
        return true;
    }
}
