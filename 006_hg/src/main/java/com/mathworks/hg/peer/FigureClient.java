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
 * Encapsulates the interaction between the peer level and the GUI container.
 */
public interface FigureClient extends PositionableFigureClient, FigureNotificationHandler
{

    // Client initialization.
    void initializeClient(int windowType, boolean dockable);

    void disposeClient();

    // Client Gui common methods.
    FigureFrameProxy getFrameProxy();

    JPanel getContentPane();

    Window getWindow();
    
    void hideClient();
    
    void showClient(boolean makeOnTop);
    
    void setClientTitle(String name);
    
    void showClientTopSeparator(boolean showSeparator);
    
    void setCursor(Cursor cursorToSet);

    void setClientToolBars(Vector<JToolBar> toolbars);

    // Client menu/toolbar methods.
    MJMenuBar getMenuBar();
    
    Point getLocation();
    
    void setClientDockable(boolean isDockable);
    
    void vetoClientClose();
    
    void approveClientClose();
    
    void setClientIcon(ImageIcon icon);
    
    /**
     * This overload names the Desktop the group is added to, and the other leaves that choice to
     * the implementation.
     */
    void setGroupName(Desktop desktopToAddTo, String name, boolean isHgTab);
    
    void setGroupName(String name, boolean isHgTab);
    
    // Container Gui common methods.
    Point getContainerLocation();

    boolean isHidden();

    Dimension getContainerSize();
    
    void showClientHidden();

    boolean isSelected();

    void toFront();

    void setClientWindowStyle(boolean isDockable, boolean isClosable);

    void setClientWindowState( FigureWindowState state );

    void setCloseRequestEnabled(boolean enabled);

    // The Container is responsible for figure painting as well.
    void validateFigure();

    void disableShow();

    Container getFigurePanelContainer();

    Graphics getGraphics();

    Component getAxisComponent();

    public void requestFocusInAxis();

    void setOffscreenRendering(boolean offscreenRenderingState);

    /**
     * The handle is returned as a long, so a native handle of any width fits.
     */
    long getNativeWindowHandle();

    Graphics getUIJGraphics();
    
    void paintCallback(Graphics g);

    void setModal(boolean modal);

    void setMaximized(boolean maximized);

    void setMinimized(boolean minimized);

    boolean isMaximized();

    boolean isMinimized();

    void setName(String name);

    void setResizable(boolean resizable);

    
    
    // HG specific methods.
    public void addUIcontrol(Component peer, int idx);

    public void removeUIcontrol(Component peer);

    /**
     * Takes uicontrol peers rather than components, so the implementation can locate each peer's
     * component itself.
     */
    void replaceUIcontrol(AbstractUicontrolPeer oldUicontrol, AbstractUicontrolPeer newUicontrol);
    
    /**
     * Add the component as a HG figure child.
     *
     * @param peerFig peer for figure child.
     * @return created figure child.
     */
    FigureChild addchild(final Component peerFig);

    /**
     * Add a FigureChild.
     *
     * @param peerFig peer for figure child.
     */
    FigureChild addchild(final FigureChild peerFig);
    
    /**
     * Remove this figure child client from the figure.
     *
     * @param child the figure child to remove.
     */
    void removechild(FigureChild child);
    
}
