/*
 * Formats an HGView value as "[azimuth elevation]" text for an expandable property editor.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

public class HGViewEditor extends MWPropertyEditorSupport {

    public String getAsText() {
        HGView pl = (HGView) getValue();
        String pltext = null;

        if (pl != null) {
            // Uses the values' default string conversion, with no rounding.
            pltext = "[" + pl.getAzimuth() + " " + pl.getElevation() + "]";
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
