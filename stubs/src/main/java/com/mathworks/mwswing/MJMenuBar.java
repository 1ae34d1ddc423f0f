/* Stand-in for the maker's Swing library class (not available): a JMenuBar. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JMenuBar;

public class MJMenuBar extends JMenuBar {

    public MJMenuBar() {
        super();
    }
}
