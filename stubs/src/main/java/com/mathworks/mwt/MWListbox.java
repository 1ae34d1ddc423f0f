/* Stand-in for the maker's AWT widget library class (not available): a multi-column list with
   per-cell styles and in-place editing, shown with a Swing JTable. Cells holding a
   StaticEnumWithState are edited with a combo box of its names. Only the members the parts call. */
package com.mathworks.mwt;

import com.mathworks.beans.EnumPair;
import com.mathworks.mwt.table.StaticEnumWithState;
import com.mathworks.mwt.table.Style;
import com.mathworks.mwt.table.ValueEvent;
import com.mathworks.mwt.table.ValueListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MWListbox extends Panel implements ItemSelectable {

    private final Data fData = new Data();
    private final ColumnOptions fColumnOptions = new ColumnOptions();
    private final Map<Integer, Style> fColumnStyles = new HashMap<Integer, Style>();
    private final Map<Integer, Style> fRowStyles = new HashMap<Integer, Style>();
    private final Map<Long, Style> fCellStyles = new HashMap<Long, Style>();
    private final Map<Integer, Object> fHeaders = new HashMap<Integer, Object>();
    private final Map<Integer, Integer> fColumnWidths = new HashMap<Integer, Integer>();
    private final EventListenerList fListeners = new EventListenerList();
    private final JTable fTable;
    private final JScrollPane fScrollPane;
    private int fLastSelectedRow = -1;

    /** The table's data: its width is the number of columns. */
    public class Data {
        public void setWidth(int width) {
            fModel.setColumnCount(width);
            applyColumns();
        }

        public int getWidth() {
            return fModel.getColumnCount();
        }

        private final DefaultTableModel fModel = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                Style s = styleFor(row, column, Style.EDITABLE);
                return s != null && s.isEditable();
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                super.setValueAt(value, row, column);
                fireValueChanged(row, column);
            }

            @Override
            public String getColumnName(int column) {
                Object h = fHeaders.get(column);
                return h == null ? "" : h.toString();
            }
        };
    }

    /** Options that apply to all columns. */
    public class ColumnOptions {
        private int fDefaultWidth = 75;

        public void setDefaultWidth(int width) {
            fDefaultWidth = width;
            applyColumns();
        }

        public int getDefaultWidth() {
            return fDefaultWidth;
        }

        public void setHeaderVisible(boolean visible) {
            fScrollPane.setColumnHeaderView(visible ? fTable.getTableHeader() : null);
        }

        public void setResizable(boolean resizable) {
            fTable.getTableHeader().setResizingAllowed(resizable);
        }
    }

    public MWListbox() {
        super(new BorderLayout());
        fTable = new JTable(fData.fModel) {
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                return fRenderer;
            }

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                Object value = getValueAt(row, column);
                if (value instanceof StaticEnumWithState) {
                    return new EnumEditor((StaticEnumWithState) value);
                }
                return super.getCellEditor(row, column);
            }
        };
        fTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                int row = getFirstSelectedRow();
                if (row != fLastSelectedRow) {
                    fLastSelectedRow = row;
                    fireItemStateChanged(row);
                }
            }
        });
        fScrollPane = new JScrollPane(fTable);
        add(fScrollPane, BorderLayout.CENTER);
    }

    private final DefaultTableCellRenderer fRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Style fg = styleFor(row, column, Style.FOREGROUND);
            if (fg != null && fg.getForeground() != null) {
                setForeground(fg.getForeground());
            } else if (!isSelected) {
                setForeground(table.getForeground());
            }
            Style align = styleFor(row, column, Style.H_ALIGNMENT);
            int a = align == null ? Style.ALIGN_LEFT : align.getHAlignment();
            setHorizontalAlignment(a == Style.ALIGN_RIGHT ? SwingConstants.RIGHT
                    : a == Style.ALIGN_CENTER ? SwingConstants.CENTER : SwingConstants.LEFT);
            return this;
        }
    };

    /** Edits a StaticEnumWithState with a combo box of its names; the value is changed in place. */
    private static class EnumEditor extends DefaultCellEditor {
        private final StaticEnumWithState fValue;

        EnumEditor(StaticEnumWithState value) {
            super(new JComboBox<EnumPair>(value.getEnumPairs()));
            fValue = value;
            JComboBox<?> combo = (JComboBox<?>) getComponent();
            for (EnumPair p : value.getEnumPairs()) {
                if (p.getValue() == value.getCurrentValue()) {
                    combo.setSelectedItem(p);
                }
            }
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            return getComponent();
        }

        @Override
        public Object getCellEditorValue() {
            EnumPair p = (EnumPair) ((JComboBox<?>) getComponent()).getSelectedItem();
            if (p != null) {
                fValue.setCurrentValue(p.getValue());
            }
            return fValue;
        }
    }

    private Style styleFor(int row, int column, int attribute) {
        Style s = fCellStyles.get(cellKey(row, column));
        if (s != null && s.isSet(attribute)) {
            return s;
        }
        s = fRowStyles.get(row);
        if (s != null && s.isSet(attribute)) {
            return s;
        }
        s = fColumnStyles.get(column);
        return s != null && s.isSet(attribute) ? s : null;
    }

    private static long cellKey(int row, int column) {
        return ((long) row << 32) | (column & 0xffffffffL);
    }

    private void applyColumns() {
        for (int i = 0; i < fTable.getColumnModel().getColumnCount(); i++) {
            TableColumn c = fTable.getColumnModel().getColumn(i);
            Integer w = fColumnWidths.get(c.getModelIndex());
            c.setPreferredWidth(w != null ? w : fColumnOptions.getDefaultWidth());
            c.setWidth(c.getPreferredWidth());
        }
    }

    public Data getData() {
        return fData;
    }

    public ColumnOptions getColumnOptions() {
        return fColumnOptions;
    }

    public void setColumnStyle(int column, Style style) {
        fColumnStyles.put(column, style);
        fTable.repaint();
    }

    public void setRowStyle(int row, Style style) {
        fRowStyles.put(row, style);
        fTable.repaint();
    }

    public void setCellStyle(int row, int column, Style style) {
        if (style == null) {
            fCellStyles.remove(cellKey(row, column));
        } else {
            fCellStyles.put(cellKey(row, column), style);
        }
        fTable.repaint();
    }

    public void setColumnWidth(int column, int width) {
        fColumnWidths.put(column, width);
        applyColumns();
    }

    public void setColumnHeaderData(int column, Object header) {
        fHeaders.put(column, header);
        if (column < fTable.getColumnModel().getColumnCount()) {
            fTable.getColumnModel().getColumn(fTable.convertColumnIndexToView(column)).setHeaderValue(header);
            fTable.getTableHeader().repaint();
        }
    }

    /** Sizes the visible area to the given number of rows and columns. */
    public void setPreferredTableSize(int rows, int columns) {
        fTable.setPreferredScrollableViewportSize(
                new Dimension(columns * fColumnOptions.getDefaultWidth(), rows * fTable.getRowHeight()));
    }

    /** Inserts a row of values in front of the given row; the array is copied. */
    public void addItem(Object[] data, int row) {
        Vector<Object> v = new Vector<Object>();
        for (int i = 0; i < fData.getWidth(); i++) {
            v.add(i < data.length ? data[i] : null);
        }
        fData.fModel.insertRow(Math.min(row, fData.fModel.getRowCount()), v);
        applyColumns();
    }

    public void removeItem(int row) {
        if (fTable.isEditing()) {
            fTable.getCellEditor().cancelCellEditing();
        }
        fData.fModel.removeRow(row);
    }

    public int getItemCount() {
        return fData.fModel.getRowCount();
    }

    public void setSelectedIndex(int row) {
        fTable.getSelectionModel().setSelectionInterval(row, row);
    }

    /** The first selected row, or -1 when none is selected. */
    public int getFirstSelectedRow() {
        return fTable.getSelectionModel().getMinSelectionIndex();
    }

    public void setCellData(int row, int column, Object value) {
        fData.fModel.setValueAt(value, row, column);
    }

    public Object getCellData(int row, int column) {
        return fData.fModel.getValueAt(row, column);
    }

    public void addValueListener(ValueListener listener) {
        fListeners.add(ValueListener.class, listener);
    }

    private void fireValueChanged(int row, int column) {
        ValueEvent e = new ValueEvent(this, row, column);
        for (ValueListener l : fListeners.getListeners(ValueListener.class)) {
            l.valueChanged(e);
        }
    }

    public void addItemListener(ItemListener listener) {
        fListeners.add(ItemListener.class, listener);
    }

    public void removeItemListener(ItemListener listener) {
        fListeners.remove(ItemListener.class, listener);
    }

    private void fireItemStateChanged(int row) {
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, row,
                row >= 0 ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
        for (ItemListener l : fListeners.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }

    public Object[] getSelectedObjects() {
        int row = getFirstSelectedRow();
        return row < 0 ? null : new Object[] { Integer.valueOf(row) };
    }
}
