/*
 * Lets the user pick where a table's data comes from: its default data, the data it already has,
 * or a variable chosen from a live workspace listing. buildEditorPanel creates the three grouped
 * radio buttons, the info message, and the workspace table with its toolbar. initializePanel then
 * preselects a button from the "DataPropertySource" metadata, validatePanel checks that the chosen
 * button and the table selection agree, and commit writes the choice back to that metadata. The
 * workspace model registers interests when the table is built and cleanup unregisters them, so
 * cleanup must only run after buildEditorPanel.
 */
package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.hg.types.table.TablePropertyModel;
import com.mathworks.mlwidgets.workspace.IWorkspaceActionProvider;
import com.mathworks.mlwidgets.workspace.MatlabWorkspaceModel;
import com.mathworks.mlwidgets.workspace.WorkspaceDialogs;
import com.mathworks.mlwidgets.workspace.WorkspaceTable;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IEditingObserver;
import com.mathworks.widgets.recordlist.RecordlistTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Data panel of the table property editor.
 */
public class TableDataPanel extends AbstractEditorPanel {
    /**
     * Table preference key
     */
    private static final String PREF_KEY = "TableEditor_DataTable";

    // Workspace Table
    private MatlabWorkspaceModel workspaceModel;

    // Deletion & Editing Observer
    private IDeletionObserver deletionObserver;
    /**
     * Both observers are kept in fields so cleanup can detach them from the table and drop them
     * together.
     */
    private IEditingObserver  editingObserver;

    // Radio buttons
    private MJRadioButton noneButton;
    private MJRadioButton currentButton;
    private MJRadioButton chooseButton;
    // Workspace Table
    private WorkspaceTable workspaceTable;
    /**
     * Message area above the choices; its text and its accessible description are always switched
     * together between the default and load messages.
     */
    private MessagePanel infoPanel;
    /**
     * Button that was on before the latest radio action; updateInfoPanel uses it to notice a move
     * away from chooseButton. It stays null until initializePanel runs.
     */
    private MJRadioButton previousChoice;

    public TableDataPanel
            (PropertyPanelEnum ppe,
             TablePropertyModel model) {
        super(ppe, model);
    }

    /**
     * Releases what createWorkspaceTablePanel set up. workspaceModel is used without a null check,
     * so this must follow buildEditorPanel; only the table part is guarded.
     */
    public void cleanup() {
        workspaceModel.unregisterInterests();

        if (workspaceTable != null) {
            // Observers are detached before the table's own cleanup, so the table keeps no link to
            // them afterwards.
            workspaceTable.setDeletionObserver(null);
            workspaceTable.setEditingObserver(null);

            workspaceTable.cleanup();
        }

        deletionObserver = null;
        editingObserver  = null;
    }

    /**
     * Through the two helpers this creates every button, the model and the table that the other
     * methods use; the info message is stacked above a form holding the choices and the table.
     */
    protected JPanel buildEditorPanel() {

        JPanel centerPanel;
        FormLayout layout;

        // Main information panel
        infoPanel = new MessagePanel(
                getResourceString("data.info_default"));

        // Accessible description of the info panel
        infoPanel.getAccessibleContext().setAccessibleDescription(
                getResourceString("data.info_default"));

        // Column 1 is a 12dlu indent and row 2 a 4dlu gap. The choice panel spans columns 1-2 in
        // row 1, while the table sits in column 2 of row 3, so it appears indented beneath the
        // radio buttons. The last column and row grow to take spare space.
        layout = new FormLayout("12dlu, p, 0dlu:g(1.0)",
                                "p, 4dlu, p, 0dlu:g(1.0)");

        PanelBuilder builder = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        // ----------------------
        // Radio button panel
        // ----------------------
        builder.add(createChoicePanel(), cc.xyw(1, 1, 2));

        // ----------------------
        // Workspace table panel
        // ----------------------
        builder.add(createWorkspaceTablePanel(), cc.xy(2, 3));

        // set the field panel border
        builder.setBorder(Borders.createEmptyBorder("6dlu, 0dlu, 0dlu, 0dlu"));

        // ----------------------
        // Center panel
        // ----------------------
        centerPanel = new MJPanel(new BorderLayout());

        // add the text panel 
        centerPanel.add(infoPanel, BorderLayout.NORTH);
        // add the field panel
        centerPanel.add(builder.getPanel(), BorderLayout.CENTER);

        // Set the center panel border
        centerPanel.setBorder
                (Borders.createEmptyBorder("7dlu, 7dlu, 0dlu, 0dlu"));

        // Accessible name of the center panel
        centerPanel.getAccessibleContext().setAccessibleName
                (getResourceString("acc.data.name"));

        return centerPanel;
    }

    /**
     * Needs buildEditorPanel to have run. Any stored source other than "DataDefault", including a
     * variable name, maps to currentButton; a missing value keeps noneButton, and chooseButton is
     * never preselected.
     */
    protected void initializePanel() {
        // Starts with no row selected, so validatePanel sees no selection left over from an
        // earlier session.
        workspaceTable.clearSelection();

        MJRadioButton defaultDataButton = noneButton;
        Object source = getMetadataValue("DataPropertySource");

        if ((source != null) &&
            (!"DataDefault".equals(source))) {
            // If the data property is not 'DataDefault',
            // we select the current button by default.
            defaultDataButton = currentButton;
        }

        defaultDataButton.setSelected(true);
        // setSelected fires no ActionEvent, so updateInfoPanel does not run and previousChoice has
        // to be recorded here by hand.
        previousChoice = defaultDataButton;
    }

    /**
     * Stores "DataDefault", "DataExisting", or the selected variable's name under
     * "DataPropertySource". If the choose button is on but no row is selected, or the table is
     * empty, the placeholder "DataVariable" is stored instead.
     */
    public void commit() {
        String newSource;

        if (noneButton.isSelected()) {
            newSource = "DataDefault";
        } else if (currentButton.isSelected()) {
            newSource = "DataExisting";
        } else {
            newSource = "DataVariable";

            int rowCount = workspaceTable.getRowCount ();

            if (rowCount > 0) {
                // Asks for the names of every row at once, then indexes by the selected row; for
                // example, with three rows and row 1 selected, indices is {0, 1, 2} and names[1]
                // becomes the source.
                int[] indices = new int[rowCount];
                for (int ii = 0;ii < rowCount; ii++) {
                    indices[ii] = ii;
                }
                String[] names = workspaceTable.getVariableNames(indices);

                int index = workspaceTable.getSelectedRow ();

                if (index >= 0) {
                    newSource = names[index];
                }
            }
        }

        setMetadataValue("DataPropertySource", newSource);
    }

    /**
     * Returns false, keeping the editor open, when the radio choice and the table selection
     * disagree in a way the user must settle.
     */
    public boolean validatePanel() {

        int selectionIndex = workspaceTable.getSelectedRow();

        if (chooseButton.isSelected() == true) {
            // Choosing from the workspace requires one selected row; without it a warning is shown
            // and validation fails.
            if (selectionIndex == -1) {
                EditableTableUtils.showWarningMessage
                        (chooseButton, getResourceString("data.validate_msg1"));
                return false;
            }
        } else if (currentButton.isSelected() || noneButton.isSelected()) {
            // A row still selected under either of the other choices prompts the user. Cancel
            // fails validation, Yes switches to the choose button so commit uses that row, and any
            // other answer clears the selection.
            if (selectionIndex != -1) {
                int result = EditableTableUtils.showYesNoCancelMessage
                        (currentButton, getResourceString("data.validate_msg2"));

                if (result == JOptionPane.CANCEL_OPTION) {
                    return false;
                } else if (result == JOptionPane.YES_OPTION) {
                    // Apply choice to the 'Choose from workspace' radio button
                    // and continue
                    chooseButton.setSelected(true);
                } else { 
                    // Clear the selection in the workspace panel and continue
                    workspaceTable.getSelectionModel().clearSelection();
                }
            }
        }
        return true;
    }

    /**
     * Creates the three buttons and puts them in one ButtonGroup, so at most one is on. It stacks
     * them in rows 1, 3 and 5 with 4dlu gaps.
     */
    private JPanel createChoicePanel() {
        // Updates the info panel whenever the choice changes
        ActionListener listener = new ActionListener() {
            // Runs on each user action on any of the three buttons, keeping the info text and
            // previousChoice in step.
            public void actionPerformed(final ActionEvent e) {
                updateInfoPanel();
            }
        };

        // None button
        noneButton = createRadioButton
                ("data.none", "data.tip_none", listener);

        // Current button
        currentButton = createRadioButton
                ("data.current", "data.tip_current", listener);

        // Choose button
        chooseButton = createRadioButton
                ("data.choose", "data.tip_choose", listener);

        // Creates a button group
        final ButtonGroup group = new ButtonGroup();
        group.add(noneButton);
        group.add(currentButton);
        group.add(chooseButton);

        FormLayout layout = new FormLayout
                ("p, 0dlu:g(1.0)",
                 "p, 4dlu, p, 4dlu, p");

        PanelBuilder builder = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        builder.add(noneButton, cc.xy(1,1));
        builder.add(currentButton, cc.xy(1,3));
        builder.add(chooseButton, cc.xy(1,5));

        return builder.getPanel();
    }

    /**
     * The label and tooltip come from the two resource keys, and every button shares the one
     * listener passed in.
     */
    private MJRadioButton createRadioButton (String key,
                                             String tip,
                                             ActionListener itl) {
        MJRadioButton button =
            new MJRadioButton (getResourceString(key));

        button.setToolTipText
                (getResourceString(tip));

        button.addActionListener(itl);

        return button;
    }

    private JPanel createWorkspaceTablePanel() {
        // The model must exist before the column setup below, which reads its NAME, VALUE, SIZE
        // and CLASS indices and its field count.
        workspaceModel = new MatlabWorkspaceModel();

        // Paired with unregisterInterests in cleanup.
        workspaceModel.registerInterests();

        // Set the displayed column
        RecordlistTable.setInitialShownColumns
            (PREF_KEY, 
             new int[] {workspaceModel.NAME(), workspaceModel.VALUE(), 
                        workspaceModel.SIZE(), workspaceModel.CLASS()}, 
              workspaceModel.getFieldCount());

        // Widths follow the column order given above: 100 for name, 120 for value, and 70 each for
        // size and class.
        RecordlistTable.setInitialShownColumnWidths
            (PREF_KEY, new int[] {100, 120, 70, 70});

        workspaceTable = new WorkspaceTable(workspaceModel, PREF_KEY);

        // Row height is the larger of the font's line height and 15 scaled for the screen
        // resolution, so rows never fall below that scaled minimum.
        workspaceTable.setRowHeight
                (Math.max(workspaceTable.getFontMetrics
                          (workspaceTable.getFont()).getHeight(),
                                               ResolutionUtils.scaleSize(15)));

        workspaceTable.setName("WorkspaceDataTable");

        workspaceTable.getAccessibleContext().setAccessibleName
                (getResourceString("acc.data.table"));

        // Adds the table in a scroll pane.
        MJScrollPane scroll = new MJScrollPane (workspaceTable);

        scroll.setPreferredSize
                (new Dimension(ResolutionUtils.scaleSize(400),
                                               ResolutionUtils.scaleSize(200)));
        // The viewport takes the table's background, so the empty area below the last row matches
        // the rows.
        scroll.getViewport ().setBackground
                (workspaceTable.getBackground());

        // Special deletion, editing observer
        deletionObserver =
            WorkspaceDialogs.getDefaultDeletionObserver (workspaceModel, this);
        // Observers are built for this model and panel and kept in fields, so cleanup can detach
        // them later.
        workspaceTable.setDeletionObserver(deletionObserver);

        editingObserver =
            WorkspaceDialogs.getDefaultEditingObserver (workspaceModel, this);
        workspaceTable.setEditingObserver(editingObserver);

        // Prevent multiple selection
        workspaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Disable menu and double-click
        disablePopupMenusAndDoubleClick();

        // Add the Workspace tool bar
        TableDataToolBar toolbar = new TableDataToolBar(workspaceTable);
        toolbar.setFloatable(false);

        MJPanel panel = new MJPanel(new BorderLayout());

        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(scroll, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Disable popup menus and double-click action in the table
     */
    private void disablePopupMenusAndDoubleClick() {
        // Disable double-click
        workspaceTable.setDefaultAction(new MJAbstractAction() {
                // Left empty, so double-clicking a row performs no action beyond selecting it.
                public void actionPerformed(final ActionEvent e) {
                    // Disable double click
                }
            });

        // No popup.
        workspaceTable.setSelectionPopupMenu(null);
        // With both menus null, right-clicking shows no popup whether or not a row is selected.
        workspaceTable.setNoSelectionPopupMenu(null);
    }

    /**
     * The table selection is cleared only on the transition away from chooseButton, detected
     * through previousChoice, which must already be set by initializePanel.
     */
    private void updateInfoPanel() {
        if (!chooseButton.isSelected() &&
            previousChoice.equals(chooseButton)) {
            // The previous choice was 'Choose variable from existing workspace'
            // clear the selection.
            workspaceTable.getSelectionModel().clearSelection();
        }

        // Update the info panel text
        if (chooseButton.isSelected()) {
            infoPanel.setMessage(
                getResourceString("data.info_load"));

            // Accessible description of the info panel
            infoPanel.getAccessibleContext().setAccessibleDescription(
                getResourceString("data.info_load"));

            previousChoice = chooseButton;
        } else {
            infoPanel.setMessage(
                getResourceString("data.info_default"));

            // Accessible description of the info panel
            infoPanel.getAccessibleContext().setAccessibleDescription(
                getResourceString("data.info_default"));

            // Once chooseButton is off, a noneButton that is not selected implies currentButton.
            previousChoice = noneButton.isSelected() ?
                noneButton: 
                currentButton;
        }
    }

    /**
     * Builds its buttons from the actions the provider returns for four fixed ids, skipping any id
     * with no action. The panel passes its WorkspaceTable as the provider.
     */
    class TableDataToolBar extends MJToolBar {
        public TableDataToolBar(final IWorkspaceActionProvider p) {
            boolean separatorNeeded = false;
            
            // Each of the first three actions that exists adds a button and requests the
            // separator, which then splits them from the fourth.
            MJAbstractAction action1 = p.getAction(10);
            if (action1 != null) {
                separatorNeeded = true;                
                // Each button's accessible name is copied from its tooltip text.
                JButton button = add(action1);
                button.getAccessibleContext().setAccessibleName
                        (button.getToolTipText());
            }

            MJAbstractAction action2 = p.getAction(110);
            if (action2 != null) {
                separatorNeeded = true;
                JButton button = add(action2);
                button.getAccessibleContext().setAccessibleName
                        (button.getToolTipText());
            }
            
            MJAbstractAction action3 = p.getAction(140);
            if (action3 != null) {
                separatorNeeded = true;
                JButton button = add(action3);
                button.getAccessibleContext().setAccessibleName
                        (button.getToolTipText());
            }

            // The separator is added whenever one of the first three buttons was added, whether or
            // not the fourth id yields an action.
            if (separatorNeeded) {
                addSeparator();
            }

            MJAbstractAction action4 = p.getAction(20);
            if (action4 != null) {
                JButton button = add(action4);
                button.getAccessibleContext().setAccessibleName
                        (button.getToolTipText());
            }
        }
    }
}
