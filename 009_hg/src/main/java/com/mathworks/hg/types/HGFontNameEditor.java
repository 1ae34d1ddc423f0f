/*
 * Property editor that converts between text and HGFontName, showing a null value as empty text.
 */
package com.mathworks.hg.types;

import java.beans.PropertyEditorSupport;

/**
 * A custom property editor for HG fonts.
 */
public final class HGFontNameEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText() {
        Object value = getValue();

        if (value == null) {
            return "";
        }

        assert (value instanceof HGFontName) : "Value must be an instance of HGFontName: "
                + value;
        return ((HGFontName) value).getFontName();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        // Blank text makes the HGFontName constructor throw IllegalArgumentException, which
        // reaches the caller and leaves the value unchanged.
        setValue( new HGFontName( text ) );
    }
}
