/*
 * Listener contract whose single callback receives a plain AWT MouseWheelEvent for scroll-wheel
 * input.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseWheelEvent;
import java.util.EventListener;

public interface FigurePeerScrollWheelListener extends EventListener
{
    public void figurePeerScrollWheelEvent(MouseWheelEvent scroll);
}
