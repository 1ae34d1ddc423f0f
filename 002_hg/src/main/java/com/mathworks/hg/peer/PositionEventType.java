package com.mathworks.hg.peer;

/**
 * The kind of pending position change of a figure window.
 */
public enum PositionEventType {
    /**
     * NONE means neither a move nor a resize is pending.
     */
    NONE,
    MOVED,
    RESIZED
}
