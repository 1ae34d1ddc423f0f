/*
 * Extends the base peer with an enable state, tooltips, key forwarding and button-down mouse
 * routing for one Swing component. Setters log and record state on the caller's thread, then queue
 * the Swing change through HGUtils.invokeLater. Listener wiring is deferred to the Swing event
 * thread. Key listeners are added when the figure child is first created, and the button-down
 * listener on each addComponent. Removal goes through cleanup on removeComponent. Log-message IDs
 * continue the base class numbering.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.AbstractUicomponentButtondownListener;
import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.peer.event.UicontrolKeyListener;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.StringUtils;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class AbstractUIGroupPeer extends AbstractUIBasePeer {

    /**
     * ENABLE_OFF disables the Swing component. ENABLE_ON and ENABLE_INACTIVE both leave it enabled
     * and differ only in how mouse presses are routed.
     */
    public static final int ENABLE_OFF = 0;
    public static final int ENABLE_ON = 1;
    public static final int ENABLE_INACTIVE = 2;

    /**
     * Written in doPreSetEnable on the caller's thread, so button-down routing follows a new state
     * before the queued doSetEnable runs.
     */
    protected int fEnable = ENABLE_ON;
    protected AbstractUicomponentButtondownListener fButtondownListener = null;
    protected InnerUicontrolKeyListener fKeyListener = null;

    /**
     * The base indices run 0 to 10, so this is 11. That gives sSetEnable 11 and sSetTooltip 12,
     * and the local description table is indexed from here.
     */
    private static final int sFirstMethodIndex = AbstractUIBasePeer.getLastMethodIndex() + 1;

    protected static final int sSetEnable = sFirstMethodIndex;
    protected static final int sSetTooltip = sSetEnable + 1;

    private static final int sLastBaseMethodIndex = sSetTooltip;

    private static final String[] sLogMessagesBase = {"setEnable", "setTooltip"};

    /**
     * Called lazily through getFigureChild. addUicontrolKeyListeners runs later on the event
     * thread, and its null guard keeps the key listener from being added twice.
     */
    protected FigureUIChild createFigureChild() {
        final FigureUIChild result = new DefaultUIComponentImpl(getTopLevelComponent());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addUicontrolKeyListeners();
            }
        });
        return result;
    }

    /**
     * The button-down listener is attached on the event thread only after the parent add. Its null
     * guard keeps repeated adds from stacking listeners.
     */
    public void addComponent(final UIComponentParent aParent, final int aPosition) {
        super.addComponent(aParent, aPosition);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addUicontrolButtondownListener();
            }
        });
    }

    /**
     * The queued cleanup detaches the button-down listener and clears the field, so a later
     * addComponent attaches a fresh one.
     */
    public void removeComponent(final UIComponentParent aParent) {
        super.removeComponent(aParent);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cleanup();
            }
        });
    }

	/**
	 * Set the enable state of the component
	 * @param newEnable new enable state
	 */
	public final void setEnable(final int newEnable) {
        // doPreSetEnable has already stored fEnable before this runnable is queued.
        if (doPreSetEnable(newEnable)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetEnable, sRequestFocus) {
                public void run() {
                    doSetEnable(newEnable);
                }
            });
        }
    }

	protected boolean doPreSetEnable(final int enable) {
        getFigureChild().addLogMessage(sSetEnable);
        fEnable = enable;
        return true;
    }

	protected void doSetEnable(final int enable) {
        // set the behavior when uicontrol enabled
        if (enable == ENABLE_OFF) {
            getUIComponent().setEnabled(false);
        } else {
            getUIComponent().setEnabled(true);
        }
    }

	/**
	 * Only press, release, move and drag events are forwarded, each tagged with whether the
	 * button-down callback applies. Every other event ID is dropped.
	 */
	protected void doProcessEvent(final AWTEvent e) {
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
        case MouseEvent.MOUSE_RELEASED:
        case MouseEvent.MOUSE_MOVED:
        case MouseEvent.MOUSE_DRAGGED:
            handleMouseEvent((MouseEvent) e, shouldButtonDownFcnFired((MouseEvent) e));
            return;
        default:
            return;
        }
    }

	/**
	 * Set the tooltip.
	 * @param aTooltip primary text.
	 */
	public final void setTooltip(final String aTooltip) {
        if (doPreSetTooltip(aTooltip)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetTooltip, sRequestFocus) {
                public void run() {
                    doSetTooltip(aTooltip);
                }
            });
        }
    }

	protected boolean doPreSetTooltip(final String aTooltip) {
        getFigureChild().addLogMessage(sSetTooltip);
        return true;
    }

	protected void doSetTooltip(final String aTooltip) {
        String tooltip = null;
        // Null or empty text leaves the tooltip null, which clears any existing one. Other text is
        // converted to HTML first.
        if (null != aTooltip && aTooltip.length() > 0) {
            tooltip = StringUtils.convertToHTML(aTooltip, true, false);
        }
        getUIComponent().setToolTipText(tooltip);
    }

	/**
	 * Get font.
	 */
	public Font getFont() {
        return getUIComponent().getFont();
    }

	/**
	 * Get tooltip.
	 */
	public String getTooltip() {
        return getUIComponent().getToolTipText();
    }

	/**
	 * Remove a Uicontrol key listener
	 * @param aListener UicontrolKeyListener to remove
	 */
	public synchronized void removeUicontrolKeyListener(final UicontrolKeyListener aListener) {
        fListenerList.remove(UicontrolKeyListener.class, aListener);
    }

	/**
	 * Add a Uicontrol key listener
	 * @param aListener UicontrolKeyListener to add
	 */
	public synchronized void addUicontrolKeyListener(final UicontrolKeyListener aListener) {
        fListenerList.add(UicontrolKeyListener.class, aListener);
    }

	/**
	 * Fire the UicontrolKey event
	 * @param aEvent KeyEvent fired
	 */
	protected void fireUicontrolKey(final KeyEvent aEvent) {
        // getListeners returns a fresh array, so listeners added or removed during dispatch do not
        // disturb this loop.
        EventListener[] lis = fListenerList.getListeners(UicontrolKeyListener.class);

        for (int i = 0; i < lis.length; i++) {
            ((UicontrolKeyListener) lis[i]).UicontrolKey(aEvent);
        }
    }

    public void addLogMessage(final int aMethodCode, final String aMessage) {
        if (DebugUtilities.isDebugOptions()) {
            DebugUtilities.logMessage(aMethodCode, aMessage, this);
        }
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    /**
     * The base names IDs 0 to 10. For 11 or 12 the local table supplies the name; for example, 12
     * maps to index 1, "setTooltip".
     */
    public String getUserMethodDescription(final int aMethodID) {
        String userMethodDescription = super.getUserMethodDescription(aMethodID);
        if (userMethodDescription == null && aMethodID >= sFirstMethodIndex && aMethodID <= getUserLastMethodID()) {
            userMethodDescription = sLogMessagesBase[aMethodID - sFirstMethodIndex];
        }
        return userMethodDescription;
    }

    /**
     * This is static, so it hides rather than overrides the base method. A further subclass would
     * start its indices after 12.
     */
    protected static int getLastMethodIndex() {
        return sLastBaseMethodIndex;
    }

    /**
     * This is context sensitive to enable state.
     */
    private boolean shouldButtonDownFcnFired(final MouseEvent aMouseEvent) {
        // True when the control is not ENABLE_ON, the button is not the left one, or the press is
        // a popup trigger. For example, ENABLE_ON with a plain left click gives false, while
        // ENABLE_INACTIVE with the same click gives true.
        return (!(fEnable == ENABLE_ON) || !SwingUtilities.isLeftMouseButton(aMouseEvent)) || aMouseEvent.isPopupTrigger();
    }

    protected void addUicontrolButtondownListener() {
        if (null == fButtondownListener) {
            // The anonymous listener defers its decision to this peer, so it always reads the
            // current fEnable.
            fButtondownListener = new AbstractUicomponentButtondownListener() {
                protected boolean shouldButtonDownFcnFired(final MouseEvent event) {
                    return AbstractUIGroupPeer.this.shouldButtonDownFcnFired(event);
                }
            };
            // Linked to the figure child here and unlinked in removeUicontrolButtondownListener,
            // so the listener holds the figure only while it is attached.
            fButtondownListener.setParentFigure(getFigureChild());
            getUIComponent().addMouseListener(fButtondownListener);
            getUIComponent().addMouseMotionListener(fButtondownListener);
        }
    }

    protected void cleanup() {
        super.cleanup();
        removeUicontrolButtondownListener();
    }

    protected void removeUicontrolButtondownListener() {
        if (null != fButtondownListener) {
            getUIComponent().removeMouseListener(fButtondownListener);
            getUIComponent().removeMouseMotionListener(fButtondownListener);
            fButtondownListener.setParentFigure(null);
            fButtondownListener = null;
        }
    }

    protected void addUicontrolKeyListeners() {
        if (null == fKeyListener) {
            fKeyListener = new InnerUicontrolKeyListener();
            getUIComponent().addKeyListener(fKeyListener);
        }
    }

    protected void removeUicontrolKeyListeners() {
        if (null != fKeyListener) {
            getUIComponent().removeKeyListener(fKeyListener);
        }
    }

    protected abstract JComponent getUIComponent();

    protected abstract JComponent getTopLevelComponent();
    
    /**
     * Printing and the GUIDE view both use the top-level component rather than the inner UI
     * component.
     */
    public JComponent getPrintableComponent() {
    	return getTopLevelComponent();
    }

    public JComponent getGUIDEView(){
        return getTopLevelComponent();
    }

    /**
     * Forwards key presses and releases unchanged to every registered UicontrolKeyListener.
     * Typed-key events are not forwarded.
     */
    protected class InnerUicontrolKeyListener extends KeyAdapter {
        public void keyPressed(final KeyEvent event) {
            fireUicontrolKey(event);
        }

        public void keyReleased(final KeyEvent event) {
            fireUicontrolKey(event);
        }
    }
}
