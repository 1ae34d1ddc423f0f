package com.mathworks.hg.peer.ui.table;

import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.jidesoft.grid.MWSortableTable;
import com.mathworks.widgets.spreadsheet.HeaderBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A sortable table that can show a row header with row identifiers
 * in its enclosing scroll pane.
 */
public class UISortableTable extends MWSortableTable {
    /**
     * Mirrors whether a row header is wanted; every constructor sets it to true through
     * initialize(), and setRowIdentifiers with null or empty input turns it off.
     */
    private boolean fIsShowRowCountColumn;

    /**
     * Built lazily by getRowNumberViewPort and reused, so the same viewport goes back into the
     * scroll pane each time the header is shown again.
     */
    private JViewport fRowNumberViewPort;
    // do not create RowHeader unless the viewport is needed.
    private RowHeader fRowHeader;
    private JComponent fRowNumberLabel;

    /**
     * Extra pixels added to the row header font height, so a row is at least font height plus 2
     * tall.
     */
    private static final int sROWHEIGHTPADDING = 2;

    /**
     * Constructs a default <code>UISortableTable</code>.
     */
    public UISortableTable() {
        super();
        initialize();
    }

    /**
     * Constructs an <code>UISortableTable</code> with the given table model.
     * @param dm the data model for the table
     */
    public UISortableTable(TableModel dm) {
        super(dm);
        initialize();
    }

    /**
     * Constructs an <code>UISortableTable</code> with the given table and
     * column models.
     * @param dm the data model for the table
     * @param cm the column model for the table
     */
    public UISortableTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        initialize();
    }

    /**
     * Constructs an <code>UISortableTable</code> with the given table, column
     * and selection models.
     * @param dm the data model for the table
     * @param cm the column model for the table
     * @param sm the row selection model for the table
     */
    public UISortableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        initialize();
    }

    /**
     * Constructs an <code>UISortableTable</code> with the given number of
     * empty rows and columns.
     * @param numRows the number of rows
     * @param numColumns the number of columns
     */
    public UISortableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initialize();
    }

    /**
     * Constructs an <code>UISortableTable</code> to display the values in the
     * vector of vectors, <code>rowData</code>, with column names,
     * <code>columnNames</code>.
     * @param rowData the data for the new table
     * @param columnNames the names of each column
     */
    public UISortableTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        initialize();
    }

    /**
     * Constructs an <code>UISortableTable</code> to display the values in the
     * two dimensional array, <code>rowData</code>, with column names,
     * <code>columnNames</code>.
     * @param rowData the data for the new table
     * @param columnNames the names of each column
     */
    public UISortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);

        initialize();
    }

    /**
     * Keeps the row header's row heights matched to the table; it is only told when a header is
     * shown and has already been built.
     */
    public void setRowHeight(int height) {
        super.setRowHeight(height);
        if (fIsShowRowCountColumn && null != fRowHeader)
            fRowHeader.updateGUI();
    }

    /**
     * Sets the current font for this component.
     * For additional information, see {@link Component#setFont}.
     * @see Component#getFont
     */
    public void setFont(Font font) {
        super.setFont(font);
        if (fIsShowRowCountColumn && null != fRowHeader) {
            // make the rows tall enough for the row header font
            int fontHeight = fRowHeader.getFontMetrics(fRowHeader.getFont()).getHeight() + sROWHEIGHTPADDING;
            // Rows only ever grow here: with a 14 pixel font height the minimum is 16, and a
            // current height of 20 is kept.
            setRowHeight(Math.max(
                                  getRowHeight(),
                                  fontHeight
                                  )
                        );
            fRowHeader.updateGUI();
        }
    }

    /**
     * Refreshes the row header only when the row set may have changed, then always brings the
     * selected row back into view.
     */
    public void tableChanged(TableModelEvent event) {
        super.tableChanged(event);

        try {
            if (!fIsShowRowCountColumn || null == fRowHeader)
                return;

            // A plain update of known rows leaves row count and names unchanged, so the header
            // refresh is skipped; inserts, deletes, whole-table changes and null events still
            // refresh.
            if (event != null && event.getFirstRow() != -1
                && event.getType() != javax.swing.event.TableModelEvent.INSERT
                && event.getType() != javax.swing.event.TableModelEvent.DELETE
                && event.getLastRow() != Integer.MAX_VALUE)
                return;

            fRowHeader.updateGUI();
        } finally {
            // Scroll to show the selected row.
            Rectangle visibleRect = this.getVisibleRect();
            // With no selection, getSelectedRow returns -1 and the view is left where it is.
            int selectedRow = this.getSelectedRow();
            Rectangle selectedRowRect = this.getCellRect(selectedRow, 0, true);
            int visibleRectYMin = visibleRect.y;
            int visibleRectYMax = visibleRect.y + visibleRect.height;
            int selectedRowRectYMin = selectedRowRect.y;
            int selectedRowRectYMax = selectedRowRect.y + selectedRowRect.height;
            // Scrolls only when the selected row is not fully visible.
            if (selectedRow != -1
                && (visibleRectYMin > selectedRowRectYMin || visibleRectYMax < selectedRowRectYMax)) {
                Rectangle rectToShow =
                    new Rectangle(visibleRect.x, selectedRowRect.y - visibleRect.height / 2, visibleRect.width, visibleRect.height);
                this.scrollRectToVisible(rectToShow);
            }
        }
    }

    /**
     * Returns the index of the first selected row, -1 if no row is selected.
     * @return the index of the first selected row
     */
    public int getSelectedRow() {
        // The selection can point past the model's rows while the model shrinks, so such an index
        // is reported as no selection (-1).
        final int result = super.getSelectedRow();
        return (result < getModel().getRowCount()) ? result : -1;
    }

    /**
     * Returns the indices of all selected rows.
     *
     * @return an array of integers containing the indices of all selected rows, 
     *          or an empty array if no row is selected
     * @see JTable#getSelectedRow
     */
    public int[] getSelectedRows() {
        // Indices at or past the model row count are dropped; -1 marks them first, which is safe
        // because valid indices are never negative.
        final int[] tableRows = super.getSelectedRows();
        final int modelRowCount = getModel().getRowCount();
        int cntOutOfTableRows = 0;
        for (int i=0; i < tableRows.length; i++) {
            if (tableRows[i] >= modelRowCount) {
                tableRows[i] = -1;
                cntOutOfTableRows++;
            }
        }
        if (cntOutOfTableRows > 0) {
            // The result length equals the number of in-range indices; when none were out of range
            // the array from super is returned as is.
            final int[] copy = new int[tableRows.length - cntOutOfTableRows];
            int cnt = 0;
            for (int i=0; i < tableRows.length; i++) {
                if (tableRows[i] != -1) {
                    copy[cnt++] = tableRows[i];
                }
            }
            return copy;
        } else {
            return tableRows;
        }

    }

    /**
     * Returns the index of the first selected column, -1 if no column is selected.
     * @return the index of the first selected column
     */
    public int getSelectedColumn() {
        // Same guard as getSelectedRow, against the model's column count.
        final int result = super.getSelectedColumn();
        return (result < getModel().getColumnCount()) ? result : -1;
    }

	/**
     * Returns the indices of all selected columns.
     *
     * @return an array of integers containing the indices of all selected columns, 
     *          or an empty array if no column is selected
     * @see JTable#getSelectedColumn
     */
    public int[] getSelectedColumns() {
        // Same filtering as getSelectedRows, against the model's column count.
        final int[] tableColumns = super.getSelectedColumns();
        final int modelColumnCount = getModel().getColumnCount();
        int cntOutOfTableColumns = 0;
        for (int i=0; i < tableColumns.length; i++) {
            if (tableColumns[i] >= modelColumnCount) {
                tableColumns[i] = -1;
                cntOutOfTableColumns++;
            }
        }

        if (cntOutOfTableColumns > 0) {
            final int[] copy = new int[tableColumns.length - cntOutOfTableColumns];
            int cnt = 0;
            for (int i=0; i < tableColumns.length; i++) {
                if (tableColumns[i] != -1) {
                    copy[cnt++] = tableColumns[i];
                }
            }
            return copy;
        } else {
            return tableColumns;
        }

    }

    /**
     * Called when this table's <code>enclosingScrollPane</code> property
     * changes from <code>null</code> to non-<code>null</code>. 
     * <p>
     * 
     * This implementation also installs the row number header and the
     * upper left corner label when row numbers are shown.
     *
     * @see JTable#configureEnclosingScrollPane
     */
    protected void configureEnclosingScrollPane() {
        // The row header and corner are installed only after super has set up the column header.
        super.configureEnclosingScrollPane();
        if (fIsShowRowCountColumn) {
            setRowNumberHeaderForScrollPane();
        }
    }

    /**
     * Called when this table's <code>enclosingScrollPane</code> property
     * changes from non-<code>null</code> to <code>null</code>.
     * <p>
     * 
     * This implementation also removes the row number header
     * when row numbers are shown.
     *
     * @see JTable#unconfigureEnclosingScrollPane
     */
    protected void unconfigureEnclosingScrollPane() {
        // The row header is removed before super detaches from the scroll pane.
        if (fIsShowRowCountColumn) {
            removeRowNumberHeaderForScrollPane();
        }
        super.unconfigureEnclosingScrollPane();
    }

    /**
     * Switching on or off installs or removes the header right away when the table is already in a
     * scroll pane; otherwise configureEnclosingScrollPane does it later.
     */
    private void setShowRowNumber(boolean isShow) {
        // If the new value is the same as the previous value, do nothing.
        if (fIsShowRowCountColumn == isShow) {
            return;
        }

        fIsShowRowCountColumn = isShow;

        if (fIsShowRowCountColumn) {
            // show row number
            setRowNumberHeaderForScrollPane();
        } else {
            // no row number header
            removeRowNumberHeaderForScrollPane();
        }
    }

    /**
     * Set an array of objects for the label section on the left
     * side of the table usually used as identifiers.
     * @param rowIdentifiers is an array of objects used as row identifiers.
     */
    public void setRowIdentifiers(Object[] rowIdentifiers) {
        // Null or empty identifiers hide the header but keep any existing RowHeader and its names.
        if (rowIdentifiers == null || (rowIdentifiers.length == 0)) {
            setShowRowNumber(false);
        } else {
            setShowRowNumber(true);
            // The header is created here when needed so that setRowNames has a target even before
            // a scroll pane exists.
            if (fRowHeader == null)
                fRowHeader = new RowHeader(this);
            fRowHeader.setRowNames(rowIdentifiers);
        }
    }

    /**
     * Add a mouse listener and a mouse motion listener to the row number
     * header, the table header and the row number corner label.
     * @param ml is the mouse listener to add
     * @param mml is the mouse motion listener to add
     */
    public void addMouseListeners(MouseListener ml, MouseMotionListener mml) {
        // Builds the viewport and with it the RowHeader, so listeners attach even while the header
        // is hidden.
        getRowNumberViewPort();
        if (null != fRowHeader) {
            fRowHeader.addMouseListener(ml);
            fRowHeader.addMouseMotionListener(mml);
        }
        if (null != this.getTableHeader()) {
            this.getTableHeader().addMouseListener(ml);
            this.getTableHeader().addMouseMotionListener(mml);
        }
        Component c = getRowNumberLabel();
        if (null != c) {
            c.addMouseListener(ml);
            c.addMouseMotionListener(mml);
        }
    }

    /**
     *  Add a KeyListener to the RowHeader, the column header
     *  and the row number corner label.
     *  @param keyl is the keylistener to add
     */
    public void addKeyListeners(KeyListener keyl) {
        // Ensures the RowHeader exists before the listener is added.
        getRowNumberViewPort();
        if (null != fRowHeader)
            fRowHeader.addKeyListener(keyl);

        if (null != this.getTableHeader())
            this.getTableHeader().addKeyListener(keyl);

        Component c = getRowNumberLabel();
        if (null != c)
            c.addKeyListener(keyl);

    }

    /**
     * Remove the KeyListener from the RowHeader, the column header
     *  and the row number corner label.
     *  @param keyl is the keylistener to remove
     */
    public void removeKeyListeners(KeyListener keyl) {
        // Same lazy creation as in addKeyListeners, so removal sees the same RowHeader object.
        getRowNumberViewPort();
        if (null != fRowHeader)
            fRowHeader.removeKeyListener(keyl);

        if (null != this.getTableHeader())
            this.getTableHeader().removeKeyListener(keyl);

        Component c = getRowNumberLabel();
        if (null != c)
            c.removeKeyListener(keyl);

    }

    public boolean isShowRowNumber() {
        return fIsShowRowCountColumn;
    }

    /**
     * Called last in every constructor, so the model and column header from super already exist.
     */
    private void initialize() {
        // Center the table header
        getTableHeader().setAlignmentX(JComponent.CENTER_ALIGNMENT);

        // Turns the header on, so a table shows row numbers by default.
        setShowRowNumber(true);

    }

    /**
     * Acts only when this table is the main view of its scroll pane, not when it sits in some
     * other viewport of it.
     */
    private void setRowNumberHeaderForScrollPane() {
        JScrollPane scrollPane = getParentScrollPane();
        if (null != scrollPane) {
            JViewport jv = scrollPane.getViewport();
            if (jv == null || jv.getView() != this) {
                return;
            }
            scrollPane.setRowHeader(getRowNumberViewPort());
            // fRowHeader is never null here because getRowNumberViewPort has just created it if
            // needed.
            fRowHeader.adjustPreferredScrollableViewportSize();
            scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, getRowNumberLabel());
        }
    }

    private JViewport getRowNumberViewPort() {
        if (fRowNumberViewPort == null) {
            if (fRowHeader == null) {
                fRowHeader = new RowHeader(this);
            }

            fRowNumberViewPort = new JViewport();
            // add the rowHeader to it
            fRowNumberViewPort.setView(fRowHeader);
        }
        return fRowNumberViewPort;
    }

    /**
     * Corner component above the row header, styled like the column header; on the Mac a JList
     * gets the header UI.
     */
    private JComponent getRowNumberLabel() {
        if (fRowNumberLabel == null) {
            if ( PlatformInfo.isMacintosh() ) {
                fRowNumberLabel = new JList();
                MultilineTableHeaderRenderer.setMacHeaderUI(this, fRowNumberLabel);
            } else {
                fRowNumberLabel = new JLabel("", JLabel.CENTER);
				LookAndFeel.installColorsAndFont(fRowNumberLabel,"TableHeader.background","TableHeader.foreground","TableHeader.font");
                fRowNumberLabel.setBorder(new HeaderBorder(SystemColor.controlShadow));
            }
        }

        return fRowNumberLabel;
    }

    /**
     * Clears only the row header; the corner component is left in place.
     */
    private void removeRowNumberHeaderForScrollPane() {
        JScrollPane scrollPane = getParentScrollPane();
        if (null != scrollPane) {
            JViewport jv = scrollPane.getViewport();
            if (jv == null || jv.getView() != this) {
                return;
            }
            scrollPane.setRowHeader(null);
        }
    }

    /**
     * Returns null unless the parent is a viewport whose own parent is a JScrollPane.
     */
    private JScrollPane getParentScrollPane() {
        JScrollPane ret_val = null;
        Container parent = this.getParent();

        if (parent instanceof JViewport) {
            parent = parent.getParent();
            if (parent instanceof JScrollPane) {
                ret_val = (JScrollPane) parent;
            }
        }

        return ret_val;
    }

    /**
     * Keeps the row header's enabled state in step with the table.
     */
    public void setEnabled(boolean areEnabled) {
        super.setEnabled(areEnabled);
        if (null != fRowHeader)
            fRowHeader.setEnabled(areEnabled);
    }
}
