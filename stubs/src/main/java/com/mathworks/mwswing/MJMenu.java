/* Stand-in for the maker's Swing library class (not available): a JMenu. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JMenu;

public class MJMenu extends JMenu {

    public MJMenu() {
        super();
    }
}
