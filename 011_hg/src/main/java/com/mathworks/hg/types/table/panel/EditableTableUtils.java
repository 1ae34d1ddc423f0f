package com.mathworks.hg.types.table.panel;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.binding.KeyStrokeUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Utilities class for supporting common tasks.
 * 
 */
public class EditableTableUtils {

    private EditableTableUtils() {
        // Hidden constructor.
    }
    
    /**
     * Attaches a common set of UI components, provides response to UI events
     * from user as invocations on the supplied table support object.
     * 
     * @param mainTable Main table component to be wrapped in the editor.
     * @param support Instance of support object, responsible for implementing table operations.
     */
    public static void attachTableAccelerators(final JTable mainTable, final EditableTableSupport support) {
        // hook Insert key accelerator to perform row addition.
        mainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "InsertRow");
        // The action key must match the string put in the input map just above; a mismatch leaves
        // the keystroke silently unbound.
        mainTable.getActionMap().put("InsertRow", new AbstractAction() {

            public void actionPerformed(final ActionEvent e) {
                // jflint-disable TriggeredAccessorEvaluation
                if (mainTable.isEditing()) {
                    // Commit the pending cell edit first so the edited value reaches the model
                    // before the row operation runs; without it the in-progress value could be
                    // lost or land on a shifted row.
                    mainTable.getCellEditor().stopCellEditing();
                }
                // jflint-enable TriggeredAccessorEvaluation
                support.addEntry();
            }

        });        
        
        // hook Delete key accelerator to perform row removal.
        mainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyStrokeUtils.MENU_SHORTCUT_KEY_MASK), "DeleteRow");
        // Row removal is bound to menu-shortcut+D, not the Delete key, despite the comment above.
        mainTable.getActionMap().put("DeleteRow", new AbstractAction() {

            public void actionPerformed(final ActionEvent e) {
                // jflint-disable TriggeredAccessorEvaluation
                if (mainTable.isEditing()) {
                    // Stop editing so the editor does not keep writing into a row that is about to
                    // be removed.
                    mainTable.getCellEditor().stopCellEditing();
                }
                // jflint-enable TriggeredAccessorEvaluation
                support.removeEntry();
            }

        });  
        
        // hook Copy key accelerator to perform row duplication.
        mainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyStrokeUtils.MENU_SHORTCUT_KEY_MASK), "CopyRow");
        // Row duplication is bound to menu-shortcut+P; the edit is committed first so the copy
        // carries the value just typed.
        mainTable.getActionMap().put("CopyRow", new AbstractAction() {

            public void actionPerformed(final ActionEvent e) {
                // jflint-disable TriggeredAccessorEvaluation
                if (mainTable.isEditing()) {
                    mainTable.getCellEditor().stopCellEditing();
                }
                // jflint-enable TriggeredAccessorEvaluation
                support.copyEntry();
            }

        });         
        
        // hook Move Up key accelerator to perform row up move operation.
        mainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyStrokeUtils.MENU_SHORTCUT_KEY_MASK), "MoveUp");
        // Menu-shortcut+Up is used so plain Up still moves the selection within the table.
        mainTable.getActionMap().put("MoveUp", new AbstractAction() {

            public void actionPerformed(final ActionEvent e) {
                // jflint-disable TriggeredAccessorEvaluation
                if (mainTable.isEditing()) {
                    // The edit is committed before the move so the value stays with its row rather
                    // than the cell position.
                    mainTable.getCellEditor().stopCellEditing();
                }
                // jflint-enable TriggeredAccessorEvaluation
                support.moveEntryUp();
            }

        });          
        
        // hook Move Down key accelerator to perform row down move operation.
        mainTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyStrokeUtils.MENU_SHORTCUT_KEY_MASK), "MoveDown");
        mainTable.getActionMap().put("MoveDown", new AbstractAction() {

            public void actionPerformed(final ActionEvent e) {
                // jflint-disable TriggeredAccessorEvaluation
                if (mainTable.isEditing()) {
                    // Same commit-before-move rule as for moving up.
                    mainTable.getCellEditor().stopCellEditing();
                }
                // jflint-enable TriggeredAccessorEvaluation
                support.moveEntryDown();
            }

        });          
        
    }    
    
    /**
     * Given a component, finds the window title that should be
     * used in dialogs around this component. The behavior of this
     * function is to locate the top level ancestor window, and then
     * retrieve the window title from it --- or if necessary use the
     * title of the frame for the component.
     * 
     * @param componentInUse Given component for component hierarchy.
     * @return Window title string.
     */
    
    public static String getWindowTitle(final JComponent componentInUse) {
        String windowTitle = null;
        // getTopLevelAncestor returns null for a component not yet in a window, and instanceof is
        // then false, so the fallback below is used.
        if (componentInUse.getTopLevelAncestor() instanceof Window) {
            final Window wnd = (Window) componentInUse.getTopLevelAncestor();
            if (wnd instanceof Dialog) {
                windowTitle = ((Dialog) wnd).getTitle();
            } else if (wnd instanceof Frame) {
                windowTitle = ((Frame) wnd).getTitle();
            }
        }
        if (windowTitle == null) {
            // Fallback for components outside any titled window; the frame found here supplies the
            // caption instead.
            windowTitle = MJOptionPane.getFrameForComponent(componentInUse).getTitle();
        }
        return windowTitle;
    }
    
    /**
     * Show warning message captioned with the window title.
     * 
     * @param componentInUse Component to use the caption of.
     * @param messageText The message to display.
     */
    public static void showWarningMessage(final JComponent componentInUse, final String messageText) {
        // The dialog is parented to the top-level ancestor so it centres on the owning window.
        MJOptionPane.showMessageDialog(componentInUse.getTopLevelAncestor(), messageText,
                getWindowTitle(componentInUse), MJOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Show message dialog asking for confirmation to proceed.
     * @param componentInUse Component to take the caption of the message.
     * @param messageText The message to display.
     * @return true if yes is selected; false otherwise.
     */
    
    public static boolean showConfirmMessage(final JComponent componentInUse, final String messageText) {
        // Closing the dialog without choosing counts as false, same as No.
        return (MJOptionPane.showConfirmDialog(componentInUse.getTopLevelAncestor(), messageText,
                getWindowTitle(componentInUse), MJOptionPane.YES_NO_OPTION) == MJOptionPane.YES_OPTION);
    }   
    
    /**
     * Show message dialog asking for confirmation with Yes, No or Cancel options.
     * @param componentInUse Component to take the caption of the message.
     * @param messageText The message to display.
     * @return Yes, No or Cancel option selected.
     */
    public static int showYesNoCancelMessage(final JComponent componentInUse, final String messageText) {
        // Returns the raw option code, so callers must compare against the MJOptionPane constants,
        // including the closed-dialog result.
        return MJOptionPane.showConfirmDialog(
                componentInUse.getTopLevelAncestor(),
                messageText, 
                getWindowTitle(componentInUse),
                MJOptionPane.YES_NO_CANCEL_OPTION);
    }    
}
