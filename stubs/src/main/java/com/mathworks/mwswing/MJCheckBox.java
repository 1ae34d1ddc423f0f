/* Stand-in for the maker's Swing library class (not available): a JCheckBox. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JCheckBox;

public class MJCheckBox extends JCheckBox {

    public MJCheckBox() {
        super();
    }

    public MJCheckBox(String text) {
        super(text);
    }
}
