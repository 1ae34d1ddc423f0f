/*
 * Wraps a Swing popup menu as the context menu of a figure peer and reports to listeners when the
 * menu closes. Creating, removing, showing and hiding the menu are queued through
 * HGUtils.invokeLater onto the event dispatch thread. Each queued task is tagged with a method id,
 * which getUserMethodDescription turns into a log name. Showing and hiding are handed to the
 * parent figure, so addContextMenu must attach a parent before showContextMenu does anything.
 * Because the constructor only queues creation, getComponent and addChildMenu see a null menu
 * until that task has run.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJPopupMenu;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.KeyboardFocusManager;
import java.util.EventListener;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Through the HGPeerQueueUser overrides below, the queue learns the parent figure to validate
 * against, the highest method id and a log name for each id.
 */
public class ContextMenuPeer implements HGPeerQueueUser {

    ////////////////////////////////////////////////////////////
    /// 																								///
    /// UI Peer for context menus																		///
    /// 																								///
    ////////////////////////////////////////////////////////////

    ///////////////////////////////////////////
    /// 																	 		///
    ///  Instance Variables 														///
    /// 																			///
    ///////////////////////////////////////////

    // the menu to be shown when show is called and hidden when hideMenu is called
    MJPopupMenu fContextMenu;

    // Parent of this menu; showing and hiding the menu is delegated to it
    private FigurePeer fParentFigure = null;

    /**
     * Holds the UiMenuListener instances that fireMenuAction notifies.
     */
    private EventListenerList listenerList = new EventListenerList();

    ///////////////////////////////////////////////
    /// 																					      ///
    /// Message sending																			///
    /// 																							///
    ///////////////////////////////////////////////

    private static int sFirstMethodIndex = 0;
    /**
     * Ids run from 0 to 4 and index sLogMessages after subtracting sFirstMethodIndex, so both
     * lists must stay in the same order; for example sShowContextMenu is 2 and maps to
     * "showContextMenu".
     */
    protected static int sAddContextMenu     = sFirstMethodIndex;
    protected static int sRemoveContextMenu  = sFirstMethodIndex+1;
    protected static int sShowContextMenu    = sFirstMethodIndex+2;
    protected static int sHideContextMenu    = sFirstMethodIndex+3;
    protected static int sCreateContextMenu = sFirstMethodIndex+4;
    /* New methods go before this comment and after the last device method */
    private static int sLastMethodIndex    = sCreateContextMenu;

    /** Text messages for the methods above */
    private static final String[] sLogMessages = {
        "addContextMenu",
        "removeContextMenu",
        "showContextMenu",
        "hideContextMenu",
        "createContextMenu"
    };

    ///////////////////////////////////////////
    /// 															  	    ///
    /// Create (& destroy) the underlying UI   ///
    /// 																			///
    ///////////////////////////////////////////

    public ContextMenuPeer() {
		    // The constructor returns before the menu exists; fContextMenu stays null until this
		    // task runs.
		    HGUtils.invokeLater(new HGPeerRunnable(this, sCreateContextMenu, 2) {
            public void run() {
                doCreateContextMenu();
            }
        });
    }

    protected void doCreateContextMenu() {
        assert(SwingUtilities.isEventDispatchThread());

        // Only change visibility when it actually changes; for non-HG2 figures
        // the change is wrapped by a PopupMenuHideHelper.
    	fContextMenu = new MJPopupMenu() {
            // Calls that would not change visibility are ignored. HG2 parents change it directly,
            // while other parents wrap the change in PopupMenuHideHelper, passing the parent's
            // axis component before and finishing after.
            public void setVisible(final boolean b) {
                if(b != this.isVisible()) {
                	if(fParentFigure instanceof HG2FigurePeer){
                		super.setVisible(b);
                	} else {
	            		PopupMenuHideHelper help = new PopupMenuHideHelper();
	                	help.preVisibleChange(ContextMenuPeer.this.fParentFigure.getAxisComponent(),this,b);
	                	super.setVisible(b);
	                	help.postVisibleChange();
                	}
                }
            }
        };

		fContextMenu.addPopupMenuListener(new PopupMenuListener() {
            // ignored
			public void popupMenuCanceled(PopupMenuEvent e) {
            }
            // Runs whenever the popup is about to close, whether an item was chosen or it was
            // dismissed. Focus is cleared first, then listeners get a UiMenuEvent with the popup
            // as its source.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

				// Clear the focus so that components only get key events after
				// the menu is taken down.
				KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();

				UiMenuEvent evt = new UiMenuEvent(e.getSource());
                fireMenuAction(evt);
            }
            // ignored
            public void popupMenuWillBecomeVisible(PopupMenuEvent b) {
            }
        });
    }

    @Override
    public FigureValidator getParentFigureValidator() {
        // Null until addContextMenu attaches a parent, and again after a queued removal has run.
        return fParentFigure;
    }

    @Override
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    @Override
    public String getUserMethodDescription(int methodID) {

        String result = null;
        // Ids outside 0 to 4 yield null; for example id 5 returns null.
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
            result = sLogMessages[methodID-sFirstMethodIndex];
        }

        return result;
    }


    protected static int getLastMethodIndex() {
    	return sLastMethodIndex;
    }
    ////////////////////////////////////////////
    /// 													 			     ///
    /// Add/Remove (to)from a parent Figure    ///
    /// 																		///
    ////////////////////////////////////////////

    public void addContextMenu(FigurePeer parent) {
        // Unlike removal, attaching happens at once on the calling thread, not through the queue.
        fParentFigure = parent;
    }

    public void removeContextMenu(FigurePeer parent) {
		// Hiding comes before detaching, so the setVisible override can still reach the parent.
		// The parent is cleared only if the menu has already been created.
		HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveContextMenu, 1) {
            public void run() {
            	if(fContextMenu != null) {
                    fContextMenu.setVisible(false);
            		fParentFigure = null;
            	}
            }
        });
    }

    //////////////////////////////////////////////
    /// 										   		   		   ///
    /// Accessor methods												   ///
    /// 												   					 ///
    //////////////////////////////////////////////

    FigurePeer getParentFigure() {
        return fParentFigure;
    }

    void addChildMenu(JMenuItem menu) {
        // Swing components may only be changed on the dispatch thread, so a call from any other
        // thread fails with an Error rather than a checked exception.
        if(!SwingUtilities.isEventDispatchThread()){
            throw new Error("Must call addChildMenu from event dispatch thread");
        }
        if(null != fContextMenu) {
            fContextMenu.add(menu);
        }
    }

    public MJPopupMenu getComponent() {
        return fContextMenu;
    }

    ///////////////////////////////////////////
    /// 							  										 ///
    /// Show/Hide a parents context menu     ///
    /// 													 				   ///
    ///////////////////////////////////////////

    public void showContextMenu(final int x, final int y) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowContextMenu, 8) {

            public void run() {

                // Silently does nothing if no parent is attached or creation has not run yet.
                if(fParentFigure == null || fContextMenu == null){
                    return;
                }

                // Only show the menu if at least one item is visible
                Component[] components = fContextMenu.getComponents();
                boolean menuItemVisible = false;
                // Stops at the first visible child. A menu with no children, or only hidden ones,
                // is never shown, so no close event and no listener call follows.
                for(int i = 0; i < components.length; ++i){
                    if(components[i].isVisible()){
                        menuItemVisible = true;
                        break;
                    }
                }

                // If the parent throws IllegalComponentStateException while showing the menu,
                // listeners still get one UiMenuEvent, just as they would when the menu closes.
                try {
                    if(menuItemVisible)
                        fParentFigure.doShowContextMenu(fContextMenu,x,y);
                } catch (IllegalComponentStateException e) {
                    
                    // dispatch a fake context menu selection so listeners still get an event
                    PopupMenuEvent evt = new PopupMenuEvent( this );
                    UiMenuEvent uiEvt = new UiMenuEvent(evt.getSource());
                    fireMenuAction(uiEvt);
                }
            }
        });
    }

    public void hideContextMenu() {
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowContextMenu, 8) {

            public void run() {

                if(fParentFigure == null || fContextMenu == null)
                    return;
                // The parent figure does the actual hiding, matching how showing is delegated.
                fParentFigure.doHideContextMenu(fContextMenu);
            }
        });
    }

    ////////////////////////////////////////////
    /// 								  										///
    /// Callback Event Management   			///
    /// 												 				    ///
    ////////////////////////////////////////////
    public synchronized void removeMenuListener(UiMenuListener l) {
        listenerList.remove(UiMenuListener.class, l);
    }

    public synchronized void addMenuListener(UiMenuListener l) {
        listenerList.add(UiMenuListener.class, l);
    }

    /**
     * Fire a MenuAction event.
     */
    protected void fireMenuAction(UiMenuEvent e) {

        // Commit the current editable component before notifying listeners.
        FigureEditableComponentManager.commitCurrentEditableComponent(); 
        
        // Guaranteed to return a non-null array
        EventListener[] listeners
            = listenerList.getListeners(UiMenuListener.class);
        // Listeners run one after another on the calling thread, which is the dispatch thread for
        // both the popup listener and the queued show task.
        for(EventListener l : listeners) {
            ((UiMenuListener)l).MenuAction(e);
        }
    }
}
