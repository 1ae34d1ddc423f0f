/*
 * Listener contract whose single callback receives a FigurePeerWindowStyleEvent.
 */
package com.mathworks.hg.peer;

import java.util.EventListener;

public interface FigurePeerWindowStyleListener extends EventListener
{
    public void figurePeerWindowStyleEvent(FigurePeerWindowStyleEvent window_style);
}
