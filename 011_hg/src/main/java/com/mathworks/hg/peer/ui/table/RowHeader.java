package com.mathworks.hg.peer.ui.table;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Row header component shown beside a main table.
 * This is also a JTable with only 1 column; its row count and row heights follow the main table.
 */
public class RowHeader extends JTable {

    /**
     * Smallest width in pixels for the header column when names are short.
     */
    private static int MIN_WIDTH = 30;
    private JTable mMainTable;

    /**
     * Only one column; its selection and scrolling follow the main table, which must not be null.
     */
    public RowHeader(JTable mainTable) {
        if (mainTable == null) {
            throw new IllegalArgumentException("RowHeader.<init>: Main Table cannot be null.");
        }

        mMainTable = mainTable;

        setModel(new RowNumberTableModel());
        adjustPreferredScrollableViewportSize();
        setCellSelectionEnabled(false); // we delegate the selection to the main table component.

        // set the renderer for row names.
        setColumnRenederer();
    }

    /**
     * Scrolls the main table instead, keeping its horizontal view and taking only the vertical
     * range asked for.
     */
    public void scrollRectToVisible(Rectangle contentRect) {
        Rectangle visibleRect = mMainTable.getVisibleRect();
        visibleRect.y = contentRect.y;
        visibleRect.height = contentRect.height;

        // update our placement of view port
        mMainTable.scrollRectToVisible(visibleRect);
    }

    /**
     * set up the renderers for row names column.
     */
    private void setColumnRenederer() {
        TableCellRenderer renderer;
        if (PlatformInfo.isMacintosh()) {
            renderer = new MultilineTableHeaderRenderer();
        } else {
            if (PlatformInfo.isWindowsClassicAppearance()) {
                renderer = new InnerRowHeaderRenderer();
            } else { // use the table default renderer.
                // Whatever renderer is chosen here becomes the column 0 renderer, which setEnabled
                // later casts to JComponent.
                renderer = getTableHeader().getDefaultRenderer();
            }

            // if default renderer or InnerRowHeaderRenderer, we need to make it use same TableHeader properties
            // as other headers.
            if (renderer instanceof JLabel) {
                JLabel label = (JLabel) renderer;
                LookAndFeel.installColorsAndFont(label, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
                LookAndFeel.installBorder(label, "TableHeader.cellBorder");
                label.setHorizontalAlignment(SwingConstants.CENTER);
            }
        }
        getColumnModel().getColumn(0).setCellRenderer(renderer);
    }

    public void updatePreferredHeight() {
        Dimension orig = this.getPreferredScrollableViewportSize();
        orig.height = mMainTable.getHeight();
        setPreferredScrollableViewportSize(orig);
    }

    /**
     * Never shows selection, whatever selection state the model holds.
     */
    public boolean isCellSelected(int row, int column) {
        return false; // always returns false. Thus it will never be selected.
    }

    /**
     * Row heights come from the main table so the header rows stay lined up with its rows.
     */
    public int getRowHeight() {
        return mMainTable.getRowHeight();
    }

    public int getRowHeight(int row) {
        return mMainTable.getRowHeight(row);
    }


    // functions from UITable call

    /**
     * this is called by parent to update its UI (position & size of row header).
     **/
    public void updateGUI() {
        adjustPreferredScrollableViewportSize();
        // see table resize and repaint methods
        super.resizeAndRepaint();
    }

    /**
     * Set the {@code Object} array that will be used to generate row names.
     *
     * @param objs  Object array that will be used to generate row names
     **/
    public void setRowNames(Object[] objs) {
        ((RowNumberTableModel)this.getModel()).setDataSource(objs);
        updateGUI();
    }


    public void adjustPreferredScrollableViewportSize() {
        int currWidth = getPreferredScrollableViewportSize().width;
        // number of digits for number naming or the maximum string length for cell names.
        int longestDigits = Math.max(String.valueOf(mMainTable.getRowCount()).length(), ((RowNumberTableModel) this.getModel()).getMaxRowHeaderLength());

        FontMetrics fontMetrics = getFontMetrics(getFont());
        // 'W' is used to get the approximate width, as it is usually the widest character in a font.
        int expectedWidth = longestDigits <= 6 ? Math.max(MIN_WIDTH, fontMetrics.charWidth('W') * (longestDigits + 1)) : fontMetrics.charWidth('W') * longestDigits;
        // Only resizes when the width changes, which avoids needless repaints.
        if (currWidth != expectedWidth) {
            doAdjustViewportSize(expectedWidth);
        }
    }

    private void doAdjustViewportSize(int newWidth) {
        setPreferredScrollableViewportSize(new Dimension(newWidth, mMainTable.getHeight()));
        repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The renderer copies the main table's enabled state, not the value given here.
        JComponent jc = (JComponent) this.getColumnModel().getColumn(0).getCellRenderer();
	    jc.setEnabled(mMainTable.isEnabled());
    }

    /**
     * Table model used for row header.
     * The return value of methods like getRowCount() is the same as its parent. Though its column count is
     * one, the value returned by getValueAt will be the row header name with the same row index as in parent table.
     */
    private class RowNumberTableModel extends AbstractTableModel {
        private TableHeaderNames mRowHeaderNames = new TableHeaderNames();

        // main table model to query number of rows from.
        public int getRowCount() {
            // Row count always follows the main table's model, while names come from this model's
            // own list.
            return mMainTable.getModel().getRowCount();
        }

        public int getColumnCount() {
            return 1; // only have 1 column
        }

        public void setDataSource(Object[] names) {
            mRowHeaderNames.setNames(names);
            fireTableDataChanged();
        }

        public Object getValueAt(int row, int col) {
            return mRowHeaderNames.getHeaderName(row);
        }

        protected int getMaxRowHeaderLength() {
            return mRowHeaderNames.getMaxCharLength();
        }
    }

    /**
     * Plain label renderer used for row names with the Windows classic appearance.
     */
    public class InnerRowHeaderRenderer extends JLabel implements TableCellRenderer {

        /**
         * Empty border only, so this renderer shows no focus mark.
         */
        private javax.swing.border.Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        public InnerRowHeaderRenderer() {
            super();

            setOpaque(true);
            setBorder(noFocusBorder);
        }

        // JTable call here to prepare the component used as renderer.
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            if(table != null) {
                setFont(table.getFont());
            }
            setText((value == null) ? "" : value.toString());
            return this;
        }
    }

}
