package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigureFocusTraversalPolicyFactory;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Helpers for letting Java components and containers take part in figure tab focus traversal.
 */
public class FocusTraversalUtilities {

    /**
     * Registers a JComponent as participating in tab focus traversal.  
     * @param comp If this is a JScrollPane, will add client property to its view instead.  
     * This assumes that the user has checked that scrollpane.getViewport().getView() exists and 
     * is of type JComponent.  If this is a JComponent, will add client property to this component.
     */
    public static void registerForFigureFocusParticipation(JComponent comp) {
        JComponent compToUse = null;
        // A scroll pane is never marked itself; the property goes on its view, so a view that is
        // missing or not a JComponent leaves compToUse null and the put below throws
        // NullPointerException.
        if (comp instanceof JScrollPane) {
            Component view = ((JScrollPane) comp).getViewport().getView();
            if (view != null && view instanceof JComponent) {
                compToUse = (JComponent) view;
            }
        } else {
            compToUse = comp;
        }
        compToUse.putClientProperty("TabCycleParticipant", Boolean.TRUE);
    }
    
    /**
     * 
     * @param cont something like an "FigureDockWrapper"
     * @param isFocusCycleRootP passed on to the figure focus traversal policy
     */
    public static void configureContainerForFocusTraversal(Container cont, boolean isFocusCycleRootP) {
        // Only older JVMs make the container a focus cycle root
        if (!isJVMSevenOrHigher()) {
            // On version 7 and above the container is left as it was and only acts as a policy
            // provider.
            cont.setFocusCycleRoot(true);
        }
        // Provider plus policy lets traversal enter the container with the figure policy while it
        // stays part of the outer cycle.
        cont.setFocusTraversalPolicyProvider(true);  //Implies container has defined a policy to participate in focus traversal.
        cont.setFocusTraversalPolicy(FigureFocusTraversalPolicyFactory.getPolicy(1, isFocusCycleRootP));
        
    }
    
    public static boolean isJVMSevenOrHigher() {
        // Strictly greater than 7, so a reported version of exactly 7 counts as older and still
        // gets the focus cycle root.
        return PlatformInfo.getVersion() > 7;
    }
}
