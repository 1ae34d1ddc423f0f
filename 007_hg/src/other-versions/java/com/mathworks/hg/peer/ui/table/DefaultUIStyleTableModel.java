package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.AbstractStyleTableModel;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * This is the default table model for the uitable.
 * This model uses a single {@link CellStyle} for all cells of the table.
 * Row striping colors are applied to the rows in a round robin.
 *
 */
public class DefaultUIStyleTableModel extends AbstractStyleTableModel {
    /** The data */
    private Vector fDataVector = new Vector(0);

    /** The column names */
    private Vector fColumnNameVector = new Vector(0);

    /** The cell style */
    private CellStyle fCellStyle = new CellStyle();

    /** The row striping color */
    private List<Color> fRowStripingColors = new ArrayList<Color>();

    /** Flag to indicate that the table is editable */
    private boolean fIsTableEditable = false;

    /** List of columns editable */
    private List<Boolean> fEditableColumns = new ArrayList<Boolean>();

    /** Remember last assigned background color */
    private Color fLastBackground = fCellStyle.getBackground();

    /**
     * Default constructor.
     */
    public DefaultUIStyleTableModel() {
        super();
    }

    /**
     * This method creates a DefaultUIStyleTableModel w/t specified data and default column names
     *
     * @param data
     */
    public DefaultUIStyleTableModel(final Object[][] data) {
        this();
        this.setDataSource(data);
    }

    /**
     * This method creates a DefaultUIStyleTableModel w/ default data and specified column names
     *
     * @param columnNames
     */
    public DefaultUIStyleTableModel(final Object[] columnNames) {
        this();
        fColumnNameVector = convertToVector(columnNames);
        this.fireTableStructureChanged();
    }

    /**
     * This method creates a default table model w/ the specified {@code data} and {@code columnNames} in a
     * {@link Vector}
     *
     * @param data
     * @param columnNames
     */
    public DefaultUIStyleTableModel(final Vector data, final Vector columnNames) {
        this();
        fDataVector = data;
        fColumnNameVector = columnNames;
        this.fireTableStructureChanged();
    }

    /**
     * This method creates a default table model using the specified {@code data} and {@code columnNames} in a
     * {@code Object} array.
     *
     * @param data
     * @param columnNames
     */
    public DefaultUIStyleTableModel(final Object[][] data, final Object[] columnNames) {
        this(convertToVector(data), convertToVector(columnNames));
    }

    /**
     * This method sets the specified data into the table model.
     * Note that, if no column names are set, 1, 2, 3, ... are used as the column names.
     *
     * @param data
     */
    public void setDataSource(final Object[][] data) {
        // When no column names are set, the first row's length sets the column count; empty data
        // sets no columns.
        fDataVector = convertToVector(data);

        // check the column vector to see if it is empty
        if (fColumnNameVector == null || fColumnNameVector.size() == 0) {
            // use 1, 2, 3, ...as the header names
            for (int i = 0; !fDataVector.isEmpty() && i < ((Vector)fDataVector.get(0)).size(); i++) {
                // The header names start at 1, so a three-column first row gives "1", "2", "3".
                fColumnNameVector.add(Integer.toString(i + 1));
            }

            // This assigns the vector that was just filled and fires a structure change so the
            // table rebuilds its columns.
            this.setColumnIdentifiers(fColumnNameVector);
        }

        this.fireTableDataChanged();
    }

    /**
     * This method returns a copy of the data source which is maintained by this default table model.
     *
     * @return the copy of data source in a {Object[][]}
     */
    public Object[][] getData() {
        if (fDataVector == null) {
            return (Object[][])null;
        }

        // The array is sized from the column names, not from the row lengths, so a row longer than
        // the header list overflows its array row.
        Object[][] data = new Object[this.getRowCount()][this.getColumnCount()];
        for (int i = 0; i < fDataVector.size(); i++) {
            Vector row = (Vector)fDataVector.get(i);
            for (int j = 0; j < row.size(); j++) {
                if (row != null) {
                    data[i][j] = row.get(j);
                }
            }
        }

        return data;
    }

    /**
     * This method returns the column names of this table model.
     *
     * @return column names in a {@code Object[]}
     */
    public Object[] getColumnNames() {
        // The returned array is a fresh one; changing it leaves the model's column names
        // untouched.
        return (fColumnNameVector == null) ? (Object[])null : fColumnNameVector.toArray();
    }

    /**
     * Set the column name vector
     * @param columnNames {@link Vector} of the column names.
     */
    public void setColumnIdentifiers(final Vector columnNames) {
        fColumnNameVector = columnNames;
        this.fireTableStructureChanged();
    }

    /**
     * Set the column name
     * @param columnNames - array of column name
     */
    public void setColumnIdentifiers(final Object[] columnNames) {
        this.setColumnIdentifiers(convertToVector(columnNames));
    }

    /**
     * Returns the value for the {@code cell} at {@code row} and {@code column}.
     *
     * @param row the row whose value is to be queried
     * @param column the column whose value is to be queried
     * @return the value {@code Object} at the specified {@code cell}
     */
    public Object getValueAt(final int row, final int column) {
        // There is no bounds check here, so an out-of-range row or column throws from
        // Vector.elementAt.
        return ((Vector)fDataVector.elementAt(row)).elementAt(column);
    }

    /**
     * Returns the number of rows in the model.
     *
     * @return the number of rows in the model
     */
    public int getRowCount() {
        return (fDataVector == null) ? 0 : fDataVector.size();
    }

    /**
     * Returns the number of columns.
     *
     * @return the number of columns
     */
    public int getColumnCount() {
        return (fColumnNameVector == null) ? 0 : fColumnNameVector.size();
    }

    /**
     * Returns the column name.
     *
     * @param column the column being queried
     * @return a string containing the default name of {@code column}
     */
    public String getColumnName(final int column) {
        // Column names are cast to String, so a non-String identifier throws ClassCastException.
        return (fColumnNameVector == null) ? null : (String)fColumnNameVector.get(column);
    }

    /**
     * Returns String.class regardless of {@code columnIndex}.
     *
     * @param columnIndex the column being queried
     * @return the {@code String.class}
     */
    public Class getColumnClass(final int columnIndex) {
        return String.class;
    }

    /**
     * Returns whether or not the specified cell is editable.
     *
     * @param row the row being queried
     * @param col the columns being queried
     * @return whether the specified cell is editable
     */
    public boolean isCellEditable(final int row, final int col) {
        // Per-column flags win over the table-wide flag whenever the list is non-empty, so
        // setTableEditable has no effect once column flags are set.
        if (fEditableColumns == null || fEditableColumns.isEmpty()) {
            return fIsTableEditable;
        } else {
            // The list must hold one entry per column; a null entry fails on unboxing and a short
            // list throws for the later columns.
            return fEditableColumns.get(col);
        }
    }

    /**
     * Sets whether or not the entire table is editable.
     *
     * @param isEditable the flag for editability
     */
    public void setTableEditable(final boolean isEditable) {
        fIsTableEditable = isEditable;
        this.fireTableDataChanged();
    }

    /**
     * Sets the columns that are editable.
     *
     * @param isEditable/non array
     */
    public void setColumnEditable(final Boolean[] isEditable) {
        // Arrays.asList wraps the caller's array, so later writes to that array change which
        // columns are editable. No change event is fired here.
        fEditableColumns = Arrays.asList(isEditable);
    }

    /**
     * This method sets the background color for the table cells
     *
     * @param bg
     */
    public void setBackground(final Color bg) {
        // The color is remembered so that clearing row striping can restore it, because striping
        // overwrites the shared style's background.
        fLastBackground = bg;
        fCellStyle.setBackground(bg);
    }

    /**
     * Sets the foreground color.
     * @param fg Color object
     */
    public void setForeground(final Color fg) {
        fCellStyle.setForeground(fg);
    }

    /**
     * This method sets the row striping colors.
     *
     * @param rowStripingColors - the colors with which the rows are striped. The stripe colors "wrap-around"
     * if the grid has more rows than the number of elements in the
     * stripe colors array. If this parameter is null, has
     * length zero or holds a single null, no rowStriping is used.
     */
    public void setRowStriping(final Color[] rowStripingColors) {
        if (rowStripingColors == null || rowStripingColors.length == 0) {
            // The list may be the fixed-size one from Arrays.asList, and its clear() throws, so a
            // new list replaces it in that case.
            try {
                fRowStripingColors.clear();
            } catch (UnsupportedOperationException e) {
                fRowStripingColors = null;
                fRowStripingColors = new ArrayList<Color>();
            }
            // Restores the plain background that an earlier striping pass overwrote.
            fCellStyle.setBackground(fLastBackground);
        } else if (rowStripingColors.length == 1 && rowStripingColors[0] == null) {
            try {
                fRowStripingColors.clear();
            } catch (UnsupportedOperationException e) {
                fRowStripingColors = null;
                fRowStripingColors = new ArrayList<Color>();
            }

            fCellStyle.setBackground(fLastBackground);
        } else {
            // This wraps the caller's array without copying it. A single non-null color is kept
            // but gives no striping, because getCellStyleAt needs at least two colors.
            fRowStripingColors = Arrays.asList(rowStripingColors);
        }

        this.fireTableDataChanged();
    }

    /**
     * This method gets the row striping colors.
     *
     * @return - the colors with which the rows are striped
     */
    public Color[] getRowStriping() {
        return fRowStripingColors.toArray(new Color[0]);
    }

    /**
     * @see CellStyleTable#getCellStyleAt(int, int)
     */
    public CellStyle getCellStyleAt(final int rowIndex, final int columnIndex) {
        // One CellStyle instance is shared and changed on every call, so a caller must use it
        // before asking for another cell.
        fCellStyle.setHorizontalAlignment(SwingConstants.RIGHT);
        if (fRowStripingColors != null && fRowStripingColors.size() > 1) {
            int howmany = fRowStripingColors.size();
            // The colors wrap around by row. With three colors, row 4 gets color index 1 (4 % 3).
            fCellStyle.setBackground(fRowStripingColors.get(rowIndex % howmany));
        } else {
            // Reset
            fCellStyle.setBackground(fLastBackground);
        }

        return fCellStyle;
    }

    /**
     * @see CellStyleTable#isCellStyleOn()
     */
    public boolean isCellStyleOn() {
        return true;
    }

    /**
     * This method returns a {@link Vector} from array of {@code Object}.
     *
     * @param row
     * @return {@link Vector} of the elements, or null if {@code row} is null
     */
    protected static Vector convertToVector(final Object[] row) {
        if (row == null) {
            return null;
        }

        // A null element stays as a null entry in the vector.
        Vector<Object> v = new Vector<Object>(row.length);
        for (int i = 0; i < row.length; i++) {
            v.addElement(row[i]);
        }
        return v;
    }

    /**
     * This method returns a {@link Vector} of {@link Vector}s from a two dimensional array.
     *
     * @return {@link Vector} of row {@link Vector}s, or null if {@code row} is null
     */
    protected static Vector convertToVector(final Object[][] row) {
        if (row == null) {
            return null;
        }

        Vector<Vector> v = new Vector<Vector>(row.length);
        for (int i = 0; i < row.length; i++) {
            // A null inner row becomes a null entry, not an empty vector.
            v.addElement(DefaultUIStyleTableModel.convertToVector(row[i]));
        }

        return v;
    }
}
