package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;

/**
 * Container layout used by HG.
 * <p/>
 * FigureOverlayLayout extends OverlayLayout: it defines three roles that are the overlay role plus
 * the figureComponent and the figureComponentContainer. All these three components share the same
 * bounds: entire content pane.
 * <p/>
 * The overlay component is placed at the top of the stack, above the figure components.
 */
public class FigureOverlayLayout extends OverlayLayout {

    final static int FIGURE_LAYOUT = 1001;

    /**
     * Client property key on the figure component container. Its Boolean value is true while a
     * figure component is registered.
     */
    final static String FIGURE_COMPONENT_PRESENT = "FigureComponent_Present";

    /**
     * HG and GLCanvas component displayed in an overlay.
     */
    private Component fFigureComponent;

    private Component fFigureComponentContainer;

    /**
     * Overlay component: always over the other components
     */
    private Component fOverlayComponent;

    /**
     * Constructs a layout manager based on the container.
     */
    public FigureOverlayLayout(Container target) {
        super(target);
    }


    /**
     * String constraints are treated as role names.
     */
    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // A String constraint is a role name. Anything else, null included, goes straight to
        // OverlayLayout.
        if ((constraints != null) && (constraints instanceof String))
            addLayoutComponent((String)constraints, comp);
        else
            super.addLayoutComponent(comp, constraints);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        if (name != null) {
            boolean notifyRendererComponentAdd = false;

            // Each role name is tested on its own. A name that matches no role is only passed on
            // to OverlayLayout.
            if ("Overlay".equals(name)) {
                if (fOverlayComponent != null) {
                    // Ensures there is only one.
                    fOverlayComponent.getParent().remove(fOverlayComponent);
                }
                fOverlayComponent = comp;
            }

            if ("FigureComponent".equals(name)) {
                // Each figure role may be filled only once until removed. With assertions off, a
                // second add replaces the reference.
                assert fFigureComponent == null;
                fFigureComponent = comp;
                notifyRendererComponentAdd = true;
            }

            if ("FigureComponentContainer".equals(name)) {
                assert fFigureComponentContainer == null;
                fFigureComponentContainer = comp;
                notifyRendererComponentAdd = true;
            }

            if (notifyRendererComponentAdd) {
                fireFigureCompPresentProperty();
            }
        }

        super.addLayoutComponent(name, comp); // takes care of null name.
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        boolean notifyRendererComponentRemoval = false;

        if (comp == fFigureComponent) {
            fFigureComponent = null;
            notifyRendererComponentRemoval = true;
        } else if (comp == fFigureComponentContainer) {
            notifyRendererComponentRemoval = true;
            fFigureComponentContainer = null;
        } else if (comp == fOverlayComponent) {
            fOverlayComponent = null;
            notifyRendererComponentRemoval = true;
        }

        super.removeLayoutComponent(comp);

        // The property is published after OverlayLayout has dropped the component.
        if (notifyRendererComponentRemoval) {
            fireFigureCompPresentProperty();
        }
    }

    @Override
    public void layoutContainer(Container target) {

        // Role references are read before taking the tree lock and compared against the children
        // inside it.
        final Component overlayComp = fOverlayComponent;
        final Component figureComp = fFigureComponent;
        final Component cacheFigureComp = fFigureComponentContainer;

        synchronized (target.getTreeLock()) {

            final int numComponents = target.getComponentCount();
            if (numComponents == 0) {
                return;
            }

            // All components share the same bounds
            final int targetWidth = target.getWidth();
            final int targetHeight = target.getHeight();

            final Rectangle componentBounds = new Rectangle(0, 0, targetWidth, targetHeight);

            // Determine the existing components and set their bounds
            for (int i = numComponents; i > 0; i--) {
                final Component m = target.getComponent(i - 1);

                m.setBounds(componentBounds);

                if ((m != overlayComp) && (m != figureComp) && (m != cacheFigureComp)) {
                    // Not recognized components: should not be here
                    System.out.println("Unrecognized component in the figure. Removing " + m);
                    target.remove(m);
                }

            }

            // Set the right z order componentCount-1 is the bottom of the stack.
            int componentIndex = target.getComponentCount() - 1;
            if (fFigureComponent != null) {
                target.setComponentZOrder(fFigureComponent, componentIndex--);
            }

            if (fFigureComponentContainer != null) {
                target.setComponentZOrder(fFigureComponentContainer, componentIndex);
            }

            if (fOverlayComponent != null) {
                // This holds with the overlay plus the container (2 children) or with all three
                // roles (3 children).
                assert componentIndex == 1;
                target.setComponentZOrder(fOverlayComponent, 0);
            }

        }
    }

    /**
     * Publishes on the figure component container whether a figure component is present.
     */
    private void fireFigureCompPresentProperty() {
        // Only published when a container is registered. The value is true or false depending on
        // whether the figure component is set.
        if (fFigureComponentContainer != null) {
            assert (fFigureComponentContainer instanceof JComponent);

            ((JComponent)fFigureComponentContainer).putClientProperty(FIGURE_COMPONENT_PRESENT, fFigureComponent != null);
        }
    }

}
