package com.mathworks.hg.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Focus traversal policy that only visits components marked with the
 * "TabCycleParticipant" client property.
 */

public class UIFocusTraversalPolicy extends DefaultFocusTraversalPolicy {

    //Private method to recursively find all components within the focus cycle.

    private Vector<Component> collectChildren(Container focusCycleRoot) {
        // A null root fails at once with IllegalArgumentException, so every public lookup below
        // throws on a null container instead of returning null.
        if (focusCycleRoot == null) {
            throw new IllegalArgumentException("focusCycleRoot can't be null");
        }

        // A fresh list is built on every call, so traversal always reflects the current hierarchy
        // and nothing is cached between calls.
        Vector<Component> components = new Vector<Component>();
        collect(components, focusCycleRoot);
        return components;
    }


    /**
     * This method filters out components that are 
     * not valid for results as part of a focus cycle
     * with respect to its screen state.
     * That is, a component is valid if it shows and is enabled.
    */
    protected boolean isComponentScreenStateOkForFocusTransfer(Component c) {
        // A component passes only when it is both showing and enabled; either one false rejects
        // it.
        return !(!c.isShowing() || !c.isEnabled());
    }


    @Override
    protected boolean accept(Component aComponent) {
        // Stays false for anything that is not a JComponent, so plain AWT components are never
        // accepted.
        boolean isTabCycleParticipant = false;

        // Apply the base acceptance rules of the AWT policy first.

        if (!super.accept(aComponent)) {
            return false;
        }

        /**
         * Additionally, only showing and enabled JComponents whose
         * "TabCycleParticipant" client property is true are accepted.
         */

        if(isComponentScreenStateOkForFocusTransfer(aComponent)){
            // The client property only exists on JComponent, so non-Swing components fall through
            // to rejection.
            if (aComponent instanceof JComponent) {
                JComponent jComponent = (JComponent)aComponent;
                Object objTabCycleParticipantOrNull = jComponent.getClientProperty("TabCycleParticipant");
                // A missing property means "not a participant". A non-Boolean value would throw
                // ClassCastException here.
                isTabCycleParticipant = objTabCycleParticipantOrNull == null ?
                    false : ((Boolean)objTabCycleParticipantOrNull).booleanValue();
                return isTabCycleParticipant;	
            }
        }
         return false;
    }

    //Internal method defined to collect all accepted components;
    //containers that are not accepted themselves are searched recursively.

    private void collect(Vector<Component> components, Container cont)
    {
        // The count is read once, so the loop assumes the container's children do not change
        // during collection.
        int numComponentsOfContainer = cont.getComponentCount();
        for (int cc = 0 ; cc < numComponentsOfContainer ; cc++) {
            // Container components are processed in reverse order.
            Component component = cont.getComponent(numComponentsOfContainer - cc - 1);

            // An accepted component is added without descending into it, so participants nested
            // inside an accepted container are never reached.
            if (accept(component)) {
                components.addElement(component);
            } else if (component instanceof Container) {
                // Unaccepted containers are searched, so participants inside plain panels still
                // join the cycle.
                collect(components, (Container) component);
            }
        }
    } 



    /**
     * Returns the first accepted component in the focus cycle, or null if there is none.
    */
    @Override
    public Component getFirstComponent(Container aContainer) {
        // Null when nothing in the cycle is accepted, which includes an empty container.
        Vector<Component> components = collectChildren(aContainer);
        if (components.isEmpty()) {
            return null;
        } else {
            return (components.firstElement());
        }
    }


    @Override
    public Component getLastComponent(Container aContainer) {
        // Uses the same collection order as getFirstComponent, so first and last stay consistent
        // ends of one list.
        Vector<Component> components = collectChildren(aContainer);
        if (components.isEmpty()) {
            return null;
        } else {
            return (components.lastElement());
        }
    }


    @Override
    public Component getDefaultComponent(Container aContainer) {
        // The default component is always the first accepted component.
        return getFirstComponent(aContainer);
    }


    /**
     * Returns the accepted component following the given one, wrapping
     * around to the first component at the end of the cycle.
    */
    @Override 
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        Vector<Component> components = collectChildren(aContainer);
        // For a component not in the list, indexOf gives -1, so the next element is index 0 and
        // the first component is returned.
        int index = components.indexOf(aComponent);
        // At the last element, index + 1 equals size, which yields null here and wraps to the
        // first element below.
        Component nextComponent = (index + 1 >= components.size()) ? null : (Component) components.elementAt(index + 1);

        if (nextComponent == null){
            if (!components.isEmpty()) {
                return (Component) components.firstElement();
            } else {
                return null;
            }
        } else {
            return nextComponent;
        }
    }


    /**
     * Returns the accepted component preceding the given one, wrapping
     * around to the last component at the start of the cycle.
    */
    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        Vector<Component> components = collectChildren(aContainer);
        // For a component not in the list, index is -1, so prevComponent is null and the last
        // component is returned.
        int index = components.indexOf(aComponent);
        // At index 0 there is no predecessor, which wraps to the last element below.
        Component prevComponent = (index - 1 < 0) ? null : (Component) components.elementAt(index - 1);

        if (prevComponent == null) {
            if (!components.isEmpty()) {
                return (Component) components.lastElement();
            } else {
                return null;
            }
        } else {
            return prevComponent;
        }
    }


}
