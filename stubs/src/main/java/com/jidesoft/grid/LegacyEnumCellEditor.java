/* Stand-in for JIDE's closed grid library (not available): the enum cell editor of the older
   API. Only the members the parts call. */
package com.jidesoft.grid;

import com.jidesoft.converter.EnumConverter;

public class LegacyEnumCellEditor extends EnumCellEditor {

    public LegacyEnumCellEditor(EnumConverter converter) {
        super(converter);
    }
}
