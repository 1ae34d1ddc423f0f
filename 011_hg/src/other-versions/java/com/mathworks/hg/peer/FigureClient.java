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

/**
 * Abstracts a window on the screen from the context of a Docked or Undocked FigurePanel.
 *
 * Allows us to make a Docking interface that, regardless of Figure properties,
 * is styled properly as well as allowing us to segment the functionality of a
 * FigurePanel to avoid multiple inheritance when satisfying the different client
 * requirements.
 */
public interface FigureClient extends FigureNotificationHandler
{
    // Called prior to showing the figure.
    void initializeClient(int width, boolean isDocklableProlem);
    
    // Should call dispose on the actual window
    void disposeClient();

	/**
	 * Window-level operations a figure panel needs, whether docked or undocked.
	 */
	FigureFrameProxy getFrameProxy();
    JPanel getContentPane();
	Window getWindow();
	void hideClient();
	void showClient(boolean val);
	void setClientTitle(String title);
	void showClientTopSeparator(boolean val);
	void setCursor(Cursor c);
	void setClientToolBars(Vector<JToolBar> toolBars);
	MJMenuBar getMenuBar();
	Point getLocation();
	void setClientDockable(boolean value);
	void vetoClientClose();
	void approveClientClose();
	void setClientIcon(ImageIcon image);

	void setGroupName(String tabGroup, boolean newInstance);

    void setGroupName(Desktop desktop, String tabGroup, boolean newTabGroup);

    Point getContainerLocation();
    
    public boolean isShowing();
    public boolean isHidden();
    Dimension getContainerSize();
    
    void showClientHidden();
    
    boolean isSelected();
    void toFront();

    void setClientWindowStyle(boolean normal, boolean modal);

    /**
     * return if the UI Element is docked
     */
	boolean isClientDocked();

    //Returns an empty Insets object if the UI element is not docked
	Insets getDockedClientInsets();

    /**
     * Holds the last client rectangle so it can be reused while the client is hidden.
     */
    Rectangle getCachedClientRectangle();

    void setCachedClientRectangle(Rectangle cachedWidth);

    
    /**
     * Abstract a mechanism for getting the client rectangle.
     * 
     * If the client is not visible then the rectangle should contain the fixed height
     * but the true width. For showing this rectangle will not be used.
     */
    Rectangle getClientRectangle();
    void 	  setClientRectangle(Rectangle rect);
  
    boolean isClientMaximized();
    
    void setCloseRequestEnabled(boolean value);

    void validateFigure();

	Container getFigurePanelContainer();

	Graphics getGraphics();

	Component getAxisComponent();

	void requestFocusInAxis();

	void setOffscreenRendering(boolean en);

	long getNativeWindowHandle();

	Graphics getUIJGraphics();

	void paintCallback(Graphics g);

	void setModal(boolean en);

	void setMaximized(boolean en);

	void setMinimized(boolean en);

	boolean isMaximized();
	boolean isMinimized();	

    /**
     * Child management: uicontrols are added and replaced as components or peers, other children
     * as FigureChild objects.
     */
    void addUIcontrol(Component child, int uiContainer);

    void removeUIcontrol(Component child);

    void replaceUIcontrol(AbstractUicontrolPeer oldChild, AbstractUicontrolPeer newChild);

    FigureChild addchild(Component c);

    FigureChild addchild(FigureChild fc);

    void removechild(FigureChild fc);
}
