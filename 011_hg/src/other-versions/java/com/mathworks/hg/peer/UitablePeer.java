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

/**
 * Peer class for the HG UITable.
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

	private Vector fSpreadsheetCellRenderers = new Vector(5, 5);

	/**
	 * Hashtables for tracking custom editors and renderers on a column-by-column basis.
	 */
	protected Hashtable fCustomRenderers = new Hashtable();

	protected Hashtable fCustomEditors = new Hashtable();

	private TableModelListener fTableChangeListener;

	/**
	 * Holds table listeners.
	 */
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Create a table from peer
	 */
	public UitablePeer(DefaultTableModel tm) {
		super(20.0, 20.0, 75.0, 75.0);

		fTableModel = tm;
		init();
	}

	/**
	 * When we create the peer make our SpreadsheetTable and wrap it in a scroll pane.
	 */
	private final void init() {

		// All Swing objects are built on the event thread. Fields such as fTable and
		// fTableScrollPane stay null until this runnable has run.
		final class InitRunnable implements Runnable {

			public void run() {
				assert (SwingUtilities.isEventDispatchThread());

				fTable = new PeerSpreadsheetTable(fTableModel);

				// The default grid is a mid grey, with 0.502 in each component, and is cached so
				// that getGridColor has a value before any set.
				fGridColor[0] = 0.502f;
				fGridColor[1] = 0.502f;
				fGridColor[2] = 0.502f;

				fRowCount = fTableModel.getRowCount();
				fColumnCount = fTableModel.getColumnCount();
				fRowHeight = fTable.getRowHeight();

				// A column width of 0 marks it as not yet known; getColumnWidth then reads it from
				// the first column.
				fColumnWidth = 0;

				// With auto-resize off, the widths set by setColumnWidth are kept instead of being
				// stretched to fill the viewport.
				fTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				fTable.setScheme(2);

				// now also create a listener for user changes to the table
				// entries
				fTableChangeListener = new TableChangeListener();
				// The listener forwards every model change, including changes made
				// programmatically, to the DataChangedListeners.
				fTableModel.addTableModelListener(fTableChangeListener);

				// use a spreadsheet scroll pane instead of a standard
				// scroll pane
				fTableScrollPane = new SpreadsheetScrollPane(fTable);

				// route mouse wheel events to the parent component
				fTableScrollPane.addMouseWheelListener(new UicontrolMouseWheelListener(getUIComponentParent()));
				setFigureComponent(fTableScrollPane);
			}
		}

		SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(
			new InitRunnable()), false);
	}

	/**
	 * Return the table (non-scrolled)
	 */
	public SpreadsheetTable getTable() {
		return (fTable);
	}

	/**
	 * Return the table scroll pane (scrolled)
	 */
	public JScrollPane getTableScrollPane() {
		return (fTableScrollPane);
	}

	/**
	 * Return the underlying table model for the table
	 */
	public TableModel getTableModel() {
		return (fTableModel);
	}

	/**
	 * Set the table model for the table.
	 * 
	 * @param tm
	 *            New table model for the table.
	 */
	public void setTableModel(final DefaultTableModel tm) {
		if (null != fTableModel) {
			// The listener moves to the new model right away, but the table itself switches models
			// later on the event thread.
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

	/**
	 * Clean up the peer.
	 */
	public void cleanup() {
		// Teardown is queued on the event thread, so it runs after any updates already queued by
		// the setters.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// unhook our changed listener
				fTableModel.removeTableModelListener(fTableChangeListener);
				fTableChangeListener = null;

				// clean up custom editors/renderers
				fCustomRenderers = null;
				fCustomEditors = null;

				// The renderers are released before the maps and the list are set to null, so any
				// later setColumnNames or custom-editor call will fail.
				if (null != fSpreadsheetCellRenderers) {
					for (int iter = 0; iter < fSpreadsheetCellRenderers.size(); iter++) {
						((SpreadsheetCellRenderer) fSpreadsheetCellRenderers.elementAt(iter)).cleanup();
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
	 * Return the width in pixels of a column of the table
	 */
	public int getColumnWidth() {
		// An exception, for example when there are no columns, is ignored and leaves the cache at
		// 0, so the next call tries again.
		if (0 == fColumnWidth) {
			try {
				fColumnWidth = fTable.getColumnModel().getColumn(0).getWidth();
			} catch (Exception e) {
			}
		}

		return (fColumnWidth);
	}

	/**
	 * Set the width of a column of the table
	 * 
	 * @param width
	 *            New column width for the table.
	 */
	public void setColumnWidth(final int width) {
		// sync up member copy
		fColumnWidth = width;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The same preferred width is applied to every column that exists when this runs.
				// Columns added later keep their own widths.
				for (int iter = 0; iter <= (fTable.getColumnCount() - 1); iter++) {
					fTable.getColumnModel().getColumn(iter).setPreferredWidth(width);
				}
			}
		});
	}

	/**
	 * Return the width of specific table column in pixels
	 * 
	 * @param column
	 *            Column index.
	 */
	public int getColumnWidth(int column) {
		// Unlike the cached getters, this reads live Swing state from the calling thread.
		return (fTable.getColumnModel().getColumn(column).getWidth());
	}

	/**
	 * Set the width in pixels of a single table column
	 * 
	 * @param col
	 *            Index of column to set width of.
	 * @param width
	 *            New width for the column.
	 */
	public void setColumnWidth(final int col, final int width) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fTable.getColumnModel().getColumn(col).setPreferredWidth(width);
			}
		});
	}

	/**
	 * Return the height of the rows in pixels
	 */
	public int getRowHeight() {
		return (fRowHeight);
	}

	/**
	 * Set the row height in pixels
	 */
	public void setRowHeight(final int height) {
		// sync up member copy
		fRowHeight = height;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fTable.setRowHeight(height);
			}
		});
	}

	/**
	 * Return the height of a specific table row
	 * 
	 * @param row
	 *            Index of the row to determine height of.
	 */
	public int getRowHeight(int row) {
		return (fTable.getRowHeight(row));
	}

	/**
	 * Set the height of a separate table row
	 * 
	 * @param row
	 *            Index of the row to set the height of.
	 * @param height
	 *            Height of the row in pixels.
	 */
	public void setRowHeight(final int row, final int height) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fTable.setRowHeight(row, height);
			}
		});
	}

	/**
	 * Return the number of columns in the table
	 */
	public int getNumColumns() {
		return (fColumnCount);
	}

	/**
	 * Set the number of columns in the table
	 * 
	 * @param num
	 *            Number of columns for the table.
	 */
	public void setNumColumns(final int num) {
		// sync up member copy
		fColumnCount = num;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fTableModel.setColumnCount(num);
			}
		});
	}

	/**
	 * Return the number of rows in the table
	 */
	public int getNumRows() {
		return (fRowCount);
	}

	/**
	 * Set the number of rows in the table
	 * 
	 * @param num
	 *            Number of rows for the table.
	 */
	public void setNumRows(final int num) {
		// sync up member copy
		fRowCount = num;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fTableModel.setRowCount(num);
			}
		});
	}

	/**
	 * Return the grid color as a 1x3 vector
	 */
	public float[] getGridColor() {
		// The internal array itself is returned, so writing into it changes the cached colour
		// without updating the table.
		return (fGridColor);
	}

	/**
	 * Set the grid color using a single character color spec
	 * 
	 * @param spec
	 *            Grid color specification (i.e. 'r', 'black', 'blue', etc.)
	 */
	public void setGridColor(String spec) {
		Color color = Color.black;

		// Each name is matched case-insensitively as a prefix: the whole of spec must equal the
		// start of the name, so "r", "Re" and "red" all give red.
		if (spec.regionMatches(true, 0, "red", 0, spec.length())) {
			color = Color.red;
		} else if (spec.regionMatches(true, 2, "black", 2, spec.length()) && spec.regionMatches(true, 0, "bl", 0, 2)
			|| spec.equals("k")) {
			color = Color.black;
		} else if (spec.regionMatches(true, 0, "blue", 0, spec.length())) {
			color = Color.blue;
		} else if (spec.regionMatches(true, 0, "green", 0, spec.length())) {
			color = Color.green;
		} else if (spec.regionMatches(true, 0, "cyan", 0, spec.length())) {
			color = Color.cyan;
		} else if (spec.regionMatches(true, 0, "magenta", 0, spec.length())) {
			color = Color.magenta;
		} else if (spec.regionMatches(true, 0, "yellow", 0, spec.length())) {
			color = Color.yellow;
		}

		// Any spec that matches none of the names keeps the initial black.
		float rgbColor[] = color.getRGBColorComponents(null);

		// sync up member copy
		fGridColor[0] = rgbColor[0];
		fGridColor[1] = rgbColor[1];
		fGridColor[2] = rgbColor[2];

		// set it on the table
		final Color finalColor = color;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fTable.setGridColor(finalColor);
			}
		});
	}

	/**
	 * Set the grid color using a 1x3 vector specification
	 * 
	 * @param rgb
	 *            Red/Green/Blue specification for table row/column grid.
	 */
	public void setGridColor(final float[] rgb) {
		// Any other length only prints a message; neither the cache nor the table changes.
		if (rgb.length == 3) {
			// sync up member copy
			fGridColor[0] = rgb[0];
			fGridColor[1] = rgb[1];
			fGridColor[2] = rgb[2];

			// set it on the table
			final Color color = new Color(rgb[0], rgb[1], rgb[2]);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fTable.setGridColor(color);
				}
			});
		} else {
			System.out.println("Invalid RGB vector.  Must be 1x3");
		}
	}

	/**
	 * Return a cell array of the table's current data.
	 */
	public Object[][] getData() {
		// gotta copy the 2-d array from the table model to our cell array
		Object[][] data = new Object[fTableModel.getRowCount()][fTableModel.getColumnCount()];

		for (int row = 0; row < fTableModel.getRowCount(); row++) {
			for (int col = 0; col < fTableModel.getColumnCount(); col++) {
				data[row][col] = fTableModel.getValueAt(row, col);
			}
		}

		return (data);
	}

	/**
	 * Set the table data from a cell array.
	 * 
	 * @param data
	 *            Data to reset the tables data to.
	 */
	public void setData(final Object[][] data) {
		// Row and column counts come from data.length and data[0].length, so every row is expected
		// to be at least as long as the first.
		if (data != null) {
			// data is a cell array from MATLAB so a null data is really
			// {}...which is null
			if (data[0][0] == null) {
				System.err.println("Error: Data must be a MATLAB cell array");
				return;
			}

			// must sync up our column count in case any set column gets called
			// before setting data
			if (data[0].length != fColumnCount) {
				setNumColumns(data[0].length);
			}

			// must sync up our row count in case any set row gets called
			// before setting data
			setNumRows(data.length);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// This uses data's own dimensions: a setter called before this runs changes the
					// cached counts at once, and its resize is posted after this fill.
					for (int row = 0; row < data.length; row++) {
						for (int col = 0; col < data[0].length; col++) {
							fTableModel.setValueAt(data[row][col], row, col);
						}
					}
				}
			});
		}
	}

	/**
	 * Return an object array of the column names (headers).
	 */
	public Object[] getColumnNames() {
		Object[] names = new Object[fTableModel.getColumnCount()];

		for (int iter = 0; iter < fTableModel.getColumnCount(); iter++) {
			names[iter] = fTableModel.getColumnName(iter);
		}

		return (names);
	}

	/**
	 * Set the column identifiers (column names) using a vector of strings.
	 * 
	 * @param titles
	 *            Column identifiers (names).
	 */
	public void setColumnNames(final Object[] titles) {
		if (titles != null) {
			fColumnCount = titles.length;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Setting the identifiers rebuilds the columns with generic renderers and
					// editors. The stored custom ones must be reapplied afterwards.
					fTableModel.setColumnIdentifiers(titles);

					// setting the column identifiers resets the columns, so
					// re-apply the renderers/editors for every column
					for (int iter = 0; iter < fTableModel.getColumnCount(); iter++) {

						// set peer col renderers/editors here
						TableCellRenderer cr = null;

						// The custom maps are keyed by the 0-based column index, as stored by
						// setComboBoxEditor and setCheckBoxEditor.
						if (fCustomRenderers.containsKey(new Integer(iter))) {
							// set our custom cell renderer
							// use a hashtable of peer ones
							cr = (TableCellRenderer) (fCustomRenderers.get(new Integer(iter)));
						} else {
							cr = new SpreadsheetCellRenderer();
							fSpreadsheetCellRenderers.addElement(cr);
						}

						// Columns are taken by position, the table having rebuilt them in model
						// order, so columns sharing a name each get their own renderer and editor.
						fTable.getColumnModel().getColumn(iter).setCellRenderer(cr);

						if (fCustomEditors.containsKey(new Integer(iter))) {
							// set our custom cell editor
							// use a hashtable of peer ones
							fTable.getColumnModel().getColumn(iter).setCellEditor(
								(DefaultCellEditor) (fCustomEditors.get(new Integer(iter))));
						} else {
							fTable.getColumnModel().getColumn(iter).setCellEditor(
								new SpreadsheetCellEditor(new MJTextField(), FormatIdentifier.getDefaultInstance()));
						}
					}
				}
			});
		}
	}

	/**
	 * Return the editable state of the table uncolumnindexed.
	 */
	public boolean isEditable() {
		return (fTable.isEditable());
	}

	/**
	 * Return the editable state of a specific column.
	 * 
	 * @param columnIndex
	 *            Index of the column (1 based).
	 */
	public boolean isEditable(final int columnIndex) {
		// returns true when called with an index out of range
		final SynchronousInvokeRunnable runnable = new SynchronousInvokeRunnable() {
			public void run() {
				// columnIndex is 1-based, while the table stores 0-based column indices.
				setResult(new Boolean(fTable.isColumnEditable(columnIndex - 1)));
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(
				runnable));
		}
		// The result stays null until run() has executed, so the unboxing here depends on the
		// runnable having finished.
		return ((Boolean) (runnable.getResult())).booleanValue();
	}

	/**
	 * Set the Editable state of a uncolumnindexed table.
	 * 
	 * @param edit
	 *            Editing state of a uncolumnindexed table.
	 */
	public void setEditable(final boolean edit) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fTable.setEditable(edit);
			}
		});
	}

	/**
	 * Set the Editable state of a column.
	 * 
	 * @param column
	 *            Index of the column (1-based).
	 * @param edit
	 *            Editing state of the column.
	 */
	public void setEditable(final int column, final boolean edit) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The index is converted from 1-based to the table's 0-based columns.
				fTable.setColumnEditable(column - 1, edit);
			}
		});
	}

	/**
	 * Get the enabled state of a column.
	 * 
	 * @param columnIndex
	 *            Index of the table column to determine enabled state.
	 */
	public boolean isEnabled(final int columnIndex) {
		final SynchronousInvokeRunnable runnable = new SynchronousInvokeRunnable() {
			public void run() {
				// The cast requires the column's renderer to be a Component. The combo box and
				// checkbox renderers are Components, and the index is 1-based.
				TableCellRenderer renderer = fTable.getColumnModel().getColumn(columnIndex - 1).getCellRenderer();
				boolean enabled = (null == renderer) || ((Component) renderer).isEnabled();
				setResult(new Boolean(enabled));
			}
		};

		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(
				runnable));
		}
		return ((Boolean) (runnable.getResult())).booleanValue();
	}

	/**
	 * Set the enabled state of a column.
	 * 
	 * @param columnIndex
	 *            Index of the table column to set enabled state of.
	 */
	public void setEnabled(final int columnIndex, final boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Disabling a column also makes it non-editable, and the renderer is greyed out to
				// match. updateUI makes the table repaint with the new state.
				fTable.setColumnEditable(columnIndex - 1, enabled);
				TableColumn tc = fTable.getColumnModel().getColumn(columnIndex - 1);
				if (null == tc.getCellRenderer()) {
					SpreadsheetCellRenderer cr = new SpreadsheetCellRenderer();
					fSpreadsheetCellRenderers.addElement(cr);
					tc.setCellRenderer(cr);
				}
				((Component) tc.getCellRenderer()).setEnabled(enabled);
				fTable.updateUI();
			}
		});
	}

	/**
	 * a private implementation of Runnable that includes setResult/getResult for return values
	 */
	private static abstract class SynchronousInvokeRunnable implements Runnable {

		/**
		 * The result is null until setResult is called from run().
		 */
		private Object fResult = null;

		public void setResult(Object result) {
			fResult = result;
		}

		public Object getResult() {
			return (fResult);
		}
	}

	/**
	 * Adds an data changed listener.
	 * 
	 * @param l
	 *            the data changed listener
	 */
	public synchronized void addTableChangeListener(DataChangedListener l) {
		listenerList.add(DataChangedListener.class, l);
	}

	/**
	 * Removes an data changed listener.
	 * 
	 * @param l
	 *            the table change listener
	 */
	public synchronized void removeTableChangeListener(DataChangedListener l) {
		listenerList.remove(DataChangedListener.class, l);
	}

	/**
	 * Notify all listeners that have registered interest for notification on this event type.
	 * 
	 * @see EventListenerList
	 */
	protected void fireDataChanged(DataChangedEvent event) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListeners(DataChangedListener.class);

		// Process the listeners first to last
		for (int i = 0; i < listeners.length; i++) {
			((DataChangedListener) (listeners[i])).dataChanged(event);
		}
	}

	/**
	 * Create a comboBox editor rather than a spreadsheet-style one.
	 * 
	 * @param combo_data
	 *            Combo box data.
	 * @param combo_column
	 *            Combo box column (1-based).
	 */
	public void setComboBoxEditor(final Object[] combo_data, final int combo_column) {
		// the thing to be aware of here is that our setting of the column
		// editor/renderer values will be lost if the column identifiers
		// (from the matlab side) are set; this is because they get reset during
		// creation to something generic. This might be overkill but I am just
		// storing them in a hashtable to be referenced in the
		// setColumnIdentifier method so that order is never and issue (EG.
		// setting renders/editors
		// before/after column identifiers).

		// create a comboBox for the given column
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				assert SwingUtilities.isEventDispatchThread();

				// The caller passes a 1-based column, while the column model and the custom maps
				// use 0-based indices.
				int col = combo_column - 1;

				// create a swing-component combobox editor
				String[] listData = (String[]) (combo_data[0]);
				final MJComboBox combo = new MJComboBox(listData);

				// get a handle to the desired column
				TableColumn tc = fTable.getColumnModel().getColumn(col);

				// set our combo box renderer on it
				tc.setCellRenderer(new ComboBoxRenderer(listData));

				// attach it to our combo box editor default editor
				tc.setCellEditor(new DefaultCellEditor(combo));

				// hash the renderer and editor as peer custom ones so that we
				// can recall them if column identifiers change
				fCustomRenderers.put(new Integer(col), tc.getCellRenderer());
				fCustomEditors.put(new Integer(col), tc.getCellEditor());
			}
		});
	}

	/**
	 * Create a checkbox editor in a table cell.
	 * 
	 * @param check_column
	 *            Table column to make a checkbox editor for.
	 */
	public void setCheckBoxEditor(final int check_column) {
		// the thing to be aware of here is that our setting of the column
		// editor/renderer values will be lost if the column identifiers
		// (from the matlab side) are set; this is because they get reset during
		// creation to something generic. This might be overkill but I am just
		// storing them in a hashtable to be referenced in the
		// setColumnIdentifier method so that order is never and issue (EG.
		// setting renders/editors
		// before/after column identifiers).

		// create a checkbox for the given column
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				assert SwingUtilities.isEventDispatchThread();

				// The caller passes a 1-based column; the column model and the maps are 0-based.
				int col = check_column - 1;

				// get a handle to the desired column
				TableColumn tc = fTable.getColumnModel().getColumn(col);

				// create a swing-component checkbox editor
				MJCheckBox chkbox = new MJCheckBox();
				chkbox.setHorizontalAlignment(SwingConstants.CENTER);

				// set our checkbox renderer on it
				tc.setCellRenderer(new CheckBoxRenderer());

				// attach it to our checkbox editor default editor
				tc.setCellEditor(new DefaultCellEditor(chkbox));

				// hash the renderer and editor as peer custom ones so that we
				// can recall them if column identifiers change
				fCustomRenderers.put(new Integer(col), tc.getCellRenderer());
				fCustomEditors.put(new Integer(col), tc.getCellEditor());
			}
		});
	}

	/**
	 * Class used to render a swing-style combo box in a table cell
	 */
	private class ComboBoxRenderer extends MJComboBox implements TableCellRenderer {

		public ComboBoxRenderer(String[] items) {
			super(items);

		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean flag, boolean flag1, int i,
			int j) {

			// established the selected item(s)
			setSelectedItem(value);

			// Return this component as the rendered one
			return (this);
		}
	}

	/**
	 * Class used to render a swing-style checkbox in a table cell
	 */
	private class CheckBoxRenderer extends MJCheckBox implements TableCellRenderer {

		public CheckBoxRenderer() {
			// set the default cell renderer to adjust content to center of
			// cell
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		/**
		 * Callback to render this object to the cell.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean flag, boolean flag1, int i,
			int j) {
			// set the checkbox according to value that should be in table
			// cell. The MATLAB semantics we want is
			// false if value is null or '', else call it checked...so we will
			// setChecked just like matlab does
			if (null == value) {
				value = "false";
			}

			// turn the cell value into a bool and then set it as the checked
			// property in the checkbox
			setSelected(new Boolean(value.toString()));

			// Return this component as the rendered one
			return (this);
		}
	}

	/**
	 * Class used to listen to table updates
	 * 
	 * @see DefaultTableModel
	 */
	private class TableChangeListener implements TableModelListener {

		/**
		 * TableModelListener implementation for spreadsheet style tables. Forwards the change to the data changed
		 * listeners.
		 */
		public void tableChanged(TableModelEvent e) {
			try {
				// Any exception from building or firing the event is caught and reported here, so
				// it never reaches the table model.
				DataChangedEvent newEvent = new DataChangedEvent(e);
				fireDataChanged(newEvent);
			} catch (Exception ex) {
				System.err.println("Failed to create DataChangedEvent");
			}
		}
	}

	/**
	 * Peer extension to SpreadsheetTable which adds getters/setters to support the kinds of customized editors/renderers
	 * that are also on the peer
	 */
	class PeerSpreadsheetTable extends SpreadsheetTable {

		/**
		 * Table to track non-editable columns
		 */
		private Hashtable fNotEditableColumns = new Hashtable();

		/**
		 * Construct a table with the default table model
		 */
		public PeerSpreadsheetTable() {
			super();
		}

		/**
		 * Constructors for table setup
		 * 
		 * @param tm
		 *            Table model for the table.
		 */
		public PeerSpreadsheetTable(TableModel tm) {
			super(tm);
		}

		/**
		 * Disallow editing in columns by tracking them.
		 * 
		 * @param column
		 *            the column to disallow editing in
		 * @param editable
		 *            true = allow editing in column, false= prohibit editing in column
		 */
		public void setColumnEditable(int column, boolean editable) {
			if (editable) {
				fNotEditableColumns.remove(new Integer(column));
			} else {
				// Only the presence of the key matters. The stored value is just a non-null
				// marker.
				fNotEditableColumns.put(new Integer(column), this);
			}

			// Let the JTable update editability of each cell in column
			reexamineEditingActions();
		}

		/**
		 * Disallow editing in columns by tracking them.
		 * 
		 * @param name
		 *            name of column to disallow editing in
		 * @param editable
		 *            true = allow editing in column, false= prohibit editing in column
		 */
		public void setColumnEditable(String name, boolean editable) {
			// This looks up the column in fTable, the outer peer's table, and stores its model
			// index.
			setColumnEditable(fTable.getColumn(name).getModelIndex(), editable);
		}

		/**
		 * Intended for internal use. Returns the edit status of given column.
		 * 
		 * @return whether column is editable
		 * @param column
		 *            the column to test
		 */
		public boolean isColumnEditable(int column) {
			if (fNotEditableColumns.containsKey(new Integer(column))) {
				return (false);
			} else {
				return (true);
			}
		}

		/**
		 * Intended for internal use. Returns the edit status of given column
		 * 
		 * @return whether column is editable
		 * @param name
		 *            name of column to test
		 */
		public boolean isColumnEditable(String name) {
			return (isColumnEditable(fTable.getColumn(name).getModelIndex()));
		}

		/**
		 * @see javax.swing.JTable#isCellEditable( int, int )
		 */
		public boolean isCellEditable(int row, int column) {

			// Check super status
			boolean cellEditable = super.isCellEditable(row, column);

			// If editable, check if current column is in disallow list
			if (cellEditable) {
				// A column in the disallow list blocks editing only when the superclass already
				// allows it; it never makes a cell editable.
				if (null != (fNotEditableColumns.get(new Integer(convertColumnIndexToModel(column))))) {
					cellEditable = false;
				} else {
					cellEditable = true;
				}
			}
			return (cellEditable);
		}

		/**
		 * @see javax.swing.JTable#getCellEditor( int, int )
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			TableCellEditor cellEditor = null;

			// The custom map overrides the editor installed on the column, whatever it is. The view
			// column the JTable passes in is turned into the model index the map is keyed by.
			if (fCustomEditors.containsKey(new Integer(convertColumnIndexToModel(column)))) {
				// set our custom cell editor
				// use a hashtable of peer ones
				cellEditor = (DefaultCellEditor) (fCustomEditors.get(new Integer(convertColumnIndexToModel(column))));
			} else {
				cellEditor = super.getCellEditor(row, column);
			}

			return (cellEditor);
		}

		/**
		 * @see
		 * javax.swing.JTable#getCellRenderer( int, int )
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			TableCellRenderer cellRenderer = null;

			// Custom renderers take precedence over the column's own renderer, using the same
			// model-index lookup as getCellEditor.
			if (fCustomRenderers.containsKey(new Integer(convertColumnIndexToModel(column)))) {
				// set our custom cell renderer
				// use a hashtable of peer ones
				cellRenderer = (TableCellRenderer) (fCustomRenderers.get(new Integer(convertColumnIndexToModel(column))));
			} else {
				cellRenderer = super.getCellRenderer(row, column);
			}

			return (cellRenderer);
		}
	}
}
