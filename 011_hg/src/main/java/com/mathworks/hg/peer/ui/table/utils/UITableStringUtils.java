package com.mathworks.hg.peer.ui.table.utils;

import com.mathworks.widgets.spreadsheet.data.ComplexArray;

/**
 * This class enables custom display of table data.
 * Currently this class is used to return an empty cell for an empty 
 * ComplexArray.
 */
public class UITableStringUtils {
    
    public static String EMPTY_COMPLEX_ARRAY = "[]"; //$NON-NLS-1$;
    
        public static Object getDisplayValue(Object o) {
        Object displayValue = null;
        
        if (o instanceof ComplexArray) {    // treat Complex Array as special case
            // A ComplexArray whose text is "[]" shows as an empty string; the null check never
            // fails after instanceof.
            displayValue = (o != null && !EMPTY_COMPLEX_ARRAY.equals(o.toString())) ? o : ""; //$NON-NLS-1$;
        } else {
            // Other values, including null, pass through unchanged.
            displayValue = o;
        }
        
        return displayValue;
    }
}
