package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ComponentAdapter;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * FigurePanel implements the panel within a figure that contains the axis and
 * other components. It also controls the FigureComponentContainer to which all
 * children of panel are to be parented. It is the mediator between those two
 * components and the whole figure.
 */
public class FigurePanel implements AbstractFigurePanelProxy {

    // Uses a container to hold all controls (menubar, toolbar, etc) and peers of the figure
    private Container fContainer = null;

    /**
     * Notifications this panel does not consume are passed to this handler, which forwards them to
     * the successor.
     */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    // true if the axis is in a lightweight container, false otherwise
    protected boolean fLightweight = true;

    // A canvas or panel to draw the background of the figure and support all lightweight
    // children
    protected JComponent fComponentContainer = null;

    // Our axis component. May not be supported if a CData rendering is used.
    protected Component fAxisComponent = null;

    // The layout manager (initialized to be FigureOverlayLayout)
    protected int fLayoutManagerId = 1001;

    // manages children of figure
    protected UIComponentManager fCompManager = null;

    private boolean fInitialized = false;
    private boolean fDisposed = false;

    /**
     * assembleFigurePanel gives the container this name, and ChildAdapter.isInFigurePanel checks
     * for it to tell this panel's container from any other parent.
     */
    private static final String sPanelName = "fFigurePanel";

    /**
     * Interface to expose package protected functionality on FigurePanel for
     * UIComponentManager
     * 
     */
    public static class ChildAdapter implements Child {
        private boolean fInFigurePanel = false;

        private Component fComponent;

        public ChildAdapter(final Component component) {
            assert component != null;
            fComponent = component;
        }

        @Override
        public void setInFigurePanel(final boolean inPanel) {
            fInFigurePanel = inPanel;
        }

        /**
         * The flag is only a hint. This returns true only while the component's parent is still a
         * container with the panel name, and it clears a stale flag as a side effect.
         */
        @Override
        public boolean isInFigurePanel() {
            // Check the flag
            if (!fInFigurePanel) {
                return false;
            }
            // The flag may be wrong if someone else removes us from the panel, so check the parent
            final Container parent = fComponent.getParent();
            if (parent == null) {
                fInFigurePanel = false;
                return false;
            } else {
                // Just in case anyone else re-parents into the container, check the name too
                if (!sPanelName.equals(fComponent.getParent().getName())) {
                    fInFigurePanel = false;
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Interface through which UIComponentManager can access the functionality
     * of FigurePanel. This is a mechanism to restrict access to FigurePanel
     * functionality to only what is necessary and should be called by children
     * of FigurePanel. For example, FigurePanel should not call the method
     * setInFigurePanel.
     * 
     */
    static public interface Child {

        public void setInFigurePanel(boolean inPanel);

        public boolean isInFigurePanel();
    }

    /**
     * This must run after initialize has created the component manager; otherwise fCompManager is
     * null and the first line throws. A type-2 notification that arrives after this call is
     * ignored.
     */
    public void dispose() {
        fCompManager.setComponentContainer(null);
        fCompManager = null;
        fContainer = null;
        fAxisComponent = null;
        fComponentContainer = null;

        setNotificationSuccessor(null);
        fDisposed = true;
    }

    public void handleNotification(final FigureNotification notification) {
        if (notification instanceof FigureComponentNotification) {
            final FigureComponentNotification compNotification = (FigureComponentNotification)notification;
            final int notificationType = notification.getType();
            // Type 1 means a component was added. A plain component notification becomes the axis
            // component; a container notification leaves the axis alone. Both cases rebuild the
            // panel.
            if (notificationType == 1) {
                // add any mediator specific nextChild components to our
                // Container
                // and notify graphics container about them
                if (!(compNotification instanceof FigureComponentContainerNotification)) {
                    // must be the container component (axis or other panels)
                    fAxisComponent = compNotification.getComponent();
                }
                // Always update the figure. UIComponentManager makes no
                // guarantees that it will do the reconstruction for you.
                reconstructFigurePanel();
                // The container notification is also forwarded, so that components further along
                // can get the component container.
                if (compNotification instanceof FigureComponentContainerNotification) {
                    // we need to pass this one on as well so that child can get
                    // their figure/container
                    fNotificationHandler.handleNotification(notification);
                }
            } else if (notificationType == 2) {
                // notify graphics container about Component removal and remove
                // it from our Container
                assert fInitialized;
                if (fDisposed) {
                    return;
                }

                final Container container = getContainer();
                assert container != null;
                assert fAxisComponent.equals(compNotification.getComponent());
                container.remove(fAxisComponent);
                fAxisComponent = null;
                container.validate();
            }
        } else {
            fNotificationHandler.handleNotification(notification);
        }
    }

    private void reconstructFigurePanel() {
        assert SwingUtilities.isEventDispatchThread() : "Must assemble the figure panel on the EDT.";

        assert getContainer() != null : "Figure panel not properly initialized";

        // The rebuild starts from an empty container so that no component is added twice.
        getContainer().removeAll();
        assembleFigurePanel();
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(final FigureNotificationHandler notificationSuccessor) {
        fNotificationHandler.setNotificationSuccessor(notificationSuccessor);
    }

    public void setComponentContainer(final JComponent container) {
        fComponentContainer = container;
        fComponentContainer.setName("fComponentContainer");
        fCompManager.setComponentContainer(fComponentContainer);
    }

    public Container getContainer() {
        return fContainer;
    }

    void initUIComponentManager(final UIComponentParent compParent) {
        fCompManager = new UIComponentManager(compParent);
    }

    void doInitializeContainer(final boolean lightWeightContainer) {
        assert SwingUtilities.isEventDispatchThread();
        // The container is created before setLayoutHelper runs, because the layout is applied to
        // it.
        fContainer = HeavyweightLightweightContainerFactory.getFigurePanelContainer(lightWeightContainer);
        assert fContainer != null;
        setLayoutHelper();
        // fLightweight is set after the layout. setLayoutHelper does not read it, so this order
        // does not matter.
        fLightweight = lightWeightContainer;
    }

    private void assembleFigurePanel() {
        assert SwingUtilities.isEventDispatchThread() : "Must assemble the figure panel on the EDT.";

        assert getContainer() != null : "Figure panel not properly initialized";

        // The name set here is what ChildAdapter.isInFigurePanel checks.
        getContainer().setName(sPanelName);

        // add the components and notify successor
        doAdd(fComponentContainer, "FigureComponentContainer");

        // TODO: cognitively dissonant code. At this point
        // "fAxisComponent" may be a lightweight component! The
        // graphics container handles that.
        if (fAxisComponent != null) {
            doAdd(fAxisComponent, "FigureComponent");
        }
        // force a handshake to transfers children to our Container: add
        // nextChild components to our
        // Container.

        // add ourself and send notification to notification successor
        fNotificationHandler.handleNotification(new FigurePanelProxyNotification(1,
                                                                                 getContainer()));

        getContainer().validate();
    }

    /**
     * The in-panel flag is set only after the add succeeds. The assertion checks that the parent's
     * name matches sPanelName.
     */
    private void doAdd(final Component component, final String constraint) {
        getContainer().add(component, constraint);
        if (component instanceof Child) {
            final Child child = (Child)component;
            child.setInFigurePanel(true);
            assert child.isInFigurePanel();
        }
    }

    /**
     * This prefers the axis component's graphics and falls back to the container's. It returns
     * null when neither exists.
     */
    public Graphics getGraphics() {
        Graphics g = null;
        if (fAxisComponent != null) {
            g = fAxisComponent.getGraphics();
        } else {
            final Container container = getContainer();
            if (container != null) {
                g = container.getGraphics();
            }
        }
        return g;
    }

    /**
     * Methods to disable the erasing of the background before every paint.
     * This hack is necessary because Java does not support
     * "transparent" Components.
     */
    static void disableBackgroundEraseHack(final Canvas toDisable) {
        disableBackgroundEraseHelper(toDisable, false);
    }

    static void disableBackgroundEraseHack(final Panel toDisable) {
        disableBackgroundEraseHelper(toDisable, true);
    }

    private static void disableBackgroundEraseHelper(final Component toDisable, final boolean needsSuperclass) {
        assert toDisable != null;

        // do not execute the hack in headless or if this is not Windows newer than version 6
        if (GraphicsEnvironment.isHeadless() || !PlatformInfo.isWindows() || PlatformInfo.getVersion() <= 6) {
            return;
        }

        final ComponentPeer cPeer = toDisable.getPeer();

        Class cPeerClass = cPeer.getClass();
        if (needsSuperclass) {
            // For a Panel, the method is looked up one class above the peer's own class; for a
            // Canvas, it is looked up on the peer's class itself.
            cPeerClass = cPeerClass.getSuperclass();
        }

        // If the call fails, painting simply keeps erasing the background. A warning is printed
        // only when assertions are enabled.
        try {
            final Method m = cPeerClass.getDeclaredMethod("disableBackgroundErase", (Class[])null);
            m.setAccessible(true);
            m.invoke(cPeer);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // report the failure only when assertions are enabled
            boolean assertionsEnabled = false;
            // This assignment runs only when assertions are enabled, so the flag reveals whether
            // they are on.
            assert assertionsEnabled = true;
            if (assertionsEnabled) {
                System.out.println("FigurePanel Warning: disableBackgroundErase failed.");
                e.printStackTrace();
            }
        }
    }

    private void setLayoutHelper() {
        assert SwingUtilities.isEventDispatchThread();

        // An ID of 0 leaves the container's existing layout in place.
        if (fLayoutManagerId == 0) {
            return;
        }

        LayoutManager newLayout = null;
        switch (fLayoutManagerId) {
        case 1001:
            newLayout = new FigureOverlayLayout(getContainer());
            break;
        case 1002:
            newLayout = new FigureBorderLayout();
            // Layout 1002 uses fComponentContainer, so setComponentContainer must have been called
            // first. The 100 by 400 preferred size keeps the component container visible.
            fComponentContainer.setOpaque(true);
            // set the size so that we can see the component
            // container
            fComponentContainer.setPreferredSize(new Dimension(100, 400));
            break;
        default:
            // An unknown ID sets a null layout when assertions are disabled.
            assert false : "Unrecognized case value for layout manager ID";
        }

        getContainer().setLayout(newLayout);
        getContainer().validate();
    }

    void requestFocus() {
        // Focus must be asked for the container. This ensures that when
        // Java
        // is in an uninitialized state from it's last
        // destruction/creation, e.g. a split-pane panel in an un-docked figure,
        // the axis will correctly handle mouse events. In all other cases, we
        // could just execute request focus on the of component container.
        if (fAxisComponent == null || !fAxisComponent.requestFocusInWindow()) {
            fComponentContainer.requestFocusInWindow();
        }
    }

    public void addUIcontrol(final Component t, final int i) {
        fCompManager.addUIcontrol(t, i);
    }

    public void removeUIcontrol(final Component t) {
        fCompManager.removeUIcontrol(t);
    }

    public void replaceUIcontrol(final AbstractUicontrolPeer oldCtrl, final AbstractUicontrolPeer newCtrl) {
        fCompManager.replaceUIcontrol(oldCtrl, newCtrl);
    }

    public void postProcessAddUIcontrol(final AbstractUicontrolPeer newCtrlPeer) {
    }

    public void postProcessRemoveUIcontrol(final AbstractUicontrolPeer oldCtrlPeer) {
    }

    public FigureChild addchild(final Component child) {
        return fCompManager.addchild(child);
    }

    public FigureChild addchild(final FigureChild child) {
        return fCompManager.addchild(child);
    }

    public void removechild(final FigureChild child) {
        fCompManager.removechild(child);
    }

    /**
     * The component manager is created here. setComponentContainer in doInitialize uses it, so
     * initialize must run first.
     */
    void initialize(final FigureComponentContainerProxy compContainerProxy, final UIComponentParent compParent) {
        fLightweight = compParent.useLightWeightContainer();
        compContainerProxy.setNotificationSuccessor(this);
        initUIComponentManager(compParent);
    }

    void doInitialize(final FigureComponentContainerProxy compContainerProxy) {
        // The component container must be set before doInitializeContainer, because
        // setLayoutHelper may touch it.
        setComponentContainer(compContainerProxy.getJComponent());
        doInitializeContainer(fLightweight);
        // notify component container proxy so that it can notify
        // it's notification successor about itself and so,
        // finally the FigureComponentContainer immutable object.
        compContainerProxy.handleNotification(new FigureComponentContainerNotification(compContainerProxy));
        // The panel is marked initialized only after the container notification has been sent.
        fInitialized = true;
    }

    void setBackgroundColor(final Color bgColor) {
        assert SwingUtilities.isEventDispatchThread() : "Must set background color on components on the EDT.";

        fComponentContainer.setBackground(bgColor);
    }

    public void addContainerPositionListener(final ComponentAdapter compAdapter) {
        fContainer.addComponentListener(compAdapter);
    }

    public void removeContainerPositionListener(final ComponentAdapter compAdapter) {
        fContainer.removeComponentListener(compAdapter);
    }
}
