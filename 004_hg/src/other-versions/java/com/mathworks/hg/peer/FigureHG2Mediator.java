/*
 * Extends the figure mediator to keep a positionable proxy and a position handler in step with the
 * figure's frame, panel and client. The constructor builds the base figure first, then the
 * positionable proxy, wires that proxy to the client proxy and panel, and builds the position
 * handler around it. Position requests go to the handler. Toolbar, menu-bar, move/resize and
 * Java-component margin notifications update the positionable proxy, and only some of them also
 * reach the base mediator.
 */
package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.Desktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Modified FigureMediator that uses the underlying Figure peer proxies, but
 * changes the creation of the proxies & figure panel, to generate the proxy
 * variants needed by HG2.
 */
public class FigureHG2Mediator extends FigureMediator implements FigureHG2Client {

    protected FigurePositionableProxy fPositionableProxy = null;
    private FigurePositionHandler fPosHandler = null;

    public FigureHG2Mediator(Desktop desktop,
                              String title,
                              boolean inDesktop,
                              String menuBarFcn,
                              UIComponentParent host) {
        createFigureBase(desktop, title, inDesktop, menuBarFcn, host);
        // The proxy must exist before the next two calls use it, and the position handler is built
        // last because it takes this proxy in its constructor.
        createPositionableProxy();
        fPositionableProxy.setFigureClient(fClientProxy);
        fPositionableProxy.setFigurePanel(fFigurePanel);
        createPositionHandler();
    }

    @Override
    protected void createFigureFrameProxy() {
        // Create the proxy that's responsible for managing interactions with the
        // frame/dialog container.
        fFrameProxy = new FigureFrameProxy(false);
    }

    @Override
    protected void createFigureComponentProxy() {
        fFigureCompContainerProxy = new FigureComponentContainerProxy(true);
    }

    protected void createPositionHandler() {
        fPosHandler = new FigurePositionHandler(fPositionableProxy);
    }

    protected void createPositionableProxy() {
        fPositionableProxy = new FigurePositionableProxy();
    }

    @Override
    public void setClientWindowStyle(boolean inDesktop, boolean docked) {
        // Participation is updated on the frame proxy before the base class applies the new window
        // style.
        fFrameProxy.setAllowDesktopSelectionParticipation(inDesktop || docked);
        super.setClientWindowStyle(inDesktop, docked);
    }

    @Override
    public Component getAxisComponent() {
        Component ret = super.getAxisComponent();
        // When the base class has no axis component, the figure panel's container is returned
        // instead.
        if (ret == null){
        //Fall back to the figure panel container
            ret = fFigurePanel.getContainer();
        }
        return ret;
    }

    @Override
    public void requestFocusInAxis() {
        fFigurePanel.requestFocus();
    }

    @Override
    public void paintCallback(Graphics g) {
        // First send a window notification, then the paint notification.
        handleNotification(new FigureWindowNotification(2));
        handleNotification(new FigurePaintNotification(fFigureCompContainerProxy.getComponent(), g));
    }

    @Override
    public void addSceneServerPeer(JavaSceneServerPeer serverPeer) {
        assert serverPeer != null;
        serverPeer.setParent(fFigurePanel);
        // Only a peer that has a component asks for focus.
        if (serverPeer.getComponent() != null) {
            serverPeer.getComponent().requestFocusInWindow();
        }
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        fFigurePanel.setBackgroundColor(backgroundColor);
    }

    @Override
    public void setPosition(Rectangle bounds) {
        fPosHandler.setPosition(bounds);
    }

    @Override
    public void setResizable(boolean resize){
        super.setResizable(resize);
        fPositionableProxy.setResizable(resize);
    }

    @Override
    public void initializeClient(int height, boolean hasData) {
        super.initializeClient(height, hasData);
        // The handler hears of peer creation only after the base client has been initialized.
        fPosHandler.peerCreated();
    }
    
    @Override
    public void disposeClient(){
        // Do this before disposing of the client.
        fPosHandler.peerDestroyed();
        super.disposeClient();
    }

    public void handleNotification(FigureNotification eventInfo) {
        // We also want to propagate outer bounds changed to the
        // positionable proxy.
        if (eventInfo instanceof FigureMoveResizeNotification) {
            // Move/resize notifications stop here and are not passed to the base mediator.
            fPositionableProxy.handleOuterBoundsChange();
        } else if (eventInfo instanceof FigureToolBarNotification) {
            final int toolbarHeight = ((FigureToolBarNotification)eventInfo).getHeight();
            fPositionableProxy.setToolbarHeight(toolbarHeight);
            super.handleNotification(eventInfo);
        } else if (eventInfo instanceof FigureMenuBarNotification) {

            // Only notifications of type 1 update the stored menu-bar height, but every menu-bar
            // notification is still forwarded.
            if (eventInfo.getType() == 1) {
                fPositionableProxy.setMenubarHeight(((FigureMenuBarNotification) eventInfo).getHeight());
            }
            super.handleNotification(eventInfo);
        } else if (eventInfo instanceof JavaComponentNotification) {
            final JavaComponentNotification event = (JavaComponentNotification) eventInfo;
            // Java component margin changes are consumed here and not forwarded.
            fPositionableProxy.handleJavaComponentMarginChange(event.getMargin(), event.getType());
        } else {
            super.handleNotification(eventInfo);
        }

    }

}
