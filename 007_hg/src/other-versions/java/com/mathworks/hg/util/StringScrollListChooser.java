/*
 * Shows a list of strings in a scroll pane below a dJTextField and keeps the field in step with
 * the list: each list selection copies the chosen string into the field, and the field, not the
 * list, is what getSelectedValue reads and what added action listeners watch.
 */
package com.mathworks.hg.util;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StringScrollListChooser extends JPanel implements ListSelectionListener 
{

    JList scrollList = null;
    dJTextField nameField = new dJTextField("");

    public StringScrollListChooser(String items[])    
        {
        setLayout(new BorderLayout());
        scrollList = new JList(items);
        JScrollPane scrollPane = new JScrollPane(scrollList);

        scrollList.addListSelectionListener(this);
        scrollList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(nameField, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        }

    public void valueChanged(ListSelectionEvent e) 
        {
        Object selected = scrollList.getSelectedValue();
         
        // Selections made through setSelectedValue also arrive here, so the field follows
        // programmatic selections as well as clicks.
        nameField.setText((String)selected);
        }

    public void setSelectedItem(String item)
        {
        nameField.setSelected(item);
        }

    public void addListener(ActionListener listener)
        {
        nameField.addActionListener(listener);
        }

    public String getSelectedValue()
        {
        // Returns the field's text, which setSelectedItem may have set without changing the list's
        // selection.
        return nameField.getText();
        }

    public void setSelectedValue(String newName,boolean makeVisible )
        {
        scrollList.setSelectedValue(newName, makeVisible);
        }

    } // end of StringScrollListChooser
