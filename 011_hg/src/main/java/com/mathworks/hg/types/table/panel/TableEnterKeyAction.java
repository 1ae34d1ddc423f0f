package com.mathworks.hg.types.table.panel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;

public class TableEnterKeyAction extends AbstractAction{

    private JTable table;
    private EditableTableSupport support;
    private Action originalAction;

    /**
     * The TableEnterKeyAction constructor.
     */
    public TableEnterKeyAction(JTable table, EditableTableSupport support) {
        this.table = table;
        this.support = support;
        // The default Enter action is captured when the object is built, so the table's action map
        // must be set up before it is replaced with this action.
        originalAction = table.getActionMap().get("selectNextRowCell");
    }

    public void actionPerformed(ActionEvent e) {
        //If we are on the last row
        if ((table.getSelectedRow() == table.getRowCount() - 1)) {
            //add an Entry
            if (table.isEditing())
                table.getCellEditor().stopCellEditing();
            support.addEntry();
        }
        else {
            //otherwise let the original action be invoked
            originalAction.actionPerformed(e);
        }

    }
}
