/*
 * A KeyEvent subtype with no added state, so accelerator keystrokes have their own type; both
 * constructors pass every argument unchanged to KeyEvent.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.event.KeyEvent;

public class FigurePeerAcceleratorKeyEvent extends KeyEvent {
    public FigurePeerAcceleratorKeyEvent( final Component source, final int id, final long when, final int modifiers, final int keyCode, final char keyChar ){
        super( source, id, when, modifiers, keyCode, keyChar );
    }
    
    /**
     * KeyEvent fills keyChar with CHAR_UNDEFINED here.
     */
    public FigurePeerAcceleratorKeyEvent( final Component source, final int id, final long when, final int modifiers, final int keyCode ){
        super( source, id, when, modifiers, keyCode );
    }
}
