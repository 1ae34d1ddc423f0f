/* Stand-in for JIDE's closed grid library (not available): the context under which a cell
   editor or renderer is registered; equal by name. Only the members the parts call. */
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

public class EditorContext extends AbstractContext {

    /** The context used when none is given. */
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name) {
        super(name);
    }
}
