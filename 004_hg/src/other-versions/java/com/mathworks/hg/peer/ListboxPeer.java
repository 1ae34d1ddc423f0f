package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.UISettings;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Peer for a listbox uicontrol. MATLAB-side values are 1-based row numbers, while the list's
 * indices are 0-based.
 */
public class ListboxPeer extends AbstractUicontrolPeer
{
    UicontrolList fListbox;
    ListboxUicontrolActionListener fListener;
    boolean fListenersEnabled = false;
    int fSelectionType;
    /**
     * The last value applied or read. String changes, ctrl-click and ctrl-space reapply it to
     * restore the selection.
     */
    double fValue[];
    /**
     * Only fMax - fMin matters: a difference above 1 selects multi-selection mode.
     */
    double fMax, fMin;

    /*
     *  The fixed size and position of the first virtual method belonging
     *  this class
     */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    /**
     * IDs continue after the superclass's last ID. sLastMethodIndex must stay equal to the highest
     * one here so range checks and subclasses line up.
     */
    protected static final int sSetControlListboxTop = sFirstMethodIndex; 
    protected static final int sGetControlListboxTop = sFirstMethodIndex + 1; 
    private static final int sLastMethodIndex = sGetControlListboxTop;

    /**
     * Indexed by uniqueID - sFirstMethodIndex, so the order must match the ID constants.
     */
    private static final String sLogMessages[] =
    { "setControlListboxTop",
        "getControlListboxTop" };

    /**
     * Loaded on the first setBackground under the new color scheme and then shared by every
     * listbox. It is never reloaded.
     */
    private static Color sViewListUIControlBackgroundColor  = null; 

    /**
     * raw constructor - deferred update processing
     */
    public ListboxPeer()
    {
        fType = 8;
    }

    /**
     * {@inheritDoc}
     */
    public String getUserMethodDescription(int uniqueID)
    {
        String logMessage;
        // IDs in this class's range map into sLogMessages. All others go to the superclass.
        if (uniqueID >= sFirstMethodIndex && uniqueID <= sLastMethodIndex)
        {
            logMessage = sLogMessages[uniqueID - sFirstMethodIndex];
        }
        else
        {
            logMessage = super.getUserMethodDescription(uniqueID);
        }
        return logMessage;
    }

    /**
     * {@inheritDoc}
     */
    protected void createComponent()
    {
        assert SwingUtilities.isEventDispatchThread();
        fComponent = fListbox = new UicontrolList();
    }

    /**
     * Do final changes to properties to test their validity before event
     * queuing them.
     * 
     * @param string
     *            the new string
     */
    protected boolean doPreSetString(String string[])
    {
        super.doPreSetString(string);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    protected void doSetString(String stringArr[])
    {
        // Listeners are detached so that rebuilding the items fires no uicontrol callbacks. They
        // are reattached only if they were ever created.
        removeUicontrolActionListeners();
        if (null != stringArr)
        {
            String newString[] = deriveUnicodeFromFont(stringArr);
            // Set the list box items
            DefaultListModel itemsModel;
            boolean replaceModel = false;
            // Large item lists are built in a new model which then replaces the current one
            if (newString.length > 99 )
            {
                itemsModel = new DefaultListModel();
                replaceModel = true;
            }
            else
            {
                // The cast holds because the constructor and the large-list path only ever install
                // DefaultListModel.
                itemsModel = (DefaultListModel) fListbox.getModel();
                fListbox.clearSelection();
                itemsModel.removeAllElements();
            }
            for (int i = 0; i < newString.length; i++)
            {
                // Null or empty entries become a single space, so the row still occupies a line.
                if (null == newString[i] || newString[i].length() == 0)
                {
                    // Empty string --> blank element.
                    newString[i] = " ";
                }
                itemsModel.addElement(newString[i]);
            }
            if( replaceModel )
                fListbox.setModel( itemsModel );
            // Reapplies the cached value so the selection refers to the new items. Entries beyond
            // the new item count are not selected.
            doSetValue(fValue, fMax, fMin);
        }
        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void doSetFont(Font fn)
    {
        super.doSetFont(fn);
        FontMetrics fm = fListbox.getFontMetrics(fn);
        // For example, ascent 12 and descent 4 give 16, trimmed to 15 for most fonts.
        int rowHeight = fm.getAscent() + fm.getDescent();
        // MS UI Gothic and Marlett keep the full row height.
        if (!fn.getName().equalsIgnoreCase("Marlett")
            && !fn.getName().equalsIgnoreCase("MS UI Gothic"))
        {
            rowHeight -= 1;// One pixel less than that the text wont
            // clip at the bottom.
        }
        fListbox.setFixedCellHeight(rowHeight);
    }
    
    protected void doSetPosition(double x, double y, double width, double height)
	{
        
    	// Width and height are truncated to int before the scrollbar thresholds are checked.
    	fListbox.updateScrollPolicy( (int) width, (int) height );
        super.doSetPosition( x,y,width, height );
        
    }

    protected boolean doPreSetValue(double value[], double max, double min)
    {
        addLogMessage(11);
		return true;
	}
    
    /**
     * {@inheritDoc}
     */
    protected void doSetValue(double value[], double max, double min)
    {
        removeUicontrolActionListeners();
        // Cached before validation, so doGetValue and later restores see exactly what was passed,
        // including out-of-range entries.
        fValue = value;
        fMax = max;
        fMin = min;
        int selection[];
        boolean setSelection = false;
        if (value != null && value.length > 0)
        {
            final int listboxStartIndex = 1;
            final int listboxModelSize = fListbox.getModel().getSize();
            final int minListboxIndex = listboxStartIndex;
            // Valid values run 1..size. For example, with 5 items, 1..5 are accepted and 0 or 6
            // are not.
            final int maxListboxIndex = listboxStartIndex + listboxModelSize - 1; // e.g with model size 5 the maximum index value is 5
            // Interpret the arguments to determine if the selection is a multi
            // selection
            if (max - min > 1)
            {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                // Build a row selection array
                selection = new int[value.length];
                for (int i = 0; i < value.length; i++)
                {
                    // create a row selection array which can be set on the listbox
                    if(((int)value[i] >= minListboxIndex) && ((int)value[i] <= maxListboxIndex))
                    {
                        // The cast truncates, so 3 maps to index 2 and 2.7 maps to index 1.
                        selection[i] = (int)(value[i]) - 1;
                        setSelection = true;
                    }
                    else
                    {
                        // Values outside the item range are marked with -1
                        // e.g Listbox with Max = 10 & Min = 0 where only 3 items are present.
                        // Value = [1 2 4 6 10] -> selection[i] will be set as -1 for 4, 6 & 10
                        selection[i] = -1; 
                    }                    
                }
            }
            else
            {
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                selection = new int[1];
                // If value[0] is out of range, setSelection stays false and the current selection
                // is left untouched.
                if ((int) value[0] >= minListboxIndex && (int) value[0] <= maxListboxIndex)
                {
                    // Subtract the value by 1 & set it as the selection value
                    selection[0] = (int) value[0]-1;
                    setSelection = true;
                }
            }
        }
        else
        {
            if (max - min > 1)
            {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
            // Set to -1 regardless of the min max settings
            selection = new int[1];
            selection[0] = -1;
            setSelection = true;
        }
        // Commit the selection thus set
        if( setSelection ) 
        {
            fListbox.clearSelection();
            fListbox.setSelectedIndices(selection);
        }
        // With nothing selected this is -1, and the list does not scroll.
        fListbox.ensureIndexIsVisible( fListbox.getMaxSelectionIndex() );
        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }

    /**
     * Converts 0-based indices to 1-based doubles, e.g. [0 2] becomes [1 3]; no selection gives an
     * empty array. It also refreshes fValue, so later restores use the user's selection.
     */
    protected double[] doGetValue()
    {
        // Just the selction array is returned.
        // Matlab needs this array to be of double type.
        // Hence the array of type int thats returned by the peer
        // has to be converted to double type.
        int selection[] = fListbox.getSelectedIndices();
        double selectionArr[] = new double[selection.length];
        for (int i = 0; i < selection.length; i++)
            selectionArr[i] = (double) selection[i] + 1;
        fValue = selectionArr;
        return selectionArr;
    }

    /**
     * {@inheritDoc}
     */
    public final void setControlListboxTop(final int aListboxTop)
    {
        // Validation and logging happen on the calling thread. The scroll change is queued through
        // HGUtils.invokeLater.
        if (doPreSetListboxTop(aListboxTop))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlListboxTop)
            { 
                public void run() 
                {
                    doSetListboxTop( aListboxTop );                    
                } });
         }
    }

    /**
     * Do final changes to properties to test their validity before event
     * queuing them.
     * 
     * @param listboxTop
     *            the new value
     */
    protected boolean doPreSetListboxTop(int listboxTop)
    {
        addLogMessage(sSetControlListboxTop);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    protected void doSetListboxTop(int listboxTop)
    {
        if (fListbox != null)
        {
        	// Skips the scroll when the requested row is already on top. Note that this read also
        	// adds a log entry.
        	if( getControlListboxTop() != listboxTop ) {
	            // Select the specified row index
	            DefaultListCellRenderer cellRenderer = (DefaultListCellRenderer) fListbox.getCellRenderer();
	            if (null != cellRenderer)
	            {
	                int fixedCellHeight = fListbox.getFixedCellHeight();
	                if (fixedCellHeight == 0)
	                {
	                    // Fixed cell height not set, get the height from
	                    // renderer
	                    fixedCellHeight = cellRenderer.getPreferredSize().height;
	                }
	                MJScrollPane scrollPane = (MJScrollPane) getComponentPeer();
	                JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
	                // Scrolls by pixels. For example, top 4 with 15-pixel rows sets the scrollbar
	                // to 45.
	                vScrollBar.setValue( (listboxTop - 1) * fixedCellHeight);
	            }
        	}
        }
    }

    public final int getControlListboxTop()
    {
        addLogMessage(sGetControlListboxTop);
        return doGetListboxTop();
    }

    /**
     * {@inheritDoc}
     */
    protected int doGetListboxTop()
    {
        int listboxTop = 0;
        if (null != fListbox)
        {
            DefaultListCellRenderer cellRenderer = (DefaultListCellRenderer) fListbox.getCellRenderer();
            if (null != cellRenderer)
            {
                int fixedCellHeight = fListbox.getFixedCellHeight();
                if (fixedCellHeight == 0)
                {
                    // Fixed cell height not set, get the height from
                    // renderer
                    fixedCellHeight = cellRenderer.getPreferredSize().height;
                }
                MJScrollPane scrollPane = (MJScrollPane) getComponentPeer();
                JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
                int scrollValue = vScrollBar.getValue();
                // Integer division gives the row at the top edge. For example, scroll 50 with
                // 15-pixel rows gives 3, which is returned as 4.
                listboxTop = scrollValue / fixedCellHeight;
            }
        }
        // Matlab array indexing starts from 1. Hence + 1
        return listboxTop + 1;
    }

    /**
     * {@inheritDoc}
     */
    protected int doGetSelectionType()
    {
        return fSelectionType;
    }

    /**
     * {@inheritDoc}
     */
    public void addLogMessage(int uniqueID)
    {
        // Logs only when debug options are on, and ignores IDs above getUserLastMethodID.
        if (DebugUtilities.isDebugOptions())
            if (uniqueID <= getUserLastMethodID())
            {
                if (uniqueID < sFirstMethodIndex )
                    super.addLogMessage(uniqueID);
                else
                    DebugUtilities.logMessage(32,
                        getClass().getName() + "." + getUserMethodDescription(uniqueID), this );
            }
    }


    /**
     * {@inheritDoc}
     */
    public JComponent getComponentPeer()
    {
        // Returns the scroll pane wrapping the list rather than the list itself. It is null before
        // createComponent.
        if (null == fListbox)
            return null;
        return fListbox.getContainer();
    }

    protected void addUicontrolActionListeners()
    {
        // The flag prevents registering the same listener twice, which would fire each callback
        // twice.
        if (fListenersEnabled)
        {
            return;
        }
        if (fListener == null)
        {
            fListener = new ListboxUicontrolActionListener();
        }
        fListbox.addMouseListener(fListener);
        fListbox.addListSelectionListener(fListener);
        fListbox.addKeyListener(fListener);
         fListenersEnabled = true;
    }

    protected void removeUicontrolActionListeners()
    {
        // Nothing to remove if listeners were never created or are already detached.
        if (fListener == null || !fListenersEnabled)
        {
            return;
        }
        fListbox.removeKeyListener(fListener);
        fListbox.removeListSelectionListener(fListener);
        fListbox.removeMouseListener(fListener);
        fListenersEnabled = false;
    }

    /**
     * Listener to capture the callback and invoke the uicontrolevent
     */
    private class ListboxUicontrolActionListener extends MouseAdapter implements ListSelectionListener,
        KeyListener
    {
        boolean fFireValueChanged = true; //this is initialized to true, because when the listbox first comes up,
                                          //we would want the valueChanged callback to be allowed to fire
        boolean fResetValue = false;

        /**
         * Capture the mouse press event
         */
        public void mousePressed(MouseEvent evt)
        {
            //we dont want a valueChanged callback to be fired on mouse press only, so turn this flag off
            fFireValueChanged = false; 
            // In single selection a ctrl-click can leave no row selected. Reapplying fValue
            // restores the previous selection.
            if (evt.isControlDown()
                && fListbox.getSelectedIndex() == -1
                && fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
            {
                // Control click on nothing in the listbox - 
                // this deselects the selectedIndex that was selected
                // Make it reselect this index, since only one can be selected 
                // Otherwise there would be no index selected and a value 
                // would not be assigned to the listbox
                doSetValue(fValue, fMax, fMin);
            }
        }

        /**
         * Capture the mouse release event
         */
        public void mouseReleased(MouseEvent evt)
        {
            // Only button-1 releases fire a callback.
            if ((evt.getModifiers() & KeyEvent.BUTTON1_MASK) != 0)
            {
                // Even click counts report selection type 2 and odd counts report 1. For example,
                // a triple-click gives 1.
                if (evt.getClickCount() % 2 == 0 && evt.getClickCount() != 0)
                {
                    fSelectionType = 2;
                }
                else
                {
                    fSelectionType = 1;
                }
                UicontrolEvent evtUIControl = new UicontrolEvent(ListboxPeer.this, evt.getSource());
                fireUicontrolAction(evtUIControl);
                refreshUicontrol();
            }
            //mouse press is over, so valueChanged callbacks may fire again
            fFireValueChanged = true; 
        }

        /**
         * {@inheritDoc}
         */
        public void keyPressed(KeyEvent evt)
        {
            if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_SPACE
                && fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
            {
                // In case of single selection control-space key pressed.
                // The list treats this keystroke as toggling the
                // current cell, which will result in a
                // subsequent valueChanged() callback.
                // Hence mark a flag so that the selection is re-set back to
                // the orginial
                fResetValue = true;
            }
            // Enter or Space fires an action with selection type 2. Any other key only sets the
            // type to 1 and fires nothing.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER
                || evt.getKeyCode() == KeyEvent.VK_SPACE)
            {
                fSelectionType = 2;
                UicontrolEvent evtUIControl = new UicontrolEvent(ListboxPeer.this, evt.getSource());
                fireUicontrolAction(evtUIControl);
                refreshUicontrol();
            }
            else
            {
                fSelectionType = 1;
            }
        }

        /**
         * {@inheritDoc}
         */
        public void keyReleased(KeyEvent evt)
        {
        }

        /**
         * {@inheritDoc}
         */
        public void keyTyped(KeyEvent e)
        {
        }

        /**
         * Capture the value changed operation
         */

        public void valueChanged(ListSelectionEvent evt)
        {
            // Control-space key press do not generate a fireUicontrolAction;
            // the selection is restored from the cached value instead
            if (fResetValue)
            {
                // Cleared first. doSetValue detaches the listeners, so the restore itself cannot
                // re-enter here.
                fResetValue = false; // Reinitialize the flag
                doSetValue( fValue, fMax, fMin);
            }
            else if (!evt.getValueIsAdjusting() && fFireValueChanged)
            {
                // flag ensures only valueChanged and not mousePressed should trigger this callback
                // Ensure the selected element is visible
                fListbox.ensureIndexIsVisible( fListbox.getMaxSelectionIndex() );
                // Use source as ourselves ..
                UicontrolEvent evtUIControl = new UicontrolEvent(ListboxPeer.this, evt.getSource());
                fireUicontrolAction(evtUIControl);
                refreshUicontrol();
            }
        }
    }

    /**
     * List component of the listbox, wrapped in its own scroll pane
     */
    private class UicontrolList extends MJList
    {
        MJScrollPane fScrollPane = null;
        ScrollbarMouseListener fScrollbarMouseListener = null;

        public UicontrolList()
        {
            super(new DefaultListModel());
            assert SwingUtilities.isEventDispatchThread();
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setBackground(Color.lightGray);
            fScrollPane = new UIScrollPane(this);
            fScrollbarMouseListener = new ScrollbarMouseListener();
            fScrollPane.addMouseMotionListener(fScrollbarMouseListener);
            // The motion listener stays registered permanently. Its press/release counterpart is
            // added only while disabled.
            fScrollPane.addMouseWheelListener(new UicontrolMouseWheelListener(fCompParent));
            // The initial zero size turns off both scrollbars until a position is set.
            updateScrollPolicy(0,0);
            setDragSelectionEnabled( true );
        }
        
        /**
         * Height 35 or more allows a horizontal bar when needed, and width 25 or more always shows
         * a vertical bar. For example, a 20-pixel-wide listbox never shows a vertical bar.
         */
        private void updateScrollPolicy( final int width, final int height ){
            // Enable/disable the HorizontalScrollbar.
            if( height >= 35 ) 
            	fScrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            else
            	fScrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            // Enable/disable the VerticalScrollbar.
            if( width >= 25 )
            	fScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            else
            	fScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);            
        }

        public MJScrollPane getContainer()
        {
            return fScrollPane;
        }

        public void setEnabled(boolean enabled)
        {
            super.setEnabled(enabled);
            if (enabled)
            {
                // When enabled, presses and releases on the scroll pane are no longer routed to
                // doProcessEvent.
                fScrollPane.removeMouseListener( fScrollbarMouseListener );
                fScrollPane.setEnabled(true);
            }
            else
            {
                fScrollPane.setEnabled(false);
                fScrollPane.addMouseListener(fScrollbarMouseListener);
            }
        }

        /**
         * Allows/disallows focus for this uicontrol, depending on the
         * fEnable property of the uicontrol.
         */
        public boolean isFocusable()
        {
            // Only fEnable == 1 counts as enabled. Any other value makes the list unfocusable.
            return fEnable == 1;
        }

        /**
         * Processes the event normally when enabled, otherwise hands it to the peer.
         */
        public void processEvent(final AWTEvent awtEvent)
        {
            // When fEnable is not 1, events skip normal list handling and go to doProcessEvent
            // instead.
            if (fEnable == 1)
            {
                super.processEvent(awtEvent);
            }
            else
            {
                doProcessEvent(awtEvent);
            }
        }

        /**
         * Sets the background, mapping the factory color to the list theme color
         */
        public void setBackground(Color aBackgroundColor)
        {
            if( UISettings.isGraphicsVersion1ColorSettingsEnvironment() )
                super.setBackground(aBackgroundColor);
            else  //new background color scheme
            {
                //get all the colors from view/list_uicontrol/BackgroundColor key
                if ( sViewListUIControlBackgroundColor == null )
                    sViewListUIControlBackgroundColor = UISettings.getGraphics2ColorSetting("view", "list_uicontrol","BackgroundColor");
               
                //if the back ground color matches the factory value theme color then replace it
                if (UISettings.isColorSameAsUIControlFactoryValue(aBackgroundColor))
                    aBackgroundColor = sViewListUIControlBackgroundColor;
                                       
                super.setBackground(aBackgroundColor);
            }
            
        }

        /**
         * This listener is needed to eat the mouseevents coming from the
         * scrollbar when the uicontrol is off
        */
        private class ScrollbarMouseListener extends MouseAdapter implements MouseMotionListener{
	        public void mousePressed( final MouseEvent event ){
	        	doProcessEvent( event );
	        }
	        public void mouseReleased( final MouseEvent event ){
	        	doProcessEvent( event );
	        }
	        public void mouseDragged( final MouseEvent event ){
	        	doProcessEvent( event );
	        }
	        public void mouseMoved( final MouseEvent event ){
	        	doProcessEvent( event );
	        }
        }
    }	

}
