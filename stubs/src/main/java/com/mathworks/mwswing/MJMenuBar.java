/* Stand-in for the maker's Swing library class (not available): a JMenuBar. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JMenuBar;

public class MJMenuBar extends JMenuBar {

    /** Whether menus that do not fit go into an overflow "more" menu; this stand-in never adds one. */
    private boolean fMoreMenuEnabled = true;

    public MJMenuBar() {
        super();
    }

    public void setMoreMenuEnabled(boolean enabled) {
        fMoreMenuEnabled = enabled;
    }

    /** True when the bar holds an overflow "more" menu; this stand-in lays out none. */
    public boolean hasMoreMenu() {
        return false;
    }
}
