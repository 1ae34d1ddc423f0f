package com.mathworks.hg.peer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * <p>FigureComponentProxy is a proxy for the FigureComponent</p>
 * <p>It handles the notifications from the FigureComponent and also handles the hooking and unhooking of listeners
 * on the components.</p>
 * 
 *
 */
public class FigureComponentProxy implements FigureNotificationHandler {

    protected FigureComponent fFigureComponent = null;
    protected Component fComponent = null;

    private FigureKeyListener fFigureKeyListener = new FigureKeyListener();
    private boolean fHaveKeyListeners = false;
    private static FigureKeyEventDispatcher sFigureKeyEventDispatcher = null;

    protected FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    public FigureComponentProxy() {
        fFigureKeyListener.setNotificationSuccessor(this);
    }

    /**
     * @return fComponent which is a Swing component
     */
    public Component getComponent() {
        return fComponent;
    }

    /**
     * Set the FigureComponent.
     * Note that setFigureComponent and setNotificationSuccessor has to be called for the FigureComponent
     * to know where it should direct its data.
     * @param fFigureComponent
     */
    public void setFigureComponent(final FigureComponent fFigureComponent) {
        // Throws an Error, not an assertion failure, so the thread check also holds when
        // assertions are disabled.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call setFigureComponent from EDT");
        }
        // Setting the same component again does nothing, so listeners are never attached twice.
        if (this.fFigureComponent == fFigureComponent) {
            return;
        }
        if (this.fFigureComponent != null) {
            detachListeners();
        }

        this.fComponent = null;
        this.fFigureComponent = fFigureComponent;
        if (this.fFigureComponent != null) {
            this.fComponent = this.fFigureComponent.getComponent();
            assert fComponent != null;
            attachListeners();
        }
    }

    /**
     * Basic implementation - everything is attached.
     */
    protected void attachListeners() {
        addKeyListeners();
    }

    /**
     * Basic implementation - everything is detached.
     */
    protected void detachListeners() {
        removeKeyListeners();
    }

    protected void addKeyListeners() {
        assert fFigureComponent != null;
        // The guard keeps the same proxy from being added to the shared dispatcher more than once.
        if (!fHaveKeyListeners) {
            fComponent.addKeyListener(fFigureKeyListener);

            // One dispatcher is shared by every proxy and created lazily; nothing here
            // synchronises it, so it relies on all calls coming from the EDT.
            if (sFigureKeyEventDispatcher == null) {
                sFigureKeyEventDispatcher = new FigureKeyEventDispatcher();
            }
            sFigureKeyEventDispatcher.attach(this);

            fHaveKeyListeners = true;
        }
    }

    /**
     * Safe to call when nothing is attached, because removing an absent listener or proxy has no
     * effect, but fComponent must still be non-null.
     */
    protected void removeKeyListeners() {
        if (sFigureKeyEventDispatcher != null) {
            sFigureKeyEventDispatcher.detach(this);
        }

        assert (fFigureComponent != null);
        assert (fComponent != null);
        fComponent.removeKeyListener(fFigureKeyListener);

        fHaveKeyListeners = false;
    }

    /**
     * Clear all references to any component passed in (called when the client that contains the figure is
     * thrown away)
     */
    public void dispose() {
        // Clears the successor first so that detaching does not forward anything on to the old
        // handler.
        setNotificationSuccessor(null);
        setFigureComponent(null);
    }

    public boolean isLightweight() {
        if (fFigureComponent == null) {
            // With no component, this reports lightweight by default.
            return true;
        }
        return fFigureComponent.isComponentLightweight();
    }

    public boolean requestFocus() {
        boolean requestSuccess = false;
        if (fFigureComponent != null) {
            assert fComponent != null;
            requestSuccess = fComponent.requestFocusInWindow();
        }
        return requestSuccess;
    }

    /**
     * Runs on the EDT, either straight away or later. The removal notice (2) always goes to the
     * old successor before the switch; the add notice (1) goes only when there is both a panel and
     * a component.
     */
    void setParent(final FigurePanel figPanel) {
        Runnable runnable = new Runnable() {

            public void run() {
                // Tell them we are being removed, and with the old lightweight/heavyweight state of the former
                // FigureComponent
                handleNotification(new FigureComponentNotification(
                                                   2, fComponent, isLightweight()));

                setNotificationSuccessor(figPanel);
                if (figPanel != null && fComponent != null) {
                    handleNotification(new FigureComponentNotification(1, fComponent, isLightweight()));
                }
            }

        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public void handleNotification(final FigureNotification fNotification) {
        fNotificationHandler.handleNotification(fNotification);
    }


    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }


    public void setNotificationSuccessor(final FigureNotificationHandler fNotificationHandler) {
        this.fNotificationHandler.setNotificationSuccessor(fNotificationHandler);
    }

    void sendJavaEventNotification(final AWTEvent e) {
        fNotificationHandler.sendJavaEventNotification(e);
    }

    /**
     * KeyEventDispatcher that forwards tab key events on a FigureComponent
     * to the notification handler of the matching FigureComponentProxy.
     */

    private static class FigureKeyEventDispatcher implements KeyEventDispatcher {
        /**
         * Holds raw FigureComponentProxy entries; a proxy attached twice would stay in the list
         * after one detach.
         */
        private Vector proxies = new Vector(10, 5);

        public void attach(final FigureComponentProxy p) {
            proxies.add(p);

            // If this is the initial attach, hook this dispatcher class up
            // so that events can be grabbed.
            if (proxies.size() == 1) {
                // Registers with the focus manager only on the move from zero proxies to one.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
            }
        }

        public void detach(final FigureComponentProxy p) {
            proxies.remove(p);

            // If this has been the last detach, hook this dispatcher class
            // out so that the KeyboardFocusManager doesn't keep a reference
            // after the class has been told to detach.
            if (proxies.size() == 0) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
            }
        }

        public boolean dispatchKeyEvent(final KeyEvent evt) {
            // Only interested in tab key events.  Ignore all else.
            if ( (evt.getKeyCode() == KeyEvent.VK_TAB) &&
                 evt.getSource() instanceof FigureComponent ) {
                // Tab events are dispatched through the NotificationHandler
                // of the associated FigureComponentProxy (with the same Component).
                Enumeration figComps = proxies.elements();
                while ( figComps.hasMoreElements() ) {
                    FigureComponentProxy fcp = (FigureComponentProxy)figComps.nextElement();
                    // Compares by identity; every proxy sharing this component is notified.
                    if ( evt.getSource() == fcp.getComponent() )
                        fcp.sendJavaEventNotification(evt);
                }
            }

            // Always return false so that default KeyboardFocusManager
            // behavior still occurs.
            return false;
        }
    }
}
