/* Stand-in for the maker's Swing library class (not available): a JTextArea. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JTextArea;

public class MJTextArea extends JTextArea {

    public MJTextArea() {
        super();
    }
}
