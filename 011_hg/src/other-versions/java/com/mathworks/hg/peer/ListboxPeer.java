/*
 * Backs a listbox uicontrol with an MJList wrapped in a scroll pane. doSetString and doSetValue
 * detach the action listeners while they change the model or selection and reattach them
 * afterwards, so those changes do not reach the listener. The last value, max and min are kept so
 * the selection can be reapplied after new strings or a Ctrl toggle. User clicks, keys and
 * selection changes reach fireUicontrolAction through ListboxUicontrolActionListener. The
 * listbox-top getter and setter convert between a 1-based item number and the vertical scrollbar
 * offset using the cell height.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListboxPeer extends AbstractUicontrolPeer
{
    /**
     * The list itself; getComponentPeer hands out its scroll pane, not the list.
     */
    UicontrolList fListbox;

    /**
     * Created by the first addUicontrolActionListeners call. Non-null means listeners have been
     * wanted, which is what doSetString and doSetValue test before reattaching them.
     */
    ListboxUicontrolActionListener fListener;
    
    /** True iff listeners have been added to the component.
     * Listener should be removed when needed and added again when the action is completed.
     */
    boolean fListenersEnabled = false;
    
    /**
     * Set by the listener before each fired action: 2 for an even click count or Enter/Space, 1
     * otherwise. Read back through doGetSelectionType.
     */
    int fSelectionType;
    
    // Last value and range set on the listbox
    double[] fValue;
    /**
     * The max and min difference picks the selection mode in doSetValue. More than 1 allows
     * multiple selection (for example max 2, min 0), while max 1, min 0 gives single selection.
     */
    double fMax;
    double fMin;
    
    /**
     * Method IDs continue the parent's numbering, so this class's IDs cannot collide with
     * inherited ones. sLogMessages must stay in the same order as these IDs.
     */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    protected static final int sSetControlListboxTop = sFirstMethodIndex;
    protected static final int sGetControlListboxTop = sFirstMethodIndex + 1;
    private static final int sLastMethodIndex = sGetControlListboxTop;

    private static final String[] sLogMessages =
        {"setControlListboxTop",
         "getControlListboxTop"
        };

    public String getUserMethodDescription(int aMethodIndex)
    {
        String desc;
        
        // IDs outside this class's range go to the parent. For example, sFirstMethodIndex + 1 maps
        // to "getControlListboxTop".
        if (aMethodIndex < sFirstMethodIndex || aMethodIndex > sLastMethodIndex)
        {
            desc = super.getUserMethodDescription(aMethodIndex);
        }
        else
        {
            desc = sLogMessages[aMethodIndex - sFirstMethodIndex];
        }
        
        return desc;
    }
    
    public ListboxPeer(){ super(); fType = 8; }
      
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#createComponent()
     */
    protected void createComponent()
    {
        // This method must be run on the EDT.
        assert (SwingUtilities.isEventDispatchThread());
        
        // The same object is stored as both the generic component and the typed list.
        fComponent = fListbox = new UicontrolList();
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doPreSetString(java.lang.String[])
     */
    protected boolean doPreSetString(String[] strings)
    {
        super.doPreSetString(strings);
        return true;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doSetString(java.lang.String[])
     */
    protected void doSetString(String[] strings)
    {
        // Detached so that clearing and refilling the model does not turn valueChanged into a
        // uicontrol action.
        removeUicontrolActionListeners();
        
        if (null != strings)
        {
        	String[] adjStrings = deriveUnicodeFromFont(strings);
            
            // A large number of strings gets a fresh model; a small number reuses the existing one.
        	DefaultListModel listModel;
            boolean setNewModel;
            // With more than 99 strings (for example 100), the elements fill a detached model
            // installed once at the end, so the list is not notified per element. Up to 99 strings
            // reuse the current model, which UicontrolList creates as a DefaultListModel.
            if (adjStrings.length > 99){
            	// Create a model outside of setString, used only when the number of strings is large
            	listModel = new DefaultListModel();
            	setNewModel = true;
            }
            else{
            	// Get a previously created model, used for small numbers of strings 
            	listModel = (DefaultListModel)fListbox.getModel();

                // Always reset the list of strings
                fListbox.clearSelection();
                listModel.removeAllElements();
                setNewModel = false;
            }
            
            for (int i = 0 ; i < adjStrings.length; i++)
            {
                // Elements cannot be null, so fill empty strings and null with a space
                if (null == adjStrings[i] || adjStrings[i].length() == 0) {
                    adjStrings[i] = " ";
                }

                listModel.addElement(adjStrings[i]);
            }
            
            // Install the new model on the JList only when one was created above.
            if (setNewModel){
            	fListbox.setModel(listModel);
            }
            
            // Reapply the stored selection.
            doSetValue(fValue, fMax, fMin);
        }
        
        // Listeners should not be added more than one time.
        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doSetFont(java.awt.Font)
     */
    protected void doSetFont(Font aFont)
    {
        super.doSetFont(aFont);
        
        // Cell height is ascent plus descent minus one, so 12 + 3 gives 14. A Marlett font keeps
        // the full 15.
        FontMetrics fm = fListbox.getFontMetrics(aFont);
        int cellHeight = fm.getAscent() + fm.getDescent();
        
        // Marlett specifies the line height as the full cell size.
        // No need to subtract!
        if (!aFont.getName().equalsIgnoreCase("Marlett"))
        {
            cellHeight--;
        }
        
        // Set the fixedCellHeight to optimize the JList.
        fListbox.setFixedCellHeight(cellHeight);
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doSetPosition(double, double, double, double)
     */
    protected void doSetPosition(double aX, double aY, double aW, double aH)
    {
        // The scrollbar policy follows the new size, truncated to int, before the parent positions
        // the component.
        fListbox.updateScrollPolicy((int)aW, (int) aH);
        super.doSetPosition(aX, aY, aW, aH);
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doPreSetValue(double[], double, double)
     */
    protected boolean doPreSetValue(double[] aValue, double aMax, double aMin)
    {
        addLogMessage(11);
        return true;
    }    
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doSetValue(double[], double, double)
     */
    protected void doSetValue(double[] aValue, double aMax, double aMin)
    {
        removeUicontrolActionListeners();
        
        boolean validSelection = false;
        int[] selectedIndex = null;
        
        // Stored before any range check, so an out-of-range value is still remembered and
        // reapplied by later calls such as doSetString.
        fValue = aValue;
        fMax = aMax;
        fMin = aMin;
        
        // Values are 1-based item numbers. With 5 items, value 3 selects index 2, while 0 or 6 is
        // out of range.
        if (fValue != null && fValue.length > 0) {
            int firstStringIndex = 1;   // First...
            int lastStringIndex = fListbox.getModel().getSize();
            
            if (fMax-fMin > 1)
            {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                selectedIndex = new int[fValue.length];

                for (int j = 0; j < fValue.length; j++) {
                    // Each value is truncated to int before the check, so 2.7 counts as item 2.
                    // The selection is rewritten only if at least one value is in range.
                    if (((int)fValue[j] < firstStringIndex) || ((int)fValue[j] > lastStringIndex)) {
                        // Out-of-range values keep the stored value
                        selectedIndex[j] = -1;  // -1 selects nothing
                    }
                    else {
                        selectedIndex[j] = (int)fValue[j] - 1;
                        validSelection = true;
                    }
                }
            }
            else
            {
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                selectedIndex = new int[1];

                // An out-of-range value leaves the selection unchanged
                if (((int)fValue[0] >= firstStringIndex) && ((int)fValue[0] <= lastStringIndex)) {
                    // In single-selection mode only the first element of the value array is used.
                    selectedIndex[0] = (int)fValue[0] -1;
                    validSelection = true;
                }
            }
        }
        else {
            // set to -1 for nothing or all
            if (fMax-fMin > 1)
            {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }

            // A null or empty value clears the selection and passes -1.
            selectedIndex = new int[1];
            selectedIndex[0] = -1;
            validSelection = true;
        }
        
        // When no value was in range, the existing selection is left unchanged.
        if (validSelection) {
            fListbox.clearSelection();
            fListbox.setSelectedIndices(selectedIndex);
        }
        // Scrolls so that the highest selected row is visible.
        fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());
      
        // Listeners should not be added more than one time.
        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doGetValue()
     */
    protected double[] doGetValue()
    {
        // Converts the 0-based selected indices back to 1-based values, so indices {0,2} give
        // {1,3}. These become the stored value, so later reapplication uses what the user
        // selected.
        int[] selectedIndices = fListbox.getSelectedIndices();
        double[] selectedValues = new double[selectedIndices.length];
        
        for (int i = 0; i < selectedIndices.length; i++)
        {
            selectedValues[i] = selectedIndices[i] + 1;
        }
        
        fValue = selectedValues;
        
        return selectedValues;
    }

    public final void setControlListboxTop(final int aListboxTop)
    {
        if (doPreSetListboxTop(aListboxTop))
        {
            // The scroll is queued through HGUtils.invokeLater, tagged with this method's ID,
            // instead of running on the calling thread.
            HGUtils.invokeLater(
                    new HGPeerRunnable(this, sSetControlListboxTop)
                    {
                        public void run()
                        {
                            doSetListboxTop(aListboxTop);
                        }
                    }
            );
        }
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doPreSetListboxTop(int)
     */
    protected boolean doPreSetListboxTop(int aListboxTop)
    {
        addLogMessage(sSetControlListboxTop);
        return true;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doSetListboxTop(int)
     */
    protected void doSetListboxTop(int aListboxTop)
    {
        // Skips the scroll when the list already shows the requested top item.
        if (fListbox != null && getControlListboxTop() != aListboxTop)
        {
            DefaultListCellRenderer renderer = (DefaultListCellRenderer)fListbox.getCellRenderer();
            
            if(null != renderer)
            {
                int cellHeight = fListbox.getFixedCellHeight();
                
                // A fixed cell height of 0 falls back to the renderer's preferred height.
                if (cellHeight == 0)
                {
                    cellHeight = renderer.getPreferredSize().height;
                }
                
                // getComponentPeer returns the list's scroll pane, so this cast reaches its
                // vertical scrollbar.
                MJScrollPane scrollPane = (MJScrollPane)getComponentPeer();
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                // The top item becomes a pixel offset: top 4 with 15-pixel cells sets the
                // scrollbar to (4-1)*15 = 45.
                scrollBar.setValue((aListboxTop - 1)*cellHeight);
            }
        }
    }
    
    public final int getControlListboxTop()
    {
        addLogMessage(sGetControlListboxTop);
        return doGetListboxTop();
    }
    
    /**
     * Returns the 1-based index of the first visible list item.
     */
    protected int doGetListboxTop()
    {
        // Stays 0 without a list or renderer, so the method then returns 1.
        int listboxTop = 0;
        
        if (null != fListbox)
        {
            DefaultListCellRenderer renderer = (DefaultListCellRenderer)fListbox.getCellRenderer();
            
            if(null != renderer)
            {
                int cellHeight = fListbox.getFixedCellHeight();
                
                if (cellHeight == 0)
                {
                    cellHeight = renderer.getPreferredSize().height;
                }
                
                MJScrollPane scrollPane = (MJScrollPane)getComponentPeer();
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                // Integer division gives the 0-based top row. Offset 45 with 15-pixel cells is row
                // 3, returned as 4, and offset 50 also returns 4.
                listboxTop = scrollBar.getValue()/cellHeight;
            }
        }
        
        // Matlab is 1-based.
        return listboxTop + 1;
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#doGetSelectionType()
     */
    protected int doGetSelectionType()
    {
        return fSelectionType;
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#addLogMessage(int)
     */
    public void addLogMessage(int aMethodID)
    {
        // Logs only when debug options are on and the ID is within the user range. IDs below
        // sFirstMethodIndex go to the parent; this class's own IDs are logged with their name from
        // getUserMethodDescription.
        if(DebugUtilities.isDebugOptions() && aMethodID <= getUserLastMethodID())
        {
            if (aMethodID < sFirstMethodIndex)
            {
                super.addLogMessage(aMethodID);
            }
            else
            {
                DebugUtilities.logMessage(32, getClass().getName()+"."+getUserMethodDescription(aMethodID), this);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#getComponentPeer()
     */
    public JComponent getComponentPeer()
    {
        if (null == fListbox)
        {
            return null;
        }
        else
        {
            // The scroll pane, not the list, is what the rest of the peer treats as the control's
            // component.
            return fListbox.getContainer();
        }
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#addUicontrolActionListeners()
     */
    protected void addUicontrolActionListeners()
    {
        // The flag keeps repeated calls from registering the listener more than once.
        if (fListenersEnabled == true)
            return;
        
        if (fListener == null)
        {
            // Created once and reused, so removal passes the same instance that was added.
            fListener = new ListboxUicontrolActionListener();
        }
        
        fListbox.addMouseListener(fListener);
        fListbox.addListSelectionListener(fListener);
        fListbox.addKeyListener(fListener);
        
        fListenersEnabled = true;
    }

    /* (non-Javadoc)
     * @see com.mathworks.hg.peer.AbstractUicontrolPeer#removeUicontrolActionListeners()
     */
    protected void removeUicontrolActionListeners()
    {
        // Nothing is removed before the listener exists or while it is already detached.
        if (fListener == null || fListenersEnabled == false)
            return;
        
        fListbox.removeKeyListener(fListener);
        fListbox.removeListSelectionListener(fListener);
        fListbox.removeMouseListener(fListener);
        
        fListenersEnabled = false;
    }

    
    /** Handles action events for the Listbox controls.
     */
    private class ListboxUicontrolActionListener
        extends MouseAdapter
        implements ListSelectionListener, KeyListener
    {
        /**
         * False while a mouse button is held, so selection changes during a press or drag do not
         * fire; the release fires once instead.
         */
        boolean fFireValueChanged = true;
        /**
         * Set by Ctrl+Space in single-selection mode, so the next selection change restores the
         * stored value instead of firing.
         */
        boolean fResetValue = false;
        
        public void mousePressed(MouseEvent aEvent)
        {
            fFireValueChanged = false;
            // With Ctrl down in single-selection mode and nothing selected, the stored value is
            // reapplied.
            if (aEvent.isControlDown() && fListbox.getSelectedIndex() == -1 && fListbox.getSelectionMode()==ListSelectionModel.SINGLE_SELECTION)
            {
                doSetValue(fValue, fMax, fMin);
            }
        }
        
        public void mouseReleased(MouseEvent aEvent)
        {
            // Only left-button releases fire an action, but the press flag is reset for every
            // button.
            if ((aEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0)	// Button1 is left button
            {
                // Even click counts such as 2 or 4 give type 2; 1 or 3 give type 1.
                if (aEvent.getClickCount() % 2 == 0 && aEvent.getClickCount() != 0)
                {
                    fSelectionType = 2;
                }
                else
                {
                    fSelectionType = 1;
                }
            
                UicontrolEvent ue = new UicontrolEvent(ListboxPeer.this, aEvent.getSource());
                fireUicontrolAction(ue);
                refreshUicontrol();
            }
           
            fFireValueChanged = true;
        }

        public void keyPressed(KeyEvent aEvent)
        {
            if (aEvent.isControlDown() && aEvent.getKeyCode() == KeyEvent.VK_SPACE && fListbox.getSelectionMode()==ListSelectionModel.SINGLE_SELECTION)
            {
                fResetValue = true;
            }
            
            // Enter or Space fires directly with type 2. Other keys only set type 1 and leave
            // firing to valueChanged when the selection moves.
            if (aEvent.getKeyCode() == KeyEvent.VK_ENTER || aEvent.getKeyCode() == KeyEvent.VK_SPACE)
            {
                fSelectionType = 2;
            
                UicontrolEvent ue = new UicontrolEvent(ListboxPeer.this, aEvent.getSource());
                fireUicontrolAction(ue);
                refreshUicontrol();
            }
            else
            {
                fSelectionType = 1;
            }
        }
        
        public void keyReleased(KeyEvent aEvent)
        {
            // Do Nothing.
        }
        
        public void keyTyped(KeyEvent aEvent)
        {
            // Do Nothing.
        }
        
        public void valueChanged(ListSelectionEvent aEvent)
        {
            // Restore previous value for toggle click
            if (fResetValue)
            {
                fResetValue = false;
                // doSetValue detaches the listeners while it restores, so the restore itself does
                // not fire.
                doSetValue(fValue, fMax, fMin);
            }
            else
            {
                // Fires only for the final event of an adjustment and not during a mouse press,
                // whose release fires instead.
                if (!aEvent.getValueIsAdjusting() && fFireValueChanged)
                {
                    // Scroll to the maximum selection.
                    fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());
                    
                    UicontrolEvent ue = new UicontrolEvent(ListboxPeer.this, aEvent.getSource());
                    fireUicontrolAction(ue);
                    refreshUicontrol();
                }
            }
        }
    }

    
    /**
     * UicontrolList is the Swing list of the listbox, wrapped in a scroll pane.
     */
    private class UicontrolList extends MJList
    {
        MJScrollPane fScrollPane = null;
        ScrollbarMouseListener fScrollbarMouseListener = null;
        
        public UicontrolList()
        {
            // Starts with a DefaultListModel, which doSetString relies on when it casts the model.
            super(new DefaultListModel());
            
            // This constructor must be run on the EDT since it is instantiated from createComponent,
            // which is required to run on the EDT
            assert (SwingUtilities.isEventDispatchThread());
            
            //initialize selection and background color
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setBackground(Color.lightGray);
            
            //initialize scroll pane
            fScrollPane = new UIScrollPane(this);

            // Forward scroll pane mouse events to the peer
            fScrollbarMouseListener = new ScrollbarMouseListener();
            // The motion listener stays for the list's lifetime. The press/release forwarding is
            // added only while disabled, in setEnabled.
            fScrollPane.addMouseMotionListener(fScrollbarMouseListener);
            fScrollPane.addMouseWheelListener(new UicontrolMouseWheelListener(fCompParent) );
            
            // Size 0 x 0 starts with both scrollbars off until doSetPosition supplies the real
            // size.
            updateScrollPolicy(0,0);
            
            setDragSelectionEnabled(true);
        }
        
        /**
         * For example, 100 x 30 gets a vertical scrollbar always and no horizontal one, while 20 x
         * 40 gets a horizontal one as needed and no vertical one.
         */
        private void updateScrollPolicy(int width, int height)
        {
            // Enable horizontal scrollbar only if the height is large enough.
            if (height >= 35)
            {
                fScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            }
            else
            {
                fScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            }
            
            //  Enable vertical scrollbar only if the width is large enough.
            if (width >= 25)
            {
                fScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            }
            else
            {
                fScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            }        
        }
        
        /**
         * Returns a mutable container of this list.
         */
        public MJScrollPane getContainer()
        {
            return fScrollPane;
        }
        
        /**
         * Also enables or disables the scroll pane.
         */
        public void setEnabled(boolean aEnableState)
        {
            super.setEnabled(aEnableState);
            
            if (aEnableState)
            {
                // Removes the press/release forwarding added while disabled; removing a listener
                // that was never added has no effect.
                fScrollPane.removeMouseListener(fScrollbarMouseListener);
                // Enable scrollbars when the uicontrol is enabled
                fScrollPane.setEnabled(true);
            }
            else
            {
                // Give the arrows a disabled appearance
                fScrollPane.setEnabled(false);
                // Forward mouse events while disabled
                fScrollPane.addMouseListener(fScrollbarMouseListener);                
            }
        }
        
        public boolean isFocusable()
        {
            // Only an enabled control (fEnable 1) can take keyboard focus.
            if (fEnable == 1)
            {
                return true;
            }
            
            return false;
        }
        
        public void processEvent(AWTEvent aEvent)
        {
            /* Catch the ScrollBar's events and process it here */
            if (fEnable == 1) {
                super.processEvent(aEvent);
            } else {
                // Any fEnable other than 1 bypasses Swing handling, the same routing the label
                // uses.
                doProcessEvent(aEvent);
            }
        }
        
        /**
         * Sends scroll-pane mouse events straight to doProcessEvent, so they reach the peer even
         * when the list does not handle them.
         */
        private class ScrollbarMouseListener extends MouseAdapter implements MouseMotionListener{
            public void mousePressed(MouseEvent aEvent)
            {
                doProcessEvent(aEvent);
            }
            
            public void mouseReleased(MouseEvent aEvent)
            {
                doProcessEvent(aEvent);
            }
            
            public void mouseDragged(MouseEvent aEvent)
            {
                doProcessEvent(aEvent);
            }
            
            public void mouseMoved(MouseEvent aEvent)
            {
                doProcessEvent(aEvent);
            }
        }
    }
}
