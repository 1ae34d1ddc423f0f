package com.mathworks.hg.util;

import java.awt.Rectangle;
import java.util.EventListener;

/**
 * Interface that graphics code can use to get basic information about 
 * the underlying system. The screen and resolution information
 * is about the actual physical devices connected to the system.
 *
 */
public interface AbstractSystemScreenInfoProvider {
    
    /**
     * Returns the bit depth setting of the Primary display.
     * @return the bit depth setting of the Primary display.
     */
    public int getScreenDepth();

    /**
     * Gets the primary display device's bounds.
     * @return rectangle for Primary display device bounds
     */
    public Rectangle getPrimaryScreenDeviceRectangle();

    /**
     * Returns the available screen area excluding toolbars and the like.
     * @return rectangle of available screen area, taken as a whole.
     */
    public Rectangle getCombinedAvailableScreenSize();

    /**
     * Returns the rectangle of the Screen Device with the given index.
     * @param index the index of the desired screen device
     * @return the rectangle of the Screen Device with the given index.
     */
    public Rectangle getScreenDeviceRectangleAt(int index);

    /**
     * Returns the System UI DPI
     * @return the dots per inch of the underlying system, used for fonts, etc. 
     */
    public int getSystemDPI();

    /**
     * Returns the number of monitors/displays connected to the system.
     * @return the number of monitors/displays connected to the system.
     */
    public int getNumberOfScreens();
    
    /**
     * Returns whether the underlying windowing system supports Display Change notification (device
     * reconfiguration, new Display, removed display, etc.). If this method returns
     * false: Display Change Listeners will never fire
     * @return whether the underlying windowing system supports Display Change Events
     */
    public boolean isDisplayChangeSupported();
    
    /**
     * Adds a runnable to be notified whenever the windowing environment performs a
     * display change.
     * @param runnable The runnable to associate with this class
     * @return the object that will be the identifying reference token for the
     * associated listener. Using this object as a handle, it can be removed later.
     */
    public EventListener addSystemDisplayChangeListener(Runnable runnable);
    
    /**
     * Removes the associated Runnable token given by addSystemDisplayChangeListener
     * @param reference from add... call
     */
    public void removeSystemDisplayChangeListener(EventListener reference);
}
