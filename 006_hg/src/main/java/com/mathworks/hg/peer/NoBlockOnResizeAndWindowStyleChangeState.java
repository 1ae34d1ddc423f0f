package com.mathworks.hg.peer;

/**
 * The position state of an HG2 figure: nothing waits for a resize or a WindowStyle change, so
 * every request returns at once and nothing is reported as pending.
 */
public class NoBlockOnResizeAndWindowStyleChangeState implements BlockedOnPositionState {

    public void startWaitForResize(final PositionEventType type) {
    }

    public void startWaitingForWindowStyle() {
    }

    public void clearWaitForResize(final boolean forceClear, final boolean keepState) {
    }

    public void setWaitForResize(final boolean bool) {
    }

    /**
     * Always false, and the start and clear methods do nothing, so callers never wait.
     */
    public boolean getWaitForResize() {
        return false;
    }

    public boolean getWaitForWindowStyle() {
        return false;
    }

    public void stopWaiting() {
    }
}
