/*
 * Backs an editable text uicontrol with a Swing text component that is either a single-line field
 * or a multi-line text area inside a scroll pane. Which form is used follows the value range given
 * to doSetValue: when max minus min exceeds 1, the multi-line form is built and swapped into the
 * parent container in place of the current one. doSetString joins the string array with newlines,
 * and doGetString splits the text back into lines. One inner listener marks the control dirty on
 * document, action and key events, and commitChange fires one uicontrol action per dirty period:
 * on focus loss, on Enter in the single-line field, or on Ctrl+Enter. Listener attachment is
 * tracked by fListenersEnabled, so listeners must come off before fEditText is replaced and go
 * back on afterwards.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.MJMultilineText;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.sun.java.swing.plaf.motif.MotifBorders;
import com.sun.java.swing.plaf.motif.MotifTextFieldUI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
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
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.text.JTextComponent;

public class EditTextPeer extends AbstractUicontrolPeer {

        
    /**
     * Set only while getComponentPreferredSize runs; during that time the inner getPreferredSize
     * methods measure at size 0x0 and then restore the old size.
     */
    private boolean fResetSize = false;
        
    /**
     * Holds either an hgTextField or an hgTextEditMultiline; fComponent refers to the same object
     * after creation and after every switch.
     */
    JTextComponent fEditText;

    /**
     * Becomes true when the text changes or an action key is used; commitChange fires only while
     * it is set and clears it first.
     */
    private boolean fDirty;

    /**
     * Guards against attaching the shared listener twice: adding returns early while this is true,
     * and removing acts only while it is true.
     */
    private boolean fListenersEnabled = false;
    
    /**
     * Must match the concrete class of fEditText, because the casts in doSetTextAlign, the
     * listener methods and getComponentPeer rely on it.
     */
    boolean fisMultiline = false;
    /**
     * Set from the value range in doPreSetValue, before the component is switched, and read only
     * by toString.
     */
    boolean fisMultilineLoc = false;
    
    /**
     * Created on the first addUicontrolActionListeners call and reused afterwards, so one listener
     * object serves both forms across switches.
     */
    EditTextUicontrolActionListener fListener = null;

    private boolean fDisableAllBevels = false;
    
    /**
     * This border and the two selection colors are recorded from the first hgTextField built, then
     * copied onto each later multi-line component so both forms look alike.
     */
    private static Border sEditTextBorder = null;
    private static Color sEditTextSelectionColor;
    private static Color sEditTextSelectedTextColor;
    private static boolean sEditTextInitProps = false;

    /**
     * When non-null, replaces the default insets that getComponentInsets returns for every edit
     * text.
     */
    public static Rectangle sTextInsets = null;

    /**
     * Subtracted from each inset when the constructors of both forms compute the text margin.
     */
    private static int sMarginCorrection = 2;
    
    public EditTextPeer() 
    {
        this(false);
    }

    /**
     * disableAllBevels is kept for multi-line components built later; with it set, their scroll
     * pane viewport gets an empty border.
     */
    public EditTextPeer(boolean disableAllBevels) 
    {
        fDisableAllBevels = disableAllBevels;
        fType = 4; 
    }

    protected void createComponent() 
    {
        // Every peer starts in single-line form; doSetValue may replace it later.
        fComponent = fEditText = new hgTextField();
    }

    protected boolean doIsObjectMethodCoalescable()
    {
        return false;
    }

    /**
     * Returns true no matter what the base class does.
     */
    protected boolean doPreSetString(String[] values)
    {
        super.doPreSetString(values);
        return true;
    }

    protected void doSetString(String[] values) 
    {
        // Listeners come off first so that replacing the text does not mark the control dirty;
        // they go back on afterwards only if a listener has been created.
        removeUicontrolActionListeners();

        String text = "";
        if (null!= values && values.length > 0)
        {
            if (null != values[0])
            {
                text = values[0];
            }       

            // For {"ab", "cd"} the text becomes "ab\ncd"; a null first element adds nothing, so
            // {null, "x"} gives "\nx"; a null or empty array gives the empty string.
            for (int iString = 1; iString < values.length; iString++)
            {
                text += "\n" + values[iString];
            }
        }

        fEditText.setText(text);
        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }

    /**
     * Reads the whole document; if getText throws, the exception is swallowed and null is
     * returned.
     */
    protected String doGetRawString() 
    {
        String retString = null;
        try
        {
            int length = fEditText.getDocument().getLength();
            retString = fEditText.getDocument().getText( 0, length);
        }
        catch(Exception e) {}

        return retString;
    }

    protected String[] doGetString() 
    {
        String[] stringArray = null;
        try
        {
            String contents = doGetRawString();
            // String.split drops trailing empty strings, so "a\n" yields {"a"}, and an empty
            // document yields a one-element array holding the empty string. A null raw string
            // makes split throw, and the catch then returns null.
            stringArray = contents.split( "\n");
        }
        catch(Exception e) {}

        return stringArray;
    }

    protected void doSetForegroundColor(Color color) 
    {
        super.doSetForegroundColor(color);
        // Keeps the caret the same color as the text.
        fEditText.setCaretColor(color);
    }

    protected boolean doPreSetTextAlign( int align) 
    {
        addLogMessage(9);
        return true;
    }

    /**
     * The multi-line form receives align unchanged. For the single-line field, 1 maps to CENTER, 0
     * to LEFT and any other value to RIGHT.
     */
    protected void doSetTextAlign(int align) 
    {
        if (fisMultiline)
        {
            ((hgTextEditMultiline)fEditText).setHorizontalAlignment(align);
            return;
        }
    
        if (align == 1)
        {
            ((hgTextField)fEditText).setHorizontalAlignment(SwingConstants.CENTER);
        }
        else if (align == 0)
        {
            ((hgTextField)fEditText).setHorizontalAlignment(SwingConstants.LEFT);
        }
        else
        {
            ((hgTextField)fEditText).setHorizontalAlignment(SwingConstants.RIGHT);
        }
    }

    protected void doSetPosition(double x, double y, double width, double height) 
    {
        // The scroll policy is recomputed from the new width and height, truncated to ints, before
        // the base class places the component.
        if (fisMultiline)
        {
            ((hgTextEditMultiline)fEditText).updateScrollPolicy((int)width, (int)height);
        }
        super.doSetPosition(x, y, width, height);
    }    

    protected boolean doPreSetValue(double[] values, double max, double min) 
    {
        addLogMessage(11);

        // A range wider than 1 counts as multi-line: max 2 and min 0 gives 2.0, so multi-line,
        // while max 1 and min 0 gives exactly 1.0, which stays single-line.
        fisMultilineLoc = (max - min) > 1.0;
        
        return true;
    }

    protected void doSetValue(double[] values, double max, double min) 
    {
        final boolean isMulti = max - min > 1.0;

        // getComponentPeer returns the scroll pane in multi-line mode, because that pane, not the
        // text area, is the child the parent holds.
        reconfigurePeer(getComponentPeer(), isMulti);
    }

    /**
     * Builds a replacement only when the requested form differs from the current class of
     * fEditText, and otherwise does nothing. For multi-line, the scroll pane is what goes into the
     * parent; the single-line field serves as its own container.
     */
    private void reconfigurePeer( JComponent peer, final boolean isMulti) 
    {
        boolean changed = false;
        JComponent textFieldContainer = null;
        JComponent newcomp = null;
        JComponent origComp = peer;

        if ( isMulti && !(fEditText instanceof hgTextEditMultiline))
        {
            changed = true;
            newcomp = new hgTextEditMultiline(fDisableAllBevels);
            textFieldContainer = ((hgTextEditMultiline)newcomp).getContainer();
        } 
        else if ( !isMulti && !(fEditText instanceof hgTextField))
        {
            changed = true;
            textFieldContainer = newcomp = new hgTextField();
        }

        if (changed)
        {
            // All listeners come off the old component before the swap and are put back in reverse
            // order afterwards, so they attach to the new fEditText. The text is copied across
            // while the listeners are off.
            removeUicontrolKeyListeners();
            removeUicontrolActionListeners();
            removeUicontrolButtondownListener();

            ((JTextComponent)newcomp).setText(fEditText.getText());

            // The parent has to be read from the old component before switchPeer removes that
            // component.
            final Container parent = peer.getParent();

            switchPeer(parent, origComp, textFieldContainer, (JTextComponent)newcomp, isMulti);

            addUicontrolButtondownListener();
            addUicontrolActionListeners();
            addUicontrolKeyListeners();
        }
    }

    /**
     * Sets fisMultiline before fEditText changes, so that later casts match the new class. The new
     * container is added before the old one is removed; when there is no parent, only the
     * references change.
     */
    private void switchPeer(Container parent, JComponent oldTextContainer, JComponent newTextFieldContainer, JTextComponent newTextField, boolean setMulti)
    {
        fisMultiline = setMulti;
    
        if (null != parent)
        {
            parent.add(newTextFieldContainer);
            parent.remove(oldTextContainer);
        }

        fEditText = newTextField;
        // fComponent is the text component itself even in multi-line mode; only getComponentPeer
        // hands out the scroll pane.
        fComponent = fEditText;
        fComponent.requestFocus();
    }

    protected boolean isScrollbarVisible()
    {
        // Bit 1 of the compatibility mode hides the scroll bar: mode 3 gives 3 & 1 = 1, so false,
        // while mode 2 gives 0, so true.
        return (getR13CompatMode() & 1) != 1;
    }
    
    protected Insets getComponentInsets()
    {
        // Always returns a new non-null object, with defaults top -1, left 2, bottom -1, right 2.
        Insets newI = new Insets(-1, 2, -1, 2);
                                                        
        // sTextInsets carries top/left/bottom/right in x/y/width/height
        if (null != sTextInsets)
        {
            newI.top = (int)sTextInsets.x;
            newI.left = (int)sTextInsets.y;
            newI.bottom = (int)sTextInsets.width;
            newI.right = (int)sTextInsets.height;
        }

        return newI;
    }

    /**
     * Attaches focus, key and document listeners, plus an action listener when the component is
     * the single-line field; a repeated call while attached does nothing.
     */
    protected void addUicontrolActionListeners()
    {
        if (fListenersEnabled)
        {
            return;
        }

        if (fListener == null)
        {
            fListener = new EditTextUicontrolActionListener();
        }

        fEditText.addFocusListener(fListener);
        if (!fisMultiline)
        {
            ((hgTextField)fEditText).addActionListener(fListener);
        }
        fEditText.addKeyListener(fListener);
        fEditText.getDocument().addDocumentListener(fListener);

        fListenersEnabled = true;
    }

    /**
     * Removes in the reverse order of adding and uses fisMultiline to decide whether an action
     * listener is present, so fisMultiline must still describe the component the listeners were
     * added to. reconfigurePeer keeps this by removing them before switchPeer runs.
     */
    protected void removeUicontrolActionListeners()
    {
        if (fListener != null && fListenersEnabled)
        {
            fEditText.getDocument().removeDocumentListener(fListener);
            fEditText.removeKeyListener(fListener);
            if (!fisMultiline)
            {
                ((hgTextField)fEditText).removeActionListener(fListener);
            }
            fEditText.removeFocusListener(fListener);

            fListenersEnabled = false;
        }
    }

    protected Dimension getComponentPreferredSize()
    {
        // With the flag set, the inner getPreferredSize measures at a forced 0x0 size, so the
        // result reflects the content rather than the current bounds; the flag is cleared right
        // after.
        fResetSize = true;
        Dimension prefSize = fComponent.getPreferredSize();
        fResetSize = false;

        return prefSize;
    }

    /**
     * A single instance handles focus, Enter, Ctrl+Enter and document changes for whichever form
     * is current; the focus handlers act only when a parent figure exists.
     */
    private class EditTextUicontrolActionListener extends KeyAdapter implements FocusListener, ActionListener, DocumentListener
    {
        public void focusGained(FocusEvent e) 
        {
            if (null != fParentFigure)
            {
                FigurePeer.setCurrentEdit(EditTextPeer.this);
                // Clearing here means only edits made while focused count toward the next commit.
                fDirty = false;                
            }
        }
        
        public void focusLost(FocusEvent e)
        {
            if (null != fParentFigure)
            {
                FigurePeer.clearCurrentEdit(EditTextPeer.this);
                // Commits only if something changed while this control held focus.
                commitChange();
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            // Enter commits even when the text is unchanged, because fDirty is forced true.
            fDirty = true;
            commitChange();
        }
        
        public void keyPressed(KeyEvent e)
        {
            // Ctrl+Enter commits in either form, including the multi-line one, which has no action
            // listener.
            if ((e.isControlDown()) && (e.getKeyCode() == KeyEvent.VK_ENTER))
            {
                fDirty = true;
                commitChange();
            }
        }
        
        public void changedUpdate(DocumentEvent e) 
        { 
            fDirty = true;
        }

        public void insertUpdate(DocumentEvent e) 
        { 
            fDirty = true;
        }

        public void removeUpdate(DocumentEvent e) 
        { 
            fDirty = true;
        }
    };

    /**
     * Bound to Escape on both forms; it moves focus to the parent figure.
     */
    private class EscapeAction extends AbstractAction 
    {
public void actionPerformed(ActionEvent ae)
        {
            fParentFigure.requestFocus();
        }
    }

    /**
     * Both forms bind this key in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so it works while
     * the component or one of its children has focus.
     */
    static KeyStroke sEscapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    
    private class hgTextField extends MJTextField 
    {
        public hgTextField() 
        {
            removeContextMenu();


            setBackground(Color.lightGray);
            setHorizontalAlignment(SwingConstants.CENTER);
            if (PlafUtils.isPlasticLookAndFeel())
            {
                // Under this look and feel, the field takes the Motif disabled color and a stacked
                // focus, bevel and margin border, matching the Motif UI that updateUI installs.
                setDisabledTextColor( new Color( MotifIconFactory.MOTIF_DEFAULTS.getColor("TextField.inactiveForeground").getRGB()));
                setBorder(new CompoundBorder( new CompoundBorder(
                                                  new MotifBorders.FocusBorder( MotifIconFactory.MOTIF_DEFAULTS.getColor("control"), MotifIconFactory.MOTIF_DEFAULTS.getColor("activeCaptionBorder")),
                                                  new MotifBorders.BevelBorder( false, MotifIconFactory.MOTIF_DEFAULTS.getColor("controlShadow"),  MotifIconFactory.MOTIF_DEFAULTS.getColor("controlLtHighlight"))), new BasicBorders.MarginBorder()));
            }

            // Only the first field ever built records its border and selection colors, and
            // multi-line components reuse them.
            if (!sEditTextInitProps)
            {
                sEditTextBorder = getBorder();
                sEditTextSelectedTextColor = getSelectedTextColor();
                sEditTextSelectionColor = getSelectionColor();
                
                sEditTextInitProps = true;
            }
                
            getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sEscapeKey, "Exit Task");
            getActionMap().put("Exit Task", new EscapeAction());
        
            // getInsets is the override below, so the margin comes from getComponentInsets: with
            // the defaults, top becomes -1 - 2 = -3, and left and right become 2 - 2 = 0.
            Insets insets = getInsets();
                    
            setMargin(new Insets(insets.top - sMarginCorrection, insets.left - sMarginCorrection, insets.bottom - -sMarginCorrection, insets.right - sMarginCorrection));
        
            addMouseWheelListener(new UicontrolMouseWheelListener(fParentFigure));
        }

        /**
         * Swing calls this on construction and on look-and-feel changes, and setText also calls it
         * here; under the plastic look and feel it installs the Motif text field UI instead of the
         * default.
         */
        public void updateUI()
        {
            if (PlafUtils.isPlasticLookAndFeel())
            {
                setUI(new MotifTextFieldUI());
            }
            else
            {
                super.updateUI();
            }
        }

        /**
         * Reapplies the UI after every text change.
         */
        public void setText(String text)
        {
            super.setText(text);

            updateUI();
        }

        public Insets getInsets()
        {
            Insets insets = getComponentInsets();
            if (null == insets)
            {
                insets = super.getInsets();
            }
        
            return insets;
        }

        /**
         * Only when fEnable is 1 can the field take focus and handle events through Swing; for any
         * other value, events go to doProcessEvent instead.
         */
        public boolean isFocusable()
        {
            return (fEnable == 1);
        }
        
        public void processEvent(AWTEvent e)
        {
            if (fEnable == 1)
            {
                super.processEvent(e);
            }
            else
            {
                doProcessEvent(e);
            }
        }

        public void processMouseEvent(MouseEvent e)
        {
            super.processMouseEvent(e);
        }
        
        public void processMouseMotionEvent(MouseEvent e)
        {
            super.processMouseMotionEvent(e);
        }

        /**
         * refreshUicontrol runs after Swing has handled the key, so it sees the updated text.
         */
        public void processKeyEvent(KeyEvent e)
        {
            super.processKeyEvent(e);
        
            refreshUicontrol();
        }

        /**
         * When fResetSize is set, the component is measured at 0x0 and its previous size is put
         * back; otherwise the base result is returned unchanged.
         */
        public Dimension getPreferredSize()
        {
            Dimension returnSize = null;
            
            if (fResetSize)
            {
                returnSize = getSize();
                setSize(0,0);
            }
            Dimension superPrefSize = super.getPreferredSize();
            
            if (fResetSize)
            {
                setSize(returnSize);
            }

            return superPrefSize;
        }
        
    }

    /**
     * Multi-line text wrapped in its own UIScrollPane; getContainer returns that pane, which is
     * the component placed in the parent.
     */
    private class hgTextEditMultiline extends MJMultilineText 
    {
        MJScrollPane fScrollPane = null;
        
        ScrollMouseListener fScrollMouseListener = null;
        JScrollBar fScrollBarV = null;
        JScrollBar fScrollBarH = null;
        
        public hgTextEditMultiline(boolean disableAllBevels) 
        {
            removeContextMenu();

            setBackground(Color.lightGray);
            
            fScrollPane = new UIScrollPane(this);
            // The border and selection colors are applied only if an hgTextField has already
            // recorded them.
            if ( sEditTextInitProps)
            {
                setSelectedTextColor(sEditTextSelectedTextColor);
                setSelectionColor(sEditTextSelectionColor);
                
                fScrollPane.setBorder(sEditTextBorder);
                
                if ( disableAllBevels)
                {
                    fScrollPane.setViewportBorder( BorderFactory.createEmptyBorder());
                }                
            }
                            


            fScrollMouseListener = new ScrollMouseListener();
            // The initial scroll policy is set before the listener is attached to the scroll bars.
            updateScrollPolicy((int)fW,(int)fH);

            getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sEscapeKey, "Exit Task");
            getActionMap().put("Exit Task", new EscapeAction());
        
            Insets insets = getInsets();

            setMargin(new Insets(insets.top - sMarginCorrection,insets.left - sMarginCorrection, insets.bottom - sMarginCorrection, insets.right - sMarginCorrection));
        
            addMouseWheelListener(new UicontrolMouseWheelListener(fParentFigure));
        
            // Must run after fScrollMouseListener is created, since it attaches that listener to
            // both scroll bars.
            updateScrollbarListener();

        }
   
        public void setText(String t)
        {
            super.setText(t);
            
            // scroll back to the top once the new text is laid out
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run()
                        {
                            if (fScrollPane != null)
                            {
                                Rectangle r = fScrollPane.getViewport().getViewRect();
                                // Keeps the current x and size but sets y to 0; for example, a
                                // view at (0,120,200,80) becomes (0,0,200,80).
                                r = new Rectangle((int)r.getX(), 0, (int)r.getWidth(), (int)r.getHeight());
                                scrollRectToVisible(r);
                            }
                        }
                    });
        }
       
       /**
        * Forwards mouse events to doProcessEvent. It listens to both scroll bars for motion, and
        * to the scroll pane for presses and releases while the component is disabled.
        */
       private class ScrollMouseListener extends MouseAdapter implements MouseMotionListener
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
       
       /**
        * The horizontal bar is always off. The vertical bar is always shown only when
        * isScrollbarVisible holds and the size is at least 30 by 20: 40x25 shows it, while 40x15
        * hides it.
        */
       private void updateScrollPolicy(int width, int height)
       {
           fScrollPane.setHorizontalScrollBarPolicy(MJScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
           
           if ( isScrollbarVisible() && (width >= 30) && (height >= 20) )
           {
               fScrollPane.setVerticalScrollBarPolicy(MJScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
           }
           else
           {
               fScrollPane.setVerticalScrollBarPolicy(MJScrollPane.VERTICAL_SCROLLBAR_NEVER);
           }
       }
       
       private void updateScrollbarListener()
       {
           if (fScrollPane == null) 
           {
               return;
           }
           fScrollBarH = fScrollPane.getHorizontalScrollBar();
           fScrollBarV = fScrollPane.getVerticalScrollBar();
                
           if (fScrollBarH != null)
           {
               fScrollBarH.addMouseMotionListener(fScrollMouseListener);
           }
           if (fScrollBarV != null)
           {
               fScrollBarV.addMouseMotionListener(fScrollMouseListener);
           }
       }

        public JComponent getContainer() 
        {
            return fScrollPane;
        }

        public Insets getInsets()
        {
            Insets insets = getComponentInsets();
            if (null == insets)
            {
                insets = super.getInsets();
            }
        
            return insets;
        }

        /**
         * While disabled, the pane itself listens for presses so they still reach doProcessEvent.
         * Enabling removes that listener; removing a listener that was never added has no effect
         * in AWT.
         */
        public void setEnabled(boolean b)
        {
            super.setEnabled(b);

                
            if (b)
            {   
                fScrollPane.removeMouseListener(fScrollMouseListener);
                fScrollPane.setEnabled(true);
            }
            else 
            {
                fScrollPane.setEnabled(false);
                fScrollPane.addMouseListener(fScrollMouseListener);
            }
        }

        public boolean isFocusable()
        {
            return (fEnable == 1);
        }
        
         /**
          * As in the single-line field, events bypass Swing and go to doProcessEvent unless
          * fEnable is 1.
          */
         public void processEvent(AWTEvent e)
        {
            if (fEnable == 1)
            {
                super.processEvent(e);
            }
            else
            {
                doProcessEvent(e);
            }
        }

        public void processKeyEvent(KeyEvent e)
        {
            super.processKeyEvent(e);
        
            refreshUicontrol();
        }

        public Dimension getPreferredSize()
        {
            Dimension returnSize = null;
            
            if (fResetSize)
            {
                returnSize = getSize();
                setSize(0,0);
            }
            Dimension superPrefSize = super.getPreferredSize();
            
            if (fResetSize)
            {
                setSize(returnSize);
            }

            return superPrefSize;
        }

    }
    
    /**
     * Returns the child the parent container holds: the scroll pane in multi-line mode, null if no
     * text component exists yet, or otherwise the field itself.
     */
    public JComponent getComponentPeer()
    {
        if (fisMultiline)
        {
            return (null == fEditText) ? null : ((hgTextEditMultiline)fEditText).getContainer();
        }
        else
        {
            return (JComponent)fEditText;
        }
    }

    public String toString()
    {
        String prefixStr = "";
        // For example, after a value range wider than 1, the result is "Multi-" followed by the
        // base string.
        if (fisMultilineLoc)
        {
            prefixStr = "Multi-";
        }
        return prefixStr + super.toString();
    }

    void commitChange()
    {
        if (fDirty)
        {
            // fDirty is cleared before firing, so one change yields one event even if a handler
            // causes commitChange to run again.
            fDirty = false;
            fireUicontrolAction(new UicontrolEvent(this, fEditText));
        }
    }

}
