package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.AbstractUicomponentButtondownListener;
import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.UIComponentMouseEvent;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.StringUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Base peer for grouped uicomponents: keeps the Enable state, the tooltip, and the key and
 * ButtonDown listeners, and routes mouse events either straight to button listeners or to the
 * parent figure.
 */
public abstract class AbstractUIGroupPeer extends AbstractUIBasePeer {
    // ------------------------------------------------------------------------
    // Enable property

    /**
	 * Enumeration of the possible Enable property values.
	 */
    public static final int ENABLE_OFF = 0x00000000;
    /**
     * Any value other than ENABLE_OFF enables the Swing component; ENABLE_INACTIVE differs from
     * ENABLE_ON only in the ButtonDown filtering.
     */
    public static final int ENABLE_ON = 0x00000001;
    public static final int ENABLE_INACTIVE = 0x00000002;

    /**
	 * Enable property.
	 */
    protected int fEnable = ENABLE_ON;

    /**
	 * Component button listener (manage ButtonDownFcn callback).
	 */
    protected AbstractUicomponentButtondownListener fButtondownListener = null;

    /**
	 * Uicontrol key listener (manage figure CallbackObject/KeyPressFcn and KeyReleaseFcn callbacks).
	 */
    protected InnerUicontrolKeyListener fKeyListener = null;

    // ------------------------------------------------------------------------
    // Java user methods IDs
    private static final int sFirstMethodIndex = AbstractUIBasePeer.getLastMethodIndex() + 1;
    /**
     * Method IDs continue right after the base class range, so their order must match
     * sLogMessagesBase.
     */
    protected static final int sSetEnable = sFirstMethodIndex + 0x0000;
    protected static final int sSetTooltip = sFirstMethodIndex + 0x0001;
    /**
     * Must equal the highest ID above; getUserMethodDescription indexes sLogMessagesBase with it.
     */
    private static final int sLastBaseMethodIndex = (sFirstMethodIndex + 0x0001);

    private static final String[] sLogMessagesBase = { "setEnable", //$NON-NLS-1$
            "setTooltip", //$NON-NLS-1$
    };

    /**
     * Becomes true once any button listener is added and is never reset; it switches mouse
     * handling from figure notifications to direct listener calls.
     */
    private boolean fUsingDirectButtonListeners = false;

    // ------------------------------------------------------------------------
    // figure child implementation

    /**
     * Factory for getting the right FigureUIChild instance.
     */
    @Override
    protected FigureUIChild createFigureChild() {
        // Key listeners are attached on a later EDT pass, so the component is not yet listening
        // when this returns.
        final DefaultUIComponentImpl figureChild = new DefaultUIComponentImpl(getTopLevelComponent());

        // add UicontrolKey listeners later on the EDT
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addUicontrolKeyListeners();
            }
        });

        // return
        return figureChild;
    }

    // ------------------------------------------------------------------------
    // implementation of the FigureUIChild interface

    @Override
    public void addComponent(final UIComponentParentWithLayout compParent, int stackIndex) {
        // The ButtonDown listener is queued behind the add; addUicomponentButtondownListener
        // ignores repeated calls, so adding twice does not stack listeners.
        super.addComponent(compParent, stackIndex);

        // add ButtonDown listener later on the EDT
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addUicomponentButtondownListener();
            }
        });
    }

    @Override
    public void removeComponent(final UIComponentParentWithLayout compParent) {
        // cleanup is queued on the EDT after the removal request, so listeners stay attached until
        // that task runs.
        super.removeComponent(compParent);

        // clean callbacks later on the EDT
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cleanup();
            }
        });
    }

    // ------------------------------------------------------------------------
    // getters / setters

    /**
	 * Set the Enable property.
	 */
    public final void setEnable(final int newEnable) {
        // execute pre methods synchronously
        if (doPreSetEnable(newEnable)) {
            // execute real method in Swing EDT
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetEnable, 7) {
                // Only the Swing state changes here; fEnable was already updated synchronously, so
                // filters read the new value before the EDT applies it.
                public void run() {
                    doSetEnable(newEnable);
                }
            });
        }
    }

    /**
	 * Pre setEnable handler.
	 */
    protected boolean doPreSetEnable(final int fEnable) {
        // log request
        getFigureChild().addLogMessage(sSetEnable);

        // update values
        this.fEnable = fEnable;

        // return change status
        return true;
    }

    /**
	 * setEnable handler.
	 */
    protected void doSetEnable(final int fEnable) {
        // ENABLE_INACTIVE leaves the component enabled; only ENABLE_OFF disables it.
        if (fEnable == ENABLE_OFF) {
            getUIComponent().setEnabled(false);
        } else {
            getUIComponent().setEnabled(true);
        }
    }

    /*
	 * Callback User event processing mechanism.
	 * This method handle the uicontrol/uipanel ButtonDown callback like Matlab since this
	 * callback is not fired when the uicontrol is disabled or inactive (case not handled by
	 * Java events mechanism).
	 */
    protected void doProcessEvent(final AWTEvent event) {
        // filter mouse events
        if (!(event instanceof MouseEvent)) {
            // Only mouse events are handled; key and other events are ignored here.
            return;
        }

        // Clicked, entered and exited events fall to the default branch and are dropped.
        switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
        case MouseEvent.MOUSE_RELEASED:
        case MouseEvent.MOUSE_DRAGGED:
        case MouseEvent.MOUSE_MOVED:
            // With direct listeners the event skips the figure notification path entirely.
            if (fUsingDirectButtonListeners) {
                fireUicomponentButton((MouseEvent) event);
            } else {
                // Use same filters as in AbstractUicomponentButtonListener ...
                handleMouseEvent((MouseEvent) event, shouldButtonDownFcnFired((MouseEvent) event));
            }
            break;

        default:
            // currently not managed
        }
    }

    /**
	 * Set the Tooltip string property.
	 */
    public final void setTooltip(final String aTooltip) {
        // execute pre methods synchronously
        if (doPreSetTooltip(aTooltip)) {
            // execute real method in Swing EDT
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetTooltip, 7) {
                // An empty or null tooltip clears the text on the EDT.
                public void run() {
                    doSetTooltip(aTooltip);
                }
            });
        }
    }

    /**
	 * Pre setTooltip handler.
	 */
    protected boolean doPreSetTooltip(final String aTooltip) {
        // log request
        getFigureChild().addLogMessage(sSetTooltip);

        return true;
    }

    protected void doSetTooltip(final String aTooltip) {
        // adapt tooltip
        String tooltip = null;
        // Null and empty strings both clear the tooltip; other text is converted to HTML first.
        if (aTooltip != null && aTooltip.length() > 0) {
            tooltip = StringUtils.convertToHTML(aTooltip, true, false);
        }

        // set the tooltip
        getUIComponent().setToolTipText(tooltip);
    }

    public java.awt.Font getFont() {
        return getUIComponent().getFont();
    }

    /**
     * Returns the Swing text, which may be HTML-converted rather than the string passed in.
     */
    public String getTooltip() {
        // return tooltip (null means empty)
        return getUIComponent().getToolTipText();
    }

    // ------------------------------------------------------------------------
    // events methods
    public synchronized void removeUicontrolKeyListener(com.mathworks.hg.peer.event.UicontrolKeyListener listener) {
        fListenerList.remove(com.mathworks.hg.peer.event.UicontrolKeyListener.class, listener);
    }

    public synchronized void addUicontrolKeyListener(com.mathworks.hg.peer.event.UicontrolKeyListener listener) {
        // Add uicontrol listener
        fListenerList.add(com.mathworks.hg.peer.event.UicontrolKeyListener.class, listener);
    }

    protected void fireUicontrolKey(final KeyEvent event) {
        // Process user callbacks
        Object[] listeners = fListenerList.getListeners(com.mathworks.hg.peer.event.UicontrolKeyListener.class);
        for (Object element : listeners) {
            ((com.mathworks.hg.peer.event.UicontrolKeyListener) element).UicontrolKey(event);
        }
    }

    public synchronized void removeUicomponentButtonListener(final com.mathworks.hg.peer.event.UicomponentButtonListener listener) {
        fListenerList.remove(com.mathworks.hg.peer.event.UicomponentButtonListener.class, listener);
    }

    /**
     * Registering a listener also switches this peer and any existing ButtonDown listener to
     * direct delegation.
     */
    public synchronized void addUicomponentButtonListener(final com.mathworks.hg.peer.event.UicomponentButtonListener listener) {
        // Add uicontrol listener
        fListenerList.add(com.mathworks.hg.peer.event.UicomponentButtonListener.class, listener);
        // Specify that the event delegation model will be used
        fUsingDirectButtonListeners = true;
        // A ButtonDown listener created later picks up the flag in
        // addUicomponentButtondownListener.
        if (fButtondownListener != null) {
            fButtondownListener.setUsingDirectButtonListeners(fUsingDirectButtonListeners);
        }
    }

    /**
     * Same walk as in the container peer: adds offsets up to the top-level component, then its
     * parent's offset once.
     */
    private void TranslateEventToScreenCoordinates(final MouseEvent e) {
        Component parent;
        Component comp = e.getComponent();

        while (comp != null) {
            // Map back to parent
            e.translatePoint(comp.getX(), comp.getY());

            // Check if we are about to process the fUIContainer
            if (comp == getTopLevelComponent()) {
                // We need its parent not itself (if not duplicated events)
                parent = comp.getParent();
                if (parent != null) {
                    // Map back to parent's parent
                    e.translatePoint(parent.getX(), parent.getY());
                }

                comp = null;
            } else {
                comp = comp.getParent();
            }
        }
    }

    protected void fireUicomponentButton(final MouseEvent event) {
        // Translate the click to screen coordinates
        final UIComponentMouseEvent mouseEvent = new UIComponentMouseEvent(event);
        TranslateEventToScreenCoordinates(mouseEvent);

        // Process user callback
        final Object[] listeners = fListenerList.getListeners(com.mathworks.hg.peer.event.UicomponentButtonListener.class);
        for (Object element : listeners) {
            ((com.mathworks.hg.peer.event.UicomponentButtonListener) element).UicomponentButton(mouseEvent);
        }
    }

    // ------------------------------------------------------------------------
    // Debugging stuff

    /**
	 * Handle user method log message using the Java-based utility.
	 */
    @Override
    public void addLogMessage(final int userMethodID, final String message) {
        // Logging only happens while debug options are on.
        if (DebugUtilities.isDebugOptions()) {
            DebugUtilities.logMessage(userMethodID, message, this);
        }
    }

    /**
	 * Specify last user method index.
	 */
    @Override
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    /**
	 * Provide a method description for the given index.
	 */
    @Override
    public String getUserMethodDescription(final int userMethodID) {
    	String desc = null;
    	
    	desc = super.getUserMethodDescription(userMethodID);
    	
        // The base description takes priority; only IDs in this class's range fall back to the
        // local table.
        if ((desc == null) && (userMethodID >= sFirstMethodIndex) && (userMethodID <= sLastBaseMethodIndex)) {
            // Example: ID sFirstMethodIndex + 1 maps to "setTooltip".
            desc = sLogMessagesBase[userMethodID - sFirstMethodIndex];
        }
        
        return desc;
    }

    /**
	 * Last method index.
	 */
    protected static int getLastMethodIndex() {
        return sLastBaseMethodIndex;
    }

    // ------------------------------------------------------------------------
    // subclasses should override these
    protected abstract javax.swing.JComponent getUIComponent();
    protected abstract javax.swing.JComponent getTopLevelComponent();
    public javax.swing.JComponent getPrintableComponent() {
        return getTopLevelComponent();
    }
    
    public javax.swing.JComponent getGUIDEView() {
    	return getTopLevelComponent();
    }

    // ------------------------------------------------------------------------
    // ButtonDownFcn callback

    private boolean shouldButtonDownFcnFired(final MouseEvent e) {
        // True when the component is not fully enabled, the button is not the left one, or the
        // event is a popup trigger.
        return fEnable != ENABLE_ON || !SwingUtilities.isLeftMouseButton(e) || e.isPopupTrigger();
    }

    /**
	 * Add the Uicomponent ButtonDown listener.
	 */
    protected void addUicomponentButtondownListener() {
        // Creates the listener only once; later calls leave the existing one in place.
        if (null == fButtondownListener) {
            fButtondownListener = new AbstractUicomponentButtondownListener() {
                @Override
                protected boolean shouldButtonDownFcnFired(final MouseEvent e) {
                    return AbstractUIGroupPeer.this.shouldButtonDownFcnFired(e);
                }

                @Override
                protected void fireUicomponentButtonEvent(final MouseEvent event) {
                    AbstractUIGroupPeer.this.fireUicomponentButton(event);
                }
            };

            // Gives the listener the figure child before it is attached, so it can forward events
            // to the figure.
            fButtondownListener.setParentFigure(getFigureChild());
            fButtondownListener.setUsingDirectButtonListeners(fUsingDirectButtonListeners);

            // add it
            getUIComponent().addMouseListener(fButtondownListener);
            // Registered for both clicks and motion so drags and moves reach it as well.
            getUIComponent().addMouseMotionListener(fButtondownListener);
        }
    }

    @Override
    protected void cleanup() {
        super.cleanup();

        // Button listener removal runs after the base cleanup.
        removeUicomponentButtondownListener();
    }

    /**
	 * Remove the Uicomponent ButtonDown listener.
	 */
    protected void removeUicomponentButtondownListener() {
        // Detaches from the component and drops the figure reference so the listener holds nothing
        // after removal.
        if (null != fButtondownListener) {
            // remove listener
            getUIComponent().removeMouseListener(fButtondownListener);
            getUIComponent().removeMouseMotionListener(fButtondownListener);

            // remove parent reference
            fButtondownListener.setParentFigure(null);

            // dereference uicontrol
            fButtondownListener = null;
        }
    }

    // ------------------------------------------------------------------------
    // KeyPressFcn and KeyReleaseFcn callbacks

    /**
	 * Add uicontrol key listener to fire parent figure callbacks.
	 */
    protected void addUicontrolKeyListeners() {
        // At most one key listener is attached per peer.
        if (null == fKeyListener) {
            // create listener
            fKeyListener = new InnerUicontrolKeyListener();

            // add it
            getUIComponent().addKeyListener(fKeyListener);
        }
    }

    /**
	 * Remove uicontrol key listener from fire parent figure callbacks.
	 */
    protected void removeUicontrolKeyListeners() {
        // The field keeps its value after removal, so a later addUicontrolKeyListeners call does
        // not reattach it.
        if (null != fKeyListener) {
            // remove listener
            getUIComponent().removeKeyListener(fKeyListener);
        }
    }

    /**
	 * Java based uicontrol KeyListener to manage figure callbacks.
	 */
    protected class InnerUicontrolKeyListener extends KeyAdapter {
        /**
         * Both presses and releases are forwarded; typed events are not.
         */
        @Override
        public void keyPressed(final KeyEvent event) {
            // fire parent figure callbacks
            fireUicontrolKey(event);
        }

        @Override
        public void keyReleased(final KeyEvent event) {
            // fire parent figure callbacks
            fireUicontrolKey(event);
        }
    }
}
