/*
 * Connects a figure table object to a JIDE-based sortable Swing table inside a scroll pane. Most
 * public setters return at once and queue a matching do-method through HGUtils.invokeLater. That
 * do-method then changes fTable or its DefaultUIStyleTableModel. Those do-methods need the table
 * and scroll pane that createPeerComponentImpl or getTopLevelComponent builds first. Per-column
 * formats pick cell editors and renderers from two lookup maps filled in the constructor. Edits,
 * validations and selection changes reach registered listeners through the fire methods, and any
 * pending edit is committed before selection listeners run.
 */
package com.mathworks.hg.peer.ui;

import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.TableSelectionEvent;
import com.jidesoft.grid.TableSelectionListener;
import com.jidesoft.grid.TableSelectionModel;
import com.mathworks.hg.peer.FigureEditableComponent;
import com.mathworks.hg.peer.FigureEditableComponentManager;
import com.mathworks.hg.peer.ui.table.CheckboxCellRenderer;
import com.mathworks.hg.peer.ui.table.ComboboxCellRenderer;
import com.mathworks.hg.peer.ui.table.DefaultUIStyleTableModel;
import com.mathworks.hg.peer.ui.table.MultilineTableHeaderRenderer;
import com.mathworks.hg.peer.ui.table.TableHeaderNames;
import com.mathworks.hg.peer.ui.table.UIBooleanCheckBoxCellEditor;
import com.mathworks.hg.peer.ui.table.UIListComboBoxCellEditor;
import com.mathworks.hg.peer.ui.table.UINumericCellEditor;
import com.mathworks.hg.peer.ui.table.UISortableTable;
import com.mathworks.hg.peer.ui.table.UISpreadsheetCellRenderer;
import com.mathworks.hg.peer.ui.table.UIStringCellEditor;
import com.mathworks.hg.peer.ui.table.UIStyledTableCellRenderer;
import com.mathworks.hg.peer.ui.table.event.UITableCellEditListener;
import com.mathworks.hg.peer.ui.table.event.UITableCellEditValidationListener;
import com.mathworks.hg.peer.ui.table.event.UITableCellEvent;
import com.mathworks.hg.peer.ui.table.event.UITableDataUpdateEvent;
import com.mathworks.hg.peer.ui.table.event.UITableDataUpdateListener;
import com.mathworks.hg.peer.ui.table.event.UITableModelCellEditListener;
import com.mathworks.hg.peer.ui.table.event.UITableSelectionChangeEvent;
import com.mathworks.hg.peer.ui.table.event.UITableSelectionChangeListener;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.UnicodeTextTranslator;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.util.Log;
import com.mathworks.widgets.spreadsheet.data.ComplexArray;
import com.mathworks.widgets.spreadsheet.data.ComplexScalar;
import com.mathworks.widgets.spreadsheet.format.FormatIdentifier;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UITablePeer extends AbstractUIGroupPeer implements UITableModelCellEditListener, FigureEditableComponent {
    /**
     * Lookup keys for the editor and renderer maps. The same strings, matched without regard to
     * case, are the format names a column may carry in fColumnFormat.
     */
    public static String DEFAULT_FORMAT = "default";
    public static String NUMBERIC = "numeric";
    public static String CHAR = "char";
    public static String LOGIC = "logical";
    /**
     * Width keyword, matched without regard to case, that asks for a column width derived from its
     * header.
     */
    public static String AUTO = "auto";
    /**
     * Lower bound in pixels for an automatically sized column.
     */
    public static int TABLE_COLUMN_DEFAULT_WIDTH = 75;
    public static Color DISABLED_TEXT_COLOR = Color.GRAY;
    /**
     * Method ids continue after the superclass's last id so they never collide with it. Each id is
     * sFirstMethodIndex plus an offset from 1 to 15.
     */
    private static final int sFirstMethodIndex = AbstractUIGroupPeer.getLastMethodIndex();
    private static final int sSetTableModel = sFirstMethodIndex + 1;
    private static final int sDataChanged = sFirstMethodIndex + 2;
    private static final int sSetColumnName = sFirstMethodIndex + 3;
    private static final int sSetShowRowHeader = sFirstMethodIndex + 4;
    private static final int sSetRowStriping = sFirstMethodIndex + 5;
    private static final int sSetColumnWidth = sFirstMethodIndex + 6;
    private static final int sSetRowHeight = sFirstMethodIndex + 7;
    private static final int sSetRowName = sFirstMethodIndex + 8;
    private static final int sColumnFormat = sFirstMethodIndex + 9;
    private static final int sGetExtent = sFirstMethodIndex + 10;
    private static final int sSetRearrangeableColumns = sFirstMethodIndex + 11;
    private static final int sSetSortable = sFirstMethodIndex + 12;
    private static final int sSetColumnEditable = sFirstMethodIndex + 13;
    private static final int sSetTableEditable = sFirstMethodIndex + 14;
    private static final int sUpdateCell = sFirstMethodIndex + 15;
    protected static final int sLastBaseMethodIndex = sSetTableEditable;

    /**
     * Names in the same order as the offsets of the id constants above, starting at offset 1 with
     * setTableModel.
     */
    private static final String[] sLogMessagesBase = {
        "setTableModel",
        "SetDataSource",
        "SetColumnName",
        "SetShowRowHeader",
        "SetRowStriping",
        "SetColumnWidth",
        "SetRowHeight",
        "SetRowName",
        "Columnformat",
        "GetExtent",
        "SetRearrangeableColumns",
        "SetSortable",
        "SetColumnEditable",
        "SetTableEditable",
        "UpdateCell"
    };

    /**
     * Editors keyed by a lower-case format name, or by the bracketed choice list of a combo-box
     * column. The combo-box entries are added lazily in getCellEditorByType.
     */
    private Map fCellEditorMap = new TreeMap();
    /**
     * Renderers keyed only by lower-case format name. Combo-box renderers are not cached here.
     */
    private Map fCellRendererMap = new TreeMap();
    private MultilineTableHeaderRenderer fMultilineTableHeaderRenderer = null;
    private UIScrollPane fTableScrollPane = null;
    private UISortableTable fTable;
    private DefaultUIStyleTableModel fTableModel;
    private Object fHandle;
    private ScrollbarMouseListener fScrollbarMouseListener;
    private UITablePeer.UITablePeerTableDataUpdateListener fTableDataUpdateListener;
    private Color fLastForegroundColor;
    /**
     * Per-column format indexed by model column. Each entry is a format name String, an Object[]
     * of combo-box choices, or null to fall back to the class-based managers.
     */
    private Object[] fColumnFormat;
    /**
     * Last width specification given. It is kept so updateTableColumn and setColumnName can apply
     * it again after the columns change.
     */
    private Object[] fColumnWidth;
    /**
     * Font derived by UnicodeTextTranslator in doPreSetFont and applied later by
     * doInitializePeerProperty.
     */
    protected Font fRenderingFont;
    private MatlabMCR fMatlabMCR;

    public UITablePeer(Object handle) {
        // JIDE is initialized before the two maps create their JIDE-based editors and renderers.
        MJUtilities.initJIDE();
        this.fHandle = handle;
        this.fMultilineTableHeaderRenderer = new MultilineTableHeaderRenderer();
        this.initCellEditorMap();
        this.initCellRendererMap();
        // The MCR captured here is passed to the table model when createTable builds it.
        this.fMatlabMCR = MatlabMCRFactory.getForCurrentMCR();
    }

    protected void cleanup() {
        super.cleanup();
        // Emptying the maps drops every cached editor and renderer, including the combo-box
        // editors built per choice list.
        this.fCellEditorMap.clear();
        this.fCellRendererMap.clear();
    }

    private void initCellRendererMap() {
        UIStyledTableCellRenderer styledRenderer = new UIStyledTableCellRenderer();
        UISpreadsheetCellRenderer numericRenderer = new UISpreadsheetCellRenderer(FormatIdentifier.getDefaultInstance());
        CheckboxCellRenderer checkboxRenderer = new CheckboxCellRenderer();
        // DEFAULT_FORMAT and CHAR share one styled renderer instance.
        this.fCellRendererMap.put(DEFAULT_FORMAT, styledRenderer);
        this.fCellRendererMap.put(NUMBERIC, numericRenderer);
        this.fCellRendererMap.put(CHAR, styledRenderer);
        this.fCellRendererMap.put(LOGIC, checkboxRenderer);
        FormatIdentifier[] identifiers;
        // The array from values() is stored and its length read in one expression. The loop then
        // walks every FormatIdentifier.
        int count = (identifiers = FormatIdentifier.values()).length;

        // one renderer per numeric display format, keyed by its lower-case name
        for(int i = 0; i < count; ++i) {
            FormatIdentifier identifier = identifiers[i];
            UISpreadsheetCellRenderer renderer = new UISpreadsheetCellRenderer(identifier);
            // Keys are lower-cased because both lookup methods lower-case the requested format
            // before searching. A format named "Long", for example, is stored under "long".
            this.fCellRendererMap.put(identifier.getName().toLowerCase(), renderer);
        }

    }

    private void initCellEditorMap() {
        UIStringCellEditor stringEditor = new UIStringCellEditor();
        // Every editor gets its own InnerUicontrolKeyListener, so key events typed while editing
        // reach the peer's key handling.
        stringEditor.addKeyListener(this.new InnerUicontrolKeyListener());
        this.fCellEditorMap.put(DEFAULT_FORMAT, stringEditor);
        UINumericCellEditor numericEditor = new UINumericCellEditor(FormatIdentifier.getDefaultInstance());
        numericEditor.addKeyListener(this.new InnerUicontrolKeyListener());
        this.fCellEditorMap.put(NUMBERIC, numericEditor);
        // CHAR reuses the DEFAULT_FORMAT string editor instance rather than a second one.
        this.fCellEditorMap.put(CHAR, stringEditor);
        UIBooleanCheckBoxCellEditor booleanEditor = new UIBooleanCheckBoxCellEditor();
        booleanEditor.addKeyListener(this.new InnerUicontrolKeyListener());
        this.fCellEditorMap.put(LOGIC, booleanEditor);
        FormatIdentifier[] identifiers;
        int count = (identifiers = FormatIdentifier.values()).length;

        // one editor per numeric display format, keyed by its lower-case name
        for(int i = 0; i < count; ++i) {
            FormatIdentifier identifier = identifiers[i];
            UINumericCellEditor editor = new UINumericCellEditor(identifier);
            editor.addKeyListener(this.new InnerUicontrolKeyListener());
            this.fCellEditorMap.put(identifier.getName().toLowerCase(), editor);
        }

    }

    protected JComponent getUIComponent() {
        // Returns null until createTable has run.
        return this.fTable;
    }

    protected JComponent getTopLevelComponent() {
        // Building the component on first request lets callers ask for the scroll pane before the
        // peer has been created explicitly.
        if (this.fTableScrollPane == null) {
            this.createPeerComponent();
        }

        return this.fTableScrollPane;
    }

    protected void createPeerComponentImpl() {
        try {
            // invokeAndWait blocks until the table and scroll pane exist, so fields set in
            // createTopLevelComponent are visible when this returns.
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    UITablePeer.this.createTopLevelComponent();
                }
            });
        } catch (Throwable e) {
            // Any failure, including interruption, is only logged. The caller then sees
            // fTableScrollPane still null.
            Log.logThrowable(e);
        }
    }

    /** The table peer is never disposed. */
    protected boolean isDisposed() {
        return false;
    }

    public final void setBackgroundColor(final HGColor[] newColor) {
        // The pre-step runs on the calling thread and can veto the change. Here it only logs and
        // always allows it.
        if (this.doPreSetBackgroundColor(newColor)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, 2, 7) {
                public void run() {
                    UITablePeer.this.doSetBackgroundColor(newColor);
                }
            });
        }
    }

    protected boolean doPreSetBackgroundColor(HGColor[] colors) {
        this.addLogMessage(2);
        return true;
    }

    protected void doSetBackgroundColor(HGColor[] colors) {
        // Background colors live in the model, which decides per cell or per row which color
        // applies. The repaint shows the change at once.
        this.fTableModel.setBackground(colors);
        this.getUIComponent().repaint();
    }

    protected void doSetForegroundColor(Color color) {
        // The color is remembered even while the table is disabled, so doSetEnable can restore it
        // when the table is enabled again.
        this.fLastForegroundColor = color;
        Color textColor = this.fTable.isEnabled() ? this.fLastForegroundColor : DISABLED_TEXT_COLOR;
        this.fTableModel.setForeground(textColor);
        this.getUIComponent().repaint();
    }

    public final void initializePeerProperty(final double[] numbers, final String[] strings, final HGColor[] backgroundColors, final boolean[] columnEditable, final Object[] columnWidth, final Object[] columnFormat, final int numDataRows, final int numDataColumns, final int numberOfRowName, final int numberOfColumnName) {
        // Two phases: doPreInitializePeerProperty runs on the calling thread and applies what does
        // not need the table. doInitializePeerProperty is then queued with the same arrays to
        // apply everything to the Swing components.
        if (this.doPreInitializePeerProperty(numbers, strings, backgroundColors, columnEditable, columnWidth, columnFormat, numDataRows, numDataColumns, numberOfRowName, numberOfColumnName)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer, 7, true) {
                public void run() {
                    UITablePeer.this.doInitializePeerProperty(numbers, strings, backgroundColors, columnEditable, columnWidth, columnFormat, numDataRows, numDataColumns, numberOfRowName, numberOfColumnName);
                }
            });
        }

    }

    public void setTableModel(final DefaultUIStyleTableModel tableModel) {
        // fTableModel switches on the calling thread at once, while listener wiring and the
        // table's own model change are queued. Code running in between sees the new model before
        // the table does.
        final DefaultUIStyleTableModel oldModel = this.fTableModel;
        this.fTableModel = tableModel;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetTableModel) {
            public void run() {
                // Listeners move only when the model actually differs, so passing the current
                // model again does not register the peer twice. setModel is called in both cases.
                if (oldModel != tableModel) {
                    if (oldModel != null) {
                        oldModel.removeUITableModelCellEditListener(UITablePeer.this);
                        oldModel.removeUITableDataUpdateListener(UITablePeer.this.fTableDataUpdateListener);
                    }
                    tableModel.addUITableModelCellEditListener(UITablePeer.this);
                    tableModel.addUITableDataUpdateListener(UITablePeer.this.fTableDataUpdateListener);
                }
                UITablePeer.this.fTable.setModel(tableModel);
            }
        });
    }

    public int getColumnWidthAt(int column) {
        // Takes a view column index, so after columns are dragged it reports the width of the
        // column shown at that position.
        return this.fTable.getColumnModel().getColumn(column).getWidth();
    }

    public void setColumnWidth(Object[] width) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetColumnWidth) {
            public void run() {
                UITablePeer.this.doSetColumnWidth(width);
            }
        });
    }

    protected void doSetColumnWidth(Object[] columnWidth) {
        // The specification is stored before it is applied, including null, which later
        // reapplications treat as all auto.
        this.fColumnWidth = columnWidth;
        if (columnWidth != null && columnWidth.length != 0) {
            Object value;
            int width;
            // A single entry applies to every column. A single String other than "auto" leaves
            // every width unchanged.
            if (columnWidth.length == 1) {
                // a single entry applies to every column
                value = columnWidth[0];
                if (value instanceof String) {
                    if (AUTO.equalsIgnoreCase((String)value)) {
                        for(width = 0; width <= this.fTable.getColumnCount() - 1; ++width) {
                            this.setColumnWidthAutoAt(width);
                        }

                        return;
                    }
                } else if (value instanceof Number) {
                    Number number = (Number)columnWidth[0];
                    if (number != null) {
                        // The same preferred width goes to every column. Unlike the per-column
                        // branch, min and max are not widened, so TableColumn clamps widths
                        // outside them.
                        width = number.intValue();

                        for(int column = 0; column <= this.fTable.getColumnCount() - 1; ++column) {
                            this.fTable.getColumnModel().getColumn(column).setPreferredWidth(width);
                        }
                    }
                }
            } else {
                // Extra entries beyond the column count are ignored. Columns beyond the array
                // length keep their current width; with three entries and five columns, columns 3
                // and 4 are untouched.
                int count = Math.min(columnWidth.length, this.fTable.getColumnModel().getColumnCount());

                for(int column = 0; column < count; ++column) {
                    value = columnWidth[column];
                    if (value instanceof Number) {
                        int columnWidthValue = ((Number)value).intValue();
                        // TableColumn.setPreferredWidth clamps to the min and max widths. The
                        // bound is moved first so the requested value is kept; 10 with a minimum
                        // of 15 lowers the minimum to 10.
                        if (columnWidthValue < this.fTable.getColumnModel().getColumn(column).getMinWidth()) {
                            this.fTable.getColumnModel().getColumn(column).setMinWidth(columnWidthValue);
                        } else if (columnWidthValue > this.fTable.getColumnModel().getColumn(column).getMaxWidth()) {
                            this.fTable.getColumnModel().getColumn(column).setMaxWidth(columnWidthValue);
                        }

                        this.fTable.getColumnModel().getColumn(column).setPreferredWidth(columnWidthValue);
                    } else if (value instanceof String && AUTO.equalsIgnoreCase((String)value)) {
                        this.setColumnWidthAutoAt(column);
                    }
                }

            }
        } else {
            // A null or empty specification sizes every column from its header.
            for(int column = 0; column <= this.fTable.getColumnCount() - 1; ++column) {
                this.setColumnWidthAutoAt(column);
            }

        }
    }

    private void setColumnWidthAutoAt(int columnIndex) {
        // columnIndex is a view index into the column model.
        TableColumn column = this.fTable.getColumnModel().getColumn(columnIndex);
        if (column == null) {
            return;
        }

        if (column.getHeaderRenderer() != null) {
            // With a header renderer, such as the multiline one set by updateTableColumn, the
            // width comes from the rendered header component. A header wanting 120 pixels gives
            // 120, one wanting 40 gives 75.
            Component headerComponent = column.getHeaderRenderer().getTableCellRendererComponent(this.fTable, column.getHeaderValue(), false, false, 0, columnIndex);
            int width = headerComponent.getPreferredSize().width;
            column.setPreferredWidth(Math.max(TABLE_COLUMN_DEFAULT_WIDTH, width));
        } else {
            // This branch assumes the header value is a String and measures it with the peer font
            // plus 4 pixels of padding. A 90-pixel title gives 94, a 60-pixel one gives 75.
            String headerValue = (String)column.getHeaderValue();
            FontMetrics fontMetrics = this.fTable.getTableHeader().getFontMetrics(this.getFont());
            column.setPreferredWidth(Math.max(TABLE_COLUMN_DEFAULT_WIDTH, fontMetrics.stringWidth(headerValue) + 4));
        }

    }

    public void setRowStriping(final boolean showRowStriping) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetRowStriping) {
            public void run() {
                UITablePeer.this.doSetRowStriping(showRowStriping);
            }
        });
    }

    protected void doSetRowStriping(boolean showRowStriping) {
        // Striping is a model setting, so renderers reading the model pick it up on their next
        // paint.
        this.fTableModel.setRowStriping(showRowStriping);
    }

    public void setColumnEditable(final boolean[] editable) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetColumnEditable) {
            public void run() {
                UITablePeer.this.doSetColumnEditable(editable);
            }
        });
    }

    protected void doSetColumnEditable(boolean[] editable) {
        // The array is handed to the model, which answers isCellEditable per column. The repaint
        // refreshes editable-dependent drawing such as combo-box buttons.
        this.fTableModel.setColumnEditable(editable);
        this.fTable.repaint();
    }

    public void setRearrangeableColumns(final boolean rearrangeable) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetRearrangeableColumns) {
            public void run() {
                UITablePeer.this.doSetRearrangeableColumns(rearrangeable);
            }
        });
    }

    protected void doSetRearrangeableColumns(boolean rearrangeable) {
        // Only the header controls column dragging. A table without a header is left as is.
        JTableHeader tableHeader = this.fTable.getTableHeader();
        if (tableHeader != null) {
            tableHeader.setReorderingAllowed(rearrangeable);
        }

    }

    public void setTableSortable(final boolean sortable) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetSortable) {
            public void run() {
                UITablePeer.this.doSetTableSortable(sortable);
            }
        });
    }

    protected void doSetTableSortable(boolean sortable) {
        // Sorting is also switched off in createTable until this is called.
        this.fTable.setSortable(sortable);
    }

    public void setTableEditable(final boolean editable) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetTableEditable) {
            public void run() {
                UITablePeer.this.doSetTableEditable(editable);
            }
        });
    }

    protected void doSetTableEditable(boolean editable) {
        // Table-wide editability is stored in the model alongside the per-column flags.
        this.fTableModel.setTableEditable(editable);
        this.fTable.repaint();
    }

    public boolean isShowRowHeader() {
        // Row header visibility is read from the table's row-number setting.
        return this.fTable.isShowRowNumber();
    }

    public void setColumnWidth(final int col, final int width) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetColumnWidth) {
            public void run() {
                // col is a view column index, and width goes through the column's min and max
                // clamping.
                UITablePeer.this.fTable.getColumnModel().getColumn(col).setPreferredWidth(width);
            }
        });
    }

    public int getRowHeight() {
        return this.fTable.getRowHeight();
    }

    public void setRowHeight(final int height) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetRowHeight) {
            public void run() {
                UITablePeer.this.fTable.setRowHeight(height);
            }
        });
    }

    public int getRowHeight(int row) {
        // Per-row heights may differ from the table default returned by getRowHeight().
        return this.fTable.getRowHeight(row);
    }

    public void setRowHeight(final int row, final int height) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetRowHeight) {
            public void run() {
                UITablePeer.this.fTable.setRowHeight(row, height);
            }
        });
    }

    public void dataChanged(final int numDataRows, final int numDataColumns) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sDataChanged) {
            public void run() {
                UITablePeer.this.doDataChanged(numDataRows, numDataColumns);
            }
        });
    }

    public void updateCellAt(final int rowIndex, final int columnIndex) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sUpdateCell) {
            public void run() {
                UITablePeer.this.doUpdateCellAt(rowIndex, columnIndex);
            }
        });
    }

    private void doUpdateCellAt(int rowIndex, int columnIndex) {
        // The model updates the single cell itself, so this does not need updateTableColumn to
        // run.
        this.fTableModel.updateCellAt(rowIndex, columnIndex);
    }

    protected void doDataChanged(int numDataRows, int numDataColumns) {
        // Row and column counts are set before updateData so the model refreshes with the new
        // shape. updateTableColumn then restores header renderers and widths on the resulting
        // columns.
        this.fTableModel.setDataRowCount(numDataRows);
        this.fTableModel.setDataColumnCount(numDataColumns);
        this.fTableModel.updateData();
        this.updateTableColumn();
    }

    protected void addUicomponentButtondownListener() {
        super.addUicomponentButtondownListener();
        // The button-down listener is attached to the table, the scroll pane and the viewport. A
        // press anywhere in the control, including empty space below the rows, reaches it.
        this.fTable.addMouseListeners(this.fButtondownListener, this.fButtondownListener);
        this.fTableScrollPane.addMouseListener(this.fButtondownListener);
        this.fTableScrollPane.addMouseMotionListener(this.fButtondownListener);
        this.fTableScrollPane.getViewport().addMouseListener(this.fButtondownListener);
        this.fTableScrollPane.getViewport().addMouseMotionListener(this.fButtondownListener);
    }

    protected void addUicontrolKeyListeners() {
        super.addUicontrolKeyListeners();
        // The viewport gets the key listener too, so keys arrive while it rather than the table
        // holds focus.
        this.fTableScrollPane.getViewport().addKeyListener(this.fKeyListener);
    }

    protected void removeUicontrolKeyListeners() {
        super.removeUicontrolKeyListeners();
        this.fTableScrollPane.getViewport().removeKeyListener(this.fKeyListener);
    }

    public void setColumnName(Object[] titles) {
        final Object[] names = titles;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetColumnName) {
            public void run() {
                // Widths are applied again after the names change, since "auto" widths depend on
                // the header text.
                UITablePeer.this.doSetColumnName(names);
                UITablePeer.this.doSetColumnWidth(UITablePeer.this.fColumnWidth);
            }
        });
    }

    protected void doSetColumnName(Object[] names) {
        // Setting identifiers changes the model's columns. updateTableColumn then puts the
        // multiline header renderer and the stored widths back on every column.
        this.fTableModel.setColumnIdentifiers(names);
        this.updateTableColumn();
    }

    public void setRowName(Object[] titles) {
        final Object[] names = titles;
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetRowName) {
            public void run() {
                UITablePeer.this.doSetRowName(names);
            }
        });
    }

    protected void doSetRowName(Object[] names) {
        // Names that TableHeaderNames reports as numbered count as zero row names, as does null.
        // Either way the table still receives the names to show as row identifiers.
        this.fTableModel.setRowNameCount(names != null && !TableHeaderNames.isNumbered(names) ? names.length : 0);
        this.fTable.setRowIdentifiers(names);
    }

    public boolean isEditable(final int columnIndex) {
        // columnIndex is 1-based and editability is asked of row 0 only. The runnable runs
        // directly on the event thread; from any other thread it is queued through
        // SynchronousInvokeUtility, and its stored result is read afterward.
        UITablePeer.SynchronousInvokeRunnable runnable = new UITablePeer.SynchronousInvokeRunnable() {
            public void run() {
                this.setResult(UITablePeer.this.fTableModel.isCellEditable(0, columnIndex - 1));
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(runnable));
        }

        return (Boolean)runnable.getResult();
    }

    /**
     * columnIndex is 1-based; a column without its own cell renderer counts as enabled. The
     * result is obtained the same way as in isEditable.
     */
    public boolean isEnabled(final int columnIndex) {
        UITablePeer.SynchronousInvokeRunnable runnable = new UITablePeer.SynchronousInvokeRunnable() {
            public void run() {
                TableCellRenderer renderer = UITablePeer.this.fTable.getColumnModel().getColumn(columnIndex - 1).getCellRenderer();
                this.setResult(null == renderer || ((Component)renderer).isEnabled());
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(runnable));
        }

        return (Boolean)runnable.getResult();
    }

    public void setEnabled(int columnIndex, boolean enabled) {
        final int column = columnIndex;
        final boolean enable = enabled;
        // columnIndex is 1-based, as in isEnabled. A column without its own cell renderer gets one
        // to hold the state. updateUI is called so the table redraws with the changed renderer.
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetEnable) {
            public void run() {
                TableColumn tc = UITablePeer.this.fTable.getColumnModel().getColumn(column - 1);
                if (null == tc.getCellRenderer()) {
                    tc.setCellRenderer(new UIStyledTableCellRenderer());
                }
                ((Component)tc.getCellRenderer()).setEnabled(enable);
                UITablePeer.this.fTable.updateUI();
            }
        });
    }

    protected void doSetEnable(int enable) {
        // The superclass handles the shared enable state first, and this adds the table-specific
        // parts.
        super.doSetEnable(enable);
        if (enable == 0) {
            this.getTopLevelComponent().setEnabled(false);
            // While disabled, the ScrollbarMouseListener also receives presses and releases on the
            // scroll pane, routing them to doProcessEvent. Re-enabling removes it so those events
            // are not handled twice.
            this.getTopLevelComponent().addMouseListener(this.fScrollbarMouseListener);
        } else {
            this.getTopLevelComponent().removeMouseListener(this.fScrollbarMouseListener);
            this.getTopLevelComponent().setEnabled(true);
        }

        // Disabled text is drawn gray. Enabling restores the last color from doSetForegroundColor,
        // which is null if none was ever set.
        Color color = enable != 0 ? this.fLastForegroundColor : DISABLED_TEXT_COLOR;
        this.fTableModel.setForeground(color);
    }

    public void setColumnFormat(final Object[] columnFormat) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sColumnFormat) {
            public void run() {
                UITablePeer.this.doSetColumnFormat(columnFormat);
            }
        });
    }

    protected void doSetColumnFormat(Object[] columnFormat) {
        // Only the array is stored. Editors and renderers read it per cell in the table's
        // getCellEditor and getCellRenderer, so a repaint is enough to show the change.
        this.fColumnFormat = columnFormat;
        this.fTable.repaint();
    }

    public final HGRectangle getControlExtent() {
        this.addLogMessage(sGetExtent);
        return this.doPreGetExtent();
    }

    protected HGRectangle doPreGetExtent() {
        // Extent is the table's preferred size plus row header width and column header height,
        // with 4 pixels added. For a 300x200 table, a 40-wide row header and a 20-high column
        // header, the result is 344 by 224.
        Dimension tableSize = this.fTable.getPreferredSize();
        Dimension rowHeaderSize = this.fTableScrollPane.getRowHeader() == null ? new Dimension(0, 0) : this.fTableScrollPane.getRowHeader().getPreferredSize();
        Dimension columnHeaderSize = this.fTableScrollPane.getColumnHeader() == null ? new Dimension(0, 0) : this.fTableScrollPane.getColumnHeader().getPreferredSize();
        // Starts at 4 by 4 so a zero-size table still reports a small nonzero extent.
        HGRectangle rectangle = new HGRectangle(0.0D, 0.0D, (double)4, (double)4);
        int width = (int)(tableSize.getWidth() + (double)rowHeaderSize.width);
        if (width > 0) {
            rectangle.setWidth((double)(width + 4));
        }

        int height = (int)(tableSize.getHeight() + columnHeaderSize.getHeight());
        if (height > 0) {
            rectangle.setHeight((double)(height + 4));
        }

        return rectangle;
    }

    public synchronized void removeUITableCellEditListener(UITableCellEditListener listener) {
        // fListenerList is shared with the superclass and holds every listener type, kept apart by
        // the class key.
        this.fListenerList.remove(UITableCellEditListener.class, listener);
    }

    public synchronized void addUITableCellEditListener(UITableCellEditListener listener) {
        this.fListenerList.add(UITableCellEditListener.class, listener);
    }

    protected void fireUITableCellEditAction(UITableCellEvent event) {
        EventListener[] listeners;
        // A snapshot array is taken, so a listener removed during dispatch still receives this
        // event.
        int count = (listeners = this.fListenerList.getListeners(UITableCellEditListener.class)).length;

        for(int i = 0; i < count; ++i) {
            EventListener listener = listeners[i];
            ((UITableCellEditListener)listener).UITableCellEditAction(event);
        }

    }

    public synchronized void removeUITableCellEditValidationListener(UITableCellEditValidationListener listener) {
        this.fListenerList.remove(UITableCellEditValidationListener.class, listener);
    }

    public synchronized void addUITableCellEditValidationListener(UITableCellEditValidationListener listener) {
        this.fListenerList.add(UITableCellEditValidationListener.class, listener);
    }

    /**
     * Called to let validation listeners inspect an edit. Same dispatch pattern as
     * fireUITableCellEditAction.
     */
    protected void fireUITableCellEditValidation(UITableCellEvent event) {
        EventListener[] listeners;
        int count = (listeners = this.fListenerList.getListeners(UITableCellEditValidationListener.class)).length;

        for(int i = 0; i < count; ++i) {
            EventListener listener = listeners[i];
            ((UITableCellEditValidationListener)listener).UITableCellEditValidation(event);
        }

    }

    public synchronized void removeUITableSelectionChangeListener(UITableSelectionChangeListener listener) {
        this.fListenerList.remove(UITableSelectionChangeListener.class, listener);
    }

    public synchronized void addUITableSelectionChangeListener(UITableSelectionChangeListener listener) {
        this.fListenerList.add(UITableSelectionChangeListener.class, listener);
    }

    protected void fireUITableSelectionChange(UITableSelectionChangeEvent event) {
        // Any cell edit in progress is committed first. Listeners then see the new selection with
        // the edited value already stored.
        FigureEditableComponentManager.commitCurrentEditableComponent(this);
        EventListener[] listeners;
        int count = (listeners = this.fListenerList.getListeners(UITableSelectionChangeListener.class)).length;

        for(int i = 0; i < count; ++i) {
            EventListener listener = listeners[i];
            ((UITableSelectionChangeListener)listener).selectionChanged(event);
        }

    }

    /**
     * numbers is a flat list in which each optional value is preceded by a flag. With every flag
     * set, the position is 1-4, visible 6, enable 8, RGB 10-12, and font size, weight and angle
     * 14, 16 and 18. A zero flag skips its value, so a missing position puts the visible flag at
     * index 1. strings starts with the font name, then the tooltip, then column names and row
     * names.
     */
    protected boolean doPreInitializePeerProperty(double[] numbers, String[] strings, HGColor[] backgroundColors, boolean[] columnEditable, Object[] columnWidth, Object[] columnFormat, int numDataRows, int numDataColumns, int numberOfRowName, int numberOfColumnName) {
        // each optional value in numbers is preceded by a flag telling whether it is present
        int numberIndex = 0;
        int stringIndex = 0;
        if (numbers[numberIndex++] > 0.0D) {
            // Java evaluates arguments left to right, so the four increments read the position in
            // array order.
            this.setPosition(numbers[numberIndex++], numbers[numberIndex++], numbers[numberIndex++], numbers[numberIndex++]);
        }

        boolean visible = true;
        if (numbers[numberIndex++] > 0.0D) {
            // Visibility is only read here and applied last, after the data shape is known.
            visible = numbers[numberIndex++] != 0.0D;
        }

        if (numbers[numberIndex++] > 0.0D) {
            this.doPreSetEnable((int)numbers[numberIndex++]);
        }

        if (numbers[numberIndex++] > 0.0D) {
            // The components are floats that java.awt.Color requires to lie between 0 and 1, else
            // it throws IllegalArgumentException.
            this.doPreSetForegroundColor(new Color((float)numbers[numberIndex++], (float)numbers[numberIndex++], (float)numbers[numberIndex++]));
        }

        double fontSize = 0.0D;
        if (numbers[numberIndex++] > 0.0D) {
            fontSize = numbers[numberIndex++];
        }

        int fontWeight = 0;
        if (numbers[numberIndex++] > 0.0D) {
            fontWeight = (int)numbers[numberIndex++];
        }

        int fontAngle = 0;
        if (numbers[numberIndex++] > 0.0D) {
            fontAngle = (int)numbers[numberIndex++];
        }

        String fontName = strings[stringIndex++];
        if (fontName != null) {
            // A font is built only when a name is present. Size, weight and angle default to 0
            // when their flags are clear.
            Font font = FontConverter.convertToJavaFont(fontName, fontSize, fontWeight, fontAngle);
            this.doPreSetFont(font);
        }

        this.doPreSetTooltip(strings[stringIndex++]);
        // The row and column counts reach the model already in this pre-phase, before the queued
        // second phase runs.
        this.doDataChanged(numDataRows, numDataColumns);
        this.doPreSetVisible(visible);
        return true;
    }

    protected boolean doPreSetFont(Font font) {
        // The derived font is kept for rendering and applied in doInitializePeerProperty. The
        // superclass still receives the original font.
        this.fRenderingFont = UnicodeTextTranslator.deriveFont(font);
        return super.doPreSetFont(font);
    }

    protected void doInitializePeerProperty(double[] numbers, String[] strings, HGColor[] backgroundColors, boolean[] columnEditable, Object[] columnWidth, Object[] columnFormat, int numDataRows, int numDataColumns, int numberOfRowName, int numberOfColumnName) {
        // Walks the same numbers and strings layout as doPreInitializePeerProperty, using the do-
        // rather than doPre- setters. After the font fields it also reads two more flagged
        // booleans, row striping and rearrangeable columns.
        int numberIndex = 0;
        int stringIndex = 0;
        if (numbers[numberIndex++] > 0.0D) {
            this.doSetPosition(numbers[numberIndex++], numbers[numberIndex++], numbers[numberIndex++], numbers[numberIndex++]);
        }

        boolean visible = true;
        if (numbers[numberIndex++] > 0.0D) {
            visible = numbers[numberIndex++] != 0.0D;
        }

        if (numbers[numberIndex++] > 0.0D) {
            this.doSetEnable((int)numbers[numberIndex++]);
        }

        if (numbers[numberIndex++] > 0.0D) {
            this.doSetForegroundColor(new Color((float)numbers[numberIndex++], (float)numbers[numberIndex++], (float)numbers[numberIndex++]));
        }

        // the font values were already consumed in doPreInitializePeerProperty
        for(int fontField = 0; fontField < 3; ++fontField) {
            if (numbers[numberIndex++] > 0.0D) {
                ++numberIndex;
            }
        }
        ++stringIndex;
        // Applies the font derived during the pre-phase. Font name and size are not read again
        // here.
        this.doSetFont(this.fRenderingFont);
        if (numbers[numberIndex++] > 0.0D) {
            this.doSetRowStriping(numbers[numberIndex++] != 0.0D);
        }

        if (numbers[numberIndex++] > 0.0D) {
            this.doSetRearrangeableColumns(numbers[numberIndex++] != 0.0D);
        }

        this.doSetTooltip(strings[stringIndex++]);
        // Column names follow the tooltip in strings, then row names. numberOfColumnName and
        // numberOfRowName say how many of each to take.
        String[] names = new String[numberOfColumnName];

        int i;
        for(i = 0; i < numberOfColumnName; ++i) {
            names[i] = strings[stringIndex++];
        }

        this.doSetColumnName(names);
        names = new String[numberOfRowName];

        for(i = 0; i < numberOfRowName; ++i) {
            names[i] = strings[stringIndex++];
        }

        this.doSetRowName(names);
        // Background, editability and format are applied only when given. An empty array keeps the
        // model's current setting.
        if (backgroundColors != null && backgroundColors.length != 0) {
            this.doSetBackgroundColor(backgroundColors);
        }

        if (columnEditable != null && columnEditable.length != 0) {
            this.doSetColumnEditable(columnEditable);
        }

        if (columnFormat != null && columnFormat.length != 0) {
            this.doSetColumnFormat(columnFormat);
        }

        // Data is refreshed after names and formats so updateTableColumn sees the final columns.
        // Widths then go on last so they are not reset by the column update.
        this.doDataChanged(numDataRows, numDataColumns);
        if (columnWidth != null && columnWidth.length != 0) {
            this.doSetColumnWidth(columnWidth);
        }

        this.doSetVisible(visible);
    }

    private TableCellRenderer getCellRendererByType(Object format, int row, int column) {
        // A null format, an unknown name or an unsupported type all give the default styled
        // renderer. Name lookup ignores case, so "Numeric" finds the "numeric" renderer.
        if (format == null) {
            return (TableCellRenderer)this.fCellRendererMap.get(DEFAULT_FORMAT);
        } else if (format instanceof String) {
            String key = ((String)format).toLowerCase();
            return this.fCellRendererMap.containsKey(key) ? (TableCellRenderer)this.fCellRendererMap.get(key) : (TableCellRenderer)this.fCellRendererMap.get(DEFAULT_FORMAT);
        } else if (format instanceof Object[]) {
            Object[] choices = (Object[])format;
            // A new renderer is built for each call. Its drop-down button shows only when the cell
            // is editable, so read-only choice columns look like plain text.
            ComboboxCellRenderer renderer = new ComboboxCellRenderer(choices);
            renderer.setButtonVisible(this.fTable.isCellEditable(row, column));
            return renderer;
        } else {
            return (TableCellRenderer)this.fCellRendererMap.get(DEFAULT_FORMAT);
        }
    }

    private TableCellEditor getCellEditorByType(Object format) {
        // Same rules as getCellRendererByType for names. Choice lists also get an editor that is
        // cached and reused for every column with the same choices.
        if (format == null) {
            return (TableCellEditor)this.fCellEditorMap.get(DEFAULT_FORMAT);
        } else if (format instanceof String) {
            String key = ((String)format).toLowerCase();
            return this.fCellEditorMap.containsKey(key) ? (TableCellEditor)this.fCellEditorMap.get(key) : (TableCellEditor)this.fCellEditorMap.get(DEFAULT_FORMAT);
        } else if (format instanceof Object[]) {
            // combo box editors are cached by their list of choices
            Object[] choices = (Object[])format;
            // The key is the bracketed list, case kept, since the choices are the values written
            // back. The leading bracket keeps these keys apart from the format names.
            String key = Arrays.toString(choices);
            if (this.fCellEditorMap.containsKey(key)) {
                return (ListComboBoxCellEditor)this.fCellEditorMap.get(key);
            } else {
                UIListComboBoxCellEditor editor = new UIListComboBoxCellEditor(choices);
                this.fCellEditorMap.put(key, editor);
                return editor;
            }
        } else {
            return (TableCellEditor)this.fCellEditorMap.get(DEFAULT_FORMAT);
        }
    }

    public void cellChanged(UITableCellEvent event) {
        // The model reports each edited cell here, and the event goes on unchanged to every
        // UITableCellEditListener.
        this.fireUITableCellEditAction(event);
    }

    /**
     * Carries a result from code that may run on another thread back to the caller of isEditable
     * or isEnabled. Until run sets it, the result is null.
     */
    private abstract static class SynchronousInvokeRunnable implements Runnable {
        private Object fResult = null;

        public void setResult(Object result) {
            this.fResult = result;
        }

        public Object getResult() {
            return this.fResult;
        }
    }

    private void createTable() {
        // Widths are cleared so a new table starts with automatic widths.
        this.fColumnWidth = null;
        this.fTableModel = new DefaultUIStyleTableModel(this.fHandle, this.fMatlabMCR);
        this.fTable = new UISortableTable(this.fTableModel) {
            // Registering the peer as the figure's current editable component before an edit
            // starts lets FigureEditableComponentManager later commit it through commitEditAction.
            public Component prepareEditor(TableCellEditor editor, int row, int column) {
                FigureEditableComponentManager.setCurrentEditableComponent(UITablePeer.this);
                return super.prepareEditor(editor, row, column);
            }

            public TableCellEditor getCellEditor(int row, int column) {
                // The view column is mapped to the model column so formats stay with their data
                // when columns are dragged. A format array shorter than the column count leaves
                // the remaining columns to the class-based managers.
                int modelColumn = UITablePeer.this.fTable.convertColumnIndexToModel(column);
                if (UITablePeer.this.fColumnFormat != null && UITablePeer.this.fColumnFormat.length != 0 && modelColumn < UITablePeer.this.fColumnFormat.length) {
                    Object format = UITablePeer.this.fColumnFormat[modelColumn];
                    if (null != format) {
                        return UITablePeer.this.getCellEditorByType(format);
                    }
                }

                return this.getCellEditorFromManager(row, column);
            }

            public TableCellRenderer getCellRenderer(int row, int column) {
                int modelColumn = UITablePeer.this.fTable.convertColumnIndexToModel(column);
                if (UITablePeer.this.fColumnFormat != null && UITablePeer.this.fColumnFormat.length != 0 && modelColumn < UITablePeer.this.fColumnFormat.length) {
                    Object format = UITablePeer.this.fColumnFormat[modelColumn];
                    if (null != format) {
                        return UITablePeer.this.getCellRendererByType(format, row, column);
                    }
                }

                return this.getCellRendererFromManager(row, column);
            }

            protected TableCellEditor getCellEditorFromManager(int row, int column) {
                TableCellEditor managerEditor = super.getCellEditorFromManager(row, column);
                // A fresh string editor is built on each call and used when the JIDE manager has
                // none for the cell's class.
                UIStringCellEditor editor = new UIStringCellEditor();
                editor.addKeyListener(UITablePeer.this.new InnerUicontrolKeyListener());
                return managerEditor == null ? editor : managerEditor;
            }

            protected TableCellRenderer getCellRendererFromManager(int row, int column) {
                TableCellRenderer managerRenderer = super.getCellRendererFromManager(row, column);
                // Falls back to the default styled renderer when no renderer is registered for the
                // cell's class.
                return managerRenderer == null ? (TableCellRenderer)UITablePeer.this.fCellRendererMap.get(UITablePeer.DEFAULT_FORMAT) : managerRenderer;
            }

            public void processEvent(AWTEvent event) {
                // Only a fully enabled peer, fEnable equal to 1, lets the table handle events
                // itself. Any other value hands them to doProcessEvent, and the same test decides
                // whether the table can take focus.
                if (UITablePeer.this.fEnable == 1) {
                    super.processEvent(event);
                } else {
                    UITablePeer.this.doProcessEvent(event);
                }

            }

            public boolean isFocusable() {
                return UITablePeer.this.fEnable == 1;
            }
        };
        // With this Swing client property, an edit in progress is stopped when the table loses
        // focus.
        this.fTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Auto-resize off keeps each column at its set width and lets the scroll pane scroll
        // horizontally when the columns are wider than the view.
        this.fTable.setAutoResizeMode(0);
        this.fTable.setSortable(false);
        this.fTable.setBackground(UIManager.getColor("Viewport.background"));
        JTableHeader tableHeader = this.fTable.getTableHeader();
        if (tableHeader != null) {
            ((DefaultTableCellRenderer)tableHeader.getDefaultRenderer()).setHorizontalAlignment(0);
        }

        CellEditorManager.initDefaultEditor();
        // The factories read fCellEditorMap when an editor is created rather than at registration.
        // They map Boolean to the logical editor, ComplexScalar to the numeric one and String to
        // the default one.
        CellEditorManager.registerEditor(Boolean.class, new CellEditorFactory() {
            public CellEditor create() {
                return (CellEditor)UITablePeer.this.fCellEditorMap.get(UITablePeer.LOGIC);
            }
        });
        CellEditorManager.registerEditor(ComplexScalar.class, new CellEditorFactory() {
            public CellEditor create() {
                return (CellEditor)UITablePeer.this.fCellEditorMap.get(UITablePeer.NUMBERIC);
            }
        });
        CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return (CellEditor)UITablePeer.this.fCellEditorMap.get(UITablePeer.DEFAULT_FORMAT);
            }
        });
        CellRendererManager.initDefaultRenderer();
        // Renderers are registered by value class through static calls on the JIDE managers.
        // ComplexArray values use the default styled renderer.
        CellRendererManager.registerRenderer(Boolean.class, (TableCellRenderer)this.fCellRendererMap.get(LOGIC));
        CellRendererManager.registerRenderer(ComplexScalar.class, (TableCellRenderer)this.fCellRendererMap.get(NUMBERIC));
        CellRendererManager.registerRenderer(String.class, (TableCellRenderer)this.fCellRendererMap.get(DEFAULT_FORMAT));
        CellRendererManager.registerRenderer(ComplexArray.class, (TableCellRenderer)this.fCellRendererMap.get(DEFAULT_FORMAT));
        this.fTableModel.addUITableModelCellEditListener(this);
        this.fTableDataUpdateListener = this.new UITablePeerTableDataUpdateListener();
        this.fTableModel.addUITableDataUpdateListener(this.fTableDataUpdateListener);
        // Non-contiguous selection lets the user select scattered cells. For that reason
        // UITableSelectionListener tests each cell instead of reporting a rectangle.
        this.fTable.setNonContiguousCellSelection(true);
        UITableSelectionListener selectionListener = this.new UITableSelectionListener();
        this.fTable.getTableSelectionModel().addTableSelectionListener(selectionListener);
    }

    public void commitEditAction() {
        TableCellEditor cellEditor = this.fTable.getCellEditor();
        if (null != cellEditor) {
            // stopCellEditing stores the edited value; an editor that rejects the value returns
            // false and stays active.
            cellEditor.stopCellEditing();
        }

    }

    public class UITableSelectionListener implements TableSelectionListener {
        public void valueChanged(TableSelectionEvent event) {
            // Starts at capacity 20 and grows by 10. The event is built only after the selection
            // stops adjusting, so intermediate drag states are not reported.
            Vector selectedCells = new Vector(20, 10);
            if (!event.getValueIsAdjusting()) {
                TableSelectionModel selectionModel = (TableSelectionModel)event.getSource();
                int minRow = selectionModel.getMinSelectedRowIndex();
                int maxRow = selectionModel.getMaxSelectedRowIndex();
                int minColumn = selectionModel.getMinSelectedColumnIndex();
                int maxColumn = selectionModel.getMaxSelectedColumnIndex();

                // The bounding rectangle of the selection is scanned and only truly selected cells
                // are kept. Each Point holds the row in x and the column in y, both as view
                // indices.
                for(int row = minRow; row <= maxRow; ++row) {
                    for(int column = minColumn; column <= maxColumn; ++column) {
                        if (UITablePeer.this.fTable.isCellSelected(row, column)) {
                            selectedCells.add(new Point(row, column));
                        }
                    }
                }

                UITablePeer.this.fireUITableSelectionChange(new UITableSelectionChangeEvent(selectedCells, UITablePeer.this.fTable));
            }

        }
    }

    private void createTopLevelComponent() {
        if (this.fTable == null) {
            this.createTable();
        }

        // Both scroll bars are set as needed, with policies 30 and 20 meaning horizontal and
        // vertical AS_NEEDED in ScrollPaneConstants.
        this.fTableScrollPane = new UIScrollPane(this.fTable);
        this.fTableScrollPane.setHorizontalScrollBarPolicy(30);
        this.fTableScrollPane.setVerticalScrollBarPolicy(20);
        this.fScrollbarMouseListener = this.new ScrollbarMouseListener();
        // Motion events always go through doProcessEvent, while press and release are added only
        // when the table is disabled in doSetEnable.
        this.fTableScrollPane.addMouseMotionListener(this.fScrollbarMouseListener);
        this.fTableScrollPane.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent event) {
                UITablePeer.this.handleMouseWheelEvent(event);
            }
        });
        this.fTableScrollPane.getViewport().addMouseListener(new MouseAdapter() {
            // Clicking empty viewport space below the rows gives focus to the viewport, so its key
            // listener from addUicontrolKeyListeners receives keys.
            public void mousePressed(MouseEvent event) {
                event.getComponent().requestFocus();
            }
        });
    }

    private void updateTableColumn() {
        // Columns can be rebuilt when the model's data or names change, so the multiline header
        // renderer is set on each current column.
        Enumeration columns = this.fTable.getColumnModel().getColumns();

        while(columns.hasMoreElements()) {
            ((TableColumn)columns.nextElement()).setHeaderRenderer(this.fMultilineTableHeaderRenderer);
        }

        // Widths are reapplied from the stored specification. Auto widths then use the new header
        // renderer, and numeric widths are not lost on rebuilt columns.
        this.doSetColumnWidth(this.fColumnWidth);
    }

    private int getModelSelectedColumn() {
        int selectedColumn = this.fTable.getSelectedColumn();
        // A view index is converted to a model index. With no selection both are -1, since JTable
        // returns negative indices unchanged.
        return this.fTable.convertColumnIndexToModel(selectedColumn);
    }

    private class UITablePeerTableDataUpdateListener implements UITableDataUpdateListener {
        public void dataUpdated(UITableDataUpdateEvent event) {
            // Any data update from the model triggers a full table repaint.
            UITablePeer.this.fTable.repaint();
        }
    }

    private class ScrollbarMouseListener extends MouseAdapter implements MouseMotionListener {
        public void mousePressed(MouseEvent event) {
            // Each mouse event is passed to the peer's common event handling instead of the
            // disabled Swing component.
            UITablePeer.this.doProcessEvent(event);
        }

        public void mouseReleased(MouseEvent event) {
            UITablePeer.this.doProcessEvent(event);
        }

        public void mouseDragged(MouseEvent event) {
            UITablePeer.this.doProcessEvent(event);
        }

        public void mouseMoved(MouseEvent event) {
            UITablePeer.this.doProcessEvent(event);
        }
    }

    public void addGUIDEViewListeners(EventListener[] listeners) {
        if (listeners != null) {
            EventListener[] allListeners = listeners;
            int count = listeners.length;

            for(int i = 0; i < count; ++i) {
                EventListener listener = allListeners[i];
                // Only UITableDataUpdateListener instances are attached, to the current model.
                // Other listener types in the array are ignored, and a null array does nothing.
                if (listener instanceof UITableDataUpdateListener) {
                    this.fTableModel.addUITableDataUpdateListener((UITableDataUpdateListener)listener);
                }
            }
        }

    }
}
