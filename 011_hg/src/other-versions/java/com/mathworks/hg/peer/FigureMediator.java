package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.desk.Desktop;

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
 * Class representing components of the figure client.
 */
public class FigureMediator extends FigureNotificationHandlerImpl implements FigureClient {

    /** Proxy for the client container */
    protected FigureClientProxy fClientProxy;

    /** Proxy for the frame of the client */
    protected FigureFrameProxy fFrameProxy;

    /** Panel holding the figure contents */
    protected FigurePanel fFigurePanel;

    /** MenuBar Proxy */
    protected FigureMenuBar fMenuBar;

    /** Component container proxy */
    protected FigureComponentContainerProxy fFigureCompContainerProxy;

    /**
     * Create the components of the figure client, specifying the window title, docked flag,
     * and group name. This must be called from the EDT.
     */
    protected void createFigureBase(Desktop aDesktop, String aFigureClientTitle,
            boolean figureClientIsDocked, String aGroupName,
            UIComponentParent uiComponentParent, boolean isValidator) {

        // Error is thrown rather than an exception, so a catch (Exception) block cannot swallow a
        // call from the wrong thread; every Swing object below is created here.
        if(!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call createFigureBase from the EDT.");
        }

        // Create the container holding the client
        fClientProxy = new FigureClientProxy(aDesktop, aFigureClientTitle, figureClientIsDocked,
                aGroupName);

        // Create the frame proxy
        fFrameProxy = new FigureFrameProxy();

        // Create the figure panel
        fFigurePanel = new FigurePanel();

        // Created before the panel is initialized, because fFigurePanel.initialize receives this
        // container proxy.
        fFigureCompContainerProxy = new FigureComponentContainerProxy();

        // Connect the relationship between the client and frame
        fClientProxy.setFigureFrame(fFrameProxy);
        fClientProxy.setFigurePanel(fFigurePanel);

        // Create components for the figure panel
        fFigurePanel.initialize(fFigureCompContainerProxy, uiComponentParent);

        // Connect mediator to the client and vice versa
        fClientProxy.setNotificationSuccessor(this);

        // getMenuBar may have run before this method while fClientProxy was still null, leaving
        // the menu bar unlinked; link it now. The chain then runs from the menu bar to the client
        // proxy, to this mediator, to this mediator's own successor.
        if (fMenuBar != null) {
            fMenuBar.setNotificationSuccessor(fClientProxy);
        }
    }

    /**
     * Initialize the client container. This must be called from the EDT.
     */
    public void initializeClient(int anID, boolean createComponentContainer) {
        // Requires createFigureBase first; otherwise the proxies are null and this throws
        // NullPointerException.
        if(!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must initialize the figure client from the EDT.");
        }

        // The component container is created before the panel initializes, because the panel is
        // handed that container.
        fClientProxy.doInitialize();
        fFigureCompContainerProxy.doCreateComponentContainer(createComponentContainer);
        fFigurePanel.doInitialize(fFigureCompContainerProxy);
    }

    /**
     * Clean up the components connected to the figure client.
     */
    public void disposeClient() {
        // Be careful these can be null
        if (fClientProxy != null) {
            // The client is closed before its resources are disposed.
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

        // After this, query methods return null or false and the other methods throw "not properly
        // initialized". Calling disposeClient twice is harmless because each dispose above is
        // guarded.
        fClientProxy = null;
        fFrameProxy = null;
        fFigurePanel = null;
        // The menu bar is dropped but not disposed; the next getMenuBar builds a new one.
        fMenuBar = null;
        fFigureCompContainerProxy = null;
        // Unlinks this mediator from the rest of the notification chain.
        setNotificationSuccessor(null);
    }

    /**
     * Get the Frame Container
     * @see FigureFrameProxy
     * @return the FigureFrameProxy instance
     */
    public FigureFrameProxy getFrameProxy() {
        return fFrameProxy;
    }

    /**
     * Get the client of the figure to build the contents of the figure.
     * @return the JPanel representing the client container of this figure
     */
    public JPanel getContentPane() {
        // Methods that change state or must return a real object throw when the client proxy is
        // absent, before createFigureBase or after disposeClient. Query methods return null or
        // false instead.
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        return fClientProxy.getContentPane();
    }

    /**
     * Get the window that this figure is attached to.
     * @return the Window representing the closest parent window to this figure
     */
    public Window getWindow() {
        // Null before createFigureBase or after disposeClient.
        Window window = null;
        if (fClientProxy != null) {
            window = fClientProxy.getWindow();
        }
        return window;
    }


    /**
     * Hide the client.
     */
    public void hideClient() {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.hideClient();
    }

    /**
     * Show the client.
     */
    public void showClient(boolean aFocusFlag) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.showClient(aFocusFlag);
    }

    /**
     * Set the name(title) of the client window.
     * @param aTitle the title of this figure
     */
    public void setClientTitle(String aTitle) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setClientTitle(aTitle);
    }

    /**
     * Display the top rendering separator for this figure's client.
     * @param aDisplay flag for enabling the top separator display
     */
    public void showClientTopSeparator(boolean aDisplay) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.showClientTopSeparator(aDisplay);
    }

    /**
     * Set the client cursor style.
     * @param aCursor the new cursor
     */
    public void setCursor(Cursor aCursor) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setCursor(aCursor);
    }

    /**
     * Set the client toolbars for this figure.
     * @param aToolBarVector the vector of toolbars
     */
    public void setClientToolBars(Vector<JToolBar> aToolBarVector) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setClientToolBars(aToolBarVector);
    }

    /**
     * Get the menubar of this figure, creating it on first use.
     * @return the MJMenuBar of this figure
     */
    public MJMenuBar getMenuBar() {
        // Created on first use. It is linked to the client proxy only if one exists; otherwise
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
     * Get the location of the figure.
     * @return the Point defining the location of this figure
     */
    public Point getLocation() {
        Point point = null;
        if (fClientProxy != null) {
            point = fClientProxy.getLocation();
        }
        return point;
    }

    /**
     * Set the client dockability of the figure.
     * @param aDockable flag indicating the dockability of the figure
     */
    public void setClientDockable(boolean aDockable) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setClientDockable(aDockable);
    }

    /**
     * Called when the figure should NOT be closed.
     */
    public void vetoClientClose() {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.vetoClientClose();
    }

    /**
     * Called when the figure SHOULD be closed.
     */
    public void approveClientClose() {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.approveClientClose();
    }

    /**
     * Set the client icon for this figure.
     * @param anIcon the ImageIcon to be loaded in the client
     */
    public void setClientIcon(ImageIcon anIcon) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setClientIcon(anIcon);
    }

    /**
     * Set the group name for this figure.
     * @param aGroupName the name of the group
     * @param aCreateFlag if true, add the group on request
     */
    public void setGroupName(Desktop aDesktop, String aGroupName, boolean aCreateFlag) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setGroupName(aDesktop, aGroupName, aCreateFlag);
    }

    /**
     * Set the group name for this figure.
     * @param aGroupName the name of the group
     * @param aCreateFlag if true, add the group on request
     */
    public void setGroupName(String aGroupName, boolean aCreateFlag) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setGroupName(aGroupName, aCreateFlag);
    }

    /**
     * Get the location of the figure's container.
     * @return location the Point indicating the location of the container
     */
    public Point getContainerLocation() {
        Point point = null;
        if (fClientProxy != null) {
            point = fClientProxy.getContainerLocation();
        }

        return point;
    }

    /**
     * Get the visibility of the figure.
     * @return true if the figure is visible, false otherwise
     */
    public boolean isShowing() {
        // False, not an exception, when there is no client.
        boolean showing = false;
        if (fClientProxy != null) {
            showing = fClientProxy.isShowing();
        }
        return showing;
    }

    /**
     * Get the hidden state of the figure.
     * @return true if the figure is hidden state, false otherwise
     */
    public boolean isHidden() {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        return fClientProxy.isHidden();
    }

    /**
     * Get the size of the figure container.
     * @return Dimension the Dimension indicating the size of the container
     */
    public Dimension getContainerSize() {
        Dimension dimension = null;
        if (fClientProxy != null) {
            dimension = fClientProxy.getContainerSize();
        }
        return dimension;
    }

    /**
     * Show the client within the containing frame and maintain hidden state.
     */
    public void showClientHidden() {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.showClientHidden();
    }

    /**
     * Get the selected state of the client.
     * @return true if the figure is selected, false otherwise
     */
    public boolean isSelected() {
        boolean selected = false;
        if (fClientProxy != null) {
            selected = fClientProxy.isSelected();
        }
        return selected;
    }

    /**
     * Set the client to the front.
     */
    public void toFront() {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.toFront();
    }

    /**
     * Set the figure client to non-resizable and/or non-titled
     * @param aTitleFlag set the window titled, untitled
     * @param aResizableFlag set the window resizable, non-resizable
     */
    public void setClientWindowStyle(boolean aTitleFlag, boolean aResizableFlag) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setClientWindowStyle(aTitleFlag, aResizableFlag);
    }

    /**
     * Determines if the figure's client is docked.
     * @return the boolean indicating if the figure is docked
     */
    public boolean isClientDocked() {
        boolean docked = false;
        if (fClientProxy != null) {
            docked = fClientProxy.isClientDocked();
        }
        return docked;
    }

    /**
     * Get the docked insets of the client
     * @return the Insets defining the extent of the client
     */
    public Insets getDockedClientInsets() {
        Insets insets = null;
        if (fClientProxy != null) {
            insets = fClientProxy.getDockedClientInsets();
        }
        return insets;
    }

    /**
     * Get the cached position and size of the client.
     * @return the Rectangle defining the position and size of the client
     */
    public Rectangle getCachedClientRectangle() {
        Rectangle rectangle = null;
        if (fClientProxy != null) {
            rectangle = fClientProxy.getCachedClientRectangle();
        }
        return rectangle;
    }

    /**
     * Set the cached position and size of the client.
     * @param aRectangle the Rectangle defining the position and size of the client
     */
    public void setCachedClientRectangle(Rectangle aRectangle) {
        // Silently ignored when there is no client, unlike setClientRectangle, which throws.
        if (fClientProxy != null) {
            fClientProxy.setCachedClientRectangle(aRectangle);
        }
    }

    /**
     * Get the position and size of the client.
     * @return the Rectangle defining the position and size of the client
     */
    public Rectangle getClientRectangle() {
        Rectangle rectangle = null;
        if (fClientProxy != null) {
            rectangle = fClientProxy.getClientRectangle();
        }
        return rectangle;
    }

    /**
     * Set the bounds of the client.
     * @param aRectangle the Rectangle defining the position and size of the client
     */
    public void setClientRectangle(Rectangle aRectangle) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setClientRectangle(aRectangle);
    }

    /**
     * Determines if the figure's client is maximized.
     * @return the boolean indicating if the figure is maximized
     */
    public boolean isClientMaximized() {
        boolean maximized = false;
        if (fClientProxy != null) {
            maximized = fClientProxy.isClientMaximized();
        }
        return maximized;
    }

    /**
     * Sets the close enabled state of the figure.
     * @param anEnabled the boolean indicating close should be enabled
     */
    public void setCloseRequestEnabled(boolean anEnabled) {
        if (fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fClientProxy.setCloseRequestEnabled(anEnabled);
    }

    /**
     * Validate the FigureClientProxy internal figurePanel and its components.
     */
    public void validateFigure() {
        if (fClientProxy != null) {
            fClientProxy.validateFigure();
        }
    }

    /**
     * Get the container housing the figure panel.
     * @return Container the Container housing the figure panel
     */
    public Container getFigurePanelContainer() {
        Container container = null;
        if (fFigurePanel != null) {
            container = fFigurePanel.getContainer();
        }
        return container;
    }

    /**
     * Get the Graphics instance for the figure's peer.
     * @return Graphics the Graphics instance for this peer
     */
    public Graphics getGraphics() {
        Graphics graphics = null;
        if (fFigurePanel != null) {
            graphics = fFigurePanel.getGraphics();
        }
        return graphics;
    }

    /**
     * Add a uicontrol to the figure client and its model.
     */
    public void addUIcontrol(Component aUIControl, int anIndex) {
        // No null check: throws NullPointerException before createFigureBase or after
        // disposeClient. The same applies to the other uicontrol and child methods below.
        fFigurePanel.addUIcontrol(aUIControl, anIndex);
    }

    /**
     * Remove a uicontrol from the figure client and its model.
     */
    public void removeUIcontrol(Component aUIControl) {
        fFigurePanel.removeUIcontrol(aUIControl);
    }

    /**
     * Replace a uicontrol from the figure client and its model.
     */
    public void replaceUIcontrol(AbstractUicontrolPeer oldPeer, AbstractUicontrolPeer newCtrl) {
        fFigurePanel.replaceUIcontrol(oldPeer, newCtrl);
    }

    /**
     * Add a figure child component to the figure client and its model.
     */
    public FigureChild addchild(Component aChild) {
        return fFigurePanel.addchild(aChild);
    }

    /**
     * Add a figure child to the figure client and its model.
     */
    public FigureChild addchild(FigureChild aChild) {
        return fFigurePanel.addchild(aChild);
    }

    /**
     * Remove a figure child from the figure client and its model.
     */
    public void removechild(FigureChild aChild) {
        fFigurePanel.removechild(aChild);
    }

    /**
     * Get the component representing this figure's axes.
     *
     * @return always <code>null</code> here.
     */
    public Component getAxisComponent() {
        return null;
    }

    public void requestFocusInAxis() {
    // no-op
    }

    /**
     * Set the offscreen rendering flag for this figure.
     * @param flag boolean indicating if the figure should render offscreen
     */
    public void setOffscreenRendering(boolean flag) {
    // no-op
    }

    /**
     * Get the native window handle associated with this object
     * @return window handle
     */
    public long getNativeWindowHandle() {
        // return 0 for Java Figures
        return 0;
    }

    /**
     * Get the UIJ Graphics object
     * @return Graphics  always null here
     */
    public Graphics getUIJGraphics() {
        return null;
    }

    /**
     * @param g The UIJ Graphics context.
     */
    public void paintCallback(Graphics g) { }

    /**
     * Change the modality of the figure client.
     */
    public void setModal(boolean aFlag) {
        // The frame methods check fFrameProxy, not fClientProxy; both are set and cleared
        // together.
        if (fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fFrameProxy.setModal(aFlag);
    }

    /**
     * Change the maximized state of the figure client.
     */
    public void setMaximized(boolean aFlag) {
        if (fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fFrameProxy.setMaximized(aFlag);
    }

    /**
     * Change the minimized state of the figure client.
     */
    public void setMinimized(boolean aFlag) {
        if (fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fFrameProxy.setMinimized(aFlag);
    }

    /**
     * Return the maximized state of the figure client.
     */
    public boolean isMaximized() {
        if (fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        return fFrameProxy.isMaximized();
    }

    /**
     * Return the minimized state of the figure client.
     */
    public boolean isMinimized() {
        if (fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        return fFrameProxy.isMinimized();
    }
}
