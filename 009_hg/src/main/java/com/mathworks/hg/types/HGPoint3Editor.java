/*
 * A property editor that shows an HGPoint3 value as bracketed, space-separated x, y and z text and
 * reports the property as expandable rather than editable at the top level.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

import java.text.DecimalFormat;

public class HGPoint3Editor extends MWPropertyEditorSupport {
    /**
     * The pattern #.### prints at most three decimals and drops trailing zeros, so 1.5 prints as
     * 1.5 and 2.0 prints as 2.
     */
    private static DecimalFormat sFmt = new DecimalFormat("#.###");

    public String getAsText() {
        HGPoint3 point = (HGPoint3)getValue();
        String retValue = null;
        // A null value yields null text.
        if (point != null) {
            retValue = "[" + sFmt.format(point.getX()) + " " + sFmt.format(point.getY()) + " " +
                       sFmt.format(point.getZ()) + "]";
        }
        return retValue;
    }
    public boolean isTopLevelEditable() {
        return false;
    }

    public boolean canExpand() {
        return true;
    }
}
