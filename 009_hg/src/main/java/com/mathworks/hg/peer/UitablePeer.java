/*
 * Wraps a spreadsheet table in a scroll pane as a figure child, so callers on any thread can set
 * its rows, columns, sizes, grid color, data, column titles, editability and combo or check-box
 * columns. Most setters store a cached value at once on the calling thread and post the table or
 * model change with invokeLater, so getters such as getNumRows or getRowHeight can return the new
 * value before Swing has applied it. The table, scroll pane and model listener are built in init
 * through SynchronousInvokeUtility, and every later method that touches fTable needs that to have
 * run. Model changes reach registered DataChangedListeners through an inner listener that wraps
 * each TableModelEvent in a DataChangedEvent. Custom renderers and editors are stored under
 * zero-based column keys and looked up by the inner table subclass, while the public per-column
 * editability, enable and editor methods take one-based column numbers.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.DataChangedEvent;
import com.mathworks.hg.peer.event.DataChangedListener;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.widgets.spreadsheet.SpreadsheetCellEditor;
import com.mathworks.widgets.spreadsheet.SpreadsheetCellRenderer;
import com.mathworks.widgets.spreadsheet.SpreadsheetScrollPane;
import com.mathworks.widgets.spreadsheet.SpreadsheetTable;
import com.mathworks.widgets.spreadsheet.format.FormatIdentifier;

import java.awt.Color;
import java.awt.Component;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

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

public class UitablePeer extends FigureChild {
    private PeerSpreadsheetTable fTable;    
    private DefaultTableModel fTableModel;
    private SpreadsheetScrollPane fTableScrollPane;    
    /**
     * Cached counts; setters change these at once, before the matching model resize runs on the
     * event thread.
     */
    private int fRowCount;
    private int fColumnCount;
    private int fRowHeight;
    /**
     * Zero means not yet known; getColumnWidth() then reads the width of column 0 and caches it.
     */
    private int fColumnWidth;
    /**
     * RGB components in the 0..1 range; getGridColor returns this array itself, so a caller that
     * writes into it changes the cache.
     */
    private float[] fGridColor = new float[3];
    /**
     * Every SpreadsheetCellRenderer created here is recorded so cleanup can call cleanup on each
     * one.
     */
    private Vector fSpreadsheetCellRenderers; 
    /**
     * Keyed by Integer zero-based column index; filled by setComboBoxEditor and setCheckBoxEditor,
     * reapplied by setColumnNames and consulted by PeerSpreadsheetTable.
     */
    protected Hashtable fCustomRenderers;
    protected Hashtable fCustomEditors;
    
    /**
     * Kept in a field so the same instance can be removed when the model is replaced or the peer
     * is cleaned up.
     */
    private TableModelListener fTableChangeListener;    
    private EventListenerList listenerList = new EventListenerList();
    
    //Constructor    
    public UitablePeer(DefaultTableModel tm) {
        super(20.0, 20.0, 75.0, 75.0); // default placement
        fSpreadsheetCellRenderers = new Vector(5, 5);
        fCustomRenderers = new java.util.Hashtable();
        fCustomEditors = new java.util.Hashtable();
        // The model must be assigned before init, because the runnable builds the table from it.
        fTableModel = tm;
        init();
    }
   
    private final void init() {
        Runnable initRunnable = new Runnable () {
            public void run () {
                // The table and its scroll pane must be created on the event dispatch thread.
                assert SwingUtilities.isEventDispatchThread();
                fTable = new PeerSpreadsheetTable(fTableModel); 
                
                // Default gray grid color
                fGridColor[0] = (float)0.502;         
                fGridColor[1] = (float)0.502;         
                fGridColor[2] = (float)0.502;         
                fRowCount = fTableModel.getRowCount();
                fColumnCount = fTableModel.getColumnCount();
                fRowHeight = fTable.getRowHeight();
                fColumnWidth = 0;
                // With auto-resize off, columns keep the widths set on them and the scroll pane
                // scrolls sideways instead of squeezing them.
                fTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF );
                fTable.setScheme(2);
                // Registering this listener is what turns every later model edit into a
                // DataChangedEvent.
                fTableChangeListener = new TableChangeListener();
                fTableModel.addTableModelListener(fTableChangeListener);
                fTableScrollPane = new SpreadsheetScrollPane(fTable); 
                fTableScrollPane.addMouseWheelListener(new UicontrolMouseWheelListener(getUIComponentParent()));
                setFigureComponent( fTableScrollPane );
            }
        }; 
        SynchronousInvokeUtility.queueSynchronousEvent( new SynchronousInvokeUtility.SynchronousEventAdapter(initRunnable), false );
    }

    //Accessors
    public SpreadsheetTable getTable() {
        return(fTable);
    }
    
    public JScrollPane getTableScrollPane() {
        return(fTableScrollPane);
    }
    
    public TableModel getTableModel() {
        return(fTableModel);
    }
    
    /**
     * The old listener is detached first so the replaced model stops firing events here; counts
     * come from the new model at once, while the view swap waits for the event thread.
     */
    public void setTableModel(final DefaultTableModel tm) {
        if (null != fTableModel) {
            fTableModel.removeTableModelListener(fTableChangeListener);
        }
        fTableModel = tm;        
        fRowCount = tm.getRowCount();
        fColumnCount = tm.getColumnCount();
        fTableModel.addTableModelListener(fTableChangeListener);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setModel(tm);
            }
        });
    }
    
    public void cleanup() {
        // Posted with invokeLater, so it runs after every update posted earlier by this peer,
        // since such runnables run in the order they were posted.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTableModel.removeTableModelListener(fTableChangeListener);
                fTableChangeListener = null;
                fCustomRenderers = null;
                fCustomEditors = null;
                if (null != fSpreadsheetCellRenderers) {
                    for (int i=0; i<fSpreadsheetCellRenderers.size(); i++) {
                        ((SpreadsheetCellRenderer)fSpreadsheetCellRenderers.elementAt(i)).cleanup();
                    }
                }
                fSpreadsheetCellRenderers = null;
                if (null != fTableScrollPane) {
                    fTableScrollPane.cleanup();
                }
                fTableScrollPane = null;           
                if (null != fTable) {
                    fTable.cleanup();
                }
                fTable = null;
            }
        });
    }    
    
    /**
     * If column 0 does not exist yet, or the table is not built, the exception is swallowed and 0
     * is returned; the next call tries again.
     */
    public int getColumnWidth() {
        if (fColumnWidth == 0) {
            try {
                fColumnWidth = fTable.getColumnModel().getColumn(0).getWidth();
            } catch (Exception exception) {
                // Return 0
            }
        }
        return fColumnWidth;
    }
    
    /**
     * The width is cached at once, but the posted loop only reaches the columns present when it
     * runs, so columns added later keep their own width.
     */
    public void setColumnWidth(final int width) {
        fColumnWidth = width;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i=0; i<=fTable.getColumnCount()-1; i++) {
                    fTable.getColumnModel().getColumn(i).setPreferredWidth(width);
                }        
            }
        });            
    }
    
    /**
     * Takes a zero-based view index and reads the current width on the calling thread, so right
     * after a setter it can still show the old width.
     */
    public int getColumnWidth(int i) {
        return fTable.getColumnModel().getColumn(i).getWidth();
    }

    public void setColumnWidth(final int col, final int width) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.getColumnModel().getColumn(col).setPreferredWidth(width);
            }    
        });            
    }
    
    public int getRowHeight() {
        return fRowHeight;
    }
    
    public void setRowHeight(final int height) {
        fRowHeight = height;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setRowHeight(height);
            }    
        });            
    }
    
    /**
     * Reads the height of one zero-based row directly from the table, unlike getRowHeight(), which
     * returns the cached uniform height.
     */
    public int getRowHeight(int i) {
        return fTable.getRowHeight(i);
    }
    
    public void setRowHeight(final int row, final int height) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setRowHeight(row, height);
            }    
        });            
    }
    
    public int getNumColumns() {
        return fColumnCount;
    }
    
    public void setNumColumns(final int num) {
        fColumnCount = num;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTableModel.setColumnCount(num);
            }    
        });        
    }
    
    public int getNumRows() {
        return fRowCount;
    }
    
    public void setNumRows(final int num) {
        fRowCount = num;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTableModel.setRowCount(num);
            }    
        });        
    }    
    
    public float[] getGridColor() {
        return fGridColor;
    }
    
    /**
     * A spec matches a color when it equals, ignoring case, the start of that color name, and
     * branches are tried in order, so "Gr" gives green and "b" gives blue; "k" gives black, and
     * any spec matching no branch keeps the black default.
     */
    public void setGridColor(String spec) {
        Color color = Color.black;
        
        if (spec.regionMatches(true,0,"red",0,spec.length())) {
            color = Color.red;            
        }
        else if (spec.regionMatches(true,2,"black",2,spec.length()) && spec.regionMatches(true,0,"bl",0,2) || spec.equals("k")) {
            color = Color.black;
        }
        else if (spec.regionMatches(true,0,"blue",0,spec.length())) {
            color = Color.blue;            
        }
        else if (spec.regionMatches(true,0,"green",0,spec.length())) {
            color = Color.green;            
        } 
        else if (spec.regionMatches(true,0,"cyan",0,spec.length())) {
            color = Color.cyan;
        }
        else if (spec.regionMatches(true,0,"magenta",0,spec.length())) {
            color = Color.magenta;
        }
        else if (spec.regionMatches(true,0,"yellow",0,spec.length())) {
            color = Color.yellow;            
        }                
        final Color color1 = color;
        // Passing null makes Color allocate a new 3-element array, e.g. Color.red gives {1, 0, 0}.
        float[] fcolor = color.getRGBColorComponents(null);
        fGridColor[0] = fcolor[0];
        fGridColor[1] = fcolor[1];
        fGridColor[2] = fcolor[2];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setGridColor(color1);
            }
        });
    }
    
    /**
     * Needs exactly three components; the Color constructor taking floats requires each in 0..1
     * and throws IllegalArgumentException otherwise.
     */
    public void setGridColor(float[] rgb) {
        if (rgb.length == 3) {
            fGridColor[0] = rgb[0];
            fGridColor[1] = rgb[1];
            fGridColor[2] = rgb[2];
            final Color color = new Color(rgb[0],rgb[1],rgb[2]);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fTable.setGridColor(color);
                }
            });            
        }
        else {
            System.out.println("Invalid RGB vector.  Must be 1x3");
        }
    }
    
    /**
     * Snapshot read on the calling thread with sizes taken from the model, not the cached counts,
     * so it reflects only the resizes already applied.
     */
    public Object[][] getData() {
        Object[][] result = new Object[fTableModel.getRowCount()][fTableModel.getColumnCount()];
        for(int i = 0; i < fTableModel.getRowCount(); i++) {
            for(int j = 0; j < fTableModel.getColumnCount(); j++)
                result[i][j] = fTableModel.getValueAt(i, j); 
        }
        return result;
    }
    
    /**
     * The first row's length is taken as the column count for every row.
     */
    public void setData(final Object[][] data) {
        if (data != null) {
            // An empty array or empty first row is rejected with a message and nothing changes.
            if ( (data.length == 0) || (data[0].length == 0)) {
                System.err.println("Error: Data must be a MATLAB cell array");
                return;
            }
            // For 3x2 data on a table cached at 5x4, the column and row resizes are posted first
            // and the fill after them, so the model already has 3 rows and 2 columns when the fill
            // runs.
            if (data[0].length != fColumnCount) {
                setNumColumns(data[0].length);
            }
            setNumRows(data.length);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // This uses data's own dimensions: a setter called before this runs changes the
                    // cached counts at once, and its resize is posted after this fill.
                    for(int i = 0; i < data.length; i++) {
                        for(int j = 0; j < data[0].length; j++) {
                            fTableModel.setValueAt(data[i][j], i, j);    
                        }
                    }
                }
            });
        }
    }
    
    public Object[] getColumnNames() {
        Object[] names = new Object[fTableModel.getColumnCount()];
        for(int i = 0; i < fTableModel.getColumnCount(); i++)
            names[i] = fTableModel.getColumnName(i);
        return names;
    }
    
    /**
     * setColumnIdentifiers also resets the model's column count to titles.length, which is why the
     * cached count is set to it here.
     */
    public void setColumnNames(final Object[] titles) {
        if (titles != null) {
            fColumnCount = titles.length;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fTableModel.setColumnIdentifiers(titles);
                    // Each column gets its stored custom renderer and editor, or a new spreadsheet
                    // renderer and text-field editor; each call adds fresh renderers to the
                    // cleanup list.
                    for (int i=0; i<fTableModel.getColumnCount(); i++) {
                        TableCellRenderer renderer = null; 
                        if (fCustomRenderers.containsKey(new Integer(i))) {
                            renderer = (TableCellRenderer)fCustomRenderers.get(new Integer(i));
                        } else {
                            renderer = new SpreadsheetCellRenderer(); 
                            fSpreadsheetCellRenderers.addElement(renderer); 
                        }
                        // Columns are taken by position, the table having rebuilt them in model
                        // order, so columns sharing a name each get their own renderer and editor.
                        fTable.getColumnModel().getColumn(i).setCellRenderer(renderer);                        
                        if (fCustomEditors.containsKey(new Integer(i))) {
                            fTable.getColumnModel().getColumn(i).setCellEditor((DefaultCellEditor)fCustomEditors.get(new Integer(i)));
                        } else {
                            fTable.getColumnModel().getColumn(i).setCellEditor(new SpreadsheetCellEditor(new MJTextField(), FormatIdentifier.getDefaultInstance()));
                        }
                    }        
                }
            });
        }
    }
        
    /**
     * Reads the whole-table flag directly on the calling thread.
     */
    public boolean isEditable() {
        return fTable.isEditable();
    }
    
    /**
     * The one-based column becomes the zero-based key, e.g. 1 checks key 0; on the event thread
     * the runnable runs in place, elsewhere it is queued through SynchronousInvokeUtility and the
     * stored Boolean is unboxed once that call returns.
     */
    public boolean isEditable(final int columnIndex) {
        SynchronousInvokeRunnable runnable = new SynchronousInvokeRunnable() {
            public void run () {
                setResult(new Boolean(fTable.isColumnEditable(columnIndex-1)));
            }
        };
        
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } 
        else {
            SynchronousInvokeUtility.queueSynchronousEvent( new SynchronousInvokeUtility.SynchronousEventAdapter(runnable) );
        }
        
        return ((Boolean)runnable.getResult()).booleanValue();
    }       
    
    public void setEditable(final boolean edit) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setEditable(edit);        
            }   
        });                        
    }
    
    /**
     * The one-based column is turned into the zero-based key of the non-editable set.
     */
    public void setEditable(final int column, final boolean edit) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fTable.setColumnEditable(column-1,edit);        
            }   
        });            
        
    }
    
    /**
     * The enabled state lives on the column's renderer component, and a column with no renderer
     * counts as enabled.
     */
    public boolean isEnabled(final int columnIndex) {
        SynchronousInvokeRunnable runnable = new SynchronousInvokeRunnable() {
            public void run () {
                TableCellRenderer renderer = fTable.getColumnModel().getColumn(columnIndex-1).getCellRenderer();
                boolean enabled = (null == renderer) || ((Component)renderer).isEnabled();
                setResult(new Boolean(enabled));
            }
        };
        
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } 
        else {
            SynchronousInvokeUtility.queueSynchronousEvent( new SynchronousInvokeUtility.SynchronousEventAdapter(runnable) );
        }
        
        return ((Boolean)runnable.getResult()).booleanValue(); 
    }

    /**
     * Does two things: it sets the column's editability and the enabled state of its renderer. For
     * example, setEnabled(2, false) makes key 1 non-editable and disables the renderer of view
     * column 1, first creating a spreadsheet renderer if the column had none. It then calls
     * updateUI so the change is shown.
     */
    public void setEnabled(final int columnIndex, final boolean enabled) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {                
                fTable.setColumnEditable(columnIndex-1,enabled);        
                TableColumn tc = fTable.getColumnModel().getColumn(columnIndex-1);
                if (null == tc.getCellRenderer()) {
                    SpreadsheetCellRenderer cr = new SpreadsheetCellRenderer();
                    fSpreadsheetCellRenderers.addElement(cr);
                    tc.setCellRenderer(cr);
                }
                ((Component)tc.getCellRenderer()).setEnabled(enabled);
                fTable.updateUI();
            }
        });
    }
    
    /**
     * Carries a value out of a runnable that may run on another thread; getResult stays null until
     * run calls setResult.
     */
    private static abstract class SynchronousInvokeRunnable implements Runnable {
        private Object fResult;
        
        SynchronousInvokeRunnable() { 
            this.fResult = null;
        }
        
        public void setResult(Object result) {
            this.fResult = result; 
        }
        
        public Object getResult() {
            return this.fResult;
        }
    }    
    
    // Listener stuff
    public synchronized void addTableChangeListener(
                                               DataChangedListener listener) 
    {
        listenerList.add( DataChangedListener.class, listener );
    }
        
    public synchronized void removeTableChangeListener(
                                         DataChangedListener listener) 
    {
        listenerList.remove( DataChangedListener.class, listener );
    }
    
    /**
     * getListeners returns an array of the listeners registered at that moment, so additions or
     * removals made during dispatch do not affect this pass; it runs on whichever thread changed
     * the model.
     */
    protected void fireDataChanged( final DataChangedEvent evt ) {
        EventListener[] listeners = listenerList.getListeners(
                                                   DataChangedListener.class);
        for (int i = 0; i < listeners.length; i++) {                
            ((DataChangedListener)listeners[i]).dataChanged( evt ); 
        }        
    }
    
    private class TableChangeListener implements TableModelListener {        
        
        /**
         * The catch covers both building the event and the dispatch, so an exception from one
         * listener skips the remaining listeners for this change and is only printed.
         */
        public void tableChanged(TableModelEvent evt) {
            try {
                fireDataChanged(new DataChangedEvent(evt));
            } catch (Exception e) {
                System.err.println( "Failed to create DataChangedEvent" );
            }
        }
    }
    
    /**
     * Only combo_data[0] is read, and it must be a String[]; the one-based column becomes
     * zero-based i, used both to fetch the column and as the key in both custom maps.
     */
    public void setComboBoxEditor(final Object[] combo_data, final int combo_column ) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                assert SwingUtilities.isEventDispatchThread();
                int i = combo_column-1;            
                String[] items = (String[])combo_data[0];
                // Separate combo boxes are used for editing and for painting, so painting a cell
                // never disturbs an open editor.
                MJComboBox comboBox = new MJComboBox( items );
                TableColumn tableColumn = fTable.getColumnModel().getColumn( i );
                tableColumn.setCellRenderer( new ComboBoxRenderer( items ) );
                tableColumn.setCellEditor( new DefaultCellEditor(comboBox) );
                fCustomRenderers.put(new Integer(i), tableColumn.getCellRenderer());
                fCustomEditors.put(new Integer(i), tableColumn.getCellEditor());
            }
        });
    }
    
    /**
     * The renderer and editor are separate check boxes, both centred, stored under the zero-based
     * column key like the combo editor.
     */
    public void setCheckBoxEditor(final int check_column ) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                assert SwingUtilities.isEventDispatchThread();
                int i = check_column-1;            
                TableColumn tableColumn = fTable.getColumnModel().getColumn( i );
                MJCheckBox checkBox = new MJCheckBox();
                checkBox.setHorizontalAlignment( SwingConstants.CENTER );
                tableColumn.setCellRenderer( new CheckBoxRenderer() );
                tableColumn.setCellEditor( new DefaultCellEditor(checkBox) );
                fCustomRenderers.put(new Integer(i), tableColumn.getCellRenderer());
                fCustomEditors.put(new Integer(i), tableColumn.getCellEditor());
            }            
        });
    }
    
    private class ComboBoxRenderer extends MJComboBox implements TableCellRenderer
    {
        public ComboBoxRenderer(String[] items)
        {
            super(items);
        }
        
        /**
         * One instance paints every cell of its column by selecting the cell's value and returning
         * itself.
         */
        public Component getTableCellRendererComponent( JTable table, Object value, 
                                                        boolean isSelected, boolean hasFocus, int row, int column)
        {  
            //  Select the current value in the string[]
            setSelectedItem( value );
            return this;
        }        
    }    
    
    private class CheckBoxRenderer extends MJCheckBox implements TableCellRenderer {
      public CheckBoxRenderer() {
          setHorizontalAlignment( SwingConstants.CENTER );
      }
      
      /**
       * The value's text is parsed as a Boolean, so only "true" in any case is checked:
       * Boolean.TRUE checks the box, "yes" leaves it unchecked, and null is treated as "false".
       */
      public Component getTableCellRendererComponent(JTable table, Object value,
           boolean isSelected, boolean hasFocus, int row, int column)
      {
          if (null == value) {
              value = "false";
          }
          setSelected( (new Boolean(value.toString())).booleanValue() );
          return this;
      }
    }    
    
    class PeerSpreadsheetTable extends SpreadsheetTable {
        
        /**
         * Set of non-editable model column indexes; only the keys matter, the stored value is a
         * placeholder.
         */
        private Hashtable fNotEditableColumns = new Hashtable();
                
        public PeerSpreadsheetTable() {
            super();
        }
        
        public PeerSpreadsheetTable(TableModel m) {
            super(m);
        }        
        
        // The index is the model index that is not the standard column index
        public void setColumnEditable(int index, boolean editable) {
            if (editable) {
                fNotEditableColumns.remove(new Integer(index));
            } else {
                fNotEditableColumns.put(new Integer(index), this);
            }
            reexamineEditingActions();
        }
        
        /**
         * Looks the column up through the outer fTable field, which init sets to the one instance
         * of this class; JTable.getColumn throws IllegalArgumentException for an unknown
         * identifier.
         */
        public void setColumnEditable(String columnId, boolean editable) {
            TableColumn column = fTable.getColumn(columnId);
            int index = column.getModelIndex();
            setColumnEditable(index,editable);
        }
        
        /**
         * Columns are editable unless their index was explicitly marked otherwise.
         */
        public boolean isColumnEditable(int index) {
            if (fNotEditableColumns.containsKey(new Integer(index))) {
                return false;
            } else {
                return true;
            }        
        }
        
        public boolean isColumnEditable(String columnId) {
            TableColumn column = fTable.getColumn(columnId);
            int index = column.getModelIndex();
            return isColumnEditable(index);
        }
        
        /**
         * The column here is the view index; it is turned into the model index that keys the set
         * of non-editable columns.
         */
        public boolean isCellEditable(int row, int column) {
            // A cell is editable only if the inherited check allows it and its column is not in
            // the non-editable set.
            boolean isEditable = super.isCellEditable( row, column ); 
            if (isEditable) {
                isEditable = (null == fNotEditableColumns.get(new Integer(convertColumnIndexToModel(column))));                            
            }
            return isEditable;
        }
        
        /**
         * Custom editors are looked up by the model index of the view column passed in, the same
         * zero-based key used in setComboBoxEditor and setCheckBoxEditor.
         */
        public TableCellEditor getCellEditor(int row, int column) {
          if (fCustomEditors.containsKey(new Integer(convertColumnIndexToModel(column)))) {
            return (DefaultCellEditor)fCustomEditors.get(new Integer(convertColumnIndexToModel(column)));
          }
          else {
              return super.getCellEditor(row, column);
          }
        }  
        
        /**
         * Stored custom renderers take precedence over the inherited choice, looked up by the same
         * model-index key as getCellEditor.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
          if (fCustomRenderers.containsKey(new Integer(convertColumnIndexToModel(column)))) {
            return (TableCellRenderer)fCustomRenderers.get(new Integer(convertColumnIndexToModel(column)));
          }
          else {
              return super.getCellRenderer(row, column);
          }
        }  
        
        protected boolean useKeyBindingManager() {
            return false;
        }        
    }
}
