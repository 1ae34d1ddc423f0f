/*
 * Mediates a figure that has no separate axis proxy; scene server peers are parented directly to
 * the figure panel. Two paths lead to handleBoundsChange: position changes of the panel container
 * (through a listener registered in initializeClient and removed in disposeClient) and incoming
 * FigureMoveResizeNotifications. handleBoundsChange computes the client rectangle plus trim insets
 * and sends a FigureBoundsNotification to the base handler. Bounds computation asserts the event
 * dispatch thread.
 */
package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.Desktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class FigureHG2Mediator extends FigureMediator implements FigureHG2Client {
    /**
     * The listener is created with the mediator but is registered only between initializeClient
     * and disposeClient.
     */
    private FigureComponentPositionListener fPosListener = new FigureComponentPositionListener();
  
    public FigureHG2Mediator(Desktop desktop, String initialTitle, boolean isModal, String figureName, UIComponentParent uiContainer) {
        createFigureBase(desktop, initialTitle, isModal, figureName, uiContainer);
    }
    
    public Component getAxisComponent() {
        Component axisComponent = super.getAxisComponent();
        if (axisComponent == null) {
            // When the base supplies no axis component, the panel's container is used instead.
            axisComponent = fFigurePanel.getContainer();
        }
        return axisComponent;
    }

    public void requestFocusInAxis() {
        fFigurePanel.requestFocus();
    }

    public void paintCallback(Graphics graphics) {
        // Send a window notification before forwarding the paint
        handleNotification(new FigureWindowNotification(2));
        handleNotification(new FigurePaintNotification(fFigureCompContainerProxy.getComponent(), graphics));
    }
   
    public void addSceneServerPeer(JavaSceneServerPeer sceneServerPeer) {
        assert sceneServerPeer != null;
        // The peer is attached to the figure panel, and then its component is given focus.
        sceneServerPeer.setParent(fFigurePanel);
        sceneServerPeer.getComponent().requestFocus();
    }
    
    public void setBackgroundColor(Color backgroundColor) {
        fFigurePanel.setBackgroundColor(backgroundColor);
    }
    
    public void initializeClient(int initialClientVisual, boolean createFrameInMatlabThread) {
        super.initializeClient(initialClientVisual, createFrameInMatlabThread);
        // The listener is added only after base initialization, and disposeClient removes it
        // before the base tears down.
        fFigurePanel.addContainerPositionListener(fPosListener);      
    }
    
    public void disposeClient() {
        fFigurePanel.removeContainerPositionListener(fPosListener);
        super.disposeClient();
    }
    
    
    private PositionDataInDevice constructPosDataInDeviceOnMoveResize() {
        assert SwingUtilities.isEventDispatchThread() : "Must call FigureHG2Mediator::positionChanged on EDT";
        final Rectangle clientContainerRect = fClientProxy.getClientRectangle();
        
        Insets newTrim = null;
        
        // Example of the undocked case: client rectangle (100,50,400,300) and translated layout
        // rectangle (108,80,384,262) give top 30, left 8, bottom (300-262)-(80-50)=8, and right
        // (400-384)-(108-100)=8.
        if (!fClientProxy.isClientDocked()) {
               /*
                * Compute layout insets by translating the panel container's bounds up through
                * each parent container to its window, then comparing them with the client rectangle.
                */
            Container directPanelContainer = getFigurePanelContainer();
            Rectangle layoutContainerRect = directPanelContainer.getBounds();
            Container curContainer = directPanelContainer;
            Window topContainer = SwingUtilities.getWindowAncestor(directPanelContainer);
            // The loop adds each ancestor's location, including the window's own location, because
            // the stop test runs after the translation. If there is no window ancestor, it climbs
            // to the root.
            do {
                curContainer = curContainer.getParent();
                    /*
                     * Coordinates of curContainer are relative to the coordinates of its parent,
                     * an absolute location is obtained by traversing the hierarchy of containers.
                     */
                if (curContainer != null) {
                    Point absoluteLoc = curContainer.getLocation();
                    layoutContainerRect.translate(absoluteLoc.x, absoluteLoc.y);
                }
            } while ((curContainer != null) && (!curContainer.equals(topContainer)));
            newTrim = new Insets(-(clientContainerRect.y - layoutContainerRect.y),
                                 -(clientContainerRect.x - layoutContainerRect.x),
                                 (clientContainerRect.height - layoutContainerRect.height) -
                                 (layoutContainerRect.y - clientContainerRect.y),
                                 (clientContainerRect.width- layoutContainerRect.width) -
                                 (layoutContainerRect.x - clientContainerRect.x));
        } else {
            // For a docked client, the insets come directly from the client proxy.
            newTrim = fClientProxy.getDockedClientInsets();
        }
        
        PositionDataInDevice positionDataInDevice = null;
        // If any inset is negative, this returns null, and handleBoundsChange then sends nothing.
        if ((newTrim.top >= 0) && (newTrim.left >= 0) && (newTrim.bottom >= 0) && (newTrim.right >= 0)) {
            positionDataInDevice = new PositionDataInDevice(clientContainerRect, newTrim);
        }
        return positionDataInDevice;
    }

    private boolean areFigurePanelContainerBoundsValid() {
        Container comp = getFigurePanelContainer();
        // Bounds are computed only when the panel container exists and is displayable.
        return ((comp != null) && (comp.isDisplayable()));
    }
    
    private void handleBoundsChange() {
        if (!areFigurePanelContainerBoundsValid()) return;
        PositionDataInDevice bounds = constructPosDataInDeviceOnMoveResize();
        if (bounds == null) return;
        
        // This calls super.handleNotification directly, so the result skips this class's override.
        super.handleNotification(new FigureBoundsNotification(bounds));
    }
    
    public void handleNotification(FigureNotification event) {
        // Move and resize notifications are not passed on as they are; a computed bounds
        // notification replaces them.
        if (event instanceof FigureMoveResizeNotification) {
            handleBoundsChange();
        } else {
            super.handleNotification(event);
        }
    }
    
    private class FigureComponentPositionListener extends ComponentPositionListener {
        public FigureComponentPositionListener() {}
        
        protected void positionChanged() {
            // Panel position changes follow the same path as move and resize notifications.
            handleBoundsChange();
        }
    }
}
