/*
 * Shows an HGView property value as [azimuth elevation], or returns null when no value is set.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

public class HGViewEditor extends MWPropertyEditorSupport {
    public HGViewEditor() {
    }

    @Override
    public String getAsText() {
        HGView view = (HGView) getValue();
        String s = null;
        if (null != view) {
            // The values use Java's default string conversion, without the rounding that the point
            // and rectangle editors apply.
            s = "[" + view.getAzimuth() + " " + view.getElevation() + "]";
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
