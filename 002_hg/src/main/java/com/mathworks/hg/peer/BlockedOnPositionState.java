/*
 * Operations of a state that records whether a move, resize or WindowStyle change is still
 * pending, so callers can ask whether to keep waiting.
 */
package com.mathworks.hg.peer;

public interface BlockedOnPositionState {
    void startWaitForResize(final PositionEventType type);
    void startWaitingForWindowStyle();
    void clearWaitForResize(final boolean forceClear, final boolean keepState);
    void setWaitForResize(final boolean bool);
    boolean getWaitForResize();
    boolean getWaitForWindowStyle();
    void stopWaiting();
}
