/*
 * Declares what a figure window client offers to the desktop and to the figure peer code. This
 * covers lifecycle, showing and hiding, title, icon, toolbars and menu bar, docking, position and
 * size, maximizing and minimizing, and answering close requests. It also covers the figure panel,
 * the axis and rendering, and uicontrols and child components. Because it extends
 * FigureNotificationHandler, an implementer can also sit in the same notification chain as the
 * proxies and listeners.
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

/**
 * <p>FigureClient is a client viewed by Desktop via 
 * DTClient.
 * </p>
 * 
 */
public interface FigureClient extends FigureNotificationHandler {
    // Client lifecycle methods
    public void initializeClient(final int windowType, final boolean setGlobalBackingStore);
    /**
     * Ends the lifecycle that initializeClient starts. It takes no arguments, so any cleanup has
     * to use state the implementation kept.
     */
    public void disposeClient();

    // Client state methods
    public FigureFrameProxy getFrameProxy();
    public JPanel getContentPane();
    public Window getWindow();
    public void hideClient();
    public void showClient(final boolean setFullFigureBackingStore);
    public void setClientTitle(final String title);
    public void showClientTopSeparator(final boolean visible);
    public void setCursor(final Cursor cursor);
    public void setClientToolBars(final Vector<JToolBar> tbs);

    public MJMenuBar getMenuBar();
    public Point getLocation();
    public void setClientDockable(final boolean dockable);
    /**
     * Paired with approveClientClose as the two answers to a pending close request.
     */
    public void vetoClientClose();
    public void approveClientClose();
    public void setClientIcon(final ImageIcon icon);
    /**
     * One overload names the Desktop explicitly and the other leaves it to the implementation.
     * Both say whether the group may be closed.
     */
    public void setGroupName(final Desktop desk, final String groupName,
                             final boolean allowClose);
    public void setGroupName(final String groupName, final boolean allowClose);

    //
    // Container movement
    //

    public Point getContainerLocation();


    //
    // Shown vs. hidden
    //

    public boolean isShowing();
    public boolean isHidden();

    public Dimension getContainerSize();
    public void showClientHidden();
    public boolean isSelected();
    public void toFront();

    public void setClientWindowStyle(final boolean normalFrame, final boolean useBorder);
    public boolean isClientDocked();
    public Insets getDockedClientInsets();


    /**
     * The cached rectangle has its own getter and setter apart from the client rectangle below, so
     * remembered bounds can be kept separate from the current bounds.
     */
    public Rectangle getCachedClientRectangle();
    public void setCachedClientRectangle(final Rectangle r);
    public Rectangle getClientRectangle();
    public void setClientRectangle(final Rectangle r);

    public boolean isClientMaximized();

    public void setCloseRequestEnabled(boolean enable);

    // Methods relating to the figure panel
    public void validateFigure();
    public Container getFigurePanelContainer();
    public Graphics getGraphics();

    // Methods relating to the axis and rendering
    public Component getAxisComponent();
    public void requestFocusInAxis();
    public void setOffscreenRendering(final boolean offscreen);
    public long getNativeWindowHandle();
    public Graphics getUIJGraphics();
    public void paintCallback(final Graphics g);

    public void setModal(final boolean modal);
    
    public void setMaximized(final boolean maximized);
    public void setMinimized(final boolean minimized);
    public boolean isMaximized();
    public boolean isMinimized();

    public void setName(final String text);
    
    /**
     * Uicontrols are inserted at an integer position. Replacement takes the old and new peers
     * rather than raw Components.
     */
    public void addUIcontrol(final Component c, final int pos);
    public void removeUIcontrol(final Component c);
    public void replaceUIcontrol(final AbstractUicontrolPeer oldC, final AbstractUicontrolPeer newC);

    /**
     * Accepts either a raw Component or an existing FigureChild and returns a FigureChild in both
     * cases. Removal only takes the FigureChild form, so a caller that adds a Component should
     * keep the returned object in order to remove it later.
     */
    public FigureChild addchild(final Component c);
    public FigureChild addchild(final FigureChild fc);
    public void removechild(final FigureChild fc);
}
