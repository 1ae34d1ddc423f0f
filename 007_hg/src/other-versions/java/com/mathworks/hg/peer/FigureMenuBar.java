/*
 * Menu bar for a figure that reports its own presence and height to the notification chain. Adding
 * the first menu announces the bar and then its preferred height. Removing the last menu announces
 * its removal and then a height of zero. Resizes report the current height, and attachment to a
 * native peer reports the preferred height. Each notification passes through an embedded default
 * handler to whatever successor is set; FigureMediator sets the figure's client proxy as that
 * successor.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.desk.DTRootPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class FigureMenuBar extends MJMenuBar implements FigureNotificationHandler {

    /**
     * Java allows only one superclass, and here it is MJMenuBar, so the chain link is held as a
     * field and every handler method delegates to it.
     */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    public FigureMenuBar() {
        super();
        this.setMoreMenuEnabled(false);

        init();
    }

    protected void init() {

        // Add a component listener to catch any size updates
        ComponentTracker ct = new ComponentTracker();
        addComponentListener(ct);

        FigureMenuBarContainerListener containerListener = new FigureMenuBarContainerListener();

        // Add a container listener to issue showMenuBar / hideMenuBar calls
        addContainerListener(containerListener);
        addComponentListener(containerListener);
    }

    public void handleNotification(FigureNotification notification) {
        
        fNotificationHandler.handleNotification(notification);
        return;
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    
    /**
     * Raises the preferred height to match the root pane's menu-bar neighbor plus this bar's top
     * and bottom insets, leaving the width unchanged. For example, a preferred height of 20, a
     * neighbor height of 22 and insets of 1 and 1 give max(20, 24) = 24. Without a DTRootPane or a
     * neighbor, the superclass size is kept.
     */
    public java.awt.Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        // Make the menu bar at least as tall as the root pane's menu bar neighbor.

        JRootPane rootPane = this.getRootPane();

        if (rootPane instanceof DTRootPane) {
            DTRootPane desktopPane = (DTRootPane)rootPane;
            JComponent neighbor = desktopPane.getMenuBarNeighbor();
            if (neighbor != null) {
                Insets menuInsets = super.getInsets();
                size.height = Math.max(size.height,
                        neighbor.getPreferredSize().height + menuInsets.top + menuInsets.bottom);
            }
        }

        return new Dimension(size.width, size.height);
    }

    public void addNotify() {
        super.addNotify();
        // Once the bar has a native peer, its preferred height is reported even before any resize
        // event arrives.
        this.calculatePreferredMenuBarHeight();
    }

    private class ComponentTracker extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            FigureMenuBar.this.calculateMenuBarHeight();
        }
    }



    private void calculateMenuBarHeight() {
        // Uses the laid-out height, not the preferred one, because it runs after every resize.
        int mbHeight = this.getHeight();
        
        fireMenuBarSizeChanged(mbHeight);
    }

    public void calculatePreferredMenuBarHeight(){
        int mbHeight = this.getPreferredSize().height;
        
        fireMenuBarSizeChanged(mbHeight);       
    }

    public void preShowFigureMenuBar() {
        calculatePreferredMenuBarHeight();
    }
    
    public void preHideFigureMenuBar() {
        fireMenuBarSizeChanged(0);
    }
    
    void showMenuBar() {
        // Announces the bar first and then its preferred height. Like hideMenuBar, it throws an
        // Error when called off the event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call showMenuBar from Event dispatch thread");
        }

        // Display the menu bar

        fireMenuBarAdded();
        preShowFigureMenuBar();

    }

    void hideMenuBar() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call hideMenuBar from Event dispatch thread");
        }

        // Hide it
        fireMenuBarRemoved();
        // The removal is followed by a height of zero, so receivers see no space reserved for the
        // bar.
        preHideFigureMenuBar();
    }
    
    // Private Utility methods

    private void fireNotification(int type, int height, MJMenuBar menuBar) {
        // A size request with a negative height becomes MENUBAR_NOOP in the notification's
        // constructor but is still forwarded.
        FigureMenuBarNotification notification = new FigureMenuBarNotification(type, height, menuBar);
        fNotificationHandler.handleNotification(notification);
    }

    private void fireMenuBarSizeChanged(int height) {
        fireNotification(FigureMenuBarNotification.MENUBAR_SIZE, height, null);
    }

    private void fireMenuBarAdded() {
        fireNotification(FigureMenuBarNotification.MENUBAR_ADDED, 0, this);
    }

    private void fireMenuBarRemoved() {
        fireNotification(FigureMenuBarNotification.MENUBAR_REMOVED, 0, this);
    }

    private class FigureMenuBarContainerListener extends ComponentAdapter implements ContainerListener {

        public FigureMenuBarContainerListener() {
        }

        public void componentAdded(ContainerEvent e) {
            // The bar counts as shown once it holds one real menu, or two when the "more" menu
            // takes a slot. For example, the first menu added with no "more" menu gives a count of
            // 1 and calls showMenuBar, while later additions only repaint.
            int componentCount = ((Container)e.getSource()).getComponentCount();
            if ((componentCount == 1 && !hasMoreMenu()) ||
                (componentCount == 2 && hasMoreMenu())) {
                showMenuBar();
            }

            // Repaint the event's component after a menu is added
            Component eventComp = e.getComponent();
            if (eventComp != null) {
                eventComp.repaint();
            }
        }

        public void componentRemoved(ContainerEvent e) {
            Object source = e.getSource();

            if (source != null) {
                int componentCount = ((Container)source).getComponentCount();
                // Mirrors componentAdded: the bar is hidden once no real menu remains, meaning a
                // count of 0, or a count of 1 while the "more" menu is present.
                if (componentCount == 0 || (componentCount == 1 && hasMoreMenu())) {
                    hideMenuBar();
                }
            }
        }


    }
	
	

}
