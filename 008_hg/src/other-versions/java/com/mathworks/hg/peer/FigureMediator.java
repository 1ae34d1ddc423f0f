/*
 * Sits between a client proxy, a frame proxy, a figure panel and a component container proxy.
 * createFigureBase builds and links them on the EDT, initializeClient then initializes the client
 * and builds the panel's container, and disposeClient disposes and drops them all. Notification
 * successors are chained so that the container proxy reports to the panel, the panel to the client
 * proxy, the client proxy to this mediator and the menu bar to the client proxy. Nearly every
 * public method forwards one call: queries on the client proxy or panel return null or false once
 * those are gone, while most commands assume they still exist.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/** 
 * Mediate the interactions between FrameProxy & ClientProxy
 * All update calls from the FigureComponentContainerProxy are 
 * forwarded to FigurePanel directly. FigureNotification handler
 * methods and the Figure FrameProxy calls are mediated.
 */  
public class FigureMediator extends FigureNotificationHandlerImpl implements FigureClient {
    
    /** Client and frame proxy delegates */
    protected FigureClientProxy fClientProxy;
    /**
     * Set by createFigureFrameProxy, which a subclass can override to supply a different frame
     * proxy.
     */
    protected FigureFrameProxy fFrameProxy;
    
    /** Figure panel is the registered notification handler for the FigureComponentContainerProxy */
    protected FigurePanel fFigurePanel;
    
    /** Menu bar associated with the Figure Client */
    protected FigureMenuBar fMenuBar;
    
    /** Container proxy */
    protected FigureComponentContainerProxy fFigureCompContainerProxy;
    
    /** Figure Client related initialization methods -- always performed on the the EDT */
    protected void createFigureBase(final Desktop desktop, final String testClientName, final boolean dockable, final String menuBarName, final UIComponentParent uiComponentParent) {
        
        // Only checked when assertions are enabled; without them a call off the EDT proceeds
        // unchecked.
        assert SwingUtilities.isEventDispatchThread();
        
        // The frame proxy must exist before fClientProxy.setFigureFrame below receives it.
        // fClientProxy itself is not created here and must already be assigned, since it is used
        // without a null check.
        createFigureFrameProxy();
                
        /** Container for the components of a figure */
        fFigurePanel = new FigurePanel(true);
        
        // The container proxy must exist before fFigurePanel.initialize, which registers the panel
        // as that proxy's notification successor and creates the panel's UI component manager.
        createFigureComponentProxy();
        fClientProxy.setFigureFrame(fFrameProxy);
        // Notifications the panel does not handle itself, anything other than a figure component
        // added or removed, are passed on to the client proxy.
        fFigurePanel.setNotificationSuccessor(fClientProxy);
        fFigurePanel.initialize(fFigureCompContainerProxy, uiComponentParent);
        
        // Completes the chain upward: the client proxy hands notifications on to this mediator.
        fClientProxy.setNotificationSuccessor(this);
        // getMenuBar may already have built the menu bar before the client proxy existed, in which
        // case it was left without a successor; this links it now.
        if (fMenuBar != null)
            fMenuBar.setNotificationSuccessor(fClientProxy);
    }
    
    /**
     * Overridable hook so subclasses can create their own frame proxy.
     */
    protected void createFigureFrameProxy() {
        /** Frame proxy */
        fFrameProxy = new FigureFrameProxy(true);
    }
    
    /**
     * Overridable hook for the component container proxy used by the panel.
     */
    protected void createFigureComponentProxy() {
        fFigureCompContainerProxy = new FigureComponentContainerProxy();
    }
    
    /**
     * Requires createFigureBase to have run, since all three proxies and the panel are used
     * without null checks.
     */
    public void initializeClient(final int ver, final boolean dockable) {
        
        assert(SwingUtilities.isEventDispatchThread());
        
        /** Initialize the client */
        fClientProxy.doInitialize(dockable);
                
        /** Create the component container and initialize the figure panel on the EDT */
        fFigureCompContainerProxy.doCreateComponentContainer(true);
        // Runs after the component container is created because doInitialize reads it through
        // getJComponent, builds the panel's container and layout, and sends a
        // FigureComponentContainerNotification through the proxy.
        fFigurePanel.doInitialize(fFigureCompContainerProxy);

    }
    
    /**
     * The client is closed before it is disposed, and each member is null-checked, so a second
     * call finds every field null and only clears the successor again.
     */
    public void disposeClient() {
        
        if (fClientProxy != null) {
            fClientProxy.closeClient();
            fClientProxy.dispose();
        }
        if (fFrameProxy != null) {
            fFrameProxy.dispose();
        }
        if (fFigurePanel != null)
            fFigurePanel.dispose();
        if (fFigureCompContainerProxy != null)
            fFigureCompContainerProxy.dispose();
        
        // After these assignments, methods that forward without a null check, such as hideClient
        // or setModal, throw NullPointerException.
        fClientProxy = null;
        fFrameProxy = null;
        fFigurePanel = null;
        fMenuBar = null;
        fFigureCompContainerProxy = null;
        // Cuts the link from this mediator to whatever handler was above it.
        setNotificationSuccessor(null);   
    }
    
    /** Accessors */
    public FigureFrameProxy getFrameProxy() {
        return fFrameProxy;
    }
    
    public JPanel getContentPane() {
        // No null check, unlike getWindow below; this fails once the client is disposed.
        return fClientProxy.getContentPane();
    }
    
    /** Calls that need to be delegated */
    public Window getWindow() {
        // Stays null when there is no client proxy, for example after disposeClient.
        Window window = null;
        if (fClientProxy != null)
            window = fClientProxy.getWindow();
        return window;
    }
    
    public void hideClient() {
        fClientProxy.hideClient();
    }
    
    public void disableShow() {
        fClientProxy.disableShow();
    }
    
    public void setClientTitle(final String title) {
        fClientProxy.setClientTitle(title);
    }
    
    public void showClientTopSeparator(final boolean showSeparator) {
        fClientProxy.showClientTopSeparator(showSeparator);
    }
    
    public void setCursor(final Cursor c) {
        fClientProxy.setCursor(c);
    }
    
    public void setClientToolBars(final Vector<JToolBar> vector) {
        fClientProxy.setClientToolBars(vector);
    }
    
    public MJMenuBar getMenuBar() {
        // Created lazily on first request; the successor is set only if the client proxy already
        // exists, otherwise createFigureBase sets it.
        if (fMenuBar == null) {
            fMenuBar = new FigureMenuBar();
            if (fClientProxy != null)
                fMenuBar.setNotificationSuccessor(fClientProxy);
        }
        return fMenuBar;
    }

    
    public Point getLocation() {
        Point p = null;
        if (fClientProxy != null)
            p = fClientProxy.getLocation();
        return p;
    }
    
    public void setClientDockable(boolean dock) {
        fClientProxy.setClientDockable(dock);
    }
    
    public void vetoClientClose() {
        fClientProxy.vetoClientClose();
    }
    
    public void approveClientClose() {
        fClientProxy.approveClientClose();
    }

    public void setClientIcon(ImageIcon icon) {
        fClientProxy.setClientIcon(icon);
    }

    public void setGroupName(Desktop desktop, String name, final boolean transientClient) {
        fClientProxy.setGroupName(desktop, name, transientClient);
    }

    public void setGroupName(final String groupName, final boolean transientClient) {
        fClientProxy.setGroupName(groupName, transientClient);
    }
    
    public Point getContainerLocation() {
        Point p = null;
        if (fClientProxy != null)
            p = fClientProxy.getContainerLocation();
        return p;
    }
    
    public boolean isShowing() {
        // A missing client proxy counts as not showing.
        boolean showing = false;
        if (fClientProxy != null)
            showing = fClientProxy.isShowing();
        return showing;
    }
    
    public boolean isHidden() {
        return fClientProxy.isHidden();
    }
    
    public Dimension getContainerSize() {
        Dimension dim = null;
        if (fClientProxy != null)
            dim = fClientProxy.getContainerSize();
        return dim;
    }
    
    public void showClientHidden() {
        fClientProxy.showClientHidden();
    }
    
    public boolean isSelected() {
        boolean selected = false;
        if (fClientProxy != null)
            selected = fClientProxy.isSelected();
        return selected;
    }
    
    public void toFront() {
        fClientProxy.toFront();
    }
    
    public void showClient(final boolean visible) {
        fClientProxy.showClient(visible);
    }

    public void setClientWindowStyle(final boolean hasTitle, final boolean closeable) {
        fClientProxy.setClientWindowStyle(hasTitle, closeable);
    }
    
    public boolean isClientDocked() {
        boolean docked = false;
        if (fClientProxy != null)
            docked = fClientProxy.isClientDocked();
        return docked;
    }

    public Insets getDockedClientInsets() {
        Insets insets = null;
        if (fClientProxy != null)
            insets = fClientProxy.getDockedClientInsets();
        return insets;
    }

    public Rectangle getCachedClientRectangle() {
        Rectangle bounds = null;
        if (fClientProxy != null)
            bounds = fClientProxy.getCachedClientRectangle();
        return bounds;
    }

    public void setCachedClientRectangle(final Rectangle rect) {
        // Silently ignored when there is no client proxy, whereas setClientRectangle below throws
        // in that case.
        if (fClientProxy != null)
            fClientProxy.setCachedClientRectangle(rect);
    }

    public Rectangle getClientRectangle() {
        Rectangle bounds = null;
        if (fClientProxy != null)
            bounds = fClientProxy.getClientRectangle();
        return bounds;
    }

    public void setClientRectangle(final Rectangle rect) {
        fClientProxy.setClientRectangle(rect);
    }

    public boolean isClientMaximized() {
        boolean maximized = false;
        if (fClientProxy != null)
            maximized = fClientProxy.isClientMaximized();
        return maximized;
    }

    public void setCloseRequestEnabled(final boolean enableCloseRequest) {
        fClientProxy.setCloseRequestEnabled(enableCloseRequest);
    }
    
    public void validateFigure() {
        if (fClientProxy != null)
            fClientProxy.validateFigure();
    }
    
    /** Calls that need to be redirected to FigurePanel */
    public Container getFigurePanelContainer() {
        // Returns null after disposal, when the panel reference has been cleared.
        Container c = null;
        if (fFigurePanel != null)
            c = fFigurePanel.getContainer();
        return c;
    }
    
    public Graphics getGraphics() {
        Graphics g = null;
        // With a panel, this gives the axis component's graphics if one is present, else the panel
        // container's graphics.
        if (fFigurePanel != null)
            g = fFigurePanel.getGraphics();
        return g;
    }
    
    /**
     * UI control and child calls go through the panel to its UIComponentManager and require
     * initialize to have created that manager.
     */
    public void addUIcontrol(final Component comp, final int zorder) {
        fFigurePanel.addUIcontrol(comp,zorder);
    }
    
    public void removeUIcontrol(final Component comp) {
        fFigurePanel.removeUIcontrol(comp);
    }
    
    public void replaceUIcontrol(final AbstractUicontrolPeer prevChild, final AbstractUicontrolPeer newChild) {
        fFigurePanel.replaceUIcontrol(prevChild, newChild);
    }
    
    public FigureChild addchild(final Component child) {
        return fFigurePanel.addchild(child);
    }

    public FigureChild addchild(final FigureChild child) {
        return fFigurePanel.addchild(child);
    }

    public void removechild(final FigureChild child) {
        fFigurePanel.removechild(child);
    }
    
    /** Calls that need to be forwarded directly to FrameProxy */
    public void setModal(final boolean f){
        // Frame proxy calls have no null checks and fail after disposeClient.
        fFrameProxy.setModal(f);
    }
    
    public void setMaximized(final boolean f){
        fFrameProxy.setMaximized(f);
    }
    
    public void setMinimized(final boolean f) {
        fFrameProxy.setMinimized(f);
    }
    
    public boolean isMaximized() {
        return fFrameProxy.isMaximized();
    }
    
    public boolean isMinimized() {
        return fFrameProxy.isMinimized();
    }
    
    public void setResizable(final boolean f){
        fFrameProxy.setResizable(f);
    }
    
    public void setName(final String name){
        fFrameProxy.setName(name);
    }
    
    public void setPosition(final Rectangle posRect) {
        // Does nothing else; with assertions enabled any call raises AssertionError.
        assert(false);
    }
    
    /** The methods below are no-ops here */
    public Component getAxisComponent() {
        // Always null here, even when the figure panel holds an axis component.
        return null;
    }
    
    public void requestFocusInAxis() {
    }

    public void setOffscreenRendering(final boolean offscreenRendering) {
    }
    
    public long getNativeWindowHandle() {
        // Always zero; no native window is looked up.
        return 0;
    }

    public Graphics getUIJGraphics() {
        return null;
    }

    public void paintCallback(final Graphics g) {
    }
}
