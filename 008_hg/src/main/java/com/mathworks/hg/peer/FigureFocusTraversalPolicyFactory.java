/*
 * Turns an integer constant into a focus traversal policy through a static method; the private
 * constructor prevents instances.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.FocusTraversalUtilities;
import com.mathworks.hg.util.UIFocusTraversalPolicy;

import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;

public class FigureFocusTraversalPolicyFactory
{

    public static final int CHILD_ORDER= 0;
	public static final int REVERSE_CHILD_ORDER	= 1;


	private FigureFocusTraversalPolicyFactory() { }

	public static FocusTraversalPolicy getPolicy(int policy_type) 
	{
		if(policy_type == CHILD_ORDER){
			return new DefaultFocusTraversalPolicy();
		} else if(policy_type == REVERSE_CHILD_ORDER){

            // Reverse child order uses UIFocusTraversalPolicy on Java 7 or later and
            // UicontrolFocusTraversalPolicy otherwise.
            if(FocusTraversalUtilities.isJVMSevenOrHigher()) {
                return new UIFocusTraversalPolicy();
            } else {
                return new UicontrolFocusTraversalPolicy();
            }

		} else {
			// Unknown policy type
			System.err.println("Invalid traversal policy type specified.");
			// Any other value prints an error and yields null, so callers must handle a null
			// policy.
			return null;
		}

	}
}
