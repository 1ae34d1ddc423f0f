/* Stand-in for the maker's Swing library class (not available): key binding dispatch. Only the members the parts call. */
package com.mathworks.mwswing.binding;

public final class KeySequenceDispatcher {

    private KeySequenceDispatcher() {
    }

    /** Marks a component whose ancestors' key bindings should still fire while it has focus. */
    public interface IgnoresAncestorKeyBindings {
    }
}
