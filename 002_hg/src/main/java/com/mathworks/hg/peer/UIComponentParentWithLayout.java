package com.mathworks.hg.peer;

import java.awt.Dimension;

public interface UIComponentParentWithLayout
    extends UIComponentParent {

    /**
     * Return the size of the components client area.
     *   Generally, the width and height minus the decorations such as
     *   toolbars and menubars.
     */
    public Dimension getClientAreaSize();

    /** Called before and after a child component is added or removed. */
    public void doAddPreOperation();
    public void doAddPostOperation();
    public void doRemovePreOperation();
    public void doRemovePostOperation();
}
