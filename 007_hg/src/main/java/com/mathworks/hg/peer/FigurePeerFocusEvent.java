/*
 * A FocusEvent subtype with no added state; each constructor forwards its arguments to FocusEvent.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.event.FocusEvent;

public class FigurePeerFocusEvent extends FocusEvent {

	public FigurePeerFocusEvent( final Component c, final int id, final boolean t ) {
		super( c, id, t );
	}
	/**
	 * Marks the focus change as permanent.
	 */
	public FigurePeerFocusEvent( final Component c, final int id ) {
		super( c, id );
	}
}
