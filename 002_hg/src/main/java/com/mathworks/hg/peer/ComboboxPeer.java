/*
 * Shows a uicontrol's string list as a non-editable Swing combo box and keeps its 1-based value in
 * step with the selected index. doSetString fills the model and then calls doSetValue to reapply
 * the stored value. Both detach the action/key listener while they change the selection, so only
 * user input reaches fireUicontrolAction. doSetPosition sizes the enclosing panel from the
 * renderer's preferred height, or from the font metrics after a font change. While fEnable is not
 * 1, MLComboBox sends events to doProcessEvent instead of the normal Swing handling, and on the
 * Mac it reroutes arrow-button mouse events through the combo box.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.types.HGWindowsComboBoxUI;
import com.mathworks.hg.peer.utils.UIControlComboBoxRenderer;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class ComboboxPeer extends AbstractUicontrolPeer {
    MJComboBox fCombobox;
    /**
     * Tracks whether the UI's arrow button currently has its listeners installed, so doSetInactive
     * configures or unconfigures it only when the state actually changes.
     */
    boolean fIsArrowButtonConfigured = true;
    HGRectangle fPosition = new HGRectangle();

    ComboboxUicontrolActionListener fListener;
    /**
     * True while fListener is registered on the combo box; the add and remove methods check it, so
     * the listener is not registered twice or removed when absent.
     */
    private boolean fListenersEnabled = false;

    boolean fFontSetInProgress;

    /**
     * Last value, max and min given to doSetValue or read by doGetValue; doSetString replays them
     * after it rebuilds the list.
     */
    double[] fValue;
    double fMax;
    double fMin;

    public ComboboxPeer() {
        super();
        fType = 7;
    }

    protected void createComponent() {
        assert SwingUtilities.isEventDispatchThread();
        
        fComponent = fCombobox = new MLComboBox();

        fCombobox.setEditable(false);
        fCombobox.setMaximumRowCount(20);
        fCombobox.setFocusable(true);
        // Use the square combo box style on the Mac.
        if (PlatformInfo.isMacintosh()) {
            fCombobox.putClientProperty("JComboBox.isSquare", Boolean.TRUE);
        }
    }
    
    protected boolean doPreSetString(String[] stringValue) {
        super.doPreSetString(stringValue);
        return true;
    }

    protected void doSetString(String[] strings) {

        // Detached so that selection changes made while rebuilding the list don't fire uicontrol
        // actions. doSetValue, called below, finds the listener already detached and reattaches
        // it, so the add at the end only does work when strings is null.
        removeUicontrolActionListeners();

        if (null != strings) {

            strings = deriveUnicodeFromFont(strings);

            boolean replaceModel = false;
            // For more than 99 strings, build a new model instead of
            // clearing the current one.
            DefaultComboBoxModel model;
            // A list of 100 or more strings is filled into a new, detached model and swapped in
            // with a single setModel call, so the combo box doesn't react to each addElement;
            // shorter lists reuse the current model after clearing its selection and items.
            if (strings.length > 99) {
                model = new DefaultComboBoxModel();
                replaceModel = true;
            } else {
                model = (DefaultComboBoxModel) fCombobox.getModel();
                fCombobox.setSelectedIndex(-1);
                model.removeAllElements();
            }

            for (int i = 0; i < strings.length; i++) {
                // Wrapping each string keeps Object identity equality, so two equal strings become
                // separate entries and selecting one doesn't match the other.
                ComboBoxElement newElement = new ComboBoxElement(strings[i]);
                model.addElement(newElement);
            }

            if (replaceModel) {
                fCombobox.setModel(model);
            }
            
            // Reapplies the stored value to the new items; for example, a stored value of {2}
            // selects the second string if there are at least two.
            doSetValue(fValue, fMax, fMin);
        }

        if (null != fListener) {
            addUicontrolActionListeners();
        }
    }

    private static class ComboBoxElement {
        private String fDisplayName;

        public ComboBoxElement(String displayName) {
            fDisplayName = displayName;
        }

        public String toString() {
            return fDisplayName;
        }
    }

    /**
     * Extra pixels added to the font's line height in doSetFont.
     */
    private static int sMarginCorrection = 2;
    
    private void doSetPosition(double x, double y, double w, double h, boolean useGivenHeight) {

        if (fParentPanel != null) {
            // Content height is either the caller's h or the renderer's preferred height, and
            // margin plus border is added on top: content 20 gives 25, or 28 on the Mac where the
            // border is 4.
            double contentHeight = (useGivenHeight) ? h : ((Component) fCombobox.getRenderer()).getPreferredSize().getHeight();
            double margin = 4.0;
            double border = 1.0;
            if (PlatformInfo.isMacintosh()) {
                border = 4.0;
            }
            double neededHeight = contentHeight + (margin + border);
            // Position and width come from the stored fX, fY, fW and fH fields, with the top edge
            // at fY - fH; only the height is computed here.
            fParentPanel.setBounds((int) this.fX, (int) (this.fY - this.fH), (int) this.fW, (int) neededHeight);
            fParentPanel.validate();
        }
    }

    protected void doSetPosition(double x, double y, double w, double h) {
        doSetPosition(x, y, w, h, false);
    }

    protected void doSetFont(Font f) {
        super.doSetFont(f);

        FontMetrics renderFontMetrics = fCombobox.getFontMetrics(f);
        // Line height from the metrics: ascent 12 + descent 3 + leading 1 + 2 gives 18, which
        // doSetPosition then grows to 23 off the Mac.
        final double height = renderFontMetrics.getAscent() + renderFontMetrics.getDescent() + renderFontMetrics.getLeading() + sMarginCorrection;
        
        // Force the GUI to resize
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                doSetPosition(fX, fY, fW, height, true);
            }
        });
    }

    protected boolean doPreSetValue(double[] value, double max, double min) {
        addLogMessage(11);
        return true;
    }

    protected void doSetValue(double[] value, double max, double min) {

        removeUicontrolActionListeners();

        this.fValue = value;
        this.fMax = max;
        this.fMin = min;

        if (value != null && value.length > 0) {
            // The value is 1-based, so {3} selects index 2; a value of 0, a negative value or one
            // past the item count leaves the selection unchanged.
            int selection = (int) value[0] - 1;

            Object comboobox = fCombobox;
            if (comboobox != null && selection >= 0
                    && selection < fCombobox.getItemCount()) {
                fCombobox.setSelectedIndex(selection);
            }
        }

        if (null != fListener) {
            addUicontrolActionListeners();
        }
    }

    protected double[] doGetValue() {
        double[] value = new double[1];
        // Pick up change if user made one.
        if (fCombobox != null) {
            // With no selection the index is -1, so the value is 0, which is also the result when
            // there is no combo box; storing it in fValue lets doSetString keep the user's choice.
            value[0] = (double) (fCombobox.getSelectedIndex() + 1);
        }
        this.fValue = value;
        return value;
    }

    protected void doSetInactive() {
        super.doSetInactive();

        // Configures or unconfigures only when fEnable and the flag disagree, so the arrow
        // button's listeners are added or removed once per change.
        if (fEnable == 1 && !fIsArrowButtonConfigured) {
            ((BasicComboBoxUI) fCombobox.getUI()).configureArrowButton();
            fIsArrowButtonConfigured = true;
        } else if (fEnable != 1
                && fIsArrowButtonConfigured) {
            ((BasicComboBoxUI) fCombobox.getUI()).unconfigureArrowButton();
            fIsArrowButtonConfigured = false;
        }
    }

    protected void addUicontrolActionListeners() {
        if (fListenersEnabled) {
            return;
        }

        if (fListener == null) {
            fListener = new ComboboxUicontrolActionListener();
        }

        fCombobox.addActionListener(fListener);
        fCombobox.addKeyListener(fListener);
        fListenersEnabled = true;
    }

    protected void removeUicontrolActionListeners() {
        if (fListener == null || !fListenersEnabled) {
            return;
        }

        fCombobox.removeKeyListener(fListener);
        fCombobox.removeActionListener(fListener);
        fListenersEnabled = false;
    }

    private class ComboboxUicontrolActionListener extends KeyAdapter implements
            ActionListener {
        public void actionPerformed(ActionEvent e) {
            UicontrolEvent uicontrolEvent = new UicontrolEvent(ComboboxPeer.this, e.getSource());
            fireUicontrolAction(uicontrolEvent);
        }

        public void keyPressed(KeyEvent e) {
            // Enter and Space count as a keyboard action; the uicontrol is refreshed after the
            // action has been fired.
            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                UicontrolEvent uicontrolEvent = new UicontrolEvent(ComboboxPeer.this, e.getSource());
                fireUicontrolAction(uicontrolEvent);
                refreshUicontrol();
            }
        }
    }

    private class MLComboBox extends MJComboBox {
        public MLComboBox() {
            // Starts with a DefaultComboBoxModel, which doSetString relies on when it casts
            // getModel().
            super(new DefaultComboBoxModel());

            // The MacOS arrow button is an actual JButton whose mouse
            // events are routed to the combo box while it is disabled.
            if (PlatformInfo.isMacintosh()) {
                // On the Mac the first child is taken to be the arrow button; the instanceof check
                // skips the listener if it is not a JButton.
                Component arrowButtonComponent = getComponent(0); // MAC platform implementation
                if (arrowButtonComponent instanceof JButton) {
                    MacArrowButtonMouseListener listener = new MacArrowButtonMouseListener();
                    arrowButtonComponent.addMouseListener(listener);
                    arrowButtonComponent.addMouseMotionListener(listener);
                }
            }
            if (PlafUtils.isWindowsLookAndFeel()) {
                UIControlComboBoxRenderer cellRenderer = new UIControlComboBoxRenderer();
                setRenderer(cellRenderer);
            }
        }

        public Insets getInsets() {
            Insets defaultInsets = super.getInsets();
            // Keeps the default top and bottom insets but sets the left inset to -1 and the right
            // inset to 0.
            return new Insets(defaultInsets.top, -1, defaultInsets.bottom,
                    0);
        }

        public void processEvent(AWTEvent evt) {
            // When fEnable is not 1, events bypass normal Swing handling and go to doProcessEvent.
            if (fEnable == 1) {
                super.processEvent(evt);
            } else {
                doProcessEvent(evt);
            }
        }

        public void updateUI() {
            // If the windows L&F is installed, set it to use the HG
            // combo box UI
            if (UIManager.getLookAndFeel().getClass().getName().equals(
                    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
                // super.updateUI installs the look and feel's default UI first; under the Windows
                // look and feel that UI is then replaced by HGWindowsComboBoxUI.
                super.updateUI();
                setUI(new HGWindowsComboBoxUI());
            } else {
                super.updateUI();
            }
        }

        private class MacArrowButtonMouseListener extends MouseAdapter implements MouseMotionListener {

            public void mousePressed(MouseEvent event) {
                dispatchToComboBox(event);
            }

            public void mouseReleased(MouseEvent event) {
                dispatchToComboBox(event);
            }

            public void mouseDragged(MouseEvent event) {
                dispatchToComboBox(event);
            }

            public void mouseMoved(MouseEvent event) {
                dispatchToComboBox(event);
            }

            public void dispatchToComboBox(final AWTEvent event) {
                // Arrow-button events are forwarded to the combo box only while fEnable is not 1,
                // where processEvent hands them to doProcessEvent.
                if (fEnable != 1) {
                    dispatchEvent(event);
                }
            }
        }
    }
}
