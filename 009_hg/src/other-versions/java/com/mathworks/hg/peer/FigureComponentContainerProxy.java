package com.mathworks.hg.peer;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * <p>FigureComponentContainerProxy is a proxy for the FigureComponentContainer</p>
 * <p>It listens to the "FigureComponent_Present" property of the container and detaches its listeners
 * while a component is present, attaching them again once it is gone.</p>
 * 
 *
 */
public class FigureComponentContainerProxy extends FigureComponentProxyWithMouse implements ComponentContainer {

    private FigureComponentContainer fComponentContainer = null;

    public FigureComponentContainerProxy() {
    }

    /**
     * A listener is added on every non-null set and is never removed here, so repeated sets on the
     * same component stack up listeners.
     */
    public void setFigureComponent(final FigureComponent fComponent) {
        super.setFigureComponent(fComponent);
        if (getComponent() == null) {
            fComponentContainer = null;
        } else {
            getComponent().addPropertyChangeListener("FigureComponent_Present",
                                                     new ComponentContainerPropertyChangeListener());
        }
    }

    /**
     * @return fComponentContainer which is a Container
     */
    public Container getContainer() {
        return fComponentContainer;
    }

    /**
     * @return fComponentContainer which is a JComponent
     */
    public JComponent getJComponent() {
        // fComponentContainer and fComponent are expected to be null together or set together.
        assert (fComponentContainer != null && fComponent != null) ||
               (fComponentContainer == null && fComponent == null);
        return fComponentContainer;
    }

    void doCreateComponentContainer(final boolean isLightWeight) {
        assert SwingUtilities.isEventDispatchThread();
        // Clearing first detaches the listeners from the old component before the new container
        // replaces it.
        setFigureComponent(null);
        fComponentContainer = new FigureComponentContainer(isLightWeight);
        setFigureComponent(fComponentContainer);
    }

    /**
     * PropertyChangeListener used to update the opaqueness of the FigureComponentContainer and
     * attach or detach the listeners...
     *
     */
    private class ComponentContainerPropertyChangeListener implements PropertyChangeListener {

        public void propertyChange(final PropertyChangeEvent evt) {
            final String propName = evt.getPropertyName();
            assert (propName.equals("FigureComponent_Present"));
            assert (getComponent() instanceof JComponent);

            // The new value must be a Boolean; a null value would throw here.
            final boolean newValue = ((Boolean)evt.getNewValue()).booleanValue();
            if (newValue) {
                // While a component is present the container turns transparent and stops taking
                // key input, so the child gets it instead.
                fComponentContainer.setOpaque(false);
                detachListeners();
            } else {
                fComponentContainer.setOpaque(true);
                attachListeners();
            }
        }

    }

}
