/* Stand-in for the maker's Swing library class (not available): a grid layout. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.GridLayout;

public class MGridLayout extends GridLayout {

    public MGridLayout(int rows, int cols) {
        super(rows, cols);
    }
}
