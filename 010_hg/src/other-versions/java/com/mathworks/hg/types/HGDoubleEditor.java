/*
 * Converts HGDouble property values to and from text for a bean editor. A null value shows as
 * empty text, and text is parsed as a double, so "2.5" becomes HGDouble(2.5).
 */
package com.mathworks.hg.types;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang.StringUtils;

public class HGDoubleEditor extends PropertyEditorSupport {

	public HGDoubleEditor() {
	}

	@Override
	public String getAsText() {
		Object value = getValue();
		String result = "";
		if (value == null) {
			return result;
		}
		assert(value instanceof HGDouble) : "Value must be an instance of HGDouble: " + value;
		result = Double.toString(((HGDouble)value).getValue());
		return result;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		if (StringUtils.isBlank(text)) {
			// Reject blank text
			throw new IllegalArgumentException("This string is not parsable to Double: " + text); //$NON-NLS-1$
		}
		// Non-numeric text throws NumberFormatException, which is a kind of
		// IllegalArgumentException.
		double value = Double.valueOf(text);
		setValue(new HGDouble(value));
	}
}
