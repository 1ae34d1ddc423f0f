package com.mathworks.hg.types;

import com.mathworks.beans.editors.MWPropertyEditorSupport;

public class HGAlphaEditor extends MWPropertyEditorSupport {

    /**
     * This editor does not paint its value.
     * 
     * @return false
     * @see MWPropertyEditorSupport#isPaintable
     */
    public boolean isPaintable() {
        return false;
    }


    /**
     * Sets the alpha style or value from the text
     * 
     * @see MWPropertyEditorSupport#setAsText
     */
    public void setAsText(String text) {
        // get the object
        Object handle = getValue();

        if( handle instanceof HGAlpha ) {
            // The same HGAlpha is changed in place and then passed back to setValue to fire the
            // change.
            HGAlpha hgAlpha = (HGAlpha)handle;
            hgAlpha.setValueAndStyleAsString(text);
            // Invalid text leaves the object unchanged, but setValue is still called.
            setValue(hgAlpha);
        }
    }

    /**
     * Gets the current selected text
     * 
     * @return the current text
     */
    public String getAsText() {
        String strValue = null;

        // Get the Value and Check to see what it is
        Object value = getValue();
        // A value that is not an HGAlpha, or is null, gives null text.
        if( value instanceof HGAlpha ) {

            // Get the Value
            HGAlpha hgAlpha = (HGAlpha)value;
            
            // Get the string
            strValue = hgAlpha.getValueAndStyleAsString();
            
        }

        return strValue;
    }
}
