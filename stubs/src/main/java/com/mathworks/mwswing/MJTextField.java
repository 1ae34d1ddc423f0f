/* Stand-in for the maker's Swing library class (not available): a JTextField. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JTextField;

public class MJTextField extends JTextField {

    public MJTextField() {
        super();
    }

    public MJTextField(int columns) {
        super(columns);
    }

    /** Drops the field's context menu. */
    public void removeContextMenu() {
        setComponentPopupMenu(null);
    }
}
