/*
 * Edits a text object in place. EXTERNAL_SetPosition records an anchor box, and updateSize sizes
 * the component to its preferred size plus one 'm' width, then places it in that box by horizontal
 * and vertical alignment; this repeats after typing and input-method changes. Each key release
 * posts the raw text, split into lines, as CallbackData through fCallback. Document edits feed a
 * per-instance UndoManager. The right-click menu is one static instance shared by all editors: it
 * is built from the first editor's text actions and given the current editor's undo action each
 * time it is shown. The static sMenuFocusFlag suppresses commitChange while that menu is open, and
 * sThis holds the most recently constructed editor.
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
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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
 * TextObject for editing text
 */

public final class TextObjectEdit extends EditTextPeer implements KeyListener, MouseListener, InputMethodListener
{
    // constants for text vertical alignments
    public static final int TEXT_TOP    = 0;
    public static final int TEXT_CAP    = 1;
    public static final int TEXT_MIDDLE = 2;
    public static final int TEXT_BASELINE     = 3;
    public static final int TEXT_BOTTOM = 4;

    // bounding box for the text centered in Y
    private double fXLeft, fXRight, fXMiddle, fYBottom, fYMiddle;  

    /**
     * Preferred height measured when the box was last set; top, cap and baseline alignment shift
     * the text by any growth beyond it.
     */
    private double fInitialHeight;
    
    /**
     * Last box size given to EXTERNAL_doSetPosition. It is compared there to skip unchanged calls,
     * and used as a minimum size when the preferred height is 0.
     */
    private double fHeight = 0;
    private double fWidth = 0;
    private Callback fCallback;
    // 0 = left, 1 = center, 2 = right
    private int fHorizontalAlign = 0;
    /**
     * updateSize treats TEXT_TOP, TEXT_CAP and TEXT_BASELINE alike, and TEXT_BOTTOM or any unknown
     * value uses the bottom edge.
     */
    private int fVerticalAlign   = TEXT_MIDDLE;
    
    /**
     *  "LOG" support code
     */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    /**
     * IDs continue the base class numbering; sLogMessages is indexed by id minus
     * sFirstMethodIndex.
     */
    protected static final int sSetControlPosition = sFirstMethodIndex;
    protected static final int sRequestFocus = sFirstMethodIndex + 1;
    private static final int sLastMethodIndex = sRequestFocus;
    private static final String sLogMessages[] = {
        "setControlPosition",        
        "requestFocus"
    };  
    
    /**
     * Set when the box changes and cleared on the next mouse entry or exit, so the caret is placed
     * under the pointer only once.
     */
    private boolean fDoInitCaretPos    = false;
    
    // undo is the top-level manager 
    protected UndoAction undoAction = new UndoAction();
    protected RedoAction redoAction = new RedoAction();
    /**
     * One history per editor; undoAction and redoAction take their enabled state from it.
     */
    protected UndoManager undo = new UndoManager();    
    
    /**
     * Overwritten by every constructor, so getInstance returns the latest editor created, which
     * need not be the one in use.
     */
    private static TextObjectEdit sThis = null;
    
    public static TextObjectEdit getInstance()
    {
        return sThis;
    }
    
    public TextObjectEdit()
    {
        super(true);
        sThis = this;        
        fCallback = new Callback();
        
    }

    protected void doCreateUicontrolPeer()
    {
        // Wrapping is turned off and this object listens for mouse, key and input-method events.
        // super.doSetTextAlign is called directly so fHorizontalAlign stays at its left default.
        // The action table must be built from fEditText before getEditPopupMenu looks up cut, copy
        // and paste.
        super.doCreateUicontrolPeer();
        doSetValue(null, 2.0, 0.0);
        if(fComponent instanceof MJTextPane)
        {
            ((MJTextPane)fComponent).setWrapping(false);
        }

        fComponent.addMouseListener(this);
        fComponent.addKeyListener(this);        
        getComponentPeer().setBorder(BorderFactory.createEmptyBorder());
        // left justify the text
        super.doSetTextAlign(0);
        //add input method listener
        fComponent.addInputMethodListener(this);
        // create action table
        createActionTable(fEditText);
        fEditText.getDocument().addUndoableEditListener(
               new TextEditUndoableListener());
    
    }

    protected void addUicontrolButtondownListener()
    {
        // Automatically handled
    }
    
    public String getUserMethodDescription(int methodID)
    {
        String logMessage = null;
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex)
        {
            logMessage = sLogMessages[methodID - sFirstMethodIndex];
        }
        else
        {
            logMessage = super.getUserMethodDescription(methodID);
        }
        return logMessage;
    }    
    
    public void addLogMessage(int methodID)
    {
        // Logs only under a debug parent figure and only for ids up to getUserLastMethodID; lower
        // ids are handed to the base class.
        if (null != fParentFigure)
        {
            if (fParentFigure.isDebug() && methodID <= getUserLastMethodID())
            {
                if (methodID < sFirstMethodIndex)
                {
                    // Delegate to base class:
                    super.addLogMessage(methodID);
                }
                else
                {
                    // Handle this class's logging:
                    DebugUtilities.logMessage(32,
                                              getClass().getName() + '.' +
                                              getUserMethodDescription(methodID),
                                              this);
                }
            }
        }
    }

    public void EXTERNAL_SetPosition(final double X, final double Y, final double Width, final double Height)
    {
        // The editor is registered with FigurePeer as the current edit right away, and the
        // geometry is applied later through HGUtils.invokeLater.
        FigurePeer.setCurrentEdit(this);
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlPosition)
        {
            public void run()
            {
                EXTERNAL_doSetPosition(X, Y, Width, Height);
            }
        });
    }

    // updates the bounding box only when the position or size changed
    void EXTERNAL_doSetPosition(final double XBottom, final double YLeft, final double Width, final double Height)
    {
        // X=10, Y=100, W=40, H=20 gives fXMiddle 30, fXRight 50 and fYMiddle 100 - 10 = 90. A call
        // with the same four values changes nothing.
        if ((fWidth != Width) || (fHeight != Height) || (fXLeft != XBottom) || (fYBottom != YLeft))
        {
            fDoInitCaretPos = true;
            if(fComponent instanceof MJTextPane)
                ((MJTextPane)(Object)fComponent).setWrapping(false); // turn off wrapping
            fHeight = Height;
            fWidth = Width;
            fXLeft = XBottom;
            fXMiddle = XBottom + Width/2;
            fXRight = XBottom + Width;
            fYBottom = YLeft;
            fYMiddle = YLeft - Height/2;
            // Measured after wrapping is switched off; this is the reference for later growth in
            // updateSize.
            fInitialHeight = getComponentPreferredSize().getHeight();
            updateSize(false);
        }
    }

    public Callback getCallback()
    {
        return fCallback;
    }

    static class CallbackData
    {
        public TextObjectEdit source;
        public String[] data;
        public CallbackData(TextObjectEdit s, String[] d)
        {
            source = s;
            data = d;
        }
    }

    // posts the text split into lines
    public void fireCallback(String origString)
    {
        // String.split drops trailing empty strings, so "ab\n" would give only ["ab"]. Appending a
        // space gives "ab\n " and ["ab", " "], and blanking the last element yields ["ab", ""].
        // Text without a trailing newline is split directly, and "" gives [""].
        String[] strings;
        // keep the empty last line after a trailing "\n"
        if(origString.endsWith("\n"))
        {
            // to add an extra character and split it to the empty String manually.
            strings = origString.concat(" ").split("\n");
            strings[strings.length - 1] = "";
        }
        else
            strings = origString.split("\n");
        fCallback.postCallback(new CallbackData(this, strings));
    }

    private void updateSize(boolean dimensionChanged)
    {
        double autoHeight, autoWidth;

        // When dimensionChanged is true (typing), the preferred size is used as is. When false (a
        // box update) and the preferred height is 0, the stored box width and height serve as the
        // size.
        Dimension peerDimension = getComponentPreferredSize();
        autoHeight = peerDimension.getHeight();
        autoWidth = peerDimension.getWidth();

        // disable auto-resize in EditText now
        if(!dimensionChanged && autoHeight==0)
        {
            if (autoHeight < fHeight)
            {
                autoHeight = fHeight;
            }
            if (autoWidth < fWidth)
            {
                autoWidth = fWidth;
            }
        }

        Font font       = fComponent.getFont();
        FontMetrics fm  = fComponent.getFontMetrics(font);
        // One 'm' width of padding is added, giving the caret room at the end of the line.
        autoWidth += fm.charWidth('m');

        double x, y;
        if ((fVerticalAlign == TEXT_TOP) ||
            (fVerticalAlign == TEXT_CAP) ||
            (fVerticalAlign == TEXT_BASELINE))
        {
            // With fInitialHeight 20, a current height of 36 and fYBottom 100, y becomes 116,
            // shifting the box by the 16 units of growth.
            y = fYBottom+(autoHeight-fInitialHeight);
        }
        else if (fVerticalAlign == TEXT_MIDDLE)
        {
            // With fYMiddle 90 and height 20, y is 100, so the text stays centred on fYMiddle as
            // it grows.
            y = fYMiddle+autoHeight/2;
        }
        else
        {
            y = fYBottom;
        }
        
        // 1 centres and 2 right-aligns: with fXMiddle 30, fXRight 50 and width 24, x is 18 or 26
        // respectively, and any other value keeps fXLeft.
        if (fHorizontalAlign == 1)
        {
            x = fXMiddle-autoWidth/2;
        }
        else if (fHorizontalAlign == 2)
        {
            x = fXRight - autoWidth;
        }
        else
        {
            x = fXLeft;
        }
        // set the panel position
        doSetPosition(x, y, autoWidth, autoHeight);
    }
    
    protected void doSetTextAlign(int alignment)
    {
        // Stored for updateSize before the superclass applies the alignment to the text itself.
        fHorizontalAlign = alignment;
        super.doSetTextAlign(alignment);
    }
    
    protected void doSetVisible(boolean visible)
    {
        super.doSetVisible(visible);
        
        // Hiding the editor hands keyboard focus back to the parent figure.
        if (!visible && null != fParentFigure)
        {
            fParentFigure.requestFocus();
        }
    }
    
    // vertical flag only set by text object
    public void setControlTextVertAlign(int alignment)
    {
        // Only stored here; it takes effect at the next updateSize and in getComponentInsets.
        fVerticalAlign = alignment;
    }
    
    
    public void EXTERNAL_RequestControlFocus()
    {
        if (doPreRequestFocus())
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 8,
                                                   doIsObjectMethodCoalescable())
                {
                    public void run()
                    {
                        // Edits are discarded after focus is taken, so undo cannot step back past
                        // the start of this editing session.
                        doRequestFocus();
                        undo.discardAllEdits();
                    }
                });
        }
    }

    /**
     * Platform-specific insets of the text component, depending on the vertical alignment.
     */
    protected Insets getComponentInsets()
    {
        // The insets depend on platform and vertical alignment; platforms not tested here share
        // the last return.
        if (PlatformInfo.isMacintosh())
        {
            if (fVerticalAlign == TEXT_MIDDLE)
            {
                return new Insets(6, 0, 4, 1);
            }
            else
            {
                return new Insets(-2, 0, 0, 1);
            }
           
        }
        else if (PlatformInfo.isSolaris())
        {
            if (fVerticalAlign == TEXT_MIDDLE)
            {
                return new Insets(3, 1, 2, 1);
            }
            else
            {
                return new Insets(0, 0, 2, 1);
            }
        }
        else if (PlatformInfo.isLinux() || PlatformInfo.isLinux64())
        {
            if (fVerticalAlign == TEXT_MIDDLE)
            {
                return new Insets(2, 2, 2, 1);
            }
            else
            {
                return new Insets(-3, 0, 2, 1);
            }
        }
        return new Insets(-3, 0, 2, 1);
    }
    
    // TextLabel: ScrollBar is no longer necessary for TextLabel
    public boolean isScrollbarVisible()
    {
        return false;
    }

    // perform dynamic-resize when typing with input method.
    public void inputMethodTextChanged(InputMethodEvent event)
    {
        // Resizes with dimensionChanged true and relays out the parent panel so that the new
        // bounds take effect.
        updateSize(true);
        fParentPanel.doLayout();
    }
    
    public void  caretPositionChanged(InputMethodEvent event) 
    {
    }

    // perform dynamic-resize when typing with keyboard
    public void keyReleased(KeyEvent keyEvent)
    {
        int keyCode = keyEvent.getKeyCode();
        // Delete, Backspace and Enter resize after the key is released. Every release, including
        // navigation keys, posts the current text.
        if(keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_ENTER)
        {
            updateSize(true);
            fParentPanel.doLayout();
        }
        fireCallback(doGetRawString());
    }

    public void keyTyped(KeyEvent keyEvent)
    {
        int keyCode = keyEvent.getKeyCode();
        // KEY_TYPED events carry VK_UNDEFINED as their key code, so this test passes for every
        // typed character.
        if(keyCode != KeyEvent.VK_DELETE && keyCode != KeyEvent.VK_BACK_SPACE && keyCode != KeyEvent.VK_ENTER)
        {
            updateSize(true);
            fParentPanel.doLayout();
        }        
    }    

    public void keyPressed(KeyEvent keyEvent)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }
    
    public void mouseEntered(MouseEvent e)
    {
        // viewToModel maps the pointer to a text offset, and the caret is moved there once after
        // creation or a box change.
        if(fDoInitCaretPos)   // only do when creation or resize operation
        {
            if(fComponent instanceof MJTextPane)
            {
                fDoInitCaretPos = false;
                MJTextPane pane = (MJTextPane)(Object)fComponent;
                int pos = pane.viewToModel(e.getPoint());
                pane.setCaretPosition(pos);
            }
        }
    }
    
    // disable the mouse-over-generated text inserting action
    public void mouseExited(MouseEvent e)
    {
        fDoInitCaretPos = false;
    }
    
    public void mousePressed(MouseEvent e)
    {
        // A right press shows the shared menu at the pointer, but only when the editor belongs to
        // a figure.
        if ( null != fParentFigure && (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            MJPopupMenu popup = getEditPopupMenu();
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
        
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void commitChange()
    {
        // Skipped while the shared popup is visible, so focus moving to the menu does not commit
        // the text.
        if(sMenuFocusFlag)
        {
            super.commitChange();
        }
    }
    
    /**
     * Maps each Action.NAME value of fEditText's actions to the action; it is filled by
     * createActionTable and read by getActionByName.
     */
    private HashMap            actions;
    
    // store names and class name for all the actions in the JTextComponent
    private void createActionTable(JTextComponent textComponent)
    {
        actions = new HashMap();
        Action[] actionsArray = textComponent.getActions();
        for (int i = 0; i < actionsArray.length; i++)
        {
            Action a = actionsArray[i];
            actions.put(a.getValue(Action.NAME), a);
        }

    }
    
    
    // get particular action by idName
    private Action getActionByName(String name)
    {
        return(Action) actions.get(name);
    }
    
    // when undo manager has entry the undo or redo action becomes active
    protected class TextEditUndoableListener implements UndoableEditListener
    {
        /**
         * Each document edit is recorded, then both actions are refreshed so the menu item states
         * follow the history.
         */
        public void undoableEditHappened(UndoableEditEvent e)
        {              
            undo.addEdit(e.getEdit());
            undoAction.updateUndoState();
            redoAction.updateRedoState();
        }
    }

    class UndoAction extends AbstractAction
    {
        public UndoAction()
        {
            super(MJUtilities.intlString("action.Undo"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
            
                // A failed undo is ignored, and the enabled states are refreshed either way.
                try
                {
                    undo.undo();
                }
                catch (CannotUndoException ex)
                {
                }
                updateUndoState();
                redoAction.updateRedoState();

        }
        
        protected void updateUndoState()
        {
            if (undo.canUndo())
            {
                setEnabled(true);

            }
            else
            {
                setEnabled(false);
            }
        }
    }
    
    
    class RedoAction extends AbstractAction 
    {
        public RedoAction()
        {
            super(MJUtilities.intlString("action.Redo"));
            setEnabled(false);
        }
        
        public void actionPerformed(ActionEvent e)
        {

                // A failed redo is ignored, and the enabled states are refreshed either way.
                try
                {
                    undo.redo();
                }
                catch (CannotRedoException ex)
                {
                }
                updateRedoState();
                undoAction.updateUndoState();

        }
        
        protected void updateRedoState()
        {
            if (undo.canRedo())
            {
                setEnabled(true);
            }
            else
            {
                setEnabled(false);
            }
        }
    }
    
    /**
     * Static, so it is shared by all editors; it is false only while the shared popup is visible.
     */
    private static boolean sMenuFocusFlag = true;
    private static MJPopupMenu  sEditPopupMenu;
    
    //  the menu for right click
    private MJPopupMenu    getEditPopupMenu()
    {
        // Built on the first right-click by any editor, asserting the event dispatch thread. The
        // editor-kit cut, copy, paste and select-all actions from that editor's table are renamed
        // in place with localized names.
        if (sEditPopupMenu == null)
        {
            assert (SwingUtilities.isEventDispatchThread());
            sEditPopupMenu = new MJPopupMenu();
            Action action = undoAction;
            sEditPopupMenu.insert(action,0);
            sEditPopupMenu.addSeparator();
           
            
            action = getActionByName(DefaultEditorKit.cutAction);
            String actionStr = MJUtilities.intlString("text.Cut");
            action.putValue(Action.NAME, actionStr);
            sEditPopupMenu.add( action );

            action = getActionByName(DefaultEditorKit.copyAction);
            actionStr = MJUtilities.intlString("text.Copy");
            action.putValue(Action.NAME, actionStr);
            sEditPopupMenu.add( action );

            action = getActionByName(DefaultEditorKit.pasteAction);
            actionStr = MJUtilities.intlString("text.Paste");
            action.putValue(Action.NAME, actionStr);
            sEditPopupMenu.add( action );

            // delete removes the current selection
            action = new TextAction(MJUtilities.intlString("menuitem.Delete"))
            {
                    // Removes the selection in whichever text component the event targets.
                    public void actionPerformed(ActionEvent e)
                     {
                            JTextComponent target = getTextComponent(e);
                            target.replaceSelection("");
                     }
            };
            sEditPopupMenu.add(action);
            
            sEditPopupMenu.addSeparator();
            
            action = getActionByName(DefaultEditorKit.selectAllAction);
            actionStr = MJUtilities.intlString("text.SelectAll");
            action.putValue(Action.NAME, actionStr);
            sEditPopupMenu.add(action);
            // The flag is cleared while the menu shows and restored when it closes or is
            // cancelled.
            sEditPopupMenu.addPopupMenuListener(new
                    PopupMenuListener()
            {

                public void popupMenuCanceled(PopupMenuEvent pme)
                {
                    sMenuFocusFlag = true;
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent pme)
                {
                    sMenuFocusFlag = false;
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent pme)
                {
                    sMenuFocusFlag = true;
                }

            });
        }
        else
        {
           
            // Later calls swap item 0 for this editor's undoAction, since the menu is shared but
            // each editor has its own undo history.
            sEditPopupMenu.remove(0);
            Action action = undoAction;
            sEditPopupMenu.insert(action,0);
           
        }
        return( sEditPopupMenu);
    }
}
