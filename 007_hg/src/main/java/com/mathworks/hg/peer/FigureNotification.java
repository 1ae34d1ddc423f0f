package com.mathworks.hg.peer;

/**
 * Base of the notifications passed along a figure's chain of FigureNotificationHandlers.
 * A subclass sets fType to say which kind of change it carries.
 */
public class FigureNotification {

    /**
     * 0 stays the type unless a subclass assigns another value.
     */
    protected int fType = 0;

    public int getType() {
        return fType;
    }
}
