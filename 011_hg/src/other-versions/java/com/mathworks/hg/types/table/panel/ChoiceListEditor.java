package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.util.LayoutStyle;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.NumberCellRenderer;
import com.jidesoft.grid.StringCellEditor;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TextFieldCellEditor;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.binding.KeyStrokeUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Implementation of a GUI editor used for editing cell values in a table's <code>ChoiceList</code>
 * property for settings dialogs. The <code>showChoiceListEditorAsDialog()</code> method is provided
 * to facilitate application of this editor in the settings dialog.
 */
@SuppressWarnings("serial")
public class ChoiceListEditor extends MJPanel implements EditableTableSupport
{
    public static final ResourceBundle EDITOR_RESOURCES = ResourceBundle.getBundle("com.mathworks.hg.types.table.resources.RES_TableEditor");

    private List<String> fOriginalChoices;
    private boolean fDidSave = false;
    private JTable fMainTable;
    private JTable fRowHeaderTable;
    private StringListTableModel fTableModel;
    private MJButton fButtonInsert;
    private MJButton fButtonCopy;
    private MJButton fButtonDelete;
    private MJButton fButtonMoveUp;
    private MJButton fButtonMoveDown;

    

    /**
     * Utility method that fires up a Dialog for editing the string list stored in the data source.
     */
    public static List<String> showChoiceListEditorAsDialog(final Window parent, List<String> dataSource, final boolean autoDestroy)
    {
        // Setup the parent if used by entire application.
        final MJDialog dlg;
        if (parent == null)
        {
            dlg = new MJDialog();
            dlg.setModal(autoDestroy);
        }
        else if (parent instanceof Frame)
        {
            dlg = new MJDialog(((Frame) parent), autoDestroy);
        }
        else
        {
            // Any non-Frame parent is cast to Dialog, so a parent window that is neither a Frame
            // nor a Dialog throws ClassCastException here.
            dlg = new MJDialog(((Dialog) parent), autoDestroy);
        }

        // Create local copy so that unsaved changes can be cancelled
        final List<String> originalList = new LinkedList<String>();
        if (dataSource != null) originalList.addAll(dataSource);

        final ChoiceListEditor panel = new ChoiceListEditor(dataSource);
        panel.setBorder(Borders.DIALOG_BORDER);
        dlg.setContentPane(panel);

        dlg.setTitle(EDITOR_RESOURCES.getString("choicelist.title"));
        // Closing is routed through attachWindowListener so that unsaved edits can veto it.
        dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dlg.setFocusTarget(panel.getFocusTarget());
        attachWindowListener(dlg, panel);
        dlg.pack();
        dlg.setResizable(true);
        dlg.setCloseOnEscapeEnabled(true);
        dlg.setLocationRelativeTo(parent);

        // For a modal dialog (parent given with autoDestroy true, or no parent with autoDestroy
        // true) this blocks until the window is hidden, so the saved-or-original choice below sees
        // the final state. If the dialog is not modal, this returns at once and the original list
        // is returned.
        dlg.show();

        // Return the original list if cancel is clicked.
        List<String> v;
        // fDidSave is set only by OK or the save shortcut; any other close, including Escape or
        // the window close box, returns the untouched copy.
        if (panel.isListUpdated())
          v = panel.getUpdatedList();
        else
          v = originalList;
        
        // A modal dialog is disposed here rather than by its close operation, because
        // DO_NOTHING_ON_CLOSE leaves closing to the window listener, which only hides it.
        if (autoDestroy)
            dlg.dispose();

        return v;
    }

    /**
     * Attach window listener to the table parent dialog.
     */
    private static void attachWindowListener(final Window dlg, final ChoiceListEditor panel)
    {
        dlg.addWindowListener(new WindowAdapter()
                              {
                                  public void windowClosing(WindowEvent e)
                                  {
                                    // Cancel window closing operation if user does not discard changes
                                    if (!panel.discardUnsavedChanges())
                                      return;
                                    dlg.setVisible(false);
                                    super.windowClosing(e);
                                  }
                              }
        );
    }

    /**
     * Creates an editor for the given list of choices.
     *
     * @param choices the initial choices; <code>null</code> is treated as an empty list
     */
    public ChoiceListEditor(List<String> choices)
    {
        // The list is copied, so later changes to the caller's list do not reach the editor.
        if (choices != null)
        {
            fOriginalChoices = new ArrayList<String>(choices);
        }
        else
        {
            fOriginalChoices = new ArrayList<String>();
        }
        buildPanel();
        initializePanel();
    }

    /**
     * Returns a list containing the updated set of strings.
     *
     * @return List portion of the editable table
     */
    public List<String> getUpdatedList()
    {
        // Extract the string list from the table model, but avoid having an empty string as the last entry.
        final int rowCount = fTableModel.getRowCount();
        final List<String> newList = new ArrayList<String>();
        final List<String> tableStrings = fTableModel.getStrings();
        final List<String> entries = new ArrayList<String>();        
        entries.addAll(tableStrings);
        // Only the last row is checked: an empty string in any other position stays in the result,
        // and only one trailing empty entry is removed.
        if (rowCount > 0 && "".equals(entries.get(rowCount - 1)))
          entries.remove(rowCount - 1);
        newList.addAll(entries);

        return newList;
    }

    /**
     * Returns whether the string list has been updated.
     *
     * @return true if the Save button was clicked; false otherwise.
     */
    public boolean isListUpdated()
    {
        return fDidSave;
    }


    /**
     * Returns the component that would like to receive focus.
     *
     * @return the component in the panel that would like to receive focus.
     */
    public Component getFocusTarget()
    {
        return fMainTable;
    }

    /**
     * Prompts the user if s/he wants to discard any unsaved changes.
     *
     * @return <code>true</code> if the changes should be discarded, otherwise <code>false</code>
     */
    public boolean discardUnsavedChanges()
    {
      boolean retVal = true;

      // Enable "dirty_msg" prompt only when choices exist
      final Window owner = SwingUtilities.getWindowAncestor(this);
      // The prompt appears only when there were original choices, so edits to an initially empty
      // list are discarded on cancel without asking. A save in progress (fDidSave) never prompts.
      if (!fDidSave && fTableModel.isDirty() && fOriginalChoices != null && !fOriginalChoices.isEmpty() )
        retVal = (MJOptionPane.showConfirmDialog(owner, EDITOR_RESOURCES.getString("choicelist.dirty_msg"), EDITOR_RESOURCES.getString("choicelist.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
      
      return retVal;
    }

    /*------------------------------------------------//
    //  Private implementation methods                //
    //------------------------------------------------*/

    /**
     * Implements functionality for the editor that should be performed after the panel is visible.
     */
    private void initializePanel()
    {
        // Deferred so the first cell is selected and focused only after the dialog has been packed
        // and shown; on an empty model this still works because createTableModel always adds one
        // row.
        EventQueue.invokeLater(new Runnable()
                               {
                                   public void run()
                                   {
                                       requestFocusInCell(0, 0);
                                   }
                               }
        );
    }

    /**
     * Builds the GUI components for the editor.
     */
    private void buildPanel()
    {
        // The three columns are the table, a gap and the button column. The five rows are info,
        // gap, table, gap and the OK/Cancel bar, which spans all three columns.
        final FormLayout layout = new FormLayout("fill:p:g(1.0), 6dlu, p", "p, 4dlu, fill:p:g(1.0), 6dlu, p");

        final PanelBuilder builder = new PanelBuilder(layout, this);
        final CellConstraints cc = new CellConstraints();
        builder.add(buildInfoPanel(), cc.xy(1, 1));
        builder.add(buildChoicesTable(), cc.xy(1, 3));
        builder.add(buildTableButtonPanel(), cc.xy(3, 3));
        builder.add(buildButtonBar(), cc.xyw(1, 5, 3));
        builder.setBorder(Borders.DIALOG_BORDER);
    }

    /**
     * Builds the small information panel at the top of the dialog.
     */
    private static JPanel buildInfoPanel()
    {
        final MJLabel label = new MJLabel(EDITOR_RESOURCES.getString("choicelist.info"));
        final FormLayout layout = new FormLayout("p:g(1.0)", "p");
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        builder.add(label, cc.xy(1, 1));
        return builder.getPanel();
    }

    /**
     * Builds a panel that contains a table for editing strings. A separate table is created for row headers.
     */
    private TableScrollPane buildChoicesTable()
    {
        fTableModel = createTableModel();
        final TableScrollPane scrollPane = createTableScrollPane(fTableModel);
        fMainTable = scrollPane.getMainTable();
        fRowHeaderTable = scrollPane.getRowHeaderTable();

        // The calls below read fMainTable and fRowHeaderTable, so they must come after both fields
        // are assigned.
        customizeMainTable();
        setTableHeaderAlignments();
        setChoiceColumnCellEditor();
        setRowHeaderColumnRenderer();
        attachTableModelListener();
        attachEnterKeyActions();
        attachMainTableSelectionListener();
        EditableTableUtils.attachTableAccelerators(fMainTable, this);
        attachSaveAccelerator();

        return scrollPane;
    }

    /**
     * Creates a table model.
     */
    private StringListTableModel createTableModel()
    {
        final List<String> headers = new ArrayList<String>();
        headers.add(EDITOR_RESOURCES.getString("choicelist.title0"));
        headers.add(EDITOR_RESOURCES.getString("choicelist.title1"));
        final StringListTableModel model = new StringListTableModel(headers, fOriginalChoices);

        // When list is empty, add an entry that is put in edit mode.
        if (fOriginalChoices.isEmpty())
        {
            model.addString();
        }

        return model;
    }

    /**
     * Creates a <code>TableScrollPane</code> for the given model.
     */
    private static TableScrollPane createTableScrollPane(final AbstractMultiTableModel model)
    {
        final TableScrollPane scrollPane = new TableScrollPane(model, false)
                {
                    protected JTable createTable(TableModel model, boolean rowHeader)
                    {
                        // Both the main and row header tables become CellStyleTable, so they share
                        // the same rendering behavior.
                        return new CellStyleTable(model);
                    }
                };
        // This preferred size is what pack() uses as the table area's starting size.
        scrollPane.setPreferredSize(new Dimension(280, 220));
        return scrollPane;
    }

    /**
     * Customizes the main table in the editor.
     */
    private void customizeMainTable()
    {
        fMainTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        fMainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fMainTable.setCellSelectionEnabled(true);
        // Ends an edit when focus leaves the table, so clicking a side button acts on committed
        // text.
        fMainTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /**
     * Sets header alignments for the main and row header tables.
     */
    private void setTableHeaderAlignments()
    {
        // Center all the column headers in this table.
        ((JLabel) fMainTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
        ((JLabel) fRowHeaderTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Sets the <code>StringCellEditor</code> for the "Choice" column.
     */
    private void setChoiceColumnCellEditor()
    {
        final StringCellEditor editor = new StringCellEditor();
        final TableColumn column = fMainTable.getColumnModel().getColumn(0);
        column.setCellEditor(editor);
    }

    /**
     * Attaches a table model listener. When change is detected, scroll the selected row to visible.
     */
    private void attachTableModelListener()
    {
        // Scrolling runs on a later event-queue turn, so the selection change that usually follows
        // a model edit (as in addEntry or copyEntry) has already been applied when the row is
        // scrolled into view.
        fTableModel.addTableModelListener(new TableModelListener()
                                          {
                                              public void tableChanged(final TableModelEvent e)
                                              {
                                                  EventQueue.invokeLater(new Runnable()
                                                                         {
                                                                             public void run()
                                                                             {
                                                                                 scrollSelectedRowToVisible();
                                                                             }
                                                                         }
                                                  );
                                              }
                                          }
        );
    }

    /**
     * Attaches an action for handling the "Enter" key.
     */
    private void attachEnterKeyActions()
    {
       // The cast relies on the StringCellEditor installed in setChoiceColumnCellEditor, so that
       // method must run first in buildChoicesTable.
       final TextFieldCellEditor cellEditor = (TextFieldCellEditor)fMainTable.getColumnModel().getColumn(0).getCellEditor();
        // Enter is disabled in the cell's text field so the key reaches the table-level binding
        // below rather than being consumed by the editor.
        cellEditor.getTextField().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        final TableEnterKeyAction enterAction = new TableEnterKeyAction(fMainTable, this);
        fMainTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "my-action-key");
        fMainTable.getActionMap().put("my-action-key", enterAction);
    }

    /**
     * Attaches a <code>ListSelectionListener</code> to the main table.
     */
    private void attachMainTableSelectionListener()
    {
        fMainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
                                                                {
                                                                    public void valueChanged(ListSelectionEvent e)
                                                                    {
                                                                        if (!e.getValueIsAdjusting())
                                                                        {
                                                                            processSelectionChange();
                                                                        }
                                                                    }
                                                                }
        );
    }

    /**
     * Attaches an action for saving to the main table. Any cell edit in progress is stopped before the window is closed.
     */
    private void attachSaveAccelerator()
    {
        fMainTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyStrokeUtils.MENU_SHORTCUT_KEY_MASK),
                                                                       "SaveList");
        fMainTable.getActionMap().put("SaveList", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A pending cell edit is committed first, otherwise text still being typed into
                // the cell would be lost from getUpdatedList.
                if (fMainTable.isEditing())
                {
                    fMainTable.getCellEditor().stopCellEditing();
                }
                // The flag must be set before the closing event is dispatched: the dirty prompt
                // and the returned list both read it.
                fDidSave = true;
                sendWindowClosingEvent(fMainTable);
            }

        }
        );
    }

    /**
     * Sets the custom renderer for row header.
     */
    private void setRowHeaderColumnRenderer()
    {
        final TableColumn col = fRowHeaderTable.getColumnModel().getColumn(0);
        // Wide enough to show row numbers; the renderer takes its colors and border from the table
        // header so the column looks like a header.
        col.setPreferredWidth(40);
        final NumberCellRenderer numberCellRenderer = new NumberCellRenderer();
        numberCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        numberCellRenderer.setBackground(UIManager.getColor("TableHeader.background"));
        numberCellRenderer.setForeground(UIManager.getColor("TableHeader.foreground"));
        numberCellRenderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        col.setCellRenderer(numberCellRenderer);
    }

    /**
     * Build panel for buttons associated with the table.
     */
    private JPanel buildTableButtonPanel()
    {
        // Create buttons and their respective event handlers for table buttons.
        fButtonInsert = createButton("buttons.insert", "buttons.tip_insert");
        fButtonInsert
                .addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(final ActionEvent e)
                            {
                                addEntry();
                            }
                        }
                );

        fButtonCopy = createButton("buttons.copy", "buttons.tip_copy");
        fButtonCopy
                .addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(final ActionEvent e)
                            {
                                copyEntry();
                            }
                        }
                );

        fButtonDelete = createButton("buttons.delete", "buttons.tip_delete");
        fButtonDelete
                .addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(final ActionEvent e)
                            {
                                removeEntry();
                            }
                        }
                );

        fButtonMoveUp = createButton("buttons.move_up", "buttons.tip_move_up");
        fButtonMoveUp
                .addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(final ActionEvent e)
                            {
                                moveEntryUp();
                            }
                        }
                );

        fButtonMoveDown = createButton("buttons.move_down", "buttons.tip_move_down");
        fButtonMoveDown
                .addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(final ActionEvent e)
                            {
                                moveEntryDown();
                            }
                        }
                );


        final FormLayout layout = new FormLayout("fill:p", "p, p, p, p, p, p, p, p, p");
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        // The gaps come from the current LayoutStyle and are converted to pixels for this panel.
        // The larger unrelated gap separates the Insert/Copy/Delete group from the Move buttons.
        final int unrelatedPadY = LayoutStyle.getCurrent().getUnrelatedComponentsPadY().getPixelSize(builder.getPanel());
        final int relatedPadY = LayoutStyle.getCurrent().getRelatedComponentsPadY().getPixelSize(builder.getPanel());
        builder.add(fButtonInsert, cc.xy(1, 1));
        builder.add(Box.createVerticalStrut(relatedPadY), cc.xy(1, 2));
        builder.add(fButtonCopy, cc.xy(1, 3));
        builder.add(Box.createVerticalStrut(relatedPadY), cc.xy(1, 4));
        builder.add(fButtonDelete, cc.xy(1, 5));
        builder.add(Box.createVerticalStrut(unrelatedPadY), cc.xy(1, 6));
        builder.add(fButtonMoveUp, cc.xy(1, 7));
        builder.add(Box.createVerticalStrut(relatedPadY), cc.xy(1, 8));
        builder.add(fButtonMoveDown, cc.xy(1, 9));

        return builder.getPanel();
    }

    /**
     * Creates an instance of <code>MJButton</code> for use in the table button panel.
     *
     * @param textKey the text key that accesses the resource bundle for button text
     * @param tipKey  the tip key that accesses the resource bundle for button tool tip text
     * @return an instance of <code>MJButton</code>
     */
    private static MJButton createButton(final String textKey, final String tipKey)
    {
        final MJButton button = new MJButton();
        if (textKey != null)
        {
            button.setText(EDITOR_RESOURCES.getString(textKey));
        }
        if (tipKey != null)
        {
            button.setToolTipText(EDITOR_RESOURCES.getString(tipKey));
        }
        return button;
    }

    /**
     * Build panel for buttons: OK and Cancel.
     */
    private JPanel buildButtonBar()
    {
        final ActionListener closeListener = new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // OK and Cancel share this listener and are told apart by their button text, so
                // the two resource strings must stay different.
                fDidSave = ((AbstractButton) e.getSource()).getText().equals(EDITOR_RESOURCES.getString("choicelist.ok"));
                // Saving and cancelling both close through the same WINDOW_CLOSING path as the
                // window's close box, so the discard check in attachWindowListener also runs for
                // them.
                sendWindowClosingEvent((JComponent) e.getSource());
            }
        };

        final MJButton okButton = createButtonBarButton("choicelist.ok", "choicelist.tip_ok", closeListener);
        final MJButton cancelButton = createButtonBarButton("choicelist.cancel", "choicelist.tip_cancel", closeListener);
        return ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
    }

    private static MJButton createButtonBarButton(final String textKey, final String tipKey, final ActionListener listener)
    {
        final MJButton button = new MJButton(EDITOR_RESOURCES.getString(textKey));
        button.setToolTipText(EDITOR_RESOURCES.getString(tipKey));
        button.addActionListener(listener);
        return button;
    }

    /**
     * Closes the window.
     */
    private static void sendWindowClosingEvent(final JComponent jc)
    {
        final Window w = ((Window) jc.getTopLevelAncestor());
        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Requests the keyboard focus for the table cell at the specified row and column in the editable table.
     *
     * @param row    the row containing the editable cell
     * @param column the cell's column position
     */
    private void requestFocusInCell(final int row, final int column)
    {
        fMainTable.setRowSelectionInterval(row, row);
        fMainTable.setColumnSelectionInterval(column, column);
        fMainTable.requestFocusInWindow();
    }

    /*------------------------------------------------//
    //  EditableTableSupport Implementation           //
    //------------------------------------------------*/

    /**
     * Adds an entry into the list and make the row visible.
     */
    public void addEntry()
    {
        int row = fMainTable.getSelectedRow();
        // With nothing selected, row becomes the last index, so the new entry goes after the last
        // row; on an empty table this is -1 + 1 = 0.
        if (row == -1) row = fMainTable.getRowCount() - 1;

        final int insertedRow = row + 1;
        fTableModel.addString(insertedRow);
        fMainTable.getSelectionModel().setSelectionInterval(insertedRow, insertedRow);
        fMainTable.requestFocusInWindow();
    }

    /**
     * Copies the string from the current row and inserts it below the current row.
     */
    public void copyEntry()
    {
        final int row = fMainTable.getSelectedRow();
        if (row != -1)
        {
            fTableModel.copyString(row);
            // The copy sits directly below the source row, so selection moves to row + 1.
            fMainTable.getSelectionModel().setSelectionInterval(row + 1, row + 1);
            fMainTable.requestFocusInWindow();
        }
    }

    /**
     * Removes the currently selected entry from the table.
     */
    public void removeEntry()
    {
        final int row = fMainTable.getSelectedRow();
        if (row != -1)
        {
            fTableModel.removeString(row);

            // If the last row was deleted, move selection up one row
            // NOTE: when last row is deleted, the last row no longer exists
            //   So use 1 less than table's current row count
            final int lastRow = fMainTable.getRowCount() - 1;
            if (lastRow >= 0)
            {
                final int selectionRow = (row > lastRow) ? lastRow : row;
                fMainTable.getSelectionModel().setSelectionInterval(selectionRow, selectionRow);
                fMainTable.requestFocusInWindow();
            }
        }
    }

    /**
     * Moves the selected row up by one, unless it is already the first row.
     */
    public void moveEntryUp()
    {
        // Focus is read before the move because the selection change may shift it; it is restored
        // only if the button already had it, so repeated presses keep working.
        final boolean uptextButtonHasFocus = fButtonMoveUp.hasFocus();
        final int row = fMainTable.getSelectedRow();
        if (row <= 0) return;
        fTableModel.moveStringUp(row);
        fMainTable.getSelectionModel().setSelectionInterval(row - 1, row - 1);
        if (uptextButtonHasFocus) fButtonMoveUp.requestFocusInWindow();
    }

    /**
     * Moves the selected row down by one, unless it is already the last row.
     */
    public void moveEntryDown()
    {
        final boolean downButtonHasFocus = fButtonMoveDown.hasFocus();
        final int row = fMainTable.getSelectedRow();
        final int lastRowIndex = fMainTable.getRowCount() - 1;

        // For 4 rows, lastRowIndex is 3, so only rows 0 through 2 can move down.
        if (row < 0 || row >= lastRowIndex) return;
        fTableModel.moveStringDown(row);
        fMainTable.getSelectionModel().setSelectionInterval(row + 1, row + 1);
        if (downButtonHasFocus) fButtonMoveDown.requestFocusInWindow();
    }

    /**
     * Scrolls the selected row to visible.
     */
    private void scrollSelectedRowToVisible()
    {
        final int row = fMainTable.getSelectedRow();
        // With no selection, row is -1 and getCellRect returns an empty rectangle, so this scroll
        // has no visible effect.
        final Rectangle cellRect = fMainTable.getCellRect(row, 0, true);
        fMainTable.scrollRectToVisible(cellRect);
    }

    /**
     * Updates the enabled state of the table buttons for the current selection.
     */
    private void processSelectionChange()
    {
        final int row = fMainTable.getSelectedRow();
        final int lastRowIndex = fMainTable.getRowCount() - 1;

        // The Insert button is always available, so it is marked selected rather than enabled or
        // disabled.
        fButtonInsert.setSelected(true);
        fButtonCopy.setEnabled(row >= 0);
        fButtonDelete.setEnabled(row >= 0);
        fButtonMoveUp.setEnabled(row > 0);
        // The enabled states here follow the same bounds that moveEntryUp and moveEntryDown check.
        fButtonMoveDown.setEnabled(row >= 0 && row < lastRowIndex);
    }
}
