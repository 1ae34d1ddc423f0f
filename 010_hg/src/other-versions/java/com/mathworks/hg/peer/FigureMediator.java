/*
 * Builds a figure from four cooperating parts (a client proxy for the desktop window, a frame
 * proxy, the figure panel and a component-container proxy) and forwards the figure-client calls to
 * them. Setup takes two steps on the event dispatch thread: createFigureBase creates and links the
 * parts, then initializeClient builds the real containers. Panel notifications climb a chain to
 * the client proxy and then to this mediator. Window and docking calls go to the client proxy,
 * modal, maximized, minimized and name calls go to the frame proxy, and child and uicontrol calls
 * go to the panel.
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

// this mediator class handles the interaction and visibility of the
// FigureClient vs FigureFrame

public class FigureMediator extends FigureNotificationHandlerImpl implements FigureClient
{

    // data memebers
    protected FigureClientProxy fClientProxy;
    protected FigureFrameProxy fFrameProxy;
    protected FigurePanel fFigurePanel;
    /**
     * Created lazily by getMenuBar, so it may still be null when createFigureBase runs.
     */
    protected FigureMenuBar fMenuBar;

    protected FigureComponentContainerProxy fFigureCompContainerProxy;

    /**
     * Must run before initializeClient, which uses every part created here. The panel's initialize
     * makes the panel the notification successor of the container proxy and builds its
     * UIComponentManager, so container notifications pass from the panel to the client proxy and
     * then to this mediator.
     */
    protected void createFigureBase(final Desktop desktop, String name, boolean isDockable, String title, UIComponentParent compParent)
    {
        assert SwingUtilities.isEventDispatchThread();

        fClientProxy = new FigureClientProxy(desktop, name, isDockable, title);
        fFrameProxy = new FigureFrameProxy();
        fFigurePanel = new FigurePanel();
        fFigureCompContainerProxy = new FigureComponentContainerProxy();

        // finish hooking up the data
        fClientProxy.setFigureFrame(fFrameProxy);
        // Panel notifications go to the client proxy first, not straight to the mediator.
        fFigurePanel.setNotificationSuccessor(fClientProxy);
        fFigurePanel.initialize(fFigureCompContainerProxy, compParent);
        
        fClientProxy.setNotificationSuccessor(this);
        // The menu bar exists here only if getMenuBar ran earlier; otherwise getMenuBar hooks it
        // to the client proxy when it creates it.
        if (fMenuBar != null) {
            fMenuBar.setNotificationSuccessor(fClientProxy);
        }
    }


    /**
     * The order matters: the component container must be created before the panel's doInitialize
     * reads its JComponent, passes it to the UIComponentManager and builds the panel container
     * with its layout.
     */
    public void initializeClient(int layoutManagerID, boolean useNativeContainer, boolean lightweightContainer)
    {
        assert SwingUtilities.isEventDispatchThread();
        
        fClientProxy.doInitialize(lightweightContainer);
        fFigureCompContainerProxy.doCreateComponentContainer(useNativeContainer);
        fFigurePanel.doInitialize(fFigureCompContainerProxy);
    }

    /**
     * Each part is disposed only if present, so a second call, or a call before createFigureBase,
     * does not throw. Afterwards the null-guarded getters return null or false, while calls that
     * use the client, frame or panel without a check need a live figure.
     */
    public void disposeClient()
    {
        // dispose each child's data memebrs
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

        fClientProxy = null;
        fFrameProxy = null;
        fFigurePanel = null;
        // Dropping the menu bar means a later getMenuBar builds a new one with no successor,
        // because the client proxy is gone by then.
        fMenuBar = null;
        fFigureCompContainerProxy = null;

        // remove all the hooks and references
        setNotificationSuccessor(null);
    }

    public FigureFrameProxy getFrameProxy()
    {
        return fFrameProxy;
    }

    public JPanel getContentPane()
    {
        return fClientProxy.getContentPane();
    }

	/**
	 * This getter returns null before createFigureBase or after disposal. The location, size,
	 * rectangle, docked, selected, showing and maximized getters below use the same guard and fall
	 * back to null or false.
	 */
	public Window getWindow() {
		Window w = null;
		if (fClientProxy != null) {
			w = fClientProxy.getWindow();
		}
		return w;
    }

    public void hideClient()
    {
        fClientProxy.hideClient();
    }

    public void disableShow()
    {
        fClientProxy.disableShow();
    }

    public void showClient(boolean setVisible)
    {
        fClientProxy.showClient(setVisible);
    }

    public void setClientTitle(String title)
    {
        fClientProxy.setClientTitle(title);
    }

    public void showClientTopSeparator(boolean show)
    {
        fClientProxy.showClientTopSeparator(show);
    }

    public void setCursor(Cursor cursor)
    {
        fClientProxy.setCursor(cursor);
    }

    public void setClientToolBars(Vector<JToolBar> vTBs)
    {
        fClientProxy.setClientToolBars(vTBs);
    }

    /**
     * The menu bar is created on first request. It gets the client proxy as successor only if the
     * client already exists, so menu notifications take the same route as panel notifications.
     */
    public MJMenuBar getMenuBar()
    {
        if (fMenuBar == null) {
            fMenuBar = new FigureMenuBar();
            if (fClientProxy != null) {
                fMenuBar.setNotificationSuccessor(fClientProxy);
            }
        }
        return fMenuBar;
    }

    public Point getLocation()
    {
        Point p = null;
        if (fClientProxy != null) {
            p = fClientProxy.getLocation();
        }
        return p;
    }

    public void setClientDockable(boolean on)
    {
        fClientProxy.setClientDockable(on);
    }

    public void vetoClientClose()
    {
        fClientProxy.vetoClientClose();
    }

    public void approveClientClose()
    {
        fClientProxy.approveClientClose();
    }

    public void setClientIcon(ImageIcon icon)
    {
        fClientProxy.setClientIcon(icon);
    }

    public void setGroupName(Desktop iDesktop, String groupName, boolean isReserved)
    {
        fClientProxy.setGroupName(iDesktop, groupName, isReserved);
    }

    public void setGroupName(String groupName, boolean isReserved)
    {
        fClientProxy.setGroupName(groupName, isReserved);
    }

    public Point getContainerLocation()
    {
        Point p = null;
        if (fClientProxy != null) {
            p = fClientProxy.getContainerLocation();
        }
        return p;
    }

    public boolean isShowing()
    {
        boolean b = false;
        if (fClientProxy != null) {
            b = fClientProxy.isShowing();
        }
        return b;
    }

    public boolean isHidden()
    {
        return fClientProxy.isHidden();
    }

    public Dimension getContainerSize()
    {
        Dimension d = null;
        if (fClientProxy != null) {
            d = fClientProxy.getContainerSize();
        }
        return d;
    }

    public void showClientHidden()
    {
        fClientProxy.showClientHidden();
    }

    public boolean isSelected()
    {
        boolean b = false;
        if (fClientProxy != null) {
            b = fClientProxy.isSelected();
        }
        return b;
    }

    public void toFront()
    {
        fClientProxy.toFront();
    }

    public void setClientWindowStyle(boolean isDocked, boolean isDockable)
    {
        fClientProxy.setClientWindowStyle(isDocked, isDockable);
    }

    public boolean isClientDocked()
    {
        boolean docked = false;
        if (fClientProxy != null) {
            docked = fClientProxy.isClientDocked();
        }
        return docked;
    }

    public Insets getDockedClientInsets()
    {
        Insets insets = null;
        if (fClientProxy != null) {
            insets = fClientProxy.getDockedClientInsets();
        }
        return insets;
    }

    public Rectangle getCachedClientRectangle()
    {
        Rectangle rectangle = null;
        if (fClientProxy != null) {
            rectangle = fClientProxy.getCachedClientRectangle();
        }
        return rectangle;
    }

    /**
     * This setter is skipped without a client, unlike most setters here, which assume the client
     * proxy exists.
     */
    public void setCachedClientRectangle(Rectangle r)
    {
        if (fClientProxy != null) {
            fClientProxy.setCachedClientRectangle(r);
        }
    }

    public Rectangle getClientRectangle()
    {
        Rectangle rectangle = null;
        if (fClientProxy != null) {
            rectangle = fClientProxy.getClientRectangle();
        }
        return rectangle;
    }

    public void setClientRectangle(Rectangle r)
    {
        fClientProxy.setClientRectangle(r);
    }

    public boolean isClientMaximized()
    {
        boolean b = false;
        if (fClientProxy != null) {
            b = fClientProxy.isClientMaximized();
        }
        return b;
    }

    public void setCloseRequestEnabled(boolean enable)
    {
        fClientProxy.setCloseRequestEnabled(enable);
    }

    public void validateFigure()
    {
        if (fClientProxy != null) {
            fClientProxy.validateFigure();
        }
    }

    public Container getFigurePanelContainer() {

        Container container = null;
        if (fFigurePanel != null) {
            container = fFigurePanel.getContainer();
        }
        return container;
    }

    /**
     * The panel returns the axis component's graphics if it has one, otherwise its container's
     * graphics. Both this method and the panel return null when nothing is there to draw on.
     */
    public Graphics getGraphics() {

        Graphics g = null;

        if (fFigurePanel != null) {
            g = fFigurePanel.getGraphics();
        }
        return g;
    }

    /**
     * The index is passed unchanged through the panel to its UIComponentManager, which does the
     * actual insertion.
     */
    public void addUIcontrol(Component c, int idx) {
        fFigurePanel.addUIcontrol(c, idx);
    }

    public void removeUIcontrol(Component c) {
        fFigurePanel.removeUIcontrol(c);
    }

    public void replaceUIcontrol(AbstractUicontrolPeer oldPeer, AbstractUicontrolPeer newPeer) {
        fFigurePanel.replaceUIcontrol(oldPeer, newPeer);
    }

    /**
     * The panel hands the child to its UIComponentManager, and the FigureChild it returns is
     * passed back as is.
     */
    public FigureChild addchild(Component childComponent) {
        return fFigurePanel.addchild(childComponent);
    }

    public FigureChild addchild(FigureChild child) {
        return fFigurePanel.addchild(child);
    }

    public void removechild(FigureChild child) {
        fFigurePanel.removechild(child);

    }

    /**
     * The mediator owns no drawing surface, so these methods return empty values: no axis
     * component, a native handle of 0 and no graphics.
     */
    public Component getAxisComponent() {

        // null means no axis component...
        return null;
    }

    public void requestFocusInAxis() {
        // no-op for mediator
    }

    public void setOffscreenRendering(boolean bOffscreen) {
        // no-op for mediator
    }

    public long getNativeWindowHandle() {

        // null handle
        return 0;
    }

    public Graphics getUIJGraphics() {
        return null;
    }

    public void paintCallback(Graphics g) {
        // no-op for mediator
    }

    /**
     * Window state such as modal, maximized, minimized and name goes to the frame proxy, not the
     * client proxy.
     */
    public void setModal(boolean modal) {
        fFrameProxy.setModal(modal);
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

    public void setName(String name) {
        fFrameProxy.setName(name);
    }

}
