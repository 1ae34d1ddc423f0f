/*
 * A lightweight figure component that returns itself as its component. It must be built on the
 * event dispatch thread, and its children are placed by explicit bounds.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.FocusTraversalUtilities;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class FigureComponentContainer extends HeavyweightLightweightContainerFactory.FigureComponentContainerLight implements FigureComponent
{

    public FigureComponentContainer( )
    {
        assert ( SwingUtilities.isEventDispatchThread());
        
        setComponentContainer(true);
        
        // Turn off the layout manager.
        setLayout(null);        
        
 		// Configure the container for proper forward focus traversal behavior.
        FocusTraversalUtilities.configureContainerForFocusTraversal(this);
    } 

    public boolean isOptimizedDrawingEnabled()
    {
        // Returning false tells Swing the children may overlap, so it paints all of them in order.
        return false;
    }
    
    public Component getComponent()
    {
        return this;
    }

    public boolean isComponentLightweight() {
        return true;
    }

}
