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
        int index = MJUtilities.mnemonicIndex(text);
        super.setText(index < 0 ? text : text.substring(0, index) + text.substring(index + 1));
        if (index >= 0) {
            setMnemonic(text.charAt(index + 1));
            setDisplayedMnemonicIndex(index);
        }
    }
}
