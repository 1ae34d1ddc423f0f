/* Stand-in for the maker's Swing library class (not available): a JTextPane. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JTextPane;

public class MJTextPane extends JTextPane {

    public MJTextPane() {
        super();
    }
}
