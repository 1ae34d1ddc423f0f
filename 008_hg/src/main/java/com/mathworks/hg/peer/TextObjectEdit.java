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
 * A class that provides an edit uicontrol for MATLAB
 */
public final class TextObjectEdit extends EditTextPeer implements KeyListener, MouseListener, InputMethodListener {
	//int values for different kinds of vertical alignment
    /**
     * Vertical alignment is set to top
     */
    public static final int TEXT_TOP = 0;

    /**
     * Vertical alignment is set to cap
     */
    public static final int TEXT_CAP = 1;

    /**
     * Vertical alignment is set to center
     */
    public static final int TEXT_MIDDLE = 2;

    /**
     * Vertical alignment is set to baseline
     */
    public static final int TEXT_BASELINE = 3;

    /**
     * Vertical alignment is set to bottom
     */
    public static final int TEXT_BOTTOM = 4;

    //left side of the object
    private double fXLeft;
    //right side of the object
    private double fXRight;
    //center x coordinate
    private double fXMiddle;
    //lower edge of object
    private double fYBottom;
    //center y coordinate
    private double fYMiddle;
    //preferred height of the object when its position was last set
    private double fInitialHeight;

    //height of the object
    private double fHeight = 0;
    //width of the object
    private double fWidth = 0;

    //callback object
    private Callback fCallback;

    //horizontal alignment of text object
    private int fHorizontalAlign = 0;

    //Vertical alignment of the text object
    private int fVerticalAlign = TEXT_MIDDLE;

    //method indices used for logging
    static private final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    static protected final int sSetControlPosition = sFirstMethodIndex;
    static protected final int sRequestFocus = sFirstMethodIndex + 1;
    static private final int sLastMethodIndex = sRequestFocus;
    static private final String[] sLogMessages = new String[]{
    "setControlPosition",
            "requestFocus"};

    private boolean fDoInitCaretPos = false;

    //Helper for adding undo to this object's popup menu
    protected UndoAction undoAction = new UndoAction();
    protected RedoAction redoAction = new RedoAction();
    protected UndoManager undo = new UndoManager();
    
    /**
     * This holds only the last instance constructed. Creating a new edit object replaces it for
     * every caller.
     */
    private static TextObjectEdit sThis = null;

    //returns the most recently created instance
    public static TextObjectEdit getInstance() {
        return sThis;
    }

    /**
     * Creates the edit peer and its callback object
     */
    public TextObjectEdit() {
        super(true);
        sThis = this;
        fCallback = new Callback();
        setForbidAcceleratorForwarding(true);
    }

    @Override
    protected void doCreateUicontrolPeer() {
        super.doCreateUicontrolPeer();
        // Applied on creation, before the listeners are added.
        doSetValue(null, 2.0, 0.0);
        if (fComponent instanceof MJTextPane) {
            ((MJTextPane) fComponent).setWrapping(false);
        }
        fComponent.addMouseListener(this);
        fComponent.addKeyListener(this);
        getComponentPeer().setBorder(BorderFactory.createEmptyBorder());
        // This calls the superclass directly so that fHorizontalAlign keeps its own initial value
        // and the override is bypassed.
        super.doSetTextAlign(0);
        fComponent.addInputMethodListener(this);
        createActionTable(fEditText);
        // Every document edit is recorded in this object's UndoManager, which backs the undo and
        // redo menu actions.
        fEditText.getDocument().addUndoableEditListener(new TextEditUndoableListener());
        //change paste to avoid horizontal scroll
        fComponent.getActionMap().put("paste-from-clipboard", getPasteAction());
    }

    /**
     * Add a buttondown listener to the uicontrol.
     */
    @Override
    protected void addUicontrolButtondownListener() {
        //do nothing for this since we're overriding mousePressed
    }

    /*
     * The following code is to get the log messages for the cross-platform checks. 
     */
    public String getUserMethodDescription(int methodId) {
        String description = null;

        // Ids in this class's own range map onto sLogMessages by their offset from
        // sFirstMethodIndex. Any other id goes to the superclass.
        if ((methodId >= sFirstMethodIndex) && (methodId <= sLastMethodIndex)) {
            description = sLogMessages[methodId - sFirstMethodIndex];
        } else {
            description = super.getUserMethodDescription(methodId);
        }

        return description;
    }

    public void addLogMessage(final int methodId) {
        // Ids above getUserLastMethodID() are ignored, and so is every id when the debug options
        // are off.
        if (DebugUtilities.isDebugOptions() && (methodId <= getUserLastMethodID())) {
            if (methodId < sFirstMethodIndex) {
                super.addLogMessage(methodId);
            } else {
                DebugUtilities.logMessage(32, this.getClass().getName() + "." + getUserMethodDescription(methodId), this);
            }
        }
    }

    /**
     * Sets the position of the item in figure coordinates
     */
    public void EXTERNAL_SetPosition(final double X, final double Y, final double Width, final double Height) {
        // The object is registered as the current editable component at once, on the calling
        // thread, while the position change itself is queued.
        FigureEditableComponentManager.setCurrentEditableComponent(this);
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlPosition) {
            public void run() {
                EXTERNAL_doSetPosition(X, Y, Width, Height);
            }
        });
    }

    void EXTERNAL_doSetPosition(double X, double Y, double Width, double Height) {

        // A position and size equal to the last ones applied do nothing. This means the caret flag
        // is not reset and the alignment anchors are not recomputed.
        if (fWidth == Width && fHeight == Height && fXLeft == X && fYBottom == Y) {
            return;
        }
        fDoInitCaretPos = true;
        if (fComponent instanceof MJTextPane) {
            ((MJTextPane) fComponent).setWrapping(false);
        }

        fHeight = Height;
        fWidth = Width;
        fXLeft = X;
        // The anchors for every alignment mode are stored here so that updateSize can keep the
        // right edge in place as the text grows. For example, X=10 and Width=40 give a middle of
        // 30 and a right edge of 50.
        fXMiddle = Width / 2 + X;
        fXRight = X + Width;
        fYBottom = Y;
        // The reference height is the preferred height at the moment the position is set, not the
        // Height passed in. fYMiddle is measured downward from Y by half that height.
        fInitialHeight = getComponentPreferredSize().getHeight();
        fYMiddle = Y - fInitialHeight / 2.0;

        updateSize(false);
    }

    /**
     * Returns the callback object
     */
    public Callback getCallback() {
        return fCallback;
    }

    /**
     * Inner class to use for callback data. A callback takes a handle to an
     * object, and an object array. Here the M handle is an instance of this
     * class. It will hold a Java handle to the real uicontrol object, and a
     * String[] which will make up the second parameter to the M function. The
     * two must match. The String array will be returned through the callback
     * as a cell array of strings. The callback needs to be executed in M as:
     * <code>
     * function cb(obj,cbData)
     *   sprintf('hObject: %s\n',class(cbData{1}));
     *   sprintf('data: %s\n',cbData{2});
     * end
     * </code>
     */
    static class CallbackData {
        public TextObjectEdit source;
        public String[] data;

        public CallbackData(TextObjectEdit src, String[] _data) {
            this.source = src;
            this.data = _data;
        }
    }

    /**
     * Fires a callback for the object. Gives the callback handle the text
     * in this object
     *
     */
    public void fireCallback(final String txt) {
        String[] data = null;

        /*
		 * If we have multiple lines and the last line is empty after
		 * split, the empty line is not added to the array.  This happens
		 * only when the last character is a \n.
		 */
        if (txt.endsWith("\n")) {
            // Appending a space keeps split from dropping the trailing empty string, and the last
            // element is then reset to empty. For "a\nb\n" this gives {"a", "b", ""} rather than
            // {"a", "b"}. A text of only "\n" gives {"", ""}.
            data = (txt + " ").split("\n");
            data[data.length - 1] = "";
        } else {
            data = txt.split("\n");
        }

        fCallback.postCallback(new Object[]{new CallbackData(this, data)});
    }

    /*
     * Used to assure that swing has updated the preferred size after eg.
     * user has pasted text into the edit box, and we make a call to
     * getComponentPreferredSize(). This assures that we will have the correct
	 * size.  
	 */
    private void updateSizeLater() {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TextObjectEdit.this.updateSize(true);
            }
        });
    }


    /**
     * Updates the size of the object based on what the underlying engine says
     * the preferred size should be
     * 
     * @param bSizeGrow boolean to allow grow the size
     */
    private void updateSize(boolean bSizeGrow) {
        updateSize(bSizeGrow, 0);
    }

    /**
     * Updates the size of the object based on what the underlying engine says
     * the preferred size should be and the supplied parameters.
     * 
     * @param bSizeGrow boolean value dictating whether or not to allow grow the
     * size
     * @param nAdditionalChars number of additional characters width to allow
     * for the object.
     */
    private void updateSize(boolean bSizeGrow, int nAdditionalChars) {
        Dimension preferredSize = getComponentPreferredSize();
        double newHeight = preferredSize.getHeight();
        double newWidth = preferredSize.getWidth();

        // don't allow box to be less than minimum height and width
        if (!bSizeGrow && newHeight == 0) {
            // These clamps are reached only when the preferred height is exactly zero and growing
            // is not allowed. In that case the last set size is kept.
            if (newHeight < fHeight) {
                newHeight = fHeight;
            }
            if (newWidth < fWidth) {
                newWidth = fWidth;
            }
        }

        //add room for the additional characters plus one
        Font font = fComponent.getFont();
        FontMetrics metrics = fComponent.getFontMetrics(font);
        // This always adds at least one 'm' width of slack, plus one more for each extra character
        // requested. If the font's 'm' is 7 pixels wide and nAdditionalChars is 2, that adds 21
        // pixels.
        newWidth = newWidth + metrics.charWidth('m') * (nAdditionalChars + 1);

        //calculate the y-position based on vertical alignment parameters
        double newYBottom = 0;
        if (fVerticalAlign == TEXT_TOP || fVerticalAlign == TEXT_CAP || fVerticalAlign == TEXT_BASELINE) {
            // For top, cap and baseline alignment, the bottom coordinate shifts by how much the
            // height has grown since the position was set. For example, fYBottom=50,
            // fInitialHeight=20 and newHeight=30 give 60.
            newYBottom = fYBottom + (newHeight - fInitialHeight);
        } else if (fVerticalAlign == TEXT_MIDDLE) {
            // With middle alignment the box stays centered on fYMiddle. For example, fYMiddle=100
            // and newHeight=20 give a bottom edge of 110.
            newYBottom = fYMiddle + newHeight / 2;
        } else { //default
            newYBottom = fYBottom;
        }

        //calculate the x-position based on horizontal alignment parameters
        double newXLeft = 0;
        if (fHorizontalAlign == 1) {
            // With centered text the box stays centered on fXMiddle. For example, fXMiddle=100 and
            // newWidth=40 give a left edge of 80.
            newXLeft = fXMiddle - newWidth / 2;
        } else if (fHorizontalAlign == 2) {
            // With right-aligned text the right edge stays fixed at fXRight.
            newXLeft = fXRight - newWidth;
        } else {
            newXLeft = fXLeft;
        }

        // set the position based on the calculated values
        doSetPosition(newXLeft, newYBottom, newWidth, newHeight);
        fParentPanel.revalidate();
    }

    /**
     * Sets the horizontal alignment for the object
     * @param align int value representing the alignment type
     * 1 - center
     * 2 - right
     * default is to align at left
     */
    protected void doSetTextAlign(int align) {
        fHorizontalAlign = align;
        super.doSetTextAlign(align);
    }

    /**
     * Changes the visibility of the object
     */
    protected void doSetVisible(boolean v) {
        super.doSetVisible(v);
        //ensure that if hiding the object, we release the focus on the object
        if (!v && null != fCompParent) {
            fCompParent.requestFocus();
        }
    }

    public void setControlTextVertAlign(int align) {
    }

    /**
     * Requests the focus for the object on the event thread.
     */
    public void EXTERNAL_RequestControlFocus() {
        if (doPreRequestFocus()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 8, doIsObjectMethodCoalescable()) {
                public void run() {
                    doRequestFocus();
                    //Discard all edits in the undo/redo manager when object gets focus
                    undo.discardAllEdits();
                }
            });
        }
    }

    /** Adjusts the insets per platform and vertical alignment.
	*/
    @Override
    protected Insets getComponentInsets() {
    	if(PlatformInfo.isMacintosh()) {
    		if( fVerticalAlign == TEXT_MIDDLE ) {
    			return new Insets(6,0,4,1);
    		} else {
    			return new Insets(-2,0,0,1); 		
    		}
    	} else if (PlatformInfo.isSolaris()) {
    		if( fVerticalAlign == TEXT_MIDDLE ) {
    			return new Insets(3,1,2,1);
    		} else {
    			return new Insets(0,0,2,1); 		
    		}
    	} else if (PlatformInfo.isLinux() || PlatformInfo.isLinux64()) {
    		if( fVerticalAlign == TEXT_MIDDLE ) {
    			return new Insets(2,2,2,1);
    		} else {
    			return new Insets(-3,0,2,1); 		
    		}
    	} else {
    		return new Insets(-3,0,2,1);
    	}
    }
      
    /**
     * The scrollbar is not visible in this object
     */
    @Override
    public boolean isScrollbarVisible() {
        return false;
    }
    
    /** This is to support CJK input updates the size of the object. 
     * The inputMethodTextChanged event is called when text (potentially the same) in the object has changed. 
     * Grows the object by the committed characters if necessary.
     */
     public void inputMethodTextChanged(InputMethodEvent event) {
         // The committed input-method characters are added as extra width, because the preferred
         // size may not include them yet.
         updateSize(true, event.getCommittedCharacterCount());
     }

     public void caretPositionChanged(InputMethodEvent arg0) {/*null implementation*/}

     /**
     * This callback updates the size of the box if the user deletes out text 
     * with the delete or backspace key, or presses enter, and fires a callback
     * whenever the key is released. 
     */
    public void keyReleased(KeyEvent ke) {
        int keyCode = ke.getKeyCode();
        // These keys can shrink the text or add a line, so the size is recomputed on release. A
        // callback with the raw text is fired on every key release.
        if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_ENTER) {
            // calls update size
            updateSize(true);
        }

        fireCallback(doGetRawString());
    }

    /**
     * Call update size when typing. This updates the size of the object while 
     * the user is typing. If the delete, backspace key, or enter key is pressed 
     * then this function does not do anything. 
     */
    public void keyTyped(KeyEvent ke) {
        int keyCode = ke.getKeyCode();
        // For key-typed events getKeyCode is normally VK_UNDEFINED, so in practice this branch
        // resizes on every typed character.
        if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_ENTER) {
        } else {
            updateSize(true);
        }
    }

    public void keyPressed(KeyEvent ke) {
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    /**
     * Updates the fDoInitCaretPos boolean value if mouse has exited object.
     * 
     * @param me The current mouse event
     */
    public void mouseExited(MouseEvent me) {
        fDoInitCaretPos = false;
    }

    /**
     * Shows the popup menu for the edit field.
     * 
     */
    public void mousePressed(MouseEvent me) {
        // right click
        if (null != fCompParent && (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            getEditPopupMenu().show(me.getComponent(), me.getX(), me.getY());
        }
    }

    public void mouseReleased(MouseEvent me) {
    }
    
    /**
     * Commits the change only while the edit popup menu is not showing,
     * so that the popup menu taking the focus does not commit the edit.
     */
    @Override
    public void commitChange() {
        // sMenuFocusFlag is false only while the shared popup menu is showing. This stops the loss
        // of focus to the menu from committing the edit.
        if (sMenuFocusFlag) {
            super.commitChange();
        }
    }
    
/**
     * Map from String actions (keys) to Action objects (values)
     */
    private HashMap actions;
    
    /**
     * Create internal structure used to play edit menu actions
     */
    private void createActionTable(JTextComponent textComponent) {
        actions = new HashMap();
        Action[] actionsArray = textComponent.getActions();
        for (int i = 0; i < actionsArray.length; i++) {
            Action a = actionsArray[i];
            actions.put(a.getValue(Action.NAME), a);
        }
    }

    /**
     * Returns the text component's Action with the given action name
     */
    private Action getActionByName(String actionName) {
        Action action = (Action) actions.get(actionName);
        return action;
    }

   /**
    * False while the edit popup menu is showing; changes are not committed
    * then.
    */
    private static boolean sMenuFocusFlag = true;   

    /**
     * lazily creates and returns the edit popup menu static singleton
     */
    private static MJPopupMenu sEditPopupMenu;
    
    private MJPopupMenu getEditPopupMenu() {
        if (sEditPopupMenu == null) {
            // The shared menu is built on first use, on the event thread, and captures the undo
            // action of the object that first shows it.
            assert SwingUtilities.isEventDispatchThread();
            sEditPopupMenu = new MJPopupMenu();
            // Undo
            // Add our own undo Action to the popup menu
            Action undoAction = this.undoAction;
            sEditPopupMenu.insert(undoAction, 0);
            // Add a separator
            sEditPopupMenu.addSeparator(); //cut/copy/paste etc

            // Cut
            Action cutAction = getActionByName(DefaultEditorKit.cutAction);
            sEditPopupMenu.add(cutAction).setText(MJUtilities.intlString("text.Cut"));

            // Copy
            Action copyAction = getActionByName(DefaultEditorKit.copyAction);
            sEditPopupMenu.add(copyAction).setText(MJUtilities.intlString("text.Copy"));

            // Paste
            Action pasteAction = getPasteAction();
            sEditPopupMenu.add(pasteAction).setText(MJUtilities.intlString("text.Paste"));

            // Delete
            TextAction blankAction = new TextAction(MJUtilities.intlString("menuitem.Delete")) {
                public void actionPerformed(ActionEvent e) {
                    // This deletes the current selection by replacing it with an empty string.
                    getTextComponent(e).replaceSelection("");
                }
            };
            sEditPopupMenu.add(blankAction);

            // Add a separator
            sEditPopupMenu.addSeparator();

            // Select All
            Action selectAllAction = getActionByName(DefaultEditorKit.selectAllAction);
            sEditPopupMenu.add(selectAllAction).setText(MJUtilities.intlString("text.SelectAll"));


            sEditPopupMenu.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuCanceled(PopupMenuEvent e) {
                    //set focus to allow callbacks to occur.
                    sMenuFocusFlag = true;
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    //set focus to allow callbacks to not occur.
                    sMenuFocusFlag = false;
                }

                //set focus to allow callbacks to occur.
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    sMenuFocusFlag = true;
                }
            });
        } else { //replace the undo and paste actions with this object's ones
            // The popup menu is one static instance shared by every edit object. Each time it is
            // shown for another object, the undo item at index 0 is swapped for this object's undo
            // action.
            sEditPopupMenu.remove(0);
            Action undoAction = this.undoAction;
            sEditPopupMenu.insert(undoAction, 0);
            // Index 4 holds paste because the menu is built as undo, separator, cut, copy, paste.
            // Changing the order in which the menu is built breaks these fixed indices.
            sEditPopupMenu.remove(4);
            Action pasteAction = getPasteAction();

            // A menu item built from an action takes its label from the action's NAME. A fresh
            // paste action therefore needs its localized label set before it is inserted.
            pasteAction.putValue(Action.NAME, MJUtilities.intlString("text.Paste"));
            sEditPopupMenu.insert(pasteAction, 4);
        }
        return sEditPopupMenu;
    }

    /**
     * Creates and returns an 'action' associated with a 'paste' operation in the 
     * edit context menu. The action is quite simple, it passes to super for
     * default paste behavior and then updates the size to accommodate the paste. 
     */
    private Action getPasteAction() {
        return new DefaultEditorKit.PasteAction() {
          public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);//update editor/document
                //allow the size to grow with the pasted text
                updateSize(true);
                // The size is updated a second time on a later event so that it picks up the
                // preferred size once Swing has processed the pasted text.
                updateSizeLater();
            } //actionPerformed
        };
    }//getPasteAction
    
    
    /**
     * Our own undo and redo support, used by the context menu.
     */
    
    protected class TextEditUndoableListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent evt) {
            // Each new edit clears any redo history held by the UndoManager, so both actions are
            // re-enabled or disabled from the manager's current state.
            undo.addEdit(evt.getEdit());
            undoAction.updateUndoState();
            redoAction.updateRedoState();
        }
    }
    
    
    class UndoAction extends AbstractAction {
        public UndoAction() {
            super(MJUtilities.intlString("action.Undo"));
            setEnabled(false);
        }
        
        public void actionPerformed(ActionEvent e) {
            try {
                // A failed undo is ignored, and the enabled states are refreshed anyway.
                undo.undo();
            } catch (CannotUndoException ex) {
                //Caught, do nothing.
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
                // A failed redo is ignored, and the enabled states are refreshed anyway.
                undo.redo();
            } catch (CannotRedoException ex) {
                /*Caught, do nothing.*/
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
}
