/*
 * Backs a uicontrol peer with a non-editable Swing combo box whose items come from a string array
 * and whose value is a 1-based selected index. Setting strings or a value first detaches the
 * peer's action and key listener, then changes the model or selection, then reattaches the
 * listener if one exists, so these programmatic changes do not fire uicontrol actions. Position
 * and font changes resize the parent panel from the renderer or font height. Nested classes
 * forward Mac arrow-button mouse events, fire an action when the already selected item is clicked
 * again, and turn selections, Enter and Space into uicontrol events.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.types.HGWindowsComboBoxUI;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.mwswing.MJComboBox;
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

import javax.accessibility.Accessible;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

public class ComboboxPeer extends AbstractUicontrolPeer  {

    MJComboBox fCombobox;
    /**
     * True while the arrow button's listeners are installed; doSetInactive flips it with the
     * enabled state so configure and unconfigure are never repeated.
     */
    boolean fIsArrowButtonConfigured = true;
    HGRectangle fPosition = new HGRectangle();
	ComboboxUicontrolActionListener fListener;
    /**
     * Tracks whether fListener is currently registered on the combo box, which keeps add and
     * remove calls from being doubled.
     */
    private boolean fListenersEnabled = false;
    boolean fFontSetInProgress;
    /**
     * Last value and range passed to doSetValue, or read by doGetValue; doSetString reapplies them
     * after rebuilding the item list.
     */
    double [] fValue;
    double fMax;
    double fMin;
    private static int sMarginCorrection = 2;


    public ComboboxPeer() {
        fType = 7;
    }

    /**
     * Combo box creation method.
     */
    @Override
    protected void createComponent() {
        assert SwingUtilities.isEventDispatchThread();
        // fComponent and fCombobox both reference the same MLComboBox.
        fComponent  = fCombobox = new MLComboBox();
        fCombobox.setEditable(false);
        fCombobox.setMaximumRowCount(20);
        fCombobox.setFocusable(true);
    }


    @Override
    protected boolean doPreSetString(final String[] string) {
        super.doPreSetString(string);
        return true;
    }

    @Override
    protected void doSetString(String[] string) {
        removeUicontrolActionListeners();
        if (null != string) {
			string = deriveUnicodeFromFont(string);
            boolean setDirectly = false;
        	DefaultComboBoxModel defcm;
          	// With more than 99 strings, a fresh model is filled and installed once with setModel.
          	// With 99 or fewer, the existing model is deselected with index -1 and cleared in
          	// place. For example, 150 strings take the new-model path.
          	if (string.length>99) {
                defcm = new DefaultComboBoxModel();
                setDirectly = true;
        	} else {
				defcm = (DefaultComboBoxModel) fCombobox.getModel();
				fCombobox.setSelectedIndex(-1);
				defcm.removeAllElements();
            }
        	for(int i=0; i<string.length; i++) {
                defcm.addElement(new ComboBoxElement(string[i]));
            }
            if (setDirectly) {
                fCombobox.setModel(defcm);
            }
            // Clearing or replacing the model drops the selection, so the stored value is
            // reselected against the new items.
            doSetValue(fValue, fMax, fMin);
		}

		// The listener is reattached only if one was created earlier; removal leaves fListener
		// set, so this holds after the first add.
		if(null!=fListener)
            addUicontrolActionListeners();
	}


    @Override
	protected void doSetPosition(final double x, final double y, final double w, final double h)  {
	    doSetPosition(x, y, w, h, false);
    }

    //this operates under the assumption that the parent panel is now be fixed for combo boxes so that they are not
    //dependent on the position height which could vary...
    private void doSetPosition(final double x, final double y, final double w, final double h, final boolean isFontSet)  {
        if (fParentPanel != null) {
            double height;
            if (isFontSet) {
                height = h;
            } else {
                height = ((Component)fCombobox.getRenderer()).getPreferredSize().getHeight();
            }

            final double borderThicknessS = 1.0; //the south component of the etched border line thickness...
            // Adds 4 plus the 1-pixel south border to the content height; a renderer height of 20
            // gives a panel 25 pixels tall, with its top edge at fY minus fH.
            double adjHeight = height + (4.0 + borderThicknessS);
            double adjXS = fX;
            double adjYS = fY - fH;
            fParentPanel.setBounds((int)adjXS, (int)adjYS, (int)fW, (int)adjHeight);
            fParentPanel.validate();
        }
	}

    @Override
    protected void doSetFont(final Font theFont) {
        super.doSetFont(theFont);
        final FontMetrics fm = fCombobox.getFontMetrics(theFont);
        // Line height is ascent + descent + leading + 2. For example, 12 + 3 + 1 + 2 = 18, which
        // doSetPosition then grows to a panel height of 23.
        final double height = fm.getAscent() + fm.getDescent() + fm.getLeading() + 2;
        doSetPosition(fX, fY, fW, height, true);
    }

	@Override
	protected boolean doPreSetValue(final double[] value, final double max, final double min) {
		// Only logs and accepts the value; the selection change happens in doSetValue.
		addLogMessage(11);
		return true;
	}


	@Override
	protected void doSetValue(final double[] value, final double max, final double min	) {
        removeUicontrolActionListeners();
        fValue = value;
        fMax = max;
        fMin = min;
        if (value != null && value.length > 0) {
            // value[0] is 1-based and truncated by the cast, so 3 selects index 2 and 2.7 selects
            // index 1. Zero, negative or too-large values leave the selection unchanged.
            final int index = (int) value[0] - 1;
            if (fCombobox != null) {
            // index in [0,number of elems -1], value[0] is in [1,number of elems]
                if ((index >= 0) && (index < fCombobox.getItemCount())) {
                    fCombobox.setSelectedIndex(index);
                }
            }
        }
		if(null!=fListener)
            addUicontrolActionListeners();
	}

	@Override
	protected double[] doGetValue() {
		double[] value = new double[1];
		if (fCombobox != null) {
            // With no selection, getSelectedIndex gives -1, so the value is 0. The value is also 0
            // when no combo box exists yet.
            value[0] = (double)(fCombobox.getSelectedIndex() + 1);
        }
        fValue = value;
		return value;
	}

    @Override
    protected void doSetInactive() {
        super.doSetInactive();
        // The cast requires the installed UI to be a BasicComboBoxUI. The arrow button is
        // unconfigured when the peer is disabled and configured again when fEnable returns to 1.
        if (fEnable ==1 && !fIsArrowButtonConfigured) {
            ((BasicComboBoxUI)fCombobox.getUI()).configureArrowButton();
            fIsArrowButtonConfigured =  true;
        }
        else if (fEnable != 1 && fIsArrowButtonConfigured) {
            ((BasicComboBoxUI)fCombobox.getUI()).unconfigureArrowButton();
            fIsArrowButtonConfigured =  false;
        }
    }

	@Override
	protected void addUicontrolActionListeners() {
        // Creates the shared listener lazily and registers it for both action and key events. A
        // call while it is already registered does nothing.
        if (!fListenersEnabled) {
            if (null == fListener){
                fListener = new ComboboxUicontrolActionListener();
            }
            fCombobox.addActionListener(fListener);
    	    fCombobox.addKeyListener(fListener);
            fListenersEnabled = true;
        }
        else {
            return;
        }
	   }

	@Override
	protected void removeUicontrolActionListeners() {
        //observed a case where this is called before the list created...
        if (fListener!=null && fListenersEnabled) {
	        fCombobox.removeKeyListener(fListener);
	        fCombobox.removeActionListener(fListener);
            fListenersEnabled = false;
        }
        else {
            return;
        }
    }


	private class MLComboBox extends MJComboBox {
        public MLComboBox() {
            super(new DefaultComboBoxModel());
            // On Macintosh, if the first child is a JButton, mouse presses, releases, drags and
            // moves on it are handed to MacArrowButtonMouseListener.
            if (PlatformInfo.isMacintosh()) {
                final Component buttons = getComponent(0);
                if (buttons instanceof JButton) {
                    final MacArrowButtonMouseListener mal = new MacArrowButtonMouseListener();
                    buttons.addMouseListener(mal);
                    buttons.addMouseMotionListener(mal);
                }
            }
            // When PlatformInfo reports version 7 or later and the popup is a BasicComboPopup, its
            // list gets ClickActionListener for both mouse releases and popup open events.
            if (PlatformInfo.getVersion() >= 7) {
            	final Accessible accessibleComponent = this.getUI().getAccessibleChild(this, 0);
            	if (accessibleComponent != null) {
            		if (accessibleComponent instanceof javax.swing.plaf.basic.BasicComboPopup) {
            			final BasicComboPopup popup = (BasicComboPopup)accessibleComponent;
            			final JList list = popup.getList();
            			final ClickActionListener l = new ClickActionListener();
            			addPopupMenuListener(l);
            			list.addMouseListener(l);
            		}
            	}
            }
        }

        @Override
        public Insets getInsets() {
            final Insets insets = super.getInsets();
            // Keeps the native top and bottom insets but sets the left inset to -1 and the right
            // inset to 0.
            return new Insets(insets.top, -1, insets.bottom, 0);
        }

        @Override
        public void processEvent(AWTEvent event){
            if(fEnable==1)
                super.processEvent(event);
            else
                doProcessEvent(event);
        };

        @Override
        public void updateUI() {
            // Under the Windows look and feel, HGWindowsComboBoxUI is installed; any other look
            // and feel keeps its default UI.
            if(UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
                setUI( new HGWindowsComboBoxUI () );
            else
                super.updateUI();
        }

	private class MacArrowButtonMouseListener extends MouseAdapter implements MouseMotionListener {
            public void mousePressed(MouseEvent e) {
                dispatchToComboBox(e);
            }
            public void mouseReleased(MouseEvent e) {
                dispatchToComboBox(e);
            }
            public void mouseDragged(MouseEvent e) {
                dispatchToComboBox(e);
            }
            public void mouseMoved(MouseEvent e) {
                dispatchToComboBox(e);
            }
            public void dispatchToComboBox(AWTEvent e) {
                // Runs only while the peer is disabled. dispatchEvent belongs to the enclosing
                // combo box, so the button's events reach its processEvent and from there
                // doProcessEvent.
                if (fEnable != 1) {
                    dispatchEvent(e);
                }
            }
        }
	
	private class ClickActionListener extends MouseAdapter implements PopupMenuListener {
		
		/**
		 * Selection recorded when the popup opens; -1 until the popup has opened at least once.
		 */
		int selectedIndex = -1;
		public void mouseReleased(MouseEvent e) {
		// If a click in the list leaves the selection unchanged, an action event is fired
		// explicitly, so re-choosing the current item still notifies listeners.
		if (selectedIndex == MLComboBox.this.getSelectedIndex()) {
			MLComboBox.this.fireActionEvent();
			}	
		}

		public void popupMenuCanceled(PopupMenuEvent e) {
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			selectedIndex = MLComboBox.this.getSelectedIndex();
		}
	}
    }
	   private class ComboboxUicontrolActionListener extends KeyAdapter implements ActionListener {
			/**
			 * Every combo box action becomes a UicontrolEvent whose source is the combo box.
			 */
			public void actionPerformed(final ActionEvent e) {
             	final UicontrolEvent event = new UicontrolEvent(ComboboxPeer.this, e.getSource());
				fireUicontrolAction(event);
		    }
			public void keyPressed(KeyEvent e) {
				// Enter and Space also fire a uicontrol action, followed by refreshUicontrol.
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    final UicontrolEvent event = new UicontrolEvent(ComboboxPeer.this, e.getSource());
                    fireUicontrolAction(event);
                    refreshUicontrol();
				}
			}
		}

   private static class ComboBoxElement {
        private String fDisplayName;
        public ComboBoxElement(String fDisplayName) {
            this.fDisplayName = fDisplayName;
        }
        /**
         * The model stores these wrappers, so the renderer displays the original string through
         * toString.
         */
        public String toString() {
            return fDisplayName;
        }
    }


}
