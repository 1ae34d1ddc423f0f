/* Stand-in for the maker's Swing library class (not available): a ButtonGroup. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.ButtonGroup;

public class MJButtonGroup extends ButtonGroup {

    public MJButtonGroup() {
        super();
    }
}
