package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.util.LayoutStyle;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.NumberCellRenderer;
import com.jidesoft.grid.StringCellEditor;
import com.jidesoft.grid.TableScrollPane;
import com.mathworks.common.icons.CommonIcon;
import com.mathworks.common.icons.MiscellaneousIcon;
import com.mathworks.hg.types.table.TablePropertyModel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.ResolutionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Editor panel for the row names of a table: lets the user choose between
 * no row names, numbered rows or a list of names edited in a table.
 */
public class RowHeaderPanel extends AbstractEditorPanel implements EditableTableSupport {
    private JTable mainTable;                        // The main table
    private JTable rowHeaderTable;                   // The header table (containing row numbers)
    private StringListTableModel tableModel;          // Table model for row names

    private MessagePanel infoPanel;                   // Tells what to set in the table
    private MJRadioButton headerNone;                 // No row names
    private MJRadioButton headerNumbered;             // Simply number the entries
    private MJRadioButton headerNamed;                // Provide a label for each row

    private MJButton buttonInsert;                    // Insert a new row below the selection
    private MJButton buttonCopy;                      // Duplicate the selected row
    private MJButton buttonDelete;                    // Delete the selected row
    private MJButton buttonMoveUp;                    // Move up the selected row
    private MJButton buttonMoveDown;                  // Move down the selected row

    private RowInfoMode currentInfoMode;

    /**
     * This enum characterizes the modes of the information panel.
     *
     */
    private enum RowInfoMode { DEFAULT, NAMES }

    public RowHeaderPanel(final PropertyPanelEnum ppe, final TablePropertyModel model) {
        super(ppe, model);
    }

    @Override
    public boolean validatePanel() {
        return true;
    }

    @Override
    public void cleanup() {
        // no-op
    }

    @Override
    protected JPanel buildEditorPanel() {
        // Create the information panel
        infoPanel = new MessagePanel(getResourceString("row_names.info_default"));
        infoPanel.getAccessibleContext().setAccessibleDescription(getResourceString("row_names.info_default"));
        currentInfoMode = RowInfoMode.DEFAULT;

        // Get the mid section of the panel
        final FormLayout mainLayout = new FormLayout(
                /* Columns */   "p, 0dlu:g(1.0)",
                /* Rows    */   "p, 8dlu, p, 0dlu:g(1.0)"
        );
        final PanelBuilder mainBuilder = new PanelBuilder(mainLayout);
        final CellConstraints cc = new CellConstraints();

        mainBuilder.add(buildModePanel(),    cc.xy(1, 1));
        mainBuilder.add(buildRowNamePanel(), cc.xy(1, 3));
        mainBuilder.setBorder(Borders.createEmptyBorder("6dlu, 0dlu, 0dlu, 0dlu"));

        // Add the top and mid sections together
        final MJPanel topLevelPanel = new MJPanel(new BorderLayout());
        topLevelPanel.add(infoPanel, BorderLayout.NORTH);
        topLevelPanel.add(mainBuilder.getPanel(), BorderLayout.CENTER);
        topLevelPanel.setBorder(Borders.createEmptyBorder("7dlu, 7dlu, 0dlu, 0dlu"));
        topLevelPanel.getAccessibleContext().setAccessibleName(getResourceString("acc.header.name"));

        return topLevelPanel;
    }

    /**
     * Builds the panel containing the header selection mode
     * @return JPanel the mode selection panel
     */
    private JPanel buildModePanel() {
        // Create the radio buttons
        headerNone = createRadioButton("row_names.none", "row_names.tip_none");
        headerNone.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent evt) {
            updateInfoPanel(RowInfoMode.DEFAULT);
        }});
        headerNumbered = createRadioButton("row_names.numbered", "row_names.tip_numbered");
        headerNumbered.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent evt) {
            updateInfoPanel(RowInfoMode.DEFAULT);
        }});
        headerNamed = createRadioButton("row_names.named", "row_names.tip_named");
        headerNamed.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent evt) {
            switchToNameMode();
        }});

        // Link the radio buttons into a group
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(headerNone);
        buttonGroup.add(headerNumbered);
        buttonGroup.add(headerNamed);

        // Build the panel with the building module
        final FormLayout layout = new FormLayout(
                /* Columns */   "p, 0dlu:g(1.0)",
                /* Rows    */   "p, 4dlu, p, 4dlu, p"
        );
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();

        // Add the radio buttons into the panel
        builder.add(headerNone, cc.xy(1, 1));
        builder.add(headerNumbered, cc.xy(1, 3));
        builder.add(headerNamed, cc.xy(1, 5));

        return builder.getPanel();
    }

    /**
     * Updates the information panel based on the currently running context
     * @param newInfoMode RowInfoMode the mode required by the current context
     */
    private void updateInfoPanel(final RowInfoMode newInfoMode) {
        if (newInfoMode != currentInfoMode) {
            switch (newInfoMode) {
                default:
                case DEFAULT:
                    infoPanel.setMessage(getResourceString("row_names.info_default"));
                    infoPanel.getAccessibleContext().setAccessibleDescription(getResourceString("row_names.info_default"));
                    break;
            }
            currentInfoMode = newInfoMode;
        }
    }

    @Override
    protected void initializePanel() {
        // Read the RowName property from the model
        final Object currentNames = propertyModel.getProperty("RowName");
        // Read the names last typed by the user (if available)
        final Object typedNames = getMetadataValue("RowNameTyped");
        // Read the DataPropertyDimension to check how many rows are really present
        final Object dataPropDims = getMetadataValue("DataPropertyDimension");

        // Compute the type of header mode required.
        final MJRadioButton selectedRadio;
        // Three inputs mean "no row names": a null property, the empty string, and an empty
        // String[]. Only the exact string "numbered" selects numbering, and any other value,
        // including a non-array object, selects named rows.
        if (currentNames == null || "".equals(currentNames) || (currentNames instanceof String[] && ((String[]) currentNames).length == 0)) {
            selectedRadio = headerNone;
        } else if ("numbered".equals(currentNames)) {
            selectedRadio = headerNumbered;
        } else {
            // Any other value is treated as a list of names
            selectedRadio = headerNamed;
        }

        // Setup the names shown in the table
        int ln = 0;
        final ArrayList<String> correctedNames = new ArrayList<String>();
        String entry;
        // The loop runs at least once and keeps going while either source still yields an entry or
        // the row count from DataPropertyDimension is not yet reached. For example, with 2
        // property names and a dimension of 4 rows, it produces 2 names followed by 2 nulls. A
        // null that falls inside a source array also ends the loop once the row count is passed.
        do {
            // Read the per-row names from the property or the metadata. The first valid will be used.
            entry = null;
            // Read the property names if available
            if (currentNames != null && currentNames instanceof String[] && ((String[]) currentNames).length > ln) {
                entry = ((String[]) currentNames)[ln];
            // If not check the typed names in the metadata
            } else if (typedNames != null && typedNames instanceof String[] && ((String[]) typedNames).length > ln) {
                entry = ((String[]) typedNames)[ln];
            }
            // Accept the entry if at least one of the two are valid...
            // ...or if the number of rows suggests there is an empty string in there
            if ((dataPropDims != null && dataPropDims instanceof double[] && ln < ((double[]) dataPropDims)[0]) || entry != null) {
                correctedNames.add(entry);
            }
            ln++;
        } while ((dataPropDims != null && dataPropDims instanceof double[] && ln < ((double[]) dataPropDims)[0]) || entry != null);
        // Write the corrected name table to the model
        tableModel.setStrings(correctedNames);

        // Keep at least one (empty) row in the table
        if (tableModel.getRowCount() == 0) {
            tableModel.addString();
        }

        // Select the computed mode
        selectedRadio.setSelected(true);
        requestInitialFocus(selectedRadio);
    }

    /**
     * Writes the selected mode and the row names back to the property model
     */
    @Override
    public void commit() {
        final int numberOfRows = tableModel.getRowCount();
        // Build the row names from the model
        final String[] rowNames = new String[numberOfRows];
        // Column 1 is read because column 0 of the model carries the title0 column, and names are
        // taken from the second model column.
        for (int i = 0; i < numberOfRows; i++) {
            // We do not want null values to be saved as Strings
            if (tableModel.getValueAt(i, 1) == null) {
                rowNames[i] = "";
            } else {
                rowNames[i] = tableModel.getValueAt(i, 1).toString();
            }
        }

        // Compute the property value to commit [mode name]
        Object rowNamesProperty = "";
        if (headerNumbered.isSelected()) {
            rowNamesProperty = "numbered";
        } else if (headerNamed.isSelected()) {
            rowNamesProperty = rowNames;
        }

        // Store the typed names in the metadata
        setMetadataValue("RowNameTyped", rowNames);

        // Change the value of the RowName property
        propertyModel.putProperty("RowName", rowNamesProperty);
    }

    // -----------------------------------------------------------------
    // TABLE PANEL CREATION
    // -----------------------------------------------------------------

    /**
     * This is a convenience method to request focus in the initial end
     * of the dialog.
     * @param component Component the component to give focus to.
     */
    private void requestInitialFocus(final MJRadioButton component) {
        // Focus changes must happen on the event dispatch thread. Off-thread callers are deferred
        // with invokeLater.
        if (EventQueue.isDispatchThread()) {
            component.requestFocusInWindow();
        } else {
            EventQueue.invokeLater(new Runnable() { public void run() {
                component.requestFocusInWindow();
            }});
        }
    }

    /**
     * Creates a radio button with the displayed string and the tooltip.
     * @param displayStringPropertyKey String the property key for the button text.
     * @param tooltipStringPropertyKey String the property key for the tooltip string.
     * @return MJRadioButton the radio button with the desired properties.
     */
    private MJRadioButton createRadioButton(final String displayStringPropertyKey, final String tooltipStringPropertyKey) {
        final MJRadioButton radio = new MJRadioButton(getResourceString(displayStringPropertyKey));
        if (tooltipStringPropertyKey != null) {
            radio.setToolTipText(getResourceString(tooltipStringPropertyKey));
        }

        return radio;
    }

    /**
     * Builds the panel containing the Row names table with the controlling buttons
     * @return JPanel the containing panel
     */
    private JPanel buildRowNamePanel() {
        // Create the table panel
        final FormLayout layout = new FormLayout("16dlu, fill:p, 6dlu, p, 0dlu:g(1.0)", "fill:p");
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();

        // Add the table and buttons into the panel
        builder.add(buildRowNameTable(), cc.xy(2, 1));
        builder.add(buildButtonPanel(), cc.xy(4, 1));

        return builder.getPanel();
    }

    /**
     * Builds the table panel for row names
     * @return TableScrollPane the panel containing the rowNameTable
     */
    private TableScrollPane buildRowNameTable() {
        tableModel = createTableModel();
        final TableScrollPane scrollPane = createTableScrollPane(tableModel);
        mainTable = scrollPane.getMainTable();
        rowHeaderTable = scrollPane.getRowHeaderTable();

        customizeMainTable();

        // Setup the renderers and editors
        setTableHeaderAlignments();
        setChoiceColumnCellEditor();
        setRowHeaderColumnRenderer();

        attachTableModelListener();
        attachEnterKeyActions();
        attachMainTableSelectionListener();
        EditableTableUtils.attachTableAccelerators(mainTable, this);

        return scrollPane;
    }

    /**
     * Creates the table model to handle the added data
     * @return StringListTableModel the table model
     */
    private StringListTableModel createTableModel() {
        final List<String> columnNames = new ArrayList<String>();
        columnNames.add(EDITOR_RESOURCES.getString("row_names.title0"));
        columnNames.add(EDITOR_RESOURCES.getString("row_names.title1"));

        return new StringListTableModel(columnNames);
    }

    /**
     * Creates the scroll panel and the tables inside
     * @param model AbstractMultiTableModel the model of the table
     * @return TableScrollPane the container panel
     */
    private TableScrollPane createTableScrollPane(final AbstractMultiTableModel model) {
        final TableScrollPane scrollPane = new TableScrollPane(model, false) {
            protected JTable createTable(final TableModel tableModel, final boolean isRowHeaderTable) {
                final CellStyleTable table = new CellStyleTable(tableModel) {
                    @Override
                    public boolean getScrollableTracksViewportWidth() {
                        // The table stretches to the viewport only when the viewport is wider than
                        // its preferred width. Otherwise it keeps its own width, and the scroll
                        // pane shows a horizontal scrollbar instead of squeezing the columns.
                        if (autoResizeMode != AUTO_RESIZE_OFF) {
                            if (getParent() instanceof JViewport) {
                                return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
                            }
                        }
                        return false;
                    }
                };
                // The row height is at least the font height, so large fonts are not clipped. It
                // is also at least 15 pixels scaled for screen resolution, so small fonts still
                // give usable rows.
                table.setRowHeight(Math.max(
                        table.getFontMetrics(table.getFont()).getHeight(),
                        ResolutionUtils.scaleSize(15)));

                return table;
            }
        };

        scrollPane.setPreferredSize(new Dimension(
                ResolutionUtils.scaleSize(280),
                ResolutionUtils.scaleSize(200)));

        return scrollPane;
    }

    /**
     * Customizes the features of the main row name table
     */
    private void customizeMainTable() {
        mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mainTable.setCellSelectionEnabled(true);
        // An edit in progress is committed when focus leaves the table, such as on clicking OK or
        // a side button. Without this, a half-typed name would be missed by commit().
        mainTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        mainTable.getAccessibleContext().setAccessibleName(getResourceString("acc.header.table"));
    }

    /**
     * Justifies the headers in the center of the columns
     */
    private void setTableHeaderAlignments() {
        ((JLabel) mainTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
        ((JLabel) rowHeaderTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Sets up the specific cell editors in the main table
     */
    private void setChoiceColumnCellEditor() {
        final StringCellEditor stringCellEditor = new StringCellEditor();

        mainTable.getColumnModel().getColumn(0).setCellEditor(stringCellEditor);
    }

    /**
     * Defines and attaches the TableModelListener for the displayed table
     */
    private void attachTableModelListener() {
        final TableModelListener tableModelListener = new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                final Runnable tableModelTask = new Runnable() { public void run() {
                    // Any model change that leaves strings in the table, such as typing, inserting
                    // or copying, switches the mode to named rows. setSelected does not fire the
                    // Named button's ActionListener, so switchToNameMode is not run here.
                    if (!headerNamed.isSelected() && tableModel.hasStrings()) {
                        headerNamed.setSelected(true);
                    }
                    scrollSelectedRowToVisible();
                }};

                // Listeners may be notified off the event dispatch thread. The Swing updates are
                // then posted to it rather than run directly.
                if (EventQueue.isDispatchThread()) {
                    tableModelTask.run();
                } else {
                    EventQueue.invokeLater(tableModelTask);
                }
            }
        };

        tableModel.addTableModelListener(tableModelListener);
    }

    /**
     * Attach the actions to the Enter key pressed by the user
     */
    private void attachEnterKeyActions() {
        // Disable the Enter key in the cell editor's text field
        ((StringCellEditor) mainTable.getColumnModel().getColumn(0).getCellEditor())
                .getTextField().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");

        // Bind Enter in the table to the table's enter key action
        final TableEnterKeyAction enterKeyAction = new TableEnterKeyAction(mainTable, this);
        // The binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so that Enter still reaches
        // TableEnterKeyAction while the cell editor's text field holds focus.
        mainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "my-action-key");
        mainTable.getActionMap().put("my-action-key", enterKeyAction);
    }

    /**
     * Attaches the ListSelectionListener to the table selection model
     */
    private void attachMainTableSelectionListener() {
        final ListSelectionListener selectionListener = new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                // Intermediate events during a drag are ignored, so button states are recomputed
                // once per settled selection.
                if (!e.getValueIsAdjusting()) {
                    processSelectionChange();
                }
            }
        };

        mainTable.getSelectionModel().addListSelectionListener(selectionListener);
    }

    /**
     * Specifies the renderer for the row header column
     */
    private void setRowHeaderColumnRenderer() {
        final TableColumn column = rowHeaderTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(40);

        // row header column uses column header style
        final NumberCellRenderer renderer = new NumberCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(UIManager.getColor("TableHeader.background"));
        renderer.setForeground(UIManager.getColor("TableHeader.foreground"));
        renderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));

        column.setCellRenderer(renderer);
    }

    /**
     * Creates the side buttons panel and all the buttons with their listeners
     * @return JPanel the panel containing the buttons
     */
    private JPanel buildButtonPanel() {
        // Create the insert row button
        buttonInsert = createButton("buttons.insert", "buttons.tip_insert", MiscellaneousIcon.ADD.getIcon());
        buttonInsert.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent evt) {
            addEntry();
        }});

        // Create the copy row button
        buttonCopy = createButton("buttons.copy", "buttons.tip_copy", CommonIcon.COPY.getIcon());
        buttonCopy.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent evt) {
            copyEntry();
        }});

        // Create the delete row button
        buttonDelete = createButton("buttons.delete", "buttons.tip_delete", MiscellaneousIcon.SUBTRACT.getIcon());
        buttonDelete.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent evt) {
            removeEntry();
        }});

        // Create the move row up button
        buttonMoveUp = createButton("buttons.move_up", "buttons.tip_move_up", CommonIcon.UP.getIcon());
        buttonMoveUp.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent evt) {
            moveEntryUp();
        }});

        // Create the move row down button
        buttonMoveDown = createButton("buttons.move_down", "buttons.tip_move_down", CommonIcon.DOWN.getIcon());
        buttonMoveDown.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent evt) {
            moveEntryDown();
        }});

        // Lay out the buttons in a single column
        final FormLayout buttonPanelLayout = new FormLayout(
                "fill:p",
                "p, p, p, p, p, p, p, p, p");

        // Insert the buttons...
        final PanelBuilder buttonPanelBuilder = new PanelBuilder(buttonPanelLayout);
        final CellConstraints cc = new CellConstraints();
        // The delete and move groups are split by the larger "unrelated" gap. Buttons within a
        // group use the smaller "related" gap.
        final int unrelatedComponentGap =
                LayoutStyle.getCurrent().getUnrelatedComponentsPadY().getPixelSize(buttonPanelBuilder.getPanel());
        final int relatedComponentGap =
                LayoutStyle.getCurrent().getRelatedComponentsPadY().getPixelSize(buttonPanelBuilder.getPanel());

        // ... in the correct order
        buttonPanelBuilder.add(buttonInsert, cc.xy(1, 1));                                   // insert
        buttonPanelBuilder.add(Box.createVerticalStrut(relatedComponentGap), cc.xy(1, 2));
        buttonPanelBuilder.add(buttonCopy, cc.xy(1, 3));                                     // copy
        buttonPanelBuilder.add(Box.createVerticalStrut(relatedComponentGap), cc.xy(1, 4));
        buttonPanelBuilder.add(buttonDelete, cc.xy(1, 5));                                   // delete
        buttonPanelBuilder.add(Box.createVerticalStrut(unrelatedComponentGap), cc.xy(1, 6));
        buttonPanelBuilder.add(buttonMoveUp, cc.xy(1, 7));                                   // move up
        buttonPanelBuilder.add(Box.createVerticalStrut(relatedComponentGap), cc.xy(1, 8));
        buttonPanelBuilder.add(buttonMoveDown, cc.xy(1, 9));                                 // move down

        return buttonPanelBuilder.getPanel();
    }

    /**
     * Creates a new button initialized with a display string, a tooltip, and an icon.
     * @param displayStringPropertyKey String the property key for the button text.
     * @param tooltipStringPropertyKey String the property key for the tooltip string.
     * @param icon Icon the icon to place in the button.
     * @return MJButton
     */
    private MJButton createButton(final String displayStringPropertyKey,
                                  final String tooltipStringPropertyKey,
                                  final Icon icon) {
        final MJButton button = new MJButton();

        if (displayStringPropertyKey != null) {
            button.setText(EDITOR_RESOURCES.getString(displayStringPropertyKey));
        }

        if (tooltipStringPropertyKey != null) {
            button.setToolTipText(EDITOR_RESOURCES.getString(tooltipStringPropertyKey));
        }

        if (!PlatformInfo.isMacintosh() && (icon != null)) {
            button.setIcon(icon);
            final Insets margin = button.getMargin();
            // The horizontal margins are set to twice the top margin, giving icon buttons extra
            // side padding. For example, a top margin of 2 yields left and right margins of 4. On
            // Macintosh no icon is set and the margins are left as they are.
            margin.left = margin.right = (int) (margin.top * 2.0);
            button.setMargin(margin);
            button.setHorizontalAlignment(SwingConstants.LEADING);
        }

        return button;
    }

    // -----------------------------------------------------------------
    // ACTION PROCESSING
    // -----------------------------------------------------------------

    /**
     * Switch the panel to the mode where strings are allowed
     */
    private void switchToNameMode() {
        // Verify if there are actually some non-null non-empty strings
        boolean atLeastOneString = false;
        for (String name : tableModel.getStrings()) {
            if (name != null && name.length() > 0) {
                atLeastOneString = true;
                break;
            }
        }

        // Select the last — or first if space is completely blank — row
        final int lastIndex = tableModel.getRowCount() - 1;
        // lastIndex is -1 only when the model is empty, and then there is nothing to select.
        if (lastIndex >= 0) {
            // If every name is null or empty, the first row is selected so the user starts typing
            // at the top. Otherwise the last row is selected.
            final int selectedRow = atLeastOneString ? lastIndex : 0;
            mainTable.setRowSelectionInterval(selectedRow, selectedRow);
            mainTable.setColumnSelectionInterval(0, 0);
        }

        mainTable.requestFocusInWindow();
    }

    /**
     * Adds a new name below the selected one (default position is after last element)
     */
    @Override
    public void addEntry() {
        int selectedRow = mainTable.getSelectedRow();
        // With no selection, the insert goes after the last row. For example, with 3 rows,
        // selectedRow becomes 2, then 3, so the new row is appended. On an empty table, -1 becomes
        // 0.
        if (selectedRow == -1) {
            selectedRow = mainTable.getRowCount() - 1;
        }

        selectedRow++;

        tableModel.addString(selectedRow);
        mainTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);

        mainTable.requestFocusInWindow();
    }

    /**
     * Copy the selected name into a new element (default positions is the one below the selected item)
     */
    @Override
    public void copyEntry() {
        final int selectedRow = mainTable.getSelectedRow();

        if (selectedRow != -1) {
            tableModel.copyString(selectedRow);
            // The copy is expected to land directly below the source row, and the selection
            // follows it.
            mainTable.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);

            mainTable.requestFocusInWindow();
        }
    }

    /**
     * Removes the selected name (if any)
     */
    @Override
    public void removeEntry() {
        final int selectedRow = mainTable.getSelectedRow();

        if (selectedRow != -1) {
            tableModel.removeString(selectedRow);
            // The row count is read after removal. Deleting the last row moves the selection up
            // one; otherwise the same index now holds the next row. An emptied table gets no
            // selection and no focus request.
            final int lastRow = mainTable.getRowCount() - 1;

            if (lastRow >= 0) {
                final int newSelectedRow = selectedRow > lastRow ? lastRow : selectedRow;
                mainTable.getSelectionModel().setSelectionInterval(newSelectedRow, newSelectedRow);

                mainTable.requestFocusInWindow();
            }
        }
    }

    /**
     * Moves up the selected name (if allowed)
     */
    @Override
    public void moveEntryUp() {
        // Extra precaution to keep the focus in the move buttons panel
        final boolean buttonUpStatus = buttonMoveUp.hasFocus();
        final int selectedRow = mainTable.getSelectedRow();

        // Row 0 cannot move up. A selectedRow of -1 (no selection) is also excluded by this test.
        if (selectedRow > 0) {
            tableModel.moveStringUp(selectedRow);
            mainTable.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);

            // Extra precaution to keep the focus in the move buttons panel
            if (buttonUpStatus) {
                buttonMoveUp.requestFocusInWindow();
            }
        }
    }

    /**
     * Moves down the selected name (if allowed)
     */
    @Override
    public void moveEntryDown() {
        // Extra precaution to keep the focus in the move buttons panel
        final boolean buttonDownStatus = buttonMoveDown.hasFocus();
        final int selectedRow = mainTable.getSelectedRow();
        final int lastRow = mainTable.getRowCount() - 1;

        // The last row cannot move down, and no selection (-1) is excluded.
        if (selectedRow >= 0 && selectedRow < lastRow) {
            tableModel.moveStringDown(selectedRow);
            mainTable.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);

            // Extra precaution to keep the focus in the move buttons panel
            if (buttonDownStatus) {
                buttonMoveDown.requestFocusInWindow();
            }
        }
    }

    /**
     * This makes sure the selected entry of the table is visible
     */
    private void scrollSelectedRowToVisible() {
        final int selectedRow = mainTable.getSelectedRow();
        // With no selection, getSelectedRow returns -1 and this rectangle falls outside the rows.
        final Rectangle selectedRowCellRect = mainTable.getCellRect(selectedRow, 0, true);
        mainTable.scrollRectToVisible(selectedRowCellRect);
    }

    /**
     * Verifies if any of the buttons need to be enabled or disabled based on the
     * current selection. This is called whenever the selection changes.
     */
    private void processSelectionChange() {
        final int selectedRow = mainTable.getSelectedRow();
        final int lastRow = mainTable.getRowCount() - 1;

        // Insert stays usable regardless of selection, since addEntry falls back to appending. The
        // enable rules for the other buttons mirror the guards in their action methods.
        buttonInsert.setSelected(true);
        buttonCopy.setEnabled(selectedRow >= 0);
        buttonDelete.setEnabled(selectedRow >= 0);
        buttonMoveUp.setEnabled(selectedRow > 0);
        buttonMoveDown.setEnabled(selectedRow >= 0 && selectedRow < lastRow);
    }
}
