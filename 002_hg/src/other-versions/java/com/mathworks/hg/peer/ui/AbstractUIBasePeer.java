package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.ComponentPositionListener;
import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigureValidator;
import com.mathworks.hg.peer.IPositionable;
import com.mathworks.hg.peer.IPrintableComponent;
import com.mathworks.hg.peer.PositionDataInDevice;
import com.mathworks.hg.peer.PositionHandler;
import com.mathworks.hg.peer.PositionListener;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.types.GUIDEViewProvider;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.UnicodeTextTranslator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public abstract class AbstractUIBasePeer implements HGPeerQueueUser, FigureUIChild, GUIDEViewProvider, IPrintableComponent, IPositionable {
    private FigureUIChild fFigureUIChild;
    protected EventListenerList fListenerList = new EventListenerList();

    private PositionHandler fPositionHandler = null;

    /**
     * Method indices are contiguous from here and index sLogMessagesBase, so the two lists must
     * stay in the same order and length.
     */
    private static final int sFirstMethodIndex = 0;

    // Protected variables for UIComponent Logging

    protected static final int sAddComponent = sFirstMethodIndex;
    protected static final int sRemoveComponent = sAddComponent + 1;
    protected static final int sSetBackgroundColor = sRemoveComponent + 1;
    protected static final int sSetForegroundColor = sSetBackgroundColor + 1;
    protected static final int sSetVisible = sSetForegroundColor + 1;
    protected static final int sSetPosition = sSetVisible + 1;
    protected static final int sSetFont = sSetPosition + 1;
    protected static final int sSetName = sSetFont + 1;
    protected static final int sRequestFocus = sSetName + 1;
    protected static final int sInitializePeer = sRequestFocus + 1;
    protected static final int sStartFireCallback = sInitializePeer + 1;
    protected static final int sStopFireCallback = sStartFireCallback + 1;

    /**
     * Subclasses extend the index range after this value and override getUserMethodDescription for
     * their own ids.
     */
    protected static final int sLastBaseMethodIndex = sStopFireCallback;

    // --- static array of all method descriptions for logging
    private static final String[] sLogMessagesBase = { //
            "addComponent", //
            "removeComponent", //
            "setBackgroundColor", //
            "setForegroundColor", //
            "setVisible", //
            "setPosition", //
            "setFont", //
            "setName", //
            "requestFocus", //
            "initializePeer", //
            "startFireCallback", //
            "stopFireCallback" //
    };

    /**
     * Only the position handler is notified here; cleanup() for EDT resources is separate and not
     * called by this method.
     */
    protected void dispose() {
        if (fPositionHandler != null) {
            fPositionHandler.peerDestroyed();
        }
    }

    protected abstract boolean isDisposed();

    /**
     * Created lazily on first use, with no synchronisation, so first use from two threads could
     * create two children.
     */
    protected FigureUIChild getFigureChild() {
        if (fFigureUIChild == null) {
            fFigureUIChild = createFigureChild();
        }
        return fFigureUIChild;
    }

    protected abstract FigureUIChild createFigureChild();

    /**
     * Add a component to the parent container. This call adds only the panel component, no children
     *
     * @param addTo
     */
    public void addComponent(UIComponentParentWithLayout addTo, int position) {
        // The child must be added before the position handler gets its parent, since
        // updatePosition computes against that parent.
        getFigureChild().addComponent(addTo, position);
        getPositionHandler().setParentForRefFrame(addTo);
        getPositionHandler().updatePosition();
    }

    public void removeComponent(UIComponentParentWithLayout addTo) {
        // The reference frame is cleared before the child is detached, so no position update runs
        // against a parent being removed.
        getPositionHandler().setParentForRefFrame(null);
        getFigureChild().removeComponent(addTo);
    }

    public final void setVisible(boolean toBeVisible) {
        getFigureChild().setVisible(toBeVisible);
    }

    /**
     * Logs the visibility change; return false to keep it from being applied
     */
    protected boolean doPreSetVisible(boolean visibility) {
        getFigureChild().addLogMessage(sSetVisible);
        return true;
    }

    public void doSetVisible(final boolean toBeVisible) {
        if (!isDisposed()) {
            getFigureChild().doSetVisible(toBeVisible);
        }
    }

    public boolean isVisible() {
        return getFigureChild().isVisible();
    }

    /**
     * Coordinates are truncated to int, not rounded, before reaching the handler.
     */
    public final void setPosition(double x, double y, double w, double h) {
        getPositionHandler().setPosition((int) x, (int) y, (int) w, (int) h);
    }

    /**
     * Messages from the peer to the java component are synchronized with the container thread.
     *
     * @param outerBoundsDevice
     */
    public void doSetPosition(final Rectangle outerBoundsDevice) {
        // Runs later on the queue; the disposed check is repeated inside because the peer may be
        // disposed before the runnable executes.
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7, false) {
            public void run() {
                if (!isDisposed()) {
                    getFigureChild().doSetPosition(outerBoundsDevice.getX(),
                            outerBoundsDevice.getY(),
                            outerBoundsDevice.getWidth(),
                            outerBoundsDevice.getHeight());
                }
            }
        });
    }

    public void doSetPosition(double x, double y, double w, double h) {
        // Default does nothing
    }

    public void addLogMessage(int methodIndex) {
        getFigureChild().addLogMessage(methodIndex);
    }

    public void handleMouseEvent(MouseEvent e, boolean deliverResult) {
        getFigureChild().handleMouseEvent(e, deliverResult);
    }

    public void handleMouseWheelEvent(MouseWheelEvent ev) {
        getFigureChild().handleMouseWheelEvent(ev);
    }

    /**
     * @param newColor
     */
    public final void setBackgroundColor(final Color newColor) {
        if (doPreSetBackgroundColor(newColor)) {
            // Background and foreground colour changes are queued against getSourceHGPeer(), so an
            // override redirects them to another peer's queue; font, name, focus and callback
            // changes always use this peer.
            HGUtils.invokeLater(new HGPeerRunnable(getSourceHGPeer(), sSetBackgroundColor, 7) {
                public void run() {
                    doSetBackgroundColor(newColor);
                }
            });
        }
    }

    /**
     * @param newColor
     */
    public void setForegroundColor(final Color newColor) {
        if (doPreSetForegroundColor(newColor)) {
            HGUtils.invokeLater(new HGPeerRunnable(getSourceHGPeer(), sSetForegroundColor, 7) {
                public void run() {
                    doSetForegroundColor(newColor);
                }
            });
        }
    }

    /**
     * Get the source of the event to be sent to the EDT.
     * This call can be overriden to target the event to another HGPeer (e.g. the container peer)
     *
     * @return this HGPeer (by default)
     */
    protected HGPeerQueueUser getSourceHGPeer() {
        return this;
    }

    /**
     * SetFont APIs
     *
     * @param newFont
     */
    public final void setFont(final Font newFont) {
        // The font goes through the Unicode translator before the pre-hook, so hooks and logs see
        // the derived font.
        final Font newFont2 = deriveFont(newFont);
        if (doPreSetFont(newFont2)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetFont, 7) {
                public void run() {
                    doSetFont(newFont2);
                }
            });
        }
    }

    /**
     * Convenience method to provide HG style properties to Java.
     *
     * @param name  of the font
     * @param size  in points of the font
     * @param style of the font
     * @param units of the point size
     */
    public final void setFont(String name, double size, int style, int units) {
        setFont(FontConverter.convertToJavaFont(name, size, style, units));
    }

    /**
     * Sets the name of the underlying component on the EDT.
     *
     * @param s
     */
    public void setComponentName(final String s) {
        if (doPreSetName(s)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetName, 7) {
                public void run() {
                    doSetName(s);
                }
            });
        }
    }

    protected boolean doPreSetName(String s) {
        return true;
    }

    /**
     * @param s
     */
    protected void doSetName(String s) {
        if (!isDisposed()) {
            getUIComponent().setName(s);
        }
    }

    /**
     * Called to set up a callback monitor if one is needed. This will be called any time a callback is expected.
     * It can also be called any number of times. Most components will need no monitor.
     */
    public final void startFireCallback() {
        if (doPreStartFireCallback()) {
            // Callback start and stop use queue priority 8; the other updates use 7.
            HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8) {
                public void run() {
                    doStartFireCallback();
                }
            });
        }
    }

    /**
     * A callback monitor will indicate the end of a callback.
     */
    public final void stopFireCallback() {
        if (doPreStopFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, 8) {
                public void run() {
                    doStopFireCallback();
                }
            });
        }
    }

    /**
     * return false to keep the action from being applied
     */
    protected boolean doPreSetBackgroundColor(Color bgColor) {
        getFigureChild().addLogMessage(sSetBackgroundColor);
        return true;
    }

    /**
     * @param newColor
     */
    protected void doSetBackgroundColor(Color newColor) {
        if (!isDisposed()) {
            getUIComponent().setBackground(newColor);
        }
    }

    /**
     * @param fcolor
     */
    protected boolean doPreSetForegroundColor(Color fcolor) {
        getFigureChild().addLogMessage(sSetForegroundColor);
        return true;
    }

    /**
     * @param fcolor
     */
    protected void doSetForegroundColor(Color fcolor) {
        if (!isDisposed()) {
            getUIComponent().setForeground(fcolor);
        }
    }

    /**
     * return false to keep the action from being applied
     */
    protected boolean doPreSetFont(final Font newFont) {
        getFigureChild().addLogMessage(sSetFont);
        return true;
    }

    /**
     * Get/set font properties
     */
    protected void doSetFont(final Font newFont) {
        if (!isDisposed()) {
            getUIComponent().setFont(newFont);
        }
    }

    /**
     * return false to keep the action from being applied
     */
    protected boolean doPreStartFireCallback() {
        addLogMessage(sStartFireCallback);
        return true;
    }

    /**
     * Called to set up a callback monitor if one is needed. This will be called any time a callback is expected.
     * It can also be called any number of times. Most components will need no monitor.
     */
    protected void doStartFireCallback() {
        // Default does nothing
    }

    /**
     * return false to keep the action from being applied
     */
    protected boolean doPreStopFireCallback() {
        addLogMessage(sStopFireCallback);
        return true;
    }

    /**
     * A callback monitor will indicate the end of a callback.
     */
    protected void doStopFireCallback() {
        // Default does nothing
    }


    /**
     * Derives the font through the Unicode text translator
     */
    private Font deriveFont(Font font) {
        return UnicodeTextTranslator.deriveFont(font);
    }

    public Color getBackgroundColor() {
        return getUIComponent().getBackground();
    }

    /**
     * @param message
     */
    public void addLogMessage(int method, String message) {
        if (DebugUtilities.isDebugOptions()) {
            DebugUtilities.logMessage(method, message, this);
        }
    }

    /**
     * Request focus from the underlying component
     */
    public void requestFocus() {
        if (doPreRequestFocus()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 7) {
                public void run() {
                    doRequestFocus();
                }
            });
        }
    }

    protected boolean doPreRequestFocus() {
        getFigureChild().addLogMessage(sRequestFocus);
        return true;
    }

    protected void doRequestFocus() {
        if (!isDisposed()) {
            // Clear the global focus owner if the component doesn't own the focus
            if (!getUIComponent().isFocusOwner()) {
                // Focus is cleared globally first, then the cached focus pointer is updated, and
                // only then is AWT focus requested, so focus moves in a known order.
                addLogMessage(1024, "Clear global focus owner.");
                KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
            }

            // Change "java focus" cached pointer
            manageFocusRequest();

            // Request for AWT focus
            getUIComponent().requestFocus();
        }
    }

    public void manageFocusRequest() {
        getFigureChild().manageFocusRequest();
    }

    public UIComponentParentWithLayout getComponentParent() {
        return getFigureChild().getComponentParent();
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int id) {
        String desc = null;

        // Out-of-range ids trip the assertion only when assertions are enabled; otherwise the
        // result is null.
        if (id >= 0 && id <= sLastBaseMethodIndex) {
            desc = sLogMessagesBase[id - sFirstMethodIndex];
        } else {
            assert (false);
        }

        return desc;
    }

    protected static int getLastMethodIndex() {
        return sLastBaseMethodIndex;
    }

    public FigureValidator getParentFigureValidator() {
        return getComponentParent();
    }


    /**
     * Create the outer java component of the ui component.
     */
    protected abstract void createPeerComponentImpl();

    /**
     * Get the java component of the ui component.
     */
    protected abstract JComponent getUIComponent();

    /**
     * Get the outermost java component of the ui component.
     */
    protected abstract Component getTopLevelComponent();

    /**
     * Create the outer java component of the ui component for rendering and register listeners to
     * that new component.
     */
    protected void createPeerComponent() {
        // The component must exist before peerCreated, which the handler may use to attach
        // listeners to it.
        createPeerComponentImpl();

        getPositionHandler().peerCreated();
    }

    /**
     * Get the printable, detached, standalone form of the component.
     */
    public abstract JComponent getPrintableComponent();

    /**
     * Get the (nearly) standalone GUIDE view of the component (may be the UIComponent or some variants).
     */
    public abstract JComponent getGUIDEView();

    public void addGUIDEViewListeners(EventListener[] listeners) {
    }

    /**
     * Cleanup some resources (like listeners or timers) create internally on the EDT thread
     */
    protected void cleanup() {
        // Default implementation does nothing
    }

    // IPositionable implementation

    /**
     * {@inheritDoc}
     */
    public void addPositionListener(PositionListener l) {
        // Listener registration is restricted to the non-EDT thread, while position queries below
        // are restricted to the EDT; this is checked only with assertions on.
        assert !SwingUtilities.isEventDispatchThread() : "Must add PositionListener on the Matlab thread";
        getPositionHandler().addPositionListener(l);
    }

    /**
     * {@inheritDoc}
     */
    public void removePositionListener(PositionListener l) {
        assert !SwingUtilities.isEventDispatchThread() : "Must remove PositionListener on the Matlab thread";
        getPositionHandler().removePositionListener(l);
    }

    /**
     * {@inheritDoc}
     */
    public PositionDataInDevice getPositionInDevice() {
        assert SwingUtilities.isEventDispatchThread() : "Must query position in device coordinates on the EDT";
        // Uses the outermost component, so the bounds include any wrapper around the UI component.
        Rectangle bounds = getOuterBoundsComponent().getBounds();
        return new PositionDataInDevice(bounds);
    }

    public ComponentPositionListener createPeerPositionListener() {
        return new ComponentPositionListener(getPositionHandler());
    }

    public void addPeerPositionListener(ComponentPositionListener listener) {
        getOuterBoundsComponent().addComponentListener(listener);
    }

    public void removePeerPositionListener(ComponentPositionListener listener) {
        Component c = getOuterBoundsComponent();
        // A null check guards against removal before the component exists or after it is gone;
        // adding has no such guard.
        if (c != null) {
            c.removeComponentListener(listener);
        }
    }

    protected Component getOuterBoundsComponent() {
        return getTopLevelComponent();
    }

    /**
     * Created lazily. dispose only notifies the handler if one was created, so a peer that never
     * used positioning sends no destroy event.
     */
    protected PositionHandler getPositionHandler() {
        if (fPositionHandler == null) {
            fPositionHandler = new PositionHandler(this);
        }
        return fPositionHandler;
    }
}
