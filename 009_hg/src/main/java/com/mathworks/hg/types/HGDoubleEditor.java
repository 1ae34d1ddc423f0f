/*
 * Property editor that converts between text and an HGDouble value: getAsText prints the wrapped
 * double with Double.toString, and setAsText wraps the parsed text in a new HGDouble.
 */
package com.mathworks.hg.types;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang.StringUtils;

/**
 * A custom property editor for HG properties that expect a single floating point
 * value.
 */
public class HGDoubleEditor
    extends PropertyEditorSupport
{

    ///////////////////////
    // Overridden Methods
    ///////////////////////
    @Override
    public String getAsText() {
        Object value = getValue();
        assert (value instanceof HGDouble) : "Value must be an instance of HGDouble: "
                + value;
        return Double.toString(((HGDouble) value).getValue());
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // Blank text is rejected here, while other unparsable text makes Double.valueOf throw
        // NumberFormatException, itself an IllegalArgumentException.
        if (StringUtils.isBlank(text)) {
            throw new IllegalArgumentException(
                "This string is not parsable to Double: " + text);
        }
        setValue(new HGDouble(Double.valueOf(text)));
    }
}
