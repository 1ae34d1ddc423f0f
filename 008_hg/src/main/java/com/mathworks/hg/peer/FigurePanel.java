package com.mathworks.hg.peer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.mathworks.util.PlatformInfo;
import sun.awt.AWTAccessor;

/**
 * Panel holding the component container, the figure (axis) component and an
 * optional overlay component of a figure. By default they are laid out by a
 * FigureOverlayLayout.
 */

public class FigurePanel extends ObservableFigurePanel implements AbstractFigurePanelProxy {
    
    /** Container for the figure panel components */
    private Container fContainer = null;
    
    /** Event handler for different types of notifications */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();
    
    /** Determines whether the container is lightweight */
    protected boolean fLightweight = true;
    
    /** Components visible on the figure */
    protected JComponent fComponentContainer = null;
    /**
     * The axis component, if present, is the figure component inside the overlay layout.
     */
    protected Component fAxisComponent = null;
    protected Component fOverlayComponent = null;
    
    /** Layout properties */
    protected int fLayoutManagerId = FigureOverlayLayout.FIGURE_LAYOUT;
    
    /** Manager for uicontrols and other children */
    protected UIComponentManager fCompManager = null;
    
    /** Initialization flag */
    private boolean fInitialized = false;
    
    /** Is disposed */
    private boolean fDisposed = false;
    
    /** Boolean that determines whether this figure panel is the top level container */
    private boolean fIsTopLayer = false;
    
    /** Name of the panel */
    private static final String sPanelName = "fFigurePanel";
    
    /** Constructor -- not a top-level container */
    public FigurePanel() {
        fIsTopLayer = false;
    }
    
    /** Constructor */
    public FigurePanel(final boolean isTopLayer) {
        fIsTopLayer = isTopLayer;
    }
    
    /** disposes everything and clears up references - needs to be run on the EDT */
    public void dispose() {
        
        // Fails with NullPointerException if called twice or before initialize, since the manager
        // is nulled here.
        fCompManager.setComponentContainer(null);
        fCompManager = null;
        fContainer = null;
        fAxisComponent = null;
        fComponentContainer = null;
        setNotificationSuccessor(null);
        fDisposed = true;
    }
    
    /** Handles figure component added/removed notifications; forwards the rest */
    public void handleNotification(final FigureNotification notification) {
        
        // Added and removed figure components are handled here; every other notification goes to
        // the handler chain.
        if (notification instanceof FigureComponentNotification) {
            FigureComponentNotification figureCompNotification = (FigureComponentNotification) notification;
            
            int type = notification.getType();
            // 1: component added
            if (type == 1) {
                // A container notification only rebuilds the panel; it never replaces the axis
                // component.
                if (!(figureCompNotification instanceof FigureComponentContainerNotification)) {
                    fAxisComponent = figureCompNotification.getComponent();
                }
                
                // Reconstruct the panel - must pull out the axiscomp if required. It will be readded anyway.
                reconstructFigurePanel();
                
                // Container notifications are forwarded after the rebuild, so successors see the
                // finished panel.
                if (figureCompNotification instanceof FigureComponentContainerNotification) {
                    fNotificationHandler.handleNotification(notification);
                }
                
            // 2: component removed
            } else if (type == 2) {
                
                // Removal is only expected after doInitialize has completed.
                assert(fInitialized);
                
                // Don't proceed if we have been disposed
                if (fDisposed)
                    return;
                
                Container container = getContainer();
                
                // There must be a container
                assert(container != null);
                
                // Only the current axis component can be removed; fAxisComponent is cleared
                // after removal.
                assert(fAxisComponent.equals(figureCompNotification.getComponent()));
                container.remove(fAxisComponent);
                fAxisComponent = null;
                container.validate(); /** Queue the layout manager */
            }
        }
        else {
            // Forward all other notifications
            fNotificationHandler.handleNotification(notification);
        }
    }
    
    /** Reconstruct the figure panel if an axis component has been added/removed.
     */
    private void reconstructFigurePanel() {
        
        assert(SwingUtilities.isEventDispatchThread()) : "Must assemble the figure panel on the EDT.";
        assert(getContainer() != null) : "Figure panel not properly initialized";
        
        // Set up the container for use
        Container container = getContainer();
        
        // Pull out the overlay - if any
        if (container.getLayout() instanceof FigureOverlayLayout) {
            // The overlay is kept before removeAll, since it is known only to the layout and would
            // be lost otherwise.
            fOverlayComponent = ((FigureOverlayLayout)container.getLayout()).getOverlayComponent();
        }
        
        // Removing all children empties the layout's role fields, so the adds below can register
        // them again.
        container.removeAll();
        
        // Put all the components back in.
        assembleFigurePanel();
    }
    
    /**
     * Get the notification successor
     * @return the notificationHandler
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }
    
    /**
     * Set the notification successor
     * @param handler the new handler
     */
    public void setNotificationSuccessor(final FigureNotificationHandler handler) {
        fNotificationHandler.setNotificationSuccessor(handler);
    }
    
    public void setComponentContainer(final JComponent componentContainer) {
        fComponentContainer = componentContainer;
        // The name is set before the manager receives the container; a null argument throws here.
        fComponentContainer.setName("fComponentContainer");
        fCompManager.setComponentContainer(fComponentContainer);
    }
    
    public Container getContainer() {
        return fContainer;
    }
    
    void initUIComponentManager(final UIComponentParent parent) {
        fCompManager = new UIComponentManager(parent);
    }
    
    /** Create the container -- has to be run on the EDT */
    void doInitializeContainer(final boolean lightweight) {
        assert(SwingUtilities.isEventDispatchThread());
        // Top-level panels may get a different container kind from the factory.
        fContainer = HeavyweightLightweightContainerFactory.getFigurePanelContainer(fIsTopLayer);
        assert(fContainer != null);
        // The layout needs fContainer, so it is attached after the container exists.
        setLayoutHelper();
        fLightweight = lightweight;
    }
    
    public static String getPanelName() {
        return sPanelName;
    }
    
    /** Add the present components to the container */
    private void assembleFigurePanel() {
        
        assert(SwingUtilities.isEventDispatchThread()) : "Must assemble the figure panel on the EDT.";
        Container container = getContainer();
        assert(container != null) : "Figure panel not properly initialized";
        
        // Set up the container for use
        container.setName(sPanelName);
        
        if (fOverlayComponent != null) {
            container.add(fOverlayComponent, "Overlay");
            // Cleared once handed to the layout, which then owns it until the next rebuild reads
            // it back.
            fOverlayComponent = null;
        }
        
        // Always added, so setComponentContainer must have run before any rebuild.
        container.add(fComponentContainer, "FigureComponentContainer");
        
        if (fAxisComponent != null) {
            container.add(fAxisComponent, "FigureComponent");
        }
        
        // Update the figure panel proxy
        fNotificationHandler.handleNotification(new FigurePanelProxyNotification(1,container));
        container.revalidate();
    }
    
    /** The get graphics method would return the graphics of the render
     * surface or the backdrop if no figure component is present.
     **/
    public Graphics getGraphics() {
        
        Graphics g = null;
        if (fAxisComponent != null) {
            g = fAxisComponent.getGraphics();
        }
        else {
            Container c = getContainer();
            if (c != null) {
                g = c.getGraphics();
            }
        }
        return g;
    }
    
    /** Attach the layout manager according to the type:
     *  overlay layout (1001) or border layout (1002)
     */
    private void setLayoutHelper() {
        
        assert(SwingUtilities.isEventDispatchThread());
        // An id of 0 leaves the container's existing layout in place.
        if (fLayoutManagerId == 0)
            return;
        
        LayoutManager l = null;
        switch(fLayoutManagerId) {
            case FigureOverlayLayout.FIGURE_LAYOUT : l = new FigureOverlayLayout(getContainer());
                break;
            case 1002: l = new FigureBorderLayout();
                // Make the component container opaque and give it a preferred size
                fComponentContainer.setOpaque(true);
                fComponentContainer.setPreferredSize(new Dimension(100,400));
                
                break;
            default: assert false : "Unrecognized case value for layout manager ID";
                break;
        }
        // In the default case l stays null, so with assertions off the container is left with no
        // layout.
        getContainer().setLayout(l);
        getContainer().validate();
    }
    
    /** Provides a helper to support requestfocus functionality
     */
    void requestFocus() {
        // Put the component for focus if we have it
        if (fAxisComponent == null) {
            // Without an axis component, focus goes to the component container, which must already
            // be set.
            fComponentContainer.requestFocusInWindow();
        }
        else {
            fAxisComponent.requestFocusInWindow();
        }
    }
    
    /** uicontrol support functions
     */
    public void addUIcontrol(final Component comp, final int zorder) {
        fCompManager.addUIcontrol(comp,zorder);
    }
    
    public void removeUIcontrol(final Component comp) {
        fCompManager.removeUIcontrol(comp);
    }
    
    public void replaceUIcontrol(final AbstractUicontrolPeer prevChild, final AbstractUicontrolPeer newChild) {
        fCompManager.replaceUIcontrol(prevChild, newChild);
    }
    
    public void postProcessAddUIcontrol(final AbstractUicontrolPeer newComp) {
    }
    
    public void postProcessRemoveUIcontrol(final AbstractUicontrolPeer prevComp) {
    }
    
    /** Generic componentchild support function
     */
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
     * Initialize the panel without creating the container.
     * @param figureCompContainerProxy
     * @param parent
     */
    void initialize(final FigureComponentContainerProxy figureCompContainerProxy, final UIComponentParent parent) {
        
        // The parent decides whether the container is lightweight
        fLightweight = parent.useLightWeightContainer();
        
        // This panel handles the notifications of the component container proxy
        figureCompContainerProxy.setNotificationSuccessor(this);
        initUIComponentManager(parent);
    }
    
    /**
     * Initialize the container...this includes the container construction.
     * @param figureCompContainerProxy
     */
    void doInitialize(final FigureComponentContainerProxy figureCompContainerProxy) {
        // The container proxy must already have created its component, or setComponentContainer
        // throws on null.
        setComponentContainer(figureCompContainerProxy.getJComponent());
        // Directly construct the container
        doInitializeContainer(fLightweight);
        // Send the notification to end initialization
        figureCompContainerProxy.handleNotification(new FigureComponentContainerNotification(figureCompContainerProxy));
        
        // Set last, so the removal assertion fails if it is reached before assembly has finished.
        fInitialized = true;
    }
    
    /**   Set the background color of the figure.
     */
    public void setBackgroundColor(final Color color) {
        
        // Requires doInitialize to have run, since getContainer is null before that.
        assert(SwingUtilities.isEventDispatchThread()) : "Must set background color on components on the EDT.";
        // Set the background color
        getContainer().setBackground(color);
    }

    /**
     * Disables the erasing of the background before every paint (Windows newer than version 6 only).
     */
    static void disableBackgroundEraseHack(final Canvas toDisable) {
        disableBackgroundEraseHelper(toDisable, false);
    }

    private static void disableBackgroundEraseHelper(final Component toDisable, final boolean needsSuperclass) {
        assert toDisable != null;

        if (GraphicsEnvironment.isHeadless() || !PlatformInfo.isWindows() || PlatformInfo.getVersion() <= 6) {
            return;
        }

        final Object cPeer = AWTAccessor.getComponentAccessor().getPeer(toDisable);

        Class cPeerClass = cPeer.getClass();
        if (needsSuperclass) {
            cPeerClass = cPeerClass.getSuperclass();
        }

        try {
            final Method m = cPeerClass.getDeclaredMethod("disableBackgroundErase", (Class[])null);
            m.setAccessible(true);
            m.invoke(cPeer);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            System.out.println("FigurePanel Warning: disableBackgroundErase failed.");
        }
    }
    
}
