/* Stand-in for the maker's host workspace model (the host is not here): a table of the host's
   variables (name, value, size, class); no host runs, so it holds none. Only the members the parts
   call. */
package com.mathworks.mlwidgets.workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MatlabWorkspaceModel extends AbstractTableModel {

    private static final int FIELD_NAME = 0;
    private static final int FIELD_VALUE = 1;
    private static final int FIELD_SIZE = 2;
    private static final int FIELD_CLASS = 3;
    private static final int FIELD_COUNT = 4;

    /** One Object[FIELD_COUNT] row per variable. */
    private final List<Object[]> fVariables = new ArrayList<Object[]>();

    public int NAME() {
        return FIELD_NAME;
    }

    public int VALUE() {
        return FIELD_VALUE;
    }

    public int SIZE() {
        return FIELD_SIZE;
    }

    public int CLASS() {
        return FIELD_CLASS;
    }

    public int getFieldCount() {
        return FIELD_COUNT;
    }

    /** Asks the host to report workspace changes. */
    public void registerInterests() {
        System.out.println("host: event registerInterests workspace");
    }

    public void unregisterInterests() {
        System.out.println("host: event unregisterInterests workspace");
    }

    public int getRowCount() {
        return fVariables.size();
    }

    public int getColumnCount() {
        return FIELD_COUNT;
    }

    public Object getValueAt(int row, int column) {
        return fVariables.get(row)[column];
    }

    public String getVariableName(int row) {
        return (String) fVariables.get(row)[FIELD_NAME];
    }
}
