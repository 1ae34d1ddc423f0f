package com.mathworks.hg.util;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

class dJTextField extends JTextField {
	dJTextField(String cmd) {
		// The argument becomes the initial text, not the action command; any notification here
		// reaches no one, since no listeners are registered yet.
		super(cmd);
	}

	public void addListener(ActionListener l) {
		super.addActionListener(l);
	}

	// Setting the text also notifies the action listeners.
	public void setText(String s) {
		super.setText(s);
		// Fired after the text changes, so listeners reading the field see the new value.
		super.fireActionPerformed();
	}

	// Sets the text without notifying the action listeners.
	public void setSelected(String s) {
		super.setText(s);
	}

	public String getText() {
		return super.getText();
	}
}
