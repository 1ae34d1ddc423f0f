package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;

/**
 * Layout Manager for the Figure Panel. Has an overlay component, a figure component
 * and a component container as its children. The layoutContainer method gives every
 * child the full bounds of the container and fixes their z-order; unrecognized
 * children are removed.
 */
public class FigureOverlayLayout extends OverlayLayout {
    
    /** Layout manager id of this layout */
    static final int FIGURE_LAYOUT = 1001;
    
    /**
     * Client property on the component container telling whether a figure
     * component is present.
     */
    static final String FIGURE_COMPONENT_PRESENT = "FigureComponent_Present";
    
    /** Children of the container */
    private Component fFigureComponent, fFigureComponentContainer, fOverlayComponent;
    
    /**
     * Constructor - needs the container
     * @param container the layout target
     */
    public FigureOverlayLayout(final Container container) {
        super(container);
    }
    
    public void addLayoutComponent(final Component comp, final Object constraints) {
        // String constraints go to the named overload so the three known roles are recorded.
        if (constraints != null && constraints instanceof String) {
            addLayoutComponent((String) constraints, comp);
        } else {
            super.addLayoutComponent(comp, constraints);
        }
    }
    
    public void addLayoutComponent(final String name, final Component comp) {
        if (name != null) {
            boolean fireProperty = false;
            if( "Overlay".equals(name) ) {
                if( fOverlayComponent != null ) {
                    // Only one overlay is kept: adding a new one removes the previous one from its
                    // parent first.
                    fOverlayComponent.getParent().remove(fOverlayComponent);
                }
                fOverlayComponent = comp;
                fireProperty = false;
            }
            
            if( "FigureComponent".equals(name) ) {
                // The figure and container roles may be set once each; a second add is caught only
                // with assertions enabled.
                assert(fFigureComponent == null);
                fFigureComponent = comp;
                fireProperty = true;
            }
            
            if( "FigureComponentContainer".equals(name) ) {
                assert(fFigureComponentContainer == null);
                fFigureComponentContainer = comp;
                fireProperty = true;
            }
            
            if (fireProperty)
                fireFigureCompPresentProperty();
        }
        super.addLayoutComponent(name,comp);
    }
    
    public void removeLayoutComponent(final Component comp) {
        boolean fireProperty = false;
        // Removing any role component refreshes the container's present flag.
        if( comp == fFigureComponent) {
            fFigureComponent = null;
            fireProperty = true;
        }
        else if ( comp == fFigureComponentContainer ) {
            fFigureComponentContainer = null;
            fireProperty = true;
        }
        else if ( comp == fOverlayComponent) {
            fOverlayComponent = null;
            fireProperty = true;            
        }
        super.removeLayoutComponent(comp);
        
        if (fireProperty)
            fireFigureCompPresentProperty();
    }
    
    public void layoutContainer(final Container target) {
        
        // Work on local copies of the children
        Component overlayComp = fOverlayComponent;
        // Fields are copied before locking so one pass sees a single, consistent set of roles.
        Component axisComp = fFigureComponent;
        Component figureCompContainer = fFigureComponentContainer;
        
        synchronized (target.getTreeLock()) {
            
            int nComponents = target.getComponentCount();
            if (nComponents == 0) {
                return;
            }
                        
            int totalWidth = target.getWidth();
            int totalHeight = target.getHeight();
            Rectangle bounds = new Rectangle(0,0,totalWidth, totalHeight);
            
            // Iterates from the end so removing an unknown child does not shift the indices still
            // to be visited.
            for (int i = nComponents; i > 0;i--) {
                Component comp = target.getComponent(i-1);
                // Every child, including one about to be removed, gets the full container bounds,
                // for example 800 by 600 at the origin.
                comp.setBounds(bounds);
                if (comp != overlayComp && comp != axisComp && comp != figureCompContainer) {
                    System.out.println("Unrecognized component in the figure. Removing "+comp);
                    target.remove(comp);
                }
            }
            
            // Fix the z-order: the figure component goes to the back, the component
            // container in front of it, and the overlay (if any) at the front.
            
            int lastComponentIndex = target.getComponentCount() - 1;

            // Figure component (if any)
            if (axisComp != null) target.setComponentZOrder(axisComp, lastComponentIndex--);
            
            // Component container if any
            if (figureCompContainer != null) {
                // With no figure component this index is still the last one, so the container goes
                // to the back.
                target.setComponentZOrder(figureCompContainer, lastComponentIndex);
            }
            
            // Overlay component
            if (overlayComp != null) {
                // Expects three children, with the figure at index 2 and the container at 1,
                // before the overlay moves to index 0, the front.
                assert(lastComponentIndex == 1);
                target.setComponentZOrder(overlayComp, 0);
            }
        }   
    }
    
    /** Sets the figure-component-present client property on the component container.
     */
    private void fireFigureCompPresentProperty() {

      /*
       * Client Property Change
       */
        if (fFigureComponentContainer != null) {
            
            // Needs a JComponent to carry the client property; any other component would fail on
            // the cast below.
            assert(fFigureComponentContainer instanceof JComponent);
            ((JComponent)fFigureComponentContainer).putClientProperty(FigureOverlayLayout.FIGURE_COMPONENT_PRESENT,fFigureComponent != null);
  
        }   
    }
    
    public Component getOverlayComponent() {
        return fOverlayComponent;
    }
}
