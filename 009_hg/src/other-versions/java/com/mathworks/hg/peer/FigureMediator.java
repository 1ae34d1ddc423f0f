/*
 * Holds the parts of one figure: a client proxy, a frame proxy, a figure panel, a component
 * container proxy and a menu bar created on demand. Most public methods forward to one of these
 * parts. createFigureBase builds and links the parts, initializeClient must run after it, and
 * disposeClient tears them down. Notifications travel from the menu bar to the client proxy, then
 * to this mediator, then to the successor inherited from FigureNotificationHandlerImpl. Some
 * getters return null or false when the client proxy is null, but the other forwarders assume the
 * parts exist and must be called between creation and disposal.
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
 * The FigureMediator contains the "property"
 * associated with a given figure namely the figure (canvas/panel) and the top-level frame
 */
public class FigureMediator extends FigureNotificationHandlerImpl implements FigureClient {

    /**
     * Set in createFigureBase and cleared in disposeClient; the null-checking getters below test
     * this field so that they still answer before creation or after disposal.
     */
    protected FigureClientProxy fClientProxy;
    protected FigureFrameProxy fFrameProxy;
    protected FigurePanel fFigurePanel;
    /**
     * Created lazily by getMenuBar, which may run before or after createFigureBase; whichever of
     * the two runs second links the menu bar to the client proxy.
     */
    protected FigureMenuBar fMenuBar;
    protected FigureComponentContainerProxy fFigureCompContainerProxy;
    
    protected void createFigureBase(Desktop theDesktop, String name, boolean isDockable, String clientGroup, UIComponentParent uiParent,
                                    boolean isHGFig) {
        // Only checked when assertions are enabled; otherwise a call off the event dispatch thread
        // goes on unchecked.
        assert SwingUtilities.isEventDispatchThread();

        // Create the proxy or mediator
        fClientProxy = new FigureClientProxy(theDesktop, name, isDockable, clientGroup);
        // The frame proxy is handed to the client proxy below, so it must exist before
        // setFigureFrame is called.
        fFrameProxy = new FigureFrameProxy();
        fFigurePanel = new FigurePanel();
        fFigureCompContainerProxy = new FigureComponentContainerProxy();

        // Set up the references
        fClientProxy.setFigureFrame(fFrameProxy);
        fClientProxy.setFigurePanel(fFigurePanel);
        // The panel gets the component container proxy here, but the container itself is only
        // created later in initializeClient.
        fFigurePanel.initialize(fFigureCompContainerProxy, uiParent);

        // Makes notifications from the client proxy reach this mediator, which forwards them
        // through its inherited handler to its own successor.
        fClientProxy.setNotificationSuccessor(this);
        // Covers the case where getMenuBar ran before this method, when there was no client proxy
        // to link the menu bar to.
        if(fMenuBar != null) {
            fMenuBar.setNotificationSuccessor(fClientProxy);
        }
    }

    /**
     * Expects createFigureBase to have run first, since every field it uses is set there.
     */
    public void initializeClient(int figNumber, boolean createGLContainer) {
        assert SwingUtilities.isEventDispatchThread();

        fClientProxy.doInitialize();
        // The component container is created before the panel's doInitialize receives the
        // container proxy, so the panel can use what the proxy now holds.
        fFigureCompContainerProxy.doCreateComponentContainer(createGLContainer);
        fFigurePanel.doInitialize(fFigureCompContainerProxy);


    }

    /**
     * Every dispose step is guarded by a null check, so a second call finds all fields null and
     * only clears the successor again.
     */
    public void disposeClient() {
        // Dispose the proxies and the panel, then drop all references
        if (fClientProxy!= null) {
            // The client is closed before its proxy is disposed.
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
        // The menu bar is released here but, unlike the other parts, no dispose method is called
        // on it.
        fMenuBar = null;
	fFigureCompContainerProxy = null;
	
        // With the successor null, notifications that still reach this mediator go no further.
        setNotificationSuccessor(null);
    }

    public FigureFrameProxy getFrameProxy() {
        return fFrameProxy;
    }

    public JPanel getContentPane() {
        return fClientProxy.getContentPane();
    }

    /**
     * Returns null when no client proxy exists, for example after disposeClient.
     */
    public Window getWindow(){
        Window w = null;
        if (fClientProxy!= null) {
            w = fClientProxy.getWindow();
        }
        return w;
    }

    public void hideClient() {
        fClientProxy.hideClient();
    }

    public void showClient(boolean keepFigureOnTop) {
        fClientProxy.showClient(keepFigureOnTop);
    }

    /* Set the figure window title. */
    public void setClientTitle(String title) {
        fClientProxy.setClientTitle(title);
    }

    // Show or hide the top separator in the figure
    public void showClientTopSeparator(boolean show){
        fClientProxy.showClientTopSeparator(show);
    }

    public void setCursor(Cursor cursor) {
        fClientProxy.setCursor(cursor);
    }

    public void setClientToolBars(Vector<JToolBar> toolBars) {
        fClientProxy.setClientToolBars(toolBars);
    }

    /**
     * The first call creates the menu bar and later calls return that same instance. It is linked
     * to the client proxy only if one already exists; otherwise createFigureBase links it.
     */
    public MJMenuBar getMenuBar() {
        if (this.fMenuBar == null){
            this.fMenuBar = new FigureMenuBar();
            if (fClientProxy != null) {
                fMenuBar.setNotificationSuccessor(fClientProxy);
            }
        }
        return this.fMenuBar;
    }

    public Point getLocation() {
        Point loc = null;
        if (fClientProxy!= null) {
            loc = fClientProxy.getLocation();
        }
        return loc;
    }

    public void setClientDockable(boolean val) {
        fClientProxy.setClientDockable(val);
    }

    /** Vetoes a pending request to close the client. */
    public void vetoClientClose() {
        fClientProxy.vetoClientClose();
    }

    /* Clear the veto.
     */
    public void approveClientClose() {
        fClientProxy.approveClientClose();
    }

    public void setClientIcon(ImageIcon im) {
        fClientProxy.setClientIcon(im);
    }

    public void setGroupName(Desktop theDesktop, String groupName, boolean isGroupNameFixed) {
        fClientProxy.setGroupName(theDesktop, groupName, isGroupNameFixed);
    }

    public void setGroupName(String groupName, boolean isGroupNameFixed) {
        fClientProxy.setGroupName(groupName,isGroupNameFixed);
    }

    public Point getContainerLocation() {
        Point loc = null;
        if (fClientProxy!= null) {
            loc = fClientProxy.getContainerLocation();
        }
        return loc;
    }

    /**
     * False rather than an exception when there is no client proxy.
     */
    public boolean isShowing() {
        boolean isShowing = false;
        if (fClientProxy!= null) {
            isShowing = fClientProxy.isShowing();
        }
        return isShowing;
    }

    /**
     * Unlike isShowing, this does not check for a missing client proxy.
     */
    public boolean isHidden() {
        return fClientProxy.isHidden();
    }

    public Dimension getContainerSize() {
        Dimension dim = null;
        if (fClientProxy!= null) {
            dim = fClientProxy.getContainerSize();
        }
        return dim;
    }

    public void showClientHidden() {
        fClientProxy.showClientHidden();
    }

    public boolean isSelected() {
        boolean isSelected = false;
        if (fClientProxy!= null) {
            isSelected = fClientProxy.isSelected();
        }
        return isSelected;
    }

    public void toFront(){
        fClientProxy.toFront();
    }

    public void setClientWindowStyle(boolean normal, boolean dialog) {
        fClientProxy.setClientWindowStyle(normal,dialog);
    }

    public boolean isClientDocked() {
        boolean isClientDocked = false;
        if (fClientProxy!= null) {
            isClientDocked = fClientProxy.isClientDocked();
        }
        return isClientDocked;
    }

    public Insets getDockedClientInsets() {
        Insets dockedInsets = null;
        if (fClientProxy!= null) {
            dockedInsets = fClientProxy.getDockedClientInsets();
        }
        return dockedInsets;
    }
    
    /**
     * Both the getter and the setter skip the call when no client proxy exists; the setter then
     * does nothing.
     */
    public Rectangle getCachedClientRectangle() {
        Rectangle cachedClientRectangle = null;
        if (fClientProxy != null) {
            cachedClientRectangle = fClientProxy.getCachedClientRectangle();
        }
        return cachedClientRectangle;
    }
    
    public void setCachedClientRectangle(Rectangle cachedClientRectangle) {
        if (fClientProxy != null) {
            fClientProxy.setCachedClientRectangle(cachedClientRectangle);
        }
    }

    public java.awt.Rectangle getClientRectangle() {
        java.awt.Rectangle clientRect = null;
        if (fClientProxy != null) {
            clientRect = fClientProxy.getClientRectangle();
        }
        return clientRect;
    }

    /**
     * Unlike getClientRectangle, this does not check for a missing client proxy.
     */
    public void setClientRectangle(java.awt.Rectangle rect) {
        fClientProxy.setClientRectangle(rect);
    }

    public boolean isClientMaximized() {
        boolean isClientMaximized = false;
        if (fClientProxy!= null) {
            isClientMaximized = fClientProxy.isClientMaximized();
        }
        return isClientMaximized;
    }

    public void setCloseRequestEnabled(boolean close) {
        fClientProxy.setCloseRequestEnabled(close);
    }

    public void validateFigure() {
        if (fClientProxy!= null) {
            fClientProxy.validateFigure();
        }
    }



    // -------------- FigurePanel Interface -----------------------------

    public java.awt.Container getFigurePanelContainer() {
        // Returns null when the panel has been disposed or was never created.
        Container figPanelContainer = null;
        if (fFigurePanel!= null) {
            figPanelContainer = fFigurePanel.getContainer();
        }
        return figPanelContainer;
    }

    public java.awt.Graphics getGraphics() {
        java.awt.Graphics graphic = null;
        if (fFigurePanel != null) {
            graphic = fFigurePanel.getGraphics();
        }
        return graphic;
    }



    // ------------ FigureContainer Interface --------------------------

    public void addUIcontrol(java.awt.Component uicontrol, int position) {
        // The position argument is passed unchanged to the panel, which decides where the control
        // goes.
        fFigurePanel.addUIcontrol(uicontrol, position);
    }

    public void removeUIcontrol(java.awt.Component uicontrol) {
        fFigurePanel.removeUIcontrol(uicontrol);
    }

    public void replaceUIcontrol(AbstractUicontrolPeer oldControl, AbstractUicontrolPeer newControl) {
        fFigurePanel.replaceUIcontrol(oldControl, newControl);
    }

    /**
     * Both addchild overloads return whatever FigureChild the panel produces for the given child.
     */
    public FigureChild addchild(Component child){
        return fFigurePanel.addchild(child);
    }

    public FigureChild addchild(FigureChild child){
        return fFigurePanel.addchild(child);
    }

    public void removechild(FigureChild child){
        fFigurePanel.removechild(child);
    }


    // ---------- FigurePeer Interface -----------------------------
    public java.awt.Component getAxisComponent() {
        // Always null here, and the other FigurePeer methods below either do nothing or return a
        // fixed value.
        return null;
    }

    public void requestFocusInAxis() {
        // Not implemented
    }

    public void setOffscreenRendering(boolean isCapturing) {
        // Not implemented
    }

    /** Get the native window handle for this figure; always 0 here. */
    public long getNativeWindowHandle() {
        return 0;
    }
    public java.awt.Graphics getUIJGraphics() {
        return null;
    }
    public void paintCallback(Graphics graphic) {
        // Not implemented
    }


    // ----------- FigureFrameProxy Interface --------------------------------------------
    public void setModal(boolean modal) {
        // The frame proxy methods below use fFrameProxy directly, so they require createFigureBase
        // to have run and disposeClient not yet.
        fFrameProxy.setModal(modal);
    }

    public void setMaximized(boolean maximize) {
        fFrameProxy.setMaximized(maximize);
    }

    public void setMinimized(boolean minimize) {
        fFrameProxy.setMinimized(minimize);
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
