/*
 * Listener contract whose single callback receives a plain AWT KeyEvent, kept apart from
 * accelerator keys.
 */
package com.mathworks.hg.peer;

import java.awt.event.KeyEvent;
import java.util.EventListener;

public interface FigurePeerKeyListener extends EventListener
{
    public void figurePeerKeyEvent(KeyEvent key);
}
