package com.mathworks.hg.types.linestyleeditor;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;
import com.mathworks.hg.types.LineSpec;
import com.mathworks.hg.types.LineStyleSpecifier;
import com.mathworks.hg.types.MarkerSpecifier;
import com.mathworks.hg.types.Resources;
import com.mathworks.util.DebugUtils;

import java.awt.Color;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for LineStyleTable.
 *
 * The columns in this model and their data types are given by the Columns enum type.
 *
 * The model is implemented so as to share the lineStyles data structure with the calling
 * UI (typically a LineStyleEditorDialog). Hence any changes made to this model will
 * reflect directly in the calling UI.
 */
final class LineStyleTableModel extends AbstractTableModel implements StyleModel {

    /**
     * This is the caller's own list, not a copy; edits replace its elements in place.
     */
    private final List<LineSpec> lineStyles;

    // Background colours for alternate-colored rows
    private final Color BACKGROUND1 = UIManager.getColor("Table.background");
    /**
     * Odd rows use this fixed colour, even rows use the look-and-feel table background.
     */
    private final Color BACKGROUND2 = new Color(253,253,244);

    /**
     * One CellStyle is reused for every cell, so a returned style is only valid until the next
     * call.
     */
    private final CellStyle cs = new CellStyle();  // For single-threaded access only

    /**
     * Fixed (fully determined at compile-time) column descriptions, localized.
     */
    enum Columns {
        LINE(Resources.getBundle().getString("linestyletable.column.line")),
        MARKER(Resources.getBundle().getString("linestyletable.column.marker"));

        private final String name;

        private Columns(String name) {
            assert name != null;
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Creates a new LineStyleTableModel model.
     *
     * @param lineStyles the list of LineSpec objects defining the data for this model;
     * it must not be null and its elements are replaced directly on edits.
     */
    LineStyleTableModel(List<LineSpec> lineStyles) {
        if (lineStyles == null) {
            throw new IllegalArgumentException("Argument lineStyles must not be null");
        }
        this.lineStyles = lineStyles;
    }

    /** @return the number of columns in this model. */
    public int getColumnCount() {
        // The column count and order follow the Columns enum; adding a constant also needs a case
        // in getColumnClass, getValueAt and setValueAt.
        return Columns.values().length;
    }

    /** @return the name of a column, given by toString() in Columns. */
    @Override
    public String getColumnName(int column) {
        return Columns.values()[column].toString();
    }

    /** @return the number of rows in this model. */
    public int getRowCount() {
        return lineStyles.size();
    }

    /** @return the class of LineSpec attribute corresponding to a column. */
    @Override
    public Class<?> getColumnClass(int column) {
        assert column >= 0 && column < Columns.values().length : "Column index=" + column;
        final Columns c = Columns.values()[column];
        switch (c) {
            case LINE: return LineStyleSpecifier.class;
            case MARKER: return MarkerSpecifier.class;
            default: throw new AssertionError("Column class unknown: " + column);
        }
    }

    /** @return true, because all cells are editable. */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /** @return the value (Object) at row, column */
    public Object getValueAt(int row, int column) {
        // Out-of-range indexes are only caught when assertions are enabled; otherwise the list
        // throws.
        assert this.lineStyles != null && row >= 0 && row < lineStyles.size() : "Row index=" + row;
        assert column >= 0 && column < Columns.values().length : "Column index=" + column;

        final Columns c = Columns.values()[column];
        final LineSpec ls = lineStyles.get(row);
        assert ls != null;

        switch (c) {
            case LINE: return ls.getLineStyleSpecifier();
            case MARKER: return ls.getMarkerSpecifier();
            default:
                assert DebugUtils.warning("Unknown value for column: " + c);
                // An unknown column gives an empty string, not null.
                return "";
        }
    }

    /** Sets an attribute value of a LineSpec from an Object. */
    public void setValueAt(Object obj, int row, int column) {
        // An index of -1 means no cell, and the call is ignored.
        if (row == -1 || column == -1)
            return;
        
        assert this.lineStyles != null && row >= 0 && row < lineStyles.size() : "Row index=" + row;
        assert column >= 0 && column < Columns.values().length : "Column index=" + column;

        final Columns c = Columns.values()[column];
        final LineSpec ls = lineStyles.get(row);
        assert ls != null;

        // A new LineSpec is built rather than changing the old one; the unchanged field is copied
        // from the current row.
        switch (c) { // Create new LineSpec to ensure immutable semantics
            case LINE:
                // The cast throws ClassCastException if the editor returns anything other than the
                // column's enum type.
                final LineStyleSpecifier lss = (LineStyleSpecifier) obj;
                lineStyles.set(row, new LineSpec(lss, ls.getMarkerSpecifier()));
                break;
            case MARKER:
                final MarkerSpecifier ms = (MarkerSpecifier) obj;
                lineStyles.set(row, new LineSpec(ls.getLineStyleSpecifier(), ms));
                break;
            default:
                assert DebugUtils.warning("Invalid column: " + c);
        }
    }

    public CellStyle getCellStyleAt(int row, int column) {
        // Example: rows 0 and 2 get BACKGROUND1, rows 1 and 3 get BACKGROUND2.
        if (row % 2 == 0) {
            cs.setBackground(BACKGROUND1);
        } else {
            cs.setBackground(BACKGROUND2);
        }
        return cs;
    }

    public boolean isCellStyleOn() {
        return true;
    }
}
