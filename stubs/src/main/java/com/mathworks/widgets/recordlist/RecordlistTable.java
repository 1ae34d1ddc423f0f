/* Stand-in for the maker's widget library class (not available): a table of records; keeps, per preference key, which columns show first and their widths. Only the members the parts call. */
package com.mathworks.widgets.recordlist;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class RecordlistTable extends JTable {

    private static final Map<String, int[]> sShownColumns = new HashMap<String, int[]>();
    private static final Map<String, int[]> sShownColumnWidths = new HashMap<String, int[]>();

    public RecordlistTable(TableModel model) {
        super(model);
    }

    /** The fields shown at first by the tables of this key, of fieldCount fields in all. */
    public static void setInitialShownColumns(String prefKey, int[] columns, int fieldCount) {
        for (int column : columns) {
            if (column < 0 || column >= fieldCount) {
                throw new IllegalArgumentException("No field " + column + " of " + fieldCount);
            }
        }
        synchronized (sShownColumns) {
            sShownColumns.put(prefKey, columns.clone());
        }
    }

    public static int[] getInitialShownColumns(String prefKey) {
        synchronized (sShownColumns) {
            int[] columns = sShownColumns.get(prefKey);
            return columns == null ? null : columns.clone();
        }
    }

    /** The widths of the columns shown at first, in the same order. */
    public static void setInitialShownColumnWidths(String prefKey, int[] widths) {
        synchronized (sShownColumnWidths) {
            sShownColumnWidths.put(prefKey, widths.clone());
        }
    }
}
