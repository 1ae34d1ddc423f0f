/*
 * Builds the pieces of one figure client, wires them into a notification chain and then forwards
 * FigureClient calls to them. The pieces are a client proxy, a frame proxy, a top-layer figure
 * panel, a component container proxy and, lazily, a menu bar. createFigureBase must run first on
 * the event dispatch thread, then initializeClient, and disposeClient tears everything down.
 * Notifications run from the component container proxy to the panel, from the panel and menu bar
 * to the client proxy, and from the client proxy to this mediator. Window and docking calls go to
 * fClientProxy, uicontrol and child calls to fFigurePanel, and frame state calls to fFrameProxy.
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

public class FigureMediator extends FigureNotificationHandlerImpl implements FigureClient
{
    /**
     * These are null until createFigureBase runs (fMenuBar until getMenuBar) and again after
     * disposeClient.
     */
    protected FigureClientProxy fClientProxy;
    protected FigureFrameProxy fFrameProxy;
    protected FigurePanel fFigurePanel;
    protected FigureMenuBar fMenuBar;
    protected FigureComponentContainerProxy fFigureCompContainerProxy;
    
    /**
     * Order matters: the frame proxy must exist before the client proxy is given it. The component
     * container proxy must exist before fFigurePanel.initialize, which makes the panel that
     * proxy's notification successor and builds its UIComponentManager from compParent.
     */
    protected void createFigureBase(Desktop desktop, String peerName, boolean useMnemonics, String groupName, UIComponentParent compParent)
    {
        assert SwingUtilities.isEventDispatchThread();
        
        fClientProxy = new FigureClientProxy(desktop, peerName, useMnemonics, groupName);        
        // Overridable hooks; an override must assign its field, since the lines below use it at
        // once.
        createFigureFrameProxy();
        
        // true marks the panel as the top layer, which decides the container it later gets from
        // HeavyweightLightweightContainerFactory.
        fFigurePanel = new FigurePanel(true);
        createFigureComponentProxy();
            
        // assemble
        fClientProxy.setFigureFrame(fFrameProxy);
        fFigurePanel.setNotificationSuccessor(fClientProxy);
        
        fFigurePanel.initialize(fFigureCompContainerProxy, compParent);            
        
        fClientProxy.setNotificationSuccessor(this);
        // fMenuBar is non-null here only if getMenuBar ran first; otherwise getMenuBar links a new
        // bar itself when a client proxy exists.
        if(fMenuBar != null)
            fMenuBar.setNotificationSuccessor(fClientProxy);
    }

    protected void createFigureFrameProxy()
    {
        fFrameProxy = new FigureFrameProxy(true);
    } 

    protected void createFigureComponentProxy()
    {
        fFigureCompContainerProxy = new FigureComponentContainerProxy(false);
    }

    @Override
    public void initializeClient(int clientStyle, boolean addMenuBar)
    {
        // Needs createFigureBase first, since every field used here is dereferenced without a null
        // check.
        assert SwingUtilities.isEventDispatchThread();
        fClientProxy.doInitialize(addMenuBar);
        
        // The component container is created before fFigurePanel.doInitialize, which reads it
        // through getJComponent and sets it as the panel's component container before building the
        // enclosing container.
        fFigureCompContainerProxy.doCreateComponentContainer(true);
        fFigurePanel.doInitialize(fFigureCompContainerProxy);                
    }

    /**
     * Expose the dispose interface to allow easy cleanup of references
     */
    @Override
    public void disposeClient()
    {
        // Each part is null-checked, so calling this before createFigureBase, or a second time,
        // only clears the successor. The client is closed before it is disposed.
        if(fClientProxy != null)
        {
            fClientProxy.closeClient();
            fClientProxy.dispose();
        }
        if(fFrameProxy != null)
             fFrameProxy.dispose();
        if(fFigurePanel != null)
            fFigurePanel.dispose();
        
        if(fFigureCompContainerProxy != null)
            fFigureCompContainerProxy.dispose();

        // After this, the guarded getters return null or false, while unguarded delegates such as
        // hideClient or setModal throw NullPointerException.
        fClientProxy = null;
        fFrameProxy = null;
        fFigurePanel = null;
        fMenuBar = null;
        fFigureCompContainerProxy = null;
        // Drops this mediator's own successor, inherited from FigureNotificationHandlerImpl, so
        // notifications reaching it go no further.
        setNotificationSuccessor(null);
    }

    @Override public FigureFrameProxy getFrameProxy() { return fFrameProxy; }
    /**
     * Not null-guarded like getWindow, so it throws NullPointerException before createFigureBase
     * or after disposeClient.
     */
    @Override public JPanel getContentPane() { return fClientProxy.getContentPane(); }

    /**
     * Get the actual window associated with the figure client.
     */
    @Override
    public Window getWindow()
    {
        // null when the client proxy was never built or has been disposed.
        Window figureWindow = null;
        if(fClientProxy != null)
            figureWindow = fClientProxy.getWindow();
        return figureWindow;
    }


    @Override
    public void hideClient()
    {
        fClientProxy.hideClient();
    }


    @Override
    public void disableShow()
    {
        fClientProxy.disableShow();
    }


    @Override
    public void setClientTitle(String title)
    {
        fClientProxy.setClientTitle(title);
    }

    @Override
    public void showClientTopSeparator(boolean show)
    {
        fClientProxy.showClientTopSeparator(show);
    }

    @Override
    public void setCursor(Cursor cursor)
    {
        fClientProxy.setCursor(cursor);
    }

    @Override
    public void setClientToolBars(Vector<JToolBar> toolbars)
    {
        fClientProxy.setClientToolBars(toolbars);
    }

    @Override
    public MJMenuBar getMenuBar()
    {
        // Created on first request and reused until disposeClient clears it. A bar created while
        // no client proxy exists gets no successor here; createFigureBase links it if that runs
        // afterwards.
        if(fMenuBar == null)
        {
            fMenuBar = new FigureMenuBar();
            if(fClientProxy != null)
                fMenuBar.setNotificationSuccessor(fClientProxy);
        }
        return fMenuBar;
    }

    //// Figure Client methods.
    @Override
    public Point getLocation()
    {
        Point loc = null;
        if(fClientProxy != null)
            loc = fClientProxy.getLocation();
        return loc;
    }

    @Override
    public void setClientDockable(boolean dockable)
    {
        fClientProxy.setClientDockable(dockable);
    }

    @Override
    public void vetoClientClose()
    {
        fClientProxy.vetoClientClose();
    }

    @Override
    public void approveClientClose()
    {
        fClientProxy.approveClientClose();
    }

    @Override
    public void setClientIcon(ImageIcon icon)
    {
        fClientProxy.setClientIcon(icon);
    }

    @Override
    public void setGroupName(Desktop desktop, String dockGroup, boolean activate)
    {
        fClientProxy.setGroupName(desktop, dockGroup, activate);
    }

    @Override
    public void setGroupName(String dockGroup, boolean activate)
    {
        fClientProxy.setGroupName(dockGroup, activate);
    }


    @Override
    public Point getContainerLocation()
    {
        Point loc = null;
        if(fClientProxy != null)
            loc = fClientProxy.getContainerLocation();
        return loc;
    }

    /**
     * @return true if the frame is visible
     */
    @Override
    public boolean isShowing()
    {
        // Reports false rather than throwing when there is no client proxy; isHidden below has no
        // such guard.
        boolean showing = false;
        if(fClientProxy != null)
            showing = fClientProxy.isShowing();
        return showing;
    }

    /**
     * @return whether the client is hidden
     */
    @Override
    public boolean isHidden()
    {
        return fClientProxy.isHidden();
    }


    @Override
    public Dimension getContainerSize()
    {
        Dimension dims = null;
        if(fClientProxy != null)
            dims = fClientProxy.getContainerSize();
        return dims;
    }

    @Override
    public void showClientHidden()
    {
        fClientProxy.showClientHidden();
    }

    /**
     *  @return Whether or not the client is selected.
     */
    @Override
    public boolean isSelected()
    {
        boolean selected = false;
        if(fClientProxy != null)
            selected = fClientProxy.isSelected();
        return selected;
    }

    @Override
    public void toFront()
    {
        fClientProxy.toFront();
    }

    @Override
    public void showClient(boolean show)
    {
        fClientProxy.showClient(show);
    }

    @Override
    public void setClientWindowStyle(boolean doSubDocking, boolean enableTabbedWindowGroupButton)
    {
        fClientProxy.setClientWindowStyle(doSubDocking, enableTabbedWindowGroupButton);
    }

    @Override
    public boolean isClientDocked()
    {
        boolean docked = false;
        if(fClientProxy != null)
            docked = fClientProxy.isClientDocked();
        return docked;
    }


    @Override
    public Insets getDockedClientInsets()
    {
        Insets insets = null;
        if(fClientProxy != null)
            insets = fClientProxy.getDockedClientInsets();
        return insets;
    }

    @Override
    public Rectangle getCachedClientRectangle()
    {
        Rectangle rect = null;
        if(fClientProxy != null)
            rect = fClientProxy.getCachedClientRectangle();
        return rect;
    }

    @Override
    public void setCachedClientRectangle(Rectangle rect)
    {
        // Quietly ignored without a client proxy, whereas setClientRectangle dereferences it
        // directly.
        if(fClientProxy != null)
            fClientProxy.setCachedClientRectangle(rect);
    }

    @Override
    public Rectangle getClientRectangle()
    {
        Rectangle rect = null;
        if(fClientProxy != null)
            rect = fClientProxy.getClientRectangle();
        return rect;
    }

    @Override
    public void setClientRectangle(Rectangle rect)
    {
        fClientProxy.setClientRectangle(rect);
    }

    @Override
    public boolean isClientMaximized()
    {
        boolean maximize = false;
        if(fClientProxy != null)
            maximize = fClientProxy.isClientMaximized();
        return maximize;
    }

    @Override
    public void setCloseRequestEnabled(boolean enable)
    {
        fClientProxy.setCloseRequestEnabled(enable);
    }

    /**************************************************************
     *                Figure Panel Proxy Method                   *
     **************************************************************/
    @Override
    public void validateFigure()
    {
        // Validation is routed through the client proxy, not the figure panel.
        if(fClientProxy != null)
            fClientProxy.validateFigure();
    }

    @Override
    public Container getFigurePanelContainer()
    {
        // The panel's container is only assigned during FigurePanel.doInitialize, so this is null
        // before initializeClient as well as after disposal.
        Container figContainer  = null;        
        if(fFigurePanel != null)
            figContainer = fFigurePanel.getContainer();
        return figContainer;
    }

    @Override
    public Graphics getGraphics()
    {
        // FigurePanel.getGraphics prefers the axis component's Graphics, falls back to its
        // container's, and gives null when neither exists.
        Graphics graphics = null;
        if(fFigurePanel != null)
            graphics = fFigurePanel.getGraphics();
        return graphics;
    }

    @Override
    public void addUIcontrol(Component uiElem, int pos)
    {
        // Handled by the panel's UIComponentManager, which FigurePanel.initialize creates during
        // createFigureBase.
        fFigurePanel.addUIcontrol(uiElem, pos);
    }

    @Override
    public void removeUIcontrol(Component uiElem)
    {
        fFigurePanel.removeUIcontrol(uiElem);
    }

    @Override
    public void replaceUIcontrol(AbstractUicontrolPeer oldUICtrl, AbstractUicontrolPeer newUICtrl)
    {
        fFigurePanel.replaceUIcontrol(oldUICtrl, newUICtrl);
    }

    @Override
    public FigureChild addchild(Component fChild)
    {
        return fFigurePanel.addchild(fChild);
    }

    @Override
    public FigureChild addchild(FigureChild fChild)
    {
        return fFigurePanel.addchild(fChild);
    }

    @Override
    public void removechild(FigureChild fChild)
    {
        fFigurePanel.removechild(fChild);
    }

    @Override
    public Component getAxisComponent()
    {
        // Fixed null result; callers must cope with no axis component.
        return null;
    }

    @Override
    public void setOffscreenRendering(boolean offscreen)
    {
        // nothing
    }

    /**
     * Stub implementation.
     */
    @Override
    public long getNativeWindowHandle() 
    {
        // Always 0 here; no native window handle is looked up.
        return 0; 
    }


    @Override
    public Graphics getUIJGraphics()
    {
        return null;
    }

    @Override
    public void paintCallback(Graphics graphics)
    {
        // do nothing
    }

    @Override
    public void requestFocusInAxis()
    {
        // do nothing
    }

    /**************************************************************
     *                  HG Frame Peer Method                      *
     **************************************************************/

     /**
     * @param isModal Whether or not the figure should be modal.
     */
    @Override
    public void setModal(boolean isModal)
    {
        // Frame state goes to fFrameProxy without a null check, so these calls need
        // createFigureBase to have run and disposeClient not to have run since.
        fFrameProxy.setModal(isModal);
    }

    @Override
    public void setMaximized(boolean isMaximized)
    {
        fFrameProxy.setMaximized(isMaximized);
    }

    @Override
    public void setMinimized(boolean isMinimized)
    {
        fFrameProxy.setMinimized(isMinimized);
    }

    @Override
    public boolean isMaximized()
    {
        return fFrameProxy.isMaximized();
    }

    @Override
    public boolean isMinimized()
    {
        return fFrameProxy.isMinimized();
    }

    @Override
    public void setResizable(boolean isResizable)
    {
        fFrameProxy.setResizable(isResizable);
    }

    @Override
    public void setName(String frameName)
    {
        fFrameProxy.setName(frameName);
    }

    @Override
    public void setPosition(Rectangle rect)
    {
        // Position is not expected to be set through this class; with assertions disabled the call
        // does nothing.
        assert false;
    }
}
