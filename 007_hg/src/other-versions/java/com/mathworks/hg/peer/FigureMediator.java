/*
 * Builds and owns the parts of one figure window and exposes them all through a single object.
 * createFigure builds a client proxy, a frame proxy, a panel and an axis component proxy, wires
 * them to each other, and links the notification chain from menu bar to client proxy to this
 * mediator to its own successor. initializeClient must then run on the event dispatch thread, and
 * disposeClient releases everything. Each remaining method delegates to one part: commands throw a
 * RuntimeException when that part is absent, and most queries return null, false or 0 instead.
 */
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
import javax.swing.SwingUtilities;

public class FigureMediator extends FigureNotificationHandlerImpl implements FigureFactory,
                                                                             FigureClient {

    /**
     * Set by createFigure and cleared by disposeClient. Before creation and after disposal it is
     * null, which is why nearly every client method checks it first.
     */
    private FigureClientProxy fClientProxy;
    private FigureFrameProxy fFrameProxy;
    private FigurePanel fFigurePanel;
    private FigureAxisComponentProxy fAxisComponentProxy;
    /**
     * Created lazily by getMenuBar, possibly before createFigure. Whichever of the two runs second
     * links the bar to the client proxy.
     */
    private FigureMenuBar fMenuBar;

    /**
     * Kept from createFigure because initializeClient hands it to the panel.
     */
    private boolean fUseLightweight;

    /**
     * Construction does nothing. createFigure must run before any other method, or commands throw
     * and queries return empty values.
     */
    public FigureMediator() {
    }

    /* ---------- FigureFactory ---------- */

    public FigureClient createFigure(Desktop desktop,
                                     String figManagerTag,
                                     boolean useLightweight,
                                     final String figureTitle,
                                     Component container,
                                     boolean docking) {
                // Create the Client Proxy
        fClientProxy = new FigureClientProxy(desktop, 
                                             figManagerTag, 
                                             useLightweight, 
                                             figureTitle);
        
        // Create the Frame Proxy
        fFrameProxy = new FigureFrameProxy();
        
        // Create the Panel
        fFigurePanel = new FigurePanel();

        // Create the Component Proxy
        fAxisComponentProxy = new FigureAxisComponentProxy(useLightweight, docking);

                // Set up the Peers
        fClientProxy.setFigureFrame(fFrameProxy);
        // The client proxy holds both the frame proxy and the panel, and the panel holds the axis
        // component and the caller's container. All four objects therefore have to exist before
        // this wiring.
        fClientProxy.setFigurePanel(fFigurePanel);
        // Set up the Panel
        fFigurePanel.setAxisComponent(fAxisComponentProxy);
        fFigurePanel.setComponentContainer(container);
        
        // Fill out notification handler chain
        fClientProxy.setNotificationSuccessor(this);
        // A menu bar handed out earlier by getMenuBar had no client proxy to forward to, so it is
        // linked here. If createFigure runs again, this relinks the same bar to the new proxy.
        if (fMenuBar != null) {
            fMenuBar.setNotificationSuccessor(fClientProxy);
        }
        
        // Stored for initializeClient, which runs later and needs the same flag.
        fUseLightweight = useLightweight;

        // The mediator itself is the FigureClient returned, so callers reach every part through
        // it.
        return this;
    }

    /**
     * Initializes in a fixed order: the client proxy, then the panel with the lightweight flag
     * from createFigure, then the axis component's visibility. If called before createFigure, it
     * passes the thread check and then fails with a NullPointerException on the null client proxy.
     */
    public void initializeClient(final int clientVisibility) { 
            if(!SwingUtilities.isEventDispatchThread()) {
                // This is an Error rather than an Exception, so a catch block for Exception does
                // not catch it.
                throw new Error("Must initialize the figure client from the EDT.");
            }

            fClientProxy.doInitialize();
            fFigurePanel.doInitialize(fUseLightweight);
            fAxisComponentProxy.setVisual(clientVisibility);
    }

    /**
     * Each part is disposed only when present, so a second call or a call before createFigure does
     * nothing harmful. The client is closed before it is disposed.
     */
    public void disposeClient() {
        if (null != fClientProxy) {
            fClientProxy.closeClient();
            fClientProxy.dispose();
        }

        if (fFrameProxy != null) {
            fFrameProxy.dispose();
        }

        if (fFigurePanel != null) {
            fFigurePanel.dispose();
        }

        if (fAxisComponentProxy != null) {
            fAxisComponentProxy.dispose();
        }

        // With every reference dropped, later commands throw "not properly initialized" and later
        // queries return empty values.
        fClientProxy = null;
        fFrameProxy = null;
        fFigurePanel = null;
        fAxisComponentProxy = null;
        // The menu bar is forgotten but not disposed; the next getMenuBar call builds a fresh one.
        fMenuBar = null;

        // Removes this mediator's link to the rest of the chain, so any notification it still
        // receives goes nowhere.
        setNotificationSuccessor(null);
    }

    /* ---------- FigureClient ---------- */

    public FigureFrameProxy getFrameProxy() {
        return fFrameProxy;
    }

    /* ----- Miscellaneous ----- */

    public JPanel getContentPane() {
        // This guard is the same in every command. Its message mentions initialization even when
        // the real cause is disposeClient.
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        return fClientProxy.getContentPane();
    }

    public Window getWindow() {
        // Query form: returns null instead of throwing when no client proxy exists.
        Window ret = null;
        
        if(fClientProxy != null) {
            ret = fClientProxy.getWindow();
        }
        
        return ret;
    }

    public void hideClient() {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.hideClient();
    }

    public void showClient(boolean modal) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.showClient(modal);
    }

    public void setClientTitle(String title) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.setClientTitle(title);
    }

    public void showClientTopSeparator(boolean topSeparatorVisible) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.showClientTopSeparator(topSeparatorVisible);
    }
    
    public void setCursor(Cursor newCursor) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        
        fClientProxy.setCursor(newCursor);
    }
    
    public void setClientToolBars(java.util.Vector<JToolBar> toolbars) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        
        fClientProxy.setClientToolBars(toolbars);
    }
    
    /**
     * Builds the menu bar on first use and returns the same instance on later calls until
     * disposeClient. If no client proxy exists yet, createFigure adds the link later.
     */
    public com.mathworks.mwswing.MJMenuBar getMenuBar() {
            if (fMenuBar == null) {
                fMenuBar = new FigureMenuBar();
                if (fClientProxy != null) {
                    fMenuBar.setNotificationSuccessor(fClientProxy);
                }
            }

            return fMenuBar;
    }

    
    public java.awt.Point getLocation() {
        // Returns null before createFigure and after disposeClient.
        Point location = null;
        
        if(fClientProxy != null) {
            location = fClientProxy.getLocation();
        }
        
        return location;
        
    }
    
    public void setClientDockable(boolean enabled) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.setClientDockable(enabled);
    }
        
    public void vetoClientClose() {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.vetoClientClose();
    }
    
    public void approveClientClose() {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.approveClientClose();
    }
        
    public void setClientIcon(ImageIcon icon) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.setClientIcon(icon);
    }
    
    public void setGroupName(Desktop desktop,
                             String groupId,
                             boolean floatOnly) {
        // Two overloads, one of which passes the desktop explicitly; both forward to the client
        // proxy.
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        
        fClientProxy.setGroupName(desktop, 
                                  groupId, 
                                  floatOnly);
    }

    public void setGroupName(String groupId,
                             boolean floatOnly) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        
        fClientProxy.setGroupName(groupId, 
                                  floatOnly);
    }
    
    public Point getContainerLocation() {
        Point location = null;
        
        if(fClientProxy != null) {
            location = fClientProxy.getContainerLocation();
        }
        
        return location;        
    }
    
    public boolean isShowing() {
        // During teardown this yields false instead of an error. isSelected, isClientDocked and
        // isClientMaximized follow the same pattern.
        boolean showing = false;
        
        if(fClientProxy != null) {
            showing = fClientProxy.isShowing();
        }
        
        return showing;
    }

    public boolean isHidden() {
        // Unlike isShowing, isHidden has no default and throws without a client proxy.
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        
        return fClientProxy.isHidden();
    }

    public Dimension getContainerSize() {
        // Like the other geometry queries below, this returns null when no client proxy exists.
        Dimension size = null;
        
        if(fClientProxy != null) {
            size = fClientProxy.getContainerSize();
        }
        
        return size;        
    }
    
    public void showClientHidden() {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.showClientHidden();
    }

    public boolean isSelected() {
        boolean selected = false;
        
        if(fClientProxy != null) {
            selected = fClientProxy.isSelected();
        }
        
        return selected;
    }
    
    public void toFront() {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.toFront();
    }
  
    public void setClientWindowStyle(boolean windowStyle, boolean resizable)
    {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.setClientWindowStyle(windowStyle, resizable);
    }
    
    public boolean isClientDocked() {
        boolean docked = false;
        
        if(fClientProxy != null) {
            docked = fClientProxy.isClientDocked();
        }
        
        return docked;        
    }
   
    public java.awt.Insets getDockedClientInsets() {
        Insets insets = null;
        
        if(fClientProxy != null) {
            insets = fClientProxy.getDockedClientInsets();
        }
        
        return insets;        
    }

    public Rectangle getCachedClientRectangle() {
        Rectangle rect = null;
        
        if(fClientProxy != null) {
            rect = fClientProxy.getCachedClientRectangle();
        }
        
        return rect;        
    }

    public Rectangle getClientRectangle() {        
        Rectangle rect = null;
        
        if(fClientProxy != null) {
            rect = fClientProxy.getClientRectangle();
        }
        
        return rect;        
    }
    
    public void setClientRectangle(Rectangle rect) {        
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.setClientRectangle(rect);        
    }

    public boolean isClientMaximized() {
        boolean maximized = false;
        
        if(fClientProxy != null) {
            maximized = fClientProxy.isClientMaximized();
        }
        
        return maximized;        
    }
    
    public void setCloseRequestEnabled(boolean closeable) {
        if(fClientProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fClientProxy.setCloseRequestEnabled(closeable);
    }

    public void validateFigure() {
        // Unlike the other commands, validateFigure does nothing, instead of throwing, when there
        // is no client proxy.
        if(fClientProxy != null) {
            fClientProxy.validateFigure();
        }        
    }
  
    /*---------- FigurePanel methods ----------*/
    public Container getFigurePanelContainer() {
        // Panel queries check only the panel and return null before createFigure or after
        // disposeClient.
        Container container = null;
        
        if(fFigurePanel != null) {
            container = fFigurePanel.getContainer();
        }
        
        return container;
    }

    public Graphics getGraphics() {
        Graphics graphics = null;
        
        if(fFigurePanel != null) {
            graphics = fFigurePanel.getGraphics();
        }
        
        return graphics;
    }

    /*---------- Axis Component Methods ----------*/
    
    public Component getAxisComponent() {
        // Axis queries and commands check the axis component proxy, not the client proxy.
        Component component = null;
        
        if(fAxisComponentProxy != null) {
            component = fAxisComponentProxy.getComponent();
        }
        
        return component;
    }
        
    public void requestFocusInAxis() {
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        
        fAxisComponentProxy.requestFocus();
    }

    public void setBackingStore(Image backingStore) {
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fAxisComponentProxy.setBackingStore(backingStore);
    }

    public void setOffscreenRendering(boolean offscreenRendering) {
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fAxisComponentProxy.setOffscreenRendering(offscreenRendering);
    }
    
    public long getNativeWindowHandle() {
        // Returns 0 when no axis component exists, so callers must treat 0 as the absence of a
        // native window.
        long nativeHandle = 0;
        
        if(fAxisComponentProxy != null) {
            nativeHandle = fAxisComponentProxy.getNativeWindowHandle();
        }
        
        return nativeHandle;
    }
    
    public Graphics getUIJGraphics() {
        Graphics uijGraphics = null;
        
        if(fAxisComponentProxy != null) {
            uijGraphics = fAxisComponentProxy.getUIJGraphics();
        }
        
        return uijGraphics;
    }
    
    public void paintCallback(Graphics g) {
        // Painting before createFigure or after disposeClient throws instead of being skipped.
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fAxisComponentProxy.paintCallback(g);
    }

    public void setClientVisual(final int visibility) {
        // This is the same step initializeClient performs with its argument, available later to
        // change the visibility.
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fAxisComponentProxy.setVisual(visibility);
    }

    public void setModal(boolean modal) {
        // Every frame command and query, including isMaximized and isMinimized, checks the frame
        // proxy and throws when it is absent; none of them returns a default.
        if(fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fFrameProxy.setModal(modal);
    }
    
    public void setMaximized(boolean maximized) {
        if(fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fFrameProxy.setMaximized(maximized);
    }

    public void setMinimized(boolean minimized) {
        if(fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        fFrameProxy.setMinimized(minimized);
    }
    
    public boolean isMaximized() {
        if(fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        return fFrameProxy.isMaximized();
    }

    public boolean isMinimized() {
        if(fFrameProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }

        return fFrameProxy.isMinimized();
    }
}
