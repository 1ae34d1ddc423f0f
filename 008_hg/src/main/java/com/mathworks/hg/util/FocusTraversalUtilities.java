package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigureFocusTraversalPolicyFactory;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Stores constants and utilities used for Container and focus traversal policy customization.
 *
 */
public class FocusTraversalUtilities {

    /**
     * PROGRAMMER NOTE: For any new Figure control which should be tab-able in a figure,
     * the client property given by this key must have a value of Boolean.TRUE
     */
    public static void registerForFigureFocusParticipation(JComponent lComp) {
        // Repurpose the passed component - we may need to get a sub-component,
        // depending on the class.
        JComponent lRepurposedComp = null;

        // A scroll pane marks its viewport view instead of itself; a view that is not a JComponent
        // or is absent leaves nothing marked.
        if (lComp instanceof JScrollPane) {
            // For scroll panes, we must manually set the participation property
            // for the sub component
            Component view = ((JScrollPane) lComp).getViewport().getView();
            if (view instanceof JComponent) {
                lRepurposedComp = (JComponent) view;
            }
        } else {
            // Other classes use this method directly.
            lRepurposedComp = lComp;
        }

        if (lRepurposedComp != null) {
            lRepurposedComp.putClientProperty("TabCycleParticipant", Boolean.TRUE);
        }
    }

    /**
     * Sets up the container with the MATLAB focus traversal policy.
     */
    public static void configureContainerForFocusTraversal(final Container inContainer) {
        // Make the container a focus cycle root on older JVMs.
        if (!isJVMSevenOrHigher()) {
            // Version 7 and below need the container to be its own focus cycle root; on later
            // versions being a policy provider is enough.
            inContainer.setFocusCycleRoot(true);
        }
        inContainer.setFocusTraversalPolicyProvider(true);
        // Replaces any traversal policy the container already had.
        inContainer.setFocusTraversalPolicy(FigureFocusTraversalPolicyFactory.getPolicy(1));
    }

    /**
     * Performs a runtime check of the JVM version.
     *
     * @return  true if the platform version reported is above 7
     */
    public static boolean isJVMSevenOrHigher() {
        // Strictly greater than 7, so a reported version 7 returns false despite the method name.
        return PlatformInfo.getVersion() > 7;
    }
}
