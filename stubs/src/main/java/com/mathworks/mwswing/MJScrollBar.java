/* Stand-in for the maker's Swing library class (not available): a JScrollBar. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JScrollBar;

public class MJScrollBar extends JScrollBar {

    public MJScrollBar(int orientation, int value, int extent, int min, int max) {
        super(orientation, value, extent, min, max);
    }
}
