/* Stand-in for the maker's AWT widget library class (not available): an AWT Panel.
   Only the members the parts call. */
package com.mathworks.mwt;

import java.awt.LayoutManager;
import java.awt.Panel;

public class MWPanel extends Panel {

    public MWPanel() {
        super();
    }

    public MWPanel(LayoutManager layout) {
        super(layout);
    }
}
