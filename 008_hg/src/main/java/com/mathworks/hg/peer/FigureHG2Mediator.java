package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.Desktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class FigureHG2Mediator extends FigureMediator implements FigureHG2Client {


    protected FigurePositionableProxy fPositionableProxy = null;

	private FigurePositionHandler fPosHandler = null;

    /**
     * Order matters: the client proxy must exist before createFigureBase, and the positionable
     * proxy before the position handler, which is built from it.
     */
    public FigureHG2Mediator(Desktop desktop, String title, boolean destroyable, String renderer, UIComponentParent defaultParent) 
    {
        // Instantiate the client proxy before creating the figure base.
        fClientProxy = new HG2FigureClientProxy(desktop, title, destroyable, renderer);
            
		// Create the figure base
		createFigureBase(desktop, title, destroyable, renderer, defaultParent);

        // Create the positionable proxy object
        createPositionableProxy();
        // fClientProxy and fFigurePanel must already be set by the steps above.
        fPositionableProxy.setFigureClient(fClientProxy);

        // Pass the figure panel to this proxy
        fPositionableProxy.setFigurePanel(fFigurePanel);

		// Create the position handler
		createPositionHandler();

    } // End Constructor


    protected void createFigureFrameProxy() {
        fFrameProxy = new FigureFrameProxy(false);
    }
	
    protected void createFigureComponentProxy() {
        fFigureCompContainerProxy = new FigureComponentContainerProxy();
    }
	
	protected void createPositionHandler() {
		fPosHandler = new FigurePositionHandler(fPositionableProxy);
	}
	
	protected void createPositionableProxy() {
		fPositionableProxy = new FigurePositionableProxy();
	}


    public void setClientWindowStyle(boolean dockable, boolean selectable) {
		// The figure participates in desktop selection if it is dockable or selectable.
        fFrameProxy.setAllowDesktopSelectionParticipation( (dockable || selectable ) );
		super.setClientWindowStyle(dockable, selectable);
    }


	@Override
    public Component getAxisComponent() {

        Component comp = super.getAxisComponent();

        // Falls back to the figure panel's container when the superclass has no axis component.
        if(comp == null) {
            comp = fFigurePanel.getContainer();
        }

        return comp;
    }

    public void requestFocusInAxis() {
        fFigurePanel.requestFocus();
    }

    public void paintCallback(Graphics g) {


        // Notification type 2 is sent before the paint notification on every paint.
        handleNotification(new FigureWindowNotification(2));

        // Handle the notification
        handleNotification(new FigurePaintNotification(fFigureCompContainerProxy.getComponent(), g));

    }

    public void addSceneServerPeer(JavaSceneServerPeer ssp){

        assert(ssp != null);
        
        // This should be the entity that paints things.							  
        ssp.setParent(fFigurePanel);

        // If the peer has a component, request focus in the window.
        if (ssp.getComponent() != null) {
            ssp.getComponent().requestFocusInWindow();
        }

    }

    public void setBackgroundColor(Color newColor) {
        fFigurePanel.setBackgroundColor(newColor);
    }

    public void setPosition(Rectangle pos) {
        fPosHandler.setPosition(pos);
    }

    public void setResizable(boolean resizable) {
        super.setResizable(resizable);
        fPositionableProxy.setResizable(resizable);
    }




    public void initializeClient(int styleFlag, boolean dockControlsEnabled) {

		super.initializeClient(styleFlag, dockControlsEnabled);
		
		// Inform the position handler that a peer has been created
		fPosHandler.peerCreated();
		
    }



	public void disposeClient() {
		
		// The handler is told first, while the peer still exists, then the superclass disposes it.
		fPosHandler.peerDestroyed();
		
		// Once that's done, call the superclass operation
		super.disposeClient();
    }


	public void handleNotification(FigureNotification notify) {
	
		// Move/resize and Java component margin changes are handled here only and not passed to
		// the superclass.
		if(notify instanceof FigureMoveResizeNotification) {
			fPositionableProxy.handleOuterBoundsChange();
		
		} else if (notify instanceof FigureToolBarNotification) {
			int newHeight = ((FigureToolBarNotification)notify).getHeight();
			fPositionableProxy.setToolbarHeight(newHeight);
			super.handleNotification(notify);

		} else if (notify instanceof FigureMenuBarNotification) {
			// Menu bar height is only recorded for type 1 notifications; all menu bar
			// notifications still reach the superclass.
			if(notify.getType() == 1) {
				fPositionableProxy.setMenubarHeight( ( (FigureMenuBarNotification)notify).getHeight() );
			}
			super.handleNotification(notify);
			
		} else if (notify instanceof JavaComponentNotification) {
            JavaComponentNotification jcNotification = (JavaComponentNotification)notify;
            fPositionableProxy.handleJavaComponentMarginChange(jcNotification.getMargin(), jcNotification.getType());
		} else {
			super.handleNotification(notify);
		}
    }

}
