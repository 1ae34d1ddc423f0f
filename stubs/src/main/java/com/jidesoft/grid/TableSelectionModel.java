/* Stand-in for JIDE's closed grid library (not available): the cell selection of a JTable,
   read from its row and column selection models; a change of either is reported to the
   TableSelectionListeners. Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class TableSelectionModel {

    private final JTable fTable;
    private final EventListenerList fListeners = new EventListenerList();
    private final ListSelectionListener fRowListener = e -> fireValueChanged(e.getValueIsAdjusting());
    private final TableColumnModelListener fColumnListener = new TableColumnModelListener() {
        public void columnSelectionChanged(ListSelectionEvent e) {
            fireValueChanged(e.getValueIsAdjusting());
        }

        public void columnAdded(TableColumnModelEvent e) {
        }

        public void columnRemoved(TableColumnModelEvent e) {
        }

        public void columnMoved(TableColumnModelEvent e) {
        }

        public void columnMarginChanged(ChangeEvent e) {
        }
    };

    public TableSelectionModel(JTable table) {
        fTable = table;
        table.getSelectionModel().addListSelectionListener(fRowListener);
        table.getColumnModel().addColumnModelListener(fColumnListener);
        table.addPropertyChangeListener("selectionModel", e -> {
            if (e.getOldValue() != null) {
                ((ListSelectionModel) e.getOldValue()).removeListSelectionListener(fRowListener);
            }
            if (e.getNewValue() != null) {
                ((ListSelectionModel) e.getNewValue()).addListSelectionListener(fRowListener);
            }
        });
    }

    public int getMinSelectedRowIndex() {
        return fTable.getSelectionModel().getMinSelectionIndex();
    }

    public int getMaxSelectedRowIndex() {
        return fTable.getSelectionModel().getMaxSelectionIndex();
    }

    public int getMinSelectedColumnIndex() {
        return fTable.getColumnModel().getSelectionModel().getMinSelectionIndex();
    }

    public int getMaxSelectedColumnIndex() {
        return fTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();
    }

    public void addTableSelectionListener(TableSelectionListener listener) {
        fListeners.add(TableSelectionListener.class, listener);
    }

    protected void fireValueChanged(boolean isAdjusting) {
        TableSelectionEvent e = new TableSelectionEvent(this, isAdjusting);
        for (TableSelectionListener l : fListeners.getListeners(TableSelectionListener.class)) {
            l.valueChanged(e);
        }
    }
}
