/*
 * AWT event carrying an integer window style value under its own fixed event id.
 */
package com.mathworks.hg.peer;

import java.awt.AWTEvent;

public class FigurePeerWindowStyleEvent extends AWTEvent {

    /**
     * 2000 lies just above AWTEvent.RESERVED_ID_MAX (1999), outside the id range AWT reserves.
     */
    public static final int WINDOW_STYLE = 2000;
    
    int fStyle;
    
    public FigurePeerWindowStyleEvent(Object source, int window_style) {
        super(source, WINDOW_STYLE);
        fStyle = window_style;
    }

}
