/* Stand-in for the maker's Swing library class (not available): a JEditorPane. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JEditorPane;

public class MJEditorPane extends JEditorPane {

    public MJEditorPane() {
        super();
    }
}
