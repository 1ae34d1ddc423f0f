package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.ListComboBoxCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Combo box cell editor that returns its editor component wrapped in a panel instead of returning
 * it directly.
 */
public class UIListComboBoxCellEditor extends ListComboBoxCellEditor
{
    /**
     * One panel shared by every edit; the editor component is added to its center on each call.
     */
    private JPanel fPanel;
    
    public UIListComboBoxCellEditor(Object[] values)
    {
        super(values);
        fPanel = new JPanel(new BorderLayout());
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        final Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column); 
        // The panel, not the combo box, becomes the table's editor component, so callers should
        // attach listeners through the methods below.
        fPanel.add(component, BorderLayout.CENTER);
        return fPanel;
    }
    
    /**
     * Adds a key listener to the combo box used by this editor.
     */
    public void addKeyListener(final KeyListener listener)
    {
    	// Attaches to the inner combo box, because key events go to it and not to the wrapping
    	// panel.
    	_comboBox.addKeyListener(listener);
    }
    
    /**
     * Adds a focus listener to the combo box used by this editor.
     */
    public void addFocusListener(final FocusListener focusListener)
    {
    	// Attaches to the inner combo box, because it holds focus while editing, not the panel.
    	_comboBox.addFocusListener(focusListener);
    }
    
}
