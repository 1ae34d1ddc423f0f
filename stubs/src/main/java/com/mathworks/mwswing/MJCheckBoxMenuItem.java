/* Stand-in for the maker's Swing library class (not available): a JCheckBoxMenuItem. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JCheckBoxMenuItem;

public class MJCheckBoxMenuItem extends JCheckBoxMenuItem {

    public MJCheckBoxMenuItem() {
        super();
    }
}
