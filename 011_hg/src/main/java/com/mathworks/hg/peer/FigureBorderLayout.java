package com.mathworks.hg.peer;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Border layout that keeps the figure component in CENTER and moves the component container to
 * EAST once a figure component exists; with only the container, the container takes CENTER.
 */
public class FigureBorderLayout extends BorderLayout
{
    static final String FIGURE_COMPONENT = "FigureComponent";
    static final String FIGURE_COMPONENT_CONTAINER = "FigureComponentContainer";

    // LAYOUT IDs
    static final int FIGURE_LAYOUT = 1002;

    // Always initially in center
    private Component   fFigureComponent;
    private Component   fFigureComponentContainer;

    public void addLayoutComponent(Component comp, Object constraints) {
        // Non-string constraints are rejected; string constraints other than the two figure keys
        // are accepted but place nothing.
        if ((constraints == null) || !(constraints instanceof String)) {
            throw new IllegalArgumentException("cannot add to layout: constraint must be a string");
        }

        if (FIGURE_COMPONENT.equals(constraints)) {
            fFigureComponent = comp;
            addFigureComponent();
        } else if (FIGURE_COMPONENT_CONTAINER.equals(constraints)) {
            fFigureComponentContainer = comp;
            addFigureCompContainer();
        }
    }
    
    public void removeLayoutComponent(Component comp) {
        if (comp == fFigureComponent) {
            removeFigureComponent();
            fFigureComponent = null;
        } else if(comp == fFigureComponentContainer) {
            // Removing the container never moves the figure component, which stays in CENTER.
            super.removeLayoutComponent(fFigureComponentContainer);
            fFigureComponentContainer = null;
        }
        
    }

    private void addFigureCompContainer() {
        assert fFigureComponentContainer != null;
        if (fFigureComponent != null) {
            // If we already have a heavyweight component, ensure that the
            // container ends up in the EAST
            super.addLayoutComponent(fFigureComponentContainer, EAST);
        } else {
            super.addLayoutComponent(fFigureComponentContainer, BorderLayout.CENTER);
        }
    }

    /**
     * With no container present the figure component is placed directly in the CENTER
     * region.
     */
    private void addFigureComponent() {
        assert fFigureComponent != null;
        if (fFigureComponentContainer != null) {
            // Remove the container, then add the heavyweight into the CENTER,
            // and then add the container into the EAST
            super.removeLayoutComponent(fFigureComponentContainer);
            super.addLayoutComponent(fFigureComponent, BorderLayout.CENTER);

            addFigureCompContainer();
        } else {
            super.addLayoutComponent(fFigureComponent, BorderLayout.CENTER);
        }
    }

    private void removeFigureComponent() {
        assert fFigureComponent != null;

        super.removeLayoutComponent(fFigureComponent);
        if (fFigureComponentContainer != null) {
            // Once the figure component is gone the container moves back from EAST to CENTER.
            super.removeLayoutComponent(fFigureComponentContainer);
            super.addLayoutComponent(fFigureComponentContainer, BorderLayout.CENTER);
        }
    }
}
