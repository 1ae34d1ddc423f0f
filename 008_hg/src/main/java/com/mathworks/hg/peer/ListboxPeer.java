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
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Swing peer for a listbox uicontrol: keeps the numeric Value (1-based item indices) in step with
 * the list selection and forwards mouse, key and selection changes as uicontrol actions.
 */
public class ListboxPeer extends AbstractUicontrolPeer {
    UicontrolList fListbox; //may be multiselect
    ListboxUicontrolActionListener fListener;
    boolean fListenersEnabled = false;
    int fSelectionType;

    double[] fValue;
    double fMax;
    double fMin;

    /**
     * Method IDs continue after the parent's last ID so logging IDs never collide; sLogMessages
     * must stay in the same order as these offsets.
     */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    protected static final int sSetControlListboxTop = sFirstMethodIndex + 0;
    protected static final int sGetControlListboxTop = sFirstMethodIndex + 1;
    private static final int sLastMethodIndex = sGetControlListboxTop;

    private static final String[] sLogMessages = {
            "setControlListboxTop",
            "getControlListboxTop"
    };

    private static Color sViewListUIControlBackgroundColor = null;

    public ListboxPeer() {
        fType = 8;
    }

    @Override
    public String getUserMethodDescription(int aID) {
        String methodDescription;
        // IDs in this class's range map to sLogMessages by offset; for example
        // sGetControlListboxTop is sFirstMethodIndex + 1 and reads entry 1.
        if ((aID >= sFirstMethodIndex) && (aID <= sLastMethodIndex)) {
            methodDescription = sLogMessages[aID - sFirstMethodIndex];
        } else {
            methodDescription = super.getUserMethodDescription(aID);
        }
        return methodDescription;
    }

    protected void createComponent() {
        assert SwingUtilities.isEventDispatchThread();
        fComponent = fListbox = new UicontrolList();
    }

    protected boolean doPreSetString(String[] aString) {
        super.doPreSetString(aString);
        return true;
    }

    protected void doSetString(String[] aString) {
        //Remove listener for now, we will restore later
        removeUicontrolActionListeners();

        if (null != aString) {
            String[] unicodeStrings = deriveUnicodeFromFont(aString);

            DefaultListModel modelToSet = null;
            boolean setModel = false; //We only need to setModel if we create a new one.
            int size = unicodeStrings.length;
            // For more than 99 items a fresh model is filled off-screen and swapped in once, so
            // the list is not notified for every added element.
            if (size > 99) {
                modelToSet = new DefaultListModel();
                setModel = true;
            } else {
                modelToSet = (DefaultListModel)fListbox.getModel();
                fListbox.clearSelection();
                //Remove every element of the list.
                modelToSet.removeAllElements();
            }

            for (int i = 0; i < size; i++) {
                //Null or empty entries are put in the list as just a space
                if (null == unicodeStrings[i] || unicodeStrings[i].length() == 0) {
                    // A space keeps the row at full height; an empty string would give a collapsed
                    // row.
                    unicodeStrings[i] = " ";
                }
                modelToSet.addElement(unicodeStrings[i]);
            }
            if (setModel) {
                fListbox.setModel(modelToSet);
            }

            // The stored Value is reapplied against the new item count, so indices that are now
            // out of range are dropped.
            doSetValue(fValue, fMax, fMin); // Update value only on valid strings
        }
        //Restore our listeners if a user has set them
        if (null != fListener) {
            addUicontrolActionListeners();
        }
    }

    protected void doSetFont(Font aFont) {
        super.doSetFont(aFont);

        // Fixed cell height derived from the font metrics
        FontMetrics fm = fListbox.getFontMetrics(aFont);
        // The cell height is ascent plus descent, less one pixel except for the two named fonts;
        // for example ascent 12 and descent 3 give 14.
        int cellHgt = fm.getAscent() + fm.getDescent();

        // No adjustment for these two fonts.
        if (!aFont.getName().equalsIgnoreCase("Marlett") &&
                !aFont.getName().equalsIgnoreCase("MS UI Gothic")) {
            cellHgt -= 1;
        }
        fListbox.setFixedCellHeight(cellHgt);
    }

    protected void doSetPosition(double x, double y, double w, double h) {
        // Scroll policy depends on the new size and is set before the parent applies the position.
        fListbox.updateScrollPolicy((int)w, (int)h);
        super.doSetPosition(x, y, w, h);
    }

    protected boolean doPreSetValue(double[] aValue, double aMax, double aMin) {
        //Log a message for setvalue and return
        addLogMessage(11);
        return true;
    }

    protected void doSetValue(double[] aValue, double aMax, double aMin) {

        removeUicontrolActionListeners();
        // The value and limits are kept so that a later string change or reset can reapply them.
        fValue = aValue;
        fMax = aMax;
        fMin = aMin;

        // This will force the setSelectedIndex call to be made
        // even if it is invalid. Doing so will clear previous selections.
        boolean valueIsValid = false;

        int[] values;
        if (fValue != null && fValue.length > 0) {
            final int smallestIndex = 1;
            int listSize = fListbox.getModel().getSize();

            // Max - Min greater than 1 switches to multi-select; for example Min 0 and Max 2 allow
            // multiple rows.
            if ((fMax - fMin) > 1) {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                values = new int[fValue.length];
                for (int i = 0; i < fValue.length; i++) {
                    // Indices are 1-based and truncated to int; Value 3.7 selects row 3 (model
                    // index 2), and out-of-range entries become -1, which setSelectedIndices
                    // ignores.
                    if ((int)fValue[i] >= smallestIndex && (int)fValue[i] <= listSize) {
                        values[i] = (int)fValue[i] - 1;
                        valueIsValid = true;
                    } else {
                        values[i] = -1;
                    }
                }
            } else {
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                values = new int[1];
                // In single mode only the first Value element is used, and anything beyond it is
                // ignored.
                if ((int)fValue[0] >= smallestIndex && (int)fValue[0] <= listSize) {
                    values[0] = (int)fValue[0] - 1;
                    valueIsValid = true;
                }
            }
        } else {
            // If min and max are more than 1 apart then set the selection mode to multi-select.
            if ((fMax - fMin) > 1) {
                fListbox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            } else {
                fListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
            values = new int[]{-1};
            valueIsValid = true;
        }
        //Clear selections first.
        //This makes sure when setting an invalid selection, graphics change right away instead of on next valid selection
        if (valueIsValid) {
            fListbox.clearSelection();
            fListbox.setSelectedIndices(values);
        }

        // With no selection the max index is -1, which ensureIndexIsVisible ignores.
        fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());

        //re-add the listener removed above
        if (null != fListener) {
            addUicontrolActionListeners();
        }
    }

    protected double[] doGetValue() {
        //for multiselect, return all selected. for single select or non, return only one
        int[] selectedIndices = fListbox.getSelectedIndices();
        // Returns 1-based indices and caches them as fValue; with no selection the result is an
        // empty array.
        double[] returnValue = new double[selectedIndices.length];

        for (int i = 0; i < selectedIndices.length; i++) {
            returnValue[i] = selectedIndices[i] + 1;
        }
        fValue = returnValue;
        return returnValue;
    }

    public final void setControlListboxTop(final int aListboxTop) {
        if (doPreSetListboxTop(aListboxTop)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlListboxTop) {
                public void run() {
                    doSetListboxTop(aListboxTop);
                }
            });
        }
    }

    /**
     * Holds the last requested top index until the asynchronous setter has run, so a getter called
     * in between returns the request and not the old scroll position.
     */
    private int fLastListboxTopValue = 1;
    private boolean fWasListboxUpdated = true;

    protected boolean doPreSetListboxTop(int aListboxTop) {
        addLogMessage(sSetControlListboxTop);
        fLastListboxTopValue = aListboxTop;
        fWasListboxUpdated = true;
        // Always forward the setListboxTop to peer even with wrong top value.
        return true;
    }

    protected void doSetListboxTop(int aListboxTop) {
        // From here on, the top index is read back from the scroll bar.
        fWasListboxUpdated = false;
        //If it is still the same top value then don't do anything
        if (null != fListbox && getControlListboxTop() != aListboxTop) {
            DefaultListCellRenderer dlcr = (DefaultListCellRenderer)fListbox.getCellRenderer();
            if (null != dlcr) {
                int listCellHeight = fListbox.getFixedCellHeight();
                // A fixed height of -1 or 0 means none was set, so the renderer's preferred height
                // is used instead.
                if (listCellHeight <= 0) {
                    listCellHeight = dlcr.getPreferredSize().height;
                }
                ((MJScrollPane)getComponentPeer()).getVerticalScrollBar().setValue(((aListboxTop - 1) * listCellHeight));
            }
        }
    }

    public final int getControlListboxTop() {
        addLogMessage(sGetControlListboxTop);
        return doGetListboxTop();
    }

    protected int doGetListboxTop() {
        if (fWasListboxUpdated) {
            return fLastListboxTopValue;
        } else {
            //If the list is null we don't throw any exception.
            int indexOfTopItem = 0;
            if (null != fListbox) {
                DefaultListCellRenderer dlcr = (DefaultListCellRenderer)fListbox.getCellRenderer();
                if (null != dlcr) {
                    int listCellHeight = fListbox.getFixedCellHeight();
                    if (listCellHeight <= 0) {
                        listCellHeight = dlcr.getPreferredSize().height;
                    }
                    // The scroll offset is divided by the cell height; for example offset 56 with
                    // 14-pixel cells gives 4, which is returned as top 5.
                    indexOfTopItem = ((MJScrollPane)getComponentPeer()).getVerticalScrollBar().getValue() / listCellHeight;
                }
            }
            //correct the index offset, top of list == 1
            return (indexOfTopItem + 1);
        }
    }

    protected int doGetSelectionType() {
        return fSelectionType;
    }

    public void addLogMessage(int aID) {
        // Only IDs up to getUserLastMethodID() are logged, and only when debug options are on;
        // lower IDs go to the parent's logger.
        if (DebugUtilities.isDebugOptions() && (aID <= getUserLastMethodID())) {
            if (aID < sFirstMethodIndex) {
                super.addLogMessage(aID);
            } else {
                String message = getClass().getName() + "." + getUserMethodDescription(aID);
                DebugUtilities.logMessage(32, message, this);
            }
        }
    }

    public JComponent getComponentPeer() {
        if (null == fListbox) {
            return null;
        }
        return (JComponent)fListbox.getContainer();
    }

    protected void addUicontrolActionListeners() {
        // This guard prevents registering the same listener twice, which would fire every action
        // twice.
        if (fListenersEnabled) {
            return;
        }
        if (null == fListener) {
            fListener = new ListboxUicontrolActionListener();
        }
        fListbox.addMouseListener(fListener);
        fListbox.addListSelectionListener(fListener);
        fListbox.addKeyListener(fListener);
        fListenersEnabled = true;
    }

    protected void removeUicontrolActionListeners() {
        // Mirrors the add: a no-op unless the listeners are currently attached.
        if ((null == fListener) || !fListenersEnabled) {
            return;
        }
        fListbox.removeKeyListener(fListener);
        fListbox.removeListSelectionListener(fListener);
        fListbox.removeMouseListener(fListener);
        fListenersEnabled = false;
    }

    private class UicontrolList extends MJList {
        MJScrollPane fScrollPane = null;
        ScrollbarMouseListener fScrollbarMouseListener = null;

        public UicontrolList() {
            super(new DefaultListModel());
            assert SwingUtilities.isEventDispatchThread();
            // Create the new list object and the scroll pane to hold it.
            // The initial selection mode will be explicitly set during the
            // set value functions.
            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setBackground(Color.lightGray);
            fScrollPane = new UIScrollPane(this);

            fScrollbarMouseListener = new ScrollbarMouseListener();
            fScrollPane.addMouseMotionListener(fScrollbarMouseListener);
            fScrollPane.addMouseWheelListener(new UicontrolMouseWheelListener(fCompParent));

            //set policies to initial position size 0,0
            updateScrollPolicy(0,0);
            setDragSelectionEnabled(true);
        }

        private void updateScrollPolicy(int w, int h) {
            // Below 35 px of height a horizontal bar would not fit, and below 25 px of width a
            // vertical bar would not fit; wider lists always show the vertical bar.
            if (h >= 35) {
                fScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            } else {
                fScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            }
            if (w >= 25) {
                fScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            } else {
                fScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            }
        }

        public MJScrollPane getContainer() {
            return fScrollPane;
        }

        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            if (enabled) {
                // When enabled, the scroll pane handles its own mouse input again, so the
                // forwarding listener is removed.
                fScrollPane.removeMouseListener(fScrollbarMouseListener);
                fScrollPane.setEnabled(true);
            } else {
                //Disable the scroll pane and forward its mouse events to the peer.
                fScrollPane.setEnabled(false);
                fScrollPane.addMouseListener(fScrollbarMouseListener);
            }
        }

        //Only focusable while the uicontrol is enabled
        public boolean isFocusable() {
            return fEnable == 1;
        }

        //Prevent from processing Mouse,KeyEvents from a disabled listbox
        public void processEvent(AWTEvent e) {
            if (fEnable == 1) {
                super.processEvent(e);
            } else {
                // A disabled control does not run normal Swing handling; events go to
                // doProcessEvent instead.
                doProcessEvent(e);
            }
        }

        public void setBackground(Color newColor) {
            if (null == sViewListUIControlBackgroundColor) {
                // Looked up once and cached in a static, shared by every listbox.
                sViewListUIControlBackgroundColor = UISettings.getGraphicsColorSetting("view", "list_uicontrol", "BackgroundColor");
            }
            // The factory default colour is replaced with the configured list background setting.
            if (UISettings.isColorSameAsUIControlFactoryValue(newColor)) {
                newColor = sViewListUIControlBackgroundColor;
            }
            super.setBackground(newColor);
        }

        // Forwards mouse events on the scroll pane to the peer.
        private class ScrollbarMouseListener extends MouseAdapter implements MouseMotionListener {
            public void mousePressed(MouseEvent e) {
                doProcessEvent(e);
            }

            public void mouseReleased(MouseEvent e) {
                doProcessEvent(e);
            }

            public void mouseDragged(MouseEvent e) {
                doProcessEvent(e);
            }

            public void mouseMoved(MouseEvent e) {
                doProcessEvent(e);
            }
        }
    }

    private class ListboxUicontrolActionListener extends MouseAdapter implements ListSelectionListener, KeyListener {
        /**
         * fFireValueChanged suppresses selection actions while the mouse is held down, so that a
         * drag fires once on release.
         */
        boolean fFireValueChanged = true;
        boolean fResetValue = false;

        public void mousePressed(MouseEvent evt) {
            //Prevent from forwarding value changed events until the mouse is released.
            fFireValueChanged = false;
            //Special case to deal with ctrl clicking to remove last item.
            //Repeat selection will do it for us
            if (evt.isControlDown() && fListbox.getSelectedIndex() == -1 && fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                doSetValue(fValue, fMax, fMin);
            }
        }

        public void mouseReleased(MouseEvent evt) {
            // Only a left-button release fires an action; any release re-enables value-changed
            // events.
            if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                //doubleclick event
                if (evt.getClickCount() % 2 == 0 && evt.getClickCount() != 0) {
                    fSelectionType = 2;
                } else { //simple selection
                    fSelectionType = 1;
                }

                UicontrolEvent event = new UicontrolEvent(ListboxPeer.this, evt.getSource());
                fireUicontrolAction(event);

                refreshUicontrol();
            }
            fFireValueChanged = true;//start showing value changed events onward
        }

        public void keyPressed(KeyEvent iEvt) {
            //Ctrl + Space is used to reset value of listbox. Variable is set here to facilitate action later
            if (iEvt.isControlDown() && iEvt.getKeyCode() == KeyEvent.VK_SPACE && (fListbox.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)) {
                // The reset itself happens in valueChanged, which runs after Swing applies the
                // Ctrl+Space deselect.
                fResetValue = true;
            }
            // Enter and Space fire an "open" action immediately; other keys only mark a normal
            // selection, and its action comes from valueChanged.
            if (iEvt.getKeyCode() != KeyEvent.VK_ENTER && iEvt.getKeyCode() != KeyEvent.VK_SPACE) {
                fSelectionType = 1;
            } else {
                fSelectionType = 2;
                UicontrolEvent event = new UicontrolEvent(ListboxPeer.this, iEvt.getSource());
                fireUicontrolAction(event);
                refreshUicontrol();
            }
        }

        public void keyReleased(KeyEvent arg0) {
        }

        public void keyTyped(KeyEvent arg0) {
        }

        public void valueChanged(ListSelectionEvent lse) {
            //Reset value is currently for single selection mode only.
            if (fResetValue) {
                fResetValue = false;
                doSetValue(fValue, fMax, fMin);
            } else if (!lse.getValueIsAdjusting() && fFireValueChanged) {
                fListbox.ensureIndexIsVisible(fListbox.getMaxSelectionIndex());
                UicontrolEvent event = new UicontrolEvent(ListboxPeer.this, lse.getSource());

                fireUicontrolAction(event);

                refreshUicontrol();
            }
        }
    }

}
