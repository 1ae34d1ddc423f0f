/* Stand-in for the maker's window docking desktop class (not available): the keys of a client's properties. Only the members the parts call. */
package com.mathworks.widgets.desk;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DTClientProperty extends DTProperty {

    /** A status bar that stands for "no status bar". */
    public static final JComponent NULL_STATUS_BAR = new JPanel();

    protected DTClientProperty(String name) {
        super(name);
    }
}
