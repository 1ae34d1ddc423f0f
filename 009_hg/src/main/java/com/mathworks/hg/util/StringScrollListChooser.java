/*
 * Shows a single-selection scrolling list of strings under a text field, and copies each list pick
 * into the field. The field, not the list, backs getSelectedValue() and the action listeners, so
 * whatever text the field holds counts as the selection, even text matching no list entry.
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

// Provide a scrolling list of strings.
public class StringScrollListChooser extends JPanel implements ListSelectionListener {

  // controls and data for the list chooser.
  JList scrollList = null;
  dJTextField nameField = new dJTextField("");

  public StringScrollListChooser( String[] appearanceStrings ) {

    setLayout(new BorderLayout());

    scrollList = new JList( appearanceStrings );

    JScrollPane scrollPane = new JScrollPane(scrollList);
    scrollList.addListSelectionListener(this);
    scrollList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    add(nameField, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);

  }


  // Implements the ListSelectionListener interface.
  public void valueChanged(ListSelectionEvent evt) {

    // Runs on every selection event, including those fired while a selection is still adjusting,
    // and reads the list's current selection each time.
    String selectedValueString = (String) scrollList.getSelectedValue();
    nameField.setText( selectedValueString );


   }

  public void setSelectedItem( String s ) {

    nameField.setSelected( s );

  }

  public void addListener(ActionListener listener) {

    nameField.addActionListener(listener);

  }

  public String getSelectedValue() {

    return nameField.getText();

  }


  public void setSelectedValue(String item, boolean value) {

    // Selecting an item here fires valueChanged when the selection changes, so the item's text
    // also reaches the text field.
    scrollList.setSelectedValue(item, value);

  }

}
