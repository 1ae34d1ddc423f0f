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
 * FigureMediator is the Java <---> native layer mediator class.  This class
 * hosts the FigureClient proxies (FigureClientProxy, FigureFrameProxy, etc.)
 * and forwards FigureClient calls to them.
 */
public class FigureMediator extends FigureNotificationHandlerImpl
                         implements FigureClient {

    // Proxy to the client
    protected FigureClientProxy fClientProxy;

    // Proxy to the figure frame
    protected FigureFrameProxy fFrameProxy;

    // Panel hosting the figure contents
    protected FigurePanel fFigurePanel;

    // Figure menu bar, created lazily
    protected FigureMenuBar fMenuBar;

    // Proxy to the component container
    protected FigureComponentContainerProxy fFigureCompContainerProxy;

    /**
     * Creates the proxies of this FigureClient and links them together.
     */
    protected void createFigureBase(Desktop theDesktop, String clientTitle, boolean lightWeightContainer,
                                    String legacyTabTitle, UIComponentParent uiComponentParent) {
        // Must run on the EDT.
        assert SwingUtilities.isEventDispatchThread();

        // The frame proxy and component proxy come from overridable factory methods, so subclasses
        // can supply their own proxies before anything is linked.
        createFigureFrameProxy();
        fFigurePanel = new FigurePanel(true);
        createFigureComponentProxy();
        // Linking order matters: the panel, and later the menu bar, forward notifications to the
        // client proxy, which forwards them to this mediator, which ends the chain.
        fClientProxy.setFigureFrame(fFrameProxy);
        fFigurePanel.setNotificationSuccessor(fClientProxy);
        // The container proxy must exist before the panel is initialized with it, which is why
        // createFigureComponentProxy runs first.
        fFigurePanel.initialize(fFigureCompContainerProxy, uiComponentParent);
        fClientProxy.setNotificationSuccessor(this);

        // A menu bar requested before this point was built without a successor; it is linked to
        // the client proxy here.
        if (fMenuBar != null) {
            fMenuBar.setNotificationSuccessor(fClientProxy);
        }
    }

    protected void createFigureFrameProxy() {
        fFrameProxy = new FigureFrameProxy(true);
    }

    protected void createFigureComponentProxy() {
        fFigureCompContainerProxy = new FigureComponentContainerProxy();
    }

    public void initializeClient(int clientContainerHandle, boolean backingStoreEnabled) {
        // this call needs to be on the EDT
        assert SwingUtilities.isEventDispatchThread();

        // tell the fClientProxy to initialize
        fClientProxy.doInitialize(backingStoreEnabled);

        // tell the containerProxy to initialize and then pass the container to the fFigurePanel
        fFigureCompContainerProxy.doCreateComponentContainer(true);
        // The container is created before the panel is handed the proxy, so the panel sees a live
        // container.
        fFigurePanel.doInitialize(fFigureCompContainerProxy);
    }

    /**
     * Disposes this client.
     */
    public void disposeClient() {
        // Each proxy is disposed only if it was created, so disposing a partly built or already
        // disposed client does not throw.
        if (fClientProxy != null) {
            fClientProxy.closeClient();
            fClientProxy.dispose();
        }

        if (fFrameProxy != null) {
            fFrameProxy.dispose();
        }

        if (fFigurePanel != null) {
            fFigurePanel.dispose();
        }

        if (fFigureCompContainerProxy != null) {
            fFigureCompContainerProxy.dispose();
        }

        // Fields are cleared after disposal; the null-checked getters then return null or false,
        // while unchecked delegates would throw.
        fClientProxy = null;
        fFrameProxy = null;
        fFigurePanel = null;
        fMenuBar = null;
        fFigureCompContainerProxy = null;

        // Clearing the successor cuts this mediator out of the notification chain.
        setNotificationSuccessor(null);
    }

    /**
     *  Get the native layer handle to the FigureFrameProxy.
     *  @return Returns the fFrameProxy.
     */
    public FigureFrameProxy getFrameProxy() {
        return fFrameProxy;
    }

    public JPanel getContentPane() {
        // Not null-checked: calling this after disposeClient throws NullPointerException.
        return fClientProxy.getContentPane();
    }

    /**
     * Returns null once the client proxy is gone.
     */
    public java.awt.Window getWindow() {
        Window clientWindow= null;
        if(fClientProxy != null) {
            clientWindow = fClientProxy.getWindow();
        }
        return clientWindow;
    }

    /**
     * Immediately hides the client from view.
     */
    public void hideClient() {
        fClientProxy.hideClient();
    }

    /**
     * Disables the show() method.
     */
    public void disableShow() {
        fClientProxy.disableShow();
    }

    /**
     * Sets the FigureClient title.
     */
    public void setClientTitle(String title) {
        fClientProxy.setClientTitle(title);
    }

    /**
     * Shows or hides the client's top separator.
     */
    public void showClientTopSeparator(boolean show) {
        fClientProxy.showClientTopSeparator(show);
    }

    /**
     * Sets the cursor.
     */
    public void setCursor(Cursor figureCursor) {
        fClientProxy.setCursor(figureCursor);
    }

    /**
     * Sets the client's tool bars.
     */
    public void setClientToolBars (Vector<JToolBar> toolbars) {
        fClientProxy.setClientToolBars(toolbars);
    }

    /**
     * Gets the client's menu bar.
     */
    public MJMenuBar getMenuBar() {
        // Created lazily on first request; if the client proxy does not exist yet,
        // createFigureBase links it later.
        if (fMenuBar == null) {
            fMenuBar = new FigureMenuBar();
            if (fClientProxy != null) {
                fMenuBar.setNotificationSuccessor(fClientProxy);
            }
        }
        return fMenuBar;
    }

    /**
     * Gets the location of the client.
     */
    public Point getLocation() {
        Point clientLocation = null;
        if(fClientProxy != null) {
            clientLocation = fClientProxy.getLocation();
        }
        return clientLocation;
    }

    /**
     * Determines whether docking is allowed for this client.
     */
    public void setClientDockable(boolean dockable) {
        fClientProxy.setClientDockable(dockable);
    }

    /**
     * Vetoes the close of the client.
     */
    public void vetoClientClose () {
        fClientProxy.vetoClientClose();
    }

    /**
     * Approves the close of the client.
     */
    public void approveClientClose() {
        fClientProxy.approveClientClose();
    }

    /**
     * Sets the client's icon.
     */
    public void setClientIcon(ImageIcon clientIcon) {
        fClientProxy.setClientIcon(clientIcon);
    }

    /**
     * Sets the group name of the client.
     */
    public void setGroupName(Desktop theDesktop, String groupName,
                             boolean delayed) {
        fClientProxy.setGroupName(theDesktop, groupName, delayed);
    }

    public void setGroupName(String groupName,boolean delayed){
    	fClientProxy.setGroupName(groupName,delayed);
    }

  /**
   * Returns the location of the client container.
   */
  public Point getContainerLocation() {
    Point clientLocation = null;
    if(fClientProxy != null) {
        clientLocation = fClientProxy.getContainerLocation();
    }
    return clientLocation;
  }

   /**
   * Returns whether the client is showing.
   */
    public boolean isShowing() {
        // Reports false rather than throwing when the client proxy has been disposed.
        boolean clientIsShowing = false;
        if(fClientProxy != null) {
            clientIsShowing = fClientProxy.isShowing();
        }
        return clientIsShowing;
    }

    /**
    * Returns an indication of whether the client is hidden.
    */
    public boolean isHidden() {
        return fClientProxy.isHidden();
    }

    /**
     * Gets the size of the client.
     */
    public Dimension getContainerSize() {
        Dimension containerSize = null;
        if(fClientProxy != null) {
            containerSize = fClientProxy.getContainerSize();
        }
        return containerSize;
    }

    public void showClientHidden() {
        fClientProxy.showClientHidden();
    }

    /**
     * Gets the selected state of the client.
     */
    public boolean isSelected() {
        boolean clientIsSelected = false;
        if(fClientProxy != null) {
            clientIsSelected = fClientProxy.isSelected();
        }
        return clientIsSelected;
    }

    /**
     * Brings the FigureClient in front of all the other FigureClients.
     */
    public void toFront() {
        fClientProxy.toFront();
    }

    /**
     * Shows the client.
     */
    public void showClient(boolean groupIsCustomized) {
        fClientProxy.showClient(groupIsCustomized);
    }

    /**
     * Sets the client's window style.
     */
    public void setClientWindowStyle(boolean newIsDockable, boolean isDocked) {
        fClientProxy.setClientWindowStyle(newIsDockable, isDocked);
    }

    /**
     * Returns an indication of whether the client is docked.
     */
    public boolean isClientDocked() {
        boolean clientIsDocked = false;
        if(fClientProxy != null) {
            clientIsDocked = fClientProxy.isClientDocked();
        }
        return clientIsDocked;
    }

    /**
     * Gets the inset locations of the docked client.
     */
    public Insets getDockedClientInsets() {
        Insets dockedInsets = null;
        if(fClientProxy != null) {
            dockedInsets = fClientProxy.getDockedClientInsets();
        }
        return dockedInsets;
    }

    public Rectangle getCachedClientRectangle() {
        Rectangle cachedRectangle = null;
        if(fClientProxy != null) {
            cachedRectangle = fClientProxy.getCachedClientRectangle();
        }
        return cachedRectangle;
    }

    /**
     * Silently ignored when there is no client proxy.
     */
    public void setCachedClientRectangle(Rectangle clientRectangle) {
        if(fClientProxy != null) {
            fClientProxy.setCachedClientRectangle(clientRectangle);
        }
    }

    /**
     * Get the bounding box for the client content in screen coordinates
     */
    public Rectangle getClientRectangle() {
        Rectangle clientRectangle = null;
        if(fClientProxy != null) {
            clientRectangle = fClientProxy.getClientRectangle();
        }
        return clientRectangle;
    }

    /**
     * Set the bounding box for the client content in screen coordinates
     */
    public void setClientRectangle(Rectangle clientRectangle) {
        fClientProxy.setClientRectangle(clientRectangle);
    }

    /**
     * Get the client maximized state
     */
    public boolean isClientMaximized() {
        boolean clientIsMaximized = false;
        if(fClientProxy != null) {
            clientIsMaximized = fClientProxy.isClientMaximized();
        }
        return clientIsMaximized;
    }


    /**
     * Enables or disables close requests.
     */
    public void setCloseRequestEnabled(boolean newState) {
        fClientProxy.setCloseRequestEnabled(newState);
    }

    /**
     * Validates the figure.
     */
    public void validateFigure() {
        if(fClientProxy != null) {
            fClientProxy.validateFigure();
        }
    }

   /**
     * Gets the FigurePanel container
     */
    public Container getFigurePanelContainer() {
        Container figurePanelContainer = null;
        if(fFigurePanel != null) {
            figurePanelContainer = fFigurePanel.getContainer();
        }
        return figurePanelContainer;
    }

    /**
     * Gets the component's graphics.
     */
    public Graphics getGraphics() {
        Graphics panelGraphics = null;
        if(fFigurePanel != null) {
            panelGraphics = fFigurePanel.getGraphics();
        }
        return panelGraphics;
    }

    public void addUIcontrol(Component uic, int layer) {
        fFigurePanel.addUIcontrol(uic, layer);
    }

    public void removeUIcontrol(Component uic) {
        fFigurePanel.removeUIcontrol(uic);
    }

    public void replaceUIcontrol(AbstractUicontrolPeer oldUicontrolPeer, AbstractUicontrolPeer newUicontrolPeer){
        fFigurePanel.replaceUIcontrol(oldUicontrolPeer, newUicontrolPeer);
    }

    public FigureChild addchild(Component peer){
        return fFigurePanel.addchild(peer);
    }

    public FigureChild addchild(FigureChild handle){
        return fFigurePanel.addchild(handle);
    }

    public void removechild(FigureChild handle){
        fFigurePanel.removechild(handle);
    }

    /** Return java.awt.Component associated with the axiscomponent (null).
     * Method of FigureClient.
     */
    public Component getAxisComponent() {
        // This client has no axis component, so null is returned.
        return null;
    }

	/**
	 * The following methods are no-ops or return fixed values (0 or null) for this client type.
	 */
	public void requestFocusInAxis() {
	}

	public void setOffscreenRendering(boolean textAntiAliased) {
	}

	public long getNativeWindowHandle() {
		return 0;
	}

	public Graphics getUIJGraphics() {
		return null;
	}

	public void paintCallback(Graphics g) {
	}

     /**
      * Window-state calls go to the frame proxy and are not null-checked.
      */
     public void setModal(boolean isModal) {
	    fFrameProxy.setModal(isModal);
    }

    public void setMaximized(boolean maximized) {
    	fFrameProxy.setMaximized(maximized);
    }

    public void setMinimized(boolean minimized) {
    	fFrameProxy.setMinimized(minimized);
    }

    public boolean isMaximized() {
    	return fFrameProxy.isMaximized();
    }

    public boolean isMinimized() {
    	return fFrameProxy.isMinimized();
    }

    public void setClientWindowState(FigureWindowState figureWindowState) {
        fClientProxy.setClientWindowState(figureWindowState);
    }

    public void setResizable(boolean resizable) {
        fFrameProxy.setResizable(resizable);
    }

    public void setName(String name) {
        fFrameProxy.setName(name);
    }

    public void setPosition(Rectangle bounds) {
        // Not supported here; with assertions enabled any call fails.
        assert (false);
    }
}
