/*
 * Exposes a container and a component as a pair, both supplied by implementations.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Container;

/**
 * Interface for a FigureComponentContainer
 */
public interface ComponentContainer
{
    public Container getContainer();

    public Component getComponent();
}
