package com.mathworks.hg.peer;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * <p>FigureComponentContainer is a lightweight container used to provide
 * space for a layered FigureComponent</p>
 * <p>It simply is a lightweight panel with a null layout</p>
 * 
 */
public class FigureComponentContainer extends HeavyweightLightweightContainerFactory.FigurePanelContainerLight
        implements FigureComponent {

    private boolean fIsLightWeight;

    public FigureComponentContainer(final boolean isLightWeight) {
        // Construction touches Swing state, so it has to run on the event dispatch thread.
        assert SwingUtilities.isEventDispatchThread();
        this.fIsLightWeight = isLightWeight;
        setLightweight(fIsLightWeight);
        // With a null layout, children are positioned only by their own bounds.
        setComponentContainer(true);
        setLayout(null);

        // Overriding the defaults...
        setFocusCycleRoot(true);
        setFocusTraversalPolicyProvider(true);
        // Acting as its own focus cycle root keeps tab traversal inside the container, using
        // policy 1 from the factory.
        setFocusTraversalPolicy(FigureFocusTraversalPolicyFactory.getPolicy(1));
    }
    
    public boolean isOptimizedDrawingEnabled() {
        // Optimized drawing is apparently not needed by lightweight components and must be off for heavyweight elements.
        return !fIsLightWeight;
    }

    /**
     * @return this
     */
    public Component getComponent() {
        // Returns the container itself, so the proxy's fComponent and fComponentContainer are the
        // same object.
        return this;
    }

    /**
     * @return always true
     */
    public boolean isComponentLightweight() {
        // Reports lightweight even when built with isLightWeight false, so isLightweight() on the
        // proxy does not reflect fIsLightWeight.
        return true;
    }

}
