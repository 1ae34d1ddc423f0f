package com.mathworks.hg.peer;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Extends figure component proxy with changes for component container support
 */
public class FigureComponentContainerProxy extends FigureComponentProxyWithMouse implements ComponentContainer
{
    private FigureComponentContainer fComponentContainer = null;
    
    
    
    /**
     * Sets the FigureComponent for this Figure and listens for changes
     * of the component's presence.
     *
     * @param figureComponent The FigureComponent to paint this Figure into, or
     *                        null if the Figure is not being displayed.
     */
    public void setFigureComponent(FigureComponent figureComponent)
    {
        // The superclass updates getComponent(); a listener is added on every non-null call and
        // none is removed.
        super.setFigureComponent(figureComponent);

        if (getComponent() == null) {
            fComponentContainer = null;
        } else {
            getComponent().addPropertyChangeListener("FigureComponent_Present", 
                                                     new ComponentContainerPropertyChangeListener());
        }
    }

    public Container getContainer()
    {
        return fComponentContainer;
    }

    public JComponent getJComponent() {
        // As we've got two members to hold component containers and components, it's possible for us to get an inconsistent state
        assert ((fComponentContainer != null && fComponent != null) || (fComponentContainer == null && fComponent == null));
        
        // Returns the container, not fComponent; the assertion only checks both are null or both
        // set.
        return fComponentContainer;
    }

    void doCreateComponentContainer(boolean isFocusCycleRoot) {
		
        assert SwingUtilities.isEventDispatchThread();
        
        // Remove any existing component container
        setFigureComponent(null);

        // Create a new component container
        fComponentContainer = new FigureComponentContainer();

        // Set whether this FigureComponent acts as a Focus cycle root
        fComponentContainer.setFocusCycleRoot(isFocusCycleRoot);        

        // Register as the figure component.
        setFigureComponent(fComponentContainer);

    }
    
    private class ComponentContainerPropertyChangeListener implements PropertyChangeListener {
        
        public void propertyChange(PropertyChangeEvent evt) {
                                    
            String property_name = evt.getPropertyName();
            assert(property_name.equals("FigureComponent_Present"));
            assert(getComponent() instanceof JComponent);
            // When a figure component is present the container turns transparent and drops its own
            // listeners; when absent it paints opaque and listens again.
            boolean isPresent = ((Boolean)evt.getNewValue()).booleanValue();
            if(isPresent){
                fComponentContainer.setOpaque(false);
                detachListeners();
            } else {
                fComponentContainer.setOpaque(true);
                attachListeners();
           }
        }       
    }

}
