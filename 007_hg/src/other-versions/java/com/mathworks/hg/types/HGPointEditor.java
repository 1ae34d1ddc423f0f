/*
 * Formats an HGPoint property value as the text [x y], or returns null when the value is null.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

import java.text.DecimalFormat;

public class HGPointEditor extends MWPropertyEditorSupport {
    private static DecimalFormat sFmt = new DecimalFormat("#.###");

    public HGPointEditor() {
    }

    @Override
    public String getAsText() {
        HGPoint pt = (HGPoint) getValue();
        String s = null;
        if (null != pt) {
            // The pattern #.### keeps at most three decimals and drops trailing zeros, so x
            // 1.23456 and y 2.0 give [1.235 2].
            s = "[" + sFmt.format(pt.getX()) + " " + sFmt.format(pt.getY()) + "]";
        }
        return s;
    }

    public boolean isTopLevelEditable() {
        return false;
    }

    public boolean canExpand() {
        return true;
    }
}
