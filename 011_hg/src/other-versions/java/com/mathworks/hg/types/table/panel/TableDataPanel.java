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

//=======================================================================
//LIBRARY CLASS:  TableDataPanel
//========================================================================
/**
 * The <code>TableDataPanel</code> class provides a UI for specifying the
 * source of the table data for the <code>Table</code> object.
 *  
 * The class is a subclass of <code>AbstractEditorPanel</code> class.
 */
public class TableDataPanel
    extends AbstractEditorPanel
{
    private final static String PREF_KEY = "TableEditor_DataTable"; // $NON-NLS$
    
    private MatlabWorkspaceModel workspaceModel;

    //  The deletion and editing observers for the workspace table
    private IDeletionObserver deletionObserver;
    private IEditingObserver editingObserver;

    private MJRadioButton noneButton;       
    private MJRadioButton currentButton; 
    private MJRadioButton chooseButton;

    private WorkspaceTable workspaceTable;
    
    //  Message panel for which the text depends on the current selection    
    private MessagePanel infoPanel;

    /**
     * This tracks the last selected radio button so updateInfoPanel can tell when the user leaves
     * the choose option.
     */
    private MJRadioButton previousChoice; //  Last selected option button (default)

    //------------------------------------------------------------------------
    // PUBLIC INTERFACE
    //------------------------------------------------------------------------
    /**
     * Initializes a new <code>TableDataPanel</code> instance with the specified
     * editor enumeration and model.
     * 
     * @param ppe the property panel enumeration for the panel
     * @param tpm the table property model for the panel
     */
    public TableDataPanel(PropertyPanelEnum ppe, TablePropertyModel tpm)
    {
        super (ppe, tpm);
    }

    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * cleanup the editor.
     */
    public void cleanup()
    {
        // Disconnect the workspace model
        workspaceModel.unregisterInterests();
        
        if (workspaceTable != null)
        {
            workspaceTable.setDeletionObserver (null);
            workspaceTable.setEditingObserver (null);
            
            workspaceTable.cleanup();
        }       
        deletionObserver = null;
        editingObserver = null;
        
    }
    
    //------------------------------------------------------------------------
    // PROTECTED HELPER METHODS
    //------------------------------------------------------------------------
    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * supply the content for the editor panel.
     */
    protected JPanel buildEditorPanel()
    {        
        infoPanel = new MessagePanel (getResourceString("data.info_default"));      
        
        // Create a panel builder for the input controls
        String colSpec = "12dlu, p, 0dlu:g(1.0)";  
        String rowSpec = "p, 4dlu, p, 0dlu:g(1.0)";  

        FormLayout layout = new FormLayout (colSpec, rowSpec);
        PanelBuilder builder = new PanelBuilder (layout); 
        
        // Configure the cell constraints for the controls
        CellConstraints cc = new CellConstraints();              
               
        // Add the input controls to the panel
        builder.add (createChoicePanel(), cc.xyw (1, 1, 2));        
        builder.add (createWorkspaceTablePanel(), cc.xy (2, 3));
        
        // Set the builder panel border
        builder.setBorder (Borders.createEmptyBorder ("6dlu, 0dlu, 0dlu, 0dlu"));
        
        // Assemble the panel content
        MJPanel content = new MJPanel (new BorderLayout());
        content.add (infoPanel, BorderLayout.NORTH);
        content.add (builder.getPanel(), BorderLayout.CENTER);
        
        // Set the border for the panel
        content.setBorder (Borders.createEmptyBorder ("7dlu, 7dlu, 0dlu, 0dlu"));
                
        return content;    
    }
    
    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * initialize the components in the panel.
     */
    protected void initializePanel()
    {      
        // Force the workspace selection to be cleared for the user's sake
        workspaceTable.clearSelection();
        
        // Set the default selection to none unless there is a metadata value
        MJRadioButton defaultSelection = noneButton;
        Object metadataValue = getMetadataValue ("DataPropertySource");
        if (metadataValue != null)
        {
            // Set the default selection based on the metadata value
            defaultSelection = ("DataDefault".equals (metadataValue)) ? noneButton : currentButton;
        }
        defaultSelection.setSelected (true);
        // This sets previousChoice directly because setSelected fires no action event, so
        // updateInfoPanel is not called.
        previousChoice = defaultSelection;
    }
    
    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * update the properties for the panel.
     */
    public void commit()
    {        
        // Set the data source to be used for the table
        String source;
        if (noneButton.isSelected())
        {
            source = "DataDefault";
        }
        else if (currentButton.isSelected())
        {
            source = "DataExisting";
        }
        else
        {
            // Get the selected variable for the table
            source = "DataVariable";

            // The names are fetched for every row so the selected view row can be used as an index
            // into them.
            int rowCount = workspaceTable.getRowCount();
            if (rowCount > 0)
            {
                // Get the full list of variable names 
                int rows[] = new int[rowCount];
                for (int row = 0; row < rowCount; row++)
                {
                    rows[row] = row;
                }
                String names[] = workspaceTable.getVariableNames(rows);            
                int row = workspaceTable.getSelectedRow();

                if (row >= 0)
                {
                    // If no row is selected, source stays "DataVariable"; validatePanel normally
                    // prevents that case.
                    source = names[row];
                }
            }  
        }
        
        setMetadataValue ("DataPropertySource", source);
    }        
    
    /**
     * Overrides operation from the <code>AbstractEditorPanel</code> class to
     * validate the input for the panel.
     */
    public boolean validatePanel()
    {
        int index = workspaceTable.getSelectedRow();
        
        if (chooseButton.isSelected())
        {
            if (index == -1)
            {
                // Inform the user that a selection is required
                EditableTableUtils.showWarningMessage (chooseButton, getResourceString("data.validate_msg1"));
                return false;
            }            
        }
        else if (currentButton.isSelected() || noneButton.isSelected())
        {
            // A leftover workspace selection conflicts with the none and current options, so the
            // user decides: Yes switches to choose, No drops the selection, Cancel blocks the
            // commit.
            if (index != -1)
            {
                // Prompt if the user wants the selection deleted 
                int option = EditableTableUtils.showYesNoCancelMessage (currentButton, getResourceString("data.validate_msg2"));
                
                if (option == JOptionPane.CANCEL_OPTION)
                {
                    return false;
                }
                
                if (option == JOptionPane.YES_OPTION)
                {
                    // setSelected fires no action event, so the info panel message does not change
                    // here.
                    chooseButton.setSelected (true);
                }
                else
                {
                    workspaceTable.getSelectionModel().clearSelection();
                }
            }
        }
        return true;
    }
    
    //------------------------------------------------------------------------
    // PROTECTED HELPER METHODS
    //------------------------------------------------------------------------
    /**
     * Create the buttons group for specifying how data is set.
     */
    private JPanel createChoicePanel()
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateInfoPanel();
            }
        };
     
        noneButton    = createRadioButton ("data.none", "data.tip_none", listener);
        currentButton = createRadioButton ("data.current", "data.tip_current", listener);   
        chooseButton  = createRadioButton ("data.choose", "data.tip_choose", listener);
               
        // Create the button group for the radio buttons
        ButtonGroup buttonGroup = new ButtonGroup();
        
        buttonGroup.add (noneButton);
        buttonGroup.add (currentButton);
        buttonGroup.add (chooseButton);
                    
        // Create a panel builder for the input controls
        String colSpec = "p, 0dlu:g(1.0)";  
        String rowSpec = "p, 4dlu, p, 4dlu, p";  
        
        FormLayout layout = new FormLayout (colSpec, rowSpec);
        PanelBuilder builder = new PanelBuilder (layout);  
        
        // Configure the cell constraints for the controls
        CellConstraints cc = new CellConstraints();              
        
        // Add the radio buttons to the panel
        builder.add (noneButton, cc.xy (1, 1));
        builder.add (currentButton, cc.xy (1, 3));        
        builder.add (chooseButton, cc.xy (1, 5));
        
        return builder.getPanel();
    }
     
    /**
     * Creates a new radio button with the specified button text, tooltip text and
     * action listener.
     */
    private MJRadioButton createRadioButton (String buttonText, String tipText, ActionListener listener)
    {
        MJRadioButton button = new MJRadioButton (getResourceString (buttonText));
        button.setToolTipText (getResourceString (tipText));        
        button.addActionListener (listener);
        
        return button;
    }
    
    /**
     * Creates the workspace table panel.
     */
    private JPanel createWorkspaceTablePanel()
    {
        workspaceModel = new MatlabWorkspaceModel();
        workspaceModel.registerInterests();
             
        // Configure the initially shown columns and their widths for the table
        RecordlistTable.setInitialShownColumns(PREF_KEY, new int[]{workspaceModel.NAME(),
                                                                   workspaceModel.VALUE(), 
                                                                   workspaceModel.SIZE(),
                                                                   workspaceModel.CLASS()},
                                               workspaceModel.getFieldCount());

        // The widths follow the shown column order: name, value, size, class.
        RecordlistTable.setInitialShownColumnWidths(PREF_KEY, new int[] {100, 120, 70, 70 });
        
        // Create the workspace table
        workspaceTable = new WorkspaceTable (workspaceModel, PREF_KEY);
        workspaceTable.setName("WorkspaceDataTable");
        
        MJScrollPane scrollpane = new MJScrollPane (workspaceTable);
        scrollpane.setPreferredSize (new Dimension(360, 200));
        scrollpane.getViewport().setBackground (workspaceTable.getBackground());
        
        deletionObserver = WorkspaceDialogs.getDefaultDeletionObserver (workspaceModel, this);
        workspaceTable.setDeletionObserver (deletionObserver);
        
        editingObserver = WorkspaceDialogs.getDefaultEditingObserver (workspaceModel, this);            
        workspaceTable.setEditingObserver (editingObserver);
    
        workspaceTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        // Single selection matches commit, which reads only one selected row.
        disablePopupMenusAndDoubleClick();
        
        //Add the toolbar
        TableDataToolBar toolbar = new TableDataToolBar (workspaceTable);
        toolbar.setFloatable (false);
                    
        MJPanel contentPanel = new MJPanel (new BorderLayout());
        contentPanel.add (toolbar, BorderLayout.NORTH);
        contentPanel.add (scrollpane, BorderLayout.CENTER);

        return contentPanel;
    }
    
    /**
     * Disable the workspace table popup menu operations and double-click edit
     */
    private void disablePopupMenusAndDoubleClick()
    {
        // Clear the popup menus for the table
        workspaceTable.setDefaultAction (new MJAbstractAction()
        {
            public void actionPerformed (ActionEvent event)
            {
                // Ignore the default action
            }
        });
        workspaceTable.setSelectionPopupMenu (null);
        workspaceTable.setNoSelectionPopupMenu (null);
    }
    
    class TableDataToolBar
        extends MJToolBar
    {
        public TableDataToolBar(IWorkspaceActionProvider provider)
        {
            boolean addSeparator = false;
            
            // First group of actions, followed by a separator
            MJAbstractAction action = provider.getAction(10);
            if (action != null)
            {
                JButton b = add(action);
                // The tooltip text is also used as the accessible name, because the buttons show
                // icons.
                b.getAccessibleContext().setAccessibleName(b.getToolTipText());
                addSeparator = true;
            }
 
            action = provider.getAction(110);
            if (action != null)
            {
                JButton b = add(action);
                b.getAccessibleContext().setAccessibleName(b.getToolTipText());
                addSeparator = true;
            }
            
            action = provider.getAction(140);
            if (action != null)
            {
                JButton b = add(action);
                b.getAccessibleContext().setAccessibleName(b.getToolTipText());
                addSeparator = true;
            }                    
 
            // The separator is added only if an action was added before it, so it never leads the
            // toolbar.
            if (addSeparator)
                addSeparator();
 
            action = provider.getAction(20);
            if (action != null)
            {
                JButton b = add(action);
                b.getAccessibleContext().setAccessibleName(b.getToolTipText());
            }           
        }
    }
    
    /**
     * Updates the informational panel based on the selection
     */
    private void updateInfoPanel()
    {
        // Leaving the choose option clears the workspace selection so it is not carried into a
        // none or current commit.
        if (!chooseButton.isSelected() && previousChoice.equals(chooseButton))
        {
            workspaceTable.getSelectionModel().clearSelection();
        }
        
        if (chooseButton.isSelected())
        {
             infoPanel.setMessage (getResourceString("data.info_load"));            
             previousChoice = chooseButton;
        }
        else
        {
            infoPanel.setMessage (getResourceString("data.info_default"));            
            previousChoice = noneButton.isSelected() ?  noneButton : currentButton;
        }
    }
}
