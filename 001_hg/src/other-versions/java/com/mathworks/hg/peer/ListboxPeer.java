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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * @class ListboxPeer
 * Bean for Matlab Listbox Uicontrol components
 */

public class ListboxPeer extends AbstractUicontrolPeer
{
    /**
     * Swing list that holds the items; its scroll pane is what getComponentPeer returns.
     */
    UicontrolList fListbox;
    ListboxUicontrolActionListener fListener;

    /**
     * Tracks whether fListener is attached, so add and remove stay paired and a listener is never
     * registered twice.
     */
    boolean fListenersEnabled = false;

    /**
     * 1 for a single click or plain key, 2 for a double click or Enter/Space; read back through
     * doGetSelectionType.
     */
    int fSelectionType; // used by the callback to access selection type

    /**
     * Last Value set or read, as 1-based item numbers; reapplied after the string list changes.
     */
    double[] fValue;
    double fMax;
    double fMin;

    /**
     * Method ids continue after the superclass range, so ids from both classes never overlap.
     */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    protected static final int sSetControlListboxTop = sFirstMethodIndex;
    protected static final int sGetControlListboxTop = sFirstMethodIndex + 1;

    /**
     * Must stay equal to the last id above and match the length of sLogMessages.
     */
    private static final int sLastMethodIndex = sGetControlListboxTop;

    private static final String[] sLogMessages = { "setControlListboxTop", //$NON-NLS-1$
                                                   "getControlListboxTop", //$NON-NLS-1$
                                                  };

    private static Color sViewListUIControlBackgroundColor = null;

    public ListboxPeer()
    {
        fType = 8;
    }

    // Methods defined by this class are named from sLogMessages,
    // all others are resolved by the superclass.
    public String getUserMethodDescription(final int aMenthodId)
    {
        // Only ids in this class's own range index sLogMessages; e.g. sFirstMethodIndex + 1 maps
        // to "getControlListboxTop".
        if ( aMenthodId >= sFirstMethodIndex && aMenthodId <= sLastMethodIndex )
        {
            return sLogMessages[aMenthodId - sFirstMethodIndex];
        }
        else
        {
            return super.getUserMethodDescription(aMenthodId);
        }
    }

    protected void createComponent()
    {
        assert SwingUtilities.isEventDispatchThread();
        fComponent = fListbox = new UicontrolList();
    }

    protected boolean doPreSetString(final String[] aSetString)
    {
        super.doPreSetString(aSetString);
        return true;
    }

    protected void doSetString(final String[] aString)
    {
        // Listeners are detached while the model is rebuilt so clearing and refilling fire no
        // callbacks.
        removeUicontrolActionListeners();

        if ( null != aString )
        {
            // Derive unicode from mwt files
            String[] tempString = deriveUnicodeFromFont(aString);

            // Replace the model instead of clearing it if many strings are present.
            DefaultListModel model;
            boolean needsToSetModel = false;
            // For more than 99 items a fresh model is filled and swapped in once, instead of
            // raising one list event per removed and added element.
            if ( tempString.length > 99 )
            {
                needsToSetModel = true;
                model = new DefaultListModel();
            }
            else
            {
                model = (DefaultListModel)fListbox.getModel();
                fListbox.clearSelection();
                model.removeAllElements();
            }

            for ( int i = 0; i < tempString.length; ++ i )
            {
                // replace null or empty strings with one space
                if ( null == tempString[i] || tempString[i].length() == 0 )
                {
                    tempString[i] = " "; //$NON-NLS-1$
                }
                model.addElement(tempString[i]);
            }

            if ( needsToSetModel )
            {
                fListbox.setModel(model);
            }

            // The old selection is reapplied against the new item count; values beyond the new
            // size are dropped.
            doSetValue(fValue, fMax, fMin);
        }

        // Listeners are reattached only if they existed before, so a list that never had them
        // stays without.
        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }

    protected void doSetFont( final Font aFont )
    {
        super.doSetFont(aFont);

        // make sure the height of cell is set according to the font size
        FontMetrics fm = fListbox.getFontMetrics(aFont);

        // Cell height comes from the font metrics, so rows follow the font size instead of the
        // renderer's default.
        int fixedCellHeight = fm.getAscent() + fm.getDescent();

        // subtract 1 from the height for all fonts except Marlett and MS UI Gothic
        if (!(aFont.getName()).equalsIgnoreCase("Marlett") //$NON-NLS-1$
            && !(aFont.getName()).equalsIgnoreCase("MS UI Gothic") ) //$NON-NLS-1$
        {
            fixedCellHeight--;
        }
        fListbox.setFixedCellHeight(fixedCellHeight);
    }
    
    protected void doSetPosition(final double aX, final double aY, final double aW, final double aH)
    {
        // Scrollbar policy is updated before the superclass positions the component, so the new
        // size lays out with the right scrollbars.
        fListbox.updateScrollPolicy((int)aW, (int)aH);
        super.doSetPosition(aX, aY, aW, aH);
    }

    protected boolean doPreSetValue(final double[] aValue, final double aMax, final double aMin)
    {
        addLogMessage(11);
        return true;
    }

    protected void doSetValue(final double[] aValue, final double aMax, final double aMin)
    {
        // Programmatic selection changes must not reach the callback, so listeners stay off until
        // the end.
        removeUicontrolActionListeners();
        fValue = aValue;
        fMax = aMax;
        fMin = aMin;

        int[] newSelection = null;

        boolean doSet = false;
        // An empty Value clears the selection; Max - Min > 1 still decides between multi and
        // single select.
        if ( aValue == null || aValue.length <= 0 )
        {
            // Checking if Max-Min > 1 to set the SelectionMode for the listbox
            if ( (aMax - aMin) > 1 )
            {
                // Set to multi select
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                // Set to single select, that is the default for listboxes
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }

            // in this case we need to clear any previous selection

            newSelection = new int [1];
            // An index of -1 selects nothing, so setSelectedIndices with it leaves the list
            // unselected.
            newSelection[0] = -1;

            doSet = true;
        }
        else
        {
            // Now we need to make sure that selection won't go over the list size
            // create the new selection array
            final int sSTART_VALUE = 1;
            int listSize = fListbox.getModel().getSize();
            // Out-of-range values become -1 and are skipped; the selection is replaced only if at
            // least one value fits.
            if ( (aMax - aMin) > 1 )
            {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                newSelection = new int[aValue.length];
                for ( int i = 0; i < aValue.length; i++ )
                {
                    // Values are 1-based and cast down; e.g. 3.7 becomes 3, index 2, and 0 or a
                    // value past the last item is ignored.
                    if ( (int)aValue[i] >= sSTART_VALUE && (int)aValue[i] <= listSize )
                    {
                        newSelection[i] = (int)aValue[i] - 1;
                        doSet = true;
                    }
                    else
                    {
                        newSelection[i] = -1;
                    }
                }
            }
            else
            {
                // In single-select mode only the first value is used; a bad first value keeps the
                // current selection.
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                newSelection = new int [1];
                if ( (int)aValue[0] >= sSTART_VALUE && (int)aValue[0] <= listSize )
                {
                    newSelection[0] = (int)aValue[0] - 1;
                    doSet = true;
                }
            }
        }

        if ( doSet )
        {
            fListbox.clearSelection();
            fListbox.setSelectedIndices(newSelection);
        }

        // With no selection the max index is -1, and ensureIndexIsVisible leaves the scroll
        // position unchanged.
        fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());

        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }

    protected double[] doGetValue()
    {
        // The value is read from the live list, so it reflects user clicks, not only the last set
        // value.
        int[] selectedItems = fListbox.getSelectedIndices();
        // Convert the 0-based selected indices to 1-based values
        double[] selections = new double[selectedItems.length];
        for ( int i = 0; i < selectedItems.length; i++ )
        {
            selections[i] = selectedItems[i] + 1;
        }

        // Cache the current value
        fValue = selections;
        return selections;
    }
    
    public final void setControlListboxTop(final int aListboxTop)
    {
        // save the value now and scroll the listbox later on the event thread
        if (this.doPreSetListboxTop(aListboxTop))
        {
            // The value is stored right away and the scroll is applied on the event thread, so a
            // get before then still returns the new value.
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlListboxTop)
                {
                    public void run()
                    {
                        doSetListboxTop(aListboxTop);
                    }
                });
        }
    }

    private int fLastListboxTopValue = 1;
    /**
     * While true, doGetListboxTop returns fLastListboxTopValue instead of reading the scrollbar.
     */
    private boolean fWasListboxUpdated = true;

    protected boolean doPreSetListboxTop(final int aListboxTop)
    {
        addLogMessage(sSetControlListboxTop);
        fLastListboxTopValue = aListboxTop;
        fWasListboxUpdated = true;
        return true;
    }

    protected void doSetListboxTop(final int aListBoxTop)
    {
        // The flag is cleared first so getControlListboxTop below reads the real scroll position
        // for its no-change check.
        fWasListboxUpdated = false;

        if ( null == fListbox || getControlListboxTop() == aListBoxTop )
        {
            // no change needed
            return;
        }

        // use the cell height to compute the scroll offset
        DefaultListCellRenderer dlcr = (DefaultListCellRenderer)fListbox.getCellRenderer();
        if ( null != dlcr )
        {
            int fixedCellHeight = fListbox.getFixedCellHeight();
            // A fixed height of 0 means none was set, so the renderer's preferred height is used
            // instead.
            if ( fixedCellHeight == 0 )
            {
                fixedCellHeight = dlcr.getPreferredSize().height;
            }
            MJScrollPane scrollPanePeer = (MJScrollPane)getComponentPeer();
            JScrollBar scrollbar = scrollPanePeer.getVerticalScrollBar();
            // ListboxTop is 1-based; e.g. top 5 with 16-pixel cells scrolls to 64.
            scrollbar.setValue( (aListBoxTop - 1) * fixedCellHeight );
        }
    }

    public final int getControlListboxTop()
    {
        addLogMessage(sGetControlListboxTop);
        return doGetListboxTop();
    }

    protected int doGetListboxTop()
    {
        if (fWasListboxUpdated)
        {
            // Until doSetListboxTop has run, return the value that was last set
            return fLastListboxTopValue;
        }
        
        int numberListItemsBeforeViewPort = 0;
        if ( null != fListbox )
        {
            // use the cell height to compute the first visible item
            DefaultListCellRenderer dlcr = (DefaultListCellRenderer)fListbox.getCellRenderer();
            if ( null != dlcr )
            {
                int fixedCellHeight = fListbox.getFixedCellHeight();
                if ( fixedCellHeight == 0 )
                {
                    fixedCellHeight = dlcr.getPreferredSize().height;
                }
                MJScrollPane scrollPanePeer = (MJScrollPane)getComponentPeer();
                JScrollBar scrollbar = scrollPanePeer.getVerticalScrollBar();
                // Integer division rounds down, so a partly scrolled-off row still counts as the
                // top; e.g. 70 / 16 gives 4, top 5.
                int currentCellUp = scrollbar.getValue() / fixedCellHeight;
                numberListItemsBeforeViewPort = currentCellUp;
            }
        }

        // Matlab use 1-based index for this value
        return 1 + numberListItemsBeforeViewPort;
    }

    protected int doGetSelectionType()
    {
        return fSelectionType;
    }

    public void addLogMessage(final int aMethodId)
    {
        // Logs only in debug mode and only for ids up to the user range; lower ids use the
        // superclass wording.
        if ( DebugUtilities.isDebugOptions() && aMethodId <= getUserLastMethodID() )
        {
            if ( aMethodId < sFirstMethodIndex )
            {
                super.addLogMessage(aMethodId);
            }
            else
            {
                DebugUtilities.logMessage(32,
                        this.getClass().getName() + "." + getUserMethodDescription(aMethodId), this ); //$NON-NLS-1$
            }
        }
    }

    public JComponent getComponentPeer()
    {
        if (null == fListbox)
        {
            return null;
        }
        // The scroll pane, not the list itself, is the component placed in the figure.
        return fListbox.getContainer();
    }

    /**
     * Adds the mouse, selection and key listeners to the listbox.
     */
    protected void addUicontrolActionListeners()
    {
        // Returns early so that a repeated call adds no duplicate listeners.
        if ( fListenersEnabled )
        {
                return;
        }

        if ( fListener == null )
        {
                fListener = new ListboxUicontrolActionListener();
        }

        fListbox.addMouseListener(fListener);
        fListbox.addListSelectionListener(fListener);
        fListbox.addKeyListener(fListener);

        fListenersEnabled = true;
    }

    /**
     * Removes the mouse, selection and key listeners from the listbox.
     */
    protected void removeUicontrolActionListeners()
    {
        // Nothing to detach if listeners were never created or are already off.
        if ( fListener == null || !fListenersEnabled )
        {
                return;
        }

        fListbox.removeKeyListener(fListener);
        fListbox.removeListSelectionListener(fListener);
        fListbox.removeMouseListener(fListener);

        fListenersEnabled = false;
    }

    /*
     * Internal class to handle the special behavior of a listbox uicontrol
     */
    private class ListboxUicontrolActionListener extends MouseAdapter
    implements ListSelectionListener, KeyListener
    {
        /**
         * Cleared during a mouse press so selection changes while the button is held do not fire;
         * mouseReleased fires instead.
         */
        boolean fFireValueChanged = true;
        /**
         * Set by Ctrl+Space in single-select mode so the next selection change restores the
         * previous value instead of firing.
         */
        boolean fResetValue = false;

        public void mousePressed(MouseEvent e)
        {
            // We have this to handle the case when the control key is down and we
            // need to deselect all.
            fFireValueChanged = false;
            // A Ctrl-click that deselects the only item in single-select mode puts the previous
            // selection back.
            if ( e.isControlDown() && fListbox.getSelectedIndex() == -1
                && fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION )
            {
                doSetValue(fValue, fMax, fMin);
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            int mod = e.getModifiers();

            // We only expect selection types from the main button
            if ( (mod & InputEvent.BUTTON1_MASK) != 0 )
            {
                // Odd click counts are single clicks and even ones double clicks, so a triple
                // click counts as a single.
                if ( e.getClickCount() % 2 != 0 || e.getClickCount() == 0 )
                {
                    fSelectionType = 1;
                }
                else
                {
                    fSelectionType = 2;
                }

                UicontrolEvent action = new UicontrolEvent(ListboxPeer.this, e.getSource());
                fireUicontrolAction(action);
                refreshUicontrol();
            }
            fFireValueChanged = true;
        }

        public void keyPressed(KeyEvent e)
        {
            if (  e.isControlDown() && e.getKeyCode() == KeyEvent.VK_SPACE )
            {
                if ( fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION )
                {
                    fResetValue = true;
                }
            }

            // Enter or Space counts as an open action (type 2) and fires the callback right away;
            // other keys mark a normal selection.
            if ( e.getKeyCode() == KeyEvent.VK_ENTER ||  e.getKeyCode() == KeyEvent.VK_SPACE )
            {
                fSelectionType = 2;

                UicontrolEvent action = new UicontrolEvent(ListboxPeer.this, e.getSource());
                fireUicontrolAction(action);
                refreshUicontrol();
            }
            else
            {
                fSelectionType = 1;
            }
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
            // not used
        }

        public void valueChanged(ListSelectionEvent e)
        {
            if ( fResetValue )
            {
                fResetValue = false;
                doSetValue(fValue, fMax, fMin);
                return;
            }

            // we take action only if we get one event per click, choice
            if ( !e.getValueIsAdjusting() && fFireValueChanged )
            {
                // make sure we update on the selection made. This can be either
                // from one selection if using right click or from the drag.
                fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());

                // Calling the callback
                UicontrolEvent action = new UicontrolEvent(ListboxPeer.this, e.getSource());
                fireUicontrolAction(action);
                refreshUicontrol();
            }
        }
    }

    /**
     * The JList container with Scroller
     */
    private class UicontrolList extends MJList
    {
        MJScrollPane fScrollPane = null;
        ScrollbarMouseListener fScrollbarMouseListener = null;
        
        public UicontrolList()
        {
            super(new DefaultListModel());

            assert SwingUtilities.isEventDispatchThread();

            // Default selection type for Listbox.
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setBackground(Color.lightGray);
            
            // The list is wrapped in its own scroll pane, which is what the figure holds.
            fScrollPane = new UIScrollPane(this);
            
            // add a MouseListener to the scrollbar, if we disable the listBox
            fScrollbarMouseListener = new ScrollbarMouseListener();
            // Motion events on the scroll pane are forwarded so mouse moves over a disabled list
            // still reach the peer.
            fScrollPane.addMouseMotionListener(fScrollbarMouseListener);
            // if user scroll while over listbox, we want to scroll the container
            fScrollPane.addMouseWheelListener(new UicontrolMouseWheelListener(fCompParent));

            // Initializing the scroll policy to never
            updateScrollPolicy(0,0);
            
            // this is to tell java use drag to select
            setDragSelectionEnabled(true);
        }
        
        /**
         * Heights below 35 pixels hide the horizontal bar and widths below 25 hide the vertical
         * one; wider lists always show the vertical bar.
         */
        private void updateScrollPolicy(final int aW, final int aH)
        {
            // show the horizontal scroller only if tall enough, the vertical one only if wide enough
            if ( aH >= 35 )
            {
                fScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            }
            else
            {
                fScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            }
            if ( aW >= 25 )
            {
                fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            }
            else
            {
                fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            }
        }

        public MJScrollPane getContainer()
        {
            return fScrollPane;
        }
        
        public void setEnabled(final boolean aEnable)
        {
            super.setEnabled(aEnable);
            if (aEnable)
            {
                // When enabled, the scroll pane handles the mouse itself, so the forwarding
                // listener is removed.
                fScrollPane.removeMouseListener(fScrollbarMouseListener);
                fScrollPane.setEnabled(true);
            }
            else
            {
                fScrollPane.setEnabled(false);
                
                // we add a mouse listener to the scroll pane and we redirect all the events to the listbox
                fScrollPane.addMouseListener(fScrollbarMouseListener);
            }
        }
        
        public boolean isFocusable()
        {
            // Keyboard focus is only taken when the control is enabled.
            return  (fEnable == 1);
        }
        
        /**
         * When disabled, events bypass normal list handling and go to the peer's own processing.
         */
        public void processEvent(AWTEvent aEvent)
        {
            // give the normal behavior if enabled
            if (fEnable == 1)
            {
                super.processEvent(aEvent);
            }
            else
            {
                doProcessEvent(aEvent);
            }
        }
        
        public void setBackground(Color bg)
        {
            if ( UISettings.isGraphicsVersion1ColorSettingsEnvironment() )
            {
                super.setBackground(bg);
                return;
            }
            // The themed background is looked up once and cached for all listboxes.
            if ( sViewListUIControlBackgroundColor == null )
            {
                sViewListUIControlBackgroundColor = UISettings.getGraphics2ColorSetting("view", "list_uicontrol", "BackgroundColor");
            }

            // Only the factory default colour is swapped for the themed one; colours set by the
            // user are kept.
            if ( UISettings.isColorSameAsUIControlFactoryValue(bg) )
            {
                bg = sViewListUIControlBackgroundColor;
            }
            super.setBackground(bg);
        }

        /*
         * Internal class to forward mouse events on the scroll pane to the peer
         */
        private class ScrollbarMouseListener extends MouseAdapter implements MouseMotionListener
        {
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
