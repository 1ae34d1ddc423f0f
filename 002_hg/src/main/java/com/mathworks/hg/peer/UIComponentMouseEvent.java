package com.mathworks.hg.peer;

import java.awt.event.MouseEvent;

/**
 * A copy of a mouse event on a ui component, handed to the component's button listeners; it can
 * be translated without changing the original event.
 */
public class UIComponentMouseEvent extends MouseEvent {

    public UIComponentMouseEvent(MouseEvent event) {
        // Old-style and extended modifier bits are ORed into one mask so the copy carries both
        // kinds.
        super(event.getComponent(), event.getID(), event.getWhen(),
              event.getModifiers() | event.getModifiersEx(),
              event.getX(), event.getY(), event.getXOnScreen(), event.getYOnScreen(),
              event.getClickCount(), event.isPopupTrigger(), event.getButton());
    }
}
