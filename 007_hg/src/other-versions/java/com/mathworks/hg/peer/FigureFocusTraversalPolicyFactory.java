/*
 * Turns an integer code into a new focus traversal policy: code 0 gives AWT's default policy, code
 * 1 a UicontrolFocusTraversalPolicy.
 */
package com.mathworks.hg.peer;

import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;

public class FigureFocusTraversalPolicyFactory {
    public static final int CHILD_ORDER = 0;
    public static final int REVERSE_CHILD_ORDER = 1;
    
    private FigureFocusTraversalPolicyFactory() {
        // disallow construction
    }

    public static FocusTraversalPolicy getPolicy(int policy) {
        if( CHILD_ORDER == policy ) {
            return new DefaultFocusTraversalPolicy();
        } else if( REVERSE_CHILD_ORDER == policy ) {
            return new UicontrolFocusTraversalPolicy();
        }
        // Any other code prints a message to standard error and returns null, which callers must
        // check.
        System.err.println("Invalid traversal policy type specified.");
        return null;
    }
}
