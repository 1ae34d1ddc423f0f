package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.desk.Desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
* Interface that abstracts a figure window.
* 
*/
public interface FigureClient extends FigureNotificationHandler {
    
    /**
    * Initialize the Figure Client.
    */
    public void initializeClient(int VisualID);

    /**
    * Dispose of the Figure Client
    */
    public void disposeClient();

    /**
    * Get FigureFrameProxy.
    * 
    * @return the figure frame proxy
    */
    public FigureFrameProxy getFrameProxy();

    /**
    * Get the content pane for this figure.
    * 
    * @return the content pane
    */
    public JPanel getContentPane();


    /**
    * Get the window for this figure.
    * 
    * @return the window
    */
    public Window getWindow();

    /**
    * Hides this client in whatever fashion is supported.
    */
    public void hideClient();

    /**
    * Show this client in whatever fashion is supported.
    *
    * @param fireEvent Whether to fire listener methods for this method call.
    */
    public void showClient(boolean fireEvent);

    /** 
    * Set this client's title to the specified String.
    */
    public void setClientTitle(String title);

    /** 
    * Show or hide the top separator for docked figures. 
    */
    public void showClientTopSeparator(boolean show);

    /** 
    * Set figure client's cursor to the given cursor.
    */
    public void setCursor(Cursor cursor);

    /** 
    * Set figure client's toolbars. Order matters:
    * the first element is the first row, the last element the last row.
    */
    public void setClientToolBars(Vector<JToolBar> toolBarArray);

    /**
     * The menu bar for this client; may differ between docked and floating figures.
     */
    public MJMenuBar getMenuBar();

    public Point getLocation();

    public void setClientDockable(boolean dockable);

    /**
    * Vetoes closing the client.
    */
    public void vetoClientClose();

    /**
    * Approve this client for close-down.
    */
    public void approveClientClose();

    public void setClientIcon(ImageIcon icon);

    /**
     * Places the client in a desktop group identified by uuid, or takes it out when inGroup is
     * false.
     */
    void setGroupName(Desktop desktop, String uuid, boolean inGroup);
    void setGroupName(String groupId, boolean selected);
    public Point getContainerLocation();
    public boolean isShowing();
    public boolean isHidden();
    public Dimension getContainerSize();

    /**
    * Show this client in a hidden state.
    */
    public void showClientHidden();

    public boolean isSelected();
    public void toFront();

    /**
    * Set this client to be decorated or not as specified and to
    * show its close box and be closable or not as specified.
    */
    public void setClientWindowStyle(boolean undecorated,
                                     boolean closeBox);

    /**
    * Return whether this client should be considered to be docked.
    */
    public boolean isClientDocked();

    /**
    * Return the Insets for the current UI container.
    * For a floating figure (not docked) the returned
    * Insets object should have all values == 0.
    */
    public Insets getDockedClientInsets();

    /**
     * The last rectangle saved by the client, which can differ from getClientRectangle while the
     * window is changing.
     */
    public Rectangle getCachedClientRectangle();
    public Rectangle getClientRectangle();	
    public void setClientRectangle(Rectangle r);
    public boolean isClientMaximized();

    /**
    * Enable or disable close requests.
    */
    public void setCloseRequestEnabled(boolean enabled);

    /**
    * Validates the client.
    */
    public void validateFigure();

    /**
     * The container that holds the figure panel and its children, unlike getContentPane.
     */
    public Container getFigurePanelContainer();
    public Graphics getGraphics();
    /**
     * The component created by the axis proxy; null until a visual has been set.
     */
    public Component getAxisComponent();
    /**
     * Implementations that forward to the proxy's requestFocus throw an Error if no axis exists
     * yet.
     */
    public void requestFocusInAxis();

    /*---------------------------------------------------------------------
     * Things passed to the Axis
     *-------------------------------------------------------------------*/
    /**
    * Set the client's image thats it's using as a backing store.
    */
    public void setBackingStore(Image image);

    /**
     * When true the axis draws the backing store image instead of asking for a repaint.
     */
    public void setOffscreenRendering(boolean offscreenRenderingMode);

    /*---------------------------------------------------------------------
     * Things passed from the Axis
     *-------------------------------------------------------------------*/

    /** 
    * Return a platform specific handle to use for window managment.
    */
    public long getNativeWindowHandle();

    /**
    * Return the axis' UI graphics context.
    */
    public Graphics getUIJGraphics();

    /**
    * Paint callback for the axis.
    */
    public void paintCallback(Graphics g);

    /**
    * Set up the client according to the specified VisualID.
    */
    public void setClientVisual(int VisualID);

    /**
     * Window state controls; maximized and minimized are expected to be exclusive of each other.
     */
    public void setModal(boolean modal);
    public void setMaximized(boolean maximized);
    public void setMinimized(boolean minimized);
    public boolean isMaximized();
    public boolean isMinimized();

}
