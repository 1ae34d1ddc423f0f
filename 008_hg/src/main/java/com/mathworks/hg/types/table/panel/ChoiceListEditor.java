/*
 * Provides a panel, optionally shown in a dialog, for editing an ordered list of strings in a JIDE
 * table with insert, copy, delete and move buttons plus OK and Cancel.
 * showChoiceListEditorAsDialog builds the dialog, waits for it to close when it is modal, and
 * returns either the edited list or a copy of the input. The constructor copies the choices and
 * builds the table on a StringListTableModel, then wires buttons, keys and listeners; each edit
 * goes through the model and then reselects a row. Every close path dispatches WINDOW_CLOSING, and
 * its listener checks fDidSave and the model's dirty flag before hiding the window.
 */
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
import com.mathworks.util.ResolutionUtils;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * An editor for managing a set of strings.
 * The user may add, copy, delete, and reorder the
 * strings.
 */
public class ChoiceListEditor extends MJPanel implements EditableTableSupport {

    /**
     * Loaded once when the class initialises; getString throws MissingResourceException for any
     * key absent from the bundle, so every key used below must exist there.
     */
    public static final ResourceBundle EDITOR_RESOURCES = ResourceBundle.getBundle("com.mathworks.hg.types.table.resources.RES_TableEditor");
    /**
     * Private copy of the constructor argument, never null. It seeds the table model, and
     * discardUnsavedChanges uses it to decide whether to ask before discarding edits.
     */
    private List<String> fOriginalChoices;
    /**
     * Set to true by OK and by the save accelerator, and to false by Cancel. It is read after
     * closing to choose between the edited list and the input list.
     */
    private boolean fDidSave = false;

    // UI components
    private JTable fMainTable;
    private JTable fRowHeaderTable;
    private StringListTableModel fTableModel;
    private MJButton fButtonInsert;
    private MJButton fButtonCopy;
    private MJButton fButtonDelete;
    private MJButton fButtonMoveUp;
    private MJButton fButtonMoveDown;

    /**
     * For a null owner the no-argument dialog is made and modality is set afterwards. Any non-null
     * owner that is not a Frame is cast to Dialog.
     */
    public static List<String> showChoiceListEditorAsDialog(Window owner,
                                                            List<String> choices,
                                                            boolean isModal) {
        MJDialog dialog;
        if (owner == null) {
            dialog = new MJDialog();
            dialog.setModal(isModal);
        }
        else if (owner instanceof Frame) {
            dialog = new MJDialog((Frame) owner, isModal);
        }
        else {
            dialog = new MJDialog((Dialog) owner, isModal);
        }

        // Keep track of incoming list in case editing is cancelled.
        List<String> inputList = new LinkedList<String>();
        if (choices != null) {
            inputList.addAll(choices);
        }
        ChoiceListEditor cle = new ChoiceListEditor(choices);

        cle.setBorder(Borders.DIALOG_BORDER);
        dialog.setContentPane(cle);
        dialog.setTitle(EDITOR_RESOURCES.getString("choicelist.title"));
        // The window listener, not the dialog, decides whether to hide, so a declined discard
        // prompt keeps the editor open.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setFocusTarget(cle.getFocusTarget());
        attachWindowListener(dialog, cle);
        dialog.pack();
        dialog.setResizable(true);
        dialog.setCloseOnEscapeEnabled(true);

        dialog.setLocationRelativeTo(owner);
        // When modal, show() blocks until the listener hides the window, so the lines below read
        // the final state. When not modal it returns at once, before the user has acted, so
        // fDidSave is still false.
        dialog.show();

        List<String> editorList;
        if (cle.isListUpdated()) {
            editorList = cle.getUpdatedList();
        } else {
            // discarding unsaved changes
            editorList = inputList;
        }
        // Only the modal dialog is disposed here, since by now it has been hidden; a non-modal one
        // is still on screen.
        if (isModal) {
            dialog.dispose();
        }
        return editorList;
    }

    private static void attachWindowListener(final Window w, final ChoiceListEditor cle) {
        w.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Returning early leaves the window visible; hiding it is what lets a blocked
                // modal show() return.
                if (!cle.discardUnsavedChanges()) {
                    return;
                }
                w.setVisible(false);
                super.windowClosing(e);
            }
        });
    }

    public ChoiceListEditor(List<String> choices) {
        // A null argument is treated like an empty list.
        if (choices != null) {
            fOriginalChoices = new ArrayList<String>(choices);
        } else {
            fOriginalChoices = new ArrayList<String>();
        }
        // buildPanel must run before initializePanel, because the deferred cell selection uses
        // fMainTable, which is created while the panel is built.
        buildPanel();
        initializePanel();
    }

    /**
     * Trims one trailing empty string, such as the row added for an empty list. For example
     * ["a","b",""] gives ["a","b"], while ["a","",""] gives ["a",""], because only the last entry
     * is checked.
     */
    public List<String> getUpdatedList() {
        int count = fTableModel.getRowCount();
        List<String> items = new ArrayList<String>();
        items.addAll(fTableModel.getStrings());

        // discard last entry, if empty
        if (count > 0 && "".equals(items.get(count-1))) {
           items.remove(count-1);
        }
        return items;
    }

    public boolean isListUpdated() {
        return fDidSave;
    }

    public Component getFocusTarget() {
        return fMainTable;
    }

    /**
     * Asks only when nothing was saved, the model reports changes and the original list was
     * non-empty. An edited list that started empty is therefore discarded without a prompt.
     * Returns true when closing may go ahead.
     */
    public boolean discardUnsavedChanges() {
        boolean ok = true;
        Window w = SwingUtilities.getWindowAncestor(this);
        if (!fDidSave && fTableModel.isDirty() &&
            fOriginalChoices != null && !fOriginalChoices.isEmpty()) {
            int result = MJOptionPane.showConfirmDialog(w,
                            EDITOR_RESOURCES.getString("choicelist.dirty_msg"),
                            EDITOR_RESOURCES.getString("choicelist.title"),
                            MJOptionPane.YES_NO_OPTION);
            ok = (result == MJOptionPane.YES_OPTION);
        }
        return ok;
    }

    // Swing layout -------------------------------------------------------------

    private void initializePanel() {
        // Select the first table entry. This requires requestFocusInCell to
        // happen late enough to override the table's auto-focus on a different row.
        // Also need to allow "Enter" to be pressed before selecting and editing.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Deferred so the selection is set after the table's own focus handling. It relies
                // on row 0 existing; createTableModel calls addString when there were no original
                // choices.
                requestFocusInCell(0, 0);
            }
        });
    }

    private void buildPanel() {
        // Three columns (table, gap, buttons) and five rows (info, gap, table, gap, button bar).
        // Only the table column and table row grow when the dialog is resized.
        String colSpec = "fill:p:g(1.0), 6dlu, p"; // table column, gap, button column
        String rowSpec = "p, 4dlu, fill:p:g(1.0), 6dlu, p";

        FormLayout layout = new FormLayout(colSpec, rowSpec);
        PanelBuilder builder = new PanelBuilder(layout, this);
        CellConstraints cc = new CellConstraints();
        builder.add(buildInfoPanel(), cc.xy(1, 1));
        builder.add(buildChoicesTable(), cc.xy(1, 3));
        builder.add(buildTableButtonPanel(), cc.xy(3, 3));
        // The OK/Cancel bar spans all three columns of the bottom row.
        builder.add(buildButtonBar(), cc.xyw(1, 5, 3));
        builder.setBorder(Borders.DIALOG_BORDER);
    }

    private static JPanel buildInfoPanel() {
        final MJLabel info = new MJLabel(EDITOR_RESOURCES.getString("choicelist.info"));
        String colSpec = "p:g(1.0)";
        String rowSpec = "p";

        FormLayout layout = new FormLayout(colSpec, rowSpec);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(info, cc.xy(1, 1));
        return builder.getPanel();
    }

    // Build table ---------------------------------------------------------------

    private TableScrollPane buildChoicesTable() {
        // The model must exist before the scroll pane, and the tables must be fetched before any
        // of the customisation calls below use fMainTable or fRowHeaderTable.
        fTableModel = createTableModel();
        TableScrollPane scrollPane = createTableScrollPane(fTableModel);

        fMainTable = scrollPane.getMainTable();
        fRowHeaderTable = scrollPane.getRowHeaderTable();
        customizeMainTable();
        setTableHeaderAlignments();
        // Must come before attachEnterKeyActions, which casts this column's editor to
        // TextFieldCellEditor to reach its text field.
        setChoiceColumnCellEditor();
        setRowHeaderColumnRenderer();

        attachTableModelListener();
        attachEnterKeyActions();
        attachMainTableSelectionListener();
        EditableTableUtils.attachTableAccelerators(fMainTable, this);
        // Must stay after attachTableAccelerators: both write the same keystroke into the same
        // input map, and the later put is the one that stays.
        attachSaveAccelerator();

        return scrollPane;
    }

    private StringListTableModel createTableModel() {
        List<String> headers = new ArrayList<String>();
        headers.add(EDITOR_RESOURCES.getString("choicelist.title0"));
        headers.add(EDITOR_RESOURCES.getString("choicelist.title1"));
        StringListTableModel model = new StringListTableModel(headers, fOriginalChoices);
        if (fOriginalChoices.isEmpty()) {
            model.addString();
        }
        return model;
    }

    private static TableScrollPane createTableScrollPane(AbstractMultiTableModel model) {
        // Anonymous inner class
        TableScrollPane scrollPane = new TableScrollPane(model, false) {

            protected JTable createTable(TableModel tableModel, boolean columnFooters) {
                CellStyleTable t = new CellStyleTable(tableModel);
                // Rows are as tall as the font's line height, but never shorter than 15 pixels
                // scaled for screen resolution; a font taller than that scaled minimum wins.
                int maxHeight = t.getFontMetrics(t.getFont()).getHeight();  // using font's metric
                t.setRowHeight(Math.max(maxHeight, ResolutionUtils.scaleSize(15))); // adjust for HDPI
                return t;
            }
        };
        scrollPane.setPreferredSize(new Dimension(ResolutionUtils.scaleSize(280), ResolutionUtils.scaleSize(220)));
        return scrollPane;
    }

    private void customizeMainTable() {
        fMainTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        fMainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fMainTable.setCellSelectionEnabled(true);
        // Standard Swing client property: leaving the table, for instance by clicking OK, commits
        // the edit in progress so the model holds the typed text.
        fMainTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    private void setTableHeaderAlignments() {
        // center headers
        JLabel headerRenderer = (JLabel) fMainTable.getTableHeader().getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(JLabel.CENTER);
        headerRenderer = (JLabel) fRowHeaderTable.getTableHeader().getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(JLabel.CENTER);
    }

    private void setChoiceColumnCellEditor() {
        StringCellEditor editor = new StringCellEditor();
        fMainTable.getColumnModel().getColumn(0).setCellEditor(editor);
    }

    private void attachTableModelListener() {
        fTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // Queue up post-change event
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        scrollSelectedRowToVisible();
                    }
                });
            }
        });
    }

    private void attachEnterKeyActions() {
        // Turn off "Enter" key inside the StringCellEditor.
        // Allows table to use its TableEnterKeyAction instead.
        TextFieldCellEditor editor = (TextFieldCellEditor) fMainTable.getColumnModel().getColumn(0).getCellEditor();
        // Binding Enter to "none" in the text field lets the keystroke reach the table's
        // ancestor-level binding below.
        editor.getTextField().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");

        // Override "Enter" key handling of the table
        TableEnterKeyAction action = new TableEnterKeyAction(fMainTable, this);
        fMainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "my-action-key");
        fMainTable.getActionMap().put("my-action-key", action);
    }

    private void attachMainTableSelectionListener() {
        fMainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // If the user is dragging the mouse to select a range of cells,
                // wait until the last selection event to process availability
                // of the editor buttons.
                if (!e.getValueIsAdjusting()) {
                    processSelectionChange();
                }
            }
        });
    }

    private void attachSaveAccelerator() {
        // Override save accelerator defined in EditableTableUtils.attachTableAccelerators
        // to save changes and close.
        fMainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyStrokeUtils.MENU_SHORTCUT_KEY_MASK), "SaveList");
        fMainTable.getActionMap().put("SaveList", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                // Commits the text being typed into the model before closing, so getUpdatedList
                // includes it.
                if (fMainTable.isEditing()) {
                    fMainTable.getCellEditor().stopCellEditing();
                }
                fDidSave = true;
                // Closing through the window event reuses the listener; with fDidSave already
                // true, discardUnsavedChanges lets it close without asking.
                sendWindowClosingEvent(fMainTable);
            }
        });
    }

    private void setRowHeaderColumnRenderer() {
        TableColumn headerCol = fRowHeaderTable.getColumnModel().getColumn(0);
        // Width in plain pixels, not scaled like the table size above.
        headerCol.setPreferredWidth(40);
        NumberCellRenderer renderer = new NumberCellRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        // make it look like a header
        renderer.setBackground(UIManager.getColor("TableHeader.background"));
        renderer.setForeground(UIManager.getColor("TableHeader.foreground"));
        renderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        headerCol.setCellRenderer(renderer);
    }

    // Build table buttons -----------------------------------------------------

    private JPanel buildTableButtonPanel() {
        fButtonInsert = createButton("buttons.insert", "buttons.tip_insert");
        fButtonInsert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEntry();
            }
        });

        fButtonCopy = createButton("buttons.copy", "buttons.tip_copy");
        fButtonCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyEntry();
            }
        });

        fButtonDelete = createButton("buttons.delete", "buttons.tip_delete");
        fButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeEntry();
            }
        });

        fButtonMoveUp = createButton("buttons.move_up", "buttons.tip_move_up");
        fButtonMoveUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveEntryUp();
            }
        });

        fButtonMoveDown = createButton("buttons.move_down", "buttons.tip_move_down");
        fButtonMoveDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveEntryDown();
            }
        });

        // Add spacing between move buttons and others
        String colSpec = "fill:p";
        // Nine rows: the five buttons take the odd rows, and vertical struts fill the even rows
        // between them.
        String rowSpec = "p, p, p, p, p, p, p, p, p";

        FormLayout layout = new FormLayout(colSpec, rowSpec);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        int unrelatedSize = LayoutStyle.getCurrent().getUnrelatedComponentsPadY().getPixelSize(builder.getPanel());
        int relatedSize = LayoutStyle.getCurrent().getRelatedComponentsPadY().getPixelSize(builder.getPanel());

        builder.add(fButtonInsert, cc.xy(1, 1));
        builder.add(Box.createVerticalStrut(relatedSize), cc.xy(1, 2));
        builder.add(fButtonCopy, cc.xy(1, 3));
        builder.add(Box.createVerticalStrut(relatedSize), cc.xy(1, 4));
        builder.add(fButtonDelete, cc.xy(1, 5));
        // The larger unrelated gap separates the move buttons from insert, copy and delete.
        builder.add(Box.createVerticalStrut(unrelatedSize), cc.xy(1, 6));
        builder.add(fButtonMoveUp, cc.xy(1, 7));
        builder.add(Box.createVerticalStrut(relatedSize), cc.xy(1, 8));
        builder.add(fButtonMoveDown, cc.xy(1, 9));

        return builder.getPanel();
    }

    private static MJButton createButton(String resId, String tipId) {
        MJButton b = new MJButton();
        if (resId != null) b.setText(EDITOR_RESOURCES.getString(resId));
        if (tipId != null) b.setToolTipText(EDITOR_RESOURCES.getString(tipId));
        return b;
    }

    private JPanel buildButtonBar() {
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractButton b = (AbstractButton) e.getSource();
                // OK and Cancel share this listener and are told apart by comparing the button
                // text with the OK label. Cancel sets fDidSave to false, so the close may still
                // prompt about unsaved edits.
                fDidSave = b.getText().equals(EDITOR_RESOURCES.getString("choicelist.ok"));
                sendWindowClosingEvent(((JComponent) e.getSource()));
            }
        };

        MJButton okButton = createButtonBarButton("choicelist.ok", "choicelist.tip_ok", al);
        MJButton cancelButton = createButtonBarButton("choicelist.cancel", "choicelist.tip_cancel", al);
        return ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
    }

    private static MJButton createButtonBarButton(String buttonText, String tip, ActionListener al) {
        MJButton b = new MJButton(EDITOR_RESOURCES.getString(buttonText));
        b.setToolTipText(EDITOR_RESOURCES.getString(tip));
        b.addActionListener(al);
        return b;
    }

    private static void sendWindowClosingEvent(JComponent comp) {
        // Assumes the top-level ancestor is a Window, as it is when the panel is shown by
        // showChoiceListEditorAsDialog.
        Window w = (Window) comp.getTopLevelAncestor();
        // Dispatching WINDOW_CLOSING sends OK, Cancel and the accelerator through the same
        // listener as the title-bar close button.
        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
    }

    // Handling table buttons --------------------------------------------------

    private void requestFocusInCell(int row, int column) {
        fMainTable.setRowSelectionInterval(row, row);
        fMainTable.setColumnSelectionInterval(column, column);
        fMainTable.requestFocusInWindow();
    }

    /**
     * Inserts after the selected row, or appends when nothing is selected. With four rows and no
     * selection, row becomes 3 and then 4, so the entry goes at the end; with row 1 selected it
     * goes at index 2.
     */
    public void addEntry() {
        int row = fMainTable.getSelectedRow();
        if (row == -1) {
            row = fMainTable.getRowCount() - 1;
        }
        row++;
        fTableModel.addString(row);
        fMainTable.getSelectionModel().setSelectionInterval(row, row);
        fMainTable.requestFocusInWindow();
    }

    public void copyEntry() {
        int row = fMainTable.getSelectedRow();
        // Does nothing without a selection. Otherwise the copy is selected at row+1, the index
        // where the model's copyString is expected to place it.
        if (row != -1) {
            fTableModel.copyString(row);
            fMainTable.getSelectionModel().setSelectionInterval(row+1, row+1);
            fMainTable.requestFocusInWindow();
        }
    }

    public void removeEntry() {
        int row = fMainTable.getSelectedRow();
        if (row != -1) {
            fTableModel.removeString(row);
            int lastRow = fMainTable.getRowCount() - 1;
            if (lastRow >= 0) {
                // Keeps the selection at the same index, clamped to the new last row. Removing row
                // 4 of five rows leaves rows 0 to 3, so row 3 is selected. When the table becomes
                // empty, nothing is selected.
                row = row > lastRow ? lastRow : row;
                fMainTable.getSelectionModel().setSelectionInterval(row, row);
                fMainTable.requestFocusInWindow();
            }
        }
    }

    public void moveEntryUp() {
        // Focus is recorded before the model changes so that, when the button had it, it can be
        // returned and repeated presses keep moving the same entry.
        boolean buttonHasFocus = fButtonMoveUp.hasFocus();
        int row = fMainTable.getSelectedRow();
        // Row 0 cannot move up, and -1 means no selection, so both are ignored.
        if (row > 0) {
            fTableModel.moveStringUp(row);
            fMainTable.getSelectionModel().setSelectionInterval(row-1, row-1);
            if (buttonHasFocus) {
                fButtonMoveUp.requestFocusInWindow();
            }
        }
    }

    public void moveEntryDown() {
        boolean buttonHasFocus = fButtonMoveDown.hasFocus();
        int row = fMainTable.getSelectedRow();
        int lastRow = fMainTable.getRowCount() - 1;
        // Requires a selection that is not the last row. With three rows, row 1 can move down to
        // row 2, but row 2 cannot move.
        if (row >= 0 && row < lastRow) {
            fTableModel.moveStringDown(row);
            fMainTable.getSelectionModel().setSelectionInterval(row+1, row+1);
            if (buttonHasFocus) {
                fButtonMoveDown.requestFocusInWindow();
            }
        }
    }

    private void scrollSelectedRowToVisible() {
        int row = fMainTable.getSelectedRow();
        // With no selection, row is -1 and getCellRect returns an empty rectangle.
        int col = 0;  // scroll to leftmost column, in case fMainTable is scrolled right
        Rectangle cellRect = fMainTable.getCellRect(row, col, true);
        fMainTable.scrollRectToVisible(cellRect);
    }

    /**
     * Called only when a selection change has finished adjusting. With three rows and row 2
     * selected, copy, delete and move up are enabled and move down is disabled; with no selection
     * (row -1) all four are disabled.
     */
    private void processSelectionChange() {
        // Enable/disable table buttons based on current selection
        int row = fMainTable.getSelectedRow();
        int lastRow = fMainTable.getRowCount() - 1;

        fButtonInsert.setSelected(true);
        fButtonCopy.setEnabled(row >= 0);
        fButtonDelete.setEnabled(row >= 0);
        fButtonMoveUp.setEnabled(row > 0);
        fButtonMoveDown.setEnabled(row >= 0 && row < lastRow);
    }

}
