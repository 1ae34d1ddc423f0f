package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJPanel;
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
 * Swing Figure container.
 * Add this class as a notification successor for FigureComponentContainer and FigureComponent where
 * FigureComponentContainer manages the basic swing figure and FigureComponent is the axis component.
 * This class controls the container and its layout. The container is either a lightweight
 * (Swing) panel or an AWT panel.
 */

public class FigurePanel implements AbstractFigurePanelProxy {
    
    // local Figure Container used for layout
    private Container fContainer = null; 
    
    // handler for requests for figure layout.
    private FigureNotificationHandlerImpl fNotificationHandler;
    
    /**
     * Whether the figure container is a Swing panel (true) or an AWT Panel (false); set from the
     * parent in initialize and again by each doInitializeContainer call.
     */
    protected boolean fLightweight = true;
    
    // this will handle the uicontrols currently associated with
    // this figure. it keeps tracks of the constraints used for
    // deciding where to layout the component.
    protected UIComponentManager fCompManager;
    
    protected JComponent fComponentContainer; // swing component
    // The main axis component.
    protected Component fAxisComponent;
                                         
    /**
     * Selects the layout installed by setLayoutHelper: 1001 overlay, 1002 border, 0 leaves the
     * container's layout untouched.
     */
    protected int fLayoutManagerId; 

  // Constructors    
    public FigurePanel() {
        fComponentContainer = null;
        fContainer = null;
        fAxisComponent = null;
        // The overlay layout is the default until setLayout picks another.
        fLayoutManagerId = 1001;
        
        // Create a new handler for notifications to on behalf of this
        // container.
        fNotificationHandler = new FigureNotificationHandlerImpl();
        
        // Stays null until initUIComponentManager runs, so setComponentContainer and the uicontrol
        // methods need initialize to have been called first.
        fCompManager = null;
    }
    
  /**
   * Requires a UI component manager; calling dispose twice throws NullPointerException on the
   * second call.
   */
  public void dispose() {
      fCompManager.setComponentContainer(null);
      fCompManager = null;
      fContainer = null;
      fAxisComponent = null;
      fComponentContainer = null;       
      setNotificationSuccessor(null);      
  }

  // Event Handling   
    /**
     * Handle requests for FigureComponent management.
     */
    public void handleNotification(FigureNotification note) {
        // Type 1 adds a component and type 2 removes the axis component; every other notification
        // passes to the handler chain.
        if (note instanceof FigureComponentNotification) {
            // Only handle the event requests that concerns
            // the layout.
            FigureComponentNotification fcn = (FigureComponentNotification) note;
            int type = note.getType();            
            if (type == 1) {

                // Grab the FigureComponent encountered
                // and use it as the main axis component.
                if (!(fcn instanceof FigureComponentContainerNotification)) {
                    fAxisComponent = fcn.getComponent();
                    // Mixing a lightweight figure with a heavyweight axis (or the reverse) trips
                    // the assertion, except on the Mac.
                    if (fLightweight != fcn.isLightweight() && !PlatformInfo.isMacintosh()) {
                        assert(false);
                    }
                }
                // Restuff panel.
                reconstructFigurePanel(false);
                // Only the container notification keeps travelling down the chain; an
                // axis-component notification stops here.
                if (fcn instanceof FigureComponentContainerNotification)
                    fNotificationHandler.handleNotification(note);
            } else if (type == 2) {
                // Remove the axis component from the panel.
                Container cp = getContainer();
                if (cp == null) {
                    throw new Error("Figure panel has not been initialized.");
                }
                // Only the current axis component may be removed; fAxisComponent is cleared, so a
                // later rebuild does not add it back.
                assert(fAxisComponent.equals(fcn.getComponent()));
                cp.remove(fAxisComponent);
                fAxisComponent = null;
                cp.validate();
            }
        } else { 
            // Unknown notification. It should be Handled by
            // someone else.
            fNotificationHandler.handleNotification(note);
        }
    }



    // Reassignment of the fComponentContainer.
    private void reconstructFigurePanel(boolean clearAll) {
        // Rebuilding the container touches Swing components, so it is refused off the event
        // dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must reconstruct the figure panel on the EDT.");
        }

        Container figurePanel = getContainer();
        if (figurePanel == null) {
            throw new Error("Figure panel has not been initialized.");
        }

        // This removes every component that was directly added
        // to the fContainer.
        figurePanel.removeAll();
        // With clearAll a fresh container replaces the old one, which is how a new layout manager
        // or lightweight setting takes effect.
        if (clearAll) {
            doInitializeContainer(fLightweight);
            figurePanel = getContainer();
        }
        assembleFigurePanel();

    }

    /**
     * Returns the notification handler that successors to this
     * one.
     * 
     *@return the notification handler that successors to this one
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * Set the successor of this handler.
     * 
     * @param successor
     *            the successor to this handler.
     */
    public void setNotificationSuccessor(
            FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    /**
     * Must follow initUIComponentManager; a null component throws before the manager sees it.
     */
    public void setComponentContainer(JComponent c) {
        fComponentContainer = c;
        fComponentContainer.setName("fComponentContainer");
        fCompManager.setComponentContainer(fComponentContainer);
    }

    /** Getter for the swing component */
    public Container getContainer() {
        return fContainer;
    }

    /**
     *  Set the uicomponent manager for this container. The manager will
     *  be responsible for laying out the uicontrol that will appear
     *  in the container.
     */
    void initUIComponentManager(UIComponentParent parent) {
        fCompManager = new UIComponentManager(parent);
    }
  
    /** Allocate an instance of the swing components in the panel.  */
    void doInitializeContainer(boolean lightweight) {             
        // Replaces any earlier container; callers must add the result to a parent again.
        assert(SwingUtilities.isEventDispatchThread());
        if (lightweight) {
            fContainer =  new MJPanel() {
                // Reporting the current size means the parent never resizes the figure to a
                // computed preferred size.
                public Dimension getPreferredSize(){
                    // Report the current size as the preferred size.
                    return getSize();
                }
        };
        } else {
            fContainer =  new Panel() {
                public Dimension getPreferredSize(){
                    // Report the current size as the preferred size.
                    return getSize();
                }
                // The peer exists only after addNotify, so background erasing can be switched off
                // only here.
                public void addNotify() {
                    super.addNotify();
                    disableBackgroundEraseHack(this);
                }
                // Painting without clearing first avoids a flash of the background color on each
                // repaint.
                public void update(Graphics g) {
                    paint(g);
                }
        };
        }
        assert(fContainer != null);

        // Runs before fLightweight is updated, so the overlay layout sees the previous lightweight
        // value.
        setLayoutHelper();
        fLightweight = lightweight;
    }
    
    /** Arrange the swing components in the panel */
    private void assembleFigurePanel() {
        
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must assemble the figure panel on the EDT.");
        }

        if (getContainer() == null) {
            throw new RuntimeException("Figure panel not properly initialized");
        }
        
        getContainer().setName("fFigurePanel");
        // The string constraints name the slots that the installed layout manager uses to tell the
        // two children apart.
        getContainer().add(fComponentContainer, "FigureComponentContainer");
        // Only add the axis component if there is one.
        if (fAxisComponent != null) {
            getContainer().add(fAxisComponent, "FigureComponent");
        }
        // Tells later handlers that the container has been built or rebuilt, passing the new
        // container.
        fNotificationHandler.handleNotification(new FigurePanelProxyNotification(1, 
                                                                                 getContainer()));

        getContainer().validate();
    }

    
    /**
     * Gets the graphics context for this figure panel.
     */
    public Graphics getGraphics() {
        Graphics g = null;
        
        // Drawing goes to the axis when there is one; the result is null if neither axis nor
        // container exists yet.
        if (fAxisComponent != null) {
            g = fAxisComponent.getGraphics();
        }
        else {
            Container fc = getContainer();            
            if (fc!= null) {
                g = fc.getGraphics();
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

    /**
     * Calls the peer's non-public disableBackgroundErase method through
     * reflection. Only runs on Windows versions above 6.
     */
    private static void disableBackgroundEraseHelper(Component c, boolean isAwt) {
        assert(c != null);
        // Only on Windows with PlatformInfo.getVersion() above 6; elsewhere nothing happens.
        if (PlatformInfo.isWindows() && PlatformInfo.getVersion() > 6) {
            // Must run after addNotify, since the peer is null before then.
            ComponentPeer peer = c.getPeer();
            Class mClass = peer.getClass();
            // For an AWT Panel the method is declared on the superclass of the peer.
            if (isAwt) mClass = mClass.getSuperclass();
            // A failure here only prints a warning; the component still works, with the background
            // erase left on.
            String errMsg = new String("Warning: disableBackgroundErase failed.");
            try{
                Method method = mClass.getDeclaredMethod("disableBackgroundErase", null);
                method.setAccessible(true);
                method.invoke(peer);                
            } catch (NoSuchMethodException e){
                System.out.println(errMsg);
            } catch (IllegalAccessException e){
                System.out.println(errMsg);
            }  catch (InvocationTargetException e){
                System.out.println(errMsg);
            } 
        }
    }
    void setLayout(int layoutManager) {
        assert(SwingUtilities.isEventDispatchThread());
        // Setting the same id again does nothing, which avoids a needless rebuild.
        if (layoutManager != fLayoutManagerId) {
            fLayoutManagerId = layoutManager;
            reconstructFigurePanel(true);
        }
    }
    
    private void setLayoutHelper() {
        assert(SwingUtilities.isEventDispatchThread());
        // If the layout manager is set to zero, then so be it.
        if (fLayoutManagerId == 0) 
            return;

         LayoutManager layoutManager = null;
        
        switch (fLayoutManagerId) {
            case 1001 : 
                layoutManager = new FigureOverlayLayout(getContainer(), fLightweight);
                break;
            case 1002 :
                layoutManager = new FigureBorderLayout();
                // The border layout needs the component container opaque and gives it a preferred
                // size of 100 by 400.
                fComponentContainer.setOpaque(true);                
                {
                    fComponentContainer.setPreferredSize(new Dimension(100, 400)); 
                    break;
                }
            default:
                assert false;
                break;
        }
        
        assert(layoutManager != null);

        getContainer().setLayout(layoutManager);
        getContainer().validate();
        
    } 

    // Forward the request to the FigureComponent (AWT component or
    // the axis component)
    void requestFocus() {
        // If the axis is missing or refuses focus, the component container takes it instead.
        if ((fAxisComponent == null) || 
            !fAxisComponent.requestFocusInWindow()) {
            fComponentContainer.requestFocusInWindow();
        }
    }

    // uicontrol manager manipulation
    public void addUIcontrol(Component comp, int recIndex) {
        fCompManager.addUIcontrol(comp, recIndex);
    }
    public void removeUIcontrol(Component comp) {
        fCompManager.removeUIcontrol(comp);
    }
    public void replaceUIcontrol(AbstractUicontrolPeer src, AbstractUicontrolPeer dest) {
        fCompManager.replaceUIcontrol(src,dest);
    }
    
    public FigureChild addchild(Component comp) {
        return fCompManager.addchild(comp);
    }
    
    public FigureChild addchild(FigureChild child) {        
        return fCompManager.addchild(child);
    }
    public void removechild(FigureChild child) {
        fCompManager.removechild(child);
    }
    
    
    /**
     * Must run before doInitialize, because setComponentContainer needs the manager created here.
     */
    void initialize(FigureComponentContainerProxy swingPeer, UIComponentParent parent) {
        // setup the manager
        fLightweight = parent.useLightWeightContainer();
        swingPeer.setNotificationSuccessor(this);
        initUIComponentManager(parent);
    }
    
    /**
     * The container notification sent at the end returns through handleNotification and assembles
     * the panel.
     */
    void doInitialize(FigureComponentContainerProxy panelProxy) {

        JComponent mainPanel = panelProxy.getJComponent();
        // Call back to the UI manager to set up the
        // panel. 
        setComponentContainer(mainPanel);
        
        // Create the components and notify
        // the upstream handlers about it.
        doInitializeContainer(fLightweight);
        FigureComponentContainerNotification panelNote 
                    = new FigureComponentContainerNotification(panelProxy);
                            
        panelProxy.handleNotification(panelNote);
    }

    void setBackgroundColor(Color color) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must set background color on components on the EDT.");
        }
        fComponentContainer.setBackground(color);
    }
    

}
