package com.mathworks.hg.peer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Figure GUI component class. Holds the container of a figure, into which the component
 * container (top layer) and the axis component are assembled.
 */
public class FigurePanel extends ObservableFigurePanel implements AbstractFigurePanelProxy
{
    /** Maintain the container that holds the figure panel's components */
    private Container fContainer = null;

    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    /**
     * Set again from compParent in initialize and passed back into doInitializeContainer.
     */
    protected boolean fLightweight = true;
    /** Maintain a reference to the layered components */
    protected JComponent fComponentContainer = null;
    /** Maintain a reference to the primary HG component */
    protected Component fAxisComponent = null;
    /** Constant for which type of layout we're working with */
    protected int fLayoutManagerId = 1001;
    /** Our ui-component methods are delegated to UIComponentManager instance. */
    protected UIComponentManager fCompManager = null;
    private boolean fInitialized = false;
    private boolean fDisposed = false;
    /**
     * Passed to the container factory to choose the kind of container.
     */
    private boolean fIsTopLayer = false;

    protected static final int USE_OVERLAY_LAYOUT = 1001;
    protected static final int USE_BORDER_LAYOUT = 1002;
    private static final String sPanelName = "fFigurePanel";
    
    /**
     * Builds a panel that is not the top layer.
     */
    public FigurePanel()
    {
        fIsTopLayer = false;
    }
    
    public FigurePanel(boolean isTopLayer)
    {
        fIsTopLayer = isTopLayer;
    }

    /** Clean up your toys after the party */
    public void dispose()
    {
        //
        // Release the ComponentManager
        //
        fCompManager.setComponentContainer(null);
        // Assumes initialize has run; calling dispose before it throws NullPointerException on
        // fCompManager.
        fCompManager = null;

        //
        // Null the references to the container and axis component
        //
        fContainer = null;
        fAxisComponent = null;
        fComponentContainer = null;
        
        //
        // Release the notification successor
        //
        setNotificationSuccessor(null);
        
        //
        // Update the state to disposed
        //
        fDisposed = true;
    }

    /**
     * method that handles figure notifications
     * <ul>
     * <li> rebuilding the figure panel when a component is created</li>
     * <li> removing the axis component when it is destroyed</li>
     * <li> passing all other notifications on</li>
     * </ul>
     **/
    @Override
    public void handleNotification(FigureNotification fn)
    {
        // Only component notifications are handled here; all others go straight on to the
        // successor.
        if(! (fn instanceof FigureComponentNotification))
        {
            fNotificationHandler.handleNotification(fn);
            return;
        }
        
        FigureComponentNotification compNotif = (FigureComponentNotification)fn;
        int type = fn.getType();
        // component created
        if(type == 1)
        {
            // Component containers do not replace the axis component. Any other created component
            // becomes the axis component before the panel is rebuilt.
            if(!(compNotif instanceof FigureComponentContainerNotification)) fAxisComponent = compNotif.getComponent();
            reconstructFigurePanel();
            // Now send a notification that the figurepanel proxy has been created
            if(compNotif instanceof FigureComponentContainerNotification) {
                // Only container notifications go on; those for the axis component stop here.
                fNotificationHandler.handleNotification(fn);
            }
            return;
        }
        
        // component destroyed
        if(type == 2)
        {
            // Type 2 means a component was destroyed.
            assert(fInitialized);
            // once disposed, the notification of destruction is ignored.
            if(fDisposed)
                return;
            Container container = getContainer();
            assert (container != null);
            assert (fAxisComponent.equals(compNotif.getComponent()));

            // Removes only the axis component and clears fAxisComponent, so getGraphics and
            // requestFocus fall back to the backdrop.
            container.remove(fAxisComponent);
            fAxisComponent = null;
            container.validate();
            return;
        }
    }

    /** Rebuild the panel from its current components */
    private void reconstructFigurePanel()
    {
        assert(SwingUtilities.isEventDispatchThread()) : "Must assemble the figure panel on the EDT.";
        assert(getContainer() != null) : "Figure panel not properly initialized";

        // Clears the panel and then adds everything back, so the same component is never added
        // twice.
        getContainer().removeAll();

        assembleFigurePanel();
    }

    /**************************************************************
     *                 FigureNotification methods                 *
     **************************************************************/
    @Override
    public FigureNotificationHandler getNotificationSuccessor()
    {
        return fNotificationHandler.getNotificationSuccessor();
    }

    @Override
    public void setNotificationSuccessor(FigureNotificationHandler fnSuccessor)
    {
        fNotificationHandler.setNotificationSuccessor(fnSuccessor);
    }



    /**************************************************************************
     *                          AbstractFigurePanelProxy Methods              *
     **************************************************************************/
    
    /** set the component container that will be displayed on top of the figure canvas */
    public void setComponentContainer(JComponent container)
    {
        // Throws NullPointerException on a null container or when initialize has not run. The name
        // lets the container be found when searching the component tree.
        fComponentContainer = container;
        fComponentContainer.setName("fComponentContainer");
        fCompManager.setComponentContainer(fComponentContainer);
    }

    @Override
    public Container getContainer()
    {
        return fContainer;
    }

    void initUIComponentManager(UIComponentParent compParent)
    {
        fCompManager = new UIComponentManager(compParent);
    }

    /** The container is obtained from the factory depending on whether this is the top layer */
    void doInitializeContainer(boolean lightweight)
    {
        assert(SwingUtilities.isEventDispatchThread());
        // Needs fComponentContainer to be set already, because setLayoutHelper uses it for the
        // border layout.
        fContainer = HeavyweightLightweightContainerFactory.getFigurePanelContainer(fIsTopLayer);
        assert(fContainer != null);

        setLayoutHelper();
        fLightweight = lightweight;
    }
    
    public static String getPanelName()
    {
        return sPanelName;
    }

    /** Assemble the components currently in the figure panel */
    private void assembleFigurePanel()
    {
        assert (SwingUtilities.isEventDispatchThread()) : "Must assemble the figure panel on the EDT.";
        Container container = getContainer();
        assert(container != null) : "Figure panel not properly initialized";

        // Set the name so the container is identifiable when searching the javaComponentTree
        container.setName(sPanelName);

        // The component container is added first, so it stays the top layer; this fails if
        // doInitialize has not set it.
        container.add(fComponentContainer, "FigureComponentContainer"); // top most layer -- must exist
        // add axis component -- may not exist yet
        if(fAxisComponent != null) container.add(fAxisComponent, "FigureComponent"); // middle-layer
        
        // Now send a notification that the figurepanel proxy has been created
        fNotificationHandler.handleNotification(new FigurePanelProxyNotification(1, container));

        container.revalidate();
    }

    public Graphics getGraphics()
    {
        Graphics graphics = null;
        // prefer the axis component's graphics, fall back to the container's
        if(fAxisComponent != null)
            graphics = fAxisComponent.getGraphics();
        else
        {        
            Container container = getContainer();
            if(container != null)
                graphics = container.getGraphics();
        }
        return graphics;
    }

    /******************************************************
     *                    Layout Settings                 *
     ******************************************************/
    private void setLayoutHelper()
    {
        assert(SwingUtilities.isEventDispatchThread());
        if(fLayoutManagerId == 0) return;

        LayoutManager layout = null;
        // set the layout accordingly
        switch(fLayoutManagerId)
        {
            case USE_OVERLAY_LAYOUT:
                // The overlay layout takes the container, so it must be created after fContainer
                // has been assigned.
                layout = new FigureOverlayLayout(getContainer());
                break;
            case USE_BORDER_LAYOUT:
                layout = new FigureBorderLayout();
                // The border layout needs a non-null fComponentContainer, and its preferred size
                // is fixed at 100 by 400.
                fComponentContainer.setOpaque(true);
                fComponentContainer.setPreferredSize(new Dimension(100, 400));
                break;
            default:
                // With an unknown ID and assertions off, the layout is set to null.
                assert (false) : "Unrecognized case value for layout manager ID";
        }
        // now set the layout
        getContainer().setLayout(layout);
        // validate the container
        getContainer().validate();
    }

    /** Give the focus to the axis component, or else to the component container */
    void requestFocus()
    {
        // get a handle to the component that will be requesting the focus
        Component request = fComponentContainer;
        // if a component exists in the container
        // and that component takes the focus, nothing more to do
        if(fAxisComponent != null && fAxisComponent.requestFocusInWindow())
        {
            // this code block intentionally left blank
        }
        else request.requestFocusInWindow();
    }


    /**
     * ui-component peer methods are delegated to UIComponentManager instance
     */
    public void addUIcontrol(Component uiControl, int position) { fCompManager.addUIcontrol(uiControl, position);  }
    public void removeUIcontrol(Component uiControl) {  fCompManager.removeUIcontrol(uiControl); }
    public void replaceUIcontrol(AbstractUicontrolPeer oldUIControl, AbstractUicontrolPeer newUIControl) { fCompManager.replaceUIcontrol(oldUIControl, newUIControl); }
    public void postProcessAddUIcontrol(AbstractUicontrolPeer newUIControl) {}
    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer oldUIControl) {}
    public FigureChild addchild(Component figClient) { return fCompManager.addchild(figClient); }
    public FigureChild addchild(FigureChild child) { return fCompManager.addchild(child); }
    public void removechild(FigureChild child) {  fCompManager.removechild(child); }
     
    
    /**************************************************************************
     *                              Lifecycle                                 *
     **************************************************************************/
    void initialize(FigureComponentContainerProxy figureCompContainerProxy, UIComponentParent compParent)
    {
        fLightweight = compParent.useLightWeightContainer();
        figureCompContainerProxy.setNotificationSuccessor(this);
        // Create the UIComponentManager....similar to a proxy for uicontrol figure children (i.e. peers)
        initUIComponentManager(compParent);
    }

    /**
     * The component container must be set before the enclosing container is created, and the
     * notification must come last, because handling it rebuilds the panel, which needs both.
     */
    void doInitialize(FigureComponentContainerProxy figureCompContainerProxy)
    {
        // Set the component container based on the result of doCreateComponentContainer()
        setComponentContainer(figureCompContainerProxy.getJComponent());
        // Create the enclosing container
        doInitializeContainer(fLightweight);
        // Register this proxy as the proxy for the enclosing container
        figureCompContainerProxy.handleNotification(new FigureComponentContainerNotification(figureCompContainerProxy));

        fInitialized = true;
    }

    public void setBackgroundColor(Color bgColor)
    {
        assert(SwingUtilities.isEventDispatchThread()) : "Must set background color on components on the EDT.";

        getContainer().setBackground(bgColor);
    }
}
