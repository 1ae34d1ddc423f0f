package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * A KeyEvent made by the figure itself (a simulated key press) rather than by the keyboard.
 */
public class FigureKeyEvent extends KeyEvent {

    /**
     * Passes every argument to KeyEvent unchanged and adds no state of its own.
     */
    public FigureKeyEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
        super(source, id, when, modifiers, keyCode, keyChar);
    }
}
