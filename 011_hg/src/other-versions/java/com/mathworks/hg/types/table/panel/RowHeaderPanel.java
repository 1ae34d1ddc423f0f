/*
 * Builds and runs a Swing editor for a table's row names. Three radio buttons choose no row
 * headers, numbered ones or named ones, and a single-column list of names has insert, copy, delete
 * and move buttons beside it. buildEditorPanel creates the shared fields: the table model, the
 * main table and the radio buttons. initializePanel and every action method use those fields, so
 * they depend on buildEditorPanel having run first. initializePanel fills the list and picks a
 * mode from the RowName property and the RowNameTyped and DataPropertyDimension metadata, and
 * commit writes both back. Listeners on the model and on the selection keep the mode, the scroll
 * position and the button states in step with the list.
 */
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
 * Support for editing row headers.
 */
public class RowHeaderPanel extends AbstractEditorPanel implements
        EditableTableSupport {

  /**
   * The main and row-header tables both come from the TableScrollPane built in buildRowNameTable;
   * the names live in model column 1, which commit reads.
   */
  private JTable mainTable;
  private JTable rowHeaderTable;
  private StringListTableModel tableModel;

  /**
   * infoPanel shows the help message, and currentInfoMode records which message it shows so
   * updateInfoPanel only rewrites it on a real change.
   */
  private MessagePanel infoPanel;
  private MJRadioButton headerNone;
  private MJRadioButton headerNumbered;
  private MJRadioButton headerNamed;
  private MJButton buttonInsert;
  private MJButton buttonCopy;
  private MJButton buttonDelete;
  private MJButton buttonMoveUp;
  private MJButton buttonMoveDown;

  private enum RowInfoMode {
    DEFAULT, NAMES
  }
  private RowInfoMode currentInfoMode;

  public RowHeaderPanel(PropertyPanelEnum propertyEnum, TablePropertyModel propertyModel) {
    super(propertyEnum, propertyModel);
  }

  public boolean validatePanel() {
    return true;
  }

  public void cleanup() {
  }

  protected JPanel buildEditorPanel() {

   // Info Area
    infoPanel = new MessagePanel(
            getResourceString("row_names.info_default"));
    // Recording DEFAULT here matches the message just set, so a later updateInfoPanel(DEFAULT)
    // from the None or Numbered buttons leaves it alone.
    currentInfoMode = RowInfoMode.DEFAULT;

    // Overall layout
    FormLayout layout = new FormLayout(
            "p, 0dlu:g(1.0)",
            "p, 8dlu, p, 0dlu:g(1.0)");
    // Controls Area
    PanelBuilder builder = new PanelBuilder(layout);
    // Columns: content at preferred width, then a growing empty column takes the spare width.
    // Rows: mode buttons, an 8dlu gap, the name list, then a growing filler that pushes extra
    // height to the bottom.
    CellConstraints cc = new CellConstraints();
    
    JPanel modePanel = buildModePanel();
    builder.add(modePanel, cc.xy(1,1));
    
    JPanel rowNamePanel = buildRowNamePanel();
    builder.add(rowNamePanel, cc.xy(1,3));

    builder.setBorder(Borders.createEmptyBorder("6dlu, 0dlu, 0dlu, 0dlu"));

    // The info message sits above the form, and the outer border adds 7dlu at the top and left
    // only.
    MJPanel editorPanel = new MJPanel(new BorderLayout());
    editorPanel.add(infoPanel, BorderLayout.NORTH);
    editorPanel.add(builder.getPanel(), BorderLayout.CENTER);
    editorPanel.setBorder(Borders.createEmptyBorder("7dlu, 7dlu, 0dlu, 0dlu"));

    return editorPanel;
  }

  private JPanel buildModePanel() {

    // Build radio buttons
    headerNone = createRadioButton("row_names.none", "row_names.tip_none");
    // Choosing None or Numbered only restores the default help message; the list of names is kept,
    // so commit still stores it as RowNameTyped.
    headerNone.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateInfoPanel(RowInfoMode.DEFAULT);
      }
    });
    headerNumbered = createRadioButton("row_names.numbered", "row_names.tip_numbered");
    headerNumbered.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateInfoPanel(RowInfoMode.DEFAULT);
      }
    });
    headerNamed = createRadioButton("row_names.named", "row_names.tip_named");
    // Choosing Named also moves selection and focus into the list through switchToNameMode.
    headerNamed.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        switchToNameMode();
      }
    });

    // The button group makes the three modes mutually exclusive, so commit can test them with an
    // if/else chain.
    ButtonGroup modeGroup = new ButtonGroup();
    modeGroup.add(headerNone);
    modeGroup.add(headerNumbered);
    modeGroup.add(headerNamed);

    // Overall layout
    FormLayout layout = new FormLayout(
            "p, 0dlu:g(1.0)",
            "p, 4dlu, p, 4dlu, p");

    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    builder.add(headerNone, cc.xy(1,1));
    builder.add(headerNumbered, cc.xy(1,3));
    builder.add(headerNamed, cc.xy(1,5));
    return builder.getPanel();

  }
  
  /**
   * Every mode falls to the default branch and gets the same message. The guard skips the work
   * when the mode is unchanged, for example a second click on None while DEFAULT is already
   * recorded.
   */
  private void updateInfoPanel(RowInfoMode mode) {
    if (mode != currentInfoMode) {
      switch (mode) {
        default:
          infoPanel.setMessage(getResourceString("row_names.info_default"));
          currentInfoMode = mode;
          break;
      }
    }
  }

  /**
   * Setup initial panel state.
   */
  protected void initializePanel() {
    Object rowName = propertyModel.getProperty("RowName");
    Object rowNameTyped = getMetadataValue("RowNameTyped");
    Object dataDimVal = getMetadataValue("DataPropertyDimension");

    // Mode choice: null, "" or an empty String[] gives None, the exact string "numbered" gives
    // Numbered, and anything else gives Named, such as String[]{"a"} or any other string.
    MJRadioButton header;
    if (rowName == null || "".equals(rowName) || ((rowName instanceof String[]) && ((String[])rowName).length == 0)) {
      header = headerNone;
    } else {
      if ("numbered".equals(rowName)) {
        header = headerNumbered;
      } else {
        header = headerNamed;
      }
    }
    
    // Fill tableModel
    int i = 0;
    String result;
    // Each index i takes RowName[i] when RowName is a String[] long enough, otherwise
    // RowNameTyped[i]. An entry is added, possibly null, while i is below the first element of
    // DataPropertyDimension or a name was found. Example: RowName {"a"}, RowNameTyped
    // {"p","q","r"}, dimension [2, 1] gives [a, q, r], ending at i=3 with no name. With no
    // metadata at all, the first pass finds nothing and adds nothing.
    ArrayList resultList = new ArrayList();
    do {
      result = null;
      if (rowName != null && (rowName instanceof String[]) && ((String[])rowName).length > i) {
        result = ((String[])rowName)[i];
      } else if (rowNameTyped != null && (rowNameTyped instanceof String[]) && ((String[])rowNameTyped).length > i) {
        result = ((String[])rowNameTyped)[i];
      }
      if ((dataDimVal != null && (dataDimVal instanceof double[]) && i < ((double[])dataDimVal)[0]) || result != null) {
        resultList.add(result);
      }
      i++;
    } while ((dataDimVal != null && (dataDimVal instanceof double[]) && i < ((double[])dataDimVal)[0]) || result != null);
    tableModel.setStrings(resultList);

    // Ensure the table has at least one row
    if (tableModel.getRowCount() == 0) {
      tableModel.addString();
    }
    // The mode is selected only after the model is filled. On the event thread, the model listener
    // runs during setStrings and may select Named, and this line then restores the mode derived
    // from RowName. setSelected fires no action event, so switchToNameMode does not run here.
    header.setSelected(true);


    // Give the selected mode button the initial focus
    requestInitialFocus(header);

  }

  /**
   * Stores the RowName property and the RowNameTyped metadata.
   */
  public void commit() {
    // Null cells become "", so the stored array has one string per row. Example: mode Numbered
    // with rows [a, null] stores RowNameTyped {"a",""} and RowName "numbered". RowNameTyped is
    // written in every mode, so typed names survive a switch away from Named.
    int rowNumber = tableModel.getRowCount();
    String[] rowNameTyped = new String[rowNumber];
    for (int index = 0; index < rowNumber; index++) {
      if (tableModel.getValueAt(index, 1) == null) {
        rowNameTyped[index] = "";
      } else {
        rowNameTyped[index] = tableModel.getValueAt(index, 1).toString();
      }
    }
    Object rowName = "";
    if (headerNumbered.isSelected()) {
      rowName = "numbered";
    } else if (headerNamed.isSelected()) {
      rowName = rowNameTyped;
    }
    setMetadataValue("RowNameTyped", rowNameTyped);
    propertyModel.putProperty("RowName", rowName);
  }

  /* Helper Methods */

  private void requestInitialFocus(final MJRadioButton component) {
    // Focus requests must run on the event thread, so off-thread callers queue the request
    // instead.
    if (EventQueue.isDispatchThread()) {
      component.requestFocusInWindow();
    } else {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          component.requestFocusInWindow();
        }
      });
    }
  }

  /**
   * The tooltip is optional: a null tipKey leaves the button without one.
   */
  private MJRadioButton createRadioButton(String textKey, String tipKey) {
    MJRadioButton radio = new MJRadioButton(getResourceString(textKey));
    if (tipKey != null) {
      radio.setToolTipText(getResourceString(tipKey));
    }
    return radio;
  }

  /**
   * Column layout: a 16dlu indent, the name table filled to its preferred size, a 6dlu gap, then
   * the button column, with a growing column absorbing spare width.
   */
  private JPanel buildRowNamePanel() {

    // Overall layout
    FormLayout layout = new FormLayout(
            "16dlu, fill:p, 6dlu, p, 0dlu:g(1.0)",
            "fill:p");

    PanelBuilder rowBuilder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    TableScrollPane rowNameScrollPane = buildRowNameTable();
    rowBuilder.add(rowNameScrollPane, cc.xy(2,1));
    JPanel buttonPanel = buildButtonPanel();
    rowBuilder.add(buttonPanel, cc.xy(4,1));
    return rowBuilder.getPanel();

  }


  /**
   * Order matters here. tableModel must exist before the scroll pane and listeners use it.
   * mainTable and rowHeaderTable must be set before they are customized. Column 0's editor must be
   * set before attachEnterKeyActions, which casts that editor to StringCellEditor.
   */
  private TableScrollPane buildRowNameTable() {

    tableModel = createTableModel();

    // Create table
    TableScrollPane scrollPane = createTableScrollPane(tableModel);

    // Get tables handles
    mainTable = scrollPane.getMainTable();
    rowHeaderTable = scrollPane.getRowHeaderTable();

    // Adjust table preferences
    customizeMainTable();
    setTableHeaderAlignments();
    setChoiceColumnCellEditor();

    // Adjust rowheader renderer
    setRowHeaderColumnRenderer();

    // Attach events
    attachTableModelListener();
    attachEnterKeyActions();
    attachMainTableSelectionListener();
    // Editing keyboard accelerators are attached to the main table and routed back to this panel
    // through the EditableTableSupport methods.
    EditableTableUtils.attachTableAccelerators(mainTable, this);
    return scrollPane;
  }

  /**
   * Two header titles give the model two columns; the row-header table shows one and the main
   * table the other.
   */
  private StringListTableModel createTableModel() {
    List<String> columns = new ArrayList<String>();
    columns.add(EDITOR_RESOURCES.getString("row_names.title0"));
    columns.add(EDITOR_RESOURCES.getString("row_names.title1"));
    return new StringListTableModel(columns);
  }

  private TableScrollPane createTableScrollPane(AbstractMultiTableModel model) {
    TableScrollPane scrollPane = new TableScrollPane(model, false) {

      // Each table the scroll pane creates tracks the viewport width only when the viewport is
      // wider than the table's preferred width. A narrow table stretches to fill the space, and a
      // wider one keeps its width and scrolls horizontally.
      protected JTable createTable(TableModel model, boolean horz) {
        return new CellStyleTable(model) {

          public boolean getScrollableTracksViewportWidth() {
            // Ensure small tables fill available space within scroll pane.
            if ((autoResizeMode != AUTO_RESIZE_OFF) && (getParent() instanceof JViewport)) {
              return getParent().getWidth() > getPreferredSize().width;
            }
            return false;
          }

        };
      }
    };
    // The preferred size is in pixels and sets the initial size of the list area in the form.
    scrollPane.setPreferredSize(new Dimension(280, 200));
    return scrollPane;
  }

  /**
   * Single selection keeps getSelectedRow meaningful for the action methods.
   * terminateEditOnFocusLost ends an in-progress edit when focus leaves the table, so the typed
   * text reaches the model before buttons act on it.
   */
  private void customizeMainTable() {
    // Customize GUI
    mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mainTable.setCellSelectionEnabled(true);
    mainTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }

  /**
   * The casts rely on the default header renderers being JLabel subclasses; headers are centred to
   * match the centred row numbers.
   */
  private void setTableHeaderAlignments() {
    ((JLabel)mainTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
    ((JLabel)rowHeaderTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
  }

  /**
   * Column 0 of the main table is the editable name column; the row-header table is not given this
   * editor.
   */
  private void setChoiceColumnCellEditor() {
    // Set custom cell editors
    StringCellEditor stringCellEditor = new StringCellEditor();
    mainTable.getColumnModel().getColumn(0).setCellEditor(stringCellEditor);
  }

  private void attachTableModelListener() {
    // After any model change, a non-empty list forces the Named mode, and the view scrolls to the
    // selected row. The work runs on the event thread, directly or by queuing.
    tableModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        Runnable guiNotifier = new Runnable() {
          public void run() {
            if (!headerNamed.isSelected()) {
              if (tableModel.hasStrings()) { // Auto-select 'Named' on data update
                headerNamed.setSelected(true);
              }
            }
            scrollSelectedRowToVisible();
          }
        };
        if (EventQueue.isDispatchThread()) {
          guiNotifier.run();
        } else {
          EventQueue.invokeLater(guiNotifier);
        }
      }
    });
  }

  /**
   * Binding Enter to an action name with no registered action means the text field does not
   * consume the key. It then reaches the table's ancestor binding below, which runs
   * TableEnterKeyAction.
   */
  private void attachEnterKeyActions() {
    // Prevent CR insertion in choice text field
    ((StringCellEditor) mainTable.getColumnModel().getColumn(0).getCellEditor()).getTextField().getInputMap().put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
    // Action when hitting 'Enter' in focus table
    TableEnterKeyAction enterKeyAction = new TableEnterKeyAction(mainTable, this);
    mainTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "my-action-key");
    mainTable.getActionMap().put("my-action-key", enterKeyAction);
  }

  /**
   * Events marked as still adjusting are skipped, so button states update once per finished
   * selection change.
   */
  private void attachMainTableSelectionListener() {
    // Add listener on selection change
    mainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          processSelectionChange();
        }
      }
    });
  }

  /**
   * Row numbers are centred and painted with the table header's UI colours and border so the
   * row-header column looks like a header; 40 is its preferred width in pixels.
   */
  private void setRowHeaderColumnRenderer() {
    TableColumn rowHeaderColumn = rowHeaderTable.getColumnModel().getColumn(0);
    rowHeaderColumn.setPreferredWidth(40);
    /* Refine row header renderer:
    *  - use table header UI settings
    */
    NumberCellRenderer numberRenderer = new NumberCellRenderer();
    numberRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    numberRenderer.setBackground(UIManager.getColor("TableHeader.background"));
    numberRenderer.setForeground(UIManager.getColor("TableHeader.foreground"));
    numberRenderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    rowHeaderColumn.setCellRenderer(numberRenderer);
  }


  private JPanel buildButtonPanel() {
    // Create buttons
    buttonInsert = createButton("buttons.insert", "buttons.tip_insert",
            MiscellaneousIcon.ADD.getIcon());
    buttonInsert.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        addEntry();
      }
    });
    buttonCopy = createButton("buttons.copy", "buttons.tip_copy",
            CommonIcon.COPY.getIcon());
    buttonCopy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        copyEntry();
      }
    });
    buttonDelete = createButton("buttons.delete", "buttons.tip_delete",
            MiscellaneousIcon.SUBTRACT.getIcon());
    buttonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        removeEntry();
      }
    });
    buttonMoveUp = createButton("buttons.move_up", "buttons.tip_move_up",
            CommonIcon.UP.getIcon());
    buttonMoveUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        moveEntryUp();
      }
    });
    buttonMoveDown = createButton("buttons.move_down", "buttons.tip_move_down",
            CommonIcon.DOWN.getIcon());
    buttonMoveDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        moveEntryDown();
      }
    });

    // Overall layout
    FormLayout layout = new FormLayout(
            "fill:p",
            "p, p, p, p, p, p, p, p, p");

    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    // Gaps come from the current layout style in pixels. The related gap separates insert, copy
    // and delete, and the separate move-up and move-down pair, while the larger unrelated gap
    // divides the two groups.
    int verticalUnrelated = LayoutStyle.getCurrent().
            getUnrelatedComponentsPadY().
            getPixelSize(builder.getPanel());
    int verticalRelated = LayoutStyle.getCurrent().
            getRelatedComponentsPadY().
            getPixelSize(builder.getPanel());

    builder.add(buttonInsert, cc.xy(1, 1));
    builder.add(Box.createVerticalStrut(verticalRelated), cc.xy(1, 2));
    builder.add(buttonCopy, cc.xy(1, 3));
    builder.add(Box.createVerticalStrut(verticalRelated), cc.xy(1, 4));
    builder.add(buttonDelete, cc.xy(1, 5));
    builder.add(Box.createVerticalStrut(verticalUnrelated), cc.xy(1, 6));
    builder.add(buttonMoveUp, cc.xy(1, 7));
    builder.add(Box.createVerticalStrut(verticalRelated), cc.xy(1, 8));
    builder.add(buttonMoveDown, cc.xy(1, 9));
    return builder.getPanel();

  }

  private MJButton createButton(String textKey, String tipKey, Icon icon) {
    MJButton button = new MJButton();
    if (textKey != null) {
      button.setText(EDITOR_RESOURCES.getString(textKey));
    }
    if (tipKey != null) {
      button.setToolTipText(EDITOR_RESOURCES.getString(tipKey));
    }
    // Icons are skipped on Mac. Elsewhere the side margins become twice the top margin; for
    // example a top margin of 2 gives left and right margins of 4.
    if (!PlatformInfo.isMacintosh() && icon != null) {
      button.setIcon(icon);
      Insets emptyMargin = button.getMargin();
      emptyMargin.left = (int) (emptyMargin.top * 2);
      emptyMargin.right = (int) (emptyMargin.top * 2);
      button.setMargin(emptyMargin);
      button.setHorizontalAlignment(SwingConstants.LEADING);
    }
    return button;
  }

  /**
   * A name counts as present if it is non-null and non-empty. Example: ["", "b", ""] selects the
   * last row (2), while [null, ""] selects row 0. The rowIndex guard skips selection on an empty
   * table, but focus is still requested.
   */
  private void switchToNameMode() {
    boolean containsLetter = false;
    for (String text : tableModel.getStrings()) {
      if (text != null && text.length() > 0) {
        containsLetter = true;
        break;
      }
    }

    // Select the last row if any name is set, otherwise the first row
    int rowIndex = tableModel.getRowCount() - 1;
    if (rowIndex >= 0) {
      int newRow = containsLetter ? rowIndex : 0;
      mainTable.setRowSelectionInterval(newRow, newRow);
      mainTable.setColumnSelectionInterval(0, 0);
    }
    mainTable.requestFocusInWindow();
  }


  // Actions Methods

  /**
   * Adds a new entry to the table.
   */
  public void addEntry() {

    // Determine index of current selected row.
    int anchor = mainTable.getSelectedRow();
    // With no selection the new row goes after the last one. Example: 3 rows and nothing selected
    // gives anchor 2, so the insert is at index 3; selecting row 0 inserts at 1; an empty table
    // inserts at 0.
    if (anchor == -1) {
      anchor = mainTable.getRowCount() - 1;
    }

    // Insert new string at row after the anchor row.
    anchor += 1;
    tableModel.addString(anchor);

    // Set focus in newly added row.
    mainTable.getSelectionModel().setSelectionInterval(anchor, anchor);
    mainTable.requestFocusInWindow();
  }

  /**
   * Copies an existing entry in the tableModel.
   */
  public void copyEntry() {
    // The selection moves to the row just below the source, where the copy is expected; without a
    // selection nothing happens.
    int anchor = mainTable.getSelectedRow();
    if (anchor != - 1) {
      tableModel.copyString(anchor);
      mainTable.getSelectionModel().setSelectionInterval(anchor + 1, anchor + 1);
      mainTable.requestFocusInWindow();
    }
  }

  /**
   * Removes an existing entry from the tableModel.
   */
  public void removeEntry() {
    // After removal the selection stays at the same index, clamped to the new last row. Example:
    // deleting row 2 of 3 leaves maxValue 1, so row 1 is selected. If the table becomes empty, no
    // selection is set.
    int anchor = mainTable.getSelectedRow();
    if (anchor != - 1) {
      tableModel.removeString(anchor);
      int maxValue = mainTable.getRowCount() - 1;
      if (maxValue >= 0) {
        // Adjust anchor in case that the anchor was the last row
        anchor = anchor > maxValue ? maxValue : anchor;
        mainTable.getSelectionModel().setSelectionInterval(anchor, anchor);
        mainTable.requestFocusInWindow();
      }
    }
  }

  /**
   * Move entry up one position.
   */
  public void moveEntryUp() {
    // Focus is read before the move and handed back to the button if it had it, so repeated
    // presses keep working; row 0 cannot move up.
    boolean buttonFocus = buttonMoveUp.hasFocus();
    int anchor = mainTable.getSelectedRow();
    if (anchor > 0) {
      tableModel.moveStringUp(anchor);
      mainTable.getSelectionModel().setSelectionInterval(anchor - 1, anchor - 1);
      if (buttonFocus) {
        buttonMoveUp.requestFocusInWindow();
      }
    }
  }

  /**
   * Move entry down one position.
   */
  public void moveEntryDown() {
    boolean buttonFocus = buttonMoveDown.hasFocus();
    int anchor = mainTable.getSelectedRow();
    int maxValue = mainTable.getRowCount() - 1;
    // The last row (maxValue) cannot move down, and -1 means no selection, so both cases are
    // ignored.
    if (anchor >= 0 && anchor < maxValue) {
      tableModel.moveStringDown(anchor);
      mainTable.getSelectionModel().setSelectionInterval(anchor + 1, anchor + 1);
      if (buttonFocus) {
        buttonMoveDown.requestFocusInWindow();
      }
    }
  }


  // === Internal MVC methods === //

  /**
   * Scrolls the Table view so the selected row is visible.
   */
  private void scrollSelectedRowToVisible() {
    // Called from the model listener, so a newly inserted, copied or moved row is scrolled into
    // view.
    int selectedRow = mainTable.getSelectedRow();
    Rectangle rectangle = mainTable.getCellRect(selectedRow, 0, true);
    mainTable.scrollRectToVisible(rectangle);
  }

  /**
   * Updates the enabled state of button components.
   */
  private void processSelectionChange() {
    // Copy and delete need a selected row, move up needs one above it, and move down needs one
    // below. Example: with 3 rows and row 2 selected, only move down is disabled.
    int selectedRow = mainTable.getSelectedRow();
    int maxValue = mainTable.getRowCount() - 1;

    // Enabled state
    buttonInsert.setSelected(true);
    buttonCopy.setEnabled(selectedRow >= 0);
    buttonDelete.setEnabled(selectedRow >= 0);
    buttonMoveUp.setEnabled(selectedRow > 0);
    buttonMoveDown.setEnabled((selectedRow >= 0) && (selectedRow < maxValue));
  }

}
