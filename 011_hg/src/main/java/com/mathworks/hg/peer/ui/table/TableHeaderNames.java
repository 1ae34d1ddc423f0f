package com.mathworks.hg.peer.ui.table;

import java.util.Vector;

/**
 * class to keep the column names drawn in table header (or row names).
 * Note the case-insensitive 'numbered'
 */
public class TableHeaderNames {

    public static final String NUMBERED = "numbered";
    // fHeaderNames Vector keeps all the column headers for JTable (or the TableModel)
    private Vector<Object> fHeaderNames;
    // flag telling whether the current header configuration is numbered, in which case
    // names are generated from the index instead of being stored.
    private boolean fIsNumbered = false;

    public TableHeaderNames() {
        fHeaderNames = null;
    }

    public TableHeaderNames(Object[] newNames) {
        this();
        setNames(newNames);
    }

    /**
     * Setting names always clears the old ones first; null or empty input leaves no names stored.
     */
    public void setNames(Object[] newNames) {
        // 'numbered' specified
        if (isNumbered(newNames)) {
            if ((fHeaderNames != null)) {
                fHeaderNames.removeAllElements();
                fHeaderNames = null;
            }
            fIsNumbered = true;

        } else { // specified column or row names
            fIsNumbered = false;
            if (fHeaderNames != null) {
                fHeaderNames = null;
            }

            if (newNames == null || newNames.length <= 0) {
                return;
            }

            fHeaderNames = new Vector<Object>();
            // update each element in the column header array
            for (Object name : newNames) {
                fHeaderNames.add(name);
            }

            // if newNames[0] is empty string, replace it with a single space.
            if ("".equals(newNames[0])) {
                fHeaderNames.removeElementAt(0);
                fHeaderNames.add(0, " ");
            }
        }
    }

    // number of stored names, 0 if none are stored.
    public int getNameCount() {
        return (fHeaderNames != null) ? fHeaderNames.size() : 0;
    }

    /**
     * Numbered mode yields a name for any index, while stored names yield "" past the end; a
     * negative index throws.
     */
    public String getHeaderName(int columnIndex) {
        if (columnIndex < 0) {
            throw new IllegalArgumentException("Cannot get the name of a negative header index.");
        }

        if (fIsNumbered) {
            return getNumberedHeaderName(columnIndex);
        } else {
            if (columnIndex >= getNameCount()) {
                return "";
            } else {
                return fHeaderNames.elementAt(columnIndex).toString();
            }
        }
    }

    /**
     * the return value will be used to calculate proper row headerwidth in RowHeader component.
     *
     * @return the maximum length of all the row header names.
     */
    public int getMaxCharLength() {
        // In numbered mode nothing is stored, so this returns 0.
        int maxLength = 0;
        int currLength;
        for (int row = 0; row < getNameCount(); row++) {
            currLength = getHeaderName(row).length();
            maxLength = maxLength < currLength ? currLength : maxLength;
        }

        return maxLength;
    }

    // static function to check whether input data represents 'numbered' or not.
    public static boolean isNumbered(Object[] objs) {
        if (objs == null) {
            return false;
        }
        // numbered only when the single given name is 'numbered' (case-insensitive).
        return ((objs.length == 1) && (objs[0] instanceof String)
                && "numbered".equalsIgnoreCase((String) objs[0]));
    }

    /**
     * return the one-based row number as a string.
     *
     * @param row row index from 0 to N.
     * @return String representation of index+1. (if index = 0, it returns "1", etc)
     */
    private String getNumberedHeaderName(int row) {
        return Integer.valueOf(row + 1).toString();
    }
}
