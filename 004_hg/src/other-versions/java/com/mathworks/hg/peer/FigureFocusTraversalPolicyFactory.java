package com.mathworks.hg.peer;

import com.mathworks.hg.util.FocusTraversalUtilities;
import com.mathworks.hg.util.UIFocusTraversalPolicy;

import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;

/**
 * A factory for figure focus traversal policies.
 * 
 */
public class FigureFocusTraversalPolicyFactory
{
    /**
     * The only ids getPolicy() accepts; any other value yields null.
     */
    public static final int CHILD_ORDER = 0;
    public static final int REVERSE_CHILD_ORDER = 1;

    /**
     * Static factory only; no instances.
     */
    private FigureFocusTraversalPolicyFactory()
    {
        // no code
    }

    /**
     * Returns a traversal policy based on then policy type id.
     * 
     * @param policyType id of the traversal policy.
     * @param viewPortEnabled whether the figure has a viewport
     * @return FocusTraversalPolicy, or null for an invalid type
     */
    public static FocusTraversalPolicy getPolicy(final int policyType,
                                                 final boolean viewPortEnabled)
    {
        FocusTraversalPolicy policy = null;

        if (policyType == CHILD_ORDER)
        {
            policy = new DefaultFocusTraversalPolicy();

        }
        else if (policyType == REVERSE_CHILD_ORDER)
        {
            // use UIFocusTraversalPolicy on a fig with a viewport
            if (FocusTraversalUtilities.isJVMSevenOrHigher() && viewPortEnabled)
            {
                policy = new UIFocusTraversalPolicy();
            }
            else
            {
                // use reverse order traversal on uicontrols and axes displayed
                policy = new UicontrolFocusTraversalPolicy();
            }
        }
        else
        {
            // An unknown type is only reported on stderr; callers must handle the null result.
            System.err.println("Invalid traversal policy type specified.");
            return null;
        }

        return policy;
    }
}
