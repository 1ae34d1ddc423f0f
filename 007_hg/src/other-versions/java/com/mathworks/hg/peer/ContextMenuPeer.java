package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJPopupMenu;

import java.awt.Component;
import java.util.EventListener;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Class that maintains a java menu.
 */

public class ContextMenuPeer implements HGPeerQueueUser
{
   MJPopupMenu fContextMenu;

     //----------------------------------------------------------
   //Queue user interface methods.
    private static int sFirstMethodIndex = 0;
   //----------------------------------------------------------
    protected static int sAddContextMenu =  sFirstMethodIndex;
    /**
     * These IDs index sLogMessages, so adding an ID needs a matching string and an update to
     * sLastMethodIndex.
     */
    protected static int sRemoveContextMenu = sFirstMethodIndex+1;
    protected static int sShowContextMenu = sFirstMethodIndex+2;
    protected static int sHideContextMenu = sFirstMethodIndex+3;
    protected static int sCreateContextMenu = sFirstMethodIndex+4;

    private static int sLastMethodIndex = sCreateContextMenu;
    
    private static final String[] sLogMessages = {
                             "addContextMenu", 
                             "removeContextMenu",
                             "showContextMenu", 
                             "hideContextMenu",
                             "createContextMenu",};
    
   // Parent Objects
   private FigurePeer fParentFigure = null;

   // Event Notification
   private  EventListenerList listenerList = new EventListenerList();

   //-------------------------------------------------------------------
    /**
     * Object Constructor
     */

    public ContextMenuPeer() {
       // The popup is created on the queue, so fContextMenu stays null until that runnable runs;
       // the other methods check for null.
       HGUtils.invokeLater(new HGPeerRunnable(this, sCreateContextMenu, 2 ) {
            public void run() {
                doCreateContextMenu();
            }
        });
    }

    /**
     * A menu Creation  method.
     */
    protected void doCreateContextMenu() {
        assert SwingUtilities.isEventDispatchThread();
        fContextMenu  = new MJPopupMenu() {
            @Override
            public void setVisible(boolean visible) {
                // Only act on a visibility change; offscreen rendering into a lightweight
                // container changes visibility directly, otherwise the hide helper is used.
                if (visible!=isVisible()) {
                    // This dereferences fParentFigure without a check, so visibility changes need
                    // a parent set by addContextMenu.
                    if (fParentFigure.getOffscreenRendering() && fParentFigure.useLightWeightContainer() ) {
                        super.setVisible(visible);
                    } else {
                        PopupMenuHideHelper popupMenuHideHelper = new PopupMenuHideHelper();
                        popupMenuHideHelper.preVisibleChange(fParentFigure.getAxisComponent(), this, visible);
                        super.setVisible(visible);
                        popupMenuHideHelper.postVisibleChange();
                    }
                }
            }
        };
        fContextMenu.addPopupMenuListener(new PopupMenuListener() {
        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
            final UiMenuEvent event = new UiMenuEvent(e.getSource());
            fireMenuAction(event);
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e){
        }
    });


    }

   //----------------------------------------------------------
   //Queue user interface methods.

    /**
     * Parent needed to select appropriate queue.
     */
    public FigurePeer getUserParentFigure() {
        return fParentFigure;
    }

    /**
     * Returns the last method index.
     */
    public int getUserLastMethodID() {
        return ContextMenuPeer.getLastMethodIndex();
    }

    /**
     * Diagnostic method that returns a string to describe a method for a given method ID.
     *
     * @return the string corrsponding to a method for a give ID, or null if the given ID
     *         is indeterminant.
     */
    public String getUserMethodDescription(int methodID) {
        String returnStr = null;
        // IDs outside the first..last range return null instead of throwing.
        if ((methodID >= sFirstMethodIndex) && (methodID <= sLastMethodIndex)) {
            returnStr = sLogMessages[methodID-sFirstMethodIndex];
        }
        return returnStr;
    }

    protected static int getLastMethodIndex() {
       return sLastMethodIndex;
    }

   //-------------------------------------------------------------------

   //-------------------------------------------------------------------
   // Java Methods

    /**
     *  Sets the parent figure of this menu.
     */
    public void addContextMenu(FigurePeer fp){
        fParentFigure = fp;
    }

    /**
     * Hides the menu and detaches it from its parent figure. Queued
     */
    public void removeContextMenu(FigurePeer fp) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveContextMenu, 1 ) {
            public void run() {
                if (fContextMenu != null) {
                    fContextMenu.setVisible(false);
                    // The parent is cleared only if the menu exists, so with no menu the figure
                    // link is kept.
                    fParentFigure = null;
                }
            }
        });
    }

    /**
     * This method will be called in the EventDispatchThread by the Menu to add Child Menus.
     *
     * @param m Child Menu to add
     */
    void addChildMenu(final JMenuItem m) {
        if(! SwingUtilities.isEventDispatchThread() )
            throw new Error("Must call addChildMenu from event dispatch thread");
        if( null != fContextMenu )
            fContextMenu.add(m);
    }

   /**
    * Returns the popup menu component.
    */
    public MJPopupMenu getComponent(){
        return fContextMenu;
    }

    /**
	 * Shows the menu if any of its items is visible. Queued
     * @param mouseX X position of mouse in pixels, 0 at left, increases to the
     *        right.
     * @param mouseY Y position of mouse in pixels, 0 at top, increases
     *        downwards.
     */
    public void showContextMenu(final int mouseX, final int mouseY) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowContextMenu, 8 ) {
            public void run() {
                if ((null == fParentFigure) || (null == fContextMenu)) {
                    return;
                }
                boolean showMenu = false;
                Component[] components = ContextMenuPeer.this.fContextMenu.getComponents();
                // The menu is shown only if at least one item is visible, so a popup with all
                // items hidden is never shown.
                for (int index=0; index < components.length; index++) {
                    if (components[index].isVisible()) {
                        showMenu = true;
                        break;
                    }
                }
                if (showMenu) {
                    fParentFigure.doShowContextMenu(fContextMenu,mouseX,mouseY);
                }
            }
        });
    }

    /**
	 * Hides the menu. Queued
	 */
	public void hideContextMenu() {
        // This is queued with the show-menu ID, so logs describe it as showContextMenu.
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowContextMenu, 8 ) {
            public void run() {
                if ((null == fParentFigure) || (null == fContextMenu)) {
                    return;
                }
                fParentFigure.doHideContextMenu(fContextMenu);
            }
        });
	}

    //-------------------------------------------------------------------

    /**
     *  Event Notification Methods
    */

    public synchronized void removeMenuListener(UiMenuListener l) {
       listenerList.remove(UiMenuListener.class, l);
    }

    public synchronized void addMenuListener(UiMenuListener l) {
       listenerList.add(UiMenuListener.class, l);
    }

    /**
     *  Commits the current edit and notifies the menu listeners
    */

    protected void fireMenuAction(final UiMenuEvent event) {
        // Automatically commit the current change when this menu closes
        if (null != FigurePeer.getCurrentEdit()) {
            FigurePeer.getCurrentEdit().commitChange();
        }

        // getListeners returns an array copy, so listeners added or removed during dispatch do not
        // affect this loop.
        EventListener[] listeners = listenerList.getListeners(UiMenuListener.class);

        for(final EventListener el : listeners){
            ((UiMenuListener)el).MenuAction(event);
        }
    }
}
