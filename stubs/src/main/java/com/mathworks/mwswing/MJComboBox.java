/* Stand-in for the maker's Swing library class (not available): a JComboBox. Only the members the parts call. */
package com.mathworks.mwswing;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class MJComboBox extends JComboBox {

    public MJComboBox(Object[] items) {
        super(items);
    }

    public MJComboBox(Vector<?> items) {
        super(items);
    }

    public MJComboBox(ComboBoxModel model) {
        super(model);
    }
}
