/* Stand-in for the maker's Swing library class (not available): a JScrollPane. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class MJScrollPane extends JScrollPane {

    public MJScrollPane() {
        super();
    }

    public MJScrollPane(Component view) {
        super(view);
    }

    public MJScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }

    public MJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }
}
