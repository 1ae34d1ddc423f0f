/* Stand-in for the maker's Swing library class (not available): a JCheckBoxMenuItem. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JCheckBoxMenuItem;

public class MJCheckBoxMenuItem extends JCheckBoxMenuItem {

    public MJCheckBoxMenuItem() {
        super();
    }

    /** A single '&' in the text marks the mnemonic: it is taken out and the next letter underlined. */
    @Override
    public void setText(String text) {
        MJUtilities.setMnemonicText(this, text, true, super::setText);
    }
}
