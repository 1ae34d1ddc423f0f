/*
 * Shows a one-column table of 1-based row numbers beside a main table, taking its row count and
 * row heights live from that table so the rows line up. Width follows the digit count of the main
 * table's row count. Nothing here listens for changes, so the owner must call updateGUI or
 * updatePreferredHeight.
 */
package com.mathworks.hg.peer.ui.table;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RowNumberHeader extends JTable {
    private static String HEADER_NAME = "#";

    private static final int DEFAULT_WIDTH_NUM = 10;
    
    private JTable mMainTable;
    
    public RowNumberHeader(JTable iMainTable) {
        if (iMainTable == null) {
            throw new IllegalArgumentException("RowNumberHeader.<init>: Main Table cannot be null.");
        }
        
        mMainTable = iMainTable;
        
        // The model must come first, because setColumnRenederer reads column 0, which is built
        // from this one-column model.
        setModel(new RowNumberTableModel());
        
        adjustPreferredScrollableViewportSize();
        setRowSelectionAllowed(false);
        
        setColumnRenederer();
    }
    
    private void setColumnRenederer() {
        
        // The cells reuse the header's default renderer so they look like header cells. Since that
        // same instance draws the header, the right alignment also applies to "#".
        TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
        if (renderer instanceof JLabel) {
            JLabel lLabel = (JLabel)renderer;
            lLabel.setHorizontalAlignment(JLabel.RIGHT);
        }
        
        TableColumn tableColumn = getColumnModel().getColumn(0);
        tableColumn.setCellRenderer(renderer);
        tableColumn.setHeaderValue(HEADER_NAME);
    }

    /**
     * Sets the preferred height of this row-number header to the height of
     * the main table.
     */
    public void updatePreferredHeight() {
        Dimension lSize = getPreferredScrollableViewportSize();
        lSize.height = mMainTable.getHeight();

        setPreferredScrollableViewportSize(lSize);
    }
    
    /**
     * Both row-height getters delegate, so each number row matches the height of its main-table
     * row.
     */
    @Override
    public int getRowHeight() {
        return mMainTable.getRowHeight();
    }

    @Override
    public int getRowHeight(int row) {
        return mMainTable.getRowHeight(row);
    }

    private class RowNumberTableModel extends AbstractTableModel {
        public int getRowCount() {
            return mMainTable.getModel().getRowCount();
        }
        public int getColumnCount() {
            return 1;
        }
        public Object getValueAt(int row, int column) {
            // Row index 0 shows as "1 ", and the trailing space keeps the right-aligned digits off
            // the cell edge.
            return String.valueOf(row + 1) + " ";
        }
    }

    public void updateGUI() {

        adjustPreferredScrollableViewportSize();
        super.resizeAndRepaint();
    }
    /**
     * Calculates how wide <strong>this</strong> component should be from the
     * number of digits in the main table's row count, and updates the
     * preferred viewport size if it changed.
     */
    public void adjustPreferredScrollableViewportSize() {
        
        int lHeaderSize = getPreferredScrollableViewportSize().width;
        int lNewSize = 30;
        int lNumberOfDigits = String.valueOf(mMainTable.getRowCount()).length();
        
        // For up to two digits (0 to 99 rows) the width is a fixed 30. Otherwise it is digits plus
        // one times 10, e.g. 1234 rows gives 50. The size changes only when the width differs.
        if (lNumberOfDigits <= 2) {
            if (lHeaderSize != lNewSize) {
                doAdjustViewportSize(lNewSize);
            }
        } else {
            lNewSize = ( lNumberOfDigits + 1 ) *  DEFAULT_WIDTH_NUM;
            if (lHeaderSize != lNewSize) {
                doAdjustViewportSize( lNewSize);
            }            
        }
    }
    /**
     * Actually adjusts the viewports size by updating the preferredViewport.
     */
    private void doAdjustViewportSize(int iWidth) {

        setPreferredScrollableViewportSize(new Dimension(iWidth, mMainTable.getHeight()));
        repaint();
    }

}
