/* Stand-in for the maker's Swing library class (not available): a JMenuItem. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class MJMenuItem extends JMenuItem {

    public MJMenuItem(Action action) {
        super(action);
    }
}
