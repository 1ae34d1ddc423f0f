/*
 * Edits an HGAlpha property as text by delegating to HGAlpha's string conversion methods, and
 * paints no value itself.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

public class HGAlphaEditor extends MWPropertyEditorSupport {

    public HGAlphaEditor() {
        super();
    }

    public boolean isPaintable() {
        return false;
    }

    public void setAsText(String text) {
        Object value = getValue();
        // Text is ignored when the value is not an HGAlpha; the same object is changed in place
        // and then set back.
        if (value instanceof HGAlpha) {
            HGAlpha alpha = (HGAlpha) getValue();
            alpha.setValueAndStyleAsString(text);
            setValue(alpha);
        }
    }
    
    public String getAsText() {
        Object value = getValue();
        String ret = null;
        if (value instanceof HGAlpha) {
            ret = ((HGAlpha) value).getValueAndStyleAsString();
        }
        return ret;
    }
}
