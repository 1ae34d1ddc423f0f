/*
 * Callback type for mouse button events raised on a UI component.
 */
package com.mathworks.hg.peer.event;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface UicomponentButtonListener extends EventListener {
	public void UicomponentButton( MouseEvent event );
}
