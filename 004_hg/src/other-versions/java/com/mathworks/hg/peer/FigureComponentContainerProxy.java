package com.mathworks.hg.peer;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Figure component proxy that holds a reference to a component container.
 * 
 */
public class FigureComponentContainerProxy
    extends FigureComponentProxyWithMouse
    implements ComponentContainer
{
    private FigureComponentContainer fComponentContainer = null;
    private boolean fUseHG2;

    /** 
     * Construct the proxy that holds a reference to the component container.
     * @param useHG20 flag passed on to the created component container
     */
    public FigureComponentContainerProxy(final boolean useHG20)
    {
        fUseHG2 = useHG20;
    }

    /**
     * Utility method to attach the necessary listeners the Figure Component.
     * @param newFigureComponent component to be attached
     */
    @Override
    public void setFigureComponent(final FigureComponent newFigureComponent)
    {
        super.setFigureComponent(newFigureComponent);

        // A cleared component also drops the container, keeping both null together as
        // getJComponent() asserts.
        if (getComponent() == null)
        {
            fComponentContainer = null;
        }
        else
        {
            // A new listener is added on each call with a non-null component; none is removed
            // here.
            getComponent().addPropertyChangeListener("FigureComponent_Present",
                                                     new ComponentContainerPropertyChangeListener());
        }
    }

    /**
     * Return the content pane associated with the proxy.
     * @return java container
     */
    public Container getContainer()
    {
        return fComponentContainer;
    }
    
    public JComponent getJComponent()
    {
        // Invariant: the container and fComponent are either both set or both null.
        assert ((fComponentContainer != null && fComponent != null) || (fComponentContainer == null && fComponent == null));
        return fComponentContainer;
    }


    /**
     * Creates a new FigureComponentContainer and sets it as the figure component. This method has to be executed on
     * EDT.
     * @param viewportEnabled whether the container is a focus cycle root
     * 
     */
    void doCreateComponentContainer(final boolean viewportEnabled)
    {
        assert SwingUtilities.isEventDispatchThread();

        // Clearing first also nulls fComponentContainer. The new container must be assigned only
        // after that call and before the next one, because the listener registered there reads
        // fComponentContainer.
        setFigureComponent(null);
        fComponentContainer = new FigureComponentContainer(fUseHG2);
        fComponentContainer.setFocusCycleRoot(viewportEnabled);
        setFigureComponent(fComponentContainer);
    }

    /**
     * 
     * Listens to FigureComponent_Present property change events and sets the opaqueness of the
     * FigureComponentContainer accordingly, detaching the listeners while a figure component is present and
     * attaching them otherwise.
     * 
     */
    private class ComponentContainerPropertyChangeListener
        implements PropertyChangeListener
    {

        public void propertyChange(final PropertyChangeEvent evt)
        {
            final String propertyName = evt.getPropertyName();
            assert (propertyName.equals("FigureComponent_Present"));
            assert (getComponent() instanceof JComponent);
            // The new value must be a Boolean; anything else throws ClassCastException, and null
            // throws NullPointerException.
            final boolean componentPresent = ((Boolean) evt.getNewValue()).booleanValue();

            // While a figure component is present, the container is transparent and the listeners
            // are detached. Otherwise it is opaque and they are attached.
            if (componentPresent)
            {
                fComponentContainer.setOpaque(false);
                detachListeners();
            }
            else
            {
                fComponentContainer.setOpaque(true);                
                attachListeners();
            }
        }

    }
}
