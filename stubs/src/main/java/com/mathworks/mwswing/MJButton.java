/* Stand-in for the maker's Swing library class (not available): a JButton. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.Icon;
import javax.swing.JButton;

public class MJButton extends JButton {

    /** An off flag, so its default (false, marker on) holds already while the super constructor sets the text. */
    private boolean fAutoMnemonicOff;

    public MJButton() {
        super();
    }

    public MJButton(String text) {
        super(text);
    }

    public MJButton(Icon icon) {
        super(icon);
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
