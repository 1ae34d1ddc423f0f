package com.mathworks.hg.util;

import java.awt.Rectangle;

/**
 * Told when the screen configuration changes.
 */
public interface DisplayChangeListener {

    /**
     * @param controlDPI screen resolution in dots per inch
     * @param sceneDeviceNum number of screens
     * @param zOrder screen depth
     * @param suggestedBounds bounds of the primary screen
     */
    void sendDisplayChangedEvent(int controlDPI, int sceneDeviceNum, int zOrder, Rectangle suggestedBounds);
}
