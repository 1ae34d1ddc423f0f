/*
 * Listener contract with one callback, which receives a plain AWT KeyEvent for accelerator keys.
 */
package com.mathworks.hg.peer;

import java.awt.event.KeyEvent;
import java.util.EventListener;

public interface FigurePeerAcceleratorKeyListener extends EventListener
{
    public void figurePeerAcceleratorKeyEvent(KeyEvent key);
}
