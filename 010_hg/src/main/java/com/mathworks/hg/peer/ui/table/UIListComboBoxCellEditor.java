package com.mathworks.hg.peer.ui.table;

import com.jidesoft.grid.LegacyListComboBoxCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 *	A trivial extension class on top of {@link LegacyListComboBoxCellEditor}.
 *	In {@link #getTableCellEditorComponent}, it will add the editor component of the 
 *	superclass to the center of a panel and return that panel.
 */
public class UIListComboBoxCellEditor
    extends LegacyListComboBoxCellEditor
{
    /**
     * Only one panel exists per editor and it is reused for every cell being edited.
     */
    private JPanel fPanel = new JPanel(new BorderLayout());

    /**	Merely invokes the superclass.*/
    public UIListComboBoxCellEditor(Object[] items)
    {
        super(items);
    }

    /**
     * Returns the editor in a panel.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column)
    {
        Component comp = super.getTableCellEditorComponent(table,
                                                           value,
                                                           isSelected,
                                                           row,
                                                           column);
        // Adding to the CENTER constraint replaces the component from the last call, so the panel
        // holds at most one editor component.
        fPanel.add(comp, BorderLayout.CENTER);

        return fPanel;
    }

    /**
     * Calls add KeyListener on the editor
     * @param listener key listener
     */
    public void addKeyListener(KeyListener listener)
    {
        // The listener goes to the inner combo box and not to this editor, so it receives the key
        // events that combo box gets.
        _comboBox.addKeyListener(listener);
    }

    /**
     * Calls add FocusListener on the editor
     * @param listener focus listener
     */
    public void addFocusListener(FocusListener listener)
    { _comboBox.addFocusListener(listener); }
}
