/* Stand-in for the maker's Swing library class (not available): a JDialog. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class MJDialog extends JDialog {

    private static final String sCloseOnEscapeKey = "MJDialog.closeOnEscape";

    private Component fFocusTarget;
    private boolean fFocusListenerAdded = false;

    public MJDialog() {
        super();
    }

    public MJDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public MJDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    /** When on, Escape closes the dialog as the window's close button does. */
    public void setCloseOnEscapeEnabled(boolean enabled) {
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        if (enabled) {
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, sCloseOnEscapeKey);
            getRootPane().getActionMap().put(sCloseOnEscapeKey, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    dispatchEvent(new WindowEvent(MJDialog.this, WindowEvent.WINDOW_CLOSING));
                }
            });
        } else {
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(escape);
            getRootPane().getActionMap().remove(sCloseOnEscapeKey);
        }
    }

    /** The component that takes the focus when the dialog opens. */
    public void setFocusTarget(Component target) {
        fFocusTarget = target;
        if (!fFocusListenerAdded) {
            fFocusListenerAdded = true;
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    if (fFocusTarget != null) {
                        fFocusTarget.requestFocusInWindow();
                    }
                }
            });
        }
    }
}
