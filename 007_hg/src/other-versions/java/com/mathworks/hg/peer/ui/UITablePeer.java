package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.ui.table.DefaultUIStyleTableModel;
import com.mathworks.hg.peer.ui.table.UISortableTable;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.SynchronousInvokeUtility;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A peer for MATLAB tables.
 */
public class UITablePeer extends AbstractUIBasePeer {
    
    /*
     *  Maintain a set of integers to indicate the Java method that has been called.
     *  The first and last indices are defined here by number. All other indices
     *  are defined relative to these numbers.
     */
    private static final int sFirstMethodIndex = 10;
    /**
     * Offsets start at 1, so index 10 itself has no constant or message; the message array starts
     * at sSetTableModel.
     */
    private static final int sSetTableModel = sFirstMethodIndex + 1;
    private static final int sSetDataSource = sFirstMethodIndex + 2;
    private static final int sSetColumnNames = sFirstMethodIndex + 3;
    private static final int sSetShowRowHeader = sFirstMethodIndex + 4;
    private static final int sSetRowStriping = sFirstMethodIndex + 5;
    private static final int sSetColumnWidth = sFirstMethodIndex + 6;
    private static final int sSetRowHeight = sFirstMethodIndex + 7;
    /**
     * Subclasses may number their own method indices after this value.
     */
    protected static final int sLastBaseMethodIndex = sSetRowHeight;
    
    /**
     * Order must match the constants from sSetTableModel through sSetRowHeight.
     */
    private static final String[] sLogMessagesBase = {
        "setTableModel",
        "SetDataSource",
        "SetColumnNames",
        "SetShowRowHeader",
        "SetRowStriping",
        "SetColumnWidth",
        "SetRowHeight"
    };
    
    private UISortableTable fTable;
    private DefaultUIStyleTableModel fTableModel;
    private JComponent fTopLevelComponent = null;
    
    protected JComponent getUIComponent() {
        return fTable;
    }
    
    protected JComponent getTopLevelComponent() {
        // Builds the table and scroll pane lazily and waits for that to finish, so callers always
        // get a non-null component; fTable and fTableModel stay null until this first runs.
        if (fTopLevelComponent == null) {
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    createTopLevelComponent();
                }
            });
        }
        return fTopLevelComponent;
    }
    
    protected void doSetBackgroundColor(Color bc) {
        fTableModel.setBackground(bc);
        getUIComponent().repaint();
    }
    
    protected void doSetForegroundColor(Color fc) {
        fTableModel.setForeground(fc);
        getUIComponent().repaint();
    }
    
    /**
     * setTableModel
     */
    public void setTableModel(final DefaultUIStyleTableModel tableModel) {
        // The field is swapped straight away on the caller's thread, while the table picks up the
        // new model later on the queue, so for a short time the getters read a model the table is
        // not yet showing.
        fTableModel = tableModel;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetTableModel) {
            public void run() {
                fTable.setModel(tableModel);
            }
        });
    }
    
    
    public int getColumnWidthAt(int columnIndex) {
        return fTable.getColumnModel().getColumn(columnIndex).getWidth();
    }
    
    public void setColumnWidth(final int iColumnWidth) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetColumnWidth) {
            public void run() {
                // The minimum widths set by updateTableColumnSize are lowered where needed, so a
                // column can shrink to the new width.
                for (int column = 0; column <= (fTable.getColumnCount() - 1); column++){
                    TableColumn tc = fTable.getColumnModel().getColumn(column);
                    tc.setMinWidth(Math.min(tc.getMinWidth(), iColumnWidth));
                    tc.setPreferredWidth(iColumnWidth);
                }
            }
        });
    }
    
    /**
     * setShowRowHeader
     */
    public void setShowRowHeader (final boolean isShowRowNumber) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetShowRowHeader) {
            public void run() {
                fTable.setShowRowNumber(isShowRowNumber);
            }
        });
    }
    
    /**
     * setShowColumnHeader
     */
    public void setShowColumnHeader (final boolean isShowColumnHeader) {
        // Logged under the row-header index because there is no column-header constant.
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetShowRowHeader) {
            public void run() {
                fTable.setShowColumnHeader(isShowColumnHeader);
            }
        });
    }
    
    /**
     * setRowStriping
     */
    public void setRowStriping(final Color[] iNewColors) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetRowStriping) {
            public void run() {
                fTableModel.setRowStriping(iNewColors);
            }           
        });
    }
    
    public boolean isShowRowHeader() {
        return fTable.isShowRowNumber();
    }
    
    public int getColumnWidth(int column) {
        return fTable.getColumnModel().getColumn(column).getWidth();
    }
    
    public void setColumnWidth(final int col, final int width) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetColumnWidth) {
            public void run() {
                TableColumn tc = fTable.getColumnModel().getColumn(col);
                tc.setMinWidth(Math.min(tc.getMinWidth(), width));
                tc.setPreferredWidth(width);
            }
        });
    }
    
    public int getRowHeight() {
        return fTable.getRowHeight();
    }
    
    public void setRowHeight(final int height) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetRowHeight) {
            public void run() {
                fTable.setRowHeight(height);
            }
        });
    }
    
    public int getRowHeight(int row) {
        return fTable.getRowHeight(row);
    }
    
    public void setRowHeight(final int row, final int height) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetRowHeight) {
            public void run() {
                fTable.setRowHeight(row, height);
            }
        });
    }
    
    /**
     * get number of columns in this table
     *
     * @return number of columns
     */
    public int getNumColumns() {
        // These getters read the model directly on the calling thread without going through the
        // queue, so they can run before queued data or column changes have been applied.
        return fTableModel.getColumnCount();
    }
    
    /**
     * get number of rows in this table
     *
     * @return number of rows
     */
    public int getNumRows() {
        return fTableModel.getRowCount();
    }
    
    /**
     * Gets data contained in this table.
     *
     * @return a two-dimensional array of data objects.
     */
    public Object[][] getData() {
        return fTableModel.getData();
    }
    
    /**
     * Sets data contained in this table.
     *
     * @param data a two-dimensional array of data objects.
     */
    public void setDataSource(final Object[][] data) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetDataSource) {
            public void run() {
                fTableModel.setDataSource(data);
                // After new data or headers each column's minimum width is pinned to its preferred
                // width, so with auto resize off no column can be dragged narrower than that.
                updateTableColumnSize();
            }
        });
    }
    
    /**
     * gets name of each column.
     *
     * @return an array of column names.
     */
    public Object[] getColumnNames() {
        return fTableModel.getColumnNames();
    }
    
    /**
     * sets name of each column.
     *
     * @param colNames an array of column names.
     */
    public void setColumnNames(final Object[] colNames) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetColumnNames) {
            public void run() {
                fTableModel.setColumnIdentifiers(colNames);
                updateTableColumnSize();
            }
        });
    }
    
    /**
     * given the column index query if this column is editable
     * @param columnIndex column index start from 1
     * @return true if this columnIndex column is editable
     */
    public boolean isEditable(final int columnIndex) {
        // Columns are 1-based here; row 0 is checked, so the answer assumes editability is per
        // column and not per row.
        SynchronousInvokeRunnable runnable = new SynchronousInvokeRunnable() {
            public void run() {
                super.setResult((Object)new Boolean(fTableModel.isCellEditable(0, columnIndex - 1)));
            }
        };
        
        // Runs straight away on the event thread, since queuing and waiting from there could
        // block; any other thread hands the work to the synchronous queue.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(runnable));
        }
        
        // Relies on the synchronous queue running the task before it returns; otherwise the result
        // is still null and this cast throws.
        return ((Boolean)runnable.getResult()).booleanValue();
    }
    
    /**
     * given a column index, determine if this column is enabled or disabled.
     * @param columnIndex column index start from 1
     */
    public boolean isEnabled(final int columnIndex) {
        SynchronousInvokeRunnable runnable = new SynchronousInvokeRunnable() {
            public void run() {
                // The enabled state is stored on the column's cell renderer, an AWT Component, not
                // on the table model; a column without its own renderer counts as enabled.
                javax.swing.table.TableCellRenderer renderer = fTable.getColumnModel().getColumn(columnIndex - 1).getCellRenderer();
                super.setResult((Object)new Boolean(null == renderer || ((Component)renderer).isEnabled()));
            }
        };
        
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(runnable));
        }
        
        return ((Boolean)runnable.getResult()).booleanValue();
    }
    
    /**
     * given the column index, set the enable state of the column, can only be enabled / disabled
     * @param columnIndex column index start from 1
     */
    public void setEnabled(final int columnIndex, final boolean enabled) {
        // Logged with a plain index 4 instead of a named constant.
        HGUtils.invokeLater(new HGPeerRunnable(this, 4) {
            public void run() {
                // A column without its own cell renderer gets one to hold the state.
                TableColumn tc = fTable.getColumnModel().getColumn(columnIndex - 1);
                if (null == tc.getCellRenderer()) {
                    tc.setCellRenderer(new DefaultTableCellRenderer());
                }
                ((Component)tc.getCellRenderer()).setEnabled(enabled);
                // updateUI is called so that the renderer's changed enabled state shows up on
                // screen.
                fTable.updateUI();
            }
        });
    }
    
    /**
     * Runnable that can be is run on the dispatch thread and has a settable return value.
     */
    private static abstract class SynchronousInvokeRunnable implements Runnable {
        private Object fResult = null;
        public void setResult(Object result) {
            fResult = result;
        }
        
        public Object getResult() {
            return fResult;
        }
    }
    
    
    private void createTable () {
        
        MJUtilities.initJIDE();
        
        fTableModel = new DefaultUIStyleTableModel();
        
        fTable = new UISortableTable(fTableModel);
        // Auto resize is turned off so column widths set here are kept, and the table scrolls
        // sideways inside the scroll pane.
        fTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        // Assumes the default header renderer is a DefaultTableCellRenderer so the header text can
        // be centred.
        DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer)fTable.getTableHeader().getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    private void createTopLevelComponent() {
        if (fTable == null) {
            createTable();
        }
        fTopLevelComponent = new MJScrollPane(fTable);
    }
    
    private void updateTableColumnSize(){
        for (int column = 0; column <= (fTable.getColumnCount() - 1); column++){
            TableColumn col = fTable.getColumnModel().getColumn(column);
            col.setMinWidth(col.getPreferredWidth());
        }    
    }
}
