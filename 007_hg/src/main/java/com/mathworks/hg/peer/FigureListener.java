package com.mathworks.hg.peer;

/**
 * The listener interface for receiving figure events.
 */
public interface FigureListener {
    /**
     * Interface for figure callback functions
     */
    public void figureEvent(final FigureEvent evt);
}
