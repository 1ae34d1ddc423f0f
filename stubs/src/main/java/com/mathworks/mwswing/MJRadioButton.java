/* Stand-in for the maker's Swing library class (not available): a JRadioButton. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JRadioButton;

public class MJRadioButton extends JRadioButton {

    public MJRadioButton() {
        super();
    }

    public MJRadioButton(String text) {
        super(text);
    }
}
