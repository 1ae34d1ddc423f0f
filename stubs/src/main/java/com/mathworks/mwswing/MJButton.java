/* Stand-in for the maker's Swing library class (not available): a JButton. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.Icon;
import javax.swing.JButton;

public class MJButton extends JButton {

    public MJButton() {
        super();
    }

    public MJButton(String text) {
        super(text);
    }

    public MJButton(Icon icon) {
        super(icon);
    }
}
