package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.SortableTable;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A {@link SortableTable} with methods to manipulate row header.
 */
public class UISortableTable extends SortableTable {
    
    /** Flag to indicate whether or not row-number column should be shown */
    private boolean fIsShowRowCountColumn;

    /** A viewport that contains the {@link #fRowNumberHeader} */
    private JViewport fRowNumberViewPort;

    /** The row number header */
    private RowNumberHeader fRowNumberHeader;

    /** The row number label to be used in the upper left corner */
    private JLabel fRowNumberLabel;

    /**
     * Constructs a default {@code SortableTable} that is initialized with a default data model, a default
     * column model, and a default selection model.
     */
    public UISortableTable() {
        super();
        this.initialize();
    }

    /**
     * Constructs a {@code SortableTable} that is initialized with {@code dm} as the data model, a default
     * column model, and a default selection model.
     *
     * @param dm the data model for the table
     */
    public UISortableTable(final TableModel dm) {
        super(dm);
        this.initialize();
    }

    /**
     * Constructs a {@code SortableTable} that is initialized with {@code dm} as the data model, {@code cm} as
     * the column model, and a default selection model.
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     */
    public UISortableTable(final TableModel dm, final TableColumnModel cm) {
        super(dm, cm);
        this.initialize();
    }

    /**
     * Constructs a {@code SortableTable} that is initialized with {@code dm} as the data model, {@code cm} as
     * the column model, and {@code sm} as the selection model.
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     * @param sm the row selection model for the table
     */
    public UISortableTable(final TableModel dm, final TableColumnModel cm, final ListSelectionModel sm) {
        super(dm, cm, sm);
        this.initialize();
    }

    /**
     * Constructs a {@code SortableTable} with {@code numRows} and {@code numColumns} of empty cells using
     * {@code DefaultTableModel}.
     *
     * @param numRows the number of rows the table holds
     * @param numColumns the number of columns the table holds
     */
    public UISortableTable(final int numRows, final int numColumns) {
        super(numRows, numColumns);
        this.initialize();
    }

    /**
     * Constructs a {@code SortableTable} to display the values in the {@code Vector} of {@code Vectors}.
     *
     * @param rowData the data for the new table
     * @param columnNames names of each column
     */
    public UISortableTable(final Vector rowData, final Vector columnNames) {
        super(rowData, columnNames);
        this.initialize();
    }

    /**
     * Constructs a {@code SortableTable} to display the values in the two dimensional array.
     *
     * @param rowData the data for the new table
     * @param columnNames names of each column
     */
    public UISortableTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
        this.initialize();
    }
    
    /**
     * Sets the row height to {@code rowHeight}.
     *
     * @param rowHeight the height of the cell, in pixels
     */
    @Override
    public void setRowHeight(final int rowHeight) {
        super.setRowHeight(rowHeight);

        // The header is created lazily, so it can still be null while the flag is on.
        if (fIsShowRowCountColumn && fRowNumberHeader != null) {
            fRowNumberHeader.updateGUI();
        }
    }
    
    /**
     * Updates the row-number column when the table changes (this is essentially
     * the only notification the row header gets of changes to the data).
     */
    @Override
    public void tableChanged(final TableModelEvent e) {

        // The finally block below runs even on the early returns, so auto-scrolling happens for
        // every model event.
        super.tableChanged(e);

        try {
            if (!fIsShowRowCountColumn || fRowNumberHeader == null)
                return;

            // Only structure changes, inserts and deletes affect the row-number column
            if ((e != null) && (e.getFirstRow() != TableModelEvent.HEADER_ROW)
                    && (e.getType() != TableModelEvent.INSERT) && (e.getType() != TableModelEvent.DELETE)
                    && (e.getLastRow() != Integer.MAX_VALUE)) {
                return;
            }

            fRowNumberHeader.updateGUI();
        } finally {
            // auto scroll to the row which is selected
            Rectangle visibleRect = this.getVisibleRect();
            // With no selection the row is -1, and no scroll is done for it.
            int selectedRow = this.getSelectedRow();
            Rectangle cellRect = this.getCellRect(selectedRow, 0, true);
            int visiibleTop = visibleRect.y;
            int visibleBottom = visiibleTop + visibleRect.height;
            int cellTop = cellRect.y;
            int cellBottom = cellTop + cellRect.height;

            if ((selectedRow >= 0) && ((visiibleTop > cellTop) || (visibleBottom < cellBottom))) {
                // The selected cell is centred by placing its top half a viewport above the
                // visible area.
                this.scrollRectToVisible(new Rectangle(visibleRect.x, cellRect.y - (visibleRect.height / 2),
                        visibleRect.width, visibleRect.height));
            }
        }
    }
    
    /**
     * If the selected row is larger than the total number of row in the table,
     * return -1
     */
    @Override
    public int getSelectedRow() {
        int selectedRow = super.getSelectedRow();

        // The selection model can lag behind a model that has shrunk, so indexes past the row
        // count are reported as no selection.
        if (selectedRow < this.getModel().getRowCount()) {
            return selectedRow;
        } else {
            return -1;
        }
        
    }
    
    /**
     * If there are selected rows larger than the total number of row, remove
     * them
     */
    @Override
    public int[] getSelectedRows() {
        int[] selectedRows = super.getSelectedRows();
        int rowcount = getModel().getRowCount();
        int numToRemove = 0;

        for (int i = 0; i < selectedRows.length; i++) {
            if (selectedRows[i] >= rowcount) {
                // -1 marks an entry to drop. It cannot collide with a real index, because super
                // returns only indexes of 0 or more.
                selectedRows[i] = -1;
                numToRemove++;
            }
        }
        
        // create a new array if there are invalid selected rows
        if (numToRemove > 0) {
            int[] tmpSelectedRows = selectedRows;
            selectedRows = new int[tmpSelectedRows.length - numToRemove];
            int tmpIndex = 0;
            
            for (int i = 0; i < tmpSelectedRows.length; i++) {
                if (tmpSelectedRows[i] != -1) {
                    // The original order of the remaining valid indexes is kept.
                    selectedRows[tmpIndex++] = tmpSelectedRows[i];
                }
            }
        }
        
        return selectedRows;
    }
    
    /**
     * Configures the enclosing scrollpane and, if the row-number column is
     * shown, installs the row-number header on it. {@inheritDoc}
     */
    @Override
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();

        if (fIsShowRowCountColumn) {
            this.setRowNumberHeaderForScrollPane();
        }
    }

    /**
     * Removes the row-number header from the enclosing scrollpane, if shown,
     * doing the opposite of {@link #configureEnclosingScrollPane}.
     */
    @Override
    protected void unconfigureEnclosingScrollPane() {
        // The header is removed before the superclass detaches the table, while getParent still
        // reaches the scrollpane.
        if (fIsShowRowCountColumn) {
            this.removeRowNumberHeaderForScrollPane();
        }

        super.unconfigureEnclosingScrollPane();
    }

    /**
     * Sets whether or not row-number column should be shown, adding or
     * removing the row header on the enclosing scrollpane.
     */
    public void setShowRowNumber(final boolean show) {
        // Repeated calls with the same value do nothing, so the header is never installed twice.
        if (fIsShowRowCountColumn == show) {
            return;
        }

        fIsShowRowCountColumn = show;

        if (fIsShowRowCountColumn) {
            this.setRowNumberHeaderForScrollPane();
        } else {
            this.removeRowNumberHeaderForScrollPane();
        }
    }

    /**
     * Set visibility of the column header.
     * @param show whether or not to show the column header
     */
    public void setShowColumnHeader(final boolean show) {
        this.getTableHeader().setVisible(show);
        this.repaint();
    }

    /**
     * Gets whether or not row-number column is shown.
     */
    public boolean isShowRowNumber() {
        return fIsShowRowCountColumn;
    }

    /**
     * Initialize the internal data
     */
    private void initialize() {
        fIsShowRowCountColumn = false;
        this.getTableHeader().setAlignmentX(CENTER_ALIGNMENT);

        // Set row height from the font height
        this.setRowHeight(this.getFontMetrics(this.getFont()).getHeight() + 2);
    }

    /**
     * Registers the rowNumberHeader component on the scrollpane. The row
     * number is placed <b>inside</b> the scrollpane (has to be located in a
     * {@link JViewport}). Assuming the table is already inside a
     * scrollpane...
     */
    private void setRowNumberHeaderForScrollPane() {
        Container parent = this.getParent();

        if (parent instanceof JViewport) {
            Container grandParent = parent.getParent();

            if (grandParent instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane)grandParent;
                JViewport viewport = scrollPane.getViewport();

                // The header is installed only when this table is the scrollpane's main view, not
                // a nested component.
                if (viewport == null || viewport.getView() != this) {
                    return;
                }

                // This call creates fRowNumberHeader the first time, and that must happen before
                // the next line uses it.
                scrollPane.setRowHeader(this.getRowNumberViewPort());
                fRowNumberHeader.adjustPreferredScrollableViewportSize();

                // The corner label is only installed when it is first created
                if (fRowNumberLabel == null) {
                    scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, this.getRowNumberLabel());
                }
            }
        }
    }

    /**
     * Get the viewport to hold row number column
     *
     * @return {@link JViewport} containing the row number column
     */
    private JViewport getRowNumberViewPort() {
        if (fRowNumberViewPort == null) {
            // The header and its viewport are created together and then reused across show and
            // hide.
            fRowNumberHeader = new RowNumberHeader(this);
            fRowNumberViewPort = new JViewport();
            fRowNumberViewPort.setView(fRowNumberHeader);
        }

        return fRowNumberViewPort;
    }

    /**
     * Get the row number label
     *
     * @return {@link JLabel} showing the row number
     */
    private JLabel getRowNumberLabel() {
        if (fRowNumberLabel == null) {
            fRowNumberLabel = new JLabel("#", JLabel.CENTER);

            /*
                 * This code is necessary so that fRowNumberLabel looks like a
                 * normal table header.
                 */
            LookAndFeel.installColorsAndFont(fRowNumberLabel, "TableHeader.background", "TableHeader.foreground",
                    "TableHeader.font");

            LookAndFeel.installBorder(fRowNumberLabel, "TableHeader.cellBorder");
        }

        return fRowNumberLabel;
    }

    /**
     * Removes the row header component from the scrollpane. Assuming the table
     * is already inside a scrollpane...
     */
    private void removeRowNumberHeaderForScrollPane() {
        Container parent = this.getParent();

        if (parent instanceof JViewport) {
            Container grandParent = parent.getParent();

            if (grandParent instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane)grandParent;
                JViewport viewport = scrollPane.getViewport();

                if (viewport == null || viewport.getView() != this) {
                    return;
                }

                // Only the row header is removed; the header objects are kept for reuse.
                scrollPane.setRowHeader(null);
            }
        }
    }
}
