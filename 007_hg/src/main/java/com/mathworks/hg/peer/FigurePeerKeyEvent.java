/*
 * A KeyEvent subtype with no added state, giving figure peer keystrokes their own type; both
 * constructors pass arguments straight through.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.event.KeyEvent;

public class FigurePeerKeyEvent extends KeyEvent {
	public FigurePeerKeyEvent( final Component source, final int id, final long when, final int modifiers, final int keyCode, final char keyChar ){
		super( source, id, when, modifiers, keyCode, keyChar );
	}
	
	/**
	 * keyChar becomes CHAR_UNDEFINED, which a KEY_TYPED id would reject.
	 */
	public FigurePeerKeyEvent( final Component source, final int id, final long when, final int modifiers, final int keyCode ){
		super( source, id, when, modifiers, keyCode );
	}
}
