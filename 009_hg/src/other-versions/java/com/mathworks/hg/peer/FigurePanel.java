package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Sits in the notification chain after the FigureComponentContainerProxy passed to initialize. It
 * handles FigureComponentNotification itself and relays every other notification to its successor.
 */
public class FigurePanel implements AbstractFigurePanelProxy {
    // container holding entire panel. either lightweight or heavyweight
    // FigurePanel does NOT take ownership of the container
    // this container needs to know about addnotify, removenotify messages
    private Container fContainer = null;

    // notification handler
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    // lightweight mode
    protected boolean fLightweight = true;

    // owned by Figure
    // Specifically, the container can be lightweight in heavyweight mode.
    protected JComponent fComponentContainer = null;

    // figurecanvas or axisComponent in heavweight mode, hgjcomponent in
    // lightweight mode.
    protected Component fAxisComponent = null;

    // layout manager being used by the figure panel (1001 = overlay layout)
    protected int fLayoutManagerId = 1001;

    // UI component manager manages UI compoennts
    protected UIComponentManager fCompManager = null;

    public FigurePanel() {
    }

    /**
     * Destroy
     */
    public void dispose() {
        // Needs initUIComponentManager to have run first. fCompManager is nulled below, so a
        // second call throws NullPointerException here.
        fCompManager.setComponentContainer(null);
        fCompManager = null;
        // the container was not created by the Figure panel
        // so we should not dispose it here
        fContainer = null;
        fAxisComponent = null;
        fComponentContainer = null;
        // Clearing the successor unlinks this panel from the chain, so later notifications are no
        // longer relayed.
        setNotificationSuccessor(null);
    }

    /**
     * The Callback Handler
     * 
     * @param notification
     *            the notification to handle.
     */
    public void handleNotification(final FigureNotification notification) {
        // FigureComponent act as a parent to the axescomponent and
        // axesHelperComponent
        if (notification instanceof FigureComponentNotification) {
            FigureComponentNotification componentNotification = (FigureComponentNotification) notification;
            // Only type 1 (changed) and type 2 (removed) are acted on; other component
            // notification types are dropped without relaying.
            final int type = notification.getType();
            // 1 = component changed
            if (type == 1) {
                // the container is also send the add notification.
                // so check if this is the axes component
                if (!(componentNotification instanceof FigureComponentContainerNotification)) {
                    // Container notifications also arrive with type 1, so only a non-container
                    // notification replaces the axes component.
                    fAxisComponent = componentNotification.getComponent();

                    // Java2D is always heavyweight on the Mac
                    assert fLightweight == componentNotification.isLightweight() || PlatformInfo.isMacintosh();
                }

                // this will work regardless of whether the panel
                // has ever been initialized / constructed
                reconstructFigurePanel(false);
                // Make sure the container enters the map.
                if (componentNotification instanceof FigureComponentContainerNotification)
                    fNotificationHandler.handleNotification(notification);
            } else if (type == 2) {
                // 2 = component removed
                // make sure the figure panel has been initialized.
                Container container = getContainer();
                // Removal needs the container from doInitializeContainer; an uninitialized panel
                // fails with an Error rather than a NullPointerException.
                if (container == null) {
                    throw new Error("Figure panel has not been initialized.");
                }

                // this code assumes that the axes component is the
                // only component added to / removed from
                // the figure component
                // suppose the only instance of this, is when the axes is
                // being deleted

                // check that the remove notification does indeed indicate
                // that the axes component is being removed
                assert fAxisComponent.equals(componentNotification.getComponent());

                // Only fAxisComponent is removed, and the field is cleared, so getGraphics and
                // requestFocus no longer see it afterwards.
                container.remove(fAxisComponent);
                fAxisComponent = null;
                container.validate();
            }
        } else {
            // relay the message to the next guy as a FigurePanelProxy
            // notification
            fNotificationHandler.handleNotification(notification);
        }
    }

    /**
     * Reconstruct the figure panel.
     * 
     * 
     * Reconstruct the panel based on the new axes component. This could be
     * necessary if the axes component was switched or if the heavyweight /
     * lightweight mode is being switched.
     * 
     */
    private void reconstructFigurePanel(boolean forceRebuild) {
        // This is a thrown Error, not an assert, so the EDT rule holds even when assertions are
        // disabled.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must reconstruct the figure panel on the EDT.");
        }

        // Even a forced rebuild needs an existing container, because the old one is emptied before
        // it is replaced.
        Container container = getContainer();
        if (container == null) {
            throw new Error("Figure panel has not been initialized.");
        }

        // first empty the container
        // not sure which takes care of the weak references without leaking
        // some memory. A possible leak entails a warning message "couldnt
        // get the native graphics for peer"
        container.removeAll();

        // If we need to rebuild (like in a case of changing lightweight mode
        if (forceRebuild) {
            // Builds a fresh container in the current mode with the current fLayoutManagerId. The
            // emptied old container is not reused.
            doInitializeContainer(fLightweight);
            //not sure what the following line is for, re-init the container?
            container = getContainer();
        }

        // rebuild the figure panel with the current axes
        // and help text
        assembleFigurePanel();
    }

    /**
     * Gets the next notification handler in the chain of notification handlers.
     * 
     * @return the next notification handler in the chain of notification
     *         handlers.
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * Sets the next notification handler in the chain of notification
     * handlers.
     * 
     * @param notificationHandler
     *            the next notification handler in the chain of
     *            notification.
     */
    public void setNotificationSuccessor(FigureNotificationHandler notificationHandler) {
        fNotificationHandler.setNotificationSuccessor(notificationHandler);
    }

    /**
     * Sets the component container for the figure panel.
     * 
     * Keyboard events will be delivered to this container when nothing within
     * the Figure has keyboard focus. The container must be a JComponent.
     * 
     * @param componentContainer
     *            The component container for the figure panel.
     */
    public void setComponentContainer(javax.swing.JComponent componentContainer) {
        // componentContainer must be non-null, and initUIComponentManager must already have run,
        // or this throws NullPointerException.
        fComponentContainer = componentContainer;
        fComponentContainer.setName("fComponentContainer"); // for unit testing
        fCompManager.setComponentContainer(fComponentContainer);
    }

    public Container getContainer() {
        return fContainer;
    }

    //
    // ///////////////////////////////////////////////////////////////
    // initialization functions
    // ///////////////////////////////////////////////////////////////
    //

    /** Initialize the UI component manager */
    void initUIComponentManager(UIComponentParent device) {
        fCompManager = new UIComponentManager(device);
    }

    /**
     * Create the Container based on the mode.
     * 
     * @param lightweight
     *            Whether or not to use lightweight mode.
     */
    void doInitializeContainer(final boolean lightweight) {
        // This is only an assertion. The previous fContainer, if any, is replaced without its
        // children being moved.
        assert (SwingUtilities.isEventDispatchThread());

        fContainer = HeavyweightLightweightContainerFactory.getFigurePanelContainer(lightweight);
        assert (fContainer != null);

        // setLayoutHelper reads fLightweight before the assignment below, so the overlay layout
        // sees the old value. Both callers pass fLightweight itself, so the values agree.
        setLayoutHelper();
        fLightweight = lightweight;
    }

    /**
     * Assemble the figure panel. Figure panel should be empty - fresh.
     */
    private void assembleFigurePanel() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must assemble the figure panel on the EDT.");
        }

        if (getContainer() == null) {
            throw new RuntimeException("Figure panel not properly initialized");
        }

        // assemble manually
        // the axes component has to be in the container to begin with
        // it gets added to the container by the peer factory
        getContainer().setName("fFigurePanel"); // for testing purposes only
        // fComponentContainer goes in first and gets index 0, the top of AWT z-order, so it stays
        // above the axes component. It must be non-null, or add throws.
        getContainer().add(fComponentContainer, "FigureComponentContainer");
        if (fAxisComponent != null) {
            // may be null if the Java figure has just been created
            getContainer().add(fAxisComponent, "FigureComponent");
        }
        // notify the figure of the container (1 = child added)
        fNotificationHandler.handleNotification(new FigurePanelProxyNotification(
                1, getContainer()));

        getContainer().validate();
    }

    public Graphics getGraphics() {
        // TODO:
        // the correct behavior of this is complicated -- if the axes component is
        // an hgjcomponent then return the container graphics as we do below
        // otherwise the axes component is a canvas or panel and need to return
        // that graphics.

        // for now return the fAxisComponent graphics, if it exists,
        // otherwise return the container graphics
        Graphics g = null;
        if (fAxisComponent != null) {
            g = fAxisComponent.getGraphics();
        } else {
            Container container = getContainer();
            if (container != null) {
                g = container.getGraphics();
            }
        }
        return g;
    }

    static void disableBackgroundEraseHack(Canvas c) {
        disableBackgroundEraseHelper(c, false);
    }

    static void disableBackgroundEraseHack(Panel p) {
        disableBackgroundEraseHelper(p, true);
    }

    private static void disableBackgroundEraseHelper(Component c, boolean getFromParentWin32Class) {
        assert (c != null);
        // This runs only on Windows when PlatformInfo.getVersion() exceeds 6; on every other
        // platform the method does nothing.
        if (PlatformInfo.isWindows() && PlatformInfo.getVersion() > 6) {
            // Reflectively invoke the private disableBackgroundErase method of the
            // native peer (or of its superclass for panels).
            ComponentPeer peer = c.getPeer();
            // getPeer() is null until the component is displayable. The Panel caller invokes this
            // after super.addNotify so that a peer exists.
            Class classToUse = peer.getClass();
            if (getFromParentWin32Class) {
                // getDeclaredMethod does not search superclasses, so for panels the lookup must
                // start one class up from the peer class.
                classToUse = classToUse.getSuperclass();
            }
            // The three checked reflection failures only print a warning. Unchecked ones, such as
            // SecurityException from the lookup or setAccessible, still propagate.
            final String STR = new String("Warning: disableBackgroundErase failed.");
            try {
                Method mthd = classToUse.getDeclaredMethod("disableBackgroundErase");
                mthd.setAccessible(true);
                mthd.invoke(peer);
            } catch (NoSuchMethodException e) {
                System.out.println(STR);
            } catch (IllegalAccessException e) {
                System.out.println(STR);
            } catch (InvocationTargetException e) {
                System.out.println(STR);
            }
        }
    }

    //
    // ///////////////////////////////////////////////////////////////
    // Layout functions
    // ///////////////////////////////////////////////////////////////
    //

    /**
     * Set the layout manager for the figure panel.
     * 
     * This triggers a reconstruction of the figure panel.
     * 
     * @param layoutManager
     *            Id of the layout manager.
     */
    void setLayout(int layoutManager) {
        assert (SwingUtilities.isEventDispatchThread());
        // Passing the current id does nothing. Any other id forces a full rebuild with a new
        // container.
        if (layoutManager != fLayoutManagerId) {
            fLayoutManagerId = layoutManager;
            reconstructFigurePanel(true);
        }
    }

    private void setLayoutHelper() {
        assert (SwingUtilities.isEventDispatchThread());
        LayoutManager mgr = null;

        // don't assign a layout manager id to the figure panel (0 = no layout)
        if (fLayoutManagerId == 0) {
            // Id 0 keeps whatever layout manager the new container already has.
            return;
        }

        // add the panel and canvas based on the layout
        switch (fLayoutManagerId) {
        // getContainer() must already return the new container; doInitializeContainer assigns
        // fContainer before calling this.
        case 1001:
            // position at origin of backgound container
            // and over whole area
            mgr = new FigureOverlayLayout(getContainer(), fLightweight);
            break;
        case 1002:
            // special behavior : the components will be added to the east
            // and west regions but not the center, which will be left
            // blank
            mgr = new FigureBorderLayout();
            // FigureBorderLayout sees fComponentContainer as opaque with a preferred size 100 wide
            // and 400 high. fComponentContainer must be set before this runs.
            fComponentContainer.setOpaque(true);
            fComponentContainer.setPreferredSize(new Dimension(100, 400));
            break;
        // With assertions disabled, an unknown id leaves mgr null, and setLayout(null) removes the
        // container's layout manager.
        default:
            // error
            assert (false);
        }

        assert (mgr != null);
        getContainer().setLayout(mgr);
        getContainer().validate();
    }

    /**
     * requestFocusInWindow returns false when focus cannot be moved, which triggers the fallback.
     * fComponentContainer must be non-null.
     */
    void requestFocus() {
        // try giving the focus to the axes component (drawable pane)
        // only if that fails should the fComponentContainer(scroll pane)
        // be requested focus.
        if (fAxisComponent == null || !fAxisComponent.requestFocusInWindow()) {
            fComponentContainer.requestFocusInWindow();
        }
    }

    // borrowed for UIComponent Peer management (could potentially use
    // UIComponentManager for ActiveX support
    //
    // ///////////////////////////////////////////////////////////////
    // UIcontrol/children management
    // ///////////////////////////////////////////////////////////////
    //

    public void addUIcontrol(Component comp, int units) {
        // All UI control and child calls delegate to fCompManager, so they throw
        // NullPointerException before initUIComponentManager or after dispose.
        fCompManager.addUIcontrol(comp, units);
    }

    public void removeUIcontrol(java.awt.Component comp) {
        fCompManager.removeUIcontrol(comp);
    }

    public void replaceUIcontrol(AbstractUicontrolPeer oldComp, AbstractUicontrolPeer newComp) {
        fCompManager.replaceUIcontrol(oldComp, newComp);
    }

    public FigureChild addchild(Component child) {
        return fCompManager.addchild(child);
    }

    public FigureChild addchild(FigureChild child) {
        return fCompManager.addchild(child);
    }

    public void removechild(FigureChild child) {
        fCompManager.removechild(child);
    }

    //
    // ///////////////////////////////////////////////////////////////
    // initialization functions
    // ///////////////////////////////////////////////////////////////
    //

    void initialize(FigureComponentContainerProxy fcc, UIComponentParent device) {
        // use the device to decide the lightweight mode
        fLightweight = device.useLightWeightContainer();
        // register for notifications
        fcc.setNotificationSuccessor(this);

        // fLightweight is set above before doInitialize uses it, so initialize must run before
        // doInitialize.
        initUIComponentManager(device);

    }

    /**
     * Must run on the EDT, after initialize. The component container is set before the container
     * is built, because the 1002 layout configures it.
     */
    void doInitialize(FigureComponentContainerProxy fcc) {
        // place the component container
        setComponentContainer(fcc.getJComponent());
        // initialize the container
        this.doInitializeContainer(fLightweight);
        // place the container in the component container
        fcc.handleNotification(new FigureComponentContainerNotification(fcc));
    }

    void setBackgroundColor(Color c) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must set background color on components on the EDT.");
        }
        // This is enforced with an Error, not an assert, so it also holds when assertions are
        // disabled.
        fComponentContainer.setBackground(c);
    }

}
