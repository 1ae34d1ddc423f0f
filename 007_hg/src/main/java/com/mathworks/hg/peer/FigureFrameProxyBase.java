package com.mathworks.hg.peer;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Interface for an object that represents a figure frame.
 */
public interface FigureFrameProxyBase {
    /**
     * Size and placement of a figure frame, whether or not a real window exists.
     */
    Rectangle getBounds();
    void pack();
    boolean isShowing();
    Insets getInsets();
}
