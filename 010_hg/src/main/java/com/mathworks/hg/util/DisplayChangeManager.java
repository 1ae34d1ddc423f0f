package com.mathworks.hg.util;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Encapsulates the means by which display changes are identified and
 * forwards them to registered {@link HGDisplayChangeListener}s.
 */
public class DisplayChangeManager
{
    private boolean                             fEnableDisplayChangeTracking;
    protected AbstractSystemScreenInfoProvider  fScreenInfoProvider;
    private EventListenerList                   fDisplayChangedListeners = new EventListenerList();
    protected EventListener                     fSystemDisplayChangeListener;
    protected boolean                           fSystemDisplayChangeListenerAdded = false;

    /**
     * Attempt to create an instance of this class.
     * @param enableDisplayChangeTracking whether or not to enable
     * {@link HGDisplayChangeListener} events.
     */
    public DisplayChangeManager(boolean enableDisplayChangeTracking)
    {
        // Note, the pure java-based version is here.
        fEnableDisplayChangeTracking = enableDisplayChangeTracking;
        // Always the pure Java provider; subclasses may replace the field.
        fScreenInfoProvider = new JavaSystemScreenInfoProvider();        
    }

    /**
     * Removes the global listener first, since that needs the provider nulled on the next line.
     */
    protected void dispose()
    {
        removeGlobalDisplayChangeListener();
        fScreenInfoProvider = null;
    }
   
    protected AbstractSystemScreenInfoProvider getSystemScreenInfoProvider()
    {
        return fScreenInfoProvider;
    }
    
    /**
     * Returns whether or not Display Change EVENTS are explicitly observable. If the
     * display tracking is disabled or the environment does not support change tracking,
     * then this will return false.
     */
    protected boolean isDisplayChangeObservable()
    {
        return fEnableDisplayChangeTracking && 
               isDisplayChangeSupportedByEnvironment(); 
    }
   
    /**
     * Returns whether the underlying windowing environment supports 
     * display change notification.
     */
    protected boolean isDisplayChangeSupportedByEnvironment()
    {
        return getSystemScreenInfoProvider().isDisplayChangeSupported();
    }

    /**
     * Listener notified when the display configuration changes.
     */
    public interface HGDisplayChangeListener extends EventListener
    {
        /**
         * Implementation that should be done as a result of receiving a display
         * change (DPI, number of monitors changes, etc).
         * @param evt describes the state of the environment that created this 
         * event.
         */
        public void displayChanged(HGDisplayChangedEvent evt);
    }

    /**
     * Adds the given HGDisplayChangeListener to all DisplayChange listeners
     */
    public synchronized void addHGDisplayChangeListener(HGDisplayChangeListener lis)
    {
        // The first add installs the single global listener; later adds reuse it.
        fDisplayChangedListeners.add(HGDisplayChangeListener.class, lis);
        
        // Make sure that this display item is listening underlying changes so
        // that we can fire off events (when allowed)
        addGlobalDisplayChangeListener();
    }

    /**
     * Removes the given HGDisplayChangeListener from all DisplayChange listeners
     */
    public synchronized void removeHGDisplayChangeListener(HGDisplayChangeListener lis)
    {
        // Removing the last listener keeps the global listener installed until dispose.
        fDisplayChangedListeners.remove(HGDisplayChangeListener.class, lis);
    }

    /**
     * Listeners run on the caller's thread; for system changes that is whichever thread the
     * provider runs the Runnable on.
     */
    public void fireDisplayChanged(HGDisplayChangedEvent evt)
    {
        // Fire only if enabled.
        if(!isDisplayChangeObservable())
            return;
        
        for( HGDisplayChangeListener lis : 
             fDisplayChangedListeners.getListeners(HGDisplayChangeListener.class))
        {
            lis.displayChanged(evt);
        }
    }
        
    /**
     * Registers a single listener with the system screen info provider that
     * forwards system display changes to the HG listeners.
     */
    private void addGlobalDisplayChangeListener()
    {
        // It is only useful to install this global listener if display events are 
        // explicitly observable
        if(!isDisplayChangeObservable())
            return;
        
        if(!fSystemDisplayChangeListenerAdded)
        {
            // The returned token is kept as the only handle for removing this listener later.
            fSystemDisplayChangeListener = getSystemScreenInfoProvider().addSystemDisplayChangeListener(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The source is the anonymous Runnable, not this manager.
                            HGDisplayChangedEvent evt = new HGDisplayChangedEvent(this);
                            
                            // Set all appropriate fields
                            evt.fDPI = getSystemScreenInfoProvider().getSystemDPI();
                            evt.fNumScreens = getSystemScreenInfoProvider().getNumberOfScreens();
                            evt.fPrimary = getSystemScreenInfoProvider().getPrimaryScreenDeviceRectangle();
                            evt.fScreenDepth =  getSystemScreenInfoProvider().getScreenDepth();

                            fireDisplayChanged(evt);
                        }
                    });
            fSystemDisplayChangeListenerAdded = true;
        }
    }
    
    /**
     * Remove the listener from the system display events
     */
    private void removeGlobalDisplayChangeListener()
    {
        // Observability is checked again here, so if it is false at dispose time an installed
        // listener is left in place.
        if(!isDisplayChangeObservable())
            return;
        
        if(fSystemDisplayChangeListenerAdded)
        {
            fScreenInfoProvider.removeSystemDisplayChangeListener(fSystemDisplayChangeListener);
            fSystemDisplayChangeListenerAdded = false;
            fSystemDisplayChangeListener = null;
        }
    }
}
