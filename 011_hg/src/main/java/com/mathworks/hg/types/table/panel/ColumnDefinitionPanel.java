/*
 * Lets the user edit the settings of each table column as rows of an editable grid, then writes
 * them back as properties. The settings are the name, automatic or fixed width, editability and
 * display format. setColumns reads the ColumnName, ColumnEditable, ColumnFormat and ColumnWidth
 * properties, plus two metadata values, into a list of ColumnDefinition objects held by the inner
 * DefinitionsTableModel; on commit, putColumns turns that list back into parallel arrays. Three
 * radio buttons choose whether the table shows no column headers, numbered ones or the typed
 * names, while side buttons and accelerators insert, copy, delete, reorder and format rows. A flag
 * shared by a key listener, the model and a model listener appends a fresh row when Enter is
 * pressed in the last name cell.
 */
package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.util.LayoutStyle;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.EnumCellRenderer;
import com.jidesoft.grid.LongCellEditor;
import com.jidesoft.grid.NumberCellRenderer;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TextFieldCellEditor;
import com.mathworks.common.icons.CommonIcon;
import com.mathworks.common.icons.MiscellaneousIcon;
import com.mathworks.common.icons.ProjectIcon;
import com.mathworks.hg.types.table.ColumnDefinition;
import com.mathworks.hg.types.table.ColumnFormatEnum;
import com.mathworks.hg.types.table.TablePropertyModel;
import com.mathworks.hg.types.table.format.FormatEditor;
import com.mathworks.hg.types.table.format.FormatTypeEnum;
import com.mathworks.hg.types.table.format.MLFormatTypeEnum;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.binding.KeyStrokeUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * buildEditorPanel creates fTableModel, fMainTable, the radio buttons and the side buttons.
 * setColumns and putColumns read all of these, so initializePanel and commit can only do their
 * work after the editor panel has been built.
 */
public class ColumnDefinitionPanel extends AbstractEditorPanel implements EditableTableSupport {

    /**
     * Model column indices used inside DefinitionsTableModel and in table model events. Model
     * column 0 is the row-number column, which getColumnType reports as a header column, so each
     * main-table COL_ index is one less than its MULTICOL_ counterpart. For example, the format
     * setting is model column 5 but main-table column 4.
     */
    private static final int MULTICOL_HEADER      = 0;
    private static final int MULTICOL_NAME        = 1;
    private static final int MULTICOL_AUTO        = 2;
    private static final int MULTICOL_WIDTH       = 3;
    private static final int MULTICOL_EDITABLE    = 4;
    private static final int MULTICOL_FORMAT      = 5;

    /**
     * The column names are normally in a MultiTableModel containing one column per subtable.
     * Rather than coding the logic to map from model column to sub-table column externally, we
     * will just use a single long list of table titles.
     */
    private static final int COL_NAME      = 0;
    /**
     * Main-table view indices, starting with COL_NAME just above, are used to install editors,
     * widths and tool tips on fMainTable's column model and to interpret getSelectedColumn.
     */
    private static final int COL_AUTO      = 1;
    private static final int COL_WIDTH     = 2;
    private static final int COL_EDITABLE  = 3;
    private static final int COL_FORMAT    = 4;

    /**
     * Selects which hint fInfoPanel shows: NAMES while the name column is selected, FORMAT while
     * the format column is selected, and DEFAULT otherwise.
     */
    private static enum ColumnInfoMode {
        DEFAULT,
        NAMES,
        FORMAT
    }

    private JTable                 fMainTable;
    /**
     * Holds the definitions being edited; it is created in buildDefinitionsTable, filled by
     * setColumns and read back by putColumns.
     */
    private DefinitionsTableModel  fTableModel;
    private MessagePanel           fInfoPanel;
    private MJRadioButton          fRadioNone;
    private MJRadioButton          fRadioNumbered;
    private MJRadioButton          fRadioNamed;
    private MJButton               fButtonInsert;
    private MJButton               fButtonCopy;
    private MJButton               fButtonDelete;
    private MJButton               fButtonMoveUp;
    private MJButton               fButtonMoveDown;
    private MJButton               fButtonFormat;
    /**
     * Set by the name editor's key listener when Enter is pressed with the last row selected.
     * setValueAt reads it to append a row, and the model listener reads it to move the selection
     * to that row. The listener resets it to false at the end of every model event.
     */
    private boolean                fIsEnterInLastRowNameField = false;
    /**
     * Kept in a field so the one-shot resize listener can remove itself from the table's parent on
     * its first call; it is null afterwards.
     */
    private ComponentAdapter       fScrollComponentListener;
    /**
     * Mirrors the message currently shown in fInfoPanel so updateInfoPanel can skip redundant
     * updates; it must start equal to the mode of the initial message.
     */
    private ColumnInfoMode         fCurrentInfoMode;

    /**
     * Constructor.
     * @param propertyModel The model of table properties that is being edited.
     */
    public ColumnDefinitionPanel(PropertyPanelEnum panelKey,
                                 TablePropertyModel propertyModel) {
        super(panelKey, propertyModel);
    }

    /**
     * Always reports the panel as valid; every value the grid accepts is committed as is.
     */
    public boolean validatePanel() {
        return true;
    }

    public void cleanup() {
        // nothing to do here
    }

    protected JPanel buildEditorPanel() {
        // The info panel
        fInfoPanel = new MessagePanel(getResourceString("columns.info_default"));
        // Matches the message passed to the MessagePanel just above, so the first
        // updateInfoPanel(DEFAULT) call is seen as no change.
        fCurrentInfoMode = ColumnInfoMode.DEFAULT;

        FormLayout layout = new FormLayout("fill:p:g(1.0)",
                                           "p, 8dlu, " +
                                           "fill:p:g(1.0)");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints c = new CellConstraints();

        // Build the various section panels
        builder.add(buildHeaderPanel(),    c.xy(1,1));
        // buildColumnsPanel creates the model, the table and all side buttons. Layout row 2 is an
        // 8dlu gap between the header section and the definitions section, and row 3 grows to take
        // any spare height.
        builder.add(buildColumnsPanel(),   c.xy(1,3));
        builder.setBorder(Borders.createEmptyBorder("6dlu, 0dlu, 0dlu, 0dlu"));

        MJPanel  basePanel = new MJPanel(new BorderLayout());
        basePanel.add(fInfoPanel, BorderLayout.NORTH);
        basePanel.add(builder.getPanel(), BorderLayout.CENTER);
        basePanel.setBorder(Borders.createEmptyBorder("7dlu, 7dlu, 0dlu, 0dlu"));
        return basePanel;
    }

    protected void initializePanel() {
        setColumns();
    }

    /**
     * Walks column indices from 0, reading the element at that index from each source. It creates
     * a definition whenever any source gives a value there or the index is below the second entry
     * of DataPropertyDimension. The loop stops at the first index where nothing applies, and an
     * empty-string name counts as no value. Example: DataPropertyDimension {10, 3} with a
     * two-element name array yields three definitions, the third with an empty title, and index 3
     * ends the loop.
     */
    private void setColumns() {
        Object columnName   = propertyModel.getProperty("ColumnName");
        // Metadata holding the names last typed in the grid, which putColumns writes whatever the
        // header mode. It supplies names only when ColumnName is not a String array, for instance
        // when ColumnName is "numbered" or null, so typed names survive those modes.
        Object columnNameTyped  = getMetadataValue("ColumnNameTyped");
        Object columnEditable = propertyModel.getProperty("ColumnEditable");
        Object columnFormat = propertyModel.getProperty("ColumnFormat");
        Object columnWidth  = propertyModel.getProperty("ColumnWidth");
        Object columnDimension = getMetadataValue("DataPropertyDimension");
        // Collect a definition for every column index covered by the data size or any property.
        List<ColumnDefinition> definitions = null;
        int index = 0;
        String tableColumnName;
        Boolean isEditable;
        Object tableColumnFormat;
        Object tableColumnWidth;
        do {
            // Get the column name.
            tableColumnName = null;
            if (columnName != null && columnName instanceof String[]) {
                if (((String[])columnName).length > index) {

                    tableColumnName = ((String[])columnName)[index];
                }
            }
            else if (columnNameTyped != null &&
                     columnNameTyped instanceof String[] &&
                     ((String[])columnNameTyped).length > index) {

                    tableColumnName = ((String[])columnNameTyped)[index];
            }

            // Get the column editable flag.
            isEditable = null;
            // Each property is used only when it has the expected array type and is long enough
            // for this index; any other shape leaves the value null for the index.
            if (columnEditable instanceof boolean[] &&
                ((boolean[])columnEditable).length > index) {
                isEditable = ((boolean[])columnEditable)[index];
            }

            // Get the column format.
            tableColumnFormat = null;
            if (columnFormat instanceof Object[] &&
                ((Object[])columnFormat).length > index) {

                tableColumnFormat = ((Object[])columnFormat)[index];
            }

            // Get the column width.
            tableColumnWidth = null;
            if (columnWidth instanceof Object[] && 
                ((Object[])columnWidth).length > index) {
                tableColumnWidth = ((Object[])columnWidth)[index];
            }

            // Create the column definition.
            if ((columnDimension != null && columnDimension instanceof double[] && 
                index < ((double[])columnDimension)[1]) ||
                (tableColumnName != null && !tableColumnName.equals("")) ||
                (isEditable != null) ||
                (tableColumnFormat != null) ||
                (tableColumnWidth != null)) {
                // Missing values fall back to defaults: an empty title, not editable, and the
                // DEFAULT format through setColumnFormat.
                ColumnDefinition definition =
                    new ColumnDefinition(tableColumnName == null ? "" : tableColumnName);
                definition.setEditable((isEditable == null) ? false : isEditable);
                // Width is automatic when it is absent, an empty double array or the string
                // "auto". Any other value, including a one-element double array, turns auto off.
                definition.setAutoWidth(tableColumnWidth == null || 
                    ((tableColumnWidth instanceof double[]) && (((double[])tableColumnWidth).length == 0)) 
                    || tableColumnWidth.equals("auto"));
                // A one-element double array becomes a fixed width truncated toward zero, so
                // [87.6] gives 87 with auto off. Longer arrays and other values leave auto off
                // with no fixed width.
                if ((tableColumnWidth instanceof double[]) && (((double[])tableColumnWidth).length == 1)) {
                    definition.setFixedWidth(((Double)((double[])tableColumnWidth)[0]).longValue());
                }
                setColumnFormat(definition, tableColumnFormat);
                // The list is created lazily, so when no index yields anything, setDefinitions is
                // skipped and the model keeps the rows it already had.
                if (definitions == null) {
                    definitions = new ArrayList<>();
                }
                definitions.add(definition);
            }

            // Next loop iteration.
            ++index;
        } while ((columnDimension != null && columnDimension instanceof double[] && 
            index < ((double[])columnDimension)[1]) ||
            (tableColumnName != null && !tableColumnName.equals("")) || 
            (isEditable != null) || 
            (tableColumnFormat != null) || 
            (tableColumnWidth != null));

        // Now, set the full list on the model.
        if (definitions != null) {
            fTableModel.setDefinitions(definitions);
        }

        // If we don't have any rows in the model, add one.
        if (fTableModel.getRowCount() == 0) {
            // addDefinition appends one definition with an empty title and fires a rows-inserted
            // event, so the grid never starts empty.
            fTableModel.addDefinition();
        }

        // Set the row header mode.
        RowHeaderMode mode;
        // The header mode is derived from ColumnName alone. Null, "" or an empty String array mean
        // none, and the exact string "numbered" means numbered. Anything else, such as a String
        // array of names, means named.
        if (columnName == null || "".equals(columnName) || 
            ((columnName instanceof String[]) && ((String[])columnName).length == 0)) {
            mode = RowHeaderMode.NONE;
        } else if ("numbered".equals(columnName)) {
            mode = RowHeaderMode.NUMBERED;
        } else {
            mode = RowHeaderMode.NAMED;
        }
        // The starting value is replaced in every switch branch. The chosen button is selected and
        // then focused once pending events have run.
        MJRadioButton buttonToFocus = fRadioNumbered;
        switch (mode) {
            case NAMED:
                buttonToFocus = fRadioNamed;
                break;
            case NONE:
                buttonToFocus = fRadioNone;
                break;
            case NUMBERED:
                buttonToFocus = fRadioNumbered;
                break;
        }
        buttonToFocus.setSelected(true);

        // Set the focus.
        requestInitialFocus(buttonToFocus);
    }

    /**
     * Set the column format.
     *
     * @param columnDefinition The column definition on which to set the column format.
     * @param tableColumnFormat The column format.
     */
    private static void setColumnFormat(final ColumnDefinition columnDefinition, 
        final Object tableColumnFormat) {
        // Known strings map to the built-in formats first, and an Object array means a choice
        // list. Any other value whose text MLFormatTypeEnum.parseString recognises becomes a
        // FORMAT-type custom format stored under that enum's name. Unrecognised values fall back
        // to DEFAULT.
        if (tableColumnFormat == null) {
            columnDefinition.setFormat(ColumnFormatEnum.DEFAULT);
        } else if ("numeric".equals(tableColumnFormat)) {
            columnDefinition.setFormat(ColumnFormatEnum.NUMERIC);
        } else if ("char".equals(tableColumnFormat)) {
            columnDefinition.setFormat(ColumnFormatEnum.TEXT);
        } else if ("logical".equals(tableColumnFormat)) {
            columnDefinition.setFormat(ColumnFormatEnum.LOGICAL);
        } else if (tableColumnFormat instanceof Object[]) {
            columnDefinition.setFormat(ColumnFormatEnum.CHOICE_LIST);
        } else if (MLFormatTypeEnum.parseString(tableColumnFormat.toString()) != null) {
            columnDefinition.setFormat(ColumnFormatEnum.CUSTOM_FORMAT);

            final MLFormatTypeEnum mlfte = MLFormatTypeEnum.parseString(tableColumnFormat.toString());
            columnDefinition.setCustomFormatType(FormatTypeEnum.FORMAT);
            columnDefinition.setCustomFormatString(mlfte.getName());
        } else {
            columnDefinition.setFormat(ColumnFormatEnum.DEFAULT);
        }
        // Choice entries are stored as their toString text, so an array holding the numbers 1 and
        // 2 becomes the list ["1", "2"].
        if (columnDefinition.getFormat() == ColumnFormatEnum.CHOICE_LIST) {
            List<String> choiceList = new ArrayList<>();
            if (tableColumnFormat instanceof Object[]) {
                for (Object entry : (Object[])tableColumnFormat) {
                    choiceList.add(entry.toString());
                }
            }
            columnDefinition.setChoiceList(choiceList);
        }
    }

    /**
     * Writes the edited definitions straight to the property model; validatePanel performs no
     * checks beforehand.
     */
    public void commit() {
        putColumns();
    }

    /**
     * Inverse of setColumns: builds one slot per definition in four parallel arrays, mapping each
     * format back to the value setColumnFormat accepts. When the model has no rows, the arrays
     * stay null. In that case only ColumnName and the ColumnNameTyped metadata are written, and
     * the other three properties keep their previous values.
     */
    private void putColumns() {
        // Get the column specifications from the table model.
        String[] columnName = null;
        boolean[] columnEditable = null;
        Object[] columnFormat = null;
        Object[] columnWidth = null;
        List<ColumnDefinition> definitions = fTableModel.getDefinitions();
        if (definitions != null && !definitions.isEmpty()) {
            columnName = new String[definitions.size()];
            columnEditable = new boolean[definitions.size()];
            columnFormat = new Object[definitions.size()];
            columnWidth = new Object[definitions.size()];
            for (int i = 0; i < definitions.size(); ++i) {
                ColumnDefinition definition = definitions.get(i);
                columnName[i] = definition.getTitle();
                columnEditable[i] = definition.isEditable();
                columnFormat[i] = null;
                switch (definition.getFormat()) {
                    case DEFAULT:
                        columnFormat[i] = null;
                        break;
                    case NUMERIC:
                        columnFormat[i] = "numeric";
                        break;
                    case TEXT:
                        columnFormat[i] = "char";
                        break;
                    case LOGICAL:
                        columnFormat[i] = "logical";
                        break;
                    case CHOICE_LIST:
                        // A choice list goes back as an Object array of strings, which
                        // setColumnFormat reads as a choice list again, so the format survives a
                        // round trip.
                        columnFormat[i] = definition.getChoiceList().toArray();
                        break;
                    case CUSTOM_FORMAT:
                        columnFormat[i] = definition.getCustomFormatString();
                        break;
                }
                // Auto width is written as the string "auto" and a fixed width as its Long value.
                // A row with auto unchecked and no width typed writes null, because setValueAt
                // clears the fixed width whenever the auto checkbox changes.
                columnWidth[i] = definition.isAutoWidth()                 ?
                                 (Object)"auto"                           :
                                 (Object)definition.getFixedWidth();
            }
        }

        // Get the entry mode.
        RowHeaderMode mode = fRadioNone.isSelected()     ?
                             RowHeaderMode.NONE          :
                             fRadioNumbered.isSelected() ?
                             RowHeaderMode.NUMBERED      :
                             RowHeaderMode.NAMED;

        // Store the values into the property model.
        Object columnRowName = null;
        // Names go to ColumnName only in named mode. Numbered mode writes the string "numbered"
        // and none writes null, matching the values setColumns maps back to those modes.
        if (mode.equals(RowHeaderMode.NAMED)) {
            columnRowName = columnName;
        } else if (mode.equals(RowHeaderMode.NUMBERED)) {
            columnRowName = "numbered";
        }

        propertyModel.putProperty("ColumnName", columnRowName);
        if (columnFormat != null) {
            propertyModel.putProperty("ColumnFormat", columnFormat);
        }
        if (columnEditable != null) {
            propertyModel.putProperty("ColumnEditable", columnEditable);
        }
        if (columnWidth != null) {
            propertyModel.putProperty("ColumnWidth", columnWidth);
        }
        // The typed names are always kept in metadata, so switching to none or numbered and back
        // does not lose them on the next setColumns.
        setMetadataValue("ColumnNameTyped", columnName);
    }
    
    private static void requestInitialFocus(final JComponent component) {
        // Wait until pending events are processed before focusing the component
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                component.requestFocusInWindow();
            }
        });
    }

    /**
     * Only the none and numbered buttons reset the info panel to the default hint; the named
     * button has no listener, so whatever message is showing stays.
     */
    private JPanel buildHeaderPanel() {
        // Create radio buttons.
        fRadioNone = createRadioButton("columns.none", "columns.tip_none");
        fRadioNumbered = createRadioButton("columns.numbered", "columns.tip_numbered");
        fRadioNamed = createRadioButton("columns.named", "columns.tip_named");
        fRadioNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateInfoPanel(ColumnInfoMode.DEFAULT);
            }
        });
        fRadioNumbered.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateInfoPanel(ColumnInfoMode.DEFAULT);
            }
        });

        // Create the button group.
        ButtonGroup bg = new ButtonGroup();
        // The group keeps the three choices exclusive, which lets putColumns test none and
        // numbered in turn and treat the remaining case as named.
        bg.add(fRadioNone);
        bg.add(fRadioNumbered);
        bg.add(fRadioNamed);

        // Put the components into the panel and return it.
        FormLayout layout = new FormLayout("p, 0dlu:g(1.0)",
                                           "p, " +                //  1: Separator
                                           "4dlu, " +
                                           "p, " +                //  3: None
                                           "2dlu, " +
                                           "p, " +                //  5: Numbered
                                           "2dlu, " +
                                           "p"                    //  7: Named
                                          );
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints c = new CellConstraints();
        // The separator spans both layout columns; the second column exists only to absorb extra
        // width beside the radio buttons.
        builder.addSeparator(getResourceString("columns.header"), c.xyw(1,1,2));
        builder.add(fRadioNone,     c.xy(1,3));
        builder.add(fRadioNumbered, c.xy(1,5));
        builder.add(fRadioNamed,    c.xy(1,7));
        return builder.getPanel();
    }

    /**
     * Text and tip are resource keys; a null tip key leaves the button without a tool tip.
     */
    private MJRadioButton createRadioButton(String textKey, String tipKey) {
        MJRadioButton button = new MJRadioButton(getResourceString(textKey));
        if (tipKey != null) {
            button.setToolTipText(getResourceString(tipKey));
        }
        return button;
    }

    private JPanel buildColumnsPanel() {
        // The grid sits on the left and grows in both directions, with a 4dlu gap and the buttons
        // on the right at preferred size. The 0dlu minimum row height lets the table shrink below
        // its 240-pixel preferred size.
        FormLayout layout = new FormLayout("fill:p:g(1.0), 4dlu, p",
                                           "p, " +                    // 1: Sub-title
                                           "4dlu, " +                 // 2: sep
                                           "fill:0dlu:g(1.0)");       // 3: Table and button panel
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints c = new CellConstraints();
        builder.addSeparator(getResourceString("columns.definitions"), c.xyw(1,1,3));
        // The table is built before the button panel, so table listeners that use fButtonFormat
        // and the other buttons depend on those buttons existing by the time events fire after
        // construction.
        builder.add(buildDefinitionsTable(), c.xy(1,3));
        builder.add(buildButtonPanel(), c.xy(3,3));
        return builder.getPanel();
    }

    /**
     * Registers JIDE editors and renderers by value class, builds the model and the split scroll
     * pane, and then wires the listeners that keep the header mode, the info panel, the buttons
     * and the format dialogs in step with edits.
     */
    private TableScrollPane buildDefinitionsTable() {

        // Create the cell editors and renderers.
        CellEditorManager.initDefaultEditor();
        CellRendererManager.initDefaultRenderer();
        CellEditorFactory booleanEditorFactory = new CellEditorFactory() {
            public CellEditor create() {
                return new BooleanCheckBoxCellEditor();
            }
        };
        // The combo's display strings are the enum descriptions in declaration order. The
        // EnumConverter pairs them index by index with ColumnFormatEnum.values() and uses DEFAULT
        // as the fallback.
        String[] allFormatStrings = new String[ColumnFormatEnum.values().length];
        int i = 0;
        for (ColumnFormatEnum formatEnum : ColumnFormatEnum.values()) {
            allFormatStrings[i++] = formatEnum.getDescription();
        }
        final EnumConverter formatConverter = new EnumConverter("ColumnFormat", ColumnFormatEnum.class,
                ColumnFormatEnum.values(), allFormatStrings, ColumnFormatEnum.DEFAULT);
        CellEditorFactory formatEditorFactory = new CellEditorFactory() {
            public CellEditor create() {
                return new EnumCellEditor(formatConverter);
            }
        };
        CellEditorFactory longEditorFactory = new CellEditorFactory() {
            public CellEditor create() {
                return new LongCellEditor();
            }
        };
        // The factories go into the static CellEditorManager and CellRendererManager, keyed by
        // class and context; the columns below fetch them back explicitly instead of relying on
        // column class lookup.
        CellEditorManager.registerEditor(Boolean.class, booleanEditorFactory, BooleanCheckBoxCellEditor.CONTEXT);
        CellEditorManager.registerEditor(boolean.class, booleanEditorFactory, BooleanCheckBoxCellEditor.CONTEXT);
        CellEditorManager.registerEditor(ColumnFormatEnum.class, formatEditorFactory);
        CellEditorManager.registerEditor(Long.class, longEditorFactory);

        // Create the cell renderer
        BooleanCheckBoxCellRenderer booleanCheckBoxCellRenderer = new BooleanCheckBoxCellRenderer();
        CellRendererManager.registerRenderer(Boolean.class, booleanCheckBoxCellRenderer, BooleanCheckBoxCellEditor.CONTEXT);
        CellRendererManager.registerRenderer(boolean.class, booleanCheckBoxCellRenderer, BooleanCheckBoxCellEditor.CONTEXT);
        EnumCellRenderer enumCellRenderer = new EnumCellRenderer(formatConverter);
        CellRendererManager.registerRenderer(ColumnFormatEnum.class, enumCellRenderer);

        fTableModel = new DefinitionsTableModel();
        // Model column 0, which getColumnType marks as a header column, becomes the scroll pane's
        // row-header table, and the remaining five columns form fMainTable.
        TableScrollPane scrollPane = new TableScrollPane(fTableModel, false) {
            // Override to use a CellStyleTable, which supports cell style.
            protected JTable createTable(TableModel model, boolean mainTable) {
                return new CellStyleTable(model);
            }
        };
        scrollPane.setPreferredSize(new Dimension(240,240));
        fMainTable = scrollPane.getMainTable();
        final JTable rowHeaderTable = scrollPane.getRowHeaderTable();
        // Single selection combined with cell selection means getSelectedRow and getSelectedColumn
        // identify one definition and one setting, which the button actions and the info panel
        // rely on.
        fMainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fMainTable.setCellSelectionEnabled(true);


        // Terminate any cell edit when focus is lost
        fMainTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Turn off automatic column resizing.
        fMainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Center the header column text relative to the column
        ((JLabel)fMainTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
        ((JLabel)rowHeaderTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

        // Disable column column reordering.
        fMainTable.getTableHeader().setReorderingAllowed(false);
        rowHeaderTable.getTableHeader().setReorderingAllowed(false);

        // Install editors and renderers
        fMainTable.getColumnModel().getColumn(COL_AUTO)
            .setCellRenderer(CellRendererManager.getRenderer(Boolean.class, BooleanCheckBoxCellEditor.CONTEXT));
        fMainTable.getColumnModel().getColumn(COL_AUTO)
            .setCellEditor((TableCellEditor)CellEditorManager.getEditor(Boolean.class, BooleanCheckBoxCellEditor.CONTEXT));
        // Width cells use LongCellEditor, which matches the Long class reported for the width
        // column, so setValueAt can cast the value to Long.
        fMainTable.getColumnModel().getColumn(COL_WIDTH)
            .setCellEditor((TableCellEditor)CellEditorManager.getEditor(Long.class));
        fMainTable.getColumnModel().getColumn(COL_FORMAT)
            .setCellEditor((TableCellEditor)CellEditorManager.getEditor(ColumnFormatEnum.class));
        fMainTable.getColumnModel().getColumn(COL_EDITABLE)
            .setCellRenderer(CellRendererManager.getRenderer(Boolean.class, BooleanCheckBoxCellEditor.CONTEXT));
        fMainTable.getColumnModel().getColumn(COL_EDITABLE)
            .setCellEditor((TableCellEditor)CellEditorManager.getEditor(Boolean.class, BooleanCheckBoxCellEditor.CONTEXT));
        // The name column gets a plain text-field editor whose field is kept, so a key listener
        // can detect Enter in it.
        TextFieldCellEditor columnNameCellEditor = new TextFieldCellEditor(String.class);
        final JTextField columnNameTextField = columnNameCellEditor.getTextField();
        fMainTable.getColumnModel().getColumn(COL_NAME).setCellEditor(columnNameCellEditor);

        // Add a listener to the table model.
        fTableModel.addTableModelListener(new TableModelListener() {
            // The first branch handles the row that setValueAt appends after Enter in the last
            // name cell. It switches to named headers and, once the insert has been processed,
            // selects the new last row's name cell, which is main-table column 0.
            public void tableChanged(TableModelEvent e) {
                if (fIsEnterInLastRowNameField) {
                    if (!fRadioNamed.isSelected()) {
                        fRadioNamed.setSelected(true);
                    }
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            int row = fMainTable.getRowCount() - 1;
                            fMainTable.setRowSelectionInterval(row, row);
                            fMainTable.setColumnSelectionInterval(0, 0);
                            fMainTable.requestFocusInWindow();
                        }
                    });
                }
                else if (e.getType() == TableModelEvent.UPDATE) {
                    // Event columns are model indices, hence MULTICOL_ here. A single-cell name
                    // change implies the user wants named headers, so the named mode is selected
                    // automatically.
                    if (e.getColumn() == MULTICOL_NAME && e.getFirstRow() == e.getLastRow() && e.getColumn() != -1) {
                        if (!fRadioNamed.isSelected()) {
                            fRadioNamed.setSelected(true);
                        }
                    }
                    // setValueAt fires a format cell event only when the format changes to a
                    // choice list or a custom format. This branch therefore enables the format
                    // button and opens the matching dialog, deferred so the combo edit can finish
                    // first.
                    if (e.getColumn() == MULTICOL_FORMAT && e.getFirstRow() == e.getLastRow() && e.getColumn() != -1) {
                        fButtonFormat.setEnabled(true);
                        final int row = e.getFirstRow();
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                ColumnFormatEnum format = fTableModel.getDefinitions().get(row).getFormat();
                                if (format == ColumnFormatEnum.CHOICE_LIST) {
                                    showChoiceListEditor();
                                } else if (format == ColumnFormatEnum.CUSTOM_FORMAT) {
                                    showCustomFormatEditor();
                                }
                            }
                        });
                    }
                }

                // Cleared after every event so that a later, unrelated change is not mistaken for
                // Enter in the last row.
                fIsEnterInLastRowNameField = false;
            }
        });

        // Monitor key gestures to determine if the Enter key was pressed in the last row.
        columnNameTextField.addKeyListener(new KeyListener() {
            // Key listeners run before the field's key bindings commit the edit, so the flag is
            // already set when setValueAt handles the new name. Enter in any other row clears it.
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    int row = fMainTable.getSelectedRow();
                    int lastRow = fMainTable.getRowCount() - 1;
                    fIsEnterInLastRowNameField = row == lastRow;
                }
            }
            public void keyTyped(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
        });

        // Set preferred column widths
        fMainTable.getColumnModel().getColumn(COL_NAME).setPreferredWidth(120);
        fMainTable.getColumnModel().getColumn(COL_AUTO).setPreferredWidth(65);
        fMainTable.getColumnModel().getColumn(COL_WIDTH).setPreferredWidth(75);
        fMainTable.getColumnModel().getColumn(COL_EDITABLE).setPreferredWidth(50);
        fMainTable.getColumnModel().getColumn(COL_FORMAT).setPreferredWidth(110);

        // Configure the row header column (index counter) so that it has
        // the look of an actual column header, but without the edit interface
        TableColumn rowHeaderColumn = rowHeaderTable.getColumnModel().getColumn(0);
        // The row-number column is drawn with table-header colours and border so it looks like a
        // header rather than an editable cell.
        rowHeaderColumn.setPreferredWidth(40);
        NumberCellRenderer nRenderer = new NumberCellRenderer();
        nRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        nRenderer.setBackground(UIManager.getColor("TableHeader.background"));
        nRenderer.setForeground(UIManager.getColor("TableHeader.foreground"));
        nRenderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        rowHeaderColumn.setCellRenderer(nRenderer);

        // Listen for selection change events
        fMainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                if (!event.getValueIsAdjusting()) {
                    processDefinitionSelectionChange();
                }
            }
        });

        // Install tool tips on the column headers
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        // Main-table column c takes tip key c+1 because key 0 belongs to the row-number header;
        // for example, the format column (4) uses columns.tip_title5.
        for (int c = 0; c < fMainTable.getColumnCount(); c++) {
            TableColumn col = fMainTable.getColumnModel().getColumn(c);
            tips.setToolTip(col, getResourceString("columns.tip_title" + (c+1)));
        }
        fMainTable.getTableHeader().addMouseMotionListener(tips);

        // Install tool tips on the row number header
        ColumnHeaderToolTips rowHeaderTips = new ColumnHeaderToolTips();
        String tipText = getResourceString("columns.tip_title0");
        rowHeaderTips.setToolTip(rowHeaderColumn, tipText);
        rowHeaderTable.getTableHeader().addMouseMotionListener(rowHeaderTips);

        // Stretch the columns to fill the scroll pane once it gets its first size.
        attachScrollPaneResizeListener();

        // Monitor the user's column selection to adjust the info panel accordingly.
        attachColumnSelectionChangeListeners();

        // Install the accelerators for the table.
        EditableTableUtils.attachTableAccelerators(fMainTable, this);
        // Besides the shared table accelerators, T with the KeyStrokeUtils menu-shortcut modifier
        // opens the format dialog for the selected row.
        attachFormatButtonAccelerator();

        // Display the format combo box on the first click on the cell,
        // even if it has just got the focus.
        TableCellEditor editor = fMainTable.getColumnModel().getColumn(COL_FORMAT).getCellEditor();
        if (editor != null) {
            // The editor is asked for its component at row 0, column 0 only to obtain the combo
            // box instance it reuses. The cast relies on the format editor's component being a
            // ListComboBox.
            final ListComboBox combo = (ListComboBox) editor.getTableCellEditorComponent(fMainTable, null, false, 0, 0);
            combo.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    if (combo.isDisplayable() && !combo.isPopupVisible()) {
                        combo.showPopup();
                    }
                }
            });
        }
        return scrollPane;
    }

    /**
     * Listens on the table's parent, so fMainTable must already sit inside the scroll pane, which
     * is the case once TableScrollPane has been built. On the first resize it spreads any spare
     * width across columns in proportion to their current widths, then removes itself whether or
     * not anything changed.
     */
    private void attachScrollPaneResizeListener() {

        // Create the new scroll component listener.
        fScrollComponentListener = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Get the width available beyond the current total column width.
                JComponent c = (JComponent)e.getComponent();
                int panelWidth = c.getWidth() - c.getInsets().right - c.getInsets().left;
                int totalWidth = fMainTable.getColumnModel().getTotalColumnWidth();
                if (panelWidth > totalWidth) {
                    // Adjust all the columns proportionally.
                    TableColumnModel tcm = fMainTable.getColumnModel();
                    int extra = panelWidth - totalWidth;
                    int toGo = extra;
                    int colCount = fMainTable.getColumnCount();
                    for (int i = 0; i < colCount; ++i) {
                        int width = tcm.getColumn(i).getWidth();
                        // Each share is truncated, and the last column takes the remainder so the
                        // total matches exactly. Example: panel 500 and total 420 give extra 80.
                        // Widths 120, 65, 75 and 50 receive 22, 12, 14 and 9, and the last column
                        // (110) gets the remaining 23, making the total 500.
                        int toSteal = (int)(extra * ((width * 1.0)/totalWidth));
                        if (i == colCount - 1) {
                            toSteal = toGo;
                        }
                        toGo -= toSteal;
                        tcm.getColumn(i).setWidth(width + toSteal);
                        tcm.getColumn(i).setPreferredWidth(width + toSteal);
                    }
                }

                // Remove the listener.
                fMainTable.getParent().removeComponentListener(fScrollComponentListener);

                // Don't need the listener anymore - allow it to be garbage collected.
                fScrollComponentListener = null;
            }
        };

        // Add the listener to the parent.
        fMainTable.getParent().addComponentListener(fScrollComponentListener);
    }

    /**
     * The info panel follows the selected column both when the column selection changes and when
     * the table regains focus.
     */
    private void attachColumnSelectionChangeListeners() {

        // Add a listener to detect column selection changes and adjust the info panel accordingly.
        fMainTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {}
            public void columnRemoved(TableColumnModelEvent e) {}
            public void columnMoved(TableColumnModelEvent e) {}
            public void columnMarginChanged(ChangeEvent e) {}
            public void columnSelectionChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    updateInfoPanel(getInfoMode());
                }
            }
        });

        // Add a focus listener to update the info panel when the main table
        // regains focus (perhaps the user has changed the column selection
        // while focus was in another area of the panel).
        fMainTable.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                updateInfoPanel(getInfoMode());
            }
        });
    }

    private void attachFormatButtonAccelerator() {
        // Stopping an active edit first commits a format just picked in the combo, so
        // showFormatEditor reads the new value rather than the old one.
        fMainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                  .put(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyStrokeUtils.MENU_SHORTCUT_KEY_MASK), "Edit");
        fMainTable.getActionMap().put("Edit", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (fMainTable.isEditing()) {
                    fMainTable.getCellEditor().stopCellEditing();
                }
                showFormatEditor();
            }
        });
    }

    private ColumnInfoMode getInfoMode() {
        // getSelectedColumn returns a view index. Reordering is disabled, so it equals the COL_
        // index. It returns -1 with no selection, which falls to DEFAULT.
        switch (fMainTable.getSelectedColumn()) {
            case COL_NAME:
                return ColumnInfoMode.NAMES;
            case COL_FORMAT:
                return ColumnInfoMode.FORMAT;
            default:
                return ColumnInfoMode.DEFAULT;
        }
    }

    private void updateInfoPanel(ColumnInfoMode mode) {
        // When the mode is unchanged nothing is updated, so repeated focus and selection events do
        // not reset the message.
        if (mode != fCurrentInfoMode) {
            switch (mode) {
                case NAMES:
                    fInfoPanel.setMessage(getResourceString("columns.info_names"));
                    break;
                case FORMAT:
                    fInfoPanel.setMessage(getResourceString("columns.info_format"));
                    break;
                case DEFAULT:
                    fInfoPanel.setMessage(getResourceString("columns.info_default"));
                    break;
            }
            fCurrentInfoMode = mode;
        }
    }

    /**
     * Each button delegates to the public entry methods. The layout separates insert/copy/delete,
     * move up/down and format with the unrelated-component gap, and uses the smaller related gap
     * within each group.
     */
    private JPanel buildButtonPanel() {
        fButtonInsert = createButton("buttons.insert", "buttons.tip_insert", MiscellaneousIcon.ADD.getIcon());
        fButtonInsert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addEntry();
            }
        });
        fButtonCopy = createButton("buttons.copy", "buttons.tip_copy", CommonIcon.COPY.getIcon());
        fButtonCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                copyEntry();
            }
        });
        fButtonDelete = createButton("buttons.delete", "buttons.tip_delete", MiscellaneousIcon.SUBTRACT.getIcon());
        fButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                removeEntry();
            }
        });
        fButtonMoveUp = createButton("buttons.move_up", "buttons.tip_move_up", CommonIcon.UP.getIcon());
        fButtonMoveUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                moveEntryUp();
            }
        });
        fButtonMoveDown = createButton("buttons.move_down", "buttons.tip_move_down", CommonIcon.DOWN.getIcon());
        fButtonMoveDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                moveEntryDown();
            }
        });
        fButtonFormat = createButton("buttons.format", "buttons.tip_format", ProjectIcon.PROJECT_SETTINGS.getIcon());
        fButtonFormat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                showFormatEditor();
            }
        });

        // Put the buttons into the panel and return it.
        FormLayout layout = new FormLayout("fill:p",
                                           "p, " +                    //  1: Insert
                                           "p, " +                    //  2
                                           "p, " +                    //  3: Copy
                                           "p, " +                    //  4
                                           "p, " +                    //  5: Delete
                                           "p, " +                    //  6
                                           "p, " +                    //  7: Move Up
                                           "p, " +                    //  8
                                           "p, " +                    //  9: Move Down
                                           "p, " +                    //  10
                                           "p");                      //  11: Format
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints c = new CellConstraints();
        // Both gaps are converted to pixels against the builder's panel, so they follow the
        // current LayoutStyle.
        int padY1 = LayoutStyle.getCurrent().getUnrelatedComponentsPadY().getPixelSize(builder.getPanel());
        int padY2 = LayoutStyle.getCurrent().getRelatedComponentsPadY().getPixelSize(builder.getPanel());
        builder.add(fButtonInsert,   c.xy(1,1));
        builder.add(Box.createVerticalStrut(padY2),  c.xy(1,2));
        builder.add(fButtonCopy,     c.xy(1,3));
        builder.add(Box.createVerticalStrut(padY2),  c.xy(1,4));
        builder.add(fButtonDelete,   c.xy(1,5));
        builder.add(Box.createVerticalStrut(padY1),  c.xy(1,6));
        builder.add(fButtonMoveUp,   c.xy(1,7));
        builder.add(Box.createVerticalStrut(padY2),  c.xy(1,8));
        builder.add(fButtonMoveDown, c.xy(1,9));
        builder.add(Box.createVerticalStrut(padY1),  c.xy(1,10));
        builder.add(fButtonFormat,   c.xy(1,11));
        return builder.getPanel();
    }

    /**
     * Text and tip are optional resource keys. The icon is used only off Mac, and when it is set
     * the content is aligned to the leading edge.
     */
    private MJButton createButton(String textKey, String tipKey, Icon icon) {
        MJButton button = new MJButton();
        if (textKey != null) {
            button.setText(getResourceString(textKey));
        }
        if (tipKey != null) {
            button.setToolTipText(getResourceString(tipKey));
        }

        // Set the icon on non-Mac platforms.
        if (!PlatformInfo.isMacintosh() && icon != null) {
            button.setIcon(icon);

            // Widen the side margins and align the content to the leading edge.
            Insets test = button.getMargin();
            // The left and right margins become twice the top margin, so a top margin of 3 gives
            // side margins of 6.
            test.left = test.right = (int)(test.top * 2.0);
            button.setMargin(test);
            button.setHorizontalAlignment(SwingConstants.LEADING);
        }

        return button;
    }

    /**
     * Add a column definition
     */
    public void addEntry() {
        // Get the index either AFTER the current row, or at the end.
        int index = fMainTable.getSelectedRow();
        if (index == -1) {
            index = fMainTable.getRowCount() - 1;
        }
        index = index + 1;

        // Append a new definition
        fTableModel.addDefinition(index);
        fMainTable.getSelectionModel().setSelectionInterval(index, index);
        fMainTable.requestFocusInWindow();
    }

    /**
     * Copy a column definition.
     */
    public void copyEntry() {
        // Get the selected row.
        int index = fMainTable.getSelectedRow();
        if (index == -1) {
            return;
        }

        // Perform the copy.
        fTableModel.copyDefinition(index);
        fMainTable.getSelectionModel().setSelectionInterval(index + 1,
                                                            index + 1);
        fMainTable.requestFocusInWindow();
    }

    /**
     * Remove a column definition.
     */
    public void removeEntry() {
        // Get the selected row.
        int index = fMainTable.getSelectedRow();
        if (index == -1) {
            return;
        }

        // Perform the removal.
        fTableModel.removeDefinition(index);

        // Make sure we don't set the selection past the end of the table.
        int endRow = fMainTable.getRowCount() - 1;
        if (endRow >= 0) {
            index = index > endRow ? endRow : index;
            fMainTable.getSelectionModel().setSelectionInterval(index, index);
            fMainTable.requestFocusInWindow();
        }
    }

    /**
     * Move a column definition up in the list.
     */
    public void moveEntryUp() {
        // See if the focus is on the "move up" button.
        boolean selectMoveUpButton = fButtonMoveUp.hasFocus();

        // Get the selected row.
        int index = fMainTable.getSelectedRow();
        if (index <= 0) {
            return;  // already at the top, nowhere to go.
        }

        // Perform the move.
        fTableModel.moveDefinitionUp(index);
        fMainTable.getSelectionModel().setSelectionInterval(index - 1,
                index - 1);

        // Set focus to the "move up" button, if that's
        // where it was at the beginning.
        if (selectMoveUpButton) {
            fButtonMoveUp.requestFocusInWindow();
        }
    }

    /**
     * Move a column definition down in the list.
     */
    public void moveEntryDown() {
        // See if the focus is on the "move down" button.
        boolean selectMoveDownButton = fButtonMoveDown.hasFocus();

        // Get the selected row.
        int index = fMainTable.getSelectedRow();
        int endRow = fMainTable.getRowCount() - 1;
        // Rejects no selection and the last row; with a single row, endRow is 0, so every index is
        // rejected.
        if (index < 0 || index >= endRow) {
            return;  // already at the tail of the list, nowhere to go.
        }

        // Perform the move.
        fTableModel.moveDefinitionDown(index);
        fMainTable.getSelectionModel().setSelectionInterval(index + 1,
                index + 1);

        // Set focus to the "move down" button, if that's
        // where it was at the beginning.
        if (selectMoveDownButton) {
            fButtonMoveDown.requestFocusInWindow();
        }
    }

    /**
     * An entry has been selected.  Enable/disable buttons based on selection.
     */
    private void processDefinitionSelectionChange() {
        // Example: with 3 rows and row 2 selected, copy, delete and move up are enabled and move
        // down is disabled. The format button is enabled only for choice-list or custom-format
        // rows, and an index of -1 disables it.
        int index = fMainTable.getSelectedRow();
        int endRow = fMainTable.getRowCount() - 1;
        // Always mark the insert button as selected.
        fButtonInsert.setSelected(true);
        fButtonCopy.setEnabled(index >= 0);
        fButtonDelete.setEnabled(index >= 0);
        fButtonMoveUp.setEnabled(index > 0);
        fButtonMoveDown.setEnabled(index >= 0 && index < endRow);
        fButtonFormat.setEnabled(fTableModel.isUserSelectedDefinition(index));
    }

    /**
     * Show the format editor for the current definition.
     */
    private void showFormatEditor() {
        // Only choice-list and custom formats have a dialog, so for other formats the call does
        // nothing.
        int index = fMainTable.getSelectedRow();
        if (index < 0) {
            return;  // no definition selected.
        }
        ColumnFormatEnum columnFormat = fTableModel.getDefinitions().get(index).getFormat();
        if (columnFormat == ColumnFormatEnum.CHOICE_LIST) {
            showChoiceListEditor();
        } else if (columnFormat == ColumnFormatEnum.CUSTOM_FORMAT) {
            showCustomFormatEditor();
        }
    }

    /**
     * Uses the selected row. With no selection the model returns a null list and ignores the
     * result, and otherwise whatever list the dialog returns replaces the row's choice list.
     */
    private void showChoiceListEditor() {
        int index = fMainTable.getSelectedRow();
        List<String> choiceList = fTableModel.getChoiceListForDefinition(index);
        List<String> updatedList = ChoiceListEditor.showChoiceListEditorAsDialog((Window)getTopLevelAncestor(),
                choiceList, true);
        fTableModel.setChoiceListForDefinition(index, updatedList);
    }

    private void showCustomFormatEditor() {
        // The definition object itself is handed to the dialog, and nothing is written back to the
        // model here.
        int index = fMainTable.getSelectedRow();
        ColumnDefinition columnDefinition = fTableModel.getDefinitions().get(index);
        FormatEditor.showFormatEditorDialog((Window)getTopLevelAncestor(), columnDefinition, true, true);
    }

    /**
     * Table model holding one column definition per row.
     */
    private class DefinitionsTableModel extends AbstractMultiTableModel {

        /**
         * One title per model column, including the row-number header at index 0; getColumnCount
         * returns the size of this array, so it must stay aligned with the MULTICOL_ constants.
         */
        private final String fTITLES[] = {
            EDITOR_RESOURCES.getString("columns.title0"),
            EDITOR_RESOURCES.getString("columns.title1"),
            EDITOR_RESOURCES.getString("columns.title2"),
            EDITOR_RESOURCES.getString("columns.title3"),
            EDITOR_RESOURCES.getString("columns.title4"),
            EDITOR_RESOURCES.getString("columns.title5")
        };

        /**
         * The live list of rows; getDefinitions returns it directly, so callers read and change
         * the same objects the grid shows.
         */
        private LinkedList<ColumnDefinition>   fDefinitions;

        // Creates an empty table model.
        DefinitionsTableModel() {
            this(new LinkedList<ColumnDefinition>());
        }

        DefinitionsTableModel(LinkedList<ColumnDefinition> definitions) {
            fDefinitions = definitions;
        }

        // Get the name for the column at the given index.
        public String getColumnName(int index) {
            // Indices past the titles get an empty name instead of throwing.
            return (index < fTITLES.length) ? fTITLES[index] : "";
        }

        // Get the column count
        public int getColumnCount() {
            return fTITLES.length;
        }

        // Get the count of rows
        public int getRowCount() {
            return fDefinitions.size();
        }

        // Get the column class.
        public Class getColumnClass(int col) {
            // The class returned here matches the editors installed on each main-table column:
            // Boolean for the checkboxes, Long for width and the enum for the format combo.
            switch (col) {
                case  MULTICOL_HEADER:      return String.class;
                case  MULTICOL_NAME:        return String.class;
                case  MULTICOL_AUTO:        return Boolean.class;
                case  MULTICOL_WIDTH:       return Long.class;
                case  MULTICOL_EDITABLE:    return Boolean.class;
                case  MULTICOL_FORMAT:      return ColumnFormatEnum.class;
            }
            return Object.class;
        }

        // Set a value at a position
        public void setValueAt(Object value, int row, int col) {
            // addNewRow appends a blank row after a name edit committed by Enter in the last row.
            // update fires a single-cell event only for changes the model listener acts on.
            boolean addNewRow = false;
            boolean update = false;
            ColumnDefinition definition = fDefinitions.get(row);
            switch (col) {
                case MULTICOL_NAME:
                    // Update the column name.
                    String currName = definition.getTitle();
                    definition.setTitle((String)value);
                    addNewRow = fIsEnterInLastRowNameField;
                    // Retyping the same name fires nothing, so the listener's switch to named mode
                    // happens only on a real change.
                    update = !currName.equals(definition.getTitle());
                    break;
                case MULTICOL_AUTO:
                    // Toggling auto always drops any fixed width. The row event refreshes the
                    // width cell, which getValueAt shows as null while auto is on.
                    definition.setAutoWidth((Boolean)value);
                    if (definition.getFixedWidth() != null) {
                        definition.setFixedWidth(null);
                        fireTableRowsUpdated(row,  row);
                    }
                    break;
                case  MULTICOL_WIDTH:
                    Long longValue = (Long)value;
                    // Typing a width while auto is on turns auto off; for example, entering 80
                    // stores 80 and unchecks the auto cell through the row event.
                    definition.setFixedWidth(longValue);
                    if (longValue != null && definition.isAutoWidth()) {
                        definition.setAutoWidth(false);
                        fireTableRowsUpdated(row,  row);
                    }
                    break;
                case MULTICOL_EDITABLE:
                    // No event is fired for the editable flag, because the checkbox already shows
                    // the new value.
                    definition.setEditable((Boolean)value);
                    break;
                case MULTICOL_FORMAT:
                    ColumnFormatEnum oldFormat = definition.getFormat();
                    definition.setFormat((ColumnFormatEnum)value);
                    // Fires only when the format changes to a choice list or a custom format,
                    // which makes the model listener open the matching dialog.
                    update = oldFormat != definition.getFormat() &&
                            (ColumnFormatEnum.CHOICE_LIST == definition.getFormat() ||
                             ColumnFormatEnum.CUSTOM_FORMAT == definition.getFormat());
                    break;
            }
            // Appending takes precedence over the cell event, and the listener's Enter branch
            // reacts to the resulting insert event.
            if (addNewRow) {
                addDefinition();
            } else if (update) {
                fireTableCellUpdated(row, col);
            }
        }

        // Get a value at a position
        public Object getValueAt(int row, int col) {
            ColumnDefinition definition = fDefinitions.get(row);
            switch (col) {
                // Row numbers are shown 1-based as text, so row 0 displays "1".
                case MULTICOL_HEADER:    return String.valueOf(row+1);
                case MULTICOL_NAME:      return definition.getTitle();
                case MULTICOL_AUTO:      return definition.isAutoWidth();
                // A fixed width is hidden while auto is on, even if one is stored.
                case MULTICOL_WIDTH:     return definition.isAutoWidth() ? null : definition.getFixedWidth();
                case MULTICOL_EDITABLE:  return definition.isEditable();
                case MULTICOL_FORMAT:    return definition.getFormat();
            }
            return null;
        }

        // Indicates whether a given cell is editable.
        public boolean isCellEditable(int row, int col) {
            // COL_NAME has the value 0, which in model numbering is the row-number column, so only
            // that column rejects edits. The name column is model column 1 and stays editable.
            switch (col) {
                case COL_NAME:
                    return false;
            }
            return true;
        }

        // All columns belong to the same table.
        public int getTableIndex(int column) {
            return 0;
        }

        // The first column is the row header; all others belong to the main table.
        public int getColumnType(int column) {
            return (column <= MULTICOL_HEADER) ? 1 : 0;
        }

        // Add a new definition.
        public void addDefinition() {
            addDefinition(fDefinitions.size());
        }

        /**
         * The index may range from 0 to the row count. The new definition has an empty title and
         * otherwise the ColumnDefinition defaults.
         */
        public void addDefinition(int index) {
            // Add a new definition.
            String title = "";
            ColumnDefinition def = new ColumnDefinition(title);
            fDefinitions.add(index, def);
            fireTableRowsInserted(index, index);
        }

        // Copy a definition.
        public void copyDefinition(int row) {
            // Copy the source entry.
            ColumnDefinition sourceDef = fDefinitions.get(row);
            // Built with ColumnDefinition's copying constructor and placed directly after the
            // source row.
            ColumnDefinition destDef = new ColumnDefinition(sourceDef);
            fDefinitions.add(row + 1, destDef);
            fireTableRowsInserted(row + 1, row + 1);
        }

        // Remove a row.
        public void removeDefinition(int row) {
            // Out-of-range rows, including -1, are ignored without firing an event.
            if (row >= 0 && row < fDefinitions.size()) {
                fDefinitions.remove(row);
                fireTableRowsDeleted(row, row);
            }
        }

        // Indicate whether a definition belonging to a selected row is a user-selected definition.
        public boolean isUserSelectedDefinition(int row) {
            // This test also decides whether the format button is enabled; out-of-range rows give
            // false.
            if (row >= 0 && row < fDefinitions.size()) {
                ColumnFormatEnum format = fDefinitions.get(row).getFormat();
                return ColumnFormatEnum.CHOICE_LIST   == format ||
                       ColumnFormatEnum.CUSTOM_FORMAT == format;
            }
            return false;
        }

        // Move a definition up.
        public void moveDefinitionUp(int index) {
            // Move the item up.
            ColumnDefinition temp = fDefinitions.get(index);
            // The caller guarantees index ≥ 1. The rows are reported as updated rather than moved,
            // for example rows 1–2 when moving index 2 up.
            fDefinitions.remove(index);
            fDefinitions.add(index - 1, temp);
            fireTableRowsUpdated(index - 1, index);
        }

        // Move a definition down.
        public void moveDefinitionDown(int index) {
            // Move the item down.
            ColumnDefinition temp = fDefinitions.get(index);
            // The caller guarantees the index is below the last row, so index + 1 stays in range.
            fDefinitions.remove(index);
            fDefinitions.add(index + 1, temp);
            fireTableRowsUpdated(index, index + 1);
        }

        // Get the choice list held by the definition located at the given index.
        public List<String> getChoiceListForDefinition(int index) {
            // Returns null for out-of-range indices, which setChoiceListForDefinition also
            // tolerates.
            if (index >= 0 && index < fDefinitions.size()) {
                return fDefinitions.get(index).getChoiceList();
            }
            return null;
        }

        // Set the choice list on the definition located at the given index.
        public void setChoiceListForDefinition(int index, List<String> choiceList) {
            if (index >= 0 && index < fDefinitions.size()) {
                fDefinitions.get(index).setChoiceList(choiceList);
            }
        }

        // Set the full list of definitions.
        public void setDefinitions(List<ColumnDefinition> definitions) {
            // Copies the given elements into the model's own list, so the argument list itself is
            // not kept, and then fires a full data change.
            fDefinitions.clear();
            fDefinitions.addAll(definitions);
            fireTableDataChanged();
        }

        // Get the list of definitions.
        public List<ColumnDefinition> getDefinitions() {
            return fDefinitions;
        }
    }

    /**
     * A MouseMotionListener that sets the tooltip of a column header based on mouse location.
     */
    public static class ColumnHeaderToolTips extends MouseMotionAdapter {

        // Current column whose tip is set
        private TableColumn fCurCol;
        // Maps TableColumn objects to tip strings
        private Map<TableColumn,String> fTips = new HashMap<>();

        /**
         * A null tip removes the column's entry, so hovering over that column then clears the
         * header's tool tip.
         */
        public void setToolTip(TableColumn col, String tip) {
            if (tip == null) {
                fTips.remove(col);
            } else {
                fTips.put(col,tip);
            }
       }

        /**
         * Each instance is attached to one header and looks up the column under the mouse. The
         * header's tool tip changes only when the hovered column differs from the last one.
         */
        public void mouseMoved(MouseEvent evt) {
            TableColumn col;
            JTableHeader header = (JTableHeader)evt.getSource();
            TableColumnModel colModel = header.getTable().getColumnModel();
            // Returns -1 beyond the last column, in which case the previous tip is left in place.
            int index = colModel.getColumnIndexAtX(evt.getX());

            if (index >= 0) {
                col = colModel.getColumn(index);
                if (col == null || col.equals(fCurCol)) {
                   return;
               }
                header.setToolTipText(fTips.get(col));
                fCurCol = col;
            }
        }
    }
}
