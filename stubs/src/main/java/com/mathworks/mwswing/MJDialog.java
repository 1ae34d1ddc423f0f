/* Stand-in for the maker's Swing library class (not available): a JDialog. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class MJDialog extends JDialog {

    public MJDialog() {
        super();
    }

    public MJDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public MJDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }
}
