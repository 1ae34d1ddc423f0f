package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.DataChangedEvent;
import com.mathworks.hg.peer.event.DataChangedListener;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.widgets.spreadsheet.SpreadsheetCellRenderer;
import com.mathworks.widgets.spreadsheet.SpreadsheetScrollPane;
import com.mathworks.widgets.spreadsheet.SpreadsheetTable;

import java.awt.Color;
import java.awt.Component;
import java.util.EventListener;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Figure peer wrapping a SpreadsheetTable over a DefaultTableModel. Swing objects are created and
 * changed on the event thread; cached counts and sizes are updated right away on the caller's
 * thread.
 */
public class UitablePeer extends FigureChild {

    private PeerSpreadsheetTable fTable;
    private DefaultTableModel fTableModel;
    private SpreadsheetScrollPane fTableScrollPane;

    private int fRowCount;
    private int fColumnCount;
    private int fRowHeight;
    private int fColumnWidth;
    private float[] fGridColor = new float[3];
    protected MJComboBox       fComboBox;

    protected Hashtable fCustomRenderers = new Hashtable();
    protected Hashtable fCustomEditors   = new Hashtable();

    private TableModelListener fTableChangeListener;

    private EventListenerList listenerList = new EventListenerList();

    public UitablePeer(final DefaultTableModel model) {

        // Initial bounds before the figure lays the table out.
        super(20.0, 20.0, 75.0, 75.0);
        
        fTableModel = model;  

        // Must run before any accessor; fTable and fTableScrollPane stay null until init's
        // runnable has run.
        init();
    }
    
    private final void init() {
        Runnable initRunnable = new Runnable() {
            public void run() {
                // Everything below creates or configures Swing components, so it must run on the
                // event dispatch thread.
                assert SwingUtilities.isEventDispatchThread();
                //Construct new spreadsheet with fTableModel:
                fTable = new PeerSpreadsheetTable(fTableModel);

                //Set up fGridColor defaults:
                fGridColor[0] = (float) 0.502;
                // About 0.502 per channel, a mid grey, kept in step with getGridColor until a
                // setter replaces it.
                fGridColor[1] = (float) 0.502;
                fGridColor[2] = (float) 0.502;

                fRowCount = fTableModel.getRowCount();
                fColumnCount = fTableModel.getColumnCount();
                fRowHeight = fTable.getRowHeight();
                // Zero makes getColumnWidth read the first column's real width on its next call.
                fColumnWidth = 0; //use zero as special integer meaning variable column widths.
                fComboBox = new MJComboBox();

                /*  default table properties: */
                fTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                fTable.setScheme(2);

                //Add a listener for any table change events to this class:
                fTableChangeListener = new TableChangeListener();
                // Forwards every model change to DataChangedListeners; setTableModel moves this
                // same listener to a new model.
                fTableModel.addTableModelListener(fTableChangeListener);

                //Construct new fTableScrollPane for fTable:
                fTableScrollPane = new SpreadsheetScrollPane(fTable);

                setFigureComponent(fTableScrollPane);
            }
        };
        
        // Blocks until the runnable has run on the event thread, so fields are set when the
        // constructor returns.
        SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(initRunnable), false);
    }

    public SpreadsheetTable getTable() {
        return fTable;
    }

    public JScrollPane getTableScrollPane() {
        return fTableScrollPane;
    }

    public TableModel getTableModel() {
        return fTableModel;
    }

    /**
     * Listener is moved at once, but the table view switches to the new model only later on the
     * event thread.
     */
    public void setTableModel(final DefaultTableModel model) {
        if (null != fTableModel) {
            // Detach from the old model so its changes stop firing data-changed events.
            fTableModel.removeTableModelListener(fTableChangeListener);
        }
        fTableModel = model;
        fRowCount = model.getRowCount();
        fColumnCount = model.getColumnCount();
        fTableModel.addTableModelListener(fTableChangeListener);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setModel(model);
            }
        });
    }

    public void cleanup() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.cleanup();
            }
        });
    }

    
    //Set accessors for GUIDE functions:
    //***********************************************************************************
    
    /**
     * Implements the get('ColumnWidth') function.  If there is only one column, then this value
     * is returned, regardless of which argument is used.  If there is more than one column, the
     * the value is taken from the previous setColumnWidth() function call (see below).
     * 
     * @return whatever setColumnWidth was last called with.
     */
    public int getColumnWidth() {
        if (fColumnWidth == 0) {
            try {
                // Any failure, such as having no columns, is ignored and leaves the result 0.
                fColumnWidth = fTable.getColumnModel().getColumn(0).getWidth();
            } catch (Exception e) {
            }
        }
        return fColumnWidth;
    }

    /**
     * Implements the set(f, 'ColumnWidth', value) function.  If there is more than one column, then
     * all of the columns are set to the given width.
     * 
     * @param width the width of all columns.
     */
    public void setColumnWidth(final int width) {
        // Cached at once so getColumnWidth returns the new value before the event-thread resize
        // runs.
        fColumnWidth = width;  //keeps track of last value.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Sets preferred width only; with auto-resize off each column takes that width.
                for (int i=0; i <= fTable.getColumnCount()-1;i++) 
                {
                    fTable.getColumnModel().getColumn(i).setPreferredWidth(width);
                }
            }
        });
    }

    /**
     * Imlements the get(f, 'ColumnWidth') function.
     * 
     * @param columnIndex the index of the column to get the width of, first column is columnIndex 0.
     * @return the width of the specified column.
     */
    public int getColumnWidth(int columnIndex) {
        return fTable.getColumnModel().getColumn(columnIndex).getWidth();
    }

    /**
     * Implements the set(f, 'ColumnWidth', value) function.  If there is more than one column, then
     * the specified column width is set.
     * 
     * @param col the index of the column to set the width of, first column is col 0.
     * @param width the width of the column to be set.
     */
    public void setColumnWidth(final int col, final int width) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.getColumnModel().getColumn(col).setPreferredWidth(width);
            }
        });
    }

    /**
     * Implements the get(f, 'RowHeight') function.
     * @return the row height of this table. 
     */  
    public int getRowHeight() {
        // Cached value; per-row heights set through setRowHeight(row, height) are not reflected
        // here.
        return fRowHeight;
    }
    
    /**
     * Implements the set(f, 'RowHeight', height) function.
     * 
     * @param height the height of this table's rows.
     */
    public void setRowHeight(final int height) {
        fRowHeight = height;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setRowHeight(height);
            }
        });
    }
    
    public int getRowHeight(int row){
        return fTable.getRowHeight(row);
    }
    
    /**
     * Sets the height of a single row.
     * @param row the row index
     * @param height the height.
     */
    public void setRowHeight(final int row, final int height){
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setRowHeight(row, height);
            }
        });
    }

    /**
     * return the number of columns in the table.
     * @return the number of columns.
     */
    public int getNumColumns() {
        return fColumnCount;
    }

    /**
     * implements the set(f, 'NumColumns', num) function.  Set the number of columns in the
     * table.
     * 
     * @param num the number of columns for the table.
     */
    public void setNumColumns(final int num) {
        // The cache changes now, the model later; fColumnCount may disagree with the model until
        // the queued update runs.
        fColumnCount = num;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTableModel.setColumnCount(num);
            }
        });
    }

    /**
     * return the number of rows in the table.
     * 
     * @return the number of rows.
     */
    public int getNumRows() {
        return fRowCount;
    }

    /**
     * implements the set(f, 'NumRows', num) function.  Set the number of rows in the
     * table.
     * 
     * @param num the number of rows for the table.
     */
    public void setNumRows(final int num) {
        // As with columns, getNumRows reports the new count before the model has it.
        fRowCount = num;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTableModel.setRowCount(num);
            }
        });
    }

    /**
     * Get this table's grid color as a float[3].
     * 
     * @return the grid color as a float vector in [r g b] format, ranged in [0 1].
     */
    public float[] getGridColor() {
        // Returns the live array, so callers writing into it change the cached color without
        // repainting the grid.
        return fGridColor;
    }

    /**
     * Set this table's grid color by name; unrecognized names give black.
     * 
     * @param colorName one of 'red', 'green', 'blue', 'cyan', 'magenta', 'yellow', 'k', 'black' (or a prefix).
     */
    public void setGridColor(String colorName)
    {
        Color tableColor = Color.black; //default color.

        // Prefix match: "r" or "RE" give red. An empty name matches "red", because regionMatches
        // with length 0 is true.
        if (colorName.regionMatches(true, 0, "red", 0, colorName.length())) {
            tableColor = Color.red;
        } else if ((colorName.regionMatches(true, 2, "black", 2, colorName.length()) && colorName.regionMatches(true, 0, "bl", 0, 2))
                    || colorName.equals("k")){
            tableColor = Color.black;    
        } else if (colorName.regionMatches(true, 0, "blue", 0, colorName.length())) {
            tableColor = Color.blue;
        } else if (colorName.regionMatches(true, 0, "green", 0, colorName.length())) {
            tableColor = Color.green;
        } else if (colorName.regionMatches(true, 0, "cyan", 0, colorName.length())) {
            tableColor = Color.cyan;
        } else if (colorName.regionMatches(true, 0, "magenta", 0, colorName.length())) {
            tableColor = Color.magenta;
        } else if (colorName.regionMatches(true, 0, "yellow", 0, colorName.length())) {
            tableColor = Color.yellow;
        }

        // Components range 0..1; for example red gives {1.0, 0.0, 0.0}.
        float[] newColor = tableColor.getRGBColorComponents(null);

        fGridColor[0] = newColor[0];
        fGridColor[1] = newColor[1];
        fGridColor[2] = newColor[2];

        final Color color = tableColor;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setGridColor(color);
            }
        });
    }

    /**
     * Set this table's grid color with a valid RGB vector.
     * @param rgb 1x3 vector in [r g b] format, ranged in [0 1].
     */
    public void setGridColor(float[] rgb)
    {
        // Other lengths only print a message; the color stays as it was.
        if (rgb.length == 3) {

            fGridColor[0] = rgb[0];
            fGridColor[1] = rgb[1];
            fGridColor[2] = rgb[2];

            // Color's float constructor throws if any component is outside 0..1, after the cache
            // has been overwritten.
            final Color tableColor = new Color(rgb[0], rgb[1], rgb[2]);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fTable.setGridColor(tableColor);
                }
            });
        } else {
            System.out.println("Invalid RGB vector.  Must be 1x3");
        }
    }

    /**
     * Return this table's data as an Object array.
     * @return 2D object array of data in table.
     */
    public Object[][] getData() {
        // Read straight from the model on the calling thread, so queued size or value changes may
        // not be in it yet.
        Object[][] currentData = new Object[fTableModel.getRowCount()][fTableModel.getColumnCount()];

        for (int i = 0; i < fTableModel.getRowCount(); i++) {
            for (int j = 0; j < fTableModel.getColumnCount(); j++) {
                currentData[i][j] = fTableModel.getValueAt(i, j);
            }
        }
        return currentData;
    }

    /**
     * set the table's data from an Object array, extends table size as neccessary.
     * 
     * @param data a 2D object array of data.  A null value is ignored.
     */
    public void setData(Object[][] data)
    {
        if (data != null) {
            // Column count comes from the first row only; an empty outer array throws here.
            if (data[0].length != fColumnCount) {
                setNumColumns(data[0].length);
            }
            setNumRows(data.length);

            final Object[][] newData = data;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Bounds use newData's own dimensions, as a setter called before this runs
                    // changes the cached counts at once; rows shorter than the first row throw.
                    for (int i = 0; i < newData.length; i++) {
                        for (int j = 0; j < newData[0].length; j++) {
                            fTableModel.setValueAt(newData[i][j], i, j);
                        }
                    }
                }
            });
        }
    }

    /**
     * Return this table's column names as an Object array.
     * @return Object array of table's column names.
     */
    public Object[] getColumnNames() {
        Object[] currentTitles = new Object[fTableModel.getColumnCount()];

        for (int i = 0; i < fTableModel.getColumnCount(); i++) {
            currentTitles[i] = fTableModel.getColumnName(i);
        }

        return currentTitles;
    }

    /**
     * Set this tables column names from an Object array.
     * @param titles Object array of table's column names.
     */
    public void setColumnNames(final Object[] titles)
    {
        if (titles != null) {
            fColumnCount = titles.length;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Replaces the headers; DefaultTableModel also resizes columns to
                    // titles.length, matching fColumnCount set above.
                    fTableModel.setColumnIdentifiers(titles);
                }
            });
        }
    }
    
    // The following methods are used by the 'editable' property:
    //***********************************************************************************
    
    /**
     * gets this table's editable flag.
     * @return the editable flag. 
     */  
    public boolean isEditable() {
        return fTable.isEditable();
    }
    
    /**
     * Column is 1-based here; row 0 stands in for every row, since editability is decided per
     * column.
     */
    public boolean isEditable(int column) {
        return fTable.isCellEditable(0, column-1);
    }
    
    /**
     * sets this table's editable flag.
     * @param edit true => this table is editable, false => not.
     */
    public void setEditable(final boolean edit) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setEditable(edit);
            }
        });
    }
    
    public void setEditable(int column,boolean edit) {
        final boolean edit1 = edit;
        final int column1 = column;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Converts the 1-based caller index to the 0-based index used inside the table.
                fTable.setColumnEditable(column1 - 1, edit1);
            }
        });
    }
    
    /**
     * Works like setEditable for one column and also enables or disables the column's renderer.
     * @param columnIndex 1-based column index
     * @param enabled
     */
    public void setEnabled(int columnIndex, boolean enabled) {
        final int columnIndex1 = columnIndex;
        final boolean enabled1 = enabled;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                //Update table's fNotEditableColumns:
                int colIndex = columnIndex1 - 1;
                fTable.setColumnEditable(colIndex, enabled1);
                //Update columns renderer:
                TableColumn column = fTable.getColumn(fTable.getColumnName(colIndex));
                // Columns with a combo or checkbox renderer keep it; others get a fresh
                // SpreadsheetCellRenderer so disabling does not affect a shared renderer.
                if (!fCustomRenderers.containsKey(new Integer(colIndex))) {
                    column.setCellRenderer(new SpreadsheetCellRenderer());
                }
                ((Component) column.getCellRenderer()).setEnabled(enabled1);
                //repaint the table:
                fTable.updateUI();
            }
        });
    }
    
    /**
     * This function is deprecated.  Converts the column name to a column index, then calls
     * the Integer version of the function.
     * @param columnName
     * @param enabled
     */
    public void setEnabled(String columnName, boolean enabled) {
        System.out.println("Warning: This API is deprecated. Use a integer columnIndex instead of a String column name.");
        // The model index is 0-based; one is added because setEnabled(int, boolean) takes 1-based
        // indices.
        int columnIndex = fTable.getColumn(columnName).getModelIndex();
        setEnabled(columnIndex+1, enabled);
    }
    
    /** Listener methods: (tableChange) 
     *  ***********************************************************************************
     */

    public synchronized void addTableChangeListener(final DataChangedListener listener){
        listenerList.add(DataChangedListener.class, listener);
    }
    
    public synchronized void removeTableChangeListener(DataChangedListener listener){
        listenerList.remove(DataChangedListener.class, listener);
    }
    
    /**
     * Called on whatever thread changed the model; listeners run synchronously in registration
     * order.
     */
    protected void fireDataChanged(DataChangedEvent dataEvent){
        EventListener el[] = listenerList.getListeners(DataChangedListener.class);
        for (int i = 0; i < el.length; i++){
            ((DataChangedListener)el[i]).dataChanged(dataEvent);
        }
    }
    
    private class TableChangeListener implements TableModelListener{

        public void tableChanged(TableModelEvent e) {
            try {
                // A failure building or delivering the event only prints a message, so later table
                // changes still get through.
                fireDataChanged(new DataChangedEvent(e));
            } catch (Exception ex) {
                System.err.println("Failed to create DataChangedEvent");
            }
        }

    }
    // private Table inner classes:
    //
    //*******************************************************************************
    class PeerSpreadsheetTable extends SpreadsheetTable {

        //Hashtable of column indices which are not user editable:
        private Hashtable fNotEditableColumns = new Hashtable();

        //Constructors:
        public PeerSpreadsheetTable() {
            super();
        }

        public PeerSpreadsheetTable(TableModel model) {
            super(model);
        }

        //Set whether the column with index is editable:
        public void setColumnEditable(int columnIndex, boolean editable) {
            if (editable) {
                fNotEditableColumns.remove(new Integer(columnIndex));
            } else {
                // Only key presence matters; the stored value is just a non-null marker.
                fNotEditableColumns.put(new Integer(columnIndex), this);
            }
        }

        //Set whether the column with column name is editable:
        public void setColumnEditable(String columnName, boolean editable) {
            TableColumn column = fTable.getColumn(columnName);
            int columnIndex = column.getModelIndex();

            setColumnEditable(columnIndex, editable);
        }

        //Override Table.isCellEditable(int, int) to return true only if
        //the table is editable and the column is editable.
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The column check runs only if the base table already allows editing, so it can only
            // narrow editability.
            boolean isEditable = super.isCellEditable(rowIndex, columnIndex);

            if (isEditable) {
                isEditable = (null == fNotEditableColumns.get(new Integer(convertColumnIndexToModel(columnIndex))));
            }

            return isEditable;
        }

        public TableCellEditor getCellEditor(int row, int column) {
            // Custom entries are stored by column model index, so the view column is turned into
            // its model index.
            if (fCustomEditors.containsKey(new Integer(convertColumnIndexToModel(column)))) {
                return (DefaultCellEditor)fCustomEditors.get(new Integer(convertColumnIndexToModel(column)));
            } else {
                return super.getCellEditor(row, column);
            }
        }
    
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (fCustomRenderers.containsKey(new Integer(convertColumnIndexToModel(column)))) {
                return (TableCellRenderer)fCustomRenderers.get(new Integer(convertColumnIndexToModel(column)));
            } else {
                return super.getCellRenderer(row, column);
            }
        }
    } 
 
    private class ComboBoxRenderer extends MJComboBox implements TableCellRenderer {

       public ComboBoxRenderer(String[] items) {
          super(items);
       }

       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          // Shows the cell value as the selection; the combo box itself is shared by every cell in
          // the column.
          setSelectedItem(value);
          return this;
       }
    }

    private class CheckBoxRenderer extends MJCheckBox implements TableCellRenderer {

        public CheckBoxRenderer(){
            super();
            this.setHorizontalAlignment(SwingConstants.CENTER);
        }

       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
           // A null cell renders unchecked; any text other than "true" (case-insensitive) also
           // renders unchecked.
           if(null==value) value="false";
           this.setSelected(new Boolean(value.toString()));
           return this;
       }
    }

    /**
     * Column is 1-based; options[0] must be a String[] holding the choices. Unlike the other
     * setters this runs directly on the calling thread.
     */
    public void setComboBoxEditor(Object[] options, int column) {
        column--;
        String[] items= (String[])options[0];
        MJComboBox b = new MJComboBox(items);
        TableColumn tc = fTable.getColumnModel().getColumn(column);
        tc.setCellRenderer(new ComboBoxRenderer(items));
        tc.setCellEditor(new DefaultCellEditor(b));
        // Registered so PeerSpreadsheetTable and setEnabled find this column's renderer and
        // editor.
        fCustomRenderers.put(new Integer(column), tc.getCellRenderer());
        fCustomEditors.put(new Integer(column), tc.getCellEditor());
    }

    /**
     * Column is 1-based and the change is applied directly on the calling thread.
     */
    public void setCheckBoxEditor(int column) {
        column--;

        TableColumn tc = fTable.getColumnModel().getColumn(column);
        MJCheckBox cb = new MJCheckBox();
        cb.setHorizontalAlignment(SwingConstants.CENTER);
        tc.setCellEditor(new DefaultCellEditor(cb));
        tc.setCellRenderer(new CheckBoxRenderer());
        fCustomRenderers.put(new Integer(column), tc.getCellRenderer());
        fCustomEditors.put(new Integer(column), tc.getCellEditor());
    }

}
