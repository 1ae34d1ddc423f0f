package com.mathworks.hg.peer;

/**
 * A peer that can be a member of a button group.
 */
public interface ButtonGroupChild {

    /**
     * Whether the button group manages this peer's selection.
     */
    boolean isManagedByButtonGroup();
}
