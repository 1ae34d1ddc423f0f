package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.MJMultilineText;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.hg.util.FocusTraversalUtilities;
import com.mathworks.hg.util.UISettings;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifBorders;
import com.sun.java.swing.plaf.motif.MotifTextFieldUI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.text.JTextComponent;

/**
 * EDIT TEXT UICONTROL PEER - Uicontrol Peer of type 'edit text'
 * The edit text UIcontrol can either be a one liner text or a scrollable multiline text
 * based on the value range set on the peer
 *
 */


public class EditTextPeer extends AbstractUicontrolPeer implements FigureEditableComponent
{
    // Set while the peer asks the component for a fresh preferred size
    private boolean fResetSize = false;
    /**
     * Holds either an hgTextField or an hgTextEditMultiline, never both; fComponent is kept
     * pointing at the same object, and each switch replaces both.
     */
    JTextComponent fEditText;
    /**
     * Set by any insert or remove in the document, and by Enter or Ctrl-Enter; commitChange clears
     * it and fires the action only while it is set.
     */
    private boolean fDirty = false;
    /**
     * Makes adding listeners a no-op when they are already attached, so a listener is never
     * registered twice on the same component.
     */
    private boolean fListenersEnabled = false;
    private static Color sViewEditUIControlBackgroundColor = null;
    /**
     * Describes the component currently held in fEditText; the listener code and getComponentPeer
     * cast based on this flag.
     */
    boolean fisMultiline = false;
    /**
     * Set in doPreSetValue before the component is switched; only toString reads it.
     */
    boolean fisMultilineLoc = false;
    EditTextUicontrolActionListener fListener = null;
    private boolean fDisableAllBevels = false;
    
    public EditTextPeer()
    {
        this(false);
    }
    
    public EditTextPeer(boolean disableAllBevels)
    {
        super();
        fDisableAllBevels = disableAllBevels;
        fType = 4;
    }
    protected void createComponent()
    {
        // The default value is taken to be the one liner
        fEditText = new hgTextField();
        fComponent = fEditText;
    }
    
    protected boolean doIsObjectMethodCoalescable()
    {
        return false;
    }
    
    protected boolean doPreInitializePeerProperty(double[] time, String[] command, int[] nArgs, int peerIndex,
            int firstArg)
    {
        // flush the changes if the cursor is still in the edit text uicontrol and not passed through the background
        commitChange();
        // Pending edits are fired as an action before the new property is applied, so typed text
        // is not lost or overwritten silently.
        return super.doPreInitializePeerProperty(time, command, nArgs, peerIndex, firstArg);
    }
    
    
    protected boolean doPreSetString(String[] strings)
    {
        super.doPreSetString(strings);
        return true;
    }
    
    protected void doSetString(String[] strings)
    {
        // Listeners are detached so the document events raised by setText do not set fDirty or
        // send a programmatic change back as a user edit.
        removeUicontrolActionListeners();
        String newStrings = "";
        
        // Concatenate all strings into one, UI will break the lines
        if ((null != strings) && (strings.length>0))
        {
            // A null first element becomes an empty first line; for example {"a","b"} becomes
            // "a\nb".
            if (null != strings[0])
                newStrings = strings[0] ;
            
            for (int i=1;i<strings.length;i++)
                newStrings = newStrings + '\n' + strings[i];
        }
        
        fEditText.setText(newStrings);
        // re-attach the listeners removed above, so setting the text does not mark it dirty
        if (null != fListener)
        {
            // Listeners are only re-attached if a listener has been created before, so this never
            // creates listeners that were not there.
            addUicontrolActionListeners();
        }
    }
    
    protected String doGetRawString()
    {
        // if reading the document fails, return null
        String newStrings = null;
        try
        {
            // An empty document has length 0 and yields "", not null; null is returned only when
            // the read throws.
            int nString = fEditText.getDocument().getLength();
            // if the edittext is empty, nString will be 0 and returns the
            // empty string
            newStrings = fEditText.getDocument().getText(0, nString );
        }catch (Exception e)
        {
        }
        return newStrings;
    }
    
    protected String[] doGetString()
    {
        String[] strings = null;
        try{
            String newStrings = doGetRawString();
            // split drops trailing empty strings, so "a\n\n" gives {"a"} while "" gives {""}. A
            // null raw string throws here, is caught, and null is returned.
            strings = newStrings.split("\n");
        }catch(Exception e)
        {
        }
        return strings;
    }
    
    protected void doSetForegroundColor(Color foreground)
    {
        super.doSetForegroundColor(foreground);
        fEditText.setCaretColor(foreground);
    }
    
    protected boolean doPreSetTextAlign(int i)
    {
        addLogMessage(9);
        return true;
    }
    
    /**
     * The single-line field maps 0 to LEFT, 1 to CENTER and every other value to RIGHT. The
     * multiline editor receives the value unchanged.
     */
    protected void doSetTextAlign(int i)
    {
        // left ->2, center->0, right->4
        if(fisMultiline)
            ((hgTextEditMultiline)fEditText).setHorizontalAlignment(i);
        else
        {
            // The single line test field accepts only JTextField.LEFT, RIGHT, CENTER, LEADING or TRAILING
            if(i==0)
                ((hgTextField)fEditText).setHorizontalAlignment(JTextField.LEFT);
            else if(i==1)
                ((hgTextField)fEditText).setHorizontalAlignment(JTextField.CENTER);
            else
                ((hgTextField)fEditText).setHorizontalAlignment(JTextField.RIGHT);
        }
    }

    /*
     * update the scroll policy of the multiline editor for the new size
     */
    protected void doSetPosition(double x, double y, double width, double height) {
        // The scroll policy is updated before the position is applied, using the new width and
        // height truncated to int.
        if(fisMultiline)
            ((hgTextEditMultiline) fEditText).updateScrollPolicy((int)width, (int)height);
        super.doSetPosition(x, y, width, height);
    }    
    
    protected boolean doPreSetValue(double[] time, double theValue, double theValue2)
    {
        // Multi-line mode when the difference of the two values is larger than 1
        addLogMessage(11);
        // Multiline only when the difference is strictly above 1. For example 2 and 0 give
        // multiline, while 1 and 0 give a single line.
        fisMultilineLoc = ((theValue - theValue2) > 1)? true : false;
        return true;
    }
    
    /**
     * The mode is recomputed from the values rather than read from fisMultilineLoc.
     */
    protected void doSetValue(double[] time, double theValue, double theValue2)
    {
        // reconfigure the peer based on this property
        reconfigurePeer(getComponentPeer(), (((theValue - theValue2) > 1)? true : false));
    }
    
    private void reconfigurePeer(JComponent peer, boolean isMultiline) 
    {
        // Switch the peer to multi-line depending on the isMultiline property
        boolean needToSwitchPeer = false;
        JComponent newPeerComponent = null;
        JComponent newPeer = null;
        JComponent oldPeer = peer;

        // The component is replaced only when the requested mode differs from the current type;
        // otherwise the method returns without touching listeners.
        if (isMultiline && !(fEditText instanceof hgTextEditMultiline)) 
        {
            // Existing peer is not mutli-line
            needToSwitchPeer = true;
            hgTextEditMultiline multilineText = new hgTextEditMultiline(fDisableAllBevels);
            // In multiline mode the scroll pane goes into the parent, while the text component
            // inside it becomes fEditText.
            newPeerComponent = multilineText.getContainer();
            newPeer = multilineText;
        } 
        else if (!isMultiline && !(fEditText instanceof hgTextField)) 
        {
            // Existing peer is not single-line
            needToSwitchPeer = true;
            hgTextField singleLineText = new hgTextField();
            newPeerComponent = singleLineText;
            newPeer = singleLineText;
        }

        if (!needToSwitchPeer)
            return;
        
        // Listeners must come off while fEditText and fisMultiline still describe the old
        // component; the remove methods act on fEditText and cast based on the flag.
        removeUicontrolKeyListeners();
        
        removeUicontrolActionListeners();
        removeUicontrolButtondownListener();

        // The text is carried over to the new editor while the listeners are off.
        ((JTextComponent)newPeer).setText(fEditText.getText());

        // Remove the old peer and add the new one
        switchPeer(peer.getParent(), oldPeer, newPeerComponent, (JTextComponent)newPeer, isMultiline);
        
        addUicontrolButtondownListener();
        addUicontrolActionListeners();
        addUicontrolKeyListeners();

        // Need to register the new peer for focus action by the component traversal policy
        FocusTraversalUtilities.registerForFigureFocusParticipation(getComponentPeer());
    }

    private void switchPeer(Container parent, JComponent oldPeer, JComponent newPeerComponent, 
            JTextComponent newPeer, boolean isMultiline) 
    {
        // The flag changes after the old listeners are removed and before new ones are added, so
        // the hgTextField cast in the listener methods matches the component.
        fisMultiline = isMultiline;
        
        // Remove the old peer and add the new one. This will ensure that the 
        // traversal policy does not unregister for focus action when the old 
        // peer is removed from the container.
        if (parent != null)
        {
            parent.add(newPeerComponent);
            parent.remove(oldPeer);
        }
        
        // Update the peer to be the new editor type.
        fEditText = newPeer;
        fComponent = fEditText;
        // Focus moves to the new editor because the one that held it has just been removed.
        fComponent.requestFocus();
        
        
    }

    /**
     * scrollbar to be tested only for multiline editText
     */
    protected boolean isScrollbarVisible()
    {
        // The scrollbar is reported hidden whenever bit 1 of the compat mode is set.
        return ((getR13CompatMode() & 1)==1) ? false : true;
    }
    
    /**
     * Re-defining this function to add the insets to the the PreferredSize. By Default
     * for the text scrollbars the preferred size is the size of the box without border.
     * (The edit box border is not counted). In our case to make the uicontrol look like the
     * popup menus, we need to draw a box with the border around the editBox.
     */
    protected Insets getComponentInsets()
    {
        // These insets replace the look-and-feel insets in both editors' getInsets: -1 top and
        // bottom and 2 left and right, or 3 on every side on Macintosh.
        Insets  newInsets = new Insets(-1, 2, -1, 2);
        if(PlatformInfo.isMacintosh())
            newInsets = new Insets(3,3,3,3);
        
        return newInsets;
    }
    
    protected void addUicontrolActionListeners()
    {
        if (fListenersEnabled)
                return;

        // If the listener is null, instantiate a new one.
        if (fListener == null) 
        {
            fListener = new EditTextUicontrolActionListener();
        }

        // Add all the listeners.
        fEditText.addFocusListener(fListener);
        // Only the single-line field gets the action listener; multiline text commits through
        // Ctrl-Enter or focus loss.
        if(!fisMultiline)
            ((hgTextField)fEditText).addActionListener(fListener);
        fEditText.addKeyListener(fListener);
        fEditText.getDocument().addDocumentListener(fListener);
        
        fListenersEnabled = true;
    }
    
    protected void removeUicontrolActionListeners()
    {
        // If the listener is null or not enabled, return.
        if (fListener == null || !fListenersEnabled)
            return;

        fEditText.getDocument().removeDocumentListener(fListener);
        fEditText.removeKeyListener(fListener);
        if(!fisMultiline)
            ((hgTextField)fEditText).removeActionListener(fListener);
        fEditText.removeFocusListener(fListener);

        fListenersEnabled = false;
    }
    
    protected Dimension getComponentPreferredSize()
    {
        // set the resetSize flag so the component computes its size afresh
        fResetSize = true;
        // The inner getPreferredSize reads fResetSize only during this call.
        Dimension pref = fComponent.getPreferredSize();
        // reset the flag for all platforms
        fResetSize = false;
        return pref;
    }
    
    private class hgTextField extends MJTextField 
    {
        public hgTextField() 
        {
            removeContextMenu();
            setBackground(Color.lightGray);
             
            setHorizontalAlignment(JTextField.CENTER);
            
            if (PlafUtils.isPlasticLookAndFeel())
            {
                // Under the Plastic look and feel the field takes Motif colors and a Motif focus,
                // bevel and margin border, matching the Motif UI set in updateUI.
                this.setDisabledTextColor(new Color(MotifIconFactory.MOTIF_DEFAULTS.getColor("TextField.inactiveForeground").getRGB()));
                
                this.setBorder(new CompoundBorder(new CompoundBorder(new MotifBorders.FocusBorder(MotifIconFactory.MOTIF_DEFAULTS.getColor("control"), MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),  new MotifBorders.BevelBorder(false, MotifIconFactory.MOTIF_DEFAULTS.getColor("controlShadow"), MotifIconFactory.MOTIF_DEFAULTS.getColor("controlLtHighlight"))), new BasicBorders.MarginBorder()));
            }
            
            // Escape gives up the focus to the parent
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sEscapeKey, "Exit Task");
            // The binding is active whenever focus is inside this component, not only when the
            // component itself has focus.
            getActionMap().put("Exit Task", new EscapeAction());
            
            // Ctrl-Enter commits the text.
            addCtrlEnterAction(this);
            
            setOpaque(true);
        }

        public void updateUI() 
        {
            if (PlafUtils.isPlasticLookAndFeel())
            {
                this.setUI(new MotifTextFieldUI());
            }
            else
            {
                super.updateUI();
            }
        }

        public void printBorder(Graphics g) 
        {
            if (PlatformInfo.isMacintosh() && g.toString().contains("MWPSGraphics2D")) 
            {
                // The Etched Border and borders from the native seem to render the same
                Border b = this.getBorder();
                // Set a new border, say the EtchedBorder
                this.setBorder(BorderFactory.createEtchedBorder());
                super.printBorder(g);
                // Reset the border
                this.setBorder(b);
            }
            else
                super.printBorder(g);
        }

        public void setBackground(Color background)
        {
            super.setBackground(getAppropriateBackgroundColor(background));
        }
        
        public void setText(String t)
        {
            // Setting identical text is skipped, which avoids document events and an updateUI
            // call. A null argument does not equal the current text, so it is passed on.
            if(!getText().equals(t))
            {
                super.setText(t);
                updateUI();
            }
        }

        public Color getBackground()
        {
            // While disabled the background is always the UIManager "control" color, whatever was
            // set.
            return isEnabled() ? super.getBackground() : UIManager.getColor("control");
        }
        
        public Insets getInsets() 
        {
            Insets newInsets = getComponentInsets();
            if (null == newInsets)
                newInsets = super.getInsets(); 
            return newInsets;
        }
        
        public boolean isFocusable() 
        {
            return fEnable == 1;
        }
        
        public void processEvent(AWTEvent e)
        {
            // While disabled, events bypass normal text handling and go to doProcessEvent.
            if(fEnable==1)
                 super.processEvent(e);
            else
                doProcessEvent(e);
        }
        
        public void processMouseEvent(MouseEvent e) 
        {
            super.processMouseEvent(e);
        }
        
        public void processMouseMotionEvent(MouseEvent e) 
        {
            super.processMouseMotionEvent(e);
        }
        
        public void processKeyEvent(KeyEvent e) 
        {
            super.processKeyEvent(e);

            // refresh the uicontrol after every key press
            refreshUicontrol();
        }
        
        /**
         * Get the preferred size for the text box.  
         *
         */
        public Dimension getPreferredSize()
        {
            Dimension prevSize = null;

            // Uicontrol peer is explicitly asking the component to update the size.
            if (fResetSize)
            {
                // The size is zeroed only around the super call and restored afterwards, so the
                // bounds do not feed into the result and are unchanged on return.
                prevSize = getSize();
                setSize(0,0);
            }

            Dimension pref = super.getPreferredSize();

            if(fResetSize)
                setSize(prevSize);

            return pref;
        }
    }

    private class hgTextEditMultiline extends MJMultilineText 
    {
        MJScrollPane fScrollPane = null;
        ScrollbarMouseListener fScrollbarMouseListener = null;
        
        public hgTextEditMultiline(boolean disableAllBevels) 
        {
            super();
            
            setName("TextEditor");
            removeContextMenu();
            
            setBackground(Color.lightGray);
            // The scroll pane wraps this editor; the parent holds it, which is what getContainer
            // and getComponentPeer return.
            fScrollPane = new UIScrollPane(this);
            
            fScrollbarMouseListener = new ScrollbarMouseListener();
            fScrollPane.addMouseMotionListener(fScrollbarMouseListener);
            fScrollPane.addMouseWheelListener( new UicontrolMouseWheelListener(fCompParent));
            // The initial policy uses the peer's current fW and fH.
            updateScrollPolicy((int)fW, (int)fH);
            
            // Escape gives up the focus to the parent
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sEscapeKey, "Exit Task");
            getActionMap().put("Exit Task", new EscapeAction());
            
            // Ctrl-Enter commits the text.
            addCtrlEnterAction(this);
            setOpaque(true);
            
        }
        
        public void setText(String t)
        {
            // The scroll runs later on the event thread so it uses the view after the new text has
            // been laid out; it keeps x and moves y to 0.
            super.setText(t);

            // Queue up a call to the event thread to force the scrollpane to scroll to the top.
            // This will happen by repositioning the rect of the central panel to start from 0.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (fScrollPane != null)
                    {
                        Rectangle newSize = fScrollPane.getViewport().getViewRect();
                        hgTextEditMultiline.this.scrollRectToVisible(
                                new Rectangle(newSize.x, 0, newSize.width, newSize.height));
                    }
                }
            });
        }
        
        /**
         * The vertical bar needs the scrollbar enabled and a box of at least 30 by 20. For
         * example, 25x40 gets no bar, while 100x40 always shows one.
         */
        private void updateScrollPolicy(int w, int h)
        {
            // Never show the horizontal scrollbar.
            fScrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            
            // show the vertical scrollbar only if it is supposed to be visible and the box is large enough
            if(  isScrollbarVisible()  && (w >=30) && (h>=20))
                fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            else
                fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        }
        
        public JComponent getContainer() 
        {
            return fScrollPane;
        }
        
        public Insets getInsets()
        {
            Insets newInsets = getComponentInsets();
            if (null == newInsets)
                newInsets = super.getInsets(); 
            return newInsets; 
        }

        public void setEnabled(boolean newValue) 
        {
            super.setEnabled(newValue);
            
            // Need to set the enabled status of the scroll pane to match.
            if (newValue)
            {
                // The forwarding listener is attached only while disabled; removing it on enable
                // keeps it from stacking up on repeated toggles.
                fScrollPane.removeMouseListener(fScrollbarMouseListener);
                fScrollPane.setEnabled(true);
            }
            else
            {
                fScrollPane.setEnabled(false);
                fScrollPane.addMouseListener(fScrollbarMouseListener);
            }
        }

        public void setBackground(Color background)
        {
            super.setBackground(getAppropriateBackgroundColor(background));
        }

        public Color getBackground()
        {
            return isEnabled() ? super.getBackground() : UIManager.getColor("control");
        }
        
        public boolean isFocusable() 
        {
            return fEnable == 1;
        }
        
        public void processEvent(AWTEvent e)
        {
            if(fEnable==1)
                super.processEvent(e);
            else
            {
                // This also calls pass the event to the parent
                doProcessEvent(e);
            }
        }
        
        public void processKeyEvent(KeyEvent e) 
        {
            super.processKeyEvent(e);

            // refresh the uicontrol after every key press
            refreshUicontrol();
        }
        
        /**
         * Forwards scroll pane mouse activity to doProcessEvent; the motion part is attached in
         * the constructor and the press part only while disabled.
         */
        private class ScrollbarMouseListener extends MouseAdapter implements MouseMotionListener
        {
            public void mousePressed(MouseEvent e)
            {
                doProcessEvent(e);
            }
            
            public void mouseReleased(MouseEvent e)
            {
                doProcessEvent(e);
            }

            public void mouseDragged(MouseEvent e)
            {
                doProcessEvent(e);
            }

            public void mouseMoved(MouseEvent e)
            {
                doProcessEvent(e);
            }
        }
        
        public Dimension getPreferredSize()
        {
            Dimension prevSize = null;

            // Uicontrol peer is explicitly asking the component to update the size.
            if (fResetSize)
            {
                prevSize = getSize();
                setSize(0,0);
            }

            Dimension pref = super.getPreferredSize();
            if(fResetSize)
                setSize(prevSize);
            return pref;
        }
    }
    
    public JComponent getComponentPeer() 
    {
        // In multiline mode the scroll pane is returned, because that is the component actually in
        // the container.
        if(fisMultiline)
        {
            if (null == fEditText)
                return null;
            return ((hgTextEditMultiline)fEditText).getContainer();
        }
        return fEditText;
    }
    
    public String toString()
    {
        String myName="";
        if(fisMultilineLoc)
            myName = "Multi-";
        return myName + super.toString();
    }

    // ************************************************************************************
    // Implementing the FigureEditableComponent
    // ************************************************************************************
    public void commitEditAction() 
    {
        commitChange();
    }
    // Method to flush any cached changes to the edit text into the model.
    void commitChange()
    {
        if (fDirty)
        {
            // The flag is cleared before firing, so a commit re-entered from the action handler
            // does not fire twice.
            fDirty = false;
            fireUicontrolAction(new UicontrolEvent(this, fEditText));
        }
    }
    
    /**
     * Action listener for uicontrol edit text box 
     */
    private class EditTextUicontrolActionListener extends KeyAdapter implements FocusListener, ActionListener, DocumentListener
    {
        public void focusGained(FocusEvent arg0)
        {
            FigureEditableComponentManager.setCurrentEditableComponent(EditTextPeer.this);
        }
        
        public void focusLost(FocusEvent arg0)
        {
            // Commit change has to come before so we don't clear the EditableComponent before we work
            // with it already.
            FigureEditableComponentManager.commitCurrentEditableComponent();
            FigureEditableComponentManager.clearCurrentEditableComponent(EditTextPeer.this);
        }

        public void actionPerformed(ActionEvent e)
        {
            // If the user hits enter just push out the string into the value and get out.
            fDirty = true;
            commitChange();
        }
        
        // Document Listener
        public void changedUpdate(DocumentEvent e) {}
        public void insertUpdate(DocumentEvent e) 
        {
            // Remember the data is dirty and needs to be updated.
            fDirty = true;
        }

        public void removeUpdate(DocumentEvent e) 
        {
            // Remember the data is dirty and needs to be updated.
            fDirty = true;
        }
        
    }
    
    
    // ************************************************************************************
    // Ctrl-Enter key binding for committing the text of the edit box.
    // ************************************************************************************
    
    static KeyStroke  sCtrlEnterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK);
    
    private void addCtrlEnterAction(JComponent text)
    {
        text.getInputMap(JComponent.WHEN_FOCUSED).put(sCtrlEnterKey, "Ctrl+Enter Keystroke");
        text.getActionMap().put("Ctrl+Enter Keystroke", new CtrlEnterAction());       
    }
    
    private class CtrlEnterAction extends AbstractAction 
    {
        
        public void actionPerformed(ActionEvent e) 
        {
            // Ctrl-Enter forces a commit even when the text is unchanged.
            fDirty = true;
            commitChange();
        }
    }
    
    // ************************************************************************************
    // ESCAPE key binding for exiting text edit fields and giving up focus.
    // ************************************************************************************
    
    static KeyStroke  sEscapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    
    private class EscapeAction extends AbstractAction 
    {
        public void actionPerformed(ActionEvent e) 
        {
            // Moving focus to the parent triggers focusLost, which commits any pending edit.
            fCompParent.requestFocus();

        }
    }

    // Check to make sure the color we have is a valid Edit UIControl color.  If it isn't
    // then look up the correct color.
    private static Color getAppropriateBackgroundColor(Color background)
    {
        // Looked up once and shared by all instances; the setting is not re-read after the first
        // call.
        if (sViewEditUIControlBackgroundColor == null)
        {
            sViewEditUIControlBackgroundColor = UISettings.getGraphicsColorSetting("view", "edit_uicontrol", "BackgroundColor");
        }

        // Only a color equal to the uicontrol factory value is replaced; any other explicitly
        // chosen color is kept.
        if (UISettings.isColorSameAsUIControlFactoryValue(background))
             background = sViewEditUIControlBackgroundColor;
        
        return background;
    }
}
