package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.SortableTable;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.spreadsheet.HeaderBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sortable table with an optional row header (row names) and a corner label, shown inside the
 * enclosing scroll pane.
 */
public class UISortableTable extends SortableTable
{
	private boolean fIsShowRowCountColumn;
	private JViewport fRowNumberViewPort;
	private RowHeader fRowHeader;
	private JComponent fRowNumberLabel;
	private List<CellIndex> fSelectedCellIndiceList;

	public UISortableTable()
	{
		this.initialize();
	}

	public UISortableTable(final TableModel dm)
	{
		super(dm);
		this.initialize();
	}

	public UISortableTable(
			final TableModel dm,
			final TableColumnModel cm)
	{
		super(dm, cm);
		this.initialize();
	}

	public UISortableTable(
			final TableModel dm,
			final TableColumnModel cm,
			final ListSelectionModel sm)
	{
		super(dm, cm, sm);
		this.initialize();
	}

	public UISortableTable(
			final int numRows,
			final int numColumns)
	{
		super(numRows, numColumns);
		this.initialize();
	}

	public UISortableTable(
			final Vector rowData,
			final Vector columnNames)
	{
		super(rowData, columnNames);
		this.initialize();
	}

	public UISortableTable(
			final Object[][] rowData,
			final Object[] columnNames)
	{
		super(rowData, columnNames);
		this.initialize();
	}

	/**
	 * Sets the row height and refreshes the row header when it is shown.
	 */
	@Override
    public void setRowHeight(final int rowHeight)
	{
		super.setRowHeight(rowHeight);
		if (fIsShowRowCountColumn && fRowHeader != null)
		{
			fRowHeader.updateGUI();
		}
	}

	/**
	 * Sets the font and refreshes the row header when it is shown.
	 */
	@Override
    public void setFont(final Font f)
	{
		super.setFont(f);
		if (fIsShowRowCountColumn && fRowHeader != null)
		{
			fRowHeader.updateGUI();
		}
	}

	/**
	 * Returns the row height, never smaller than the font height plus two pixels.
	 */
	@Override
    public int getRowHeight()
	{
	    FontMetrics fontMetrics = getFontMetrics(getFont());
	    // Enforces a minimum height: a 15-pixel font gives at least 17 even if a smaller row
	    // height was set.
	    return Math.max(rowHeight, (fontMetrics.getHeight() + 2));
	}

	/**
	 * Updates the row header when rows are inserted or deleted or the whole table
	 * changes, then keeps the selected row visible.
	 */
	@Override
    public void tableChanged(final javax.swing.event.TableModelEvent e)
	{
        super.tableChanged(e);

		try
		{
			// A null event, a header-row event, an insert or delete, or a last row of
			// Integer.MAX_VALUE (all rows changed) can change the row count, so the header is
			// rebuilt.
			if (this.fIsShowRowCountColumn && this.fRowHeader != null &&
					( e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW
					|| e.getType() == TableModelEvent.INSERT
					|| e.getType() == TableModelEvent.DELETE
					|| e.getLastRow() == Integer.MAX_VALUE ) )
			{
				this.fRowHeader.updateGUI();
			}
		}
		finally
		{
			// This runs in finally so the selected row is kept in view even if the header update
			// throws.
			final Rectangle visibleRect = this.getVisibleRect();
			final Rectangle cellBounds = this.getCellRect(this.getSelectedRow(), 0, true);

			final int visibleRectTop = visibleRect.y;
			final int visibleRectBottom = visibleRectTop + visibleRect.height;
			final int cellTop = cellBounds.y;
			final int cellBottom = cellTop + cellBounds.height;

			// Scrolls only when the selected cell is not fully inside the visible area.
			if(this.getSelectedRow() >= 0 && (visibleRectTop > cellTop || visibleRectBottom < cellBottom))
			{
				// Centers the cell vertically. For example, a cell at y=400 with a 200-pixel view
				// gives a new top of 300.
				this.scrollRectToVisible(new Rectangle(visibleRect.x,
				        cellBounds.y - visibleRect.height / 2,
				        visibleRect.width,
				        visibleRect.height));
			}
		}
	}

	/**
	 * Returns the selected row, or -1 if that row no longer exists in the model.
	 */
	@Override
    public int getSelectedRow()
	{
		final int selectedRow = super.getSelectedRow();
		final int rowsCount = this.getModel().getRowCount();

		// The selection can still point past the end of the model after rows are removed, so
		// out-of-range indices are reported as -1.
		return selectedRow < rowsCount? selectedRow : -1;
	}

	/**
	 * Returns the selected rows, leaving out indices that no longer exist in the model.
	 */
	@Override
    public int[] getSelectedRows()
	{
		int[] selectedRows = super.getSelectedRows();
		int selectedRow;
		final int rowsCount = this.getModel().getRowCount();
		//count the index that exceeds the total row of this table
		int exceedIndexCount = 0;
		for(int i = 0; i < selectedRows.length; i++)
		{
			selectedRow = selectedRows[i];
			if(selectedRow >= rowsCount)
			{
				selectedRows[i] = -1;
				exceedIndexCount++;
			}
		}
		//if some exceed index get to negative, we need create new int array,
		//and keep all of the index that is valid (>=0).
		if(exceedIndexCount > 0)
		{
			final int[] originalSelectedRows = selectedRows;
			// For example, the selection [0, 5, 2] with 3 rows becomes [0, 2].
			selectedRows = new int[originalSelectedRows.length - exceedIndexCount];
			int nIndex = 0;
			for(int i = 0; i < originalSelectedRows.length; i++)
			{
				selectedRow = originalSelectedRows[i];
				// Marked entries are dropped here. The original array only ever holds non-negative
				// indices, so -1 is free to use as the marker.
				if(selectedRow != -1)
				{
					selectedRows[nIndex++] = selectedRow;
				}
			}
		}

		return selectedRows;
	}

	/**
	 * Returns the selected column, or -1 if that column no longer exists in the model.
	 */
	@Override
    public int getSelectedColumn()
	{
		final int selectedColumn = super.getSelectedColumn();
		final int columnsCount = this.getModel().getColumnCount();

		// Same rule as for rows: a stale column index beyond the model's count becomes -1.
		return selectedColumn < columnsCount? selectedColumn : -1;
	}

	/**
	 * Returns the selected columns, leaving out indices that no longer exist in the model.
	 */
	@Override
    public int[] getSelectedColumns()
	{
		int[] selectedColumns = super.getSelectedColumns();
		int selectedColumn;
		final int columnsCount = this.getModel().getColumnCount();
		//count the index that exceeds the total column of this table
		int exceedIndexCount = 0;
		for(int i = 0; i < selectedColumns.length; i++)
		{
			selectedColumn = selectedColumns[i];
			if(selectedColumn >= columnsCount)
			{
				selectedColumns[i] = -1;
				exceedIndexCount++;
			}
		}
		//if some exceed index get to negative, we need create new int array,
		//and keep all of the index that is valid (>=0).
		if(exceedIndexCount > 0)
		{
			final int[] originalSelectedColumns = selectedColumns;
			// For example, the selection [1, 4] with 2 columns becomes [1].
			selectedColumns = new int[originalSelectedColumns.length - exceedIndexCount];
			int nIndex = 0;
			for(int i = 0; i < originalSelectedColumns.length; i++)
			{
				selectedColumn = originalSelectedColumns[i];
				if(selectedColumn != -1)
				{
					selectedColumns[nIndex++] = selectedColumn;
				}
			}
		}

		return selectedColumns;
	}

	/**
	 * Installs the row header when the table is placed in a scroll pane.
	 */
	@Override
    protected void configureEnclosingScrollPane()
	{
		super.configureEnclosingScrollPane();
		if (fIsShowRowCountColumn)
		{
			setRowNumberHeaderForScrollPane();
		}
	}

	/**
	 * Removes the row header when the table is taken out of its scroll pane.
	 */
	@Override
	protected void unconfigureEnclosingScrollPane()
	{
		// The header is removed while the table still sits in its scroll pane, which
		// getParentScrollPane needs in order to find it.
		if (fIsShowRowCountColumn)
		{
			removeRowNumberHeaderForScrollPane();
		}
		super.unconfigureEnclosingScrollPane();
	}

	/**
	 * @param isShow Sets TRUE to show the row header portion of the table,
	 * FALSE to remove
	 */
	private void setShowRowNumber(final boolean isShow)
	{
		// Returns early when nothing changes, so the header is not installed or removed twice.
		if(this.fIsShowRowCountColumn == isShow)
		{
			return;
		}
		this.fIsShowRowCountColumn = isShow;

		if (this.fIsShowRowCountColumn)
		{
			this.setRowNumberHeaderForScrollPane();
		}
		else
		{
			this.removeRowNumberHeaderForScrollPane();
		}
	}

	public void setRowIdentifiers(final Object[] rowNames)
	{
		if(rowNames == null || rowNames.length == 0)
		{
			this.setShowRowNumber(false);
		}
		else
		{
			this.setShowRowNumber(true);
			if(this.fRowHeader == null)
			{
				// Created lazily, on first use with non-empty row names.
				this.fRowHeader = new RowHeader(this);
			}
			this.fRowHeader.setRowNames(rowNames);
		}
	}

    /**
     * Adds the specified mouse listeners to the row header, the table header
     * and the corner label.
     *
     * @param mouseListener
     *            mouse listener to add.
     * @param mouseMotionListener
     *            mouse motion listener to add.
     */
    public void addMouseListeners(final MouseListener mouseListener, final MouseMotionListener mouseMotionListener)
    {
    	// Sets up private row headers
    	this.getRowNumberViewPort();

    	// The call above always creates fRowHeader, so the listeners reach it even while the
    	// header is hidden.
    	if (null != this.fRowHeader)
    	{
    		this.fRowHeader.addMouseListener(mouseListener);
    		this.fRowHeader.addMouseMotionListener(mouseMotionListener);
    	}
    	if (null != this.getTableHeader())
    	{
    		this.getTableHeader().addMouseListener(mouseListener);
    		this.getTableHeader().addMouseMotionListener(mouseMotionListener);
    	}

    	final Component rowNumberLabel = this.getRowNumberLabel();
    	if (null != rowNumberLabel)
    	{
    		rowNumberLabel.addMouseListener(mouseListener);
    		rowNumberLabel.addMouseMotionListener(mouseMotionListener);
    	}
    }

    /**
     * Adds the specified key listener to the row header, the table header
     * and the corner label.
     *
     * @param keyListener
     *            key listener to add.
     */
	public void addKeyListeners(final KeyListener keyListener)
	{
		// Sets up private row headers
		this.getRowNumberViewPort();

		if (null != this.fRowHeader)
		{
			this.fRowHeader.addKeyListener(keyListener);
		}
		if (null != this.getTableHeader())
		{
			this.getTableHeader().addKeyListener(keyListener);
		}

		final Component rowNumberLabel = this.getRowNumberLabel();
		if (null != rowNumberLabel)
		{
			rowNumberLabel.addKeyListener(keyListener);
		}
	}

    /**
     * Removes the specified key listener from the row header, the table header
     * and the corner label.
     *
     * @param keyListener key listener to remove.
     */
    public void removeKeyListeners(final KeyListener keyListener)
    {
        // Creates the row header if it does not exist yet, so removal targets the same objects
        // that addKeyListeners used.
        this.getRowNumberViewPort();

        if (null != this.fRowHeader)
        {
            this.fRowHeader.removeKeyListener(keyListener);
        }
        if (null != this.getTableHeader())
        {
            this.getTableHeader().removeKeyListener(keyListener);
        }

        final Component rowNumberLabel = this.getRowNumberLabel();
        if (null != rowNumberLabel)
        {
            rowNumberLabel.removeKeyListener(keyListener);
        }
    }

    /**
     * @return boolean flag indicating the state of the row headers.
     */
    public boolean isShowRowNumber()
    {
        return fIsShowRowCountColumn;
    }

	/**
	 * Initializes internal variables and triggers other object's constructions
	 */
	private void initialize()
	{
		this.getTableHeader().setAlignmentX(Component.CENTER_ALIGNMENT);
		// No scroll pane exists during construction, so the header is actually installed later by
		// configureEnclosingScrollPane.
		this.setShowRowNumber(true);
		// To force the row height larger than the default
		this.setRowHeight(this.getFontMetrics(this.getFont()).getHeight() + 2);
	}

	/**
	 * Activates the row header component (Row Count Column) of this table
	 */
	private void setRowNumberHeaderForScrollPane()
	{
		final JScrollPane scrollPane = this.getParentScrollPane();
		if (null != scrollPane)
		{
			final JViewport viewPort = scrollPane.getViewport();
			// Acts only when this table is the scroll pane's main view, never when it is nested
			// deeper.
			if ( viewPort == null || viewPort.getView() != this )
				return;

			scrollPane.setRowHeader(this.getRowNumberViewPort());
			// fRowHeader cannot be null here, because getRowNumberViewPort above creates it.
			this.fRowHeader.adjustPreferredScrollableViewportSize();
			scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, this.getRowNumberLabel());
		}
	}

	private JViewport getRowNumberViewPort()
	{
		// The viewport and its row header are created once and then reused.
		if (this.fRowNumberViewPort == null)
		{
			if (this.fRowHeader == null)
			{
				this.fRowHeader = new RowHeader(this);
			}
			this.fRowNumberViewPort = new JViewport();
			this.fRowNumberViewPort.setView(this.fRowHeader);
		}
		return this.fRowNumberViewPort;
	}

	private JComponent getRowNumberLabel()
	{
	    if (this.fRowNumberLabel == null)
	    {
	        // On the Mac the corner is a JList that is given header styling; elsewhere it is a
	        // centered label with table-header colors, font and border.
	        if (PlatformInfo.isMacintosh())
	        {
	            this.fRowNumberLabel = new JList();
	            MultilineTableHeaderRenderer.setMacHeaderUI(this, this.fRowNumberLabel);
	        }
	        else
	        {

	            this.fRowNumberLabel = new JLabel("", SwingConstants.CENTER);
	            LookAndFeel.installColorsAndFont(this.fRowNumberLabel,
	                    "TableHeader.background",
	                    "TableHeader.foreground",
	                    "TableHeader.font");
	            this.fRowNumberLabel.setBorder(new HeaderBorder(SystemColor.controlShadow));
	        }
	    }
	    return this.fRowNumberLabel;
	}

	/**
	 * Removes the row header component from this table's scroll pane
	 */
	private void removeRowNumberHeaderForScrollPane()
	{
		final JScrollPane scrollPane = this.getParentScrollPane();

		if (null != scrollPane)
		{
			final JViewport viewPort = scrollPane.getViewport();
			if ( viewPort == null || viewPort.getView() != this )
				return;

			scrollPane.setRowHeader(null);
		}
	}

	/**
	 * Finds the JScrollPane that contains this table
	 *
	 * @return parent scroll pane or null if none exist
	 */
	private JScrollPane getParentScrollPane()
	{
		JScrollPane scrollPane = null;

		final Container parent = this.getParent();

		// Matches only the usual JScrollPane structure, where the table sits directly in the
		// viewport and the viewport in the scroll pane.
		if (parent instanceof JViewport)
		{
			final Container grandparent = parent.getParent();
			if (grandparent instanceof JScrollPane)
			{
				scrollPane = (JScrollPane)grandparent;
			}
		}
		return scrollPane;
	}

	/**
	 * propagate enable state to RowHeader object.
	 */
	@Override
	public void setEnabled(final boolean enabled)
	{
		super.setEnabled(enabled);
		if (null != this.fRowHeader)
		{
			// Keeps the row header enabled state in step with the table once the header exists.
			this.fRowHeader.setEnabled(enabled);
		}

	}
}
