package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJPopupMenu;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.util.EventListener;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The peer class for dealing with menus in context figures.  FigurePeer handles
 * menus attached to figures (ones shown on the menu bar), while this handles
 * menus attached to children of figures.
 */
public class ContextMenuPeer implements HGPeerQueueUser {

    /* The actual Swing menu object */
    MJPopupMenu fContextMenu;

    /* The parent of this context menu */
    private FigurePeer fParentFigure = null;

    /* The list of menu listeners */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Constructor which creates the menu on the EDT.
     */
    public ContextMenuPeer() {

        // Send it to the queue.
        HGUtils.invokeLater(new HGPeerRunnable(this,sCreateContextMenu,2) {
            public void run() {
                doCreateContextMenu();
            }
        });
    }

    /**
     * Call to actually do the create of the context menu on the EDT.
     */
    protected void doCreateContextMenu()
    {
        assert(SwingUtilities.isEventDispatchThread());

        // The menu exists only after the queued create runs, so every caller must allow
        // fContextMenu to be null until then.
        fContextMenu = new MJPopupMenu() {

            public void setVisible(boolean pNewStateVisible) {

                // Only a real change of state is forwarded, so repeated show or hide calls do
                // nothing and the hide helper never wraps a no-op.
                if (pNewStateVisible != this.isVisible()) {

                    // With off-screen rendering in a lightweight container the
                    // visibility is changed directly.
                    if(fParentFigure.getOffscreenRendering() && fParentFigure.useLightWeightContainer())
                    {
                        super.setVisible(pNewStateVisible);
                    }
                    else
                    {
                        // Let the hide helper wrap the visibility change.
                        PopupMenuHideHelper hider = new PopupMenuHideHelper();
                        // Dereferences fParentFigure without a null check, so the menu must be
                        // attached with addContextMenu before it is shown or hidden.
                        hider.preVisibleChange(fParentFigure.getAxisComponent(), this, pNewStateVisible);
                        super.setVisible(pNewStateVisible);
                        hider.postVisibleChange();
                    }
                }
            }
        };

        fContextMenu.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent pEvent) {
            }

            // Closing the popup, whether by selection or dismissal, is what reports a menu action
            // to listeners; cancel and open report nothing.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent pEvent) {
                UiMenuEvent lEvent = new UiMenuEvent(pEvent.getSource());
                fireMenuAction(lEvent);
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent pEvent) {
            }
        });
    }

    /**
     * @see HGPeerQueueUser#getParentFigureValidator
     */
    public FigureValidator getParentFigureValidator() {
        return fParentFigure;
    }

    // Values for the last method index and the offset to start of index.
    private static int sFirstMethodIndex                      = 0;

    /**
     * Method IDs are consecutive from sFirstMethodIndex and index sLogMessages, so a new ID needs
     * a matching entry there and an update to sLastMethodIndex.
     */
    protected static int sAddContextMenu                      = sFirstMethodIndex;
    protected static int sRemoveContextMenu                   = sFirstMethodIndex+1;
    protected static int sShowContextMenu                     = sFirstMethodIndex+2;
    protected static int sHideContextMenu                     = sFirstMethodIndex+3;
    protected static int sCreateContextMenu                   = sFirstMethodIndex+4;

    /**
     * Subclasses number their own IDs from getLastMethodIndex()+1, so this must remain the highest
     * ID in this class.
     */
    private static int sLastMethodIndex                       = sCreateContextMenu;

    /**
     * @see HGPeerQueueUser#getUserLastMethodID
     */
    public int getUserLastMethodID()
    {
        return getLastMethodIndex();
    }


    private static final String[] sLogMessages = {
    "addContextMenu",               // sAddContextMenu
    "removeContextMenu",            // sRemoveContextMenu
    "showContextMenu",              // sShowContextMenu
    "hideContextMenu",              // sHideContextMenu
    "createContextMenu"        	    // sCreateContextMenu
    };

   /**
    * @see HGPeerQueueUser#getUserMethodDescription
    */
   public String getUserMethodDescription(int pMethodID)
   {
        String rc = null;

        // IDs outside this class's range return null, leaving them to a subclass description.
        if ((pMethodID >= sFirstMethodIndex) && (pMethodID <= sLastMethodIndex) )
        {
            rc = sLogMessages[pMethodID - sFirstMethodIndex];
        }
        return rc;
    }


    /**
     * Returns the last method index defined in this user class.
     * Subclasses can use this.
     */
    protected static int getLastMethodIndex()
    {
        return sLastMethodIndex;
    }

    /**
     * We don't do anything, but we do store off the parent.
     */
    public void addContextMenu(FigurePeer pParent) {
        // Runs on the caller's thread while the menu runs on the queue, so a parent set here is
        // seen by later queued show and hide calls.
        this.fParentFigure = pParent;
    }

    /**
     * Hides the menu and clears our parent.
     */
     public void removeContextMenu(FigurePeer pParent) {

         HGUtils.invokeLater(new HGPeerRunnable(this,sRemoveContextMenu,1) {
             public void run() {
                    // If the create has not run yet, the parent is left in place as well.
                    if (fContextMenu != null)
                    {
                        fContextMenu.setVisible(false);
                        fParentFigure = null;
                    }
             }
         });
     }

    /**
     * Returns the parent figure of this context menu.
     */
    FigurePeer getParentFigure() {
        return fParentFigure;
    }

    /* Utility to add a child menu to us for the parent figure */
    void addChildMenu(JMenuItem pChild) {
        if (SwingUtilities.isEventDispatchThread())
        {
            if (null != fContextMenu)
            {
                fContextMenu.add(pChild);
            }
        }
        else
        {
            throw new Error("Must call addChildMenu from event dispatch thread");
        }
    }

    /**
     * Get the actual swing component, or null if it has not been created yet.
     */
    public MJPopupMenu getComponent() {
        return fContextMenu;
    }
    
    /**
     * Called from HG to show the context menu at the given location
     */
    public void showContextMenu(final int pX, final int pY) {

        HGUtils.invokeLater(new HGPeerRunnable(this,sShowContextMenu,8) {
            public void run()
            {

                // A show request before the menu is created or after removal is dropped silently.
                if ((fParentFigure == null) || (fContextMenu == null))
                    return;

                // Loop through the menu and see if anything is visible.  If not,
                // don't show the menu.
                Component[] lItems = fContextMenu.getComponents();
                boolean lAnyVisible = false;
                // An empty menu, or one with every item hidden, is never shown.
                for (int i = 0; i < lItems.length; i++) {
                    if (lItems[i].isVisible()) {
                        lAnyVisible = true;
                        break;
                    }
                }

                // Make sure that we not going to break as we try to show it.
                try {

                    if (lAnyVisible)
                        fParentFigure.doShowContextMenu(fContextMenu, pX, pY);
                }
                catch (IllegalComponentStateException ex)
                {
                    // When the component cannot be shown, listeners still get a menu action, as if
                    // the popup had opened and closed.
                    PopupMenuEvent event = new PopupMenuEvent(this);
                    UiMenuEvent lEvent = new UiMenuEvent(event.getSource());
                    fireMenuAction(lEvent);
                }
            }
        });
    }

    /**
     * Called from HG to hide the context menu and any submenus hanging off it.
     */
    public void hideContextMenu() {

        // Queued under the show ID, so hide requests are logged as showContextMenu.
        HGUtils.invokeLater(new HGPeerRunnable(this,sShowContextMenu,8) {
            public void run() {

                    if ((fParentFigure == null) || (fContextMenu == null) )
                        return;                      

                    fParentFigure.doHideContextMenu(fContextMenu);
            }
        });
    }

    /**
     * Remove a menu event listener
     */
    public synchronized void removeMenuListener(UiMenuListener pListener) {
        listenerList.remove(UiMenuListener.class,pListener);
    }


    /**
     * Add a menu event listener
     */
    public synchronized void addMenuListener(UiMenuListener pListener) {
        listenerList.add(UiMenuListener.class,pListener);
    }

    /**
     * Fire a menu event to all listeners.
     */
    protected void fireMenuAction(UiMenuEvent pEvent) {
        /* Commit any currently active editable components. */
        FigureEditableComponentManager.commitCurrentEditableComponent();

        // getListeners returns a copy, so a listener may add or remove listeners during the loop
        // without affecting this pass.
        EventListener[] listeners = listenerList.getListeners(UiMenuListener.class);
        for (int i = 0; i < listeners.length; i++)
        {
            ((UiMenuListener)listeners[i]).MenuAction(pEvent);
        }
    }
}
