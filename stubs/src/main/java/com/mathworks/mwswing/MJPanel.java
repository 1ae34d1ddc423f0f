/* Stand-in for the maker's Swing library class (not available): a JPanel. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class MJPanel extends JPanel {

    public MJPanel() {
        super();
    }

    public MJPanel(LayoutManager layout) {
        super(layout);
    }
}
