/* Stand-in for the maker's Swing library class (not available): a JTree. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JTree;

public class MJTree extends JTree {

    public MJTree() {
        super();
    }
}
