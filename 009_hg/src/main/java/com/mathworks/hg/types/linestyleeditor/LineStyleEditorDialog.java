/*
 * Edits a caller-supplied list of LineSpec entries in a table, with side buttons that add, remove
 * and reorder entries. Each button changes that same list in place and then fires the matching
 * table-model event. A selection listener, attached by newInstance, recomputes after each settled
 * selection change which of remove, up and down are enabled. Buttons and key bindings share the
 * same Action objects, so both follow that state. OK, Cancel, Escape and the window close box each
 * store a JOptionPane code in result and then fade the dialog out, disposing it when the fade
 * ends. Callers read getResult afterwards, and no result undoes edits already made to the list.
 */
package com.mathworks.hg.types.linestyleeditor;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideButton;
import com.mathworks.hg.types.LineSpec;
import com.mathworks.hg.types.Resources;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.DebugUtils;
import com.mathworks.widgets.desk.Desktop;
import com.mathworks.widgets.util.EmptyIcon;
import com.mathworks.widgets.util.GUIUtils;
import com.mathworks.widgets.util.Gbc;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * LineStyleEditor Dialog that lets users specify one or more swatch lines.
 */
public final class LineStyleEditorDialog extends JDialog {
    // Start with a dismissive result by default. Will be properly updated as soon as a valid
    // option is handled.
    private int result = JOptionPane.CANCEL_OPTION;

    /**
     * The caller's own list, changed in place by add, remove, up and down. The table model is
     * built over it, so each change here is followed by a fire call on tableModel to keep the view
     * in step.
     */
    private final List<LineSpec> dataModel;

    /**
     * Must be assigned before createLineStylesPanel runs, because that method wraps it in the
     * scroll pane.
     */
    private final LineStyleTable lineStylesTable;

    private final LineStyleTableModel tableModel;

    /**
     * Assigned inside createLineStylesPanel; setDefaultButton in the constructor and the focus
     * request in windowOpened both rely on that having happened first.
     */
    private JButton okButton;

    /**
     * May be null; then no help button is laid out and F1 is left without an action.
     */
    private final Action helpAction;

    private static final ResourceBundle resBundle;
    static {
        ResourceBundle tmpResBundle = null;
        try {
            // If the bundle is missing, the exception is only logged when assertions are enabled,
            // since the call sits inside an assert. The action initializers below read their
            // labels from this bundle.
            tmpResBundle = ResourceBundle.getBundle("com.mathworks.hg.types.resources.RES_Types");
        } catch (MissingResourceException mre) {
            assert DebugUtils.outputException(mre);
        }
        assert tmpResBundle != null;
        resBundle = tmpResBundle;
    }

    private final WindowListener winListener = new WindowAdapter() {
        // Focus is requested only once the window has opened, because requestFocusInWindow needs a
        // displayed component.
        @Override
        public void windowOpened(final WindowEvent event) {
            // give the OK button the initial focus
            okButton.requestFocusInWindow();
        }

        // The close box lands here because the constructor sets DO_NOTHING_ON_CLOSE. This handler
        // records CLOSED_OPTION and leaves disposal to the fade-out.
        @Override
        public void windowClosing(final WindowEvent event) {
            result = JOptionPane.CLOSED_OPTION;
            customDispose();
        }
    };

    /**
     * Shared by the OK button, which is also the root pane's default button.
     */
    private final Action okAction = new AbstractAction() {
        private final String okString = GUIUtils.getStandardDialogString(GUIUtils.DialogStringType.OK_BUTTON);
        {
            this.putValue(Action.NAME, okString);
            this.putValue(Action.SHORT_DESCRIPTION, okString);
            this.putValue(Action.SMALL_ICON, IconsFactory.getImageIcon(Resources.class,
                    "resources/check2_16x16.png"));
            setEnabled(true);
        }
        @Override
        public void actionPerformed(final ActionEvent event) {
            // Stops any open cell edit first, so the typed value is committed to the list before
            // the dialog reports OK_OPTION.
            if (lineStylesTable.isEditing()) {
                lineStylesTable.getCellEditor().stopCellEditing();
            }
            result = JOptionPane.OK_OPTION;
            customDispose();
        }
    };

    /**
     * Also bound to Escape in installKeyBindings; it only records the result and fades out,
     * leaving the list as edited.
     */
    private final Action cancelAction = new AbstractAction() {
        private final String cancelString = GUIUtils.getStandardDialogString(GUIUtils.DialogStringType.CANCEL_BUTTON);
        {
            this.putValue(Action.NAME, cancelString);
            this.putValue(Action.SHORT_DESCRIPTION, cancelString);
            this.putValue(Action.SMALL_ICON, new EmptyIcon(16, 16));
            setEnabled(true);
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            result = JOptionPane.CANCEL_OPTION;
            customDispose();
        }
    };

    private final Action addStyleAction = new AbstractAction() {
        {
            this.putValue(Action.NAME, resBundle.getString("button.addstyle.name"));
            this.putValue(Action.SHORT_DESCRIPTION, resBundle.getString("button.addstyle.name"));
            putValue(Action.SMALL_ICON, IconsFactory.getImageIcon(Resources.class, "resources/add16x16.png"));
            setEnabled(true);
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            // end editing cell if needed
            if (lineStylesTable.isEditing()) {
                lineStylesTable.getCellEditor().stopCellEditing();
            }

            // add default LineSpec
            dataModel.add(new LineSpec());
            // The new entry is appended, so the inserted range is just the last index; for
            // example, with 3 rows the new one is index 3 and both bounds are 3. Selecting it then
            // triggers tableSelectionListener, which updates the other actions.
            tableModel.fireTableRowsInserted(dataModel.size() - 1, dataModel.size() - 1);

            // select newly added row
            lineStylesTable.getSelectionModel().setSelectionInterval(dataModel.size() - 1,
                    dataModel.size() - 1);
        }
    };

    /**
     * Starts disabled. Only tableSelectionListener enables it, and only when a row is selected and
     * more than one row exists.
     */
    private final Action removeStyleAction = new AbstractAction() {
        {
            this.putValue(Action.NAME, resBundle.getString("button.removestyle.name"));
            this.putValue(Action.SHORT_DESCRIPTION,
                    resBundle.getString("button.removestyle.shortdescription"));
            putValue(Action.SMALL_ICON, IconsFactory.getImageIcon(Resources.class, "resources/delete16x16.png"));
            setEnabled(false);
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            // end editing cell if needed
            if (lineStylesTable.isEditing()) {
                lineStylesTable.getCellEditor().stopCellEditing();
            }

            // The code below treats the min..max range as one contiguous block, which holds only
            // under these two selection modes.
            assert lineStylesTable.getSelectionModel().getSelectionMode()
                    == ListSelectionModel.SINGLE_SELECTION ||
                    lineStylesTable.getSelectionModel().getSelectionMode() ==
                    ListSelectionModel.SINGLE_INTERVAL_SELECTION;
            final int minIndex = lineStylesTable.getSelectionModel().getMinSelectionIndex();
            final int maxIndex = lineStylesTable.getSelectionModel().getMaxSelectionIndex();
            assert minIndex != -1;
            assert maxIndex != -1;

            // if all rows are intended for removal, then always leave the first row
            final int selectedRowCount = lineStylesTable.getSelectedRowCount();
            // When every row is selected, removal starts at row 1, so row 0 survives and the list
            // never becomes empty here. For example, with 3 rows all selected, startRow is 1 and
            // rows 2 and 1 are removed. Otherwise removal starts at the first selected row.
            final int startRow = selectedRowCount == dataModel.size() ? (selectedRowCount > 1 ? 1 : minIndex) : minIndex;

            assert startRow < dataModel.size() : "Selected index=" +
                    startRow;
            assert maxIndex < dataModel.size() : "Selected index=" +
                    maxIndex;

            // reverse iteration
            for (int i = maxIndex; i >= startRow; i--) {
                // Removing from the highest index down stops the lower indices still to be removed
                // from shifting.
                dataModel.remove(i);
            }
            // Fired once for the whole block, after the list has been changed.
            tableModel.fireTableRowsDeleted(startRow, maxIndex);

            // update selected rows
            if (!dataModel.isEmpty()) {
                // select the row below
                final int nextRowIndex = startRow < dataModel.size() ? startRow : dataModel.size() - 1;
                // Selects the entry that moved into startRow, or the new last row if the removed
                // block was at the end. Example: with 4 rows and rows 2..3 selected, both go and 2
                // rows remain; 2 is not below size 2, so the selection falls on row 1.
                lineStylesTable.getSelectionModel().setSelectionInterval(nextRowIndex, nextRowIndex);
            }
        }
    };

    /**
     * Moves the single selected row up one place. It is enabled only when exactly one row other
     * than row 0 is selected.
     */
    private final Action upAction = new AbstractAction() {
        {
            this.putValue(Action.NAME, resBundle.getString("button.moveup.name"));
            this.putValue(Action.SHORT_DESCRIPTION, resBundle.getString("button.moveup.shortdescription"));
            putValue(Action.SMALL_ICON, IconsFactory.getImageIcon(Resources.class, "resources/arrow_up_green16x16.png"));
            setEnabled(false);
        }

        @Override
        public void actionPerformed(final ActionEvent event) {
            final int selectedIndex = lineStylesTable.getSelectionModel().getMinSelectionIndex();
            assert selectedIndex != -1;
            assert selectedIndex < dataModel.size() : "Selected index=" +
                    selectedIndex;

            // Row 0 has nothing above it, so nothing happens there.
            if (selectedIndex > 0) {
                // end editing cell if needed
                if (lineStylesTable.isEditing()) {
                    lineStylesTable.getCellEditor().stopCellEditing();
                }

                // Example: if row 2 is selected, it swaps with row 1, rows 1..2 are repainted, and
                // the selection follows the moved entry to row 1, which re-runs
                // tableSelectionListener.
                Collections.swap(dataModel, selectedIndex, selectedIndex - 1);
                tableModel.fireTableRowsUpdated(selectedIndex - 1, selectedIndex);
                lineStylesTable.getSelectionModel().setSelectionInterval(selectedIndex - 1,
                        selectedIndex - 1);
            }
        }
    };

    private final Action downAction = new AbstractAction() {
        {
            this.putValue(Action.NAME, resBundle.getString("button.movedown.name"));
            this.putValue(Action.SHORT_DESCRIPTION, resBundle.getString("button.movedown.shortdescription"));
            putValue(Action.SMALL_ICON, IconsFactory.getImageIcon(Resources.class, "resources/arrow_down_green16x16.png"));
            setEnabled(false);
        }
        @Override
        public void actionPerformed(final ActionEvent event) {
            final int selectedIndex = lineStylesTable.getSelectionModel().getMinSelectionIndex();
            assert selectedIndex != -1;
            assert selectedIndex < dataModel.size() : "Selected index=" +
                    selectedIndex;

            // True for every row but the last. For example, with 3 rows, indices 0 and 1 pass; row
            // 1 swaps with row 2 and the selection moves to 2.
            if (selectedIndex <= dataModel.size() - 2) {
                // end editing cell if needed
                if (lineStylesTable.isEditing()) {
                    lineStylesTable.getCellEditor().stopCellEditing();
                }

                Collections.swap(dataModel, selectedIndex, selectedIndex + 1);
                tableModel.fireTableRowsUpdated(selectedIndex, selectedIndex + 1);
                lineStylesTable.getSelectionModel().setSelectionInterval(selectedIndex + 1,
                        selectedIndex + 1);
            }
        }
    };

    /**
     * Recomputes the enabled state of remove, up and down. These actions start disabled, and
     * nothing else in this class turns them on.
     */
    private final ListSelectionListener tableSelectionListener = new ListSelectionListener() {
        @Override
        public void valueChanged(final ListSelectionEvent event) {
            // Skips the interim events of a drag or multi-step change and acts only on the settled
            // selection.
            if (event.getValueIsAdjusting()) {
                return;
            }

            final int selectedRowCount = lineStylesTable.getSelectedRowCount();
            if (selectedRowCount > 0) {
                // With a single row, remove stays off so at least one entry is kept, and up and
                // down have nowhere to move it.
                if (dataModel.size() > 1) {
                    removeStyleAction.setEnabled(true);
                    // Up needs exactly one selected row that is not row 0; down needs exactly one
                    // that is not the last. With 3 rows: selecting row 0 enables remove and down;
                    // row 2 enables remove and up; rows 0..1 enable only remove.
                    if (lineStylesTable.getSelectionModel().getMinSelectionIndex() > 0 &&
                            selectedRowCount == 1) {
                        upAction.setEnabled(true);
                    } else {
                        upAction.setEnabled(false);
                    }

                    if (lineStylesTable.getSelectionModel().getMinSelectionIndex() !=
                            dataModel.size() - 1 && selectedRowCount == 1) {
                        downAction.setEnabled(true);
                    } else {
                        downAction.setEnabled(false);
                    }
                } else {
                    removeStyleAction.setEnabled(false);
                    upAction.setEnabled(false);
                    downAction.setEnabled(false);
                }
            } else {
                removeStyleAction.setEnabled(false);
                upAction.setEnabled(false);
                downAction.setEnabled(false);
            }
        }
    };

    /**
     * Package-private. newInstance is the entry point, because only it attaches
     * tableSelectionListener. All field initializers, including the actions and winListener, have
     * run by the time this body starts.
     */
    LineStyleEditorDialog(final Frame parentFrame, final String title,
            final ModalityType modalityType, final Action helpAction,
            final List<LineSpec> dataModel) {
        super(parentFrame, title, modalityType);
        if (dataModel == null) {
            throw new IllegalArgumentException("Data model must not be null.");
        }
        this.dataModel = dataModel;
        this.helpAction = helpAction;

        // Both are built before createLineStylesPanel, which lays out the table and assigns
        // okButton.
        tableModel = new LineStyleTableModel(dataModel);
        lineStylesTable = new LineStyleTable(tableModel);

        // Build the UI
        final JPanel mainPane = new JPanel(new BorderLayout());
        final JPanel lineSpecEditPane = createLineStylesPanel();

        mainPane.add(lineSpecEditPane, BorderLayout.CENTER);
        getContentPane().add(mainPane);

        setResizable(true);
        addWindowListener(winListener);
        // Hands window closing over to winListener.windowClosing.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setPreferredSize(new Dimension(500, 500));

        installKeyBindings();

        // Needs okButton, which exists only after createLineStylesPanel above.
        getRootPane().setDefaultButton(okButton);

        setName("linestyleeditor.dialog");
    }

    public static LineStyleEditorDialog newInstance(final Frame parentFrame, final String title,
            final ModalityType modalityType, final Action helpAction,
            final List<LineSpec> dataModel) {
        // Must be called on the event dispatch thread; this is checked only when assertions are
        // enabled.
        assert SwingUtilities.isEventDispatchThread();

        if (modalityType == null) {
            throw new IllegalArgumentException("Argument modalityType must not be null");
        }

        LineStyleEditorDialog dialog = null;
        // A modality type the toolkit does not support falls back to APPLICATION_MODAL rather than
        // failing. A null dataModel is rejected by the constructor with IllegalArgumentException.
        if (Toolkit.getDefaultToolkit().isModalityTypeSupported(modalityType)) {
            dialog = new LineStyleEditorDialog(parentFrame, title, modalityType, helpAction, dataModel);
        } else {
            dialog = new LineStyleEditorDialog(parentFrame, title, ModalityType.APPLICATION_MODAL,
                    helpAction, dataModel);
        }

        // Without this listener, remove, up and down would stay disabled for the life of the
        // dialog.
        dialog.lineStylesTable.getSelectionModel().addListSelectionListener(dialog.tableSelectionListener);
        return dialog;
    }

    /**
     * One of OK_OPTION, CANCEL_OPTION or CLOSED_OPTION, and CANCEL_OPTION until the user ends the
     * dialog.
     */
    public int getResult() {
        return result;
    }

    /*
     * Creates the LineStyle panel.
     */
    private JPanel createLineStylesPanel() {
        JButton b = null;

        final JPanel panelTemp = new JPanel();
        panelTemp.setLayout(new GridBagLayout());

        // panel items
        final int numPanelItems = 6;               // row span for table
        // The table's row span is one row per button plus one more: 6 buttons without help or 7
        // with help, so a span of 7 or 8 rows.
        final int numPanelItemsForSpan = helpAction != null ? numPanelItems + 1 : numPanelItems;

        // item insets
        final int topInset = 5;
        final int leftInset = 10;
        final int bottomInset = 5;
        final int rightInset = 10;
        // Used only for the OK button in row 0.
        final Insets firstRowInsets = new Insets(15, leftInset, bottomInset, rightInset);

        // table
        final JScrollPane scrollPane = new JScrollPane(lineStylesTable);

        // 3D styling
        scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        panelTemp.add(scrollPane, new Gbc(0, 0, 1, numPanelItemsForSpan + 1).setFill(Gbc.BOTH).
                setWeight(100, 100));

        // ok
        okButton = createButton(okAction);
        okButton.setName("linestyleeditor.ok");
        // cancel
        b = createButton(cancelAction);
        b.setName("linestyleeditor.cancel");
        // OK is added first at row 0. Cancel is created above but placed below, after the help
        // check.
        panelTemp.add(okButton, new Gbc(1, 0).setFill(Gbc.HORIZONTAL).setInsets(firstRowInsets));

        final Insets buttonInsets = new Insets(topInset, leftInset, bottomInset, rightInset);
        // add a larger gap to seperate cancel/help from the style buttons below
        final Insets cancelHelpButtonInsets = new Insets(topInset, leftInset, 30,
                rightInset);

        if (helpAction != null) {
            panelTemp.add(b, new Gbc(1, Gbc.RELATIVE).setFill(Gbc.HORIZONTAL).
                    setInsets(buttonInsets));
            // help
            b = createButton(helpAction);
            b.setName("linestyleeditor.help");
            panelTemp.add(b, new Gbc(1, Gbc.RELATIVE).setFill(Gbc.HORIZONTAL).
                    setInsets(cancelHelpButtonInsets));
        } else {
            panelTemp.add(b, new Gbc(1, Gbc.RELATIVE).setFill(Gbc.HORIZONTAL).
                    setInsets(cancelHelpButtonInsets));
        }

        // add
        b = createButton(addStyleAction);
        b.setName("linestyleeditor.addstyle");
        panelTemp.add(b, new Gbc(1, Gbc.RELATIVE).setFill(Gbc.HORIZONTAL).
                setInsets(buttonInsets));

        // remove
        b = createButton(removeStyleAction);
        b.setName("linestyleeditor.removestyle");
        panelTemp.add(b, new Gbc(1, Gbc.RELATIVE).setFill(Gbc.HORIZONTAL).
                setInsets(buttonInsets));
        // up
        b = createButton(upAction);
        b.setName("linestyleeditor.moveup");
        panelTemp.add(b, new Gbc(1, Gbc.RELATIVE).setFill(Gbc.HORIZONTAL).
                setInsets(buttonInsets));
        // down
        b = createButton(downAction);
        b.setName("linestyleeditor.movedown");
        panelTemp.add(b, new Gbc(1, Gbc.RELATIVE).setFill(Gbc.HORIZONTAL).
                setInsets(buttonInsets));
        return panelTemp;
    }

    /*
     * Utility method to create and style a button based on an action.
     */
    private JButton createButton(final Action a) {
        // setAction copies name, icon, tooltip and enabled state from the action and keeps
        // following it, so the enablement set by tableSelectionListener reaches the button.
        final JideButton b = new JideButton();
        b.setButtonStyle(1);
        b.setHorizontalAlignment(JButton.LEFT);
        b.setAction(a);
        return b;
    }

    private void installKeyBindings() {
        final ActionMap am = getRootPane().getActionMap();

        // register keystrokes instead of mnemonics
        final InputMap im = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // register <ESC> to be mapped to cancel action in the action map
        final String keyEsc = "LineStyleEditorDialog.key.escape";
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), keyEsc);
        am.put(keyEsc, cancelAction);

        // register <F1> to be mapped to help action in the action map
        final String keyF1 = "LineStyleEditorDialog.key.f1";
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), keyF1);
        // When helpAction is null, putting null removes the F1 entry from the action map, so F1
        // then does nothing.
        am.put(keyF1, helpAction);

        // register <DEL> to be mapped to remove line style action in the action map
        final String keyDel = "LineStyleEditorDialog.key.del";
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), keyDel);
        am.put(keyDel, removeStyleAction);

        // register <INS> to be mapped to add line style action in the action map
        final String keyIns = "LineStyleEditorDialog.key.ins";
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), keyIns);
        am.put(keyIns, addStyleAction);

        // register <UP ARROW> to be mapped to "up" action in the action map
        final String keyUp = "LineStyleEditorDialog.key.up";
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), keyUp);
        am.put(keyUp, upAction);

        // register <DOWN ARROW> to be mapped to "down" action in the action map
        final String keyDown = "LineStyleEditorDialog.key.down";
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), keyDown);
        am.put(keyDown, downAction);
    }

    /**
     * Fades out the window and disposes it once the fade-out has finished.
     */
    private void customDispose() {
        // Disposal is passed to the fader as its stop action, so the dialog stays open until the
        // fade ends.
        final Action disposedAction = new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                dispose();
            }
        };

        // With OutFader, opacity drops from 1.0 by 0.03 on a tick every 25 ms. The stop action
        // fires on the tick that takes it below zero, about the 34th, roughly 0.8 s after start.
        // Without translucency support, the factory returns a NoOpFader instead.
        final IFader fader = FaderFactory.newOutFader(LineStyleEditorDialog.this, disposedAction);
        fader.start();
    }

    /*
     * Shows the test frame in the case this dialog is run stand alone.
     */
    public static void main(final String[] args) {
        // Runs with no parent, so closing the test frame exits the application.
        doShow(null);
    }

    /*
     * Shows the test frame in the context of MATLAB, relative to the desktop's main frame.
     */
    public static void showInMatlab() {
        final Desktop desktop = MatlabDesktopServices.getDesktop();
        assert desktop != null;
        // Uses the desktop's main frame as the parent, so closing the test frame only disposes it.
        doShow(desktop.getMainFrame());
    }

    /*
     * Utility method that actually sets up and displays the test frame.
     */
    private static void doShow(final JFrame parent) {
        // Queued to the event dispatch thread so the look and feel and the frame are set up there;
        // this method returns at once.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Set before the frame is created, so its components pick up the new look and
                // feel.
                setLookAndFeel();
                // create sample parent frame for system/stand alone testing
                final JFrame frame = new LineStyleEditorTestFrame(parent);
                frame.setSize(300, 400);
                // only exit the application on close if we're standalone
                if (parent != null) {
                    // Centre relative to parent.
                    frame.setLocationRelativeTo(parent);
                    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                } else {
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                }
                frame.setVisible(true);
            }
        });
    }

    /*
     * Set a suitable look and feel for this dialog in the case this
     * dialog is run standalone.
     */
    private static void setLookAndFeel() {
        MJUtilities.initJIDE();
        try {
            // Each failure is only printed; the current look and feel stays in use and the JIDE
            // extension is still installed.
            UIManager.setLookAndFeel(WindowsLookAndFeel.class.getName());
        } catch (final ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (final InstantiationException ex) {
            ex.printStackTrace();
        } catch (final IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (final UnsupportedLookAndFeelException ex) {
            ex.printStackTrace();
        }

        // install JIDE Common Layer
        LookAndFeelFactory.installJideExtension(0);
    }

}
