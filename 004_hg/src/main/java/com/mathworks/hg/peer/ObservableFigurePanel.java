package com.mathworks.hg.peer;

import java.awt.Container;
import java.awt.event.ComponentAdapter;

/**
 * This class provides an abstraction for panel components.
 * At the very least, this class allows these components to 
 * notify their peers when their container's position has 
 * changed.  
 */
public abstract class ObservableFigurePanel {
    
    /**
     * Listeners attach to whatever this returns at call time. Add and remove reach the same
     * listener only if it returns the same container both times.
     */
    public abstract Container getContainer();
    
    public void addContainerPositionListener( final ComponentAdapter adapter )
    {
        getContainer().addComponentListener( adapter );
    }
    
    public void removeContainerPositionListener( final ComponentAdapter adapter )
    {
        getContainer().removeComponentListener( adapter );
    }
}
