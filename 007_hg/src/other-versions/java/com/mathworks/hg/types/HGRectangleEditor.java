/*
 * Formats an HGRectangle property value as [x y width height], or returns null when no value is
 * set.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

import java.text.DecimalFormat;

public class HGRectangleEditor extends MWPropertyEditorSupport {

    private static DecimalFormat sFmt = new DecimalFormat("#.###");

    public HGRectangleEditor() {
    }

    @Override
    public String getAsText() {
        HGRectangle pt = (HGRectangle) getValue();
        String s = null;
        if (null != pt) {
            // Each number goes through #.### formatting, so the default rectangle shows as [0 0 1
            // 1] and a width of 2.5 stays 2.5.
            s = "[" + sFmt.format(pt.getX()) + " " + sFmt.format(pt.getY()) + " "
                    + sFmt.format(pt.getWidth()) + " " + sFmt.format(pt.getHeight()) + "]";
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
