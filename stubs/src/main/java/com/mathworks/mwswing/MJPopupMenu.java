/* Stand-in for the maker's Swing library class (not available): a JPopupMenu. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JPopupMenu;

public class MJPopupMenu extends JPopupMenu {

    public MJPopupMenu() {
        super();
    }
}
