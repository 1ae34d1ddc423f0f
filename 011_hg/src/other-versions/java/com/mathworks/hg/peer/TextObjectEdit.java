/*
 * Edits a figure text object in place with a text component placed over an anchor rectangle given
 * by EXTERNAL_SetPosition. As the user types, pastes or deletes, the preferred size is measured
 * again. The component is then placed so the point fixed by the current alignment stays put. Every
 * key release sends the current text, split into lines, through a Callback. A static right-click
 * menu built from the text component's own actions is reused, with its undo and paste items
 * swapped to the instance that opens it. The undo and redo actions work from an UndoManager fed by
 * the document's edits.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.Callback;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJTextPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * doCreateUicontrolPeer registers the instance as key, mouse and input-method listener on its own
 * component.
 */
public final class TextObjectEdit extends EditTextPeer implements KeyListener, MouseListener, InputMethodListener {
    // Vertical text alignment values
    public static final int TEXT_TOP = 0;
    /**
     * These values are compared against fVerticalAlign in updateSize and getComponentInsets.
     */
    public static final int TEXT_CAP = 1;
    public static final int TEXT_MIDDLE = 2;
    public static final int TEXT_BASELINE = 3;
    public static final int TEXT_BOTTOM = 4;

    // Positioning info from HG- used to implement auto-grow and center-stretch .
    private double fXLeft;
    private double fXRight;
    private double fXMiddle;
    private double fYBottom;
    private double fYMiddle;
    private double fInitialHeight; // Preferred height when the position was last set

    /**
     * This is the last size requested from outside. It is used to skip repeated positions and as a
     * fallback when the preferred height is zero.
     */
    private double fHeight = 0.0;
    private double fWidth = 0.0;

    private Callback fCallback;

    /**
     * updateSize compares this with raw 1 (center on fXMiddle) and 2 (right edge at fXRight).
     * Anything else, including this initial 0, keeps the left edge at fXLeft.
     */
    private int fHorizontalAlign = TextObjectEdit.TEXT_TOP;
    private int fVerticalAlign = TextObjectEdit.TEXT_MIDDLE;

    /**
     * IDs continue after AbstractUicontrolPeer's last ID.
     */
    private final static int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;

    protected final static int sSetControlPosition = sFirstMethodIndex;
    protected final static int sRequestFocus = sFirstMethodIndex + 1;

    private final static int sLastMethodIndex = sRequestFocus;

    /**
     * Entry order must follow the ID offsets: index 0 is sSetControlPosition and index 1 is
     * sRequestFocus.
     */
    private final static String[] sLogMessages = {
            "setControlPosition", "requestFocus"
    };

    // Set when the position changes; the next mouse entry then moves the
    // caret under the pointer.
    private boolean fDoInitCaretPos = false;

    // Singleton access
    private static TextObjectEdit sThis = null;

    /**
     * Returns the most recently constructed instance, or null before any construction.
     */
    public static TextObjectEdit getInstance() {
        return sThis;
    }

    public TextObjectEdit() {
        super(true);
        sThis = this;
        fCallback = new Callback();

        setForbidAcceleratorForwarding(true);
    }

    protected void doCreateUicontrolPeer() {
        // Create a text JComponent
        super.doCreateUicontrolPeer();
        doSetValue(null, 2.0, 0.0);
        // Wrapping is turned off so longer lines widen the preferred size, which updateSize then
        // follows.
        if ((Object) fComponent instanceof MJTextPane) {
            ((MJTextPane) (Object) fComponent).setWrapping(false);
        }
        fComponent.addMouseListener(this);
        fComponent.addKeyListener(this);
        getComponentPeer().setBorder(BorderFactory.createEmptyBorder());

        // Calling super directly bypasses this class's override, so fHorizontalAlign keeps its
        // initial value.
        super.doSetTextAlign(TEXT_TOP);

        fComponent.addInputMethodListener(this);

        // The action table must exist before getEditPopupMenu looks up cut, copy and select-all by
        // name. The listener records every document edit for undo.
        createActionTable(fEditText);
        fEditText.getDocument().addUndoableEditListener(new TextEditUndoableListener());
    }

    protected void addUicontrolButtondownListener() {
        // call not necessary: click should propagate up to eventlistener.
    }

    public String getUserMethodDescription(final int methodID) {
        String desc = null;

        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
            desc = sLogMessages[methodID - sFirstMethodIndex];
        } else {
            desc = super.getUserMethodDescription(methodID);
        }

        return desc;
    }

    public void addLogMessage(final int methodID) {
        // Logging happens only when debug options are on and the ID is at most
        // getUserLastMethodID. Lower IDs go to the superclass.
        if (DebugUtilities.isDebugOptions() && (methodID <= getUserLastMethodID())) {
            if (methodID < sFirstMethodIndex) {
                super.addLogMessage(methodID);
            } else {
                DebugUtilities.logMessage(32, this.getClass().getName() + "." + getUserMethodDescription(methodID), this);
            }
        }
    }

    /**
     * Sets the position of the control.
     *
     * @param x      left edge
     * @param y      bottom edge
     * @param width  width of the control
     * @param height height of the control
     */
    public void EXTERNAL_SetPosition(final double x, final double y, final double width, final double height) {
        // This becomes the current editable component right away, on the caller's thread; the
        // geometry change itself is deferred.
        FigureEditableComponentManager.setCurrentEditableComponent(TextObjectEdit.this);

        HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlPosition) {
            public void run() {
                EXTERNAL_doSetPosition(x, y, width, height);
            }
        });
    }

    void EXTERNAL_doSetPosition(double x, double y, double width, double height) {
        // Exact equality on all four values makes a repeated identical position a no-op. No caret
        // re-placement and no new fInitialHeight are taken then.
        if (fWidth == width && fHeight == height && fXLeft == x && fYBottom == y) {
            return;
        }

        fDoInitCaretPos = true;
        if ((Object) fComponent instanceof MJTextPane) {
            ((MJTextPane) (Object) fComponent).setWrapping(false);
        }

        fHeight = height;
        fWidth = width;

        fXLeft = x;
        // For example, x=10, width=40 gives fXMiddle=30 and fXRight=50; y=100, height=20 gives
        // fYMiddle=90.
        fXMiddle = x + width / 2.0;
        fXRight = x + width;

        fYBottom = y;
        fYMiddle = y - height / 2.0;

        // This baseline is the preferred height at positioning time. updateSize measures later
        // growth against it for top, cap and baseline anchoring.
        fInitialHeight = getComponentPreferredSize().getHeight();
        // false allows the zero-height fallback to the requested size inside updateSize.
        updateSize(false);
    }


    // Callback that receives the edited text.
    public Callback getCallback() {
        return fCallback;
    }

    /**
     * Payload posted through fCallback: the editing instance and the text split into lines.
     */
    static class CallbackData {
        public TextObjectEdit source;
        public String[] data;

        public CallbackData(TextObjectEdit obj, String[] s) {
            source = obj;
            data = s;
        }
    }

    // need to retain trailing newlines, but java strips them from the
    // array...
    public void fireCallback(String s) {
        String[] line;

        // String.split drops trailing empty strings, so a space is appended to keep the final
        // empty line and then blanked. "a\n\n" becomes ["a","",""] instead of ["a"].
        if (s.endsWith("\n")) {
            line = (s + " ").split("\n");
            line[line.length - 1] = "";
        } else {
            line = s.split("\n");
        }

        fCallback.postCallback(new Object[]{new CallbackData(this, line)});
    }

    private void updateSize(boolean fromInputChange) {
        updateSize(fromInputChange, 0);
    }

    /**
     * Builds new bounds from the preferred size and the stored anchors, then hands them to
     * doSetPosition.
     */
    private void updateSize(boolean fromInputChange, int characters) {
        Dimension size = getComponentPreferredSize();
        double preH = size.getHeight();
        double preW = size.getWidth();

        // Necessary for MAC, which calculates preferred dimension to be zero on construction
        if (!fromInputChange && preH == 0.0) {
            // This branch runs only when preH is zero, so the height comparison simply takes
            // fHeight when it is positive. Width falls back only under this same zero-height
            // condition.
            if (preH < fHeight) {
                preH = fHeight;
            }
            if (preW < fWidth) {
                preW = fWidth;
            }
        }

        // Grow the width to compensate for edge problems
        Font f = fComponent.getFont();
        // The padding is characters+1 widths of 'm'. A plain resize adds one; an input-method
        // commit of 3 characters adds four.
        preW += fComponent.getFontMetrics(f).charWidth('m') * (characters + 1);

        // Changing the height needs to compensate for the anchor position..
        double compensatedY = fYBottom;

        // For top, cap and baseline, y moves by the growth since fInitialHeight: fYBottom=100,
        // fInitialHeight=20, preH=36 gives 116. For middle, fYMiddle=90, preH=36 gives 108.
        // TEXT_BOTTOM and other values keep fYBottom.
        if (fVerticalAlign == TextObjectEdit.TEXT_TOP ||
                fVerticalAlign == TextObjectEdit.TEXT_CAP ||
                fVerticalAlign == TextObjectEdit.TEXT_BASELINE) {
            compensatedY = fYBottom + (preH - fInitialHeight);
        } else if (fVerticalAlign == TextObjectEdit.TEXT_MIDDLE) {
            compensatedY = fYMiddle + preH / 2.0;
        }

        // Changing width, need to compensate for horizontal justification
        double compensatedX = fXLeft;

        if (fHorizontalAlign == 1) {
            // For example, fXMiddle=30 and preW=50 give 5; right alignment with fXRight=50 gives
            // 0.
            compensatedX = fXMiddle - preW / 2.0;
        } else if (fHorizontalAlign == 2) {
            compensatedX = fXRight - preW;
        }

        doSetPosition(compensatedX, compensatedY, preW, preH);
    }

    /**
     * Sets the horizontal text alignment.
     *
     * @param textAlign horizontal alignment value
     */
    protected void doSetTextAlign(final int textAlign) {
        // The value is stored for updateSize before the base class applies it.
        fHorizontalAlign = textAlign;
        super.doSetTextAlign(textAlign);
    }

    protected void doSetVisible(boolean flag) {
        super.doSetVisible(flag);

        // When hidden, hand keyboard focus back to the parent component.
        if (!flag && null != this.fCompParent) {
            this.fCompParent.requestFocus();
        }
    }

    /**
     * Sets the text vertical alignment.
     *
     * @param textAlign vertical alignment value
     */
    public void setControlTextVertAlign(final int textAlign) {
        // The value is only stored. It takes effect at the next updateSize or getComponentInsets
        // call.
        fVerticalAlign = textAlign;
    }

    /**
     * Sets keyboard focus to the UI control.
     */
    public void EXTERNAL_RequestControlFocus() {
        if (doPreRequestFocus()) {
            // Focus is requested later on the queued runnable. Undo history is then discarded, so
            // undo cannot go back past the text present at that point.
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 8, doIsObjectMethodCoalescable()) {
                public void run() {
                    doRequestFocus();
                    undo.discardAllEdits();
                }
            });
        }
    }

    // Need to compensate for platform inset variability.

    protected Insets getComponentInsets() {
        // Middle alignment picks a different inset set on Mac, Solaris and Linux; the final
        // fallback ignores alignment.
        final boolean forceOffset = fVerticalAlign == TextObjectEdit.TEXT_MIDDLE;

        if (PlatformInfo.isMacintosh()) {
            return forceOffset ? new Insets(6, 0, 4, 1) : new Insets(-2, 0, 0, 1);
        }

        if (PlatformInfo.isSolaris()) {
            return forceOffset ? new Insets(3, 1, 2, 1) : new Insets(0, 0, 2, 1);
        }

        if (PlatformInfo.isLinux() || PlatformInfo.isLinux64()) {
            return forceOffset ? new Insets(2, 2, 2, 1) : new Insets(-3, 0, 2, 1);
        }

        return new Insets(-3, 0, 2, 1);
    }

    public boolean isScrollbarVisible() {
        return false;
    }


    // On new character input- late-update the preferred width
    public void inputMethodTextChanged(InputMethodEvent event) {
        updateSize(true, event.getCommittedCharacterCount());
        // Lays out the parent panel so the new bounds from updateSize show.
        fParentPanel.doLayout();
    }

    public void caretPositionChanged(InputMethodEvent event) {
    }

    public void keyReleased(KeyEvent event) {
        int code = event.getKeyCode();
        // Delete, Backspace and Enter resize on release. Other keys resize in keyTyped.
        if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_ENTER) {
            updateSize(true);
            fParentPanel.doLayout();
        }

        // Pass the current text to the callback
        fireCallback(doGetRawString());
    }

    public void keyTyped(KeyEvent event) {
        int code = event.getKeyCode();
        // For KEY_TYPED events getKeyCode returns VK_UNDEFINED, so this test passes for every
        // typed key.
        if (code != KeyEvent.VK_DELETE && code != KeyEvent.VK_BACK_SPACE && code != KeyEvent.VK_ENTER) {
            updateSize(true);
            fParentPanel.doLayout();
        }
    }

    public void keyPressed(KeyEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
        // After a reposition, place the caret under the mouse pointer.
        if (fDoInitCaretPos && (Object) fComponent instanceof MJTextPane) {
            // The flag is cleared first so the caret is placed only once per repositioning, at the
            // model offset under the pointer.
            fDoInitCaretPos = false;
            MJTextPane textComp = (MJTextPane) (Object) fComponent;
            textComp.setCaretPosition(textComp.viewToModel(event.getPoint()));
        }
    }

    public void mouseExited(java.awt.event.MouseEvent event) {
        // Leaving the component cancels any pending caret placement.
        fDoInitCaretPos = false;
    }

    public void mousePressed(MouseEvent event) {
        // The menu is shown only when a parent component is set, and only for presses that include
        // button 3.
        if (null != fCompParent) {
            // Show the edit popup menu on right click
            if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                getEditPopupMenu().show(event.getComponent(), event.getX(), event.getY());
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void commitChange() {
        // Don't commit on menu access
        if (sMenuFocusFlag) {
            // While the popup menu is open, sMenuFocusFlag is false, so focus moving to the menu
            // does not commit the text.
            super.commitChange();
        }
    }

    // Edit actions of the text component, looked up by name.
    private HashMap actions;

    private void createActionTable(JTextComponent textComponent) {
        actions = new HashMap();
        Action[] actionsArray = textComponent.getActions();
        for (int i = 0; i < actionsArray.length; i++) {
            Action a = actionsArray[i];
            // Actions are keyed by their NAME value; a later action with the same name replaces an
            // earlier one.
            actions.put(a.getValue(Action.NAME), a);
        }
    }

    private Action getActionByName(String name) {
        return (Action) actions.get(name);
    }

    // Shared context menu, built from the text component's own actions.
    private static MJPopupMenu sEditPopupMenu;
    private static boolean sMenuFocusFlag = true; // false if a menu is open, true otherwise

    private MJPopupMenu getEditPopupMenu() {
        // The menu is static and built once, by the first instance that opens it, on the event
        // dispatch thread.
        if (sEditPopupMenu == null) {
            assert SwingUtilities.isEventDispatchThread();
            sEditPopupMenu = new MJPopupMenu();

            // Fixed slots: 0 undo, 1 separator, 2 cut, 3 copy, 4 paste, 5 delete, 6 separator, 7
            // select all. The else branch depends on slots 0 and 4.
            sEditPopupMenu.insert(undoAction, 0);
            sEditPopupMenu.addSeparator();

            Action action;
            action = getActionByName(DefaultEditorKit.cutAction);
            // Cut, copy and select-all come from the first instance's component. As TextActions
            // they find their target through getTextComponent each time they fire.
            action.putValue(Action.NAME, MJUtilities.intlString("text.Cut"));

            sEditPopupMenu.add(action);

            action = getActionByName(DefaultEditorKit.copyAction);
            action.putValue(Action.NAME, MJUtilities.intlString("text.Copy"));
            sEditPopupMenu.add(action);

            // Setup item so we can process text objects on paste.
            action = new DefaultEditorKit.PasteAction() {
                public void actionPerformed(ActionEvent e) {
                    super.actionPerformed(e);
                    TextObjectEdit.this.updateSize(true);
                    TextObjectEdit.this.fParentPanel.validate();
                }
            };
            action.putValue(Action.NAME, MJUtilities.intlString("text.Paste"));
            sEditPopupMenu.add(action);

            action = new TextAction(MJUtilities.intlString("menuitem.Delete")) {
                public void actionPerformed(ActionEvent e) {
                    getTextComponent(e).replaceSelection("");
                }
            };
            sEditPopupMenu.add(action);

            sEditPopupMenu.addSeparator();

            action = getActionByName(DefaultEditorKit.selectAllAction);
            action.putValue(Action.NAME, MJUtilities.intlString("text.SelectAll"));
            sEditPopupMenu.add(action);

            // The flag is static, so an open menu suppresses commitChange for every instance.
            PopupMenuListener listener = new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    sMenuFocusFlag = false;
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                    sMenuFocusFlag = true;
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    sMenuFocusFlag = true;
                }
            };

            sEditPopupMenu.addPopupMenuListener(listener);
        } else { // After the first creation, only swap in this instance's undo and paste items.
            // Removing then inserting at 0 and 4 swaps in this instance's undo and paste; cut,
            // copy, delete and select-all stay from the first build.
            sEditPopupMenu.remove(0);
            sEditPopupMenu.insert(undoAction, 0);

            sEditPopupMenu.remove(4);// paste

            Action action = new DefaultEditorKit.PasteAction() {
                public void actionPerformed(ActionEvent e) {
                    super.actionPerformed(e);
                    TextObjectEdit.this.updateSize(true);
                    TextObjectEdit.this.fParentPanel.validate();
                }
            };
            action.putValue(Action.NAME, MJUtilities.intlString("text.Paste"));
            sEditPopupMenu.insert(action, 4);
        }

        return sEditPopupMenu;
    }

    /**
     * The undo and redo actions share one UndoManager per instance; the static menu refers to
     * whichever undoAction was last swapped in.
     */
    protected UndoAction undoAction = new UndoAction();
    protected RedoAction redoAction = new RedoAction();
    protected UndoManager undo = new UndoManager();

    class UndoAction extends AbstractAction {
        public UndoAction() {
            super(MJUtilities.intlString("action.Undo"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // A CannotUndoException is ignored. Both actions' enabled states are refreshed
                // either way, since undoing changes what can be redone.
                undo.undo();
            } catch (CannotUndoException ex) {
                // nothing to undo
            }
            updateUndoState();
            redoAction.updateRedoState();
        }

        protected void updateUndoState() {
            if (undo.canUndo()) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }
    }

    class RedoAction extends AbstractAction {
        public RedoAction() {
            super(MJUtilities.intlString("action.Redo"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                undo.redo();
            } catch (CannotRedoException ex) {
                // nothing to redo
            }
            updateRedoState();
            undoAction.updateUndoState();
        }

        protected void updateRedoState() {
            if (undo.canRedo()) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }
    }

    protected class TextEditUndoableListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent e) {
            // Each document edit is recorded, then both actions are re-enabled or disabled from
            // the manager's state.
            undo.addEdit(e.getEdit());
            undoAction.updateUndoState();
            redoAction.updateRedoState();
        }
    }

}
