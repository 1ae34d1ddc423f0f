/*
 * Wraps a Runnable in an InvocationEvent from the default toolkit, with a custom event id, no
 * notifier and no throwable catching.
 */
package com.mathworks.hg.peer;

import java.awt.event.InvocationEvent;

import sun.awt.SunToolkit;

class LowPriorityInvocationEvent extends InvocationEvent
{
    private static final int LOW_PRIORITY_EVENT = 800;

    public LowPriorityInvocationEvent(Runnable runnable)
    {
        super(SunToolkit.getDefaultToolkit(), LOW_PRIORITY_EVENT, runnable, null, false);
    }
}
