/* Stand-in for the maker's widget library class (not available): the base of an "Open" action, with its name (an '&' marks the mnemonic) and tooltip. Only the members the parts call. */
package com.mathworks.widgets.action;

import com.mathworks.mwswing.MJAbstractAction;

public abstract class AbstractOpenAction extends MJAbstractAction {

    public AbstractOpenAction() {
        setName("&Open...");
    }

    /** Sets the name; the letter after an '&' becomes the mnemonic. */
    public void setName(String name) {
        ActionText.setName(this, name);
    }

    public void setTip(String tip) {
        putValue(SHORT_DESCRIPTION, tip);
    }
}
