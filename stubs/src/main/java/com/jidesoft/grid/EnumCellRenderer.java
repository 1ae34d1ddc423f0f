/* Stand-in for JIDE's closed grid library (not available): renders a value by the text its
   EnumConverter gives. Only the members the parts call. */
package com.jidesoft.grid;

import com.jidesoft.converter.EnumConverter;

import javax.swing.table.DefaultTableCellRenderer;

public class EnumCellRenderer extends DefaultTableCellRenderer {

    private final EnumConverter fConverter;

    public EnumCellRenderer(EnumConverter converter) {
        fConverter = converter;
    }

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : fConverter.toString(value, null));
    }
}
