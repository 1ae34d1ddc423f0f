/* Stand-in for the host's event-coalescing interface (the host is not here). Only the members the parts call. */
package com.mathworks.jmi.bean;

public interface Coalesceable {
    /** Returns the event that replaces this one and the given one, or null when they do not merge. */
    Object coalesce(Object other);
}
