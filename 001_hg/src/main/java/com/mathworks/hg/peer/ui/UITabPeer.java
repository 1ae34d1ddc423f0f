/*
 * Holds one tab of a tab group as a container peer and keeps its title, tooltip and colours in
 * sync with the tab group. The public setters queue a runnable through HGUtils.invokeLater. On the
 * event thread, each runnable stores the new value and, once a parent has been added, sends a tab
 * notification through handleNotification. The notification carries getTopLevelComponent() as the
 * tab key. createPeerComponentImpl adds a mouse listener that sends events on the content
 * container to a sibling canvas. getContentPosition empties the peer queue before it reads bounds,
 * so queued setters run first.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.FigureMouseListener;
import com.mathworks.hg.peer.TabBackgroundColorChangedNotification;
import com.mathworks.hg.peer.TabForegroundColorChangedNotification;
import com.mathworks.hg.peer.TabTitleChangedNotification;
import com.mathworks.hg.peer.TabTooltipChangedNotification;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.SynchronousInvokeUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class UITabPeer extends UIContainerPeer implements TabGroupChild  {

	/**
	 * Method indexes continue past the superclass's last index, so runnables queued by this class
	 * get their own indexes; sLastBaseMethodIndex lets subclasses continue after +4.
	 */
	private final static int sFirstMethodIndex = UIContainerPeer.getLastMethodIndex();
	
	private final static int sSetTitle          = sFirstMethodIndex + 1;
	private final static int sSetTooltipString  = sFirstMethodIndex + 2;
	private final static int sPostUpdates       = sFirstMethodIndex + 3;
	
	protected final static int sLastBaseMethodIndex = sFirstMethodIndex + 4;
	
    private static final String[] sLogMessagesBase = {
        "setTitle",
        "setTooltipString"
    };

    /**
     * These cached values hold empty text, black and light gray until a setter runs on the event
     * thread.
     */
    private String  fTitleString   = "";
    private String  fTooltipString = "";
    private Color   fForegroundColor = Color.BLACK;
    private Color   fBackgroundColor = Color.LIGHT_GRAY;
    private boolean fEnable = true;
    /**
     * Every ...ThroughParent method checks this flag; while it is false, a setter only updates the
     * cached field and sends no notification.
     */
    private boolean fHasParent = false;
    
    @Override
    public void addComponent( UIComponentParentWithLayout child, int position ) {
		super.addComponent(child, position);
		// A null argument leaves the peer without a parent, so later setters only cache their
		// values.
		fHasParent = child != null;
		// The assertion expects super.addComponent to have made the added component this peer's
		// notification successor, which is where tab notifications go.
		assert child == getNotificationSuccessor();
    }
    @Override
	public void removeComponent( UIComponentParentWithLayout child ) {
		super.removeComponent(child);
		fHasParent = false;
		// After removal the successor is expected to be cleared, to match fHasParent being false.
		assert null == getNotificationSuccessor();
	}
    
    public UITabPeer() {
    	fHasParent = false;
    }


    /**
     * The superclass must build fCompContainerProxy first, because the listener below is attached
     * to its container.
     */
    protected void createPeerComponentImpl() {
		super.createPeerComponentImpl();
		final UITabPeer tabPeer = this;
		FigureMouseListener mouseListener = new FigureMouseListener() {
			// Goes from the content container to its parent and returns that parent's second child
			// only when the parent has exactly two children; for example, a parent holding
			// [content, canvas] yields canvas, and one holding one or three children yields null.
			private Component getCanvas() {
				Component comp = null;
				if ( fCompContainerProxy != null ) {
					final Container container = fCompContainerProxy.getContainer();
					if ( container != null ) {
						final Container containerPeer = container.getParent();
						if ( containerPeer != null ) {
							Component[] comps = containerPeer.getComponents();
							if ( comps.length == 2 ) {
								comp = comps[1];
							}
						}
					}
				}
				return comp;
			}
			// When the event came from the content container, a copy with the canvas as source and
			// the same coordinates is dispatched to the canvas, and the original is consumed; it
			// returns false so the figure listener does not see the event as well. Events from
			// other sources pass only when a canvas exists.
			private boolean shouldHandleEvent(MouseEvent e) {
				final Component canvas = getCanvas();
				if ( canvas != null) {
					if (e.getComponent() == fCompContainerProxy.getContainer()) {
						MouseEvent newEvent = new MouseEvent(canvas, e.getID(),
								e.getWhen(), e.getModifiers(), e.getX(), e
										.getY(), e.getClickCount(), e
										.isPopupTrigger(), e.getButton());
						canvas.dispatchEvent(newEvent);
						e.consume();
					} else {
						return true;
					}
				}
				return false;
			}
			public void mousePressed(MouseEvent e) {
				if ( shouldHandleEvent(e) ) {
					super.mousePressed(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if ( shouldHandleEvent(e) ) {
					super.mouseReleased(e);
				}
			}

			public void mouseDragged(MouseEvent e) {
				if ( shouldHandleEvent(e) ) {
					super.mouseDragged(e);
				}
			}

			public void mouseMoved(MouseEvent e) {
				if ( shouldHandleEvent(e) ) {
					super.mouseMoved(e);
				}
			}
		};
		// The listener's notifications go to this tab peer.
		mouseListener.setNotificationSuccessor(tabPeer);
		// It is registered for both kinds of event because it overrides press and release as well
		// as drag and move.
		fCompContainerProxy.getContainer().addMouseListener( mouseListener );
		fCompContainerProxy.getContainer().addMouseMotionListener(mouseListener);	    
    }
    

    //
    // setTitle
    //

    public void setTitle( final String iTitle ) {
        HGTabPeerRunnable hgTabPeerRunnable = new HGTabPeerRunnable(this, sSetTitle) {
            public void run() {
                doSetTitle(iTitle);
            }
        };
        
        // doPreSetTitle always returns true, so every call queues the runnable.
        if ( doPreSetTitle(iTitle) ) {
            HGUtils.invokeLater(hgTabPeerRunnable);
        }
    }
    
    private boolean doPreSetTitle(final String iTitle) {
        return true;
    }

    /*
     * Implementation SetTitle
     */

    protected void doSetTitle(final String iTitle) {
        assert EventQueue.isDispatchThread();
        // The title is stored even without a parent.
        fTitleString = iTitle;
        setTitleThroughParent(fTitleString);
    }

    private void setTitleThroughParent(final String iTitle) {
        assert EventQueue.isDispatchThread();
        if ( fHasParent ) {
        	// The top-level component is the key the tab group uses in indexOfComponent to find
        	// this tab's index.
        	handleNotification(new TabTitleChangedNotification(getTopLevelComponent(), iTitle));
        }
    }
    

    //
    // setTooltipString
    //
    public void setTooltipString(final String iTooltipString) {
        HGTabPeerRunnable hgTabPeerRunnable = new HGTabPeerRunnable(this, sSetTooltipString) {
            public void run() {
                doSetTooltipString(iTooltipString);
            }
       };

       if ( doPreSetTooltipString(iTooltipString) ) {
          HGUtils.invokeLater(hgTabPeerRunnable);
       }
    }
    
    private boolean doPreSetTooltipString(final String iTooltipString) {
        return true;
    }

    /*
     * Implementation SetTooltipString
     */

    protected void doSetTooltipString(final String iTooltipString) {
        assert EventQueue.isDispatchThread();
        // As with the title, the value is kept even when no notification can be sent yet.
        fTooltipString = iTooltipString;
        setTooltipThroughParent(fTooltipString);
    }

    private void setTooltipThroughParent(final String iTooltip) {
    	assert EventQueue.isDispatchThread();
    	if ( fHasParent ) {
    		handleNotification(new TabTooltipChangedNotification(getTopLevelComponent(), iTooltip ));
    	}
    }
    

    //
    // setBackgroundColor
    //

    protected boolean doPreSetBackgroundColor(final Color iNewBackgroundColor) {
    	return true;
    }

    protected void doSetBackgroundColor(final Color iNewBackgroundColor) {
        assert EventQueue.isDispatchThread();
        fBackgroundColor = iNewBackgroundColor;
        setBackgroundColorThroughParent(fBackgroundColor);
    }

    private void setBackgroundColorThroughParent(final Color iColor) {
    	assert EventQueue.isDispatchThread();
    	if ( fHasParent ) {
    		handleNotification(new TabBackgroundColorChangedNotification( getTopLevelComponent(), iColor ));
    		// Besides notifying the group, the content container is painted with the same colour,
    		// but only while parented.
    		fContainerProxy.getContainer().setBackground(fBackgroundColor);
    	}
    }

    
    //
    // setForegroundColor
    //
    
    public void setForegroundColor(final Color iColor) {
        HGTabPeerRunnable hgTabPeerRunnable = 
            new HGTabPeerRunnable(this, 3) {
                public void run() {
                    doSetForegroundColor(iColor);
                }
            };
        
        if ( doPreSetForegroundColor(iColor) ) {
            HGUtils.invokeLater(hgTabPeerRunnable);
        }
    }
    

    protected boolean doPreSetForegroundColor( final Color iNewForegroundColor ) {
    	return true;
    }
    
    protected void doSetForegroundColor( final Color iNewForegroundColor ) {
    	assert EventQueue.isDispatchThread();
    	fForegroundColor = iNewForegroundColor;
    	setForegroundColorThroughParent(fForegroundColor);
    }
    
    private void setForegroundColorThroughParent(final Color iColor) {
    	if ( fHasParent ) {
    		handleNotification(new TabForegroundColorChangedNotification( getTopLevelComponent(), iColor ));
    	}
    }
    

    //
    // getContentPosition 
    //
    
    public HGRectangle getContentPosition() {
        // Goes through doPreGetContentPosition, which subclasses can override.
        return doPreGetContentPosition();
    }

    protected HGRectangle doPreGetContentPosition() {
        // Flushing the peer queue and then echoing through the event thread lets pending setters
        // and layout finish before the bounds are read.
        HGUtils.flushHGPeerQueue();
        SynchronousInvokeUtility.echo();
        // The 0,0,4,4 starting values are all overwritten by the component's bounds, which are in
        // its parent's coordinates.
        final HGRectangle bounds = new HGRectangle(0, 0, 4, 4); 
        Rectangle rect = this.getUIComponent().getBounds();
        bounds.setX(rect.x);
        bounds.setY(rect.y);
        bounds.setWidth(rect.width);
        bounds.setHeight(rect.height);
        return bounds;
    }

    @Override
    protected HGPeerQueueUser getSourceHGPeer() {
        // Queued work is credited to the figure child, cast to HGPeerQueueUser, and not to this
        // peer.
        return (HGPeerQueueUser)getFigureChild();
    }
    

	public Component getTabComponent() {
		// The tab group passes this component to indexOfComponent when it selects this tab.
		return getTopLevelComponent();
	}

    
	/**
	 * Runnable that reports the tab's figure child as its HG peer.
	 */
	private static abstract class HGTabPeerRunnable extends HGPeerRunnable {
		
		private UITabPeer fTabPeer;
		
		public HGTabPeerRunnable( UITabPeer peer, int methodIndex ) {
			super(peer, methodIndex, 7, true);
			fTabPeer =  peer;
		}
		
        public HGPeerQueueUser getHGPeer() {
            // Sends the queue-user lookup to the tab peer's getSourceHGPeer, so every runnable
            // from this class reports the figure child.
            return fTabPeer.getSourceHGPeer();
        }
	}
    
}
