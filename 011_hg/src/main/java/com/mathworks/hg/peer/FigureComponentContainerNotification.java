/*
 * A creation notification for a component container that carries the container itself as well as
 * its component, which is always marked lightweight.
 */
package com.mathworks.hg.peer;

public class FigureComponentContainerNotification extends FigureComponentNotification
{
    private ComponentContainer fCompContainer = null;

    public FigureComponentContainerNotification(ComponentContainer compContainer)
    {
        super (FIGURE_COMPONENT_CREATED, compContainer.getComponent(), true);
        fCompContainer = compContainer;
    }

    /**
     * Return the componentcontainer object passed into the constructor.
     */
    public ComponentContainer getComponentContainer()
    {
        return fCompContainer;
    }
}
