/*
 * Listener contract whose single callback receives a FigurePeerFocusEvent.
 */
package com.mathworks.hg.peer;

import java.util.EventListener;

public interface FigurePeerFocusListener extends EventListener
{
    public void figurePeerFocusEvent(FigurePeerFocusEvent focus);
}
