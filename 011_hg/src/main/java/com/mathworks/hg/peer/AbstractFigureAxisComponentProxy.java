package com.mathworks.hg.peer;

import java.awt.Component;

/**
 * An interface for objects that act as proxies for figure components.
 *
 */
public interface AbstractFigureAxisComponentProxy extends FigureNotificationHandler {

    
    /**
     * Get the Swing Component to either put into the figure or to return for a drawnow
     * @return null or a Swing component if available
     */
        public abstract Component getComponent();
   
        /**
         * Sets the figure component.
         *
         * @param component the figure component
         */
        public abstract void setFigureComponent(FigureComponent component);
    
    /**
     * Dispose of this component
     */
    public void dispose();

    /**
     * @return true if the component is lightweight
     */
    public abstract boolean isLightweight();
    
    public abstract boolean requestFocus();
    
}
