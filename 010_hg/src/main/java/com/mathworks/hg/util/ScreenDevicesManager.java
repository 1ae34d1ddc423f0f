package com.mathworks.hg.util;

import java.awt.Rectangle;

/**
 * The class provides the management of screen devices. It uses 
 * {@link AbstractSystemScreenInfoProvider} to get/add/remove any systems screen related information.
 */
public class ScreenDevicesManager extends DisplayChangeManager
{
    public ScreenDevicesManager(){
        this(false);
    }
    
    public ScreenDevicesManager(boolean typelesstype){
        super(typelesstype);
    }

    public int getScreenDepth() {
        return getSystemScreenInfoProvider().getScreenDepth();
    }

    public Rectangle getPrimaryScreenRect() {
        Rectangle screenRectForPrimaryMonitor =
                getSystemScreenInfoProvider().getPrimaryScreenDeviceRectangle();

        // Translating the primary screen against itself always yields origin 0,0 with the primary
        // screen's size.
        Rectangle adjustedScreenRect =
                translateScreenRelativeToRectangleReference(screenRectForPrimaryMonitor,
                                                            screenRectForPrimaryMonitor);
        return adjustedScreenRect;
    }

    public int getDPI() {
        return getSystemScreenInfoProvider().getSystemDPI();
    }

    public int getNumberOfScreens() {
        return getSystemScreenInfoProvider().getNumberOfScreens();
    }

    public Rectangle getCombinedAvailableScreenSize() {
        return getSystemScreenInfoProvider().getCombinedAvailableScreenSize();
    }

    public Rectangle getScreenRectAtIndex(int screenIndex) {
        Rectangle screenRectForTheGivenIndex =
                getSystemScreenInfoProvider().getScreenDeviceRectangleAt(screenIndex);

        Rectangle screenRectForPrimaryMonitor =
                getSystemScreenInfoProvider().getPrimaryScreenDeviceRectangle();

        Rectangle adjustedScreenRect =
                translateScreenRelativeToRectangleReference(screenRectForTheGivenIndex,
                                                            screenRectForPrimaryMonitor);
        return adjustedScreenRect;
    }

    /**
     * Creates a new Rectangle with the size of the given screen Rectangle, positioned
     * relative to the origin of the reference Rectangle.
     */
    private Rectangle translateScreenRelativeToRectangleReference(Rectangle screenRect, Rectangle referenceRectangle) {
        // Positions are made relative to the primary screen. For example, a second monitor at
        // 1920,0 with the primary at -1920,0 yields 3840,0.
        int newXPosition = (int) (screenRect.getX() - referenceRectangle.getX());
        int newYPosition = (int) (screenRect.getY() - referenceRectangle.getY());
        int newWidth = (int) (screenRect.getWidth());
        int newHeight = (int) (screenRect.getHeight());
        return new Rectangle(newXPosition, newYPosition, newWidth, newHeight);
    }


    /**
     * Populate the details for the changed state in the event object and fire the display-changed event
     */
    public void fireDisplayChanged(HGDisplayChangedEvent displayChanged){

        // set all details of the display configuration
        displayChanged.fDPI = getDPI();
        // All fields are filled in before the base class fires the event, so listeners see a
        // complete snapshot.
        displayChanged.fNumScreens = getNumberOfScreens();
        displayChanged.fPrimary = getPrimaryScreenRect();
        displayChanged.fScreenDepth = getScreenDepth();

        super.fireDisplayChanged(displayChanged);
    }


}
