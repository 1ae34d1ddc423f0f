/*
 * Shows a frame with one button whose action opens a modal line-style editor dialog over a copy of
 * the frame's LineSpec list. The list in dataModel persists between openings, so each dialog
 * starts from the last accepted list. When the dialog closes with result 0 the copy replaces
 * dataModel; any other result leaves dataModel unchanged. The constructor stores the parent and
 * then calls init, which lays out the button panel.
 */
package com.mathworks.hg.types.linestyleeditor;

import com.mathworks.hg.types.LineSpec;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * LineStyleEditorTestFrame - main frame for testing of LineStyleEditor classes.
 */
final class LineStyleEditorTestFrame extends JFrame {

    private final JPanel propPanel = new JPanel();

    private final JFrame parent;

    private final List<LineSpec> dataModel = new ArrayList<LineSpec>();

    private final Action showDlgAction = new AbstractAction() {
        {
            putValue(NAME, "Line Style Dialog");
            putValue(SHORT_DESCRIPTION, "Edit LineStyle property");
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent e) {
            // The dialog edits this copy, so dataModel stays untouched until the result is checked
            // and a dismissed dialog's edits are simply dropped.
            final List<LineSpec> li = new ArrayList<LineSpec>(dataModel);
            final LineStyleEditorDialog dialog =
                    LineStyleEditorDialog.newInstance(
                            LineStyleEditorTestFrame.this,
                            "Edit LineStyle property",
                            Dialog.ModalityType.APPLICATION_MODAL,
                            null,
                            li);
            dialog.setComponentOrientation(getComponentOrientation());
            dialog.pack();
            dialog.setLocationRelativeTo(LineStyleEditorTestFrame.this);
            // With APPLICATION_MODAL, setVisible(true) blocks until the dialog closes, which is
            // why getResult can be read right after it.
            dialog.setVisible(true);
            // A result of 0 means the edited list is accepted
            if ( dialog.getResult() == 0 ) {
                // dataModel is final, so the accepted edits are copied into it in place rather
                // than assigned.
                dataModel.clear();
                dataModel.addAll(li);
            }

        }
    };

    LineStyleEditorTestFrame(JFrame parent) {
        super("Line Style Editor Test");
        this.parent = parent;
        init();
    }

    private void init() {
        propPanel.setLayout(new BorderLayout());

        final JButton button = new JButton("Show Dialog");
        // setAction takes the button's text from the action's NAME, so the button shows "Line
        // Style Dialog" instead of "Show Dialog".
        button.setAction(showDlgAction);
        propPanel.add(button);

        getContentPane().add(propPanel, BorderLayout.SOUTH);
    }
}
