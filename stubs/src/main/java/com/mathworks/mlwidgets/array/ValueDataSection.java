/* Stand-in for the maker's block of array values (not available): it keeps a rectangle of values. Only the members the parts call. */
package com.mathworks.mlwidgets.array;

public class ValueDataSection {

    private final Object[][] fValues;

    public ValueDataSection(Object[][] values) {
        fValues = values;
    }

    public Object getValueAt(int row, int column) {
        return fValues[row][column];
    }
}
