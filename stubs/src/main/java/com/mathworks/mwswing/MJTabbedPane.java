/* Stand-in for the maker's Swing library class (not available): a JTabbedPane. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JTabbedPane;

public class MJTabbedPane extends JTabbedPane {

    public MJTabbedPane() {
        super();
    }
}
