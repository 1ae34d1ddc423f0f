/* Stand-in for the maker's Swing library class (not available): a JCheckBox. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JCheckBox;

public class MJCheckBox extends JCheckBox {

    /** An off flag, so its default (false, marker on) holds already while the super constructor sets the text. */
    private boolean fAutoMnemonicOff;

    public MJCheckBox() {
        super();
    }

    public MJCheckBox(String text) {
        super(text);
    }

    /** Turns the '&' mnemonic marker in the text on or off; it is on by default. */
    public void setAutoMnemonicEnabled(boolean enabled) {
        fAutoMnemonicOff = !enabled;
    }

    /** A single '&' in the text marks the mnemonic: it is taken out and the next letter underlined. */
    @Override
    public void setText(String text) {
        MJUtilities.setMnemonicText(this, text, !fAutoMnemonicOff, super::setText);
    }
}
