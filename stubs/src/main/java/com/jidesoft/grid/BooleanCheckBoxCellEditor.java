/* Stand-in for JIDE's closed grid library (not available): edits a boolean with a check box.
   Only the members the parts call. */
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class BooleanCheckBoxCellEditor extends DefaultCellEditor {

    /** The context under which the check box editor and renderer are registered. */
    public static final EditorContext CONTEXT = new EditorContext("BooleanCheckBoxCellEditor");

    protected JCheckBox _checkBox;

    public BooleanCheckBoxCellEditor() {
        super(new JCheckBox());
        _checkBox = (JCheckBox) getComponent();
        _checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    }
}
