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

public class ContextMenuPeer implements HGPeerQueueUser
{
    // Context menu for current figure
    MJPopupMenu fContextMenu;

    /**
     * Method indices must stay contiguous from sFirstMethodIndex to sLastMethodIndex, in the same
     * order as sLogMessages.
     */
    private static int sFirstMethodIndex= 0; /* keep this as the first index value */
    protected static int  sAddContextMenu= sFirstMethodIndex;
    protected static int  sRemoveContextMenu= sFirstMethodIndex + 1;
    protected static int  sShowContextMenu= sFirstMethodIndex + 2;
    protected static int  sHideContextMenu= sFirstMethodIndex + 3;
    protected static int  sCreateContextMenu= sFirstMethodIndex + 4;
    /**
     * Adding a method means moving this bound and extending sLogMessages, or
     * getUserMethodDescription misses it.
     */
    private static int sLastMethodIndex= sCreateContextMenu; /* keep this as the last method index value */

    private static final String[] sLogMessages = { "addContextMenu", "removeContextMenu", "showContextMenu", "hideContextMenu", "createContextMenu" };

    private FigurePeer fParentFigure = null;
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Constructor; the popup menu itself is created later on the EDT
     */
    public ContextMenuPeer()
    {
        // fContextMenu stays null until this queued task runs. That is why later accesses check it
        // for null.
        HGUtils.invokeLater(new HGPeerRunnable(this, sCreateContextMenu, 2)
        {
            public void run()
            {
                doCreateContextMenu();
            }
        });

    }

    protected void doCreateContextMenu()
    {
        assert SwingUtilities.isEventDispatchThread();

        fContextMenu = new MJPopupMenu(){
            // Override setVisible to use the hide helper to hide
            public void setVisible(boolean visible)
            {
                // Acts only on a real change, so the hide helper and listeners do not run for
                // redundant calls.
                if(visible != isVisible())
                {
                    // fParentFigure is read without a null check. Callers must change visibility
                    // before clearing the parent, as removeContextMenu does.
                    if(fParentFigure.getOffscreenRendering() &&
                       fParentFigure.useLightWeightContainer()) {
                        super.setVisible(visible);
                    }
                    else
                    {
                        PopupMenuHideHelper h = new PopupMenuHideHelper();

                        // Send the figure's display component to the helper, it will determine both
                        // peered and non-peered figure status and run appropriate routine to hide.
                        // We pass in 'this' to allow popup instance inspection
                        h.preVisibleChange(fParentFigure.getAxisComponent(), this, visible);
                        super.setVisible(visible);
                        h.postVisibleChange();
                    }
                }
            }
        };

        // Every hide, including a cancel, reaches listeners as a UiMenuEvent through
        // popupMenuWillBecomeInvisible.
        fContextMenu.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                UiMenuEvent event = new UiMenuEvent(e.getSource());
                fireMenuAction(event);
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }
        });
    }

    // Validator of the parent figure
    public FigureValidator getParentFigureValidator()
    {
        return fParentFigure;
    }

    // Highest method index used by this peer
    public int getUserLastMethodID()
    {
        return getLastMethodIndex();
    }

    // Short description of the method with the given index
    public String getUserMethodDescription(int methodIndex)
    {
        String description= null;

        // Out-of-range indices yield null. For example, 2 maps to "showContextMenu".
        if (methodIndex >= sFirstMethodIndex && methodIndex <= sLastMethodIndex) 
        {
            description= sLogMessages[methodIndex - sFirstMethodIndex];
        }

        return description;
    }


    protected static int getLastMethodIndex()
    {
        return sLastMethodIndex;
    }

    /**
     * Add this context menu to the current axes
     */
    public void addContextMenu(FigurePeer targetCanvas)
    {
        // Record the parent figure where this context menu belongs to
        fParentFigure = targetCanvas;
    }

    /**
     * Remove this context menu from the current axes and hide it
     */
    public void removeContextMenu(FigurePeer targetCanvas)
    {
        // Queued, so it runs after any earlier queued show. If the menu was never created,
        // fParentFigure is left set.
        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveContextMenu, 1)
        {
            public void run()
            {
                if (fContextMenu != null)
                {
                    // hide the old window if it's visible
                    fContextMenu.setVisible(false);
                    // Cleared only after setVisible(false), because the popup's setVisible
                    // override reads fParentFigure.
                    fParentFigure = null;
                }
            }
        });
    }


    FigurePeer getParentFigure()
    {
        return fParentFigure;
    }

    void addChildMenu(JMenuItem item)
    {
        // Throws Error off the event dispatch thread. If the menu does not exist yet, the item is
        // silently not added.
        if (!SwingUtilities.isEventDispatchThread())
        {
            throw new Error("Must call addChildMenu from event dispatch thread");
        }

        if (null != fContextMenu)
        {
            fContextMenu.add(item);
        }
    }


    /**
     * Null until the queued creation task has run.
     */
    public MJPopupMenu getComponent()
    {
        return fContextMenu;
    }

    /**
     * Show context menu at the given (x, y) location, in parent axes coordinates.
     *
     * @param x x in parent axes coordinates, pixel units
     * @param y y in parent axes coordinates, pixel units
     */
    public void showContextMenu(final int x, final int y)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowContextMenu, 8)
        {
            public void run()
            {
                // Nothing happens until the menu is attached to a figure and created.
                if ((fParentFigure != null) && (fContextMenu != null))
                {
                    // Determine whether or not there are any visible children
                    Component[]	menuChildren = fContextMenu.getComponents();
                    boolean	containsVisibleItem = false;

                    // A menu whose items are all hidden is not shown at all.
                    for(int i = 0; i < menuChildren.length; i++)
                    {
                        if( menuChildren[i].isVisible() )
                        {
                            containsVisibleItem = true;
                            break;
                        }
                    }

                    try
                    {

                    // Do not show the context menu if there are no visible children
                    if( containsVisibleItem == true )
                    {
                        fParentFigure.doShowContextMenu( fContextMenu, x, y );
                    }

                    }
                    catch(IllegalComponentStateException e)
                    {
                        // Showing failed, so listeners are told the menu closed. The event source
                        // is this runnable, not the popup.
                        PopupMenuEvent ivt = new PopupMenuEvent(this);
                        UiMenuEvent event = new UiMenuEvent(ivt.getSource());
                        fireMenuAction(event);
                    }
                }
            }
        });
    }

    /**
     * Hide the context menu
     */
    public void hideContextMenu()
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowContextMenu, 8)
        {
            public void run()
            {
                if ((fParentFigure != null) && (fContextMenu != null))
                {
                        fParentFigure.doHideContextMenu( fContextMenu );
                }
            }
        });
    }
    
    public synchronized void removeMenuListener(UiMenuListener l)
    {
        listenerList.remove(UiMenuListener.class, l);
    }

    public synchronized void addMenuListener(UiMenuListener l)
    {
        listenerList.add(UiMenuListener.class, l);
    }

    /**
     * Commits any in-progress edit before notifying. Listeners run on the calling thread.
     */
    protected void fireMenuAction(UiMenuEvent e)
    {
        FigureEditableComponentManager.commitCurrentEditableComponent();
        // Guaranteed to return a non-null array
        EventListener[] listeners = listenerList.getListeners(UiMenuListener.class);
        // Notify the listeners in the order they were added
        for (int i = 0; i < listeners.length; ++i)
        {
            ((UiMenuListener)listeners[i]).MenuAction(e);
        }
    }

}
