package com.mathworks.hg.peer;

import com.mathworks.hg.util.FocusTraversalUtilities;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * 
 * Lightweight container used as the figure component.
 * 
 */
public class FigureComponentContainer
    extends HeavyweightLightweightContainerFactory.FigureComponentContainerLight implements FigureComponent
{

    /**
     * Creates the container; must be called on the event dispatch thread.
     * @param useHG20 flag passed on to the focus traversal configuration.
     */
    public FigureComponentContainer(final boolean useHG20)
    {
        super();
        // Checked only when assertions are enabled; callers must still construct on the event
        // dispatch thread.
        assert SwingUtilities.isEventDispatchThread();
        setComponentContainer(true);
        // With no layout manager, children keep exactly the bounds set on them.
        setLayout(null);
        FocusTraversalUtilities.configureContainerForFocusTraversal(this,
                                                                    useHG20);
    }

    // Children may overlap, so optimized drawing is disabled
    public boolean isOptimizedDrawingEnabled()
    {
        return false;
    }

    public boolean isComponentLightweight()
    {
        return true;
    }

    public Component getComponent()
    {
        return this;
    }

}
