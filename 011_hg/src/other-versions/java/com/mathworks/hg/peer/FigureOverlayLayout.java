package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;

/**
 * Overlay layout that tracks the FigureComponent and FigureComponentContainer layout components.
 * The FigureComponentContainer is always moved to the top of the z-order, and it is told
 * through a client property whether a FigureComponent is present.
 */
public class FigureOverlayLayout extends OverlayLayout {

    // is the figure-component contained light weight?.
    @SuppressWarnings("unused")
    private boolean fLightWeight;

    // Constraint names
    static final String FIGURE_COMPONENT = "FigureComponent";
    static final String FIGURE_COMPONENT_CONTAINER = "FigureComponentContainer";
    static final int FIGURE_LAYOUT = 1001;

    // Client property tags
    static final String FIGURE_COMPONENT_PRESENT = "FigureComponent_Present";
    
    // Components.
    private Component fFigureComponent;
    private Component fFigureComponentContainer;

    /**
     * Constructor
     * 
     * @param target the container laid out
     * @param lightWeightContainer whether the figure component is light weight
     */
    public FigureOverlayLayout(Container target, boolean lightWeightContainer) {
        super(target);
        this.fLightWeight = lightWeightContainer;
    }

    /**
     * @see java.awt.LayoutManager2#addLayoutComponent(java.awt.Component, java.lang.Object)
     */
    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // String constraints name the component.
        if (constraints != null && constraints instanceof String) {
            // A String constraint goes to the named overload so the figure component names are
            // recognised.
            addLayoutComponent((String) constraints, comp);
        } else {
            super.addLayoutComponent(comp, constraints);
        }
    }

    /**
     * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
        if (name != null) {
            if (FigureOverlayLayout.FIGURE_COMPONENT.equals(name)) {
                fFigureComponent = comp;
                // The container's presence flag is refreshed whenever the figure component is set.
                fireFigureCompPresentProperty();
            } else if (FigureOverlayLayout.FIGURE_COMPONENT_CONTAINER.equals(name)) {
                // bubble up the figure component container so that it is always on the 'top'.
                fFigureComponentContainer = comp;
                fireFigureCompPresentProperty();
                // Index 0 is painted last, so it shows on top. getParent() must be non-null here,
                // so this component has to arrive through Container.add rather than by calling the
                // layout directly.
                fFigureComponentContainer.getParent().setComponentZOrder(fFigureComponentContainer, 0);
            }
            // Named components are still registered with the base layout, with the name as
            // constraint.
            super.addLayoutComponent(comp, name);
        } else {
            super.addLayoutComponent(name, comp);
        }
    }

    /**
     * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
     */
    @Override
    public void removeLayoutComponent(Component comp) {
        // cleanup refs.
        if (comp == fFigureComponent) {
            // Only the matching reference is cleared. If the container itself is removed, the flag
            // below has nothing to update.
            fFigureComponent = null;
        } else if (comp == fFigureComponentContainer) {
            fFigureComponentContainer = null;
        }

        super.removeLayoutComponent(comp);

        // After the figure component is removed, the container's flag becomes false.
        fireFigureCompPresentProperty();
    }

    private void fireFigureCompPresentProperty() {
        if (fFigureComponentContainer != null){
            // The assert runs only when assertions are enabled; otherwise a non-JComponent fails
            // at the cast with ClassCastException.
            assert fFigureComponentContainer instanceof JComponent;
            ((JComponent) fFigureComponentContainer).putClientProperty(
                    FigureOverlayLayout.FIGURE_COMPONENT_PRESENT, fFigureComponent != null);
        }                    
    }
}
