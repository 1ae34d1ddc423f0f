package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.MJMultilineText;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifBorders;
import com.sun.java.swing.plaf.motif.MotifTextFieldUI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.text.JTextComponent;

/**
 * Component Peer for Graphics Atom class type 'uicontrol' with 'Style' = 'edit'
 * 
 */
public class EditTextPeer extends AbstractUicontrolPeer implements FigureEditableComponent {
    private boolean fResetSize = false;
    
    /** 'Edit' text component */
    JTextComponent fEditText;
    
    /** 
     * The text widget has been changed or not.
     * Reset to false every time the change is committed
     */
    private boolean fDirty;

    /** Constructs and initializes the 'Edit' peer */
    public EditTextPeer() {
        this(false);
    }
    
    private boolean fDisableAllBevels = false;
    public EditTextPeer(boolean disableAllBevels) {
        fDisableAllBevels = disableAllBevels;
        fType = 4;
    }
    
    /** Creates and assigns the peer component */
    protected void createComponent() {
        fEditText = new hgTextField();
        fComponent = fEditText;
    }
    
    /** Checks if the method can be overwritten. */
    protected boolean doIsObjectMethodCoalescable() {
        return false;
    }
    
    /** Prepares for modifying the 'String' property value */
    protected boolean doPreSetString(String[] newValue) {
        super.doPreSetString(newValue);
        return true;
    }
    
    /** Modifies the 'String' property value */
    protected void doSetString(String[] newStr){
        // Remove any action/listeners to avoid call back of doSetString with the text setting
        // This is important as setText on the textArea will invoke the document listeners        
        removeUicontrolActionListeners();
        
        // Joins the rows of the String property with newlines; a null or empty array gives "", and
        // a null first row also counts as "". For example {"a", "b"} becomes "a\nb".
        String tmpStr = "";
        if (null != newStr && newStr.length > 0) {
            if (null != newStr[0]) {
                tmpStr = newStr[0];
            }
            for (int i=1; i < newStr.length; i++)
                tmpStr += "\n" + newStr[i];
        }
         
        // setText fires document events, so listeners must already be detached here, or the
        // programmatic update would mark the text dirty and could later fire a callback.
        fEditText.setText(tmpStr);
        // Listeners are re-attached only when fListener exists, that is, once
        // addUicontrolActionListeners has run at least once.
        if (null != fListener)
            addUicontrolActionListeners();
    }
    
    /** Gets the 'String' property value as a String */
    protected String doGetRawString() {
        int textLen;
        String returnString = null;        
        try {
            textLen = fEditText.getDocument().getLength();
            returnString = fEditText.getDocument().getText(0, textLen);            
        } catch (Exception e) {
            returnString = null;
        }      
        return returnString;
    }
    
    /** Gets the 'String' property value */
    protected String[] doGetString() {
        String[] returnStrings = null;
        try {
            // Splits the raw text back into rows, so "a\nb" gives {"a", "b"}. When the document
            // cannot be read, doGetRawString returns null, the split throws, and the result is
            // null.
            returnStrings = doGetRawString().split("\n");
        } catch (Exception e) {
            returnStrings = null;
        }      
        return returnStrings;
    }
    
    /** Changes the edit text foreground color */
    protected void doSetForegroundColor(Color fgColor) {
        super.doSetForegroundColor(fgColor);        
        fEditText.setCaretColor(fgColor);        
    }
        
    /** Prepares for modifying the 'HorizontalAlignment' property value */
    protected boolean doPreSetTextAlign(int alignment) {
        addLogMessage(9);
        return true;
    }
    
    /** Modifies the 'HorizontalAlignment' property value */
    protected void doSetTextAlign(int alignment) {
        
        if (fisMultiline) 
            ((hgTextEditMultiline)fEditText).setHorizontalAlignment(alignment);
        else {
            if (alignment == 0) {
                ((hgTextField)fEditText).setHorizontalAlignment(JTextField.LEFT);
            } else if (alignment == 1) {
                ((hgTextField)fEditText).setHorizontalAlignment(JTextField.CENTER);
            } else {
                ((hgTextField)fEditText).setHorizontalAlignment(JTextField.RIGHT);
            }
        }
    }
     
    /** Prepares for modifying the component bounding box */
    protected void doSetPosition(double x, double y, double w, double h) {
        if (fisMultiline)
            ((hgTextEditMultiline)fEditText).updateScrollPolicy((int)w, (int)h);
        super.doSetPosition(x, y, w ,h);
    }
   
    // Temporary variable used to track the switch between 
    // Single and Multi-line Edit Text 
    boolean fisMultilineLoc = false;
    
    /** Prepares for modifying the 'Value' property value */
    protected boolean doPreSetValue(double[] minMax, double value, double fig_height) {
        addLogMessage(11);
        // check if the new 'Value' permits Multiline
        this.fisMultilineLoc  = (value - fig_height) > 1 ? true : false;
        return true;
    }
    
    /** Modifies the 'Value' property value */
    protected void doSetValue(double[] minMax, double value, double fig_height) {
        // check if the new 'Value' permits Multiline
        boolean isMultiline  = (value - fig_height) > 1 ? true : false;
        // changing to/from Mulitline alters the peer component
        reconfigurePeer(this.getComponentPeer(), isMultiline);
    }
    
    /**
     * Change between the multi-line text edit and the single-line text field. 
     */
    private void reconfigurePeer(JComponent origPeer, boolean newMultiline) {
        
        boolean transitionFlg     = false;
        Component peerWidget     = null;
        JComponent peer   = null;
        JComponent oldPeer      = origPeer;
        
        // A new widget is built only when the mode actually changes; asking for the current mode
        // again leaves the existing component and its listeners alone.
        if (newMultiline && !(fEditText instanceof hgTextEditMultiline)) {
            
            transitionFlg = true;
            peerWidget = new hgTextEditMultiline(fDisableAllBevels);
            peer = ((hgTextEditMultiline)peerWidget).getContainer();
            
        } else if (!newMultiline && !(fEditText instanceof hgTextField)) {
            
            transitionFlg = true;
            peerWidget = new hgTextField();
            peer = (JComponent)peerWidget;          
        }
        
        // peer has changed, there is need to
        // exchange objects
        if(transitionFlg) {
            // Listeners are removed while fEditText still points at the old widget, because the
            // remove calls act on fEditText. Once switchPeer has run, the add calls attach them to
            // the new widget.
            removeUicontrolKeyListeners();
            removeUicontrolActionListeners();
            removeUicontrolButtondownListener();
            // The multiline widget sits inside a scroll pane, so the scroll pane goes into the
            // container while the text component becomes fEditText.
            switchPeer(oldPeer.getParent(), oldPeer, peer, (JTextComponent) peerWidget, newMultiline);
            addUicontrolButtondownListener();
            addUicontrolActionListeners();
            addUicontrolKeyListeners();
        }
    }
    
    /** 
     * Replaces the old peer component with the new one in the parent container.
     */
    private void switchPeer(Container oldParent, JComponent oldPeer,
            JComponent peer, JTextComponent peerWidget, boolean newValue) {
        
        // fisMultiline must be set before fEditText changes, because the listener helpers and
        // getComponentPeer use it to decide how to cast fEditText.
        this.fisMultiline = newValue;
        
        if (oldParent != null) {
            //  set the new peer
            oldParent.add(peer);
            // remove old peer from the figure
            oldParent.remove(oldPeer);
        }

        // now replace pointers to the new peer
        fEditText  = peerWidget;
        fComponent = fEditText;
        fComponent.requestFocus();
    }
    
    /**
     * Returns whether scrollbars are visible, unless the R13 compatibility mode flag is set.
     */
    protected boolean isScrollbarVisible() {
        // Bit 1 of the R13 compatibility mode hides the scrollbars. For example, mode 3 hides them
        // and mode 2 shows them.
        return (getR13CompatMode() & 1) != 1;
    }
    
    /** Specifies the editText border insets */
    protected Insets getComponentInsets() {
        // default inset
        Insets insets = new Insets(-1, 2, -1, 2);
        if (PlatformInfo.isMacOSLeopardOrLater()) { 
            insets = new Insets(2, 5, -1, 2);
        }
        // update insets with the matlab setting
        if (null != sTextInsets) {
            // The Rectangle fields are reused as insets in the order x=top, y=left, width=bottom,
            // height=right. A non-null sTextInsets replaces the platform defaults completely.
            insets.top     = sTextInsets.x;
            insets.left    = sTextInsets.y;
            insets.bottom  = sTextInsets.width;
            insets.right   = sTextInsets.height;
        }
        return insets;
    }
    
    @Override
    /** Sets a keyboard checker after initializing the listeners. */
    protected void addUicontrolActionListeners() {
        // This guard stops listeners from being attached twice, which would fire every callback
        // twice.
        if (fListenersEnabled)
            return;
        if (fListener == null) {
            fListener = new EditTextUicontrolActionListener();
        }
        fEditText.addFocusListener(fListener);
        // Only the single-line field is cast for its action listener, since the multiline widget
        // registers none.
        if (!fisMultiline)
            ((hgTextField)fEditText).addActionListener(fListener);
        fEditText.addKeyListener(fListener);
        fEditText.getDocument().addDocumentListener(fListener);
        fListenersEnabled = true;
    }
    
    /** Removes the keyboard checker after initializing the listeners. */
    protected void removeUicontrolActionListeners() {
        if (fListener == null || !fListenersEnabled) 
            return;
        
        fEditText.getDocument().removeDocumentListener(fListener); 
        fEditText.removeKeyListener(fListener);
        if (!fisMultiline)
            ((hgTextField)fEditText).removeActionListener(fListener);
        fEditText.removeFocusListener(fListener);
        fListenersEnabled = false;
    }
    
    /** Specifies the preferred dimensions of the component. */
    protected Dimension getComponentPreferredSize() {
        // fResetSize makes the widget's getPreferredSize briefly shrink itself to 0x0, so the size
        // is measured from its content rather than its current bounds.
        fResetSize = true;
            Dimension d = fComponent.getPreferredSize(); 
            fResetSize = false;
        return d;
    }
    
    /** Returns the underlying components. */
    public JComponent getComponentPeer() {            
        if (fisMultiline) {
            if (null == fEditText) 
                return null;
            else 
                return ((hgTextEditMultiline) fEditText).getContainer(); 
        }
        else
            return fEditText; 
    }
    
    /** Returns the peer classname. */
    public String toString() {
        String str = "";
        // The prefix comes from the value recorded in doPreSetValue, not from the component
        // currently in use.
        if (fisMultilineLoc) {
            str = "Multi-";
        }
        return str + super.toString();
    }
    
    /** Implements keyboard callback */
    private class EditTextUicontrolActionListener extends KeyAdapter implements FocusListener, ActionListener, DocumentListener {
        public void focusGained(FocusEvent fe) {
            FigureEditableComponentManager.setCurrentEditableComponent(EditTextPeer.this);
        }
        public void focusLost(FocusEvent fe) {
            // A pending edit is committed before the component stops being the current editable
            // one.
            FigureEditableComponentManager.commitCurrentEditableComponent(this);            
            FigureEditableComponentManager.clearCurrentEditableComponent(EditTextPeer.this);
        }
        public void actionPerformed(ActionEvent e) {
            fDirty = true;
            commitChange();
        }
        /** 
         * Commits the change on Ctrl+Enter.
         */
        public void keyPressed(KeyEvent e) {
            //if event is a ctrl sequence, do the after action
            if(e.isControlDown()) { 
                // Only Ctrl+Enter commits here. In single-line mode, a plain Enter commits through
                // actionPerformed instead.
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    fDirty = true;
                    commitChange();
                }
            } 
        }
        public void changedUpdate(DocumentEvent e) {            
            fDirty = true;
        }
        public void insertUpdate(DocumentEvent e) {
            fDirty = true;
        }
        public void removeUpdate(DocumentEvent e) {
            fDirty = true;
        }        
    }

    public void commitEditAction() {
        commitChange();
    }
    
    void commitChange() {
        // The callback fires at most once per edit. fDirty is cleared before firing so that a
        // re-entrant commit does nothing.
        if (fDirty) {
            fDirty = false;
            fireUicontrolAction(new UicontrolEvent(this, fEditText));
        }
    }
    
    static KeyStroke sEscapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    
    private class EscapeAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Escape gives focus back to the parent, and the resulting focus loss commits any
            // pending edit.
            fCompParent.requestFocus();
        }
    }

    /** 'Edit' text single-line component */
    private class hgTextField extends MJTextField {
        public hgTextField() {
            super();
            removeContextMenu();
            setBackground(Color.lightGray);
            // set the default alignment for the palette
            setHorizontalAlignment(JTextField.CENTER);
            if (PlafUtils.isPlasticLookAndFeel()) {
                setDisabledTextColor(new Color(MotifIconFactory.MOTIF_DEFAULTS.getColor("TextField.inactiveForeground").getRGB()));
                Border focusBorder = new MotifBorders.FocusBorder(MotifIconFactory.MOTIF_DEFAULTS.getColor("control"), MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder"));
                Border bevelBorder = new MotifBorders.BevelBorder(false, MotifIconFactory.MOTIF_DEFAULTS.getColor("controlShadow"), MotifIconFactory.MOTIF_DEFAULTS.getColor("controlLtHighlight"));
                Border compoundBorder = new CompoundBorder(focusBorder, bevelBorder);
                focusBorder = compoundBorder;
                BasicBorders.MarginBorder marginBorder = new BasicBorders.MarginBorder();
                focusBorder = new CompoundBorder(focusBorder, marginBorder);
                // set the Border property for the JTextField
                setBorder(focusBorder);
            }
            // The first single-line field records the look-and-feel defaults for border and
            // selection colors, and later multiline widgets reuse them. If no field has been built
            // yet, a multiline widget keeps its own defaults.
            if (!sEditTextInitProps) {
                sEditTextBorder = getBorder();
                sEditTextSelectedTextColor = getSelectedTextColor();
                sEditTextSelectionColor = getSelectionColor();
                sEditTextInitProps = true;
            }
            getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sEscapeKey, "Exit Task");
            getActionMap().put("Exit Task", new EscapeAction());
            Insets initInsets = getInsets();
            // Each inset is reduced by sMarginCorrection except the bottom, which subtracts the
            // negated value and so grows. For example, a top of 2 becomes 0, while a bottom of 2
            // becomes 4.
            Insets correctedInsets = new Insets(initInsets.top - sMarginCorrection, 
                                                initInsets.left - sMarginCorrection, 
                                                initInsets.bottom - -sMarginCorrection,
                                                initInsets.right - sMarginCorrection);
            
            setMargin(correctedInsets);                                    
        }
        /* (non-Javadoc)
         * @see javax.swing.JComponent#updateUI()
         */
        public void updateUI() {
            if (PlafUtils.isPlasticLookAndFeel()) {
                setUI(new MotifTextFieldUI());
            } else {
                super.updateUI();
            }
        }



        public void setText(String t) {
            super.setText(t);
            // The UI is reinstalled after every text change, which reapplies the Motif UI under
            // the Plastic look and feel.
            updateUI();
        }



        /** for enabled/disabled properties pass against uicontrol so we're consistent.
         *  Multiline overrides for scrollpane
         */
        public Color getBackground() {          
            return (isEnabled() ? super.getBackground() : UIManager.getColor("control"));
        }
        
        /** Specifies the editText border insets */
        public Insets getInsets() {
            Insets insets = getComponentInsets();
            if (null == insets)
                insets = super.getInsets();
            return insets;
        }
        
        /** Returns whether the editText can gain focus */
        public boolean isFocusable() {
            // Only an enable state of 1 makes the field focusable. In any other state, events go
            // to doProcessEvent instead of the text component.
            return (fEnable == 1);
        }
        
        /** Avoids focus checking in order to pass the event to the parent */
        public void processEvent(AWTEvent e) {
            if (fEnable == 1)
                super.processEvent(e);
            else
                doProcessEvent(e);

        }
        
        public void processMouseEvent(MouseEvent e)  {
            super.processMouseEvent(e);
            
        }
        public void processMouseMotionEvent(MouseEvent e)  {
            super.processMouseMotionEvent(e);            
            
        }
        
        /** Implements the additional tasks for key callback */
        public void processKeyEvent(KeyEvent ke) {
            super.processKeyEvent(ke);
            refreshUicontrol();
        }
        
        public Dimension getPreferredSize() {
            Dimension size = null;
            if (fResetSize) {
                // The current size is saved and restored around the measurement, so the widget's
                // bounds are not changed by it.
                size = this.getSize(); 
                this.setSize(0, 0);
            }
            Dimension d = super.getPreferredSize();
            if (fResetSize)
                this.setSize(size); 
        return d;
        }
    }
    
    /** 'Edit' text multi-line component */
    private class hgTextEditMultiline extends MJMultilineText {
        MJScrollPane fScrollPane = null;
        
        public hgTextEditMultiline(boolean disableAllBevels) {
            super();
            removeContextMenu();
            setBackground(Color.lightGray);
            // The scroll pane must exist before updateScrollPolicy and getContainer are used.
            fScrollPane = new UIScrollPane(this);
            if (sEditTextInitProps) {
                setSelectedTextColor(sEditTextSelectedTextColor);
                setSelectionColor(sEditTextSelectionColor);
                fScrollPane.setBorder(sEditTextBorder);
                if (disableAllBevels) {
                    fScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
                }
            }
            fScrollbarMouseListener = new ScrollbarMouseListener();
            fScrollPane.addMouseMotionListener(fScrollbarMouseListener);
            fScrollPane.addMouseWheelListener(new UicontrolMouseWheelListener(fCompParent));
            // The initial scrollbar policy comes from the peer's current fW and fH.
            updateScrollPolicy((int)fW, (int)fH);
            
            getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sEscapeKey, "Exit Task");
            getActionMap().put("Exit Task", new EscapeAction());
            Insets initInsets = getInsets();
            Insets correctedInsets = new Insets(initInsets.top - sMarginCorrection, 
                                                initInsets.left - sMarginCorrection, 
                                                initInsets.bottom - sMarginCorrection,
                                                initInsets.right - sMarginCorrection);
            
            setMargin(correctedInsets);                               
        }



        /* (non-Javadoc)
         * @see javax.swing.text.JTextComponent#setText(java.lang.String)
         */
        public void setText(String t) {
            super.setText(t);
            // The scroll to the top is deferred until after layout, so the view rectangle reflects
            // the new text. It keeps the horizontal offset and moves y to 0.
            EventQueue.invokeLater(new Runnable() {

                /* (non-Javadoc)
                 * @see java.lang.Runnable#run()
                 */
                public void run() {
                    if (fScrollPane != null) {
                        Rectangle currentRect = fScrollPane.getViewport().getViewRect();
                        Rectangle newRect = new Rectangle(currentRect.x, 0, currentRect.width, currentRect.height);
                        scrollRectToVisible(newRect);
                    }
                }

            });
        }



        /**
        * Controls the scrollbars: never a horizontal one; a vertical one
        * always, if scrollbars are visible and the component is large enough.
        */
        private void updateScrollPolicy(int width, int height) {
            fScrollPane.setHorizontalScrollBarPolicy  (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // A vertical bar is shown only at 30x20 or larger. For example, 29 wide or 19 high
            // gets no bar.
            if (isScrollbarVisible() && width >= 30 && height >= 20) {
                    fScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            } else {
                    fScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            } 
        }
        /**
        * Returns the scroll pane holding the text.
        */
        public JComponent getContainer() {
                return fScrollPane;
        }

        /** Specifies the editText border insets */
        public Insets getInsets() {
            Insets insets = getComponentInsets();
            if (null == insets)
                insets = super.getInsets();
            return insets;
        }

        /** 
         * Controls the visual appearance of the scroll pane. Changes only
         * the scrollbars mode between enabled and disabled.
         */   
        public void setEnabled(boolean newENable) {
            super.setEnabled(newENable);
            if (newENable) {
                // While disabled, clicks on the scroll pane are forwarded to the uicontrol. When
                // enabled, the forwarding listener is removed so that scrolling works normally.
                fScrollPane.removeMouseListener (fScrollbarMouseListener);
                fScrollPane.setEnabled(true);
            } else {
                fScrollPane.setEnabled(false);
                fScrollPane.addMouseListener (fScrollbarMouseListener);
            }
        }

        /** 
         * for enabled/disabled properties delegate speak against uicontrol so we're consistent.
         */
        public Color getBackground() {
            return (isEnabled() ? super.getBackground() : UIManager.getColor("control"));
        }
        
        ScrollbarMouseListener fScrollbarMouseListener = null;
        /**
         * Forwards mouse events on the scroll pane to the uicontrol.
         */
        private class ScrollbarMouseListener extends MouseAdapter implements MouseMotionListener {
            public void mousePressed    (MouseEvent e) {
                doProcessEvent(e);
            }
            public void mouseReleased    (MouseEvent e) {
                doProcessEvent(e);
            }
            public void mouseDragged(MouseEvent e) {
                doProcessEvent(e);
            }
            public void    mouseMoved(MouseEvent e) {
                doProcessEvent(e);
            }
        }

        /** Returns whether the editText can gain focus */
        public boolean isFocusable() {
            return (fEnable == 1);
        }
        
        /** Avoids focus checking in order to pass the event to the parent */
        public void processEvent(AWTEvent e) {
            if (fEnable == 1)
                super.processEvent(e);
            else
                doProcessEvent(e);
        }

        /** Implements the additional tasks for key callback */
        public void processKeyEvent(KeyEvent ke) {
            super.processKeyEvent(ke);
            refreshUicontrol();
        }
        
        public Dimension getPreferredSize() {
            Dimension size = null;
            if (fResetSize) {
                size = this.getSize(); 
                this.setSize(0, 0);
            }
            Dimension d = super.getPreferredSize();
            if (fResetSize)
                this.setSize(size); 
        return d;
        }
    }

    private boolean fListenersEnabled = false;
    boolean fisMultiline = false;
    EditTextUicontrolActionListener fListener = null;
    
    // startup properties
        private static Border sEditTextBorder = null;
        private static Color sEditTextSelectionColor;
        private static Color sEditTextSelectedTextColor;
        private static boolean sEditTextInitProps = false;
        public static Rectangle sTextInsets = null;
   
    private static int sMarginCorrection = 2;   
}
