package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJMenuBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.SwingUtilities;

/**
 * Figure's menu bar implementation.
 */
public class FigureMenuBar extends MJMenuBar implements FigureNotificationHandler{

    /* The handler encapsulates all functionality defined by the FigureNotificationHandler. */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    //--------------------- menu bar ---------------------------

    public FigureMenuBar() {
        super();
        // The constructor registers the listeners, so size and add/remove notifications begin as
        // soon as the bar is created. They go nowhere until a successor is set.
        setMoreMenuEnabled(false);
        init();
    }

    /**
     * Registers the resize and container listeners.
     */

    protected void init() {
        addComponentListener(new ComponentTracker());

        // Add container and component listeners
        FigureMenuBarContainerListener listener = new FigureMenuBarContainerListener();
        addContainerListener(listener);
        addComponentListener(listener);
    }

    /* This is the method which clients will register with to get notified of any notifications.
     */
    public void handleNotification(FigureNotification notif) {
        fNotificationHandler.handleNotification(notif);
    }
    
    /* Returns the Successor on the Notification chain. Successor is defined as the receiver 
     * of notifications fired by the underlying object.
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /* Set the successor to the implementing class. If successor is set to null, then
     * no notification will be fired when those events occur.
     */
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }
    
    // Override to calculate height on creation (for menu bars added before figure is realized)
    public void addNotify() {
        super.addNotify();
        // Before layout, getHeight can still be 0, so the preferred height is fired once the bar
        // gets a native peer.
        calculatePreferredMenuBarHeight();
    }

    private class ComponentTracker extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            FigureMenuBar.this.calculateMenuBarHeight();
        }
    }

    // Fire the current menu bar height in pixels.
    private void calculateMenuBarHeight() {
        // After a resize the real laid-out height is fired, not the preferred one.
        fireMenuBarSizeChanged(this.getHeight());
    }

    public void calculatePreferredMenuBarHeight() {
        fireMenuBarSizeChanged(this.getPreferredSize().height);
    }

    public void preShowFigureMenuBar () {
        calculatePreferredMenuBarHeight();
    }

    public void preHideFigureMenuBar() {
        // A hidden bar reports height 0 so receivers give back its space.
        fireMenuBarSizeChanged(0);
    }
    
   
    //---------------------------------------------------------------------------------
    //  Utility method
    //---------------------------------------------------------------------------------
    /* Notify that the menu bar was added and fire its preferred height.
     * Must be called on the event dispatch thread.
     */
    void showMenuBar() {
        // This is thrown as an Error rather than asserted, so the thread rule holds even with
        // assertions disabled.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call showMenuBar from Event dispatch thread");
        }
        // Receivers see the add notification before the bar's height.
        fireMenuBarAdded();
        this.preShowFigureMenuBar();   
    }
    
    void hideMenuBar() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call hideMenuBar from Event dispatch thread");
        }
        // The remove notification comes first, then a height of 0.
        fireMenuBarRemoved();
        this.preHideFigureMenuBar();
    }
    
    //---------------------------------------------------------------------------------
    //  Helper routines for firing events.
    //---------------------------------------------------------------------------------
    private void fireNotification(int eventType, int value, MJMenuBar menuBar) {
        // For type 1, value is a height and menuBar is null. Types 2 and 3 carry this bar and a
        // value of 0.
        FigureMenuBarNotification notification = new FigureMenuBarNotification(eventType, value, menuBar);
        fNotificationHandler.handleNotification(notification);
    }
    
    private void fireMenuBarSizeChanged(int newMenubarHeight) {
        // 1: menu bar size changed
        this.fireNotification(1, newMenubarHeight, null);                               
    }
    
    private void fireMenuBarAdded() {
        // 2: menu bar added
        this.fireNotification(2, 0, this);            
    }
    
    private void fireMenuBarRemoved() {
        // 3: menu bar removed
        this.fireNotification(3, 0, this);            
    }
    
    /** Shows or hides the menu bar as menus are added or removed. */
    private class FigureMenuBarContainerListener extends ComponentAdapter implements ContainerListener {
        public void componentAdded(ContainerEvent evt) {
            Container source = (Container) evt.getSource();
            int componentCount = source.getComponentCount();
            // If there is 1 menu item and no "more" menu or 2 menu items and a more menu
            // then fireEvent;
            if (componentCount == 1 && !FigureMenuBar.this.hasMoreMenu() ||
                    componentCount == 2 && FigureMenuBar.this.hasMoreMenu()) {
                FigureMenuBar.this.showMenuBar();
            }

            // Repaint the added component.
            Component comp = evt.getComponent();
            if (comp != null) {
                comp.repaint();
            }
        }

        public void componentRemoved(ContainerEvent evt) {
            Object source = evt.getSource();

            if (source != null) {
                int componentCount = ((Container) source).getComponentCount();
                // If there are no menu items or 1 "more" menu, then fireEvent
                if (componentCount == 0 || componentCount == 1 && FigureMenuBar.this.hasMoreMenu()) {
                    FigureMenuBar.this.hideMenuBar();
                }
            }
        }
    }
}
