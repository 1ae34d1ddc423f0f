/*
 * Wraps a Runnable as an AWT invocation event that carries a paint-update id rather than the usual
 * invocation id.
 */
package com.mathworks.hg.peer;

import java.awt.Toolkit;
import java.awt.event.InvocationEvent;

class LowPriorityInvocationEvent extends InvocationEvent {
    //uses the id of PaintEvent.UPDATE
    public LowPriorityInvocationEvent(Runnable runnable) {
        super(Toolkit.getDefaultToolkit(),
              801,
              runnable,
              null,
              false);
    }
}
