package com.mathworks.hg.peer;

import java.awt.AWTEvent;

/**
 * This class encapsulates the state of the figure window when receiving
 * notification from the underlying window.  All values are defined in the
 * FigureWindowState enumeration.
 */
public class FigurePeerWindowStateEvent extends AWTEvent {
    /**
     * AWTEvent id shared by every window-state event; both constructors use it.
     */
    public static final int WINDOW_STATE = 2001;

    private final FigureWindowState fWindowState;

    /**
     * False unless the caller sets it through the three-argument constructor.
     */
    private final boolean fForcedByPositionChange;

    public FigurePeerWindowStateEvent(Object src, FigureWindowState windowState) {
        super(src, WINDOW_STATE);

        fWindowState = windowState;
        fForcedByPositionChange = false;
    }

    public FigurePeerWindowStateEvent(Object src,
                                      FigureWindowState windowState,
                                      boolean forcedByPositionChange) {
        super(src, WINDOW_STATE);

        fWindowState = windowState;
        fForcedByPositionChange = forcedByPositionChange;
    }

    public FigureWindowState getWindowState() {
        return fWindowState;
    }

    public int getWindowStateValue() {
        // Throws NullPointerException if the event was built with a null state.
        return fWindowState.value();
    }

    public boolean isForcedByPositionChange() {
        return fForcedByPositionChange;
    }
}
