/*
 * Names the four window states a figure can be in and converts to them from integer codes and AWT
 * frame state bits. The WindowEvent conversion looks at the old and new states to find which
 * transition happened, and uses the frame's decoration to tell full screen from maximized.
 */
package com.mathworks.hg.peer;

import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 * Enumeration which values encapsulate the state of the figure window
 */
public enum FigureWindowState
{
    /**
     * The integer codes returned by value() and searched by convertInt; they must stay distinct.
     */
    NORMAL(0), MAXIMIZED(1), MINIMIZED(2), FULLSCREEN(3);

    FigureWindowState(int value) {
        fValue = value;
    }

    public int value() {
        return fValue;
    }

    /**
     * Linear search over the constants, so convertInt(3) gives FULLSCREEN. With assertions off, an
     * unknown code such as 7 falls through and returns NORMAL.
     */
    public static FigureWindowState convertInt(int x) {
        for(FigureWindowState lcv : values()) {
            if (lcv.value() == x) {
                return lcv;
            }
        }
        assert(false); // should not get here...
        return NORMAL;
    }

    /**
     * This method returns a FigureWindowEnum state associated with a
     * WindowEvent.
     *
     * @param e  WindowEvent from which to extract the state
     * @return  FigureWindowState corresponding to WindowEvent
     */
        public static FigureWindowState getWindowState(WindowEvent e) {
        // Branches test entering iconified, leaving iconified, entering maximized, then plain
        // normal. Old 0, new 1 gives MINIMIZED. Old 1, new 6 leaves iconified and defers to the
        // int overload, giving MAXIMIZED. Old 0, new 6 on an undecorated frame gives FULLSCREEN.
        // Any other combination gives null.
        final FigureWindowState returnState;
        int oldState = e.getOldState();
        int newState = e.getNewState();
        if ((newState & Frame.ICONIFIED) == Frame.ICONIFIED &&
                ((oldState & Frame.ICONIFIED) == Frame.NORMAL)) {

            returnState = FigureWindowState.MINIMIZED;
            return returnState;
        } else if ((newState & Frame.ICONIFIED) == Frame.NORMAL &&
                ((oldState & Frame.ICONIFIED) == Frame.ICONIFIED)) {
            returnState = getWindowState(newState);
            return returnState;
        } else if ((newState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH &&
                ((oldState & Frame.MAXIMIZED_BOTH) == Frame.NORMAL)) {
            Frame frame = (Frame) e.getWindow();
            if(frame != null && frame.isUndecorated()) {
                returnState = FigureWindowState.FULLSCREEN;
            } else {
                returnState = FigureWindowState.MAXIMIZED;
            }
            return returnState;
        } else if (newState == Frame.NORMAL) {
            // Returning to normal on an undecorated frame yields null rather than NORMAL.
            Frame frame = (Frame) e.getWindow();
            if(frame != null && frame.isUndecorated()) {
                returnState = null;
            } else {
                returnState = FigureWindowState.NORMAL;
            }
            return returnState;
        }
        else{
            return null;
        }
    }

    /**
     * ICONIFIED is tested first, so state 7 (iconified and maximized) maps to MINIMIZED. A
     * single-axis maximize such as MAXIMIZED_HORIZ alone (2) matches no branch and gives null.
     */
    public static FigureWindowState getWindowState(int state) {
        final FigureWindowState returnState;
        if ((state & Frame.ICONIFIED) == Frame.ICONIFIED){
            returnState = FigureWindowState.MINIMIZED;
            return returnState;
        } else if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH){
            returnState = FigureWindowState.MAXIMIZED;
            return returnState;
        } else if (state == Frame.NORMAL) {
            returnState = FigureWindowState.NORMAL;
            return returnState;
        } else{
            return null;
        }
    }

    private final int fValue;
}
