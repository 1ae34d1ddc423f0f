package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.StringCellEditor;
import com.mathworks.hg.peer.ui.table.utils.UITableStringUtils;

import java.awt.Component;
import java.awt.event.KeyListener;

import javax.swing.JTable;

/**
 * String cell editor that edits the display form of the raw value.
 */
public class UIStringCellEditor extends StringCellEditor
{
    /**
     * Calls the <code>StringCellEditor.getTableCellEditorComponent()</code>
     * after converting the raw value to one that should be displayed to the
     * user
     */
    public Component getTableCellEditorComponent(JTable table, 
                                                 Object value, 
                                                 boolean isSelected, 
                                                 int row, 
                                                 int column)
    {
        // Converts the value first so the text field shows the display form rather than the raw
        // object.
        Object stringValue = UITableStringUtils.getDisplayValue(value);
        return super.getTableCellEditorComponent(table, stringValue, isSelected, row, column);

    }
    
    /**
     * Adds a key listener to the text field used by this editor.
     */
    public void addKeyListener(final KeyListener listener)
    {
    	// Attaches to the inner text field, which receives the key events while editing.
    	_textField.addKeyListener(listener);
    }
     
}
