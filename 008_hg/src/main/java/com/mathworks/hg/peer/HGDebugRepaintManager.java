package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * HGDebugRepaintManager is a simple debug utility class subclassing javax.swing.RepaintManager
 * and reporting all repaints within certain objects. Those objects could be of
 * interest for reducing the number of repaint/validate calls within hierarchies
 * or to make sure components are not obscured by unwanted repaints.
 */
public class HGDebugRepaintManager extends RepaintManager {
    /**
     * A watched component and the label used in the debug output.
     */
    private static class ComponentInfo {
        public Component component;
        public String label;

        ComponentInfo(Component comp, String lab) {
            component = comp;
            label = lab;
        }
    }
    /**
     * Prints once per call when the component is watched itself, or is an ancestor of any watched
     * one. Each watched descendant gets its own line. A stack is dumped only if something was
     * printed and sShowStacks is set.
     */
    private void checkComponent(Component component, 
            String method, 
            String message) {

        // the passed component as a container, if it is one
        Container container = null;

        // if we have a container, it may be an ancestor of a watched component
        if (component instanceof Container) {
            container = (Container) component;
        }

        // just a flag remembered that we print out that I am a component being watched
        boolean printEquivMessage = false;

        // look at each component being watched and see 
        for (ComponentInfo info : fComponents) {
            // get the info from the comp info
            Component watchedComponent = info.component;
            // are we equal to part, and we only need to print the equal message once
            if (component.equals(watchedComponent)) {
                // here is the check we are printing for any components being passed that 
                // are components of interest
                if (!printEquivMessage) {
                    System.err.println(method + " " + 
                            info.label + " " + message + " " + 
                            component.getClass());
                    printEquivMessage = true;
                }
            } else {
                // here is the check we are printing for any components being passed that 
                // are ancestors of components of interest
                if (container != null) {
                    if (container.isAncestorOf(watchedComponent)) {
                        // if we haven't printed out the passed component yet, print it
                        // out - only once for each check
                        if (!printEquivMessage) {
                            System.err.println(method + " " + 
                                    message + " " +
                                    component.getClass());
                            printEquivMessage = true;
                        }
                        // and print it out an ancestor is being watched
                        System.err.println("    ancestor of " + info.label);

                    }
                }
            }
        }
        if (printEquivMessage && sShowStacks) {
            Thread.dumpStack();
        }
    }

    /*
     * Overide the standard java RepaintManager -> each method checks the for the
     * equality or ancestry of objects being painted and calls the super class
     * only after the checking has been performed.
     */

    public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        checkComponent(c, "addDirtyRegion", 
                "(" + x + ", " +
                      y + ", " +
                      w + ", " +
                      h + ")");
        super.addDirtyRegion(c, x, y, w, h);
    }

    public void addDirtyRegion(Window window, int x, int y, int w, int h) {
        checkComponent(window, "addDirtyRegion Window",
                "(" + x + ", " +
                      y + ", " +
                      w + ", " +
                      h + ")");
        super.addDirtyRegion(window, x, y, w, h);
    }

    public void addInvalidComponent(JComponent invalidComponent) {
        checkComponent(invalidComponent, "addInvalidComponent", "");
        super.addInvalidComponent(invalidComponent);
    }

    public void markCompletelyDirty(JComponent c) {
        checkComponent(c, "markCompletelyDirty", "");
        super.markCompletelyDirty(c);
    }

    public void addComponentOfInterest(Component component, String label) {
        // The list is created on first use. Until then, fComponents is null and the remove and
        // clear methods do nothing.
        if (fComponents == null) {
            fComponents = new Vector<ComponentInfo>();
        }
        ComponentInfo info = new ComponentInfo(component, label);

        fComponents.add(info);
    }

    /**
     * Remove a Component from the list of those being reported.
     */
    public void removeComponentOfInterest(Component component) {
        if (fComponents != null) {
            ComponentInfo info = null;
            // Only the last matching entry is removed, so duplicate registrations need repeated
            // calls.
            for (ComponentInfo comp : fComponents) {
                if (comp.component.equals(component)) {
                    info = comp;
                }
            }
            if (info != null) {
                fComponents.remove(info);
            }
        }
    }

    /**
     * Remove all Components being reported.
     */
    public void clearComponentsOfInterest() {
        if (fComponents != null) {
            fComponents.clear();
        }
    }

    /**
     * The list of components being watched
     */
    private Vector<ComponentInfo> fComponents;

    /**
     * The single instance of this repaint manager.
     */
    private static HGDebugRepaintManager sHGRepaintManager = null;

    /**
     * The previous RepaintManager, for reintroduction if necessary
     */
    private static RepaintManager sOldHGRepaintManager = null;

    /**
     * Whether newly created canvases should be added to the repaint manager
     */
    private static boolean sAddNewCanvasToHGRepaintManager = false;

    /**
     * Determines if we show a callstack when we find a repainted or revlaidated 
     * comonent we are watching or one of its ancestors
     */
    private static boolean sShowStacks = false;

    /**
     * This is the main method used to create the HGRepaintManager and
     * the add components to be watched for repainting and/or validating.
     * It static to make sure that there is only one RepaintManager.   
     */
    public static void addToRepaintManager(Component component, String label) {

        // component must not be null
        assert (component != null);

        // if there is no static HGRepaintManager create one and store the 
        // old re-paint manager and set up ourselves as the main
        if (sHGRepaintManager == null) {
            // The manager is installed once. The one it replaces is saved so clearRepaintManager
            // can restore it.
            sHGRepaintManager = new HGDebugRepaintManager();
            sOldHGRepaintManager = RepaintManager.currentManager(null);
            RepaintManager.setCurrentManager(sHGRepaintManager);
        }
        
        // add any components being passed
        System.err.println("Adding " + component.getClass());
        sHGRepaintManager.addComponentOfInterest(component, label);
    }

    /**
     * Called when you want to remove a component from the components
     * being watched
     */
    public static void removeFromRepaintManager(Component component) {
        if (sHGRepaintManager != null) {
            sHGRepaintManager.removeComponentOfInterest(component);
        }
    }

    /**
     * Called when you want to clear all of the components being watched
     */
    public static void clearRepaintManager() {
        if (sHGRepaintManager != null) {
            // clear all watched components
            sHGRepaintManager.clearComponentsOfInterest();
            // re-instate the previous re-paint manager
            RepaintManager.setCurrentManager(sOldHGRepaintManager);
        }
    }
    
    /**
     * Only stores the flag. Nothing in this class reads it.
     */
    public static void setAddNewCanvasesToRepaintManager(boolean newCanvas) {
        sAddNewCanvasToHGRepaintManager = newCanvas;
    }
    
    public static void setShowStacks(boolean b) {
        sShowStacks = b;
    }
}
