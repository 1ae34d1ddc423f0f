/* Stand-in for the maker's Swing library class (not available): a JToggleButton. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JToggleButton;

public class MJToggleButton extends JToggleButton {

    public MJToggleButton() {
        super();
    }
}
