package com.mathworks.hg.peer.ui.table;

import com.mathworks.hg.util.UISettings;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.jidesoft.grid.MWSortableTable;
import com.mathworks.widgets.spreadsheet.HeaderBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * An extension of MWSortableTable that can show a row header with
 * row numbers or row names.
 */
public class UISortableTable extends MWSortableTable
{
    private boolean fIsShowRowCountColumn;


    private JViewport fRowNumberViewPort;
    private RowHeader fRowHeader;
    private JComponent fRowNumberLabel;
    private static Color sUITableHeaderBackgroundColor = null;
    private static final int sROWHEIGHTPADDING = 2;

    /**
     * Constructs a default UISortableTable.
     */
    public UISortableTable()
    {
        super();
        initialize();
    }

    /**
     * Constructs a UISortableTable with <code>dm</code> as the data model.
     *
     * @param dm        the data model for the table
     */
    public UISortableTable(TableModel dm)
    {
        super(dm);
        initialize();
    }

    /**
     * Constructs a UISortableTable with <code>dm</code> as the data model and <code>cm</code>
     * as the column model.
     *
     * @param dm        the data model for the table
     * @param cm        the column model for the table
     */
    public UISortableTable(TableModel dm, TableColumnModel cm)
    {
        super(dm, cm);
        initialize();
    }

    /**
     * Constructs a UISortableTable with <code>dm</code>, <code>cm</code>,
     * and <code>sm</code>.
     *
     * @param dm        the data model for the table
     * @param cm        the column model for the table
     * @param sm        the row selection model for the table
     */
    public UISortableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
    {
        super(dm, cm, sm);
        initialize();
    }

    /**
     * Constructs a UISortableTable with <code>numRows</code> and <code>numColumns</code> of
     * empty cells.
     *
     * @param numRows           the number of rows the table holds
     * @param numColumns        the number of columns the table holds
     */
    public UISortableTable(int numRows, int numColumns)
    {
        super(numRows, numColumns);
        initialize();
    }

    /**
     * Constructs a UISortableTable to display the values in the <code>Vector</code>
     * of <code>Vectors</code>, <code>rowData</code>, with column names,
     * <code>columnNames</code>.
     *
     * @param rowData           the data for the new table
     * @param columnNames       names of each column
     */
    public UISortableTable(Vector rowData, Vector columnNames)
    {
        super(rowData, columnNames);
        initialize();
    }

    /**
     * Constructs a UISortableTable to display the values in the two dimensional array,
     * <code>rowData</code>, with column names, <code>columnNames</code>.
     *
     * @param rowData           the data for the new table
     * @param columnNames       names of each column
     */
    public UISortableTable(final Object[][] rowData, final Object[] columnNames)
    {
        super(rowData, columnNames);
        initialize();
    }

    @Override
    public void setRowHeight(int rowHeight)
    {
        super.setRowHeight(rowHeight);
        if(fRowHeader != null)
            fRowHeader.updateGUI();
    }

    @Override
    public void setFont(Font font)
    {
        super.setFont(font);
        if(fRowHeader != null)
        {
            int iRowHeaderFontHeight = fRowHeader.getFontMetrics(fRowHeader.getFont()).getHeight()
                    + sROWHEIGHTPADDING;
            setRowHeight(Math.max(getRowHeight(), iRowHeaderFontHeight));
            fRowHeader.updateGUI();
        }
    }

    /**
     * Updates the row header when rows are inserted or deleted or the whole table changes,
     * then keeps the selected row in view.
     */
    @Override
    public void tableChanged(TableModelEvent event)
    {
        super.tableChanged(event);
        try
        {
            // Only a row header that exists and is shown needs a refresh; the scroll check in the
            // finally block still runs on this early return.
            if (!fIsShowRowCountColumn || fRowHeader == null)
                return;

            // Plain cell updates keep the row count, so the header is left alone; inserts,
            // deletes, a first row of -1 or a last row of Integer.MAX_VALUE (whole table or all
            // rows changed) fall through to the refresh.
            if (event != null &&
                    event.getFirstRow() != -1 &&
                    event.getType() != TableModelEvent.INSERT &&
                    event.getType() != TableModelEvent.DELETE && 
                    event.getLastRow() != Integer.MAX_VALUE)
                return;

            fRowHeader.updateGUI();
        }
        finally
        {
            // Runs after every model event, even when the header refresh was skipped, so the
            // selected row stays on screen after rows move.
            Rectangle visibleRect = getVisibleRect();
            Rectangle selectedCell = getCellRect(getSelectedRow(), 0, true);

            int visibleMinY = visibleRect.y;
            int visibleMaxY = visibleMinY + visibleRect.height;

            int selectedMinY = selectedCell.y;
            int selectedMaxY = selectedMinY + selectedCell.height;

            // The view scrolls only when the selected cell is partly or fully outside the visible
            // rect; it then puts the cell's top about half a viewport below the top, so a 400
            // pixel tall view with the cell at y=1000 scrolls to y=800.
            if (getSelectedRow() != -1 && (visibleMinY > selectedMinY || visibleMaxY < selectedMaxY))
            {
                //Make sure the cell is visible
                scrollRectToVisible(new Rectangle(visibleRect.x, selectedCell.y - visibleRect.height/2, visibleRect.width, visibleRect.height));
            }
        }
    }

    /**
     * Returns -1 if the selected row is beyond the number of rows in the model.
     */
    @Override
    public int getSelectedRow()
    {
        int index = super.getSelectedRow();
        // The selection model can still hold an index past the end after rows are deleted; such an
        // index is reported as -1 (no selection).
        return (index < getModel().getRowCount()) ? index : -1;
    }

    /**
     * Returns the selected rows, leaving out those beyond the number of rows in the model.
     */
    @Override
    public int[] getSelectedRows()
    {
        // Indices at or past the model's row count are marked -1 first, then dropped; with 5 rows,
        // a selection of {2, 4, 6, 7} returns {2, 4}.
        int[] indices = super.getSelectedRows();
        int lastRow = getModel().getRowCount();
        int numInvalidRows = 0;
        for (int i = 0; i < indices.length; i++)
        {
            if (indices[i] >= lastRow)
            {
                indices[i] = -1;
                numInvalidRows++;
            }
        }

        //Get rid of the -1 in parts
        if (numInvalidRows > 0)
        {
            // A new, shorter array is built only when something was dropped; otherwise the array
            // from the superclass is returned as is.
            int[] oldIndices = indices;
            indices = new int[oldIndices.length - numInvalidRows];
            int validIndex = 0;
            for (int i = 0; i < oldIndices.length; i++)
                if (oldIndices[i] != -1)
                    indices[validIndex++] = oldIndices[i];
        }
        return indices;
    }

    /**
     * Returns -1 if the selected column is beyond the number of columns in the model.
     */
    @Override
    public int getSelectedColumn()
    {
        int index = super.getSelectedColumn();
        return (index < getModel().getColumnCount()) ? index : -1;
    }

    /**
     * Returns the selected columns, leaving out those beyond the number of columns in the model.
     */
    @Override
    public int[] getSelectedColumns()
    {
        // Same filter as getSelectedRows, checked against the model's column count.
        int[] indices = super.getSelectedColumns();
        int lastCol = getModel().getColumnCount();
        int numInvalidCols = 0;
        for (int i = 0; i < indices.length; i++)
        {
            if (indices[i] >= lastCol)
            {
                indices[i] = -1;
                numInvalidCols++;
            }
        }

        //Get rid of the -1 in parts
        if (numInvalidCols > 0)
        {
            int[] oldIndices = indices;
            indices = new int[oldIndices.length - numInvalidCols];
            int validIndex = 0;
            for (int i = 0; i < oldIndices.length; i++)
                if (oldIndices[i] != -1)
                    indices[validIndex++] = oldIndices[i];
        }
        return indices;
    }

    /**
     * Overriding to set row number header on the enclosing scrollpane ONLY if fIsShowRowCountColumn is true
     */
    @Override
    protected void configureEnclosingScrollPane()
    {
        // The header can only be attached after the superclass has configured the scroll pane this
        // table sits in.
        super.configureEnclosingScrollPane();
        if (fIsShowRowCountColumn)
            setRowNumberHeaderForScrollPane();
    }

    /**
     * Overriding to remove row number header on the enclosing scrollpane
     */
    @Override
    protected void unconfigureEnclosingScrollPane()
    {
        // The header is removed before the superclass detaches, while the scroll pane can still be
        // reached through the parent chain.
        if (fIsShowRowCountColumn)
            removeRowNumberHeaderForScrollPane();
        super.unconfigureEnclosingScrollPane();
    }

    /**
     * Turn on or off the row number column in the uitable. Default is true
     */
    private void setShowRowNumber(boolean showRowCountColumn)
    {
        // A repeat call with the same value does nothing, so the header is never attached or
        // removed twice.
        if (fIsShowRowCountColumn == showRowCountColumn)
            return;
        fIsShowRowCountColumn = showRowCountColumn;
        if (fIsShowRowCountColumn)
            setRowNumberHeaderForScrollPane();
        else
            removeRowNumberHeaderForScrollPane();
    }

    /**
     * Set the row names shown in the row header. A null or empty array hides the row header.
     */
    public void setRowIdentifiers(Object[] rowNames)
    {
        // An empty array counts as no names: the header is hidden, and any names set earlier stay
        // in the existing RowHeader.
        if (rowNames == null || rowNames.length == 0)
            setShowRowNumber(false);
        else
        {
            setShowRowNumber(true);
            // The header is made before setShowRowNumber's attach only when the table is not yet
            // in a scroll pane; otherwise getRowNumberViewPort creates it first.
            if (fRowHeader == null)
                fRowHeader = new RowHeader(this);
            fRowHeader.setRowNames(rowNames);
        }
    }

    /**
     * The listeners go to the row header, the table header and the corner component, so events
     * anywhere on the table's edges reach the same handlers.
     */
    public void addMouseListeners(MouseListener mouseListener, MouseMotionListener mouseMotionListener)
    {
        // Make sure the row header exists
        getRowNumberViewPort();

        if (null != fRowHeader)
        {
            fRowHeader.addMouseListener(mouseListener);
            fRowHeader.addMouseMotionListener(mouseMotionListener);
        }

        if(null != getTableHeader())
        {
            getTableHeader().addMouseListener(mouseListener);
            getTableHeader().addMouseMotionListener(mouseMotionListener);
        }

        Component rowNumberLabel = getRowNumberLabel();
        if(null != rowNumberLabel)
        {
            rowNumberLabel.addMouseListener(mouseListener);
            rowNumberLabel.addMouseMotionListener(mouseMotionListener);
        }
    }

    public void addKeyListeners(KeyListener keyListener)
    {
        // Make sure the row header exists
        getRowNumberViewPort();

        if (null != fRowHeader)
        {
            fRowHeader.addKeyListener(keyListener);
        }

        if(null != getTableHeader())
        {
            getTableHeader().addKeyListener(keyListener);
        }

        Component rowNumberLabel = getRowNumberLabel();
        if(null != rowNumberLabel)
        {
            rowNumberLabel.addKeyListener(keyListener);
        }
    }

    public void removeKeyListeners(KeyListener keyListener)
    {
        // Make sure the row header exists
        getRowNumberViewPort();

        if (null != fRowHeader)
        {
            fRowHeader.removeKeyListener(keyListener);
        }

        if(null != getTableHeader())
        {
            getTableHeader().removeKeyListener(keyListener);
        }

        Component rowNumberLabel = getRowNumberLabel();
        if(null != rowNumberLabel)
        {
            rowNumberLabel.removeKeyListener(keyListener);
        }
    }


    /**
     *
     * @return  - True if the row number display is displayed
     */
    public boolean isShowRowNumber()
    {
        return fIsShowRowCountColumn;
    }

    /**
     * Initialize the rowheader
     */
    private void initialize()
    {
        // Default the header alignment to center
        getTableHeader().setAlignmentX(0.50f);
        // Runs in every constructor; the flag starts false, so this call always takes the attach
        // path.
        setShowRowNumber(true);  //To have row numbering on by default
    }

    private void setRowNumberHeaderForScrollPane()
    {
        JScrollPane enclosingScrollPane = getParentScrollPane();
        if (null != enclosingScrollPane)
        {
            // only if the table is added to a JScrollPane would the row header be added
            JViewport viewport = enclosingScrollPane.getViewport();
            // and if the table is the view of that scroll pane
            if (viewport != null && viewport.getView() == this)
            {
                // The viewport made here wraps fRowHeader, which is therefore non-null on the next
                // line.
                enclosingScrollPane.setRowHeader(getRowNumberViewPort());
                //Now adjust preferred view size to the actual count number length
                fRowHeader.adjustPreferredScrollableViewportSize();
                enclosingScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, getRowNumberLabel());
            }
        }
    }

    private JViewport getRowNumberViewPort()
    {
        if (fRowNumberViewPort == null)
        {
            if (fRowHeader == null)
                fRowHeader = new RowHeader(this);

            fRowNumberViewPort = new JViewport();
            fRowNumberViewPort.setView(fRowHeader);

            // The color is read once and shared by every table through the static field; later
            // changes to the setting are not picked up.
            if (sUITableHeaderBackgroundColor == null)
                sUITableHeaderBackgroundColor = UISettings.getGraphicsColorSetting("view", "uitable", "WhitespaceColor");

            fRowNumberViewPort.setBackground(sUITableHeaderBackgroundColor);
        }
        return fRowNumberViewPort;
    }

    private JComponent getRowNumberLabel()
    {
        if (fRowNumberLabel == null)
        {
            // On Mac the corner is a JList given the Mac header look, so it matches the column
            // header; elsewhere a label takes the look-and-feel table header colors and font.
            if (PlatformInfo.isMacintosh())
            {
                JList jList = new JList();
                MultilineTableHeaderRenderer.setMacHeaderUI(this, jList);
                fRowNumberLabel = jList;
            }
            else
            {
                // Label is the corner component, styled like the table header
                fRowNumberLabel = new JLabel("", JLabel.CENTER);
                LookAndFeel.installColorsAndFont(fRowNumberLabel, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
                fRowNumberLabel.setBorder(new HeaderBorder(SystemColor.controlShadow));
            }
        }
        return fRowNumberLabel;
    }

    private void removeRowNumberHeaderForScrollPane()
    {
        JScrollPane enclosingScrollPane = getParentScrollPane();

        if (null != enclosingScrollPane)
        {
            JViewport viewport = enclosingScrollPane.getViewport();
            // The row header is cleared only when this table is the scroll pane's view, so another
            // view's header is never touched.
            if (viewport != null && viewport.getView() == this)
            {
                enclosingScrollPane.setRowHeader(null);
            }
        }
    }

    /**
     * convenience method to get the parent scroll pane of the table
     */
    private JScrollPane getParentScrollPane()
    {
        JScrollPane enclosingScrollPane = null;
        Container viewport = getParent();
        // Null unless the parent is a JViewport whose own parent is a JScrollPane.
        if (viewport instanceof JViewport)
        {
            Container viewportParent = viewport.getParent();
            if (viewportParent instanceof JScrollPane)
            {
                enclosingScrollPane = ((JScrollPane) viewportParent);
            }
        }
        return enclosingScrollPane;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (null != fRowHeader)
        {
            fRowHeader.setEnabled(enabled);
        }
    }
}
