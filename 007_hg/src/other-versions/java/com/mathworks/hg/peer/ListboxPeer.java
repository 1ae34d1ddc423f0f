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
import java.awt.Rectangle;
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
 * This is the class to create and return a listbox to be added to the figure.
 */
public class ListboxPeer extends AbstractUicontrolPeer
{

    // ---------------
    // constructors
    // ---------------
    /**
     * Construct a listbox peer.
     */
    public ListboxPeer()
    {
        super();
        fType = 8;
    }

    /**
     * Flag to track whether Uicontrol action Listeners are enabled or not.
     */
    boolean fListenersEnabled = false;

    //  ----------
    //  data model
    //  ----------
    // The list shown inside the scroll pane.
    UicontrolList fListbox;
    // Action listener for events for this item.
    ListboxUicontrolActionListener fListener;

    /** Selection type for use on the matlab side */
    int fSelectionType;
    // Last set or read selection value (1 based indices).
    double[] fValue;
    // Max property value
    double fMax;
    // Min property value
    double fMin;

    //  -------------
    //  log messages
    //  -------------
    // Index of first method in listbox.
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;

    // define ints for each of the method names.
    protected static final int sSetControlListboxTop     = sFirstMethodIndex;
    protected static final int sGetControlListboxTop     = sFirstMethodIndex + 1;

    /**
     * Index of the last method in listbox.
     */
    private static final int sLastMethodIndex           = sGetControlListboxTop;

    /**
     * Names of the listbox methods used in log messages.
     */
    private static final String[] sLogMessages = {
    "setControlListboxTop",
    "getControlListboxTop"
    };

    /**
     * Get user method message
     */
    @Override
    public String getUserMethodDescription(int index)
    {

        String retValue;
        // Indices outside this class's range are looked up by the superclass; inside it they map
        // to sLogMessages from sFirstMethodIndex.
        if (index < sFirstMethodIndex || index > sLastMethodIndex)
        {
            retValue = super.getUserMethodDescription(index);
        }
        else
        {
            retValue = sLogMessages[index - sFirstMethodIndex];
        }
        return retValue;
    }

    /**
     * Create the listbox object.
     */
    @Override
    protected void createComponent()
    {
        assert SwingUtilities.isEventDispatchThread();

        fComponent = fListbox = new UicontrolList();
        fListbox.getContainer().addMouseWheelListener(new UicontrolMouseWheelListener(fParentFigure));
        fListbox.setAutoscrolls(true);
    }

    /**
     * Pass the strings on to the superclass.
     */
    @Override
    protected boolean doPreSetString(String[] strings)
    {
        super.doPreSetString(strings);

        return true;
    }

    /**
     * Set listbox elements.
     */
    @Override
    protected void doSetString(String[] strings)
    {
        removeUicontrolActionListeners();

        if (null != strings)
        {
            String[] unicodeStrings = deriveUnicodeFromFont(strings);

            DefaultListModel theModel;
            boolean replaceModel = false;

            // Large lists are filled into a fresh model which is then swapped in.
            if (unicodeStrings.length > 99)
            {
                theModel = new DefaultListModel();
                replaceModel = true;
            }
            else
            {
                // For smaller lists the existing model is reused, so the selection is cleared
                // first and no index points past the emptied model.
                theModel = (DefaultListModel)fListbox.getModel();

                fListbox.clearSelection();
                theModel.removeAllElements();
            }

        	for (int currElement = 0; currElement < unicodeStrings.length; currElement++)
        	{
                // Null or empty strings become a single space so the row still renders with a
                // height and can be selected.
                if (unicodeStrings[currElement] == null || unicodeStrings[currElement].length() == 0)
                {
                    unicodeStrings[currElement] = " ";
                }

                theModel.addElement(unicodeStrings[currElement]);
        	}

            // Update all UI listeners
            if (replaceModel)
            {
                fListbox.setModel(theModel);
            }

            // Update the value since the same value is frequently expected to
            // still be selected even with a new set of elements.
        	doSetValue(fValue, fMax, fMin);
         }

         if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }

    /**
     * Set the font for the listbox. The row height is taken from the
     * font metrics.
     */
    @Override
    protected void doSetFont(Font font)
    {
        super.doSetFont(font);

        FontMetrics metrics = fListbox.getFontMetrics(font);

        // The row height is ascent plus descent less one pixel; ascent 12 and descent 3 give a
        // fixed height of 14.
        int height = metrics.getAscent() + metrics.getDescent() - 1;

        fListbox.setFixedCellHeight(height);
    }

    /**
     * Update the scrollbar policies for the new size, then set the bounds.
     */
    @Override
    protected void doSetPosition(double x, double y, double width, double height)
    {
        // The scroll policies depend on the new size, so they are updated before the bounds are
        // applied.
        fListbox.updateScrollPolicy((int)width, (int)height);
        super.doSetPosition(x, y, width, height);
    }

    /**
     * Log the value change; the selection itself is applied in doSetValue.
     */
    @Override
    protected boolean doPreSetValue(double[] value, double max, double min)
    {
        addLogMessage(11);

        return true;
    }

    /**
     * Process change of selected item.
     */
    @Override
    protected void doSetValue(double[] value, double max, double min)
    {
        // Listeners are detached while the selection is rewritten, so the programmatic change
        // fires no uicontrol action; they are restored only if a listener had been created.
        removeUicontrolActionListeners();
        int[] indices;
        boolean changeSelection = false;

        // The value, max and min are kept so doSetString and the reset paths can apply the same
        // selection again later.
        fValue = value;
        fMax = max;
        fMin = min;
        if (value != null && value.length > 0)
        {
            int zeroOffset=1;
            int lastElement = fListbox.getModel().getSize();

            // The value range decides the selection mode: a span of more than 1, such as max 2 and
            // min 0, allows multiple selection; max 1 and min 0 forces single selection.
            if (max - min > 1)
            {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                indices = new int[value.length];
                for (int i=0; i<value.length; i++)
                {
                    // Values are 1 based and truncated to int, so 2.7 selects row index 1; values
                    // below 1 or beyond the row count become -1, which setSelectedIndices skips.
                    if  ((int)value[i]>=zeroOffset && (int)value[i]<=lastElement)
                    {
                        indices[i] = (int)value[i]-1;
                        changeSelection = true;
                    }
                    else
                    {
                        indices[i] = -1;
                    }
                }

            }
            else
            {
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                indices = new int[1];
                // In single selection only the first value is used. An out of range value leaves
                // changeSelection false, so the previous selection stays.
                if  ((int)value[0]>=zeroOffset && (int)value[0]<=lastElement)
                {
                    indices[0] = (int) value[0]-1;
                    changeSelection = true;
                }
            }
        }
        else
        {
           // Clear selection
            if (max - min > 1)
            {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
           else
            {
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }

            // An empty or null value clears the selection; the single -1 index selects nothing
            // after clearSelection.
            indices = new int[1];
            indices[0] = -1;
            changeSelection = true;
        }
        if (changeSelection)
        {
            fListbox.clearSelection();
            fListbox.setSelectedIndices(indices);
        }
        // With nothing selected getMaxSelectionIndex returns -1, which JList ignores, so an empty
        // selection leaves the scroll position alone.
        fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());

        if (null != fListener)
        {
            addUicontrolActionListeners();
        }
    }

    /**
     * Return the selected indices as 1 based values.
     */
    @Override
    protected double[] doGetValue()
    {
        int[] indices = fListbox.getSelectedIndices();
        double[] returnArray = new double[indices.length];
        for (int i=0; i<indices.length; i++)
        {
            returnArray[i]=indices[i]+1;
        }
        fValue =  returnArray;
        return returnArray;
    }

    //  ---------------------------------
    //  @see Uicontrol.setControlListboxTop
    //  ---------------------------------
    /**
     * Sets the top row of the viewable region (scrolled region) of the listbox.
     * The update is queued with HGUtils.invokeLater.
     *
     * @param aListboxTop Row of listbox to place at top.
     */
    public final void setControlListboxTop(final int aListboxTop)
    {
        if (doPreSetListboxTop(aListboxTop))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlListboxTop)
                {
                    public void run()
                    {
                        doSetListboxTop(aListboxTop);
                    }
                });
        }
    } // end setControlListboxTop().

    //  ---------------------------------
    //  @see Uicontrol.doSetListboxTop
    //  ---------------------------------
    /**
     * Log the listbox top change.
     *
     * @param listboxTop Row of listbox to place at top.
     */
    @Override
    protected boolean doPreSetListboxTop(int listboxTop)
        {
        addLogMessage(sSetControlListboxTop);

        return true;
    }

    /**
     * Scroll the listbox so the given row is at the top. The row is 1 based
     * so the input is decremented for the internal calculation.
     */
    @Override
    protected void doSetListboxTop(int listboxTop)
    {
        // Nothing is scrolled if the requested row is already at the top.
        if (null != fListbox && getControlListboxTop() != listboxTop)
        {
            DefaultListCellRenderer renderer = (DefaultListCellRenderer)fListbox.getCellRenderer();
            if (null != renderer)
            {
                // A fixed cell height of -1 or 0 means none is set, so the renderer's preferred
                // height is used.
                int rowHeight = fListbox.getFixedCellHeight();
                if (rowHeight <= 0)
                {
                    // No fixed height, use the renderer's height.
                    rowHeight = renderer.getPreferredSize().height;
                }
                MJScrollPane sp = (MJScrollPane)getComponentPeer();
                // The row is 1 based: row 3 with 14 pixel rows scrolls to offset 28.
                sp.getVerticalScrollBar().setValue((listboxTop-1)*rowHeight);
            }
        }
    } // end doSetListboxTop()

    //  ---------------------------------
    //  getControlListboxTop()
    //  ---------------------------------
    /**
     * Gets the top row of the viewable region (scrolled region) of the listbox.
     *
     * @return 1 based row at the top of the viewable region of listbox.
     */
    public final int getControlListboxTop()
    {
        addLogMessage(sGetControlListboxTop);

        return doGetListboxTop();
    }

    //  ---------------------------------
    //  @see Uicontrol.doGetListboxTop
    //  ---------------------------------
    /**
     * Gets the row of list box showing the topmost entry in the viewable (scrolled)
     * region.
     *
     * @return 1 based row at top of scrolled region.
     */
    protected int doGetListboxTop()
    {
        // Without a list or renderer the result is row 1.
        int retVal = 0;

        if (null != fListbox)
        {
            DefaultListCellRenderer renderer = (DefaultListCellRenderer)fListbox.getCellRenderer();
            if (null != renderer)
            {
                int rowHeight = fListbox.getFixedCellHeight();
                if (rowHeight <= 0)
                {
                    // No fixed height, use the renderer's height.
                    rowHeight = renderer.getPreferredSize().height;
                }
                MJScrollPane sp = (MJScrollPane)getComponentPeer();
                // Integer division gives the zero based row whose top is at or above the scroll
                // offset; offset 30 with 14 pixel rows gives row 2, returned as 3.
                retVal = sp.getVerticalScrollBar().getValue() / rowHeight;
            }
        }

        // JList uses zero based indexing so translate to 1 offset index.
        return (retVal+1);
    } // end doGetListboxTop()

    /**
     * Return selection type
     *@return the selection type
     */
    @Override
    protected int doGetSelectionType()
    {
        return fSelectionType;
    }

   /**
    * Add a log message for a given method index when the figure is in debug mode.
    */
    @Override
    public void addLogMessage(int aIndex)
    {
        // Logging happens only in debug mode and only for indices up to the last user method id;
        // lower indices go to the superclass, whose table they belong to.
        if (null != fParentFigure && fParentFigure.isDebug()
                && (aIndex <= getUserLastMethodID()))
        {

            if (aIndex < sFirstMethodIndex)
            {
                // get the message from the parent method.
                super.addLogMessage(aIndex);
            }
            else
            {
                DebugUtilities.logMessage(32, getClass().getName()
                                              + "." + getUserMethodDescription(aIndex), this);
            }
        }
    }

    /**
     * Return the listbox component
     */
    @Override
    public JComponent getComponentPeer()
    {
        return (fListbox == null) ? null : fListbox.getContainer();
    }

    /**
     * Add listeners
     */
    @Override
    protected void addUicontrolActionListeners()
    {
        // The flag keeps the listener from being registered twice, which would fire each action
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

    /**
     * Remove listeners
     */
    @Override
    protected void removeUicontrolActionListeners()
    {
        if (fListener != null)
        {
            if (fListenersEnabled)
            {

                // Removal is guarded by the same flag, so repeated calls do nothing.
                fListbox.removeKeyListener(fListener);
                fListbox.removeListSelectionListener(fListener);
                fListbox.removeMouseListener(fListener);
                fListenersEnabled = false;

            }
        }
    }

    //  ---------------------------------
    //  ListboxUicontrolActionListener
    //  ---------------------------------
    private class ListboxUicontrolActionListener extends MouseAdapter implements
        ListSelectionListener, KeyListener
    {
        /** flag to check if valueChanged should be fired */
        boolean fFireValueChanged = true;
        /** flag to check if listener should reset the value of the list */
        boolean fResetValue = false;
        /**
         * A control-click that leaves a single selection list without a
         * selection restores the set value.
         */
        @Override
        public void mousePressed(MouseEvent evt)
        {
            // Selection changes made during a press are not reported by valueChanged;
            // mouseReleased fires the single action and sets the flag back.
            fFireValueChanged = false;
            // A control-click can deselect the only row of a single selection list; the stored
            // value is applied again so the list keeps a selection.
            if (evt.isControlDown() && fListbox.getSelectedIndex() == -1 && fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
                {
                    // reset the value to the set value to get the list into the
                    // original state.
                    // @See doPreSetValue and doSetValue for more information
                    doSetValue(fValue, fMax, fMin);
                }
        }

        @Override
        public void mouseReleased(MouseEvent evt)
        {
            if ((evt.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
            {
                // Any even click count above zero is reported as a double click, so four fast
                // clicks give two double clicks.
                if (evt.getClickCount() % 2 == 0 && evt.getClickCount() != 0)
                { // even click counts count as a double click
                    fSelectionType = 2;
                }
                else if (evt.isAltDown())
                {
                    fSelectionType = 4;
                }
                else if (evt.isShiftDown())
                {
                    fSelectionType = 3;
                }
                else
                {
                    fSelectionType = 1;
                }
                // Fire Uicontrol action
                UicontrolEvent event = new UicontrolEvent(ListboxPeer.this, evt.getSource());
                fireUicontrolAction(event);
                refreshUicontrol();
            }
            fFireValueChanged = true;
        }

        public void keyPressed(KeyEvent evt)
        {
            // Control-space can toggle away the single selection; the next valueChanged restores
            // the stored value instead of reporting it.
            if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_SPACE && fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
            {
                fResetValue = true;
            }
            // Enter and space are reported with the same selection type as a double click.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_SPACE)
            {
                fSelectionType = 2;
                // Fire Uicontrol action
                UicontrolEvent event = new UicontrolEvent(ListboxPeer.this, evt.getSource());
                fireUicontrolAction(event);
                refreshUicontrol();
            }
            else
            {
                fSelectionType = 1;
            }
        }

        public void keyReleased(KeyEvent event) {}
        public void keyTyped(KeyEvent event) {}

        //  ---------------------------------
        //  Handle mouse scheme for selection
        //  and value changing.
        //  ---------------------------------
        public void valueChanged(ListSelectionEvent evt)
        {
            if (fResetValue)
            {
                fResetValue = false;
                doSetValue(fValue, fMax, fMin);
            }
            else
            if (!evt.getValueIsAdjusting() && fFireValueChanged)
            {
                fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());
                // Fire Uicontrol value change
                UicontrolEvent event = new UicontrolEvent(ListboxPeer.this, evt.getSource());
               fireUicontrolAction(event);
                refreshUicontrol();
            }
        }
    }

    //  ---------------------------------
    //  UicontrolList
    //  ---------------------------------
    private class UicontrolList extends MJList
    {
        MJScrollPane fScrollPane = null;
        ScrollMouseListener fScrollMouseListener = null;
        JScrollBar fScrollBarV = null;
        JScrollBar fScrollBarH = null;

        /**
         * Contruct uicontrol list code.
         */
        public UicontrolList()
        {
            super(new DefaultListModel());
            // Autoscroll makes Swing deliver synthetic drag events while the pointer is outside,
            // so drag selection keeps scrolling.
            this.setAutoscrolls(true);  // enable synthetic drag events
            assert SwingUtilities.isEventDispatchThread();

            // Single selection until the value range allows multiple selection.
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setBackground(Color.lightGray);
            fScrollPane = new UIScrollPane(this);
            fScrollMouseListener = new ScrollMouseListener();
            updateScrollPolicy(0,0);
            setDragSelectionEnabled(true);
            addMouseWheelListener(new UicontrolMouseWheelListener(fParentFigure));

            updateScrollbarListener();
        }

        private class ScrollMouseListener extends MouseAdapter implements MouseMotionListener
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                doProcessEvent(e);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                doProcessEvent(e);
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                doProcessEvent(e);

                // if the cursor position does not reach the scroll pane then we might have to continuously scroll the pane
                Rectangle r = new Rectangle(e.getX(), e.getY(), 1, 1);
                // The point is in the coordinates of the event source and is scrolled into view so
                // dragging past the edge keeps scrolling.
                fScrollPane.scrollRectToVisible(r);
            }

            @Override
            public void mouseMoved(MouseEvent e)
            {
                doProcessEvent(e);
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
            fScrollPane.addMouseMotionListener(fScrollMouseListener);
        }

        // Scrollbars are only allowed once the listbox is large enough to hold them.
        private void updateScrollPolicy(int width, int height)
        {
            // A horizontal scrollbar is allowed only at height 35 or more; a vertical one is shown
            // at width 25 or more and then always, even when all rows fit.
            if (height >= 35)
            {
                fScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            }
            else
            {
                fScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            }

            if (width >= 25)
            {
                fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            }
            else
            {
                fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            }
        }

        /**
         * Return the scroll pane container.
         */
        public MJScrollPane getContainer()
        {
            return fScrollPane;
        }

        /**
        * Overridden to allow the container to be enabled as well.
        */
        @Override
        public void setEnabled(boolean en)
        {
            super.setEnabled(en);
            if (en)
            {
                // While disabled, the scroll pane listens to presses so they still reach
                // doProcessEvent; enabling removes that listener again.
                fScrollPane.removeMouseListener(fScrollMouseListener);
                fScrollPane.setEnabled(true);
            }
            else
            {
                fScrollPane.setEnabled(false);
                fScrollPane.addMouseListener(fScrollMouseListener);
            }
        }

        @Override
        public boolean isFocusable()
        {
            // Only an enabled control, fEnable of 1, takes focus; otherwise events go to
            // doProcessEvent instead of the normal list handling.
            return (fEnable == 1);
        }

        @Override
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
    }
}
