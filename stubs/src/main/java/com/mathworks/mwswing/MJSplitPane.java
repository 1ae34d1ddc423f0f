/* Stand-in for the maker's Swing library class (not available): a JSplitPane. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.JSplitPane;

public class MJSplitPane extends JSplitPane {

    public MJSplitPane(int orientation, boolean continuousLayout, Component left, Component right) {
        super(orientation, continuousLayout, left, right);
    }
}
