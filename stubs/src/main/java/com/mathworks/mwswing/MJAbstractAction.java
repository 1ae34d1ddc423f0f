/* Stand-in for the maker's Swing library class (not available): an AbstractAction. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.AbstractAction;

public abstract class MJAbstractAction extends AbstractAction {

    public MJAbstractAction() {
        super();
    }
}
