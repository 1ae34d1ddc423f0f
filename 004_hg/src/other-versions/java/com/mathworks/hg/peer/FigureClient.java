package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * 
 * This is the interface that a figure implementation has to satisfy
 * 
 */

public interface FigureClient
    extends PositionableFigureClient, FigureNotificationHandler
{

    /**
     * Initialize the Figure Client.
     * 
     * @param handle ID for the peer
     * @param useColormapProxy TRUE if using a proxy for the colormap, FALSE if not.
     */
    public void initializeClient(int handle, boolean useColormapProxy);

    /**
     * Called when the figure is closing to delete references to the client.
     */
    public void disposeClient();

    /**
     * Return the proxy.
     * 
     * @return proxy associated with this containerview
     */
    public FigureFrameProxy getFrameProxy();

    /**
     * Return the content pane.
     * 
     * @return content pane associated with this containerview
     */
    public JPanel getContentPane();

    /**
     * Get the Window instance associated with this containerview.
     * 
     * @return window associated with this containerview
     */
    public Window getWindow();

    /**
     * Hide the container from user view.
     */
    public void hideClient();

    /**
     * Make the container visible.
     * 
     * @param b flag to indicate if the container should be visible or not
     */
    public void showClient(boolean b);

    /**
     * Change the title of the container.
     * 
     * @param clientTitle title
     */
    public void setClientTitle(String clientTitle);

    /**
     * Flag to show the separator between the menubar and the contents.
     * 
     * @param b flag to see if the top separator should be visible or not
     */
    public void showClientTopSeparator(boolean b);

    /**
     * Change the cursor for this graphics container.
     * 
     * @param cursor cursor to set the container to
     */
    public void setCursor(Cursor cursor);

    /**
     * Add a list of toolbars to the container.
     * 
     * @param toolBarList list of toolbars to add
     */
    public void setClientToolBars(Vector<JToolBar> toolBarList);

    /**
     * Return a menubar instance associated with this container.
     * 
     * @return menubar
     */
    public MJMenuBar getMenuBar();

    /**
     * Returns the location in screen co-ordinates for this graphics container location.
     * 
     * @return location
     */
    public Point getLocation();

    /**
     * Change the dockable flag to the type to match with the new flag.
     * 
     * @param dockable flag to see if container can be docked or not
     */
    public void setClientDockable(boolean dockable);

    /**
     * Prevent close of a container.
     */
    void vetoClientClose();

    /**
     * Approve the close of the container.
     */
    void approveClientClose();

    /**
     * Change the icon associated with the container.
     * 
     * @param icon icon to be used.
     */
    void setClientIcon(ImageIcon icon);

    /**
     * Change the group name for the container.
     * 
     * @param desk desktop instance associated with the application
     * @param groupName group name
     * @param docked true if the container is docked
     */
    void setGroupName(Desktop desk, String groupName, boolean docked);

    /**
     * Sets the container groupName.
     * 
     * @param groupName to assign to the container
     * @param dockable is the container dockable
     */
    void setGroupName(String groupName, boolean dockable);

    /**
     * Returns the location in screen co-ordinates for this container.
     * 
     * @return location for container
     */
    public Point getContainerLocation();

    /**
     * Returns whether or not the container is currently hidden.
     * 
     * @return true if container is hidden, otherwise false
     */
    public boolean isHidden();

    /**
     * Returns the size of the inner contents of this container. This excludes the title bar and bordering and
     * represents the actual contents of this container.
     * 
     * @return container size
     */
    public Dimension getContainerSize();

    /**
     * Forces the container visible in hidden state without raising it.
     */
    public void showClientHidden();

    /**
     * Returns whether the container is currently selected or not.
     * 
     * @return true if selected
     */
    public boolean isSelected();

    /**
     * Forces the container to be on top of any other visible windows.
     */
    public void toFront();

    /**
     * Update the container flags.
     * 
     * @param undecorated flag to remove the border around the container
     * @param resizable flag to allow the container size to be changed
     */
    public void setClientWindowStyle(boolean undecorated, boolean resizable);

    /**
     * Disable a non dockable container close.
     * 
     * @param enable flag to make the non-dockable container persist
     */
    public void setCloseRequestEnabled(boolean enable);

    /**
     * Validates the components and layouts of the container and the contents inside the container.
     */
    public void validateFigure();

    /*
     * Disable the container from ever being shown.
     */
    public void disableShow();

    /**
     * Returns the content pane of the panel.
     * 
     * @return container for this figure panel
     */
    Container getFigurePanelContainer();

    /**
     * Returns the graphics context for the inner contents of this container. This excludes the title bar and bordering
     * and represents the actual contents of this container.
     * 
     * @return current graphics
     */
    public Graphics getGraphics();

    /**
     * Return the Axis Component used in the figure.
     * 
     * @return Java component for the axis
     */
    public Component getAxisComponent();

    /**
     * Uses the axis component associated with the figure to request the focus on the component.
     */
    public void requestFocusInAxis();

    /**
     * Flag to see if direct render or offscreen buffer rendering is to be used.
     * 
     * @param preferOffscreenRendering flag for rendering
     */
    public void setOffscreenRendering(boolean preferOffscreenRendering);

    /**
     * 
     * Gets a native handle for the frame. If there is no native window for the frame this function returns zero.
     * 
     */
    public long getNativeWindowHandle();

    /**
     * Returns the Java graphics for this client.
     * 
     * @return JavaGraphics for this client
     */
    public Graphics getUIJGraphics();

    /**
     * Paints the contents of the client using the supplied graphics.
     * 
     * @param g the Graphics Object to paint on
     */
    public void paintCallback(Graphics g);

    /**
     * This is called indirectly when the figure's Modal property is set.
     * 
     * @param isModal <code>true</code> to set the figure to modal, <code>false</code> to make it a normal window.
     */
    public void setModal(final boolean isModal);

    /**
     * This is called indirectly when the figure's 'windowState' property is set to 'maximized' or 'normal'(restored).
     * 
     * @param maximize <code>true</code> to maximize figure, <code>false</code> to restore it to a normal window state.
     */
    public void setMaximized(final boolean maximize);

    /**
     * This is called indirectly when the figure's 'windowState' property is set to 'minimized' or 'normal'(restored).
     * 
     * @param minimize <code>true</code> to minimize figure, <code>false</code> to restore it to a normal window state.
     */
    public void setMinimized(final boolean minimize);

    /**
     * Gets the current state of the window.
     * 
     * @return <code>true</code> if the window is maximized, <code>false</code> if not.
     */
    public boolean isMaximized();

    /**
     * Gets the current state of the window.
     * 
     * @return <code>true</code> if the window is minimized, <code>false</code> if not.
     */
    public boolean isMinimized();

    /**
     * Sets the name (title) of the GraphicsContainer.
     * 
     * @param name to assign to the container
     */
    public void setName(final String name);

    /**
     * This controls whether the user can resize the figure or not.
     * 
     * @param newResizable flag for enabling/disabling resizing
     */
    public void setResizable(final boolean newResizable);

    /**
     * Add a Component to be displayed over the Figure Component.
     * 
     * @param component the ui component to be added
     * @param compRefCnt reference counter of component returned by the native layer
     */
    public void addUIcontrol(final Component component, final int compRefCnt);

    /**
     * Removes a Component from the Figure.
     * 
     * @param component the UI component to be removed from the Figure.
     */
    public void removeUIcontrol(final Component component);

    /**
     * Replaces an existing uicontrol with the new one.
     * 
     * @param oldUICtrl The uicontrol to be replaced.
     * @param newUICtrl The new uicontrol
     */
    public void replaceUIcontrol(final AbstractUicontrolPeer oldUICtrl,
                                 final AbstractUicontrolPeer newUICtrl);

    /**
     * Adds the supplied component as a child of the figure.
     * 
     * @param component object to be added as a child
     * @return FigureChild object associated with the component
     */
    public FigureChild addchild(final Component component);

    /**
     * Adds the supplied FigureChild to the figure.
     * 
     * @param fc figure child to be attached
     * @return FigureChild object
     */
    public FigureChild addchild(final FigureChild fc);

    /**
     * Remove a child from the figure.
     * 
     * @param uiPanel the child to remove
     */
    public void removechild(final FigureChild uiPanel);

}
