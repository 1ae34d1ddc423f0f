/*
 * Table model for a styled grid that takes its values from a wrapped array-viewer model, whose
 * value requests run a MATLAB function on the MATLAB thread and report back on the event thread.
 * Around that data it keeps header names, editable flags and a row-cycled background list. It
 * sizes the table to the larger of the data counts and the name counts. Edits are not stored:
 * setValueAt passes them to cell-edit listeners as events, and arriving data is announced to
 * data-update listeners. The data row and column counts are set separately and should precede
 * updateData, which fires the structure change.
 */
package com.mathworks.hg.peer.ui.table;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.AbstractStyleTableModel;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.mathworks.hg.peer.ui.table.event.UITableCellEvent;
import com.mathworks.hg.peer.ui.table.event.UITableDataUpdateEvent;
import com.mathworks.hg.peer.ui.table.event.UITableDataUpdateListener;
import com.mathworks.hg.peer.ui.table.event.UITableModelCellEditListener;
import com.mathworks.hg.peer.ui.table.utils.UITableStringUtils;
import com.mathworks.hg.types.HGColor;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.mlwidgets.array.ValueDataSection;
import com.mathworks.mlwidgets.array.ValueTableModel;
import com.mathworks.widgets.spreadsheet.format.Formatter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.EventListenerList;

public class DefaultUIStyleTableModel extends AbstractStyleTableModel implements ContextSensitiveTableModel {
    /**
     * Lock held while firing cell change events.
     */
    protected final Object mMutex = new Object();

    /**
     * Supplies cell values and the row and column counts; its counts are computed from this
     * model's data counts and header names.
     */
    private ValueTableModel fWrappedModel;
    /**
     * Column header names; their count can widen the column count beyond the data.
     */
    private TableHeaderNames fColumnName;
    /**
     * One style object shared by every cell: getCellStyleAt changes its background and returns it,
     * so a caller must use it before asking for another cell.
     */
    private CellStyle fCellStyle;

    /**
     * Last uniform background, restored when the per-row colour list is cleared.
     */
    private Color fLastBackground;
    /**
     * Row background colours, cycled by row index when striping is on; an empty list means a
     * uniform background.
     */
    private List<HGColor> fBackgroundColors;
    private boolean fIsTableEditable;
    /**
     * Per-column editable flags; when non-empty they override fIsTableEditable for the columns
     * they cover.
     */
    private List<Boolean> fEditableColumns;

    /**
     * Count of data columns; cells at or past it read as empty strings.
     */
    private int fDataColumnCount;
    /**
     * Count of data rows; rows at or past it read as empty strings even when row names extend the
     * table.
     */
    private int fDataRowCount;
    /**
     * Number of row names; it can extend the row count past the data rows.
     */
    private int fRowNameCount;
    private boolean fShowRowStriping;

    // Event dispatcher for firing UITableModelCellEditEvent
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * MATLAB runtime handed to each worker that requests values.
     */
    private com.mathworks.jmi.MatlabMCR fMatlabMCR;

    public DefaultUIStyleTableModel(Object handle, com.mathworks.jmi.MatlabMCR matlabMCR) {
        super();
        fWrappedModel = new UITableValueTableModel(handle);
        fColumnName = new TableHeaderNames();
        fCellStyle = new CellStyle();
        fLastBackground = fCellStyle.getBackground();
        fBackgroundColors = new ArrayList<HGColor>();
        fIsTableEditable = false;
        fEditableColumns = new ArrayList<Boolean>();
        fRowNameCount = 0;
        fShowRowStriping = true;
        fMatlabMCR = matlabMCR;
    }

    public void setColumnIdentifiers(Object[] columnNames) {
        fColumnName.setNames(columnNames);
        fireTableStructureChanged();
    }

    public void setRowNameCount(int count) {
        fRowNameCount = count;
        fireTableDataChanged();
    }

    public Object getValueAt(int row, int column) {
        // Bounds are checked against the data counts, not getRowCount: with 3 data rows and 5 row
        // names, rows 3 and 4 read as "". A ValueDataSection is unwrapped to its top-left value.
        if (row < fDataRowCount && column < fDataColumnCount) {
            Object value = fWrappedModel.getValueAt(row, column);
            if (value instanceof ValueDataSection) {
                ValueDataSection dataSection = (ValueDataSection) value;
                return dataSection.getValueAt(0, 0);
            }
            return value;
        } else {
            return "";
        }
    }

    public int getRowCount() {
        return fWrappedModel.getRowCount();
    }

    public int getColumnCount() {
        return fWrappedModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return fColumnName.getHeaderName(column);
    }

    public ConverterContext getConverterContextAt(int row, int column) {
        return null;
    }

    public EditorContext getEditorContextAt(int row, int column) {
        return null;
    }

    public Class getCellClassAt(int row, int column) {
        // cell class is taken from the current value; empty cells are treated as strings.
        Object o = getValueAt(row, column);
        if (o == null) {
            return String.class;
        } else {
            return o.getClass();
        }
    }

    public boolean isCellEditable(int row, int column) {
        // Per-column flags win only for the columns they cover: with flags {true, false} and three
        // columns, column 0 is editable, column 1 is not, and column 2 falls back to the
        // table-wide flag.
        if (fEditableColumns != null && !fEditableColumns.isEmpty() && column < fEditableColumns.size()) {
            return fEditableColumns.get(column);
        } else {
            return fIsTableEditable;
        }
    }

    public void setValueAt(Object aValue, int row, int col) {
        // Get the display value and compare to the aValue. It's possible that
        // in both of these are empty strings, in which case we must not
        // modify the underlying value.
        Object displayValue = getValueAt(row, col);
        String displayString = (displayValue == null) ? "" : UITableStringUtils.getDisplayValue(displayValue).toString();
        // Text forms are compared, so typing "5" over a cell that displays "5" sends no event.
        if (aValue.toString().equals(displayString)) {
            return;
        }
        // Events are fired while holding mMutex, so firings made under the same lock do not
        // interleave.
        synchronized (mMutex) {
            // The value is not stored by this model; listeners receive the row, column and new
            // value.
            fireCellChanged(new UITableCellEvent(row, col, aValue));
        }
    }

    public void updateCellAt(int row, int col) {
        // Refreshes one cell from the wrapped model before telling views that this cell changed.
        fWrappedModel.updateData(row, col);
        fireTableCellUpdated(row, col);
    }

    public void setTableEditable(boolean editable) {
        if (fIsTableEditable == editable) {//no changes
            return;
        }
        fIsTableEditable = editable;
        fireTableDataChanged();
    }

    public void setColumnEditable(boolean[] columnEditableFlag) {
        // A null array leaves every flag as it was.
        if (columnEditableFlag == null) {
            return;
        }

        if (fEditableColumns == null) {
            fEditableColumns = new ArrayList<Boolean>();
        } else {
            fEditableColumns.clear();
        }

        // A single flag sets the table-wide flag and leaves the per-column list empty, so
        // isCellEditable uses that flag for all columns; e.g. {false} makes every column
        // read-only.
        if (columnEditableFlag.length == 1) {
            // in this case, set all columns to have the same editable flag.
            fIsTableEditable = columnEditableFlag[0];
            return;
        }

        // Otherwise there is one flag per column, by position; unlike setTableEditable, no change
        // event is fired here.
        for (boolean anEParam : columnEditableFlag) {
            fEditableColumns.add(anEParam);
        }
    }

    public void setBackground(Color color) {
        // Remembered so that clearing the per-row colours can restore it.
        fLastBackground = color;
        fCellStyle.setBackground(color);
    }

    public void setForeground(Color color) {
        fCellStyle.setForeground(color);
    }


    public void setRowStriping(boolean showRowStriping) {
        fShowRowStriping = showRowStriping;
        fireTableDataChanged();
    }

    public void setBackground(HGColor[] colors) {
        // Null, an empty array, or a single null entry all return to the uniform last background.
        if (colors == null || colors.length == 0 ||
                (colors.length == 1 && colors[0] == null)) {
            fBackgroundColors = null;
            fBackgroundColors = new ArrayList<HGColor>();
            fCellStyle.setBackground(fLastBackground);
        } else {
            // Arrays.asList keeps the caller's array as its backing store, so later writes to that
            // array show up in the row colours.
            fBackgroundColors = Arrays.asList(colors);
        }
        fireTableDataChanged();
    }

    @Override
    public CellStyle getCellStyleAt(int row, int column) {
        // With no colour list, the background is set to its own current value, keeping whatever
        // was last applied. With colours and striping on, row r uses colour r mod count: for two
        // colours, rows 0, 1, 2 get colours 0, 1, 0. With striping off, every row gets the first
        // colour.
        Color origColor = fCellStyle.getBackground();
        if (fBackgroundColors == null || fBackgroundColors.size() <= 0) {
            fCellStyle.setBackground(origColor);
        } else {
            if (fShowRowStriping) { // select proper color from the list for each row
                int numColors = fBackgroundColors.size();
                fCellStyle.setBackground(HGColor.getColor(fBackgroundColors.get(row % numColors)));
            } else {
                fCellStyle.setBackground(HGColor.getColor(fBackgroundColors.get(0)));
            }
        }
        return fCellStyle;
    }

    @Override
    public boolean isCellStyleOn() {
        return true;
    }


    public void setDataRowCount(int n) {
        // No event is fired here; call updateData afterwards so views see the new size.
        fDataRowCount = n;
    }

    public void setDataColumnCount(int n) {
        fDataColumnCount = n;
    }


    public void updateData() {
        fWrappedModel.updateData();
        // The structure change makes views re-read the counts and column names set earlier.
        fireTableStructureChanged();
    }

    // Sun's style event listener management for UITableModelCellEditListener
    public synchronized void removeUITableModelCellEditListener(UITableModelCellEditListener l) {
        // Both listener kinds share one EventListenerList, kept apart by their class key.
        listenerList.remove(UITableModelCellEditListener.class, l);
    }

    public synchronized void addUITableModelCellEditListener(UITableModelCellEditListener l) {
        listenerList.add(UITableModelCellEditListener.class, l);
    }

    protected void fireCellChanged(UITableCellEvent e) {
        // Guaranteed to return a non-null array
        EventListener[] listeners = listenerList.getListeners(UITableModelCellEditListener.class);
        // Listeners are called in the list's order; one that throws stops the rest from being
        // called.
        for (EventListener listener : listeners) {
            ((UITableModelCellEditListener) listener).cellChanged(e);
        }
    }

    // Sun's style event listener management for UITableDataUpdateListener
    public synchronized void removeUITableDataUpdateListener(UITableDataUpdateListener l) {
        listenerList.remove(UITableDataUpdateListener.class, l);
    }

    public synchronized void addUITableDataUpdateListener(UITableDataUpdateListener l) {
        listenerList.add(UITableDataUpdateListener.class, l);
    }

    protected void fireDataUpdated(UITableDataUpdateEvent e) {
        // Guaranteed to return a non-null array
        EventListener[] listeners = listenerList.getListeners(UITableDataUpdateListener.class);
        // In this model it is called from runOnAWTEventDispatchThread after a value request
        // completes.
        for (EventListener listener : listeners) {
            ((UITableDataUpdateListener) listener).dataUpdated(e);
        }
    }

    /**
     * This is a wrapper class for ValueTableModel. Override the method to provide the data from DefaultUIStyleTableModel.
     */
    class UITableValueTableModel extends ValueTableModel {
        /**
         * Passed to MATLAB in every value request; while it is null, no request is made.
         */
        private Object handle;


        public UITableValueTableModel(Object handle) {
            // An empty id is what makeCallToMatlab checks for, so requests from this model go
            // through.
            super("");
            this.handle = handle;
        }

        public int getRowCount() {
            // Rows cover both data and row names: 3 data rows and 5 names give 5 rows.
            return Math.max(fDataRowCount, fRowNameCount);

        }

        public int getColumnCount() {
            // Same rule for columns, using the number of stored column names; numbered headers
            // store none and add nothing.
            return Math.max(fDataColumnCount, fColumnName.getNameCount());
        }

        protected Object getValueAt(int row, int column, boolean fullMetaData, Formatter formatter) {
            return super.getValueAt(row, column, fullMetaData, formatter);
        }

        protected void makeCallToMatlab(final Matlab matlab,
                                        final String id, final String name,
                                        final int minRow, final int minColumn, final int maxRow,
                                        final int maxColumn, final int jobID,
                                        final ValueTableModel vtm,
                                        final RVFMCO rvfmco) {
            // Requests the values for this table's handle on the MATLAB thread, then reports
            // completion and fires a data update on the event dispatch thread.
            if (id.equals("") && handle != null) {
                // Arguments are the callback name, the handle, the "Data" string, the requested
                // row and column range, and the job id.
                final Object[] params = new Object[]{
                        "reportValuesCallback", handle, "Data", minRow, minColumn, maxRow, maxColumn, jobID
                };
                // The worker runs the request on the MATLAB thread, then hands the result back on
                // the AWT event thread.
                MatlabWorker mmw = new MatlabWorker(fMatlabMCR) {
                    public Object runOnMatlabThread() throws Exception {
                        try {
                            Matlab.mtFeval("arrayviewfunc", params, 1);
                        }
                        catch (Exception ex) {
                            //Rethrow the exception to be caught on the AWT Event Thread
                            throw ex;
                        }
                        return null;
                    }

                    public void runOnAWTEventDispatchThread(Object result) {
                         // The result goes to rvfmco under this job id before data-update
                         // listeners are notified.
                         rvfmco.completed(jobID, result);
                         fireDataUpdated(new UITableDataUpdateEvent());
                    }
                };
                // Starts the worker; nothing is returned to the caller, and results come back
                // through rvfmco.
                mmw.start();
            }
        }
    }

}
